/*
 * Shows one page of posts for a title or handle as a sectioned list: section 0 holds a header card
 * and a compose row, section 1 one row per post in meList, and section 2 a pull-to-load footer.
 * Pages are requested through openMe or openMeWithTitle, and showMeList later fills meList and the
 * ListView2, which pulls its cells back through getItemKind and createItemView. Two flags decide
 * where text input lives: awaitingNewMe puts an InputPanel in the compose row, while replyIndex
 * marks the one post whose cell is pinned open with a reply panel. Button ids go to onCommand,
 * grid and panel action codes go to onItemAction, and option-menu labels go to onMenuSelect, so
 * the numbers and strings on both sides must stay in step. cachePage keeps a history of up to five
 * visited titles, which nextPage and previousPage reopen.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

///<summary>
/// Class dealing with the display of me list.
///<summary>
public class MePage extends Screen implements ListDataSource, ItemListener, CommandListener3, ActionHandler, CommandListener4, CellProvider, GadgetListener, TextInputListener2, EditorKeyListener, EditMode, ImageCallback, DragListener, TextInputListener
{
    
    /**
     * Each entry is a Span whose text is a page title; cachePage also stores the list's top,
     * index, cursor and scroll in it.
     */
    private StringList pageHistory = new StringList();
    /**
     * Position in pageHistory of the page being shown. nextPage moves it towards the end of the
     * list and previousPage towards index 0.
     */
    private int pageHistoryIndex = 0;
    
    /**
     * Button ids that onCommand dispatches on. 12 and 13 are the submit and close ids handed to
     * every InputPanel in createItemView.
     */
    private final static int EVT_NEW_ME = 13;
    private final static int EVT_REPLY = 12;
    private final static int EVT_SHOW_HOME = 6;
    private final static int EVT_SEND_DRAFT = 5;
    
    /**
     * Used as the two button ids of the delete confirmation that action 6 opens in onItemAction.
     * Both come back to onCommand.
     */
    private final static int EVT_CONFIRM_CANCEL = 29;
    private final static int EVT_CONFIRM_DELETE = 28;
    /**
     * Ids for history navigation, checked in onCommand. The same numbers also arrive as grid
     * action codes in onItemAction.
     */
    private final static int ACT_MENU_BACK = 15;
    private final static int ACT_MENU_NEXT = 14;
    
    /**
     * Set by openMeWithTitle and cleared by nextPage and previousPage after they reopen a page. A
     * full reload in showMeList records the page in history only while it is true, so pages
     * reached through history are not added again.
     */
    public static boolean needsRefresh;
    /**
     * Set by HomeScreen while the ME page it asked the server for does not exist yet.
     */
    public static boolean pendingOpen;
    

    /**
     * Model for section 1, with children in display order and the newest inserted at index 0. It
     * also carries the page title, level, url and the expanded flag that the header row depends
     * on.
     */
    MenuEntry meList = new MenuEntry();
    /**
     * True from sendSelectedMe until the next showMeList. While set, incoming posts are appended
     * to the list instead of replacing it; openMeWithTitle resets it.
     */
    private boolean refreshing;
    
    ListView meListView;
    /**
     * Index in meList of the post whose cell is pinned open for a reply, or -1. It must move
     * whenever a row is inserted above it, as addSentMe does.
     */
    private int replyIndex = -1;
    /**
     * True while the compose InputPanel occupies section 0 row 1. currentMeItem and createItemView
     * read the input from that row instead of from a pinned post.
     */
    boolean awaitingNewMe;
    
    /**
     * Sub-screens shown with showScreen. close sets back to null the one that is on top; while
     * mePreviewPage is set, several commands act on it instead of on the list.
     */
    public CommentScreen mePreviewPage;
    public FavoriteListScreen listPage;
    
    String currentTitle;
    ProgressHeader titleBar;
    
    /**
     * Hold the kind and text of a post whose attachment is still being handed off in receiveMe,
     * until onReceivedData finishes it.
     */
    private int pendingIndex;
    private String pendingSender;
    /**
     * Save flag from the last sendMedia call, later passed on by saveThumbnail.
     */
    private boolean pendingSaveFlag;
    /**
     * Counts confirmed deletions. Once it exceeds 3, action 6 deletes without asking; it drops
     * back to 0 when the list empties.
     */
    private int sentCount;

    /**
     * Header details stored by fillMeDetails and passed to ClanInfoPanel when section 0 row 0 is
     * rebuilt. A full reload in showMeList resets them all.
     */
    String meSubject;
    String meSender;
    String meDate;
    short meStatus;
    int meCount;
    int meFlags;
    int meType;
    long meTimestamp;
    
    /**
     * Media kind chosen by button 9, 10 or 11 (1, 3 or 2), kept so that "Chọn Media Khác" reopens
     * showMediaMenu with the same kind.
     */
    int mediaKind;

    /**
     * Set by setPendingItem and handed to UserCard. It is set back to null on every full reload.
     */
    Profile pendingItem;
    /**
     * Footer panel from the last createItemView call for section 2; it stays null while that
     * section has only been built for an empty list.
     */
    private PullRefreshPanel scrollHelper;
    
    /**
     * Static, so every instance shares the icons read from the current screen when the constructor
     * ran.
     */
    public static Image iconPrimary;
	public static Image iconSecondary;
    
    /**
     * Loads the shared font and icon style, then builds the view tree once through ensureUi, then
     * caches the current screen's two icons.
     */
    public MePage()
    {
        TinyNumberFont.load();
        IconBar.loadStyle();
        ensureUi();
        iconPrimary = com.mg.ola.AppState.getCurrentScreen().getPrimaryIcon();
        iconSecondary = com.mg.ola.AppState.getCurrentScreen().getSecondaryIcon();
	}
    
    protected boolean handleKeyEvent(int command)
    {
    	// The superclass gets the first chance; the command codes below are compared only when it
    	// declines.
    	boolean handled = super.handleKeyEvent(command);
    	if(!handled)
    	{
	    	// Command codes are not constants: each is read from AppState.indexList at the slot
	    	// named by a GameState index.
	    	if ( command == com.mg.ola.AppState.indexList[GameState.NEXT_PAGE] )
	        {
	            // While a preview page is open, next-page is left unhandled and false is returned.
	            if(mePreviewPage != null) return false;
	            // This is the same guard nextPage uses: there must be history entries after
	            // pageHistoryIndex.
	            if ( hasPrevPage() )
	            {
	                nextPage();
	                handled = true;
	            }
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.PREV_PAGE] )
	        {
	        	// With a preview page open, prev-page closes it instead of moving through history.
	        	if(mePreviewPage != null)
	        	{
	        		close(true);
	        		return true;
	        	}
	            // This is the same guard previousPage uses: pageHistoryIndex must be above 0.
	            if ( hasNextPage() )
	            {
	                previousPage();
	                handled = true;
	            }
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.HOME] )
	        {
	            goHome();
	            handled = true;
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.OPEN_ME])
	        {
	            reopenCurrentMe();
	            handled = true;
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.SEND_ME])
	        {
	            sendMe(true);
	            handled = true;
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.REFRESH])
	        {
	            refreshList();
	            handled = true;
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.BOOKMARK])
	        {
	            showBookmarkMenu();
	            handled = true;
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.KUL_MENU])
	        {
	            showKulMenu();
	            handled = true;
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.PREV_ME] )
	        {
	            selectPrevMe();
	            handled = true;
	        }
	        else if ( command == com.mg.ola.AppState.indexList[GameState.NEXT_ME])
	        {
	            selectNextMe();
	            handled = true;
	        }
    	}
        return handled;
    }
    
    /**
     * Shows the main options as a PagedGrid overlay. The icon, action-code and label arrays are
     * parallel, and each chosen code reaches onItemAction.
     */
    private void showOptionMenu()
    {
    	// The fifth label falls back to "Game" unless AppState.itemsA is non-null and a current
    	// title is set.
    	String mg = null;
    	if(com.mg.ola.AppState.itemsA != null)
    		mg = com.mg.ola.AppState.currentTitle;
    	if ( mg == null ) mg = "Game";
        if(mePreviewPage != null)
        {
        	// Preview mode gets a short 2 by 3 grid: back (15), send (20), contacts (21), refresh
        	// (22), media (25) and home (19).
        	int[] icons = new int[]{0,6,7,8,12,3};
        	String[] names = new String[]{"Trang trước",
        			"Gửi ME","Xem ME...","Khoe Ảnh",mg,"Trang chủ" };
                	
        	PagedGrid view = new PagedGrid(com.mg.ola.AppState.getCurrentScreen().getMenuIcons(), icons, new int[]{15,20,21,22,25,19},
        			names,2, 3,this);
        	com.mg.ola.MainCanvas.setOverlay(view);
        	view.show();
        }
        else
        {
		    // Sixteen entries laid out 3 by 3. Codes 38 and 37 open fixed pages, 39 and 40 have no
		    // branch in onItemAction, and 24 selects tab "3".
		    int[] icons = new int[]{3,7,7,6,8,7,12,4,2,0,9,7,7,7,14,11};
		    String[] names = new String[]{ "Trang chủ", "Me trả lời","Me Media","Gửi ME","Khoe Ảnh","Xem ME...",mg,
		    		"Lịch sử","Tải lại","Trang trước","Đánh dấu","Xem Bin","Xem Box","Tạo Clan","Cài đặt","Đóng Tab"};
		    int[] itemActions = new int[]{19,38,37,20,22,21,25,18,17,15,16,39,40,36,26,24};
		    
		    PagedGrid view = new PagedGrid(com.mg.ola.AppState.getCurrentScreen().getMenuIcons(), icons, itemActions, names,
		            3, 3,this);
		    com.mg.ola.MainCanvas.setOverlay(view);
		    view.show();
        }
    }
    
    /**
     * When the superclass does not consume back, the options grid opens instead, so back is always
     * reported handled.
     */
    protected boolean handleBack()
    {
    	boolean handled = super.handleBack();
    	if(!handled)
    	{
			showOptionMenu();
			handled = true;
    	}
        return handled;
    }

    public boolean hasPendingReply()
    {
        // A pinned reply only counts while the compose panel is closed.
        return !awaitingNewMe && replyIndex != -1;
    }
    
    public boolean hasBookmark(String handle)

    {
        // Two nulls count as a match here, before StringUtil.equals is asked.
        if ( meList.getTitle() == null && handle == null )
            return true;
        return StringUtil.equals(meList.getTitle(), handle);
    }
    
    /**
     * Takes a page of posts for nickName. When refreshing is false it replaces the list; when it
     * is true it appends a loaded-more page. In both cases it trims the list to AppState's MAX_ME,
     * then updates the title and the screen. Rows are added to or removed from the view in step
     * with meList, so row indices in section 1 always equal child indices.
     */
    public void setPage(String nickName, short level, ArticleData[] items)
    {
        meListView.autoRedraw = false;
        boolean hasExpired = false;
        // When the AUTO_SAVE slot is 1, attachments of posts that leave the list are passed to
        // saveMeAttachments before those posts are removed.
        boolean saveFlag = com.mg.ola.AppState.indexList[GameState.AUTO_SAVE] == 1;
        // A null nickName is the home page. Otherwise a title already set by openMeWithTitle wins,
        // and nickName fills currentTitle only when it is empty.
        if ( nickName == null )
        	currentTitle = "Trang chủ";
        else
        {
        	if ( currentTitle == null )
        		currentTitle = nickName;
        }
        
        if ( meList == null )
            meList = new MenuEntry();
        
        // On a full reload every header detail and pendingItem are reset and meList is emptied,
        // saving attachments first if AUTO_SAVE is on.
        if ( !refreshing )
        {
            System.out.println("[RereshAllMe]");
            
            meSubject = null;
            meSender = null;
            meDate = null;
            meType = 0;
            meCount = 0;
            meFlags = 0;
            meStatus = 0;
            meTimestamp = 0;
            pendingItem = null;
            
            if ( saveFlag )
            {
                saveAllAttachments();
            }
            meList.clear();
        }
        
        meList.setLevel(level);
        meList.setTitle(nickName);
        
        // Until header details arrive, they are requested: clan info for a hash-link page, or
        // requestMe for a regular page that is neither empty nor a favourite. fillMeDetails later
        // sets expanded.
        if ( !meList.expanded )
        {
            if ( meList.isHashLink() )
                HomeScreen.getInstance().showClanInfo(nickName, (short)42);
            else if( pendingItem == null && !meList.isEmpty() && !meList.isFavourite() 
                    && !meList.isHashLink() )
                NetworkClient.getInstance().requestUserInfo(nickName, (short)48);
        }
        
        // Each ArticleData is wrapped as a Post and appended at the end of meList, below the older
        // rows.
        Post[] itemsA = new Post[items.length];
        for ( int i = 0; i < itemsA.length; i++ )
        {
            itemsA[i] = new Post(items[i], true);
            meList.addChild(itemsA[i]);
        }
        
        // Height of the current first post row, measured before trimming so the scroll can be
        // corrected afterwards.
        int skippedHeight = 0;
        Container2 item = meListView.getItem(1, 0);
        if ( item != null )
        {
            skippedHeight = item.getPreferredHeight();
        }
        
        // Removes posts from the top, one view row per model child, until the count is within
        // MAX_ME. For example, with MAX_ME 30, 28 existing plus 5 new posts means three rows are
        // removed.
        while ( meList.childCount() > com.mg.ola.AppState.indexList[GameState.MAX_ME] )
        {
            if ( saveFlag )
            {
                saveMeAttachments(meList.getChild(0));
            }
            
            hasExpired = true;
            meList.removeChildAt(0);
            meListView.removeItem(1, 0, false);
        }
        
        if ( refreshing )
        {
            if ( hasExpired )
            {
                // Shifts the scroll by the new first row's height minus the removed first row's
                // height. If the old first row was 120 and the new one is 80, the scroll moves by
                // -40.
                int contentHeight = meListView.getItem(1,0).getPreferredHeight();
                meListView.scrollTo(meListView.getScrollX(), meListView.getScrollY() + contentHeight - skippedHeight);
            }
            
            // A compose panel that is open when more posts arrive is closed, and focus goes back
            // to the compose row.
            if ( awaitingNewMe )
            {
                awaitingNewMe = false;
                meListView.setFocus(0, 1);
            }
            // Appends view rows for the new posts, then focuses the first of them: post count
            // minus new count, for example 20 minus 5 gives row 15.
            meListView.addRows(1, itemsA.length, false);
            meListView.getItem(1, getRowCount(1) - itemsA.length).setFocused(true);
            refreshing = false;
        }
        else
        {
            // A full reload drops the compose state and any pinned reply, then clears the view's
            // rows.
            awaitingNewMe = false;
            if ( replyIndex != -1 )
            {
                replyIndex = -1;
            }
            meListView.clear();

            // Only pages opened through openMeWithTitle get a history entry; history navigation
            // clears needsRefresh before this runs.
            if ( needsRefresh)
                cachePage();
        }
        System.out.println(new StringBuffer("[NUMBEROFME]").append(meList.childCount()).toString());
        
        setTitle(currentTitle);
        // The title also becomes meList's url, which the bookmark and link options in onMenuSelect
        // read.
        meList.setUrl(currentTitle);
        
        com.mg.ola.DialogUiFactory.closeCurrentDialog();
        refreshScroll(); 
        
        // Releases HomeController slot 1, which openMeWithTitle marked active, and opens screen
        // "3" if this page is not already the current one.
        HomeController.getInstance().deactivate(1);
        HomeScreen main = HomeScreen.getInstance();
        if ( !main.getSelectedScreen().equals(this) )
            main.openScreen("3");
        
        // If HomeController is the active scene, the home screen is asked to return home;
        // otherwise this screen is refreshed.
        if ( GuiManager.currentScreen().equals(HomeController.getInstance()) )
            HomeScreen.getInstance().returnToHome();
        else
            refreshScreen();
        // Set back to paused after the updates above, then laid out and repainted once.
        meListView.autoRedraw = true;
        meListView.invalidate();
        meListView.repaint(true);
        GuiManager.logMemory("ME");
    }
    
    /**
     * Builds the title bar and list only once, guarded by meListView being null. The list sits
     * below the header, with its height set to the screen minus the header height, and this object
     * is registered for view, key and item events.
     */
    private void ensureUi()
    {
        if ( meListView == null )
        {
            content.clear();
            Container2 root = new Container2(Config.screenWidth, Config.screenHeight);
            titleBar = com.mg.ola.DialogUiFactory.createRightCommand("Trang chủ",null,null);
            meListView = new ListView(Config.screenWidth, listHeight());
            meListView.setPosition(0, ProgressHeader.headerHeight);
            meListView.setDragListener(this);
            meListView.setListener(this);
            meListView.setRenderer(com.mg.ola.MainCanvas.extra, this, this);
            meListView.setItemListener(this);
            meListView.setSpacing(0, 0, 3);
            meListView.setMargins(5,5,0);
            meListView.invalidate();
            
            root.add(titleBar);
            root.add(meListView);
            content.add(root);
        }
    }
    
    /**
     * Looks the url up in AppState.itemNames and takes the label at the same index of itemLabels;
     * the last match wins. For example, a url equal to itemNames[2] is titled itemLabels[2], and
     * with no match the url itself is the title.
     */
    public void openMe(String url, long timestamp)
    {
    	String nickName = null;
    	if(url != null && com.mg.ola.AppState.itemNames != null && com.mg.ola.AppState.itemLabels != null)
        {
        	for(int i = 0;i < com.mg.ola.AppState.itemNames.length;i++)
        	{
        		if(url.equals(com.mg.ola.AppState.itemNames[i]))
        		{
        			nickName = com.mg.ola.AppState.itemLabels[i];
        		}
        	}
        }
        openMeWithTitle(url, nickName == null?url:nickName, timestamp);
    }
    
    /**
     * Starts loading a page: it stores a non-null url as a ChatRoomInfo in store slot 2, closes
     * any open sub-screens and sends request code 1 for the url. No rows are built here;
     * showMeList builds them when it is called with the posts.
     */
    public void openMeWithTitle(String url,String nickName,long timestamp)
    {
        currentTitle = nickName;
        if(url != null)
        {
        	ChatRoomInfo bookmark = new ChatRoomInfo(nickName,url,System.currentTimeMillis(),false);
        	com.mg.ola.MainCanvas.screenHandler.getHistoryStore().addHistory(bookmark, 2);
        }
        
        // With both sub-screens open, two closes are needed; with one, a single close is enough.
        if(mePreviewPage != null && listPage != null)
        {
        	close(false);
        	close(true);
        }
        else
        if(mePreviewPage != null || listPage != null)
        {
        	close(true);
        }
        ensureUi();
        // Resetting refreshing makes the next showMeList a full reload, and needsRefresh makes it
        // record the page in history.
        refreshing = false;
        needsRefresh = true;
        onOpened();
        HomeController.getInstance().markActive(1);
        NetworkClient.getInstance().requestMe(url, timestamp,(short)1);
        
    }
    
    /**
     * Empty hook that openMeWithTitle calls once the UI exists.
     */
    public void onOpened()
    {
        
    }

    /**
     * Resets the pull footer. In pointer mode the list is made taller by the footer height plus 2,
     * so the footer can be dragged into view; onDragRelease sets it back to listHeight. An open
     * preview page is relaid out too.
     */
    public void refreshScroll()
    {
    	if(scrollHelper != null)
    	{
	        scrollHelper.onPullRelease();
	        if(GuiManager.isPointerMode())
	        meListView.setHeight(listHeight() + scrollHelper.getHeight() + 2);
	        else
	        meListView.setHeight(listHeight());
    	}
        if(mePreviewPage != null)
        {
        	mePreviewPage.refreshLayout();
        }
    }
    
    /**
     * Keeps currentTitle and the header text the same; titleBar must already exist, which ensureUi
     * ensures.
     */
    public void setTitle(String title)
    {
    	currentTitle = title;
    	titleBar.setTitle(title);
    }
    
    /**
     * With a preview page open, the media goes to it. Otherwise it is added to the input being
     * edited, either the compose panel or the pinned reply, so one of them must exist.
     */
    public void attach(String caption,int kind,byte[] data,boolean saveFlag)
    {
    	if(mePreviewPage != null)
    	{
    		mePreviewPage.sendMediaData(caption, kind, data,saveFlag);
    	}
    	else
    	{
	        pendingSaveFlag = saveFlag;
	        InputPanel input = currentMeItem();
	        input.setFocused(true);
	        input.addEntry(caption, kind, data);
	        meListView.repaint(true);
        }
    }
    
    /**
     * Marks the header as expanded and focuses it. A non-empty text is shown as a selected Post at
     * the top, which createItemView draws as a plain LabelItem; its view row is inserted in step.
     */
    public void setProfile(Profile item)
    {
        meList.expanded = true;
        pendingItem = item;
        meListView.setFocus(0, 0);
        
        if ( !StringUtil.isEmpty(item.text) )
        {
            ArticleData data = new ArticleData();
            data.setBody(item.text);
            Post itemA = new Post(data, true);
            itemA.selected = true;
            meList.insertChild(itemA, 0);
            meListView.insertRow(1, 0, false);
        }
    }
    
    public void setClan(String title, String subject, String sender, String date, short status, int count, int flags, int type, long timestamp)
    {
        // Titles are compared with a "#" prefix, so "abc" becomes "#abc". Details for a page that
        // is no longer shown are ignored.
        if ( !title.startsWith("#") )
            title = new StringBuffer("#").append(title).toString();
        
        if ( StringUtil.equals(title, meList.getTitle()) )
        {
            com.mg.ola.DialogUiFactory.closeCurrentDialog();
            
            meSubject = subject;
            meSender = sender;
            meDate = date;
            meStatus = status;
            meCount = count;
            meFlags = flags;
            meType = type;
            meTimestamp = timestamp;
            meList.expanded = true;
            meListView.refreshCell(0, 0);
            meListView.setFocus(0, 0);
        }
    }
    
    /**
     * Opens the compose panel in section 0 row 1. On an empty list it only sets awaitingNewMe and
     * clears the view, so that row is no longer built as the empty-page message. A second call
     * while composing does nothing, and an open reply is unpinned first.
     */
    public void sendMe(boolean focusButton)
    {
        if ( meList.childCount() == 0 )
        {
            awaitingNewMe = true;
            meListView.clear();
            return ;
        }
        
        if ( awaitingNewMe )
            return;
        
        if ( replyIndex != -1 )
        {
            meList.getChild(replyIndex).pinned = false;
            meListView.setFocus(1, replyIndex);
            replyIndex = -1;
        }
        
        awaitingNewMe = true;
        meListView.refreshCell(0, 1, true);
        meListView.getItem(0, 1).setFocused(true);
        meListView.repaint(focusButton);
    }
    
    /**
     * Adds one's own sent post at the top and sends it, with code 2 when hasReply is set and 1
     * otherwise. The post carries the format plus 1 as its flags and localIdent as its timestamp.
     */
    public void postComment(int format, String content, String localIdent, long timestamp, boolean hasReply)
    {
        if ( awaitingNewMe )
        {
            awaitingNewMe = false;
            meListView.setFocus(0, 1);
        }
        else if ( replyIndex != -1 )
        {
            // The new row at index 0 pushes the pinned post down one row, so replyIndex 3 becomes
            // 4.
            replyIndex++;
        }
        
        ArticleData data = new ArticleData();
        data.setSender(Config.nickName);
        data.setBody(content);
        data.setFlags((short)(format + 1));
        data.setText(localIdent);
        
        Post itemB = new Post(data, true);
        meList.insertChild(itemB, 0);
        meListView.insertRow(1, 0, false);
        
        NetworkClient.getInstance().sendActionWithText(content, timestamp, localIdent, hasReply?(short)2:(short)1, (short)(format + 1));
    }
    
    /**
     * A payload with no name must be handed off first. saveThumbnail passes it on, and kind and
     * message wait in the pending fields until onReceivedData supplies the name. Any other input
     * is added at once.
     */
    public void receiveMe(int kind,String message,String name,int length,byte[] payload)
    {
        if ( name == null && payload != null )
        {
            saveThumbnail(length, payload);
            pendingIndex = kind;
            pendingSender = message;
        }
        else
        {
            addReceivedMe(kind, message, name);
        }
    }
    
    /**
     * Inserts a post at the top and sends it. There are three cases: composing on a non-empty list
     * sends a new post through sendTextAction; otherwise on a non-empty list it is a reply to the
     * selected post, sent with that post's timestamp; on an empty list the whole view is cleared
     * afterwards instead of inserting a row.
     */
    public void addReceivedMe(int kind,String message,String name)
    {
        long identId = -1;
        boolean singleItem = false;
        if ( meList.childCount() > 0 )
        {
            if ( awaitingNewMe )
            {
                awaitingNewMe = false;
                meListView.setFocus(0, 1);
            }
            else
            {
                // The selected row in section 1 is taken as the post being replied to, and its pin
                // is released.
                int index = meListView.getSelection()[1];
                Post itemA = meList.getChild(index);
                identId = itemA.timestamp;
                itemA.pinned = false;
                meListView.setFocus(1, index);
                System.out.println(new StringBuffer("[ReloadAt] ").append(index).toString());
            }
        }
        else
        {
            awaitingNewMe = false;
            singleItem = true;
        }
        
        System.out.println(new StringBuffer("[strContent]").append(message).append(",").append(name).toString());
        
        ArticleData data2 = new ArticleData();
        data2.setSender(Config.nickName);
        data2.setBody(message);
        data2.setText(name);
        data2.setFlags((short)(kind + 1));
        
        Post itemC = new Post(data2, true);
        meList.insertChild(itemC, 0);
        
        // When the list was empty there is no row insert; the clear below takes care of the view
        // instead.
        if ( !singleItem )
        {
            meListView.insertRow(1, 0, false);
            meListView.scrollTo(meListView.getScrollX(), 0);
        }
        
        replyIndex = -1;
        
        if ( identId != -1 )
            NetworkClient.getInstance().sendActionWithText(message, identId, name, (short)(kind + 1));
        else
            NetworkClient.getInstance().sendTextAction(message, name, (short)(kind + 1));
        
        if ( singleItem )
            meListView.clear();
        meListView.setFocused(true);
    }

    /**
     * Hands the attachment bytes to HomeScreen with the save flag remembered from sendMedia and
     * code 10.
     */
    public void saveThumbnail(int length, byte[] payload)
    {
        HomeScreen.getInstance().showAttachment(payload, length, pendingSaveFlag, (short)10);
    }
    
    public void addMedia(MediaEntry item)
    {
        // Finishes the post that receiveMe put on hold, using the received data as its name.
        addReceivedMe(pendingIndex, pendingSender, item.getUrl());
    }

    /**
     * Finds the InputPanel being edited. While composing, it is the first child of the section 0
     * row 1 container that createItemView built. Otherwise it is the action panel of the first
     * pinned post's FeedItem. It returns null when nothing is pinned.
     */
    private InputPanel currentMeItem()
    {
        InputPanel result = null;
        int index;
        
        if ( !awaitingNewMe )
        {
            index = -1;
            
            int menuCount = meList.childCount();
            for ( int i = 0; i < menuCount; i++ )
            {
                if ( meList.getChild(i).pinned )
                {
                    index = i;
                    break;
                }
            }
            
            if ( index != -1 )
                result = ((FeedItem)meListView.getItem(1,index)).getActionPanel();
        }
        else
            result = (InputPanel)meListView.getItem(0,1).getChild(0);
        return result;
    }
    
    /**
     * True when there are entries after the current index: with 3 entries and index 1 it is true,
     * and with index 2 it is false.
     */
    private boolean hasPrevPage()
    {
        if ( pageHistoryIndex < pageHistory.size()-1 )
            return true;
        return false;
    }
    
    /**
     * True unless the current index is already 0.
     */
    private boolean hasNextPage()
    {
        if ( pageHistoryIndex > 0 )
            return true;
        return false;
    }
    
    /**
     * Moves one entry towards the end of history and reopens that title with timestamp 0.
     * needsRefresh is cleared after openMe has set it, so the coming reload is not cached again.
     */
    private void nextPage()
    {
        if ( hasPrevPage() )
        {
            pageHistoryIndex++;
            if ( pageHistoryIndex >= pageHistory.size() )
                throw new RuntimeException("[NextMEPage] The operation failed!");
            
            Span cache = (Span)pageHistory.get(pageHistoryIndex);
            System.out.println(new StringBuffer("[NextMePage]").append(cache.text).toString());
            openMe(cache.text,0);
            needsRefresh = false;
        }
    }
    
    /**
     * Moves one entry towards index 0 and reopens that title, again keeping the reload out of
     * history.
     */
    private void previousPage()
    {
        if ( hasNextPage() )
        {
            pageHistoryIndex--;
            if ( pageHistoryIndex < 0 )
                throw new RuntimeException("[PreviousMEPage] The operation failed!");
            
            Span cache = (Span)pageHistory.get(pageHistoryIndex);
            System.out.println(new StringBuffer("[PreviousMePage]").append(cache.text).toString());
            openMe(cache.text,0);
            needsRefresh = false;
        }
    }
    
    /**
     * Records the page now shown as the newest history entry, in the manner of a browser. Entries
     * after the current index are dropped, any older entry with the same title (null matching
     * null) is removed, and the list is capped at five. For example, with A, B, C at index 0,
     * opening D leaves A, D at index 1.
     */
    private void cachePage()
    {
        if ( meList == null )
            return ;
        
        if ( hasPrevPage() )
        {
            for ( int i = pageHistory.size()-1; i > pageHistoryIndex; i-- )
            {
                Span old = (Span)pageHistory.get(i);
                System.out.println(new StringBuffer("[Remove]").append(old.text).toString());
                pageHistory.removeAt(i);
            }
        }
        
        String itemTitle = meList.getTitle();
        Span cache = null;
        
        boolean needsNew = true;
        for ( int i = 0, size = pageHistory.size(); i < size; i++ )
        {
            cache = (Span)pageHistory.get(i);
            if ( itemTitle == null )
            {
                if ( cache.text == null )
                {
                    pageHistory.removeAt(i);
                    break;
                }
            }
            else if ( itemTitle.equals(cache.text) )
            {
                pageHistory.removeAt(i);
                break;
            }
        }
        
        if ( needsNew )
        {
            // A new Span holds the current title; the list position is stored in it below.
            cache = new Span();
            cache.text = itemTitle;
        }
        
        cache.start = meListView.getSelectedRow();
        cache.end = meListView.getSelectedIndex(cache.start);
        cache.row = meListView.getScrollX();
        cache.column = meListView.getScrollY();
        
        if ( needsNew )
        {
            pageHistory.add(cache);
            pageHistoryIndex = pageHistory.size()-1;
            
            // keep at most five pages in the history
            if ( pageHistoryIndex >= 5 )
            {
                pageHistoryIndex = 4;
                pageHistory.removeAt(0);
            }
            
            System.out.println(new StringBuffer("[CachedMEPage]").append(cache.text).append(",").append(pageHistory.size()).append(",").append(pageHistoryIndex).toString());
        }
    }
    
    /**
     * Opens the home page (null url) and plays the overlay at half the screen width on the bottom
     * edge; a width of 240 gives x 120.
     */
    public void goHome()
    {
    	System.out.println("return to home page ");
        openMe(null,0);
        GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
    }
    
    private static int listHeight()
    {
        // Visible list height below the header bar, also used by the drag thresholds.
        return Config.screenHeight - ProgressHeader.headerHeight;
    }
    
    /**
     * Asks for a handle with a kind 1 dialog; onInputSubmitted opens the result when the code is
     * 1.
     */
    private void showOtherMeDialog()
    {
        TextInputDialog dialog = new TextInputDialog("ME khác", "");
        dialog.setId(1);
        dialog.setListener(this);
        dialog.show();
    }
    
    /**
     * Loads more by requesting the same title with the timestamp of the last, bottom post.
     * refreshing is set after openMe because openMeWithTitle resets it, and it makes showMeList
     * append the results.
     */
    private void sendSelectedMe()
    {
        Post item = meList.getChild(meList.childCount() - 1);
        openMe(meList.getTitle(), item.timestamp);
        refreshing = true;
    }
    
    private void openMediaMenu()
    {
        ItemGridScreen.show2();
    }
    
    /**
     * Offers a grid of the AppState item labels plus a final "ME khác" entry. Entry i gets action
     * 100 + i, which onItemAction maps back to itemNames and itemLabels, so the two arrays must
     * have the same length.
     */
    private void showContactMenu()
    {
        String[] mgItems = com.mg.ola.AppState.itemLabels;
        String[] itemsArray = null;
        if ( mgItems != null )
        {
            itemsArray = new String[mgItems.length + 1];
            for ( int i = 0; i < mgItems.length; i++ )
                itemsArray[i] = mgItems[i];
            
            itemsArray[itemsArray.length-1] = "ME khác";
        }
        else
            itemsArray = new String[]{"ME khác"};
        
        // Rows are the item count divided by 3, rounded up: 7 items give 3 rows and 6 items give
        // 2.
        int rows = itemsArray.length / 3 + 1;
        if ( itemsArray.length % 3 == 0 )
            rows--;
        
        int[] iconIds = new int[itemsArray.length];
        int[] itemActions = new int[itemsArray.length];
        
        for ( int i = 0; i < iconIds.length; i++ )
        {
            iconIds[i] = 7;
            itemActions[i] = 100 + i;
        }
        
        PagedGrid grid = new PagedGrid(com.mg.ola.AppState.getCurrentScreen().getMenuIcons(), iconIds, itemActions, itemsArray, rows, 3,this);
        com.mg.ola.MainCanvas.setOverlay(grid);
        grid.show();
    }
    
    private void showBookmarkMenu()
    {
        // The chosen label comes back to onMenuSelect, which compares the text, so these strings
        // must match there.
        com.mg.ola.DialogUiFactory.createOptionMenu(this,null,null,new String[]{"Đánh dấu ME này","Tạo đường dẫn"}).show();
    }
    
    private void showKulMenu()
    {
        FavoritePage mgList = new FavoritePage(new ChatNavigator());
        mgList.display(18);
    }
    
    private void reopenCurrentMe()
    {
        openMe(meList.getTitle(),0);
        GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
    }
    
    /**
     * Only shows wait dialog 3; no request is sent from here.
     */
    private void refreshList()
    {
        HomeScreen.showWaitDialog(3);
    }
    
    /**
     * Scans from the top for the first focused child, focuses it and scrolls to offset 0.
     */
    private void selectPrevMe()
    {
        Container2 root = meListView.getContent();
        int count = root.getChildCount();
        for ( int i = 0; i < count; i++ )
        {
            Container2 child = root.getChild(i);
            if ( child.isFocused() )
            {
                child.setFocused(true);
                meListView.scrollTo(meListView.getScrollX(), 0);
                break;
            }
        }
    }
    
    /**
     * Scans from the bottom for the last focused child and scrolls to the end, at minus the total
     * height less the visible height: 1000 and 300 give -700.
     */
    private void selectNextMe()
    {
        Container2 root = meListView.getContent();
        for ( int i = root.getChildCount() - 1; i >= 0; i-- )
        {
            Container2 child = root.getChild(i);
            if ( child.isFocused() )
            {
                child.setFocused(true);
                meListView.scrollTo(meListView.getScrollX(), -(meListView.getContentHeight() - meListView.getHeight()));
                break;
            }
        }
    }
    
    public void setLikers(String[] items)
    {
        listPage = new FavoriteListScreen(items);
        showScreen(listPage, true);
    }
    
    /**
     * Goes back first, then builds the preview screen once; later calls reuse it through
     * sendMessages.
     */
    public void setRoomMessages(ArticleData itemA, ArticleData[] itemB, boolean profile)
    {
    	GuiManager.goBack();
        HomeController.getInstance().deactivate(1);
        
        if ( mePreviewPage == null )
        {
            mePreviewPage = new CommentScreen(new PostList(itemA, itemB), profile);
            showScreen(mePreviewPage, true);
        }
        else
        {
            mePreviewPage.sendMessages(itemA, itemB, profile);
        }
    }
    
    /**
     * Shows the keyboard, then scrolls the list up by however far the input's bottom edge falls
     * below the keyboard's top. With a screen of 320, a keyboard of 120 and an input bottom at
     * 260, the overlap is 60 and the scroll drops by 60.
     */
    public void applyTo(TextField field)

    {
        Container2 input = currentMeItem();
        
        GuiManager.showVirtualKeyboard(field,0,1);
        if ( input.getY() + input.getHeight() > VirtualKeyboard.height )
        {
            int newScroll = meListView.getScrollY() - (input.getY() + input.getHeight() - (VirtualKeyboard.height));
            meListView.scrollBy(meListView.getScrollX(), newScroll);
        }
    }
    
    /**
     * Sets to null the reference to whichever sub-screen is on top before the superclass pops it,
     * so later checks of mePreviewPage and listPage see it as closed.
     */
    public boolean close(boolean cache)
    {
        if ( mePreviewPage != null && mePreviewPage.equals(current) )
        	mePreviewPage = null;
        else if ( listPage != null && listPage.equals(current) )
            listPage = null;
        return super.close(cache);
    }
    
    public int getItemHeight(int column, int row)
    {
        return 2;
    }
    
    /**
     * Row count per section: 2 header rows in section 0, one footer row in section 2, and one row
     * per post in any other section.
     */
    public int getRowCount(int type)
    {
        if ( type == 0 )
            return 2;
        if ( type == 2 )
            return 1;
        return meList.childCount();
    }
    
    /**
     * Matches the three sections 0 to 2 that getItemKind and createItemView tell apart.
     */
    public int getSectionCount()
    {
        return 3;
    }
    
    /**
     * Builds the cell for section kind and row index, 4 pixels narrower than the list. Section 1
     * holds posts, section 2 the footer, and everything else falls to the section 0 rows. Any
     * exception, and any case that builds nothing, returns the shared empty container.
     */
    public Container2 getItemView(int kind, int index, Image icon2)
    {
        int view_w = meListView.getWidth();
        view_w -= 4;
        try
        {
            if(kind == 1)
            {
            	InputPanel inputPanel = null;
	            Post itemA = meList.getChild(index);
	            if ( itemA != null )
	            {
	                // Selected posts from setPendingItem are plain labels, which is why other
	                // callbacks only cast non-selected rows to FeedItem.
	                if(itemA.selected)
	                {
	                    return new LabelItem(itemA.body, view_w);
	                }
	                else if ( itemA.pinned )
	                {
	                    // The pinned post gets a reply panel whose button ids 7 to 11, 12 and 13
	                    // are the ids that onCommand handles.
	                    inputPanel = new InputPanel(view_w - 4, 
	                            new int[]{7, 8, 9, 10, 11}, 12, 13, 
	                            itemA.buildTags(),this, com.mg.ola.MentionHandler.getInstance());
	                    inputPanel.setCursor(1);
	                }
	                
	                FeedItem itemB = new FeedItem(itemA, icon2,
	                        1, inputPanel, true, view_w, this);
	                itemB.setRatingListener(this);
	                itemB.applyFont(MediaMenu.getInstance());
	                // Panel action 27 reaches onItemAction, which locks the post and focuses its
	                // body text.
	                itemB.setPanelListener(this, 27);
	                return itemB;
	            }
            }
            else if(kind == 2)
            {
            	Container2 container = new Container2();
            	
            	// An empty list gets a zero-height placeholder that cannot be focused, selected or
            	// clicked in place of the footer.
            	if(meList.childCount() == 0)
            	{
            		container.setFocusable(false);
            		container.setSelectable(false);
            		container.setClickable(false);
            		container.setWidth(view_w);
            		container.setHeight(0);
            		return container;
            	}
            	else
            	{
                    // Each build replaces scrollHelper, so the drag callbacks always use the
                    // footer currently shown.
                    this.scrollHelper = new PullRefreshPanel(view_w);
                    return this.scrollHelper;
            	}
            }
            if(index == 0)
            {
	            // Level 5 shows an unlock button and level 1 an unfollow or leave button;
	            // onCommand sets levels 1, 0, 5 and 6 for buttons 30, 31, 33 and 34.
	            boolean system = meList.getLevel() == 5;
    			boolean isSystem = meList.getLevel() == 1;
	            // An expanded hash-link page shows the clan panel; its action is 31 at level 1 and
	            // 30 otherwise.
	            if(meList.isHashLink() && meList.expanded)
	            {
	                return new ClanInfoPanel(this.meSubject, this.meSender, this.meDate, this.meStatus, this.meCount, this.meFlags, this.meType, this.meTimestamp, isSystem, (isSystem ? 31 : 30), this, view_w);
	            }
	            else
	            {
	            	Button button1 = null,button2 = null;
	            	boolean dubb = meList.isMatchingHome();
	            	boolean empty = meList.isEmpty();
	            	boolean isFavourite = meList.isFavourite();
	            	
	            	// Buttons appear only on a non-empty page that does not match home and is not
	            	// a favourite.
	            	boolean canAdd = !empty && !dubb && !isFavourite;
	            	int pw = Config.scaleWidth(112);
	            	if(canAdd)
	            	{
	            		if(!system)
	            		{
	            			String command = null;
		                    if ( meList.isHashLink() )
		                    {
		                        command = isSystem ? "Rời Clan" : "Gia nhập Clan";
		                    }
		                    else
		                    {
		                    	command = isSystem ? "Ngừng quan tâm" : "Quan tâm";
		                    	button2 = com.mg.ola.DialogUiFactory.createButton(11, "Khóa ME", 33, this);
		                    	button2.setWidth(pw);
		                    }
		                    button1 = com.mg.ola.DialogUiFactory.createButton((isSystem ? 11 : 11), command, (isSystem ? 31 : 30), this);
		                    button1.setWidth(pw);
	            		}
		                else
		                {
		                    button1 = com.mg.ola.DialogUiFactory.createButton(11, "Mở Khóa", 34, this);
	                        button1.setWidth(pw);
		                }
	            		
	            	}
                    // An empty or favourite page gets a zero-height header in place of the card.
                    boolean hasDetail = !empty && !isFavourite;
                    if(!hasDetail)
                    {
                    	Container2 blank = new Container2();
                        blank.setSelectable(false);
                        blank.setFocusable(false);
                        blank.setHeight(0);
                        return blank;
                    }
	            	UserCard userCard = new UserCard(button1, button2, pw, pendingItem, hasDetail, view_w);
	                return userCard;
	            }
            }
            else if(index == 1)
            {
            	Container2 container = new Container2();
            	// When not composing, row 1 is either the empty-page message with send button 32,
            	// which calls sendMe(false), or a zero-height placeholder.
            	if(!awaitingNewMe)
            	{
            		if(meList.childCount() == 0)
            		{
            			int padding = 5;
	                    Label emptyLbl = new Label("Trang ME của bạn chưa có nội dung! Để gửi ME nhấn vào đây.", view_w - padding * 2, true);
	                    Button button3 = com.mg.ola.DialogUiFactory.createButton(11, "Gửi ME", 32, this);
	                    button3.setWidth(com.mg.ola.DialogUiFactory.buttonHeight);
	                    
	                    container.setBackground(new ColorBox(16777215, 11119017));
	                    container.add(emptyLbl);
	                    container.add(button3);
	                    Layout layout = new Layout(1, true);
			            layout.setAlignment(3);
			            layout.setPadding(padding,padding,padding,padding);
			            layout.setSpacing(padding);
			            layout.apply(container);
            		}
            		else
            		{
            			container.setFocusable(false);
                		container.setSelectable(false);
                		container.setClickable(false);
                		container.setWidth(view_w);
                		container.setHeight(0);
            		}
            	}
            	else
            	{
	                InputPanel input = null;
	                StringList history = null;
                    // On someone else's non-favourite page the compose history is seeded with the
                    // page title, kept as is for a hash link and prefixed with "@" otherwise.
                    if ( meList.getTitle() != null && !StringUtil.equals(Config.nickName, meList.getTitle()) 
                            && !meList.isFavourite() )
                    {
	                	history = new StringList();
	                	if(meList.isHashLink())
	                	{
	                		history.add(new String(meList.getTitle()));
	                	}
	                	else
	                	history.add(new String("@"+meList.getTitle()));
	                }
	                
	                input = new InputPanel(view_w, new int[]{7, 8, 9, 10, 11}, 12, 13, history, this, com.mg.ola.MentionHandler.getInstance());
	                input.setBackground(new ColorBox(15859418, 12248137));
	                input.setCursor(1);
	                container.add(input);
	                
	                container.setWidth(view_w);
	                // The container takes the input's height, so the row grows with the panel.
	                container.setHeight(input.getHeight());
            	}
                return container;
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
        return com.mg.ola.DialogUiFactory.screen;
    }
    public Container2 getSectionHeader(int kind)
    {
        return null;
    }
    
    /**
     * Dispatches button ids from the header card, the InputPanels and the confirmation dialog.
     */
    public void onCommand(Button button)
    {
        int buttonId = button.getId();
        
        if ( buttonId == EVT_SHOW_HOME )
            openMe(null,0);
        else if ( buttonId == EVT_SEND_DRAFT )
        {
            sendSelectedMe();
        }
        else if ( buttonId == EVT_NEW_ME )
        {
            // Closes the compose panel or the pinned reply without sending. The else branch
            // expects replyIndex to name a pinned post.
            HomeScreen.getInstance().pendingPoint = null;
            
            if ( meList.childCount() == 0 )
            {
                awaitingNewMe = false;
                meListView.clear();
                return;
            }
            
            if ( awaitingNewMe )
            {
                awaitingNewMe = false;
                meListView.refreshCell(0, 1, true);
                meListView.getItem(1,0).setFocused(true);
            }
            else
            {
                meList.getChild(replyIndex).pinned = false;
                meListView.refreshCell(1, replyIndex, true);
                replyIndex = -1;
            }
            new ConfirmAction(meListView).start();
            GuiManager.hideVirtualKeyboard();
            
        }
        else if ( buttonId == EVT_REPLY )
        {
            InputPanel itemA = currentMeItem();
            // Empty or whitespace-only text is refused with a warning before anything is sent.
            if ( StringUtil.isEmpty(itemA.getFullText()) || StringUtil.isBlank(itemA.getFullText()) )
            {
                itemA.warnEmpty();
                return;
            }
            
            // Arguments map onto receiveMe as kind, message, name, length and payload; a null
            // caption with a payload takes the hand-off path.
            receiveMe(itemA.getSelectedIndex(), itemA.getFullText(), itemA.getCaption(), itemA.getKind(), itemA.getPayload());
            GuiManager.hideVirtualKeyboard();
        }
        else if ( buttonId == 7 )
        {
            InputPanel field = currentMeItem();
            // With a selection already made, it offers replacing or removing it; otherwise it
            // opens the settings panel.
            if ( field != null && field.hasSelection() )
            {
                com.mg.ola.DialogUiFactory.createOptionMenu(this,null,"Xóa Kul",new String[]{"Chọn Kul Khác"}).show();
            }
            else
                HomeScreen.showSettingsPanel(this);
        }
        else if ( buttonId == 8 )
        {
            HomeScreen.showAlertBox(this, -1, null);
        }
        else if ( buttonId == ACT_MENU_NEXT )
        {
            nextPage();
        }
        else if ( buttonId == ACT_MENU_BACK )
        {
            previousPage();
        }
        else if ( buttonId == 10 )
        {
            InputPanel input = currentMeItem();
            // Buttons 9, 10 and 11 share this logic with media kinds 1, 3 and 2. When
            // allowsAttachment is true they offer removal or replacement; otherwise nine or more
            // history entries block adding media.
            if ( input != null && input.allowsAttachment() )
            {
                mediaKind = 3;
                com.mg.ola.DialogUiFactory.createOptionMenu(this,null,"Xóa Media",new String[]{"Chọn Media Khác"}).show();
            }
            else	
            {
            	if(input.getHistory() != null && input.getHistory().size() >= 9)
            	{
            		com.mg.ola.MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!", input.getX(), input.getY(), input.getWidth(), 20);
            		return;
            	}
                HomeScreen.getInstance().showMediaMenu(3,1);
            }
        }
        else if ( buttonId == 11 )
        {
            InputPanel input = currentMeItem();
            if ( input != null && input.allowsAttachment() )
            {
                mediaKind = 2;
                com.mg.ola.DialogUiFactory.createOptionMenu(this,null,"Xóa Media",new String[]{"Chọn Media Khác"}).show();
            }
            else
            {
            	if(input.getHistory() != null && input.getHistory().size() >= 9)
            	{
            		com.mg.ola.MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!", input.getX(), input.getY(), input.getWidth(), 20);
            		return;
            	}
                HomeScreen.getInstance().showMediaMenu(2,1);
            }
        }
        else if ( buttonId == 9 )
        {
            InputPanel input = currentMeItem();
            if ( input != null && input.allowsAttachment() )
            {
            	mediaKind = 1;
                com.mg.ola.DialogUiFactory.createOptionMenu(this,null,"Xóa Media",new String[]{"Chọn Media Khác"}).show();
            }
            else
            {
            	if(input.getHistory() != null && input.getHistory().size() >= 9)
            	{
            		com.mg.ola.MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!", input.getX(), input.getY(), input.getWidth(), 20);
            		return;
            	}
                HomeScreen.getInstance().showMediaMenu(1,1);
            }
        }
        else if ( buttonId == EVT_CONFIRM_DELETE )
        {
            // Deletes the selected post on the server, in the model and in the view. Each
            // confirmed deletion raises sentCount, so after four of them action 6 stops asking.
            int currentIndex = meListView.getSelection()[1];
            Post itemA = meList.getChild(currentIndex);
            
            NetworkClient.getInstance().deleteItem(itemA.timestamp);
            meList.removeChild(itemA);
            if ( replyIndex > currentIndex )
                replyIndex--;
            else if ( replyIndex == currentIndex )
                replyIndex = -1;
            
            if ( meList.childCount() == 0 )
            {
            	meListView.clear();
            	sentCount = 0;
            }
            else
            {
                meListView.removeItem(1, currentIndex,true);
                sentCount++;
                if ( com.mg.ola.AppState.indexList[GameState.AUTO_SAVE] == 1 )
                {
                    saveMeAttachments(itemA);
                }
            }
            
            // Both dialog buttons end with GuiManager.goBack.
            GuiManager.goBack();
        }
        else if ( buttonId == EVT_CONFIRM_CANCEL )
        {
            GuiManager.goBack();
        }
        else if ( buttonId == 30 )
        {
            // Buttons 30, 31, 33 and 34 tell the server, then set levels 1, 0, 5 and 6, which
            // decide the header buttons the next time row 0 is built.
            NetworkClient.getInstance().markLiked(meList.getTitle());
            meList.setLevel((short)1);
            meListView.refreshCell(0, 0);
            meListView.setFocus(0, 0);
        }
        else if ( buttonId == 31 )
        {
            NetworkClient.getInstance().markUnliked(meList.getTitle());
            meList.setLevel((short)0);
            meListView.refreshCell(0, 0);
            meListView.setFocus(0, 0);
        }
        else if ( buttonId == 33 )
        {
            NetworkClient.getInstance().markBlocked(meList.getTitle());
            meList.setLevel((short)5);
            meListView.setFocus(0, 0);
        }
        else if ( buttonId == 34 )
        {
            NetworkClient.getInstance().markIgnored(meList.getTitle());
            meList.setLevel((short)6);
            meListView.setFocus(0, 0);
        }
        else if ( buttonId == 32 )
        {
            sendMe(false);
        }
    }
    
    /**
     * Any drag hides the virtual keyboard and closes an open form first.
     */
    public void onDragStart(Form2 panel,int x,int y)
    {
    	if (GuiManager.hasVirtualKeyboard()) GuiManager.hideVirtualKeyboard();
    	if (com.mg.ola.MainCanvas.hasForm()) com.mg.ola.MainCanvas.closeForm();
        System.out.println(new StringBuffer("[start]").append(x).append(",").append(y).toString());
    }
    
    /**
     * Scroll offsets are negative downward. Past minus the total height less listHeight the
     * release hint shows: total 900 and listHeight 280 give -620, so y -650 shows the release
     * hint.
     */
    public void onDragMove(Form2 panel,int x,int y)
    {
        if ( scrollHelper != null )
        {
            if ( y < -(meListView.getContentHeight() - listHeight()) )
                scrollHelper.showRelease();
            else
                scrollHelper.showPull();
        }
    }
    
    public void onDragStop(Form2 panel,int x,int y)
    {
        System.out.println(new StringBuffer("[stop]").append(x).append(",").append(y).toString());
        if ( scrollHelper != null )
        {
            // Footer state 1 triggers loading more through sendSelectedMe.
            if ( scrollHelper.state == 1 )
            {
                sendSelectedMe();
            }
        }
    }
    
    public void onDragRelease(Form2 panel,int x, int y)
    {
        System.out.println(new StringBuffer("............[Release]").append(x).append(",").append(y).toString());
        if ( scrollHelper != null )
        {
            // Applies only when the content is taller than the list, the drag went past the bottom
            // threshold and the footer is not already in state 1. The list then shrinks back from
            // the taller pointer-mode height set in refreshScroll.
            if ( y < -(meListView.getContentHeight() - listHeight()) && meListView.getContentHeight() > meListView.getHeight() && 
                    scrollHelper.state != 1 )
            {
                scrollHelper.showLoading();
                meListView.setHeight(listHeight());
            }
        }
    }
    
    public void onItemCheckChanged(ListView list, int column, int row, boolean marked)
    {
        
    }
    
    public void onItemMoved(ListView list, int column, int row)
    {
        
    }
    
    public void onItemSelected(ListView list, int column, int row)
    {
        System.out.println(new StringBuffer("[ME] select at :").append(column).append(",").append(row).toString());
        
        // Column here is the section: selecting the footer in section 2 loads more; other
        // selections are handled only when the row is a FeedItem.
        if ( column == 2 )
        {
            sendSelectedMe();
            if ( scrollHelper != null )
            {
                scrollHelper.showLoading();
            }
        }
        else if ( list.getItem(column, row) instanceof FeedItem )
        {
            FeedItem itemA = (FeedItem)list.getItem(column, row);
            Label info = itemA.getHeadline();
            if ( info.isInteractive() )
            {
                // Tapping one's own name opens the home page; any other author gets four options,
                // handled by text in onMenuSelect.
                if ( StringUtil.equals(info.getLines()[0], Config.nickName) )
                    openMe(null,0);
                else
                {
                    com.mg.ola.DialogUiFactory.createOptionMenu(this,null,null,new String[]{"Xem ME","Chat","Sao chép toàn bộ nội dung","Xem thông tin"}).show();
                }
            }
        }
    }
    
    public void onItemFocused(ListView list, int kind)
    {
    	
    }
    
    /**
     * Action codes from the option grid, the contact grid and the post panels. The post is found
     * through getIndexAt(1) and stays null on an empty list, so the post actions 1 to 6 and 27
     * need a non-empty list.
     */
    public void onItemSelected(int action)
    {
        int currentIndex = 0;
        Post itemA = null;
        
        if ( meList.childCount() > 0 )
        {
            currentIndex = meListView.getSelectedIndex(1);
            System.out.println(new StringBuffer("currentME = ").append(currentIndex).toString());
            itemA = meList.getChild(currentIndex);
        }
        
        if ( action == 0 )
        {
            
        }
        else if ( action == 2 || action == 3 )
        {
            com.mg.ola.DialogUiFactory.createWaitDialog().show();
            HomeController.getInstance().deactivate(1);
            
            // A post with flags 2 is requested with code 58; any other post uses code 6.
            if ( itemA.flags == 2 )
                NetworkClient.getInstance().requestComments(itemA.timestamp, 0L, (short)58);
            else
                NetworkClient.getInstance().requestComments(itemA.timestamp, 0L, (short)6);
            
        }
        else if ( action == 5 )
        {
            // Actions 5 and 4 are opposite: the flag becomes 1 or 0, replies becomes 1 or 0,
            // pageSize goes up or down by one, and the rating bar shows 4 or 5.
            NetworkClient.getInstance().setItemFlag(itemA.timestamp, (short)1);
            itemA.replies = 1;
            itemA.pageSize++;
            meListView.setFocus(1, currentIndex);
            ((FeedItem)meListView.getItem(1, currentIndex)).getRatingBar().focusItem(4);
        }
        else if ( action == 4 )
        {
            NetworkClient.getInstance().setItemFlag(itemA.timestamp, (short)0);
            itemA.replies = 0;
            itemA.pageSize--;
            meListView.setFocus(1, currentIndex);
            ((FeedItem)meListView.getItem(1, currentIndex)).getRatingBar().focusItem(5);
        }
        else if ( action == 6 )
        {
            // Deletes at once after more than three confirmed deletions; otherwise it asks, and
            // EVT_CONFIRM_DELETE does the work in onCommand.
            if ( sentCount > 3 )
            {
                NetworkClient.getInstance().deleteItem(itemA.timestamp);
                meList.removeChild(itemA);
                if ( replyIndex > currentIndex )
                    replyIndex--;
                else if ( replyIndex == currentIndex )
                    replyIndex = -1;
                
                if ( meList.childCount() == 0 )
                    meListView.clear();
                else
                {
                    meListView.removeItem(1, currentIndex,true);
                    if ( com.mg.ola.AppState.indexList[GameState.AUTO_SAVE] == 1 )
                    {
                        saveMeAttachments(itemA);
                    }
                }
            }
            else
            {
                com.mg.ola.DialogUiFactory.createConfirmDialog("Bạn có muốn xóa ME này? ",EVT_CONFIRM_DELETE,EVT_CONFIRM_CANCEL,this).show();
            }
        }
        else if ( action == 1 )
        {
            System.out.println("[ReplyME]");
            if ( awaitingNewMe )
            {
                awaitingNewMe = false;
                meListView.setFocus(0, 1);
            }
            
            // Moves the pin from one post to another with an animation. Each row's height is read
            // before and after toggling its selection, then set back to the old height so
            // SlideAnimation can grow or shrink it.
            if ( replyIndex != -1 )
            {
                int oldHeight = meListView.getItem(1, replyIndex).getHeight();
                System.out.println(new StringBuffer("meReplyHeight = ").append(oldHeight).toString());
                meList.getChild(replyIndex).pinned = false;
                meListView.refreshCell(1, replyIndex, false);
                int lastHeight = meListView.getItem(1, replyIndex).getHeight();
                meListView.getItem(1, replyIndex).setHeight(oldHeight);
                
                oldHeight = meListView.getItem(1, currentIndex).getHeight();
                itemA.pinned = true;
                meListView.refreshCell(1, currentIndex, false);
                int newHeight = meListView.getItem(1, currentIndex).getHeight();
                
                meListView.getItem(1, currentIndex).setHeight(oldHeight);
                meListView.invalidate();
                
                SlideAnimation animation = new SlideAnimation(meListView);
                
                // Panels are passed top first, with the height the upper row will have once the
                // change is done.
                if ( currentIndex > replyIndex )
                {
                    animation.setPanels(meListView.getItem(1, replyIndex), meListView.getItem(1, currentIndex), lastHeight);
                }
                else
                {
                    animation.setPanels(meListView.getItem(1, currentIndex), meListView.getItem(1, replyIndex), newHeight);
                }
                
                
                // Rows strictly between the two are moved too: with replyIndex 2 and currentIndex
                // 5, rows 3 and 4 are included.
                if ( Math.abs(currentIndex - replyIndex) > 1 )
                {
                    int max = 0;
                    int min = 0;
                    
                    if ( currentIndex < replyIndex )
                    {
                        min = currentIndex;
                        max = replyIndex;
                    }
                    else
                    {
                        max = currentIndex;
                        min = replyIndex;
                    }
                    
                    StringList middleList = new StringList();
                    for ( int i = min + 1; i < max; i++ )
                    {
                        middleList.add(meListView.getItem(1, i));
                    }
                    animation.setItems(middleList);
                    
                }
                
                animation.start();
                replyIndex = currentIndex;
            }
            else
            {
                 itemA.pinned = true;
                 replyIndex = currentIndex;
                 meListView.refreshCell(1, currentIndex, true);
            }
            
            new ConfirmAction(meListView).start();
            
        }
        else if ( action == 27 )
        {
            itemA.locked = true;
            meListView.refreshCell(1, currentIndex, true);
            ((FeedItem)meListView.getItem(1, currentIndex)).getBodyText().setFocused(true);
        }
        else if ( action == 15 )
        {
            // From the options grid, back closes an open preview page first and only otherwise
            // goes back in history.
            if( mePreviewPage != null)
        	{
        		close(true);
        	}
            else
            previousPage();
        }
        else if ( action == 14 )
        {
            nextPage();
        }
        else if ( action == 17 )
        {
            reopenCurrentMe();
        }
        else if ( action == 19 )
        {
            goHome();
        }
        else if ( action == 18 )
        {
            showKulMenu();
        }
        else if ( action == 20 )
        {
            // Sending from preview mode closes the preview before opening the compose panel,
            // without focusing its button.
            if ( mePreviewPage != null )
            {
            	close(true);
            	sendMe(false);
            }
            else
            {
            	sendMe(true);
            }
        }
        else if ( action == 21 )
        {
            showContactMenu();
        }
        else if ( action == 22 )
        {
            refreshList();
        }
        else if ( action == 16 )
        {
            showBookmarkMenu();
        }
        else if ( action == 24 )
        {
            HomeScreen.getInstance().selectTab("3");
        }
        else if ( action == 25 )
        {
            openMediaMenu();
        }
        else if ( action == 26 )
        {
            SettingsScreen screen = new SettingsScreen(1002, true);
            screen.openSubScreen();
            screen.setReturnToMain(false);
        }
        else if ( action == 36 )
        {
            CreateClanScreen screen = new CreateClanScreen();
            screen.display(18);
        }
        else if ( action == 37 )
        {
            openMe("md",0);
            GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
        }
        else if ( action == 38 )
        {
            openMe("tl",0);
            GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
        }
        else if ( action >= 100 )
        {
            String[] labels = com.mg.ola.AppState.itemLabels;
            String[] handles = com.mg.ola.AppState.itemNames;
            
            if ( handles != null )
            {
                if ( action == 100 + handles.length )
                    showOtherMeDialog();
                else
                {
                    int offset = action - 100;
                    openMeWithTitle(handles[offset], labels[offset], 0);
                    GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
                }
            }
            else
            {
                showOtherMeDialog();
            }
        }
    }
    
    /**
     * Text field key and lifecycle callbacks need no handling on this page.
     */
    public void onKeyReleased(TextField field, char c, int keyCode)
    {
        
    }
    
    public void onKeyRepeated(TextField field, char c, int keyCode)
    {
        
    }
    
    public void onKeyPressed(TextField field, char c, int keyCode)
    {
        
    }
    
    public void onFocusLost(TextField field)
    {
        
    }
    
    public void onExit(TextField field)
    {
        
    }
    
    public void clearSelection(TextField field)
    {
        
    }
    
    public void onEnter(TextField field)
    {
        
    }
    
    public void onFocusGained(TextField field)
    {
        
    }
    
    public void onResume(TextField field)
    {
        
    }
    
    public void onStart(TextField field)
    {
        
    }
    
    public void onStop(TextField field)
    {
        
    }
    
    /**
     * Result of a picker: type 1 takes a TileMap cell index and sets it as the input's selection,
     * and type 2 appends the IconGrid value at that cell to the input text.
     */
    public void onItemSelected(ItemEvent event, int a, int b, int c)
    {
        GuiManager.goBack();
        int type = event.getId();
        if ( type == 1 )
        {
            short index = (short)((TileMap)event.getSource()).indexOf(a, b);
            currentMeItem().setSelected(index);
        }
        else if ( type == 2 )
        {
            IconGrid input = (IconGrid)event.getSource();
            currentMeItem().appendText(input.getValueAt(a, b));
        }
    }
    
    /**
     * Matches the chosen label text, so every string here must equal the one given to
     * createOptionMenu or to the contact grid. The selected post is looked up before matching.
     */
    public void onMenuAction(int index, String option)
    {
        int currentIndex = meListView.getSelectedIndex(1);
        Post itemA = meList.getChild(currentIndex);
        
        if ( option.equals("Đánh dấu ME này") )
        {
        	boolean systemLink = meList.isFavourite();
        	System.out.println(new StringBuffer("[IsSystemLink]").append(systemLink).toString());
        	// The bookmark is stored in store slot 1 with the current time in milliseconds and
        	// whether the page is a favourite.
        	ChatRoomInfo bookmark = new ChatRoomInfo(meList.getUrl(), meList.getTitle(), Calendar.getInstance().getTime().getTime(), systemLink);
        	com.mg.ola.MainCanvas.screenHandler.getHistoryStore().addHistory(bookmark, 1);
        }
        else if ( option.equals("Tạo đường dẫn") )
        {
            // A kind 2 dialog prefilled with the page url; onInputSubmitted handles it when the
            // code is 2.
            TextInputDialog dialog = new TextInputDialog(meList.getUrl());
            dialog.setId(2);
            dialog.setListener(this);
            dialog.show();
        }
        else if ( option.equals("ME khác") )
        {
            showOtherMeDialog();
        }
        else if ( option.equals("Sao chép toàn bộ nội dung") )
        {
            // The post body is copied into Config.clipboard.
            Config.clipboard = itemA.body;
        }
        else if ( option.equals("Xem ME") )
        {
            HomeScreen.getInstance().openChatRoomFor(itemA.author);
            GameOverlay.showOverlay(Config.screenWidth >> 1, Config.screenHeight, 1);
        }
        else if ( option.equals("Chat") )
        {
            HomeScreen.getInstance().addContactByName(itemA.author, 0);
        }
        else if ( option.equals("Xem thông tin") )
        {
            HomeScreen.getInstance().addBuddy(itemA.author);
        }
        else if ( option.equals("Đóng") )
        {
            
        }
        else if ( option.equals("Chọn Kul Khác") )
        {
            HomeScreen.showSettingsPanel(this);
        }
        else if ( option.equals("Chọn Media Khác") )
        {
            HomeScreen.getInstance().showMediaMenu(mediaKind,1);
        }
        else if ( option.equals("Xóa Kul") )
        {
            currentMeItem().clearSelection();
        }
        else if ( option.equals("Xóa Media") )
        {
            currentMeItem().onTextChanged();
        }
        else
        {
            // Any other label is looked up in itemLabels. With no match it returns silently, and
            // only when the arrays are missing is the busy message shown.
            String[] labels = com.mg.ola.AppState.itemLabels;
            String[] handles = com.mg.ola.AppState.itemNames;
            
            if ( labels != null && handles != null )
            {
                for ( int i = 0; i < labels.length; i++ )
                {
                    if ( option.equals(labels[i]) )
                    {
                       openMeWithTitle(handles[i], labels[i],0);
                       return;
                    }
                }
                return;
            }
            com.mg.ola.DialogUiFactory.createMessageDialog("Hệ thống đang bận! Vui lòng thử lại sau.").show();
        }
    }
    
    /**
     * Code 2 adds a home item labelled with the page title, described by the entered text and
     * using the app icon, then refreshes the home menu. Code 1 opens the entered handle, with the
     * overlay starting from the dialog's position.
     */
    public void onInputSubmitted(TextInputDialog source, String result)
    {
        int code = source.getId();
        if ( code == 2 )
        {
            System.out.println("[EditingOk]");
            MenuIcon item = new MenuIcon();
            item.kind = 0x0c;
            item.scale = 2;
            item.label = meList.getTitle();
            item.description = result;
            item.icon = com.mg.ola.AppState.getCurrentScreen().getAppIcon();
            
            HomeController.getInstance().addItem(item);
            HomeController.getInstance().refreshLayout();
            HomeController.getInstance().showItemMenu();
        }
        else if ( code == 1 )
        {
            openMe(result,0);
            GameOverlay.showOverlay(source.getX(), source.getY(), 1);
        }
    }
    
    public void onInputCancelled(TextInputDialog source)
    {
        
    }
    
    /**
     * For each token with text, removes the wrapper, adds the quality suffix and sends the
     * resulting url through MainCanvas.extra; tokens that end with a null url are skipped.
     */
    private void saveMeAttachments(Post item)
    {
        if ( item == null )
            return ;
        
        StringList tokens = item.getItems();
        if ( tokens == null )
            return ;
        
        int count = tokens.size();
        for ( int i = 0; i < count; i++ )
        {
            Token token = (Token)tokens.get(i);
            if ( token != null && token.text != null )
            {
                String mediaUrl = com.mg.ola.ChatMessages.stripWrapper(token.text);
                mediaUrl = com.mg.ola.AppState.addQualitySuffix(mediaUrl, false);
                
                if ( mediaUrl != null )
                {
                	 com.mg.ola.MainCanvas.extra.delete(mediaUrl);
                }
            }
        }
    }
    
    /**
     * Returns before doing anything while MainCanvas.extra is null, then saves the attachments of
     * every post in list order.
     */
    public void saveAllAttachments()
    {
        if ( com.mg.ola.MainCanvas.extra == null )
            return ;
        
        int itemMenuCount = meList.childCount();
        for ( int i = 0; i < itemMenuCount; i++ )
        {
            saveMeAttachments(meList.getChild(i));
        }
    }
    
    public boolean loadImage(String url)
    {
        // Hands the url to AppState.loadQualityImage, with this page as the callback, and returns
        // its result.
        return com.mg.ola.AppState.loadQualityImage(url, false, this);
    }
    
    public void onThumbnailLoaded(String key, byte[] data)
    {
        // The key gets the same quality suffix that getItemText adds before setImage looks it up;
        // the boolean result only chooses which line is logged.
        if ( meListView.setImage(com.mg.ola.AppState.addQualitySuffix(key, false), data) )
        {
            GuiManager.logMemory(new StringBuffer("getThumbnail: ").append(key).toString());
        }
        else
        {
            System.out.println(new StringBuffer("getThumbnail: ").append(key).append(" [ ERROR!!!!! ] ").toString());
        }
    }
    
    public String getThumbnailUrl(int column, int row)
    {
        // Only post rows have images: the name comes from the current token when it is unmarked,
        // has text and has weight 1. Every other case returns null.
        if ( column == 1 )
        {
            Post item = meList.getChild(row);
            if ( item != null )
            {
                Token token = item.current();
                if ( token != null && !token.isMarked() &&
                        token.text != null && token.weight == 1 )
                {
                    return com.mg.ola.AppState.addQualitySuffix(com.mg.ola.ChatMessages.stripWrapper(token.text), false);
                }
            }
        }
        return null;
    }
    
    public void onImageLoaded(int column, int row, Image image)
    {
        if ( column == 1 )
        {
            Post item = meList.getChild(row);
            // Selected posts are LabelItems, so only non-selected rows are cast to FeedItem. The
            // row is built again only when the taller avatar reaches the body text.
            if ( item != null && !item.selected )
            {
                FeedItem mgItem = (FeedItem)meListView.getItem(column, row);
                if ( mgItem != null && mgItem.updateAvatar(image) )
                {
                    meListView.refreshCell(column, row);
                }
            }
        }
    }
    
    public void clearThumbnail(int type, int column, int row)
    {
        // Passes focus state changes to the post's FeedItem, with the same non-selected check as
        // onItemImage.
        if(column == 1)
        {
        	Post item = meList.getChild(row);
        	if(item != null && !item.selected)
        	{
        		FeedItem mgItem = (FeedItem)meListView.getItem(column, row);
        		if(mgItem != null)
        			mgItem.onStateChanged(type);
        	}
        }
    }
    
    public void onSubmit(String url)
    {
        // Submit and cancel both return focus to the selected row and its avatar.
        int[] pos = meListView.getSelection();
        if ( pos != null )
        {
            meListView.setFocus(pos[0], pos[1]);
            ((FeedItem)meListView.getItem(pos[0], pos[1])).getAvatar().setFocused(true);
        }
    }
    
    public void onCancel(String url)
    {
        int[] pos = meListView.getSelection();
        if ( pos != null )
        {
            meListView.setFocus(pos[0], pos[1]);
            ((FeedItem)meListView.getItem(pos[0], pos[1])).getAvatar().setFocused(true);
        }
    }
}
