/*
 * A notice strip that GuiManager shows above everything: while one is set it takes every key and
 * tap before any other layer. Its parts are the widgets added to it.
 */
package unnamed;

public class Notice extends Container2 {
}
