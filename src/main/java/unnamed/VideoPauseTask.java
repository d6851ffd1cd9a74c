/*
 * Stops preview playback, frees the player and drops it, so the next preview builds a new player
 * from the start. The prompt and normal commands then return, and any error is silently ignored.
 */
package unnamed;

import javax.microedition.lcdui.Form;

class VideoPauseTask extends Thread {
    final RecordForm form;

    VideoPauseTask(RecordForm vr) {
        this.form = vr;
    }

    public void run() {
        try {
            RecordForm.getPlayer(this.form).stop();
            RecordForm.getPlayer(this.form).deallocate();
            RecordForm.getPlayer(this.form).close();
            RecordForm.setPlayer(this.form, null);
            ((Form) this.form).deleteAll();
            ((Form) this.form).append("Bấm xem thử để bắt đầu!");
            RecordForm.refreshForm(this.form);
        } catch (Throwable th) {
        }
    }
}
