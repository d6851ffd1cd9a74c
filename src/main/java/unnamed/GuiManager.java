/*
 * Static UI runtime for a full-screen MIDP canvas. It holds the current and incoming scene, a
 * popup, a stack of alerts, a menu, a notice, a virtual keyboard and eight named overlay layers,
 * and routes key and pointer input through them in a fixed priority order. update() runs once per
 * frame: it counts down press, long-fire, release and shake timers, then ticks every live element.
 * paint() composites everything into the back buffer, back to front, and blits it with the shake
 * offset. Popup and scene transitions finish through onStateChange, and init must run before
 * anything else.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuiManager implements ScreenStateListener, CommandListener
{
	/**
	 * Horizontal shake offsets; update indexes this and shakeOffsetsY with vibrateTime % 5, so
	 * both arrays must stay the same length. The last entry is zero so the shake can settle.
	 */
	private static final int[] shakeOffsetsX = new int[]{ -2, 2, 0, 0, 0 };

	private static final int[] shakeOffsetsY = new int[]{ 0, 0, 2, -2, 0 };

	/**
	 * Applied by paint as the blit offset of the back buffer; update resets it to zero once the
	 * shake ends.
	 */
	private static int shakeX;

	private static int shakeY;

	/**
	 * Frames of screen shake left. vibrate only sets it when it has reached zero, so a running
	 * shake is never lengthened.
	 */
	private static int vibrateTime;

	/**
	 * Input mode: 1 is key mode and 2 is pointer mode, as read by isKeyMode and isPointerMode.
	 */
	static int state;

	/**
	 * Number of further paints to perform; paint returns false without drawing at 0 and decrements
	 * it after each frame drawn.
	 */
	static int drawFrames = 2;

	static int currentColor;

	/**
	 * Shade table of 79 entries filled by setColorPalette: low indexes are darker than the base
	 * colour and high indexes are lighter.
	 */
	static int[] gradient = new int[80 - 1];

	/**
	 * Mapped code of the key currently held; Integer.MAX_VALUE means none.
	 */
	static int pendingKey = Integer.MAX_VALUE;

	/**
	 * 0 when no key is held; a press sets it to 1 and each key-mode update adds one, so it passes
	 * 8 on the eighth frame of holding.
	 */
	static int keyHoldCount = 0;

	/**
	 * Frames left before a deferred key release is broadcast; while it is positive, new key
	 * presses are dropped.
	 */
	static int releaseDelay = 0;

	static int autoReleaseKey = Integer.MAX_VALUE;

	/**
	 * The standard eight-byte PNG file signature.
	 */
	static final byte[] PNG_SIGNATURE = { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };

	/**
	 * Soft-key bar container; loadScene and setLayout fill it together with the three slot bubbles
	 * below, which dispatchFirePointer hit-tests.
	 */
	static Container2 topWidget;

	static Container2 leftWidget;

	static Container2 centerWidget;

	static Container2 rightWidget;

	static Popup popup;

	/**
	 * Popup waiting for the current one to finish sliding out; onStateChange(2) opens it.
	 */
	static Popup pendingPopup;

	static Dialog alert;

	static Notice notice;

	static Menu menu;

	static Screen scene;

	/**
	 * Scene being slid in; it is non-null for the whole transition and becomes scene in
	 * onStateChange(3).
	 */
	static Screen pendingScene;

	/**
	 * Last pointer position from a press or drag; the delayed fire and release in update use it.
	 */
	static int pointerX;

	static int pointerY;

	/**
	 * Frames until a tap fires. update holds it at 1 while longFireDelay is still running.
	 */
	static int pressDelay;

	static int pointerReleaseDelay;

	static int longFireDelay;

	static boolean longFireFired;

	static boolean pointerDown;

	/**
	 * Frames of pressed-state feedback left; dispatchFirePointer sets it to 4 and a virtual
	 * keyboard press sets it to 1.
	 */
	static int pointerState;

	static VirtualKeyboard virtualKeyboard;

	static Image handImage;

	static final Rect screenRect = new Rect( 0, 0, Config.screenWidth, Config.screenHeight );

	static Display display;

	static Canvas canvas;

	static Form form;

	static Image backBuffer;

	static Graphics backGraphics;

	/**
	 * Stepped once per update before any element ticks.
	 */
	static Animator animator = new Animator();

	/**
	 * Blocks key and pointer input while a popup or scene transition runs; it is cleared by
	 * onStateChange or enterScene.
	 */
	static boolean busy;

	static boolean inputEnabled = true;

	/**
	 * Set by the private constructor; transitions use it as their listener so that onStateChange
	 * is called back.
	 */
	static GuiManager instance;

	static StateObserver stateObserver;

	/**
	 * True between stateObserver.onFireStart and onFireEnd while a key is held past the repeat
	 * threshold.
	 */
	static boolean vibrating;

	/**
	 * For the first 20 updates the canvas size is read again into Config, to catch late size
	 * changes after full-screen mode.
	 */
	static int resizeFrames = 20;

	/**
	 * Overlay layers. Key, pointer and long-fire handling try Y, X and W before the menu and
	 * alert, and V, U, T, S and R after them. paint draws R to U under the keyboard, V (the menus
	 * MainCanvas.setOverlay puts up, which slide up to the screen bottom) over the keyboard, both
	 * under the alert, and W to Y above the alert.
	 */
	public static Container2 layerR;

	public static Container2 layerS;

	public static Container2 layerT;

	public static Container2 layerU;

	public static Container2 layerV;

	public static Container2 layerW;

	public static Container2 layerX;

	public static Container2 layerY;

	/**
	 * Earlier stackable alerts that a newer alert replaced; goBack pops them one at a time.
	 */
	private static Stack alertStack = new Stack();

	/**
	 * Scenes hidden by hideScene, with the most recent at index 0; popScene takes from the front.
	 */
	private static StringList sceneHistory = new StringList();

	/**
	 * Value of Config.offline saved while the virtual keyboard forces it to true.
	 */
	private static boolean savedInputFlag;

	/**
	 * Base colours for setColorPalette; init picks the entry at Config.defaultPadding, so
	 * that value must be a valid index.
	 */
	public static int[] colorPalette = new int[] { 10282364, 8637539, 2716161, 7198657, 6930089, 1271638, 10132122,
			7171437, 3355443, 10139634, 6788075, 22015, 11918821, 9095894, 55551, 15307925, 14639459, 16711683,
			16761742, 16754264, 16742400, 16700409, 16628470, 16646625 };

	private GuiManager()
	{
		instance = this;
	}

	/**
	 * Must run once before any other call. The canvas size is read after full-screen mode is set,
	 * because the usable area can change when that mode is switched on.
	 */
	public static void init(Display display, Canvas canvas, boolean useBackBuffer)
	{
		new GuiManager();

		GuiManager.display = display;

		GuiManager.canvas = canvas;

		canvas.setFullScreenMode(true);

		// hasPointer is set from hasPointerEvents and then chooses the starting mode below; it
		// also gates painting of the soft-key bar.
		Config.hasPointer = canvas.hasPointerEvents();

		Config.screenWidth = ((Displayable) canvas).getWidth();

		Config.screenHeight = ((Displayable) canvas).getHeight();

		screenRect.width = Config.screenWidth;

		screenRect.height = Config.screenHeight;

		detectScreenCharacteristics();

		detectPlatform();

		detectNokia();

		Fonts.init();

		Icons.init();

		setColorPalette(colorPalette[Config.defaultPadding]);

		handImage = Codec.loadImage("/graphics/hand-pointer");

		// paint draws into backGraphics with no check, so a caller that passes false here must
		// never call paint.
		if (useBackBuffer)
		{
			backBuffer = Image.createImage(Config.screenWidth, Config.screenHeight);

			backGraphics = backBuffer.getGraphics();
		}

		if (Config.hasPointer)
		{
			setState(2);
		}
		else
		{
			setState(1);
		}
	}

	/**
	 * The argument is hidden, i.e. shown (default animation when direction is -1); the current
	 * GuiManager.scene is pushed at index 0 of the history unless it is recorded there already.
	 */
	public static void hideScene(Screen scene, int direction)
	{
		sceneHistory.compact();

		boolean duplicate = false;

		int count = sceneHistory.size();

		for (int i = 0; i < count; i++)
		{
			if (GuiManager.scene.equals(sceneHistory.get(i)))
			{
				duplicate = true;

				break;
			}
		}

		if (direction == -1)
		{
			scene.hide();
		}
		else
		{
			scene.hide(direction);
		}

		if (!duplicate)
		{
			sceneHistory.insertAt(GuiManager.scene, 0);
		}
	}

	/**
	 * Takes the most recently hidden scene and plays its hide using the current scene's
	 * layoutFlags with the direction reversed. The low four bits hold the direction and bits 16
	 * and 32 are kept as-is. For example, flags 20 (16 | 4) become hide(24). Returns null when the
	 * history is empty.
	 */
	public static Screen popScene()
	{
		Screen popped;
		if (sceneHistory.size() > 0)
		{
			popped = (Screen) sceneHistory.removeAt(0);

			int mode = scene.layoutFlags;

			int hideFlag = mode & 15;

			int anchor = mode & 48;

			// A mode of -1 means the current scene has no layout transition, so the default hide
			// is used.
			if (mode != -1)
			{
				// play the current scene's transition in the opposite direction
				if (hideFlag == 4)
				{
					hideFlag = 8;
				}
				else if (hideFlag == 8)
				{
					hideFlag = 4;
				}
				else if (hideFlag == 2)
				{
					hideFlag = 1;
				}
				else if (hideFlag == 1)
				{
					hideFlag = 2;
				}

				popped.hide(hideFlag | anchor);
			}
			else
			{
				popped.hide();
			}

			return popped;
		}
		else
		{
			return null;
		}
	}

	public static boolean isKeyMode()
	{
		return state == 1 ? true : false;
	}

	public static boolean isPointerMode()
	{
		return state == 2 ? true : false;
	}

	/**
	 * Each call clears pointerState, even when the mode is unchanged; the observer hears only
	 * about real changes.
	 */
	public static void setState(int newState)
	{
		pointerState = 0;

		int oldState = state;

		state = newState;

		if (oldState != newState && stateObserver != null)
		{
			stateObserver.onStateChanged(oldState, newState);
		}
	}

	public static void setDebug(boolean flag)
	{
	}

	/**
	 * duration sets frames of screen shake through update. immediate also asks the device to
	 * vibrate for 1000 ms, independent of the shake.
	 */
	public static void notifyUser(int duration, boolean immediate)
	{
		if (duration > 0 && vibrateTime <= 0)
		{
			vibrateTime = duration;
		}

		if (immediate)
		{
			display.vibrate(1000);
		}
	}

	public static void onShow()
	{
		requestRepaint( "[GUIManager][ShowNotify]" );
	}

	public static void resetInput()
	{
		keyHoldCount = 0;

		pressDelay = 0;

		pointerReleaseDelay = 0;

		longFireDelay = 0;

		longFireFired = false;

		pointerDown = false;

		pointerState = 0;
	}

	public static void setStateObserver(StateObserver observer)
	{
		stateObserver = observer;
	}

	/**
	 * Two frames are requested; the reason text is passed along but setDrawFrames ignores it.
	 */
	public static void requestRepaint(String reason)
	{
		setDrawFrames(reason, 2);
	}

	/**
	 * Overwrites rather than raises the count, so a later call with 1 can cut short a pending
	 * 2-frame repaint.
	 */
	public static void setDrawFrames(String reason, int frameCount)
	{
		drawFrames = frameCount;
	}

	/**
	 * Clears the held-key state so that a key held while switching displayables does not keep
	 * repeating through update.
	 */
	public static void setDisplayable(Displayable disp)
	{
		display.setCurrent(disp);

		pendingKey = Integer.MAX_VALUE;

		keyHoldCount = 0;
	}

	/**
	 * The argument must be non-null, because show() is called on it at once.
	 */
	public static void setMenu(Menu menuToShow)
	{
		menu = menuToShow;

		menu.prepare();
	}

	public static void closeMenu()
	{
		if (menu != null)
		{
			menu.close();

			menu = null;
		}
	}

	/**
	 * A blocking current alert cannot be replaced, and the call is then ignored. A stackable
	 * current alert is pushed once so that goBack can restore it. Any popup is dropped without
	 * animation. The new alert is centred: on a 240-wide screen a 200-wide alert lands at x = (240
	 * - 200) >> 1 = 20.
	 */
	static void showAlert(Dialog targetAlert)
	{
		if (alert != null && alert.isBlocking())
		{
			return;
		}

		if (alert != null && alert.stackable && !alertStack.contains(alert))
		{
			alertStack.push(alert);
		}

		if (popup != null)
		{
			popup = null;
		}

		alert = targetAlert;

		alert.prepare();

		alert.setPosition((Config.screenWidth - alert.getWidth() >> 1), (Config.screenHeight
				- alert.getHeight() >> 1));

		requestRepaint( "ShowAlert" );
	}

	static void showNotice(Notice message)
	{
		notice = message;

		notice.setFocused(true);
	}

	static void clearNotice()
	{
		notice = null;
	}

	/**
	 * Copies the scene's four bar bubbles into the shared slots and clears their active flags;
	 * only the top one is switched on again through setActive.
	 */
	static void loadScene(Screen scene)
	{
		topWidget = scene.menuBar;

		leftWidget = scene.leftSoftkey;

		centerWidget = scene.centerBubble;

		rightWidget = scene.rightSoftkey;

		if (topWidget != null)
		{
			topWidget.active = false;

			topWidget.setActive(true);
		}

		if (leftWidget != null)
		{
			leftWidget.active = false;
		}

		if (centerWidget != null)
		{
			centerWidget.active = false;
		}

		if (rightWidget != null)
		{
			rightWidget.active = false;
		}
	}

	/**
	 * Argument order does not match the field names. The first bubble becomes the bar container
	 * (topWidget) and the second is stored as leftWidget and placed at x = 0; center is centred
	 * and right is right-aligned, all at y = 0. The container spans the screen width with the
	 * tallest child's height and sits at the bottom. With children 20, 24 and 18 high on a
	 * 320-high screen, it is 24 high at y = 296.
	 */
	static void setLayout(Screen scene, Container2 left, Container2 top, Container2 center, Container2 right)
	{
		topWidget = left;

		leftWidget = top;

		centerWidget = center;

		rightWidget = right;

		topWidget.clear();

		int slot = 0;

		int maxHeight = 0;

		if (top != null)
		{
			top.active = false;

			top.setPosition(0, 0);

			// Children are added to the container at consecutive slots, so a null bubble only
			// leaves out its slot and does not leave a gap.
			left.add(top, slot++);

			maxHeight = maxHeight > top.getHeight() ? maxHeight : top.getHeight();
		}

		if (center != null)
		{
			center.active = false;

			center.setPosition((Config.screenWidth - center.getWidth() >> 1), 0);

			left.add(center, slot++);

			maxHeight = maxHeight > center.getHeight() ? maxHeight : center.getHeight();
		}

		if (right != null)
		{
			right.active = false;

			right.setPosition((Config.screenWidth - right.getWidth()), 0);

			left.add(right, slot++);

			maxHeight = maxHeight > right.getHeight() ? maxHeight : right.getHeight();
		}

		topWidget.setWidth(Config.screenWidth);

		topWidget.setHeight(maxHeight);

		topWidget.setPosition(0, (Config.screenHeight - topWidget.getHeight()));

		// The bar reacts only when it belongs to the current scene.
		topWidget.setActive((scene != null && scene.equals(GuiManager.scene)));
	}

	/**
	 * Always drops the current alert. With no stacked alerts, it closes a visible keyboard panel
	 * and re-enters the current scene, which also clears busy. Otherwise it pops the previous
	 * alert and calls dismiss on it, and the current scene is not touched.
	 * A modal popup on show (a picker, which has no way out of its own) is closed instead, and
	 * nothing else changes.
	 */
	public static void goBack()
	{
		if (popup != null && popup.modal)
		{
			closePopup(true);

			return;
		}

		alert = null;

		if (alertStack.isEmpty())
		{
			if (hasVirtualKeyboard() && virtualKeyboard.panel != null && virtualKeyboard.panel.visible)
			{
				hideVirtualKeyboard();
			}

			enterScene();

			requestRepaint( "" );
		}
		else
		{
			Dialog previousAlert = (Dialog) alertStack.pop();

			previousAlert.dismiss();
		}
	}

	/**
	 * Sets busy first; onStateChange(1) clears it when the slide-in ends. If a popup is already
	 * open, the new one is queued and the old one slides out, and onStateChange(2) then opens the
	 * queued one. A new popup starts 5 pixels below the screen and moves up by its own height.
	 */
	static void showPopup(Popup popup)
	{
		busy = true;

		if (GuiManager.popup != null)
		{
			pendingPopup = popup;

			closePopup(true);

			return;
		}

		GuiManager.popup = popup;

		GuiManager.popup.prepare();

		GuiManager.popup.setPosition(0, Config.screenHeight + 5);

		Transition transition = new Transition();

		transition.add(popup);

		transition.setOffset(0, -GuiManager.popup.getHeight());

		transition.setListener(instance);

		transition.setMode(1);

		transition.start();
	}

	/**
	 * The animated path leaves popup set until the slide-down ends in onStateChange(2). The
	 * immediate path clears it before opening any queued popup, so showPopup does not queue that
	 * popup again.
	 */
	public static void closePopup(boolean animated)
	{
		if (popup != null)
		{
			if (animated)
			{
				Transition transition = new Transition();

				transition.add(popup);

				transition.setOffset(0, popup.getHeight());

				transition.setListener(instance);

				transition.setMode(2);

				transition.start();
			}
			else
			{
				popup = null;

				if (pendingPopup != null)
				{
					showPopup(pendingPopup);

					pendingPopup = null;
				}
			}
		}
	}

	/**
	 * Clearing topWidget stops the soft-key bar from being ticked, painted or hit-tested until
	 * loadScene runs.
	 */
	private static void unloadScene()
	{
		hideVirtualKeyboard();

		topWidget = null;

		if (scene != null)
		{
			scene.unload();
		}
	}

	/**
	 * Requires scene to be non-null. It resets the root position, which a transition or the
	 * keyboard may have moved, then rebuilds the bar and enters the scene.
	 */
	private static void enterScene()
	{
		busy = false;

		scene.content.setPosition(0, 0);

		loadScene(scene);

		scene.enter();
	}

	/**
	 * Swaps scenes at once with no animation; any popup is dropped without sliding out.
	 */
	static void changeScene(Screen scene)
	{
		closePopup(false);

		unloadScene();

		GuiManager.scene = null;

		GuiManager.scene = scene;

		enterScene();
	}

	/**
	 * A request for the current scene is ignored. While a transition runs, a new request only
	 * replaces pendingScene, and onStateChange(3) enters whatever is pending then. The low four
	 * bits pick where the new layer starts: 1 left, 2 right, 4 bottom, 8 top; other values start
	 * it at 0,0 with no movement. Bit 16 also carries the old scene's layer along.
	 */
	static void changeSceneWithTransition(Screen newScene, int mode)
	{
		if (scene != null && scene.equals(newScene))
		{
			return;
		}

		if (pendingScene != null)
		{
			pendingScene = newScene;

			return;
		}

		busy = true;

		unloadScene();

		pendingScene = newScene;

		int transitionType = mode & 0xF;

		int zoneSpec = mode & 48;

		int startX = 0;

		int startY = 0;

		int endX = 0;

		int endY = 0;

		// On a 240-wide screen, mode 1 starts the new layer at x = -240 and offsets it by +240 to
		// end at 0; with bit 16, the old layer moves from 0 to 240 at the same time.
		if (transitionType == 1)
		{
			startX = -Config.screenWidth;

			startY = 0;

			endX = Config.screenWidth;
		}
		else if (transitionType == 2)
		{
			startX = Config.screenWidth;

			startY = 0;

			endX = -Config.screenWidth;
		}
		else if (transitionType == 4)
		{
			startX = 0;

			startY = Config.screenHeight;

			endY = -Config.screenHeight;
		}
		else if (transitionType == 8)
		{
			startX = 0;

			startY = -Config.screenHeight;

			endY = Config.screenHeight;
		}

		Transition transition = new Transition();

		Container2 layer = pendingScene.getLayer();

		layer.setPosition(startX, startY);

		transition.add(layer);

		if (zoneSpec == 16)
		{
			transition.add(scene.getLayer());
		}

		transition.setOffset(endX, endY);

		// Mode 3 makes the transition report key 3 to onStateChange when it ends.
		transition.setMode(3);

		transition.setListener(instance);

		transition.start();
	}

	public static Screen currentScreen()
	{
		return scene;
	}

	public static Dialog currentPopup()
	{
		return alert;
	}

	public static Image getHandImage()
	{
		return handImage;
	}

	/**
	 * Once any raw code in 67..126 is seen, Config.offline latches to true; only
	 * hideVirtualKeyboard restores an earlier value. The platform 2 mapping runs before the
	 * offline mapping when both apply.
	 */
	static int mapKey(int code)
	{
		if (!Config.offline && code >= 67 && code <= 126)
		{
			Config.offline = true;
		}

		if (Config.platform == 2)
		{
			code = KeyCodes.mapPlatform(code);
		}

		if (Config.offline)
		{
			code = KeyCodes.mapOffline(code);
		}

		return code;
	}

	/**
	 * Presses are dropped during a deferred release. The first press after pointer use only
	 * focuses the scene root and is consumed, except for -6 and -7. Keys -5 and 10 are not
	 * dispatched here: onKeyRelease sends them on a short press, and update turns a long hold into
	 * one long-fire press.
	 */
	public static void onKeyPress(int rawKey)
	{
		if (releaseDelay > 0)
		{
			return;
		}

		int key = mapKey(rawKey);

		boolean wasPointerMode = isPointerMode();

		setState(1);

		if (wasPointerMode && (key != -6 && key != -7))
		{
			scene.content.setFocused(true);

			return;
		}

		if (busy || !inputEnabled)
		{
			return;
		}

		pendingKey = key;

		keyHoldCount = 1;

		if (key != -5 && key != 10)
		{
			dispatchKeyPress(key);
		}
		else
		{
			longFireFired = false;
		}
	}

	/**
	 * For -5 or 10, the press is dispatched now only if keyHoldCount is still positive; a handled
	 * long fire zeroes it, so that press is skipped. The matching release is then deferred three
	 * updates through autoReleaseKey, and the direct broadcast below is skipped.
	 */
	public static void onKeyRelease(int code)
	{
		int key = mapKey(code);

		if (pendingKey == key)
		{

			if ((pendingKey == -5 || pendingKey == 10) && keyHoldCount > 0)
			{
				dispatchKeyPress(key);

				releaseDelay = 3;

				autoReleaseKey = key;
			}

			pendingKey = Integer.MAX_VALUE;

			keyHoldCount = 0;

			longFireFired = false;

			if (vibrating)
			{
				if (stateObserver != null)
				{
					stateObserver.onFireEnd();
				}

				vibrating = false;
			}
		}

		if (releaseDelay > 0)
		{
			return;
		}

		broadcastKeyRelease(key);
	}

	/**
	 * Every non-null receiver gets the release, whatever the others do, from the notice first down
	 * to the scene last. The deferred-release state is then cleared.
	 */
	private static void broadcastKeyRelease(int key)
	{
		if (notice != null)
		{
			notice.onKeyRelease(key);
		}

		if (layerY != null)
		{
			layerY.onKeyRelease(key);
		}

		if (layerX != null)
		{
			layerX.onKeyRelease(key);
		}

		if (layerW != null)
		{
			layerW.onKeyRelease(key);
		}

		if (menu != null)
		{
			menu.onKeyRelease(key);
		}

		if (alert != null)
		{
			alert.onKeyRelease(key);
		}

		if (layerV != null)
		{
			layerV.onKeyRelease(key);
		}

		if (layerU != null)
		{
			layerU.onKeyRelease(key);
		}

		if (layerT != null)
		{
			layerT.onKeyRelease(key);
		}

		if (layerS != null)
		{
			layerS.onKeyRelease(key);
		}

		if (layerR != null)
		{
			layerR.onKeyRelease(key);
		}

		if (popup != null)
		{
			popup.onKeyRelease(key);
		}

		if (scene != null)
		{
			scene.onKeyRelease(key);
		}

		releaseDelay = 0;

		autoReleaseKey = Integer.MAX_VALUE;
	}

	/**
	 * Switches to pointer mode. With the keyboard shown and no popup, menu or layer V, an alert
	 * gets the first chance, then the keyboard; a hit is pressed and released at once. A miss
	 * while the panel is visible closes it and is consumed. Otherwise the press is only recorded,
	 * and update fires it after pressDelay or sends a long fire after longFireDelay.
	 */
	public static void onPointerPress(int x, int y)
	{
		setState(2);

		if (virtualKeyboard != null && virtualKeyboard.isShown() && popup == null && menu == null && layerV == null)
		{
			if (alert != null && alert.onFire(x, y))
			{
				return;
			}

			pointerState = 1;

			System.out.println("KeyBoardPress....");

			if (virtualKeyboard.onPress(x, y))
			{
				virtualKeyboard.onRelease(x, y);

				return;
			}
			else if (virtualKeyboard.panel != null && virtualKeyboard.panel.visible)
			{
				System.out.println("................   HIDE VIRTUAL KEYBOARD ..................... ");

				hideVirtualKeyboard();

				return;
			}
		}

		if (busy || !inputEnabled)
		{
			return;
		}

		System.out.println("[Set Delay Pointer]" + x + "," + y);

		pressDelay = 2;

		longFireDelay = 8;

		pointerX = x;

		pointerY = y;
	}

	/**
	 * Zeroing longFireDelay lets update fire a tap on the next frame instead of a long fire. The
	 * release goes out here only after a drag; a tap's release comes from pointerReleaseDelay in
	 * update.
	 */
	public static void onPointerRelease(int x, int y)
	{
		System.out.println("[PointerRelease]" + x + "," + y);

		if (virtualKeyboard != null && virtualKeyboard.isShown())
		{
			virtualKeyboard.onPointerRelease(x, y);
		}

		longFireDelay = 0;

		if (pointerDown)
		{
			dispatchRelease(x, y);

			pointerDown = false;
		}
	}

	/**
	 * Sent to every non-null receiver in this order. Afterwards one more frame is repainted to
	 * show the released state.
	 */
	private static void dispatchRelease(int x, int y)
	{
		System.out.println("[Release Pointer] ...");

		if (notice != null)
		{
			notice.onPointerRelease(x, y);
		}

		if (popup != null)
		{
			popup.onPointerRelease(x, y);
		}

		if (menu != null)
		{
			menu.onPointerRelease(x, y);
		}

		if (layerY != null)
		{
			layerY.onPointerRelease(x, y);
		}

		if (layerX != null)
		{
			layerX.onPointerRelease(x, y);
		}

		if (layerW != null)
		{
			layerW.onPointerRelease(x, y);
		}

		if (alert != null)
		{
			alert.onPointerRelease(x, y);
		}

		if (layerV != null)
		{
			layerV.onPointerRelease(x, y);
		}

		if (layerU != null)
		{
			layerU.onPointerRelease(x, y);
		}

		if (layerT != null)
		{
			layerT.onPointerRelease(x, y);
		}

		if (layerS != null)
		{
			layerS.onPointerRelease(x, y);
		}

		if (layerR != null)
		{
			layerR.onPointerRelease(x, y);
		}

		if (scene != null)
		{
			scene.onPointerRelease(x, y);
		}

		setDrawFrames("", 1);
	}

	/**
	 * The notice, popup, menu and alert each take the key outright whenever present. Layers pass
	 * it on unless their handler returns true. Nothing runs while busy or input is disabled.
	 */
	private static void dispatchKeyPress(int key)
	{
		if (busy || !inputEnabled)
		{
			return;
		}

		boolean handled = false;

		if (notice != null)
		{
			notice.onKeyPress(key);

			return;
		}

		if (!handled && popup != null)
		{
			popup.onKeyPress(key);

			return;
		}

		if (layerY != null)
		{
			handled = layerY.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (layerX != null)
		{
			handled = layerX.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (layerW != null)
		{
			handled = layerW.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (menu != null)
		{
			menu.onKeyPress(key);

			return;
		}

		if (alert != null)
		{
			alert.onKeyPress(key);

			return;
		}

		if (!handled && layerV != null)
		{
			handled = layerV.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerU != null)
		{
			handled = layerU.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerT != null)
		{
			handled = layerT.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerS != null)
		{
			handled = layerS.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerR != null)
		{
			handled = layerR.onKeyPress(key);

			if (handled)
			{
				return;
			}
		}

		if (!handled && scene != null)
		{
			scene.onKeyPress(key);
		}
	}

	/**
	 * Returns early only when input is disabled and busy at the same time. The first receiver
	 * returning true stops the chain; a handled long fire zeroes keyHoldCount.
	 */
	private static void dispatchLongFire(int x, int y)
	{
		System.out.println("[LongFirePointer]" + x + "," + y);

		if (!inputEnabled && busy)
		{
			return;
		}

		boolean handled = false;

		if (!handled && layerY != null)
		{
			handled = layerY.onLongFire(x, y);
		}

		if (!handled && layerX != null)
		{
			handled = layerX.onLongFire(x, y);
		}

		if (!handled && layerW != null)
		{
			handled = layerW.onLongFire(x, y);
		}

		if (!handled && alert != null)
		{
			handled = alert.onLongFire(x, y);
		}

		if (!handled && layerV != null)
		{
			handled = layerV.onLongFire(x, y);
		}

		if (!handled && layerU != null)
		{
			handled = layerU.onLongFire(x, y);
		}

		if (!handled && layerT != null)
		{
			handled = layerT.onLongFire(x, y);
		}

		if (!handled && layerS != null)
		{
			handled = layerS.onLongFire(x, y);
		}

		if (!handled && layerR != null)
		{
			handled = layerR.onLongFire(x, y);
		}

		if (!handled && popup != null)
		{
			handled = popup.onLongFire(x, y);
		}

		if (!handled && scene != null)
		{
			handled = scene.onLongFire(x, y);
		}

		if (handled)
		{
			keyHoldCount = 0;
		}
	}

	/**
	 * Zeroing keyHoldCount on success stops onKeyRelease from also dispatching the same key as a
	 * normal press.
	 */
	private static void dispatchLongFirePress()
	{
		if (!inputEnabled && busy)
		{
			return;
		}

		System.out.println("[LongFirePress]");

		boolean handled = false;

		if (!handled && layerY != null)
		{
			handled = layerY.onLongFirePress();
		}

		if (!handled && layerX != null)
		{
			handled = layerX.onLongFirePress();
		}

		if (!handled && layerW != null)
		{
			handled = layerW.onLongFirePress();
		}

		if (!handled && alert != null)
		{
			handled = alert.onLongFirePress();
		}

		if (!handled && layerV != null)
		{
			handled = layerV.onLongFirePress();
		}

		if (!handled && layerU != null)
		{
			handled = layerU.onLongFirePress();
		}

		if (!handled && layerT != null)
		{
			handled = layerT.onLongFirePress();
		}

		if (!handled && layerS != null)
		{
			handled = layerS.onLongFirePress();
		}

		if (!handled && layerR != null)
		{
			handled = layerR.onLongFirePress();
		}

		if (!handled && popup != null)
		{
			handled = popup.onLongFirePress();
		}

		if (!handled && scene != null)
		{
			handled = scene.onLongFirePress();
		}

		if (handled)
		{
			keyHoldCount = 0;
		}
	}

	/**
	 * Sets four frames of pressed feedback. The notice and popup consume the tap outright; an
	 * alert that does not handle it, or that closed itself, clears the feedback and lets the tap
	 * continue. When the bar is loaded, a hit on its left, centre or right slot runs the matching
	 * scene action. A tap no receiver handles and that misses the scene's hit target clears the
	 * feedback.
	 */
	private static void dispatchFirePointer(int x, int y)
	{
		System.out.println("[FirePointer]" + x + "," + y);

		if (!inputEnabled && busy)
		{
			return;
		}

		pointerState = 4;

		boolean handled = false;

		if (notice != null)
		{
			notice.onFire(x, y);

			return;
		}

		if (!handled && popup != null)
		{
			popup.onFire(x, y);

			return;
		}

		if (!handled && layerY != null)
		{
			handled = layerY.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerX != null)
		{
			handled = layerX.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerW != null)
		{
			handled = layerW.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && menu != null)
		{
			menu.onFire(x, y);

			return;
		}

		if (!handled && alert != null)
		{
			handled = alert.onFire(x, y);

			if (!handled || alert == null)
			{
				setDrawFrames("", 1);

				pointerState = 0;
			}
		}

		if (topWidget != null && !handled)
		{
			if (leftWidget != null && leftWidget.contains(x, y))
			{
				if (scene != null)
				{
					scene.onLeftAction();

					handled = true;
				}
			}

			if (centerWidget != null && !handled && centerWidget.contains(x, y))
			{
				if (scene != null)
				{
					scene.onCenterAction();

					handled = true;
				}
			}

			if (rightWidget != null && !handled && rightWidget.contains(x, y))
			{
				if (scene != null)
				{
					scene.onRightAction();

					handled = true;
				}
			}
		}

		if (!handled && layerV != null)
		{
			handled = layerV.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerU != null)
		{
			handled = layerU.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerT != null)
		{
			handled = layerT.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerS != null)
		{
			handled = layerS.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && layerR != null)
		{
			handled = layerR.onFire(x, y);

			if (handled)
			{
				return;
			}
		}

		if (!handled && scene != null)
		{
			boolean hit = scene.onFirePointer(x, y);

			Container2 target = scene.getLayer().getHitTarget();

			if (!hit && target.contains(x, y) == false)
			{
				setDrawFrames("", 1);

				pointerState = 0;
			}
		}
	}

	/**
	 * A drag marks pointerDown so that onPointerRelease dispatches the release. Zeroing pressDelay
	 * cancels both the pending tap and the long fire, because update only counts longFireDelay
	 * inside the pressDelay branch. Deltas are measured from the last point: a press at (100,50)
	 * dragged to (104,45) gives dx 4 and dy -5.
	 */
	public static void onPointerDrag(int x, int y)
	{
		setState(2);

		if (!inputEnabled)
		{
			return;
		}

		pointerDown = true;

		pressDelay = 0;

		pointerReleaseDelay = 0;

		pointerState = 0;

		int dx = x - pointerX;

		int dy = y - pointerY;

		pointerX = x;

		pointerY = y;

		boolean handled = false;

		if (layerY != null)
		{
			handled = layerY.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (layerX != null)
		{
			handled = layerX.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (layerW != null)
		{
			handled = layerW.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (menu != null)
		{
			menu.onPointerDrag(x, y, dx, dy);

			return;
		}

		if (alert != null)
		{
			alert.onPointerDrag(x, y, dx, dy);

			return;

		}

		if (hasVirtualKeyboard())
		{
			handled = virtualKeyboard.onDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}

		}

		if (layerV != null)
		{
			handled = layerV.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (layerU != null)
		{
			handled = layerU.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (layerT != null)
		{
			handled = layerT.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (layerS != null)
		{
			handled = layerS.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (layerR != null)
		{
			handled = layerR.onPointerDrag(x, y, dx, dy);

			if (handled)
			{
				return;
			}
		}

		if (scene != null)
		{
			scene.onPointerDrag(x, y, dx, dy);
		}
	}

	/**
	 * Called once per frame. A press sets pressDelay 2 and longFireDelay 8. While the pointer is
	 * held, pressDelay keeps bouncing back to 1 and the long fire goes out on the eighth update.
	 * After an early release, the tap fires when pressDelay next reaches 0, and its release goes
	 * out one update later.
	 */
	public static void update()
	{
		if (resizeFrames > 0)
		{
			resizeFrames--;

			Config.screenWidth = ((Displayable) canvas).getWidth();

			Config.screenHeight = ((Displayable) canvas).getHeight();

			if (resizeFrames < 0)
			{
				resizeFrames = 0;
			}
		}

		if (isPointerMode())
		{
			if (pressDelay > 0)
			{
				pressDelay--;

				if (pressDelay <= 0)
				{
					if (longFireDelay <= 0)
					{
						pressDelay = 0;

						longFireDelay = 0;

						// Set to 2 but decremented further down in this same update, so
						// dispatchRelease runs on the following update.
						pointerReleaseDelay = 2;

						dispatchFirePointer(pointerX, pointerY);
					}
					else
					{
						pressDelay = 1;
					}
				}

				if (longFireDelay > 0)
				{
					longFireDelay--;

					if (longFireDelay <= 0)
					{
						pressDelay = 0;

						longFireDelay = 0;

						dispatchLongFire(pointerX, pointerY);
					}
				}
			}

			if (pointerReleaseDelay > 0)
			{
				pointerReleaseDelay--;

				if (pointerReleaseDelay <= 0)
				{
					pointerReleaseDelay = 0;

					dispatchRelease(pointerX, pointerY);
				}
			}

			if (pointerState > 0)
			{
				pointerState--;

				if (pointerState <= 0)
				{
					// While a keep-alive keyboard panel is shown, the pressed state is held at 1
					// instead of ending.
					if (virtualKeyboard != null && virtualKeyboard.isShown() && virtualKeyboard.panel != null
							&& virtualKeyboard.panel.keepAlive)
					{
						pointerState = 1;
					}

					setDrawFrames("", 1);
				}
			}
		}
		else
		{
			if (keyHoldCount > 0)
			{
				keyHoldCount++;

				// From the eighth update of holding, other keys repeat every frame, while -5 and
				// 10 send a single long-fire press; onFireStart is reported once.
				if (keyHoldCount > 8)
				{
					if (!vibrating)
					{
						if (stateObserver != null)
						{
							stateObserver.onFireStart();
						}

						vibrating = true;
					}

					if (scene != null)
					{
						if (pendingKey != -5 && pendingKey != 10)
						{
							dispatchKeyPress(pendingKey);
						}
						else if (!longFireFired)
						{
							dispatchLongFirePress();

							longFireFired = true;
						}
					}
				}
			}

			if (releaseDelay > 0)
			{
				releaseDelay--;

				// releaseDelay starts at 3 in onKeyRelease, so the deferred release is broadcast
				// on the third update.
				if (releaseDelay <= 0)
				{
					System.out.println("[GUIManager]auto release");

					broadcastKeyRelease(autoReleaseKey);
				}
			}
		}

		animator.step();

		if (scene != null)
		{
			scene.update();
		}

		if (pendingScene != null)
		{
			pendingScene.update();
		}

		if (topWidget != null)
		{
			topWidget.tick();
		}

		if (popup != null)
		{
			popup.tick();
		}

		if (layerR != null)
		{
			layerR.tick();
		}

		if (layerS != null)
		{
			layerS.tick();
		}

		if (layerT != null)
		{
			layerT.tick();
		}

		if (layerU != null)
		{
			layerU.tick();
		}

		if (layerV != null)
		{
			layerV.tick();
		}

		if (alert != null)
		{
			alert.tick();
		}

		if (layerW != null)
		{
			layerW.tick();
		}

		if (layerX != null)
		{
			layerX.tick();
		}

		if (layerY != null)
		{
			layerY.tick();
		}

		if (menu != null)
		{
			menu.tick();
		}

		if (notice != null)
		{
			notice.tick();
		}

		if (virtualKeyboard != null)
		{
			virtualKeyboard.update();
		}

		// vibrate(5) gives offsets from index 4, 3, 2 and 1: (0,0), (0,-2), (0,2), (2,0), then
		// (0,0) when the count reaches zero; each step asks for a repaint.
		if (vibrateTime > 0)
		{
			vibrateTime--;

			int offsetIndex = vibrateTime % shakeOffsetsX.length;

			shakeX = shakeOffsetsX[offsetIndex];

			shakeY = shakeOffsetsY[offsetIndex];

			if (vibrateTime == 0)
			{
				shakeY = 0;

				shakeX = 0;
			}

			requestRepaint( "Vibrate" );
		}
		else
		{
			shakeX = 0;

			shakeY = 0;
		}
	}

	/**
	 * Mode 3 when the height is over 330, else 2 for widths 1..130, else 1 for widths up to 200,
	 * else 0. The scale is relative to 240x320, so a 360x640 canvas gives 1.5 and 2.0.
	 */
	private static void detectScreenCharacteristics()
	{
		Config.screenMode = 0;

		if (((Displayable) canvas).getHeight() > 330)
		{
			Config.screenMode = 3;
		}
		else if (((Displayable) canvas).getWidth() > 0 && ((Displayable) canvas).getWidth() <= 130)
		{
			Config.screenMode = 2;
		}
		else if (((Displayable) canvas).getWidth() <= 200)
		{
			Config.screenMode = 1;
		}

		if (Config.screenWidth >= 480 || Config.screenHeight >= 640)
		{
			Config.isDemo = true;
		}

		Config.scaleX = Config.screenWidth / 240f;

		Config.scaleY = Config.screenHeight / 320f;

		System.out.println("[SREENCHARACTERISTICS]" + Config.screenMode + "," + Config.isDemo + ","
				+ Config.scaleX + "," + Config.scaleY);
	}

	/**
	 * The key code for game action 8 (Canvas.FIRE) being -20 wins over the platform string. A
	 * missing or empty string gives 3, and the two substring matches give 0 or 1; anything else
	 * leaves the platform value unchanged.
	 */
	private static void detectPlatform()
	{
		String platform = System.getProperty("microedition.platform");

		if (platform != null)
		{
			platform = platform.toUpperCase();
		}

		if (canvas.getKeyCode(8) == -20)
		{
			Config.platform = 2;
		}
		else if (platform == null || platform.length() == 0)
		{
			Config.platform = 3;
		}
		else if (platform.indexOf("NOKIA") >= 0)
		{
			Config.platform = 0;
		}
		else if (platform.indexOf("SONY") >= 0)
		{
			Config.platform = 1;
		}
	}

	/**
	 * verbose starts false. The first checked substring sets it true, but a match on the model
	 * substring or any of the listed vendor system properties clears it again. The last substring
	 * sets it true with no further test.
	 */
	private static void detectNokia()
	{
		String platform = System.getProperty("microedition.platform");

		Config.verbose = false;

		if (platform != null)
		{
			String normalized = platform.toLowerCase().trim();

			if (normalized.indexOf("nokia") >= 0)
			{
				Config.verbose = true;

				if (normalized.indexOf("n95") >= 0 || System.getProperty("com.nokia.mid.imei") != null
						|| System.getProperty("com.nokia.mid.imsi") != null
						|| System.getProperty("com.nokia.mid.networkid") != null
						|| System.getProperty("com.nokia.mid.networksignal") != null
						|| System.getProperty("com.nokia.mid.networkavailability") != null
						|| System.getProperty("com.nokia.mid.batterylevel") != null
						|| System.getProperty("com.nokia.mid.countrycode") != null)
				{
					Config.verbose = false;
				}
			}
			else if (normalized.indexOf("sonyericssonw810") >= 0)
			{
				Config.verbose = true;
			}
		}
	}

	/**
	 * Forces Config.offline so that keys go through the offline mapping while typing.
	 * virtualKeyboard.height is the y at which the keyboard starts. Content below it is lifted:
	 * with height 200 and keyboardStartY 260 the scene layer moves to y = -60. An alert whose
	 * bottom is 230 is raised by 30. Requires scene to be non-null.
	 */
	public static void showVirtualKeyboard(TextField layout, int keyboardStartY, int virtualHeight)
	{
		savedInputFlag = Config.offline;

		Config.offline = true;

		virtualKeyboard = new VirtualKeyboard(virtualHeight, layout);

		if (keyboardStartY > virtualKeyboard.height)
		{
			scene.getLayer().setPosition(0, virtualKeyboard.height - keyboardStartY);
		}

		if (alert != null)
		{
			int alertBottom = alert.getY() + alert.getHeight();

			if (alertBottom > virtualKeyboard.height)
			{
				alert.setPosition(alert.getX(), alert.getY() - (alertBottom - virtualKeyboard.height));
			}
		}
	}

	/**
	 * Restores the saved offline flag, resets the scene layer and re-centres any alert. The
	 * keyboard object stays referenced, so hasVirtualKeyboard still returns true and update keeps
	 * calling it.
	 */
	public static void hideVirtualKeyboard()
	{
		if (virtualKeyboard != null)
		{
			Config.offline = savedInputFlag;

			virtualKeyboard.hide();

			scene.getLayer().setPosition(0, 0);

			if (virtualKeyboard.panel != null)
			{
				virtualKeyboard.panel.onClosed();
			}

			if (alert != null)
			{
				alert.setPosition((Config.screenWidth - alert.getWidth() >> 1),
						(Config.screenHeight - alert.getHeight() >> 1));
			}
		}
	}

	public static boolean hasVirtualKeyboard()
	{
		return virtualKeyboard != null ? true : false;
	}

	/**
	 * Returns the keyboard's top y, or -1 when no keyboard exists.
	 */
	public static int getVirtualKeyboardY()
	{
		return virtualKeyboard != null ? virtualKeyboard.height : -1;
	}

	/**
	 * Draws back to front, so later elements cover earlier ones: scene, pending scene, the bar
	 * (only when hasPointer), layers R to U, keyboard, layer V, alert, layers W to Y, menu, popup
	 * and notice. Returns false and draws nothing once drawFrames is 0.
	 */
	public static boolean paint(Graphics g)
	{
		if (drawFrames == 0)
		{
			return false;
		}

		backGraphics.setColor(0xFFFFFF);

		backGraphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

		if (scene != null)
		{
			scene.paint(backGraphics);
		}

		if (pendingScene != null)
		{
			pendingScene.paint(backGraphics);
		}

		if (topWidget != null && Config.hasPointer)
		{
			topWidget.draw(backGraphics, topWidget.getX(), topWidget.getY());
		}

		if (layerR != null)
		{
			layerR.draw(backGraphics, layerR.getX(), layerR.getY());
		}

		if (layerS != null)
		{
			layerS.draw(backGraphics, layerS.getX(), layerS.getY());
		}

		if (layerT != null)
		{
			layerT.draw(backGraphics, layerT.getX(), layerT.getY());
		}

		if (layerU != null)
		{
			layerU.draw(backGraphics, layerU.getX(), layerU.getY());
		}

		if (virtualKeyboard != null)
		{
			int oldX = g.getClipX();

			int oldY = g.getClipY();

			int oldW = g.getClipWidth();

			int oldH = g.getClipHeight();

			// The keyboard paints with a full-screen clip, and backGraphics is then given the clip
			// read from the target graphics.
			backGraphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);

			virtualKeyboard.paint(backGraphics);

			backGraphics.setClip(oldX, oldY, oldW, oldH);
		}

		if (layerV != null)
		{
			layerV.draw(backGraphics, layerV.getX(), layerV.getY());
		}

		if (alert != null)
		{
			alert.draw(backGraphics, alert.getX(), alert.getY());
		}

		if (layerW != null)
		{
			layerW.draw(backGraphics, layerW.getX(), layerW.getY());
		}

		if (layerX != null)
		{
			layerX.draw(backGraphics, layerX.getX(), layerX.getY());
		}

		if (layerY != null)
		{
			layerY.draw(backGraphics, layerY.getX(), layerY.getY());
		}

		if (menu != null)
		{
			menu.draw(backGraphics, menu.getX(), menu.getY());
		}

		if (popup != null)
		{
			popup.draw(backGraphics, popup.getX(), popup.getY());
		}

		if (notice != null)
		{
			notice.draw(backGraphics, notice.getX(), notice.getY());
		}

		drawFrames--;

		g.drawImage(backBuffer, shakeX, shakeY, 0);

		return true;
	}

	/**
	 * Fills gradient from the base colour. Light entries move each channel i/40 of the way toward
	 * 255, and dark entries move it i/40 of the way toward 0, using integer division. With red 200
	 * and i = 20: light red 200 + 20*55/40 = 227 and dark red 200 - 20*200/40 = 100.
	 */
	public static void setColorPalette(int color)
	{
		currentColor = color;

		int red = (color & 0xFF0000) >> 16;

		int green = (color & 0x00FF00) >> 8;

		int blue = (color & 0x0000FF) >> 0;

		// lighter shades go upward from index 39, darker shades downward from index 40
		for (int i = 0; i < 40; i++)
		{
			int hr = red + (i * (255 - red) / 40);

			int hg = green + (i * (255 - green) / 40);

			int hb = blue + (i * (255 - blue) / 40);

			gradient[i + 40 - 1] = ((hr << 16) | (hg << 8) | hb) & 0x00ffffff;

			int vr = red - (i * red / 40);

			int vg = green - (i * green / 40);

			int vb = blue - (i * blue / 40);

			gradient[40 - i] = ((vr << 16) | (vg << 8) | vb) & 0x00ffffff;
		}
	}

	/**
	 * Draws the top edge and its stepped corners only; the h argument does not affect the drawing.
	 * With x = 0 and w = 20, the edge spans columns 4..16, the steps cover columns 2-3 and 17-18,
	 * and rows 2-3 get pixels at columns 1 and 19.
	 */
	static void drawTopBorder(Graphics g, int color, int x, int y, int w, int h)
	{
		g.setColor(color);

		g.fillRect(x + 4, y, w - 7, 1);

		g.fillRect(x + 2, y + 1, 2, 1);

		g.fillRect(x + w - 3, y + 1, 2, 1);

		g.fillRect(x + 1, y + 2, 1, 2);

		g.fillRect(x + 1 + w - 2, y + 2, 1, 2);
	}

	/**
	 * The lines are at x and x + w, so the frame spans w + 1 columns, matching drawRoundedFrame's
	 * middle fill.
	 */
	static void drawSideBorders(Graphics g, int color, int xTopBottom, int yTopBottom, int w, int h)
	{
		g.setColor(color);

		g.fillRect(xTopBottom, yTopBottom, 1, h);

		g.fillRect(xTopBottom + w, yTopBottom, 1, h);
	}

	static void drawBottomBorder(Graphics g, int color, int x, int y, int w, int h)
	{
		g.setColor(color);

		g.fillRect(x + 4, y + h - 1, w - 7, 1);

		g.fillRect(x + 2, y + h - 2, 2, 1);

		g.fillRect(x + w - 3, y + h - 2, 2, 1);

		g.fillRect(x + 1, y + h - 4, 1, 2);

		g.fillRect(x + 1 + w - 2, y + h - 4, 1, 2);
	}

	/**
	 * Fills the rounded body first: four shortened rows at each end and h - 8 full rows between
	 * them. It then draws the border in three parts, so the outline covers the fill's edge pixels.
	 */
	public static void drawRoundedFrame(Graphics g, int fillColor, int borderColor, int x, int y, int w, int h)
	{
		g.setColor(fillColor);

		g.fillRect(x + 4, y, w - 7, 1);

		g.fillRect(x + 2, y + 1, w - 3, 1);

		g.fillRect(x + 1, y + 2, w - 1, 2);

		g.fillRect(x + 4, y + h - 1, w - 7, 1);

		g.fillRect(x + 2, y + h - 2, w - 3, 1);

		g.fillRect(x + 1, y + h - 4, w - 1, 2);

		g.fillRect(x, y + 4, w + 1, h - 8);

		drawTopBorder(g, borderColor, x, y, w, h);

		drawSideBorders(g, borderColor, x, y + 4, w, h - 8);

		drawBottomBorder(g, borderColor, x, y, w, h);
	}

	public static void drawRoundedRect(Graphics g, int color, int x, int y, int w, int h)
	{
		drawRoundRectOutline(g, color, x, y, w, h, 1);
	}

	/**
	 * Draws the 1-radius outline, then fills the inside inset by one pixel so the fill does not
	 * cover the border.
	 */
	public static void drawFilledFrame(Graphics g, int fillColor, int borderColor, int x, int y, int w, int h)
	{
		drawRoundedRect(g, borderColor, x, y, w, h);

		g.setColor(fillColor);

		g.fillRect(x + 2, y + 1, w - 4, 1);

		g.fillRect(x + 1, y + 2, w - 2, h - 4);

		g.fillRect(x + 2, y + h - 2, w - 4, 1);
	}

	/**
	 * A negative radius draws a plain w x h rectangle. Otherwise each straight edge is shortened
	 * by radius + 1 at both ends, and a diagonal closes each corner. With radius 1 and w = 10, the
	 * top row spans x+2..x+7 and each corner is a single pixel.
	 */
	public static void drawRoundRectOutline(Graphics g, int color, int x, int y, int w, int h, int radius)
	{
		g.setColor(color);

		if (radius < 0)
		{
			g.drawRect(x, y, w - 1, h - 1);

			return;
		}

		g.fillRect(x + radius + 1, y, w - 2 * (radius + 1), 1);

		g.fillRect(x + radius + 1, y + h - 1, w - 2 * (radius + 1), 1);

		g.fillRect(x, y + radius + 1, 1, h - 2 * (radius + 1));

		g.fillRect(x + w - 1, y + radius + 1, 1, h - 2 * (radius + 1));

		g.drawLine(x + 1, y + radius, x + radius, y + 1);

		g.drawLine((x + w) - 2, y + radius, ((x + w) - radius) - 1, y + 1);

		g.drawLine(x + 1, y + h - radius - 1, x + radius, y + h - 2);

		g.drawLine((x + w) - radius - 1, y + h - 2, (x + w) - 2, (y + h) - radius - 1);
	}

	/**
	 * Same geometry as drawRoundRectOutline, but each side has its own colour. The top-right
	 * corner uses topColor, bottom-left uses bottomColor, top-left uses leftColor and bottom-right
	 * uses rightColor.
	 */
	public static void drawBevelFrame(Graphics g, int topColor, int bottomColor, int leftColor, int rightColor, int x,
			int y, int w, int h, int radius)
	{
		if (radius < 0)
		{
			g.setColor(topColor);

			g.drawLine(x, y, x + w - 1, y);

			g.setColor(bottomColor);

			g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);

			g.setColor(leftColor);

			g.drawLine(x, y, x, y + h - 1);

			g.setColor(rightColor);

			g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);

			return;
		}

		g.setColor(topColor);

		g.fillRect(x + radius + 1, y, w - 2 * (radius + 1), 1);

		g.drawLine((x + w) - 2, y + radius, ((x + w) - radius) - 1, y + 1);

		g.setColor(bottomColor);

		g.fillRect(x + radius + 1, y + h - 1, w - 2 * (radius + 1), 1);

		g.drawLine(x + 1, y + h - radius - 1, x + radius, y + h - 2);

		g.setColor(leftColor);

		g.fillRect(x, y + radius + 1, 1, h - 2 * (radius + 1));

		g.drawLine(x + 1, y + radius, x + radius, y + 1);

		g.setColor(rightColor);

		g.fillRect(x + w - 1, y + radius + 1, 1, h - 2 * (radius + 1));

		g.drawLine((x + w) - radius - 1, y + h - 2, (x + w) - 2, (y + h) - radius - 1);
	}

	/**
	 * A negative fillColor skips the fill and draws only the border, which fits exactly within w x
	 * h with two-pixel stepped corners.
	 */
	public static final void drawSolidPanel(Graphics g, int x, int y, int w, int h, int fillColor, int borderColor)
	{
		if (fillColor >= 0)
		{
			g.setColor(fillColor);

			g.fillRect(x + 1, y + 2, w - 2, h - 4);

			g.fillRect(x + 4, y + 1, w - 8, 1);

			g.fillRect(x + 4, y + h - 2, w - 8, 1);
		}

		g.setColor(borderColor);

		g.fillRect(x + 4, y, w - 8, 1);

		g.fillRect(x + 4, y + h - 1, w - 8, 1);

		g.fillRect(x + 2, y + 1, 2, 1);

		g.fillRect(x + w - 4, y + 1, 2, 1);

		g.fillRect(x + 2, y + h - 2, 2, 1);

		g.fillRect(x + w - 4, y + h - 2, 2, 1);

		g.fillRect(x, y + 4, 1, h - 8);

		g.fillRect(x + w - 1, y + 4, 1, h - 8);

		g.fillRect(x + 1, y + 2, 1, 2);

		g.fillRect(x + 1, y + h - 4, 1, 2);

		g.fillRect(x + w - 2, y + 2, 1, 2);

		g.fillRect(x + w - 2, y + h - 4, 1, 2);
	}

	/**
	 * Triangle with a flat top edge at y and its apex size pixels below the midpoint. An extra
	 * fill-coloured line one pixel above the top covers that row. The border is drawn only on the
	 * two slanted sides.
	 */
	public static final void drawTriangleLeft(Graphics g, int x, int y, int size, int fillColor, int borderColor)
	{
		int x2 = x + size;

		int y2 = y + size;

		int x3 = x + (size << 1);

		int y3 = y;

		g.setColor(fillColor);

		g.fillTriangle(x, y, x2, y2, x3, y3);

		g.drawLine(x, y - 1, x3, y3 - 1);

		g.setColor(borderColor);

		g.drawLine(x, y, x2, y2);

		g.drawLine(x2, y2, x3, y3);
	}

	/**
	 * Mirror of drawTriangleLeft with the apex size pixels above the base. The base line is drawn
	 * in the fill colour, so only the slanted sides get the border colour.
	 */
	public static void drawTriangleRight(Graphics g, int x, int y, int size, int fillColor, int borderColor)
	{
		int x2 = x + size;

		int y2 = y - size;

		int x3 = x + (size << 1);

		int y3 = y;

		g.setColor(fillColor);

		g.fillTriangle(x, y, x2, y2, x3, y3);

		g.drawLine(x, y, x3, y3);

		g.setColor(borderColor);

		g.drawLine(x, y, x2, y2);

		g.drawLine(x2, y2, x3, y3);
	}

	/**
	 * Draws a bevel frame whose four colours come from gradient. value 30 uses indexes 10 for the
	 * top, 30 + 3*50/5 = 60 for the bottom, 15 for the left and 30 + 50/5 = 40 for the right.
	 * Values 0..77 keep every index inside the 79-entry table.
	 */
	public static void drawPalettedTriangle(Graphics g, int value, int x, int y, int w, int h, int radius)
	{
		int topColor = gradient[value / 3];

		int bottomColor = gradient[value + 3 * (80 - value) / 5];

		int leftColor = gradient[value / 2];

		int rightColor = gradient[value + 1 * (80 - value) / 5];

		drawBevelFrame(g, topColor, bottomColor, leftColor, rightColor, x, y, w, h, radius);
	}

	public static void showForm()
	{
		if (form != null)
		{
			display.setCurrent(form);
		}
	}

	/**
	 * Does nothing when no form is set; the argument is converted with toString and must be
	 * non-null.
	 */
	public static void appendForm(Object text)
	{
		if (form != null)
		{
			form.append(text.toString());
		}
	}

	public static void log(String text)
	{
		System.out.println(text);
	}

	/**
	 * Runs the garbage collector first so the used figure leaves out collectable objects as far as
	 * the VM allows. Used and total memory are printed in KB with integer division.
	 */
	public static void logMemory(String categoty)
	{
		System.gc();

		String text = "[" + categoty + "]";

		log(text + ": "
				+ ((java.lang.Runtime.getRuntime().totalMemory() - java.lang.Runtime.getRuntime().freeMemory()) / 1024)
				+ "/" + ((java.lang.Runtime.getRuntime().totalMemory()) / 1024) + "Kb");
	}

	/**
	 * Completion callback for the transitions started here. showPopup uses mode 1, closePopup mode
	 * 2 and changeSceneWithTransition mode 3, matching the keys handled below. pendingScene is
	 * cleared only after the new scene has been entered.
	 */
	public void onStateChange(int stateKey)
	{
		if (stateKey == 1)
		{
			busy = false;
		}
		else if (stateKey == 2)
		{
			popup = null;

			if (pendingPopup != null)
			{
				showPopup(pendingPopup);

				pendingPopup = null;
			}
		}
		else if (stateKey == 3)
		{
			scene = pendingScene;

			enterScene();

			pendingScene = null;
		}
	}

	/**
	 * Any command from another displayable brings the canvas back to the screen.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (canvas != null)
		{
			display.setCurrent(canvas);
		}
	}
}
