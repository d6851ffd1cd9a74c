package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import olaserver.Seed;

/**
 * The diary ("Nhật ký"): an entry written and published with a title, listed in the
 * writer's diary for another user, read, and edited.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DiaryJobTest {
	static Peer binh;

	@BeforeClass
	public static void logon() throws Exception {
		App.start();
		Seed.account(App.server, "anna", "123456");
		Seed.account(App.server, "binh", "123456");
		binh = new Peer().connect().login("binh", "123456");
		App.logon("anna", "123456");
	}

	static NoteScreen diary() {
		return HomeScreen.getInstance().diary;
	}

	/** Taps the entry of the menu grid whose label starts with the line, once the grid is up. */
	static void tapMenu(final String line) {
		App.waitFor("the menu", new App.Condition() {
			public boolean holds() {
				Container2 grid = GuiManager.layerV;
				return grid != null && grid.getY() + grid.getHeight() == Config.screenHeight && App.label(line) != null;
			}
		});
		Container2 l = App.label(line);
		App.tap(l.getAbsoluteX() + l.getWidth() / 2, l.getAbsoluteY() + 4);
	}

	@Test
	public void writePublishListAndRead() throws Exception {
		App.openGadget("Nhật ký");
		App.waitFor("the diary", new App.Condition() {
			public boolean holds() {
				return diary() != null && diary().isLoaded();
			}
		});
		App.waitForScreen(HomeScreen.class);
		App.key(App.SOFT_LEFT);
		tapMenu("Tạo nhật ký");
		App.waitFor("the editor", new App.Condition() {
			public boolean holds() {
				return diary().current instanceof DiaryScreen;
			}
		});
		App.key(App.DOWN);
		App.type("Hom nay troi dep");
		App.key(App.SOFT_RIGHT); // done typing
		App.key(App.SOFT_LEFT);
		tapMenu("Phát hành"); // "Phát hành nhật ký", on two lines
		App.waitFor("the title dialog", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof TextInputDialog;
			}
		});
		App.tapField(0);
		App.type("Ngay dep");
		App.tapButton("OK");
		App.waitFor("the entry in the diary", new App.Condition() {
			public boolean holds() {
				Container2 row = App.find(GuiManager.currentScreen().content, ScrollingLabelRow.class);
				return diary().getRowCount(0) == 1 && row != null && row.getHeight() > 0;
			}
		});

		binh.client.requestNotes("anna", null, (short) 56);
		Object[] list = binh.await("onNoteList");
		assertEquals("anna", list[1]);
		assertEquals("Ngay dep", ((NoteItem[]) list[2])[0].noteText);

		App.waitFor("the published notice", new App.Condition() {
			public boolean holds() {
				return App.label("Nhật ký đã được xuất bản!") != null;
			}
		});
		App.tapButton("Đóng");
		App.waitFor("the notice closed", () -> GuiManager.currentPopup() == null);
		Container2 row = row();
		App.still(row);
		App.tap(row.getAbsoluteX() + row.getWidth() / 2, row.getAbsoluteY() + row.getHeight() / 2); // read it
		App.waitFor("the entry in the reader", new App.Condition() {
			public boolean holds() {
				RssScreen r = HomeScreen.getInstance().rssScreen;
				return r != null && r.mode == 4 && App.label("Hom nay troi dep") != null;
			}
		});
	}

	/** A long press on one's own entry offers editing: the entry comes back into the editor. */
	@Test
	public void writtenEntryEdited() throws Exception {
		App.answered(); // the reader has loaded the entry and brought its tab forward
		App.waitForScreen(HomeScreen.class);
		HomeScreen.getInstance().openScreen("17"); // the diary's tab
		App.waitFor("the entry in the diary's tab", () -> HomeScreen.getInstance().getSelectedScreen() == diary()
				&& GuiManager.currentScreen() == HomeScreen.getInstance() && diary().getRowCount(0) == 1
				&& row() != null && row().getHeight() > 0);
		Container2 row = row();
		App.still(row);
		App.longTap(row.getAbsoluteX() + row.getWidth() / 2, row.getAbsoluteY() + row.getHeight() / 2); // its menu
		App.tapButton("Chỉnh sửa nhật ký");
		App.waitFor("the entry in the editor", new App.Condition() {
			public boolean holds() {
				return diary().current instanceof DiaryScreen
						&& "Hom nay troi dep".equals(((DiaryScreen) diary().current).editor.getText());
			}
		});
		App.key(App.SOFT_RIGHT); // out of the text
		App.key(App.SOFT_LEFT);
		tapMenu("Chỉnh sửa"); // "Chỉnh sửa nhật ký", on two lines
		App.waitFor("the title dialog", new App.Condition() {
			public boolean holds() {
				return GuiManager.currentPopup() instanceof TextInputDialog;
			}
		});
		App.tapField(0);
		App.type(" lam");
		App.tapButton("OK");
		App.waitFor("the entry edited", () -> {
			binh.client.requestNotes("anna", null, (short) 56);
			NoteItem[] notes = (NoteItem[]) binh.await("onNoteList")[2];
			return notes.length == 1 && "Ngay dep lam".equals(notes[0].noteText);
		});
	}

	/** The entry's row in the diary's list. */
	static Container2 row() {
		return App.find(GuiManager.currentScreen().content, ScrollingLabelRow.class);
	}
}
