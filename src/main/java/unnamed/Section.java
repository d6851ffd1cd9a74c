/*
 * One group of a buddy list: a name, a type that also decides its place in the list (1 the
 * favourites, sorted first; 2 the chat groups, sorted last; 0 the user's own groups, by name in
 * between), the entries and whether the group is shown open (a new group is). The entries are
 * kept as a ParsedEntry array.
 */
package unnamed;

public class Section {
	public boolean expanded = true;
	private String name;
	private short type;
	private ParsedEntry[] items;

	public Section(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	/**
	 * Null for a group with no entries.
	 */
	public ParsedEntry[] getItems() {
		return items;
	}

	public void setItems(ParsedEntry[] items) {
		this.items = items;
	}
}
