/*
 * Starts a KEN transfer. The form shows the current balance, a recipient field prefilled from the
 * constructor and an amount field with a fixed suffix, then opens TransferConfirmScreen with the
 * scaled amount. openChild and returnToParent move between this screen and a stored parent through
 * display, and handleBack uses that parent when one is set.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;

public class TransferKenScreen extends Screen implements CommandListener4 {
    private TextField kenAmountField;
    private TextField recipientField;
    private Screen parentScreen;

    public TransferKenScreen(String initialFriendId) {
        int i = 10;
        int width = DialogUiFactory.dialogWidth - (i * 2);
        int buttonHeight = DialogUiFactory.buttonHeight;
        int kenWidth = Config.scaleWidth(100);
        ProgressHeader rightCommand = DialogUiFactory.createRightCommand("Chuyển KEN", null, null);
        Form2 form = new Form2();
        form.setWidth(Config.screenWidth);
        form.setHeight(Config.screenHeight - ProgressHeader.headerHeight);
        form.setPosition(0, ProgressHeader.headerHeight);
        Container2 kenInfo = new KeyValueRow("Hiện có: ", Util.formatKen(AppState.startTime));
        // A null friend id becomes an empty string, which onAction then rejects as incomplete.
        this.recipientField = DialogUiFactory.createLabel("Người nhận", initialFriendId == null ? "" : initialFriendId, width, 2, 0);
        this.recipientField.editable = false;
        this.kenAmountField = DialogUiFactory.createLabel("Số KEN chuyển: ", "", kenWidth, 4, 0);
        Button button = DialogUiFactory.createButton(11, "Chuyển KEN", 1, this);
        button.setWidth(buttonHeight);
        form.getContent().add(kenInfo);
        form.getContent().add(this.recipientField);
        form.getContent().add(this.kenAmountField);
        form.getContent().add(button);
        Layout layout = new Layout(1, true);
        layout.setPadding(i, i, i, i);
        layout.setSpacing(i);
        layout.apply(form.getContent());
        // Centring runs after the layout so the y it keeps is the one the layout assigned. Only x
        // changes, to (screenWidth - width) / 2.
        button.setPosition(Config.screenWidth - button.getWidth() >> 1, button.getY());
        Container2 kenSuffix = new Label(",000 KEN");
        // The suffix sits 5 pixels right of the amount field, with its bottom 5 pixels above the
        // field's bottom edge. Adding it after the layout keeps the layout from moving it.
        kenSuffix.setPosition(this.kenAmountField.getX() + kenWidth + 5, this.kenAmountField.getY() + (this.kenAmountField.getHeight() - kenSuffix.getHeight() - 5));
        form.getContent().add(kenSuffix);
        Container2 wrapper = new Container2(Config.screenWidth, Config.screenHeight);
        wrapper.add(rightCommand);
        wrapper.add(form);
        content.add(wrapper);
        content.setMenu(DialogUiFactory.getMenuModel());
        setCommands(null, null, DialogUiFactory.createLeftIcon());
    }

    public void openChild(Screen screen) {
        parentScreen = screen;
        display(18);
    }

    public void returnToParent() {
        parentScreen.display(17);
    }

    @Override
    protected boolean handleBack() {
        // The base screen gets the back key first. If it does not consume it, this returns to the
        // stored parent or finishes, and always reports the key as handled.
        boolean handled = super.handleBack();
        if (!handled) {
            if (parentScreen != null) {
                returnToParent();
            } else {
                close(true);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onCommand(Button button) {
        if (button.getId() == 1) {
            String text = recipientField.getText();
            if (StringUtil.isEmpty(text)) {
                MainCanvas.showIncompleteInfoError(recipientField);
                return;
            }
            if (StringUtil.isEmpty(kenAmountField.getText())) {
                MainCanvas.showIncompleteInfoError(kenAmountField);
                return;
            }
            // Text that is not a plain integer makes Long.parseLong throw NumberFormatException,
            // which is not caught here. Entering 25 passes 25000 to the confirm screen.
            long parseLong = Long.parseLong(kenAmountField.getText());
            // the amount field is entered in thousands of KEN
            showScreen(new TransferConfirmScreen(parseLong * 1000, text), true);
        }
    }
}
