/*
 * Drives the widget toolkit without a device: one emulator, one canvas and one start screen are
 * set up once for the class, and before each test any popups are dismissed and input and state are
 * reset. The helpers turn a key, a tap or a drag into GuiManager events and then step a few frames
 * with update, so each assertion sees the result after those frames. The tests cover a list and a
 * field on one screen, focus order in a container, form scrolling, the popup stack, an option menu
 * over a dialog, a child screen sliding in, and tabs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit core driven the way MainCanvas drives it: key and pointer events handed to
 * GuiManager, frames stepped with update and drawn with paint. Rows are plain widgets 30 high.
 */
public class GuiManagerTest {

	private static Canvas canvas;

	@BeforeClass
	public static void setUp() {
		// The first start brings up the emulator before any lcdui object is built; the later call
		// only returns the cached Display.
		Emulator.start();
		canvas = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		GuiManager.init(Emulator.start(), canvas, true);
		// Shown once here so that GuiManager always has a current screen to send events to, even
		// before a test displays its own.
		Screen start = new FormScreen();
		start.layoutFlags = -1;
		start.display();
	}

	@Before
	public void reset() {
		// Popups left open by an earlier test would otherwise take the keys of the next one.
		while (GuiManager.currentPopup() != null) {
			GuiManager.goBack();
		}
		GuiManager.setState(1);
		GuiManager.resetInput();
		// Five frames let what was just reset take effect before the test sends its first event.
		frames(5);
	}

	private static void frames(int n) {
		for (int i = 0; i < n; i++) {
			GuiManager.update();
		}
	}

	/**
	 * A short press and release of a key, and the frames a released fire key holds input back.
	 */
	private static void key(int code) {
		GuiManager.onKeyPress(code);
		GuiManager.onKeyRelease(code);
		frames(4);
	}

	private static void tap(int x, int y) {
		GuiManager.onPointerPress(x, y);
		GuiManager.onPointerRelease(x, y);
		frames(4);
	}

	/**
	 * The four drag steps run through y + dy/4, dy/2, 3dy/4 and dy; for dy 130 from y 10 they are
	 * 42, 75, 107 and 140.
	 */
	private static void drag(int x, int y, int dy) {
		GuiManager.onPointerPress(x, y);
		for (int i = 1; i <= 4; i++) {
			GuiManager.onPointerDrag(x, y + dy * i / 4);
		}
		GuiManager.onPointerRelease(x, y + dy);
		frames(4);
	}

	/** A list adapter of one section with rows named 0, 1, 2 ... */
	static class Rows implements CommandListener2, EditorKeyListener {
		int count;

		/**
		 * Stays -1 until the list reports a selected row, so an assert on it can tell whether
		 * anything was chosen.
		 */
		int chosenRow = -1;

		Rows(int count) {
			this.count = count;
		}

		public int getRowCount(int section) {
			return count;
		}

		public Container2 getItemView(int section, int row) {
			return new Container2(200, 30);
		}

		public int getSectionCount() {
			return 1;
		}

		public Container2 getSectionHeader(int section) {
			return null;
		}

		/**
		 * Returns 0, yet the asserts on this list still count 30 pixels per row, the height of
		 * each row's view.
		 */
		public int getItemHeight(int section, int row) {
			return 0;
		}

		public void onItemSelected(ListView list, int section, int row) {
			chosenRow = row;
		}

		public void onItemFocused(ListView list, int row) {
		}

		public void onItemMoved(ListView list, int section, int row) {
		}

		public void onItemCheckChanged(ListView list, int section, int row, boolean flag) {
		}
	}

	static class FormScreen extends Screen {
		/**
		 * The list fills the top 150 pixels and the field sits below it at y 200, so the focus has
		 * to leave the list to reach the field.
		 */
		ListView list = new ListView(Config.screenWidth, 150);

		TextField field = new TextField("", 20, 0);

		Rows rows = new Rows(10);

		FormScreen() {
			list.setListListener(rows);
			list.setListener(rows);
			// The asserts count a 2-pixel gap between rows, and no other spacing.
			list.setSpacing(2, 0, 0);
			field.setWidth(200);
			field.setPosition(20, 200);
			content.add(list);
			content.add(field);
		}
	}

