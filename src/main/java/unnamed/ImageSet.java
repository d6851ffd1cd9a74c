/*
 * The skin base: every image the screens draw, under the names the screens ask for, and the
 * colors that go with them. SkinImages is the skin; AppState holds the current one (setSkin,
 * getCurrentScreen). The load methods fetch groups of images ahead of use, so the getters that
 * cache return them without a decode later; clear, refresh and release drop cached images again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Declares no fields and no constructor, so every cached image and color lives in the subclass.
 * The methods below are either abstract getters or bundles of calls to them. Each getter that
 * returns an Image, an Image array or an ImageStrip is called by at least one load method; the
 * three int getters are called by none.
 */
public abstract class ImageSet {

    /**
     * Called only from release, after clear; which cached images it drops is left to the subclass.
     */
    public abstract void refresh();
    /**
     * Called from release before refresh; with refresh it splits the subclass cache into two
     * groups that can be dropped apart.
     */
    public abstract void clear();
    public abstract Image getLeftStatusImage();
    public abstract Image getSecondaryButtonImage();
    public abstract Image getEditButtonImage();
    public abstract Image getSecondaryButtonFocusImage();
    public abstract Image getEditButtonFocusImage();
    public abstract Image getSecondaryButtonPressImage();
    public abstract Image getEditButtonPressImage();
    public abstract Image getCloseButtonImage();
    public abstract Image getCloseButtonFocusImage();
    public abstract Image getCloseButtonPressImage();
    public abstract Image getMainButtonImage();
    public abstract Image getMainButtonFocusImage();
    public abstract Image getMainButtonPressImage();
    public abstract Image getCancelButtonImage();
    public abstract Image getCancelButtonFocusImage();
    public abstract Image getCancelButtonPressImage();
    public abstract Image getButtonImage();
    public abstract Image getTitleIcon();
    public abstract Image getSendImage();
    public abstract Image getBottom();
    public abstract Image getBottomLeft();
    public abstract Image getBottomRight();
    public abstract Image getTop();
    public abstract Image getTopLeft();
    public abstract Image getTopRight();
    public abstract Image getLeft();
    public abstract Image getRight();
    /**
     * One of three int getters, with getBgColor and getFrameBorderSize; no load method calls any
     * of them, so they are read only where a screen asks for them.
     */
    public abstract int getCornerStyle();
    public abstract Image getLeftBorder();
    public abstract Image getRightBorder();
    public abstract Image getTopBorder();
    public abstract Image getBgImage();
    public abstract Image getRightCap();
    public abstract Image getTopLeftBorder();
    public abstract Image getTopRightBorder();
    public abstract Image getLeftCap();
    /**
     * Returns the color as a plain int, with no image behind it to fetch ahead of use.
     */
    public abstract int getBgColor();
    public abstract Image getLoadingImage();
    public abstract Image getBackground();
    public abstract Image getLogo();
    public abstract Image getMeIcon();
    public abstract Image getChatIcon();
    public abstract Image getContactsIcon();
    public abstract Image getNewsIcon();
    public abstract Image getYahooIcon();
    public abstract Image getMediaStoreIcon();
    public abstract Image getKenIcon();
    public abstract Image getTroopIcon();
    public abstract Image getDownloadIcon();
    public abstract Image getPhoneChatIcon();
    public abstract Image getAppIcon();
    public abstract Image getShortcutIcon();
    public abstract Image getPhotoViewIcon();
    public abstract Image getGameStoreIcon();
    public abstract Image getVipStoreIcon();
    public abstract Image getShopIcon();
    public abstract Image getBinBoxIcon();
    public abstract Image getDiaryIcon();
    public abstract Image getKind23Icon();
    public abstract Image getSettingsIcon();
    public abstract Image getSupportIcon();
    public abstract Image getCameraIcon();
    public abstract Image getProfileIcon();
    public abstract Image getNoticeIcon();
    public abstract Image getMemoryIcon();
    public abstract Image getTabHighlight();
    public abstract Image getToolbarIcon();
    public abstract Image getNormalIcon();
    public abstract Image getArrowImage();
    public abstract Image getSelectedIcon();
    public abstract Image getFocusFrame();
    public abstract Image getNormalFrame();
    public abstract Image getImageForType();
    public abstract Image getBadgeLeft();
    public abstract Image getBadgeCenter();
    public abstract Image getBadgeRight();
    public abstract Image getHomeBackground();
    public abstract Image getHeaderImage();
    public abstract Image getRightBubbleBottomLeft();
    public abstract Image getRightBubbleArrow();
    public abstract Image getRightBubbleBottomRight();
    public abstract Image getRightBubbleBadge();
    public abstract Image getRightBubbleLeftEdge();
    public abstract Image getRightBubbleTopLeft();
    public abstract Image getRightBubbleTopEdge();
    public abstract Image getRightBubbleTopRight();
    public abstract Image getLeftBubbleBottomLeft();
    public abstract Image getLeftBubbleArrow();
    public abstract Image getLeftBubbleBottomRight();
    public abstract Image getLeftBubbleBadge();
    public abstract Image getLeftBubbleLeftEdge();
    public abstract Image getLeftBubbleTopLeft();
    public abstract Image getLeftBubbleTopEdge();
    public abstract Image getLeftBubbleTopRight();
    public abstract Image getNoticeBubbleBottomLeft();
    public abstract Image getNoticeBubbleArrow();
    public abstract Image getNoticeBubbleBottomRight();
    public abstract Image getNoticeBubbleBadge();
    public abstract Image getNoticeBubbleLeftEdge();
    public abstract Image getNoticeBubbleTopLeft();
    public abstract Image getNoticeBubbleTopEdge();
    public abstract Image getNoticeBubbleTopRight();
    public abstract Image getTitleLeftImage();
    public abstract Image getTitleLeftImageAlt();
    public abstract Image getTitleCenterImage();
    public abstract Image getTitleRightImage();
    /**
     * The first of four getters returning Image arrays, with getFrameBorderImages,
     * getFrameDecorationImages and getPanelImage; loadBackground and loadFrames fetch each array
     * in one call.
     */
    public abstract Image[] getDialogBackground();
    public abstract Image getInfoIcon();
    public abstract Image getReplyMeOnion();
    public abstract Image getIconSmile();
    public abstract Image getIconPhoto();
    public abstract Image getIconMusic();
    public abstract Image getIconVideo();
    public abstract Image getIconAttach();
    public abstract Image getStartImage();
    /**
     * The first of six getters returning an ImageStrip rather than an Image. loadMenuIcons fetches
     * three of them (menu icons, icon strip, vote icons); loadNotificationIcons, loadProfileIcons
     * and loadArrowIcons fetch one each.
     */
    public abstract ImageStrip getVoteIcons();
    public abstract ImageStrip getIconStrip();
    public abstract ImageStrip getImageStrip();
    public abstract ImageStrip getArrowStrip();
    public abstract Image getPageIcon();
    public abstract Image getHeaderIcon();
    public abstract Image getLeftSoftkeyImage();
    public abstract Image getRightSoftkeyImage();
    public abstract Image getYesIcon();
    public abstract Image getNoIcon();
    public abstract Image getRightSideIcon();
    public abstract Image getPublisherIcon();
    public abstract Image getCategoryIcon();
    public abstract Image getSelectedBackground();
    public abstract Image getEggImage();
    public abstract Image getEggImageAlt();
    public abstract Image getEggImageSelected();
    public abstract Image getEggImageDisabled();
    public abstract Image getEggImageHover();
    public abstract Image getPrimaryIcon();
    public abstract Image getSecondaryIcon();
    public abstract Image getGameIcon();
    public abstract Image getDotNormal();
    public abstract Image getDotSelected();
    public abstract Image getLeftSideIcon();
    public abstract Image getLeftExtraIcon();
    public abstract Image getFeedIcon();
    public abstract Image getChatRoomIcon();
    public abstract Image getDefaultAvatar();
    public abstract Image getAcceptImage();
    public abstract Image getRejectImage();
    public abstract Image getFolderIcon();
    public abstract Image getIconSheet();
    public abstract Image getNoticeIconType1();
    public abstract Image getNoticeIconType10();
    public abstract Image getDefaultNoticeIcon();
    public abstract Image getDivorceIcon();
    public abstract Image getProposalIcon();
    public abstract Image getAcceptedIcon();
    public abstract Image[] getFrameBorderImages();
    public abstract Image getFrameOverlayImage();
    public abstract Image[] getFrameDecorationImages();
    /**
     * The border size stays an int and sits apart from the frame images that loadFrames fetches.
     */
    public abstract int getFrameBorderSize();
    public abstract ImageStrip getMenuIcons();
    public abstract ImageStrip getPagerStyle();
    public abstract Image[] getPanelImage();
    public abstract Image getPatchTopLeft();
    public abstract Image getPatchTop();
    public abstract Image getPatchTopRight();
    public abstract Image getPatchLeft();
    public abstract Image getPatchCenter();
    public abstract Image getPatchRight();
    public abstract Image getPatchBottomLeft();
    public abstract Image getPatchBottom();
    public abstract Image getPatchBottomRight();
    public abstract Image getAltPatchTopLeft();
    public abstract Image getAltPatchTop();
    public abstract Image getAltPatchTopRight();
    public abstract Image getAltPatchLeft();
    public abstract Image getAltPatchCenter();
    public abstract Image getAltPatchRight();
    public abstract Image getAltPatchBottomLeft();
    public abstract Image getAltPatchBottom();
    public abstract Image getAltPatchBottomRight();
    public abstract Image getRightBubbleFill();
    public abstract Image getLeftBubbleFill();
    public abstract Image getNoticeBubbleFill();
    public abstract Image getTagImage();
    public abstract Image getTagHighlight();
    public abstract Image getNextIcon();
    public abstract Image getPreviousIcon();
    public abstract Image getFrameActionIcon();
    public abstract Image getFrameActionIconPressed();
    public abstract Image getPressedFrame();
    public abstract Image getBackgroundImage();
    public abstract Image getRightStatusImage();
    public abstract Image getPlaceholderImage();
    public abstract Image getBookIcon();
    public abstract Image getNoteIcon();

