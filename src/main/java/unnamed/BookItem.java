/*
 * One notice of the notice list: its kind ("1", "2", "10", "gamestore") and subtype ("proposal",
 * "divorce"...), the message shown, the title the server deletes it by, the actions run when it is
 * picked (null shows the message instead), and the nick used to ask for the next page.
 */
package unnamed;

public class BookItem {
	public ActionItem[] id;
	public String kind;
	public String subtype;
	public String title;
	public String message;
	public String userName;
}