	@Test
	public void screenWithListFieldAndDialogTakesKeysAndPointer() {
		FormScreen screen = new FormScreen();
		screen.layoutFlags = -1;
		screen.display();
		frames(2);
		assertSame(screen, GuiManager.currentScreen());
		assertTrue(GuiManager.paint(Image.createImage(240, 320).getGraphics()));

		// laid out and focused: the rows stack down the list, the first one is selected
		assertEquals(32, screen.list.getItem(0, 1).getY());
		// Ten rows and nine gaps between them: 300 + 18 = 318.
		assertEquals(10 * 30 + 9 * 2, screen.list.getContentHeight());
		assertTrue(screen.list.isFocused());
		assertEquals(0, screen.list.getSelection()[1]);

		// keys move the selection and scroll it into sight, fire chooses it
		for (int i = 0; i < 6; i++) {
			key(-2);
		}
		assertEquals(6, screen.list.getSelection()[1]);
		int y = screen.list.getItem(0, 6).getAbsoluteY();
		// Row 6 must lie wholly inside the 150-pixel window of the list, with its top at or below
		// the list's top and its bottom at or above the list's bottom.
		assertTrue(y >= screen.list.getAbsoluteY() && y + 30 <= screen.list.getAbsoluteY() + 150);
		// A negative scroll means the content has moved up to bring the row into view.
		assertTrue(screen.list.getScrollY() < 0);
		key(-5);
		assertEquals(6, screen.rows.chosenRow);

		// a drag scrolls the list back, a tap chooses the row under it
		drag(100, 10, 130);
		assertEquals(0, screen.list.getScrollY());
		tap(100, screen.list.getItem(0, 2).getAbsoluteY() + 5);
		assertEquals(2, screen.rows.chosenRow);
		assertEquals(2, screen.list.getSelection()[1]);

		// past the last row the focus goes on to the field, which takes typed keys
		for (int i = 0; i < 10; i++) {
			key(-2);
		}
		assertTrue(screen.field.isFocused());
		assertFalse(screen.list.isFocused());
		key('o');
		key('l');
		key('a');
		// Key -8 removes the last character, so the 'a' typed after it brings the text back to
		// "ola".
		key(-8);
		key('a');
		assertEquals("ola", screen.field.getText());

		// the on-screen keyboard types the tapped key; a tap above it closes it, and the first key
		// after the pointer only takes the key mode back
		GuiManager.showVirtualKeyboard(screen.field, 230, 1);
		assertTrue(VirtualKeyboard.height > 200);
		// The test expects a tap at this point on the keyboard to type a 'q'.
		tap(2, VirtualKeyboard.height + 2);
		assertEquals("olaq", screen.field.getText());
		tap(100, 10);
		assertFalse(GuiManager.virtualKeyboard.isShown());
		// With the keyboard gone, the screen's layer must be back at y 0.
		assertEquals(0, screen.getLayer().getY());
		// The first key after pointer input only switches back to key mode, so this -8 leaves the
		// text alone and the next one deletes.
		key(-8);
		assertEquals("olaq", screen.field.getText());
		key(-8);
		assertEquals("ola", screen.field.getText());

		// a dialog takes the keys until its button closes it; a tap outside is left to the screen
		final boolean[] pressed = new boolean[1];
		Button ok = new Button("OK", 1, new CommandListener4() {
			public void onCommand(Button button) {
				pressed[0] = true;
				GuiManager.currentPopup().dismiss();
			}
		});
		Dialog dialog = new Dialog(null, new Label("Hello"), ok, null, null, 60, 200);
		dialog.show();
		assertSame(dialog, GuiManager.currentPopup());
		assertEquals(20, dialog.getX());
		// While the dialog is up, a typed key must not reach the field underneath it.
		key('x');
		assertEquals("ola", screen.field.getText());
		// The button is focused by hand so that the fire key below reaches it.
		ok.setFocused(true);
		key(-5);
		assertTrue(pressed[0]);
		assertNull(GuiManager.currentPopup());

		pressed[0] = false;
		dialog.show();
		tap(ok.getAbsoluteX() + 2, ok.getAbsoluteY() + 2);
		assertTrue(pressed[0]);
		assertNull(GuiManager.currentPopup());
		assertTrue(GuiManager.paint(Image.createImage(240, 320).getGraphics()));
	}