    /**
     * Called by AppState.setSkin on the skin being replaced: drops both groups that clear and
     * refresh drop.
     */
    public void release() {
        // clear runs first, then refresh. The method is not final, so a skin can add its own
        // release steps by overriding it and calling super.
        clear();
        refresh();
    }

    /**
     * Each load method only calls getters and throws their results away. Its whole effect is
     * whatever the subclass getters keep, so a getter that decodes on every call gains nothing
     * from being listed here.
     */
    public void loadBackground() {
        // No call's result feeds another, so nothing in this class depends on the order of the
        // calls within a load method.
        getHomeBackground();
        getHeaderImage();
        getBackgroundImage();
        // The two array getters are fetched whole, and their arrays are discarded like the single
        // images.
        getDialogBackground();
        getPanelImage();
    }

    /**
     * Takes getBackground, which is a separate abstract getter from getBackgroundImage and
     * getHomeBackground in loadBackground.
     */
    public void loadLogo() {
        getBackground();
        getLogo();
    }

    /**
     * Both status images, then the placeholder and loading images.
     */
    public void loadStatusIcons() {
        getLeftStatusImage();
        getRightStatusImage();
        getPlaceholderImage();
        getLoadingImage();
    }

    /**
     * Seventeen calls: the tab highlight, the three badge parts and thirteen tab icons.
     * getTroopIcon is not among them; it sits in loadEggIcons.
     */
    public void loadTabIcons() {
        getTabHighlight();
        getBadgeLeft();
        getBadgeCenter();
        getBadgeRight();
        getContactsIcon();
        getYahooIcon();
        getMeIcon();
        getChatIcon();
        getNewsIcon();
        getPhoneChatIcon();
        getDownloadIcon();
        getMediaStoreIcon();
        getGameStoreIcon();
        getVipStoreIcon();
        getBinBoxIcon();
        getDiaryIcon();
        getPhotoViewIcon();
    }

