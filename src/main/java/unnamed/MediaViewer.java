/*
 * Shows one media image full screen and offers action menus for it, sending, saving, uploading or
 * setting it as avatar or status. setMedia or setMediaWithImage decodes and places the picture in
 * container slot 0; setItems and setMode set the browsing list and the menu context. Left and
 * right keys and menu items 1 and 2 move an index through the list and request the neighbouring
 * file through MediaDownloadScreen. showMenu builds a PagedGrid whose command ids come back
 * through onMenuItem, and mode and action decide both the menu layout and which screen the viewer
 * returns to.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

import javax.microedition.lcdui.Image;

public class MediaViewer extends Screen implements ActionHandler, CellProvider, TextInputListener2
{
    /**
     * Current media. Its data bytes are what every send, save, upload and profile action passes
     * on. Many actions dereference it without a null check, so setMedia is expected to have run
     * first.
     */
    private MediaEntry media;

    private ImageItem imageView;

    /**
     * Context code from setMode. It picks the single action entry in the menu (1 or 3 → command 4,
     * 2 → 11, 4 → 14, 5 → 15, 6 → 16, 7 → 17). A value of -1 means the full menu instead.
     */
    private int action;

    /**
     * Source code from setMode: 1, 2 or 3 picks the label and return path of command 7, and 2 is
     * passed as the boolean flag on every send call.
     */
    private int mode;

    /**
     * Filtered browsing list, holding only type 1 entries. Null means no browsing: arrow keys do
     * nothing and no counter is drawn.
     */
    private StringList items;

    /**
     * Zero-based position in items. It is clamped only by showNext and showPrevious, not by
     * setItems.
     */
    private int index;

    private CursorBox menu;

    public MediaViewer()
    {
        content.setFocus(0);
        content.setScrollable(true);
    }

    /**
     * Copies only SessionState entries whose type is 1, so the list may end up shorter than the
     * one passed in, and startIndex is mapped to its place in that list; it is not
     * range-checked. Every element must be a SessionState or the cast throws.
     */
    public void showAt(StringList items, int startIndex)
    {
        if (items != null)
        {
            this.items = new StringList();
            final int n = items.size();
            for (int i = 0; i < n; i++)
            {
                SessionState item = (SessionState) items.get(i);
                if (item.getType() == 1)
                {
                    if (i == startIndex) startIndex = this.items.size();
                    this.items.add(item);
                }
            }
        }
        else
        {
            this.items = null;
        }
        this.index = startIndex;
        // Redraws the position label, e.g. startIndex 2 with 5 kept items shows "3/5".
        updateCounter();
    }

    public void setMode(int action, int mode)
    {
        this.mode = mode;
        this.action = action;
        // Installs only the left options command; pressing it leads to showMenu.
        setCommands(DialogUiFactory.createRightIcon(), null, null);
        updateCounter();
    }

    /**
     * Puts back the viewer's own options command, which leads to its menu.
     */
    public void updateMenu()
    {
        setCommands(DialogUiFactory.createRightIcon(), null, null);
    }

    private void clearMenu()
    {
        if (menu != null)
        {
            content.remove(menu);
            menu = null;
        }
    }

    public void resetCursor()
    {
        content.setFocus(0);
    }

    /**
     * Arrow keys are used for paging only when the base screen did not consume them and a list is
     * set. Key -4 moves forward and -3 moves back.
     */
    protected boolean handleKeyEvent(int key)
    {
        boolean handled = super.handleKeyEvent(key);
        if (items != null && !handled)
        {
            if (key == -4)
            {
                showNext();
            }
            else if (key == -3)
            {
                showPrevious();
            }
        }
        return handled;
    }

    /**
     * Steps forward and asks for the file at the new index. At the end the index is pulled back
     * and no request goes out: with 4 items and index 3, index becomes 4, is clamped to 3, and
     * nothing is sent.
     */
    private void showNext()
    {
        boolean sendRequest = true;
        index++;
        if (index >= items.size())
        {
            index = items.size() - 1;
            sendRequest = false;
        }
        if (sendRequest)
        {
            MediaDownloadScreen.sendMediaFile((SessionState) items.get(index));
        }
        updateCounter();
    }

    /**
     * Mirror of showNext. Stepping below 0 resets to 0 without sending, so the first item is never
     * re-requested.
     */
    private void showPrevious()
    {
        boolean sendRequest = true;
        index--;
        if (index < 0)
        {
            index = 0;
            sendRequest = false;
        }
        if (sendRequest)
        {
            MediaDownloadScreen.sendMediaFile((SessionState) items.get(index));
        }
        updateCounter();
    }

    /**
     * Draws "position/total" centred horizontally at y = 1 in container slot 1. It replaces any
     * date label showImage put there, and a later showImage can replace it in turn. For example,
     * with a 240 px screen and a 30 px wide string, x = (240 - 30) >> 1 = 105.
     */
    private void updateCounter()
    {
        if (items != null)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(index + 1);
            buffer.append('/');
            buffer.append(items.size());

            String s = buffer.toString();
            Label textItem = new Label(s, Fonts.whiteFont);
            textItem.setPosition((Config.screenWidth - Fonts.whiteFont.stringWidth(s)) >> 1, 1);
            content.setItem(textItem, 1);
        }
    }

    /**
     * True only when both mode and action are 0. This selects the simple menu in showMenu, and
     * makes HomeScreen the callback target for commands 7 and 12.
     */
    private boolean isSingleItem()
    {
        if (mode == 0 && action == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Builds one of several PagedGrid overlays. In each, cmds, lbls and icons are parallel arrays
     * read by position, so they must keep the same length and order; unset icon slots default to
     * 0. Always returns true.
     */
    protected boolean onMenu()
    {
        // sub menu
        if (menu != null)
        {
            int[] cmds = {18, 21};
            String[] lbls = {UiStrings.back, "Chọn làm ảnh đại diện"};
            int[] icons = new int[2];
            icons[1] = 7;
            PagedGrid menuBox = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, cmds, lbls, 1, 3, this);
            MainCanvas.setOverlay(menuBox);
            menuBox.show();
            return true;
        }
        // main menu
        String title = null;
        // The title entry (command 3) uses AppState.currentTitle when itemsA is set, and otherwise
        // a fixed fallback.
        if (AppState.itemsA != null)
        {
            title = AppState.currentTitle;
        }
        if (title == null)
        {
            title = "Game";
        }
        if (isSingleItem())
        {
            PagedGrid menuBox = null;
            if (items != null)
            {
                // Browsing variant: starts with page commands 2 and 1, which onMenuItem maps to
                // showPrevious and showNext.
                int[] cmds = {2, 1, 4, 5, 12, 22, 19, 20, 6};
                String[] lbls = {"Trang trước", "Trang kế", "Gửi ME", "Gửi đến", "Lưu vào máy", "Sao chép Media", "Chọn làm ảnh đại diện", "Chọn làm thông điệp", "Đóng"};
                int[] icons = new int[9];
                icons[1] = 1;
                icons[2] = 6;
                icons[3] = 15;
                icons[4] = 7;
                icons[5] = 7;
                icons[6] = 7;
                icons[7] = 7;
                icons[8] = 11;

                menuBox = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, cmds, lbls, 3, 3, this);
            }
            else
            {
                // Without a list, the copy-media entry (command 22) and the title entry (command
                // 3) appear only when the media has an id.
                String mediaId = null;
                if (media != null)
                {
                    mediaId = media.getUrl();
                }
                if (mediaId != null)
                {
                    int[] cmds = {4, 5, 12, 22, 19, 20, 3, 6};
                    String[] lbls = {"Gửi ME", "Gửi đến", "Lưu vào máy", "Sao chép Media", "Chọn làm ảnh đại diện", "Chọn làm thông điệp", title, "Đóng"};
                    int[] icons = {6, 15, 7, 7, 7, 7, 12, 11};
                    menuBox = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, cmds, lbls, 3, 3, this);
                }
                else
                {
                    int[] cmds = {4, 5, 12, 19, 20, 6};
                    String[] lbls = {"Gửi ME", "Gửi đến", "Lưu vào máy", "Chọn làm ảnh đại diện", "Chọn làm thông điệp", "Đóng"};
                    int[] icons = {6, 15, 7, 7, 7, 11};

                    menuBox = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, cmds, lbls, 2, 3, this);
                }
            }
            MainCanvas.setOverlay(menuBox);
            menuBox.show();
        }
        else
        {
            // The first entry (command 7) is labelled after the source mode. Mode 2 also marks an
            // image transfer, which shortens the menus below.
            String mode = "";
            boolean isImageTransfer = false;

            if (this.mode == 1)
            {
                mode = "Chụp lại";
            }
            else if (this.mode == 3)
            {
                mode = "Kho Media";
            }
            else if (this.mode == 2)
            {
                mode = "Thẻ nhớ";
                isImageTransfer = true;
            }

            boolean noAction = false;
            int activeAction = -1;
            String activeLabel = null;
            int activeIcon = -1;

            // Each action maps to a command id that onMenuItem handles. Ids 11 and 14 to 17 all
            // end in sendMessageData with a pending action recorded.
            if (this.action == 1 || this.action == 3)
            {
                activeAction = 4;
                activeLabel = "Gửi ME";
                activeIcon = 6;
            }
            else if (this.action == 2)
            {
                activeAction = 11;
                activeLabel = "Gửi";
                activeIcon = 15;
            }
            else if (this.action == 4)
            {
                activeAction = 14;
                activeLabel = "Cầu hôn";
                activeIcon = 16;
            }
            else if (this.action == 5)
            {
                activeAction = 15;
                activeLabel = "Gửi Bin";
                activeIcon = 6;
            }
            else if (this.action == 6)
            {
                activeAction = 16;
                activeLabel = "Gửi Box";
                activeIcon = 6;
            }
            else if (this.action == 7)
            {
                activeAction = 17;
                activeLabel = "Viết bình luận";
                activeIcon = 6;
            }
            else if (this.action == -1)
            {
                noAction = true;
            }
            int[] cmds = null;
            String[] lbls = null;
            int[] icons = null;

            PagedGrid menuBox = null;
            if (noAction)
            {
                // Reads media without a null check, so a full menu requires media to have been
                // set.
                if (media.getUrl() != null)
                {
                    cmds = new int[]{7, 4, 5, 3, 12, 22, 19, 20, 9};
                    lbls = new String[]{mode, "Gửi ME", "Gửi đến", title, "Lưu vào máy", "Sao chép Media", "Chọn làm ảnh đại diện", "Chọn làm thông điệp", "Đóng"};
                    icons = new int[]{7, 6, 15, 12, 7, 7, 7, 7, 11};
                }
                else
                {
                    if (isImageTransfer)
                    {
                        cmds = new int[]{7, 4, 5, 3, 10, 19, 20, 9};

                        lbls = new String[]{mode, "Gửi ME", "Gửi đến", title, "Upload", "Chọn làm ảnh đại diện", "Chọn làm thông điệp", "Đóng"};

                        icons = new int[]{7, 6, 15, 12, 7, 7, 7, 11};
                    }
                    else
                    {
                        cmds = new int[]{7, 4, 5, 10, 12, 19, 20, 9};

                        lbls = new String[]{mode, "Gửi ME", "Gửi đến", "Upload", "Lưu vào máy", "Chọn làm ảnh đại diện", "Chọn làm thông điệp", "Đóng"};

                        icons = new int[]{7, 6, 15, 7, 7, 7, 7, 11};
                    }
                }
                menuBox = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, cmds, lbls, 3, 3, this);
            }
            else
            {
                // With a specific action, an image transfer offers only source, action and close.
                // Otherwise the title and save entries (3 and 12) are added.
                if (isImageTransfer)
                {
                    cmds = new int[]{7, activeAction, 9};
                    lbls = new String[]{mode, activeLabel, "Đóng"};
                    icons = new int[]{7, activeIcon, 11};
                }
                else
                {
                    cmds = new int[]{7, activeAction, 3, 12, 9};
                    lbls = new String[]{mode, activeLabel, title, "Lưu vào máy", "Đóng"};
                    icons = new int[]{7, activeIcon, 12, 7, 11};
                }
                menuBox = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), icons, cmds, lbls, isImageTransfer ? 1 : 2, 3, this);
            }
            MainCanvas.setOverlay(menuBox);
            menuBox.show();
        }
        return true;
    }

    /**
     * Decodes the item's own bytes. setMediaWithImage instead reuses an image that was already
     * decoded.
     */
    public void setMedia(MediaEntry item)
    {
        media = item;
        showImage(media.data, null);
    }

    public void setMediaWithImage(MediaEntry item, Image img)
    {
        media = item;
        showImage(media.data, img);
    }

    /**
     * Places the picture in container slot 0 and an optional date label in slot 1. Decode failures
     * are caught here and shown as dialogs rather than thrown.
     */
    private void showImage(byte[] data, Image image)
    {
        try
        {
            // The menu and the old image are removed before System.gc so their memory can be
            // reclaimed before the new image is decoded.
            if (menu != null)
            {
                content.remove(menu);
                menu = null;
            }
            if (imageView != null)
            {
                content.remove(imageView);
                imageView = null;
            }
            System.gc();
            GuiManager.logMemory("SetImageDataSource");

            if (image == null)
            {
                image = Image.createImage(data, 0, data.length);
            }
            imageView = new ImageItem(image);
            // Centres the image and clamps to 0 when it is larger than the screen: on a 240 px
            // wide screen a 320 px image gives x = (240 - 320) >> 1 = -40, which becomes 0 so its
            // left edge stays visible.
            int x = (Config.screenWidth - image.getWidth()) >> 1;
            int y = (Config.screenHeight - image.getHeight()) >> 1;
            if (x < 0)
            {
                x = 0;
            }
            if (y < 0)
            {
                y = 0;
            }
            imageView.setPosition(x, y);
            content.setItem(imageView, 0);

            if (media != null)
            {
                Long stamp = new Long(media.time);
                if (stamp != null)
                {
                    // The date label sits 5 px inside the image's top-left corner and takes slot
                    // 1, replacing any position counter.
                    Label textItem = new Label(StringUtil.formatDate(stamp.longValue(), "dd/MM/yyyy"));
                    textItem.setPosition(imageView.getX() + 5, imageView.getY() + 5);
                    content.setItem(textItem, 1);
                }
            }
            else if (content.getChild(1) != null)
            {
                content.removeChild(1);
            }
        }
        catch (Exception ex)
        {
            DialogUiFactory.createMessageDialog("Không thể đọc được File !").show();
        }
        catch (OutOfMemoryError memoryError)
        {
            System.gc();
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!").show();
        }
    }

    /**
     * Dispatches on the label text rather than an id, so the strings here must match the labels
     * used elsewhere exactly.
     */
    public void onMenuAction(int x, String y)
    {
        String mediaId = null;
        if (media != null)
        {
            mediaId = media.getUrl();
        }
        HomeScreen hs = HomeScreen.getInstance();
        if (y.equals("Gửi tiếp"))
        {
            hs.sendMessageData(mediaId, 1, media.data, mode == 2);
        }
        else if (y.equals("Gửi ME"))
        {
            hs.sendOfflineData(mediaId, 1, media.data, mode == 2);
        }
        else if (y.equals("Gửi đến"))
        {
            hs.sendFileTransfer(mediaId, 1, media.data, mode == 2, null);
        }
        else if (y.equals("Đóng Tab"))
        {
            hs.selectTab("6");
        }
    }

    /**
     * Called from the command 20 dialog, whose dismissOnOk is false. With a media id, the typed
     * text plus the escaped id goes to onRoomSelected and the dialog is closed here. Otherwise the
     * text becomes AppState.selectedName, an attachment is shown with code 62, and the dialog is
     * not closed in this method.
     */
    public void onInputSubmitted(TextInputDialog src, String value)
    {
        byte[] data = null;
        String tag = null;
        if (media != null)
        {
            tag = media.getUrl();
            data = media.data;
        }
        if (tag != null)
        {
            HomeScreen.getInstance().onRoomSelected(new StringBuffer(String.valueOf(value)).append(" ").append(ChatMessages.wrapEscaped(tag)).toString(), 0, true);
            src.dismiss();
        }
        else
        {
            AppState.selectedName = value;
            HomeScreen.getInstance().showAttachment(data, 1, mode == 2, (short) 62);
        }
    }

    public void onInputCancelled(TextInputDialog src)
    {
        src.dismiss();
    }

    /**
     * Receives the command ids placed in the menus by showMenu. Ids with no branch here are
     * ignored.
     */
    public void onItemSelected(int item)
    {
        String mediaId = null;
        if (media != null)
        {
            mediaId = media.getUrl();
        }

        HomeScreen hs = HomeScreen.getInstance();
        if (item == 1)
        {
            showNext();
        }
        else if (item == 2)
        {
            showPrevious();
        }
        else if (item == 3)
        {
            ItemGridScreen.show2();
        }
        else if (item == 5)
        {
            hs.sendFileTransfer(mediaId, 1, media.data, mode == 2, null);
        }
        else if (item == 6)
        {
            hs.selectTab("6");
        }
        else if (item == 4)
        {
            hs.sendOfflineData(mediaId, 1, media.data, mode == 2);
        }
        else if (item == 7)
        {
            if (mode == 1)
            {
                HomeScreen.showWaitDialog(action);
            }
            else if (mode == 2)
            {
                if (isSingleItem())
                {
                    hs.openChatHistory((action == -1 ? -1 : 1), action, HomeScreen.getInstance());
                }
                else
                {
                    hs.openChatHistory((action == -1 ? -1 : 1), action, this);
                }
            }
            else if (mode == 3)
            {
                hs.openScreen("8");
                hs.returnToHome();
            }
        }
        else if (item == 9)
        {
            // Command 9 closes the viewer. action 2 reopens screen "1" and action 1 screen "3";
            // action -1 goes to HomeController instead. The pending action is cleared in every
            // case.
            if (action != -1)
            {
                if (action == 2)
                {
                    hs.openScreen("1");
                }
                else if (action == 1)
                {
                    hs.openScreen("3");
                }
                hs.returnToHome();
            }
            else
            {
                HomeController.getInstance().display();
            }
            hs.pendingPoint = null;
        }
        else if (item == 10)
        {
            hs.showAttachment(media.data, 1, mode == 2, (short) 20);
        }
        else if (item == 11)
        {
            // An existing pending action is kept, so only the first send records this viewer's
            // action and mode.
            if (hs.pendingPoint == null)
            {
                hs.pendingPoint = new Point(1, action);
                hs.pendingPoint.value = mode;
            }
            hs.sendMessageData(mediaId, 1, media.data, mode == 2);
        }
        else if (item == 12)
        {
            // The listener for the save result follows isSingleItem, as in command 7.
            if (isSingleItem())
            {
                hs.sendBytesTo(media.data, 1, HomeScreen.getInstance());
            }
            else
            {
                hs.sendBytesTo(media.data, 1, this);
            }
        }
        else if (item == 14 || item == 15 || item == 16 || item == 17)
        {
            if (hs.pendingPoint == null)
            {
                hs.pendingPoint = new Point(1, action);
                hs.pendingPoint.value = mode;
            }
            HomeScreen.getInstance().sendMessageData(mediaId, 1, media.data, mode == 2);
        }
        else if (item == 20)
        {
            TextInputDialog td = new TextInputDialog("Chọn làm thông điệp", "");
            td.dismissOnOk = false;
            td.setListener(this);
            td.show();
        }
        else if (item == 22)
        {
            if (mediaId != null)
            {
                // Stores the escaped media id in Config.clipboard; nothing happens when the media
                // has no id.
                Config.clipboard = ChatMessages.wrapEscaped(mediaId);
            }
        }
        else if (item == 19)
        {
            if (media != null)
            {
                // The progress dialog is shown before the profile update starts, and is not closed
                // in this method.
                DialogUiFactory.createWaitDialog().show();
                NetworkClient.getInstance().updateProfile(null, null, null, media.data);
            }
        }
        else if (item == 18)
        {
            clearMenu();
        }
    }
}
