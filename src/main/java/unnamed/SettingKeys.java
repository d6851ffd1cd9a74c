/*
 * Numbers of the settings: each is a slot of AppState.indexList (GameState loads and saves them),
 * where several names meet in one slot when the code reads one setting under several names. Slots
 * 0-21 are on/off flags, 22-26 numbers and 27-48 shortcut key codes. CAMERA_ENCODING_KEY is no
 * slot but a record of the settings store holding a string (GameState.put / getProperty).
 */
package unnamed;

public interface SettingKeys {
	/** hidden login: login mode 1 instead of 2 */
	int savePasswordIndex = 0, serverModeIndex = 0;
	/** remember the password */
	int autoLoginIndex = 1, REMEMBER_PASSWORD = 1, SAVE_PASSWORD = 1;
	/** log in automatically at start (needs the remembered password) */
	int rememberMeIndex = 2, SAVE_LOGIN = 2, AUTO_LOGIN = 2, skipDownloadIndex = 2;
	int SAVE_USER_NAME = 3;
	/** Yahoo: remember the password, log in automatically */
	int FLAG_REMEMBER = 4, YAHOO_SAVE_PASSWORD = 4, CHAT_LOGIN = 4;
	int FLAG_AUTO_LOGIN = 5, YAHOO_AUTO_LOGIN = 5;
	/** the terms were accepted */
	int SLOT_START = 6, TERMS_ACCEPTED = 6;
	/** offline without the virtual keyboard: the device has keys */
	int SLOT_KEY = 7;
	/** the resource pack is in resourcerms */
	int debugKey = 8;
	int SLOT_CACHE = 9, THUMBNAIL_CACHE = 9;
	int USE_CACHE = 10;
	/** contacts with their avatars */
	int CONTACTS = 11, SHOW_AVATARS = 11;
	int ONLINE_ONLY = 12;
	int YAHOO_ONLINE = 13, YAHOO_ONLINE_ONLY = 13;
	int MESSAGE_ALERT = 14;
	int soundAlertIndex = 15;
	/** images in the chat, in the chat room */
	int layout = 16;
	int imageOptionIndex = 17;
	/** keep the chat groups from one login to the next */
	int stateIndex = 18;
	int AUTO_SAVE = 19;
	/** ME posts shown with their markup and media */
	int currentIndex = 20;
	int AUTO_LOAD_IMAGES = 21;
	/** versions of resourcerms and mediarms */
	int scaleKey = 22;
	int KEY_FLAVOR = 23;
	int MAX_ME = 24;
	int commentLimit = 25;
	int mediaLimit = 26;
	int NICK_VISIBILITY_KEY = 27, ONLINE_FILTER_KEY = 28, selectKey = 29;
	int NEXT_PAGE = 30, PREV_PAGE = 31, HOME = 32, OPEN_ME = 33, SEND_ME = 34, REFRESH = 35,
			BOOKMARK = 36, KUL_MENU = 37, PREV_ME = 38, NEXT_ME = 39;
	int KEY_FORWARD = 40, KEY_BACK = 41, KEY_HOME = 42, KEY_COPY_LINK = 43, KEY_COPY_URL = 44,
			KEY_BOOKMARK = 45, KEY_SETTINGS = 46, KEY_FIRST_ITEM = 47, KEY_LAST_ITEM = 48;

	/** record of the settings store: the camera's capture locator that last worked */
	int CAMERA_ENCODING_KEY = 8;
}
