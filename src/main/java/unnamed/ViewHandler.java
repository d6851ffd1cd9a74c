/*
 * Callbacks a list view uses to read and replace its two lists, react to a chosen chat room,
 * handle going back, and ask whether it is closing.
 */
package unnamed;

public abstract interface ViewHandler
{
    public abstract StringList getFirstList();

    public abstract StringList getSecondList();

    public abstract void setList(StringList paramStringList);

    public abstract void onItem(ChatRoomInfo paramChatRoomInfo, int paramInt1, int paramInt2);

    public abstract void onBack();

    public abstract boolean isClosing();
}
