/*
 * Shows one product. A preview bar built from a FriendInfo of the name and price sits under the
 * header. A single-section ListView follows whose six rows are, in order, the main image, the
 * thumbnails, the code, the size, the wrapped description and an add-to-cart button. The button's
 * id 8 reaches onDialogAction, which adds the product to the cart list passed in and opens a
 * PaymentScreen on that list.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

import javax.microedition.lcdui.Image;

public class ProductScreen extends Screen implements CommandListener2, CommandListener4 {

    /**
     * Row index maps to row kind through this table, so reordering it reorders the rows.
     * getRowCount returns its length for the only section.
     */
    private static final int[] sectionTypes = {
    	0, 1, 2, 3, 4, 5
    };
    
    private ListView contentList;
	Image productImage;
    Image[] thumbnails;
    String productName;
    long price;
    String description;
    String productCode;
    String productSize;
    private FriendList cart;

    public ProductScreen(Image productImage, Image[] thumbnails, String productCode, String productName, long price, 
    		String productSize, String description, FriendList cart) {
        this.productImage = productImage;
        this.thumbnails = thumbnails;
        this.description = description;
        this.productCode = productCode;
        this.productSize = productSize;
        this.cart = cart;
        this.productName = productName;
        this.price = price;
        
        ProgressHeader header = DialogUiFactory.createRightCommand("", null, null);
		
	    Container2 container =  new MessagePreviewItem(new FriendInfo("", productName, price), Config.screenWidth);
	    container.setBackgroundColor(0xc7c7c7);
	    container.setFocusable(false);

        // The list takes the height left after the header and the preview bar; for example, 320 -
        // 40 - 50 = 230.
        contentList = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight - container.getHeight());
        contentList.setBackgroundColor(0xffffff);
        contentList.setMargins(10, 10, 5);
        contentList.setListListener(this);
        contentList.refresh();
        
        content.add(header);
        content.add(container);
        content.add(contentList);
        
        Layout layout = new Layout(1, false);
        layout.apply(content);        
    }
	
	public int getRowCount(int section) {
	    return sectionTypes.length;
	}

	public Container2 getItemView(int section, int itemIndex) {
		// Rows are 10 pixels narrower than the screen, matching the two 10-pixel insets set on the
		// list.
		int width = Config.screenWidth - 10;
        
        Container2 item = new Container2();
        
        int sectionType = sectionTypes[itemIndex];
        switch (sectionType) {
	    	case 0: {
	    		Container2 imageItem = new ImageItem(productImage);
	    		item.add(imageItem);
	    		item.setHeight(imageItem.getHeight());
	    	} break;

	    	case 1: {
				// Every thumbnail gets its own ImageItem, arranged by a Layout with 5-pixel
				// spacing. Unlike the other rows, this row sets no height of its own, and an empty
				// array gives an empty row.
				for (int i = 0; i < thumbnails.length; i++) {
					item.add(new ImageItem(thumbnails[i]));
				}
				
				Layout layout = new Layout(2, true);
	    		layout.setSpacing(5);
				layout.apply(item);
	    	} break;
	    	
	    	case 2: {
	    	    Container2 nameLabel = new KeyValueRow("Ma San Pham: ", productCode);
	    	    item.add(nameLabel);
	    	    item.setHeight(nameLabel.getHeight());
	    	} break;
	    	
	    	case 3: {
	    	    Container2 sizeLabel = new KeyValueRow("Kich thuoc: ", productSize);
	    	    item.add(sizeLabel);
	    	    item.setHeight(sizeLabel.getHeight());
	    	} break;
	    	
	    	case 4: {
	    	    Container2 infoLabel = new Label(description, width, true);
	    	    item.add(infoLabel);
	    	    item.setHeight(infoLabel.getHeight());
	    	} break;
	    	
	    	case 5: {
	    		int buttonWidth = Config.scaleWidth(150);

	    		Button addButton = DialogUiFactory.createButton(11, "Them vao gio hang", 8, this);
	    		// The button is centred: x = (width - buttonWidth) >> 1. For example, (230 - 150)
	    		// >> 1 = 40 when scaleWidth(150) returns 150.
	    		addButton.setPosition(((width - buttonWidth) >> 1), 0);
	    		addButton.setWidth(buttonWidth);
	    		item.add(addButton);
	    		item.setHeight(addButton.getHeight());
	    	} break;
    	}
        item.setWidth(width);
    	return item;
	}
	
	public int getSectionCount() {
	    return 1;
	}
	
	public Container2 getSectionHeader(int section) {
		return null;
	}
	
	public int getItemHeight(int section, int itemIndex) {
		return 5;
	}
    
	/** COMMANDS AND DIALOGS */
	
    public void onCommand(Button btn) {
        int id = btn.getId();
        if (id == 8) {
            // A new FriendInfo is added on every press, so pressing twice puts the product in the
            // cart twice.
            cart.addItem(new FriendInfo("", productName, price));
            showScreen(new PaymentScreen(cart), true);
        }
    }
}