    /**
     * Three ImageStrip getters come first, then three single images.
     */
    public void loadMenuIcons() {
        getMenuIcons();
        getIconStrip();
        getVoteIcons();
        getToolbarIcon();
        getSelectedIcon();
        getNormalIcon();
    }

    /**
     * Twenty-two calls. The first fifteen are five button kinds (main, secondary, edit, cancel,
     * close), each with normal, focus and press images. Then come the plain button, the title
     * icon, both soft keys and three side icons.
     */
    public void loadButtons() {
        getMainButtonImage();
        getMainButtonFocusImage();
        getMainButtonPressImage();
        getSecondaryButtonImage();
        getSecondaryButtonFocusImage();
        getSecondaryButtonPressImage();
        getEditButtonImage();
        getEditButtonFocusImage();
        getEditButtonPressImage();
        getCancelButtonImage();
        getCancelButtonFocusImage();
        getCancelButtonPressImage();
        getCloseButtonImage();
        getCloseButtonFocusImage();
        getCloseButtonPressImage();
        getButtonImage();
        getTitleIcon();
        getLeftSoftkeyImage();
        getRightSoftkeyImage();
        getRightSideIcon();
        getLeftSideIcon();
        getLeftExtraIcon();
    }

    /**
     * Twenty-seven calls, nine per bubble kind (right, left, notice). Each kind follows the same
     * order: top-left, top-right, bottom-right and bottom-left corners, left edge, top edge,
     * badge, arrow, fill. There is no right or bottom edge getter.
     */
    public void loadChatIcons() {
        getRightBubbleTopLeft();
        getRightBubbleTopRight();
        getRightBubbleBottomRight();
        getRightBubbleBottomLeft();
        getRightBubbleLeftEdge();
        getRightBubbleTopEdge();
        getRightBubbleBadge();
        getRightBubbleArrow();
        getRightBubbleFill();
        getLeftBubbleTopLeft();
        getLeftBubbleTopRight();
        getLeftBubbleBottomRight();
        getLeftBubbleBottomLeft();
        getLeftBubbleLeftEdge();
        getLeftBubbleTopEdge();
        getLeftBubbleBadge();
        getLeftBubbleArrow();
        getLeftBubbleFill();
        getNoticeBubbleTopLeft();
        getNoticeBubbleTopRight();
        getNoticeBubbleBottomRight();
        getNoticeBubbleBottomLeft();
        getNoticeBubbleLeftEdge();
        getNoticeBubbleTopEdge();
        getNoticeBubbleBadge();
        getNoticeBubbleArrow();
        getNoticeBubbleFill();
    }

