/*
 * A compose dialog for sending text, Bin, Box, proposal or comment content through NetworkClient,
 * with a draft that outlives the screen. The factory methods build the screen with a mode that
 * picks the send path in dispatch, and an action that is passed on to the media menu. Then
 * restoreState refills the editor from AppState. onHide always calls saveState to write the draft
 * back to AppState, while send and cancel call clearGlobals afterwards to discard it. Icon
 * buttons, the send button and the cancel button all route through onCommand by their ids.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.MentionHandler;
import com.mg.ola.SharedState;

/**
 * Acts as the button listener for its InputPanel, as the item listener for the Kul and emoticon
 * pickers, and as the recorded-media listener.
 */
public class ComposeScreen extends Dialog implements ActionHandler, CommandListener4, GadgetListener {

    private InputPanel editor;
    /**
     * Ranges from 1 to 5 and selects the branch taken in dispatch; any other value sends nothing
     * but still hides the screen and clears the draft.
     */
    private int mode;
    /**
     * Never read here except as the second argument to showMediaMenu.
     */
    private int action;
    /**
     * Taken from the last onRecorded call and passed to showAttachment when the send button finds
     * a payload without a caption.
     */
    private boolean useVoice;
    /**
     * The proposal recipient in mode 4, or the decimal comment id in mode 5; a restored draft
     * recipient replaces it.
     */
    String recipient;
    /**
     * Set just before the media option menu opens, so that choosing "Chọn Media Khác" reopens the
     * menu for the same media type.
     */
    private int mediaType;

    /**
     * Private, so screens come only from the factory methods, each of which also sets action and
     * restores the draft.
     */
    private ComposeScreen(String title, String label, int mode) {
        this.mode = mode;
        setup(title, label);
    }

    private void setup(String title, String text) {
        int width = DialogUiFactory.dialogWidth;
        // Button ids 7 to 11 go to the five icon buttons, 12 to the send button and 14 to cancel;
        // onCommand branches on exactly these ids.
        editor = new InputPanel(width - 10, new int[] { 7, 8, 9, 10, 11 },
                12, 14, null, this, MentionHandler.getInstance());
        editor.setBackgroundColor(-1);
        editor.useStyledFont = true;
        // Reuses the nine-patch images of whatever screen is current when this one is built.
        setBackground(new NinePatchBackground(AppState.getCurrentScreen().getDialogBackground()));
        setDialogContent(new Label(title, Fonts.whiteFont), editor,
                null, null, null, DialogUiFactory.createDefaultInsets(), 0, width);
        // A null label keeps the editor's own default label for the send button.
        if (text != null) {
            editor.getLeftButton().setText(text);
        }
    }

    /**
     * Prefilled text is applied before restoreState, so a saved draft text replaces it.
     */
    public static ComposeScreen createSendText(String text, int start, int end) {
        ComposeScreen screen = new ComposeScreen("Gửi ME", null, 1);
        if (text != null) {
            screen.prefillText(text, start, end);
        }
        screen.action = 3;
        screen.restoreState();
        return screen;
    }

    public static ComposeScreen forRecipient(String recipient) {
        ComposeScreen screen = new ComposeScreen("Gửi lời cầu hôn: ", "Cầu hôn", 4);
        screen.recipient = recipient;
        screen.action = 4;
        screen.restoreState();
        return screen;
    }

    public static ComposeScreen createSendBin() {
        ComposeScreen screen = new ComposeScreen("Gửi Bin", "Gửi", 2);
        screen.action = 5;
        screen.restoreState();
        return screen;
    }

    public static ComposeScreen createSendBox() {
        ComposeScreen screen = new ComposeScreen("Gửi Box", "Gửi", 3);
        screen.action = 6;
        screen.restoreState();
        return screen;
    }

    /**
     * With id 0 no recipient is set, and unless a draft supplies one, dispatch in mode 5 shows the
     * error dialog instead of sending.
     */
    public static ComposeScreen createComment(long id) {
        ComposeScreen screen = new ComposeScreen("Viết bình luận", "Gửi", 5);
        screen.action = 7;
        if (id != 0) {
            // Decimal string form of the id; dispatch parses it back with Long.parseLong.
            screen.recipient = new StringBuffer().append(id).toString();
        }
        screen.restoreState();
        return screen;
    }

    public void onShow() {
        super.onShow();
        // Registers this screen so onItemChanged can show it again after a picker closes.
        SharedState.state = this;
    }

    public void onHide() {
        // Saves before the base class hides, so every way of leaving keeps the draft unless
        // clearGlobals runs afterwards.
        saveState();
        dismiss();
        SharedState.state = null;
    }

    /**
     * Appends one space, then selects from start to the padded length; for example, "hi" with
     * start 0 becomes "hi " and passes 0 and 3.
     */
    void prefillText(String text, int start, int end) {
        String s1 = new StringBuffer(String.valueOf(text)).append(" ").toString();
        editor.setText(s1);
        editor.selectRange(start, s1.length());
    }

