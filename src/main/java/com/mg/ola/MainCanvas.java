/*
 * Full-screen main canvas. At construction it sets up the GUI, the saved state, the network client
 * and the icon drawer, then starts a loop thread of about 20 frames per second. Each frame it
 * polls and flushes the network, fires timers, updates GuiManager, drives the egg round phases
 * from AppState timing, and expires pending media and text sends. It also rotates the chat input
 * hints, drops downloads that have stalled, and repaints. Static helpers manage the dialog, form
 * and overlay layers held in GuiManager and swap the Display to camera or media forms.
 */
package com.mg.ola;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.CameraCaptureForm;
import unnamed.Container2;
import unnamed.Config;
import unnamed.CountdownTask;
import unnamed.CountdownTimer;
import unnamed.EditorKeyListener;
import unnamed.GameOverlay;
import unnamed.GameState;
import unnamed.GuiManager;
import unnamed.HomeScreen;
import unnamed.Icons;
import unnamed.ImageCallback;
import unnamed.MediaEntry;
import unnamed.NetworkClient;
import unnamed.PagedGrid;
import unnamed.ResourceStore;
import unnamed.RecordForm;
import unnamed.SplashScreen;
import unnamed.StoreManager;
import unnamed.StringList;
import unnamed.TermsScreen;
import unnamed.TextField;
import unnamed.ThumbnailCache;
import unnamed.BalloonPopup;
import unnamed.ActionMenu;
import unnamed.ChatViewController;
import unnamed.VoiceRecorderForm;

public class MainCanvas extends Canvas implements Runnable
{
	private long lastFrameStart;
	private long lastFrameEnd;

	/**
	 * Loop flag for run; nothing in this class sets it to false.
	 */
	private boolean running = true;
	private boolean printErrors = true;
	private GameOverlay session = new GameOverlay();
        public static CameraCaptureForm cameraScreen;

	/**
	 * Queue of CountdownTask items; only the head is ticked each frame, and it is removed once
	 * tick returns true.
	 */
	public static StringList messages = new StringList();
	/**
	 * CountdownTimer entries checked every frame; null slots are skipped.
	 */
	public static StringList tasks = new StringList();
        public static StoreManager screenHandler;
        public static GameState gui;
        public static ResourceStore audio;
        public static ThumbnailCache extra;
        /**
         * This canvas, on which every screen and the games are drawn.
         */
        public static MainCanvas gameCanvas;

    // pending media info
        public static String pendingUrl;
        public static long pendingSince;
        private static long RETRY_DELAY = 2 * 1000L;

    // pending text info
        public static String pendingText;
        /**
         * 0 means no text timeout is pending, and it is reset to 0 once the typing status is
         * cleared.
         */
        public static long pendingTextTime = 0L;
        private static long TIMEOUT = 20 * 1000L;

        /**
         * Time of the last hint change; hintIndex cycles through 0, 1 and 2.
         */
        private static long hintTime = System.currentTimeMillis();
        private static int hintIndex = 0;
        /**
         * Compared with the current time in update to detect a download that has been idle for 10
         * seconds.
         */
        public static long lastDraw;
        /**
         * When the last thumbnail request went out (HomeScreen.loadThumbnail).
         */
        public static long lastThumbnailTime;

	/**
	 * The network client gets the registry first. GuiManager is initialized with this canvas
	 * before any screen is built. The game state is loaded before it decides the cache and the
	 * first screen, and the loop thread starts before that screen opens.
	 */
	public MainCanvas(Display display)
	{
            GuiManager.logMemory("BEGIN");
            gameCanvas = this;

            NetworkClient.getInstance().setRegistry(AppRegistry.getInstance());

            GuiManager.logMemory("OLA CONNECTION");

		try
		{
			// init gui
			GuiManager.init(display, this, true);

			GuiManager.logMemory("GUIManager");

                        gui = new GameState();
                        gui.load();

                        screenHandler = new StoreManager();

			GuiManager.logMemory("RMS");

                        // The thumbnail cache is created only when the cache slot in
                        // AppState.indexList is 1; otherwise extra stays null.
                        if (AppState.indexList[GameState.SLOT_CACHE] == 1)
                             // init image cache
                             extra = new ThumbnailCache();

                         Icons.init();

			GuiManager.logMemory("Onion");
                } catch (Exception e) { e.printStackTrace(); }


                (new Thread(this)).start();

		GuiManager.logMemory("Thread");

                // Until the start flag is saved, the terms screen opens first; after that, the
                // splash screen opens.
                if (!gui.isSet(GameState.SLOT_START))
		     new TermsScreen().display();
                else {
			GuiManager.logMemory("START APP");
			new SplashScreen().display();
                }

		GuiManager.layerU = session;
		session.setSize(Config.screenWidth, Config.screenHeight);
	}

