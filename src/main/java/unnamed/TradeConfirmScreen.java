/*
 * Shows a confirmation form for an incoming trade with its VIP level, day count and price, and
 * makes the user retype the price before accepting. The constructor stores the trade data and lays
 * out a question, a VIP row, two key/value rows, an input field with a ",000 KEN" suffix, and
 * accept and reject buttons. onAction checks the typed amount against the stored price. It then
 * tells the TradeInviteDialog listener first and the NetworkClient second, passing the trade id,
 * and ends by sending key 17 to the HomeScreen.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;

public class TradeConfirmScreen extends Screen implements CommandListener4 {

    private String tradeId;
    private String label;
    private int vipLevel;
    private int dayCount;
    private long price;
    private TradeInviteDialog listener;
    /**
     * The only user input on the form; onAction reads it, and the suffix label is positioned from
     * its coordinates.
     */
    private TextField amountField;
    
    public TradeConfirmScreen(String tradeId, String label, int vipLevel, int dayCount, long price, TradeInviteDialog listener) {
        
        this.tradeId = tradeId;
        this.label = label;
        this.vipLevel = vipLevel;
        this.dayCount = dayCount;
        this.price = price;
        this.listener = listener;
        int amountWidth = Config.scaleWidth(100);
        int padding = 10;
        int panelWidth = Config.screenWidth - padding * 2;
        Container2 question = new Label("B\u1ea1n \u0111\u00e3 ch\u1eafc ch\u1eafn ch\u1ea5p nh\u1eadn giao d\u1ecbch?");
        // The hand image is placed at the right edge of the question text and at half its height.
        question.setCursor(GuiManager.getHandImage(), question.getWidth(), question.getHeight() >> 1);
        Container2 vipRow = new Container2();
        vipRow.setFocusable(false);
        Label vipLabel = new Label("VIP: ");
        ItemChoiceButton vipButton = new ItemChoiceButton(this.vipLevel);
        vipButton.setNameVisible(true, true);
        vipRow.add(vipLabel);
        vipRow.add(vipButton);
        Layout vipLayout = new Layout(2, true);
        vipLayout.setSpacing(3);
        vipLayout.apply(vipRow);
        vipRow.setWidth(panelWidth);
        KeyValueRow daysRow = new KeyValueRow("S\u1ed1 ng\u00e0y: ", dayCount + "");
        KeyValueRow priceRow = new KeyValueRow("Gi\u00e1 b\u00e1n: ", Util.formatKen(this.price));
        // The field is amountWidth wide, scaled from 100; the suffix's x position depends on this
        // same width.
        amountField = DialogUiFactory.createLabel("Nh\u1eadp l\u1ea1i s\u1ed1 ti\u1ec1n tr\u00ean: ", "", amountWidth, 4, 0);
        int buttonSize = DialogUiFactory.buttonHeight;
        // The buttons are made square (width = buttonHeight), and this gap pushes them to the two
        // sides; e.g. screenWidth 240 gives panelWidth 220, and buttonHeight 40 gives a gap of 220
        // - 20 - 80 = 120.
        int buttonGap = panelWidth - padding * 2 - buttonSize * 2;
        Container2 buttonRow = new Container2();
        // Ids 1 and 2 are the values onAction dispatches on for accept and reject.
        Button acceptButton = DialogUiFactory.createButton(11, "Ch\u1ea5p nh\u1eadn", 1, this);
        Button rejectButton = DialogUiFactory.createButton(11, "T\u1eeb ch\u1ed1i", 2, this);
        acceptButton.setWidth(buttonSize);
        rejectButton.setWidth(buttonSize);
        buttonRow.add(acceptButton);
        buttonRow.add(rejectButton);
        Layout rowLayout = new Layout(2, true);
        rowLayout.setSpacing(buttonGap);
        rowLayout.setPadding(0, padding, 0, padding);
        rowLayout.apply(buttonRow);
        Form2 form = new Form2();
        form.setWidth(Config.screenWidth);
        form.setHeight(Config.screenHeight - ProgressHeader.headerHeight);
        form.getContent().add(question);
        form.getContent().add(vipRow);
        form.getContent().add(daysRow);
        form.getContent().add(priceRow);
        form.getContent().add(amountField);
        form.getContent().add(buttonRow);
        Layout formLayout = new Layout(1, true);
        formLayout.setSpacing(padding);
        formLayout.setPadding(padding, padding, padding, padding);
        formLayout.apply(form.getContent());
        Container2 suffix = new Label(",000 KEN");
        // Placed after formLayout has run, using the field's coordinates at that point: 5 pixels
        // right of the field and bottom-aligned 5 pixels above the field's bottom edge.
        suffix.setPosition(((Container2)amountField).getX() + amountWidth + 5, ((Container2)amountField).getY() + (((Container2)amountField).getHeight() - suffix.getHeight() - 5));
        form.getContent().add(suffix);
        ProgressHeader header = DialogUiFactory.createRightCommand("", null, null);
        // The form starts below the header, and its height is set to the screen height minus
        // headerHeight, so the two stack without overlap.
        form.setPosition(0, ProgressHeader.headerHeight);
        content.add(header);
        content.add(form);
        content.setMenu(DialogUiFactory.getMenuModel());
    }

    public void onCommand(Button button) {
        int id = button.getId();
        if (id == 1) {
            // An empty field reports incomplete input at the field and returns before any listener
            // or network call.
            if (StringUtil.isEmpty(amountField.getText()))
            {
                MainCanvas.showIncompleteInfoError(amountField);
                return;
            }
            // the field holds the price in thousands
            if (Long.parseLong(amountField.getText())*1000 != price) {
                // The typed value times 1000 must equal price exactly; e.g. a price of 250000
                // needs "250". A mismatch shows a dialog over the field and returns without
                // notifying anyone.
                MainCanvas.showDialog("S\u1ed1 ti\u1ec1n giao d\u1ecbch nh\u1eadp l\u1ea1i b\u1ecb sai!", ((Container2)amountField).getAbsoluteX(), ((Container2)amountField).getAbsoluteY(), ((Container2)amountField).getWidth(), ((Container2)amountField).getHeight());
                return;
            }
            // The local listener is updated before the server request is sent; reject below keeps
            // the same order.
            this.listener.acceptTrade();
            NetworkClient.getInstance().acceptTrade(this.tradeId);
        } else if (id == 2) {
            this.listener.rejectTrade();
            NetworkClient.getInstance().rejectTrade(this.tradeId);
        }
        // Reached after accept, after reject and for any other button id, but not after either
        // validation return above.
        HomeScreen.getInstance().display(17);
    }
}
