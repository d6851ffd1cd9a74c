/*
 * Handles Stop for video capture. It ends and commits the recording, releases the player, copies
 * the captured bytes into recordedData, and reports size and length before restoring the commands.
 * Low memory shows a message; other errors append their text and close the player.
 */
package unnamed;

import javax.microedition.lcdui.Form;

class VideoSaveTask extends Thread {
    final RecordForm form;

    VideoSaveTask(RecordForm vr) {
        this.form = vr;
    }

    public void run() {
        try {
            // Without a RecordControl, as when no capture was ever started, nothing happens.
            if (RecordForm.getRecordControl(this.form) != null) {
                RecordForm.getRecordControl(this.form).stopRecord();
                RecordForm.getRecordControl(this.form).commit();
                RecordForm.getPlayer(this.form).stop();
                RecordForm.getPlayer(this.form).deallocate();
                RecordForm.getPlayer(this.form).close();
                RecordForm.setPlayer(this.form, null);
                this.form.recordedData = RecordForm.getRecordStream(this.form).toByteArray();
                ((Form) this.form).deleteAll();
                ((Form) this.form).append(new StringBuffer("File ghi thành công có dung lượng ").append(this.form.recordedData.length / 1024).append("KB ").append("với chiều dài:").append(" ").append(String.valueOf(System.currentTimeMillis() - RecordForm.getStartTime(this.form))).append(" (ms)").toString());
                RecordForm.refreshForm(this.form);
            }
        } catch (OutOfMemoryError e) {
            ((Form) this.form).deleteAll();
            ((Form) this.form).append("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!");
            RecordForm.refreshForm(this.form);
        } catch (Throwable th) {
            ((Form) this.form).append(th.toString());
            if (RecordForm.getPlayer(this.form) != null) {
                try {
                    RecordForm.getPlayer(this.form).stop();
                } catch (Throwable t) {
                }
                try {
                    RecordForm.getPlayer(this.form).close();
                } catch (Throwable t) {
                }
                RecordForm.setPlayer(this.form, null);
            }
        }
    }
}
