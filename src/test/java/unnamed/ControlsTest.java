/*
 * Builds each widget directly and feeds it key codes through onKeyPress, with no screen around it,
 * then checks the state that results. The fonts are set up once before any test, because the label
 * and truncation tests measure text with Fonts.font. Config.offline is shared static state: the
 * tests that depend on it set it and put the old value back. With it on, keys type their
 * characters as they are; with it off, digit keys go through multi-tap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the toolkit's controls, driven by the key codes GuiManager hands to the focused
 * widget: label wrapping and cutting, text entry, radio groups and the drop-down choice.
 */
public class ControlsTest {

	/**
	 * Runs once before all tests, so every test measures with the same initialized font.
	 */
	@BeforeClass
	public static void setUp() {
		Emulator.start();
		Fonts.init();
	}

	@Test
	public void labelWrapsWithinItsWidthAndKeepsEveryCharacter() {
		String text = "Bạn có muốn được hướng dẫn sử dụng không? http://www.example.com/a/very/long/link/path";
		int width = 90;
		Label label = new Label(text, width);
		String[] lines = label.getLines();
		assertTrue(lines.length > 2);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// Trimmed, so a space left at the end of a line need not fit the width. The untrimmed
			// lines joined below must still rebuild the text exactly, so no character is lost at a
			// break.
			assertTrue(lines[i], Fonts.font.stringWidth(lines[i].trim()) <= width);
			all.append(lines[i]);
		}
		assertEquals(text, all.toString());
		assertTrue(label.getWidth() <= width);
		// The height is one font height per line.
		assertEquals(lines.length, label.getHeight() / Fonts.font.getHeight());
	}

	@Test
	public void labelBreaksAtLineFeedsAndOneLineLabelsDoNotWrap() {
		assertEquals(2, new Label("a\nb", 200).getLines().length);
		// The false argument keeps the label on one line, and its width stays at the 40 it was
		// given.
		Label single = new Label("one two three four five six seven eight nine ten", 40, false);
		assertEquals(1, single.getLines().length);
		assertEquals(40, single.getWidth());
	}

	@Test
	public void truncateCutsToTheWidth() {
		Font f = Fonts.font;
		String text = "abcdefghijklmnopqrstuvwxyz";
		String cut = Label.truncate(f, text, 60, false);
		assertTrue(cut.endsWith(".."));
		assertTrue(f.stringWidth(cut) <= 60);
		// The marker ".." is two characters long. At the end, what comes before it is a prefix of
		// the text; with true it comes first and the rest is a suffix. "ab" fits, so it comes back
		// unchanged.
		assertTrue(text.startsWith(cut.substring(0, cut.length() - 2)));
		String tail = Label.truncate(f, text, 60, true);
		assertTrue(tail.startsWith("..") && text.endsWith(tail.substring(2)));
		assertEquals("ab", Label.truncate(f, "ab", 60, false));
	}

	/**
	 * Each char is widened to int and used as the key code.
	 */
	private static void type(TextField field, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			field.onKeyPress(keys.charAt(i));
		}
	}

	@Test
	public void textFieldEditsAtTheCaret() {
		// Restored in finally so a failed assertion does not leak the flag into later tests.
		boolean offline = Config.offline;
		Config.offline = true;
		try {
			// The result shows a limit of five characters: the sixth key, "!", is refused.
			TextField field = new TextField("", 5, 2);
			type(field, "hello!");
			assertEquals("hello", field.getText());
			field.onKeyPress(-3);
			field.onKeyPress(-3);
			field.onKeyPress(-8);
			assertEquals("helo", field.getText());
			type(field, "X");
			assertEquals("heXlo", field.getText());
			// The caret sits after the inserted X, at index 3 of "heXlo".
			assertEquals(3, field.getScrollPosition());
			field.selectRange(0, 3);
			type(field, "Y");
			// Typing over the selection "heX" replaces it, so "Y" is followed by "lo".
			assertEquals("Ylo", field.getText());
			// Because && short-circuits, the second key is sent only if the first one was handled.
			assertFalse(field.onKeyPress(-3) && field.onKeyPress(-3));
			TextField note = new TextField("ab\nabcdef", 100, 2);
			note.multiLine = true;
			note.setWidth(200);
			assertTrue(note.onKeyPress(-1)); // up from the end of "abcdef"
			assertEquals(2, note.getScrollPosition()); // the end of "ab", before its line feed
		} finally {
			Config.offline = offline;
		}
	}

	@Test
	public void keypadTypesLettersByMultiTapAndNumericFieldsTakeDigitsOnly() {
		boolean offline = Config.offline;
		Config.offline = false;
		try {
			TextField field = new TextField("", 20, 2);
			type(field, "2223");
			// Worked: 2, 2, 2 cycle to "c"; 3 is a new key, so it starts "d".
			assertEquals("cd", field.getText());
			TextField number = new TextField("", 20, 4);
			type(number, "a1b2");
			assertEquals("12", number.getText());
			TextField full = new TextField("", 5, 2);
			// 2, 3, 2, 3, 2 alternate keys and give a, d, a, d, a, filling all five places.
			type(full, "2323244"); // full at "adada": 4 is refused, and 4 again changes nothing
			assertEquals("adada", full.getText());
		} finally {
			Config.offline = offline;
		}
	}

	private static CheckBox box(String text) {
		return new CheckBox(null, text, 100);
	}

	@Test
	public void radioGroupKeepsOneChecked() {
		StringList boxes = new StringList();
		boxes.add(box("Nam"));
		boxes.add(box("Nữ"));
		boxes.add(box("Khác"));
		// With false, the boxes behave as radio buttons. Pressing the checked box again leaves it
		// checked and fires no second change, so the listener counts 1.
		ChoiceGroup group = new ChoiceGroup(boxes, 100, false, 0);
		final int[] changes = new int[1];
		group.getItem(1).setListener(new SelectionListener() {
			public void onCheckChanged(CheckBox box, boolean checked) {
				changes[0]++;
			}
		});
		group.getItem(0).onKeyPress(-5);
		group.getItem(1).onKeyPress(-5);
		assertFalse(group.getItem(0).isChecked());
		assertTrue(group.getItem(1).isChecked());
		group.getItem(1).onKeyPress(-5);
		assertTrue(group.getItem(1).isChecked());
		assertEquals(1, changes[0]);

		StringList checks = new StringList();
		checks.add(box("a"));
		checks.add(box("b"));
		// With true, each box toggles on its own.
		ChoiceGroup multiple = new ChoiceGroup(checks, 100, true, 0);
		multiple.getItem(0).onKeyPress(-5);
		multiple.getItem(1).onKeyPress(-5);
		assertTrue(multiple.getItem(0).isChecked() && multiple.getItem(1).isChecked());
		multiple.getItem(1).onKeyPress(-5);
		assertFalse(multiple.getItem(1).isChecked());
	}

	@Test
	public void dropDownChoosesTheRowFiredInItsList() {
		DropDown dropDown = new DropDown(120, 20, 60);
		ListView list = new ListView();
		list.setRowHeight(20);
		list.setListListener(new StringListModel(new String[] { "10", "20", "50" }, 1, 120, 20));
		dropDown.setList(list);
		// The list opens as GuiManager.popup. Keys then go to the list itself, and firing there
		// sets the drop-down's index.
		dropDown.onKeyPress(-5);
		assertNotNull(GuiManager.popup);
		list.onKeyPress(-2);
		list.onKeyPress(-2);
		list.onKeyPress(-5);
		assertEquals(2, dropDown.getSelectedIndex());
	}
}
