/*
 * Starts audio capture for a VoiceRecorderForm on its own thread, so the command callback is not
 * held up by the media calls. It builds a capture player, connects its RecordControl to a new
 * in-memory buffer, stores the start time, starts recording, and then leaves only the Stop command
 * on screen. Any failure along the way replaces the form text with a not-supported message and
 * removes the Start command.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.RecordControl;

import com.mg.ola.AppState;

class RecordStartTask extends Thread {
    final VoiceRecorderForm screen;

    RecordStartTask(VoiceRecorderForm vr) {
        this.screen = vr;
    }

    public void run() {
        try {
            ((Form) this.screen).deleteAll();
            ((Form) this.screen).append("Đang ghi âm, bấm Ngưng để kết thúc");
            String str = "capture://audio";
            try {
                VoiceRecorderForm.setPlayer(this.screen, Manager.createPlayer(new StringBuffer("capture://audio?encoding=").append(AppState.fileExtensionOf((short) 13)).toString()));
            } catch (Throwable th) {
                VoiceRecorderForm.setPlayer(this.screen, Manager.createPlayer(str));
            }
            // The player must be realized before getControl can return its RecordControl.
            VoiceRecorderForm.getPlayer(this.screen).realize();
            VoiceRecorderForm.setRecordControl(this.screen, (RecordControl) ((Controllable) VoiceRecorderForm.getPlayer(this.screen)).getControl("RecordControl"));
            VoiceRecorderForm.setRecordBuffer(this.screen, new ByteArrayOutputStream());
            VoiceRecorderForm.getRecordControl(this.screen).setRecordStream(VoiceRecorderForm.getRecordBuffer(this.screen));
            VoiceRecorderForm.getPlayer(this.screen).prefetch();
            // This timestamp is read back as the start time when the save task reports the
            // recording length.
            VoiceRecorderForm.setElapsed(this.screen, System.currentTimeMillis());
            VoiceRecorderForm.getRecordControl(this.screen).startRecord();
            VoiceRecorderForm.getPlayer(this.screen).start();
            VoiceRecorderForm.removeAllCommandsOf(this.screen);
            ((Displayable) this.screen).addCommand(VoiceRecorderForm.getStopCommand(this.screen));
        } catch (Throwable th2) {
            ((Form) this.screen).deleteAll();
            ((Displayable) this.screen).removeCommand(VoiceRecorderForm.getStartCommand(this.screen));
            ((Form) this.screen).append("Điện thoại của bạn không hỗ trợ chức năng ghi âm bằng Java");
        }
    }
}
