/*
 * Shows the cart as a two-section ListView. Section 0 lists the FriendInfo entries of the group at
 * selectedIndex as preview rows, or one centred loading bubble when that group is null or empty.
 * Section 1 holds a single view-more button, which is hidden for an empty group. onShow refreshes
 * the count label from the cart. The popup menu's key 7 reaches onKeyPressed and selects home tab
 * 15, and selecting any row opens a ProductScreen built from fixed values.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

import javax.microedition.lcdui.Image;

public class CartScreen extends Screen implements CellProvider, CommandListener4, CommandListener2, EditorKeyListener {

    private ListView cartList;
    private Label statusLabel;
    private FriendList cart;
    private StringList groups;
    private int selectedIndex;
    
    protected void onShow() {
    	super.onShow();
    	
        // The label is rebuilt on every show, so the count follows items added from ProductScreen.
        statusLabel.setText("Ban dang co " + cart.countFriends() + " san pham trong jo hang");
	}
	
    protected boolean onMenu() {
        int[] dialogValues = new int[]{7};
        String[] cmdLabels = new String[]{"Trang tr\u01b0\u1edbc"};
        int data[]= new int[]{11};
        PagedGrid dialog = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), data, dialogValues, cmdLabels, 1, 3, this);
        MainCanvas.setOverlay(dialog);
        dialog.show();
        return true;
    }

	public int getRowCount(int section) {
	    // Section 1 always has one row. Section 0 never reports zero rows, because an empty or
	    // null group still gets the placeholder row.
	    if (section == 1) {
	    	return 1;
	    }
		StringList group = (StringList)groups.get(selectedIndex);
	    return (group == null || group.size() == 0) ? 1 : group.size();
	}
	
	public Container2 getItemView(int section, int row) {
		Container2 item;
		
		StringList group = (StringList)groups.get(selectedIndex);
        int width = Config.screenWidth;

        if (section == 1) {
        	item = new Container2();
			if (group == null || group.size() == 0) {
				// For an empty group the view-more row is collapsed to zero height and made
				// unfocusable, unselectable and invisible, so it takes no space and cannot be
				// reached.
				item.setHeight(0);
				item.setFocusable(false);
				item.setSelectable(false);
				item.setVisible(false);				
	        	
	        } else {
	        	int _p = 5;
	        	
	        	Button btnViewMore = DialogUiFactory.createButton(11, UiStrings.viewMore, 6, this);
	    	    btnViewMore.setWidth(DialogUiFactory.buttonHeight);
	    	    // The button is centred horizontally with 5 pixels above and below, so the row
	    	    // height is the button height plus 10.
	    	    btnViewMore.setPosition((width - DialogUiFactory.buttonHeight)>>1, _p);
	    	    item.add(btnViewMore);

	    	    item.setWidth(width);
		    	item.setHeight(btnViewMore.getHeight() + _p * 2);
			}
        	
        	return item;
        }

		if (group == null || group.size() == 0) {
			//empty list UI
			item = new Container2();
			item.setFocusable(false);
			item.setWidth(width);
			// The placeholder is as tall as the whole list, so the bubble sits in the list's
			// centre.
			item.setHeight(cartList.getHeight());
			
	        Container2 bubble = new LoadingAnimation(AppState.getLoadingImage(), 1, 14);
	        bubble.setPosition(((item.getWidth() - bubble.getWidth()) >> 1), ((item.getHeight() - bubble.getHeight()) >> 1));
	        item.add(bubble);
		} else {
	        FriendInfo friend = (FriendInfo) group.get(row);        
	        item = new MessagePreviewItem(friend, width);
		}
        
        return item;
	}
	
	public int getSectionCount() {
	    return 2;
	}
	
	public Container2 getSectionHeader(int section) {
		return null;
	}
	
	public int getItemHeight(int section, int row) {
		return 0;
	}
	
	public void onCommand(Button btn) {
	}
	
	
	public void onItemSelected(ListView list, int section, int row) {
		// The selected section and row are not read. The screen gets three blank 30x30 thumbnails,
		// a blank 150x80 main image, fixed product text and the shared cart.
		Image images[] = new Image[3];
		for(int i = 0; i < images.length; i++)
			images[i] = Image.createImage(30, 30);
		ProductScreen p = new ProductScreen(Image.createImage(150, 80), images, "P001", "G\u1ed1i Ola tr\u00e1i tim xanh", 90000L, "freesize", "G\u1ed1i Ola tr\u00e1i tim xanh cute voi nhung hinh anh ola vip de thuong, doc dao va ngo nghinh." +
				"Giup ban co nhung cam jac mat me khi ngu ma k mac quan chip!", cart);
		showScreen(p, true);
	}
	
	public void onItemFocused(ListView aCellView, int selectedRow) {

	}

	public void onItemMoved(ListView list, int section, int row) {
	}

	public void onItemCheckChanged(ListView list, int section, int row, boolean selected) {
	}

    public void onItemSelected(int keyCode) {
    	// Key 7 is the value carried by the menu's single entry, so choosing it switches
    	// HomeScreen to tab 15.
    	if (keyCode == 7) {
	    	HomeScreen screen = HomeScreen.getInstance();
	    	screen.selectTab("15");
		}
    }
}
