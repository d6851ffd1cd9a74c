/*
 * Handles taps on list items and the per-item option menu, choosing behaviour by item type. Type 1
 * downloads media, type 3 passes its label to handleUrl, type 5 passes it to openChatRoomFor, type
 * 4 is a nick, and other types only allow copying. Both entry points store the list and index in
 * shared fields that onMenuCommand later reads, so a menu answer always applies to the last item
 * tapped or opened. Copy commands write their text into Config.clipboard.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;

public class MediaMenu implements ActionHandler,MenuCallback {

	private ListBase source;
	private int selectedIndex;
	private static MediaMenu instance;
	
	private MediaMenu(){}
	/**
	 * Created on the first call and reused afterwards, so source and selectedIndex carry over from
	 * one call to the next.
	 */
	public static MediaMenu getInstance() {
		if(instance==null){
			instance=new MediaMenu();
		}
		return instance;
	}
	
	public void onLinkSelected(Label label, ListBase list, int index) {
		source=list;
		selectedIndex=index;
		HomeScreen instance = HomeScreen.getInstance();
		int x = 0;
		int y = 0;
		// Overlay coordinates start at the label's position, or at the list's view origin when no
		// label is given; in that case list must be an ItemList or the cast throws.
		if (label != null) {
			x = label.getX();
			y = label.getY();
		} else {
			ItemList list2 = (ItemList) list;
			x = list2.getViewX();
			y = list2.getViewY();
		}
		ListItem litem=list.getItem(index);
		if(litem==null) return;
	    int type = litem.getType();
		if (type == 1) {
			IconListItem item = (IconListItem) litem;
			instance.downloadMedia(item.info.url, item.info.kind, 0, 0,
					(short) 5);
		}else if (type == 3) {
			// The overlay centres on the item: origin plus item x plus half its width, e.g. 10 +
			// 20 + (100 >> 1) = 80.
			GameOverlay.showOverlay(x+list.getItem(index).getX()+(list.getItem(index).getWidth()>>1), y+list.getItem(index).getY()+(list.getItem(index).getHeight()>>1), 2);
			instance.handleUrl(Config.nickName, list.getLabelAt(list.getItem(index).getKeyIndex(), index));
		}else if (type == 5) {
			GameOverlay.showOverlay(x+list.getItem(index).getX()+(list.getItem(index).getWidth()>>1), y+list.getItem(index).getY()+(list.getItem(index).getHeight()>>1), 1);
			instance.openChatRoomFor(list.getLabelAt(list.getItem(index).getKeyIndex(), index));
		}else if (type == 4) {
			// A leading '@' is stripped; an empty name before or after stripping, such as "@"
			// alone, ends the tap with no action.
			String nick = list.getLabelAt(list.getItem(index).getKeyIndex(), index);
			if(StringUtil.isEmpty(nick)) return;
			if(nick.charAt(0)=='@'){
				nick=nick.substring(1);
			}
			if(StringUtil.isEmpty(nick)) return;
			// Tapping one's own nick opens its room directly; any other nick gets a menu.
			if (StringUtil.equals(nick, Config.nickName))
				instance.openChatRoomFor(nick);
			else {
				DialogUiFactory.createOptionMenu(this,
						null, null, new String[]{"Xem ME", 
								"Chat", 
								"Sao chép toàn bộ nội dung", 
								"Sao chép tên Nick"}).show();
			}
		} else{
			DialogUiFactory.createOptionMenu(this, null, null, new String[]{"Sao chép toàn bộ nội dung"}).show();
		}
	}

	/**
	 * Unlike onTap, this never acts at once. Its labels must match the strings onMenuCommand
	 * compares, and a missing item throws at getItem(index).getType().
	 */
	public void showItemMenu(Label label, ListBase list, int index) {
		source=list;
		selectedIndex=index;
		int type = list.getItem(index).getType();
		if(type == 1){
			DialogUiFactory.createOptionMenu(this, null, null,
					new String[] { "Tải Media",
							"Sao chép toàn bộ nội dung", "Sao chép Media" }).show();
		}else if(type == 3){
			DialogUiFactory.createOptionMenu(this, null, null,
					new String[] { "Mở link",
							"Sao chép toàn bộ nội dung", "Sao chép Link" }).show();
		}else if(type == 5){
			DialogUiFactory.createOptionMenu(this, null, null,
					new String[] { "Xem Clan",
							"Sao chép toàn bộ nội dung", "Sao chép tên Clan" }).show();
		}else if(type == 4){
			DialogUiFactory.createOptionMenu(this, null, null,
					new String[] { "Xem ME", 
							"Chat", 
							"Sao chép toàn bộ nội dung", 
							"Sao chép tên Nick" }).show();
		}else{
			DialogUiFactory.createOptionMenu(this, null, null,
					new String[] { "Sao chép toàn bộ nội dung" }).show();
		}
	}

	/**
	 * The code argument is not read; the command is matched by its label text. The name is the
	 * label at the stored item's key index, with '@' stripped only for types 4 and 5, and an empty
	 * name aborts every command, copy-all included.
	 */
	public void onMenuAction(int code, String command) {
		HomeScreen instance = HomeScreen.getInstance();
		ListItem litem = source.getItem(selectedIndex);
		String nick = source.getLabelAt(litem.getKeyIndex(), selectedIndex);
		if(StringUtil.isEmpty(nick)) return;
		if(litem.getType()==4){ 
			if(nick.charAt(0)=='@') nick=nick.substring(1);
		}else if(litem.getType()==5){
			if(nick.charAt(0)=='@') nick=nick.substring(1);
		}
		if(StringUtil.isEmpty(nick)) return;
		if(command.equals("Xem ME") || command.equals("Xem Clan")){
			// With no tapped position, the overlay sits at the bottom centre of the screen: half
			// the width across and the full height down.
			GameOverlay.showOverlay(Config.screenWidth>>1, Config.screenHeight, 1);
			instance.openChatRoomFor(nick);
		}else if(command.equals("Chat")){
			instance.addContactByName(nick, 0);
		}else if(command.equals("Xem thông tin")){
			instance.addBuddy(nick);
		}else if(command.equals("Sao chép toàn bộ nội dung")){
			Config.clipboard=source.getText();
		}else if(command.equals("Sao chép tên Nick")){
			Config.clipboard=nick;
		}else if(command.equals("Sao chép tên Clan")){
			Config.clipboard=nick;
		}else if(command.equals("Sao chép Media")){
			Config.clipboard=nick;
		}else if(command.equals("Sao chép Link")){
			Config.clipboard=nick;
		}else if(command.equals("Tải Media")){
			IconListItem item = (IconListItem)litem;
			// Unlike a type 1 tap, which passes 0 for both sizes, this passes the screen size.
			instance.downloadMedia(item.info.url, item.info.kind, Config.screenWidth, Config.screenHeight, (short)5);
		}else if(command.equals("Mở link")){
			GameOverlay.showOverlay(Config.screenWidth>>1, Config.screenHeight, 2);
			instance.handleUrl(Config.nickName, source.getLabelAt(source.getItem(selectedIndex).getKeyIndex(), selectedIndex));
		}
		
	}
}
