/*
 * Checks TextMarkup, ParsedEntry and MessageRecord on texts that mix media marks, links, nicks and
 * clans. The kind numbers passed to extract pair 1 with media, 3 with links, 4 with nicks and 5
 * with clans. Each kind comes out of the text on its own, leaving the other marks in place.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The markup of chat and status texts: media marks, web links, nicks and clans are found, taken
 * out and given back, and a buddy's status text is split into what the buddy row shows.
 */
public class TextMarkupTest {

	/**
	 * A media mark written as the tests need it, escape character included.
	 */
	private static final String MEDIA = "#\033mV2/91#";

	@Test
	public void marksAreFoundTakenOutAndRestored() {
		// This text holds four marks: media, link, nick and clan; the lone trailing "#" is not
		// one.
		String text = "Xem " + MEDIA + " va http://a.vn/x cua @bob_1 o #clanA nhe #";
		StringList marks = TextMarkup.findMarks(text);
		assertEquals(4, marks.size());

		StringList media = new StringList();
		// r[0] is the text without the media mark, and restore combines the stored mark with r[1]
		// to give the mark back.
		String[] r = TextMarkup.extract(marks, media, 1, text);
		assertEquals("Xem  va http://a.vn/x cua @bob_1 o #clanA nhe #", r[0]);
		assertEquals(1, media.size());
		assertEquals(MEDIA, TextMarkup.restore((String) media.get(0), r[1]));

		StringList nicks = new StringList();
		TextMarkup.extract(marks, nicks, 4, text);
		assertArrayEquals(new String[] { "@bob_1" }, TextMarkup.restoreAll(nicks, text));
		StringList clans = new StringList();
		TextMarkup.extract(marks, clans, 5, text);
		assertArrayEquals(new String[] { "#clanA" }, TextMarkup.restoreAll(clans, text));
		StringList links = new StringList();
		assertEquals("Xem " + MEDIA + " va  cua @bob_1 o #clanA nhe #",
				TextMarkup.extract(marks, links, 3, text)[0]);

		assertEquals(0, TextMarkup.findMarks("mail a@b.c, #\033 open").size());
		assertNull(TextMarkup.extract(TextMarkup.findMarks(null), new StringList(), 1, null)[0]);
		assertTrue(TextMarkup.isLink("www.ola.vn"));
		assertFalse(TextMarkup.isLink("ola.vn"));
	}

	@Test
	public void statusTextSplitsIntoHeaderMediaAndLink() {
		ParsedEntry e = new ParsedEntry();
		// Media and link are both taken out of header, and the newline shows as a space.
		e.parse("Hi " + MEDIA + " see http://x.y\nbye");
		assertEquals("Hi  see  bye", e.header);
		assertEquals(MEDIA, e.link);
		assertEquals("http://x.y", e.body);
		assertEquals(-15, e.errorCode);
		assertEquals(-18, e.statusCode);

		// The word after GROUP_EGG goes to prefix; the codes differ from the previous parse, and
		// there is no link body.
		e.parse("GROUP_EGG ab12 come #\033mP1/3#");
		assertEquals("ab12", e.prefix);
		assertEquals("come ", e.header);
		assertEquals(-14, e.errorCode);
		assertEquals(-19, e.statusCode);
		assertNull(e.body);

		// With no markup at all, both codes are 0 and the text stays whole.
		e.parse("plain");
		assertEquals("plain", e.header);
		assertNull(e.link);
		assertEquals(0, e.errorCode);
		assertEquals(0, e.statusCode);
	}

	@Test
	public void chatRecordKeepsMediaAsTokens() {
		// Media marks leave the text and become tokens; the P mark gets weight 1 and the S mark
		// weight 3.
		MessageRecord r = new MessageRecord((byte) 2, "bob", (short) 3, (short) -1,
				"look #\033mP0/7# and #\033mS0/8#", null);
		assertEquals("look  and ", r.text);
		assertEquals(2, r.count());
		Token first = r.current();
		assertEquals("#\033mP0/7#", first.text);
		assertEquals(1, first.weight);
		assertTrue(r.next());
		assertEquals(3, r.current().weight);
		// markDone finds the token by its mark text and marks it.
		r.markDone("#\033mS0/8#");
		assertTrue(r.current().isMarked());
		// An online notice of type 4 gives no tokens.
		assertEquals(0, new MessageRecord((byte) 4, null, (short) -1, (short) -1, "x vừa online!", null).count());
	}
}
