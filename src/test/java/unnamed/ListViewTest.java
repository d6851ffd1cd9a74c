package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lists as the screens join them: an image list shows a placeholder row, asks for the image once,
 * and shows the image (kept in the thumbnail cache) when the bytes arrive; a sectioned list
 * reports fired headers, long presses and keeps rows unlaid while autoRedraw is off.
 */
public class ListViewTest {

	@BeforeClass
	public static void setUp() {
		Emulator.start();
		Fonts.init();
	}

	/**
	 * One section of rows; each row is a widget remembering the image it was built with.
	 */
	static class Rows implements ListDataSource, CommandListener3, CommandListener2, EditorKeyListener {
		int count;

		Vector asked = new Vector();

		boolean accept = true;

		String fired = "";

		Rows(int count) {
			this.count = count;
		}

		public int getRowCount(int section) {
			return section == 0 ? count : 2;
		}

		public Container2 getItemView(int section, int row, Image image) {
			Container2 view = new Container2(100, image == null ? 20 : 40);
			if (image != null) {
				view.addImage(image, 0, 0);
			}
			return view;
		}

		public Container2 getItemView(int section, int row) {
			return new Container2(100, 20);
		}

		public int getSectionCount() {
			return 2;
		}

		public Container2 getSectionHeader(int section) {
			return section == 1 ? new Container2(100, 10) : null;
		}

		public int getItemHeight(int section, int row) {
			return 0;
		}

		public String getThumbnailUrl(int section, int row) {
			return section == 0 && row == 1 ? "a/b_128128" : null;
		}

		public boolean loadImage(String url) {
			asked.addElement(url);
			return accept;
		}

		public void onItemSelected(ListView list, int section, int row) {
			fired += "row" + section + "," + row + ";";
		}

		public void onItemFocused(ListView list, int section) {
			fired += "header" + section + ";";
		}

		public void onItemMoved(ListView list, int section, int row) {
		}

		public void onItemCheckChanged(ListView list, int section, int row, boolean outside) {
			fired += "menu" + section + "," + row + ";";
		}
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", out);
		return out.toByteArray();
	}

	@Test
	public void imageRowShowsPlaceholderThenTheArrivedImageFromTheCache() throws Exception {
		ThumbnailCache cache = new ThumbnailCache();
		Rows rows = new Rows(3);
		ListView list = new ListView(120, 200);
		list.setRenderer(cache, rows, rows);
		list.refresh();
		assertEquals(20, list.getItem(0, 1).getHeight());

		// a refused request is asked again on a later tick; an accepted one waits for its answer
		rows.accept = false;
		list.tick();
		rows.accept = true;
		list.tick();
		list.tick();
		assertEquals(2, rows.asked.size());
		assertEquals("a/b_128128", rows.asked.elementAt(1));
		assertEquals(1, list.getCurrentIndex());

		assertFalse(list.setImage("a/b_128128", new byte[] { 1, 2, 3 }));
		list.tick();
		assertEquals(2, rows.asked.size());

		rows.asked.removeAllElements();
		ListView other = new ListView(120, 200);
		other.setRenderer(cache, rows, rows);
		other.refresh();
		byte[] data = png();
		assertTrue(other.setImage("a/b_128128", data));
		assertEquals(40, other.getItem(0, 1).getHeight());
		assertEquals(20 + 40 + 20 + 10 + 2 * 20, other.getContentHeight());

		// a list built later takes the image from the cache without asking for it
		ListView third = new ListView(120, 200);
		third.setRenderer(cache, rows, rows);
		third.refresh();
		third.tick();
		assertEquals(40, third.getItem(0, 1).getHeight());
		assertEquals(0, rows.asked.size());
	}

	@Test
	public void headersFireAndRowChangesWaitForInvalidateWhileAutoRedrawIsOff() {
		Rows rows = new Rows(2);
		ListView list = new ListView(120, 100);
		list.setListListener((CommandListener2) rows);
		list.setListener((EditorKeyListener) rows);
		assertEquals(0, list.getSelection()[1]);

		list.onKeyPress(-2);
		list.onKeyPress(-2);
		assertEquals(1, list.getSelectedRow());
		assertEquals(-1, list.getSelectedIndex(1));
		assertSame(list.getSectionCell(1), list.getSelectedItem());
		list.onKeyPress(-5);
		list.onKeyPress(-2);
		list.onKeyPress(-5);
		list.onLongFirePress();
		assertEquals("header1;row1,0;menu1,0;", rows.fired);

		// added while autoRedraw is off, the row takes no place until invalidate
		int y = list.getItem(1, 0).getY();
		list.autoRedraw = false;
		rows.count = 3;
		list.addItem(0, false);
		assertEquals(3, list.getRowCount(0));
		assertEquals(y, list.getItem(1, 0).getY());
		list.autoRedraw = true;
		list.invalidate();
		assertEquals(y + 20, list.getItem(1, 0).getY());
	}
}
