/*
 * The shop cart: the FriendInfo rows in the order they were added.
 */
package unnamed;

public class FriendList {
	private StringList items = new StringList();

	public void addItem(FriendInfo item) {
		items.add(item);
	}

	public int countFriends() {
		return items.size();
	}

	public FriendInfo getFriend(int index) {
		return (FriendInfo) items.get(index);
	}
}
