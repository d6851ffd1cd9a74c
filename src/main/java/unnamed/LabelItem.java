/*
 * Shows a text label in a purple bubble frame. The label is inset 5 px on every side and pushed a
 * further 6 px down. paintBackground starts the frame 6 px lower and draws a triangle in that gap,
 * 15 px from the left edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LabelItem extends Container2 {
	
	public LabelItem(String text, int cww) {
		int pad = 5;
		Label txtItem = new Label(text, cww - (pad << 1));
		txtItem.setSelectable(true);
		txtItem.setMenu(MediaMenu.getInstance());
		txtItem.setPosition(pad, pad + 6);
		add(txtItem);
		setWidth(cww);
		setHeight(txtItem.getHeight() + (pad << 1) + 6);
	}
	
    protected void paintBackground(Graphics g, int sx, int sy) {
		int bgColor = 0xE09EFF;
		int borderColor = 0xC147F4;
		int arrsz = 6;
        int arrx = 15;
		GuiManager.drawFilledFrame(g, bgColor, borderColor, sx, sy + arrsz, getWidth(), getHeight() - arrsz);
		GuiManager.drawTriangleRight(g, sx + arrx, sy + arrsz, arrsz, bgColor, borderColor);
    }
}
