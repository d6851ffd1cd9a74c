/*
 * Supplies the skin's bitmaps to the rest of the UI, loading each one on first request and usually
 * caching it in a static field so later calls return the same Image. Every load goes through the
 * private loadImage pair. In debug mode it reads packed bytes from the shared MainCanvas.audio
 * store, keyed by a string hash and AppState.scale; otherwise it reads a classpath resource under
 * the png24 folder. In demo mode, images loaded with the scale flag set are doubled in both
 * dimensions. A few release methods drop cached references so memory can be reclaimed, and the
 * next getter call reloads the image. Frame pieces come back as arrays and animated icons as
 * ImageStrip descriptors with fixed cell sizes.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;
import com.mg.ola.Util;
import javax.microedition.lcdui.Image;

/**
 * All caches are static, so every SkinImages instance reads and fills the same set of images;
 * clearing a field through one instance affects them all.
 */
public class SkinImages extends ImageSet {
    /**
     * A null field means the image has not been loaded yet, or was released; each getter tests for
     * null and reloads, so null never stays visible to callers through a cached getter.
     */
    private static Image screenMessageComeIn = null;
    private static Image sheetBlackLeft = null;
    private static Image sheetBlackMiddle = null;
    private static Image sheetBlackRight = null;
    private static Image sheetWhiteLeft = null;
    private static Image sheetWhiteMiddle = null;
    private static Image sheetWhiteRight = null;
    private static Image sheetRedLeft = null;
    private static Image sheetRedMiddle = null;
    private static Image sheetRedRight = null;
    /**
     * Nine border pieces in fixed order, filled by getDialogBackground; it stays null if the first
     * piece fails to load.
     */
    private static Image[] breakSheetParts = null;
    private static Image buttonGreenLeft = null;
    private static Image buttonGreenMiddle = null;
    private static Image buttonGreenRight = null;
    private static Image buttonRedLeft = null;
    private static Image buttonRedMiddle = null;
    private static Image buttonRedRight = null;
    private static Image addButton = null;
    private static Image closeButton = null;
    private static Image listButton = null;
    private static Image postMe = null;
    private static Image hoverLeft = null;
    private static Image hoverRight = null;
    private static Image hoverTopMiddle = null;
    private static Image hoverBottom = null;
    private static Image hoverBottomLeft = null;
    private static Image hoverBottomRight = null;
    private static Image hoverTopLeft = null;
    private static Image hoverTopRight = null;
    private static Image hbuddyLeft = null;
    private static Image hbuddyRight = null;
    private static Image hbuddyTop = null;
    private static Image hbuddyBottom = null;
    private static Image hbuddyBottomLeft = null;
    private static Image hbuddyBottomRight = null;
    private static Image hbuddyTopLeft = null;
    private static Image hbuddyTopRight = null;

    private static Image chatOwnerLeft = null;
    private static Image chatOwnerRight = null;
    private static Image chatOwnerTopMiddle = null;
    private static Image chatOwnerBottom = null;
    private static Image chatOwnerBottomLeft = null;
    private static Image chatOwnerBottomRight = null;
    private static Image chatOwnerTopLeft = null;
    private static Image chatOwnerTopRight = null;

    private static Image chatOpponentLeft = null;
    private static Image chatOpponentRight = null;
    private static Image chatOpponentTopMiddle = null;
    private static Image chatOpponentBottom = null;
    private static Image chatOpponentBottomLeft = null;
    private static Image chatOpponentBottomRight = null;
    private static Image chatOpponentTopLeft = null;
    private static Image chatOpponentTopRight = null;

    private static Image chatPurpleLeft = null;
    private static Image chatPurpleRight = null;
    private static Image chatPurpleTopMiddle = null;
    private static Image chatPurpleBottom = null;
    private static Image chatPurpleBottomLeft = null;
    private static Image chatPurpleBottomRight = null;
    private static Image chatPurpleTopLeft = null;
    private static Image chatPurpleTopRight = null;

    private static Image groupCloseLeft = null;
    private static Image groupLeft = null;
    private static Image groupMiddle = null;
    private static Image groupRight = null;
    private static Image checkboxChecked = null;
    private static Image checkboxUnchecked = null;
    private static Image screenBg = null;
    private static Image screenBgTop = null;
    private static Image infoIcon = null;
    private static Image tabLeftBadge = null;
    private static Image tabCenterBadge = null;
    private static Image tabRightBadge = null;
    private static Image replyMeOnion = null;
    private static Image replyMeSmile = null;
    private static Image replyMeVideo = null;
    private static Image replyMeCamera = null;
    private static Image replyMeSound = null;
    private static Image replyMePush = null;
    private static Image replyMeAttach = null;
    private static Image buddyIcon = null;
    private static Image rssAssessory = null;
    private static Image refreshDownload = null;
    private static Image deleteFileDownload = null;
    private static Image folder = null;
    private static Image leftSoftKey = null;
    private static Image homeSoftKey = null;
    private static Image rightSoftKey = null;
    private static Image androidIcon = null;
    private static Image radioMessageIcon = null;
    private static Image radioMessageOffIcon = null;
    private static Image roomIcon = null;
    private static Image tabFocus = null;
    private static Image screenLoading = null;
    /**
     * Eight border pieces for the picker, indexed clockwise from top-left, built on the first
     * getFrameBorderImages call.
     */
    private static Image[] pickerFrame = null;
    private static Image pickerBgHover = null;
    /**
     * Top, middle and bottom separator lines, in that order, built by getFrameDecorationImages.
     */
    private static Image[] pickerLines = null;
    private static Image tabOlaChat = null;
    private static Image tabRss = null;
    private static Image tabOlame = null;
    private static Image tabAlbum = null;
    private static Image tabYahoo = null;
    private static Image tabContact = null;
    private static Image tabBank = null;
    private static Image tabChat = null;
    private static Image tabRoom = null;
    private static Image tabEgg = null;
    private static Image tabManageVip = null;
    private static Image tabDownload = null;
    private static Image tabMeBookmark = null;
    private static Image tabRssBookmark = null;
    private static Image tabGameCenter = null;
    private static Image tabPhoto = null;
    private static Image tabShop = null;
    private static Image tabBox = null;
    private static Image tabNote = null;
    /**
     * Cached descriptors whose cell sizes are fixed here, so they must match the pixel layout of
     * their loaded image.
     */
    private static ImageStrip memeNuBubbleStrip = null;
    private static ImageStrip meCommandsStrip = null;
    private static ImageStrip menuIconsStrip = null;
    /**
     * Nine panel pieces in the order of breakSheetParts, filled by getPanelImage.
     */
    private static Image[] panelParts = null;
    private static Image patchTopLeft = null;
    private static Image patchTop = null;
    private static Image patchTopRight = null;
    private static Image patchLeft = null;
    private static Image patchCenter = null;
    private static Image patchRight = null;
    private static Image patchBottomLeft = null;
    private static Image patchBottom = null;
    private static Image patchBottomRight = null;
    private static Image altPatchTopLeft = null;
    private static Image altPatchTop = null;
    private static Image altPatchTopRight = null;
    private static Image altPatchLeft = null;
    private static Image altPatchCenter = null;
    private static Image altPatchRight = null;
    private static Image altPatchBottomLeft = null;
    private static Image altPatchBottom = null;
    private static Image altPatchBottomRight = null;
    private static Image chatOwnerMiddle = null;
    private static Image chatOpponentMiddle = null;
    private static Image chatPurpleMiddle = null;
    private static Image tag = null;
    private static Image tagHover = null;
    private static Image radioMessagePressIcon = null;
    private static Image gadgetBg = null;
    private static Image screenMessageOut = null;
    private static Image imagePlaceholder = null;

