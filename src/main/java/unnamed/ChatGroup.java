/*
 * A chat group the user belongs to: its id (the key of its thread and of its buddy-list entry),
 * its owner's nick and its title.
 */
package unnamed;

public class ChatGroup {
	public String id;
	public String owner;
	public String title;
}
