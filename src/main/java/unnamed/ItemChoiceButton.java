/*
 * Button showing one icon: a built-in icon for a negative id, otherwise the VIP icon of that code,
 * with its name after it when the name is visible. Fire or a tap hands the button's code to the
 * CellProvider.
 */
package unnamed;

import com.mg.ola.VipIcons;

import javax.microedition.lcdui.Graphics;

public class ItemChoiceButton extends Container2 {

	private static final int GAP = 3;

	private int iconId;

	private boolean nameVisible;

	private boolean nameBold;

	private CellProvider listener;

	private int code;

	public ItemChoiceButton(int iconId) {
		setIconId(iconId);
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
		updateSize();
	}

	/**
	 * Shows the VIP name after the icon, in bold when bold is set.
	 */
	public void setNameVisible(boolean visible, boolean bold) {
		nameVisible = visible;
		nameBold = bold;
		updateSize();
	}

	public void setListener(CellProvider listener, int code) {
		this.listener = listener;
		this.code = code;
	}

	private String name() {
		return nameVisible && iconId >= 0 ? VipIcons.getInstance().getIconText(iconId) : "";
	}

	private int iconWidth() {
		return iconId < 0 ? Icons.getIconWidth(iconId) : VipIcons.getInstance().getIconHeight(iconId);
	}

	private void updateSize() {
		Fonts.font.setBold(nameBold);
		int nameWidth = Fonts.font.stringWidth(name());
		Fonts.font.setBold(false);
		int iconHeight = iconId < 0 ? Icons.getHeight(iconId) : VipIcons.getInstance().getIconHeight(iconId);
		setSize(iconWidth() + (nameWidth > 0 ? GAP + nameWidth : 0) + 2 * GAP,
				Math.max(iconHeight, Fonts.font.getHeight()) + 2 * GAP);
	}

	public boolean handleKey(int key) {
		if (key == -5 && listener != null) {
			listener.onItemSelected(code);
			return true;
		}
		return false;
	}

	public boolean handlePointer(int px, int py) {
		return handleKey(-5);
	}

	protected void paintContent(Graphics g, int x, int y) {
		int h = getHeight();
		if (iconId < 0) {
			Icons.drawIcon(g, iconId, x + GAP, y + (h - Icons.getHeight(iconId) >> 1), 0);
		} else {
			VipIcons.getInstance().drawVipIcon(g, VipIcons.getInstance().findIconIndex(iconId), x + GAP,
					y + (h - VipIcons.getInstance().getIconHeight(iconId) >> 1), 0);
		}
		String name = name();
		if (name.length() > 0) {
			Fonts.font.setBold(nameBold);
			Fonts.font.drawString(g, name, x + 2 * GAP + iconWidth(), y + (h - Fonts.font.getHeight() >> 1), 0);
			Fonts.font.setBold(false);
		}
		super.paintContent(g, x, y);
	}
}