    /**
     * Scale flag used by the one-argument loadImage; the shown code never reassigns it, so those
     * loads are always eligible for demo doubling.
     */
    private static boolean scaleDefault = true;

    /**
     * Shortcut for assets that follow the default scaling; getters that need pixel-exact pieces,
     * such as borders and tab icons, call the two-argument form with false instead.
     */
    private Image loadImage(String file) {
        return loadImage(file, scaleDefault);
    }

    /**
     * Resolves a slash-prefixed asset name such as "/sheet-black-l" to an Image, choosing the
     * packed store in debug builds and a classpath resource otherwise; the scale flag only matters
     * when Config.isDemo is on.
     */
    private Image loadImage(String file, boolean scale) {

        if (AppState.isDebug) {
            // packed resources are looked up by the hash of the name without its leading slash
            Image image = null;
            // Example: "/sheet-black-l" becomes "/sheet-black-l.mg" here and then
            // "sheet-black-l.mg" after the substring, and the hash of that exact string is the
            // lookup key.
            String name = file + ".mg";
            name = name.substring(1, name.length());
            // The store is created lazily and shared through the MainCanvas.audio field, so the
            // first image load in debug mode sets it up for any later user of that field.
            if (MainCanvas.audio == null) {
                MainCanvas.audio = new ResourceStore();
            }
            // The key is String.hashCode, so renaming an asset or changing its case changes the
            // key and the stored bytes will no longer be found.
            int hashCode = name.hashCode();
            // Logs each name and key so a missing packed asset can be matched to its hash.
            System.out.println("[Create Image]: " + name + "," + hashCode);
            // AppState.scale is passed along with the hash, so the same name may map to different
            // bytes depending on the current scale setting.
            byte[] mg = MainCanvas.audio.readEntry(hashCode, AppState.scale);

            // When the store returns no bytes, image stays null and the method returns null rather
            // than throwing.
            if (mg != null) {
                image = Codec.decodeImage(mg);
            }
            // Doubling happens after decoding, so a 10x8 asset is returned as 20x16; callers that
            // lay out by fixed pixel sizes must account for this in demo mode.
            if (Config.isDemo && scale) {
                image = Util.scaleImage(image, image.getWidth() * 2, image.getHeight() * 2);
            }
            return image;
        } else {
            // Release builds read plain resources from a single format folder; the name is
            // concatenated directly, so "/sheet-black-l" resolves to "/png24/sheet-black-l" with
            // no extension added.
            String filter = "png24";

            Image image = Codec.loadImage("/" + filter + file);

            // Same demo doubling rule as the debug branch, so both paths return images of
            // identical size for a given asset.
            if (Config.isDemo && scale) {
                image = Util.scaleImage(image, image.getWidth() * 2, image.getHeight() * 2);
            }
            return image;
        }
    }

    /**
     * Drops only the black and white sheet pieces; the red sheet pieces stay cached, and the next
     * sheet getter reloads whatever was released.
     */
    public void refresh() {
        sheetBlackLeft = null;
        sheetBlackMiddle = null;
        sheetBlackRight = null;

        sheetWhiteLeft = null;
        sheetWhiteMiddle = null;
        sheetWhiteRight = null;
    }

    /**
     * Releases the checkbox images and the red button pieces; only these static references are
     * cleared, so any caller still holding one of the Images keeps it alive.
     */
    public void clear() {
        checkboxChecked = null;
        checkboxUnchecked = null;

        buttonRedLeft = null;
        buttonRedMiddle = null;
        buttonRedRight = null;

        // Hints the VM to reclaim the dropped images now, rather than waiting for the next
        // allocation to trigger a collection.
        System.gc();
    }

    /**
     * Shows the lazy pattern every cached getter follows: test the static field, load on null, and
     * return the field, so repeated calls cost only a null check after the first load.
     */
    public Image getLeftStatusImage() {
        if (screenMessageComeIn == null) {
            screenMessageComeIn = loadImage("/screen-message-comein");
        }
        return screenMessageComeIn;
    }

    /**
     * The sheet pieces are split into left, middle and right, so a renderer can draw both ends
     * once and tile the middle to any width; all of them use default scaling.
     */
    public Image getSecondaryButtonImage() {
        if (sheetBlackLeft == null) {
            sheetBlackLeft = loadImage("/sheet-black-l");
        }
        return sheetBlackLeft;
    }

    public Image getEditButtonImage() {
        if (sheetWhiteLeft == null) {
            sheetWhiteLeft = loadImage("/sheet-white-l");
        }
        return sheetWhiteLeft;
    }

    public Image getSecondaryButtonFocusImage() {
        if (sheetBlackMiddle == null) {
            sheetBlackMiddle = loadImage("/sheet-black-m");
        }
        return sheetBlackMiddle;
    }

    public Image getEditButtonFocusImage() {
        if (sheetWhiteMiddle == null) {
            sheetWhiteMiddle = loadImage("/sheet-white-m");
        }
        return sheetWhiteMiddle;
    }

    public Image getSecondaryButtonPressImage() {
        if (sheetBlackRight == null) {
            sheetBlackRight = loadImage("/sheet-black-r");
        }
        return sheetBlackRight;
    }

    public Image getEditButtonPressImage() {
        if (sheetWhiteRight == null) {
            sheetWhiteRight = loadImage("/sheet-white-r");
        }
        return sheetWhiteRight;
    }

    /**
     * Red sheet pieces follow the same three-part layout but are not cleared by refresh, so
     * once loaded they stay cached.
     */
    public Image getCloseButtonImage() {
        if (sheetRedLeft == null) {
            sheetRedLeft = loadImage("/sheet-red-l");
        }
        return sheetRedLeft;
    }

    public Image getCloseButtonFocusImage() {
        if (sheetRedMiddle == null) {
            sheetRedMiddle = loadImage("/sheet-red-m");
        }
        return sheetRedMiddle;
    }

