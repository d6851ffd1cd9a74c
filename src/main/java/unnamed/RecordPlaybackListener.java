/*
 * Resets a VoiceRecorderForm when its player reports endOfMedia: the player's resources are freed,
 * the form text is replaced with the start prompt, the commands are rebuilt, and volume is put
 * back to 100, the top of the 0–100 range.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class RecordPlaybackListener implements PlayerListener {
    final VoiceRecorderForm screen;

    RecordPlaybackListener(VoiceRecorderForm vr) {
        this.screen = vr;
    }

    public void playerUpdate(Player player, String str, Object obj) {
        if (str.equals("endOfMedia")) {
            VoiceRecorderForm.getPlayer(this.screen).deallocate();
            ((Form) this.screen).deleteAll();
            ((Form) this.screen).append("Bấm nghe thử để bắt đầu!");
            VoiceRecorderForm.rebuildCommandsOf(this.screen);
            if (VoiceRecorderForm.getVolumeControl(this.screen) != null) {
                VoiceRecorderForm.getVolumeControl(this.screen).setLevel(100);
            }
        }
    }
}
