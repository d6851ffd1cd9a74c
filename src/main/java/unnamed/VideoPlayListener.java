/*
 * Restores a RecordForm after preview playback reaches its end. It puts back the start prompt,
 * rebuilds the commands, resets volume to 100 and deallocates the player. The player reference
 * stays on the form, unlike the pause path, which drops it.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

class VideoPlayListener implements PlayerListener {
    final VideoPlayTask task;

    VideoPlayListener(VideoPlayTask vpt) {
        this.task = vpt;
    }

    public void playerUpdate(Player player, String str, Object obj) {
        if (str.equals("endOfMedia")) {
            ((Form) VideoPlayTask.getForm(this.task)).deleteAll();
            ((Form) VideoPlayTask.getForm(this.task)).append("Bấm xem thử để bắt đầu!");
            RecordForm.refreshForm(VideoPlayTask.getForm(this.task));
            if (RecordForm.getVolumeControl(VideoPlayTask.getForm(this.task)) != null) {
                RecordForm.getVolumeControl(VideoPlayTask.getForm(this.task)).setLevel(100);
            }
            RecordForm.getPlayer(VideoPlayTask.getForm(this.task)).deallocate();
        }
    }
}
