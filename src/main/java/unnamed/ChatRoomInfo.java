/*
 * A visited or bookmarked page: its name, its address (the nick or link the page opens), when it
 * was visited, and whether it is a public entry (which cannot be removed).
 */
package unnamed;

public class ChatRoomInfo {
	public String name;
	public String address;
	public long timestamp;
	public boolean isPublic;

	public ChatRoomInfo(String name, String address, long timestamp, boolean isPublic) {
		this.name = name;
		this.address = address;
		this.timestamp = timestamp;
		this.isPublic = isPublic;
	}
}
