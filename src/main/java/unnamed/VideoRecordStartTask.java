/*
 * Starts video capture on a worker thread. It opens a capture player, shows its live view on the
 * form, sends RecordControl output into a new in-memory stream and starts recording, then leaves
 * only the Stop command. Any failure clears the form, removes Start and shows a camera-not-ready
 * message; this includes a player without a VideoControl, which throws when used.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import com.mg.ola.AppState;

class VideoRecordStartTask extends Thread {
    final RecordForm form;

    VideoRecordStartTask(RecordForm vr) {
        this.form = vr;
    }

    public void run() {
        try {
            ((Form) this.form).deleteAll();
            String str = "capture://audio_video";
            try {
                // Locators are tried from most to least specific: audio and video with the
                // encoding AppState gives for code 10, then plain audio_video, then video only. If
                // the last one also fails, the outer catch handles it.
                RecordForm.setPlayer(this.form, Manager.createPlayer(new StringBuffer("capture://audio_video?encoding=").append(AppState.mimeTypeOf((short) 10)).toString()));
            } catch (Throwable th) {
                try {
                    RecordForm.setPlayer(this.form, Manager.createPlayer(str));
                } catch (Throwable th2) {
                    RecordForm.setPlayer(this.form, Manager.createPlayer("capture://video"));
                }
            }
            RecordForm.getPlayer(this.form).realize();
            VideoControl vc = (VideoControl) ((Controllable) RecordForm.getPlayer(this.form)).getControl("VideoControl");
            // Mode 0 asks the VideoControl for a GUI item, which is why the result can be cast to
            // Item and appended to the form.
            Item item = (Item) vc.initDisplayMode(0, null);
            item.setLayout(771 | 1280);
            ((Form) this.form).append(item);
            RecordForm.setRecordControl(this.form, (RecordControl) ((Controllable) RecordForm.getPlayer(this.form)).getControl("RecordControl"));
            RecordForm.setRecordStream(this.form, new ByteArrayOutputStream());
            RecordForm.getRecordControl(this.form).setRecordStream(RecordForm.getRecordStream(this.form));
            // Caps the recording at 104857600 bytes, which is 100 * 1024 * 1024, or 100 MB.
            RecordForm.getRecordControl(this.form).setRecordSizeLimit(104857600);
            RecordForm.getRecordControl(this.form).startRecord();
            RecordForm.getPlayer(this.form).prefetch();
            // Set just before start, so the reported length counts from the moment the player
            // begins.
            RecordForm.setStartTime(this.form, System.currentTimeMillis());
            RecordForm.getPlayer(this.form).start();
            RecordForm.clearCommands(this.form);
            ((Displayable) this.form).addCommand(RecordForm.getStopCommand(this.form));
        } catch (Throwable th3) {
            ((Displayable) this.form).removeCommand(RecordForm.getStartCommand(this.form));
            ((Form) this.form).deleteAll();
            ((Form) this.form).append("Camera chưa sẳn sàng hoặc điện thoại của bạn không hỗ trợ chức năng ghi hình bằng Java");
        }
    }
}