    public Image getCloseButtonPressImage() {
        if (sheetRedRight == null) {
            sheetRedRight = loadImage("/sheet-red-r");
        }
        return sheetRedRight;
    }

    /**
     * Green and red button pieces share the left, middle and right split used by the sheets and
     * scale with the default flag.
     */
    public Image getMainButtonImage() {
        if (buttonGreenLeft == null) {
            buttonGreenLeft = loadImage("/btn-green-l");
        }
        return buttonGreenLeft;
    }

    public Image getMainButtonFocusImage() {
        if (buttonGreenMiddle == null) {
            buttonGreenMiddle = loadImage("/btn-green-m");
        }
        return buttonGreenMiddle;
    }

    public Image getMainButtonPressImage() {
        if (buttonGreenRight == null) {
            buttonGreenRight = loadImage("/btn-green-r");
        }
        return buttonGreenRight;
    }

    /**
     * The red button pieces can be cleared by clear, so this getter may load the
     * image again after a release.
     */
    public Image getCancelButtonImage() {
        if (buttonRedLeft == null) {
            buttonRedLeft = loadImage("/btn-red-l");
        }
        return buttonRedLeft;
    }

    public Image getCancelButtonFocusImage() {
        if (buttonRedMiddle == null) {
            buttonRedMiddle = loadImage("/btn-red-m");
        }
        return buttonRedMiddle;
    }

    public Image getCancelButtonPressImage() {
        if (buttonRedRight == null) {
            buttonRedRight = loadImage("/btn-red-r");
        }
        return buttonRedRight;
    }

    public Image getButtonImage() {
        if (addButton == null) {
            addButton = loadImage("/add-bt");
        }
        return addButton;
    }

    public Image getCloseButton() {
        if (closeButton == null) {
            closeButton = loadImage("/close-bt");
        }
        return closeButton;
    }

    public Image getTitleIcon() {
        if (listButton == null) {
            listButton = loadImage("/list-bt");
        }
        return listButton;
    }

    public Image getSendImage() {
        if (postMe == null) {
            postMe = loadImage("/post-me");
        }
        return postMe;
    }

    /**
     * Hover frame pieces load with scale false, so they keep their native size even in demo mode,
     * unlike default-scaled assets drawn beside them.
     */
    public Image getBottom() {
        if (hoverBottom == null) {
            hoverBottom = loadImage("/hover-bottom", false);
        }
        return hoverBottom;
    }

    public Image getBottomLeft() {
        if (hoverBottomLeft == null) {
            hoverBottomLeft = loadImage("/hover-bottom-l", false);
        }
        return hoverBottomLeft;
    }

    public Image getBottomRight() {
        if (hoverBottomRight == null) {
            hoverBottomRight = loadImage("/hover-bottom-r", false);
        }
        return hoverBottomRight;
    }

    public Image getTop() {
        if (hoverTopMiddle == null) {
            hoverTopMiddle = loadImage("/hover-top-m", false);
        }
        return hoverTopMiddle;
    }

    public Image getTopLeft() {
        if (hoverTopLeft == null) {
            hoverTopLeft = loadImage("/hover-top-l", false);
        }
        return hoverTopLeft;
    }

    public Image getTopRight() {
        if (hoverTopRight == null) {
            hoverTopRight = loadImage("/hover-top-r", false);
        }
        return hoverTopRight;
    }

    public Image getLeft() {
        if (hoverLeft == null) {
            hoverLeft = loadImage("/hover-left", false);
        }
        return hoverLeft;
    }

    public Image getRight() {
        if (hoverRight == null) {
            hoverRight = loadImage("/hover-right", false);
        }
        return hoverRight;
    }

    /**
     * Colors are returned as 0xRRGGBB integers with no alpha byte.
     */
    public int getCornerStyle() {
        return 0xffffff;
    }

    /**
     * The hbuddy frame pieces are all unscaled, like the hover set, and eight of them make up the
     * full border: four edges and four corners.
     */
    public Image getLeftBorder() {
        if (hbuddyLeft == null) {
            hbuddyLeft = loadImage("/hbuddy-left", false);
        }
        return hbuddyLeft;
    }

    public Image getRightBorder() {
        if (hbuddyRight == null) {
            hbuddyRight = loadImage("/hbuddy-right", false);
        }
        return hbuddyRight;
    }

    public Image getTopBorder() {
        if (hbuddyTop == null) {
            hbuddyTop = loadImage("/hbuddy-top", false);
        }
        return hbuddyTop;
    }

    public Image getBgImage() {
        if (hbuddyBottom == null) {
            hbuddyBottom = loadImage("/hbuddy-bottom", false);
        }
        return hbuddyBottom;
    }

    public Image getRightCap() {
        if (hbuddyBottomRight == null) {
            hbuddyBottomRight = loadImage("/hbuddy-bottom-right", false);
        }
        return hbuddyBottomRight;
    }

    public Image getTopLeftBorder() {
        if (hbuddyTopLeft == null) {
            hbuddyTopLeft = loadImage("/hbuddy-top-left", false);
        }
        return hbuddyTopLeft;
    }

    public Image getTopRightBorder() {
        if (hbuddyTopRight == null) {
            hbuddyTopRight = loadImage("/hbuddy-top-right", false);
        }
        return hbuddyTopRight;
    }

    public Image getLeftCap() {
        if (hbuddyBottomLeft == null) {
            hbuddyBottomLeft = loadImage("/hbuddy-bottom-left", false);
        }
        return hbuddyBottomLeft;
    }

    /**
     * Fill color meant to go with the hbuddy frame, in the same 0xRRGGBB form.
     */
    public int getBgColor() {
        return 0xbbdef4;
    }

    /**
     * Cached with default scaling, unlike the logo getters below, which create a new Image on
     * every call.
     */
    public Image getLoadingImage() {
        if (screenLoading == null) {
            screenLoading = loadImage("/screen-loading");
        }
        return screenLoading;
    }

    /**
     * Not cached: each call decodes the resource again, so callers should keep the returned Image
     * instead of calling this repeatedly.
     */
    public Image getBackground() {
        return loadImage("/screen-logo");
    }

    public Image getLogo() {
        return loadImage("/screen-logo-yahoo");
    }

    /**
     * Tab icons are loaded unscaled and cached; each getter fills its own static field on first
     * use.
     */
    public Image getMeIcon() {
        if (tabOlame == null) {
            tabOlame = loadImage("/tab-olame", false);
        }
        return tabOlame;
    }

    public Image getChatIcon() {
        if (tabOlaChat == null) {
            tabOlaChat = loadImage("/tab-olachat", false);
        }
        return tabOlaChat;
    }

    public Image getContactsIcon() {
        if (tabContact == null) {
            tabContact = loadImage("/tab-contact", false);
        }
        return tabContact;
    }

