/*
 * Browses the phone's file system (JSR-75 FileConnection): the roots first, then the folders and
 * files below them. Without data it picks a file to send: the file is read and handed to the home
 * screen as photo, audio or video by its extension (to be uploaded), as a file transfer when y is -1
 * and as message data otherwise. With data set by setData it saves instead: the first row of a
 * folder writes the data there as a new file. Back leaves a folder, and from the roots returns to
 * the back screen.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import com.mg.ola.DialogUiFactory;

public class MediaBrowserScreen extends Screen implements CommandListener2, EditorKeyListener {
	private static final String SAVE_HERE = "[Lưu vào đây]";

	private int x;
	private int y;
	private Screen back;
	/**
	 * Data to save and its media type (1 photo, 2 video, 3 audio); null when picking a file.
	 */
	private byte[] data;
	private int contentType;
	/**
	 * URL of the folder on show, ending with '/', or null for the list of roots.
	 */
	private String folder;
	private Vector names = new Vector();
	private ListView list;

	public MediaBrowserScreen(int x, int y, Screen back) {
		this.x = x;
		this.y = y;
		this.back = back;
		content.add(DialogUiFactory.createRightCommand("Thẻ nhớ", null, null));
		list = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
		list.setPosition(0, ProgressHeader.headerHeight);
		list.setMargins(5, 5, 5);
		list.setListListener(this);
		list.setListener(this);
		content.add(list);
		open(null);
		// the roots are listed: the home gadget "Thẻ nhớ" that opened the browser is no longer busy
		HomeController.getInstance().deactivate(20);
	}

	public void setData(byte[] data, int contentType) {
		this.data = data;
		this.contentType = contentType;
		open(folder);
	}

	/**
	 * Lists a folder, or the roots when url is null; a folder that cannot be read shows a message
	 * and the list stays as it was.
	 */
	private void open(String url) {
		Vector entries = new Vector();
		try {
			Enumeration e;
			if (url == null) {
				e = FileSystemRegistry.listRoots();
			} else {
				FileConnection fc = (FileConnection) Connector.open("file:///" + url, Connector.READ);
				try {
					e = fc.list();
				} finally {
					fc.close();
				}
				if (data != null) {
					entries.addElement(SAVE_HERE);
				}
			}
			while (e.hasMoreElements()) {
				entries.addElement(e.nextElement());
			}
		} catch (Exception ex) {
			DialogUiFactory.createMessageDialog("Không đọc được thẻ nhớ!").show();
			return;
		}
		folder = url;
		names = entries;
		list.refresh();
	}

	public int getSectionCount() {
		return 1;
	}

	public int getRowCount(int section) {
		return names.size();
	}

	public Container2 getItemView(int section, int row) {
		Label label = new Label((String) names.elementAt(row), Config.screenWidth - 20, false);
		label.setFocusable(true);
		return label;
	}

	public Container2 getSectionHeader(int section) {
		return null;
	}

	public int getItemHeight(int section, int row) {
		return DialogUiFactory.lineHeight;
	}

	public void onItemSelected(ListView view, int section, int row) {
		String name = (String) names.elementAt(row);
		if (name.equals(SAVE_HERE)) {
			save();
		} else if (name.endsWith("/")) {
			open(folder == null ? name : folder + name);
		} else if (data == null) {
			send(folder + name);
		}
	}

	/**
	 * Reads the picked file and hands it on; its type comes from the extension.
	 */
	private void send(String path) {
		String lower = path.toLowerCase();
		int type = 1;
		if (lower.endsWith(".wav") || lower.endsWith(".amr") || lower.endsWith(".mp3") || lower.endsWith(".mid")) {
			type = 3;
		} else if (lower.endsWith(".3gp") || lower.endsWith(".mp4")) {
			type = 2;
		}
		byte[] bytes;
		try {
			FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			try {
				bytes = new byte[(int) fc.fileSize()];
				DataInputStream in = fc.openDataInputStream();
				try {
					in.readFully(bytes);
				} finally {
					in.close();
				}
			} finally {
				fc.close();
			}
		} catch (IOException e) {
			DialogUiFactory.createMessageDialog("Không đọc được file!").show();
			return;
		}
		back.display();
		HomeScreen home = HomeScreen.getInstance();
		// no media id yet: the bytes are uploaded and the link sent
		if (y == -1) {
			home.sendFileTransfer(null, type, bytes, true, null);
		} else {
			home.sendMessageData(null, type, bytes, x == 2);
		}
	}

	/**
	 * Writes the data into the folder on show under a new name and returns to the back screen.
	 */
	private void save() {
		String ext = contentType == 3 ? ".wav" : (contentType == 2 ? ".3gp" : ".jpg");
		try {
			FileConnection fc = (FileConnection) Connector.open("file:///" + folder + "ola"
					+ System.currentTimeMillis() + ext, Connector.READ_WRITE);
			try {
				fc.create();
				OutputStream out = fc.openOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} finally {
				fc.close();
			}
		} catch (IOException e) {
			DialogUiFactory.createMessageDialog("Không lưu được file!").show();
			return;
		}
		back.display();
		DialogUiFactory.createMessageDialog("Đã lưu vào máy!").show();
	}

	protected boolean handleBack() {
		if (folder == null) {
			back.display();
		} else {
			int slash = folder.lastIndexOf('/', folder.length() - 2);
			open(slash < 0 ? null : folder.substring(0, slash + 1));
		}
		return true;
	}

	public void onItemFocused(ListView view, int section) {
	}

	public void onItemMoved(ListView view, int section, int row) {
	}

	public void onItemCheckChanged(ListView view, int section, int row, boolean checked) {
	}
}
