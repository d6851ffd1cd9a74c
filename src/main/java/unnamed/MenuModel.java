/*
 * The menu a screen offers on its left soft key; DialogUiFactory keeps one shared instance.
 */
package unnamed;

public class MenuModel {
}
