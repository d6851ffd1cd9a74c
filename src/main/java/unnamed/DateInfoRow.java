/*
 * Header row of the VIP vault: the days left of the active VIP and the day it runs out, one line
 * each, centred in a row of the given width.
 */
package unnamed;

public class DateInfoRow extends Container2 {

	private static final int PADDING = 4;

	public DateInfoRow(int days, long expiry, int width) {
		Container2 daysRow = new KeyValueRow("Còn lại: ", days + " ngày");
		Container2 dateRow = new KeyValueRow("Hết hạn: ", StringUtil.formatDate(expiry, "dd/MM/yyyy"));
		setSize(width, daysRow.getHeight() + dateRow.getHeight() + 3 * PADDING);
		daysRow.setPosition(width - daysRow.getWidth() >> 1, PADDING);
		dateRow.setPosition(width - dateRow.getWidth() >> 1, 2 * PADDING + daysRow.getHeight());
		add(daysRow);
		add(dateRow);
	}
}
