/*
 * Builds the app's standard controls and dialogs from one skin image set, which the static
 * initializer loads once when the class is first used. Most methods read images from that skin and
 * return a new widget on every call. The nine-patch backgrounds, the button style and the menu
 * model are created on first request and then shared by all callers, so changing one of them
 * changes every widget that uses it. Dialog builders either go through createDialog or construct
 * Dialog directly, attach the skin's dialog background, and get their buttons from createButton.
 * Loading dialogs carry id 17, which closeLoadingDialog checks before it closes the current popup.
 */
package com.mg.ola;

import javax.microedition.lcdui.Image;

import unnamed.HomeScreen;
import unnamed.Layout;
import unnamed.Button;
import unnamed.ButtonItem;
import unnamed.ButtonStyle;
import unnamed.ChoiceList;
import unnamed.ColorBorder;
import unnamed.ColorBox;
import unnamed.CommandListener4;
import unnamed.Config;
import unnamed.Container2;
import unnamed.Dialog;
import unnamed.DropDown;
import unnamed.Fonts;
import unnamed.ImageItem;
import unnamed.NinePatchBackground;
import unnamed.ImageSet;
import unnamed.ItemRow;
import unnamed.Label;
import unnamed.ListView;
import unnamed.LoadingAnimation;
import unnamed.MenuModel;
import unnamed.CloseOnBackTextField;
import unnamed.OptionsPopup;
import unnamed.Padding;
import unnamed.ProgressHeader;
import unnamed.AvatarFrame;
import unnamed.ActionHandler;
import unnamed.ScaledPatchBackground;
import unnamed.GuiManager;
import unnamed.Form2;
import unnamed.SideButton;
import unnamed.StringListModel;
import unnamed.CheckBox;
import unnamed.EditMode;
import unnamed.TextField;
import unnamed.Font;
import unnamed.MediaMenu;
import unnamed.UiStrings;

/**
 * Every member is static and there is no instance state, so all callers share the cached styles,
 * the skin and the screen container.
 */
public class DialogUiFactory {

	/**
	 * margin is public and can be changed, but contentWidth is computed only once, at class load,
	 * from its initial value of 2. contentWidth is therefore screenWidth minus 4, and a later
	 * change to margin does not update it.
	 */
	public static int margin = 2;
	public static int contentWidth = Config.screenWidth - DialogUiFactory.margin * 2;

	/**
	 * panelWidth leaves 20 pixels of the screen width unused, and itemWidth takes 20 more, so
	 * itemWidth is screenWidth minus 40. For example, a 240-pixel screen gives 220 and 200.
	 */
	public static final int panelWidth = Config.screenWidth - 20;

	/**
	 * itemWidth is the default width that createDefaultPictureFrame uses.
	 */
	public static final int itemWidth = DialogUiFactory.panelWidth - 20;

	public static final int innerWidth = Config.screenWidth - 10;

	public static final int listWidth = Config.screenWidth - 20;

	/**
	 * lineHeight is one line of the default font plus 10 pixels, read once from Fonts.font at
	 * class load.
	 */
	public static final int lineHeight = Fonts.font.getHeight() + 10;

	/**
	 * Despite its name, the dialog builders use this value as the width they give to buttons.
	 * createConfirmDialog sets it with setWidth, and the other builders pass it as the Dialog's
	 * buttonWidth argument.
	 */
	public static final int buttonHeight = Config.scaleWidth(80);
	/**
	 * Every dialog built here uses this width, and message labels are wrapped to fit inside it.
	 */
	public static final int dialogWidth = Config.screenWidth - Config.scaleWidth(10);

	/**
	 * Loaded in the static initializer and read by nearly every method. Its getters must return
	 * usable images, because the code dereferences them without checking for null, for example
	 * background.getWidth() in createEmptyTag.
	 */
	private static ImageSet skin;
	/**
	 * Cache for getPrimaryStyle. It stays null until the first call, and after that one instance
	 * is shared by every widget that gets the primary style.
	 */
	private static ScaledPatchBackground normalStyle;
	private static MenuModel menuModel;
	/**
	 * Cache for getSecondaryStyle, filled the same way from the skin's alternate patch images.
	 */
	private static ScaledPatchBackground secondaryStyle;

	/**
	 * Cache for getButtonStyle. It is filled on the first call, including the first call made by
	 * createStyledButton.
	 */
	private static ButtonStyle buttonStyle;

	/**
	 * A shared container that starts with zero height and is set up in the static block so that it
	 * neither takes focus nor scrolls.
	 */
	public static Container2 screen = new Container2();

	static {
		// These settings are applied before the skin is loaded. Both run once, when the class is
		// initialized.
		DialogUiFactory.screen.setFocusable(false);
		DialogUiFactory.screen.setScrollable(false);
		DialogUiFactory.screen.setBorderVisible(false);
		DialogUiFactory.screen.setHeight(0);

		// Any method that reads images needs this line to have run first. The class initializer
		// guarantees that order for every static method of this class.
		DialogUiFactory.skin = AppState.getCurrentScreen();
	}

