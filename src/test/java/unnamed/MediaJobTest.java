package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;

import olaserver.Seed;

/**
 * Media: a photo taken with the camera and sent to a contact, a voice clip recorded and
 * sent into a chat, media downloads listed in "Tải xuống", a recording saved on the memory card
 * and a file sent from it; anna uses the program, binh is a second user whose client receives and
 * downloads.
 */
public class MediaJobTest {
	static Peer binh;
	static File home;

	@BeforeClass
	public static void logOn() throws Exception {
		home = Files.createTempDirectory("media-job").toFile();
		App.stores = home;
		App.start();
		Seed.account(App.server, "anna", "pass1");
		Seed.account(App.server, "binh", "pass2");
		Seed.buddies(App.server, "anna", "binh");
		binh = new Peer().connect().login("binh", "pass2");
		App.logon("anna", "pass1");
	}

	/** What binh's client downloads from the link it was sent. */
	static byte[] received() {
		MediaEntry sent = (MediaEntry) binh.await("onMediaReceived")[3];
		binh.client.downloadMedia(sent.getUrl(), (short) 5);
		return ((MediaEntry) binh.await("onDownloadComplete")[1]).data;
	}

	/** A private field of the program's object (the photo viewer's media, the recorder's clip). */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void home() {
		for (int i = 0; i < 10 && GuiManager.currentPopup() != null; i++) {
			GuiManager.goBack();
			App.settle();
		}
		HomeController.getInstance().refreshLayout();
		App.waitForScreen(HomeController.class);
	}

	/** The chat with binh, from the menu on his nick. */
	static void openChat() {
		HomeScreen.getInstance().showUserMenu("binh");
		App.tapButton("Chat");
		App.waitFor("the chat", () -> button(GuiManager.currentScreen().content, 10) != null);
		App.waitForScreen(HomeScreen.class);
	}

	/** Taps a button of the chat's input bar. */
	static void tapChatButton(int id) {
		tapInChat(button(GuiManager.currentScreen().content, id));
	}

	/** In the chat the input field has the focus: a tap while its keyboard shows only hides it. */
	static void tapInChat(Container2 c) {
		App.hideKeyboard();
		App.tapCentre(c);
	}

	static Button button(Container2 c, int id) {
		if (c instanceof Button && ((Button) c).getId() == id)
			return (Button) c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (button(c.getChild(i), id) != null)
				return button(c.getChild(i), id);
		return null;
	}

	static <T> T find(Container2 c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		for (int i = 0; i < c.getChildCount(); i++) {
			T t = find(c.getChild(i), type);
			if (t != null)
				return t;
		}
		return null;
	}

	static void waitForForm(Class type) {
		App.waitFor(type.getName(), () -> type.isInstance(App.lcdui().getCurrent()) && App.lcdui().getCurrent().isShown());
	}

	/** Records a second of sound on the voice form and returns the clip. */
	static byte[] recordVoice() throws Exception {
		waitForForm(VoiceRecorderForm.class);
		VoiceRecorderForm form = (VoiceRecorderForm) App.lcdui().getCurrent();
		App.command("Bắt đầu");
		App.waitFor("the recording started", () -> VoiceRecorderForm.getPlayer(form) != null
				&& VoiceRecorderForm.getPlayer(form).getState() == javax.microedition.media.Player.STARTED);
		App.pause(1000); // the length of the clip
		App.command("Dừng lại");
		App.waitFor("the recording", () -> Waits.text((Form) App.lcdui().getCurrent()).startsWith("File ghi thành công"));
		return (byte[]) field(App.lcdui().getCurrent(), "audioData");
	}

	/** The photo viewer's menu, and the entry labelled text on it (however its label wraps). */
	static void viewerMenu(String text) {
		App.key(App.SOFT_LEFT);
		App.waitFor("the menu", () -> GuiManager.layerV != null && entry(GuiManager.layerV, text.replaceAll("\\s", "")) != null);
		Container2 entry = entry(GuiManager.layerV, text.replaceAll("\\s", ""));
		App.still(entry);
		App.tap(entry.getAbsoluteX() + entry.getWidth() / 2, entry.getAbsoluteY() + 3);
	}

