/*
 * Shows one settings group as a ListView. Its rows come from GameState.settingsFor(settingGroup),
 * and each row draws an optional icon, a title and a control chosen by the item's type. Edits from
 * check boxes, the value picker and shortcut keys go through updateSetting into the static
 * settingChangeList. Every instance shares that list, so edits made in nested groups opened from
 * here join the same pending list. On back in write mode, a non-empty list raises a save/discard
 * dialog. onDialogAction then writes or resets each pending item and applies side effects, and
 * finish clears the list.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class SettingsScreen extends Screen implements CellProvider, CommandListener4, SelectionListener, CommandListener2, EditorKeyListener, ItemActionListener {

    /**
     * These sizes are static and every constructor overwrites them, so the latest instance's
     * values apply to all. Rows are 20 pixels narrower than the screen and 10 pixels taller than
     * the font.
     */
    private static int elementWidth, elementHeight;
    
    private ListView itemList;
    private SettingItem[][] settingItems;
    ImageSet platform = AppState.getCurrentScreen();
    private int settingGroup;
    /**
     * The list is static, so pending changes survive across instances until finish clears it.
     */
    private static StringList settingChangeList = new StringList();
    /**
     * In write mode the container goes into content with a menu, and back may ask to save.
     * Otherwise the container becomes the root, and back only closes the screen.
     */
    private boolean writeMode;
    private boolean returnToMain = true;

    public SettingsScreen() {
        // The default constructor opens group 1000 in write mode.
        this(1000, true);
    }

    public SettingsScreen(int settingGroup, boolean writeMode) {
        int padding = 10;

        this.writeMode = writeMode;
        this.settingGroup = settingGroup;
        elementWidth = Config.screenWidth - 20;
        elementHeight = Fonts.font.getHeight() + 10;
        
        // settingItems is indexed [section][row]. Its length is the section count, and each inner
        // array's length is that section's row count.
        settingItems = GameState.settingsFor(settingGroup);

        ProgressHeader header = DialogUiFactory.createRightCommand(titleFor(settingGroup), null, null);
        
        itemList = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        itemList.setPosition(0, ProgressHeader.headerHeight);
        itemList.setMargins(padding, padding, padding);
        itemList.setSelectionMode(1);
        itemList.setListListener(this);
        itemList.setListener(this);
        itemList.refresh();
        
        Container2 container = new Container2(Config.screenWidth, Config.screenHeight);
        container.add(header);
        container.add(itemList);

        if (writeMode) {
	        content.add(container);
	        content.setMenu(DialogUiFactory.getMenuModel());
        } else {
	        setContent(container);
        }
        setCommands(null, null, DialogUiFactory.createLeftIcon());
        
        GuiManager.logMemory("Setting");
    }
    
    protected void onShow() {
    	super.onShow();
		HomeController.getInstance().deactivate(7);
    }
    
    private String titleFor(int groupType) {
        String title = "C\u00e0i \u0111\u1eb7t";
        // Any other group id, including the default 1000, keeps the generic title.
        if (groupType == 1002) {
            title = "C\u00e0i \u0111\u1eb7t ME";
        } else if (groupType == 1003) {
            title = "C\u00e0i \u0111\u1eb7t RSS";
        } else if (groupType == 1001) {
            title = "C\u00e0i \u0111\u1eb7t Ola";
        } else if (groupType == 1004) {
            title = "C\u00e0i \u0111\u1eb7t Yahoo";
        }
        return title;
    }

    public void setReturnToMain(boolean _returnToMain) {
        this.returnToMain = _returnToMain;
    }

    public void openSubScreen() {
        display(24);
    }
    
    private void finish() {
        // finish either refreshes the home layout or sends key 20 to HomeScreen. In both cases it
        // then empties the shared change list.
        if (returnToMain) {
        	HomeController.getInstance().refreshLayout();
        } else {
        	HomeScreen.getInstance().display(20);
        }
	    settingChangeList.clear();
    }

    /**
     * Adds, replaces or removes the setting in the pending change list.
     * Returns its index in the list, or -1 when nothing was recorded.
     */
    public int updateSetting(SettingItem setting) {
        // After the loop, i is either the matching entry or size, so it is the index to replace,
        // remove or return. Null entries are skipped.
        int i = 0;
        boolean find = false;

        for (int size = settingChangeList.size(); i < size; i++) {
            SettingItem element = (SettingItem)settingChangeList.get(i);
            if (element != null && setting.id == element.id) {
                find = true;
                break;
            }
        }
        
        // Example: the list is [A, B] and B is edited again. If B still reports a change, it is
        // replaced at index 1. If it no longer does, it is removed, and index 1 is returned either
        // way.
        if (find) {
            if (setting.isChanged()) {
                settingChangeList.set(setting, i);
            } else {
                settingChangeList.removeAt(i);
            }
        } else {
            if (setting.isChanged()) {
                settingChangeList.add(setting);
            } else {
            	i = -1;
            }
        }

        System.out.println("[settingChangingList]" + settingChangeList.size());
        return i;
    }
    
    protected boolean handleBack() {
		// super.onBack is tried first; this screen handles leaving only when that call returns
		// false.
		boolean ret = super.handleBack();
		if (!ret) {
			MainCanvas.closeDialog();			
			if (writeMode) {
		        // A non-empty change list asks whether to save, and buttons 1 and 2 reach
		        // onDialogAction. An empty list runs finish at once.
		        if (settingChangeList.size() > 0) {
			        Padding padding = new Padding(5, 5, 5, 5, 10);
			        
			        DialogUiFactory.createDialog(
			        	null,
			        	new Label("B\u1ea1n c\u00f3 mu\u1ed1n l\u01b0u thay \u0111\u1ed5i? ", Fonts.whiteFont),
			        	DialogUiFactory.createButton(9, "C\u00f3", 1, this), null, DialogUiFactory.createButton(9, "Kh\u00f4ng", 2, this), 
			        	padding,
			        	DialogUiFactory.buttonHeight, DialogUiFactory.dialogWidth
			        ).show();
		        } else {
		            finish();
		        }
			} else {
		    	// Read-only screens, which onItemSelected opens for nested groups, only close.
		    	// Their edits stay in the shared list for the screen that opened them.
		    	close(true);
			}
			ret = true;
		}
		return ret;
    }

	public int getRowCount(int section) {
	    return settingItems[section].length;
	}
	
	public Container2 getItemView(int section, int row) {

		final int padding = 5;
		final int space = 5;
		final int x_space = padding;

        SettingItem settingItem = settingItems[section][row];

        // Each row is a white elementWidth by elementHeight box with a grey border. Children are
        // centred vertically by halving the leftover height.
        Container2 item = new Container2();
        item.setWidth(elementWidth);
        item.setHeight(elementHeight);
        item.setBackgroundColor(0xffffff);
        item.setBorderColor(0xd5d5d5);

        int x = padding;

        /**
         * create image item.
         */
        Container2 imageItem = null;
        if (settingItem.icon != null) {
            imageItem = new ImageItem(settingItem.icon);
            // Example: with elementHeight 30 and a 16-pixel icon, y = (30 - 16) >> 1 = 7. x then
            // moves past the icon plus 5 pixels, so the title starts after it.
            imageItem.setPosition(x, (elementHeight - imageItem.getHeight()) >> 1);
            x += imageItem.getWidth() + space;
			item.add(imageItem);
        }

        /**
         * create name label (menu name, setting name)
         */
        Container2 label = new Label(settingItem.title);
        label.setPosition(x, (elementHeight - label.getHeight()) >> 1);
		item.add(label);

        /**
         * create component for element.
         */
        Container2 component = null;

        // Type 1 shows an arrow button. Type 2 shows a check box whose listener is this screen,
        // type 3 shows the current value followed by an arrow, and type 4 shows a
        // KeyShortcutScreen that reports keys to this screen. Any other type shows only the title.
        if (settingItem.type == 1) {
        	// arrow button
        	component =  new Button(platform.getArrowImage(), -1, null);
			component.setCursor(GuiManager.getHandImage(), component.getWidth()>>1, component.getHeight()>>1);
		}
		else if (settingItem.type == 2) {
			// on/off check box
			component = DialogUiFactory.createEmptyBanner();
			CheckBox checkBox = (CheckBox)component;
			// The box starts checked only when the stored value is exactly 1.
			checkBox.setChecked(settingItem.getValue() == 1);
			checkBox.setListener(this);
            component.setCursor(GuiManager.getHandImage(), component.getWidth()>>1, component.getHeight()>>1);
        } 
        else if (settingItem.type == 3) {
        	// current value followed by an arrow button
        	component = new Container2();
        	
			int _space = 5; 
			int _x = 0;
        	Container2 valueLabel = new Label("" + settingItem.getValue());
        	valueLabel.setPosition(_x, (elementHeight - valueLabel.getHeight())>>1);
			
        	Button comboButton = new Button(platform.getArrowImage(), -1, null);
        	comboButton.setCursor(GuiManager.getHandImage(), comboButton.getWidth()>>1, comboButton.getHeight()>>1);
        	comboButton.setPosition(valueLabel.getWidth() + _space, (elementHeight - comboButton.getHeight())>>1);
			
			component.add(valueLabel);
			component.add(comboButton);

	    	// The composite is sized to hold the label, the gap and the button, so the right
	    	// alignment below can use its width.
	    	component.setWidth(valueLabel.getWidth() + _space + comboButton.getWidth());
			component.setHeight(elementHeight);
        }
        else if (settingItem.type == 4) {
        	// shortcut key
        	component = new KeyShortcutScreen(settingItem.getValue());
        	((KeyShortcutScreen)component).setKeyListener(this);
        }

        if (component != null) {
            // Controls are right-aligned: x = elementWidth - 5 - width. For example, a 40-pixel
            // control in a 220-pixel row sits at 220 - 5 - 40 = 175.
            component.setPosition(elementWidth - x_space - component.getWidth(), (elementHeight - component.getHeight()) >> 1);

    		item.add(component);
        }

        return item;
	}
	
	public int getSectionCount() {
	    return settingItems.length;
	}
	
	public Container2 getSectionHeader(int section) {
		return null;
	}
	
	public int getItemHeight(int section, int row) {
		return 10;
	}

    public void onItemSelected(ListView list, int section, int row) {
        SettingItem settingItem = settingItems[section][row];
		// System settings open a sub-screen instead of editing a value. Id 1006 opens
		// CustomizeScreen, and any other id opens that id as a read-only settings group.
		if (settingItem.isSystemSetting()) {
			if (settingItem.id == 1006) {
	    		showScreen(new CustomizeScreen(), true);
	    	} else {
				SettingsScreen screen = new SettingsScreen(settingItem.id, false);
				showScreen(screen, true);
	    	}
		} 
		else {
			if (settingItem.type == 3) {
				// Type 3 values are picked from fixed steps of 10 to 50. The current value's index
				// is preselected, so 30 selects index 2, and a value not in the list falls back to
				// index 0.
				String[] items = new String[]{"10", "20", "30", "40", "50"};
				
				int selectedIndex = 0;
				for (int i = 0; i < items.length; i++) {
					if (Integer.parseInt(items[i]) == settingItem.getValue()) {
						selectedIndex = i;
						break;
					}
				}
				// ChoiceListScreen receives section and row so that onItemAction can refresh that
				// cell afterwards.
				ChoiceListScreen screen = new ChoiceListScreen(settingItem, items, selectedIndex, section, row, this);
				showScreen(screen, true);
				return;
			}
		}
	}
	
	public void onItemFocused(ListView list, int row) {}
	public void onItemMoved(ListView list, int section, int row) {}
	public void onItemCheckChanged(ListView list, int section, int row, boolean selected) {}

