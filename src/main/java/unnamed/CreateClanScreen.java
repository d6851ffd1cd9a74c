/*
 * Lets the user check a clan name and then create the clan. The first button checks that the name
 * is not empty and sends a clan-info request tagged 40. showClanInfo takes returned clan details,
 * hides the loading dialog and opens a ClanInfoScreen child. confirmCreate shows a dialog whose
 * buttons 2 and 3 come back to onAction to send the create request or close the dialog.
 */
package unnamed;

import com.mg.ola.MainCanvas;
import com.mg.ola.Util;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;

public class CreateClanScreen extends Screen implements CommandListener4 {

    private TextField nameField;
    private ClanInfoScreen clanInfo = null;

    protected boolean handleBack() {
        // While the clan-info child is open, back closes only that child; otherwise HomeScreen
        // shows its previous screen. Back is always consumed.
        if (this.clanInfo != null) {
            this.close(true);
        } else {
            HomeScreen home = HomeScreen.getInstance();
            home.display();
        }
        return true;
    }

    public CreateClanScreen() {
        final ProgressHeader header = DialogUiFactory.createRightCommand(ChatMessages.identity("Tạo Clan"), null, null);

        Container2 root1 = new Container2(Config.screenWidth, Config.screenHeight);
        root1.add(header);

        Container2 content = new Container2(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        content.setPosition(0, ProgressHeader.headerHeight);

        final int margin = 10;
        final int spacing = margin;
        nameField = DialogUiFactory.createLabel("Nhập tên Clan: ", "", Config.screenWidth - (margin * 2), 2, 0);
        Button button = DialogUiFactory.createButton(11, "Kiểm tra", 1, this);
        button.setWidth(DialogUiFactory.buttonHeight);
        content.add(nameField);
        content.add(button);

        Layout layout = new Layout(1, false);
        layout.setPadding(margin, margin, margin, margin);
        layout.setSpacing(spacing);
        layout.setAlignment(3);
        layout.apply(content);

        root1.add(content);

        this.content.add(root1);
        content.setBackground(DialogUiFactory.createBackground());

        setCommands(null, null, DialogUiFactory.createLeftIcon());
    }

    public boolean close(boolean animate) {
        // Clearing the reference makes the next back press fall through to showPrevious.
        clanInfo = null;
        return super.close(animate);
    }

    public void confirmCreate(String clanName) {
        try {
            // The argument is shown as a formatted price when it parses as a long; any other text,
            // including null, is caught and shown unchanged.
            clanName = Util.formatKen(Long.parseLong(clanName));
        } catch (Exception e) {
        }
        // The prompt reads nameField again, so it shows whatever the field holds when the dialog
        // opens.
        DialogUiFactory.createTextDialog(null, ChatMessages.clanCreateConfirm(nameField.getText(), clanName),
                DialogUiFactory.createButton(11, "Tạo Clan", 2, this), null,
                DialogUiFactory.createButton(11, "Đóng", 3, this)).show();
    }

    public void showClanInfo(String clanName, String leader, String deputy, String ambassador, short joinMode, int memberCount, int mediaCount, int viewCount, long createdAt, short status) {

        DialogUiFactory.closeCurrentDialog();
        // 41 is the tag that onAction sends with createClan; for it an extra message dialog is shown.
        if (status == 41) {
            DialogUiFactory.createMessageDialog(ChatMessages.clanCreated(clanName)).show();
        }
        clanInfo = new ClanInfoScreen();
        this.clanInfo.setClanInfo(clanName, leader, deputy, ambassador, joinMode, memberCount, mediaCount, viewCount, createdAt);

        this.showScreen(clanInfo, true);
    }

    public void onCommand(Button button) {
        int command = button.getId();
        // Read for every button, though only ids 1 and 2 use it.
        String clanName = this.nameField.getText();
        if (command == 1) {
            // An empty name puts focus on the field and sends nothing.
            if (StringUtil.isEmpty(clanName)) {
                MainCanvas.showIncompleteInfoError(this.nameField);
                return;
            }

            DialogUiFactory.createWaitDialog().show();
            NetworkClient.getInstance().requestClanInfo(clanName, (short) 40);
        } else if (command == 2) {
            DialogUiFactory.createWaitDialog().show();
            NetworkClient.getInstance().createClan(clanName, (short) 41);
        } else if (command == 3) {
            GuiManager.goBack();
        }
    }
}
