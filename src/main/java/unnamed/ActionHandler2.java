/*
 * Runs the actions attached to an item. A single action executes at once. Several actions are
 * offered as an option menu, and the picked label is mapped back to its action. The constructor
 * copies each action's label into a parallel array, so the menu entries and the lookup in
 * onMenuCommand share one index order. executeAction is a static dispatcher on the action's type
 * string that passes the work to AppController, NetworkClient, ComposeForm or a dialog, so it
 * needs no handler instance.
 */
package unnamed;

import com.mg.ola.AppRegistry;
import com.mg.ola.DialogUiFactory;

public class ActionHandler2 implements ActionHandler, CellProvider {
	private ActionItem[] actions;
	/**
	 * labels[i] is always actions[i].getLabel(), and both arrays have the same length and order.
	 */
	private String[] labels;
	
	public ActionHandler2 (ActionItem[] actions){
		this.actions=actions;
		labels=new String[actions.length];
		for (int i=0; i < actions.length;  i++) {
			labels[i]=actions[i].getLabel();
		}
	}
	
	public void activate() {
		// Exactly one action skips the menu; an empty array still goes to showMenu, which then
		// lists no entries.
		if(actions.length==1){
			executeAction(actions[0]);
		}else{
			showMenu();
		}
	}
	
	/**
	 * Called by the item grid with the picked cell's code, which is the item's index.
	 */
	public void onItemSelected(int code) {
		executeAction(actions[code]);
	}
	
	private void showMenu(){
		DialogUiFactory.createOptionMenu(this, null, null, labels).show();
	}
	
	
    /**
     * The picked entry runs when index points at a label equal to the chosen one; otherwise the
     * choice is matched by label text and the first match wins.
     */
    public void onMenuAction (int index, String label) {
    	if(index>=0 && index<labels.length && label.equals(labels[index])){
    		executeAction(this.actions[index]);
    		return;
    	}
    	for(int i=0; i<labels.length; i++){
			if(label.equals(labels[i])){
				executeAction(this.actions[i]);
				break;
			}
		}
	}
    
    public static void executeAction(ActionItem ai){
    	// Types are compared in a fixed order; a type matching none of them falls through every
    	// branch and nothing happens.
    	String action=ai.getType();
    	HomeScreen instance = HomeScreen.getInstance();
    	if (StringUtil.equals(action, "wap")) {
    		HomeScreen.getInstance().handleUrl(Config.nickName, ai.getValue());
    	} else if (StringUtil.equals(action, "call")){
    		HomeScreen.getInstance().callPhone(ai.getTarget());
    	} else if (StringUtil.equals(action, "sms")){
    		new ComposeForm(ai).onChildClosed(GuiManager.currentScreen());
    	} else if (StringUtil.equals(action, "msg")){
			NetworkClient.getInstance().sendTo(ai.getValue(),
					ai.getText(), null);
		} else if (StringUtil.equals(action, "viewme")) {
			if(StringUtil.equals(ai.getParam(), "comment")){
				// Long.parseLong throws NumberFormatException when the value is not a decimal
				// number, here and in the "delme" and "app" branches; a param other than the two
				// shown does nothing.
				instance.openPrivateRoom(Long.parseLong(ai.getValue()));
			}else if(StringUtil.equals(ai.getParam(), "homepage")){
	    		DialogUiFactory.createWaitDialog().show();
	    		instance.openChatRoomFor(ai.getValue());
			}
    	}else if (StringUtil.equals(action, "chatto")){
    		HomeScreen.getInstance().addContactByName(ai.getValue(), 0);
    	} else if (StringUtil.equals(action, "replyto")){
    	} else if (StringUtil.equals(action, "openphoto")){
    		// The photo, audio and video branches differ only in the second argument (1, 3 or 2),
    		// need a non-null media item, and pass half the screen width, e.g. 240 >> 1 = 120.
    		HomeScreen.getInstance().downloadMedia(ai.getMedia().getUrl(), 1, Config.screenWidth>>1, Config.screenHeight, (short)0);
    	}else if (StringUtil.equals(action, "openaudio")){
    		HomeScreen.getInstance().downloadMedia(ai.getMedia().getUrl(), 3, Config.screenWidth>>1, Config.screenHeight, (short)0);
    	}else if (StringUtil.equals(action, "openvideo")){
    		HomeScreen.getInstance().downloadMedia(ai.getMedia().getUrl(), 2, Config.screenWidth>>1, Config.screenHeight, (short)0);
    	}else if (StringUtil.equals(action, "viewmedia")){
    		MediaEntry mediaItem=ai.getMedia();
    		if(mediaItem!=null){
    			// Unlike the three branches above, this one skips a missing media item and uses
    			// the item's own kind.
    			instance.downloadMedia(mediaItem.getUrl(), mediaItem.type, Config.screenWidth>>1, Config.screenHeight, (short)0);
    		}
    	}else if (StringUtil.equals(action, "copy")){
    		// Copy actions store their text in Config.clipboard, the same field MediaMenu writes.
    		Config.clipboard=ai.getText();
    	}else if (StringUtil.equals(action, "delme")){
    		NetworkClient.getInstance().deleteItem(Long.parseLong(ai.getValue()));
		} else if (StringUtil.equals(action, "rss")) {
			HomeScreen.getInstance().handleUrl(Config.nickName,
					ai.getValue());
    	} else if (StringUtil.equals(action, "vip")){
    		HomeScreen.getInstance().requestBuyVip();
    	} else if (StringUtil.equals(action, "app")){
    		DialogUiFactory.createWaitDialog().show();
    		NetworkClient.getInstance().loadApp(Long.parseLong(ai.getValue()));
    	} else if (StringUtil.equals(action, "dpk")) {
    		HomeScreen.getInstance().requestVipUpdate();
    	} else if (StringUtil.equals(action, "xt")) {
    		DialogUiFactory.createMessageDialog(15,
    				AppRegistry.getInstance()).show();
    	} else if (StringUtil.equals(action, "viewbox")) {
    		DialogUiFactory.createWaitDialog().show();
    		NetworkClient.getInstance().requestOwnBox(0L, (short) 43);
    	} else if (StringUtil.equals(action, "viewproposallist")) {
    		DialogUiFactory.createWaitDialog().show();
    		NetworkClient.getInstance().getReceivedProposalList(0L, (short) 50);
    	} else if (StringUtil.equals(action, "viewproposalrequest")) {
    		DialogUiFactory.createWaitDialog().show();
    		NetworkClient.getInstance().requestProposal(ai.getParam(),
					(short) 54);
		}
    }
}
