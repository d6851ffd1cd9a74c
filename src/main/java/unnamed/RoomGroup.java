/*
 * A group of history entries under one title ("today", "yesterday"...), shown open or closed.
 */
package unnamed;

public class RoomGroup {
	public String title;
	public boolean expanded;
	private StringList rooms = new StringList();

	public RoomGroup(String title) {
		this.title = title;
	}

	public void addRoom(ChatRoomInfo room) {
		rooms.add(room);
	}

	public int countRooms() {
		return rooms.size();
	}

	public ChatRoomInfo getRoom(int index) {
		return (ChatRoomInfo) rooms.get(index);
	}
}
