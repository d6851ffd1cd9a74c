/*
 * A group egg-game room: its name (the key of every room request), title, id, owner's nick, the
 * players in it and the most it takes, whether it needs a password, and the bet per player in KEN
 * as text (ownerId).
 */
package unnamed;

public class RoomInfo {
	public String id;
	public String name;
	public String title;
	public String owner;
	public String ownerId;
	public int playerCount;
	public int maxPlayers;
	public boolean hasPassword;
}
