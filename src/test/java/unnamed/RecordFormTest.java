package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mg.ola.AppState;

/**
 * Video recording through the program's form, on the device stand-in behind Manager.createPlayer.
 */
public class RecordFormTest {

    /**
     * The form is opened from the home screen, so the toolkit and the skin are set up as the
     * program sets them up before that screen exists.
     */
    @BeforeClass
    public static void host() {
        Emulator.start();
        AppState.setSkin(new SkinImages());
        GuiManager.init(Emulator.start(), new Canvas() {
            protected void paint(Graphics g) {
            }
        }, true);
    }

    @Test
    public void recordsVideoAndPreviewsItToTheEnd() throws Exception {
        final RecordForm form = new RecordForm(null);
        form.commandAction(new Command("Bắt đầu", Command.OK, 0), form);
        Waits.until(new Waits.Condition() {
            public boolean holds() {
                Player player = RecordForm.getPlayer(form);
                return player != null && player.getState() == Player.STARTED;
            }
        });
        assertTrue(form.get(0) instanceof javax.microedition.lcdui.CustomItem);
        Thread.sleep(300); // the length of the clip
        form.commandAction(new Command("Dừng lại", Command.OK, 0), form);
        Waits.until(new Waits.Condition() {
            public boolean holds() {
                return form.recordedData != null;
            }
        });

        form.commandAction(new Command("Xem thử", Command.ITEM, 1), form);
        Waits.until(new Waits.Condition() {
            public boolean holds() {
                return "Bấm xem thử để bắt đầu!".equals(Waits.text(form));
            }
        });
    }
}