    public Image getNewsIcon() {
        if (tabRss == null) {
            tabRss = loadImage("/tab-rss", false);
        }
        return tabRss;
    }

    public Image getYahooIcon() {
        if (tabYahoo == null) {
            tabYahoo = loadImage("/tab-yahoo", false);
        }
        return tabYahoo;
    }

    public Image getMediaStoreIcon() {
        if (tabAlbum == null) {
            tabAlbum = loadImage("/tab-album", false);
        }
        return tabAlbum;
    }

    public Image getKenIcon() {
        if (tabBank == null) {
            tabBank = loadImage("/tab-bank", false);
        }
        return tabBank;
    }

    public Image getTabChat() {
        if (tabChat == null) {
            tabChat = loadImage("/tab-chat", false);
        }
        return tabChat;
    }

    public Image getTroopIcon() {
        if (tabEgg == null) {
            tabEgg = loadImage("/tab-egg", false);
        }
        return tabEgg;
    }

    public Image getDownloadIcon() {
        if (tabDownload == null) {
            tabDownload = loadImage("/tab-download", false);
        }
        return tabDownload;
    }

    public Image getPhoneChatIcon() {
        if (tabRoom == null) {
            tabRoom = loadImage("/tab-room", false);
        }
        return tabRoom;
    }

    public Image getAppIcon() {
        if (tabMeBookmark == null) {
            tabMeBookmark = loadImage("/tab-me-bookmark", false);
        }
        return tabMeBookmark;
    }

    public Image getShortcutIcon() {
        if (tabRssBookmark == null) {
            tabRssBookmark = loadImage("/tab-rss-bookmark", false);
        }
        return tabRssBookmark;
    }

    public Image getPhotoViewIcon() {
        if (tabPhoto == null) {
            tabPhoto = loadImage("/tab-photo", false);
        }
        return tabPhoto;
    }

    public Image getGameStoreIcon() {
        if (tabGameCenter == null) {
            tabGameCenter = loadImage("/tab-gamecenter", false);
        }
        return tabGameCenter;
    }

    public Image getVipStoreIcon() {
        if (tabManageVip == null) {
            tabManageVip = loadImage("/tab-managevip", false);
        }
        return tabManageVip;
    }

    public Image getShopIcon() {
        if (tabShop == null) {
            tabShop = loadImage("/tab-shop", false);
        }
        return tabShop;
    }

    public Image getBinBoxIcon() {
        if (tabBox == null) {
            tabBox = loadImage("/tab-box", false);
        }
        return tabBox;
    }

    public Image getDiaryIcon() {
        if (tabNote == null) {
            tabNote = loadImage("/tab-note", false);
        }
        return tabNote;

    }

    /**
     * These tab icons have no cache field, so every call loads a fresh, unscaled Image.
     */
    public Image getKind23Icon() {
        return loadImage("/tab-birthday", false);
    }

    public Image getSettingsIcon() {
        return loadImage("/tab-caidat", false);
    }

    public Image getSupportIcon() {
        return loadImage("/tab-hotro", false);
    }

    public Image getCameraIcon() {
        return loadImage("/tab-camera", false);
    }

    public Image getProfileIcon() {
        return loadImage("/tab-profile", false);
    }

    public Image getNoticeIcon() {
        return loadImage("/tab-notify", false);
    }

    public Image getMemoryIcon() {
        return loadImage("/tab-sdcard", false);
    }

    /**
     * The focus overlay for tabs is cached and unscaled, so it keeps its native size next to the
     * other tab icons.
     */
    public Image getTabHighlight() {
        if (tabFocus == null) {
            tabFocus = loadImage("/tab-focus", false);
        }
        return tabFocus;
    }

    /**
     * Tab bar decorations and arrows are loaded fresh on every call and use default scaling,
     * unlike the tab icons.
     */
    public Image getToolbarIcon() {
        return loadImage("/tabbarbrk");
    }

    public Image getNormalIcon() {
        return loadImage("/tabswitchbrk");
    }

    public Image getArrowImage() {
        return loadImage("/tabdown");
    }

    public Image getSelectedIcon() {
        return loadImage("/tabup");
    }

    /**
     * The on and off radio icons are cached separately, so switching between them after the first
     * use costs no further loads.
     */
    public Image getFocusFrame() {
        if (radioMessageIcon == null) {
            radioMessageIcon = loadImage("/icon-radio-message");
        }
        return radioMessageIcon;
    }

    public Image getNormalFrame() {
        if (radioMessageOffIcon == null) {
            radioMessageOffIcon = loadImage("/icon-radio-message-off");
        }
        return radioMessageOffIcon;
    }

    /**
     * Cached, and loaded with scale false, so it is never doubled in demo mode.
     */
    public Image getImageForType() {
        if (androidIcon == null) {
            androidIcon = loadImage("/android", false);
        }
        return androidIcon;
    }

    /**
     * Left, center and right badge pieces are all unscaled; a badge can be stretched by tiling the
     * center piece between the two ends.
     */
    public Image getBadgeLeft() {
        if (tabLeftBadge == null) {
            tabLeftBadge = loadImage("/tab-leftbadge", false);
        }
        return tabLeftBadge;
    }

    public Image getBadgeCenter() {
        if (tabCenterBadge == null) {
            tabCenterBadge = loadImage("/tab-centerbadge", false);
        }
        return tabCenterBadge;
    }

    public Image getBadgeRight() {
        if (tabRightBadge == null) {
            tabRightBadge = loadImage("/tab-rightbadge", false);
        }
        return tabRightBadge;
    }

    /**
     * The background image and the color from getScreenBgColor are separate values; the color is a
     * constant and never depends on the image.
     */
    public Image getHomeBackground() {
        if (screenBg == null) {
            screenBg = loadImage("/screen-bg");
        }
        return screenBg;
    }

    public int getScreenBgColor() {
        return 0xaedfee;
    }

    /**
     * Cached top strip of the background with default scaling, so it is doubled in demo mode.
     */
    public Image getHeaderImage() {
        if (screenBgTop == null) {
            screenBgTop = loadImage("/screen-bgtop");
        }
        return screenBgTop;
    }

    /**
     * Owner bubble pieces: three bottom, two side and three top parts, all unscaled and each
     * cached in its own field.
     */
    public Image getRightBubbleBottomLeft() {
        if (chatOwnerBottomLeft == null) {
            chatOwnerBottomLeft = loadImage("/chat-owner-bottom-l", false);
        }
        return chatOwnerBottomLeft;
    }

    public Image getRightBubbleArrow() {
        if (chatOwnerBottom == null) {
            chatOwnerBottom = loadImage("/chat-owner-bottom", false);
        }
        return chatOwnerBottom;
    }

    public Image getRightBubbleBottomRight() {
        if (chatOwnerBottomRight == null) {
            chatOwnerBottomRight = loadImage("/chat-owner-bottom-r", false);
        }
        return chatOwnerBottomRight;
    }

