/*
 * Photographs through CameraCaptureForm: a listener stores the snapshot bytes and format string,
 * the test fires the form's capture command, calls checkCapture, then checks that data arrived and
 * which encoding was requested.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A photo through the program's camera form, on the device stand-in behind Manager.createPlayer.
 */
public class CameraCaptureFormTest {

    @BeforeClass
    public static void host() {
        Emulator.start();
    }

    @Test
    public void snapshotAskedForAtTheLargestSizeInThePreferredOrientation() throws Exception {
        // One-element arrays let the anonymous listener hand results back, since it can only
        // capture effectively final locals.
        final byte[][] taken = new byte[1][];
        final String[] encoding = new String[1];
        CameraCaptureForm form = new CameraCaptureForm("Chụp ảnh", "Chụp", "Thoát", null, true, new SnapshotListener() {
            public void onSnapshot(byte[] data, String format) {
                taken[0] = data;
                encoding[0] = format;
            }

            public void onCancel() {
            }

            public void onError(int errorCode) {
            }

            public void onOk() {
            }
        });
        assertEquals(1, form.size());
        form.commandAction(new Command("Chụp", Command.OK, 1), form);
        // The assertions come after this call, so the listener must have received the snapshot by
        // the time it returns.
        form.checkCapture();
        assertNotNull(taken[0]);
        // portrait screen and preferImage: 600x800 is asked for first
        assertEquals("encoding=jpeg&width=600&height=800", encoding[0]);
    }
}
