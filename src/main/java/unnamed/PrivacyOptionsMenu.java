/*
 * Offers the two Box privacy levels other than the current one (0, 1 or 2) as an option menu. A
 * choice sends the new level to the server, shows a wait dialog and reports the level to the
 * listener. An unknown level shows no menu.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class PrivacyOptionsMenu implements ActionHandler {
	private PrivacyListener listener;
	private short privacy;

	public PrivacyOptionsMenu(short privacy, PrivacyListener listener) {
		this.privacy = privacy;
		this.listener = listener;
	}

	public void showOptions() {
		String options[] = null;
		switch (privacy) {
		case 0:
			options = new String[] { "Riêng tư", "Bạn bè" };
			break;
		case 1:
			options = new String[] { "Riêng tư", "Công khai" };
			break;
		case 2:
			options = new String[] { "Bạn bè", "Công khai" };
			break;
		}
		if (options != null) {
			DialogUiFactory.createOptionMenu(this, null, null, options).show();
		}
	}

	/**
	 * Labels are matched by exact text, so they must equal those built in showOptions. A text that
	 * matches nothing leaves privacy unchanged and sends nothing.
	 */
	public void onMenuAction(int id, String text) {
		boolean update = false;
		if (text.equals("Riêng tư")) {
			update = true;
			privacy = 2;
			NetworkClient.getInstance().setBoxPrivacy((byte) 2);
		} else if (text.equals("Bạn bè")) {
			update = true;
			privacy = 1;
            NetworkClient.getInstance().setBoxPrivacy((byte) 1);
		} else if (text.equals("Công khai")) {
			update = true;
			privacy = 0;
            NetworkClient.getInstance().setBoxPrivacy((byte) 0);
		}

		if (update) {
			DialogUiFactory.createWaitDialog().show();
			if (listener != null) {
				listener.onPrivacyChanged(privacy);
			}
		}
	}
}
