/*
 * A confirmation form for sending an amount to a recipient. It shows the recipient, the formatted
 * amount, a password field and accept and reject buttons. Accepting with a non-empty field shows a
 * wait dialog and passes the recipient, the field text and the amount to
 * NetworkClient.sendTransfer. Rejecting or pressing back finishes the screen.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;

public class TransferConfirmScreen extends Screen implements CommandListener4 {
    private TextField inputField;
    private long amount;
    private String recipient;

    public TransferConfirmScreen(long amount, String recipient) {
        this.amount = amount;
        this.recipient = recipient;
        int i = 10;
        int paddingVertical = 10;
        int gap = 8;
        // The field width is the screen width minus the 10-pixel side padding on each side.
        int width = Config.screenWidth - (i * 2);
        ProgressHeader rightCommand = DialogUiFactory.createRightCommand("Chuyển KEN", null, null);
        Container2 confirmText = new Label("Bạn đã chắc chắn thực hiện chuyển: ");
        Container2 recipientRow = new KeyValueRow("Người nhận: ", recipient);
        Container2 amountRow = new KeyValueRow("Số KEN chuyển: ", Util.formatKen(amount));
        this.inputField = DialogUiFactory.createLabel(UiStrings.password, "", width, 2, 1);
        this.inputField.editable = false;
        Container2 buttonRow = new Container2();
        Button acceptButton = DialogUiFactory.createButton(11, "Chấp nhận", 1, this);
        acceptButton.setWidth(DialogUiFactory.buttonHeight);
        Button rejectButton = DialogUiFactory.createButton(11, "Từ chối", 2, this);
        rejectButton.setWidth(DialogUiFactory.buttonHeight);
        Layout buttonLayout = new Layout(2, true);
        // The gap pushes the two buttons to the form's edges. With a screen of 240 and
        // buttonHeight 80 it is 240 - 160 - 20 = 60, so 10 + 80 + 60 + 80 + 10 fills the row.
        buttonLayout.setSpacing(Config.screenWidth - (DialogUiFactory.buttonHeight * 2) - (i * 2));
        buttonRow.add(acceptButton);
        buttonRow.add(rejectButton);
        buttonLayout.apply(buttonRow);
        Form2 formPanel = new Form2();
        formPanel.setWidth(Config.screenWidth);
        formPanel.setHeight(Config.screenHeight - ProgressHeader.headerHeight);
        formPanel.setPosition(0, ProgressHeader.headerHeight);
        formPanel.getContent().add(confirmText);
        formPanel.getContent().add(recipientRow);
        formPanel.getContent().add(amountRow);
        formPanel.getContent().add(this.inputField);
        formPanel.getContent().add(buttonRow);
        Layout formLayout = new Layout(1, true);
        // The padding order is vertical, horizontal, vertical, horizontal, with 8 pixels between
        // stacked items.
        formLayout.setPadding(paddingVertical, i, paddingVertical, i);
        formLayout.setSpacing(gap);
        formLayout.apply(formPanel.getContent());
        content.add(rightCommand);
        content.add(formPanel);
    }

    @Override
    protected boolean handleBack() {
        close(true);
        return true;
    }

    @Override
    public void onCommand(Button button) {
        int id = button.getId();
        if (id == 1) {
            String value = inputField.getText();
            // An empty field stops here with an error on that field, so no wait dialog or request
            // is issued.
            if (StringUtil.isEmpty(value)) {
                MainCanvas.showIncompleteInfoError(inputField);
                return;
            }
            DialogUiFactory.createWaitDialog().show();
            NetworkClient.getInstance().sendTransfer(recipient, value, amount);
        } else if (id == 2) {
            close(true);
        }
    }
}
