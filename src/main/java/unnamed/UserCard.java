/*
 * Builds a user profile card on a white, bordered background, stacked vertically with 5 px
 * margins. When handleClick is set and no user is given, a loading bubble is shown. A given user
 * gets an avatar beside a text column of nickname, album count and reputation, plus either a
 * spouse label or a propose button. An optional row of caller-supplied buttons follows, and
 * onAction opens the user's link for action 1.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import javax.microedition.lcdui.Image;

public class UserCard extends Container2 implements CommandListener4 {

    /**
     * Set only when a user is given; onAction does nothing while it is empty.
     */
    private String targetId;

    public UserCard(Button btnLeft, Button btnRight, int dstBtnWidth,
                  Profile user, boolean handleClick, int cww) {
        int pd = 5;
        Container2 userInfo = null;
        if (handleClick) {
            if (user == null) {
                userInfo = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
                add(userInfo);
            } else {
                targetId = user.nick;
                // An avatar that fails to decode is replaced by a blank 50 × 50 image, so the
                // width sums below still work.
                Image avatar = Codec.decodeImage(user.avatarBytes);
                if (avatar == null) {
                    avatar = Image.createImage(50, 50);
                } else {
                    avatar = ImageUtil.transform(avatar, 1);
                }
                Container2 infoPanel = new Container2();
                Container2 ivAvatar = new ImageItem(avatar);
                // The column width removes pd on the left, pd between avatar and text, and pd on
                // the right: cww 240 with a 50 px avatar leaves 240 - 15 - 50 = 175.
                int colw = cww - (pd << 1) - pd - ivAvatar.getWidth();
                
                // An empty nickname or reputation is replaced by fixed placeholder text.
                Container2 tiNick = new Label("Biệt danh: "
                                            + (StringUtil.isEmpty(user.fullName)? "Không hiển thị" : user.fullName), colw, false);
                Container2 tiContent = new Label("Kho ảnh: " + user.photoCount, colw, false);
                Container2 tiPartner = new Label("Uy tín: "
                                                + (StringUtil.isEmpty(user.reputation)? "Chưa có" : user.reputation)
                                                    , colw, false);
                Label tiSpouse = null;
                Button btnPropose = null;
                // Exactly one of the spouse label and the propose button is created, depending on
                // whether spouse is empty.
                if (StringUtil.isEmpty(user.marriedTo)) {
                    btnPropose = DialogUiFactory.createButton(11, "Cầu hôn", 1, this);
                    btnPropose.setWidth(dstBtnWidth);
                } else {
                    tiSpouse = new Label("Kết hôn với: " + "@" + user.marriedTo, colw);
                    tiSpouse.setSelectable(true);
                }
                ivAvatar.setPosition(pd, pd);

                // The text column starts at the panel's top while the avatar is inset by pd; dx
                // puts the text pd to the right of the avatar.
                int currentY = 0, dx = (pd<<1) + ivAvatar.getWidth();
                tiNick.setPosition(dx, currentY);
                currentY += tiNick.getHeight();
                tiContent.setPosition(dx, currentY);
                currentY += tiContent.getHeight();
                tiPartner.setPosition(dx, currentY);
                currentY += tiPartner.getHeight();
                if (tiSpouse != null) {
                    tiSpouse.setPosition(dx, currentY);
                    currentY += tiSpouse.getHeight();
                }
                if (btnPropose != null) {
                    // The propose button is right-aligned within the text column.
                    btnPropose.setPosition(dx + (colw - dstBtnWidth), currentY);
                    currentY += btnPropose.getHeight();
                }

                tiNick.setCursorEnabled(true);
                // Each text row shows the hand cursor at its right end, half a font row down.
                tiNick.setCursor(GuiManager.getHandImage(), tiNick.getWidth(), Fonts.font.getHeight()>>1);

                tiContent.setCursorEnabled(true);
                tiContent.setCursor(GuiManager.getHandImage(), tiContent.getWidth(), Fonts.font.getHeight()>>1);

                tiPartner.setCursorEnabled(true);
                tiPartner.setCursor(GuiManager.getHandImage(), tiPartner.getWidth(), Fonts.font.getHeight()>>1);

                if (tiSpouse != null) {
                    tiSpouse.setMenu(MediaMenu.getInstance());
                }

                infoPanel.add(ivAvatar);
                infoPanel.add(tiNick);
                infoPanel.add(tiContent);
                infoPanel.add(tiPartner);
                if (tiSpouse != null) infoPanel.add(tiSpouse);
                if (btnPropose != null) infoPanel.add(btnPropose);
                infoPanel.setWidth(cww);
                // The panel height is the taller of the avatar and the text column, plus pd.
                int bottomY = ivAvatar.getHeight() > currentY ? ivAvatar.getHeight() : currentY;
                infoPanel.setHeight(bottomY + pd);
                add(infoPanel);
            }
        }
        Container2 btns = null;
        if (btnLeft != null || btnRight != null) {
            // cols ends one above the number of buttons, and dstBtnWidth doubles when a right
            // button exists. With both buttons at 80 px and cww 240, 160 px is taken and MARGIN is
            // 80 / 3 = 26; it serves as both the side margins and the spacing.
            int cols = 1;
            btns = new Container2();
            if (btnLeft != null) {
                btns.add(btnLeft);
                ++cols;
            }
            if (btnRight != null) {
                btns.add(btnRight);
                dstBtnWidth += dstBtnWidth;
                ++cols;
            }
            int MARGIN = (cww - dstBtnWidth)/(cols);
            Layout layoutThis = new Layout(2, true);
            layoutThis.setPadding(0,MARGIN,0,MARGIN);
            layoutThis.setSpacing(MARGIN);
            layoutThis.apply(btns);
            btns.setWidth(cww);
        }
        if (btns != null) {
            add(btns);
        }
        // Stacks the info panel or loading bubble and the button row with pd margins and pd
        // spacing; the width is fixed to cww afterwards.
        Layout layoutThis = new Layout(1, true);
        layoutThis.setPadding(pd,0,pd,0);
        layoutThis.setSpacing(pd);
        layoutThis.apply(this);
        setBackground(new ColorBox(0xffffff, 0xB7D2DB));
        setWidth(cww);
        // After layout, the loading bubble is centred horizontally and keeps the y that the layout
        // gave it.
        if (userInfo != null) {
            userInfo.setPosition((cww - userInfo.getWidth())>> 1, userInfo.getY());
        }
    }

    protected boolean isInteractive() {
        return true;
    }

    public void onCommand(Button button) {
        int action = button.getId();
        // Action 1 opens the stored link through HomeScreen; any other action is ignored.
        if (action == 1) {
            if (!StringUtil.isEmpty(targetId)) {
                HomeScreen.getInstance().openUrlLink(targetId);
            }
            return;
        }
    }
}
