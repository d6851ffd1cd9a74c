/*
 * Records a voice clip through the MIDP media API and hands the bytes to the chat screen's audio
 * sender. Start switches the layout to the recording state and launches a RecordThread. That
 * thread fills the shared player, recordControl and buffer fields and may stop the recording
 * itself when limitMs runs out. Send calls stopRecording, which commits the recording, copies the
 * buffer, forwards the bytes and then releases everything through onHide.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class VoiceRecorderScreen extends Dialog implements CommandListener4 {

    /**
     * The fields from player to buffer are written by RecordThread on its own thread and read here
     * when recording stops; onHide sets them to null.
     */
    Player player;
    RecordControl recordControl;
    ByteArrayOutputStream buffer;
    /**
     * Keeps the RecordThread polling loop running; stopRecording and onHide set it to false, which
     * ends that loop.
     */
    boolean recording = false;
    /**
     * A value above zero enables the automatic stop in RecordThread; zero or less records until
     * Send is pressed.
     */
    int limitMs;
    private byte[] audioData;
    /**
     * The whole dialog: label, icon and buttons, filled again by each buildLayout.
     */
    private Container2 root = new Container2();

    public VoiceRecorderScreen(int limitMs) {
        this.limitMs = limitMs;
        setBackground(new NinePatchBackground(AppState.getCurrentScreen().getDialogBackground()));
        buildLayout(false);
    }

    private void buildLayout(boolean active) {
        // Clearing root first lets Start rebuild the same dialog in its recording state.
        root.clear();
        int margin = 10;
        Label label = new Label(active ? "Đang ghi âm..." : "Chat bộ đàm");
        label.setFont(Fonts.whiteFont);
        Container2 buttons;
        if (!active) {
            Button startButton = DialogUiFactory.createButton(11, "Bắt đầu", 1, this);
            Button closeButton = DialogUiFactory.createButton(11, "Đóng", 2, this);
            // Each button's width is set to buttonHeight, which makes the buttons square.
            startButton.setWidth(DialogUiFactory.buttonHeight);
            closeButton.setWidth(DialogUiFactory.buttonHeight);
            buttons = new Container2();
            buttons.add(startButton);
            buttons.add(closeButton);
            // For example, with a dialog width of 240, a button height of 40 and a margin of 10,
            // the gap is 240 - 80 - 20 = 140.
            int rowWidth = DialogUiFactory.dialogWidth - DialogUiFactory.buttonHeight * 2 - margin * 2;
            Layout row = new Layout(2, true);
            row.setPadding(0, margin, 0, margin);
            row.setSpacing(rowWidth);
            row.apply(buttons);
            Image image = AppState.getCurrentScreen().getStartImage();
            ImageItem icon = new ImageItem(image, 0, 0, image.getWidth(), image.getHeight());
            root.add(label);
            root.add(icon);
            root.add(buttons);
        } else {
            Button sendButton = DialogUiFactory.createButton(11, "Gửi", 3, this);
            sendButton.setWidth(DialogUiFactory.buttonHeight);
            Image image = AppState.getCurrentScreen().getSendImage();
            ImageItem icon = new ImageItem(image, 0, 0, image.getWidth(), image.getHeight());
            root.add(label);
            root.add(icon);
            root.add(sendButton);
        }
        Layout layout = new Layout(1, true);
        layout.setPadding(margin, margin, margin, margin);
        layout.setSpacing(margin);
        layout.setAlignment(3);
        layout.apply(root);
        root.setWidth(DialogUiFactory.dialogWidth);
        int count = root.getChildCount();
        // Center every child horizontally
        for (int i = 0; i < count; i++) {
            Container2 child = root.getChild(i);
            // The subtraction is evaluated before the shift: a 240-wide root with a 100-wide child
            // puts the child at x = 70.
            child.setPosition(root.getWidth() - child.getWidth() >> 1, child.getY());
        }
        setContent(root);
    }

    private void startRecording() {
        // Player setup runs on a separate thread, so the UI stays responsive while the device
        // opens the capture.
        new RecordThread(this).start();
    }

    /**
     * Returns true on any failure. The record stream is committed before the buffer is read, and
     * onHide always runs afterwards, which also drops audioData after it has been sent.
     */
    boolean stopRecording() {
        boolean failed = false;
        try {
            recordControl.stopRecord();
            recordControl.commit();
            player.stop();
            player.deallocate();
            player = null;
            audioData = buffer.toByteArray();
            HomeScreen app = HomeScreen.getInstance();
            // The bytes are forwarded only when a chat screen with an audio sender exists;
            // otherwise they are discarded.
            if (app.chatScreen != null && app.chatScreen.viewController != null) {
                System.out.println("send radio message 1 ");
                app.chatScreen.viewController.send(audioData);
            }
        } catch (Throwable e1) {
            failed = true;
        }
        onHide();
        recording = false;
        return failed;
    }

    /**
     * Closes and nulls the player, but errors during release are only printed, so hiding always
     * completes and the buffers can be collected.
     */
    public void onHide() {
        if (player != null) {
            try {
                player.stop();
                player.deallocate();
                player.close();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            player = null;
        }
        recording = false;
        audioData = null;
        buffer = null;
        recordControl = null;
        System.gc();
        super.onHide();
    }

    public void onCommand(Button button) {
        int id = button.getId();
        // Ids 1, 2 and 3 are the Start, Close and Send buttons created in buildLayout.
        if (id == 1) {
            buildLayout(true);
            startRecording();
        } else if (id == 3) {
            if (stopRecording()) {
                DialogUiFactory.createMessageDialog("Điện thoại của bạn không hỗ trợ chức năng ghi âm bằng Java")
                        .onShow();
            }
        } else if (id == 2) {
            onHide();
        }
    }
}