	/**
	 * Creates a button of the given visual type; returns null for an unknown type.
	 */
	public static final Button createButton(final int buttonType, final String caption, final int actionId,
			final CommandListener4 actionListener) {
		// Stays null when buttonType matches no branch, and the method then returns that null.
		// Types 4 and 5 return their own local button directly instead of assigning it here.
		Button button = null;
		if (buttonType == 1) {
			// Type 1 uses the skin's main button images, the white font and the shared primary
			// style.
			button = new ButtonItem(caption, actionId, actionListener);
			button.setImages(DialogUiFactory.skin.getMainButtonImage(), DialogUiFactory.skin.getMainButtonFocusImage(),
					DialogUiFactory.skin.getMainButtonPressImage());
			button.setFont(Fonts.whiteFont);
			button.setStyle(DialogUiFactory.getPrimaryStyle());
		} else if (buttonType == 10) {
			// Type 10 creates a plain Button rather than a ButtonItem. It has the same main images
			// and white font as type 1 but gets no style.
			button = new Button(caption, actionId, actionListener);
			button.setImages(DialogUiFactory.skin.getMainButtonImage(), DialogUiFactory.skin.getMainButtonFocusImage(),
					DialogUiFactory.skin.getMainButtonPressImage());
			button.setFont(Fonts.whiteFont);
		} else if (buttonType == 2) {
			// Type 2 uses the secondary button images and the white font and, unlike type 1, sets
			// no style.
			button = new ButtonItem(caption, actionId, actionListener);
			button.setImages(DialogUiFactory.skin.getSecondaryButtonImage(),
					DialogUiFactory.skin.getSecondaryButtonFocusImage(),
					DialogUiFactory.skin.getSecondaryButtonPressImage());
			button.setFont(Fonts.whiteFont);
		} else if (buttonType == 6) {
			// Types 6 and 7 build icon-only buttons from the skin's next and previous icons, so
			// the caption argument is ignored.
			final Image nextIcon = DialogUiFactory.skin.getNextIcon();
			button = new ButtonItem(nextIcon, actionId, actionListener);
			button.setStyle(DialogUiFactory.getPrimaryStyle());
		} else if (buttonType == 4) {
			final Image yesIcon = DialogUiFactory.skin.getYesIcon();
			// Types 4 and 5 are also icon-only, built from the yes and no icons with the primary
			// style, and again the caption is ignored.
			final ButtonItem yesBtn = new ButtonItem(yesIcon, actionId, actionListener);
			yesBtn.setStyle(DialogUiFactory.getPrimaryStyle());
			return yesBtn;
		} else if (buttonType == 5) {
			final Image cancelIcon = DialogUiFactory.skin.getNoIcon();
			final ButtonItem cancelBtn = new ButtonItem(cancelIcon, actionId, actionListener);
			cancelBtn.setStyle(DialogUiFactory.getPrimaryStyle());
			return cancelBtn;
		} else if (buttonType == 9) {
			// Type 9 uses the edit button images with the default font. Every message dialog below
			// builds its buttons with this type, except those for types 16 and 18.
			button = new ButtonItem(caption, actionId, actionListener);
			button.setImages(DialogUiFactory.skin.getEditButtonImage(), DialogUiFactory.skin.getEditButtonFocusImage(),
					DialogUiFactory.skin.getEditButtonPressImage());
			button.setFont(Fonts.font);
			button.setStyle(DialogUiFactory.getPrimaryStyle());
		} else if (buttonType == 11) {
			// Type 11 is a plain Button with no images and no style, only the default font.
			button = new Button(caption, actionId, actionListener);
			button.setFont(Fonts.font);
		} else if (buttonType == 7) {
			final Image previousIcon = DialogUiFactory.skin.getPreviousIcon();
			button = new ButtonItem(previousIcon, actionId, actionListener);
			button.setStyle(DialogUiFactory.getPrimaryStyle());
		} else if (buttonType == 12) {
			// Types 12 and 13 differ only in their images: type 12 uses the cancel images and type
			// 13 the close images. Both use the white font and the primary style.
			button = new ButtonItem(caption, actionId, actionListener);
			button.setImages(DialogUiFactory.skin.getCancelButtonImage(),
					DialogUiFactory.skin.getCancelButtonFocusImage(),
					DialogUiFactory.skin.getCancelButtonPressImage());
			button.setFont(Fonts.whiteFont);
			button.setStyle(DialogUiFactory.getPrimaryStyle());
		} else if (buttonType == 13) {
			button = new ButtonItem(caption, actionId, actionListener);
			button.setImages(DialogUiFactory.skin.getCloseButtonImage(), DialogUiFactory.skin.getCloseButtonFocusImage(),
					DialogUiFactory.skin.getCloseButtonPressImage());
			button.setFont(Fonts.whiteFont);
			button.setStyle(DialogUiFactory.getPrimaryStyle());
		}
		// Reached by every type except 4 and 5. For an unknown type the result is null.
		return button;
	}

	/**
	 * Creates a text input row with a side button next to it.
	 */
	public static final Container2 createFramedPanel(final String title, final String text, final int width,
			final int maxLength, final int constraints, final EditMode listener, final int buttonId,
			final int buttonType, final CommandListener4 actionListener) {
		// The field is built by createNativeTextField, so width, length limit, constraints, text
		// and title are all applied before the listener is attached.
		final CloseOnBackTextField field = DialogUiFactory.createTextItem(title, text, width, maxLength,
				constraints);
		// autoFocus is turned off for this field so that it does not pull focus when the row is
		// shown.
		field.autoFocus = false;
		field.setListener(listener);
		// The side button gets the field's current height, so both children of the row have the
		// same height.
		final SideButton sideButton = new SideButton(buttonId, buttonType, field.getHeight(), actionListener);
		final Container2 row = new Container2();
		row.setBorder(new ColorBorder(16777215, 0));
		row.add(field);
		row.add(sideButton);
		// Layout runs once, here, after both children have been added. Anything added to the row
		// later is not placed by this call.
		new Layout(2, true).apply(row);
		return row;
	}

	public static final CloseOnBackTextField createTextItem(final String title, final String text,
			final int width, final int maxLength, final int constraints) {
		// Has the same setup as createTextField but builds a NativeTextField. Setters are applied
		// in the same order: width, constraints, text, title (the callers' 2 is a style, as in createLabel).
		final CloseOnBackTextField field = new CloseOnBackTextField();
		field.setWidth(width);
		field.setConstraints(constraints);
		field.setText(text);
		field.setTitle(title);
		return field;
	}

	public static final TextField createLabel(final String title, final String text, final int width,
			final int style, final int constraints) {
		final TextField field = new TextField();
		field.setWidth(width);
		field.setConstraints(style | constraints);
		field.setText(text);
		field.setTitle(title);
		return field;
	}

