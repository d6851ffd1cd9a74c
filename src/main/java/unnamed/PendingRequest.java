/*
 * An egg-game turn result waiting to be shown: room, player, egg index, prize text and the order
 * of the players.
 */
package unnamed;

public class PendingRequest {
	public String room;
	public String name;
	public int index;
	public String extra;
	public String[] names;

	public PendingRequest(String room, String name, int index, String extra, String[] names) {
		this.room = room;
		this.name = name;
		this.index = index;
		this.extra = extra;
		this.names = names;
	}
}
