/*
 * Big-endian conversion between numbers and bytes for stored records.
 */
package unnamed;

/**
 * Static helpers that pair up: encodeInt with decodeInt over four bytes, and encodeLong with
 * decodeLong over eight, most significant byte first.
 */
public final class ByteCodec {
	private ByteCodec() {
	}

	public static byte[] encodeInt(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	public static byte[] encodeLong(long v) {
		byte[] b = new byte[8];
		// Fills from the last byte back: each cast keeps the low eight bits, then the shift
		// exposes the next ones, so 0x0102 ends as 00 … 01 02.
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) v;
			v >>= 8;
		}
		return b;
	}

	public static int decodeInt(byte[] b) {
		return decodeInt(b, 0);
	}

	public static int decodeInt(byte[] b, int offset) {
		// The 0xff masks stop a byte such as 0x80 from sign-extending into the higher bits.
		return (b[offset] & 0xff) << 24 | (b[offset + 1] & 0xff) << 16 | (b[offset + 2] & 0xff) << 8
				| (b[offset + 3] & 0xff);
	}

	public static long decodeLong(byte[] b, int offset) {
		long v = 0;
		for (int i = 0; i < 8; i++)
			v = v << 8 | (b[offset + i] & 0xff);
		return v;
	}

	/**
	 * Reads two bytes.
	 */
	public static short toShort(byte[] b) {
		return (short) ((b[0] & 0xff) << 8 | (b[1] & 0xff));
	}
}
