/*
 * Runs audio capture for a VoiceRecorderScreen on a background thread. It opens a capture player,
 * points its RecordControl at a fresh buffer and starts recording. When a time limit is set, it
 * polls until the owner stops or the limit passes. Any failure in setup or in the automatic stop
 * hides the owner and shows an unsupported-device message.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.RecordControl;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

class RecordThread extends Thread {
    boolean failed;
    boolean limitReached;
    final VoiceRecorderScreen owner;

    RecordThread(VoiceRecorderScreen owner) {
        this.owner = owner;
        failed = false;
        limitReached = false;
    }

    public void run() {
        try {
            try {
                // Asks first for the encoding given by AppState for code 13; if that locator
                // throws, it falls back to the default capture locator.
                owner.player = Manager.createPlayer(new StringBuffer("capture://audio?encoding=")
                        .append(AppState.fileExtensionOf((short) 13)).toString());
            } catch (Throwable e) {
                owner.player = Manager.createPlayer("capture://audio");
            }
            owner.player.realize();
            // If the player has no RecordControl, the field is null, and the next call throws
            // inside this try block, which marks the thread as failed.
            owner.recordControl = (RecordControl) ((Controllable) owner.player).getControl("RecordControl");
            owner.buffer = new ByteArrayOutputStream();
            owner.recordControl.setRecordStream(owner.buffer);
            owner.player.prefetch();
            owner.recordControl.startRecord();
            owner.player.start();
        } catch (Throwable e) {
            failed = true;
        }
        // Without a limit the thread ends here and recording continues until Send is pressed.
        if (owner.limitMs > 0 && !failed) {
            long time = System.currentTimeMillis();
            owner.recording = true;
            // Stop the recording automatically once the time limit has passed
            while (owner.recording) {
                long delta = System.currentTimeMillis() - time;
                // The timer only runs while the player is in the started state (400)
                if (owner.player != null && owner.player.getState() != 400) {
                    // Restarting the clock whenever the player is not started means that only
                    // continuous started time counts toward the limit.
                    time = System.currentTimeMillis();
                }
                if (delta >= owner.limitMs && !limitReached) {
                    // Marking the limit as reached first means stopRecording runs once; it sets
                    // owner.recording to false, which ends the loop.
                    limitReached = true;
                    failed = owner.stopRecording();
                }
            }
        }
        // failed comes from either setup or stopRecording, so both cases show the same message.
        if (failed) {
            owner.onHide();
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không hỗ trợ chức năng ghi âm bằng Java")
                    .onShow();
        }
    }
}
