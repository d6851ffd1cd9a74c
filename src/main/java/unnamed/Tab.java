/*
 * One tab of the home screen: the screen it shows, its icon and its title.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Tab {
	public final Screen screen;

	public final Image icon;

	public final String title;

	public Tab(Screen screen, Image icon, String title) {
		this.screen = screen;
		this.icon = icon;
		this.title = title;
	}
}