    void setSelection(short index) {
        editor.setSelected(index);
    }

    /**
     * Applies the draft in a fixed order. The caption is added first because InputPanel treats its
     * first addEntry as the caption, and the stored list entries then go into its history.
     */
    public void restoreState() {
        // -1 is the sentinel meaning no Kul was saved.
        if (AppState.noIndex != -1) {
            setSelection(AppState.noIndex);
        }
        if (AppState.draftText != null) {
            prefillText(AppState.draftText, 0, AppState.draftText.length());
        }
        if (AppState.draftRecipient != null) {
            recipient = AppState.draftRecipient;
        }
        if (AppState.draftCaption != null) {
            MediaEntry item = new MediaEntry();
            item.setText(AppState.draftCaption);
            // The MediaItem's mediaId is passed as the entry kind, with no payload.
            editor.addEntry(item.getText(), item.mediaId, null);
        }
        if (AppState.sharedStore != null) {
            int count = AppState.sharedStore.size();
            for (int i = 0; i < count; i++) {
                MediaEntry item = new MediaEntry();
                item.setText((String) AppState.sharedStore.get(i));
                editor.addEntry(item.getText(), item.mediaId, null);
            }
        }
    }

    /**
     * Each value overwrites AppState only when present, so an empty editor does not erase text
     * saved earlier.
     */
    private void saveState() {
        // The narrowing cast keeps -1 as -1, so a missing selection is still detected.
        short index = (short) editor.getSelectedIndex();
        if (index != -1) {
            AppState.noIndex = index;
        }
        String text = editor.getEditText();
        if (!StringUtil.isEmpty(text)) {
            AppState.draftText = text;
        }
        if (recipient != null) {
            AppState.draftRecipient = recipient;
        }
        if (editor.getCaption() != null) {
            AppState.draftCaption = editor.getCaption();
        }
        StringList history = editor.getHistory();
        if (history != null) {
            // Stores the editor's own list object, so the draft and the editor share it until
            // clearGlobals drops the reference.
            AppState.sharedStore = history;
        }
    }

    /**
     * Restores the sentinels that restoreState tests: null for every draft value and -1 for the
     * Kul index.
     */
    private void clearGlobals() {
        AppState.draftCaption = null;
        AppState.sharedStore = null;
        AppState.noIndex = -1;
        AppState.draftText = null;
        AppState.draftRecipient = null;
    }

    /**
     * Called from onCommand with the editor's full text first, kind equal to the selected Kul
     * index plus one (0 when none is selected), and the caption last.
     */
    private void dispatch(String text, short kind, String caption) {
        // These flags defer the dialogs until after onHide, so the dialogs appear once this screen
        // is gone.
        int showWait = 0;
        int showError = 0;
        HomeScreen app = HomeScreen.getInstance();
        if (mode == 1) {
            NetworkClient.getInstance().sendTextAction(text, caption, kind);
            app.openChatRoomFor(null);
        } else if (mode == 2 || mode == 3) {
            BinBoxScreen binScreen = null;
            // Bin and Box sends happen only while a BinBoxScreen is on top of the stack; in that
            // case the article is added to its list before the network call.
            if (app.boxContainer.getCurrent() != null && app.boxContainer.getCurrent() instanceof BinBoxScreen) {
                binScreen = (BinBoxScreen) app.boxContainer.getCurrent();
            }
            if (binScreen != null) {
                ArticleData article = new ArticleData();
                article.setSender(Config.nickName);
                article.setTime((short) AppState.pageIndex);
                article.setTarget(text);
                article.setChannel(kind);
                article.setBody(text);
                binScreen.addMessage(article);
                if (mode == 2) {
                    NetworkClient.getInstance().sendBin(text, caption, kind);
                } else {
                    NetworkClient.getInstance().sendBox(text, caption, kind);
                }
            }
        } else if (mode == 4) {
            // A proposal needs a recipient; without one the error dialog is shown instead.
            if (recipient != null) {
                showWait = 1;
                System.out.println(new StringBuffer("[Client]requestProposingSomeone: ").append(recipient).append(",")
                        .append(text).append(",").append(kind).append(",").append(caption).toString());
                NetworkClient.getInstance().sendProposal(recipient, text, kind, caption);
            } else {
                showError = 1;
            }
        } else if (mode == 5) {
            if (recipient != null) {
                // Throws NumberFormatException if the recipient string is not a decimal long.
                long parseLong = Long.parseLong(recipient);
                NetworkClient.getInstance().sendActionWithText(text, parseLong, caption,
                        (short) 2, kind);
                HomeScreen.getInstance().openChatRoomFor(Config.nickName);
                showWait = 1;
            } else {
                showError = 1;
            }
        }
        // onHide saves the draft, and clearGlobals then wipes it, so a finished send leaves no
        // draft behind.
        onHide();
        if (showError != 0) {
            DialogUiFactory.createMessageDialog("Không thể thực hiện!").show();
        }
        if (showWait != 0) {
            DialogUiFactory.createWaitDialog().show();
        }
        clearGlobals();
    }

