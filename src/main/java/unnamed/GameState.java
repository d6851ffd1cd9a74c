/*
 * The settings (MainCanvas.gui). Every setting is an int slot of AppState.indexList, named in
 * SettingKeys: load fills the array from the settings store (Config.systemStoreName), with the
 * defaults below for what was never saved, and save writes it back. The store also holds, each in
 * its record, the account the other stores belong to (2), the saved login (3, 4), the VIP icon pack
 * with its revision (6, 5), the Onion labels (7) and string properties (put / getProperty).
 * settingsFor builds the rows of the settings screens.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.mg.ola.AppState;

public class GameState implements SettingKeys {
	private static final int[] DEFAULTS = {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 0,
			1, 1, 1, 1, 20, 20, 20, '*', '#', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
			'1', '2', '3', '4', '5', '6', '7', '8', '9'};

	/** rows of the settings groups 1000 to 1005; ids from 1000 open a group */
	private static final int[][] ROWS = {
			{1001, 1002, 1003, 1004, 1005, 1006, SAVE_USER_NAME, REMEMBER_PASSWORD, SAVE_LOGIN,
					THUMBNAIL_CACHE, USE_CACHE},
			{SHOW_AVATARS, ONLINE_ONLY, MESSAGE_ALERT, soundAlertIndex, layout, imageOptionIndex,
					stateIndex, NICK_VISIBILITY_KEY, ONLINE_FILTER_KEY, selectKey},
			{AUTO_SAVE, currentIndex, MAX_ME, commentLimit, NEXT_PAGE, PREV_PAGE, HOME, OPEN_ME,
					SEND_ME, REFRESH, BOOKMARK, KUL_MENU, PREV_ME, NEXT_ME},
			{AUTO_LOAD_IMAGES, KEY_FORWARD, KEY_BACK, KEY_HOME, KEY_COPY_LINK, KEY_COPY_URL,
					KEY_BOOKMARK, KEY_SETTINGS, KEY_FIRST_ITEM, KEY_LAST_ITEM},
			{YAHOO_ONLINE, CHAT_LOGIN, YAHOO_AUTO_LOGIN},
			{mediaLimit}};
	private static final String[][] TITLES = {
			{"Cài đặt Ola", "Cài đặt ME", "Cài đặt RSS", "Cài đặt Yahoo", "Cài đặt Media",
					"Tùy chỉnh Onion", "Nhớ tên đăng nhập", "Nhớ mật khẩu", "Tự động đăng nhập",
					"Lưu ảnh tạm", "Dùng bộ nhớ đệm"},
			{"Hiện ảnh đại diện", "Chỉ hiện nick online", "Báo tin nhắn mới", "Âm báo trong game",
					"Hiện ảnh trong chat", "Hiện ảnh phòng chat", "Giữ nhóm chat", "Phím ẩn/hiện nick",
					"Phím lọc nick online", "Phím chọn"},
			{"Tự động lưu ảnh", "Hiện ảnh trong ME", "Số ME tối đa", "Số bình luận tối đa",
					"Trang sau", "Trang trước", "Trang chủ", "Mở ME", "Gửi ME", "Tải lại", "Đánh dấu",
					"Menu", "ME trước", "ME sau"},
			{"Tự động tải ảnh", "Tiến", "Lùi", "Trang chủ", "Chép liên kết", "Chép địa chỉ",
					"Đánh dấu", "Cài đặt", "Mục đầu", "Mục cuối"},
			{"Chỉ hiện nick online", "Nhớ mật khẩu", "Tự động đăng nhập"},
			{"Số file tối đa"}};

	private RecordStore2 store = new RecordStore2(Config.systemStoreName, 512, 2048, 0, 0,
			Integer.MAX_VALUE, 10, true);

	/** the account whose data the profile, history and media stores hold */
	public String storeKey;
	/** set while a login is saved with its password */
	public String savedUser;
	/** the user name to offer at login */
	public String pendingUser;
	/** revision of the VIP icon pack held */
	public int activeDownload;
	/** the game server chosen for a trial */
	public int serverId;

	public void load() {
		int[] values = new int[DEFAULTS.length];
		System.arraycopy(DEFAULTS, 0, values, 0, values.length);
		String[] labels = null;
		try {
			byte[] data = store.readRecord(1);
			if (data != null) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				for (int i = 0, n = in.readInt(); i < n && i < values.length; i++) {
					values[i] = in.readInt();
				}
			}
			data = store.readRecord(7);
			if (data != null) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				labels = new String[in.readInt()];
				for (int i = 0; i < labels.length; i++) {
					labels[i] = in.readUTF();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		AppState.indexList = values;
		AppState.scale = values[scaleKey];
		AppState.flavor = values[KEY_FLAVOR];
		if (labels != null) {
			Icons.labels = labels;
		}
		storeKey = store.readString(2);
		savedUser = store.readString(3);
		pendingUser = store.readString(4);
		activeDownload = store.readInt(5);
	}

	/**
	 * Writes the settings and whatever else was put, and frees the store's cache.
	 */
	public void save() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(AppState.indexList.length);
			for (int i = 0; i < AppState.indexList.length; i++) {
				out.writeInt(AppState.indexList[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		store.writeRecord(1, bytes.toByteArray());
		store.writeString(2, storeKey);
		store.writeString(3, savedUser);
		store.writeString(4, pendingUser);
		store.writeInt(5, activeDownload);
		store.clear();
	}

	public boolean isSet(int slot) {
		return AppState.indexList[slot] == 1;
	}

	public void setFlag(int slot, boolean on) {
		AppState.indexList[slot] = on ? 1 : 0;
	}

	public void putInt(int slot, int value) {
		AppState.indexList[slot] = value;
	}

	public void put(int key, String value) {
		store.writeString(key, value);
	}

	public String getProperty(int key) {
		return store.readString(key);
	}

	/**
	 * Keeps the login options of the account that logged on, and that account as the owner of the
	 * stores. The user is kept as saved login only with the password, and as the name to offer
	 * only when the name is to be remembered.
	 */
	public void saveLoginOptions(boolean savePassword, boolean saveUserName, boolean autoLogin,
			String user, String owner) {
		setFlag(SAVE_PASSWORD, savePassword);
		setFlag(SAVE_USER_NAME, saveUserName);
		setFlag(AUTO_LOGIN, autoLogin);
		savedUser = savePassword ? user : null;
		pendingUser = saveUserName ? user : null;
		storeKey = owner;
		save();
	}

	public void saveYahooOptions(boolean savePassword, boolean autoLogin) {
		setFlag(YAHOO_SAVE_PASSWORD, savePassword);
		setFlag(YAHOO_AUTO_LOGIN, autoLogin);
		save();
	}

	/**
	 * Keeps the VIP icon pack, so the next start has it without a download, and its revision.
	 */
	public void setPackData(byte[] data, int revision) {
		store.writeRecord(6, data);
		activeDownload = revision;
		save();
	}

	/**
	 * The VIP icon pack kept by setPackData, or null.
	 */
	public byte[] getToken() {
		return store.readRecord(6);
	}

	/**
	 * Takes and keeps new Onion labels.
	 */
	public void setOptions(String[] labels) {
		Icons.labels = labels;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(labels.length);
			for (int i = 0; i < labels.length; i++) {
				out.writeUTF(labels[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		store.writeRecord(7, bytes.toByteArray());
		store.clear();
	}

	public void selectServer(int serverId) {
		this.serverId = serverId;
	}

	/**
	 * One section with the rows of the group (1000 to 1005), each with the current value: an id
	 * from 1000 opens that group (type 1), a number slot is picked from a list (type 3), a key slot
	 * takes a shortcut key (type 4), and a flag is a check box (type 2).
	 */
	public static SettingItem[][] settingsFor(int group) {
		int[] ids = ROWS[group - 1000];
		SettingItem[] items = new SettingItem[ids.length];
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			int type = id >= 1000 ? 1 : id >= NICK_VISIBILITY_KEY ? 4 : id >= MAX_ME ? 3 : 2;
			items[i] = new SettingItem(id, null, TITLES[group - 1000][i], type,
					id >= 1000 ? 0 : AppState.indexList[id]);
		}
		return new SettingItem[][] {items};
	}
}
