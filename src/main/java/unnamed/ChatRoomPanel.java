/*
 * Chat room view: a scrolling ListView of messages above a strip holding a text field. The panel
 * is the list's adapter, so the list calls getMessageCount and createRow against the messages
 * store. Received and sent messages both go through appendMessage, which caps the history at 25
 * and reloads the list. sendMessage also clears the input and passes the text to Network as a room
 * chat under playerName.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class ChatRoomPanel extends Container2 implements CommandListener2 {
	private ListView chatList;
	private TextField inputField;
	private StringList messages = new StringList();
	private String playerName;

	public ChatRoomPanel(int width, int height, String playerName, EditMode mode) {
		int padding = HomeScreen.leftImageWidth + 5;
		int spacing = 5;
		this.playerName = playerName;

		inputField = DialogUiFactory.createLabel(null, "",
				Config.screenWidth - padding * 2, 2, 0);
		inputField.submitOnEnter = true;
		inputField.setListener(mode);

		// The list takes whatever height is left after the input strip, which is the field height
		// plus spacing above and below.
		chatList = new ListView(width, height
				- (inputField.getHeight() + spacing * 2));
		chatList.selectionMode = 2;
		chatList.setRowHeight(20);
		chatList.setSpacing(1, 1, 0);
		chatList.setBackground(new ColorBox(0xffffff, 0xff8a00));
		chatList.setListListener(this);
		chatList.refresh();

		Container2 inputPanel = new Container2(Config.screenWidth, inputField.getHeight()
				+ spacing * 2);
		inputPanel.setBackground(new NinePatchBackground(AppState.getCurrentScreen().getPanelImage()));
		inputPanel.add(inputField);
		inputField.setPosition(padding, spacing);
		// Placing the strip at the list's height stacks it directly below the list.
		inputPanel.setPosition(0, chatList.getHeight());

		add(chatList);
		add(inputPanel);
		setWidth(width);
		setHeight(height);
	}

	public boolean onKeyPress(int keyCode) {
		boolean consumed = super.onKeyPress(keyCode);
		// A key reaches the field only when no child consumed it, the field is not focused and it
		// is a text key. This way, typing anywhere in the panel starts editing the input.
		if (!consumed && !inputField.isFocused() && KeyCodes.isTextKey(keyCode)) {
			typeKey(keyCode);
			consumed = true;
		}

		return consumed;
	}

	public boolean typeKey(int keyCode) {
		inputField.setEditing(true);
		return inputField.handleKey(keyCode);
	}

	public void scrollToBottom() {
		// A negative y scroll moves content up, and scrolling by the overflow shows the last rows.
		// For example, 500 preferred and 300 visible scrolls to -200.
		chatList.scrollTo(0, -(chatList.getPreferredHeight() - chatList.getHeight()));
	}

	protected void onActivate() {
		inputField.setEditing(true);
	}

	private void appendMessage(NamedFlag message) {
		// At 25 messages the oldest is removed from both the store and the list, keeping row
		// indices in step. The scroll is then pinned to the bottom before the new message is
		// added.
		if (messages.size() >= 25) {
			messages.removeAt(0);
			chatList.removeItem(0, 0, false);
			chatList.scrollTo(chatList.getScrollX(), -(chatList.getPreferredHeight() - chatList.getHeight()));
		}

		messages.add(message);
		chatList.addItem(0, true);
	}

	public void receiveMessage(NamedFlag message) {
		appendMessage(message);
	}

	public void sendMessage(NamedFlag message) {
		appendMessage(message);
		inputField.clear();

		System.out
				.println(new StringBuffer()
						.append("[Client][chatInMultiPlayerGameRoom]")
						.append(playerName).append(",").append(message.value)
						.toString());
		NetworkClient
				.getInstance().sendRoomChat(
						(short) 1, playerName,
						message.value);
	}

	/**
	 * tabIndex is ignored: there is one page, and every row comes from messages.
	 */
	public int getRowCount(int tabIndex) {
		return messages.size();
	}

	public Container2 getItemView(int tabIndex, int position) {
		int rowWidth = chatList.getWidth() - 4;
		NamedFlag message = (NamedFlag) messages.get(position);
		return new LabelValueRow(message, rowWidth);
	}

	public int getSectionCount() {
		return 1;
	}

	public Container2 getSectionHeader(int tabIndex) {
		return null;
	}

	public int getItemHeight(int screenId, int tabIndex) {
		return 2;
	}
}