    /**
     * A null text with data means the media still has to be confirmed, so the draft is saved
     * before showAttachment takes over. Otherwise the result is added straight to the editor as a
     * new entry.
     */
    public void attach(String text, int kind, byte[] data, boolean voice) {
        if (text == null && data != null) {
            saveState();
            HomeScreen.getInstance().showAttachment(data, kind, voice, (short) 47);
        } else {
            useVoice = voice;
            editor.addEntry(text, kind, data);
        }
    }

    public void onCommand(Button button) {
        int id = button.getId();
        // With a Kul selected, a menu offers removing it ("Xóa Kul") or choosing another;
        // otherwise the Kul picker opens directly.
        if (id == 7) {
            if (editor != null && editor.hasSelection()) {
                DialogUiFactory.createOptionMenu(this, null, "Xóa Kul",
                        new String[] { "Chọn Kul Khác" }).show();
            } else {
                HomeScreen.showSettingsPanel(this);
            }
        } else if (id == 8) {
            HomeScreen.showAlertBox(this, -1, null);
        } else if (id == 12) {
            // The empty check uses the full text, so history entries alone count as content.
            if (StringUtil.isEmpty(editor.getFullText())) {
                editor.warnEmpty();
            } else {
                HomeScreen app = HomeScreen.getInstance();
                String caption = editor.getCaption();
                int u = editor.getKind();
                byte[] payload = editor.getPayload();
                // Sends directly when there is a caption or no payload. A payload with no caption
                // goes through showAttachment first.
                if (caption != null || payload == null) {
                    dispatch(editor.getFullText(), (short) (editor.getSelectedIndex() + 1), caption);
                } else {
                    app.showAttachment(payload, u, useVoice, (short) 47);
                }
            }
        } else if (id == 10) {
            // Ids 10, 11 and 9 match the third, second and first media icons of InputPanel and
            // open the menu for media types 3, 2 and 1.
            if (editor != null && editor.allowsAttachment()) {
                mediaType = 3;
                DialogUiFactory.createOptionMenu(this, null, "Xóa Media",
                        new String[] { "Chọn Media Khác" }).show();
            } else if (AppState.sharedStore != null && AppState.sharedStore.size() + 1 >= 9) {
                MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!",
                        getX(), getY(), getWidth(), 20);
            } else {
                HomeScreen.getInstance().showMediaMenu(3, action);
            }
        } else if (id == 11) {
            if (editor != null && editor.allowsAttachment()) {
                mediaType = 2;
                DialogUiFactory.createOptionMenu(this, null, "Xóa Media",
                        new String[] { "Chọn Media Khác" }).show();
            } else if (AppState.sharedStore != null && AppState.sharedStore.size() + 1 >= 9) {
                MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!",
                        getX(), getY(), getWidth(), 20);
            } else {
                HomeScreen.getInstance().showMediaMenu(2, action);
            }
        } else if (id == 9) {
            if (editor != null && editor.allowsAttachment()) {
                mediaType = 1;
                DialogUiFactory.createOptionMenu(this, null, "Xóa Media",
                        new String[] { "Chọn Media Khác" }).show();
            } else if (AppState.sharedStore != null && AppState.sharedStore.size() + 1 >= 9) {
                MainCanvas.showDialog("Vượt quá giới hạn cho phép gửi Media!",
                        getX(), getY(), getWidth(), 20);
            } else {
                HomeScreen.getInstance().showMediaMenu(1, action);
            }
        } else if (id == 14) {
            // Cancel hides the screen, which saves the draft, then clears the globals, so nothing
            // survives.
            HomeScreen.getInstance().pendingPoint = null;
            onHide();
            clearGlobals();
        }
    }

    public void onItemSelected(ItemEvent event, int row, int col, int extra) {
        // Leaves the picker before applying the choice, and then the registered compose screen is
        // shown again.
        GuiManager.goBack();
        int type = event.getId();
        if (type == 1) {
            // Type 1 comes from the Kul tile map, and the tile's index becomes the editor
            // selection; type 2 appends the chosen emoticon's text.
            short s = (short) ((TileMap) event.getSource()).indexOf(row, col);
            editor.setSelected(s);
        } else if (type == 2) {
            IconGrid grid = (IconGrid) event.getSource();
            editor.appendText(grid.getValueAt(row, col));
        }
        if (SharedState.state != null) {
            SharedState.state.onShow();
        }
    }

    /**
     * Matches options by their label text, so s must not be null and must equal a label exactly.
     */
    public void onMenuAction(int id, String s) {
        if (s.equals("Chọn Kul Khác")) {
            HomeScreen.showSettingsPanel(this);
        } else if (s.equals("Chọn Media Khác")) {
            HomeScreen.getInstance().showMediaMenu(mediaType, action);
        } else if (s.equals("Xóa Kul")) {
            editor.clearSelection();
        } else if (s.equals("Xóa Media")) {
            editor.onTextChanged();
        }
    }
}
