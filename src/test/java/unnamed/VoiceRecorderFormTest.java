package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mg.ola.AppState;

/**
 * Voice recording through the program's form, on the device stand-in behind Manager.createPlayer.
 */
public class VoiceRecorderFormTest {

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
    public void recordsVoiceAndPlaysItBackToTheEnd() throws Exception {
        final VoiceRecorderForm form = new VoiceRecorderForm(null, 0);
        form.commandAction(new Command("Bắt đầu", Command.OK, 0), form);
        Waits.until(new Waits.Condition() {
            public boolean holds() {
                Player player = VoiceRecorderForm.getPlayer(form);
                return player != null && player.getState() == Player.STARTED;
            }
        });
        Thread.sleep(400); // the length of the clip
        form.commandAction(new Command("Dừng lại", Command.OK, 0), form);
        Waits.until(new Waits.Condition() {
            public boolean holds() {
                return form.audioData != null;
            }
        });

        form.commandAction(new Command("Nghe thử", Command.ITEM, 1), form);
        Waits.until(new Waits.Condition() {
            public boolean holds() {
                return "Bấm nghe thử để bắt đầu!".equals(Waits.text(form));
            }
        });
    }
}
