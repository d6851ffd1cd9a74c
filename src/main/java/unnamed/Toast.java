/*
 * A short message popup: it shows AppState.toastText when it opens and closes itself after the
 * given number of milliseconds.
 */
package unnamed;

import com.mg.ola.AppState;

public class Toast extends Popup {
	private int duration;

	private long openedAt;

	public Toast(int duration) {
		this.duration = duration;
	}

	void prepare() {
		setContent(new Label(AppState.toastText, getWidth() - 20, Fonts.font, true));
		openedAt = System.currentTimeMillis();
		super.prepare();
	}

	public void tick() {
		super.tick();
		if (duration > 0 && isShown() && System.currentTimeMillis() - openedAt >= duration) {
			duration = 0;
			dismiss();
		}
	}
}
