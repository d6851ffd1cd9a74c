/*
 * What the client tells the server about the phone at login: product name and flavour, display
 * name, platform, country, screen size, version code and the phone's id.
 */
package unnamed;

public class DeviceInfo {
	public String name;
	public String displayName;
	public String flavor;
	public String platform;
	public String country;
	public String deviceId;
	public int screenWidth;
	public int screenHeight;
	public int versionCode;
}
