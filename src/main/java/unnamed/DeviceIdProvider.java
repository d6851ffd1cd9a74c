/*
 * Finds the phone's identity (IMEI) in the properties that phone makers publish, or in the
 * application property Device-ID. A phone that tells nothing gives an empty id.
 */
package unnamed;

import com.mg.ola.Ola5MIDlet;

public final class DeviceIdProvider {
	private static final String[] NAMES = { "com.nokia.IMEI", "com.nokia.mid.imei", "com.sonyericsson.imei",
			"com.samsung.imei", "com.motorola.IMEI", "phone.imei", "Device-ID" };

	private DeviceIdProvider() {
	}

	public static String getDeviceId() {
		for (int i = 0; i < NAMES.length; i++) {
			String v = System.getProperty(NAMES[i]);
			if (v == null && Ola5MIDlet.getInstance() != null)
				v = Ola5MIDlet.getInstance().getAppProperty(NAMES[i]);
			if (v != null && v.length() > 0)
				return v;
		}
		return "";
	}
}
