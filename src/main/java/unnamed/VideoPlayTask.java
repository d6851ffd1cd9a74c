/*
 * Plays recordedData back inside the form on a worker thread. It picks a MIME type from the source
 * entry, builds a player from an in-memory stream and embeds the video view. It attaches
 * VideoPlayListener to reset the form at the end, sets volume to 100, and leaves only the Pause
 * command. Out-of-memory and other failures each show their own message and restore the normal
 * commands.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import com.mg.ola.AppState;

class VideoPlayTask extends Thread {
    final RecordForm form;

    VideoPlayTask(RecordForm vr) {
        this.form = vr;
    }

    public void run() {
        // With no data, such as after release, the task does nothing and the form stays unchanged.
        if (this.form.recordedData != null) {
            try {
                // Freshly captured video uses type code 10, the same code the capture locator
                // used; an existing entry supplies its own mediaType.
                short mediaType = 10;
                if (RecordForm.getSource(this.form) != null) {
                    mediaType = RecordForm.getSource(this.form).mediaType;
                }
                String mimeType = AppState.mimeTypeOf(mediaType);
                ((Form) this.form).deleteAll();
                ByteArrayInputStream in = new ByteArrayInputStream(this.form.recordedData, 0, this.form.recordedData.length);
                try {
                    RecordForm.setPlayer(this.form, Manager.createPlayer(in, mimeType));
                } catch (Throwable th) {
                    // A null content type asks the platform to work out the format from the stream
                    // itself.
                    in.reset();
                    RecordForm.setPlayer(this.form, Manager.createPlayer(in, null));
                }
                RecordForm.getPlayer(this.form).realize();
                VideoControl vc = (VideoControl) ((Controllable) RecordForm.getPlayer(this.form)).getControl("VideoControl");
                Item item = (Item) vc.initDisplayMode(0, null);
                item.setLayout(771 | 1280);
                ((Form) this.form).append(item);
                // The listener is given this task rather than the form, and reaches the form
                // through getForm.
                RecordForm.getPlayer(this.form).addPlayerListener(new VideoPlayListener(this));
                RecordForm.setVolumeControl(this.form, (VolumeControl) ((Controllable) RecordForm.getPlayer(this.form)).getControl("VolumeControl"));
                if (RecordForm.getVolumeControl(this.form) != null) {
                    RecordForm.getVolumeControl(this.form).setLevel(100);
                }
                RecordForm.getPlayer(this.form).prefetch();
                RecordForm.getPlayer(this.form).start();
                RecordForm.clearCommands(this.form);
                ((Displayable) this.form).addCommand(RecordForm.getPauseCommand(this.form));
            } catch (OutOfMemoryError e) {
                ((Form) this.form).deleteAll();
                ((Form) this.form).append("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!");
                RecordForm.refreshForm(this.form);
            } catch (Throwable th2) {
                ((Form) this.form).deleteAll();
                ((Form) this.form).append("Điện thoại của bạn không hỗ trợ xem định dạng này.");
                ((Form) this.form).append(th2.toString());
                RecordForm.refreshForm(this.form);
            }
        }
    }

    static RecordForm getForm(VideoPlayTask vpt) {
        return vpt.form;
    }
}
