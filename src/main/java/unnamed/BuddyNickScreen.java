/*
 * Puts a nick into a group of the buddy list: mode 1 adds the nick as a new buddy, mode 2 moves a
 * buddy into another group. onClose sends the request at once when the group is known; without
 * one it shows this dialog, where the group is picked from the buddy list's groups and "Đồng ý"
 * sends it. The answers come back through AppRegistry.onAddBuddyOk and onNickChanged.
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class BuddyNickScreen extends Dialog implements CommandListener4 {
	private String nick;
	private String group;
	private int mode;
	private String[] groupNames;
	private DropDown groups;

	public BuddyNickScreen(String nick, String group, int mode) {
		this.nick = nick;
		this.group = group;
		this.mode = mode;
		ContactGroupList buddies = AppRegistry.getInstance().getOlaBuddies();
		groupNames = new String[buddies == null ? 0 : buddies.countGroups()];
		for (int i = 0; i < groupNames.length; i++) {
			groupNames[i] = buddies.getItems()[i].getName();
		}
		int width = DialogUiFactory.dialogWidth;
		groups = DialogUiFactory.createChoiceListWidth(groupNames, width - 20);
		Label title = new Label((mode == 1 ? "Thêm Nick " : "Chuyển Nick ") + nick, Fonts.whiteFont);
		setDialogContent(title, groups, DialogUiFactory.createButton(9, "Đồng ý", 1, this), null,
				DialogUiFactory.createButton(9, "Đóng", 2, this), DialogUiFactory.createDefaultInsets(),
				DialogUiFactory.buttonHeight, width);
		setBackground(new NinePatchBackground(AppState.getCurrentScreen().getDialogBackground()));
	}

	public void onClose() {
		if (group == null) {
			show();
		} else {
			send(group);
		}
	}

	public void onCommand(Button button) {
		dismiss();
		if (button.getId() == 1 && groupNames.length > 0) {
			send(groupNames[groups.getSelectedIndex()]);
		}
	}

	private void send(String groupName) {
		DialogUiFactory.createWaitDialog().show();
		if (mode == 1) {
			NetworkClient.getInstance().addBuddy(nick, groupName);
		} else {
			NetworkClient.getInstance().moveBuddy(nick, groupName);
		}
	}
}
