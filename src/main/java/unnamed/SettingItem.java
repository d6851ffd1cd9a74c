/*
 * One row of a settings screen: the setting's id (an index into AppState.indexList, or 1000 and
 * up for a row that opens another group), icon, title, row type (1 group link, 2 check box, 3
 * number from a list, 4 shortcut key) and its value next to the value it had when the screen
 * was built.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class SettingItem {
	public int id;
	public Image icon;
	public String title;
	public int type;
	private int value;
	private int defaultValue;

	public SettingItem(int id, Image icon, String title, int type, int value) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.type = type;
		this.value = value;
		this.defaultValue = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public boolean isChanged() {
		return value != defaultValue;
	}

	/**
	 * A row that opens another settings group.
	 */
	public boolean isSystemSetting() {
		return id >= 1000;
	}
}
