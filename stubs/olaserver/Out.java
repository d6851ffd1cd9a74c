/*
 * Server stand-in: builds one message to the client in the wire format unnamed.NetworkClient reads
 * (see unnamed.Packet): a short code, then the fields as DataOutputStream writes them; a string
 * starts with a presence flag, an array with its length or -1, a record with a presence flag.
 */
package olaserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.util.Collection;

final class Out {
	/** A record the client decodes into one of its data classes (KeyValue, ArticleData...). */
	interface Rec {
		void write(Out o);
	}

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream d = new DataOutputStream(bytes);

	Out(int code) {
		i16(code);
	}

	Out text(String s) {
		try {
			d.writeBoolean(s != null);
			if (s != null)
				d.writeUTF(s);
			return this;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	Out i8(int v) {
		bytes.write(v);
		return this;
	}

	Out bool(boolean v) {
		return i8(v ? 1 : 0);
	}

	Out i16(int v) {
		return i8(v >> 8).i8(v);
	}

	Out i32(int v) {
		return i16(v >> 16).i16(v);
	}

	Out i64(long v) {
		return i32((int) (v >> 32)).i32((int) v);
	}

	Out bytes(byte[] b) {
		i32(b == null ? -1 : b.length);
		if (b != null)
			bytes.write(b, 0, b.length);
		return this;
	}

	/** A record field: present flag, then its fields. */
	Out rec(Rec r) {
		bool(r != null);
		if (r != null)
			r.write(this);
		return this;
	}

	/** Writes v as the declared type of a callback argument (a name from Protocol.CALLBACKS). */
	Out value(String type, Object v) {
		switch (type) {
		case "String":
			return text((String) v);
		case "short":
			return i16(((Number) v).intValue());
		case "int":
			return i32(((Number) v).intValue());
		case "long":
			return i64(((Number) v).longValue());
		case "boolean":
			return bool((Boolean) v);
		case "byte":
			return i8(((Number) v).intValue());
		case "byte[]":
			return bytes((byte[]) v);
		}
		if (!type.endsWith("[]"))
			return rec((Rec) v);
		Object[] items = v == null ? null : v instanceof Collection ? ((Collection<?>) v).toArray() : box(v);
		String element = type.substring(0, type.length() - 2);
		i32(items == null ? -1 : items.length);
		for (int i = 0; items != null && i < items.length; i++) {
			if (element.equals("String") || element.equals("long") || element.equals("short")
					|| element.equals("int") || element.equals("boolean"))
				value(element, items[i]);
			else
				rec((Rec) items[i]);
		}
		return this;
	}

	private static Object[] box(Object array) {
		Object[] a = new Object[Array.getLength(array)];
		for (int i = 0; i < a.length; i++)
			a[i] = Array.get(array, i);
		return a;
	}

	byte[] toBytes() {
		return bytes.toByteArray();
	}
}