	public static final TextField createToggleItem(final String text, final String title, final int maxLength,
			final int width, final int constraints, final int modifiers) {
		// constraints and modifiers are combined with a bitwise OR into one flag value for the
		// constructor. Note that this method takes maxLength before width, the opposite order to
		// the two methods above. The declared return type is TextField, so a NativeTextField is a
		// TextField.
		final CloseOnBackTextField field = new CloseOnBackTextField(text, maxLength, modifiers | constraints);
		field.setWidth(width);
		field.setTitle(title);
		field.setEditable(true);
		// The field is made editable, uses the native editor and is limited to one line. The other
		// text field builders leave these settings at their defaults.
		field.useNativeEditor = true;
		field.multiLine = false;
		return field;
	}

	/**
	 * Wraps the given widget into a panel of the same size using the primary style.
	 */
	public static final Container2 wrapWithPadding(final Container2 content) {
		// The wrapper takes the content's size when it is created and holds the shared primary
		// style instance. Content that grows later does not resize the wrapper.
		final Container2 wrapper = new Container2(content.getWidth(), content.getHeight());
		wrapper.setStyle(DialogUiFactory.getPrimaryStyle());
		wrapper.add(content);
		return wrapper;
	}

	public static final DropDown createChoiceList(final String[] items, final int width, final int itemHeight,
			final int listHeight) {
		// The list's rows come from a StringListModel over the given strings, using the same width
		// and item height as the drop-down.
		final DropDown dropDown = new DropDown(width, itemHeight, listHeight);
		final ListView list = new ListView();
		list.setRowHeight(itemHeight);
		list.setListListener(new StringListModel(items, 1, width, itemHeight));
		dropDown.setList(list);
		return dropDown;
	}

	public static final DropDown createChoiceListWidth(final String[] items, final int width) {
		// The item height is the font height plus 4, and the open list is three items tall. For
		// example, a 12-pixel font gives 16-pixel items and a 48-pixel list.
		final int itemHeight = Fonts.font.getHeight() + 4;
		return DialogUiFactory.createChoiceList(items, width, itemHeight, itemHeight * 3);
	}

	public static final CheckBox createTextBanner(final String text, final int width) {
		return DialogUiFactory.createStyledBanner(text, Fonts.font, width);
	}

	/**
	 * Every tag shares the skin's tag image as its background and the skin's highlight. Only the
	 * text, font and width change from call to call.
	 */
	public static final CheckBox createStyledBanner(final String text, final Font font, final int width) {
		final Image background = DialogUiFactory.skin.getTagImage();
		final CheckBox tag = new CheckBox(background, text, width);
		tag.setFont(font);
		tag.setHighlight(DialogUiFactory.skin.getTagHighlight());
		return tag;
	}

	public static final CheckBox createEmptyBanner() {
		final Image background = DialogUiFactory.skin.getTagImage();
		// Has no text, and its width is the background image's own width, so the tag is exactly as
		// wide as its image.
		final CheckBox tag = new CheckBox(background, null, background.getWidth());
		tag.setHighlight(DialogUiFactory.skin.getTagHighlight());
		return tag;
	}

	public static final AvatarFrame createPictureFrame(final int width, final int height) {
		// The frame starts with the default image from GuiManager. Its border, decorations,
		// overlay and action icons all come from the skin.
		final AvatarFrame frame = new AvatarFrame(-1, width, height);
		// the default picture is centered horizontally
		frame.setCenterImage(GuiManager.getHandImage(),
				frame.getWidth() - GuiManager.getHandImage().getWidth() >> 1, frame.getHeight());
		final int borderSize = DialogUiFactory.skin.getFrameBorderSize();
		// The border array is read at indexes 0 to 7 and the decoration array at 0 to 2, so the
		// skin must supply at least eight border images and three decorations.
		final Image[] border = DialogUiFactory.skin.getFrameBorderImages();
		final Image[] decorations = DialogUiFactory.skin.getFrameDecorationImages();
		final Image overlay = DialogUiFactory.skin.getFrameOverlayImage();
		frame.setFrameImages(border[0], border[1], border[2], border[3], border[4], border[5], border[6], border[7],
				borderSize, decorations[0], decorations[1], decorations[2], overlay);
		frame.setActionIcons(DialogUiFactory.skin.getFrameActionIcon(),
				DialogUiFactory.skin.getFrameActionIconPressed());
		return frame;
	}

	public static final AvatarFrame createDefaultPictureFrame() {
		// Uses itemWidth, so the height follows from createPictureFrame(int) below.
		return DialogUiFactory.createPictureFrame(DialogUiFactory.itemWidth);
	}

	public static final AvatarFrame createPictureFrame(final int width) {
		// The height is a 16:10 ratio of the width, using integer division, before
		// Config.scaleHeight is applied. For example, width 200 gives 2000 / 16 = 125 before
		// scaling.
		return DialogUiFactory.createPictureFrame(width, Config.scaleHeight(width * 10 / 16));
	}

	public static final Container2 wrapInPanel(final Container2 frame) {
		// The frame is placed 10 pixels in from the top left, and the panel grows by 20 pixels in
		// each direction. For example, a 200 by 125 frame gives a 220 by 145 panel.
		final int padding = 10;
		final Container2 panel = new Container2();
		panel.add(frame);
		frame.setPosition(padding, padding);
		panel.setWidth(frame.getWidth() + padding * 2);
		panel.setHeight(frame.getHeight() + padding * 2);
		panel.setBackground(new NinePatchBackground(DialogUiFactory.skin.getDialogBackground()));
		return panel;
	}

	public static final Button createCloseButton() {
		// The button has an empty caption, command id -1 and no listener. Its fixed 25 by 15 size
		// matches the 25 and 15 passed to the ButtonStyle in getButtonStyle.
		final Button button = new Button("", -1, null);
		button.setSkin(DialogUiFactory.getButtonStyle());
		button.setWidth(25);
		button.setHeight(15);
		return button;
	}

