/*
 * An advert line the server sends: the text shown and the actions ActionHandler2 runs when it is
 * picked.
 */
package unnamed;

public class Palette {
	String text;
	ActionItem[] target;

	public String getText() {
		return text;
	}

	public ActionItem[] getTarget() {
		return target;
	}
}
