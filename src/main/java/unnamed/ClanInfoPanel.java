/*
 * Builds a clan info card: labels for three office holders, join mode, member count, media count,
 * view count and founding date, plus an optional join or leave button. A single-column Layout
 * stacks the children. The three office labels are then shifted right to leave a column for the
 * icons that paintContent draws beside them. The button exists only when the current nickname
 * differs from the owner, and its text follows isMember.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;

public class ClanInfoPanel extends Container2 {
	Label leaderLabel;
	Label deputyLabel;
	Label ambassadorLabel;

	public ClanInfoPanel(String owner, String deputy, String ambassador,
			short clanType, int memberCount, int mediaCount, int viewCount,
			long createdAt, boolean isMember, int style,
			CommandListener4 listener, int width) {
		int padding = 5;

		// From here width is the inner width; it is widened back by the padding after layout.
		width -= padding * 2;

		// leaderWidth is the icon column, taken from iconPrimary or 0 when that image is absent.
		// The office labels are made that much narrower, plus padding, so the shifted text still
		// fits.
		int leaderWidth = 0;
		if (MePage.iconPrimary != null) {
			leaderWidth = MePage.iconPrimary.getWidth();
		}

		// Each office label puts "@" before the name, or shows a fixed placeholder when the name
		// is empty.
		leaderLabel = new Label(new StringBuffer().append("Bang ch\u1ee7: ")
				.append(
						(StringUtil.isEmpty(owner) ? "Ch\u01b0a c\u00f3"
								: (new StringBuffer().append("@")
										.append(owner).toString())))
				.toString(), width - leaderWidth - padding);

		deputyLabel = new Label(
				(new StringBuffer())
						.append("Ph\u00f3 bang ch\u1ee7: ")
						.append(
								StringUtil.isEmpty(deputy) ? "Ch\u01b0a c\u00f3"
										: (new StringBuffer()).append("@")
												.append(deputy).toString())
						.toString(), width - leaderWidth - padding);
		ambassadorLabel = new Label(
				(new StringBuffer())
						.append("\u0110\u1ea1i s\u1ee9: ")
						.append(
								StringUtil.isEmpty(ambassador) ? "Ch\u01b0a c\u00f3"
										: (new StringBuffer()).append("@")
												.append(ambassador).toString())
						.toString(), width - leaderWidth - padding);

		Label typeLabel = new Label(
				ChatMessages.clanJoinMode(clanType), width);
		Label memberLabel = new Label(new StringBuffer()
				.append("S\u1ed1 th\u00e0nh vi\u00ean: ").append(
						Util.formatNumber(memberCount)).toString(), width);
		Label mediaLabel = new Label(new StringBuffer().append(
				"S\u1ed1 l\u01b0\u1ee3ng Me: ").append(
				Util.formatNumber(mediaCount)).toString(), width);
		Label viewLabel = new Label(new StringBuffer().append(
				"L\u01b0\u1ee3t xem: ").append(
				Util.formatNumber(viewCount)).toString(), width);
		Label foundedLabel = new Label(new StringBuffer().append(
				"Ng\u00e0y th\u00e0nh l\u1eadp: ").append(
				StringUtil.formatDate(createdAt, "dd/MM/yyyy")).toString(), width);

		// Every label gets the same MediaMenu instance as its menu.
		leaderLabel.setMenu(MediaMenu.getInstance());
		deputyLabel.setMenu(MediaMenu.getInstance());
		ambassadorLabel.setMenu(MediaMenu.getInstance());
		typeLabel.setMenu(MediaMenu.getInstance());
		memberLabel.setMenu(MediaMenu.getInstance());
		mediaLabel.setMenu(MediaMenu.getInstance());
		viewLabel.setMenu(MediaMenu.getInstance());
		foundedLabel.setMenu(MediaMenu.getInstance());

		Button actionButton = null;
		if (!StringUtil.equals(Config.nickName, owner)) {
			actionButton = DialogUiFactory.createButton(
					11,
					isMember ? "R\u1eddi Clan" : "Gia nh\u1eadp Clan",
					style, listener);
			actionButton.setWidth(Config.scaleWidth(120));
		}

		add(leaderLabel);
		add(deputyLabel);
		add(ambassadorLabel);
		add(typeLabel);
		add(memberLabel);
		add(mediaLabel);
		add(viewLabel);
		add(foundedLabel);

		if (actionButton != null) {
			add(actionButton);
		}

		Layout layout = new Layout(1, true);
		layout.setPadding(padding, padding, padding, padding);
		layout.setSpacing(padding);
		layout.apply(this);
		// Restores the full outer width before setWidth; the button centring below uses this full
		// width.
		setWidth(width += padding * 2);

		if (actionButton != null) {
			// >> binds looser than -, so this is (width - buttonWidth) / 2. For example, 200 and
			// 120 give x = 40; the layout's y is kept.
			int x = width - actionButton.getWidth() >> 1;
			int y = actionButton.getY();
			actionButton.setPosition(x, y);
		}

		// After layout, the office labels move right past the padding and the icon column, keeping
		// the y the layout gave them.
		leaderLabel.setPosition(padding * 2 + leaderWidth, leaderLabel.getY());
		deputyLabel.setPosition(padding * 2 + leaderWidth, deputyLabel.getY());
		ambassadorLabel.setPosition(padding * 2 + leaderWidth, ambassadorLabel.getY());
	}

	protected void paintBackground(Graphics graphics, int x, int y) {
		GuiManager.drawFilledFrame(graphics, 0xffffff, 0xb7d2db, x, y, getWidth(),
				getHeight());
	}

	protected void paintContent(Graphics g, int x, int y) {
		int padding = 5;

		if (MePage.iconPrimary != null) {
			// Each icon is centred vertically on its label: the label's y plus half the height
			// difference.
			int iconY = leaderLabel.getY()
					+ (leaderLabel.getHeight() - MePage.iconPrimary
							.getHeight() >> 1);
			g.drawImage(MePage.iconPrimary, x + padding, y + iconY, 0);
		}

		if (MePage.iconSecondary != null) {
			int iconY = deputyLabel.getY()
					+ (deputyLabel.getHeight() - MePage.iconSecondary
							.getHeight() >> 1);
			g.drawImage(MePage.iconSecondary, x + padding, y + iconY, 0);
		}

		// The ambassador row always gets its icon from Icons, with no null check, unlike the two
		// MePage images.
		int gemY = ambassadorLabel.getY()
				+ (ambassadorLabel.getHeight() - Icons.getHeight(-13) >> 1);
		Icons.drawIcon(g, -13, x + padding, y + gemY, 0);

		// Children are painted after the icons, so label text draws over them.
		super.paintContent(g, x, y);
	}

}