	@Test
	public void focusSkipsWhatCannotTakeItAndStopsAtTheEnds() {
		Container2 panel = new Container2(100, 100);
		Container2 a = new Container2(10, 10);
		Container2 hidden = new Container2(10, 10);
		Container2 decoration = new Container2(10, 10);
		Container2 b = new Container2(10, 10);
		hidden.setVisible(false);
		decoration.setFocusable(false);
		panel.add(a);
		panel.add(hidden);
		panel.add(decoration);
		panel.add(b);
		panel.setFocused(true);
		assertTrue(a.isFocused());
		// The hidden child and the child that cannot take focus are both passed over, so one press
		// moves the focus from a to b.
		assertTrue(panel.onKeyPress(-2));
		assertTrue(b.isFocused());
		assertFalse(a.isFocused());
		// At the last child the press is not consumed and returns false, so an enclosing container
		// can handle it, and b keeps the focus.
		assertFalse(panel.onKeyPress(-2));
		assertTrue(b.isFocused());
		assertTrue(panel.onKeyPress(-3));
		assertTrue(a.isFocused());
		panel.remove(a);
		// Removing the focused child leaves no child focused.
		assertEquals(-1, panel.getFocusIndex());
		b.setFocused(true);
		// Inserting before b shifts its index up by one, and the focus index must follow b.
		panel.add(new Container2(10, 10), 0);
		assertSame(b, panel.getChild(panel.getFocusIndex()));
	}

