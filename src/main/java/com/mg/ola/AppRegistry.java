/*
 * Receives every server callback and turns it into state changes and screen updates, mostly by
 * reaching into the screens held by the AppController singleton and the shared AppState fields. A
 * single lazily created instance owns the two contact group lists and the list of MessageThread
 * objects for chats. Incoming chat data is routed to a thread, found through getOrCreateChatGroup
 * or AppController.getThread, and then passed to deliverMessage, which picks the visible
 * conversation, a hidden conversation or the bare thread. onLogon must run before most other
 * callbacks, because it opens per-user storage and builds olaBuddies, which many handlers
 * dereference without a check. A small cell-location cache, handled by findCellInfo and
 * saveCellInfo, fills AppState coordinates when none are known yet.
 */
package com.mg.ola;

import javax.microedition.lcdui.Image;

import unnamed.ActionItem;
import unnamed.Dialog;
import unnamed.HomeScreen;
import unnamed.ArticleData;
import unnamed.Screen;
import unnamed.BinBoxScreen;
import unnamed.CellInfo;
import unnamed.CellReader;
import unnamed.ChatGroup;
import unnamed.ChatRoom;
import unnamed.ConversationListScreen;
import unnamed.CreateClanScreen;
import unnamed.Codec;
import unnamed.Config;
import unnamed.ContactGroupList;
import unnamed.CreateRoomDialog;
import unnamed.VoiceRecorderForm;
import unnamed.GameOverlay;
import unnamed.GameState;
import unnamed.GuiManager;
import unnamed.HomeController;
import unnamed.ImageCallback;
import unnamed.ImageSet;
import unnamed.CardTopUpScreen;
import unnamed.ListOptionScreen;
import unnamed.CommandListener4;
import unnamed.KeyValue;
import unnamed.LoginScreen;
import unnamed.MediaEntry;
import unnamed.MessageThread;
import unnamed.NetworkClient;
import unnamed.NewGameDialog;
import unnamed.NoteItem;
import unnamed.NoteListScreen;
import unnamed.NoticeDialog;
import unnamed.BookItem;
import unnamed.Pack;
import unnamed.Palette;
import unnamed.PhoneVerifyScreen;
import unnamed.ProfileScreen;
import unnamed.ProposalListScreen;
import unnamed.RegisterScreen;
import unnamed.RoomInfo;
import unnamed.RoomListScreen;
import unnamed.RoomScreen;
import unnamed.Section;
import unnamed.ServerItem;
import unnamed.ServerListener;
import unnamed.SplashScreen;
import unnamed.StringList;
import unnamed.StringUtil;
import unnamed.ThemeManager;
import unnamed.TransferConfirmScreen;
import unnamed.ConfirmTradeScreen;
import unnamed.Button;
import unnamed.Profile;
import unnamed.VipPurchaseScreen;
import unnamed.KenTopUpScreen2;

/**
 * Acts both as the key listener and as the server listener, so alerts created through
 * Alerts.byType(..., getInstance()) report back to this same object.
 */
public class AppRegistry implements CommandListener4, ServerListener {

	/**
	 * Created on the first getInstance call; setInstance can swap it, and every later getInstance
	 * call, including those made inside onFail and onUserVipInfo, returns the swapped object.
	 */
	private static AppRegistry instance;

	/**
	 * Replaced with a new list on every onLogon and null before the first one, so handlers such as
	 * onReconnecting, onBuddyListRevision and onGroupMemberRemoved depend on a logon having
	 * happened.
	 */
	private ContactGroupList olaBuddies;
	/**
	 * Built only in onYahooLogOn with type 1, and read by findBuddy when the requested type is 1.
	 */
	private ContactGroupList yahooBuddies;
	/**
	 * Holds MessageThread objects despite its declared type; it is created on the first
	 * getOrCreateChatGroup call and handed to app.setThreads whenever a thread is added.
	 */
	private StringList chatGroups;

	/**
	 * Private so that getInstance is the normal way to obtain the object, although setInstance can
	 * still install any instance.
	 */
	private AppRegistry() {
	}

	/**
	 * Acts as a one-shot callback: onMediaDownloadedViaSocket calls it once, then clears it, so a
	 * later socket download does not reach the same listener again.
	 */
	public ImageCallback mediaDownloadListener;
	/**
	 * Within this class it is only ever cleared, which happens when a socket media download
	 * arrives.
	 */
	public boolean downloading;

	/**
	 * Lazily creates the shared instance on first use and returns the same object after that.
	 */
	public static AppRegistry getInstance() {
		if (instance == null)
			instance = new AppRegistry();

		return instance;
	}

	public static void setInstance(AppRegistry r) {
		instance = r;
	}

	public ContactGroupList getOlaBuddies() {
		return olaBuddies;
	}

	public ContactGroupList getYahooBuddies() {
		return yahooBuddies;
	}

	/**
	 * Requires olaBuddies to exist, which means onLogon has already run.
	 */
	public StringList getOlaBuddyList() {
		return olaBuddies.getList();
	}

	/**
	 * A type of 1 searches yahooBuddies; any other value, including 0, searches olaBuddies. The
	 * found entry is then cast to KeyValue.
	 */
	public KeyValue findBuddy(String userId, int type) {
		return (KeyValue) (type == 1 ? yahooBuddies
				.find(userId) : olaBuddies.find(userId));
	}

	/**
	 * Searches linearly for the first thread whose matches(type, name) is true and appends a new
	 * one when none matches. Callers in this class use type 2 for chat groups and type 3 for
	 * public rooms, where name is the room id written as text.
	 */
	public MessageThread getOrCreateChatGroup(int type, String name) {
		HomeScreen app = HomeScreen.getInstance();

		MessageThread group = null;
		if (chatGroups != null) {
			int s = chatGroups.size();
			for (int i = 0; i < s; i++) {
				MessageThread thread = (MessageThread) chatGroups.get(i);
				if (thread.matches(type, name)) {
					group = thread;
					break;
				}
			}
		}

		if (group == null) {
			group = new MessageThread(type, name);

			if (chatGroups == null)
				chatGroups = new StringList();

			chatGroups.add(group);

			// When setThreads returns false, the chat screen reloads its thread list itself, so
			// the new thread still becomes visible.
			if (!app.attachChat(chatGroups))
				app.chatScreen.reloadThreads();
		}

		// a group thread still named by its id takes the alias of the matching buddy
		if (type == 2
				&& StringUtil.equals(group.title, name)) {
			// Only the default section is searched; without one, the thread is returned with its
			// alias left unchanged.
			Section section = olaBuddies.getDefaultSection();
			if (section == null)
				return group;

			KeyValue[] values = section.getItems();
			if (values != null) {
				int s = values.length;
				for (int j = 0; j < s; j++) {
					// The first buddy whose id equals the group name supplies the alias, and the
					// loop stops there.
					if (StringUtil.equals(name, values[j].getName())) {
						group.title = values[j].getValue();
						break;
					}
				}
			}

		}

		return group;
	}

	/**
	 * Chooses one of three paths. If the app screen and the chat view are both showing this
	 * thread's conversation, the message goes in without a notify flag. If that conversation is
	 * open but not visible, it goes in with the flag. Otherwise it is stored on the thread alone.
	 * The verified value is always lowered by one, so callers passing -1 store -2 and a message
	 * verified as 1 stores 0.
	 */
	private void deliverMessage(MessageThread group, byte type, String author,
			short timestamp, String text, short verified, ActionItem[] actions) {
		HomeScreen app = HomeScreen.getInstance();

		// Each check guards the next: the chat screen and its conversation must exist before the
		// current view and the thread can be compared.
		if (GuiManager.currentScreen().equals(app) && app.chatScreen != null
				&& app.getSelectedScreen().equals(app.chatScreen) && app.chatScreen.viewController != null
				&& group.equals(app.chatScreen.viewController.getThread())) {
			System.out.println("[Receive]" + author + "," + text + ","
					+ timestamp);
			app.chatScreen.viewController.addMessage(type, author, timestamp, text,
					(short) (verified - 1), actions, false);
		} else {
			// A chat tab closed meanwhile comes back, as it does for a new thread.
			app.attachChat(chatGroups);
			// The conversation still holds this thread, but the user is looking at another screen
			// or view, so the message is added with notification enabled.
			if (app.chatScreen.viewController != null
					&& group.equals(app.chatScreen.viewController.getThread())) {
				System.out.println("[ReceiveWithNotify]" + author + "," + text
						+ "," + timestamp);
				app.chatScreen.viewController.addMessage(type, author, timestamp, text,
						(short) (verified - 1), actions, true);
			} else {
				System.out.println("[ReceiveUnderground]" + author + ","
						+ timestamp);
				group.append(type, author, timestamp, text, (short) (verified - 1),
						actions, true);
			}

			// Only the two non-visible paths notify the app about the thread; a message added to
			// the visible conversation triggers nothing here.
			app.setActiveThread(group);

			// enabled works as a one-shot switch: the first unseen message may alert the user and
			// then clears it, so later messages skip the alert until some other code sets it
			// again.
			if (group.enabled) {
				// The user alert also depends on the MESSAGE_ALERT flag being 1, while enabled is
				// cleared either way.
				if (AppState.indexList[GameState.MESSAGE_ALERT] == 1) {
					GuiManager.notifyUser(-1, true);
				}
				group.enabled = false;
			}
		}

	}

	public StringList getChatGroups() {
		return chatGroups;
	}

	/**
	 * Counts the threads whose isOnline() is true, and returns 0 when no thread list has been
	 * created yet.
	 */
	public int countOnlineChatGroups() {
		if (chatGroups != null) {
			int n = 0;
			int ss = chatGroups.size();
			for (int j = 0; j < ss; j++) {
				MessageThread thread = (MessageThread) chatGroups.get(j);
				if (thread.hasUnread())
					n++;
			}

			return n;
		}

		return 0;
	}

	/**
	 * Requires the thread list to exist already; it empties the list in place instead of replacing
	 * it.
	 */
	public void clearChatGroups() {
		chatGroups.clear();
	}

	/**
	 * A null array does nothing at all. Otherwise only the first entry is added to the contacts
	 * screen under gName and reported to the open conversation, while the whole array updates the
	 * chat screen's buddies. The contacts screen is used without a null check.
	 */
	public void onAddBuddyOk(KeyValue[] keyValue, String gName) {
		System.out.println("[Server]addBuddyOk "
				+ (keyValue == null ? 0 : keyValue.length) + "," + gName);

		if (keyValue != null) {
			KeyValue buddyEntry = keyValue[0];

			HomeScreen app = HomeScreen.getInstance();
			app.contactsScreen.addBuddy(gName, buddyEntry);
			ConversationListScreen chatForm = app.chatScreen;
			if (chatForm != null) {
				chatForm.updateContacts(keyValue);
				if (chatForm.viewController != null)
					chatForm.viewController.onPeerStatusChanged(buddyEntry.getName());
			}

			app.display();
			DialogUiFactory.createMessageDialog("Th\u00eam Nick th\u00e0nh c\u00f4ng!").show();
		}
	}

	/**
	 * A buddylistId of 0 updates the olaBuddies contacts screen and the chat screen, and 1 updates
	 * the yahoo screen; any other id only reaches the open conversation. keyValue must be non-null
	 * because its length is logged first.
	 */
	public void onBuddyStatusChanged(KeyValue[] keyValue, short buddylistId) {
		System.out.println("[Server][ChangeStatus]" + keyValue.length);

		StringList changedNeeds = null;
		HomeScreen app = HomeScreen.getInstance();

		if (buddylistId == 0) {
			if (app.contactsScreen != null)
				changedNeeds = app.contactsScreen.updateStatus(keyValue);

			// on the first status update, drop the own status message that still holds a parsed link
			if (!AppState.statusReceived && changedNeeds != null) {
				int s = changedNeeds.size();
				for (int j = 0; j < s; j++) {
					KeyValue buddy = (KeyValue) changedNeeds.get(j);
					// Only the entry for the logged-in user is touched, and only the first one
					// whose status message StatusMessage.parse accepts.
					if (StringUtil.equals(Config.nickName, buddy.getName())
							&& Util.parseInvite(buddy.getContent()) != null) {
						buddy.setContent("");
						break;
					}
				}

			}

			if (app.chatScreen != null)
				app.chatScreen.updateContacts(keyValue);
		} else if (buddylistId == 1) {
			if (app.yahooList != null)
				changedNeeds = app.yahooList.updateStatus(keyValue);
		}

		// The overlay is told about changed entries only when a screen actually reported changes.
		if (changedNeeds != null) {
			GameOverlay.showChanges(changedNeeds);
		}

		ConversationListScreen chatForm;
		if ((chatForm = app.chatScreen) != null) {
			if (chatForm.viewController != null)
				chatForm.viewController.onBuddiesUpdated(keyValue);
		}

		// Setting this at the end means the own-status cleanup above runs only while no status
		// update has been received yet.
		AppState.statusReceived = true;
	}

