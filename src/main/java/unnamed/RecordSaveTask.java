/*
 * Handles the Stop command for voice recording. It stops and commits the capture, releases the
 * player, copies the buffered bytes into audioData, and shows size and duration before rebuilding
 * the commands. Running out of memory shows a message and restores the commands; any other error
 * only appends its text.
 */
package unnamed;

import javax.microedition.lcdui.Form;

class RecordSaveTask extends Thread {
    final VoiceRecorderForm screen;

    RecordSaveTask(VoiceRecorderForm vr) {
        this.screen = vr;
    }

    public void run() {
        try {
            VoiceRecorderForm.getRecordControl(this.screen).stopRecord();
            VoiceRecorderForm.getRecordControl(this.screen).commit();
            VoiceRecorderForm.getPlayer(this.screen).stop();
            VoiceRecorderForm.getPlayer(this.screen).deallocate();
            VoiceRecorderForm.getPlayer(this.screen).close();
            VoiceRecorderForm.setPlayer(this.screen, null);
            this.screen.audioData = VoiceRecorderForm.getRecordBuffer(this.screen).toByteArray();
            ((Form) this.screen).deleteAll();
            ((Form) this.screen).append(new StringBuffer("File ghi thành công có dung lượng ").append(this.screen.audioData.length / 1024).append("KB").append("với thời gian ghi là").append(" ").append(String.valueOf(System.currentTimeMillis() - VoiceRecorderForm.getElapsed(this.screen))).append(" ms").toString());
            VoiceRecorderForm.rebuildCommandsOf(this.screen);
        } catch (OutOfMemoryError e) {
            ((Form) this.screen).deleteAll();
            ((Form) this.screen).append("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!");
            VoiceRecorderForm.rebuildCommandsOf(this.screen);
        } catch (Throwable th) {
            ((Form) this.screen).append(th.toString());
        }
    }
}
