package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;

public class LocalStorageTest {

	@BeforeClass
	public static void device() {
		Emulator.start();
	}

	// the program at start and after a logout (MainCanvas, ExitTask)
	private static void startStores() {
		MainCanvas.gui = new GameState();
		MainCanvas.gui.load();
		MainCanvas.screenHandler = new StoreManager();
	}

	@Test
	public void aSettingASavedLoginAndABuddySectionAreReadBackAfterTheStoresAreReopened() {
		startStores();
		// the online-only filter, as ChatGroupList toggles and saves it
		MainCanvas.gui.putInt(GameState.ONLINE_ONLY, 1);
		MainCanvas.gui.save();
		// the logon of AppRegistry with the password to be saved, then a buddy-list revision
		MainCanvas.gui.saveLoginOptions(true, true, false, "alice", "alice");
		MainCanvas.screenHandler.getProfileStore().saveCredentials("alice", "s3cret");
		ParsedEntry bob = new ParsedEntry();
		bob.setName("bob");
		bob.setValue("Bob");
		Section friends = new Section("Bạn bè");
		friends.setItems(new ParsedEntry[] {bob});
		MainCanvas.screenHandler.getProfileStore().save(new Section[] {friends}, 7);
		MainCanvas.screenHandler.getProfileStore().close();

		startStores();
		assertEquals(1, AppState.indexList[GameState.ONLINE_ONLY]);
		assertEquals("alice", MainCanvas.gui.savedUser);
		StringList login = MainCanvas.screenHandler.getProfileStore().loadCredentials();
		assertEquals("alice", login.get(0));
		assertEquals("s3cret", login.get(1));
		Section[] sections = MainCanvas.screenHandler.getProfileStore().loadSections();
		assertEquals(7, MainCanvas.screenHandler.minVersion);
		assertEquals(1, sections.length);
		assertEquals("Bạn bè", sections[0].getName());
		ParsedEntry entry = sections[0].getItems()[0];
		assertEquals("bob", entry.getName());
		assertEquals("Bob", entry.getValue());
		MainCanvas.screenHandler.getProfileStore().close();
	}
}