	protected void showNotify()
	{
		// Full-screen mode is applied again every time the canvas becomes visible.
		setFullScreenMode(true);
		GuiManager.onShow();
	}

	protected void hideNotify()
	{
		GuiManager.resetInput();
	}

    /**
     * Casts the shared dialog layer, so that layer must hold a BalloonPopup whenever it is set.
     */
    public static BalloonPopup getDialog() {
        if (GuiManager.layerY != null)
            return (BalloonPopup)GuiManager.layerY;
        else
            return null;
    }

	/**
	 * Anchors the incomplete-info balloon to the text field's bounds; the field must also be a
	 * Component.
	 */
	public static void showIncompleteInfoError(TextField tf)
	{
		showDialog("Vui lòng điền đầy đủ thông tin!",
			((Container2) tf).getX(), ((Container2) tf).getY(), ((Container2) tf).getWidth(), ((Container2) tf).getHeight());
	}

	/**
	 * Reuses the balloon already on the dialog layer, and creates and registers one only when none
	 * is present.
	 */
	public static void showDialog(String title, int fW, int fH, int iW, int iH)
	{
		BalloonPopup notificationScreen = getDialog();

		if (notificationScreen == null)
		{
			notificationScreen = new BalloonPopup();
			GuiManager.layerY = notificationScreen;
		}

		notificationScreen.show(title, fW, fH, iW, iH);
	}

	/**
	 * Hides and unregisters the balloon; the next showDialog call builds a new one.
	 */
	public static void closeDialog()
	{
		BalloonPopup d = getDialog();

		if (d != null)
		{
			d.hide();
			d = null;
			GuiManager.layerY = null;
		}
	}

    public static ActionMenu getCurrentForm() {
        if (GuiManager.layerW != null)
            return (ActionMenu)GuiManager.layerW;
        else
            return null;
    }

    public static boolean hasForm() {
        if (GuiManager.layerW != null)
            return true;
        else
            return false;
    }

    /**
     * Opens a selection menu as wide as the field and five field heights tall, bound to that field
     * and listener; it replaces any current form.
     */
    public static void showForm(TextField textField, EditorKeyListener listener) {
        ActionMenu selectionForm = new ActionMenu(((Container2) textField).getWidth(), ((Container2) textField).getHeight() * 5);
        selectionForm.setTarget(textField);
        selectionForm.setListener(listener);
        GuiManager.layerW = selectionForm;
        GuiManager.requestRepaint("");
    }

    public static void showFormAt(int x, int y, int w, int h, EditorKeyListener listener) {
        ActionMenu selectionForm = new ActionMenu(w, h);
        selectionForm.moveTo(x, y);
        selectionForm.setListener(listener);
        GuiManager.layerW = selectionForm;
        GuiManager.requestRepaint("");
    }

    public static void closeForm() {
        GuiManager.layerW = null;
        GuiManager.requestRepaint("");
    }

    /**
     * Setting an overlay turns the home screen's loading flag off, and clearOverlay turns it back
     * on. Any pointer drag also clears the overlay.
     */
    public static void setOverlay(PagedGrid group) {
        HomeScreen.getInstance().setLoading(false);
        GuiManager.layerV = group;
    }

    public static void clearOverlay() {
        HomeScreen.getInstance().setLoading(true);
        GuiManager.layerV = null;
    }

    public static boolean hasOverlay() {
        if (GuiManager.layerV != null)
            return true;
        else
            return false;
    }

