/*
 * Acts as the home scene: it owns a tab bar of feature screens and routes app-wide actions such as
 * chat, media, rooms, status and VIP requests to those screens or to NetworkClient. Screens are
 * built lazily by the show and attach methods and placed by insertTab, which keeps tabOrder sorted
 * by a fixed position per screen; closeTab undoes this by key. Each numeric key string is also
 * stored as the tab's id, so findTabByKey can find the tab. pendingPoint and pendingUserName carry
 * a choice from an option menu into onMenuAction and the send methods, and they are cleared once
 * used. onPause, onResume, openScreen and handleBack share savedScreen, previousScreen and
 * restoreFlag to decide which screen Back brings back.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.Ola5MIDlet;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;
import com.mg.ola.AppRegistry;
import com.mg.ola.DialogUiFactory;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A single shared instance comes from getInstance, since the constructor is private; the listener
 * interfaces let it receive menu choices, button presses, popup timeouts, pointer presses and
 * camera results.
 */
public class HomeScreen extends Screen implements
		StateObserver,
		ActionHandler,
		PopupTimeoutListener,
		CommandListener4,
		SnapshotListener {
	
	// tab positions of the open tabs, in display order; 20 marks a free slot
	private int[] tabOrder = new int[20];
	
	/**
	 * Read once, when the field is initialised, and reused for the home background, softkey images
	 * and badge images.
	 */
	private ImageSet imageBank = AppState.getCurrentScreen();
	
	/**
	 * Each screen field below is null until its show or attach method creates it, and closeTab
	 * sets it back to null; a non-null field means its tab is in the tab bar.
	 */
	public ChatGroupList contactsScreen;
	public LoginScreen2 yahooLogin;
	public ChatGroupList yahooList;
	public MePage meScreen;
	public ConversationListScreen chatScreen;
	public RssScreen rssScreen;
	public MediaViewer photoView;
	public ChatRoom chatRoom;
	public MediaDownloadScreen downloadScreen;
	public MediaListScreen mediaStore;
	public GameLibraryScreen gameStore;
	public VipVaultScreen vipStore;
	public GameScreen eggGame;
	public StatusMessagePanel gameBar;
	public CartScreen cartScreen;
	public BoxScreen boxContainer;
	public NoteScreen diary;
	
	public DownloadProgressPanel loadingPopup;
	
	/**
	 * These layout values are static and are written by the constructor, so they stay 0 until the
	 * first instance is built.
	 */
	public static int leftImageWidth = 0;
	public static int rightImageWidth = 0;
	public static int listHeight = 0;
	public static int contentWidth = 0;
	
	/**
	 * Built the first time showMessage runs and then reused; each later call only swaps its
	 * content.
	 */
	private static Form2 messagePanel;
	
	/**
	 * Holds the lazily created instance; setInstance can replace it, or clear it so that
	 * getInstance builds a new one.
	 */
	static HomeScreen instance;
	
	/**
	 * Set by showUserMenu and read and cleared by the "Xem ME", "Chat" and "Xem thông tin"
	 * branches of onMenuAction.
	 */
	private String pendingUserName;
	/**
	 * Context of a pending media action: sendMediaChooser and sendOfflineData set it, and
	 * onMenuAction and the send methods read its fields; sendMessageData and the "Đóng" menu title
	 * clear it.
	 */
	public Point pendingPoint;
	
	/**
	 * The screen that handleBack restores when restoreFlag is set; openScreen, onPause and
	 * onResume fill it.
	 */
	private Screen savedScreen;
	/**
	 * The screen that onResume saw while savedScreen was already set; onPause and openScreen move
	 * it into savedScreen when it differs from currentScreen.
	 */
	private Screen previousScreen;
	private boolean restoreFlag;
	
	/**
	 * A static LIFO stack of screens shared by all callers, created on the first push.
	 */
	static StringList screenStack;

	
	/**
	 * Creates the stack on first use, so pushScreen must run before popScreen or peekScreen can
	 * return anything but null.
	 */
	public static void pushScreen(Screen screen){
		if (screenStack == null) {
			screenStack = new StringList();
		}
		screenStack.add(screen);
		System.out.println("-------------- STACK SIZE = " + screenStack.size());
	}
	
	/**
	 * Removes and returns the last pushed screen; returns null when the stack was never created or
	 * is empty.
	 */
	public static Screen popScreen(){
		Screen screen = null;
		if (screenStack != null) {
			if (screenStack.size() > 0) {
				screen = (Screen) screenStack.removeAt(screenStack.size()-1);
			}
		}
		System.out.println("-------------- STACK SIZE = " + (screenStack != null ? screenStack.size() : 0));
		return screen;
	}
	
	/**
	 * Same lookup as popScreen but leaves the screen on the stack.
	 */
	public static Screen peekScreen(){
		Screen screen = null;
		if (screenStack != null) {
			if (screenStack.size() > 0) {
				screen = (Screen) screenStack.get(screenStack.size()-1);
			}
		}
		System.out.println("-------------- STACK SIZE = " + (screenStack != null ? screenStack.size() : 0));
		return screen;
	}
	
	private HomeScreen() {
		// Fills every slot with 20, the free marker; any real tab position is smaller, so
		// insertTab stops at the first free slot.
		for( int i=0; i < this.tabOrder.length; i++ ) {
			this.tabOrder[i] = 20;
		}
		
		getTabView().setBackground( new NinePatchBackground( imageBank.getHomeBackground() ) );
		
		Image leftImage = imageBank.getLeftSoftkeyImage();
		Image rightImage = imageBank.getRightSoftkeyImage();
		// A missing softkey image leaves its static width at the previous value, which is 0 on the
		// first build.
		if (leftImage != null) {
			leftImageWidth = leftImage.getWidth();
		}
		if (rightImage != null) {
			rightImageWidth = rightImage.getWidth();
		}
		if (leftSoftkey != null) {
			leftSoftkey = DialogUiFactory.createBottomLeftIcon( leftImage );
		}
		if (rightSoftkey != null) {
			rightSoftkey = DialogUiFactory.createBottomRightIcon( rightImage );
		}
		setCommands(leftSoftkey, null, rightSoftkey);
		listHeight = header.getHeight();
		// Badge icon width plus half the margin; with a 16-pixel icon and a margin of 6 this gives
		// 16 + 3 = 19.
		contentWidth = AppState.getCurrentScreen().getChatIcon().getWidth() + (DialogUiFactory.margin>>1);
		
		// On touch screens a toolbar is added but starts hidden, and onResume shows it; on other
		// devices the header is hidden instead.
		if( Config.hasTouch ) {
			setToolbar( new ToolbarIcon(1, this) );
			toolbar.setVisible(false);
		} else {
			header.setVisible(false);
		}
		// Registered last, after the softkeys and layout fields are set, so the observer always
		// sees a fully built scene.
		GuiManager.setStateObserver( this );
	}
	
	/**
	 * Lazy and not synchronised; the first caller builds the scene, which needs the images from
	 * AppState to be ready.
	 */
	public static HomeScreen getInstance(){
		if ( instance == null ) {
			instance = new HomeScreen();
		} 
		return instance;
	}
	
	public static void setInstance(HomeScreen instance){
		HomeScreen.instance = instance;
	}
	
	/**
	 * Decides before switching which screen Back will return to: with no previousScreen, or one
	 * equal to the current screen, the current screen is saved and restoreFlag is set; otherwise
	 * previousScreen is promoted. Calling onPause afterwards puts the menu-mode softkeys in place
	 * again.
	 */
	public void openScreen(String tabKey){
		if ((previousScreen == null) || previousScreen.equals(current)) {
			savedScreen = current;
			restoreFlag = true;
		} else {
			savedScreen = previousScreen;
			previousScreen = null;
		}
		super.openScreen(tabKey);
		onPause(false);
	}
	
	public void setScreen(Screen screen){
		super.setScreen(screen);
		onPause(false);
	}
	
	public void setLoading(boolean active){
		header.setVisible( active );
	}
	
 	/**
 	 * Only key -1, left unhandled by the superclass while the menu is visible, is taken here: with
 	 * a toolbar it opens the controller menu, and without one it re-enters the paused state with
 	 * notify.
 	 */
 	public boolean handleKeyEvent( int key ) {
 		boolean handled = super.handleKeyEvent(key);
 		boolean menuVisible = isMenuVisible();
 		if( !handled && menuVisible && key == -1 ) {
 			if ( toolbar != null ) {
 				HomeController.getInstance().refreshLayout();
 			} else {
 				onPause(true);
 			}
 			handled = true;
 		}
 		return handled;
 	}

    /**
     * While the menu is visible, the back command reopens the controller menu and does not reach
     * the superclass.
     */
    protected boolean handleBackCommand() {
        if( isMenuVisible() ) {
        	HomeController.getInstance().refreshLayout();
            return true;
        }
        return super.handleBackCommand();
    }

	/**
	 * Order of checks: a visible GameOverlay is hidden first; then, with the menu showing, a
	 * pending savedScreen is restored and both restore fields are cleared. Without one, key -4
	 * goes to the tab view and the scene closes when the view handles it. The menu case always
	 * returns true.
	 */
	protected boolean handleBack() {
		if (GameOverlay.isLoadingShowing()) {
			GameOverlay.hideLoading();
			return true;
		} else {
			if( isMenuVisible() ) {
	        	if ( restoreFlag && savedScreen != null ) {
	        		setScreen( savedScreen );
	        		display();
	        		onResume(false);
	        		getTabView().setActive(true);
	        		restoreFlag = false;
	        		savedScreen = null;
	        	} else if ( getTabView().handleKey( -4 ) ) {
	        		close(true);
	        	}
	        	return true;
	        }
	        return super.handleBack();
		}
	}
	
	/**
	 * Puts the scene into its paused softkey state, then shows it with transition 24.
	 */
	public void returnToHome(){
		HomeScreen.getInstance().onPause(false);
		display(24);
	}
	
	/**
	 * The panel is static, so only one message can be built at a time; a second call replaces the
	 * content of the panel still on screen. A button is added only when a listener is given, and
	 * buttonId becomes its command.
	 */
	public static final void showMessage(Container2 content, int buttonId, CommandListener4 listener) {
		Button button = null;
		if (messagePanel == null) {
			messagePanel = new Form2(0, 0);
			messagePanel.setId(2);
			messagePanel.setPadding(5, 5, 5, 5);
			messagePanel.setSpacing(5, 5);
			messagePanel.setRowHeight(60);
			messagePanel.setBorder(new RoundBorder(5, 5, 5, 5, 5, 5));
			messagePanel.pack();
			messagePanel.setWidth(messagePanel.getPreferredWidth());
			messagePanel.setHeight(messagePanel.getPreferredHeight());
		}
		if (listener != null) {
			button = DialogUiFactory.createButton(11, "Ola!!!", buttonId, listener);
			button.setSkin(DialogUiFactory.getButtonStyle());
		}
		messagePanel.setContent(content);
		Popup popup = new Popup();
		popup.modal = true;
		// With a button the panel stops taking focus and the container takes it instead, so key
		// input reaches the button.
		if (button != null) {
			messagePanel.setFocusable(false);
			Container2 container = new Container2();
			container.setFocusable(true);
			container.add(messagePanel);
			container.add(button);
			Layout layout = new Layout(1, true);
			layout.setPadding(0, 0, 5, 0);
			layout.setSpacing(5);
			layout.apply(container);
			// center the button horizontally below the message
			button.setPosition(container.getWidth() - button.getWidth() >> 1, button.getY());
			popup.setContent(container);
		} else {
			messagePanel.setFocusable(true);
			popup.setContent(messagePanel);
		}
		popup.setBackground(new NinePatchBackground(AppState.getCurrentScreen().getDialogBackground()));
		popup.show();
	}
	
	/**
	 * Shows a RequestScreen for the current session user, with transition 24.
	 */
	public static final void openRoomRequest(int requestId, AnimationListener handler) {
		new RequestScreen(AppRegistry.getInstance().getOlaBuddies(), requestId, handler).display(24);
	}
	
	/**
	 * Needs chatScreen to exist already, for example through attachChat, because it is used right
	 * after opening tab "1".
	 */
	public static final void openChat(int requestId, AnimationListener handler) {
		getInstance().openScreen("1");
		getInstance().chatScreen.setMode(requestId);
		getInstance().chatScreen.setListener(handler);
		getInstance().chatScreen.onResume(false);

		getInstance().display();
	}
	
	/**
	 * Each of these three starts a ViewModeTask behind a waiting popup; they differ only in the
	 * mode argument (1, 3 or 2) and in which target values they pass.
	 */
	public static final void showWaitDialog(int target) {
		DialogUiFactory.createWaitDialog().show();
		new ViewModeTask(target, 1, 1, null).notifyListeners();
	}
	
	public static final void sendMediaRequestAlt(int tabIndex, int posId, MediaEntry item){
		DialogUiFactory.createWaitDialog().show();
		new ViewModeTask(tabIndex, posId, 3, item).notifyListeners();
	}
	
	public static final void sendMediaRequest(int tabIndex, int posId, MediaEntry item){
		DialogUiFactory.createWaitDialog().show();
		new ViewModeTask(tabIndex, posId, 2, item).notifyListeners();
	}
	
	/**
	 * The toast text is passed through the static AppState.toastText, not through the Toast
	 * constructor, so it must be set before open.
	 */
	public static final void showToast(String text) {
		AppState.toastText = text;
		new Toast(4000).show();
	}
	
	/**
	 * Shows the Kul board (grid id 1, cells from a TileMap) in a panel; the chosen cell goes to
	 * listener, which closes the panel with GuiManager.goBack.
	 */
	public static final void showSettingsPanel(GadgetListener listener) {
		TileMap board = new TileMap(5, 5, 5, 5, 2, 2);
		ItemEvent grid = new ItemEvent(TileMap.boardWidth, Math.min(TileMap.boardHeight, 215));
		grid.setId(1);
		grid.setRoomListener(board);
		grid.setGadgetListener(listener);
		grid.setMargins(5, 5, 5, 5);
		grid.setGap(2, 2);
		grid.layout();
		showPanel(grid);
	}
	
	/**
	 * Shows the emoticon grid (id 2) in the message panel; the chosen icon goes to listener. A
	 * button with buttonId is added below it only when buttonListener is given.
	 */
	public static final void showAlertBox(GadgetListener listener, int buttonId, CommandListener4 buttonListener) {
		IconGrid grid = new IconGrid(Config.screenWidth - 30, Config.screenHeight >> 1);
		grid.setGadgetListener(listener);
		showMessage(grid, buttonId, buttonListener);
	}
	
	/**
	 * Fixed width 225; screens taller than 240 get a 285-high panel without scrolling, and all
	 * others a 225-high panel that scrolls.
	 */
	public static final void showPanel(Container2 content) {
		boolean scrollable = true;
		int height = 225;
		if (Config.screenHeight > 240) {
			height = 285;
			scrollable = false;
		}
		Form2 panel = new Form2(225, height, scrollable);
		panel.setId(1);
		panel.setPadding(5, 5, 5, 5);
		panel.setSpacing(5, 5);
		panel.setRowHeight(60);
		panel.setBackground(new NinePatchBackground(AppState.getCurrentScreen().getDialogBackground()));
		panel.setBorder(new RoundBorder(5, 5, 5, 5, 5, 5));
		panel.setContent(content);
		panel.pack();
		Popup popup = new Popup();
		popup.modal = true;
		popup.setContent(panel);
		popup.show();
	}
	
	/**
	 * Each branch runs only when its key matches and its screen exists, and it removes the same
	 * fixed position that the matching show method inserted, so tabOrder stays in line with the
	 * tab bar. An unknown or already closed key changes nothing but still reselects and redraws.
	 */
	public void selectTab(String key) {
		if (key.equals("6") && photoView != null) {
			removeTab("6");
			removeTabOrder(16);
			photoView = null;
		} else if (key.equals("1") && chatScreen != null) {
			if (chatScreen.viewController != null) {
				chatScreen.dispose();
			}
			removeTab("1");
			removeTabOrder(3);
			chatScreen = null;
		} else if (key.equals("4") && rssScreen != null) {
			rssScreen.dispose();
			removeTab("4");
			removeTabOrder(7);
			rssScreen = null;
		} else if (key.equals("3") && meScreen != null) {
			meScreen.dispose();
			removeTab("3");
			removeTabOrder(4);
			meScreen = null;
		} else if (key.equals("7") && chatRoom != null) {
			chatRoom.dispose();
			removeTab("7");
			removeTabOrder(11);
			chatRoom = null;
		} else if (key.equals("8") && mediaStore != null) {
			removeTab("8");
			removeTabOrder(10);
			mediaStore = null;
		} else if (key.equals("5") && downloadScreen != null) {
			removeTab("5");
			removeTabOrder(15);
			downloadScreen = null;
		} else if (key.equals("11") && gameStore != null) {
			removeTab("11");
			removeTabOrder(14);
			gameStore = null;
		} else if (key.equals("9") && yahooLogin != null) {
			removeTab("9");
			removeTabOrder(1);
			yahooLogin = null;
		} else if (key.equals("10") && yahooList != null) {
			removeTab("10");
			removeTabOrder(2);
			yahooList = null;
		} else if (key.equals("14") && eggGame != null) {
			removeTab("14");
			removeTabOrder(8);
			eggGame = null;
			if (Util.parseInvite(AppState.sessionText) != null) {
				getInstance().onRoomSelected("", 0, false);
			}
		} else if (key.equals("12") && vipStore != null) {
			removeTab("12");
			removeTabOrder(12);
			vipStore = null;
		} else if (key.equals("15") && cartScreen != null) {
			removeTab("15");
			removeTabOrder(9);
			cartScreen = null;
		} else if (key.equals("16") && boxContainer != null) {
			boxContainer.dispose();
			removeTab("16");
			removeTabOrder(5);
			boxContainer = null;
		} else if (key.equals("17") && diary != null) {
			removeTab("17");
			removeTabOrder(6);
			diary = null;
		}
		// The selected tab is reopened so that the screen bookkeeping in openScreen runs again
		// after the removal.
		openScreen(getSelectedKey());
		display();
		System.gc();
	}
	
	/**
	 * The RSS check looks at the selected screen and not at the screen argument; photoView and
	 * diary build their own menus and clear the menu bar, and every other screen gets the default
	 * menu.
	 */
	protected void onScreenChanged(Screen screen) {
		if (getSelectedScreen().equals(rssScreen)) {
			rssScreen.refreshCommands();
		} else if (screen.equals(photoView)) {
			photoView.updateMenu();
			menuBar.setMenu((MenuModel) null);
		} else if (screen.equals(diary)) {
			diary.updateMenu();
			menuBar.setMenu((MenuModel) null);
		} else {
			menuBar.setMenu(DialogUiFactory.getMenuModel());
		}
	}
	
	@Override
	public void onPause(boolean withNotify) {
		super.onPause(withNotify);
		setCommands( DialogUiFactory.createRightIcon(), null, DialogUiFactory.createFirstIcon() );
		header.setVisible( true );
		if ( toolbar != null ) {
			toolbar.setVisible( false );
		}
		
		restoreFlag = true;
		if ((previousScreen != null) && !previousScreen.equals(current)) {
			savedScreen = previousScreen;
			previousScreen = null;
		} 
	}
	
	@Override
	public void onResume(boolean wakeup) {
		super.onResume(wakeup);
		setCommands( DialogUiFactory.createLeftEdgeIcon(), null, null );
		header.setVisible( true );
		if ( toolbar != null ) {
			toolbar.setVisible( true );
		}
		
		if (savedScreen == null) {
			savedScreen = current;
		} else {
			previousScreen = current;
		}
	}
	
	/**
	 * bindId is the index the superclass inserted at, so getChild(bindId) is the new tab; storing
	 * the parsed key as its id lets findTabByKey match it. The key must be a numeric string or
	 * parseInt throws.
	 */
	public void addTab(Tab tabChild, String skey, int bindId){
		super.addTab(tabChild, skey, bindId);
		TabBadge tab = (TabBadge) getTabView().getTabBar().getChild(bindId);
		tab.setHighlight( AppState.getCurrentScreen().getTabHighlight() );
		tab.setId( Integer.parseInt(skey) );
	}
	
	/**
	 * The appended tab is the last child of the tab bar.
	 */
	public void addTabAppend(Tab tabChild, String skey){
		super.addTabAppend(tabChild, skey);
		Container2 tabBar = getTabView().getTabBar();
		TabBadge tab = (TabBadge) tabBar.getChild( tabBar.getChildCount()-1 );
		tab.setHighlight( AppState.getCurrentScreen().getTabHighlight() );
		tab.setId( Integer.parseInt(skey) );
	}
	
	/**
	 * Linear scan over the tab bar by numeric id; returns null when no tab has that key.
	 */
	public TabBadge findTabByKey(String skey) {
		int iKey = Integer.parseInt(skey);
		Container2 tabBar = getTabView().getTabBar();
		int nCount = tabBar.getChildCount();
		for (int i=0; i<nCount; i++) {
			TabBadge tab = (TabBadge) tabBar.getChild( i );
			if (tab.getId() == iKey) {
				return tab;
			}
		}
		return null;
	}
	
	/**
	 * A null contact clears the chat badge directly; any other contact is shown in chatScreen and
	 * the badge is recomputed. Both paths need the chat tab and, for non-null, chatScreen to
	 * exist.
	 */
	public void setActiveThread(MessageThread contact){
		TabBadge tab = findTabByKey("1");
		if(contact == null){
			tab.setBadgeText( (String) null );
			HomeController.getInstance().setChatBadge( null, false);
			GameOverlay.setNotify(false);
		}else{
			chatScreen.refreshThread(contact);
			refreshChatBadge();
		}
	}
	
	/**
	 * Counts above 99 are capped: 150 unread shows "+99", 5 shows "5", and 0 removes the badge and
	 * the overlay notify flag. Badge images are set only when there is a count.
	 */
	public void refreshChatBadge() {
		TabBadge tab = findTabByKey("1");
		int count = AppRegistry.getInstance().countOnlineChatGroups();
		if (count > 0) {
			if (count > 99) {
				tab.setBadgeText("+99");
				HomeController.getInstance().setChatBadge( "+99", true);
			} else {
				tab.setBadgeText( String.valueOf(count) );
				HomeController.getInstance().setChatBadge( String.valueOf(count), true);
			}
			tab.setBadgeImages( this.imageBank.getBadgeLeft(), this.imageBank.getBadgeCenter(), this.imageBank.getBadgeRight() );
			GameOverlay.setNotify(true);
		} else {
			tab.setBadgeText( (String) null );
			HomeController.getInstance().setChatBadge( null, false);
			GameOverlay.setNotify(false);
		}
	}
	
	/**
	 * Removes the first slot holding id by shifting the rest left one place; an id that is not
	 * present leaves the array unchanged.
	 */
	private void removeTabOrder(int id) {
		for( int i=0; i < this.tabOrder.length; i++ ) {
			if( this.tabOrder[i] == id ) {
				System.arraycopy( this.tabOrder, i+1, this.tabOrder, i, this.tabOrder.length - (i+1) );
				break;
			}
		}
	}
	
	// inserts the tab at the slot that keeps the tabs sorted by their fixed position
	private void insertTab(Tab page, String key, int numId) {
		// Finds the first slot holding a larger value, which is either a later tab or a free 20,
		// and shifts the tail right to make room. With [3, 7, 20, …] and numId 4 the loop stops at
		// i = 1, giving [3, 4, 7, 20, …], and the tab goes to index 1.
		int i = 0;
		for( ; i < this.tabOrder.length; i++ ) {
			if( this.tabOrder[i] > numId ) {
				System.arraycopy( this.tabOrder, i, this.tabOrder, i+1, this.tabOrder.length - (i+1) );
				this.tabOrder[i] = numId;
				break;
			}
		}
		int targetTab = i;
		// An index at or past the current tab count means the new tab belongs at the end, so it is
		// appended.
		if( targetTab < getTabCount() ) {
			addTab(page, key, targetTab);
		} else {
			addTabAppend(page, key);
		}
	}
	
	/**
	 * Every show method below is idempotent: it builds its screen and inserts its tab only when
	 * the field is null. The last insertTab argument is the screen's fixed position, which
	 * closeTab removes again.
	 */
	public void showAddressBook(){
		if(null == contactsScreen){
			contactsScreen = new ChatGroupList(0);
			insertTab(new Tab(contactsScreen, AppState.getCurrentScreen().getContactsIcon(), "Danh bạ"), "2", 0);
		}
	}
	
	public void showYahooFirst(){
		if(null == yahooLogin){
			yahooLogin = new LoginScreen2();
			insertTab(new Tab(yahooLogin, AppState.getCurrentScreen().getYahooIcon(), "Yahoo"), "9", 1);
		}
	}
	
	public void showYahooSecond(){
		if(null == yahooList){
			yahooList = new ChatGroupList(1);
			insertTab(new Tab(yahooList, AppState.getCurrentScreen().getYahooIcon(), "Yahoo"), "10", 2);
		}
	}
	
	public void showMeScreen(){
		if(null == meScreen){
			meScreen = new MePage();
			insertTab(new Tab(meScreen, AppState.getCurrentScreen().getMeIcon(), "ME"), "3", 4);
		}
	}
	
	public void initEggGame() {
		if( null == eggGame ) {
			eggGame = new GameScreen();
			insertTab(new Tab(eggGame, AppState.getCurrentScreen().getTroopIcon(), "Đập Trứng"), "14", 8);
		}
	}
	
	/**
	 * With no room categories to join, the egg game tab's first row opens: the single game.
	 */
	public static void showDefaultGame() {
		getInstance().eggGame.onItemSelected(null, 0, 0);
	}
	
	/**
	 * Returns true only when this call created the chat tab, so the caller can tell a new chat
	 * screen from one that already existed.
	 */
	public boolean attachChat(StringList target){
		if (null == chatScreen) {
			chatScreen = new ConversationListScreen(target);
			insertTab(new Tab(chatScreen, AppState.getCurrentScreen().getChatIcon(), "Chat"), "1", 3);
			return true;
		}
		return false;
	}
	
	public void initReportScreen(){
		if(null == rssScreen){
			rssScreen = new RssScreen();
			insertTab(new Tab(rssScreen, AppState.getCurrentScreen().getNewsIcon(), "Đọc báo"), "4", 7);
		}
	}
	
	public void initChatRoom(Screen owner){
		if (null == chatRoom) {
			chatRoom = new ChatRoom(owner);
			insertTab(new Tab(chatRoom, AppState.getCurrentScreen().getPhoneChatIcon(), "Phòng chat"), "7", 11);
		}
	}
	
	public void showDownloadScreen(){
		if(null == downloadScreen){
			downloadScreen = new MediaDownloadScreen();
			insertTab(new Tab(downloadScreen, AppState.getCurrentScreen().getDownloadIcon(), "Tải xuống"), "5", 15);
		}
	}
	
	public void showMediaStore(MediaEntry entries[]) {
		if( null == mediaStore ) {
			mediaStore = new MediaListScreen(entries);
			insertTab(new Tab(mediaStore, AppState.getCurrentScreen().getMediaStoreIcon(), "Kho Media"), "8", 10);
		}
	}
	
	public void initServerScreen() {
		if( null == gameStore ) {
			gameStore = new GameLibraryScreen();
			insertTab(new Tab(gameStore, AppState.getCurrentScreen().getGameStoreIcon(), "Kho Game"), "11", 14);
		}
	}
	
	public void showVipStore() {
		if( null == vipStore ) {
			vipStore = new VipVaultScreen();
			insertTab(new Tab(vipStore, AppState.getCurrentScreen().getVipStoreIcon(), "Kho VIP"), "12", 12);
		}
	}
	
	public void initBoxScreen() {
		if( null == boxContainer ) {
			boxContainer = new BoxScreen();
			insertTab(new Tab(boxContainer, AppState.getCurrentScreen().getBinBoxIcon(), "Bin Box"), "16", 5);
		}
	}
	
	public void initNoteScreen() {
		if( null == diary ) {
			diary = new NoteScreen();
			insertTab(new Tab(diary, AppState.getCurrentScreen().getDiaryIcon(), "Nhật ký"), "17", 6);
		}
	}
	
	private void showPhotoView(){
		if( null == photoView ) {
			photoView = new MediaViewer();
			insertTab(new Tab(photoView, AppState.getCurrentScreen().getPhotoViewIcon(), "Xem ảnh"), "6", 16);
		}
	}
	
	/**
	 * Type 1 goes to the in-tab photo viewer; types 3 and 2 start a media task with tab index -1
	 * and position 1; any other type does nothing.
	 */
	public void handlePhotoEvent(MediaEntry media){
		if(media.type == 1){
			showPhotoView();
			photoView.setMedia(media);
			openScreen("6");
			display();
		} else if(media.type == 3){
			sendMediaRequest(-1, 1, media);
		} else if(media.type == 2){
			sendMediaRequestAlt(-1, 1, media);
		}
	}
	
	/**
	 * Does nothing without a pending point. Type 1 closes any existing photo tab and then shows a
	 * separate PhotoViewScreen aimed at the pending point; types 3 and 2 hand the point's x and y
	 * to the media tasks.
	 */
	public void handleShareEvent(MediaEntry item){
		if(pendingPoint != null){
			if(item.type == 1){
				if(null != photoView){
					selectTab("6");
					System.gc();
				} 
				MediaViewer screen = new MediaViewer();
				screen.setMedia(item);
				screen.setMode(pendingPoint.y, pendingPoint.value);
				screen.display();
			} else if(item.type == 3){
				sendMediaRequest(pendingPoint.x, pendingPoint.y, item);
			} else if(item.type == 2){
				sendMediaRequestAlt(pendingPoint.x, pendingPoint.y, item);
			}
		}
	}
	
	/**
	 * Same routing as the photo branch of handleShareEvent, but with an image already decoded by
	 * the caller.
	 */
	public void showPhotoWithImage(MediaEntry item, Image image){
		if(pendingPoint != null) {
			if(null != photoView){
				selectTab("6");
				System.gc();
			} 
			MediaViewer screen = new MediaViewer();
			screen.setMediaWithImage(item, image);
			screen.setMode(pendingPoint.y, pendingPoint.value);
			screen.display();
		}
	}

	/**
	 * Items are dropped when no download screen exists; the tab is not created here.
	 */
	public void forwardToDownload(MediaEntry item) {
		if(null != downloadScreen){
			downloadScreen.addMedia(item);
		}
	}
	
	/**
	 * Routes by pendingPoint.y, which must be set: 1 for the ME page or a direct upload, 2 for the
	 * open chat, 3 for sendOfflineData, 4 to 7 for a new ComposeScreen. Cases 5 to 7 switch to
	 * their tab first only when it is present. pendingPoint is cleared at the end.
	 */
	public void sendMessageData(String target, int code, byte[] imgData, boolean offline) {
		boolean consumed = true;
		if(pendingPoint.y == 1){
			// Raw data with no target is uploaded as an attachment with request code 72 instead of
			// being attached to the ME page.
			if (target == null && imgData != null) {
				showAttachment(imgData, code, offline, (short) 72);
			} else {
				meScreen.attach(target, code, imgData, offline);
				openScreen("3");
				display();
			}
		} else if(pendingPoint.y == 2){
			if (null != chatScreen) {
				if (null != chatScreen.viewController) {
					chatScreen.viewController.attach(target, code, imgData, offline);
				}
			}
		} else if(pendingPoint.y == 3){
			sendOfflineData(target, code, imgData, offline);
		} else if(pendingPoint.y == 4){
			ComposeScreen screen = ComposeScreen.forRecipient(null);
			screen.show();
			screen.attach(target, code, imgData, offline);
		} else if(pendingPoint.y == 5){
			if(hasScreen(boxContainer)){
				openScreen("16");
				display();
			}
			ComposeScreen screen = ComposeScreen.createSendBin();
			screen.show();
			screen.attach(target, code, imgData, offline);
		} else if(pendingPoint.y == 6){
			if(hasScreen(boxContainer)){
				openScreen("16");
				display();
			}
			ComposeScreen screen = ComposeScreen.createSendBox();
			screen.show();
			screen.attach(target, code, imgData, offline);
		} else if(pendingPoint.y == 7){
			if(hasScreen(rssScreen)){
				openScreen("4");
				display();
			}
			ComposeScreen screen = ComposeScreen.createComment(0L);
			screen.show();
			screen.attach(target, code, imgData, offline);
		}
		if (consumed) {
			pendingPoint = null;
		}
	}
	
	/**
	 * With a ME page, pendingPoint is set to (1, 1) so that a later sendMessageData uses the ME
	 * branch. The page is shown if hidden before the data is attached, and its tab is then opened;
	 * without a page a plain ComposeScreen gets the data.
	 */
	public void sendOfflineData(String content, int type, byte[] dataValue, boolean offline){
		if (content == null && dataValue != null) {
			showAttachment(dataValue, type, offline, (short) 72);
		} else {
			if (null != meScreen) {
				pendingPoint = new Point(1, 1);
				if (!meScreen.isShown()) {
					meScreen.display(0);   
				}
				meScreen.attach(content, type, dataValue, offline);
				openScreen("3");
				display();
			} else {
				ComposeScreen screen = ComposeScreen.createSendText(null, 0, 0);
				screen.attach(content, type, dataValue, offline);
				screen.show();
			} 
		}
	}

	public void sendFileTransfer( String filepath, int type, byte[] checkSum, boolean offline, Lifecycle lifeCycle ) {
		ContactMenu menu = new ContactMenu( filepath, type, checkSum, offline, lifeCycle );
		menu.execute();
	}
	
	/**
	 * Each call replaces progressPanel with a new blocking panel. Type 1 uploads as photo, 3 as
	 * audio and 2 as video; any other type opens the panel but starts no upload.
	 */
	public void showAttachment(byte[] attachmentData, int type, boolean reconstructed, short reqCode){
		loadingPopup = new DownloadProgressPanel();
		loadingPopup.setBlocking(true);
		loadingPopup.show();

		if(type == 1){
			NetworkClient.getInstance().uploadPhoto(attachmentData, reconstructed, reqCode);

		} else if(type == 3){
			NetworkClient.getInstance().uploadAudio(attachmentData, reconstructed, reqCode);

		} else if(type == 2){
			NetworkClient.getInstance().uploadVideo(attachmentData, reconstructed, reqCode);
		}
	}
	
	public void stopRecording() {
		NetworkClient.getInstance().cancelUpload();
		loadingPopup = null;
	}
	
	/**
	 * Asks the MIDP platform to handle a "tel:" request; any failure is only printed and is not
	 * reported to the user.
	 */
	public void callPhone(final String phone) {
		try {
			((MIDlet) Ola5MIDlet.getInstance()).platformRequest("tel:" + phone);
		} catch (Exception _sical) {
			_sical.printStackTrace();
		}
	}
	
	/**
	 * Type 0 sets the main status text and mode 2 and refreshes contactList; type 1 does the same
	 * for the second account through yahooList. With remember, the text is added to the front of
	 * the saved history only if an equal entry is not already there, so a repeated text keeps its
	 * old place.
	 */
	public void onRoomSelected(String text, int type, boolean remember){
		if(type == 0){
			AppState.loginMode = 2;
			AppState.sessionText = text;
			NetworkClient.getInstance().setStatusText(AppState.sessionText);
			if(null != contactsScreen){
				contactsScreen.refresh();
			}
			if(remember){
				StringList history = MainCanvas.screenHandler.getProfileStore().loadRecentSearches();
				if(history == null){
					history = new StringList();
				}
				boolean flag = true;
				int count = history.size();
				for(int i=0; i< count; i++){
					if(StringUtil.equals(text, (String)history.get(i))){
						flag = false;
						break;
					}
				}
				if(flag){
					history.insertAt(text, 0);
					MainCanvas.screenHandler.getProfileStore().saveRecentSearches(history);
				}
			}
		} else if(type == 1){
			AppState.mediaType = 2;
			AppState.lastText = text;
			NetworkClient.getInstance().setYahooStatus(AppState.lastText, AppState.mediaType);
			if(null != yahooList){
				yahooList.refresh();
			}
		}
	}
	
	/**
	 * Clearing sets mode 1; for type 0 the stored status text stays in AppState, so
	 * restoreStatusMessage can send it again later.
	 */
	public void onPublicRoomTap(int type){
		if(type == 0){
			AppState.loginMode = 1;
			NetworkClient.getInstance().setStatusMode(AppState.loginMode);
			if(null != contactsScreen){
				contactsScreen.refresh();
			}
		} else if(type == 1){
			AppState.mediaType = 1;
			NetworkClient.getInstance().setYahooStatus("", AppState.mediaType);
			if(null != yahooList){
				yahooList.refresh();
			}
		}
	}
	
	/**
	 * Returns to mode 2: an empty saved main text sends only the mode, otherwise the text is sent
	 * again. Type 1 always resends the stored second text.
	 */
	public void onFriendTap(int type){
		if(type == 0){
			AppState.loginMode = 2;
			if(StringUtil.isEmpty(AppState.sessionText)){
				NetworkClient.getInstance().setStatusMode(AppState.loginMode);
			} else{
				NetworkClient.getInstance().setStatusText(AppState.sessionText);
			}
			if(null != contactsScreen){
				contactsScreen.refresh();
			}
		} else if(type == 1){
			AppState.mediaType = 2;
			NetworkClient.getInstance().setYahooStatus(AppState.lastText, AppState.mediaType);
			if(null != yahooList){
				yahooList.refresh();
			}
		}
	}
	
	public void openUrlLink(String url){
		ComposeScreen.forRecipient(url).show();
	}
	
	/**
	 * The verify screen is shown over whatever screen GuiManager reports as current.
	 */
	public void sendRequest(boolean isRetry, boolean isCallBack, String number){
		PhoneVerifyScreen verify = new PhoneVerifyScreen(isRetry, isCallBack, number);
		verify.showOver(GuiManager.currentScreen());
	}
	
	/**
	 * The shared status listener is set before send, so the send result has a receiver.
	 */
	public static final void sendSms(String msg, String number, short reqId) {
		System.out.println("[SendSMS]" + number + " " + msg);
		DialogUiFactory.createWaitDialog().show();
		SmsSender.getInstance().setListener(SmsStatusListener.getInstance());
		SmsSender.send(number, msg, reqId);
	}
	
	public void callSupportNumber(){
		callPhone("1900000000");
	}
	
	/**
	 * The VIP request methods below differ only in the request code (23 to 26) or the
	 * NetworkClient call, and each opens a waiting popup first.
	 */
	public void requestBuyVip(){
		System.out.println("[Client]BuyVip..............");
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestVip((short)23);
	}
	
	public void requestVipItem(){
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestVip((short)24);
	}
	
	public void requestVipList(){
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestVipList();
	}
	
	public void requestVipUpdate(){
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestVipUpdate();
	}
	
	public void requestVipOption(){
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestVip((short)25);
	}
	
	public void requestVipMore(){
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestVip((short)26);
	}
	
	public void sendVipRequest(String code){
		new TransferKenScreen(code).openChild(GuiManager.currentScreen());
	}
	
	/**
	 * Asks the server for the VIP store of owner behind a waiting popup; the reply fills the
	 * "Kho VIP" tab.
	 */
	public void refreshVipStore(String owner){
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestVipList(owner);
	}
	
	public void refreshGameStore(){
		HomeController.getInstance().markActive(17);
		NetworkClient.getInstance().requestGameStore();
	}
	
	/**
	 * Throttles thumbnail requests: only one can be pending and they must be at least 1500 ms
	 * apart. If the last one went out at 10,000 ms and now is 11,000 ms, the gap of 1,000 is too
	 * short, so false is returned and nothing is sent. On success the callback is stored in the
	 * session for the reply.
	 */
	public static boolean loadThumbnail(String ffileObject, int w, int h, ImageCallback callback){
		long tmCount = System.currentTimeMillis() - MainCanvas.lastThumbnailTime; 
		boolean loadOK = (!AppRegistry.getInstance().downloading) && (tmCount >= 1500);
		if(loadOK){
			MainCanvas.lastThumbnailTime = System.currentTimeMillis();
			AppRegistry.getInstance().downloading = true;
			AppRegistry.getInstance().mediaDownloadListener = callback;
			System.out.println("---------------- [Client]getThumbNailPhoto: " + ffileObject);
			NetworkClient.getInstance().requestThumbnail(ffileObject, w, h, (short)0);
		}
		return loadOK;
	}
	
	/**
	 * Unlike callPhone, the URL is passed through unchanged and only ConnectionNotFoundException
	 * is caught.
	 */
	public void openPlatformUrl(String url){
		try {
			((MIDlet) Ola5MIDlet.getInstance()).platformRequest(url);
		} catch (ConnectionNotFoundException _sical) {
			_sical.printStackTrace();
		}
	}
	
	/**
	 * Sets item.code from item.type: 3 gives 13 and 2 gives 10. Any other type, or a null item, is
	 * left untouched.
	 */
	public static void markPhotoType(MediaEntry item){
		if (item != null) {
			if (item.type == 3) {
				item.mediaType = 13;
			} else if (item.type == 2) {
				item.mediaType = 10;
			}
		}
	}
	
	/**
	 * While GameOverlay reports an active download, a conflict dialog is shown instead. Otherwise
	 * the download tab is made sure to exist, and an existing session for the same path is shown,
	 * not started again.
	 */
	public void downloadMedia(final String path, int mediaType, final int code, int bytes, short uid)
	{
		System.out.println("[DOWNLOAD MEDIA] " + path);
		if(GameOverlay.isDownloading()){
			DownloadConflictDialog dlg = new DownloadConflictDialog(path, mediaType, code, bytes, uid);
			dlg.show();
		}else{
			showDownloadScreen();
			if(null != downloadScreen){
				SessionState session = downloadScreen.findMediaByName(path);
				if(session != null){
					MediaDownloadScreen.sendMediaFile(session);
					return;
				}
			}
			GameOverlay.showNotice(path, code, bytes, uid);
		}
	}
	
	/**
	 * Cancels network transfers first, then the overlay's downloads, then drops the download in
	 * progress from the download list if it exists.
	 */
	public void stopDownloads() {
		NetworkClient.getInstance().cancelDownloads();
		GameOverlay.cancelAll();
		if (downloadScreen != null) {
			downloadScreen.removeSelectedMedia();
		}
	}
	
	public void openMediaStore(){
		HomeController.getInstance().markActive(6);
		NetworkClient.getInstance().requestMediaStore();
	}
	
	/**
	 * Both open a MediaBrowserScreen with a back screen; the second preloads the bytes and passes
	 * -1 for both coordinates.
	 */
	public void openChatHistory(int x, int y, Screen back){
		MediaBrowserScreen screen = new MediaBrowserScreen(x, y, back);
		screen.display();
	}
	
	public void sendBytesTo(final byte[] dataBytes, final int contentType, Screen back) {
		MediaBrowserScreen screen = new MediaBrowserScreen(-1, -1, back);
		screen.setData(dataBytes, contentType);
		screen.display();
	}
	
	/**
	 * The credentials and mode go into static fields first, and login then reads them back from
	 * there. The waiting popup gets id 100 only when it is shown.
	 */
	public static void loginUser(String username, String password, short loginMode, boolean showPanel){
		GuiManager.log("[Login] ........................... 1");
		if(showPanel){
			Popup dialog = DialogUiFactory.createWaitDialog();
			dialog.setId( 100 );
			dialog.show();
		}
		Config.nickName = username;
		Config.password = password;
		AppState.loginMode = loginMode;
		NetworkClient.getInstance().login(Config.nickName, Config.password, AppState.loginMode);
	}
	
	/**
	 * Closes the tab keyed "10", logs out, then rebuilds and shows the login tab keyed "9".
	 */
	public void resetChat(){
		selectTab("10");
		NetworkClient.getInstance().logoutYahoo();
		showYahooFirst();
		openScreen("9");
		display();
	}
	
	/**
	 * Any waiting popup is closed first. The ExitTask starts at once when showWait is true, and
	 * through startAfter(25) otherwise.
	 */
	public void showLoginDialog(boolean showWait){
		DialogUiFactory.closeCurrentDialog();
		if (showWait) {
			DialogUiFactory.createWaitDialog().show();
		}
		CountdownTask exitTask = new ExitTask();
		if (showWait) {
			exitTask.notifyListeners();
		} else {
			exitTask.startAfter(25);
		}
	}
	
	public static void showNotSupported(){
		DialogUiFactory.createMessageDialog("Chức năng này vẫn chưa hỗ trợ!").show();
	}
	
	public static void showServerBusy(){
		DialogUiFactory.createMessageDialog("Hệ thống đang bận! Vui lòng thử lại sau.").show();
	}
	
	/**
	 * The loading indicator appears only when looking up the logged-in user, but the info request
	 * is always sent.
	 */
	public void addBuddy(String name){
		if(StringUtil.equals(Config.nickName, name)){
			HomeController.getInstance().markActive(15);
		}
		NetworkClient.getInstance().requestUserInfo(name, (short) 49);
	}
	
	/**
	 * The group id is read from contactList before the contact leaves the chat view, so
	 * contactList must exist.
	 */
	public void removeBuddy(String account){
		String id = contactsScreen.removeNick(account);
		if (null != chatScreen) {
			if (null != chatScreen.viewController) {
				chatScreen.viewController.onPeerStatusChanged(account);
			}
		}
		System.out.println("[Client][RemoveBuddy]" + account + "," + id);
		
		NetworkClient.getInstance().removeBuddy(account, id);
	}
	
	public void quitChatRoom(String account){
		contactsScreen.removeNick(account);
		if (null != chatScreen) {
			chatScreen.removeThreadById(account);
		}
		System.out.println("[Client][QuitChatRoom]" + account);
		
		NetworkClient.getInstance().quitChatRoom(account);
	}
	
	public void showProfile(String accountName){
		BuddyNickScreen screen = new BuddyNickScreen(accountName, null, 1);
		screen.show();
	}
	
	/**
	 * An empty name returns before any popup opens; a single leading "#" is removed before the
	 * request.
	 */
	public void showClanInfo(String clanName, short clanType){
		if (StringUtil.isEmpty(clanName)) {
			return;
		}
		
		DialogUiFactory.createWaitDialog().show();
		if (clanName.startsWith("#")) {
			clanName = clanName.substring(1);
		}
		System.out.println("[Client]getClanInformation " + clanName);
		NetworkClient.getInstance().requestClanInfo(clanName, clanType);
	}

	public void handleUrl(String title, String urlStr){
		if (rssScreen == null) {
			HomeController.getInstance().markActive(2);
			if (urlStr == null) {
				NetworkClient.getInstance().requestRss(null, (short) 2);
				return;
			}
			if (urlStr.toLowerCase().indexOf("rss://") == 0) {
					String url = urlStr.substring(6);
					NetworkClient.getInstance().requestRss(url, (short) 2);
			} else {
				NetworkClient.getInstance().openWebPage(urlStr, title);
			}
		} else {
			if (urlStr == null) {
				rssScreen.openFeed((String) null);
				return;
			}
			if (urlStr.toLowerCase().indexOf("rss://") == 0) {
				initReportScreen();
				rssScreen.openFeed( urlStr.substring(6) );

			} else {
				NetworkClient.getInstance().openWebPage(urlStr, title);
			}
		}
	}
	
	/**
	 * Both add-contact methods resolve a session thread, mark it active, put it into chatScreen's
	 * view controller (creating one when missing) and open the chat tab even when chatScreen is
	 * absent.
	 */
	public void addContactFromItem(KeyValue item){
		MessageThread node = getThread( item.getName(), item.getContent(), (int) item.getKind());
		node.enabled = true;
		if (null != chatScreen) {
			if (null != chatScreen.viewController) {
				chatScreen.viewController.setThread(node);
			} else {
				chatScreen.viewController = new ChatViewController(node);
			}
			chatScreen.refresh();
		}
		openScreen("1");
		display();
	}
	
	public void addContactByName(String phoneOrNick, int contactType) {
		MessageThread node = getThread(phoneOrNick, null, contactType);
		node.enabled = true;
		if (null != chatScreen) {
			if (null != chatScreen.viewController) {
				chatScreen.viewController.setThread(node);
			} else {
				chatScreen.viewController = new ChatViewController(node);
			}
			chatScreen.refresh();
		}
		openScreen("1");
		display();
	}
	
	/**
	 * Known contacts copy their stored details; unknown ones get -1 for status, avatar and flags
	 * and source type 2, with the given status text.
	 */
	public MessageThread getThread(String account, String statusText, int linkType){
		KeyValue item = AppRegistry.getInstance().findBuddy(account, linkType);
		MessageThread node = null;
		if(item == null){
			node = createContactItem(account, -1, -1, -1, null, 2, statusText, linkType);
		}else{
			node = createContactItem(account, item.getStatus(), item.getRank(), item.getFlags(), item.getValue(), item.getState(), item.getContent(), item.getKind());
		}
		return node;
	}
		
	/**
	 * Takes the session's kind-1 thread for the account and overwrites its fields in place, so
	 * every holder of that thread sees the update.
	 */
	private MessageThread createContactItem(String account, int status, int avatarId, int flags, String name, int sourceType, String statusText, int linkType){
		MessageThread node = AppRegistry.getInstance().getOrCreateChatGroup(1, account);
		node.setInfo(account, (short) status, name, statusText);
		node.mode = status;
		node.lastIndex = sourceType;
		node.count = avatarId;
		node.selectedIndex = flags;
		node.retries = linkType;
		return node;
	}
	
	/**
	 * Renames the kind-2 thread for the entry's account.
	 */
	public void updateContactName(ChatGroup entry) {
		MessageThread tmNodeLink = AppRegistry.getInstance().getOrCreateChatGroup(2, entry.id);
		tmNodeLink.title = entry.title;
	}
	
	public void addOnlineContact(String yahooId, String yahooName){
		MessageThread node = AppRegistry.getInstance().getOrCreateChatGroup(2, yahooId);
		node.title = yahooName;
		node.enabled = true;
		if (null != chatScreen) {
			if (null != chatScreen.viewController) {
				chatScreen.viewController.setThread(node);
			} else {
				chatScreen.viewController = new ChatViewController(node);
			}
			chatScreen.refresh();
		}
		openScreen("1");
		display();
	}
	
	/**
	 * Unlike the add methods, these two only update an existing chatScreen and attach the content;
	 * they never open the chat tab.
	 */
	public void sendMessageDataTo(String content, int type, byte[] contents, KeyValue item, boolean reconstructed){
		MessageThread node = createContactItem(item.getName(), item.getStatus(), item.getRank(), item.getFlags(), item.getValue(), item.getState(), item.getContent(), item.getKind());
		if (null != chatScreen) {
			if (null != chatScreen.viewController) {
				chatScreen.viewController.setThread(node);
			} else {
				chatScreen.viewController = new ChatViewController(node);
			}
			chatScreen.refresh();
			chatScreen.viewController.attach(content, type, contents, reconstructed);
		}
	}
	
	public void receiveMessageForContact(String content, int type, byte[] contents, MessageThread item, boolean reconstructed){
		MessageThread node = AppRegistry.getInstance().getOrCreateChatGroup(item.kind, item.sender);
		if (null != chatScreen) {
			if (null != chatScreen.viewController) {
				chatScreen.viewController.setThread(node);
			} else {
				chatScreen.viewController = new ChatViewController(node);
			}
			chatScreen.refresh();
			chatScreen.viewController.attach(content, type, contents, reconstructed);
		}
	}
	
	/**
	 * Does nothing when there is no chat tab; the label is fitted to contentWidth.
	 */
	public void setPersonalStatus(String text) {
		TabBadge tab = findTabByKey("1");
		if (tab != null) {
			tab.setLabel( text, HomeScreen.contentWidth );
		}
	}
	
	/**
	 * The id must be numeric or parseLong throws. The kind-3 thread sends a join only once,
	 * guarded by node.joined, and currentRoomId is set only after the chat tab is shown.
	 */
	public void addGroupContact(String voliceroomId, String roomName) {
		long roomId = Long.parseLong(voliceroomId);
		MessageThread node = AppRegistry.getInstance().getOrCreateChatGroup(3, voliceroomId);
		node.title = roomName;
		node.enabled = true;
		if(!node.unread){
			NetworkClient.getInstance().joinPublicRoom(roomId);
			node.unread = true;

		}
		if (null != chatScreen) {
			if (null != chatScreen.viewController) {
				chatScreen.viewController.setThread(node);
			} else {
				chatScreen.viewController = new ChatViewController(node);
			}
			chatScreen.refresh();
		}
		openScreen("1");
		display();
		AppState.currentRoomId = roomId;
	}

	/**
	 * Ends the room chat and resets currentRoomId to 0, with no change to the threads.
	 */
	public void leaveRoomById(long roomId) {
		NetworkClient.getInstance().endRoomChat(roomId);
		AppState.currentRoomId = 0;
	}
	
	/**
	 * Ends and quits the room on the server, then scans the session threads for the kind-3 thread
	 * whose id matches and removes it from chatScreen; the room id is reset even when no thread
	 * matches.
	 */
	public void endPublicRoomChat(long voliceroomId) {
		System.out.println("[Client][endPublicRoomChat " + voliceroomId);
		System.out.println("[Client][quitPublicRoom] " + voliceroomId);
		NetworkClient.getInstance().endRoomChat(voliceroomId);
		NetworkClient.getInstance().quitPublicRoom(voliceroomId);
		String voliceroomIdString =  String.valueOf(voliceroomId);
		StringList threads = AppRegistry.getInstance().getChatGroups();
		MessageThread item = null;
		if(null != threads){
			int count = threads.size();
			for(int i=0; i < count; i++){
				MessageThread node = (MessageThread) threads.get(i);
				if(node != null){
					if(node.matches(3, voliceroomIdString)){
						item = node;
						break;
					}
				}
			}
		}
		if(item != null) {
			if (null != chatScreen) {
				chatScreen.removeThread(item);
			}
		}
		AppState.currentRoomId = 0;
	}
	
	/**
	 * The two room openers differ only in the join code (6 or 58). Both make sure the ME tab
	 * exists and switch to it before returning home.
	 */
	public void openPrivateRoom(long voliceroomId) {
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestComments(voliceroomId, 0L, (short) 6);
		HomeController.getInstance().markActive(1);
		showMeScreen();
		openScreen("3");
		returnToHome();
	}

	public void openPublicRoomAlt(long roomId) {
		DialogUiFactory.createWaitDialog().show();
		NetworkClient.getInstance().requestComments(roomId, 0L, (short) 58);
		HomeController.getInstance().markActive(1);
		showMeScreen();
		openScreen("3");
		returnToHome();
	}
	
	/**
	 * Without a ME page the data is requested and MePage.pendingOpen is set instead of opening a
	 * tab; with one, the tab is opened at once.
	 */
	public void returnToChat(){
		if(null == meScreen){
			HomeController.getInstance().markActive(1);
			NetworkClient.getInstance().requestMe( null, 0L, (short) 21);
			MePage.pendingOpen = true;
		} else {
			openScreen("3");
			returnToHome();
		}
	}
	
	public void openChatRoomFor(String name) {
		if(null == meScreen){
			HomeController.getInstance().markActive(1);
			NetworkClient.getInstance().requestMe( name, 0L, (short) 1 );
			MePage.pendingOpen = true;
		} else {
			openMePage(name, 0L);
		}
	}
	
	/**
	 * Needs mePage to exist; callers such as showMe check that first.
	 */
	public void openMePage(String subject, long gid) {
		meScreen.openMe(subject, gid);

	}

	/**
	 * Stores the point before any menu appears, so onMenuAction can read it. Only tab indexes 1, 2
	 * and 3 show a menu; their middle title leads to capturePhoto, sendMediaRequestAlt or
	 * sendMediaRequest in onMenuAction.
	 */
	public void showMediaMenu(int tabIndex, int posId){
		pendingPoint = new Point(tabIndex, posId);
		if( tabIndex == 1 ) {
			DialogUiFactory.createOptionMenu(this,
					null, null, 
					new String[] { 
						"Gửi từ kho media",
						"Chụp hình",
						"Gửi từ thẻ nhớ"
					}).show();
		} else if( tabIndex == 3 ) {
			DialogUiFactory.createOptionMenu(this,
					null, null, 
					new String[] { 
						"Gửi từ kho media",
						"Thu âm",
						"Gửi từ thẻ nhớ"
					}).show();
		} else if( tabIndex == 2 ) {
			DialogUiFactory.createOptionMenu(this,
					null, null, 
					new String[] { 
						"Gửi từ kho media",
						"Thu hình",
						"Gửi từ thẻ nhớ"
					}).show();
		}
	}
	
	/**
	 * Empty names are ignored, and the user's own name goes straight to showMe. Any other name is
	 * kept in pendingUserName for the option chosen from the menu.
	 */
	public void showUserMenu(String name) {
		if( StringUtil.isEmpty( name ) ) {
			return;
		}
		if( StringUtil.equals( name, Config.nickName ) ) {
			openChatRoomFor(name);
		} else {
			pendingUserName = name;
			DialogUiFactory.createOptionMenu(this,
					null, null, 
					new String[] { 
						"Xem ME",
						"Chat",
						"Xem thông tin"
					}).show();
		}
	}
	
	/**
	 * Command 2 goes back and command 1 opens the controller menu; other commands are ignored.
	 */
	public void onCommand(Button button) {
		int command = button.getId();
		if (command == 2) {
			GuiManager.goBack();
		} else if (command == 1) {
			HomeController.getInstance().refreshLayout();
		}
	}
	
	/**
	 * The open menu is dismissed before dispatch. Branches match on exact title strings, so they
	 * must equal those passed to UiFactory.optionMenu. User-name branches clear pendingUserName
	 * after use, while media branches leave pendingPoint for the later send step.
	 */
	public void onMenuAction( int cmdType, String title ) {
		if( GuiManager.menu != null ) {
			GuiManager.menu.dismiss();

		}
		if( title.equals( "Gửi từ kho media" ) ) {
			if( pendingPoint != null ) {
				// An existing media store tab is reopened; otherwise the store is requested from
				// the server.
				if( mediaStore != null ) {
					openScreen("8");
					display();
				} else {
					openMediaStore();
				}
			}
		} else if( title.equals( "Gửi từ thẻ nhớ" ) ) {
			if( pendingPoint != null ) {
				// When the home scene itself is current, the selected tab screen becomes the back
				// target for the browser.
				Screen parent = GuiManager.currentScreen();
				if( parent.equals(getInstance()) ) {
					parent = getInstance().getSelectedScreen();
				}
				openChatHistory( pendingPoint.value, pendingPoint.x, parent );
			}
			
		} else if( title.equals( "Chụp hình" ) ) {
			if( pendingPoint != null ) {
				showWaitDialog( pendingPoint.y );
			}
		
		} else if( title.equals( "Đóng" ) ) {
			pendingPoint = null;
			popScreen();
			
		} else if( title.equals( "Xem thông tin" ) ) {
			if( pendingUserName != null ) {
				addBuddy( pendingUserName );
				pendingUserName = null;
			}
			
		} else if( title.equals( "Xem ME" ) ) {
			if( pendingUserName != null ) {
				openChatRoomFor( pendingUserName );
				pendingUserName = null;
			}
			
		} else if( title.equals( "Chat" ) ) {
			if( pendingUserName != null ) {
				addContactByName( pendingUserName, 0 );
				pendingUserName = null;
			}
			
		} else if( title.equals( "Thu hình" ) ) {
			if( pendingPoint != null ) {
				sendMediaRequestAlt(pendingPoint.y, pendingPoint.value, null );
			}
			
		} else if( title.equals( "Thu âm" ) ) {
			if( pendingPoint != null ) {
				sendMediaRequest(pendingPoint.y, pendingPoint.value, null );
			}
		}
	}

	/**
	 * Any waiting popup is hidden first; a timeout from popup id 7 leads to the login dialog and
	 * screen 6, and every other popup shows a timeout alert.
	 */
	public void onTimeout(Popup source, int posId) {
		DialogUiFactory.closeCurrentDialog();
		if( source.getId() == 7 ) {
			getInstance().showLoginDialog(false);
			DialogUiFactory.createMessageDialog( 6, AppRegistry.getInstance() ).show();
		} else {
			DialogUiFactory.createMessageDialog("Hết thời gian thực thi!").show();
		}
	}
	
//---------------------------------------- Pointer Listener ---------------------------------------- 
	
	public void onStateChanged(int x, int y) {
		// Pointer presses go to every list screen that exists, whether or not it is the visible
		// tab.
		if(null != contactsScreen){
			contactsScreen.refresh(x, y);
		}
		if(null != yahooList){
			yahooList.refresh(x, y);
		}
		if(null != chatRoom){
			chatRoom.refreshItems(x, y);
		}
	}
	
	public void onFireStart() {
	}

	public void onFireEnd() {
	}

	/**
	 * Every camera failure or cancel path releases the camera before anything else, so it is never
	 * left held.
	 */
	public void onError(int oldState) {
		MainCanvas.exitCamera();
		DialogUiFactory.createMessageDialog("Xảy ra lỗi trong quá trình chụp ảnh!").show();
	}

	public void onCancel() {
		MainCanvas.exitCamera();
		DialogUiFactory.createMessageDialog(UiStrings.cameraUnsupported).show();
	}

	public void onOk() {
		MainCanvas.exitCamera();
	}
	
	public void onSnapshot(byte[] imageStrem, String path) {
		GuiManager.log("[CAPTURE] " + path + "," + AppState.getDeviceInfo().name + "," + AppState.getDeviceInfo().platform);
		MainCanvas.exitCamera();
		// A null path is replaced by the text "null" so that it can be compared and stored as a
		// setting.
		if( path == null ) {
			path = "null";
		}
		
		// The settings are written and saved only when the path differs from AppState.capturePath.
		if( !StringUtil.equals( AppState.capturePath, path ) ) {
			MainCanvas.gui.put(GameState.CAMERA_ENCODING_KEY, path);
			MainCanvas.gui.save();
		}
		
		// set once the raw data was already sent, so it is not sent twice after an OutOfMemoryError
		boolean uploaded = false;
		try {
			// A successful decode, scaled to the screen size, opens the photo viewer. A null
			// result uploads the raw bytes as a photo with request code 15.
			Image image = Util.decodeScaledImage(imageStrem, Config.screenWidth, Config.screenHeight);
			if (image != null) {
				MediaEntry item = new MediaEntry();
				item.data = imageStrem;
				item.time = System.currentTimeMillis();
				showPhotoWithImage(item, image);
			} else {
				uploaded = true;
				showAttachment(imageStrem, 1, false, (short) 15);
			}
		} catch (OutOfMemoryError er) {
			System.gc();
			if (!uploaded) {
				showAttachment(imageStrem, 1, false, (short) 15);
			}
		}
	}
}
