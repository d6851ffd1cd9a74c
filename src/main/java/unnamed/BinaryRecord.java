/*
 * Writes and reads a record as consecutive fixed-width fields through ByteCodec: a 4-byte type, an
 * 8-byte timestamp, 4-byte flags, a 4-byte value count, then 4 bytes per value.
 */
package unnamed;

class BinaryRecord {
	int type;
	long timestamp;
	int flags;
	int[] values;
	byte[] payload;

	byte[] toBytes() {
		// 20 header bytes plus 4 per value; three values give 20 + 12 = 32 bytes.
		int length = 4 + 8 + 4 + 4 + this.values.length * 4;
		byte[] bytes = new byte[length];
		int pos = 0;
		System.arraycopy(ByteCodec.encodeInt(this.type), 0, bytes, pos, 4);
		pos += 4;
		System.arraycopy(ByteCodec.encodeLong(this.timestamp), 0, bytes, pos, 8);
		pos += 8;
		System.arraycopy(ByteCodec.encodeInt(this.flags), 0, bytes, pos, 4);
		pos += 4;
		System.arraycopy(ByteCodec.encodeInt(this.values.length), 0, bytes, pos,
				4);
		pos += 4;

		for (int i = 0; i < this.values.length; ++i) {
			System.arraycopy(ByteCodec.encodeInt(this.values[i]), 0,
					bytes, pos, 4);
			pos += 4;
		}

		return bytes;
	}

	/**
	 * Mirrors the toBytes layout from the given offset and returns the number of bytes consumed,
	 * so a caller can advance to the next record.
	 */
	int readFrom(byte[] bytes, int offset) {
		int start = offset;
		this.type = ByteCodec.decodeInt(bytes, offset);
		offset += 4;
		this.timestamp = ByteCodec.decodeLong(bytes, offset);
		offset += 8;
		this.flags = ByteCodec.decodeInt(bytes, offset);
		offset += 4;
		// The count read from the bytes sets the array size, and the loop below reads that many
		// ints.
		this.values = new int[ByteCodec.decodeInt(bytes, offset)];
		offset += 4;

		for (int i = 0; i < this.values.length; ++i) {
			this.values[i] = ByteCodec.decodeInt(bytes,
					offset);
			offset += 4;
		}

		return offset - start;
	}
}
