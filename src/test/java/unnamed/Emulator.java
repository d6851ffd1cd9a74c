package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Test helper: starts MicroEmulator once, headless, with a 240x320 device and in-memory RMS, so
 * tests get lcdui (Image, Graphics, Canvas, Display) and record stores without a screen.
 */
public class Emulator extends MIDlet {
    private static Emulator instance;
    private static Display display;

    public Emulator() {
        instance = this;
        display = Display.getDisplay(this);
    }

    public static synchronized Display start() {
        if (display == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", Emulator.class.getName()});
        }
        return display;
    }

    public static MIDlet midlet() {
        start();
        return instance;
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
