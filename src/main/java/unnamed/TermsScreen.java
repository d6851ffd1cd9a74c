/*
 * Shows the terms text with an embedded link and two buttons. Accept opens a notification dialog,
 * and decline ends the MIDlet. Command ids 19 and 9 both store TERMS_ACCEPTED in the saved GUI
 * flags, then leave this screen for either the guide pager or a splash screen. Selecting the link
 * passes its URL to HomeScreen.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.Ola5MIDlet;

import javax.microedition.midlet.MIDlet;

public class TermsScreen
		extends Screen
		implements CommandListener4, MenuCallback
{
	// 1: accept (chap nhan)
	// 2: decline (tu choi)
	public TermsScreen() {
		int height = 10;
		int screenMargin = 10;
		int width = Config.scaleWidth(80);
		 final int heightImg = 10;
		// With a 240-pixel screen and margins of 10 on both sides, the text is 220 pixels wide.
		// horzSpace is what remains after two buttons and two 10-pixel paddings.
		int textWidth = Config.screenWidth - (screenMargin << 1);
		final int horzSpace = textWidth - width * 2 - heightImg * 2;
		ListBase text = new ListBase(Fonts.font, "Chào mừng bạn đến với Mạng Xã Hội Lumo (Giấy phép MXH số 11-GXN-TTDT ). Để được sử dụng dịch vụ, bạn phải chấp nhận mọi điều khoản qui định của Lumo tại http://terms.lumo.example. Bạn có đồng ý không? (Lưu ý! Các điều khoản có thể được thay đổi trong quá trình bạn sử dụng mà Lumo không cần báo trước với bạn)", 0, 0, textWidth, 22, 2);
		Label label = new Label(text);
		label.setMenu(this);
		// Ids 1 and 2 are the values onCommand checks for accept and decline.
		acceptButton = DialogUiFactory.createButton(11, "Chấp nhận", 1, this);
		declineButton = DialogUiFactory.createButton(11, "Từ chối", 2, this);
		
		acceptButton.setWidth(width);
		declineButton.setWidth(width);
		
		Container2 cnt = new Container2();
		cnt.add(acceptButton);
		cnt.add(declineButton);
		
		Layout line = new Layout(2, true);
		line.setPadding(0, heightImg, 0, heightImg);
		line.setSpacing(horzSpace);		
		line.apply(cnt);
		
		
		content.add(label);
		content.add(cnt);
		
		Layout mainLayout = new Layout(1, false);
		mainLayout.setPadding(screenMargin << 1, screenMargin, screenMargin, screenMargin);
		mainLayout.setSpacing(height);
		mainLayout.apply(content);
		content.setBackgroundColor(0xffffff);
	}

	protected void onShow() {
		// Focus starts on the accept button each time the screen is activated.
		acceptButton.setFocused(true);
	}

	public void onCommand(Button callback) {
		int id = callback.getId();
		if (id == 1) {
			DialogUiFactory.createMessageDialog(16, this).show();
		} else if (id == 2){
			 ((MIDlet)Ola5MIDlet.getInstance()).notifyDestroyed();			
		} else if (id == 19) {
			// Id 19 saves the flag, prepares GuidePager, goes back, then opens its page 0.
			MainCanvas.gui.setFlag(GameState.TERMS_ACCEPTED, true);
			MainCanvas.gui.save();
			GuidePager.init();
			GuiManager.goBack();
            GuidePager newScr=new GuidePager(0);
            newScr.display();
		} else if (id == 9) {
			// Id 9 goes back first, then saves the flag and opens a splash screen.
			GuiManager.goBack();

			MainCanvas.gui.setFlag(GameState.TERMS_ACCEPTED, true);
			MainCanvas.gui.save();

			SplashScreen c = new SplashScreen();
			c.display();
		}
	}
	
	Button acceptButton;
	Button declineButton;
	public void onLinkSelected(Label label, ListBase container, int index) {
        // The URL of the selected link item is handed to HomeScreen to open on the platform.
        String link = container.getItem(index).getContent();        
        HomeScreen tmp = HomeScreen.getInstance();
        tmp.openPlatformUrl(link);
	}
	public void showItemMenu(Label v, ListBase parent, int index) { }
}
