/*
 * One diary note of a note list: its id (asked for its original content and for the next page)
 * and its text.
 */
package unnamed;

public class NoteItem {
	public String noteId;
	public String noteText;
}
