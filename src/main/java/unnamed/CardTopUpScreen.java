/*
 * A top-up form for scratch cards: a grid of card types fed from labels through the ItemSource
 * callbacks, followed by serial and PIN fields and a submit button. labels and codes are parallel,
 * so the grid's selected index picks the type code sent with the request. Back either returns to
 * the screen given to openFrom or closes this screen.
 */
package unnamed;

import com.mg.ola.MainCanvas;
import com.mg.ola.DialogUiFactory;

public class CardTopUpScreen extends Screen implements CommandListener4,
		ActionListener, ChoiceListProvider {
	/**
	 * Computed once when the class loads, and used as the height of every grid row.
	 */
	private final static int LINE_HEIGHT = Fonts.font.getHeight();
	/**
	 * Static, so each new instance overwrites the width that getItemWidth returns; the constructor
	 * sets it to screen width minus 20.
	 */
	private static int itemWidth = 0;
	private static int itemHeight = 0;

	private ChoiceList items;
	private TextField serialField;
	private TextField codeField;
	private String serviceCode;
	private String labels[] = null;
	private String codes[] = null;

	private Screen previousScreen;

	private Form2 form;
	private Layout layout;

	public CardTopUpScreen(String title, String serviceCode, String[] labels,
			String[] codes) {

		this.serviceCode = serviceCode;
		this.codes = codes;
		this.labels = labels;

		final int padding = 10;
		final int margin = 10;
		final int spacingX = 0;
		final int spacingY = margin;

		itemWidth = Config.screenWidth - padding - margin;
		itemHeight = 100;

		final ProgressHeader header = DialogUiFactory.createRightCommand("Nạp KEN bằng thẻ cào", null,
				null);

		final Label titleItem = new Label(title, itemWidth, true);
		titleItem.setBold(true);
		
		this.items = DialogUiFactory.createItemSource(itemWidth, itemHeight);
		this.items.setFocusListener((ActionListener) this);
		this.items.setProvider((ChoiceListProvider) this);
		this.items.reset();

		final Container2 gridPanel = DialogUiFactory
				.wrapInPanel((Container2) this.items);
		gridPanel.add(DialogUiFactory.createSeparator());

		this.serialField = DialogUiFactory.createLabel("Số Seri", "",
				itemWidth, 2, 0);
		this.serialField.numeric = false;
		this.serialField.setHint("Nhập mã số Seri trên thẻ cào");

		this.codeField = DialogUiFactory.createLabel("Mã số nạp tiền: ", "",
				itemWidth, 4, 0);
		this.codeField.setHint("Nhập mã số nạp tiền trên thẻ cào");

		final Button submitBtn = DialogUiFactory.createButton(12, "Nạp",
				1, this);
		submitBtn.setWidth(itemWidth);

		this.form = new Form2();
		this.form.setPosition(0, ProgressHeader.headerHeight);
		this.form.setWidth(Config.screenWidth);
		this.form.setHeight(Config.screenHeight
				- ProgressHeader.headerHeight);
		this.form.getContent().add(titleItem);
		this.form.getContent().add(gridPanel);
		this.form.getContent().add(serialField);
		this.form.getContent().add(codeField);
		this.form.getContent().add(submitBtn);

		this.layout = new Layout(1, true);
		this.layout.setPadding(spacingX, padding, margin, spacingY);
		this.layout.setSpacing(spacingY);
		this.layout.apply(this.form.getContent());

		final Container2 scr = new Container2(Config.screenWidth,
				Config.screenHeight);
		scr.add(header);
		scr.add(this.form);

		this.content.add(scr);
		this.content.setBackground(DialogUiFactory.createBackground());

		this.setCommands(null, null, DialogUiFactory
				.createLeftIcon());
	}

	protected void onShow() {
		super.onShow();
		// The grid is made active again every time the screen is shown.
		this.items.setActive(true);
	}

	public void openFrom(Screen previousScreen) {
		this.previousScreen = previousScreen;
		this.display(18);
	}

	public void onCancel() {
		this.previousScreen.display(17);
	}

	protected boolean handleBack() {
		// The parent gets the back press first. Only if it declines does the screen return to
		// previousScreen or close itself, and the key is then always consumed.
		boolean result = super.handleBack();
		if (!result) {
			if (this.previousScreen != null) {
				this.onCancel();
			} else {
				this.close(true);
			}
			result = true;
		}
		return result;
	}

	public int getPageCount() {
		return 1;
	}

	public int getRowCount(ChoiceList source, int group) {
		// The grid's option count is labels.length, so codes needs at least that many entries for
		// onAction's lookup.
		return labels.length;
	}

	public String getItemText(int group, int index) {
		return labels[index];
	}

	public Container2 getItemView(int row, int index) {
		return null;
	}

	public int getItemWidth(int visibleWidth) {
		return itemWidth;
	}

	public int getRowHeight() {
		return LINE_HEIGHT;
	}

	public int getColumnGap(int selectedIndex) {
		// The same gap whatever is selected.
		return 2;
	}

	public void onFocus(Container2 widget) {
	}

	public void onBlur(Container2 widget) {
	}

	public void onCommand(Button button) {
		if (button.getId() == 1) {
			// The index comes from group 0, the only group this screen reports.
			final int codeId = this.items.getSelection(0);
			final String serialNumber = this.serialField
					.getText();
			final String cardPin = this.codeField
					.getText();
			// The serial is checked before the PIN. The first empty field gets focus, and no
			// request is sent.
			if (StringUtil.isEmpty(serialNumber)) {
				MainCanvas.showIncompleteInfoError(this.serialField);
				return;
			}
			if (StringUtil.isEmpty(cardPin)) {
				MainCanvas.showIncompleteInfoError(this.codeField);
				return;
			}

			final String type = this.codes[codeId];
			DialogUiFactory.createWaitDialog().show();

			NetworkClient.getInstance().topUpCard(serialNumber, cardPin,
					type, this.serviceCode);
		}
	}
}