    public Image getRightBubbleBadge() {
        if (chatOwnerLeft == null) {
            chatOwnerLeft = loadImage("/chat-owner-left", false);
        }
        return chatOwnerLeft;
    }

    public Image getRightBubbleLeftEdge() {
        if (chatOwnerRight == null) {
            chatOwnerRight = loadImage("/chat-owner-right", false);
        }
        return chatOwnerRight;
    }

    public Image getRightBubbleTopLeft() {
        if (chatOwnerTopLeft == null) {
            chatOwnerTopLeft = loadImage("/chat-owner-top-l", false);
        }
        return chatOwnerTopLeft;
    }

    public Image getRightBubbleTopEdge() {
        if (chatOwnerTopMiddle == null) {
            chatOwnerTopMiddle = loadImage("/chat-owner-top-m", false);
        }
        return chatOwnerTopMiddle;
    }

    public Image getRightBubbleTopRight() {
        if (chatOwnerTopRight == null) {
            chatOwnerTopRight = loadImage("/chat-owner-top-r", false);
        }
        return chatOwnerTopRight;
    }

    /**
     * Fill color for the opponent bubble in 0xRRGGBB form; it is a constant and is never read from
     * the images.
     */
    public int getChatOpponentColor() {
        return 0xbee556;
    }

    /**
     * Opponent bubble pieces mirror the owner set in both naming and unscaled loading.
     */
    public Image getLeftBubbleBottomLeft() {
        if (chatOpponentBottomLeft == null) {
            chatOpponentBottomLeft = loadImage("/chat-opponent-bottom-l", false);
        }
        return chatOpponentBottomLeft;
    }

    public Image getLeftBubbleArrow() {
        if (chatOpponentBottom == null) {
            chatOpponentBottom = loadImage("/chat-opponent-bottom", false);
        }
        return chatOpponentBottom;
    }

    public Image getLeftBubbleBottomRight() {
        if (chatOpponentBottomRight == null) {
            chatOpponentBottomRight = loadImage("/chat-opponent-bottom-r", false);
        }
        return chatOpponentBottomRight;
    }

    public Image getLeftBubbleBadge() {
        if (chatOpponentLeft == null) {
            chatOpponentLeft = loadImage("/chat-opponent-left", false);
        }
        return chatOpponentLeft;
    }

    public Image getLeftBubbleLeftEdge() {
        if (chatOpponentRight == null) {
            chatOpponentRight = loadImage("/chat-opponent-right", false);
        }
        return chatOpponentRight;
    }

    public Image getLeftBubbleTopLeft() {
        if (chatOpponentTopLeft == null) {
            chatOpponentTopLeft = loadImage("/chat-opponent-top-l", false);
        }
        return chatOpponentTopLeft;
    }

    public Image getLeftBubbleTopEdge() {
        if (chatOpponentTopMiddle == null) {
            chatOpponentTopMiddle = loadImage("/chat-opponent-top-m", false);
        }
        return chatOpponentTopMiddle;
    }

    public Image getLeftBubbleTopRight() {
        if (chatOpponentTopRight == null) {
            chatOpponentTopRight = loadImage("/chat-opponent-top-r", false);
        }
        return chatOpponentTopRight;
    }

    /**
     * A third bubble style has two color constants; this getter and getChatPurpleColor2 below
     * return different values.
     */
    public int getChatPurpleColor() {
        return 0xc2f2f6;
    }

    public Image getNoticeBubbleBottomLeft() {
        if (chatPurpleBottomLeft == null) {
            chatPurpleBottomLeft = loadImage("/chat-purple-bottom-l", false);
        }
        return chatPurpleBottomLeft;
    }

    public Image getNoticeBubbleArrow() {
        if (chatPurpleBottom == null) {
            chatPurpleBottom = loadImage("/chat-purple-bottom", false);
        }
        return chatPurpleBottom;
    }

    public Image getNoticeBubbleBottomRight() {
        if (chatPurpleBottomRight == null) {
            chatPurpleBottomRight = loadImage("/chat-purple-bottom-r", false);
        }
        return chatPurpleBottomRight;
    }

    public Image getNoticeBubbleBadge() {
        if (chatPurpleLeft == null) {
            chatPurpleLeft = loadImage("/chat-purple-left", false);
        }
        return chatPurpleLeft;
    }

    public Image getNoticeBubbleLeftEdge() {
        if (chatPurpleRight == null) {
            chatPurpleRight = loadImage("/chat-purple-right", false);
        }
        return chatPurpleRight;
    }

    public Image getNoticeBubbleTopLeft() {
        if (chatPurpleTopLeft == null) {
            chatPurpleTopLeft = loadImage("/chat-purple-top-l", false);
        }
        return chatPurpleTopLeft;
    }

    public Image getNoticeBubbleTopEdge() {
        if (chatPurpleTopMiddle == null) {
            chatPurpleTopMiddle = loadImage("/chat-purple-top-m", false);
        }
        return chatPurpleTopMiddle;
    }

    public Image getNoticeBubbleTopRight() {
        if (chatPurpleTopRight == null) {
            chatPurpleTopRight = loadImage("/chat-purple-top-r", false);
        }
        return chatPurpleTopRight;
    }

    /**
     * Second color constant for the purple bubble style.
     */
    public int getChatPurpleColor2() {
        return 0xbb6ae4;
    }

    /**
     * Group header pieces use default scaling, so in demo mode they are doubled, unlike the chat
     * bubble pieces.
     */
    public Image getTitleLeftImage() {
        if (groupLeft == null) {
            groupLeft = loadImage("/group-left");
        }
        return groupLeft;
    }

    public Image getTitleLeftImageAlt() {
        if (groupCloseLeft == null) {
            groupCloseLeft = loadImage("/group-closeleft");
        }
        return groupCloseLeft;
    }

    public Image getTitleCenterImage() {
        if (groupMiddle == null) {
            groupMiddle = loadImage("/group-middle");
        }
        return groupMiddle;
    }

    public Image getTitleRightImage() {
        if (groupRight == null) {
            groupRight = loadImage("/group-right");
        }
        return groupRight;
    }

    /**
     * Both checkbox states can be dropped by clear and reloaded here on the next
     * call.
     */
    public Image getCheckboxChecked() {
        if (checkboxChecked == null) {
            checkboxChecked = loadImage("/checkbox-check");
        }
        return checkboxChecked;
    }

    public Image getCheckboxUnchecked() {
        if (checkboxUnchecked == null) {
            checkboxUnchecked = loadImage("/checkbox-nocheck");
        }
        return checkboxUnchecked;
    }