    /**
     * Replaces the canvas on the Display with a new camera form. update polls that form through
     * cameraScreen every frame until exitCamera clears it.
     */
    public static void showCamera() {
        cameraScreen = new CameraCaptureForm("Camera", "Chụp hình",
            "Thoát", AppState.phoneText,
            Config.isTouchPhone(), HomeScreen.getInstance());
        Ola5MIDlet.display.setCurrent(cameraScreen);
    }

    public static void showScreenAt(MediaEntry item, int type) {
        VoiceRecorderForm screen = new VoiceRecorderForm(item, type);
        Ola5MIDlet.display.setCurrent(screen);
    }

    public static void showScreen(MediaEntry item) {
        RecordForm screen = new RecordForm(item);
        Ola5MIDlet.display.setCurrent(screen);
    }

    /**
     * restartApp and reloadApp do the same steps: show the canvas again, go back one screen, hide
     * the virtual keyboard and request garbage collection.
     */
    public static void restartApp() {
        Ola5MIDlet.showCanvas();
        GuiManager.goBack();
        GuiManager.hideVirtualKeyboard();
        System.gc();
    }

    public static void reloadApp() {
        Ola5MIDlet.showCanvas();
        GuiManager.goBack();
        GuiManager.hideVirtualKeyboard();
        System.gc();
    }

    /**
     * Puts this canvas back on the Display, in place of a camera or media form, before a game
     * opens on it.
     */
    public static void releaseGame() {
        cameraScreen = null;
        Ola5MIDlet.display.setCurrent(gameCanvas);
    }

    /**
     * The reference is dropped first so that update stops polling the camera form.
     */

    public static void exitCamera() {
        cameraScreen = null;
        Ola5MIDlet.showCanvas();
        GuiManager.goBack();
        GuiManager.hideVirtualKeyboard();
        System.gc();
    }

	protected void paint(Graphics g) { GuiManager.paint(g); }

