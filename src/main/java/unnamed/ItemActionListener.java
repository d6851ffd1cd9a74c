/*
 * Single callback taking a SettingItem, a string and two integers.
 */
package unnamed;

public interface ItemActionListener {

    void onItemAction(SettingItem item, String s, int i, int j);
}
