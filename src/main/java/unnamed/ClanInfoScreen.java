/*
 * Shows a read-only clan profile as a sectioned list. setClanInfo stores the values, builds one
 * display string per cell and reloads the list. The ListView then calls back getSectionCount,
 * getItemCount and getItemView to draw each row. rows is always rebuilt in the same shape as
 * rowSizes, so both arrays are indexed by the same (section, row) pair. Each drawn cell pairs a
 * text label with an info-icon button whose id is the number stored in rowSizes for that cell.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;
import com.mg.ola.Util;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;

public class ClanInfoScreen extends Screen implements CommandListener2, CommandListener4 {

    /**
     * Each inner array is one section: its length is the section's row count, and each value, 1 to
     * 9, becomes the id of that row's button. Adding a row means adding a value here and filling
     * the matching rows slot in setClanInfo.
     */
    private int[][] rowSizes = { { 1, 2, 3, 4 }, { 5 }, { 6, 7, 8 }, { 9 } };
    ProgressHeader header;
    private ListView list;
    String clanName;
    String leader;
    String deputy;
    String ambassador;
    short joinMode;
    int memberCount;
    int mediaCount;
    int viewCount;
    long createdAt;
    /**
     * Stays null until setClanInfo runs, so the list must not draw cells before that call.
     */
    private String[][] rows;
    private Image icon = AppState.getCurrentScreen().getInfoIcon();

    public void setClanInfo(String clanName, String leader, String deputy,
            String ambassador, short joinMode, int memberCount, int mediaCount,
            int viewCount, long createdAt) {

        this.header.setTitle(ChatMessages.selectSecond("Thông tin Clan", clanName));

        this.clanName = clanName;
        this.leader = leader;
        this.deputy = deputy;
        this.ambassador = ambassador;
        this.joinMode = joinMode;
        this.memberCount = memberCount;
        this.mediaCount = mediaCount;
        this.viewCount = viewCount;
        this.createdAt = createdAt;

        // Rebuilt on every call, so a second call replaces all text instead of mixing old and new
        // values.
        this.rows = new String[this.rowSizes.length][];
        for (int i = 0; i < this.rows.length; i++) {
            this.rows[i] = new String[this.rowSizes[i].length];
        }

        this.rows[0][0] = new StringBuffer("Tên Clan: ").append(clanName)
                .toString();
        // An empty leader, deputy or ambassador value is shown as the "Chưa có" placeholder
        // instead of a bare label.
        this.rows[0][1] = new StringBuffer("Bang chủ: ")
                .append(StringUtil.isEmpty(leader) ? "Chưa có" : leader)
                .toString();
        this.rows[0][2] = new StringBuffer("Phó bang chủ: ")
                .append(StringUtil.isEmpty(deputy) ? "Chưa có" : deputy)
                .toString();
        this.rows[0][3] = new StringBuffer("Đại sứ: ")
                .append(StringUtil.isEmpty(ambassador) ? "Chưa có" : ambassador)
                .toString();

        this.rows[1][0] = ChatMessages.clanJoinMode(joinMode);

        this.rows[2][0] = new StringBuffer("Số thành viên: ").append(
                Util.formatNumber(memberCount)).toString();
        this.rows[2][1] = new StringBuffer("Số lượng Me: ").append(
                Util.formatNumber(mediaCount)).toString();
        this.rows[2][2] = new StringBuffer("Lượt xem: ").append(
                Util.formatNumber(viewCount)).toString();

        this.rows[3][0] = new StringBuffer("Ngày thành lập: ").append(
                StringUtil.formatDate(createdAt, "dd/MM/yyyy")).toString();

        // Reload comes last, so the list reads a fully filled rows array.
        this.list.refresh();
    }

    public ClanInfoScreen() {
        this.header = DialogUiFactory.createRightCommand("", null, null);
        this.list = new ListView(Config.screenWidth, Config.screenHeight
                - ProgressHeader.headerHeight);
        this.list.setMargins(10, 10, 10);
        this.list.focusStyle = 1;
        this.list.setListListener(this);
        this.list.setPosition(0, ProgressHeader.headerHeight);

        this.content.add(this.header);
        this.content.add(this.list);
    }

    public int getSectionCount() {
        return this.rowSizes.length;
    }

    public int getItemHeight(int section, int row) {
        return 10;
    }

    public int getRowCount(int section) {
        return this.rows == null ? 0 : this.rowSizes[section].length;
    }

    public Container2 getItemView(int section, int row) {
        int viewWidth = Config.screenWidth - 20;
        int viewHeight = DialogUiFactory.lineHeight;
        int extraWidth = 15;
        // Width left for text after the 15 px gap and the icon. For example, a 240 px screen gives
        // viewWidth 220, and with a 16 px icon textWidth is 189.
        int textWidth = viewWidth - extraWidth - this.icon.getWidth();

        Container2 container = new Container2();
        container.setWidth(viewWidth);
        container.setHeight(viewHeight);
        container.setBackgroundColor(0xffffff);
        container.setBorderColor(0xd5d5d5);

        int itemIndex = this.rowSizes[section][row];
        String s = this.rows[section][row];

        Container2 label = new Label(s, viewWidth - 10, false);
        // Shift binds looser than minus, so this is (viewHeight - labelHeight) / 2, which centres
        // the label vertically; the button below is centred the same way.
        label.setPosition(5, viewHeight - label.getHeight() >> 1);
        label.setWidth(textWidth);

        Container2 button = new Button(this.icon, itemIndex, this);
        button.setCursor(GuiManager.getHandImage(), button.getWidth() >> 1,
                button.getHeight() >> 1);

        button.setPosition(viewWidth - button.getWidth() - 5,
                viewHeight - button.getHeight() >> 1);

        container.add(label);
        container.add(button);
        return container;
    }

    public void onCommand(Button button) {
        button.getId();
    }

    public Container2 getSectionHeader(int section) {
        return null;
    }
}
