/*
 * Ends an active voice recording automatically once the limit from getKind is reached. run sets
 * the recording flag and then polls in a loop. finishRecording stops and commits the capture,
 * drops the player, and keeps the buffered bytes as audioData. If a chat screen with a radio
 * exists, it passes the bytes on. It then clears the recording flag, and that is what ends the
 * polling loop.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

import com.mg.ola.DialogUiFactory;

class RecordTimeoutTask extends Thread {
    boolean stopping;
    final VoiceRecorderForm screen;

    RecordTimeoutTask(VoiceRecorderForm vr) {
        this.screen = vr;
        this.stopping = false;
    }

    /**
     * The steps after the try always run: release and clearing the recording flag happen even when
     * a step throws. The error dialog is shown only after that cleanup.
     */
    private void finishRecording() {
        boolean error = false;
        try {
            ((Displayable) this.screen).removeCommand(VoiceRecorderForm.getStopCommand(this.screen));
            VoiceRecorderForm.getRecordControl(this.screen).stopRecord();
            VoiceRecorderForm.getRecordControl(this.screen).commit();
            VoiceRecorderForm.getPlayer(this.screen).stop();
            VoiceRecorderForm.getPlayer(this.screen).deallocate();
            VoiceRecorderForm.setPlayer(this.screen, null);
            this.screen.audioData = VoiceRecorderForm.getRecordBuffer(this.screen).toByteArray();
            HomeScreen ctrl = HomeScreen.getInstance();
            if (ctrl.chatScreen != null && ctrl.chatScreen.viewController != null) {
                System.out.println("send radio message 1 ");
                ctrl.chatScreen.viewController.send(this.screen.audioData);
            }
        } catch (Throwable th) {
            error = true;
        }
        this.screen.release();
        VoiceRecorderForm.setRecording(this.screen, false);
        if (error) {
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không hỗ trợ chức năng ghi âm bằng Java").show();
        }
    }

    public void run() {
        long lastUpdate = System.currentTimeMillis();
        VoiceRecorderForm.setRecording(this.screen, true);
        while (VoiceRecorderForm.isRecording(this.screen)) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - lastUpdate;
            // Time only accumulates while the player is started; recording ends once the limit is reached.
            if (!(VoiceRecorderForm.getPlayer(this.screen) == null || VoiceRecorderForm.getPlayer(this.screen).getState() == 400)) {
                lastUpdate = System.currentTimeMillis();
            }
            // Example: with a limit of 30000 and the player started at time 0, elapsed reaches
            // 30000 at time 30000 and finishRecording runs. The stopping flag makes sure it runs
            // at most once per task.
            if (elapsed >= VoiceRecorderForm.getKind(this.screen) && !this.stopping) {
                this.stopping = true;
                finishRecording();
            }
        }
    }
}