	@Test
	public void formScrollStaysInRangeAndFollowsTheFocus() {
		Form2 form = new Form2(100, 100);
		Container2[] items = new Container2[6];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Container2(80, 40);
			items[i].setPosition(0, i * 50);
			form.getContent().add(items[i]);
		}
		form.setContentSize(100, 290);
		// A positive scroll is clamped to 0.
		form.scrollTo(0, 50);
		assertEquals(0, form.getScrollY());
		form.scrollTo(0, -1000);
		// The lowest scroll is the view height minus the content height: 100 - 290 = -190.
		assertEquals(-190, form.getScrollY());
		form.scrollTo(0, 0);
		form.setFocused(true);
		form.onKeyPress(-2);
		form.onKeyPress(-2);
		assertTrue(items[2].isFocused());
		// Item 2 spans y 100 to 140, so it fits the 100-high view only once the scroll is -40.
		assertEquals(-40, form.getScrollY());
		form.onKeyPress(-1);
		form.onKeyPress(-1);
		assertEquals(0, form.getScrollY());
		items[5].setFocused(false);
		// Once the content is shorter than the view, the scroll is pulled back to 0.
		form.setContentSize(100, 50);
		assertEquals(0, form.getScrollY());
	}

	@Test
	public void dialogsStackBlockAndTimeOut() {
		Dialog first = new Dialog(null, new Label("first"), null, null, null, 0, 200);
		first.setBlocking(true);
		first.show();
		Dialog second = new Dialog(null, new Label("second"), null, null, null, 0, 200);
		second.show();
		// A blocking popup keeps the second dialog from coming up over it.
		assertSame(first, GuiManager.currentPopup());
		first.setBlocking(false);
		first.stackable = true;
		second.show();
		assertSame(second, GuiManager.currentPopup());
		// The assert expects a single goBack to leave no popup at all.
		GuiManager.goBack();
		assertNull(GuiManager.currentPopup());

		final int[] timedOut = { -1 };
		Dialog waiting = new Dialog(null, new Label("wait"), null, null, null, 0, 200);
		waiting.setId(17);
		// The 1100 ms sleep below outlasts the one-second wait the test expects from this timeout.
		waiting.setTimeout(1);
		waiting.setCommandListener(new PopupTimeoutListener() {
			public void onTimeout(Popup popup, int id) {
				timedOut[0] = id;
			}
		});
		waiting.show();
		frames(1);
		assertSame(waiting, GuiManager.currentPopup());
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
		}
		// The timeout is noticed on a frame step, so one frame has to run after the sleep.
		frames(1);
		assertNull(GuiManager.currentPopup());
		assertEquals(17, timedOut[0]);
	}

	@Test
	public void optionMenuTakesKeysBeforeADialogAndReportsTheChoice() {
		final String[] chosen = new String[1];
		OptionsPopup menu = new OptionsPopup();
		menu.setContent(new Label("Menu"), new ButtonItem("Xóa", -1, null), new ButtonItem("Đóng", -1, null),
				new ButtonItem[] { new ButtonItem("Xem", -1, null), new ButtonItem("Sửa", -1, null) });
		menu.setPopupListener(new ActionHandler() {
			public void onMenuAction(int index, String label) {
				chosen[0] = index + " " + label;
			}
		});
		Dialog dialog = new Dialog(null, new Label("under"), null, null, null, 0, 200);
		dialog.show();
		menu.show();
		assertTrue(menu.getY() + menu.getHeight() <= Config.screenHeight);
		key(-2);
		key(-5);
		// Index 1 counts within the array of buttons, so the second press lands on "Sửa", not on
		// "Đóng".
		assertEquals("1 Sửa", chosen[0]);
		// The menu takes the keys first and closes on the choice, which leaves the dialog
		// underneath still open.
		assertSame(dialog, GuiManager.currentPopup());
		menu.show();
		// Key -7 closes the menu without a choice, and so does the tap outside it at (1, 1); the
		// earlier choice stays unchanged.
		key(-7);
		menu.show();
		tap(1, 1);
		assertEquals("1 Sửa", chosen[0]);
		assertSame(dialog, GuiManager.currentPopup());
		assertNull(GuiManager.menu);
	}

	@Test
	public void childScreenSlidesInAndBackToItsParent() {
		FormScreen parent = new FormScreen();
		parent.layoutFlags = -1;
		parent.display();
		frames(2);
		FormScreen child = new FormScreen();
		parent.layoutFlags = 18;
		parent.showScreen(child, true);
		// This key comes during the slide-in, before any frame has run, and the child's selection
		// must stay on row 0.
		GuiManager.onKeyPress(-2);
		GuiManager.onKeyRelease(-2);
		assertEquals(0, child.list.getSelection()[1]);
		frames(20);
		assertSame(child, GuiManager.currentScreen());
		// Twenty frames are enough for the slide to finish with the child's layer at x 0.
		assertEquals(0, child.getLayer().getX());
		key(-8);
		frames(20);
		assertSame(parent, GuiManager.currentScreen());
		// The child is already closed by the back key, so closing it again returns false.
		assertFalse(child.close(true));
	}
	/**
	 * A screen hosting two tabs: the selected tab's screen has the keys, back on it opens the tab
	 * menu, right and fire there choose the other tab, a hosted screen shown by itself comes up in
	 * its tab, and removing the selected tab selects the one before it.
	 */
	@Test
	public void tabsSwitchThroughTheMenuAndShowTheirScreens() {
		Screen host = new Screen() {
		};
		FormScreen a = new FormScreen();
		FormScreen b = new FormScreen();
		host.addTabAppend(new Tab(a, null, "A"), "1");
		// Inserted at index 1, after tab A, under the key "2".
		host.addTab(new Tab(b, null, "B"), "2", 1);
		host.layoutFlags = -1;
		host.display();
		frames(2);
		assertSame(a, host.getSelectedScreen());
		key(-2);
		// The down key goes to the screen of the selected tab, moving its list's selection to row
		// 1.
		assertEquals(1, a.list.getSelection()[1]);
		key(-8);
		assertTrue(host.isMenuVisible());
		key(-4);
		assertEquals("2", host.getSelectedKey());
		key(-5);
		assertFalse(host.isMenuVisible());
		assertTrue(b.isShown());
		// Showing a hosted screen by itself brings the host back with that screen's tab selected.
		a.display();
		frames(2);
		assertSame(host, GuiManager.currentScreen());
		assertSame(a, host.getSelectedScreen());
		host.removeTab("1");
		assertSame(b, host.getSelectedScreen());
		assertEquals(1, host.getTabCount());
	}
}
