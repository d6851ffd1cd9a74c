/*
 * One row of the shop cart: a picture, a phone line, the product name (displayId), the quantity
 * (id, one per entry) and the unit price (state).
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class FriendInfo {
	public Image avatar;
	public String phone;
	public String displayId;
	public int id = 1;
	public long state;

	public FriendInfo(String phone, String displayId, long state) {
		this.phone = phone;
		this.displayId = displayId;
		this.state = state;
	}
}
