/*
 * Checks StringList by building content with every kind of change and comparing the joined text
 * after each step.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The program's list: inserting, removing and swapping keep the order every screen and store
 * relies on, and reads outside the list give null.
 */
public class StringListTest {

	@Test
	public void insertRemoveAndSwapKeepOrder() {
		StringList l = new StringList(2);
		l.add("b");
		l.insertAt("a", 0);
		// An index past the end appends: [a,b] becomes [a,b,d]; then "c" at 2 gives abcd, and add
		// gives abcde.
		l.insertAt("d", 9);
		l.insertAt("c", 2);
		l.add("e");
		assertEquals(5, l.size());
		assertEquals("abcde", join(l));

		assertEquals("c", l.removeAt(2));
		assertEquals("abde", join(l));
		// With size 4, index 4 and index -1 both return null and leave the list unchanged.
		assertNull(l.removeAt(4));
		assertNull(l.removeAt(-1));
		assertEquals(4, l.size());

		// Swapping the ends of abde gives ebda.
		l.swap(0, 3);
		assertEquals("ebda", join(l));
		l.set("x", 1);
		assertEquals("exda", join(l));
		assertEquals("a", l.last());
	}

	@Test
	public void readsOutsideTheListGiveNull() {
		StringList l = new StringList();
		assertNull(l.get(0));
		assertNull(l.last());
		l.add("a");
		assertNull(l.get(1));
		assertNull(l.get(-1));
	}

	@Test
	public void removeByObjectUsesIdentity() {
		StringList l = new StringList();
		String a1 = new String("a");
		String a2 = new String("a");
		l.add(a1);
		l.add(a2);
		// The second of two equal strings is removed by identity, so a1 stays; a third equal
		// string is not found.
		assertTrue(l.remove(a2));
		assertSame(a1, l.get(0));
		assertFalse(l.remove(new String("a")));
		l.compact();
		l.add("b");
		assertEquals("ab", join(l));
		l.clear();
		assertEquals(0, l.size());
		assertNull(l.get(0));
	}

	private static String join(StringList l) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < l.size(); i++)
			b.append(l.get(i));
		return b.toString();
	}
}
