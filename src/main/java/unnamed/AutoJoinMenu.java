package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

/**
 * Dialog listing rooms by display name. OK closes it and asks NetworkClient to join the selected
 * room, while Close only closes it. names and displayNames are parallel: the list shows
 * displayNames and the selected index picks the name sent.
 */
public class AutoJoinMenu extends Dialog implements CommandListener4 {

    private DropDown roomList;
    private String[] roomNames;

    public AutoJoinMenu(String[] names, String[] displayNames) {
        this.roomNames = names;
        int width = DialogUiFactory.dialogWidth;
        int contentWidth = width - 20;
        int itemHeight = 25;
        // Items are 25 pixels tall with a 75-pixel view, so three rooms show at once.
        roomList = DialogUiFactory.createChoiceList(displayNames, contentWidth, itemHeight, itemHeight * 3);
        setDialogContent(new Label("T\u1ef1 \u0111\u1ed9ng v\u00e0o ph\u00f2ng", Fonts.whiteFont), roomList, DialogUiFactory.createButton(11, UiStrings.ok, 1, this), null, DialogUiFactory.createButton(11, "\u0110\u00f3ng", 2, this), new Padding(10, 10, 10, 10, 10), DialogUiFactory.buttonHeight, width);
        setBackground(new NinePatchBackground(AppState.getCurrentScreen().getDialogBackground()));
    }

    public void onCommand(Button button) {
        int id = button.getId();
        if (id == 2) {
            this.dismiss();
        } else if (id == 1) {
            this.dismiss();
            DialogUiFactory.createWaitDialog().show();
            // The list index is used directly on roomNames, so both arrays must be the same length
            // and in the same order.
            String roomName = this.roomNames[this.roomList.getSelectedIndex()];
            System.out.println("[Client]autoJoinMultiPlayerGameRoom " + roomName);
            NetworkClient.getInstance().joinRoom((short)1, roomName, (short)69);
        }
    }
}
