/*
 * A tab's content: its view and title, plus a menu hook and a selectability flag.
 */
package unnamed;

public interface ItemProvider {

	public boolean isEnabled();
	public boolean isSelectable();

	public Container2 getView();
	public String getTitle();
}