    /**
     * Only two skin images; the emoticon sheet that Icons draws is loaded by Icons.init itself and
     * is not part of the skin.
     */
    public void loadEmoticons() {
        getIconSmile();
        getReplyMeOnion();
    }

    /**
     * The four media icons, then the start and send images.
     */
    public void loadMediaIcons() {
        getIconAttach();
        getIconPhoto();
        getIconVideo();
        getIconMusic();
        getStartImage();
        getSendImage();
    }

    /**
     * The game icon and both dot images, selected before normal.
     */
    public void loadGameIcons() {
        getGameIcon();
        getDotSelected();
        getDotNormal();
    }

    /**
     * Five egg images (plain, alt, selected, disabled, hover), then getTroopIcon.
     */
    public void loadEggIcons() {
        getEggImage();
        getEggImageAlt();
        getEggImageSelected();
        getEggImageDisabled();
        getEggImageHover();
        getTroopIcon();
    }

    /**
     * Two images: the chat room icon and the arrow image.
     */
    public void loadRoomIcons() {
        getChatRoomIcon();
        getArrowImage();
    }

    /**
     * The default avatar, getImageForType and getIconSheet.
     */
    public void loadPlayerIcons() {
        getDefaultAvatar();
        getImageForType();
        getIconSheet();
    }

