/*
 * A non-focusable label that shows the time as hh:mm at y 0, centred on the screen width. tick
 * refreshes it at most once a minute.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ClockLabel extends Container2 {
	private String timeText;
	private long lastUpdate;

	public ClockLabel() {
		updateTime(System.currentTimeMillis());
		setFocusable(false);
	}

	public void updateTime(long date) {
		// The width is measured in the same alternate-colour style used for drawing. The style is
		// switched back off because Fonts.font is a shared static.
		Fonts.font.setAlternateColor(true);
		timeText = StringUtil.formatDate(date, "hh:mm");
		setWidth(Fonts.font.stringWidth(timeText));
		setHeight(Fonts.font.getHeight());
		setPosition((Config.screenWidth - getWidth()) >> 1, 0);
		Fonts.font.setAlternateColor(false);
	}

	protected void paintContent(Graphics g, int x, int y) {
		Fonts.font.setAlternateColor(true);
		Fonts.font.drawString(g, timeText, x, y, 0);
		Fonts.font.setAlternateColor(false);
	}

	public void tick() {
		if (System.currentTimeMillis() - lastUpdate >= 60000L) {
			lastUpdate = System.currentTimeMillis();
			updateTime(lastUpdate);
			repaint();
		}
	}
}