	public void onUnknownBytes(byte[] data, String userId) {
	}

	/**
	 * Adds num directly to AppState.legacyCode.
	 */
	public void addLegacyCode(int num) {
		AppState.legacyCode += num;
	}

	public void subtractLegacyCode(int num) {
		AppState.legacyCode += num;
	}

	public void onDeleteGroupOk(String buddylistId) {
		DialogUiFactory.createMessageDialog("X\u00f3a nh\u00f3m th\u00e0nh c\u00f4ng!").show();
	}

	/**
	 * Shows a dialog built from the store server, the fee and the game id.
	 */
	public void onFoundNewGameInStore(String server, long fee, int gameId) {
		System.out.println("[Server][FoundNewGameInStore]" + server + ","
				+ fee + "," + gameId);

		new NewGameDialog(server, fee, gameId).show();
	}

	/**
	 * The whole contents array is handed to the theme manager; contents must be non-null because
	 * its length is logged.
	 */
	public void onAdvertisementInline(int gameId, Palette[] contents) {
		System.out.println("[Server][getAdvertismentInline]" + contents.length);

		for (int i = 0; i < contents.length; i++)
			ThemeManager.getInstance().setAds(contents);
	}

	/**
	 * The received value is stored in AppState.startTime and also shown on the game overlay.
	 */
	public void onOlaCoinUpdated(long ten) {
		System.out.println("[Server][OlaCoin]" + ten);

		AppState.startTime = ten;
		GameOverlay.setCoins(ten);
	}

	/**
	 * Always saves the sections and revision to storage first. Only when incremental is 0 are the
	 * sections merged into olaBuddies; any other value just refreshes the screens. The contacts
	 * screen must exist, because it is reloaded without a check.
	 */
	public void onBuddyListRevision(Section[] sections, int revision,
			short incremental) {
		System.out.println("[Server][BuddyListRevision]" + revision + ","
				+ (sections == null ? "NULL" : sections.length + ""));

		MainCanvas.screenHandler.getProfileStore().save(sections, revision);

		if (incremental == 0) {
			Section[] old = olaBuddies.getItems();
			// With no sections kept so far, the server's sections are taken as they are.
			if (old == null) {
				olaBuddies.setSections(sections);
			} else if (old.length < 2) {

				// For one kept section, the merged array is one longer than the server's: if the
				// server sends 3 sections, merged has 4 slots.
				int bLength = old.length + sections.length;
				Section[] merged = new Section[bLength];

				// a single kept section goes first or last depending on its type
				short type = old[0].getType();
				// A kept section of type 1 goes to index 0 (giving old, s1, s2, s3), type 2 goes
				// to the last index (s1, s2, s3, old), and any other type is dropped in favour of
				// the server's sections.
				if (type == 1) {
					merged[0] = old[0];
					System.arraycopy(sections, 0, merged, 1, sections.length);
				} else if (type == 2) {
					System.arraycopy(sections, 0, merged, 0, sections.length);
					merged[merged.length - 1] = old[0];
				} else
					merged = sections;

				olaBuddies.setSections(merged);
			} else {
				// The favourite and default sections are read before setSections replaces
				// everything, so they can be put back: favourites at index 0 and the default
				// section at the end.
				Section favItems = olaBuddies.getFavoriteSection();
				Section defaultItems = olaBuddies.getDefaultSection();

				olaBuddies.setSections(sections);

				if (favItems != null) {
					Section[] hotItem = new Section[1];
					hotItem[0] = favItems;
					olaBuddies.insertSections(hotItem, 0);
				}
				if (defaultItems != null) {
					olaBuddies.addItem(defaultItems);
				}
			}
			// In this branch incremental is always 0, so the list type is reset to 0.
			olaBuddies.setMode(incremental);
		}

		HomeScreen app = HomeScreen.getInstance();
		app.contactsScreen.refresh();
		app.contactsScreen.refresh();

		if (app.chatScreen != null)
			app.chatScreen.reloadBuddies();
	}

	/**
	 * Switches to tab 2 and passes the checked message to handleUrl; the url itself is only
	 * logged.
	 */
	public void onUrlChecked(String url, String message) {
		System.out.println("...............[URL CHECKED]..............." + url
				+ "," + message);

		HomeController.getInstance().deactivate(2);
		HomeScreen.getInstance().handleUrl(Config.nickName, message);
	}

	/**
	 * The server screen is initialised before items are set on it, then screen "11" is opened and
	 * redrawn.
	 */
	public void onAdvertisementReceived(ServerItem[] items) {
		HomeController.getInstance().deactivate(17);

		HomeScreen app = HomeScreen.getInstance();
		app.initServerScreen();
		app.gameStore.setItems(items);

		app.openScreen("11");
		app.display();
	}

	/**
	 * Fills the server screen with one media page. The null check covers the case where
	 * initialisation leaves no server screen.
	 */
	public void onMediaListReceived(String nextOffset, String pageTitle,
			MediaEntry[] entries, ActionItem[] subCats) {
		HomeScreen app = HomeScreen.getInstance();
		app.initServerScreen();
		if (app.gameStore != null) {
			app.gameStore.setMediaPage(nextOffset, pageTitle, entries, subCats);
		}
	}

	/**
	 * Does not initialise the server screen first, so an earlier call must already have created
	 * it.
	 */
	public void onMediaListReceivedFor(long save, ServerItem[] items) {
		HomeScreen app = HomeScreen.getInstance();
		app.gameStore.setItemsFor(save, items);
	}

	public void onEmptyA(String pageTitle, long previousId) {
	}

	public void onEmptyB(String pageTitle, String parentSaveId) {
	}

	/**
	 * Turns a received media entry into a link text in the sender's own thread, as a type 2
	 * message with verified -1.
	 */
	public void onMediaReceived(String userId, short clock,
			MediaEntry mediaEntry) {
		System.out.println("[ReceiveMedia]" + userId + ","
				+ mediaEntry.toString());

		HomeScreen app = HomeScreen.getInstance();
		MessageThread group = app.getThread(userId, null, 0);
		byte type = 2;
		String text = ChatMessages.wrapEscaped(mediaEntry.getUrl());

		deliverMessage(group, type, userId, clock, text, (short) -1, null);
	}

	/**
	 * The server clock picks the thread through getThread, while the message's own time becomes
	 * its timestamp. A text equal to "Ola!!!" also triggers a second user alert with argument 10
	 * when MESSAGE_ALERT is on.
	 */
	public void onMessageReceived(ArticleData data, short clock) {
		String userId = data.getSender();
		String message = data.getText();
		ActionItem[] actions = data.getActions();
		short verified = data.getVerified();

		short time = data.getTime();

		HomeScreen app = HomeScreen.getInstance();
		MessageThread group = app.getThread(userId,
				(String) null, (int) clock);

		deliverMessage(group, (byte) 2, userId, time,
				message, verified, actions);

		if (AppState.indexList[GameState.MESSAGE_ALERT] == 1
				&& StringUtil.equals(message, "Ola!!!")) {
			GuiManager.notifyUser(10, true);
		}
	}

	/**
	 * Every message is first delivered as a normal incoming message. Then each thread receives one
	 * type 6 notice carrying the formatted date of the first message in the array whose sender
	 * equals the thread id.
	 */
	public void onOfflineMessages(ArticleData[] messages, short clock) {
		System.out.println("[offlineMessage]" + messages.length);

		for (int i = 0; i < messages.length; i++) {
			onMessageReceived(messages[i], clock);
		}

		int s = chatGroups.size();
		for (int j = 0; j < s; j++) {
			MessageThread thread = (MessageThread) chatGroups.get(j);

			// The break limits this to one notice per thread, even when the same sender has
			// several offline messages.
			for (int i = 0; i < messages.length; i++) {
				if (thread.sender.equals(messages[i].getSender())) {
					thread.addMessage((byte) 6, thread.sender,
							(short) -1,
							StringUtil.formatDate(messages[i].getTimestamp(),
									"hh:mm dd/MM/yyyy"));

					break;
				}
			}

		}
	}

	/**
	 * Clears the waiting indicator and opens the registration screen with the captcha image
	 * decoded from the bytes.
	 */
	public void onRegistrationRequest(byte[] captchaBytes) {
		System.out.println("[Server] receiveRegistrationRequest");
		DialogUiFactory.closeCurrentDialog();

		Image result = Codec.decodeImage(captchaBytes);
		new RegisterScreen(result).display(18);
	}

	/**
	 * The login screen is built from the remembered registration credentials before they are set
	 * to null, so the order of these two steps must stay.
	 */
	public void onRegisterOk() {
		System.out.println("[Server] registerOk");
		DialogUiFactory.closeCurrentDialog();

		DialogUiFactory.createMessageDialog("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng!").show();

		new LoginScreen(AppState.registeredUser, AppState.registeredPassword).display(17);

		AppState.registeredUser = AppState.registeredPassword = null;
	}

	/**
	 * Renames the group on the contacts screen, redraws, and shows a fixed success message.
	 */
	public void onRenameGroupOk(String oldName, String newName) {
		System.out.println("[RenameOK]" + oldName + "->" + newName);

		HomeScreen app = HomeScreen.getInstance();
		app.contactsScreen.renameGroup(oldName, newName);
		app.display();

		DialogUiFactory.createMessageDialog("\u0110\u1ed5i t\u00ean nh\u00f3m th\u00e0nh c\u00f4ng!").show();
	}

	public void onEmptyC(String arg0, short arg1) {
	}

	/**
	 * Every purpose first closes and drops the loading popup. Then 62 sets the status message to
	 * the stored prefix plus a media link, 47 attaches to the shared media form, 72 attaches an
	 * image, 15 and 16 sync the avatar with codes 17 and 19, 10 adds to the me screen, 8 attaches
	 * to the open conversation, and 20 only shows a message. Any other purpose sends the media.
	 */
	public void onUploadMediaOk(MediaEntry mediaEntry, short purpose) {
		System.out.println("[UPLOAD MEDIA OK]");

		HomeScreen app = HomeScreen.getInstance();

		if (app.loadingPopup != null) {
			app.loadingPopup.dismiss();
			app.loadingPopup = null;
		}

		if (purpose == 62) {
			GuiManager.goBack();

			HomeScreen.getInstance().onRoomSelected(
					AppState.selectedName + " " + ChatMessages.wrapEscaped(mediaEntry.getUrl()),
					0, true);
		} else if (purpose == 47) {
			if (SharedState.state != null) {
				SharedState.state.attach(mediaEntry.getUrl(), mediaEntry.type,
						null, true);
				SharedState.state.show();
			}
		}

		else if (purpose == 72) {
			HomeScreen.getInstance().sendOfflineData(mediaEntry.getUrl(),
					mediaEntry.type, null, true);
		} else if (purpose == 15) {
			DialogUiFactory.createWaitDialog().show();
			NetworkClient.getInstance().downloadMedia(mediaEntry.getUrl(),
					(short) 17);
		} else if (purpose == 16) {
			DialogUiFactory.createWaitDialog().show();
			NetworkClient.getInstance().downloadMedia(mediaEntry.getUrl(),
					(short) 19);
		} else if (purpose == 10) {
			app.meScreen.addMedia(mediaEntry);
			GuiManager.goBack();
		} else if (purpose == 8) {
			if (app.chatScreen != null && app.chatScreen.viewController != null) {
				// The media is marked as public when the active chat's kind is 2; with no active
				// chat it is not.
				boolean isPublicRoom = app.chatScreen != null && app.chatScreen.viewController != null
						&& app.chatScreen.viewController.getThread().kind == 2;
				app.chatScreen.viewController.attach(mediaEntry.getUrl(),
						mediaEntry.type, mediaEntry.data,
						isPublicRoom);
			}
		} else if (purpose == 20) {
			DialogUiFactory.createMessageDialog("\u0110\u00e3 g\u1eedi l\u00ean kho Media! ").show();
		}

		else {
			GuiManager.goBack();

			boolean isPublicRoom = app.chatScreen != null && app.chatScreen.viewController != null
					&& app.chatScreen.viewController.getThread().kind == 2;
			app.sendMessageData(mediaEntry.getUrl(),
					mediaEntry.type, mediaEntry.data,
					isPublicRoom);
		}
	}

