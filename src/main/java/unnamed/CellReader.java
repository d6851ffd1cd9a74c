/*
 * Reads the serving cell of the phone (country code, network code, area code and cell id) from
 * the properties that phone makers publish, or from the application's own properties (the JAD
 * attributes Cell-MCC, Cell-MNC, Cell-LAC and Cell-ID). Each value is null when the phone tells
 * nothing.
 */
package unnamed;

import com.mg.ola.Ola5MIDlet;

public final class CellReader {
	private CellReader() {
	}

	public static String getMcc() {
		return read(new String[] { "com.sonyericsson.net.mcc", "com.nokia.mid.countrycode", "Cell-MCC" });
	}

	public static String getMnc() {
		return read(new String[] { "com.sonyericsson.net.mnc", "com.nokia.mid.networkid", "Cell-MNC" });
	}

	public static String getLac() {
		return read(new String[] { "com.sonyericsson.net.lac", "com.nokia.mid.lac", "Cell-LAC" });
	}

	public static String getCellId() {
		return read(new String[] { "com.sonyericsson.net.cellid", "com.nokia.mid.cellid", "Cell-ID" });
	}

	private static String read(String[] names) {
		for (int i = 0; i < names.length; i++) {
			String v = System.getProperty(names[i]);
			if (v == null && Ola5MIDlet.getInstance() != null)
				v = Ola5MIDlet.getInstance().getAppProperty(names[i]);
			if (v != null && v.trim().length() > 0)
				return v.trim();
		}
		return null;
	}
}
