/*
 * Keeps a stored list of media records (SessionState), shows one TransferRow per record and
 * uploads or saves media for them. addMediaFile puts a new record at the top, evicts the oldest
 * past the configured limit, saves and starts the upload. selectedMedia then marks the record in
 * progress: it receives onProgress updates and is ended by saveMediaData or removeSelectedMedia.
 * Changes to the list are followed by saveList and commit on the storage handler.
 */
package unnamed;

import unnamed.Config;
import com.mg.ola.MainCanvas;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;

public class MediaDownloadScreen extends Screen implements CommandListener2, ActionHandler, CommandListener4, CellProvider, EditorKeyListener, DataCallback {

    private ListView mediaList;
    private StringList mediaFiles;
    /**
     * Record currently being uploaded or saved, or null when none. saveMediaData and
     * removeSelectedMedia reset it to null.
     */
    private SessionState selectedMedia;

    public MediaDownloadScreen() {
        super();
        ProgressHeader header = DialogUiFactory.createRightCommand("Tải xuống", null, null);
        mediaList = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        mediaList.setListListener(this);
        mediaList.setListener(this);
        // The list loads before the ListView is added, so row queries see the stored records.
        loadMediaList();
        content.add(header);
        content.add(mediaList);
        Layout boxLayout = new Layout(1, false);
        boxLayout.apply(content);
    }

    protected void onShow() {
        super.onShow();
        mediaList.setEnabled(true);
        HomeController.getInstance().deactivate(5);
    }

    /**
     * Falls back to an empty list when storage returns null, so later size and insert calls work.
     */
    public void loadMediaList() {
        mediaFiles = MainCanvas.screenHandler.getStorage().loadFiles();
        if (mediaFiles == null) {
            mediaFiles = new StringList();
        }
        mediaList.refresh();
        GuiManager.logMemory("MediaDownload");
    }

    public void setProgress(int current, int total) {
        if (selectedMedia != null) {
            selectedMedia.setProgress(current, total);
        }
    }

    /**
     * Finds the in-progress record by id, removes its row and stored file, saves the list,
     * disables the list view and clears selectedMedia. Nothing happens when the record is not
     * found.
     */
    public void removeSelectedMedia() {
        int index = indexOfMedia(selectedMedia);
        if (index >= 0) {
            SessionState m = (SessionState) mediaFiles.removeAt(index);
            mediaList.removeItem(0, index, false);
            MainCanvas.screenHandler.getStorage().removeFile(m);
            MainCanvas.screenHandler.getStorage().saveList(mediaFiles);
            MainCanvas.screenHandler.getStorage().commit();
            mediaList.setEnabled(false);
            selectedMedia = null;
        }

    }

    /**
     * The three arrays are index-aligned: id 2 "Xóa hết", id 3 "Cài đặt" and id 1 "Đóng", each
     * with its icon index. handleMenuAction acts on the ids.
     */
    protected boolean onMenu() {
        int[] menuIds = new int[]{
            2,
            3,
            1
        };

        String[] menuLabels = new String[]{
            "Xóa hết",
            "Cài đặt",
            "Đóng"
        };

        int[] iconIndices = new int[]{
            7,
            14,
            11
        };
        PagedGrid pagedGrid = new PagedGrid(com.mg.ola.AppState.getCurrentScreen().getMenuIcons(), iconIndices, menuIds, menuLabels,
                1, 3, this);
        MainCanvas.setOverlay(pagedGrid);
        pagedGrid.show();
        return true;
    }

    /**
     * The new record goes in at index 0 and becomes selectedMedia before it is stored and uploaded
     * with the given data type.
     */
    public void startDownload(String mediaName, int dataType) {
        System.out.println("[Media] " + mediaName);
        SessionState newRecord = new SessionState();
        newRecord.setName(mediaName);
        selectedMedia = newRecord;

        mediaFiles.insertAt(newRecord, 0);
        mediaList.insertRow(0, 0, false);
        // Past the limit, the last record (the oldest) is removed from storage and from the view.
        // With a limit of 20, adding the 21st removes index 20.
        if (mediaList.getRowCount(0) > com.mg.ola.AppState.indexList[GameState.mediaLimit]) {
            int idx = mediaFiles.size() - 1;
            SessionState m = (SessionState) mediaFiles.removeAt(idx);
            MainCanvas.screenHandler.getStorage().removeFile(m);
            mediaList.removeItem(0, idx, false);
        }
        MainCanvas.screenHandler.getStorage().addFile(selectedMedia);
        MainCanvas.screenHandler.getStorage().saveList(mediaFiles);
        MainCanvas.screenHandler.getStorage().commit();
        NetworkClient.getInstance().downloadMedia(mediaName, (short) dataType);

    }