	public static final ButtonStyle getButtonStyle() {
		// Built once, on the first call. It reads the skin through AppState.getCurrentScreen() rather
		// than the cached skin field, and every later call returns the same instance.
		if (DialogUiFactory.buttonStyle == null) {
			final int size = 25;
			DialogUiFactory.buttonStyle = new ButtonStyle(AppState.getCurrentScreen().getIconSheet(), size * 2, 0,
					size, 15);
		}
		return DialogUiFactory.buttonStyle;
	}

	public static final ScaledPatchBackground getPrimaryStyle() {
		// Built on the first call from the nine patch images and given a padding of 4 on every
		// side. Every widget that calls setStyle with this result shares one object.
		if (DialogUiFactory.normalStyle == null) {
			DialogUiFactory.normalStyle = new ScaledPatchBackground(DialogUiFactory.skin.getPatchTopLeft(),
					DialogUiFactory.skin.getPatchTop(), DialogUiFactory.skin.getPatchTopRight(),
					DialogUiFactory.skin.getPatchLeft(), DialogUiFactory.skin.getPatchCenter(),
					DialogUiFactory.skin.getPatchRight(), DialogUiFactory.skin.getPatchBottomLeft(),
					DialogUiFactory.skin.getPatchBottom(), DialogUiFactory.skin.getPatchBottomRight());
			DialogUiFactory.normalStyle.setPadding(new Padding(4, 4, 4, 4));
		}
		return DialogUiFactory.normalStyle;
	}

	/**
	 * Creates a new primary style with a smaller padding.
	 */
	public static final ScaledPatchBackground createCompactStyle() {
		// A new instance on every call, made from the same patch images as the primary style but
		// with padding 3, 0, 2, 0. Callers can therefore change it without affecting the shared
		// primary style.
		final ScaledPatchBackground style = new ScaledPatchBackground(DialogUiFactory.skin.getPatchTopLeft(),
				DialogUiFactory.skin.getPatchTop(), DialogUiFactory.skin.getPatchTopRight(),
				DialogUiFactory.skin.getPatchLeft(), DialogUiFactory.skin.getPatchCenter(),
				DialogUiFactory.skin.getPatchRight(), DialogUiFactory.skin.getPatchBottomLeft(),
				DialogUiFactory.skin.getPatchBottom(), DialogUiFactory.skin.getPatchBottomRight());
		style.setPadding(new Padding(3, 0, 2, 0));
		return style;
	}

	public static final ScaledPatchBackground getSecondaryStyle() {
		if (DialogUiFactory.secondaryStyle == null) {
			// Built once from the skin's alternate patch images with a padding of 1 on every side,
			// then shared like the primary style.
			DialogUiFactory.secondaryStyle = new ScaledPatchBackground(DialogUiFactory.skin.getAltPatchTopLeft(),
					DialogUiFactory.skin.getAltPatchTop(), DialogUiFactory.skin.getAltPatchTopRight(),
					DialogUiFactory.skin.getAltPatchLeft(), DialogUiFactory.skin.getAltPatchCenter(),
					DialogUiFactory.skin.getAltPatchRight(), DialogUiFactory.skin.getAltPatchBottomLeft(),
					DialogUiFactory.skin.getAltPatchBottom(), DialogUiFactory.skin.getAltPatchBottomRight());
			DialogUiFactory.secondaryStyle.setPadding(new Padding(1, 1, 1, 1));
		}
		return DialogUiFactory.secondaryStyle;
	}

	public static final MenuModel getMenuModel() {
		// Created empty on first use, and the same model is returned to every caller afterwards.
		if (DialogUiFactory.menuModel == null) {
			DialogUiFactory.menuModel = new MenuModel();
		}
		return DialogUiFactory.menuModel;
	}

	/**
	 * Creates a yes/no dialog for the given question.
	 */
	public static final Dialog createConfirmDialog(final String message, final int yesId, final int noId,
			final CommandListener4 actionListener) {
		// The label is as wide as the message when the message fits, and dialogWidth minus 40
		// otherwise, so long text wraps. For example, with dialogWidth 230, text 120 pixels wide
		// keeps width 120, and text 300 pixels wide is cut to 190.
		final int textWidth = Fonts.whiteFont.stringWidth(message);
		int labelWidth = DialogUiFactory.dialogWidth - 40;
		if (textWidth < labelWidth) {
			labelWidth = textWidth;
		}
		final Label label = new Label(message, labelWidth, 1, true, Fonts.whiteFont);
		// Both answers are type 9 buttons and carry the caller's ids, so the listener tells the
		// two choices apart by yesId and noId. The dialog has no title, and the buttons sit in the
		// left and right slots.
		final Button yesBtn = DialogUiFactory.createButton(9, "C\u00f3", yesId, actionListener);
		final Button noBtn = DialogUiFactory.createButton(9, "Kh\u00f4ng", noId, actionListener);
		yesBtn.setWidth(DialogUiFactory.buttonHeight);
		noBtn.setWidth(DialogUiFactory.buttonHeight);
		return DialogUiFactory.createDialog(null, label, yesBtn, null, noBtn, new Padding(5, 10, 5, 10, 5),
				DialogUiFactory.buttonHeight, DialogUiFactory.dialogWidth);
	}

	public static final Dialog createWaitDialog() {
		// The animation is centered by shifting half of the leftover width. For example, a width
		// of 230 and a 30-pixel animation give an x position of (230 - 30) >> 1 = 100.
		final int width = Config.screenWidth - 10;
		final Container2 animation = new LoadingAnimation(DialogUiFactory.skin.getLoadingImage(), 1, 14);
		animation.setPosition(width - animation.getWidth() >> 1, 0);
		final Label label = new Label(UiStrings.pleaseWait);
		label.setFont(Fonts.whiteFont);
		final Dialog dialog = new Dialog(label, animation, null, null, null, new Padding(5, 5, 20, 5, 10), 0, width);
		dialog.setBackground(new NinePatchBackground(DialogUiFactory.skin.getDialogBackground()));
		// The dialog gets a timeout of 30 and the application-wide command listener, so the caller
		// does not attach one.
		dialog.setTimeout(30);
		dialog.setCommandListener(HomeScreen.getInstance());
		// 17 marks a loading dialog, see closeLoadingDialog()
		dialog.setId(17);
		return dialog;
	}