	static Container2 entry(Container2 c, String text) {
		if (c instanceof Label && String.join("", ((Label) c).getLines()).replaceAll("\\s", "").equals(text))
			return c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (entry(c.getChild(i), text) != null)
				return entry(c.getChild(i), text);
		return null;
	}

	/** A photo from the camera gadget, on the photo viewer; returns its bytes. */
	static byte[] takePhoto() throws Exception {
		App.openGadget("Camera");
		waitForForm(CameraCaptureForm.class);
		App.command("Chụp hình");
		App.waitForScreen(MediaViewer.class);
		App.waitFor("the photo", () -> field(GuiManager.currentScreen(), "media") != null);
		return ((MediaEntry) field(GuiManager.currentScreen(), "media")).data;
	}

	@Test
	public void photoTakenAndSentToAContactArrivesWithTheSameBytes() throws Exception {
		byte[] photo = takePhoto();
		viewerMenu("Gửi đến");
		App.waitForScreen(RequestScreen.class);
		App.waitFor("a buddy to choose", () -> find(GuiManager.currentScreen().content, CheckBox.class) != null);
		CheckBox buddy = find(GuiManager.currentScreen().content, CheckBox.class);
		App.still(buddy);
		App.tap(buddy.getAbsoluteX() + 5, buddy.getAbsoluteY() + 5);
		assertArrayEquals(photo, received());
		home();
	}

	@Test
	public void photoSetAsStatusMessageWithTheTypedText() throws Exception {
		takePhoto();
		viewerMenu("Chọn làm thông điệp");
		App.waitFor("the text dialog", () -> GuiManager.currentPopup() instanceof TextInputDialog);
		App.tapField(0);
		App.type("Hello");
		App.tapButton("OK");
		App.waitFor("the status", () -> {
			binh.client.requestUserInfo("anna", (short) 49);
			String status = ((Profile) binh.await("onUserProfile")[1]).text;
			return status != null && status.startsWith("Hello ") && status.contains("media/");
		});
		home();
	}

	/** A square photo larger than the screen (the size kept for this phone's camera) is shown, not sent off at once. */
	@Test
	public void squarePhotoShownInTheViewer() throws Exception {
		String kept = MainCanvas.gui.getProperty(GameState.CAMERA_ENCODING_KEY);
		MainCanvas.gui.put(GameState.CAMERA_ENCODING_KEY, "encoding=png&width=400&height=400");
		try {
			int uploads = java.util.Collections.frequency(App.sent(), "uploadPhoto");
			takePhoto();
			assertEquals(uploads, java.util.Collections.frequency(App.sent(), "uploadPhoto"));
		} finally {
			MainCanvas.gui.put(GameState.CAMERA_ENCODING_KEY, kept);
		}
		home();
	}

	@Test
	public void voiceRecordedAndSentInAChat() throws Exception {
		openChat();
		tapChatButton(10);
		App.tapButton("Thu âm");
		byte[] clip = recordVoice();
		App.command("Gửi đến");
		assertArrayEquals(clip, received());
		home();
	}

	@Test
	public void downloadedClipSavedOnTheMemoryCardNotUploaded() throws Exception {
		String url = sendClip();
		byte[] wav = lastSent;
		downloadClip(url);
		App.openGadget("Tải xuống");
		tapRow(url);
		waitForForm(VoiceRecorderForm.class);

		App.command("Lưu vào máy");
		App.waitForScreen(MediaBrowserScreen.class);
		App.tapText("e/");
		App.tapText("[Lưu vào đây]"); // in e/ only
		App.waitFor("saved", () -> App.shows("Đã lưu vào máy!"));
		File[] saved = new File(home, ".microemulator/filesystem/e").listFiles(
				(dir, name) -> name.startsWith("ola"));
		assertEquals(1, saved.length);
		assertArrayEquals(wav, Files.readAllBytes(saved[0].toPath()));
		home();
	}

	@Test
	public void fileFromTheMemoryCardSentIntoAChatArrivesWithTheSameBytes() throws Exception {
		byte[] clip = new byte[3000];
		for (int i = 0; i < clip.length; i++)
			clip[i] = (byte) (i * 5);
		sendFromCard("card.wav", clip);
		assertArrayEquals(clip, received());
		home();
	}

