/*
 * Holds the user-facing interface strings, in Vietnamese, as public static fields that screens
 * read by name. The fields are not final, so any code can reassign them while the program runs.
 */
package unnamed;

public class UiStrings {

    /**
     * Navigation and login labels: back, OK, the nick title, password, login, please wait, hidden
     * login, remember password and exit.
     */
    public static String back = "Trở lại";
    public static String ok = "OK";
    public static String nickTitle = "Nick Ola";
    public static String password = "Mật khẩu";
    public static String login = "Đăng nhập";
    public static String pleaseWait = "Vui lòng chờ...";
    public static String loginHidden = "Đăng nhập ẩn";
    public static String rememberPassword = "Nhớ mật khẩu";
    public static String exit = "Thoát";
    public static String emptyFriendList = "Danh sách bạn bè trống";
    public static String viewImage = "Xem ảnh";
    public static String playAudio = "Nghe Audio";
    public static String viewVideo = "Xem Video";
    public static String downloadMedia = "Tải Media";
    /**
     * Shown when the requested content doesn't exist or has run out.
     */
    public static String contentMissing = "Nội dung không tồn tại hoặc đã hết";
    public static String viewMore = "Xem Thêm";
    public static String register = "Đăng Ký";
    public static String birthDate = "Ngày sinh";
    public static String passageText = "Đoạn Văn";
    /**
     * Tab captions, kept in their short untranslated forms.
     */
    public static String mediaTab = "Media";
    public static String smileyTab = "Smiley";
    public static String linkTab = "Link";
    public static String nickTab = "Nick";
    public static String clanTab = "Clan";
    public static String rssTab = "RSS";
    public static String obmlTab = "OBML";
    public static String view = "Xem";
    public static String sendMe = "Gửi ME";
    public static String normal = "Thông thường";
    public static String attachPhoto = "Kèm ảnh chụp";
    public static String attachAudio = "Kèm âm thanh";
    public static String attachVideo = "Kèm video";
    public static String fromMediaLibrary = "Từ kho Media";
    public static String fromMemory = "Từ thẻ nhớ";
    public static String homePage = "Trang chủ";
    public static String otherMe = "ME khác";
    public static String mediaList = "Các Media";
    public static String enterNickOrClan = "Nhập @nick hoặc #clan muốn xem ME";
    public static String cancel = "Hủy";
    public static String takePhoto = "Chụp ảnh";
    public static String capture = "Chụp";
    public static String captureError = "Có lỗi xảy ra trong quá trình chụp ảnh";
    public static String saving = "Đang lưu...";
    /**
     * Apology shown when the phone can't take photos from a Java application.
     */
    public static String cameraUnsupported = "Điện thoại của bạn không hỗ trợ chụp ảnh trên ứng dụng Java. Rất xin lỗi vì sự bất tiện này!";
    /**
     * Ends with a colon and a space so the unsupported size can be appended to it.
     */
    public static String unsupportedSize = "Không hỗ trợ kích thước: ";
    public static String loadingMore = "Đang tải...";
    public static String loadDone = "Tải xong";
    /**
     * Has the same text as saving but is a separate field.
     */
    public static String savingInProgress = "Đang lưu...";
    public static String saveSuccess = "Lưu thành công";
    public static String viewPhoto = "Xem Ảnh";
}