    /**
     * Returns the nine-slice border in clockwise order from top-left, with index 8 the middle
     * background, or null if the first piece cannot be loaded.
     */
    public Image[] getDialogBackground() {
        if (breakSheetParts == null) {
            // The top-left piece is loaded first and acts as a probe: only when it loads is the
            // array allocated and the rest filled in.
            Image topLeft = loadImage("/sheet-brk-top-l", false);
            if (topLeft != null) {
                // The array is assigned to the shared field before the remaining loads finish, so
                // later pieces are stored in the cache as they load.
                breakSheetParts = new Image[9];
                breakSheetParts[0] = topLeft;
                breakSheetParts[1] = loadImage("/sheet-brk-top", false);
                breakSheetParts[2] = loadImage("/sheet-brk-top-r", false);
                breakSheetParts[3] = loadImage("/sheet-brk-right", false);
                breakSheetParts[4] = loadImage("/sheet-brk-bottom-r", false);
                breakSheetParts[5] = loadImage("/sheet-brk-bottom", false);
                breakSheetParts[6] = loadImage("/sheet-brk-bottom-l", false);
                breakSheetParts[7] = loadImage("/sheet-brk-left", false);
                // Index 8 is the center background, kept after the eight edge and corner pieces so
                // the border pieces stay at indexes 0 to 7.
                breakSheetParts[8] = loadImage("/sheet-brk-middle-bg", false);
            }
        }
        // When the probe failed, this returns null and the next call tries all the loads again.
        return breakSheetParts;
    }

    /**
     * Info and reply icons use default scaling and are cached one field per icon.
     */
    public Image getInfoIcon() {
        if (infoIcon == null) {
            infoIcon = loadImage("/iconinfo");
        }
        return infoIcon;
    }

    /**
     * The same cached instance is also returned by getOnionIconAlias.
     */
    public Image getReplyMeOnion() {
        if (replyMeOnion == null) {
            replyMeOnion = loadImage("/replyme-onion");
        }
        return replyMeOnion;
    }

    public Image getIconSmile() {
        if (replyMeSmile == null) {
            replyMeSmile = loadImage("/replyme-smile");
        }
        return replyMeSmile;
    }

    public Image getIconPhoto() {
        if (replyMeCamera == null) {
            replyMeCamera = loadImage("/replyme-camera");
        }
        return replyMeCamera;
    }

    public Image getIconMusic() {
        if (replyMeSound == null) {
            replyMeSound = loadImage("/replyme-sound");
        }
        return replyMeSound;
    }

    public Image getIconVideo() {
        if (replyMeVideo == null) {
            replyMeVideo = loadImage("/replyme-video");
        }
        return replyMeVideo;
    }

    public Image getIconAttach() {
        if (replyMeAttach == null) {
            replyMeAttach = loadImage("/replyme-attach");
        }
        return replyMeAttach;
    }

    public Image getStartImage() {
        if (replyMePush == null) {
            replyMePush = loadImage("/replyme-push");
        }
        return replyMePush;
    }

    /**
     * The strip is built and cached once; later calls return the same ImageStrip object, so a
     * change a caller makes to its fields is seen by every user.
     */
    public ImageStrip getVoteIcons() {
        if (memeNuBubbleStrip == null) {
            memeNuBubbleStrip = new ImageStrip();
            // Loaded unscaled, so the fixed 20x20 cell size set below holds in every mode,
            // including demo.
            Image image = loadImage("/memenububble", false);
            memeNuBubbleStrip.image = image;
            // Cell size must match the sheet's pixel layout, since the strip stores only these
            // numbers and never measures the image.
            memeNuBubbleStrip.cellWidth = 20;
            memeNuBubbleStrip.cellHeight = 20;
            // Six frames over three rows; how frames map to rows is left to the code that draws
            // ImageStrip.
            memeNuBubbleStrip.frames = 6;
            memeNuBubbleStrip.rows = 3;
        }
        return memeNuBubbleStrip;
    }

    /**
     * Unlike the bubble strip, this sheet uses default scaling, so its cell sizes have to follow
     * the demo doubling.
     */
    public ImageStrip getIconStrip() {
        if (meCommandsStrip == null) {
            meCommandsStrip = new ImageStrip();
            // With default scaling on, demo mode doubles this image, so each cell doubles too.
            Image image = loadImage("/mecommands");
            meCommandsStrip.image = image;
            meCommandsStrip.cellWidth = 15;
            meCommandsStrip.cellHeight = 12;
            // Keeps the cells in step with the doubled sheet: 15x12 becomes 30x24, so frame
            // offsets still land on cell boundaries.
            if (Config.isDemo) {
                meCommandsStrip.cellWidth = 15 * 2;
                meCommandsStrip.cellHeight = 12 * 2;
            }
            meCommandsStrip.frames = 9;
            meCommandsStrip.rows = 1;
        }
        return meCommandsStrip;
    }

    /**
     * Not cached: every call builds a new strip and loads the image again, so each caller owns its
     * own descriptor.
     */
    public ImageStrip getImageStrip() {
        ImageStrip strip = new ImageStrip();
        strip.image = loadImage("/engagingrequest", false);
        strip.cellWidth = 16;
        strip.cellHeight = 16;
        strip.frames = 3;
        strip.rows = 1;
        return strip;
    }

    /**
     * Also built fresh on every call, with two unscaled 16x16 frames in a single row.
     */
    public ImageStrip getArrowStrip() {
        ImageStrip strip = new ImageStrip();
        strip.image = loadImage("/icon-verify-phone", false);
        strip.cellWidth = 16;
        strip.cellHeight = 16;
        strip.frames = 2;
        strip.rows = 1;
        return strip;
    }

    /**
     * The history and bookmark icons are loaded anew on every call with default scaling.
     */
    public Image getPageIcon() {
        return loadImage("/book-mrk");
    }

    public Image getHeaderIcon() {
        return loadImage("/folder-history");
    }

    /**
     * Left and right soft keys are cached; yes, no, back and delete keys are not, so each of those
     * calls decodes the image again.
     */
    public Image getLeftSoftkeyImage() {
        if (leftSoftKey == null) {
            leftSoftKey = loadImage("/leftsoftkey");
        }
        return leftSoftKey;
    }

    public Image getRightSoftkeyImage() {
        if (rightSoftKey == null) {
            rightSoftKey = loadImage("/rightsoftkey");
        }
        return rightSoftKey;
    }

    /**
     * A fresh Image is loaded per call; keep the result when drawing it repeatedly.
     */
    public Image getYesIcon() {
        return loadImage("/yessoftkey");
    }

    public Image getNoIcon() {
        return loadImage("/nosoftkey");
    }

    public Image getRightSideIcon() {
        return loadImage("/backsoftkey");
    }

    public Image getPublisherIcon() {
        return loadImage("/rss-provider");
    }

    public Image getCategoryIcon() {
        return loadImage("/rss-category");
    }

