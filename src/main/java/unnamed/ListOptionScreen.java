/*
 * The SMS top-up options the server sends (AppRegistry.onPurchaseOptions): the service number, a
 * note shown under the header, and per option a label and the text to send. Choosing an option
 * sends its text to the number by SMS (HomeScreen.sendSms); the billing answer comes back through
 * AppRegistry.onChatGroupNotice, which closes this screen. Back returns to the screen it was shown
 * over.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class ListOptionScreen extends Screen implements CommandListener4 {
	private String number;
	private String[] texts;
	private Screen previousScreen;

	public ListOptionScreen(String number, String note, String[] labels, String[] texts) {
		this.number = number;
		this.texts = texts;
		int padding = 10;
		int width = Config.screenWidth - padding * 2;
		ProgressHeader header = DialogUiFactory.createRightCommand("Nạp KEN bằng tin nhắn", null, null);
		Form2 form = new Form2();
		form.setWidth(Config.screenWidth);
		form.setHeight(Config.screenHeight - ProgressHeader.headerHeight);
		form.setPosition(0, ProgressHeader.headerHeight);
		form.getContent().add(new Label(note, width, true));
		for (int i = 0; i < labels.length; i++) {
			Button button = DialogUiFactory.createButton(12, labels[i], i, this);
			button.setWidth(width);
			form.getContent().add(button);
		}
		Layout layout = new Layout(1, true);
		layout.setPadding(padding, padding, padding, padding);
		layout.setSpacing(padding);
		layout.apply(form.getContent());
		Container2 screen = new Container2(Config.screenWidth, Config.screenHeight);
		screen.add(header);
		screen.add(form);
		content.add(screen);
		content.setBackground(DialogUiFactory.createBackground());
		setCommands(null, null, DialogUiFactory.createLeftIcon());
	}

	public void showOver(Screen screen) {
		previousScreen = screen;
		display(18);
	}

	public boolean close(boolean animated) {
		if (previousScreen == null) {
			return super.close(animated);
		}
		previousScreen.display(17);
		return true;
	}

	public void onCommand(Button button) {
		HomeScreen.sendSms(texts[button.getId()], number, (short) 0);
	}
}
