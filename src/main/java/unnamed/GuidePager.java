/*
 * Shows a seven-page tip walkthrough, where each page is a new GuidePager that stacks a title, an
 * image and a description in a centred column. The static tip, image and text arrays are shared by
 * every page, so init() must run before the first page is built. Left and right keys, or the prev
 * and next buttons, build the neighbouring page and display it. On the last page, the fire key or
 * the finish button clears the shared data and starts a SplashScreen.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class GuidePager extends Screen implements CommandListener4 {

	/**
	 * Empty until init() runs. The constructor reads tips, guideImages and guideTexts with the
	 * same pageIndex, so all three must have the same length.
	 */
	private static String[] tips = new String[0];
	private static Image[] guideImages = new Image[0];
	private static String[] guideTexts = new String[0];

	// Loads the tip titles, descriptions and images shown by the pager.
	public static void init() {

		tips = new String[] {
				"Tip 1: Mở trang sử dụng", "Tip 2: Mở Tab",
				"Tip 3: Trở về trang chính", "Tip 4: Mở Tùy Chọn (Menu)",
				"Tip 5: Mở danh sách đang chat", "Tip 6: Gởi Media",
				"Tip 7: Copy và Dán" };

		guideTexts = new String[] {
				"Từ màn hình chính, bấm phím tắt bên phải để mở trang tính năng đang dùng",
				"Bấm phím tắt bên phải để mở tab",
				"Khi tab đang bật, bấm phím tắt bên trái",
				"Bấm phím tắt bên trái để mở Menu",
				"Từ cửa sổ chat, mở Menu, chọn \"Đang Chat\"",
				"Từ ô nhập nội dung, bấm phím mũi tên xuống",
				"Từ ô nhập liệu, bấm và giữ phím Ok, menu copy, dán sẽ hiện ra" };

		// Sized from tips, so the seven fixed loads below assume exactly seven tips.
		guideImages = new Image[tips.length];
		final String path = "/guide";
		guideImages[0] = Codec.loadImage(path + "/a1");
		guideImages[1] = Codec.loadImage(path + "/a2");
		guideImages[2] = Codec.loadImage(path + "/a3");
		guideImages[3] = Codec.loadImage(path + "/a4");
		guideImages[4] = Codec.loadImage(path + "/a5");
		guideImages[5] = Codec.loadImage(path + "/a6");
		guideImages[6] = Codec.loadImage(path + "/a7");

		// In lite mode, pageStyle stays null, and the pager uses 80-pixel text buttons instead of
		// image cells.
		if (!AppState.isLite)
			pageStyle = AppState.getCurrentScreen().getPagerStyle();
	}

	private Button prevButton = null;
	private Button nextButton = null;
	/**
	 * Cell 0 of the strip becomes the prev icon and the next cell to the right becomes the next
	 * icon.
	 */
	private static ImageStrip pageStyle;
	/**
	 * The key handlers change this before building the adjacent page, and they clamp it to the
	 * valid range.
	 */
	private int pageIndex;

	public GuidePager(final int pageIndex) {

		this.pageIndex = pageIndex;

		// Text wraps to screenWidth minus 80; for example, a 240-pixel screen gives 160-pixel
		// lines.
		final int padding = 80;

		final Label title = new Label(tips[pageIndex],
				Config.screenWidth - padding, true);
		final ImageItem imgItem = new ImageItem(guideImages[pageIndex]);

		final Label desItem = new Label(guideTexts[pageIndex],
				Config.screenWidth - padding, true);

		final Container2 container = new Container2();
		container.add(title);
		container.add(imgItem);
		container.add(desItem);

		container.setFocusable(false);

		final Layout layout = new Layout(1, true);

		layout.setAlignment(3);
		layout.setSpacing(5);
		if (Config.screenHeight <= 240)
			layout.setSpacing(1);

		layout.apply(container);

		// Shift binds looser than minus, so both coordinates are (screen - size) >> 1; for
		// example, a 200-wide container on a 240 screen gets x = 20.
		container
				.setPosition(Config.screenWidth - container.getWidth() >> 1, (Config.screenHeight - container
						.getHeight()) >> 1);

		// Small screens: pin the content to the top.
		if (Config.screenHeight <= 240)
			container.setPosition(container.getX(), 5);

		this.content.add(container);

		this.content.setBackgroundColor(0xFFFFFF);

		// Only the last page gets the finish button. It sends id 1 to onCommand, is centred
		// horizontally and sits 5 pixels below the content.
		if (pageIndex == guideImages.length - 1) {
			final Button finishButton = DialogUiFactory.createButton(11, "Bắt đầu", 1, this);
			finishButton
					.setWidth(DialogUiFactory.buttonHeight);
			finishButton.setPosition(Config.screenWidth - finishButton.getWidth() >> 1, container
					.getY()
					+ container.getHeight() + 5);

			this.content.add(finishButton);
		}

		// The default size is 80 wide by the font height plus 8, and the strip's cell size
		// replaces it when pageStyle is set.
		int btnWidth = 80;
		int btnHeight = Fonts.font.getHeight() + 8;

		if (pageStyle != null) {
			btnWidth = pageStyle.cellWidth;
			btnHeight = pageStyle.cellHeight;
		}

		if (this.pageIndex > 0) {
			// Id 2 routes to onLeftKey through onCommand. The button is not focusable, so key
			// focus is not moved onto it.
			prevButton = new Button("", 2, this);
			prevButton.setPosition(0, Config.screenHeight - btnHeight);
			prevButton.setFocusable(false);
			prevButton.setWidth(btnWidth);
			prevButton.setHeight(btnHeight);
			if (pageStyle != null)
				prevButton.setIcon(new ImageItem(pageStyle.image, 0, 0,
						pageStyle.cellWidth, pageStyle.cellHeight));
			else
				prevButton.setText("Trang trước");
		}
		if (this.pageIndex < guideImages.length - 1) {
			// Id 3 routes to onRightKey. It is omitted on the last page, where the finish button
			// takes over.
			nextButton = new Button("", 3, this);
			nextButton.setPosition(Config.screenWidth - btnWidth,
					Config.screenHeight - btnHeight);
			nextButton.setFocusable(false);

			nextButton.setWidth(btnWidth);
			nextButton.setHeight(btnHeight);
			if (pageStyle != null)
				nextButton.setIcon(new ImageItem(pageStyle.image,
						pageStyle.cellWidth, 0, pageStyle.cellWidth,
						pageStyle.cellHeight));
			else
				nextButton.setText("Trang kế");
		}
		if (prevButton != null)
			this.content.add(prevButton);
		if (nextButton != null)
			this.content.add(nextButton);
	}

	/**
	 * Clears all shared statics, so another GuidePager can only be built after init() runs again.
	 */
	private void release() {
		tips = null;
		guideImages = null;
		guideTexts = null;
		pageStyle = null;

		new SplashScreen().display();
	}

	@Override
	protected boolean onFirePressed() {
		// Acts only on the last page. On other pages it returns false without doing anything.
		if (pageIndex == tips.length - 1) {
			release();
			return true;
		} else
			return false;
	}

	@Override
	protected boolean onLeftKey() {
		// Decrements first and then clamps; on page 0 the index stays 0 and no page is shown.
		// Otherwise this page's buttons are hidden before the new page is displayed with 17.
		pageIndex--;
		if (pageIndex < 0) {
			pageIndex = 0;
			return false;
		}

		if (prevButton != null)
			prevButton.setVisible(false);
		if (nextButton != null)
			nextButton.setVisible(false);

		new GuidePager(pageIndex).display(17);
		return true;
	}

	@Override
	protected boolean onRightKey() {
		// For example, on index 6 of 7 tips, the index becomes 7, which is 7 or more, so it is
		// reset to 6 and false is returned.
		pageIndex++;
		if (pageIndex >= tips.length) {
			pageIndex = tips.length - 1;
			return false;
		}

		if (prevButton != null)
			prevButton.setVisible(false);
		if (nextButton != null)
			nextButton.setVisible(false);

		new GuidePager(pageIndex).display(18);
		return true;
	}

	/**
	 * Id 1 is the finish button, and ids 2 and 3 are prev and next; any other id is ignored.
	 */
	public void onCommand(final Button b) {
		final int cmdID = b.getId();

		switch (cmdID) {
		case 1:
			release();
			break;
		case 2: {

			onLeftKey();
		}

			break;

		case 3: {

			onRightKey();
		}

			break;

		default:
			break;
		}
	}

}