	private void update() {
		{
			// Network I/O is polled and flushed once per frame on the loop thread, before timers
			// and GUI updates.
			NetworkClient.getInstance().poll();

			NetworkClient.getInstance().flush();

			int n = tasks.size();
			CountdownTimer timer;

			for(int i = 0; i < n; i++)
			{
				timer = (CountdownTimer)tasks.get(i);
				if (timer != null) timer.checkExpired();
			}
		}

		GuiManager.update();

                if (cameraScreen != null)
                   cameraScreen.checkCapture();

                // roundPhase drives the egg round, with times measured from roundStartTime. Phase
                // 5 starts the round after 1 s, phase 1 ends it after 1.5 s, and phase 2 finishes
                // it once roundDuration has passed. Each call repeats every frame until roundPhase
                // changes, and the game screen may be absent.
                if (AppState.countW != 0) {
                    long d = System.currentTimeMillis() - AppState.timeU;

                    if (AppState.countW == 5) {
                        if (d >= 1 * 1000L) {
				    HomeScreen home = HomeScreen.getInstance();
					if(home.eggGame != null) {
						if(home.eggGame.game != null)
					       home.eggGame.game.resetTurnState();
					}
                        }

                    } else if (AppState.countW == 1) {
                        if (d >= 1.5f * 1000L) {
                            HomeScreen home = HomeScreen.getInstance();
							if(home.eggGame != null) {
								if(home.eggGame.game != null)
									home.eggGame.game.sortPlayers();
								}
                         }

                    } else if (AppState.countW == 2) {

                        if (d >= AppState.timeT) {
                            HomeScreen home = HomeScreen.getInstance();
							if(home.eggGame != null) {
								if(home.eggGame.game != null)
									home.eggGame.game.endTurn();
							}
                        }
                    }

                    // The remaining time is recomputed every frame in any nonzero phase and goes
                    // negative once roundDuration is exceeded.
                    AppState.timeV = AppState.timeT - d;
                    GuiManager.requestRepaint("");
                }

                // Only the head of the queue is handled each frame.
                if (messages.size() > 0 && ((CountdownTask)messages.get(0)).tick())
                    messages.removeAt(0);

	// check interval when media file couldn't be sent
            if (pendingUrl != null && pendingSince > 0L && (System.currentTimeMillis() - pendingSince >= RETRY_DELAY))
                ChatViewController.stopTyping(pendingUrl);

	// check interval when text message couldn't be sent
            if (pendingText != null && pendingTextTime > 0L && (System.currentTimeMillis() - pendingTextTime >= TIMEOUT)) {
                // pendingTextTime is reset only when the chat screen's pending view exists;
                // otherwise the check runs again on the next frame.
                HomeScreen home = HomeScreen.getInstance();

                if(home.chatScreen != null) {
					if(home.chatScreen.viewController != null) {
						home.chatScreen.viewController.clearTypingStatus(pendingText);
						pendingTextTime = 0L;
					}
				}
            }

            // rotate input hints every 5 seconds
            if (AppState.enabledE) {
                HomeScreen home = HomeScreen.getInstance();

						if(home.chatScreen != null) {
						if(home.chatScreen.viewController != null) {
					if(home.chatScreen.viewController.inputField != null) {
						// Every 5 seconds, puts the next of three hints into the chat input field.
						if ((System.currentTimeMillis() - hintTime) >= 5 * 1000L)
						{
						    String value = null;

						    if (hintIndex == 0)
							 value = "Bấm và giữ phím Ok để copy-dán";
                            else if (hintIndex == 1) value = "Nhấn phím trái để về danh sách đang chat";
                            else value = "Nhấn phím phải để thêm smiley";

                            home.chatScreen.viewController.inputField.setHint(value);
                            GuiManager.requestRepaint("");
                            hintTime = System.currentTimeMillis();

                       	hintIndex++;
						if (hintIndex >= 3) hintIndex = 0;
					}}}}
					}

			// When a download is flagged and nothing has been drawn for 10 s, the listener is
			// called with nulls, then the listener and the flag are cleared.
			if (AppRegistry.getInstance().downloading  && System.currentTimeMillis() - lastDraw >= 10000L) {
				ImageCallback fileDownloadListener = AppRegistry.getInstance().mediaDownloadListener;

				if (fileDownloadListener != null) {
					fileDownloadListener.onThumbnailLoaded(null, null);
					fileDownloadListener = null;
					AppRegistry.getInstance().mediaDownloadListener = null;
				}

				AppRegistry.getInstance().downloading = false;
            }
	}

	protected void pointerPressed(int x, int y) { GuiManager.onPointerPress(x, y); }
	protected void pointerReleased(int x, int y) { GuiManager.onPointerRelease(x, y); }
	protected void pointerDragged(int x, int y) {
            GuiManager.onPointerDrag(x, y);

            if (hasOverlay())
                clearOverlay();
        }
    protected void keyPressed(int keyCode) {
        // The star key opens the GuiManager form before the key is passed on.
        if (keyCode == Canvas.KEY_STAR) GuiManager.showForm();
        GuiManager.onKeyPress(keyCode);

        // Saves the offline key flag once, on the first key press made while offline without the
        // virtual keyboard; keyStateSaved blocks repeats.
        if (!AppState.keyStateSaved && Config.offline && !GuiManager.hasVirtualKeyboard() && gui != null) {
            gui.setFlag(GameState.SLOT_KEY, Config.offline);
			gui.save();
			AppState.keyStateSaved = true;
		}
    }
	protected void keyReleased(int keyCode) { GuiManager.onKeyRelease(keyCode); }

        /**
         * Paces frames to 50 ms by sleeping off the rest of the budget, so frames over 50 ms run
         * back to back. Any throwable is caught so one failing frame does not end the loop.
         */
        public void run()
	{
		while(running)
		{
			try
			{
				lastFrameStart = System.currentTimeMillis();
				update();
				repaint();
				lastFrameEnd = System.currentTimeMillis();
				if (lastFrameEnd - lastFrameStart <= 50)
					Thread.sleep(50 - (lastFrameEnd - lastFrameStart));
			}
			catch(Throwable t)
			{ if (printErrors) t.printStackTrace(); }
		}
	}
}