	public static final Dialog createProgressDialog(final String message) {
		// Works exactly like the no-argument version except for the label text. It keeps id 17, so
		// closeLoadingDialog also closes dialogs built here.
		final int width = Config.screenWidth - 10;
		final Container2 animation = new LoadingAnimation(DialogUiFactory.skin.getLoadingImage(), 1, 14);
		animation.setPosition(width - animation.getWidth() >> 1, 0);
		final Label label = new Label(message);
		label.setFont(Fonts.whiteFont);
		final Dialog dialog = new Dialog(label, animation, null, null, null, new Padding(5, 5, 20, 5, 10), 0, width);
		dialog.setBackground(new NinePatchBackground(DialogUiFactory.skin.getDialogBackground()));
		dialog.setTimeout(30);
		dialog.setCommandListener(HomeScreen.getInstance());
		dialog.setId(17);
		return dialog;
	}

	/**
	 * Closes the current popup if it is a loading dialog.
	 */
	public static final void closeCurrentDialog() {
		// Any other popup is left open, and nothing happens when there is no popup. Of the dialogs
		// built in this class, only the loading dialogs use id 17.
		final Container2 current = GuiManager.currentPopup();
		if (current != null && current.getId() == 17) {
			GuiManager.goBack();
		}
	}

	public static final Padding createDefaultInsets() {
		// Five values, which is the same shape as the Padding the dialog builders pass, where the
		// fifth value is the spacing between parts.
		return new Padding(5, 5, 5, 5, 5);
	}

