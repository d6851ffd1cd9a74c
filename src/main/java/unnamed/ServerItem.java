/*
 * One game of the "Kho Game" list the server sends (GameLibraryScreen): its id, which loadApp
 * asks for, and its title.
 */
package unnamed;

public class ServerItem {
	public long id;
	public String title;
}
