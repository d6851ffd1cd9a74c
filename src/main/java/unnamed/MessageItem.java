/*
 * Builds one message row: a text label, a badge area when the item has a badge, and an action menu
 * whose choices depend on whether the message is incoming. Painting draws a VIP icon in a 30-pixel
 * left column, then a frame built from nine images taken from the current ImageSet, then the
 * badge, then the child label and menu on top.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.VipIcons;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageItem extends Container2 {
    private ArticleData item;
    protected Image iconCheck;
    protected Image iconCross;
    protected Image iconBackground;
    protected Image iconWarning;
    protected Image iconInfo;
    protected Image iconAlert;
    protected Image iconBorder;
    protected Image iconHighlight;
    /**
     * These are parallel arrays in which each label pairs with the id at the same index. Both
     * menus use id 2 for their last choice.
     */
    private static final String[] choiceLabels = {"Đồng ý", "Im lặng", "Từ chối"};
    private static final int[] choiceIds = {0, 1, 2};
    private static final String[] cancelLabels = {"Xóa"};
    private static final int[] cancelIds = {2};

    public MessageItem(ArticleData item, ImageStrip filterCaps, int[] state, CellProvider listener, boolean isIncoming, int width) {
        ImageSet currentScreen = AppState.getCurrentScreen();
        this.iconCheck = currentScreen.getLeftBubbleTopLeft();
        this.iconCross = currentScreen.getLeftBubbleTopRight();
        this.iconBackground = currentScreen.getLeftBubbleBottomRight();
        this.iconWarning = currentScreen.getLeftBubbleBottomLeft();
        this.iconInfo = currentScreen.getLeftBubbleLeftEdge();
        this.iconAlert = currentScreen.getLeftBubbleTopEdge();
        this.iconBorder = currentScreen.getLeftBubbleBadge();
        this.iconHighlight = currentScreen.getLeftBubbleArrow();
        this.fillImage = currentScreen.getLeftBubbleFill();
        this.item = item;
        // A positive badge reserves 55 pixels of width and a minimum content height of 50.
        boolean numberMatch = item.getVerified() > 0;
        StringBuffer buffer = new StringBuffer();
        if (isIncoming) {
            buffer.append("@");
            buffer.append(item.getSender());
            buffer.append(": ");
            buffer.append(item.getText());
        } else {
            buffer.append(ChatMessages.proposalMessage(item.getSender(), item.getText()));
        }
        if (item.getMediaLink() != null) {
            buffer.append(ChatMessages.wrapEscaped(item.getMediaLink()));
        }
        int padding = 5;
        int avatarWidth = 30;
        int badgeWidth = numberMatch ? 55 : 0;
        // The label width removes the avatar column, both paddings and the badge area. A width of
        // 240 with a badge gives 240 - 30 - 10 - 55 = 145, and the label's x becomes 10 + 55 + 30
        // = 95.
        Label label = new Label(buffer.toString(), (width - avatarWidth) - (padding * 2) - badgeWidth);
        label.setMenu(MediaMenu.getInstance());
        label.setPosition((padding * 2) + (numberMatch ? 55 : 0) + avatarWidth, padding);
        Container2 menu = null;
        if (isIncoming) {
            menu = new ListMenu(filterCaps, choiceIds, state, choiceLabels, 2, Fonts.font, listener);
        } else {
            menu = new ListMenu(filterCaps, cancelIds, state, cancelLabels, 2, Fonts.font, listener);
        }
        add(label);
        if (menu != null) {
            add(menu);
        }
        int badgeHeight = numberMatch ? 50 : 0;
        int height = label.getHeight();
        setWidth(width);
        // The height adds both paddings, the menu height plus a 5-pixel gap, and the taller of
        // label and badge. A 40-pixel label with a badge and a 20-pixel menu gives 10 + 25 + 50 =
        // 85.
        setHeight((padding * 2) + (menu != null ? menu.getHeight() + 5 : 0) + (badgeHeight > height ? badgeHeight : height));
        if (menu != null) {
            // Anchors the menu to the bottom-right corner, inset by the padding.
            menu.setPosition(getWidth() - padding - menu.getWidth(), (getHeight() - menu.getHeight()) - padding);
        }
    }

    @Override
    protected void paintBackground(Graphics g, int x, int y) {
        VipIcons vipIcons = VipIcons.getInstance();
        vipIcons.drawVipIcon(g, vipIcons.findIconIndex(this.item.getTime()), x, getHeight() + y, 36);
        // The frame starts 30 pixels in, so the column where the VIP icon was just drawn stays
        // outside it.
        FrameDrawer.drawFrame(g, x + 30, y, getWidth() - 30, getHeight(), this.fillImage, this.iconCheck, this.iconBackground, this.iconBorder, this.iconInfo, this.iconCross, this.iconAlert, this.iconHighlight, this.iconWarning);
    }

    @Override
    protected void paintContent(Graphics g, int x, int y) {
        int padding = 5;
        int x2 = x + padding;
        int y2 = y + padding;
        if (this.item.getVerified() > 0) {
            // Badge values start at 1, so badge 1 draws icon 0, placed past the avatar column and
            // inset by the padding.
            Icons.drawIcon(g, this.item.getVerified() - 1, x2 + 30 + padding, y2, 0);
        }
        // Children are painted after the badge, so the label and menu appear over it.
        super.paintContent(g, x, y);
    }
}
