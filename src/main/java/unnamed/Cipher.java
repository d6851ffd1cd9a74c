/*
 * Encrypts the saved password with the record's random salt as the key (RC4 stream), so the
 * stored bytes are not the plain password. decrypt with the same salt gives the text back.
 */
package unnamed;

public final class Cipher {
	private Cipher() {
	}

	/**
	 * A null password is stored as empty.
	 */
	public static byte[] encrypt(byte[] salt, String password) {
		return crypt(salt, utf8(password));
	}

	/**
	 * Null when the bytes do not decode.
	 */
	public static String decrypt(byte[] salt, byte[] data) {
		return StringUtil.fromBytes(crypt(salt, data));
	}

	private static byte[] utf8(String s) {
		try {
			byte[] b = StringUtil.toBytes(s);
			return b == null ? new byte[0] : b;
		} catch (java.io.UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	// RC4: the same call encrypts and decrypts
	private static byte[] crypt(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
