/*
 * Shows one editable row per Icons label in a single-section ListView so the user can rename
 * them. On back, hasChanges compares each row's title field with the matching entry of
 * Icons.labels. Any difference opens a yes/no dialog whose buttons (ids 1 and 2) come back to
 * onDialogAction. That method either sends all titles to MainCanvas.gui.setOptions or discards
 * them, then goes back and closes. In pointer mode, selecting a row opens the virtual keyboard on
 * that row's title field.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class CustomizeScreen extends Screen implements CellProvider, CommandListener4, CommandListener2, EditorKeyListener {

    private ListView optionList;

    public CustomizeScreen() {
    	ProgressHeader header = DialogUiFactory.createRightCommand("T\u00f9y ch\u1ec9nh Onion", null, null);
        
        // The list fills the screen below the header.
        optionList = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        optionList.setMargins(10, 10, 0);
        optionList.setSelectionMode(1);
        optionList.setPosition(0, ProgressHeader.headerHeight);
        optionList.setListListener(this);
        optionList.refresh();
        
        content.add(header);
        content.add(optionList);

        setCommands(null, null, DialogUiFactory.createLeftIcon());
    }

    protected boolean onMenu() {
		// The popup has a single entry carrying key 10, the same key onKeyPressed turns into
		// onBack.
		int[] keys = {10};
		String[] labels = {UiStrings.back};
		int[] selection = new int[1];
		PagedGrid menu = new PagedGrid(AppState.getCurrentScreen().getMenuIcons(), selection, keys, labels, 1, 3, this);
		MainCanvas.setOverlay(menu);
		menu.show();
        return true;
    }

    protected boolean handleBack() {
        // With no edits the screen simply closes; otherwise the dialog decides whether to save.
        if (hasChanges()) {
	        Padding padding = new Padding(5, 5, 5, 5, 10);
	        
	        DialogUiFactory.createDialog(
	        	null,
	        	new Label("B\u1ea1n c\u00f3 mu\u1ed1n l\u01b0u thay \u0111\u1ed5i? ", Fonts.whiteFont),
	        	DialogUiFactory.createButton(9, "C\u00f3", 1, this), null, DialogUiFactory.createButton(9, "Kh\u00f4ng", 2, this), 
	        	padding,
	        	DialogUiFactory.buttonHeight, DialogUiFactory.dialogWidth
	        ).show();
        } else {
	    	close(true);
        }
        return true;
    }
        
    public boolean hasChanges() {
    	boolean changed = false;
        String[] labels = Icons.labels;
        
        // Row i is compared with labels[i]. The first mismatch stops the loop, and a list with no
        // mismatch returns false.
        for (int i = 0, count = labels.length; i < count; i++) {
    		String label = labels[i];
    		IconTitleItem item = (IconTitleItem)optionList.getItem(0, i);
    		TextField titleLabel = item.getTitleLabel();
    		
    		if (!StringUtil.equals(label, titleLabel.getText())) {
    			changed = true;
    			break;
    		}
    	}
		
		return changed;
    }

	public int getRowCount(int section) {
	    // The row count is Icons.count while createRow indexes Icons.labels by row, so
	    // the two must agree in size.
	    return Icons.count;
	}
	
	public Container2 getItemView(int section, int row) {
		// Rows are 20 pixels narrower than the screen, matching the two 10-pixel paddings set on
		// the list.
		int width = Config.screenWidth - 20;

		Container2 item = new IconTitleItem(row, Icons.labels[row], width);
		return item;
	}
	
	public int getSectionCount() {
	    return 1;
	}
	
	public Container2 getSectionHeader(int section) {
		return null;
	}	
	
	public int getItemHeight(int section, int row) {
		return 10;
	}

	public void onCommand(Button btn) {
        int id = btn.getId();
        
        if (id == 1) {//dung OK
            // Titles are collected in row order, so arr[i] holds the edited title of row i.
            String[] arr = new String[Icons.count];
            
            for (int i = 0, count = arr.length; i < count; i++) {
                IconTitleItem item = (IconTitleItem)optionList.getItem(0, i);
                TextField titleLabel = item.getTitleLabel();
                arr[i] = titleLabel.getText();
            }

            MainCanvas.gui.setOptions(arr);
            // Saving and discarding leave the screen the same way; only id 1 writes the titles.
            GuiManager.goBack();
	    	close(true);
            return;
        }
        if (id == 2) {//Khong luu
            GuiManager.goBack();
	    	close(true);
        }
	}
	
    public void onItemSelected(int key) {
    	if (key == 10) {
	    	handleBack();
    	}
    }

	public void onItemSelected(ListView list, int section, int row) {
		// The virtual keyboard opens only in pointer mode, placed just below the selected row at
		// its y plus its height.
		if (GuiManager.isPointerMode()) {
    		IconTitleItem item = (IconTitleItem)list.getItem(0, row);
			GuiManager.showVirtualKeyboard(item.getTitleLabel(), item.getY() + item.getHeight(), 2);
		}
	}
	
	public void onItemFocused(ListView list, int row) {}
	public void onItemMoved(ListView list, int section, int row) {}
	public void onItemCheckChanged(ListView list, int section, int row, boolean selected) {}
}
