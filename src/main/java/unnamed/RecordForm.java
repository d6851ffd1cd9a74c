/*
 * A video form that either captures new footage or presents an existing MediaEntry for preview and
 * sending. commandAction matches commands by label and hands media work to short-lived threads for
 * start, preview, pause, and stop-and-save. Those threads reach the form's private player,
 * RecordControl, buffer, volume control and start time through the static accessors. recordedData
 * holds the bytes to play or send. release frees all media state and reloads the app; it is the
 * exit path for Close, Save and every Send.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import com.mg.ola.ChatMessages;
import com.mg.ola.MainCanvas;

public class RecordForm extends Form implements CommandListener {
    private Player player;
    private Command startCommand;
    private Command stopCommand;
    private Command closeCommand;
    private Command saveCommand;
    private Command sendToCommand;
    private Command sendMeCommand;
    private Command pauseCommand;
    private Command copyCommand;
    private Command extraCommand;
    private Command previewCommand;
    /**
     * Wall-clock time when capture started, read back to report the recorded length.
     */
    private long startTime;
    /**
     * Bytes that preview plays and the send commands deliver. It is filled from the source entry
     * or from a finished capture, and set to null by release.
     */
    public byte[] recordedData = null;
    private RecordControl recordControl;
    private ByteArrayOutputStream recordStream;
    private VolumeControl volumeControl;
    /**
     * The existing media entry being shown; null means the form starts in capture mode.
     */
    private MediaEntry source;

    public RecordForm(MediaEntry source) {
        super("Thu hình");
        this.source = source;
        this.startCommand = new Command("Bắt đầu", 4, 0);
        this.stopCommand = new Command("Dừng lại", 4, 0);
        this.previewCommand = new Command("Xem thử", 8, 1);
        this.sendMeCommand = new Command("Gửi ME", 8, 2);
        this.sendToCommand = new Command("Gửi đến", 8, 3);
        this.saveCommand = new Command("Lưu vào máy", 8, 4);
        this.copyCommand = new Command("Sao chép Media", 8, 5);
        this.pauseCommand = new Command("Tạm ngưng", 2, 0);
        this.closeCommand = new Command("Đóng", 2, 0);
        // The pending action decides the command set. With none, or with y equal to -1, every send
        // and save option is offered; otherwise only Send To is.
        Point top = HomeScreen.getInstance().pendingPoint;
        if (source != null) {
            this.recordedData = source.data;
            ((Form) this).append("Bấm xem thử để bắt đầu!");
            addCommand(this.previewCommand);
            if (top == null || top.y == -1) {
                addCommand(this.sendToCommand);
                addCommand(this.sendMeCommand);
                addCommand(this.saveCommand);
                if (source.getRecipient() != null) {
                    addCommand(this.copyCommand);
                }
            } else {
                addCommand(this.sendToCommand);
            }
            addCommand(this.closeCommand);
        } else {
            ((Form) this).append("Bấm bắt đầu để thu hình");
            addCommand(this.startCommand);
            addCommand(this.closeCommand);
        }
        setCommandListener(this);
    }

    /**
     * Rebuilds the command set after a recording or preview with the same rules as the
     * constructor. It also checks for a null source, since capture mode has none.
     */
    private void refreshCommands() {
        removeAllCommands();
        Point top = HomeScreen.getInstance().pendingPoint;
        addCommand(this.previewCommand);
        if (top == null || top.y == -1) {
            addCommand(this.sendToCommand);
            addCommand(this.sendMeCommand);
            addCommand(this.saveCommand);
            if (this.source != null && this.source.getRecipient() != null) {
                addCommand(this.copyCommand);
            }
        } else {
            addCommand(this.sendToCommand);
        }
        addCommand(this.closeCommand);
    }

    public void commandAction(Command cmd, Displayable disp) {
        String recipient = null;
        // The bytes and recipient are read into locals before any branch runs. release sets
        // recordedData to null, but the save and send calls below still get the data through these
        // locals.
        byte[] data = this.recordedData;
        if (this.source != null) {
            recipient = this.source.getRecipient();
            data = this.source.data;
        }
        // Labels must match the constructor strings exactly. Each media action runs on a new
        // thread, so this callback returns at once.
        if (cmd.getLabel().equals("Bắt đầu")) {
            new VideoRecordStartTask(this).start();
        } else if (cmd.getLabel().equals("Xem thử")) {
            new VideoPlayTask(this).start();
        } else if (cmd.getLabel().equals("Tạm ngưng")) {
            new VideoPauseTask(this).start();
        } else if (cmd.getLabel().equals("Dừng lại")) {
            new VideoSaveTask(this).start();
        } else if (cmd.getLabel().equals("Sao chép Media")) {
            if (!(this.source == null || this.source.getRecipient() == null)) {
                Config.clipboard = ChatMessages.wrapEscaped(this.source.getRecipient());
            }
        } else if (cmd.getLabel().equals("Đóng")) {
            release();
        } else {
            HomeScreen controller = HomeScreen.getInstance();
            // Save goes to sendBytesTo, which stores the video on the phone; the attachment
            // branches are reached only without data.
            if (cmd.getLabel().equals("Lưu vào máy")) {
                release();
                Point top = controller.pendingPoint;
                if (data != null) {
                    controller.sendBytesTo(data, 2, controller);
                } else if (top != null) {
                    controller.showAttachment(data, 2, top.value == 2, (short) 20);
                } else {
                    controller.showAttachment(data, 2, false, (short) 20);
                }
            } else if (cmd.getLabel().equals("Gửi đến")) {
                release();
                Point top = controller.pendingPoint;
                // With no pending action, or with y equal to -1, the data goes out as a file
                // transfer, and the flag defaults to true when there is no action. Otherwise it is
                // sent as message data.
                if (top == null || top.y == -1) {
                    controller.sendFileTransfer(recipient, 2, data, top != null ? top.value == 2 : true, null);
                } else {
                    controller.sendMessageData(recipient, 2, data, top.value == 2);
                }
            } else if (cmd.getLabel().equals("Gửi ME")) {
                release();
                Point top = controller.pendingPoint;
                if (top != null) {
                    controller.sendOfflineData(recipient, 2, data, top.value == 2);
                } else {
                    controller.sendOfflineData(recipient, 2, data, true);
                }
            }
        }
    }

    /**
     * Stops and closes the player, ignoring errors so the cleanup always continues. It then drops
     * every media reference, requests garbage collection and reloads the app.
     */
    public void release() {
        if (this.player != null) {
            try {
                this.player.stop();
                this.player.close();
            } catch (Throwable th) {
            }
            this.player = null;
        }
        this.recordedData = null;
        this.recordStream = null;
        this.recordControl = null;
        this.volumeControl = null;
        System.gc();
        MainCanvas.reloadApp();
    }

    private void removeAllCommands() {
        removeCommand(this.stopCommand);
        removeCommand(this.startCommand);
        removeCommand(this.closeCommand);
        removeCommand(this.saveCommand);
        removeCommand(this.sendToCommand);
        removeCommand(this.sendMeCommand);
        removeCommand(this.previewCommand);
        removeCommand(this.copyCommand);
        removeCommand(this.pauseCommand);
    }

    /**
     * These static accessors give the worker threads and listeners access to the private media
     * state. They are plain field reads and writes with no locking.
     */
    static void setPlayer(RecordForm vr, Player player2) {
        vr.player = player2;
    }

    static Player getPlayer(RecordForm vr) {
        return vr.player;
    }

    static void setRecordControl(RecordForm vr, RecordControl recordControl2) {
        vr.recordControl = recordControl2;
    }

    static void setRecordStream(RecordForm vr, ByteArrayOutputStream recordStream2) {
        vr.recordStream = recordStream2;
    }

    static RecordControl getRecordControl(RecordForm vr) {
        return vr.recordControl;
    }

    static ByteArrayOutputStream getRecordStream(RecordForm vr) {
        return vr.recordStream;
    }

    static void setStartTime(RecordForm vr, long startTime2) {
        vr.startTime = startTime2;
    }

    static void clearCommands(RecordForm vr) {
        vr.removeAllCommands();
    }

    static Command getStopCommand(RecordForm vr) {
        return vr.stopCommand;
    }

    static Command getStartCommand(RecordForm vr) {
        return vr.startCommand;
    }

    static MediaEntry getSource(RecordForm vr) {
        return vr.source;
    }

    static void refreshForm(RecordForm vr) {
        vr.refreshCommands();
    }

    static VolumeControl getVolumeControl(RecordForm vr) {
        return vr.volumeControl;
    }

    static void setVolumeControl(RecordForm vr, VolumeControl volumeControl2) {
        vr.volumeControl = volumeControl2;
    }

    static Command getPauseCommand(RecordForm vr) {
        return vr.pauseCommand;
    }

    static long getStartTime(RecordForm vr) {
        return vr.startTime;
    }
}