	/**
	 * Creates one of the predefined message dialogs.
	 */
	public static final Dialog createMessageDialog(final int type, final CommandListener4 actionListener) {
		// Every case below uses the same fixed title label and a body label wrapped to dialogWidth
		// minus 10. The buttons carry ids that the listener switches on, and id 9 is the close
		// action shared by most cases.
		Dialog dialog = null;
		final int width = DialogUiFactory.dialogWidth;
		final int labelWidth = width - 10;
		final int buttonWidth = DialogUiFactory.buttonHeight;
		switch (type) {
			case 1:
				// Types 1 and 2 ask a two-way question. Type 1 sends ids 3 and 4, and type 2 sends
				// ids 1 and 2, for the left and right answers.
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("File qu\u00e1 l\u1edbn. B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c upload kh\u00f4ng? ",
						labelWidth, 1, true, Fonts.whiteFont), DialogUiFactory.createButton(9, "C\u00f3", 3, actionListener),
						null, DialogUiFactory.createButton(9, "Kh\u00f4ng", 4, actionListener), buttonWidth, width);
				break;
			case 2:
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("File qu\u00e1 l\u1edbn. B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c download kh\u00f4ng? ",
						labelWidth, 1, true, Fonts.whiteFont), DialogUiFactory.createButton(9, "C\u00f3", 1, actionListener),
						null, DialogUiFactory.createButton(9, "Kh\u00f4ng", 2, actionListener), buttonWidth, width);
				break;
			case 3:
				// Types 3, 4 and 5 show only a close button, with id 9, in the left slot and no
				// right button.
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("T\u00e0i kho\u1ea3n c\u1ee7a b\u1ea1n c\u00f3 th\u1ec3 \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng nh\u1eadp b\u1edfi m\u1ed9t ng\u01b0\u1eddi kh\u00e1c ho\u1eb7c thi\u1ebft b\u1ecb kh\u00e1c! ",
						labelWidth, 1, true, Fonts.whiteFont),
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), null, null, buttonWidth,
						width);
				break;
			case 4:
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i \u0111\u1ebfn h\u1ec7 th\u1ed1ng chat!", labelWidth, 1,
						true, Fonts.whiteFont), DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), null,
						null, buttonWidth, width);
				break;
			case 5:
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("T\u00e0i kho\u1ea3n Yahoo c\u1ee7a b\u1ea1n c\u00f3 th\u1ec3 \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng nh\u1eadp b\u1edfi m\u1ed9t ng\u01b0\u1eddi kh\u00e1c ho\u1eb7c thi\u1ebft b\u1ecb kh\u00e1c! ",
						labelWidth, 1, true, Fonts.whiteFont),
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), null, null, buttonWidth,
						width);
				break;
			case 6:
				// Type 6 has no title, and its close button sends id 14 instead of 9.
				dialog = new Dialog(null,
						new Label("H\u1ebft th\u1eddi gian th\u1ef1c thi!", labelWidth, 1, true, Fonts.whiteFont),
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 14, actionListener), null, null, buttonWidth,
						width);
				break;
			case 8:
				// Type 8 pairs close (id 9) with a second button that sends id 10, the same pair
				// that createErrorCodeDialog uses.
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label(" - L\u1ed7i kh\u00f4ng x\u00e1c \u0111\u1ecbnh.", labelWidth, 1, true, Fonts.whiteFont),
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), null,
						DialogUiFactory.createButton(9, "G\u1ecdi h\u1ed7 tr\u1ee3", 10, actionListener), buttonWidth,
						width);
				break;
			case 9:
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("B\u1ea1n c\u1ea7n mua VIP cho ch\u1ee9c n\u0103ng n\u00e0y! ", labelWidth, 1, true,
						Fonts.whiteFont), DialogUiFactory.createButton(9, "Mua VIP", 11, actionListener), null,
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), buttonWidth, width);
				break;
			case 10:
				// The body text is read from ChatMessages.vipExpiringSoon() each time the dialog is
				// created, so it reflects the state at that moment.
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label(ChatMessages.vipExpiringSoon(), labelWidth, 1, true, Fonts.whiteFont),
						DialogUiFactory.createButton(9, "Gia h\u1ea1n VIP", 12, actionListener), null,
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), buttonWidth, width);
				break;
			case 11:
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("B\u1ea1n kh\u00f4ng \u0111\u1ee7 KEN. Vui l\u00f2ng n\u1ea1p KEN!", labelWidth, 1, true,
						Fonts.whiteFont), DialogUiFactory.createButton(9, "N\u1ea1p KEN", 15, actionListener), null,
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), buttonWidth, width);
				break;
			case 12:
				// the close button only appears after several failed retries
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("X\u1ea3y ra l\u1ed7i trong qu\u00e1 tr\u00ecnh nh\u1eadn th\u01b0\u1edfng. Vui l\u00f2ng th\u1eed l\u1ea1i!",
						labelWidth, 1, true, Fonts.whiteFont),
						DialogUiFactory.createButton(9, "G\u1eedi l\u1ea1i", 16, actionListener), null,
						AppState.retryCount < 3 ? null
								: DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener),
						buttonWidth, width);
				// The right button depends on AppState.retryCount at creation time. At 2 the
				// dialog offers only the resend button (id 16); at 3 or more the close button (id
				// 9) appears as well.
				dialog.setBlocking(true);
				break;
			case 15:
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("B\u1ea1n c\u00f3 mu\u1ed1n x\u00e1c th\u1ef1c Nick kh\u00f4ng?", labelWidth, 1, true,
						Fonts.whiteFont), DialogUiFactory.createButton(9, "X\u00e1c th\u1ef1c", 18, actionListener), null,
						DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), buttonWidth, width);
				break;
			case 16:
				// Types 16 and 18 use type 11 buttons, which are plain buttons without images.
				// Type 18 also widens its buttons to Config.scaleWidth(100).
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("B\u1ea1n c\u00f3 mu\u1ed1n \u0111\u01b0\u1ee3c h\u01b0\u1edbng d\u1eabn s\u1eed d\u1ee5ng kh\u00f4ng?",
						labelWidth, 1, true, Fonts.whiteFont),
						DialogUiFactory.createButton(11, "H\u01b0\u1edbng d\u1eabn", 19, actionListener), null,
						DialogUiFactory.createButton(11, "\u0110\u00f3ng", 9, actionListener), buttonWidth, width);
				break;
			case 18:
				dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
						new Label("Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u!", labelWidth, 1, true,
						Fonts.whiteFont),
						DialogUiFactory.createButton(11, "L\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u", 20, actionListener), null,
						DialogUiFactory.createButton(11, "\u0110\u00f3ng", 9, actionListener), Config.scaleWidth(100),
						width);
				break;
			default:
				break;
		}
		// The id is the type number, so code holding the popup can tell which message it shows.
		dialog.setId(type);
		final Image[] background = DialogUiFactory.skin.getDialogBackground();
		// Only this builder checks for a missing skin background: it uses a solid color when the
		// skin has none and an image background otherwise.
		if (background == null) {
			dialog.setBackgroundColor(12632256);
		} else {
			dialog.setBackground(new NinePatchBackground(background));
		}
		return dialog;
	}

	public static Dialog createErrorCodeDialog(final int errorCode, final CommandListener4 actionListener) {
		final int width = DialogUiFactory.dialogWidth;
		final int labelWidth = width - 10;
		final int buttonWidth = DialogUiFactory.buttonHeight;
		// The error code is appended to the fixed text, so code 404 is shown as that text followed
		// by 404. The buttons match message type 8.
		final Dialog dialog = new Dialog(new Label("Th\u00f4ng b\u00e1o", Fonts.whiteFont),
				new Label(new StringBuffer("L\u1ed7i ch\u01b0a \u0111\u01b0\u1ee3c x\u1eed l\u00fd! M\u00e3 l\u1ed7i: ")
				.append(errorCode).toString(), labelWidth, 1, true, Fonts.whiteFont),
				DialogUiFactory.createButton(9, "\u0110\u00f3ng", 9, actionListener), null,
				DialogUiFactory.createButton(9, "G\u1ecdi h\u1ed7 tr\u1ee3", 10, actionListener), buttonWidth, width);
		dialog.setBackground(new NinePatchBackground(DialogUiFactory.skin.getDialogBackground()));
		// Uses id 8, the same id as message dialog type 8, so the two cannot be told apart by id.
		dialog.setId(8);
		return dialog;
	}

	public static final OptionsPopup createOptionMenu(final ActionHandler listener, final String title,
			final String actionLabel, final String[] options) {
		// The title and the action button are created only when their strings are non-null. The
		// close button is always created. All buttons carry id -1 and no command listener; the
		// popup's ActionHandler is the only listener attached here.
		final OptionsPopup popup = new OptionsPopup();
		Label titleLabel = null;
		ButtonItem actionBtn = null;
		ButtonItem[] optionBtns = null;
		if (title != null) {
			titleLabel = new Label(title);
			titleLabel.setFont(Fonts.whiteFont);
		}
		ScaledPatchBackground style;
		// In the compact layout, one new compact style is shared by every button of this popup.
		// Otherwise the popup uses the global primary style.
		if (Config.compactLayout) {
			style = DialogUiFactory.createCompactStyle();
		} else {
			style = DialogUiFactory.getPrimaryStyle();
		}
		if (actionLabel != null) {
			actionBtn = new ButtonItem(actionLabel, -1, null, Fonts.whiteFont);
			actionBtn.setStyle(style);
			actionBtn.setImages(DialogUiFactory.skin.getSecondaryButtonImage(),
					DialogUiFactory.skin.getSecondaryButtonFocusImage(),
					DialogUiFactory.skin.getSecondaryButtonPressImage());
		}
		final ButtonItem closeBtn = new ButtonItem("\u0110\u00f3ng", -1, null, Fonts.whiteFont);
		closeBtn.setStyle(style);
		closeBtn.setImages(DialogUiFactory.skin.getCloseButtonImage(), DialogUiFactory.skin.getCloseButtonFocusImage(),
				DialogUiFactory.skin.getCloseButtonPressImage());
		if (options != null) {
			// When options is null, the popup receives a null array; when it is empty, the popup
			// receives an empty one. Each option becomes a ButtonItem with the edit images.
			optionBtns = new ButtonItem[options.length];
			for (int index = 0; index < optionBtns.length; index++) {
				optionBtns[index] = new ButtonItem(options[index], -1, null);
				optionBtns[index].setStyle(style);
				optionBtns[index].setImages(DialogUiFactory.skin.getEditButtonImage(),
						DialogUiFactory.skin.getEditButtonFocusImage(), DialogUiFactory.skin.getEditButtonPressImage());
			}
		}
		popup.setContent(titleLabel, actionBtn, closeBtn, optionBtns);
		popup.setBackground(new NinePatchBackground(DialogUiFactory.skin.getDialogBackground()));
		popup.setPopupListener(listener);
		return popup;
	}

	/**
	 * Creates a message dialog whose text scrolls when it does not fit on the screen.
	 */
	public static final Dialog createScrollableMessage(final String message) {
		final int hPadding = 10;
		final int vPadding = 5;
		final int spacing = 5;
		final Button closeBtn = DialogUiFactory.createButton(9, "\u0110\u00f3ng", 2,
				HomeScreen.getInstance());
		// The text width is the message's width, capped at dialogWidth minus 20 for the side
		// padding.
		final int maxWidth = DialogUiFactory.dialogWidth - hPadding * 2;
		final int textWidth = Fonts.whiteFont.stringWidth(message);
		final Label text = new Label(Fonts.whiteFont, message, textWidth < maxWidth ? textWidth : maxWidth);
		text.setMenu(MediaMenu.getInstance());
		Form2 scrollPane = null;
		// reserved is the space needed outside the text: the button height, padding above and
		// below, and the spacing. For example, a 30-pixel button gives 30 + 10 + 5 = 45.
		final int reserved = closeBtn.getHeight() + vPadding * 2 + spacing;
		// The text is placed in a ScrollPane only when it cannot fit with the reserved space. With
		// 45 reserved on a 320-pixel screen, a 300-pixel text gets a pane 275 pixels high.
		if (text.getHeight() + reserved > Config.screenHeight) {
			scrollPane = new Form2();
			scrollPane.setWidth(text.getWidth());
			scrollPane.setHeight(Config.screenHeight - reserved);
			text.setScrollable(true);
			scrollPane.getContent().add(text);
			// The pane's content is given the text's full size, so the scroll range covers all of
			// the text while the pane shows only part of it.
			scrollPane.getContent().setWidth(text.getWidth());
			scrollPane.getContent().setHeight(text.getHeight());
		}
		Dialog dialog;
		if (scrollPane != null) {
			dialog = DialogUiFactory.createDialog(null, scrollPane, closeBtn, null, null,
					new Padding(vPadding, hPadding, vPadding, hPadding, spacing), DialogUiFactory.buttonHeight,
					DialogUiFactory.dialogWidth);
		} else {
			dialog = DialogUiFactory.createDialog(null, text, closeBtn, null, null,
					new Padding(vPadding, hPadding, vPadding, hPadding, spacing), DialogUiFactory.buttonHeight,
					DialogUiFactory.dialogWidth);
		}
		// Focus is set after the dialog is built, so the close button is the one selected when the
		// dialog opens.
		closeBtn.setFocused(true);
		return dialog;
	}

	public static final Dialog createMessageDialog(final String message) {
		// The close button sends id 2 to the application-wide command listener. In the compact
		// layout, a new compact style replaces the primary style that type 9 sets.
		final Button closeBtn = DialogUiFactory.createButton(9, "\u0110\u00f3ng", 2,
				HomeScreen.getInstance());
		if (Config.compactLayout) {
			closeBtn.setStyle(DialogUiFactory.createCompactStyle());
		}
		final Dialog dialog = DialogUiFactory.createTextDialog(null, message, closeBtn, null, null);
		closeBtn.setFocused(true);
		return dialog;
	}

	public static final Dialog createTextDialog(final String title, final String message, final Button leftBtn,
			final Button centerBtn, final Button rightBtn) {
		final int hPadding = 10;
		final int vPadding = 5;
		final int spacing = 5;
		final int maxWidth = DialogUiFactory.dialogWidth - hPadding * 2;
		// The label wraps at dialogWidth minus 20 and uses alignment 1. The caller's buttons are
		// passed through unchanged.
		final Label label = new Label(message, maxWidth, Fonts.whiteFont, true);
		label.setAlignment(1);
		return DialogUiFactory.createDialog(title, label, leftBtn, centerBtn, rightBtn,
				new Padding(vPadding, hPadding, vPadding, hPadding, spacing), DialogUiFactory.buttonHeight,
				DialogUiFactory.dialogWidth);
	}

	public static final Dialog createDialog(final String title, final Container2 content, final Button leftBtn,
			final Button centerBtn, final Button rightBtn, final Padding padding, final int buttonWidth,
			final int width) {
		// The title label is created only when a title is given. Otherwise the Dialog receives
		// null in the title slot.
		Label titleLabel = null;
		if (title != null) {
			titleLabel = new Label(title);
			titleLabel.setFont(Fonts.whiteFont);
		}
		final Dialog dialog = new Dialog(titleLabel, content, leftBtn, centerBtn, rightBtn, padding, buttonWidth,
				width);
		// The background is taken from the skin with no null check, unlike createMessageDialog.
		dialog.setBackground(new NinePatchBackground(DialogUiFactory.skin.getDialogBackground()));
		return dialog;
	}

	/**
	 * Creates a row of image buttons spread evenly over the given width.
	 */
	public static final Container2 createImageButtonRow(final Image[] images, final int[] commands,
			final Padding padding, final int width, final CommandListener4 actionListener) {
		// Neither array may have exactly one entry, and the two arrays must be the same length;
		// otherwise a RuntimeException is thrown. Buttons are created in array order, pairing
		// images[i] with commands[i].
		if (images.length != 1 && commands.length != 1) {
			if (images.length != commands.length) {
				throw new RuntimeException(" images.length != commands.length ");
			}
			int top = 0;
			int left = 0;
			int bottom = 0;
			int right = 0;
			// A null padding means zero margins on every side.
			if (padding != null) {
				top = padding.top;
				left = padding.left;
				bottom = padding.bottom;
				right = padding.right;
			}
			final Container2 bar = new Container2();
			int totalWidth = 0;
			for (int index = 0; index < images.length; index++) {
				totalWidth += images[index].getWidth();
				bar.add(new Button(images[index], commands[index], actionListener));
			}
			// The leftover width is shared among the n - 1 gaps, so the first and last buttons sit
			// at the margins. For example, width 200, three 40-pixel images and margins of 10 give
			// (200 - 120 - 20) / 2 = 30. Pixels lost to integer division stay at the right end.
			final int gap = (width - totalWidth - left - right) / (images.length - 1);
			final Layout layout = new Layout(2, true);
			layout.setPadding(top, left, bottom, right);
			layout.setSpacing(gap);
			layout.apply(bar);
			// The bar's width is set after layout, so it always equals the requested width
			// whatever the buttons measure.
			bar.setWidth(width);
			return bar;
		}
		throw new RuntimeException(" images.length == 1 || commands.length == 1 ");
	}

	public static final ItemRow createItemRowRight(final String title, final String text, final Button button) {
		// The button goes in the last slot; createItemRowLeft passes it in the slot before
		// instead.
		return new ItemRow(title, text, null, button);
	}

	public static final ItemRow createItemRowLeft(final String title, final String text, final Button button) {
		return new ItemRow(title, text, button, null);
	}

	public static final ImageItem createLeftIcon() {
		// The skin's corner, edge, side and extra icons are all wrapped by the two builders below:
		// right-hand icons sit bottom right and left-hand icons sit bottom left.
		return DialogUiFactory.createBottomRightIcon(DialogUiFactory.skin.getRightSoftkeyImage());
	}

	public static final ImageItem createRightIcon() {
		return DialogUiFactory.createBottomLeftIcon(DialogUiFactory.skin.getLeftSoftkeyImage());
	}

	public static final ImageItem createFirstIcon() {
		return DialogUiFactory.createBottomRightIcon(DialogUiFactory.skin.getNoIcon());
	}

	public static final ImageItem createLeftEdgeIcon() {
		return DialogUiFactory.createBottomLeftIcon(DialogUiFactory.skin.getYesIcon());
	}

	public static final ImageItem createUpIcon() {
		return DialogUiFactory.createBottomRightIcon(DialogUiFactory.skin.getRightSideIcon());
	}

	public static final ImageItem createThirdIcon() {
		return DialogUiFactory.createBottomLeftIcon(DialogUiFactory.skin.getLeftSideIcon());
	}

	public static final ImageItem createLeftExtraIcon() {
		return DialogUiFactory.createBottomLeftIcon(DialogUiFactory.skin.getLeftExtraIcon());
	}

	/**
	 * Creates an icon item with a 10 pixel margin; the image sits in the bottom right corner.
	 */
	public static final ImageItem createBottomRightIcon(final Image image) {
		// The item is 10 pixels larger than the image in each direction, and the offset pushes the
		// image to the far corner. For example, a 20 by 16 image gives a 30 by 26 item with the
		// image at offset 10, 10.
		final int width = image.getWidth() + 10;
		final int height = image.getHeight() + 10;
		final ImageItem item = new ImageItem(image, 0, 0, image.getWidth(), image.getHeight());
		item.setWidth(width);
		item.setHeight(height);
		item.setImageOffset(width - image.getWidth(), height - image.getHeight());
		return item;
	}

	/**
	 * Creates an icon item with a 10 pixel margin; the image sits in the bottom left corner.
	 */
	public static final ImageItem createBottomLeftIcon(final Image image) {
		// The size is the same as in createBottomRightIcon, but the image keeps x offset 0. For
		// example, a 20 by 16 image sits at 0, 10 inside a 30 by 26 item.
		final int width = image.getWidth() + 10;
		final int height = image.getHeight() + 10;
		final ImageItem item = new ImageItem(image, 0, 0, image.getWidth(), image.getHeight());
		item.setWidth(width);
		item.setHeight(height);
		item.setImageOffset(0, height - image.getHeight());
		return item;
	}

	/**
	 * Creates the screen header with the given title and subtitle; a non-null action label adds a
	 * button at the right edge that sends command 1 to the home screen, which opens its menu.
	 */
	public static final ProgressHeader createRightCommand(final String title, final String subtitle,
			final String actionLabel) {
		Button actionBtn = null;
		if (actionLabel != null) {
			actionBtn = DialogUiFactory.createButton(9, actionLabel, 1, HomeScreen.getInstance());
		}
		return new ProgressHeader(title, subtitle, null, actionBtn);
	}

	/**
	 * Creates the full-screen background the forms put behind their content.
	 */
	public static final Container2 createBackground() {
		return new NinePatchBackground(DialogUiFactory.skin.getHomeBackground());
	}

	/**
	 * Creates a one-pixel rule as wide as a list row.
	 */
	public static final Container2 createSeparator() {
		final Container2 line = new ColorBox(0xcccccc, 0xcccccc);
		line.setWidth(DialogUiFactory.listWidth);
		line.setHeight(1);
		return line;
	}

	/**
	 * Creates a paged choice grid of the given size; its provider supplies the items.
	 */
	public static final ChoiceList createItemSource(final int width, final int height) {
		return new ChoiceList(width, height);
	}

	/**
	 * Creates a choice grid a list row wide and half the screen high.
	 */
	public static final ChoiceList createDefaultTabBar() {
		return DialogUiFactory.createItemSource(DialogUiFactory.listWidth, Config.screenHeight >> 1);
	}

}
