/*
 * Persists user data as numbered records of a RecordStore2: the username in record 1, a random
 * salt in 3 and the Cipher.encrypt output in 2, with a matching backup set in 9, 12 and 10. Entry
 * groups go in 4, sections in 5 with the selected section index in 6, recent searches in 14 and
 * bookmarks in 15. Each save method builds the whole byte image with a DataOutputStream and writes
 * it as one record, so each load must read fields in exactly the order its save wrote them. Every
 * successful save ends by calling clear(), and each loader returns null when its record is absent.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import com.mg.ola.MainCanvas;

/**
 * Record store for account credentials, entries, sections, recent searches and bookmarks.
 */
public class AccountStore extends RecordStore2 {
	/**
	 * One generator shared by every salt this class creates.
	 */
	private static Random random = new Random();

	public AccountStore(String name) {
		super(name, 512, 2048, 0, 0, Integer.MAX_VALUE, 10, true);
	}

	/**
	 * Creates a random salt of 20 to 34 bytes; the first byte holds the extra length.
	 */
	public static byte[] randomSalt() {
		// count is value % 15 after the sign flip, so a value of 47 gives count 2 and a 22-byte
		// salt.
		int value = random.nextInt();
		if (value < 0) value *= -1;
		byte count = (byte)(value % 15);

		byte[] salt = new byte[20 + count];
		int j = 0;
		int length = salt.length;
		// Each nextInt supplies up to four bytes, lowest byte first, and m trims the last chunk:
		// for 22 bytes, five calls fill positions 0 to 19 and a sixth fills 20 and 21.
		while (j < length) {
			value = random.nextInt();

			int m = Math.min(length - j, 4);
			for (int k = 0; k++ < m; ) {
				salt[j++] = (byte)value;
				value >>= 8;
			}
		}
		// Written after the fill loop so the loop cannot overwrite it; it replaces whatever random
		// byte was at position 0.
		salt[0] = count;

		return salt;
	}
	
	/**
	 * Load credentials from the store. Username is stored as plain text. Password is encrypted
	 * with a salt.
	 * 
	 * @return StringList with 2 items: first index is username; second is password
	 */
	public StringList loadCredentials() {
		// get username
		String username = readString(1);
		// A one-character username is treated the same as a missing one and returned as empty.
		if (username == null || username.length() == 1) username = "";
		
		// get encrypted password
		byte[] cha = readRecord(3);
		byte[] enc = readRecord(2);
		String password = null;
		// Decryption needs both the salt from record 3 and the ciphertext from record 2; if either
		// is absent the password comes back empty.
		if (cha != null && enc != null) {
			password = Cipher.decrypt(cha, enc);
		}
		// Same rule as the username: a null or one-character password becomes empty, so neither
		// list item is ever null.
		if (password == null || password.length() == 1) password = "";
		
		StringList credentials = new StringList();
		credentials.add(username);
		credentials.add(password);
		return credentials;
	}

	/**
	 * Loads backup credentials
	 * @return StringList with 2 items: first index is username; second is password
	 */
	public StringList loadBackupCredentials() {
		// get username
		String username = readString(9);
		// Same rules as loadCredentials, but the username comes from record 9, the salt from 12
		// and the ciphertext from 10.
		if (username == null || username.length() == 1) username = "";

		// get encrypted password
		byte[] cha = readRecord(12);
		byte[] enc = readRecord(10);
		String password = null;
		if (cha != null && enc != null) {
			password = Cipher.decrypt(cha, enc);
		}
		if (password == null || password.length() == 1) password = "";

		StringList credentials = new StringList();
		credentials.add(username);
		credentials.add(password);
		return credentials;
	}
	
	/**
	 * Saves credential to the store. Username is stored as plain text. Password is
	 * encrypted with a salt.
	 * 
	 * @param username
	 * @param password
	 */
	public void saveCredentials(String username, String password) {
		writeString(1, username);
		
		// Salt and ciphertext are produced and written together as a pair, and loadCredentials
		// needs both to decrypt.
		byte[] salt = randomSalt();
		writeRecord(3, salt);
		writeRecord(2, Cipher.encrypt(salt, password));

		clear();
	}

