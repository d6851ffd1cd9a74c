/*
 * Holds process-wide settings as public static fields, such as screen size, platform, session and
 * transfer limits, and the scale factors that scaleWidth and scaleHeight apply.
 */
package unnamed;

public class Config {

    public static String systemStoreName = "systemrms";
    public static int screenMode = 0,
            platform = 0;
    public static boolean useCache = true,
            debugMode = false,
            offline = false,
            hasPointer = false,
            hasTouch = false,
            verbose = false;
    public static int defaultPadding = 7,
            screenWidth = 240,
            screenHeight = 320;
    public static String nickName = "",
            clanName = "",
            sessionId = "";

    public static int maxUploadSize = 1000000;
    public static int maxDownloadSize = 1000000;

    public static boolean isDemo;

    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;

    public static String clipboard;

    /**
     * The password of the account logged in with (nickName), and the new password asked for
     * until the server accepts it.

     */
    public static String password, newPassword;


    /**
     * Popups share one compact button style instead of the primary style.
     */
    public static boolean compactLayout;

    /**
     * Platform 0 counts as a touch phone; every other platform value does not.
     */
    public static boolean isTouchPhone() {
        if (platform == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isKeypadOnly() {
        if (hasPointer || platform != 1) {
            return false;
        }
        return true;
    }

    /**
     * The product is truncated toward zero; for example, 7 with scaleX 1.5 gives 10.
     */
    public static int scaleWidth(int width) {
        return (int) (width * scaleX);
    }

    public static int scaleHeight(int height) {
        return (int) (height * scaleY);
    }
}
