/*
 * A ViewHandler that works on the screen currently on top of MainCanvas.screenHandler, using its
 * list slot 1 as the first list and slot 2 as the second. Choosing an item opens the chat room at
 * the item's address.
 */
package unnamed;

public class ChatNavigator
    implements ViewHandler
{
    public StringList getFirstList()
    {
        return com.mg.ola.MainCanvas.screenHandler.getHistoryStore().getRecord(1);
    }

    public StringList getSecondList() {
        return com.mg.ola.MainCanvas.screenHandler.getHistoryStore().getRecord(2);
    }

    public void setList(StringList paramStringList) {
        com.mg.ola.MainCanvas.screenHandler.getHistoryStore().saveHistory(paramStringList, 1);
    }

    public void onItem(ChatRoomInfo paramChatRoomInfo, int paramInt1, int paramInt2) {
        // paramInt1 is passed as both of the first two overlay arguments.
        GameOverlay.showOverlay(paramInt1, paramInt1, 1);
        HomeScreen.getInstance().openChatRoomFor(paramChatRoomInfo.address);
    }

    /**
     * Slot 2 is cleared before the refresh, so the refresh already sees the second list emptied.
     */
    public void onBack()
    {
        com.mg.ola.MainCanvas.screenHandler.getHistoryStore().deleteRecord(2);
        com.mg.ola.MainCanvas.screenHandler.getHistoryStore().clear();
    }

    public boolean isClosing() {
        return false;
    }
}
