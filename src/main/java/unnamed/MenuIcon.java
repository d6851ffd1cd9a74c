/*
 * Describes one menu entry: kind, label, description, icon image, raw data and a draw scale.
 * loadIcon picks the icon for the entry's kind from the ImageSet that AppState.getCurrentScreen
 * returns. kind must therefore be set before the call, and the icon follows whichever screen is
 * current at that moment.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MenuIcon
{
    /**
     * Scale 1 is the default; only loadIcon raises it.
     */
    public MenuIcon()
    {
        this.scale = 1;
    }

    /**
     * Kinds 12 and 13 also set scale to 2. Other known kinds leave scale as it was, so an entry
     * reused with a new kind keeps an earlier 2. A kind outside 1 to 23 matches no case and leaves
     * both icon and scale untouched.
     */
    public static final void loadIcon(MenuIcon paramMenuIcon) {
        ImageSet localImageSet = com.mg.ola.AppState.getCurrentScreen();
        switch (paramMenuIcon.kind) {
        case 1:
            paramMenuIcon.icon = localImageSet.getMeIcon();
            break;
        case 2:
            paramMenuIcon.icon = localImageSet.getNewsIcon();
            break;
        case 13:
            paramMenuIcon.icon = localImageSet.getShortcutIcon();
            paramMenuIcon.scale = 2;
            break;
        case 14:
            paramMenuIcon.icon = localImageSet.getChatIcon();
            break;
        case 3:
            paramMenuIcon.icon = localImageSet.getCameraIcon();
            break;
        case 4:
            paramMenuIcon.icon = localImageSet.getPhoneChatIcon();
            break;
        case 5:
            paramMenuIcon.icon = localImageSet.getDownloadIcon();
            break;
        case 6:
            paramMenuIcon.icon = localImageSet.getMediaStoreIcon();
            break;
        case 7:
            paramMenuIcon.icon = localImageSet.getSettingsIcon();
            break;
        case 8:
            paramMenuIcon.icon = localImageSet.getSupportIcon();
            break;
        case 9:
            paramMenuIcon.icon = localImageSet.getYahooIcon();
            break;
        case 10:
            paramMenuIcon.icon = localImageSet.getTroopIcon();
            break;
        case 11:
            paramMenuIcon.icon = localImageSet.getKenIcon();
            break;
        case 12:
            paramMenuIcon.icon = localImageSet.getAppIcon();
            paramMenuIcon.scale = 2;
            break;
        case 21:
            paramMenuIcon.icon = localImageSet.getShopIcon();
            break;
        case 22:
            paramMenuIcon.icon = localImageSet.getBinBoxIcon();
            break;
        case 15:
            paramMenuIcon.icon = localImageSet.getProfileIcon();
            break;
        case 16:
            paramMenuIcon.icon = localImageSet.getNoticeIcon();
            break;
        case 17:
            paramMenuIcon.icon = localImageSet.getGameStoreIcon();
            break;
        case 18:
            paramMenuIcon.icon = localImageSet.getVipStoreIcon();
            break;
        case 19:
            paramMenuIcon.icon = localImageSet.getDiaryIcon();
            break;
        case 20:
            paramMenuIcon.icon = localImageSet.getMemoryIcon();
            break;
        case 23:
            paramMenuIcon.icon = localImageSet.getKind23Icon();
        }
    }

    public int kind;
    public String label;
    public String description;
    public Image icon;
    public byte[] data;
    public int scale;
}
