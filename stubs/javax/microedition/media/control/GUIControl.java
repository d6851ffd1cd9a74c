/*
 * Stand-in for the JSR-135 (Mobile Media API) interface of the same name, which MicroEmulator
 * 2.0.4 lacks and no registry serves: only the members the program calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);
}