    /**
     * Linear search for the first record whose name matches, or null.
     */
    public SessionState findMediaByName(String name) {
        int len = mediaFiles.size();
        for (int i = 0; i < len; i++) {
            SessionState session = (SessionState) mediaFiles.get(i);
            if (StringUtil.equals(name, session.getName())) {
                return session;
            }
        }
        return null;
    }

    /**
     * Reads the stored bytes and passes them to HomeScreen as a MediaItem. A null read and any
     * exception show the same read-failure message; running out of memory shows its own message.
     */
    public static void sendMediaFile(SessionState source) {
        try {
            byte[] mediaData = MainCanvas.screenHandler.getStorage().readFile(source);
            if (mediaData == null) {
                DialogUiFactory.createMessageDialog("Không thể đọc được File !").show();
            } else {
                HomeScreen home = HomeScreen.getInstance();
                MediaEntry item = new MediaEntry();
                item.type = (short) source.getType();
                item.setName(source.getName());
                item.data = mediaData;
                HomeScreen.markPhotoType(item);
                home.handlePhotoEvent(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUiFactory.createMessageDialog("Không thể đọc được File !").show();
        } catch (OutOfMemoryError e) {
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!").show();
        }
    }

    /**
     * Matches records by id rather than by reference, and returns -1 for null or when no record
     * matches.
     */
    private int indexOfMedia(SessionState media) {
        if (media != null) {
            int len = mediaFiles.size();
            for (int i = 0; i < len; i++) {
                SessionState session = (SessionState) mediaFiles.get(i);
                if (session.getKind() == media.getKind()) {

                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Writes the received media into the selected record. Anything over the size limit is dropped
     * with a warning and the record is removed.
     */
    public void addMedia(MediaEntry mediaItem) {

        try {
            if (mediaItem != null && mediaItem.data != null && selectedMedia != null) {
                // Integer division rounds down, so up to 103423 bytes pass: 102400 gives 100 and
                // passes, while 103424 gives 101 and is rejected.
                if (mediaItem.data.length / 1024 > 100) { // If Greater than 100Kb
                    Dialog form = DialogUiFactory.createMessageDialog(ChatMessages.mediaTooLargeMessage());
                    form.modal = true;
                    form.show();
                    removeSelectedMedia();
                    return;
                }

                DialogUiFactory.createProgressDialog("Đang lưu...").show();
                selectedMedia.capture(mediaItem, null);
                mediaList.refreshCell(0, indexOfMedia(selectedMedia));
                // The listener is set before the write so that onDataRead can detach it and close
                // the dialog.
                MainCanvas.screenHandler.getStorage().setListener(this);
                MainCanvas.screenHandler.getStorage().writeFile(selectedMedia, mediaItem.data);
                MainCanvas.screenHandler.getStorage().saveList(mediaFiles);
                if (MainCanvas.screenHandler.getStorage().commit() < 0) {
                    DialogUiFactory.createMessageDialog("Không ghi File được!").show();
                }
                selectedMedia = null; // Clear

            }
        } catch (Exception e) {
            DialogUiFactory.createMessageDialog("Không ghi File được!").show();
        } catch (OutOfMemoryError omex) {
            System.gc();
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!").show();
        }
    }

    /**
     * Returns 0 when the list has not been loaded.
     */
    public int getRowCount(int align) {
        return (mediaFiles == null) ? 0 : mediaFiles.size();
    }

    /**
     * Row width is the screen width minus 4; a missing record gives a null cell.
     */
    public Container2 getItemView(int align, int index) {
        int width = Config.screenWidth - 4;
        SessionState mediaFile = (SessionState) mediaFiles.get(index);
        if (mediaFile != null) {
            return new TransferRow(mediaFile, width, this);
        }
        return null;
    }

    public int getSectionCount() {
        return 1;
    }

    public Container2 getSectionHeader(int row) {
        return null;
    }

    public int getItemHeight(int uId, int oId) {
        return 2;
    }

    /**
     * Sends the chosen record's file, then opens the photo viewer at the same index when it
     * exists.
     */
    public void onItemSelected(ListView sender, int columnIndex, int rowIndex) {
        System.out.println("[SelectMediaFile]" + rowIndex);
        MediaDownloadScreen.sendMediaFile(
                (SessionState) mediaFiles.get(rowIndex));
        if (HomeScreen.getInstance().photoView != null) {
            HomeScreen.getInstance().photoView.showAt(mediaFiles, rowIndex);
        }
    }

    public void onItemFocused(ListView sender, int columnIndex) {
    }

    public void onItemMoved(ListView sender, int oldIndex, int newIndex) {
    }

    public void onItemCheckChanged(ListView sender, int columnIndex, int rowIndex, boolean checked) {
    }

    public void onCommand(Button button) {
        int btnId = button.getId();
        int index = mediaList.getSelectedIndex(0);
        System.out.println("[Action]" + btnId + "," + index);
        // Button 1 uploads the row's record again with type 5, makes it the selected record, and
        // shows a notice 5 px inside the row's corner.
        if (btnId == 1) {
            Container2 ctn = (TransferRow) mediaList.getItem(0, index);
            mediaList.refreshCell(0, index);
            selectedMedia =
                    (SessionState) mediaFiles.get(index);
            NetworkClient.getInstance().downloadMedia(selectedMedia.getName(), (short) 5);
            final int x = ctn.getX() + 5;
            final int y = ctn.getY() + 5;
            System.out.println("[MediaPos]" + x + "," + y);
            GameOverlay.showNotice(null, x, y, (short) 5);
        } else if (btnId == 2) {
            SessionState media = (SessionState) mediaFiles.get(index);
            // Deleting the in-progress record stops downloads instead of removing it; any other
            // record is removed from the view and from storage, and the list is saved.
            if (media.equals(selectedMedia)) {
                HomeScreen.getInstance().stopDownloads();
            } else {
                mediaFiles.removeAt(index);
                mediaList.removeItem(0, index, false);
                MainCanvas.screenHandler.getStorage().removeFile(
                        media);
                MainCanvas.screenHandler.getStorage().saveList(mediaFiles);
                MainCanvas.screenHandler.getStorage().commit();
                mediaList.setEnabled(true);
            }
        }
    }

    /**
     * Clears the storage listener that saveMediaData set and closes the dialog.
     */
    public void onDataRead(String name) {
        MainCanvas.screenHandler.getStorage().setListener((DataCallback) null);
        GuiManager.goBack();
    }

    /**
     * A deleted or partly saved file is reported as a write failure.
     */
    public void onDataDeleted(String name) {
        DialogUiFactory.createMessageDialog("Không ghi File được!").show();
    }

    public void onPartialDataSaved(String name, int dataType, byte[] data, int offset, int total) {
        DialogUiFactory.createMessageDialog("Không ghi File được!").show();
    }

    public void onDataSaved(String name, int count, byte[] mediaData) {
    }

    public void onPartialDataLoaded(String name, int dataType, byte[] data,
            int countLoaded, int totalRead) {
    }

    public void onMenuAction(int iId, String menuLabel) {
    }

    /**
     * Id 2 clears every record only when there is at least one, and resets the storage handler. Id
     * 3 opens settings screen 1005, and id 1 switches to tab "5".
     */
    public void onItemSelected(int iId) {
        if (iId == 2) {
            if (mediaFiles.size() == 0) {
                return;
            }
            mediaFiles.clear();
            selectedMedia = null;
            mediaList.refresh();
            MainCanvas.screenHandler.clearMediaStore();
        } else if (iId == 3) {
            SettingsScreen screen = new SettingsScreen(1005, true);
            screen.openSubScreen();
            screen.setReturnToMain(false);

        } else if (iId == 1) {
            HomeScreen.getInstance().selectTab("5");
        }
    }
}
