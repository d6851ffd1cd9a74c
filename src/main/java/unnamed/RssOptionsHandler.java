/*
 * The ViewHandler of the news reader's bookmark and history page: the first list is the RSS
 * bookmarks (history store slot 3), the second the articles read (slot 4). Choosing an item opens
 * its feed in the news reader.
 */
package unnamed;

public class RssOptionsHandler
    implements ViewHandler
{
    public StringList getFirstList()
    {
        return com.mg.ola.MainCanvas.screenHandler.getHistoryStore().getRecord(3);
    }

    public StringList getSecondList() {
        return com.mg.ola.MainCanvas.screenHandler.getHistoryStore().getRecord(4);
    }

    public void setList(StringList paramStringList) {
        com.mg.ola.MainCanvas.screenHandler.getHistoryStore().saveHistory(paramStringList, 3);
    }

    public void onItem(ChatRoomInfo paramChatRoomInfo, int paramInt1, int paramInt2) {
        GameOverlay.showOverlay(paramInt1, paramInt2, 2);
        HomeScreen.getInstance().handleUrl(Config.nickName, "rss://" + paramChatRoomInfo.address);
    }

    /**
     * Clears the list of articles read.
     */
    public void onBack()
    {
        com.mg.ola.MainCanvas.screenHandler.getHistoryStore().deleteRecord(4);
        com.mg.ola.MainCanvas.screenHandler.getHistoryStore().clear();
    }

    public boolean isClosing() {
        return false;
    }
}
