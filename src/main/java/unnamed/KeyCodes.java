/*
 * Key codes of the canvas toolkit: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 and -7 the left
 * and right soft keys, -8 clear; other keys arrive as their character code. mapPlatform turns the
 * codes of phones whose fire key is -20 into these; mapOffline turns the keys of a full keyboard
 * (Enter, Backspace, Escape) into them.
 */
package unnamed;

public final class KeyCodes {
	private KeyCodes() {
	}

	/**
	 * Phones with fire on -20 send -1 up, -6 down, -2 left, -5 right and -21, -22 for the soft keys.
	 */
	public static int mapPlatform(int code) {
		switch (code) {
		case -6:
			return -2;
		case -2:
			return -3;
		case -5:
			return -4;
		case -20:
			return -5;
		case -21:
			return -6;
		case -22:
			return -7;
		default:
			return code;
		}
	}

	/**
	 * Enter is fire, Backspace is clear and Escape is the right soft key.
	 */
	public static int mapOffline(int code) {
		switch (code) {
		case 13:
			return -5;
		case 8:
			return -8;
		case 27:
			return -7;
		default:
			return code;
		}
	}

	public static boolean isSoftKey(int code) {
		return code == -6 || code == -7;
	}

	public static boolean isDirectional(int code) {
		return code <= -1 && code >= -4;
	}

	/**
	 * A key that types a character: the keypad digits, * and #, and every printable character.
	 */
	public static boolean isTextKey(int code) {
		return code >= 32;
	}
}
