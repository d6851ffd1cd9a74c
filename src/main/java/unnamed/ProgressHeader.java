/*
 * Builds a screen-wide header from the current screen's header image, with optional back and
 * action buttons at the left and right edges. A centred title sits in the middle, with an optional
 * subtitle stacked below it. headerHeight is static and rewritten by every constructor, so the
 * button, title and spinner placement all use the last image's height. The spinner is created on
 * the first setSpinnerVisible call and only toggled after that.
 */
package unnamed;

import com.mg.ola.AppState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressHeader extends Container2 {
	public static int headerHeight;
	private Label titleLabel;
	private Label subtitleLabel;
	private LoadingAnimation spinner;

	public ProgressHeader(String title, String subtitle, Button backButton, Button actionButton) {
		Image headerImage = AppState.getCurrentScreen().getHeaderImage();
		headerHeight = headerImage.getHeight();

		int sideInset = 5;
		int availableWidth = 0;
		if (backButton != null) {
			backButton.setPosition(sideInset, headerHeight - backButton.getHeight() >> 1);
			add(backButton);
			availableWidth += backButton.getWidth();
		}

		if (actionButton != null) {
			actionButton.setPosition(Config.screenWidth - actionButton.getWidth() - sideInset, headerHeight - actionButton.getHeight() >> 1);
			add(actionButton);
			availableWidth += actionButton.getWidth();
		}

		int verticalGap = 5;
		// The title width is the screen width minus 5 pixels on each side and both buttons'
		// widths. For example, a 240-wide screen with two 40-wide buttons leaves 150.
		int titleWidth = Config.screenWidth - sideInset - sideInset - availableWidth;
		titleLabel = new Label(title, titleWidth, 1, false);
		titleLabel.setFont(Fonts.whiteFont);
		int contentHeight = titleLabel.getHeight();
		subtitleLabel = null;
		add(titleLabel);
		if (subtitle != null) {
			subtitleLabel = new Label(subtitle, titleWidth, 1, false);
			contentHeight += titleLabel.getHeight() + verticalGap;
			add(subtitleLabel);
		}

		int titleX = Config.screenWidth - titleLabel.getWidth() >> 1;
		// titleY centres the whole title block within the header height. The subtitle then follows
		// 5 pixels below the title.
		int titleY = headerHeight - contentHeight >> 1;
		titleLabel.setPosition(titleX, titleY);
		if (subtitle != null) {
			int subtitleX = Config.screenWidth - subtitleLabel.getWidth() >> 1;
			int subtitleY = titleY + titleLabel.getHeight() + verticalGap;
			subtitleLabel.setPosition(subtitleX, subtitleY);
		}

		setWidth(Config.screenWidth);
		setHeight(headerHeight);
		setBackgroundImage(headerImage);
		setSelectable(false);
		// a plain title takes no focus: the screen's first widget below it does
		setFocusable(backButton != null || actionButton != null);
	}

	public void setTitle(String newTitle) {
		int maxWidth = Config.screenWidth;
		// Text wider than the screen goes through wrapText first. The label keeps its Y position
		// and is re-centred horizontally on the new text's width.
		if (titleLabel.getFont().stringWidth(newTitle) > maxWidth) {
			newTitle = Label.truncate(titleLabel.getFont(), newTitle, maxWidth, false);
		}
		int labelX = maxWidth - titleLabel.getFont().stringWidth(newTitle) >> 1;
		int labelY = titleLabel.getY();
		titleLabel.setText(newTitle);
		titleLabel.setPosition(labelX, labelY);
	}

	public Label getTitleLabel() {
		return titleLabel;
	}

	public void setSpinnerVisible(boolean visible) {
		if (spinner == null) {
			spinner = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
			int spinnerX = getWidth() - spinner.getWidth() >> 1;
			int spinnerY = headerHeight - spinner.getHeight() >> 1;
			if (spinnerY < 0) {
				spinnerY = 0;
			}
			spinner.setPosition(spinnerX, spinnerY);
			add(spinner);
		}
		spinner.setSpinning(visible);
		spinner.setVisible(visible);
	}

	protected void paintBackground(Graphics g, int leftInset, int topInset) {
		FrameDrawer.draw(g, leftInset, topInset, getWidth(), getHeight(), fillImage);
	}
}
