/*
 * Sends a media file to a contact the user picks: execute opens the friend picker, and the chosen
 * friend gets the file (its path or URL, media type and bytes) through the chat view, as
 * HomeScreen.sendMessageDataTo does. The screen that asked, when given, is hidden while the picker
 * is up and shown again when it is done.
 */
package unnamed;

import com.mg.ola.AppRegistry;

public class ContactMenu implements AnimationListener {
	private String filepath;
	private int type;
	private byte[] data;
	private boolean offline;
	private Lifecycle owner;

	public ContactMenu(String filepath, int type, byte[] data, boolean offline, Lifecycle owner) {
		this.filepath = filepath;
		this.type = type;
		this.data = data;
		this.offline = offline;
		this.owner = owner;
	}

	public void execute() {
		if (owner != null) {
			owner.onHide();
		}
		new RequestScreen(AppRegistry.getInstance().getOlaBuddies(), 1, this).display(24);
	}

	public void onStep(StringList chosen, int source) {
		if (chosen.size() > 0) {
			HomeScreen.getInstance().sendMessageDataTo(filepath, type, data, (KeyValue) chosen.get(0), offline);
		}
		onFinish();
	}

	public void onFinish() {
		if (owner != null) {
			owner.onShow();
		}
	}
}