	public void onPublicRoomMessages(ArticleData newestMessage,
			ArticleData[] oldestMessages, short type) {
		// With both parts missing, the call becomes failure reason 34 with action 6. Without a
		// loading popup, onFail then selects tab 1 and shows the reason-34 message as an error;
		// with a loading popup, action 6 makes it return without showing anything.
		if (oldestMessages == null && newestMessage == null) {
			onFail(34, null, null, (short) 6);

			return;
		}

		HomeScreen app = HomeScreen.getInstance();
		// The final flag is true only when type is 58.
		app.meScreen.setRoomMessages(newestMessage, oldestMessages,
				type == 58);
	}

	/**
	 * Closes a ListOptionScreen if one is on top, then shows the server's text as a plain message.
	 */
	public void onChatGroupNotice(String message) {
		Screen currentScreen = GuiManager.currentScreen();
		if (currentScreen instanceof ListOptionScreen) {
			((ListOptionScreen) currentScreen).close(true);
		}

		DialogUiFactory.createMessageDialog(message).show();
	}

	public void onEmptyD(short arg0, String[] arg1) {
	}

	public void onEmptyE(short arg0) {
	}

	public void onEmptyF(String[] arg0) {
	}

	/**
	 * Runs in stages. A pending loading popup short-circuits everything. Next the action picks the
	 * tab or screen to return to. Then server text with ads opens a notice dialog, empty text with
	 * reason 0 shows the generic alert type 8, and otherwise the reason picks a fixed message or a
	 * typed alert, which is always flagged as an error.
	 */
	public void onFail(int reason, String info, ActionItem[] ads, short action) {
		System.out.println("[Fail]" + info + " with reason: " + reason);

		HomeScreen app = HomeScreen.getInstance();

		if (app.loadingPopup != null) {
			// Empty text with reason 0 is replaced by a fixed generic message.
			info = (StringUtil.isEmpty(info) && reason == 0) ? " - L\u1ed7i kh\u00f4ng x\u00e1c \u0111\u1ecbnh."
					: info;

			// Only actions 10 and 8 show the text and drop the popup reference; for any other
			// action the failure is swallowed while the popup stays.
			if (action == 10 || action == 8) {
				DialogUiFactory.createMessageDialog(info).show();

				app.loadingPopup = null;
			}

			return;
		}
		HomeController home = HomeController.getInstance();

		// The action codes each undo a pending load on their screen and select its tab, so the
		// user is not left on a spinner; unknown actions navigate nowhere.
		switch (action) {
		case 1:
		case 21:
			if (app.meScreen != null)
				app.meScreen.refreshScroll();
			home.deactivate(1);
			break;

		case 2:
			if (app.rssScreen != null)
				app.rssScreen.removeOverlay();

			home.deactivate(2);
			break;

		case 3:
		case 4:
		case 22:
			if (app.chatRoom != null)
				app.chatRoom.hideLoading();
			home.deactivate(4);
			break;

		case 5:
			HomeScreen.getInstance().returnToHome();
			break;

		case 6:
			home.deactivate(1);
			break;

		case 29:
			home.deactivate(16);
			break;

		case 44:
		case 46:
			HomeController.getInstance().deactivate(22);

			// Only a BinBoxScreen currently shown in the box container gets its loading cancelled;
			// tab 22 is selected either way.
			BinBoxScreen boxScreen = null;
			if (app.boxContainer.getCurrent() != null
					&& app.boxContainer.getCurrent() instanceof BinBoxScreen) {
				boxScreen = (BinBoxScreen) app.boxContainer.getCurrent();
			}
			if (boxScreen != null)
				boxScreen.cancelLoading();
			break;

		case 56:
			home.deactivate(19);
			break;

		default:
			break;
		}

		// Text together with ads wins over every reason-specific message.
		if (info != null && ads != null) {
			new NoticeDialog(info, ads).show();
			return;
		}

		// The generic replacement can never survive here, because the next check returns in
		// exactly that case, so msg always starts out equal to info.
		String msg = (StringUtil.isEmpty(info) && reason == 0) ? " - L\u1ed7i kh\u00f4ng x\u00e1c \u0111\u1ecbnh."
				: info;

		if (StringUtil.isEmpty(info) && reason == 0) {
			DialogUiFactory.createMessageDialog(8, getInstance()).show();
			return;
		}

		Dialog alert = null;

		switch (reason) {
		// Reason 1 marks the app as disconnected and uses typed alert 4 in place of any text.
		case 1:
			DialogUiFactory.closeCurrentDialog();
			app.showLoginDialog(false);
			alert = DialogUiFactory.createMessageDialog(4, getInstance());
			break;

		case 2:
			msg = "Sai m\u00e3 x\u00e1c nh\u1eadn!";
			break;

		case 3:
			msg = "Tr\u00f9ng t\u00ean \u0111\u0103ng nh\u1eadp!";
			break;

		case 4:
			msg = "Sai \u0111\u1ecbnh d\u1ea1ng s\u1ed1 \u0111i\u1ec7n tho\u1ea1i!";
			break;

		case 5:
			msg = "Sai m\u00e3 x\u00e1c th\u1ef1c s\u1ed1 \u0111i\u1ec7n tho\u1ea1i!";
			break;

		case 6:
			msg = "Thi\u1ebfu th\u00f4ng tin!";
			break;

		// Wrong login: the failure count is reset only by onLogon, so the third failure in a row
		// (count going from 2 to 3) switches to typed alert 18.
		case 7:
			DialogUiFactory.closeCurrentDialog();

			msg = "Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u!";
			AppState.loginFailures++;
			if (AppState.loginFailures >= 3)
				alert = DialogUiFactory.createMessageDialog(18, getInstance());

			// On the login screen, the saved login options are cleared except for the
			// remember-user-name flag, and the stored credentials are blanked. During auto-login
			// from the splash screen, a blank login screen replaces it.
			if (GuiManager.currentScreen() instanceof LoginScreen) {
				MainCanvas.gui.saveLoginOptions(false,
						AppState.indexList[GameState.SAVE_USER_NAME] == 1, false, null, null);
				MainCanvas.screenHandler.getProfileStore().saveCredentials("", "");
			} else {
				if (AppState.indexList[GameState.AUTO_LOGIN] == 1
						&& GuiManager.currentScreen() instanceof SplashScreen) {
					new LoginScreen(null, null).display(18);
				}
			}

			break;

		case 8:
			msg = "Nick kh\u00f4ng t\u1ed3n t\u1ea1i!";
			break;

		case 14:
			msg = "Ph\u00f2ng \u0111\u00e3 \u0111\u1ea7y! ";
			break;

		case 24:
			msg = "Kh\u00f4ng \u0111\u01b0\u1ee3c th\u1ef1c hi\u1ec7n c\u00f9ng 1 h\u00e0nh \u0111\u1ed9ng qu\u00e1 nhanh!";
			break;

		case 26:
		case 27:
		case 34:
			msg = "N\u1ed9i dung kh\u00f4ng t\u1ed3n t\u1ea1i ho\u1eb7c \u0111\u00e3 h\u1ebft";

			// For these missing-content reasons, action 21 also reopens the me screen as view "3".
			if (action == 21) {
				app.showMeScreen();
				app.openScreen("3");
				app.display();
			}

			break;

		case 29:
			msg = "M\u1ea5t k\u1ebft n\u1ed1i \u0111\u1ebfn Yahoo!";
			break;

		case 30:
			msg = "Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i \u0111\u1ebfn Yahoo!";
			break;

		case 31:
			msg = "B\u1ea1n \u0111\u00e3 kh\u00f4ng cho ph\u00e9p \u0111i\u1ec7n tho\u1ea1i k\u1ebft n\u1ed1i m\u1ea1ng ho\u1eb7c thao t\u00e1c kh\u00e1c!";
			break;

		case 35:
			msg = "N\u1ed9i dung kh\u00f4ng t\u1ed3n t\u1ea1i ho\u1eb7c \u0111\u00e3 h\u1ebft";

			// Reason 35 additionally resets the network cache.
			NetworkClient.getInstance().resetCache();

			break;

		case 38:
			alert = DialogUiFactory.createMessageDialog(9, getInstance());
			break;

		case 39:
			alert = DialogUiFactory.createMessageDialog(11, getInstance());
			break;

		case 40:
			alert = DialogUiFactory.createMessageDialog(12, getInstance());
			break;

		default: {
			// Unknown reasons use a code-based alert only when no text arrived; otherwise the
			// server text is shown as it stands.
			if (StringUtil.isEmpty(msg)) {
				alert = DialogUiFactory.createErrorCodeDialog(reason, getInstance());
			}
		}
			break;

		}

		// Every reason that set only a text ends up here as a plain message alert.
		if (alert == null) {
			alert = DialogUiFactory.createMessageDialog(msg);
		}

		// Every alert that reaches this point, typed or plain, is flagged as an error.
		alert.stackable = true;

		System.out.println("[Fail][ShowAlert]");

		alert.show();

	}

	/**
	 * Prepares the chat room over the current screen, fills its member list and opens view "7".
	 * Any Exception raised on the way triggers garbage collection and a fixed message; Errors are
	 * not caught here. memberList must be non-null because its length is logged.
	 */
	public void onMemberList(long room, String twoString,
			KeyValue[] memberList) {
		System.out.println("[GetMemberOfPublicRoom]" + memberList.length);

		try {
			HomeScreen app = HomeScreen.getInstance();
			app.initChatRoom(GuiManager.currentScreen());

			app.chatRoom.enterRoom(room, twoString, memberList);

			app.openScreen("7");
			app.display();
		} catch (Exception ex) {
			System.gc();

			DialogUiFactory.createMessageDialog("\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u1ee7 b\u1ed9 nh\u1edb \u0111\u1ec3 th\u1ef1c hi\u1ec7n t\u00ednh n\u0103ng n\u00e0y!")
					.show();
		}
	}

	/**
	 * Same route as onMemberList, but it fills the room list from ids and names, with no exception
	 * handling.
	 */
	public void onPublicRoomList(long[] ids, String[] names,
			String[] countryIds) {
		System.out.println("[GetPublicRoomList]" + ids.length);

		HomeScreen app = HomeScreen.getInstance();
		app.initChatRoom(GuiManager.currentScreen());

		app.chatRoom.setRoomList(ids, names);

		app.openScreen("7");
		app.display();
		GuiManager.log("[PublicRoom]");
	}

	/**
	 * Builds the me-tab arrays with three fixed entries first: the user's own id and two fixed
	 * channel tags. The server's entries follow. With 2 server ids the arrays have 5 slots and the
	 * flags become false, false, false, true, true.
	 */
	public void onMeTabList(String[] listMeUserId, String[] names) {
		System.out.println("[Server][GetSystemMeTabList]" + listMeUserId.length);

		String[] largeIds = new String[] { Config.nickName, "#ola", "#daptrung" };
		String[] lagreNames = new String[] { "C\u00e1 nh\u00e2n", "#ola", "#daptrung" };

		AppState.itemNames = new String[listMeUserId.length + largeIds.length];
		AppState.itemLabels = new String[names.length + lagreNames.length];
		AppState.selectedFlags = new boolean[AppState.itemNames.length];

		System.arraycopy(largeIds, 0, AppState.itemNames, 0, largeIds.length);
		System.arraycopy(listMeUserId, 0, AppState.itemNames, largeIds.length,
				listMeUserId.length);
		System.arraycopy(lagreNames, 0, AppState.itemLabels, 0, lagreNames.length);
		System.arraycopy(names, 0, AppState.itemLabels, lagreNames.length, names.length);

		// The loop starts at 3, the count of fixed entries, so only server-supplied tabs are
		// flagged.
		for (int i = lagreNames.length; i < AppState.selectedFlags.length; i++) {
			AppState.selectedFlags[i] = true;
		}
	}

