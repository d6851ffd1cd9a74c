/*
 * Starts the application: the constructor stores the Display and the singleton instance, and each
 * startApp call shows one shared MainCanvas.
 */
package com.mg.ola;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GuiManager;
import unnamed.SkinImages;

public class Ola5MIDlet extends MIDlet {
	public static Display display;
	static Ola5MIDlet instance;
        private static MainCanvas canvas;

	public static Ola5MIDlet getInstance() {
		return instance;
	}

        public Ola5MIDlet() {
		display = Display.getDisplay(this);
		Ola5MIDlet.instance = this;
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
	}

        protected void startApp() {
		showCanvas();
	}

	public static void showCanvas() {
		GuiManager.logMemory("MIDLet");

                // The skin and canvas are built only on the first call, so later calls, such as
                // the restarts from MainCanvas, reuse the same canvas.
                if (canvas == null) {
                    AppState.setSkin(new SkinImages());

                    GuiManager.logMemory("LoadTheme");

                    // create the main canvas once
                    canvas = new MainCanvas(display);
                }

		display.setCurrent(canvas);
	}
}