	/**
	 * Saves backup credentials
	 * @param username
	 * @param password
	 */
	public void saveBackupCredentials(String username, String password) {
		writeString(9, username);

		// Same pairing as saveCredentials, using the backup records 12 and 10.
		byte[] salt = randomSalt();
		writeRecord(12, salt);
		writeRecord(10, Cipher.encrypt(salt, password));

		clear();
	}
	
	/**
	 * Load latest entries.
	 * 
	 * @return list of entry groups, or null if loading failed
	 */
	public StringList loadEntries() {
		ByteArrayInputStream bs = null;
		DataInputStream ds = null;
		
		try {
			StringList entries = null;
			
			// Record 4 layout: an int group count; per group an int item count; per item an int
			// kind, an int scale, a UTF label and a UTF description, plus an int length and raw
			// icon bytes when scale is 3.
			byte[] data = readRecord(4);
			if (data != null) {
				// The list is created only when record 4 exists, so a missing record yields null
				// while a stored count of zero yields an empty list.
				entries = new StringList();
				bs = new ByteArrayInputStream(data);
				ds = new DataInputStream(bs);
				
				int groups = ds.readInt();
				for (int i = 0; i < groups; i++) {
					StringList group = new StringList();
					entries.add(group);
					
					int items = ds.readInt();
					for (int j = 0; j < items; j++) {
						MenuIcon item = new MenuIcon();
						item.kind = ds.readInt();
						item.scale = ds.readInt();
						item.label = ds.readUTF();
						// Labels saved as empty (saveEntries writes a null label as empty) or
						// matching StringUtil.isNullValue come back as null.
						if (StringUtil.isEmpty(item.label) || StringUtil.isNullValue(item.label)) {
							item.label = null;
						}
						item.description = ds.readUTF();

						// Scale 3 items carry their icon bytes inline: the bytes stay in item.data
						// so a later saveEntries can write them again, and Codec.decodeImage turns them
						// into the icon. Other scales get their icon from MenuIcon.loadIcon.
						if (item.scale == 3) {
							byte[] ic = new byte[ds.readInt()];
							ds.read(ic);
							item.data = ic;

							byte[] arr = item.data;
							item.icon = Codec.decodeImage(arr);
						} else {
							MenuIcon.loadIcon(item);
						}
						
						group.add(item);
					}
				}
				
				bs.close();
				ds.close();
			}
			
			return entries;
		} catch (Exception e) {
			// Any failure, including a truncated record, is printed and the whole result becomes
			// null rather than a partial list.
			e.printStackTrace();
			
			try {
				bs.close();
				ds.close();
			} catch (IOException ee) {
				ee.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Store list of entries groups and items
	 * @param entries
	 */
	public void saveEntries(StringList entries) {
		ByteArrayOutputStream bs = null;
		DataOutputStream ds = null;

		try {
			bs = new ByteArrayOutputStream();
			ds = new DataOutputStream(bs);
			// Must mirror loadEntries field for field, with the group count first.
			ds.writeInt(entries.size());

			for (int i = 0, isize = entries.size(); i < isize; i++) {
				// entries must hold StringList groups of MenuIcon items, or the casts fail.
				StringList group = (StringList) entries.get(i);

				ds.writeInt(group.size());
				for (int j = 0, jsize = group.size(); j < jsize; j++) {
					MenuIcon item = (MenuIcon) group.get(j);

					ds.writeInt(item.kind);
					ds.writeInt(item.scale);
					ds.writeUTF(item.label == null ? "" : item.label);

					// description is written as it is, so it must be non-null.
					ds.writeUTF(item.description);

					// Scale 3 items need item.data set, because loadEntries reads this length
					// prefix and these bytes back.
					if (item.scale == 3) {
						ds.writeInt(item.data.length);
						ds.write(item.data, 0, item.data.length);
					}
				}
			}

			// write to rms
			ds.flush();
			ds.close();
			
			byte[] data = bs.toByteArray();
			bs.close();
			// Record 4 is replaced only after the full image is built, so an IOException leaves
			// the previously stored entries in place.
			writeRecord(4, data);
			clear();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				bs.close();
				ds.close();
			} catch (IOException ee) {
				ee.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves the sections with their items and the current section index.
	 * 
	 * @param indicators
	 * @param index
	 */
	public void save(Section[] indicators, int index) {
		// Null input saves nothing and leaves records 5 and 6 and MainCanvas.screenHandler.minVersion
		// unchanged.
		if (indicators == null) return;
		
		ByteArrayOutputStream bs = new ByteArrayOutputStream(2000);
		DataOutputStream ds = new DataOutputStream(bs);
		
		byte[] data = (byte[])null;
		try {
			// The count prefix must equal the number of sections actually written, so this first
			// pass subtracts the skipped kinds: five sections with two of kind 1 or 2 store a
			// count of 3.
			int c = indicators.length;
			for (int i = 0; i < indicators.length; i++) {
				if (indicators[i].getType() == 1
					|| indicators[i].getType() == 2) {
					// sections of kind 1 and 2 are not saved
					c--;
				}
			}

			ds.writeInt(c);
			for (int i = 0; i < indicators.length; i++) {
				if (indicators[i].getType() == 1
					|| indicators[i].getType() == 2) {
					// sections of kind 1 and 2 are not saved
					continue;
				}

				// Per section: an int title length and the title bytes, an int item count, then
				// for each item a length-prefixed key and a length-prefixed value.
				byte[] arr = StringUtil.toBytes(indicators[i].getName());
				ds.writeInt(arr.length);
				ds.write(arr, 0, arr.length);

				// A null items array is stored as zero items.
				int size = 0;
				KeyValue[] items = indicators[i].getItems();
				if (items != null) {
					size = items.length;
				}
				ds.writeInt(size);

				for (int j = 0; j < size; j++) {
					arr = StringUtil.toBytes(items[j].getName());
					ds.writeInt(arr.length);
					ds.write(arr, 0, arr.length);

					arr = StringUtil.toBytes(items[j].getValue());
					// A null value is stored as length 0, which loadSections turns back into the
					// key.
					if (arr == null) {
						ds.writeInt(0);
					} else {
						ds.writeInt(arr.length);
						ds.write(arr, 0, arr.length);
					}
				}
			}

			ds.flush();
			bs.flush();
			ds.close();
			data = bs.toByteArray();
			bs.close();
		}
		catch (IOException e) {
			try {
				ds.close();
				bs.close();
			} catch (IOException x) {
				x.printStackTrace();
			}
			data = (byte[])null;
			e.printStackTrace();
		}

		// Nothing is written if serialization failed, so the previous sections and index are kept.
		if (data == null) return;
		
		// The index is saved and published to MainCanvas.screenHandler only together with a successful
		// section write.
		writeRecord(5, data);
		writeInt(6, index);

		MainCanvas.screenHandler.minVersion = index;
		clear();
	}
	
	/**
	 * Load stored section data
	 * 
	 * @return the stored sections, or null if none or loading failed
	 */
	public Section[] loadSections() {
		// The stored index is published to MainCanvas.screenHandler even when no section record exists.
		MainCanvas.screenHandler.minVersion = readInt(6);
		byte[] data = readRecord(5);
		if (data == null) return null;
		
		ByteArrayInputStream bs = new ByteArrayInputStream(data);
		DataInputStream ds = new DataInputStream(bs);

		Section[] sections = (Section[]) null;
		try {
			int count = ds.readInt();
			sections = new Section[count];

			for (int i = 0; i < sections.length; i++) {
				byte[] arr = new byte[ds.readInt()];
				ds.read(arr, 0, arr.length);

				// Items come back as ParsedEntry objects: the saved key becomes the link and the
				// saved value the header.
				sections[i] = new Section(StringUtil.fromBytes(arr));

				int size = ds.readInt();
				ParsedEntry[] entries = new ParsedEntry[size];
				for (int j = 0; j < entries.length; j++) {
					entries[j] = new ParsedEntry();

					arr = new byte[ds.readInt()];
					ds.read(arr, 0, arr.length);
					
					entries[j].setName(StringUtil.fromBytes(arr));

					arr = new byte[ds.readInt()];
					// A zero-length value means no value was saved, so the header falls back to
					// the link.
					if (arr.length > 0) {
						ds.read(arr, 0, arr.length);
						entries[j].setValue(StringUtil.fromBytes(arr));
					} else {
						entries[j].setValue(entries[j].getName());
					}
				}
				sections[i].setItems(entries);
				// Sort order is not stored, so every loaded section starts at order 0.
				sections[i].setType((short)0);

				ds.close();
				bs.close();
			}

			return sections;
		} catch (IOException e) {
			// On a read failure null is returned, and any sections already built are discarded.
			try {
				ds.close();
				bs.close();
			} catch (IOException x) {
				x.printStackTrace();
			}

			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Saves a list of recent searches.
	 * @param entries
	 */
	public void saveRecentSearches(StringList entries) {
		if (entries == null) return;
		
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);

		try {
			// Only the first eight searches are kept: a list of 12 stores items 0 to 7. Each item
			// must be a String.
			int size = entries.size() > 8 ? 8 : entries.size();
			ds.writeInt(size);
			for (int i = 0; i < size; i++) {
				ds.writeUTF((String)entries.get(i));
			}
			
			// The record can be written before the streams close because DataOutputStream passes
			// every byte straight to the ByteArrayOutputStream.
			writeRecord(14, bs.toByteArray());
			clear();
			ds.close();
			bs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads stored list of recent searches.
	 * @return list of recent searches, or null if none stored
	 */
	public StringList loadRecentSearches() {
		byte[] data = readRecord(14);
		if (data == null) return null;
		
		ByteArrayInputStream bs = new ByteArrayInputStream(data);
		DataInputStream ds = new DataInputStream(bs);

		StringList entries = null;
		try {
			int size = ds.readInt();
			// The cap of 8 is applied again on load, so a larger stored count reads only the first
			// eight strings.
			size = size > 8 ? 8 : size;
			
			entries = new StringList(size);
			for (int i = 0; i < size; i++) {
				String entry = ds.readUTF();
				entries.add(entry);
			}

			ds.close();
			bs.close();
		} catch (IOException e) {
			// entries is assigned before the loop, so a truncated record returns the strings read
			// so far.
			e.printStackTrace();
		}
		
		return entries;
	}

	
	/**
	 * Reads record 15 as written by saveBookmarks: an int count capped at 10, then for each
	 * bookmark the title, URL, phone and address as UTF strings followed by latitude and longitude
	 * as doubles. Returns null when the record is absent.
	 */
	public StringList loadBookmarks() {
		byte[] data = readRecord(15);
		if (data == null) return null;

		ByteArrayInputStream bs = new ByteArrayInputStream(data);
		DataInputStream ds = new DataInputStream(bs);

		StringList entries = null;
		try {
			int size = ds.readInt();
			size = size > 10 ? 10 : size;

			entries = new StringList(size);
			for (int i = 0; i < size; i++) {
				String title = ds.readUTF();
				String url = ds.readUTF();
				String phone = ds.readUTF();
				String address = ds.readUTF();
				double latitude = ds.readDouble();
				double longitude = ds.readDouble();

				CellInfo place = new CellInfo(latitude, longitude, 0);
				place.setMcc(title);
				// The literal text null marks a bookmark saved without a URL, so that place is
				// left with no URL.
				if (!StringUtil.equals(url, "null")) {
					place.setMnc(url);
				}
				place.setLac(phone);
				place.setCellId(address);

				entries.add(place);
			}

			ds.close();
			bs.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// After a failure partway through, the places read before it are still returned.
		return entries;
	}

	public void saveBookmarks(StringList entries) {
		if (entries == null) return;

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);

		try {
			// Only the first ten places are written, and entries must hold Place objects.
			int size = entries.size() > 10 ? 10 : entries.size();
			ds.writeInt(size);
			for (int i = 0; i < size; i++) {
				CellInfo place = (CellInfo)entries.get(i);
				ds.writeUTF(place.getMcc());
				// A missing URL is written as the text null because writeUTF cannot take null, and
				// loadBookmarks maps it back. Title, phone and address must be non-null.
				if (place.getMnc() == null) {
					ds.writeUTF("null");
				} else {
					ds.writeUTF(place.getMnc());
				}
				ds.writeUTF(place.getLac());
				ds.writeUTF(place.getCellId());
				ds.writeDouble(place.getLatitude());
				ds.writeDouble(place.getLongitude());
			}

			writeRecord(15, bs.toByteArray());
			clear();
			ds.close();
			bs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
