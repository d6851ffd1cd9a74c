package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The buddy list rules the chat jobs rest on: finding a buddy by nick in any group, the order of
 * the groups, keeping a group in name order and online counts.
 */
public class ContactGroupListTest {

	private static ParsedEntry buddy(String nick, int type) {
		ParsedEntry e = new ParsedEntry();
		e.setName(nick);
		e.setType((short) type);
		return e;
	}

	private static Section group(String name, int type, ParsedEntry[] items) {
		Section s = new Section(name);
		s.setType((short) type);
		s.setItems(items);
		return s;
	}

	private static ContactGroupList sample() {
		ContactGroupList list = new ContactGroupList();
		list.setSections(new Section[] {
				group("Gia dinh", 0, new ParsedEntry[] { buddy("anh", 2), buddy("binh", 0) }),
				group("Nhom chat", 2, new ParsedEntry[] { buddy("g17", 0) }),
				group("Ban be", 0, new ParsedEntry[] { buddy("an", 0), buddy("cuong", 2), buddy("dung", 2) }),
				group("Yeu thich", 1, null) });
		return list;
	}

	@Test
	public void findsBuddiesByNickInAnyGroup() {
		ContactGroupList list = sample();
		assertSame(list.getItems()[2].getItems()[1], list.find("cuong"));
		assertArrayEquals(new int[] { 2, 1 }, list.findContactIndex("cuong"));
		assertSame(list.getItems()[1].getItems()[0], list.find("g17"));
		assertNull(list.find("CUONG"));
		assertNull(list.find("nobody"));
		assertNull(list.findContactIndex(null));
		assertSame(list.getItems()[1], list.findGroup("Nhom chat", (short) 2));
		assertNull(list.findGroup("Nhom chat", (short) 0));
		assertSame(list.getItems()[1], list.getDefaultSection());
		assertSame(list.getItems()[3], list.getFavoriteSection());
	}

	@Test
	public void groupsSortFavouritesFirstChatGroupsLastOthersByName() {
		ContactGroupList list = sample();
		list.sortItems();
		Section[] s = list.getItems();
		assertEquals("Yeu thich", s[0].getName());
		assertEquals("Ban be", s[1].getName());
		assertEquals("Gia dinh", s[2].getName());
		assertEquals("Nhom chat", s[3].getName());

		// the server's list with the kept favourites put back in front and the chat groups at
		// the end, as AppRegistry merges them
		Section fav = list.getFavoriteSection();
		Section chat = list.getDefaultSection();
		list.setSections(new Section[] { group("Moi", 0, null) });
		list.insertSections(new Section[] { fav }, 0);
		list.addItem(chat);
		assertEquals(3, list.countGroups());
		assertSame(fav, list.getItems()[0]);
		assertSame(chat, list.getItems()[2]);
		list.removeItem(1);
		assertEquals(2, list.countGroups());
		assertSame(chat, list.getItems()[1]);
	}

	@Test
	public void addedBuddyTakesItsPlaceInNameOrder() {
		ContactGroupList list = sample();
		Section friends = list.getItems()[2];
		KeyValue added = new KeyValue("bao");
		added.setValue("Bao (em)");
		added.setContent("#\033mP0/5# hello");
		int at = list.addContact(friends, added);
		assertEquals(1, at);
		ParsedEntry e = list.getContact(2, 1);
		assertEquals("bao", e.getName());
		assertEquals("Bao (em)", e.getValue());
		// the stored copy is parsed: its media link is taken out of the status text
		assertEquals("#\033mP0/5#", e.link);
		assertEquals(4, friends.getItems().length);
		assertEquals(4, list.addContact(friends, new KeyValue("zoe")));
		assertEquals(0, list.addContact(list.getItems()[3], new KeyValue("x")));

		list.removeContact(friends, 0);
		assertEquals("bao", friends.getItems()[0].getName());
		assertEquals(4, friends.getItems().length);
		assertEquals(2, list.countOnlineContacts(2));
		assertEquals(8, list.getList().size());
	}
}