    /**
     * Seven single icons, getKind23Icon among them.
     */
    public void loadVipIcons() {
        getShopIcon();
        getAppIcon();
        getShortcutIcon();
        getKind23Icon();
        getSettingsIcon();
        getSupportIcon();
        getMemoryIcon();
    }

    /**
     * The icon, then the accept and reject images.
     */
    public void loadKenIcons() {
        getKenIcon();
        getAcceptImage();
        getRejectImage();
    }

    /**
     * The primary and secondary icons, then the info icon.
     */
    public void loadClanIcons() {
        getPrimaryIcon();
        getSecondaryIcon();
        getInfoIcon();
    }

    /**
     * Five single icons: book, note, page, folder and header.
     */
    public void loadNoteIcons() {
        getBookIcon();
        getNoteIcon();
        getPageIcon();
        getFolderIcon();
        getHeaderIcon();
    }

    /**
     * The tag image and its highlight form.
     */
    public void loadBoxIcons() {
        getTagImage();
        getTagHighlight();
    }

    /**
     * Eight calls: six notice icons, then getImageStrip (an ImageStrip) and getNoticeIcon.
     */
    public void loadNotificationIcons() {
        getNoticeIconType1();
        getNoticeIconType10();
        getDivorceIcon();
        getProposalIcon();
        getAcceptedIcon();
        getDefaultNoticeIcon();
        getImageStrip();
        getNoticeIcon();
    }

    /**
     * One ImageStrip (the arrow strip) and two single icons.
     */
    public void loadProfileIcons() {
        getArrowStrip();
        getProfileIcon();
        getCameraIcon();
    }

    /**
     * Eight calls: seven single icons and getPagerStyle, which returns an ImageStrip.
     */
    public void loadArrowIcons() {
        getFeedIcon();
        getPublisherIcon();
        getCategoryIcon();
        getNextIcon();
        getPreviousIcon();
        getYesIcon();
        getNoIcon();
        getPagerStyle();
    }

    /**
     * The largest group, with forty-seven calls. It covers the eight outer pieces, the borders and
     * caps, the background, the four title images, the two frame arrays with the overlay, the
     * normal, focus and pressed frames, the selected background, two nine-part patch sets and the
     * frame action icons.
     */
    public void loadFrames() {
        // The four sides come first, then the four corners.
        getTop();
        getBottom();
        getLeft();
        getRight();
        getTopLeft();
        getTopRight();
        getBottomLeft();
        getBottomRight();
        getTopLeftBorder();
        getTopRightBorder();
        getTopBorder();
        getLeftBorder();
        getLeftCap();
        getRightBorder();
        getRightCap();
        getBgImage();
        getTitleLeftImage();
        getTitleLeftImageAlt();
        getTitleCenterImage();
        getTitleRightImage();
        // getFrameBorderImages and getFrameDecorationImages return arrays; getFrameOverlayImage
        // between them is a single image.
        getFrameBorderImages();
        getFrameDecorationImages();
        getFrameOverlayImage();
        getNormalFrame();
        getFocusFrame();
        getPressedFrame();
        getSelectedBackground();
        // Eighteen calls: the normal patch set, then the Alt set. Each set goes row by row:
        // top-left, top, top-right, left, center, right, bottom-left, bottom, bottom-right.
        getPatchTopLeft();
        getPatchTop();
        getPatchTopRight();
        getPatchLeft();
        getPatchCenter();
        getPatchRight();
        getPatchBottomLeft();
        getPatchBottom();
        getPatchBottomRight();
        getAltPatchTopLeft();
        getAltPatchTop();
        getAltPatchTopRight();
        getAltPatchLeft();
        getAltPatchCenter();
        getAltPatchRight();
        getAltPatchBottomLeft();
        getAltPatchBottom();
        getAltPatchBottomRight();
        // The frame action icon and its pressed form close the group.
        getFrameActionIcon();
        getFrameActionIconPressed();
    }
}