	/** Puts the file on the memory card and sends it into the chat from "Gửi từ thẻ nhớ". */
	private static void sendFromCard(String name, byte[] bytes) throws Exception {
		File card = new File(home, ".microemulator/filesystem/e");
		card.mkdirs();
		Files.write(new File(card, name).toPath(), bytes);
		openChat();
		tapChatButton(10);
		App.tapButton("Gửi từ thẻ nhớ");
		App.waitForScreen(MediaBrowserScreen.class);
		App.tapText("e/");
		App.tapText(name); // in e/ only
	}

	static byte[] lastSent;

	/** binh uploads a short voice clip (kept in lastSent) and sends its link to anna. */
	static String sendClip() throws Exception {
		byte[] clip = new byte[4000];
		for (int i = 0; i < clip.length; i++)
			clip[i] = (byte) (i * 7);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(
				new java.io.ByteArrayInputStream(clip), new javax.sound.sampled.AudioFormat(8000, 8, 1, true, false),
				clip.length), javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
		lastSent = wav.toByteArray();
		binh.client.uploadAudio(lastSent, false, (short) 8);
		String url = ((MediaEntry) binh.await("onUploadMediaOk")[1]).getUrl();
		binh.client.sendTo("anna", null, url);
		binh.client.flush();
		return url;
	}

	/** Downloads the clip at url from the chat; it opens on the voice form, which is closed. */
	static void downloadClip(String url) throws Exception {
		downloadNewest(url);
		waitForForm(VoiceRecorderForm.class);
		App.command("Đóng");
		App.waitFor("the voice form closed", () -> !(App.lcdui().getCurrent() instanceof VoiceRecorderForm));
		home();
	}

