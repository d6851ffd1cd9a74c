/*
 * Header row of the VIP vault: the active VIP (its icon and name by its icon code, or "Chưa có"
 * for 0) and the day the VIP days run out, one line each, centred in a row of the given width.
 */
package unnamed;

public class DateInfoRow extends Container2 {

	private static final int PADDING = 4;

	public DateInfoRow(int iconCode, long expiry, int width) {
		Container2 daysRow = new Container2();
		daysRow.add(new Label("VIP: "));
		if (iconCode > 0) {
			ItemChoiceButton vip = new ItemChoiceButton(iconCode);
			vip.setNameVisible(true, true);
			vip.setFocusable(false);
			daysRow.add(vip);
		} else {
			daysRow.add(new Label("Chưa có"));
		}
		new Layout(2, true).apply(daysRow);
		Container2 dateRow = new KeyValueRow("Hết hạn: ", StringUtil.formatDate(expiry, "dd/MM/yyyy"));
		setSize(width, daysRow.getHeight() + dateRow.getHeight() + 3 * PADDING);
		daysRow.setPosition(width - daysRow.getWidth() >> 1, PADDING);
		dateRow.setPosition(width - dateRow.getWidth() >> 1, 2 * PADDING + daysRow.getHeight());
		add(daysRow);
		add(dateRow);
	}
}
