/*
 * Singleton that turns SMS send callbacks into dialogs: a failure shows an error message and a
 * success shows a confirmation.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class SmsStatusListener implements SmsEvents {

	private static SmsStatusListener instance;

	private SmsStatusListener() {
	}

	/**
	 * Created lazily on the first call; every later call returns that same instance.
	 */
	public static SmsStatusListener getInstance() {
		if (instance == null) {
			instance = new SmsStatusListener();
		}
		return instance;
	}

	public boolean isEnabled() {
		return false;
	}

	public void onSendFailed(int messageId) {
		System.out.println("[smsSendUnsuccess]");

		DialogUiFactory.createMessageDialog(("Không gửi được tin nhắn!"))
				.show();
	}

	public void onSending(int messageId) {
		System.out.println("[smsSending]...");
	}

	public void onSent(int messageId) {
		System.out.println("[smsSent]");

		Dialog dialog = DialogUiFactory.createMessageDialog(("Đã gửi tin nhắn!"));
		dialog.show();

		// For message ids 59, 60 and 61, the confirmation is flagged with openProfile, and a
		// profile request for Config.nickName is sent behind a wait dialog.
		if (messageId == 60
				|| messageId == 61
				|| messageId == 59) {

			dialog.stackable = true;
			DialogUiFactory.createWaitDialog().show();

			System.out.println("VIEW PROFILE");
			NetworkClient.getInstance().requestUserInfo(Config.nickName, (short) 0);

		}

	}

}