	/**
	 * Completes a login in a fixed order: mark the session connected, close the splash and clear
	 * images, open this user's storage, save login choices, rebuild olaBuddies from stored
	 * sections, open the main screens, then ask the server for everything else. The storage must
	 * be open before its records and revisions are read below.
	 */
	public void onLogon(String userId, final String userName, short status,
			String message, long me) {
		System.out.println("[Server][Logon]");
		GuiManager.log("LOG ON 0");

		AppState.connected = true;
		AppState.loginFailures = 0;

		AppState.splashPending = false;

		SplashScreen.clearLoadingView();
		AppState.getCurrentScreen().clear();

		HomeScreen.getInstance();

		// Storage is keyed by Config.userId and the stored key, not by the userId argument.
		MainCanvas.screenHandler.resetIfChanged(Config.nickName,
				MainCanvas.gui.storeKey);

		byte[] token = MainCanvas.gui.getToken();
		VipIcons.getInstance().loadIcons(token);

		// Config.userId is passed in both user slots.
		MainCanvas.gui.saveLoginOptions(
				AppState.indexList[GameState.SAVE_PASSWORD] == 1,
				AppState.indexList[GameState.SAVE_USER_NAME] == 1,
				AppState.indexList[GameState.AUTO_LOGIN] == 1, Config.nickName,
				Config.nickName);

		if (AppState.indexList[GameState.SAVE_PASSWORD] == 1) {
			MainCanvas.screenHandler.getProfileStore().saveCredentials(Config.nickName,
					Config.password);
		} else
			MainCanvas.screenHandler.getProfileStore().saveCredentials("", "");

		AppState.sessionText = message;
		// An initial status message that StatusMessage.parse accepts is replaced with an empty
		// one.
		if (Util.parseInvite(AppState.sessionText) != null) {
			HomeScreen.getInstance().onRoomSelected("", 0, false);
		}

		Section[] buddies = MainCanvas.screenHandler.getProfileStore().loadSections();

		// A fresh list is seeded from the stored sections, so the screens have contacts before the
		// server's buddy-list reply arrives through onBuddyListRevision.
		olaBuddies = new ContactGroupList();
		olaBuddies.setSections(buddies);
		olaBuddies.setMode((short) 0);

		MainCanvas.screenHandler.getHistoryStore().ensureOpen();
		MainCanvas.screenHandler.getHistoryStore().clear();

		HomeScreen app = HomeScreen.getInstance();
		app.showAddressBook();

		app.openScreen("2");

		GuiManager.log("LOG ON 1");

		HomeController.getInstance().refreshLayout();

		System.out.println("[Client][User status]" + status);
		System.out.println("[Client][User status message]" + message);

		System.out.println("[Client][BuddyListRevision]"
				+ MainCanvas.screenHandler.minVersion);
		System.out
				.println("[Client][ConferenceListRevision]"
						+ MainCanvas.screenHandler.maxVersion);

		AppState.currentId = userId;
		AppState.pendingId = userId;

		AppState.userName = userName;

		// Each request passes the revision held in storage where it has one, and the replies
		// arrive through the matching on... callbacks of this class.
		NetworkClient net = NetworkClient.getInstance();
		net.requestUserInfo();
		net.requestVipInfo();
		net.requestBuddyList(MainCanvas.screenHandler.minVersion);
		net.requestMenuAds();
		net.requestChatGroups(MainCanvas.screenHandler.maxVersion);
		net.requestNotificationCount();
		net.requestBirthdays();
		net.requestMeTabs();
		net.requestSystemBots();
		net.requestVipIcons(MainCanvas.gui.activeDownload);

		// Any status other than 2 marks status as received, which turns off the own-status cleanup
		// in onBuddyStatusChanged.
		if (status != 2)
			AppState.statusReceived = true;

		// no coordinates known yet: use the cached cell location or ask the server for it
		if (StringUtil.equals(AppState.longitude, "-1") && StringUtil.equals(AppState.latitude, "-1")) {
			String mcc = CellReader.getMcc();
			String mnc = CellReader.getMnc();
			String lac = CellReader.getLac();
			String cellID = CellReader.getCellId();

			StringList cellInfos = MainCanvas.screenHandler.getProfileStore().loadBookmarks();
			// A cached match is applied without being stored again; otherwise the server is asked,
			// and its answer comes back through onLocationFromCellId.
			CellInfo info = findCellInfo(mcc, mnc, lac, cellID,
					cellInfos);
			if (info != null) {
				saveCellInfo(info, cellInfos, false);
			} else {
				NetworkClient.getInstance().requestLocation(mcc, mnc, lac, cellID,
						(short) 0);
			}
		}

		// Popup type 100 is the connection-progress popup whose text the connect callbacks update;
		// once logged in, it is hidden.
		Dialog onWaitingScreen = GuiManager.currentPopup();
		if (onWaitingScreen != null
				&& onWaitingScreen.getId() == 100) {
			GuiManager.goBack();
		}

		GuiManager.log("LOG ON 2");

		// Image sets are loaded only when a game canvas exists.
		if (MainCanvas.gameCanvas != null) {
			ImageSet images = AppState.getCurrentScreen();
			images.loadBackground();
			images.loadLogo();
			images.loadStatusIcons();

			images.loadTabIcons();
			images.loadMenuIcons();
			images.loadButtons();

			images.loadChatIcons();
			images.loadEmoticons();
			images.loadMediaIcons();

			images.loadGameIcons();
			images.loadEggIcons();
			images.loadRoomIcons();
			images.loadPlayerIcons();

			images.loadVipIcons();
			images.loadKenIcons();
			images.loadClanIcons();
			images.loadNoteIcons();
			images.loadBoxIcons();
			images.loadNotificationIcons();
			images.loadProfileIcons();
			images.loadArrowIcons();
			images.loadFrames();
		}

		GuiManager.log("LOG ON 3");
	}

	/**
	 * Tells the splash screen that no update is needed.
	 */
	public void onNoNewVersion() {
		System.out.println("[Server][NoNewVersion]");

		SplashScreen.noNewVersion();
	}

	/**
	 * Hands the update link, its text and the force flag to the splash screen.
	 */
	public void onNewVersionFound(String vUrl, String vInfo,
			boolean forceUpdate) {
		System.out.println("[Server][FoundNewVersion]" + vUrl + "," + vInfo
				+ forceUpdate);

		SplashScreen.showNewVersion(vUrl, vInfo, forceUpdate);
	}

	/**
	 * Forwards a member status change to the chat room when one exists.
	 */
	public void onRoomMemberStatus(long nId, KeyValue info) {
		System.out.println("[Server]updateRoomMemberStatus " + nId + ","
				+ info.getName());

		ChatRoom form = HomeScreen.getInstance().chatRoom;
		if (form != null)
			form.addMember(nId, info);

	}

	public void onUserQuitsPublicRoom(long roomId, String userId) {
		System.out.println("[Server]userQuitsPublicRoom " + roomId + ","
				+ userId);

		ChatRoom form = HomeScreen.getInstance().chatRoom;
		if (form != null)
			form.removeMember(roomId, userId);
	}

	/**
	 * Type 0 stores the bottom-menu ads and their owner, type 1 stores the top-menu ones; other
	 * types are ignored.
	 */
	public void onMenuAdvertisement(String userId, ActionItem[] advMenuItems,
			short menuType) {
		System.out.println("[Server][GetMenuAdvertisment]"
				+ advMenuItems.length);

		if (menuType == 0) {
			AppState.itemsB = advMenuItems;
			AppState.pendingText = userId;
		} else if (menuType == 1) {
			AppState.itemsA = advMenuItems;
			AppState.currentTitle = userId;
		}
	}

	/**
	 * System bot sections go in at index 0 of olaBuddies, so they appear above the user's own
	 * groups; the screens reload even when no contact list exists yet.
	 */
	public void onSystemBotGroup(Section[] buddylist) {
		System.out.println("[Server][GetSystemBotGroup]"
				+ (buddylist == null ? 0 : buddylist.length));

		if (olaBuddies != null) {
			olaBuddies.insertSections(buddylist, 0);
		}

		HomeScreen app = HomeScreen.getInstance();
		if (app.contactsScreen != null)
			app.contactsScreen.refresh();

		if (app.chatScreen != null)
			app.chatScreen.reloadBuddies();
	}

	public void onCountsReceived(int numOfSystemMeContent, int numOfStorage,
			int numOfFriends, int numOfMentions) {
		SplashScreen.showProgress(numOfSystemMeContent, numOfStorage, numOfFriends,

				numOfMentions);
	}

	public void onVipIconRevision(int revision, Pack[] sets, byte[] pack) {
		GuiManager.log("[Server][VipIconRevision]" + revision);

		SplashScreen.updateVipIcons(revision, sets, pack);
	}

	public void onNoNewVipIconResource() {
		GuiManager.log("[Server][NoNewVipIconResource]");

		SplashScreen.noNewVipIcons();
	}

	/**
	 * Messages for any room other than AppState.currentRoomId are dropped. The thread is a type 3
	 * thread keyed by the room id as text, so room 42 uses the name "42".
	 */
	public void onPublicRoomMessage(long roomId, ArticleData message) {
		System.out.println("[Server]..................[MessageFromPublicRoom]");

		if (AppState.currentRoomId != roomId) {
			System.out.println("[Return ............ ]" + roomId + ","
					+ AppState.currentRoomId);
			return;
		}

		MessageThread group = getOrCreateChatGroup(
				3, roomId + "");

		String userId = message.getSender();
		ActionItem[] actions = message.getActions();
		short time = message.getTime();
		short verify = message.getVerified();

		deliverMessage(group, (byte) 2, userId, time,
				message.getText(), verify, actions);
	}

	public void onMePage(String nextPageIndex, short pageIndex,
			ArticleData[] messages) {
		GuiManager.log("Before getMEPage");

		HomeScreen app = HomeScreen.getInstance();
		app.showMeScreen();
		app.meScreen.setPage(nextPageIndex, pageIndex, messages);

		GuiManager.log("After getMEPage");
	}

	/**
	 * Hides only popup type 7, the one onReconnecting shows, then asks for the buddy list again.
	 * If any part of the egg game is open, view "14" is closed.
	 */
	public void onReconnectedOk() {
		System.out.println("[Server][notifyReconnectedOk]");

		Dialog onWaitingScreen = GuiManager.currentPopup();

		if (onWaitingScreen != null
				&& onWaitingScreen.getId() == 7) {
			GuiManager.goBack();
		}

		DialogUiFactory.closeCurrentDialog();
		if (MainCanvas.screenHandler != null)
			NetworkClient.getInstance().requestBuddyList(MainCanvas.screenHandler.minVersion);

		HomeScreen app = HomeScreen.getInstance();

		if (app.eggGame != null
				&& (app.eggGame.roomScreen != null
						|| app.eggGame.roomList != null || app.eggGame.game != null)) {
			app.selectTab("14");
		}
	}

	/**
	 * Every buddy in sections of type 0 gets status 0, so the lists show them offline until the
	 * reconnect refreshes them. The contacts screen is reloaded, and a notice of type 7 is shown
	 * for onReconnectedOk to hide later.
	 */
	public void onReconnecting() {
		System.out.println("[Server][notifyReconnecting]");

		Section[] sections = olaBuddies.getItems();
		if (sections != null) {
			for (int i = 0; i < sections.length; i++) {
				if (sections[i].getType() == 0) {
					KeyValue[] buddies = sections[i].getItems();
					if (buddies != null) {
						for (int j = 0; j < buddies.length; j++) {
							buddies[j].setStatus((short) 0);
						}
					}
				}
			}
		}

		HomeScreen app = HomeScreen.getInstance();
		if (app.contactsScreen != null)
			app.contactsScreen.refresh();

		Dialog alert = DialogUiFactory.createMessageDialog("\u0110ang k\u1ebft n\u1ed1i l\u1ea1i \u0111\u1ebfn Server ...");
		alert.setId(7);
		alert.show();
	}

	public void onConnectedNotify() {
		GuiManager.log("[NOTIFY CONNECTED ................ ]");

		// Each pending flag is one-shot: the relogin flag is cleared before logging in again with
		// the stored credentials.
		if (AppState.reloginPending) {
			AppState.reloginPending = false;
			NetworkClient.getInstance().login(
					Config.nickName, Config.password,
					AppState.loginMode);
		}

		if (AppState.registerPending) {
			AppState.registerPending = false;
			NetworkClient.getInstance().requestRegistration();
		}


		// Only the connection-progress popup (type 100) has its text replaced.
		Dialog alert = GuiManager.currentPopup();
		if (alert != null && alert.getId() == 100) {
			alert.setText("K\u1ebft n\u1ed1i v\u1edbi m\u00e1y ch\u1ee7 ...");
		}

		if (AppState.splashPending) {
			SplashScreen.resume();
		}

		// The last request is sent again before the flag is cleared.
		if (AppState.resendPending) {
			NetworkClient.getInstance().resendLast();
			AppState.resendPending = false;
		}
	}

	/**
	 * Selects tab 6, fills the media store and opens view "8".
	 */
	public void onMediaStoreList(MediaEntry[] items) {
		HomeController.getInstance().deactivate(6);

		HomeScreen app = HomeScreen.getInstance();

		app.showMediaStore(items);
		app.openScreen("8");
		app.display();
	}

	/**
	 * Requires the room media screen to exist, because it is used without a check.
	 */
	public void onPublicRoomMedia(long roomId, MediaEntry[] media) {
		HomeScreen app = HomeScreen.getInstance();
		app.mediaStore.refreshSlots(roomId, media);
	}

