/*
 * A buddy list (mode 0 the Lumo list, 1 the Yahoo list) as an array of groups. Entries are found
 * by nick across all groups; sortItems puts the groups in PriorityComparator order (favourites
 * first, chat groups last, the rest by name); addContact inserts an entry at its NameComparator
 * place.
 */
package unnamed;

public class ContactGroupList {
	private Section[] sections;
	private short mode;

	public short getMode() {
		return mode;
	}

	public void setMode(short mode) {
		this.mode = mode;
	}

	public Section[] getItems() {
		return sections;
	}

	public void setSections(Section[] sections) {
		this.sections = sections;
	}

	public void setItemAt(Section section, int index) {
		sections[index] = section;
	}

	public void addItem(Section section) {
		insertSections(new Section[] { section }, sections == null ? 0 : sections.length);
	}

	/**
	 * Puts the given groups before the group at index (an index at the end appends them).
	 */
	public void insertSections(Section[] added, int index) {
		int old = sections == null ? 0 : sections.length;
		Section[] all = new Section[old + added.length];
		if (old > 0) {
			System.arraycopy(sections, 0, all, 0, index);
			System.arraycopy(sections, index, all, index + added.length, old - index);
		}
		System.arraycopy(added, 0, all, index, added.length);
		sections = all;
	}

	public void removeItem(int index) {
		Section[] all = new Section[sections.length - 1];
		System.arraycopy(sections, 0, all, 0, index);
		System.arraycopy(sections, index + 1, all, index, all.length - index);
		sections = all;
	}

	public int countGroups() {
		return sections == null ? 0 : sections.length;
	}

	/**
	 * The chat-group section (type 2), or null.
	 */
	public Section getDefaultSection() {
		return findType(2);
	}

	/**
	 * The favourites section (type 1), or null.
	 */
	public Section getFavoriteSection() {
		return findType(1);
	}

	private Section findType(int type) {
		for (int i = 0; i < countGroups(); i++) {
			if (sections[i].getType() == type)
				return sections[i];
		}
		return null;
	}

	/**
	 * The first group with this name and type, or null.
	 */
	public Section findGroup(String name, short type) {
		for (int i = 0; i < countGroups(); i++) {
			if (sections[i].getType() == type && StringUtil.equals(sections[i].getName(), name))
				return sections[i];
		}
		return null;
	}

	/**
	 * The first entry with this nick in any group, or null.
	 */
	public ParsedEntry find(String name) {
		int[] at = findContactIndex(name);
		return at == null ? null : getContact(at[0], at[1]);
	}

	/**
	 * {group index, entry index} of the first entry with this nick, or null.
	 */
	public int[] findContactIndex(String name) {
		for (int i = 0; i < countGroups(); i++) {
			KeyValue[] items = sections[i].getItems();
			for (int j = 0; items != null && j < items.length; j++) {
				if (StringUtil.equals(items[j].getName(), name))
					return new int[] { i, j };
			}
		}
		return null;
	}

	public ParsedEntry getContact(int group, int index) {
		return (ParsedEntry) sections[group].getItems()[index];
	}

	/**
	 * Every entry of every group, in list order.
	 */
	public StringList getList() {
		StringList all = new StringList();
		for (int i = 0; i < countGroups(); i++) {
			KeyValue[] items = sections[i].getItems();
			for (int j = 0; items != null && j < items.length; j++)
				all.add(items[j]);
		}
		return all;
	}

	/**
	 * Inserts a parsed copy of the entry where NameComparator puts it and returns that index.
	 */
	public int addContact(Section group, KeyValue entry) {
		KeyValue[] old = group.getItems();
		int n = old == null ? 0 : old.length;
		ParsedEntry added = new ParsedEntry(entry);
		NameComparator order = new NameComparator();
		int at = 0;
		while (at < n && order.compare(added, old[at]) <= 0)
			at++;
		ParsedEntry[] items = new ParsedEntry[n + 1];
		if (n > 0) {
			System.arraycopy(old, 0, items, 0, at);
			System.arraycopy(old, at, items, at + 1, n - at);
		}
		items[at] = added;
		group.setItems(items);
		return at;
	}

	public void removeContact(Section group, int index) {
		KeyValue[] old = group.getItems();
		ParsedEntry[] items = new ParsedEntry[old.length - 1];
		System.arraycopy(old, 0, items, 0, index);
		System.arraycopy(old, index + 1, items, index, items.length - index);
		group.setItems(items);
	}

	/**
	 * Entries of the group that are online (type 2).
	 */
	public int countOnlineContacts(int group) {
		KeyValue[] items = sections[group].getItems();
		int count = 0;
		for (int j = 0; items != null && j < items.length; j++) {
			if (items[j].getType() == 2)
				count++;
		}
		return count;
	}

	public void sortItems() {
		if (sections == null)
			return;
		ArrayUtils.sort(sections, new PriorityComparator());
	}
}
