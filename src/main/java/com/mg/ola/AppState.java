/*
 * Holds process-wide settings and the state of the current selection as public static fields that
 * any screen may read or write. A static initializer sets the non-default starting values,
 * including -1 markers. The class also owns the current screen's ImageSet, and lazily caches a
 * DeviceInfo and a small loading image. It maps media codes 10 to 16 to MIME types and file
 * extensions, and pairs a thumbnail-size suffix with a loader that strips that suffix off again.
 */
package com.mg.ola;

import javax.microedition.lcdui.Image;

import unnamed.Codec;
import unnamed.Config;
import unnamed.DeviceIdProvider;
import unnamed.DeviceInfo;
import unnamed.HomeScreen;
import unnamed.ImageCallback;
import unnamed.ImageSet;
import unnamed.ActionItem;
import unnamed.KeyValue;
import unnamed.StringList;

public class AppState {

    public static boolean isLite;
    public static boolean isDebug;
    public static int scale;
    public static int flavor;
    /**
     * Owned by this class: setSkin releases the previous value before storing a new one.
     */
    private static ImageSet currentScreen;
    private static Image loadingImage;
    public static int legacyCode;
    public static KeyValue[] categories;
    public static String selectedName;
    public static boolean[] selectedFlags;
    public static String[] itemNames;
    public static String[] itemLabels;
    public static ActionItem[] itemsA;
    public static String currentTitle;
    public static ActionItem[] itemsB;
    public static String pendingText;
    public static String userText;
    public static String imageUrl;
    public static short mediaType;
    public static String lastText;
    public static short mediaCode;
    public static String sessionText;
    public static int pageIndex;
    public static long startTime;
    public static long endTime;
    public static String nickText;
    public static String clanText;
    public static String groupText;
    public static String phoneText;
    public static long durationMs;
    public static boolean enabledA;
    public static boolean enabledB;
    public static boolean enabledC;
    public static boolean enabledD;
    public static boolean enabledE;
    public static boolean enabledF;
    public static long noValueLong;
    public static String defaultText;
    public static boolean flagL;
    public static int countM;
    public static String textN;
    public static String textO;
    public static String textP;
    public static String textQ;
    public static boolean flagR;
    public static int[] indexList;
    public static short noIndex;
    public static long timeT;
    public static long timeU;
    public static long timeV;
    public static int countW;
    public static String textY;
    public static String textZ;
    public static StringList sharedStore;
    public static String textAb;
    public static int retryCount;
    public static String versionA;
    public static String versionB;
    /**
     * Session state kept by the login, chat, compose, game and VIP flows.
     */
    public static String currentId, pendingId, userName, clan, clanName, roomPassword;
    public static String gameSession, altGameSession;
    public static String registeredUser, registeredPassword, targetName, presetRecipient;
    public static String draftText, draftRecipient, draftCaption, toastText, rewardCode;
    public static String capturePath;
    public static String latitude = "-1", longitude = "-1";
    public static int loginMode, loginFailures, vipLevel;
    public static short vipType;
    public static long currentRoomId, eggGameId;
    public static boolean connected, loggedIn, registerPending, reloginPending,

            resendPending, splashPending, statusReceived, keyStateSaved, vipChanged, exitRequested;
    private static DeviceInfo deviceInfo;

    static {
        isLite = false;
        isDebug = false;
        scale = 1;
        flavor = 1;
        enabledA = false;
        enabledC = true;
        enabledE = false;
        noValueLong = -1L;
        noIndex = -1;
        defaultText = null;
        versionA = "-1";
        versionB = "-1";
    }

    /**
     * The old ImageSet is released first so its resources are freed before the reference is
     * dropped; a null argument just releases and clears the current one.
     */
    public static void setSkin(ImageSet screen) {
        if (currentScreen != null) {
            currentScreen.release();
            currentScreen = null;
        }
        currentScreen = screen;
    }

    /**
     * Built once on first call and reused after that, so screen size and device id are taken from
     * Config and DeviceIdProvider at that moment only. A missing microedition.platform property is
     * stored as a single space, not null.
     */
    public static DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.country = "vn";
            deviceInfo.screenWidth = Config.screenWidth;
            deviceInfo.screenHeight = Config.screenHeight;
            deviceInfo.versionCode = 0;
            deviceInfo.flavor = isLite ? "Ola5J2MELite" : "Ola5J2MEFull";
            deviceInfo.name = "Ola 5";
            deviceInfo.deviceId = DeviceIdProvider.getDeviceId();
            deviceInfo.displayName = "Ola 5";
            String platform = System.getProperty("microedition.platform");
            deviceInfo.platform = (platform == null) ? " " : platform;
        }
        return deviceInfo;
    }

    /**
     * Codes 10, 11 and 12 all give "video/3gpp", while fileExtensionOf gives each its own
     * extension; any code outside 10 to 16 returns null.
     */
    public static String mimeTypeOf(short mediaCode) {
        switch (mediaCode) {
        case 10:
            return "video/3gpp";

        case 11:
            return "video/3gpp";

        case 12:
            return "video/3gpp";

        case 13:
            return "audio/amr";

        case 14:
            return "audio/mpeg";

        case 15:
            return "audio/x-wav";

        case 16:
            return "audio/midi";

        default:
            return null;
        }
    }

    /**
     * Uses the same codes as mimeTypeOf, so 11 gives "video/3gpp" there and "mpeg" here; unknown
     * codes return null.
     */
    public static String fileExtensionOf(short mediaCode) {
        switch (mediaCode) {
        case 10:
            return "3gpp";

        case 11:
            return "mpeg";

        case 12:
            return "x-msvideo";

        case 13:
            return "amr";

        case 14:
            return "x-mpeg";

        case 15:
            return "x-wav";

        case 16:
            return "midi";

        default:
            return null;
        }
    }

    /**
     * For example "img/a" becomes "img/a_6464" when wide and "img/a_128128" otherwise; a null path
     * stays null.
     */
    public static String addQualitySuffix(String path, boolean wide) {
        if (path != null) {
            if (wide)
                return new StringBuffer(String.valueOf(path)).append("_6464").toString();
            return new StringBuffer(String.valueOf(path)).append("_128128").toString();
        }
        return null;
    }

    /**
     * Cuts off the suffix length that goes with wide, 5 or 7 characters, without checking that it
     * is there. key must therefore come from addQualitySuffix with the same flag: "img/a_128128"
     * with wide false loads "img/a" at 128x128. The result of HomeScreen.loadThumbnail is passed
     * straight back.
     */
    public static boolean loadQualityImage(String key, boolean wide, ImageCallback callback) {
        if (wide)
            return HomeScreen.loadThumbnail(key.substring(0, key.length() - "_6464".length()), 64, 64, callback);
        return HomeScreen.loadThumbnail(key.substring(0, key.length() - "_128128".length()), 128, 128, callback);
    }

    public static ImageSet getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Decoded by Codec.loadImage on first use and cached, so every later call returns the same
     * Image.
     */
    public static Image getLoadingImage() {
        if (loadingImage == null)
            loadingImage = Codec.loadImage("/graphics/loading-small");
        return loadingImage;
    }

}