	/** binh uploads a small picture (kept in lastSent) and sends its link to anna. */
	static String sendPicture(int rgb) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		lastSent = png.toByteArray();
		binh.client.uploadPhoto(lastSent, false, (short) 8);
		String url = ((MediaEntry) binh.await("onUploadMediaOk")[1]).getUrl();
		binh.client.sendTo("anna", null, url);
		binh.client.flush();
		return url;
	}

	/** Opens the newest media link in the chat with binh, which downloads it and shows it. */
	static void downloadNewest(final String url) {
		tapNewest();
		App.waitFor("the download", () -> HomeScreen.getInstance().downloadScreen != null
				&& HomeScreen.getInstance().downloadScreen.findMediaByName(url) != null
				&& HomeScreen.getInstance().downloadScreen.findMediaByName(url).getType() > 0);
		shown(url);
	}

	/**
	 * Waits until the media from url (downloaded, or read from the download list under that name)
	 * shows: a picture on the photo viewer, a clip on the voice form, a video on the video form.
	 */
	static void shown(final String url) {
		App.waitFor("the media shown", () -> {
			if (App.lcdui().getCurrent() instanceof VoiceRecorderForm || App.lcdui().getCurrent() instanceof RecordForm)
				return true;
			MediaEntry m = (MediaEntry) field(HomeScreen.getInstance().photoView, "media");
			return GuiManager.currentScreen() == HomeScreen.getInstance() && "6".equals(HomeScreen.getInstance().getSelectedKey())
					&& (url.equals(m.getUrl()) || url.equals(m.getName()));
		});
		App.settle();
	}

	/** Taps the row of the download list for the file at url, once it is there. */
	static void tapRow(final String url) {
		App.waitFor("the row", () -> row(GuiManager.currentScreen().content, url) != null);
		TransferRow row = row(GuiManager.currentScreen().content, url);
		App.still(row);
		App.tap(row.getAbsoluteX() + 10, row.getAbsoluteY() + 10);
	}

	/** Taps the newest media link in the chat with binh. */
	static void tapNewest() {
		openChat();
		App.waitFor("the link", () -> newest(GuiManager.currentScreen().content) != null);
		TextField input = find(GuiManager.currentScreen().content, TextField.class);
		for (int i = 0; i < 5 && newest(GuiManager.currentScreen().content).getAbsoluteY()
				+ newest(GuiManager.currentScreen().content).getHeight() > input.getAbsoluteY(); i++)
			App.drag(120, 140, 120, 60); // the list up, so that the link is above the input bar
		tapInChat(newest(GuiManager.currentScreen().content));
	}

	/** The row of the download list for the file at url. */
	static TransferRow row(Container2 c, String url) {
		if (c instanceof TransferRow && url.equals(((SessionState) field(c, "item")).getName()))
			return (TransferRow) c;
		for (int i = 0; i < c.getChildCount(); i++)
			if (row(c.getChild(i), url) != null)
				return row(c.getChild(i), url);
		return null;
	}

	static MediaItem2 newest(Container2 c) {
		MediaItem2 found = c instanceof MediaItem2 ? (MediaItem2) c : null;
		for (int i = 0; i < c.getChildCount(); i++)
			if (newest(c.getChild(i)) != null)
				found = newest(c.getChild(i));
		return found;
	}

	/** The download records kept in the record store. */
	static StringList stored() {
		StringList files = MainCanvas.screenHandler.getStorage().loadFiles();
		return files == null ? new StringList() : files;
	}

	@Test
	public void downloadListedOpenedAndDeleted() throws Exception {
		int before = stored().size();
		String url = sendPicture(0xff0000);
		byte[] picture = lastSent;
		downloadNewest(url);
		home();
		downloadClip(sendClip()); // the picture's row is now under the clip's
		App.openGadget("Tải xuống");
		App.waitFor("the row", () -> find(GuiManager.currentScreen().content, TransferRow.class) != null);
		assertEquals(before + 2, stored().size());

		tapRow(url);
		App.waitFor("the picture", () -> java.util.Arrays.equals(picture,
				((MediaEntry) field(HomeScreen.getInstance().photoView, "media")).data));
		// opened again while the viewer is there, the viewer pages through the downloaded photos
		// alone, from the picture's place among them
		shown(url);
		App.openGadget("Tải xuống");
		tapRow(url);
		MediaViewer viewer = HomeScreen.getInstance().photoView;
		App.waitFor("the list of photos", () -> field(viewer, "items") != null);
		StringList photos = (StringList) field(viewer, "items");
		assertEquals(url, ((SessionState) photos.get((Integer) field(viewer, "index"))).getName());

		home();
		App.openGadget("Tải xuống");
		App.waitFor("the list", () -> row(GuiManager.currentScreen().content, url) != null);
		App.still(row(GuiManager.currentScreen().content, url));
		Button delete = button(row(GuiManager.currentScreen().content, url), 2);
		App.tap(delete.getAbsoluteX() + 3, delete.getAbsoluteY() + 3);
		App.waitFor("the row gone", () -> HomeScreen.getInstance().downloadScreen.findMediaByName(url) == null);
		App.waitFor("the record gone", () -> stored().size() == before + 1);
		home();
	}

	@Test
	public void failedDownloadRetriedFromTheButtonOnItsRow() throws Exception {
		String url = sendPicture(0xffff00);
		Seed.mediaGone(App.server, url, true);
		tapNewest();
		App.waitFor("the failure", () -> App.shows("Nội dung không tồn tại hoặc đã hết"));
		Seed.mediaGone(App.server, url, false);
		home();
		App.openGadget("Tải xuống");
		App.waitFor("the row", () -> row(GuiManager.currentScreen().content, url) != null);
		App.still(row(GuiManager.currentScreen().content, url));
		Button retry = button(row(GuiManager.currentScreen().content, url), 1);
		assertTrue(retry.getAbsoluteX() + retry.getWidth() <= Config.screenWidth); // where a user can tap it
		App.tapCentre(retry);
		App.waitFor("the download", () -> HomeScreen.getInstance().downloadScreen.findMediaByName(url).getType() > 0);
		shown(url);
		home();
	}

	@Test
	public void largeUploadAsksFirstAndNoCancelsIt() throws Exception {
		sendFromCard("large.wav", new byte[150000]);
		App.waitFor("the question", () -> App.shows("File quá lớn. Bạn có muốn tiếp tục upload không?"));
		App.waitForScreen(HomeScreen.class); // the way back from the card to the chat
		App.tapButton("Không");
		// nothing waits for the upload any more (a later failure is shown, not taken for the upload's)
		App.waitFor("the upload dropped", () -> field(NetworkClient.getInstance(), "upload") == null
				&& HomeScreen.getInstance().loadingPopup == null);
		home();
	}

	@Test
	public void theOldestDownloadPastTheLimitLeavesListAndStore() throws Exception {
		int limit = AppState.indexList[GameState.mediaLimit];
		AppState.indexList[GameState.mediaLimit] = 1;
		try {
			String first = sendPicture(0x00ff00);
			downloadNewest(first);
			home();
			String second = sendPicture(0x0000ff);
			downloadNewest(second);
			MediaDownloadScreen downloads = HomeScreen.getInstance().downloadScreen;
			assertEquals(1, downloads.getRowCount(0));
			assertNotNull(downloads.findMediaByName(second));
			assertEquals(1, stored().size());
			assertEquals(second, ((SessionState) stored().get(0)).getName());
			assertTrue(downloads.findMediaByName(first) == null);
		} finally {
			AppState.indexList[GameState.mediaLimit] = limit;
		}
		home();
	}

	/** The number of media links to url under c. */
	static int links(Container2 c, String url) {
		int n = c instanceof MediaItem2 && ((MediaItem2) c).mediaList.current().text.contains(url) ? 1 : 0;
		for (int i = 0; i < c.getChildCount(); i++)
			n += links(c.getChild(i), url);
		return n;
	}

	/** Waits until the program's canvas is shown again in place of the video form (the host shows it later). */
	static void canvasBack() {
		App.waitFor("the canvas back", () -> App.lcdui().getCurrent() instanceof MainCanvas && App.lcdui().getCurrent().isShown());
	}

	/** The form shows one Item and it is not a text: the video (the viewfinder or the clip). */
	static boolean showsVideo(Form form) {
		return form.size() == 1 && !(form.get(0) instanceof javax.microedition.lcdui.StringItem);
	}

	/**
	 * A video recorded in the chat ("Thu hình"), looked at with "Xem thử" and sent with "Gửi đến"
	 * reaches binh with the recorded bytes; its link, passed back into the chat, opens on the video
	 * form, which plays the downloaded clip to its end.
	 */
	@Test
	public void videoRecordedPreviewedSentAndPlayedWhereItArrives() throws Exception {
		openChat();
		tapChatButton(10);
		App.tapButton("Thu hình");
		waitForForm(RecordForm.class);
		final RecordForm form = (RecordForm) App.lcdui().getCurrent();
		App.command("Bắt đầu");
		App.waitFor("the viewfinder", () -> showsVideo(form));
		App.pause(2000); // two seconds of video
		App.command("Dừng lại");
		App.waitFor("the recording", () -> Waits.text(form) != null && Waits.text(form).startsWith("File ghi thành công"));
		byte[] clip = form.recordedData;
		App.command("Xem thử");
		App.waitFor("the preview", () -> showsVideo(form));
		App.waitFor("the end of the preview", () -> "Bấm xem thử để bắt đầu!".equals(Waits.text(form)));
		App.command("Gửi đến");
		canvasBack();
		MediaEntry sent = (MediaEntry) binh.await("onMediaReceived")[3];
		binh.client.downloadMedia(sent.getUrl(), (short) 5);
		assertArrayEquals(clip, ((MediaEntry) binh.await("onDownloadComplete")[1]).data);
		home();

		binh.client.sendTo("anna", null, sent.getUrl());
		binh.client.flush();
		openChat(); // anna's own link to the clip is there; binh's comes under it
		App.waitFor("binh's link", () -> links(GuiManager.currentScreen().content, sent.getUrl()) == 2);
		home();
		downloadNewest(sent.getUrl());
		waitForForm(RecordForm.class);
		final RecordForm player = (RecordForm) App.lcdui().getCurrent();
		assertArrayEquals(clip, player.recordedData);
		App.command("Xem thử");
		App.waitFor("the clip playing", () -> showsVideo(player));
		App.waitFor("the end of the clip", () -> "Bấm xem thử để bắt đầu!".equals(Waits.text(player)));
		App.command("Đóng");
		canvasBack();
		home();
	}
}