    /**
     * This and the egg-related getters below load unscaled images with no caching.
     */
    public Image getSelectedBackground() {
        return loadImage("/removegadget", false);
    }

    /**
     * Each call returns a new unscaled Image, so a screen that draws it every frame should load it
     * once and keep it.
     */
    public Image getEggImage() {
        return loadImage("/egg", false);
    }

    public Image getEggImageAlt() {
        return loadImage("/eggtable", false);
    }

    public Image getEggImageSelected() {
        return loadImage("/hammer", false);
    }

    public Image getEggImageDisabled() {
        return loadImage("/breakingegg", false);
    }

    public Image getEggImageHover() {
        return loadImage("/gift", false);
    }

    public Image getPrimaryIcon() {
        return loadImage("/clanleader1", false);
    }

    public Image getSecondaryIcon() {
        return loadImage("/clanleader2", false);
    }

    public Image getGameIcon() {
        return loadImage("/multiegg", false);
    }

    public Image getDotNormal() {
        return loadImage("/dotdisable");
    }

    public Image getDotSelected() {
        return loadImage("/dotenable");
    }

    /**
     * The home soft key is cached, unlike the other soft keys near it, so repeated calls return
     * the same Image.
     */
    public Image getLeftSideIcon() {
        if (homeSoftKey == null) {
            homeSoftKey = loadImage("/homesoftkey");
        }
        return homeSoftKey;
    }

    public Image getLeftExtraIcon() {
        return loadImage("/deletesoftkey");
    }

    public Image getFeedIcon() {
        if (rssAssessory == null) {
            rssAssessory = loadImage("/rss-assessory");
        }
        return rssAssessory;
    }

    /**
     * Room and buddy icons are cached and unscaled, matching the tab icons they are often drawn
     * with.
     */
    public Image getChatRoomIcon() {
        if (roomIcon == null) {
            roomIcon = loadImage("/room", false);
        }
        return roomIcon;
    }

    public Image getDefaultAvatar() {
        if (buddyIcon == null) {
            buddyIcon = loadImage("/buddy", false);
        }
        return buddyIcon;
    }

    public Image getAcceptImage() {
        if (refreshDownload == null) {
            refreshDownload = loadImage("/refresh-download");
        }
        return refreshDownload;
    }

    public Image getRejectImage() {
        if (deleteFileDownload == null) {
            deleteFileDownload = loadImage("/delete-file-download");
        }
        return deleteFileDownload;
    }

    public Image getFolderIcon() {
        if (folder == null) {
            folder = loadImage("/folder");
        }
        return folder;
    }

    /**
     * Unscaled and not cached, so each call loads the image again.
     */
    public Image getIconSheet() {
        return loadImage("/referencebuddylist", false);
    }

    /**
     * The settings icons all use default scaling and are reloaded on every call.
     */
    public Image getSettingOlaChat() {
        return loadImage("/setting-olachat");
    }

    public Image getSettingYahoo() {
        return loadImage("/setting-yahoo");
    }

    public Image getSettingRss() {
        return loadImage("/setting-rss");
    }

    public Image getNoticeIconType1() {
        return loadImage("/setting-olame");
    }

    public Image getSettingDownload() {
        return loadImage("/setting-download");
    }

    public Image getSettingAlbum() {
        return loadImage("/setting-album");
    }

    /**
     * Delegates to getReplyMeOnion, so both getters share one cached Image.
     */
    public Image getOnionIconAlias() {
        return getReplyMeOnion();
    }

    public Image getSettingBox() {
        return loadImage("/setting-box");
    }

    public Image getNoticeIconType10() {
        return loadImage("/setting-game");
    }

    public Image getDefaultNoticeIcon() {
        return loadImage("/setting-infor");
    }

    public Image getDivorceIcon() {
        return loadImage("/setting-divorce");
    }

    public Image getProposalIcon() {
        return loadImage("/setting-ring");
    }

    public Image getAcceptedIcon() {
        return loadImage("/engagingring");
    }

    /**
     * Eight frame pieces clockwise from top-left with no center piece; the center is covered by
     * getFrameOverlayImage and getFrameBorderSize.
     */
    public Image[] getFrameBorderImages() {
        if (pickerFrame == null) {
            // The array is stored in the shared field before any piece loads, so the cache is set
            // even if a load returns nothing.
            pickerFrame = new Image[8];
            pickerFrame[0] = loadImage("/picker-top-l");
            pickerFrame[1] = loadImage("/picker-top");
            pickerFrame[2] = loadImage("/picker-top-r");
            pickerFrame[3] = loadImage("/picker-right");
            pickerFrame[4] = loadImage("/picker-bottom-r");
            pickerFrame[5] = loadImage("/picker-bottom");
            pickerFrame[6] = loadImage("/picker-bottom-l");
            // Index 7 is the left edge, which closes the clockwise loop that starts at the
            // top-left corner in index 0.
            pickerFrame[7] = loadImage("/picker-left");
        }
        return pickerFrame;
    }

    public Image getFrameOverlayImage() {
        if (pickerBgHover == null) {
            pickerBgHover = loadImage("/picker-bg-hover");
        }
        return pickerBgHover;
    }

    /**
     * Lines are ordered top, middle, bottom and use default scaling, like the picker frame.
     */
    public Image[] getFrameDecorationImages() {
        if (pickerLines == null) {
            pickerLines = new Image[3];
            pickerLines[0] = loadImage("/picker-line-top");
            pickerLines[1] = loadImage("/picker-line-middle");
            pickerLines[2] = loadImage("/picker-line-bottom");
        }
        return pickerLines;
    }

    /**
     * Picker background fill in 0xRRGGBB form.
     */
    public int getFrameBorderSize() {
        return 0xf7f7f7;
    }

    /**
     * The popup menu icons: sixteen 32x32 cells, four to a row, cached like the bubble strip and
     * loaded unscaled so the cell size holds in every mode. PagedGrid reads rows as the number of
     * cells per image row.
     */
    public ImageStrip getMenuIcons() {
        if (menuIconsStrip == null) {
            menuIconsStrip = new ImageStrip();
            menuIconsStrip.image = loadImage("/menu-icons", false);
            menuIconsStrip.cellWidth = 32;
            menuIconsStrip.cellHeight = 32;
            menuIconsStrip.frames = 16;
            menuIconsStrip.rows = 4;
        }
        return menuIconsStrip;
    }

    /**
     * Previous and next page buttons of the guide, two unscaled 30x30 frames in one row, built
     * fresh on every call.
     */
    public ImageStrip getPagerStyle() {
        ImageStrip strip = new ImageStrip();
        strip.image = loadImage("/guide-pager", false);
        strip.cellWidth = 30;
        strip.cellHeight = 30;
        strip.frames = 2;
        strip.rows = 1;
        return strip;
    }