	/**
	 * Dispatches on the pressed button's id; most ids close the current popup first, while types 12
	 * and 14 leave it open. Unknown types do nothing.
	 */
	public void onCommand(Button event) {
		HomeScreen app = HomeScreen.getInstance();
		int type = event.getId();

		if (type == 1) {
			GuiManager.goBack();

			NetworkClient.getInstance().continueDownload();
		} else if (type == 3) {
			GuiManager.goBack();

			NetworkClient.getInstance().continueUpload();
		} else if (type == 2) {
			GuiManager.goBack();
			app.returnToHome();
		} else if (type == 4) {
			GuiManager.goBack();
			app.stopRecording();
		} else if (type == 11) {
			GuiManager.goBack();
			app.requestBuyVip();
		} else if (type == 12) {
			app.requestVipItem();
		} else if (type == 9) {
			GuiManager.goBack();
		} else if (type == 10) {
			GuiManager.goBack();
			app.callSupportNumber();
		} else if (type == 14) {
			DialogUiFactory.createWaitDialog().show();
		} else if (type == 15) {
			GuiManager.goBack();
			app.requestVipList();
		} else if (type == 16) {
			// Counts another attempt and sends the stored reward code again with purpose 27;
			// resetRewardCode clears both values.
			GuiManager.goBack();
			AppState.retryCount++;
			System.out.println("[Client][GetRewardCodeAgain]"
					+ AppState.rewardCode + "," + AppState.retryCount);
			NetworkClient.getInstance().sendGift(AppState.rewardCode, true,
					(short) 27);
		} else if (type == 18) {
			GuiManager.goBack();
			DialogUiFactory.createWaitDialog().show();

			NetworkClient.getInstance().requestUserInfo(Config.nickName,
					(short) 59);

		} else if (type == 20) {
			GuiManager.goBack();
			// Sends a reset request containing the user's id to a fixed number with purpose 68.
			HomeScreen.sendSms(
					"RESET " + Config.nickName,
					"8131", (short) 68);
		}
	}

	/**
	 * Hides the popup and shows the options screen over whatever screen is current.
	 */
	public void onOptionsReceived(String action, String title, String[] list,
			String[] titles) {
		GuiManager.goBack();

		new CardTopUpScreen(action, title, list, titles)
				.openFrom(GuiManager.currentScreen());
	}

	/**
	 * Purpose 59 opens the nick verify screen for the profile's phone. 48 fills the me

	 * screen. 49 selects tab 15 and opens the profile over the current screen. Anything else opens
	 * it over the home controller.
	 */
	public void onUserProfile(Profile profile, short purpose) {
		System.out.println("[Server][GetUserProfile]");

		DialogUiFactory.closeCurrentDialog();

		if (purpose == 59) {
			HomeScreen.getInstance().sendRequest(profile.showExtra,
					profile.showMore, profile.phone);

		} else if (purpose == 48) {
			HomeScreen app = HomeScreen.getInstance();
			if (app.meScreen != null)
				app.meScreen.setProfile(profile);
		} else if (purpose == 49) {

			HomeController.getInstance().deactivate(15);
			new ProfileScreen(profile, GuiManager.currentScreen()).display();
		} else {
			new ProfileScreen(profile, HomeController.getInstance()).display();
		}
	}

	/**
	 * Shows a fixed success message; neither alias is applied here.
	 */
	public void onNickChanged(String oldAlias, String newAlias) {
		DialogUiFactory.createMessageDialog("Chuy\u1ec3n Nick th\u00e0nh c\u00f4ng!").show();
	}

	/**
	 * Adds the group on the contacts screen, which must exist, then redraws and confirms.
	 */
	public void onGroupAdded(String groupName) {
		HomeScreen app = HomeScreen.getInstance();
		app.contactsScreen.addGroup(groupName);
		app.display();

		DialogUiFactory.createMessageDialog("Th\u00eam nh\u00f3m th\u00e0nh c\u00f4ng!").show();
	}

	/**
	 * Updates aliases on the contacts screen when it exists.
	 */
	public void onAliasChanged(KeyValue[] keyValue) {
		System.out.println("[Server][ChangeAliasForOlaBuddy]"
				+ (keyValue != null ? keyValue.length : 0));

		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		if (app.contactsScreen != null)
			app.contactsScreen.updateAliases(keyValue);
	}

	/**
	 * Passes the server name and groups to the contacts screen, which must already exist.
	 */
	public void onChatGroupList(int type, String server, ChatGroup[] groups) {
		System.out.println("[Server][GetChatGroupList]" + type + "," + server
				+ "," + (groups == null ? null : groups.length + ""));

		HomeScreen app = HomeScreen.getInstance();

		app.contactsScreen.setChatGroups(server, groups);
	}

	public void onChatGroupMembers(String name, KeyValue[] buddyList) {
		System.out.println("[Server][GetChatGroupMembers]"
				+ name
				+ ","
				+ (buddyList == null ? null : (buddyList.length + "")));

		StringBuffer buffer = new StringBuffer();
		buffer.append("Danh s\u00e1ch c\u00e1c th\u00e0nh vi\u00ean: ");
		for (int i = 0; i < buddyList.length; i++) {
			buffer.append('@');
			buffer.append(buddyList[i].getName());
			if (i < buddyList.length - 1) {
				buffer.append(", ");
			}
		}

		String mess = buffer.toString();

		MessageThread group = getOrCreateChatGroup(
				2, name);

		byte type = 4;
		deliverMessage(group, type, name, (short) -1, mess, (short) -1, null);
	}

	/**
	 * Posts a type 11 entry with text "userId,group" into the sender's one-to-one thread.
	 */
	public void onChatGroupMessage(String group, String userId, short time) {
		String text = userId + "," + group;

		HomeScreen app = HomeScreen.getInstance();
		MessageThread thread = app.getThread(userId, null, 0);

		byte messageType = 11;
		deliverMessage(thread, messageType, userId, time, text, (short) -1, null);
	}

	/**
	 * Group messages always go into the type 2 thread named by the server value.
	 */
	public void onChatGroupMessageFrom(String server, ArticleData messageData) {
		String userId = messageData.getSender();
		String message = messageData.getText();

		ActionItem[] actionItems = messageData.getActions();
		short verified = messageData.getVerified();
		short timestamp = messageData.getTime();

		System.out.println("[MessageFromChatGroup]" + server + "," + userId
				+ "," + message + "," + verified);

		MessageThread group = getOrCreateChatGroup(
				2, server);

		// a message without a sender is shown as a system line
		byte type = userId == null ? (byte) 4 : (byte) 2;

		deliverMessage(group, type, userId, timestamp, message, verified,
				actionItems);
	}

	/**
	 * The text is turned into a media link before delivery to the group's thread.
	 */
	public void onGroupText(String groupId, String userId, short timestamp,
			String text) {
		MessageThread group = getOrCreateChatGroup(
				2, groupId);

		String s = ChatMessages.wrapEscaped(text);

		deliverMessage(group, (byte) 2, userId, timestamp, s,
				(short) -1, null);
	}

