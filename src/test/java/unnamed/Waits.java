package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Test helper: waits (up to 15 s) for what the program does on its own threads.
 */
class Waits {
    interface Condition {
        boolean holds();
    }

    static void until(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.holds());
    }

    /** The form's text when it shows one text only. */
    static String text(Form form) {
        return form.size() == 1 && form.get(0) instanceof StringItem ? ((StringItem) form.get(0)).getText() : null;
    }
}
