/*
 * Drives a paged feed browser that walks four levels, publishers, categories, feeds and article
 * text, held in the mode field as 1 to 4, with 0 before anything has loaded. Network replies
 * arrive through the load methods, which build Prompt arrays, record a history entry and call
 * reload, and reload makes the list pull rows back through getRowCount and createRow. Back and
 * forward navigation replays encoded history strings, and levels already in memory are re-shown
 * without a new request. Article rows fetch thumbnails through getImagePath, loadImage and
 * onThumbnailLoaded, and vote and comment controls sit in section 2.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.ChatMessages;
import com.mg.ola.Util;

public class RssScreen extends Screen implements
		ListDataSource, ItemListener, CommandListener3, ActionHandler, CommandListener4, CellProvider,
		EditorKeyListener, ImageCallback, TextInputListener2 {

	/**
	 * Built once in init; it calls back into this object for rows, item clicks, keys and images.
	 */
	public ListView list;
	/**
	 * Address of the page on screen; null on the root publisher page and on pages where no address
	 * was given.
	 */
	String url = null;
	String title = null;
	
	/**
	 * 0 means nothing loaded yet, 1 publishers, 2 categories, 3 feeds, 4 article; getRowCount and
	 * createRow pick their array by this value.
	 */
	int mode = 0;
	/**
	 * The four arrays hold Prompt objects and stay in memory after the mode changes, so history
	 * can re-show a level without refetching it.
	 */
	private Object[] publisherItems;
	private Object[] categoryItems;
	private Object[] feedItems;
	private Object[] articleItems;
	/**
	 * Holds encoded entries from buildHistoryEntry or, for articles, the plain address;
	 * historyIndex points at the entry now on screen.
	 */
	private StringList history;
	private int historyIndex;
	/**
	 * Never added to the layout; only its width is read, to reserve room on list rows.
	 */
	private ImageItem arrowHolder;
	/**
	 * Widest caption plus 4, from computeItemWidth, passed to every ItemRowPanel of the current
	 * level.
	 */
	private int itemWidth;
	private Image iconPublisher = AppState.getCurrentScreen().getPublisherIcon();
	private Image iconCategory = AppState.getCurrentScreen().getCategoryIcon();
	private Image iconFeed = AppState.getCurrentScreen().getFeedIcon();

	private ProgressHeader titleBar;
	/**
	 * Row that currently carries the loading bubble, or null; the bubble is always its last child,
	 * which removeOverlay relies on.
	 */
	private Container2 overlay;
	/**
	 * Positive only for articles that accept votes and comments; createRow hides the section 2
	 * controls otherwise.
	 */
	long rssId;
	short bookmarkState;
	int upCount;
	int downCount;
	String commentsKey;

	public RssScreen() {
		init();
	}

	
	/**
	 * Mode 0 falls back to the base screen behaviour; once a level is loaded only the list regains
	 * focus.
	 */
	protected void onShow() {
		if (mode == 0)
			super.onShow();
		else
			list.setFocused(true);
		
		if (mode == 4)
			HomeScreen.getInstance().menuBar.setBackgroundImage((Image) null);
	}
	
	
	
	/**
	 * Shortcuts are matched against the configured codes in AppState.indexList and only when the
	 * base screen did not consume the key; back and forward count as handled only when history
	 * allows the move, so otherwise the key stays free.
	 */
	protected boolean handleKeyEvent(int keyCode) {
		boolean ret = super.handleKeyEvent(keyCode);

		if (ret == false)
		{
			if (keyCode == AppState.indexList[GameState.KEY_FORWARD])
			{
				if (hasForward()) {
						goForward();
						ret = true;	
				}
			}
			else if (keyCode == AppState.indexList[GameState.KEY_BACK])
			{
				if (hasPrevious()) {
						goBack();
						ret = true;
				}
			}
			else if (keyCode == AppState.indexList[GameState.KEY_HOME])
			{
				refreshPublishers();
				ret = true;
			}
			else if (keyCode == AppState.indexList[GameState.KEY_COPY_LINK] )
			{
				copyLink();
				ret = true;
			}
			else if (keyCode == AppState.indexList[GameState.KEY_COPY_URL])
			{
				copyUrl();
				ret = true;
			}
			else if( keyCode == AppState.indexList[GameState.KEY_BOOKMARK])
			{
				showBookmarkMenu();
				ret = true;
			}
			else if( keyCode == AppState.indexList[GameState.KEY_SETTINGS])
			{
				showSettings();
				ret = true;
			}
			else if( keyCode == AppState.indexList[GameState.KEY_FIRST_ITEM])
			{
				selectFirstMarked();
				ret = true;
			}
			else if ( keyCode == AppState.indexList[GameState.KEY_LAST_ITEM])
			{
				selectLastMarked();	
				ret = true;
			}
		}
	
		return ret;
	}

	
	/**
	 * ids, labels and icon indexes are parallel by position, and each chosen id comes back through
	 * runAction; slot 0 of imagesMenu is left at 0, so the first item uses icon index 0.
	 */
	protected boolean onMenu() {

		String currentTitle = null;
		if(AppState.itemsA!=null)
		{
			currentTitle = AppState.currentTitle;
		}
				
		// Without a current title the fifth label falls back to a fixed text.
		if(currentTitle==null){
			currentTitle="Game";
		}
		
		int menuIds[] = { 2, 1, 5, 7, 10, 3, 8, 4, 9, 6 };
		
		String[] menuLabels = {
				"Trang tr\u01b0\u1edbc",
				"Trang k\u1ebf",
				"Trang ch\u1ee7",
				"G\u1eedi ME",
				currentTitle,
				"\u0110\u00e1nh d\u1ea5u",
				"Ch\u00e9p Link",
				"L\u1ecbch s\u1eed",
				"C\u00e0i \u0111\u1eb7t",
				"\u0110\u00f3ng Tab",
				};
		
		int imagesMenu[] = new int[10];
		imagesMenu[2] = 3;
		imagesMenu[1] = 1;
		imagesMenu[3] = 6;
		imagesMenu[5] = 9;
		imagesMenu[6] = 7;
		imagesMenu[7] = 4;
		imagesMenu[8] = 14;
		imagesMenu[4] = 12;
		imagesMenu[9] = 11;
		
		PagedGrid grid = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(),
		    			imagesMenu, menuIds, menuLabels,
		    			3, 3, this);
		grid.show();
		grid.setFocused(true);
	    MainCanvas.setOverlay(grid);
		
	    return true;
	}

	
	/**
	 * init only builds the view the first time, so the list and history survive; markActive(2)
	 * here is undone by the deactivate(2) call in reload when the reply arrives, and a null
	 * address asks for the root publisher list.
	 */
	public void openFeed( String url ) {
		init();
		prepare();
		HomeController.getInstance().markActive(2);
		NetworkClient.getInstance().requestRss(url, (short) 2);
	}
	
	
	/**
	 * Only one loading bubble exists at a time; a second call while one is shown is ignored until
	 * removeOverlay clears it.
	 */
	private void addOverlay( Container2 container ) {
		if ( overlay == null ) {
			overlay = container;
			Container2 bubble = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
			// Shift binds looser than minus, so the y value is (row height minus bubble height) >>
			// 1, centring the bubble vertically; for a 40 high row and 16 high bubble it sits at y
			// 12, flush with the right edge.
			bubble.setPosition(container.getWidth() - bubble.getWidth(), container.getHeight() - bubble.getHeight() >> 1);
			container.add(bubble);
		}
	}

	
	public void prepare() {
		
	}

	
	/**
	 * Removes the last child, which is the bubble added by addOverlay.
	 */
	public void removeOverlay() {
		 if ( overlay != null ) {
			 overlay.removeChild(overlay.getChildCount() - 1);
			 overlay = null;
		 }
	 }


	private void setTitle(String s) {
		this.titleBar.setTitle(s);
	}


	/**
	 * Rewrites the current history entry with the live focus row and scroll offset before the
	 * screen changes, so going back returns to the same spot; image loading for the current
	 * articles is started first, even when the history checks below return early.
	 */
	private void saveHistoryEntry() {		 
		final boolean savePhoto = AppState.indexList[GameState.AUTO_LOAD_IMAGES] == 1;
		if (savePhoto) {
			this.loadAllImages();
		}
		
		 if ( history.size() < 1 ) {
			 return;
		 }
		 if ( mode == 0 ) {
			 return;
		 }
		 if ( (historyIndex < 0) || (historyIndex >= history.size()) ) {
			 return;
		 }
		 String old = (String) history.get(historyIndex);
		 // Only structured entries, which begin with character 26, whose mode digit matches the
		 // mode now shown, are overwritten; plain article addresses are left as they are.
		 if ( (old.charAt(0) == 26) && (Integer.parseInt(new StringBuffer(String.valueOf(old.charAt(1))).toString()) == mode) ) {
			 history.set(buildHistoryEntry(), historyIndex);
		 }
	 }


	 // Entry fields: mode, url, title, focused row and scroll offset, each preceded by character 26.
	 private String buildHistoryEntry() {
		 // Example: mode 1, url null, title T, focused row 3 and scroll offset 40 give the text
		 // char26 "1" char26 "null" char26 "T" char26 "3" char26 "40"; restoreHistoryEntry reads
		 // it back and maps "null" to a null url.
		 try {
			 int[] pos = list.getSelection();
			 String y = new StringBuffer(String.valueOf(pos[1])).toString();
			 return new StringBuffer(String.valueOf((char) 26)).append(mode).append((char) 26).append(url).append((char) 26).append(title).append((char) 26).append(y).append((char) 26).append(list.getScrollY()).toString();
		  } catch (Exception exception) {
			 exception.printStackTrace();
		  }
		  return null;
	 }


	 /**
	  * When forward entries exist or more than five are kept, forward entries are cut first and
	  * then the oldest ones, leaving five before the append, so the list holds at most six;
	  * example: [A,B,C,D] at index 1, pushing E gives [A,B,E] at index 2.
	  */
	 public void pushHistory(String item) {
		 if ( mode != 0 ) {
			 if ( (historyIndex < (history.size() - 1)) || (history.size() > 5) ) {
				 while ( (history.size() - 1) > historyIndex ) {
					 history.removeAt(history.size() - 1);
			  	}

			 	while ( history.size() > 5 ) {
				 	history.removeAt(0);
			  	}
		  	}
		 }

		 // Clamps the index into range so the duplicate check below reads a valid entry even on an
		 // empty list.
		 if ( historyIndex >= history.size() ) {
			 historyIndex = history.size() - 1;
		 }
		 if ( historyIndex < 0 ) {
			 historyIndex = 0;
		 }
		 if ( item != null ) {
			 if ( history.size() > 0 ) {
				 // Pushing the entry already on screen changes nothing, so reloading a page does
				 // not grow history; in that case the index is not moved to the end.
				 if ( ((String) history.get(historyIndex)).equals(item) ) {
					 return;
				 }
				 history.add(item);
			 } 
			 else {
				 history.add(item);
			}
		}
		historyIndex = history.size() - 1;
	 }

	 
	 /**
	  * Linear search by caption; returns the field text of the first matching Prompt, or null when
	  * the array is null or holds no match.
	  */
	 private String findValue( final String key, final Object[] items ) {
		 if ( items != null ) {
			 for ( int L = 0; L < items.length; ++L ) {
				 Prompt prompt = (Prompt) items[L];
				 if ( key.equals(prompt.caption) ) {
					 return prompt.field.getText();
				 }
			 }
			 return null;
		 } 
		 else {
			 return null;
		 }
	 }

	 
	 /**
	  * saveHistoryEntry runs before the new items replace the old ones, so the previous page is
	  * stored with its own focus and scroll.
	  */
	 public void loadPublishers( final String title, final String url, final String[] items, final String[] values ) {
		 saveHistoryEntry();
	
		 try {
			 this.publisherItems = new Object[items.length];
			 // Row text width is the list width minus 14 of padding minus the arrow width; a 240
			 // wide list with a 16 wide arrow leaves 210.
			 final int width = list.getWidth() - 4 - 5 - 5 - arrowHolder.getWidth();
		 
			 for ( int i = 0, l = publisherItems.length - 1; i <= l; ++i ) {
				 publisherItems[i] = new Prompt(items[i], values[i], width);
			 }
		 
			 System.out.println(new StringBuffer("[GetPublisherList]").append(this.title).toString());
			 this.url = url;
			 // An empty title falls back to a fixed default text.
			 this.title = StringUtil.isEmpty(title) ? "\u0110\u1ecdc b\u00e1o" : title;

			 showPublishers();
			 // The entry is built after showPublishers so it records the new mode and the list's
			 // fresh focus.
			 pushHistory(buildHistoryEntry());
		 	} 
		 catch (OutOfMemoryError e) {
		 }
		 catch (Throwable t) {
		 }
	 }
	 

	 private void showPublishers() {
		 mode = 1;
		 computeItemWidth(publisherItems, 0, publisherItems.length);
		 reload( this.title );
	 }

	 
	 public void loadCategories( final String title, final String args, final String[] items, final String[] values ) {
		 saveHistoryEntry();
		 
		 try {
			 this.categoryItems = new Object[items.length];
			 final int width = list.getWidth() - 4 - 5 - 5 - arrowHolder.getWidth();
			 
			 for ( int i = 0, l = categoryItems.length - 1; i <= l; ++i ) {
				 categoryItems[i] = new Prompt(items[i], values[i], width);
			}

			this.url = args;
			// Without a title, the category page is named after the publisher whose caption equals
			// the args string.
			this.title = StringUtil.isEmpty(title) ? findValue(args, publisherItems) : title;

			showCategories();
			pushHistory(buildHistoryEntry());
		} 
		catch (OutOfMemoryError e) {
		} 
		catch (Throwable t) {
		}
	}

	 
	private void showCategories() {
		System.out.println(new StringBuffer("[ViewCategory]").append(this.title).toString());
		mode = 2;
		computeItemWidth(categoryItems, 0, categoryItems.length);

		reload(this.title);
	}
	 

	public void loadFeeds( String title, String url, String[] items, String[] values ) {
		saveHistoryEntry();
		try {
			this.feedItems = new Object[items.length];
			// Feed rows also reserve the feed icon's width.
			int width = list.getWidth() - 4 - 5 - 5 - arrowHolder.getWidth() - iconFeed.getWidth();
			for ( int i = 0, l = feedItems.length - 1; i <= l; ++i ) {
				feedItems[i] = new Prompt(items[i], values[i], width);
			}

			boolean pushHistory = true;
			
			this.url = url;
			
			String s = StringUtil.isEmpty(title) ? findValue(url, categoryItems) : title;
			// When neither a title nor a category matches, a url such as "abc:7" is cut at the
			// first colon and "abc" is looked up among publishers; such pages are not pushed onto
			// history, and this.url keeps the full text because it was set before the cut.
			if ( s == null ) {
				int idx = url.indexOf(":");
				if ( idx > 0 ) {
					pushHistory = false;
					url = url.substring(0, idx);
				}
				s = findValue(url, publisherItems);
			}
			this.title = s;

			showFeeds();
			String entry = buildHistoryEntry();
			if ( pushHistory ) {
				pushHistory(entry);
			}
		} 
		catch (OutOfMemoryError e) {
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	private void showFeeds() {
		mode = 3;
		computeItemWidth(feedItems, 0, feedItems.length);
		reload(title);
	}


	/**
	 * The vote state and counts are stored before anything that may fail, so the section 2 row
	 * uses the values of this article.
	 */
	public void loadArticles( String title, String url, ArticleData[] items, long rssId, short bookmarkState, int keys, int values, String images ) {
		this.rssId = rssId;
		this.bookmarkState = bookmarkState;
		this.upCount = keys;
		this.downCount = values;
		 this.commentsKey = images;

		saveHistoryEntry();
		
		try {
			// An empty title falls back to the text of the first article item.
			this.title = StringUtil.isEmpty(title) ? items[0].getText() : title;
			if ( url != null ) {
				// Only articles with an address are recorded in the link store, under kind 4, with
				// the current time.
				ChatRoomInfo info = new ChatRoomInfo(this.title, url, System.currentTimeMillis(), false);
				MainCanvas.screenHandler.getHistoryStore().addHistory(info, 4);
			}

			this.articleItems = new Object[items.length];
			int width = list.getWidth() - 4 - 5;
			// Row 0 always holds the title.
			articleItems[0] = new Prompt(this.title, 0, width);
			
			int j = 1;
			int l = articleItems.length - 1;
			// Blank texts are skipped and j counts the rows kept, so the array is shortened below
			// when any were dropped.
			for ( int idx = 1; idx <= l; ++idx ) {
				if ( !StringUtil.isBlank(items[idx].getText()) ) {
					articleItems[j] = new Prompt(items[idx].getText(), 2, width);
					++j;
				}
			}

			if ( j < articleItems.length ) {
				Object[] copy = new Object[j];
				System.arraycopy(articleItems, 0, copy, 0, j);
				articleItems = copy;
			}

			this.url = url;
			mode = 4;
			reload(this.title);
			if ( url != null ) {
				// Article history stores the bare address, not an encoded entry, so going back to
				// it reopens the feed over the network.
				pushHistory(this.url);
			}
		} 
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch ( Throwable t ) {
			t.printStackTrace();
		}
	 }
	 
	 
	 /**
	  * Article mode drops the menu, uses a white background, scrolls by half the list height and
	  * uses focus style 2; the other modes restore the shared menu, background -1, a 50 pixel step
	  * and focus style 3.
	  */
	 public void refreshCommands() {
		 Screen screen = HomeScreen.getInstance();

		 if ( mode == 4 ) {
			 screen.menuBar.setMenu((MenuModel) null);
			 content.setBackgroundColor(0x00FFFFFF);
			 list.setScrollStep(list.getHeight() >> 1);
			 list.focusStyle = 2;
		 } else {
			 screen.menuBar.setMenu(DialogUiFactory.getMenuModel());
			 content.setBackgroundColor(-1);
			 list.setScrollStep(50);
			 list.focusStyle = 3;
		 }
	 }


	 public boolean hasBookmark( String url ) {

		 // Two nulls count as the same page, so the root list matches a null request.
		 if ( this.url == null && url == null ) {
			 return true;
		 }
		 return StringUtil.equals(url, this.url);
	 }


	/**
	 * Called by every load and show path; a null title gets the default text.
	 */
	protected void reload( String title ) {
		if ( title == null ) {
			title = "\u0110\u1ecdc b\u00e1o";
		}
		
		System.out.println(new StringBuffer("[Reload]").append(title).toString());
		setTitle(title);
		list.refresh();

		// Closes the open dialog, the loading bubble and the active marker set by openFeed before
		// the page is brought forward.
		DialogUiFactory.closeCurrentDialog();
		removeOverlay();
		HomeController.getInstance().deactivate(2);
		HomeScreen screen = HomeScreen.getInstance();
		// Switches the home screen to page "4" when this screen is not already shown there.
		if ( !screen.getSelectedScreen().equals(this) ) {
			screen.openScreen("4");
		}
		if ( GuiManager.currentScreen().equals(HomeController.getInstance()) ) {
			HomeScreen.getInstance().returnToHome();
		} else {
			display();
		}

		refreshCommands();
		GuiManager.logMemory("RSS");
	}


	/**
	 * Parses the five fields of a structured entry; an entry not starting with character 26 is a
	 * plain address and is reopened through openFeed.
	 */
	private void restoreHistoryEntry( String entry ) {
		if ( entry.charAt(0) == 26 ) {
			// Only one digit is read as the mode, which covers modes 1 to 4.
			int mode = Integer.parseInt(new StringBuffer(String.valueOf(entry.charAt(1))).toString());
			int idx = entry.indexOf((char) 26, 1) + 1;
			int end = entry.indexOf((char) 26, idx);
			url = entry.substring(idx, end);
			if ( StringUtil.equals(url, "null") ) {
				url = null;
			}

			idx = end + 1;
			end = entry.indexOf((char) 26, idx);
			title = entry.substring(idx, end);

			idx = end + 1;
			end = entry.indexOf((char) 26, idx);

			int pos = Integer.parseInt(entry.substring(idx, end));
			int delta = Integer.parseInt(entry.substring(end + 1));

			boolean success = false;
			// A level can only be re-shown if its items are still in memory; mode 4 entries are
			// never structured, so they never succeed here.
			if ( (mode == 1) && (publisherItems != null) ) {
				showPublishers();
				success = true;
			}
			if ( (mode == 2) && (categoryItems != null) ) {
				showCategories();
				success = true;
			}
			if ( (mode == 3) && (feedItems != null) ) {
				showFeeds();
				success = true;
			}

			if ( success ) {
				// Restores the saved scroll offset first, then focuses the saved row in section 1,
				// which holds the items.
				this.list.scrollTo(0, delta);
				Container2 item = this.list.getItem(1, pos);
				item.setFocused(true);
			} 
			else {
				// When the level is gone, history is cleared and, if categories were never loaded,
				// the root list is requested again.
				history.clear();
				historyIndex = 0;
				url = null;
				if ( categoryItems == null ) {
					openFeed(null);
				}
			}
		} 
		else {
			openFeed(entry);
		}
	}


	/**
	 * Shows the cached publisher list when present; url is cleared after showPublishers and before
	 * the entry is built, so the pushed entry marks the root page.
	 */
	private void refreshPublishers() {
		if ( publisherItems != null ) {
			saveHistoryEntry();
			showPublishers();
			url = null;
			pushHistory(buildHistoryEntry());
		} else {
			openFeed(null);
		}
	}
	
	private boolean hasPrevious() {
		if(historyIndex>0)
			return true;
			
		return false;
	}

	
	/**
	 * The page being left is saved first so a later forward move restores its position.
	 */
	private void goBack() {
		if ( historyIndex > 0 ) {
			saveHistoryEntry();
			--historyIndex;
			restoreHistoryEntry( (String) history.get(historyIndex));
		}
	}
	
	
	private boolean hasForward() {
		if(historyIndex<(history.size() - 1))
			return true;
		return false;
	}

	
	private void goForward() {
		if ( historyIndex < (history.size() - 1) ) {
			saveHistoryEntry();
			++historyIndex;
			restoreHistoryEntry((String) history.get(historyIndex));
		}
	}


	/**
	 * Requests the root list and shows an overlay centred horizontally at the bottom edge.
	 */
	private void openHome() {
		openFeed(null);
		GameOverlay.showOverlay(Config.screenWidth>>1, Config.screenHeight, 2);
	}


	/**
	 * The two option texts are matched again by onMenuAction, so changing one here needs the same
	 * change there.
	 */
	private void showBookmarkMenu() {
		String[] view = {"\u0110\u00e1nh d\u1ea5u RSS n\u00e0y", "T\u1ea1o \u0111\u01b0\u1eddng d\u1eabn"};
		DialogUiFactory.createOptionMenu(this, null,
				null, view).show();
	 }

	 
	private void showSettings() {
		FavoritePage page = new FavoritePage(new RssOptionsHandler());
		page.display();
	 }

	 
	private void copyLink() {
		if ( url != null ) {
			String prefix = new StringBuffer("rss://").append(url).append(" ").toString();
			ComposeScreen screen = ComposeScreen.createSendText(new StringBuffer(String.valueOf(prefix)).append(title).toString(), prefix.length(), title.length());
			screen.show();
		} else {
			DialogUiFactory.createMessageDialog("B\u1ea1n kh\u00f4ng th\u1ec3 ch\u00e9p link \u1edf trang n\u00e0y \u0111\u1ec3 g\u1eedi ME! ").show();
		}
	 }

	private void copyUrl() {
		// keep the link of the loaded page for later pasting
			if ( url != null ) {
					Config.clipboard= new StringBuffer("rss://").append(url).toString();
					
			} else {
				DialogUiFactory.createMessageDialog("B\u1ea1n kh\u00f4ng th\u1ec3 ch\u00e9p link \u1edf trang n\u00e0y! ").show();

			}
		 }
	
	
	/**
	 * Focuses the first focusable row and scrolls to the top; rows from sections 0 and 2 outside
	 * article mode are not focusable, so they are skipped.
	 */
	private void selectFirstMarked() {
		 Container2 panel = list.getContent();

		 for ( int iItem = 0, l = panel.getChildCount(); iItem < l; ++iItem ) {
			 Container2 item = panel.getChild(iItem);
			 if ( item.isFocusable() ) {
				 item.setFocused(true);
				 list.scrollTo(list.getScrollX(), 0);
				 break;
  			}
		 }
	}

	
	private void selectLastMarked() {
		 Container2 panel = list.getContent();

		 for ( int iItem = panel.getChildCount() - 1; iItem >= 0; --iItem ) {
			 Container2 item = panel.getChild(iItem);
			 if ( item.isFocusable() ) {
				 item.setFocused(true);
				 // Scrolls to the bottom: with 900 of content and a 300 high list the content y
				 // becomes -600.
				 list.scrollTo(list.getScrollX(), -(list.getContentHeight() - list.getHeight()));
				 break;
		 	}
		 }
	 }


	/**
	 * Example: caption widths 10 and 18 give a maximum of 18, raised to the floor of 24, so
	 * itemWidth becomes 28.
	 */
	private void computeItemWidth( Object[] items, int offset, int size ) {
		int maxWidth = 0;
		final int l = offset + size;
	
		for ( int i = offset; i < l; ++i ) {
			final Prompt prompt = (Prompt) items[i];
			if ( prompt.field.getWidth() > maxWidth ) {
				maxWidth = prompt.field.getWidth();
			}
		}

		if ( maxWidth < 24 ) {
			maxWidth = 24;
		}
		
		itemWidth = maxWidth + 4;
	}


	/**
	 * Sections 0 and 2 always report one row, a header and a footer; section 1 takes its count
	 * from the array of the current mode.
	 */
	public int getRowCount(int section) {
		if (section == 0 || section == 2) {
			return 1;
		}
		else {
			if (mode == 1) {
				return publisherItems.length;
			} 
			else if (mode == 2) {
				return categoryItems.length;
			} 
			else if (mode == 3) {
				return feedItems.length;
			} 
			else if (mode == 4) {
				return articleItems.length;
			} 
			else {
				return 0;
			}
		}
	}

	
	public Container2 getItemView( final int section, final int row, final Image img ) {
		final int width = list.getWidth() - 4 - 5;
		
		// Outside article mode the header and footer are empty rows of height 0 that cannot take
		// focus.
		if (section == 0 || section == 2) {
			final Container2 group = new Container2();
			group.setFocusable(false);
			group.setSelectable(false);
			group.setClickable(false);
			group.setHeight(0);
		
			if (mode == 4) {
				if (section == 0) {
					final Palette skin = ThemeManager.getInstance().getPalette();
					Container2 tabs = new InfoRowItem(skin, width, 5);
					tabs.setBackgroundColor(0xEBEAEA);
					group.setWidth(width);
					group.setHeight(tabs.getHeight());
					group.add(tabs);
					group.setFocusable(true);
					group.setSelectable(true);
					group.setClickable(true);
				}
				else if (section == 2) {
					if (rssId > 0) {
						group.setFocusable(true);
						group.setSelectable(true);
						group.setClickable(true);
						
						// The first icon depends on bookmarkState, 2 when it is 1 and 3 otherwise,
						// and the ids 11 and 12 lead to runAction through this handler, where 11
						// toggles the vote; the labels show the up and down counts.
						Container2 menu = new ListMenu(AppState.getCurrentScreen().getVoteIcons(), new int[] {
								bookmarkState == 1 ? 2 : 3, 1 },
								new int[] { 11, 12 }, new String[] {
										"(" + upCount + ")", "(" + downCount + ")" }, Config.scaleWidth(30),
										Fonts.accentFont, this);
						
						String[] strs = Util.buildLikeText(commentsKey, upCount);
						Label label = null;
						if(strs != null) {
							label = new Label(strs[0], width);
							label.setMenu(MediaMenu.getInstance());	
							label.setBackgroundColor(0xEDEDED);
						}
						
						int buttonSize = Config.scaleWidth(120);
						Button button = DialogUiFactory.createButton( 11,
								"Vi\u1ebft b\u00ecnh lu\u1eadn", 14, this);
						button.setWidth(buttonSize);
						
						group.add(menu);
						if(label!=null)
							group.add(label);
						group.add(button);

						int margin = 10;
						// The vertical layout is applied before the manual positions below, which
						// then override the x values it set.
						Layout layout = new Layout( 1 , true);
						layout.setPadding( margin, 0, margin, 0 );
						layout.setSpacing(margin);
						layout.apply(group);
						
						if (label != null) {
							int x = 1;
							label.setPosition(x, label.getY());
							label.setWidth(label.getWidth() - x * 2);
						}
				
						group.setWidth(width);
						group.setBackground(new ColorBox(0xFFFFFF, 0xB7D2DB));
						// Shift binds looser than minus, so both controls are centred: a 231 wide
						// row with a 100 wide menu puts it at x 65.
						menu.setPosition(width - menu.getWidth() >> 1, menu.getY());
						button.setPosition(width - buttonSize >> 1, button.getY());
					}
				}
				
			}

			return group;
		}
		else {
			if (mode == 1) {
				return new ItemRowPanel(new ImageItem(iconPublisher), ((Prompt) publisherItems[row]).field, width, itemWidth, 5);
			}
			else if (mode == 2) {
				return new ItemRowPanel(new ImageItem(iconCategory), ((Prompt) categoryItems[row]).field, width, itemWidth, 5);
			}
			else if (mode == 3) {
				return new ItemRowPanel(new ImageItem(iconFeed), ((Prompt) feedItems[row]).field, width, itemWidth, 5);
			}
			else if (mode == 4) {
				Container2 container = new Container2();
				Prompt prompt = ((Prompt) articleItems[row]);
				Label item = null;
				int nHeadHeight = 0;
				if (!StringUtil.isEmpty(prompt.field.getText())) {
					item = new Label(prompt.field);
					item.setMenu(MediaMenu.getInstance());
					nHeadHeight = item.getHeight();
				}

				int nMediaHeight = 0, imageHeight = 0;
				// A media item is added when a thumbnail is given or the prompt holds image
				// tokens; onImageLoaded and clearThumbnail expect it as child 0.
				if (img != null || prompt.count() > 0) {
					MediaItem2 rowItem = new MediaItem2(prompt, width);
					rowItem.setThumbnail(img);
					container.add(rowItem);
					imageHeight = rowItem.getHeight();
					nMediaHeight += imageHeight;
				}
				// The text label sits below the media item, at y 0 when there is none.
				if (item != null) {
					item.setPosition(0, nMediaHeight);
				}
				container.setSize(width, nHeadHeight + 10 + imageHeight);
				container.add(item);
				// The second setSize sets the final height, using one font line as the gap below
				// the text instead of 10.
				container.setSize(width, nHeadHeight + Fonts.font.getHeight() + imageHeight);
				return container;
			}
		}
		return null;
	}

	public int getSectionCount() {
		return 3;
	}

	public Container2 getSectionHeader(int sectionIdx) {
		return null;
	}

	
	public int getItemHeight(int section, int row) {

		return 4;
	}

	
	
	/**
	 * Runs only while list is null, so the constructor and every openFeed share one list, title
	 * bar and history.
	 */
	private void init() {
		if ( list == null ) {
			int offsetY = 0;

			content.clear();

			titleBar = DialogUiFactory.createRightCommand("\u0110\u1ecdc b\u00e1o", null, null);
			content.add(titleBar);

			// The list takes the screen height minus the title bar height.
			list = new ListView(Config.screenWidth,
					Config.screenHeight - ProgressHeader.headerHeight - offsetY);
			
			list.setRenderer(MainCanvas.extra, this, this);
			list.setItemListener((ItemListener) this);
			list.setListener((EditorKeyListener) this);
			list.setMargins(0, 10, 0);

			history = new StringList();
			historyIndex = 0;

			arrowHolder = new ImageItem(AppState.getCurrentScreen().getFeedIcon());

			content.add(list);
			new Layout(1, false).apply(content);
		}
	 }


	/**
	 * Ids 1, 2 and 5 match the menu ids for forward, back and home; 17 to 19 open the media menu
	 * with different first arguments, and 14 opens a comment screen for the current article.
	 */
	public void onCommand(Button button) {
		int buttonId = button.getId();
		if ( buttonId == 1 ) {
			goForward();
		} 
		else if ( buttonId == 2 ) {
			goBack();
		} 
		else if ( buttonId == 5 ) {
			openFeed(null);
		} 
		else if ( buttonId == 3 ) {
		}
		 else if ( buttonId == 17 ) {
			 HomeScreen.getInstance().showMediaMenu(1, 0);
		 } 
		 else if(buttonId == 18){
			 HomeScreen.getInstance().showMediaMenu(3, 0);
		 } 
		 else if(buttonId == 19){
			 HomeScreen.getInstance().showMediaMenu(2, 0);
		 } 
		 else if(buttonId == 12) {
			 onItemSelected(12);
		 }
		 else if(buttonId == 14){
			 ComposeScreen.createComment(rssId).show();
		 }
	}


	/**
	 * Only prompts whose mode is 1 open a request, using their caption as the address and showing
	 * the loading bubble on the tapped row; article rows do nothing here.
	 */
	public void onItemSelected(ListView view, int iGroup, int iItem) {
		if(mode == 1){
			Prompt prompt = (Prompt)publisherItems[iItem];
			if(prompt.mode == 1){
				addOverlay(view.getItem(iGroup, iItem));
				openFeed(prompt.caption);
			}
			return;
		}
		if(mode == 2){
			Prompt prompt = (Prompt)categoryItems[iItem];
			if(prompt.mode == 1){
				addOverlay(view.getItem(iGroup, iItem));
				openFeed(prompt.caption);
			}
			return;
		}
		if(mode == 3){
			Prompt prompt = (Prompt)feedItems[iItem];
			if(prompt.mode == 1){
				addOverlay(view.getItem(iGroup, iItem));
				openFeed(prompt.caption);
			}
			return;
		}
	}


	public void onItemFocused(ListView list, int group) {
	}


	public void onItemMoved(ListView sender, int item, int a_group) {
	}


	public void onItemCheckChanged(ListView sender, int item, int a_group, boolean checked) {
	}


	/**
	 * Dispatches on the label text shown by showBookmarkMenu; the second option stores the page in
	 * the link store under kind 3 with time 0.
	 */
	public void onMenuAction(int a_id, String a_label) {
		System.out.println(new StringBuffer(" title = ").append(a_label).toString());
		if(a_label.equals("T\u1ea1o \u0111\u01b0\u1eddng d\u1eabn")){
			TextInputDialog dlg = new TextInputDialog(title);
			dlg.setId(1);
			dlg.setListener(this);
			dlg.show();
		}else if(a_label.equals("\u0110\u00e1nh d\u1ea5u RSS n\u00e0y")){
			
			MainCanvas.screenHandler.getHistoryStore().addHistory(new ChatRoomInfo(title, url, 0L, false), 3);
		}
	}
	
	public void onInputSubmitted(TextInputDialog screen, String a_result){
		// Only dialogs in mode 1, opened by onMenuAction, add a home shortcut holding the page
		// address and the entered text.
		if(screen.getId() == 1){
			System.out.println("[EditingOk]");
			MenuIcon item = new MenuIcon();
			item.kind = 13;
			item.scale = 2;
			item.label = url;
			item.description = a_result;
			item.icon = AppState.getCurrentScreen().getShortcutIcon();
			HomeController.getInstance().addItem(item);
			HomeController.getInstance().refreshLayout();
			HomeController.getInstance().showItemMenu();
		}
	}
	
	public void onInputCancelled(TextInputDialog screen){

	}


	/**
	 * Receives ids from the menu grid, the vote menu and onDialogAction; 11 toggles the vote and
	 * 12 opens the public room for the article.
	 */
	public void onItemSelected( int icon ) {
		if ( icon == 1 ) {
			goForward();
		} 
		else if ( icon == 2 ) {
			goBack();
		}
		else if ( icon == 5 ) {
			openHome();
		}
		else if ( icon == 3 ) {
			showBookmarkMenu();
		}
		else if ( icon == 4 ) {
			showSettings();
		}
		else if ( icon == 10 ) {
			ItemGridScreen.show2();
		}
		else if ( icon == 9 ) {
			SettingsScreen screen = new SettingsScreen(1003, true);
			screen.openSubScreen();
			screen.setReturnToMain(false);
		}
		else if ( icon == 6 ) {
			HomeScreen.getInstance().selectTab("4");
		}
		else if ( icon == 7 ) {
			copyLink();
		}
		else if ( icon == 8 ) {
			copyUrl();
		}
		else if ( icon == 12 ) {
			HomeScreen.getInstance().openPublicRoomAlt(rssId);
		}
		else if ( icon == 11 ) {
			// Toggling flips bookmarkState between 1 and 2, moves upCount by one and sends the new
			// state; only the up count changes, and row 0 of section 2 is rebuilt to show it.
			if ( this.bookmarkState == 1 ) {
				this.bookmarkState = 2;
				this.upCount -= 1;
				NetworkClient.getInstance().vote(rssId, (short) 2);
			}
			else {
				this.bookmarkState = 1;
				this.upCount += 1;
				NetworkClient.getInstance().vote(rssId, (short) 1);
			}
			this.list.refreshCell(2, 0);
		}
	}


	/**
	 * Queues every image token of one prompt, after stripping its wrapper and adding the quality
	 * suffix, on the same loader bound to the list in init.
	 */
	private void loadItemImages( Prompt prompt ) {
		if ( prompt == null){
			return;
		}
		final StringList fields = prompt.getItems();
		if ( fields == null ) {
			return;
		}
		
		for ( int i = 0, l = fields.size(); i < l; ++i ) {
			final Token field = (Token) fields.get(i);
			if ( field == null ) {
				continue;
			}
			if ( field.text == null ) {
				continue;
			}
			
			final String url = resolvePath(ChatMessages.stripWrapper(field.text));
			if ( url != null ) {
				MainCanvas.extra.delete(url);
			}
		}
	}
	 
	
	public void loadAllImages() {
		if ( MainCanvas.extra == null ) {
			return;
		}
		if ( articleItems == null ) {
			return;
		}
	
		for ( int i = 0; i < articleItems.length; ++i ) {
			loadItemImages( (Prompt) articleItems[i]);
		}
	}

	
	/**
	 * Every image address passes through here, so the keys used by getImagePath and
	 * onThumbnailLoaded match.
	 */
	private String resolvePath(String url) {
		return AppState.addQualitySuffix(url, false);
	 }
	

	private boolean isArticleMode(int section) {
		return mode == 4 && section == 1;
	}
	
	/**
	 * Only section 1 in article mode has media rows; child 0 is the media item added first in
	 * createRow.
	 */
	public void onImageLoaded(int section, int row, Image img) {
		if (isArticleMode(section)) {
			MediaItem2 h = (MediaItem2) list.getItem(section, row).getChild(0);
			h.setThumbnail(img);
		}
	}

	
	/**
	 * The thumbnail is cleared only when the hash of this row's thumbnail token equals the given
	 * hash, so a callback for another image leaves the row as it is.
	 */
	public void clearThumbnail( int hash, int section, int row ) {
		if (isArticleMode(section)) {
			Container2 panel = list.getItem(section, row);
			Prompt row2 = (Prompt) articleItems[row];
			Token thumb = row2.current();
			if (thumb != null && thumb.text != null) {
				if (Hash.hash(thumb.text) == hash) {
					MediaItem2 item = (MediaItem2) panel.getChild(0);
					item.setThumbnail((Image) null);
				}
			}
		}
	}

	
	public boolean loadImage(String url) {
		return AppState.loadQualityImage(url, false, this);
	}

	
	public String getThumbnailUrl(int section, int row) {
		if (isArticleMode(section)) {
			Prompt prompt = (Prompt) articleItems[row];
			Token thumb = prompt.current();
			if (thumb != null && thumb.text != null) {
				return resolvePath(ChatMessages.stripWrapper(thumb.text));
			}
		}
		return null;
	}


	/**
	 * The bytes are stored under the resolved address, the same key getImagePath returns for the
	 * row.
	 */
	public void onThumbnailLoaded(String url, byte[] thumbnail) {
		if (this.list.setImage( resolvePath(url), thumbnail)) {
			GuiManager.logMemory("getThumbnail: " + url);
		}
		else {
			System.out.println(new StringBuffer("getThumbnail: ").append(url).append(" [ ERROR!!!!! ] ").toString());
		}
	}
	
}
