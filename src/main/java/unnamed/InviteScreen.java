/*
 * Builds an invite card from a MessageRecord. The record's comma-separated names give the player
 * name and tag, and its actions array decides whether accept/decline buttons or a fixed result
 * line is shown. A button press goes through onCommand to accept or decline. Each of these swaps
 * the button panel for a result text in the same place and writes a one-element actions array back
 * to the record, so a card rebuilt later shows the result instead of buttons. Accepting also
 * leaves the screen and joins the room with the stored name and tag.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class InviteScreen extends Container2 implements CommandListener4 {
	private MessageRecord invite;
	private Container2 choicePanel;
	private String playerName;
	private String playerTag;

	public InviteScreen(MessageRecord invite, int width) {
		this.invite = invite;
		// When the split gives two or more pieces, the first two are the name and the tag. With a
		// single piece the tag is the empty string.
		String[] names = StringUtil.split(invite.text, ",");
		if (names.length > 1) {
			playerName = names[0];
			playerTag = names[1];
		} else {
			playerName = names[0];
			playerTag = "";
		}

		int spacing = 5;
		int verticalPadding = spacing;

		Container2 inviteText = new Label("Tham gia chơi đập trứng nhóm với mình nhé! ", width, true);
		inviteText.setSelectable(true);
		inviteText.setCursor(GuiManager.getHandImage(), inviteText.getWidth(), inviteText.getHeight() >> 1);

		Label resultItem = null;
		// A null actions array means the invite is still unanswered. Otherwise only the first
		// action's name is compared, and a name matching neither label adds no result line.
		if (invite.actions == null) {
			int buttonWidth = DialogUiFactory.buttonHeight;
			int panelWidth = width - spacing * 2 - buttonWidth * 2;

			choicePanel = new Container2();
			Button acceptButton = DialogUiFactory.createButton(11, "Chấp nhận", 1, this);
			Button declineButton = DialogUiFactory.createButton(11, "Từ chối", 2, this);
			acceptButton.setWidth(buttonWidth);
			declineButton.setWidth(buttonWidth);
			choicePanel.add(acceptButton);
			choicePanel.add(declineButton);

			Layout actionsLayout = new Layout(2, true);
			actionsLayout.setSpacing(panelWidth);
			actionsLayout.setPadding(0, spacing, 0, spacing);
			actionsLayout.apply(choicePanel);
		} else {
			String statusText = null;
			if (StringUtil.equals(invite.actions[0].getLabel(), "Chấp nhận")) {
				statusText = "Đã chấp nhận tham gia!";
			} else if (StringUtil.equals(invite.actions[0].getLabel(), "Từ chối")) {
				statusText = "Không chấp nhận tham gia!";
			}

			if (statusText != null) {
				resultItem = new Label(statusText, width, true);
			}
		}

		add(inviteText);
		if (choicePanel != null) {
			add(choicePanel);
		} else if (resultItem != null) {
			add(resultItem);
		}

		Layout rootLayout = new Layout(1, true);
		rootLayout.setPadding(spacing, spacing, spacing, spacing);
		rootLayout.setSpacing(verticalPadding);
		rootLayout.apply(this);
	}

	protected void onBack() {
		// Walks the children from last to first and focuses the last selectable one.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			Container2 child = getChild(i);
			if (child.isSelectable()) {
				child.setFocused(true);
				break;
			}
		}
	}

	public void accept() {
		remove(choicePanel);
		Container2 resultItem = new Label("Đã chấp nhận tham gia!", choicePanel.getWidth(), true);
		resultItem.setPosition(choicePanel.getX(), choicePanel.getY());
		add(resultItem);
		choicePanel = null;
		GuiManager.goBack();
		invite.actions = new ActionItem[1];
		invite.actions[0] = new ActionItem("Chấp nhận");
		GameScreen.joinRoom(playerName, playerTag);
	}

	public void decline() {
		remove(choicePanel);
		Container2 resultItem = new Label("Không chấp nhận tham gia!", choicePanel.getWidth(), true);
		resultItem.setPosition(choicePanel.getX(), choicePanel.getY());
		add(resultItem);
		choicePanel = null;
		invite.actions = new ActionItem[1];
		invite.actions[0] = new ActionItem("Từ chối");
	}

	public void onCommand(Button button) {
		int commandId = button.getId();
		if (commandId == 1) {
			accept();
		} else if (commandId == 2) {
			decline();
		}
	}
}