// xy ly su kien phim bam duoi day.
    public void onItemSelected(int keyCode) {
        // The key code itself becomes the new value of the selected row's setting.
        int value = keyCode;
        // getSelectedRow gives the section and getSelectedIndex gives the row inside it, matching
        // the [section][row] order of settingItems.
        int section = itemList.getSelectedRow();
        int row = itemList.getSelectedIndex(section);
        SettingItem settingItem = settingItems[section][row];
        settingItem.setValue(value);
        updateSetting(settingItem);
    }
    
    public void onCheckChanged(CheckBox src, boolean selected) {
    	 int selectedSection = itemList.getSelectedRow();
    	 int selectedRow = itemList.getSelectedIndex(selectedSection);
    	 SettingItem item = settingItems[selectedSection][selectedRow];
    	 // remember password cannot be turned off while save login is on
    	 if(item.id == GameState.REMEMBER_PASSWORD && AppState.indexList[GameState.SAVE_LOGIN] == 1){
    		// Re-checking the box and returning skips both setValue and updateSetting, so nothing
    		// is recorded.
    		src.setChecked(true);
    		return;
    	}
    	 item.setValue(selected?1:0);
    	 updateSetting(item);
    	 
    	 // save login also turns on remember password
    	 if(item.id == GameState.SAVE_LOGIN && selected){
    		 // AppState.indexList is changed immediately, before any save. A new SettingItem with
    		 // the same id is then passed to updateSetting, which matches by id and so replaces
    		 // any pending remember-password entry.
    		 AppState.indexList[GameState.REMEMBER_PASSWORD]=1;
    		 item = new SettingItem(GameState.REMEMBER_PASSWORD, null, "Nh\u1edb m\u1eadt kh\u1ea9u", 2, 0);
    		 item.setValue(1);
    		 updateSetting(item);
    	 }
    }

	public void onItemAction(SettingItem settingItem, String item, int section, int row) {
		System.out.println("[Pick]" + item);
		// The picked string is parsed back to an int. The cell is redrawn and updateSetting runs
		// every time, so picking the original value again removes the pending entry.
		settingItem.setValue(Integer.parseInt(item));
        itemList.refreshCell(section, row);
		updateSetting(settingItem);
	}

    public void onCommand(Button btn) {
        int id = btn.getId();
		HomeScreen screen = HomeScreen.getInstance();
        if (id == 1) {//save
            GuiManager.goBack();
            boolean reconnectSession = false;
            boolean reconnectRoom = false;
            
            // Each pending item is written through putSetting and then gets its side effect.
            // Reconnecting and rejoining are only flagged here, so each runs at most once, after
            // commit.
            for (int i = 0, size = settingChangeList.size(); i < size; i++) {
                SettingItem setting = (SettingItem)settingChangeList.get(i);
				MainCanvas.gui.putInt(setting.id, setting.getValue());
				
				if (setting.id == GameState.CONTACTS) {
					screen.contactsScreen.refresh();
				} else if (setting.id == GameState.REMEMBER_PASSWORD) {
					reconnectSession = true;
				} else if (setting.id == GameState.YAHOO_ONLINE) {
					if (screen.yahooList != null) {
						screen.yahooList.refresh();
					}
				} else if (setting.id == GameState.CHAT_LOGIN) {
					reconnectRoom = true;
				} 
				else if (setting.id == GameState.THUMBNAIL_CACHE) {
					int value = setting.getValue();
					
					// A value of 1 creates a new ThumbnailCache, and 0 calls reopenStore on the
					// existing cache and drops it. Open panels are then reselected and the friend
					// list is refreshed.
					if (value == 1) {
						MainCanvas.extra = new ThumbnailCache(); 
					} else if (value == 0) {
						MainCanvas.extra.reopenStore();
						MainCanvas.extra = null;
					}
					if (screen.meScreen != null) {
						screen.selectTab("3");
					}
					if (screen.rssScreen != null) {
						screen.selectTab("4");
					}
					if (screen.chatRoom != null) {
						screen.selectTab("7");
					}
					if (screen.chatScreen != null) {
						screen.chatScreen.close(true);
						screen.setActiveThread(null);
						screen.selectTab("1");
					}
					if (screen.boxContainer != null) {
						screen.selectTab("16");
					}
					if (screen.contactsScreen != null) {
						screen.contactsScreen.refresh();
					}
					System.gc();
				}
			}
            MainCanvas.gui.save();
            if (reconnectSession) {
            	// The committed flag decides the credentials: with remember-password on, the
            	// session connects with Config.nickName and Config.clanName, and otherwise with
            	// empty strings.
            	if (AppState.indexList[GameState.REMEMBER_PASSWORD] == 1) {
                	MainCanvas.screenHandler.getProfileStore().saveCredentials(Config.nickName, Config.password);

            	} else {
            		MainCanvas.screenHandler.getProfileStore().saveCredentials("", "");
            	}
            }
            if (reconnectRoom) {
                if (AppState.indexList[GameState.CHAT_LOGIN] == 1) {
                	MainCanvas.screenHandler.getProfileStore().saveBackupCredentials(AppState.userText, AppState.imageUrl);
            	} else {
            		MainCanvas.screenHandler.getProfileStore().saveBackupCredentials(AppState.userText, "");
            	}
            }
            finish();
            
            // The cache flags are read from AppState.indexList after commit and finish.
            Config.useCache = AppState.indexList[GameState.USE_CACHE] == 1;
            Config.debugMode = Config.useCache;
            return;
        }
        if (id == 2) {//set mac dinh
            GuiManager.goBack();
        	
            // Button 2 writes nothing; it sets each pending item to its default value, and finish
            // then clears the list.
            for (int i = 0, size = settingChangeList.size(); i < size; i++) {
                SettingItem setting = (SettingItem)settingChangeList.get(i);
                setting.setValue(setting.getDefaultValue());
            }
            finish();
            return;
        }
	}
}
