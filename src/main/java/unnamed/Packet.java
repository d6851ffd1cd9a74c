/*
 * One message of the wire format between NetworkClient and its server: a short command code and
 * the fields after it, written as DataOutputStream writes them. A string or an array starts with a
 * marker (a boolean for strings, the length or -1 for arrays), so null arrives as null. NetworkClient
 * puts the byte length in front of each message when it writes it to the socket.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet {
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private DataOutputStream out = new DataOutputStream(bytes);

	public Packet(int code) {
		i16(code);
	}

	public Packet text(String s) {
		try {
			out.writeBoolean(s != null);
			if (s != null)
				out.writeUTF(s);
		} catch (IOException e) {
		}
		return this;
	}

	public Packet texts(String[] a) {
		i32(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			text(a[i]);
		return this;
	}

	public Packet bytes(byte[] a) {
		i32(a == null ? -1 : a.length);
		if (a != null)
			bytes.write(a, 0, a.length);
		return this;
	}

	public Packet i8(int v) {
		bytes.write(v);
		return this;
	}

	public Packet bool(boolean v) {
		return i8(v ? 1 : 0);
	}

	public Packet i16(int v) {
		i8(v >> 8);
		return i8(v);
	}

	public Packet i32(int v) {
		i16(v >> 16);
		return i16(v);
	}

	public Packet i64(long v) {
		i32((int) (v >> 32));
		return i32((int) v);
	}

	public Packet optLong(Long v) {
		bool(v != null);
		return v == null ? this : i64(v.longValue());
	}

	public byte[] toBytes() {
		return bytes.toByteArray();
	}
}