	/**
	 * Finishes the download and hides the waiting indicator before anything can fail. Purposes 17,
	 * 18 and 19 apply the media as an image; all others open it. Running out of memory triggers
	 * garbage collection and a message, while other exceptions are only printed.
	 */
	public void onDownloadComplete(MediaEntry me, short purpose) {
		System.out.println("[Server][CompleteDownload]" + me.toString());

		HomeScreen.markPhotoType(me);

		DialogUiFactory.closeCurrentDialog();

		try {

			GameOverlay.reset();
			HomeScreen app = HomeScreen.getInstance();

			app.forwardToDownload(me);

			if (purpose != 17 && purpose != 18 && purpose != 19) {
				app.handlePhotoEvent(me);
			} else
				app.handleShareEvent(me);

			if (app.photoView != null)
				app.photoView.showAt(null, 0);

		} catch (OutOfMemoryError ex) {
			System.gc();
			DialogUiFactory.createMessageDialog("\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u1ee7 b\u1ed9 nh\u1edb \u0111\u1ec3 th\u1ef1c hi\u1ec7n t\u00ednh n\u0103ng n\u00e0y!")
					.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onEmptyG(int offset, int length, int received, int total, short purpose) {
	}

	/**
	 * Progress goes to the download screen when one exists, and to the game overlay in every case.
	 */
	public void onDownloadProgress(int offset, int length, int received,
			int total, short purpose) {
		GuiManager.log("[Download]" + received + "/" + total);

		HomeScreen app = HomeScreen.getInstance();

		if (app.downloadScreen != null) {
			app.downloadScreen.setProgress(received, total);
		}

		GameOverlay.setProgress(received, total);
	}

	/**
	 * Closes the purchase screen if it is on top, marks VIP data as changed and shows the result
	 * text.
	 */
	public void onBuyVipByKenOk(String userId, short ken, long vip,
			long sended_vip) {
		System.out.println("[Server][buyVipByKenOk]" + ken);

		Screen screen = GuiManager.currentScreen();

		if (screen instanceof VipPurchaseScreen)
			((VipPurchaseScreen) screen).close(true);

		AppState.vipChanged = true;
		DialogUiFactory.createMessageDialog(ChatMessages.boughtVip(userId, ken, vip, sended_vip)).show();
	}

	/**
	 * When the VIP shop is current, the purchase screen is pushed onto it with the shop as parent;
	 * otherwise it stands alone with no parent.
	 */
	public void onVipPurchaseInfo(int[] priceType, long[] prices,
			String[] currencies, short[] vipOfferInfo, short tradeType) {
		System.out.println("[Server]getVIPIconPurchaseInfo...");

		short transactionType = tradeType;

		GuiManager.goBack();

		Screen currentScreen = GuiManager.currentScreen();
		if (currentScreen instanceof KenTopUpScreen2) {
			currentScreen.showScreen(new VipPurchaseScreen(priceType, prices,
					vipOfferInfo, transactionType,
					(KenTopUpScreen2) currentScreen), true);
		} else {
			new VipPurchaseScreen(priceType, prices, vipOfferInfo,
					transactionType, null).display(18);
		}
	}

	/**
	 * Marks VIP data as changed and announces the received VIP.
	 */
	public void onReceiveVip(String userId, short selectedPrice,
			long purchasedVip) {
		GuiManager.log("[Server][receiveVip]");

		AppState.vipChanged = true;
		DialogUiFactory.createMessageDialog(ChatMessages.receivedGift(userId, selectedPrice, purchasedVip))
				.show();
	}

	/**
	 * Shows the sender and amount joined by a colon.
	 */
	public void onReceiveKen(long ken, String userId) {
		GuiManager.log("[Server][receiveKenFromSomeone]");

		DialogUiFactory.createMessageDialog(userId + ":" + ken).show();
	}

	public void onSendVipByKenOk(String userId, short iconTypeToSend,
			long ken) {
		System.out.println("[Server][sendVipByKenOk]");

		if (GuiManager.currentScreen() instanceof VipPurchaseScreen)
			((VipPurchaseScreen) GuiManager.currentScreen()).close(true);
		DialogUiFactory.createMessageDialog(ChatMessages.sentGift(userId, iconTypeToSend, ken))
				.show();
	}

	public void onOtherDownloading(short contentId) {
		DialogUiFactory.createMessageDialog("M\u1ed9t File kh\u00e1c \u0111ang \u0111\u01b0\u1ee3c download! B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c? ")
				.show();
	}

	public void onOtherUploading(short contentId) {
		DialogUiFactory.createMessageDialog("M\u1ed9t File kh\u00e1c \u0111ang \u0111\u01b0\u1ee3c upload! B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c? ")
				.show();
	}

	/**
	 * Both arguments are ignored; the result is always typed alert 2.
	 */
	public void onFailAlert(int alertType, short purpose) {
		DialogUiFactory.createMessageDialog(2, this).show();
	}

	/**
	 * Goes home before showing the out-of-memory message.
	 */
	public void onMemoryLow(short purpose) {
		HomeScreen.getInstance().returnToHome();
		DialogUiFactory.createMessageDialog("Kh\u00f4ng \u0111\u1ee7 b\u1ed9 nh\u1edb \u0111\u1ec3 t\u1ea3i Media").show();
	}

	public void onAlertB(int alertType, short purpose) {
		DialogUiFactory.createMessageDialog(1, this)
				.show();
	}

	/**
	 * Upload progress is shown only while a loading popup exists.
	 */
	public void onUploadProgress(int offset, int length, int sent,
			int total, short purpose) {
		System.out.println("..............................[Upload]" + sent
				+ "," + total);
		HomeScreen app = HomeScreen.getInstance();

		if (app.loadingPopup != null)
			app.loadingPopup.setProgress(sent, total);

	}

	public void onEmptyH(short purpose) {
	}

	/**
	 * Posts a type 7 trade entry into the thread of the user named by to. The comma-joined body
	 * holds five fields, for example "a,gold,1,100,5", and offerType takes the timestamp slot.
	 */
	public void onTradingVipIcon(String string, String to, short offerType,
			String iconType, short actionType, int price, long quality) {
		System.out.println("[Server][RequestTradingVIPIcon]");

		String messageBody = string + "," + iconType + "," + actionType + ","
				+ price + "," + quality;

		String userId = to;
		short IconType = offerType;

		MessageThread thread = HomeScreen.getInstance().getThread(
				userId, null, 0);

		byte type = 7;
		deliverMessage(thread, type, userId, IconType, messageBody, (short) -1,
				null);
	}

	/**
	 * For account type 2, a one-entry update carrying the new VIP type is applied to the user's
	 * own contact entry. The type and level are then stored, and levels 1 or 2 with a positive
	 * type also show alert 10 and the level on the home screen.
	 */
	public void onUserVipInfo(short vipType, int totalSendedVip) {
		GuiManager.log("[Server][GetUserVIPInformation]" + vipType + ","
				+ totalSendedVip);

		HomeScreen app = HomeScreen.getInstance();

		if (AppState.loginMode == 2) {
			KeyValue[] newValues = new KeyValue[1];
			newValues[0] = new KeyValue(Config.nickName);
			newValues[0].setFlags(vipType);

			if (app.contactsScreen != null)
				app.contactsScreen.updateStatus(newValues);
		}

		AppState.vipType = vipType;
		AppState.vipLevel = totalSendedVip;

		if (app.contactsScreen != null)
			app.contactsScreen.refresh();

		if (vipType > 0 && totalSendedVip > 0 && totalSendedVip <= 2) {
			DialogUiFactory.createMessageDialog(10, getInstance())
					.show();

			HomeController.getInstance().showVipLevel(totalSendedVip);
		}
	}

	/**
	 * Type 0 marks the app disconnected and shows alert 3; type 1 closes the connection and shows
	 * alert 5; other values do nothing.
	 */
	public void onLoginByAnother(short type) {
		System.out.println("[Server][LoginByAnother]");

		if (type == 0) {
			HomeScreen.getInstance().showLoginDialog(false);

			DialogUiFactory.createMessageDialog(3, this)
					.show();
		} else if (type == 1) {
			HomeScreen.getInstance().resetChat();

			DialogUiFactory.createMessageDialog(5, this)
					.show();
		}
	}

	/**
	 * Updates aliases on the yahoo screen when it exists.
	 */
	public void onYahooAlias(KeyValue[] keyValue) {
		System.out
				.println("[Server][getYahooAlias]" + (keyValue != null ? keyValue.length
						: 0));

		HomeScreen app = HomeScreen.getInstance();

		if (app.yahooList != null)
			app.yahooList.updateAliases(keyValue);
	}

	/**
	 * Hides the connection popup, saves the options and the login (with the password only when
	 * that flag is set), and closes view "9". It then builds yahooBuddies as list type 1, opens
	 * view "10" and asks for aliases. Exceptions are only printed, which can leave these steps
	 * partly done.
	 */
	public void onYahooLogOn(Section[] sections) {
		System.out.println("[Server][YahooLogOn]"
				+ (sections == null ? 0 : sections.length));

		Dialog onWaitingScreen = GuiManager.currentPopup();

		if (onWaitingScreen != null
				&& onWaitingScreen.getId() == 100) {
			GuiManager.goBack();
		}

		try {
			MainCanvas.gui
					.saveYahooOptions(AppState.indexList[GameState.YAHOO_SAVE_PASSWORD] == 1,
							AppState.indexList[GameState.YAHOO_AUTO_LOGIN] == 1);

			if (AppState.indexList[GameState.YAHOO_SAVE_PASSWORD] == 1)
				MainCanvas.screenHandler.getProfileStore().saveBackupCredentials(
						AppState.userText,
						AppState.imageUrl);
			else
				MainCanvas.screenHandler.getProfileStore().saveBackupCredentials(
						AppState.userText,
						"");

			HomeScreen app = HomeScreen.getInstance();
			app.selectTab("9");

			yahooBuddies = new ContactGroupList();
			yahooBuddies.setSections(sections);
			yahooBuddies.setMode((short) 1);

			app.showYahooSecond();
			app.openScreen("10");
			app.display();

			NetworkClient.getInstance().requestYahooAliases();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a fixed progress text on the connection popup (type 100) and on the splash screen.
	 */
	public void onChangingServer(short serverId) {
		GuiManager.log("[Server][notifyChangingServer]");

		Dialog alert = GuiManager.currentPopup();
		if (alert != null && alert.getId() == 100) {
			alert.setText("Chuy\u1ec3n m\u00e1y ch\u1ee7 ...");
		}

		SplashScreen.setStatus("Chuy\u1ec3n m\u00e1y ch\u1ee7 ...");

	}

	/**
	 * Same pattern as onChangingServer, with its own fixed text.
	 */
	public void onConnecting(short id) {
		GuiManager.log("[Server][notifyConnecting]");

		Dialog alert = GuiManager.currentPopup();
		if (alert != null && alert.getId() == 100) {
			alert.setText("\u0110ang k\u1ebft n\u1ed1i ...");
		}

		SplashScreen.setStatus("\u0110ang k\u1ebft n\u1ed1i ...");
	}

	/**
	 * Same pattern again, for the encryption step.
	 */
	public void onEncryptingData(short id) {
		GuiManager.log("[Server][notifyEncryptingData]");

		Dialog alert = GuiManager.currentPopup();
		if (alert != null && alert.getId() == 100) {
			alert.setText("M\u00e3 h\u00f3a d\u1eef li\u1ec7u ...");
		}

		SplashScreen.setStatus("M\u00e3 h\u00f3a d\u1eef li\u1ec7u ...");

	}

	/**
	 * Selects tab 16 and builds a new notification screen. If one is already on top it is replaced
	 * rather than stacked.
	 */
	public void onNotificationList(BookItem[] lists, int topUpMoney,
			short beginIndex) {
		System.out.println("[Server][getNotificationList]"
				+ (lists == null ? 0 : lists.length) + "," + topUpMoney);

		HomeController.getInstance().deactivate(16);

		NoteListScreen form = new NoteListScreen();
		form.setItems(lists, topUpMoney);

		Screen preForm = GuiManager.currentScreen();

		if (!(preForm instanceof NoteListScreen))
			form.display();
		else
			form.display(18);
	}

	/**
	 * Shows the new-notification count on the home screen.
	 */
	public void onNewNotificationCount(int number) {
		System.out.println("[Server][getNumberOfNewNotification]" + number);

		HomeController.getInstance().setNotificationCount(number);
	}

	public void onVipTradeOk(String userId) {
		AppState.vipChanged = true;

		// Leaving a trade form switches the display to view 17 before the message is shown.
		if (GuiManager.currentScreen() instanceof ConfirmTradeScreen) {
			HomeScreen.getInstance().display(17);
		}

		DialogUiFactory.createMessageDialog("Giao d\u1ecbch VIP th\u00e0nh c\u00f4ng!").show();
	}

	/**
	 * Clears the VIP-changed flag and reports failure.
	 */
	public void onVipTradeFailed(String userId) {
		AppState.vipChanged = false;

		DialogUiFactory.createMessageDialog("Giao d\u1ecbch VIP th\u1ea5t b\u1ea1i!").show();
	}

	/**
	 * Creates the note screen if needed, adds the note and redraws.
	 */
	public void onNoteAdded(String userId, String command, String alias,
			short mode) {
		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		app.initNoteScreen();
		app.diary.openNote(userId, command, alias);
		app.display();
	}

	/**
	 * Fills the note screen, opens view "17" and redraws at once.
	 */
	public void onNoteList(String nextIndex, NoteItem[] shares, short mode) {
		System.out.println("[Server] getNoteList" + nextIndex + ","
				+ (shares != null ? shares.length : 0));

		HomeScreen app = HomeScreen.getInstance();

		app.initNoteScreen();
		app.diary.refreshList(nextIndex, shares, mode);


		app.openScreen("17");
		app.display();
	}

	/**
	 * Stores the price, then shows the single game; the egg game must already exist.
	 */
	public void onSingleEggPrice(long price) {
		System.out
				.println("[Server][getSingleEggEggGamePrice]" + price);

		AppState.durationMs = price;

		HomeScreen app = HomeScreen.getInstance();

		app.eggGame.showEggBreak(true);
	}

	/**
	 * Starts a single game on the existing egg game object.
	 */
	public void onStartSingleEggGame(String userId, String answers,
			long matrix) {
		System.out.println("[Server][startSigleEggEggGame]" + userId + ","
				+ answers + "," + matrix);

		HomeScreen app = HomeScreen.getInstance();

		app.eggGame.startSingleGame(userId, answers, matrix);
	}

	/**
	 * Clears the reward code and its retry count, which onUiEvent type 16 increments.
	 */
	public void resetRewardCode() {
		AppState.rewardCode = null;
		AppState.retryCount = 0;
	}

	/**
	 * Clears the pending flag after setting the players, then opens view "14".
	 */
	public void onEggGameStart(short roomNumber, String[] players,
			String[] avatarIds, short roomState) {
		HomeScreen app = HomeScreen.getInstance();
		app.initEggGame();
		app.eggGame.setCategories(players, avatarIds);
		app.eggGame.pending = false;

		app.openScreen("14");
		app.display();
	}

	/**
	 * Clears loading state and releases any game first. While a game runs, a missing room list is
	 * created directly; otherwise createRoomList builds it. An existing list is kept and only
	 * refilled.
	 */
	public void onMultiEggRoomList(short errorCode, String alias,
			String avatarId, RoomInfo[] list, short autoReconnect) {
		System.out.println("[Server]getMultiEggEggRoomList: " + alias + ","
				+ (list == null ? 0 : list.length));

		DialogUiFactory.closeCurrentDialog();

		GuiManager.setDebug(false);
		MainCanvas.releaseGame();

		HomeScreen app = HomeScreen.getInstance();

		app.initEggGame();

		if (app.eggGame != null) {
			if (app.eggGame.game != null) {
				if (app.eggGame.roomList == null)
					app.eggGame.roomList = new RoomListScreen(0);
			} else {
				if (app.eggGame.roomList == null)
					app.eggGame.showRoomList(0);
			}

		}

		if (app.eggGame.roomList != null)
			app.eggGame.roomList.setRooms(alias, avatarId, list, autoReconnect == 36);

		app.openScreen("14");
		app.display();
	}

	public void onEggCreate(short errorCode, String[] ids, String[] names,
			short autoReconnect) {
		DialogUiFactory.closeCurrentDialog();

		new CreateRoomDialog(ids, names, -1).show();
	}

	/**
	 * With autoReconnect 0, the room is updated only while a game is running and no view is
	 * opened. Any other value shows or updates the room and opens view "14".
	 */
	public void onMultiPlayerRoomStatus(short errorCode, RoomInfo room,
			String[] players, short[] other, short[] stats, short autoReconnect) {
		System.out
				.println("[Server][getMultiPlayerGameRoomStatus] "
						+ room.id
						+ ","
						+ room.owner
						+ ","
						+ System.currentTimeMillis());

		DialogUiFactory.closeCurrentDialog();
		GuiManager.setDebug(false);
		MainCanvas.releaseGame();

		HomeScreen app = HomeScreen.getInstance();
		app.initEggGame();

		if (autoReconnect == 0) {
			if (app.eggGame.game != null) {
				if (app.eggGame.roomScreen == null) {
					app.eggGame.roomScreen = new RoomScreen(
							room);
				}

				app.eggGame.roomScreen.setStatus(room, players, other, stats);
			}

		} else {
			if (autoReconnect == 33
					|| autoReconnect == 30)
				DialogUiFactory.closeCurrentDialog();

			if (app.eggGame.roomScreen == null)
				app.eggGame.showRoom(room, players, other, stats);
			else
				app.eggGame.roomScreen.setStatus(room, players, other, stats);

			app.openScreen("14");
			app.display();
		}
	}

	/**
	 * Forwards the join to both the room list and the room screen, whichever exist.
	 */
	public void onJoinMultiPlayerRoom(short errorCode, String userId,
			String permission, short slot1, short slot2, short autoReconnect) {
		System.out.println("[Server]joinMultiPlayerGameRoom: " + userId + ","
				+ permission + "," + slot1);

		HomeScreen app = HomeScreen.getInstance();

		if (app.eggGame != null) {
			if (app.eggGame.roomList != null)
				app.eggGame.roomList.onJoin(userId, permission, slot1, slot2);

			if (app.eggGame.roomScreen != null)
				app.eggGame.roomScreen.onJoin(userId, permission, slot1, slot2);
		}
	}

	/**
	 * Forwards the quit to the room list, the room screen and the running game, whichever exist.
	 */
	public void onQuitMultiPlayerRoom(short errorCode, String alias,
			String roomId, String permission, short autoReconnect) {
		System.out.println("[Server]quitMultiPlayerGameRoom: " + alias + ","
				+ roomId + "," + permission);

		HomeScreen app = HomeScreen.getInstance();

		if (app.eggGame != null) {
			if (app.eggGame.roomList != null)
				app.eggGame.roomList.onQuit(alias, roomId, permission);

			if (app.eggGame.roomScreen != null)
				app.eggGame.roomScreen.onQuit(alias, roomId, permission);

			if (app.eggGame.game != null)
				app.eggGame.game.onQuit(alias, roomId, permission);
		}
	}

	/**
	 * Posts a type 8 invitation with text "alias,roomId" into the inviter's thread, with roomType
	 * taking the timestamp slot.
	 */
	public void onInviteToMultiPlayerRoom(short error, String other,
			short roomType, String inviteAlias, String roomId, short autoReconnect) {
		System.out.println("[Server][inviteToMultiPlayerGameRoom]");

		String s = inviteAlias + "," + roomId;

		MessageThread thread = HomeScreen.getInstance().getThread(
				other, null, 0);

		byte type = 8;
		deliverMessage(thread, type, other, roomType, s, (short) -1, null);
	}

	/**
	 * userList must be non-null, because every entry is printed before the room screen is updated.
	 */
	public void onChangeStatusInRoom(short error, String roomId,
			KeyValue[] userList, short autoReconnect) {
		System.out
				.println("[Server]changeStatusInMultiPlayerGameRoom"
						+ roomId
						+ ","
						+ (userList == null ? 0 : userList.length)
						+ ","
						+ System.currentTimeMillis());

		DialogUiFactory.closeCurrentDialog();

		for (int i = 0; i < userList.length; i++) {
			System.out.println(userList[i].getName() + "," + userList[i].getState());

		}

		HomeScreen app = HomeScreen.getInstance();

		if (app.eggGame != null && app.eggGame.roomScreen != null)
			app.eggGame.roomScreen.updateStatus(roomId, userList);
	}

	/**
	 * Clears loading state and releases any previous game before starting the new one.
	 */
	public void onStartMultiPlayerGame(short errorCode, String roomId,
			int gamemode, long count, String[] retainStatus,
			short[] playerStatus) {
		System.out.println("[Server][startMultiPlayerGame]"
				+ (retainStatus == null ? 0 : retainStatus.length));

		DialogUiFactory.closeCurrentDialog();

		GuiManager.setDebug(false);
		MainCanvas.releaseGame();

		HomeScreen app = HomeScreen.getInstance();
		if (app.eggGame != null)
			app.eggGame.showGameRoom(roomId, gamemode, count,
					retainStatus, playerStatus);
	}

	/**
	 * Forwards the turn only while a game is running.
	 */
	public void onPlayTurnMultiPlayerGame(short errorCode, String roomId,
			String alias, int matrix, String s, String[] players) {
		System.out.println("[Server][playTurnMultiPlayerGame] " + alias + ": "
				+ matrix + "," + s);

		System.out.println("PlayerList:");
		if (players != null) {
			for (int i = 0; i < players.length; i++) {
				System.out.println(players[i]);
			}
		}
		System.out.println("------------------------");

		HomeScreen app = HomeScreen.getInstance();

		if (app.eggGame != null && app.eggGame.game != null)
			app.eggGame.game.queueTurn(roomId, alias, matrix, s,
					players);
	}

	public void onKickPlayer(short errorCode, String slot1, String slot2) {
		System.out.println("[Server]kickPlayerInMultiPlayerGame " + slot1 + ","
				+ slot2);

		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		// After removing the kicked player, a chat line announcing the kick is added only when the
		// room owner is not the logged-in user.
		if (app.eggGame != null && app.eggGame.roomScreen != null) {
			app.eggGame.roomScreen.onQuit(slot1, slot2, null);

			String admin = app.eggGame.roomScreen.getRoom().owner;
			if (!StringUtil.equals(admin,
					Config.nickName)) {
				app.eggGame.roomScreen
						.addChat(slot1, admin,
								ChatMessages.kickedFromRoom(slot2),
								true);
			}

		}
	}

	/**
	 * Chat lines go to both the room screen and the running game when they exist.
	 */
	public void onChatInMultiPlayerRoom(short error, String slot, String slot3,
			short slot2, String buddyRank) {
		System.out.println("[Server][chatInMultiPlayerGameRoom]" + slot + ","
				+ slot3 + "," + buddyRank + "," + slot2);

		HomeScreen app = HomeScreen.getInstance();

		if (app.eggGame != null) {
			if (app.eggGame.roomScreen != null)
				app.eggGame.roomScreen.addChat(slot, slot3, buddyRank, false);

			if (app.eggGame.game != null)
				app.eggGame.game.addChat(slot, slot3, buddyRank);
		}
	}

	/**
	 * Commits the pending id as the current one, then reloads a profile screen or closes a phone
	 * verification screen, whichever is on top.
	 */
	public void onProfileTransferOk() {
		GuiManager.goBack();
		AppState.currentId = AppState.pendingId;

		DialogUiFactory.createMessageDialog("Chuy\u1ec3n th\u00f4ng tin c\u00e1 nh\u00e2n th\u00e0nh c\u00f4ng!").show();

		Screen currentForm = GuiManager.currentScreen();

		if (currentForm != null) {
			if (currentForm instanceof ProfileScreen)
				((ProfileScreen) currentForm).refresh();

			else if (currentForm instanceof PhoneVerifyScreen)
				((PhoneVerifyScreen) currentForm).close(true);
		}
	}

	/**
	 * Reuses the BinBoxScreen already in the box container or installs a new one, in mode 1 for
	 * the user's own id. Purpose 45 replaces the box, 46 appends items, and any other purpose
	 * changes no items, though view "16" is still opened.
	 */
	public void onBoxItems(String nextIndex, String identifier,
			ArticleData[] list, short purpose) {
		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		app.initBoxScreen();

		BinBoxScreen form;

		if (app.boxContainer.getCurrent() != null
				&& app.boxContainer.getCurrent() instanceof BinBoxScreen) {
			form = (BinBoxScreen) app.boxContainer.getCurrent();
		} else {
			form = new BinBoxScreen();
			app.boxContainer.setCurrent(form);
		}

		app.boxContainer.setMode(1,
				Config.nickName);

		if (purpose == 45) {
			form.setBox(1,
					(short) 1, Config.nickName,
					nextIndex, identifier, null, list);
		} else if (purpose == 46) {
			form.appendItems(1, list);
		}

		app.openScreen("16");
		app.display();
	}

	/**
	 * Same reuse as onBoxItems, in mode 2 for the given user: command 44 appends, while 43 and
	 * every other value set the whole box.
	 */
	public void onViewBox(short boxState, String userId, String boxId,
			String title, String priceMessage, ArticleData[] list,
			short command2) {
		System.out.println("[Server]viewBox");

		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		app.initBoxScreen();

		BinBoxScreen form;

		if (app.boxContainer.getCurrent() != null
				&& app.boxContainer.getCurrent() instanceof BinBoxScreen) {
			form = (BinBoxScreen) app.boxContainer.getCurrent();
		} else {
			form = new BinBoxScreen();
			app.boxContainer.setCurrent(form);
		}

		app.boxContainer.setMode(2, userId);

		if (command2 == 43) {
			form.setBox(2, boxState, userId,
					boxId, title, priceMessage, list);
		} else if (command2 == 44) {
			form.appendItems(2, list);
		} else {
			form.setBox(2, boxState, userId,
					boxId, title, priceMessage, list);
		}

		app.openScreen("16");
		app.display();
	}

	/**
	 * The received list is list type 2 on both the container and the form, and it counts as the
	 * full list only when time is 54.
	 */
	public void onReceivedProposingList(ArticleData[] infoList, short time) {
		System.out.println("[Server][getReceivedProposingList]"
				+ (infoList == null ? 0 : infoList.length));

		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		app.initBoxScreen();

		ProposalListScreen form;

		if (app.boxContainer.getCurrent() != null
				&& app.boxContainer.getCurrent() instanceof ProposalListScreen) {
			form = (ProposalListScreen) app.boxContainer.getCurrent();
		} else {
			form = new ProposalListScreen();

			app.boxContainer.setCurrent(form);
		}

		boolean total = time == 54;

		app.boxContainer
				.setList(2, infoList,
						total);
		form.setList(2, infoList, total);

		app.openScreen("16");
		app.display();

	}

	/**
	 * The sent list is list type 1 and is never treated as the full list.
	 */
	public void onSentProposingList(ArticleData[] messageData, short time) {
		System.out.println("[Server][getSentProposingList]"
				+ (messageData == null ? 0 : messageData.length));

		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		app.initBoxScreen();

		ProposalListScreen form;

		if (app.boxContainer.getCurrent() != null
				&& app.boxContainer.getCurrent() instanceof ProposalListScreen) {
			form = (ProposalListScreen) app.boxContainer.getCurrent();
		} else {
			form = new ProposalListScreen();
			app.boxContainer.setCurrent(form);
		}

		app.boxContainer
				.setList(1, messageData, false);
		form.setList(1, messageData,
				false);
		app.openScreen("16");
		app.display();
	}

	public void onKenTransferred(String userId, long ken) {
		System.out.println("[Server]transferKENFromAnotherUser " + userId + ","
				+ ken);

		DialogUiFactory.createMessageDialog(ChatMessages.receivedFrom(userId, ken))
				.show();
	}

	public void onKenTransferOk() {
		Screen currentForm = GuiManager.currentScreen();

		if (currentForm instanceof TransferConfirmScreen) {
			((TransferConfirmScreen) currentForm).close(true);
		}

		DialogUiFactory.createMessageDialog("Chuy\u1ec3n KEN th\u00e0nh c\u00f4ng!").show();
	}

	/**
	 * Stores the count as the VIP level and highlights tab 18 when it exceeds 2, then fills the
	 * storage screen and opens view "12".
	 */
	public void onVipListInStorage(String nextPage, int number,
			short pageIndex, String identifier, long purchaseDate,
			short[] iconId, String[] quantity, boolean[] animated) {
		System.out.println("[Server][GetVIPListInStorage]");

		HomeController.getInstance().deactivate(18);

		DialogUiFactory.closeCurrentDialog();
		AppState.vipChanged = false;
		AppState.vipLevel = number;

		if (AppState.vipLevel > 2)
			HomeController.getInstance().resetWidget(18);

		HomeScreen app = HomeScreen.getInstance();

		app.showVipStore();
		app.vipStore.setVipData(nextPage, number, pageIndex,
				identifier, purchaseDate, iconId, quantity,
				animated);

		app.openScreen("12");
		app.display();
	}

	/**
	 * Shows the purchase options over the current screen.
	 */
	public void onPurchaseOptions(String box1, String box2, String[] title,
			String[] contentIds) {
		DialogUiFactory.closeCurrentDialog();

		new ListOptionScreen(box1, box2, title, contentIds)
				.showOver(GuiManager.currentScreen());
	}

	/**
	 * The three report handlers each create the report screen if needed and fill one report slot.
	 */
	public void onReportOne(String string, String string2, String[] string3,
			String[] timeCap) {
		HomeScreen app = HomeScreen.getInstance();

		app.initReportScreen();
		app.rssScreen.loadPublishers(string, string2, string3, timeCap);
	}

	public void onReportTwo(String string, String hosterId, String[] string3,
			String[] timeCap) {
		HomeScreen app = HomeScreen.getInstance();

		app.initReportScreen();
		app.rssScreen.loadCategories(string, hosterId, string3, timeCap);
	}

	public void onReportThree(String string, String hosterId, String[] string3,
			String[] timeCap) {
		HomeScreen app = HomeScreen.getInstance();

		app.initReportScreen();
		app.rssScreen.loadFeeds(string, hosterId, string3, timeCap);
	}

	/**
	 * Fills the full report; nextIndex is passed on for paging, while begin is not forwarded.
	 */
	public void onReportReceived(String message, String hosterId,
			ArticleData[] infoList, long totalKen, short totalVips, int ken,
			int mostSended_ken, String nextIndex, short begin) {
		DialogUiFactory.closeCurrentDialog();

		HomeScreen app = HomeScreen.getInstance();

		app.initReportScreen();
		app.rssScreen.loadArticles(message, hosterId, infoList, totalKen,
				totalVips, ken, mostSended_ken, nextIndex);

	}

	/**
	 * Shows the text as a notice and redraws.
	 */
	public void onTextMessage(String message, short mode) {
		DialogUiFactory.closeCurrentDialog();

		DialogUiFactory.createMessageDialog(ChatMessages.identity(message)).show();
		HomeScreen.getInstance().display();
	}

	/**
	 * The hint reaches only a ClanScreen that is currently on top.
	 */
	public void onClanHint(String eid, short mode) {
		DialogUiFactory.closeCurrentDialog();

		Screen currentForm = GuiManager.currentScreen();

		if (currentForm instanceof CreateClanScreen) {
			((CreateClanScreen) currentForm).confirmCreate(eid);
		}
	}

	/**
	 * Purpose 42 fills the me screen; any other purpose goes to a ClanScreen on top, together with
	 * the purpose.
	 */
	public void onClanInformation(String clanId, String clanName,
			String clanArthurId, String clandOwnerId, short clanType,
			int clanSize, int clanVip, int clanKen, long clanCreateTime,
			short purpose) {
		DialogUiFactory.closeCurrentDialog();

		System.out.println("[Server] getClanInformation " + clanId);

		if (purpose == 42) {
			HomeScreen mCanvas = HomeScreen.getInstance();

			if (mCanvas.meScreen != null)
				mCanvas.meScreen.setClan(clanId, clanName, clanArthurId,
						clandOwnerId, clanType, clanSize, clanVip, clanKen,
						clanCreateTime);
		} else {

			Screen currentForm = GuiManager.currentScreen();

			if (currentForm instanceof CreateClanScreen) {
				((CreateClanScreen) currentForm).showClanInfo(clanId, clanName,
						clanArthurId, clandOwnerId, clanType, clanSize,
						clanVip, clanKen, clanCreateTime, purpose);
			}
		}

	}

	/**
	 * Commits the new password into Config only now that the server has confirmed the change.
	 */
	public void onPasswordChanged() {
		DialogUiFactory.closeCurrentDialog();

		Config.password = Config.newPassword;

		DialogUiFactory.createMessageDialog("\u0110\u1ed5i m\u1eadt kh\u1ea9u th\u00e0nh c\u00f4ng!").show();

	}

	/**
	 * Stores the birthday list and redraws the contacts screen if it exists.
	 */
	public void onBirthdayInform(KeyValue[] keyValue) {
		System.out
				.println("[Server]birthdayInform"
						+ (keyValue == null ? 0 : keyValue.length));

		AppState.categories = keyValue;

		if (HomeScreen.getInstance().contactsScreen != null)
			HomeScreen.getInstance().contactsScreen.applyAvatars();
	}

	/**
	 * Starts the typing indicator in the open conversation.
	 */
	public void onProfileField(String text) {
		HomeScreen app = HomeScreen.getInstance();
		if (app.chatScreen != null && app.chatScreen.viewController != null) {
			app.chatScreen.viewController.showTypingStatus(text);
		}
	}

	/**
	 * Stops the typing indicator in the open conversation.
	 */
	public void onProfileFieldAlt(String text) {
		HomeScreen app = HomeScreen.getInstance();
		if (app.chatScreen != null && app.chatScreen.viewController != null) {
			app.chatScreen.viewController.clearTypingStatus(text);
		}
	}

	public void onEmptyI(String arg0, String arg1) {
	}

	public void onEmptyJ(String arg0, String arg1) {
	}

	public void onEmptyK(String arg0, MediaEntry[] arg1, short arg2) {
	}

	public void onEmptyL(KeyValue[] arg0, short arg1) {
	}

	public void onEmptyM(String userId, byte[] data) {
	}

	/**
	 * Stores a type 10 entry with a single-space text in the sender's thread, then plays the audio
	 * only under the same visibility test deliverMessage uses for its first path. wavBytes must be
	 * non-null.
	 */
	public void onPushToTalk(String userId, short timestamp, byte[] wavBytes,
			short duration, short mode) {
		System.out.println("[Server]receivePushToTalkFrom " + userId + ","
				+ wavBytes.length);

		HomeScreen app = HomeScreen.getInstance();

		MessageThread group = HomeScreen.getInstance().getThread(
				userId, null, 0);
		byte type = 10;
		deliverMessage(group, type, userId, timestamp, " ", (short) -1, null);

		// play at once only when the sender's conversation is on screen
		if (GuiManager.currentScreen().equals(app) && app.chatScreen != null
				&& app.getSelectedScreen().equals(app.chatScreen) && app.chatScreen.viewController != null
				&& group.equals(app.chatScreen.viewController.getThread())) {
			VoiceRecorderForm.playAudio(wavBytes, mode);
		}
	}

	public void onLocationFromCellId(String mcc, String mnc, String lac,
			String cellId, String latitude, String longitude,
			String countryCode, short distance) {
		System.out.println("[Server]getLocationFromCellId");

		// Missing values become 0; malformed numbers throw NumberFormatException, which nothing
		// here catches.
		double lng = longitude != null ? Double.parseDouble(longitude) : 0;
		double lat = latitude != null ? Double.parseDouble(latitude) : 0;
		int n = countryCode != null ? Integer.parseInt(countryCode) : 0;

		CellInfo cell = new CellInfo(lat, lng, n);
		cell.setMcc(mcc);
		cell.setMnc(mnc);
		cell.setLac(lac);
		cell.setCellId(cellId);

		StringList cells = MainCanvas.screenHandler.getProfileStore().loadBookmarks();
		// Server answers are always written to the cache, unless an equal cell is already stored.
		saveCellInfo(cell, cells, true);
	}

	/**
	 * Returns the first cached cell with the same mcc, lac and cell id, and either both mnc values
	 * null or equal mnc values. A null list behaves like an empty one and returns null.
	 */
	public static CellInfo findCellInfo(String mcc, String mnc, String lac,
			String cellId, StringList cells) {
		int s = cells == null ? 0 : cells.size();
		for (int startIndex = 0; startIndex < s; startIndex++) {
			CellInfo info = (CellInfo) cells.get(startIndex);

			if (StringUtil.equals(mcc, info.getMcc())
					&& StringUtil.equals(lac, info.getLac())
					&& StringUtil.equals(cellId, info.getCellId())) {
				if (mnc == null && info.getMnc() == null)
					return info;
				else if (StringUtil.equals(mnc, info.getMnc()))
					return info;
			}
		}

		return null;
	}

	/**
	 * Closes popup type 101, adds the cell to the front of the cache when save is true and it is
	 * not already there, then stores the coordinates as text and sends them. A latitude of 21.5
	 * becomes "21.5".
	 */
	private static void saveCellInfo(CellInfo info, StringList cellInfos,
			boolean save) {
		System.out.println("[GSM-Request]getCellInfo .Save cache: " + save);

		Dialog alert = GuiManager.currentPopup();
		if (alert != null && alert.getId() == 101) {
			alert.dismiss();
		}

		if (save) {
			if (cellInfos == null)
				cellInfos = new StringList();

			if (findCellInfo(info.getMcc(), info.getMnc(),
					info.getLac(), info.getCellId(), cellInfos) == null) {
				cellInfos.insertAt(info, 0);
				MainCanvas.screenHandler.getProfileStore().saveBookmarks(cellInfos);
			}
		}

		AppState.latitude = "" + info.getLatitude();
		AppState.longitude = "" + info.getLongitude();

		System.out.println("[ GSM-Request ][Coordinates]" + AppState.latitude + ","
				+ AppState.longitude);

		NetworkClient.getInstance().sendCoordinates(AppState.latitude, AppState.longitude,
				(short) 0);
	}

	/**
	 * Passes the url and bytes to the waiting listener once, then clears the download flag whether
	 * or not a listener was set.
	 */
	public void onMediaDownloadedViaSocket(String key, String url, byte[] data,
			short purpose) {
		System.out
				.println("........................[Server]downloadMediaViaSocket: "
						+ url + "," + (data != null ? data.length + "" : null));
		if (mediaDownloadListener != null) {
			mediaDownloadListener.onThumbnailLoaded(url, data);
			mediaDownloadListener = null;
		}

		downloading = false;
	}

	/**
	 * Sets the time on the first thread whose id matches; answers must be decimal text, or
	 * Long.parseLong throws.
	 */
	public void onGroupTimeUpdated(String openKeyAuthKey, String answers) {
		int size = chatGroups.size();
		for (int i = 0; i < size; i++) {
			MessageThread thread = (MessageThread) chatGroups.get(i);
			if (thread != null && StringUtil.equals(openKeyAuthKey, thread.sender)) {

				thread.setTime(Long.parseLong((answers)));
				break;
			}
		}
	}

	public void onEmptyN(String arg0, String arg1, String arg2) {
	}

	/**
	 * Builds a group record, registers it with the app, then reuses onChatGroupList as a one-group
	 * list, passing the stored conference revision as its type.
	 */
	public void onJoinChatGroup(String server, String groupId, String ownerId,
			String title, String userId, short status) {
		System.out.println("[Server] joinChatGroup");

		GuiManager.goBack();

		ChatGroup group = new ChatGroup();
		group.id = groupId;
		group.owner = ownerId;
		group.title = title;

		HomeScreen.getInstance().addOnlineContact(group.id, group.title);

		ChatGroup[] groups = new ChatGroup[1];
		groups[0] = group;

		onChatGroupList(MainCanvas.screenHandler.maxVersion,
				server, groups);
	}

	/**
	 * Joins first, so the system line that follows has a thread to land in. The line has no
	 * sender, so it appears as a type 4 entry.
	 */
	public void onJoinChatGroupByInvitation(String inviter,
			String server, String groupId, String ownerId, String title,
			String userId) {
		System.out.println("[Server] joinChatGroupByInvitation");

		onJoinChatGroup(server, groupId, ownerId, title, userId,
				(short) 0);

		ArticleData data = new ArticleData();
		data.setText(ChatMessages.joinedByInvite(inviter,
				title));

		onChatGroupMessageFrom(groupId, data);
	}

	/**
	 * Posts a sender-less acceptance line into the thread named by server.
	 */
	public void onAcceptJoin(String groupMemberId, String server) {
		System.out.println("[Server] notifyAcceptJoinChatGroup "
				+ groupMemberId + "," + server);

		ArticleData data = new ArticleData();
		data.setText(ChatMessages.joinedGroup(groupMemberId));

		onChatGroupMessageFrom(server, data);
	}

	/**
	 * The denial line goes to the thread named by adminId.
	 */
	public void onDenyJoin(String groupMemberId, String adminId) {
		System.out.println("[Server] notifyDenyJoinChatGroup "
				+ groupMemberId + "," + adminId);

		ArticleData data = new ArticleData();
		data.setText(ChatMessages.refusedJoin(groupMemberId));

		onChatGroupMessageFrom(adminId, data);
	}

	/**
	 * Posts the quit line into the group's thread.
	 */
	public void onQuitChatGroup(String groupId, String userId) {
		System.out.println("[Server] quitChatGroup " + groupId + "," + userId);

		ArticleData data = new ArticleData();
		data.setText(ChatMessages.leftGroup(userId));

		onChatGroupMessageFrom(groupId, data);
	}

	/**
	 * find(server_1) must return an entry, because removeMember is called on it before the system
	 * line is posted.
	 */
	public void onGroupMemberRemoved(String groupMemberId, String server_1,
			String server_2, short purpose) {
		olaBuddies.find(server_1).setValue(server_2);

		ArticleData data = new ArticleData();
		data.setText(ChatMessages.groupRenamed(groupMemberId, server_2));
		onChatGroupMessageFrom(server_1, data);
	}

	/**
	 * Updates the member on the group entry, refreshes it on the contacts screen, and posts a
	 * system line into the group's thread.
	 */
	public void onGroupMemberChanged(String comment, String server_1,
			String server_2_old, String server_2_new, short purpose) {
		olaBuddies.find(server_1).parse(server_2_old);

		HomeScreen app = HomeScreen.getInstance();
		app.contactsScreen.highlightGroup(server_1);

		ArticleData data = new ArticleData();
		data.setText(ChatMessages.groupMessageChanged(comment, server_2_old));
		onChatGroupMessageFrom(server_1, data);
	}

	/**
	 * Passes the likers to the me screen when it exists.
	 */
	public void onFullLikePeopleList(long contentId, String title,
			String[] people, short purpose) {
		DialogUiFactory.closeCurrentDialog();

		System.out.println("[Server][getFullLikePeopleList]" + contentId + ","
				+ (people != null ? people.length : 0));

		if (HomeScreen.getInstance().meScreen != null)
			HomeScreen.getInstance().meScreen.setLikers(people);
	}

	public void onEmptyO(String arg0, String arg1, String[] arg2, short arg3) {
	}

	public void onEmptyP(String arg0, String arg1, String[] arg2, short arg3) {
	}

	public void onEmptyQ(String arg0, String arg1, String[] arg2, short arg3) {
	}

	public void onEmptyR(String arg0, String arg1, String[] arg2, short arg3) {
	}

}