    /**
     * Panel border in the same clockwise order as getDialogBackground, index 8 the middle, or
     * null if the first piece cannot be loaded.
     */
    public Image[] getPanelImage() {
        if (panelParts == null) {
            Image topLeft = loadImage("/panel-top-l", false);
            if (topLeft != null) {
                panelParts = new Image[9];
                panelParts[0] = topLeft;
                panelParts[1] = loadImage("/panel-top", false);
                panelParts[2] = loadImage("/panel-top-r", false);
                panelParts[3] = loadImage("/panel-right", false);
                panelParts[4] = loadImage("/panel-bottom-r", false);
                panelParts[5] = loadImage("/panel-bottom", false);
                panelParts[6] = loadImage("/panel-bottom-l", false);
                panelParts[7] = loadImage("/panel-left", false);
                panelParts[8] = loadImage("/panel-middle-bg", false);
            }
        }
        return panelParts;
    }

    /**
     * Patch pieces of the primary widget style, unscaled like the other frame pieces.
     */
    public Image getPatchTopLeft() {
        if (patchTopLeft == null) {
            patchTopLeft = loadImage("/patch-top-l", false);
        }
        return patchTopLeft;
    }

    public Image getPatchTop() {
        if (patchTop == null) {
            patchTop = loadImage("/patch-top", false);
        }
        return patchTop;
    }

    public Image getPatchTopRight() {
        if (patchTopRight == null) {
            patchTopRight = loadImage("/patch-top-r", false);
        }
        return patchTopRight;
    }

    public Image getPatchLeft() {
        if (patchLeft == null) {
            patchLeft = loadImage("/patch-left", false);
        }
        return patchLeft;
    }

    public Image getPatchCenter() {
        if (patchCenter == null) {
            patchCenter = loadImage("/patch-middle-bg", false);
        }
        return patchCenter;
    }

    public Image getPatchRight() {
        if (patchRight == null) {
            patchRight = loadImage("/patch-right", false);
        }
        return patchRight;
    }

    public Image getPatchBottomLeft() {
        if (patchBottomLeft == null) {
            patchBottomLeft = loadImage("/patch-bottom-l", false);
        }
        return patchBottomLeft;
    }

    public Image getPatchBottom() {
        if (patchBottom == null) {
            patchBottom = loadImage("/patch-bottom", false);
        }
        return patchBottom;
    }

    public Image getPatchBottomRight() {
        if (patchBottomRight == null) {
            patchBottomRight = loadImage("/patch-bottom-r", false);
        }
        return patchBottomRight;
    }

    /**
     * Patch pieces of the secondary widget style.
     */
    public Image getAltPatchTopLeft() {
        if (altPatchTopLeft == null) {
            altPatchTopLeft = loadImage("/patch-alt-top-l", false);
        }
        return altPatchTopLeft;
    }

    public Image getAltPatchTop() {
        if (altPatchTop == null) {
            altPatchTop = loadImage("/patch-alt-top", false);
        }
        return altPatchTop;
    }

    public Image getAltPatchTopRight() {
        if (altPatchTopRight == null) {
            altPatchTopRight = loadImage("/patch-alt-top-r", false);
        }
        return altPatchTopRight;
    }

    public Image getAltPatchLeft() {
        if (altPatchLeft == null) {
            altPatchLeft = loadImage("/patch-alt-left", false);
        }
        return altPatchLeft;
    }

    public Image getAltPatchCenter() {
        if (altPatchCenter == null) {
            altPatchCenter = loadImage("/patch-alt-middle-bg", false);
        }
        return altPatchCenter;
    }

    public Image getAltPatchRight() {
        if (altPatchRight == null) {
            altPatchRight = loadImage("/patch-alt-right", false);
        }
        return altPatchRight;
    }

    public Image getAltPatchBottomLeft() {
        if (altPatchBottomLeft == null) {
            altPatchBottomLeft = loadImage("/patch-alt-bottom-l", false);
        }
        return altPatchBottomLeft;
    }

    public Image getAltPatchBottom() {
        if (altPatchBottom == null) {
            altPatchBottom = loadImage("/patch-alt-bottom", false);
        }
        return altPatchBottom;
    }

    public Image getAltPatchBottomRight() {
        if (altPatchBottomRight == null) {
            altPatchBottomRight = loadImage("/patch-alt-bottom-r", false);
        }
        return altPatchBottomRight;
    }

    /**
     * Middle fill of the owner, opponent and purple bubbles, unscaled like their edge pieces.
     */
    public Image getRightBubbleFill() {
        if (chatOwnerMiddle == null) {
            chatOwnerMiddle = loadImage("/chat-owner-middle", false);
        }
        return chatOwnerMiddle;
    }

    public Image getLeftBubbleFill() {
        if (chatOpponentMiddle == null) {
            chatOpponentMiddle = loadImage("/chat-opponent-middle", false);
        }
        return chatOpponentMiddle;
    }

    public Image getNoticeBubbleFill() {
        if (chatPurpleMiddle == null) {
            chatPurpleMiddle = loadImage("/chat-purple-middle", false);
        }
        return chatPurpleMiddle;
    }

    public Image getTagImage() {
        if (tag == null) {
            tag = loadImage("/tag");
        }
        return tag;
    }

    public Image getTagHighlight() {
        if (tagHover == null) {
            tagHover = loadImage("/tag-hover");
        }
        return tagHover;
    }

    /**
     * Not cached, like the yes and no icons.
     */
    public Image getNextIcon() {
        return loadImage("/icon-next");
    }

    public Image getPreviousIcon() {
        return loadImage("/icon-previous");
    }

    /**
     * Action icon of the picture frame and its pressed state, loaded fresh on every call with
     * default scaling, like the picker pieces.
     */
    public Image getFrameActionIcon() {
        return loadImage("/picker-action");
    }

    public Image getFrameActionIconPressed() {
        return loadImage("/picker-action-press");
    }

    /**
     * Third state of the radio message icons, cached like the other two.
     */
    public Image getPressedFrame() {
        if (radioMessagePressIcon == null) {
            radioMessagePressIcon = loadImage("/icon-radio-message-press");
        }
        return radioMessagePressIcon;
    }

    public Image getBackgroundImage() {
        if (gadgetBg == null) {
            gadgetBg = loadImage("/gadget-bg");
        }
        return gadgetBg;
    }

    public Image getRightStatusImage() {
        if (screenMessageOut == null) {
            screenMessageOut = loadImage("/screen-message-out");
        }
        return screenMessageOut;
    }

    public Image getPlaceholderImage() {
        if (imagePlaceholder == null) {
            imagePlaceholder = loadImage("/image-placeholder");
        }
        return imagePlaceholder;
    }

    public Image getBookIcon() {
        return loadImage("/book");
    }

    public Image getNoteIcon() {
        return loadImage("/note");
    }
}
