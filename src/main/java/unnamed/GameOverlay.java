/*
 * A global layer drawn above the screen, holding static popups: a loading box, a message queue, a
 * toast icon with a progress label, a timer and a locked overlay bubble. The static show, hide and
 * process methods create or clear these shared fields. The single instance's update and paint then
 * tick and draw whichever of them exist, so a popup shows exactly while its field is non-null. The
 * instance ignores all input, so touches and keys reach the widgets beneath.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.Ola5MIDlet;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

public class GameOverlay extends Container2 {
    private static TurnResultPanel loadingBox;
    private static SlidingQueuePanel queue;
    private static Container2 toast;
    private static Container2 overlay;
    /**
     * A bit set of callers holding the overlay. The overlay is dropped only when every bit has
     * been cleared.
     */
    private static int lockMask;
    private static ProgressLabel notice;
    private static MoneyCounter timer;

    public boolean handleKey(int keyCode) {
        return false;
    }

    public boolean handlePointer(int x, int y) {
        return false;
    }

    public boolean handlePointerReleased(int x, int y) {
        return false;
    }

    public boolean handleKeyReleased(int keyCode) {
        return false;
    }

    protected boolean handleTapArea(int x, int y, int width, int height) {
        return false;
    }

    public static void hideLoading() {
        if (loadingBox != null) {
            // Hiding goes through the box's onSelected. The field itself is cleared only by
            // setNotify(false) or reset.
            loadingBox.onSelected();
        }
    }

    public static void showOverlay(int x, int y, int mask) {
        // The overlay bubble is built once and reused. Later calls only move it and add their bit.
        lockMask |= mask;
        if (overlay == null) {
            overlay = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
        }

        overlay.setPosition(x, y);
        overlay.moveTo(0, 0);
        overlay.repaint();
    }

    public static void hideOverlay(int mask) {
        if (overlay != null) {
            // XOR toggles the caller's bit. For example, showing with 1 and then 2 makes the mask
            // 3, hiding 1 leaves 2 with the overlay kept, and hiding 2 reaches 0 and drops it.
            // Hiding a bit that was never set would turn it on.
            lockMask ^= mask;
            if (lockMask == 0) {
                overlay = null;
            }
        }
    }

    public static void cancelAll() {
        if (notice != null) {
            // The notice is not removed here; it starts flashing, which isDownloading treats as
            // no longer showing.
            notice.startFlash();
        }
    }

    public static void setProgress(int progress, int max) {
        if (notice != null) {
            notice.setProgress(progress, max);
        }
    }

    public static void setNotify(boolean enabled) {
        if (enabled) {
            if (loadingBox == null) {
                loadingBox = new TurnResultPanel();
                loadingBox.setPosition(Config.screenWidth - loadingBox.getWidth(), Config.screenHeight - loadingBox.getHeight());
            }

            // The alarm plays on every call with true when that sound setting equals 1, even if
            // the box already exists.
            if (AppState.indexList[GameState.soundAlertIndex] == 1) {
                AlertType.ALARM.playSound(Ola5MIDlet.display);
            }
        } else {
            loadingBox = null;
        }
    }

    public static void showNotice(String msg, int x, int y, short port) {
        // The toast icon and the progress label are created once, then repositioned and reset for
        // each new notice.
        if (toast == null) {
            int iconId = -14;
            toast = new ImageItem(Icons.image, Icons.getX(iconId), Icons.getY(iconId),
                    Icons.getIconWidth(iconId), Icons.getHeight(iconId));
        }
        toast.setPosition(x, y);
        // The toast is aimed at the bottom centre of the screen.
        toast.moveTo(Config.screenWidth >> 1, Config.screenHeight);
        if (notice == null) {
            notice = new ProgressLabel();
        }
        notice.setUrl(msg);
        notice.setPort(port);
        notice.reset();
    }

    public static boolean isLoadingShowing() {
        if (loadingBox != null) {
            return true;
        }
        return false;
    }

    public static boolean isDownloading() {
        if (notice != null && notice.isFlashing() == false) {
            return true;
        }
        return false;
    }

    /**
     * Every message, whatever its type, is wrapped in a NoticePopup and queued, and the queue is
     * reset after each one. The queue keeps its first capacity, 10, until reset() clears it.
     */
    public static void showChanges(StringList messages) {
        if (queue == null) {
            queue = new SlidingQueuePanel(10);
        }
        int count = messages.size();

        for (int i = 0; i < count; ++i) {
            KeyValue msg = (KeyValue) messages.get(i);
            String id = msg.getName();
            String message = msg.getContent();

            if (msg.getType() == 2 && !StringUtil.isEmpty(message)) {
                new StringBuffer(String.valueOf(id)).append(" - ").append(message).toString();
                // A type-2 message with text from the user's own nickname becomes the session
                // text, and the contacts screen is refreshed to show it.
                if (StringUtil.equals(msg.getName(), Config.nickName)) {
                    AppState.sessionText = message;
                    if (HomeScreen.getInstance().contactsScreen != null) {
                        HomeScreen.getInstance().contactsScreen.refresh();
                    }
                }
            }

            NoticePopup item = new NoticePopup(msg);
            queue.enqueue(item);
            queue.reset();
        }
    }

    /**
     * An existing timer keeps its first amount. Later calls only slide it in again.
     */
    public static void setCoins(long amount) {
        if (timer == null) {
            timer = new MoneyCounter(amount);
        }
        timer.slideIn();
    }

    /**
     * Clears every popup. The overlay bubble and lockMask are left as they are.
     */
    public static void reset() {
        loadingBox = null;
        queue = null;
        toast = null;
        notice = null;
        timer = null;
        GuiManager.layerX = null;
    }

    /**
     * Each popup paints at its own stored position, ignoring xpos and ypos. Drawing order sets
     * stacking, so the overlay bubble ends up on top.
     */
    public void paintContent(Graphics g, int xpos, int ypos) {
        if (timer != null) {
            timer.draw(g, timer.getX(), timer.getY());
        }
        if (loadingBox != null) {
            loadingBox.draw(g, loadingBox.getX(),
                    loadingBox.getY());
        }
        if (queue != null) {
            queue.draw(g, queue.getX(), queue.getY());
        }

        if (toast != null) {
            toast.draw(g, toast.getX(), toast.getY());
        }

        if (notice != null) {
            notice.draw(g, notice.getX(), notice.getY());
        }
        if (overlay != null) {
            overlay.draw(g, overlay.getX(), overlay.getY());
        }
    }

    public void tick() {
        if (timer != null) {
            timer.tick();
        }
        if (loadingBox != null) {
            loadingBox.tick();
        }
        if (queue != null) {
            queue.tick();
        }

        if (toast != null) {
            toast.tick();
        }

        if (notice != null) {
            notice.tick();
        }
        if (overlay != null) {
            overlay.tick();
        }
    }
}
