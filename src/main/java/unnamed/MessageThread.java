/*
 * Keeps one conversation's message records in order, along with its kind, sender, title, unread
 * counter and the time of the last append. Records enter through append, which formats the body
 * and may add a timestamp record after a long gap. addMessage and addMessageAt store the text as
 * given, and open seeds an empty thread. matches lets callers find a thread by kind and sender,
 * and refresh walks every record and pushes each record's tokens to MainCanvas.extra.
 */
package unnamed;

public class MessageThread
{
    /**
     * For kind 1 the sender is stored normalized by KeyValue.normalize, while the title keeps the
     * string as given; lastActivity starts at construction time, so the first gap check in append
     * measures from here.
     */
    public MessageThread(int paramInt, String paramString)
    {
        this.enabled = true;
        this.selectedIndex = -1;
        this.mode = 2;
        this.draft = "";
        this.messages = new StringList();
        this.lastActivity = System.currentTimeMillis();
        this.kind = paramInt;
        this.sender = paramString;
        this.title = paramString;
        if (paramInt == 1) {
            this.sender = KeyValue.normalize(paramString);
        }
    }

    /**
     * Acts only on a thread with no records, so calling it on a live thread changes nothing. The
     * title falls back to paramString1 when paramString2 is null, and a non-empty paramString3
     * becomes the single first record, of type 3, without raising the unread count.
     */
    public void setInfo(String paramString1, short paramShort, String paramString2, String paramString3)
    {
        if (size() == 0) {
            this.title = (paramString2 != null ? paramString2 : paramString1);
            if ((paramString3 != null) && (paramString3.length() > 0)) {
                append((byte)3, paramString1, paramShort, paramString3, (short)-1, null, false);
            }
        }
    }

    /**
     * Stores the text unformatted and leaves lastActivity and the unread count alone, unlike
     * append.
     */
    public void addMessage(byte paramByte, String paramString1, short paramShort, String paramString2) {
        this.messages.add(new MessageRecord(paramByte, paramString1, (short)-1, paramShort, paramString2, null));
    }

    public void addMessageAt(byte paramByte, String paramString1, short paramShort, String paramString2, int paramInt) {
        this.messages.set(new MessageRecord(paramByte, paramString1, (short)-1, paramShort, paramString2, null), paramInt);
    }

    /**
     * Marks only the first record whose id equals paramLong; later records with the same id stay
     * unread.
     */
    public void markRead(long paramLong)
    {
        if (this.messages != null) {
            int i = this.messages.size();
            for (int j = 0; j < i; j++) {
                MessageRecord localMessageRecord = (MessageRecord)this.messages.get(j);
                if (localMessageRecord.timestamp == paramLong) {
                    localMessageRecord.flagged = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns how many records were added. If the thread already has records, the gap is at least
     * 300000 ms and paramBoolean is false, a second record follows the new one and 2 is returned:
     * type 5 when there is no sender, type 6 otherwise, holding lastActivity formatted as hh:mm
     * dd/MM/yyyy. An empty thread never gets that record.
     */
    public int append(byte paramByte, String paramString1, short paramShort1, String paramString2, short paramShort2, ActionItem[] paramArrayOfActionItem, boolean paramBoolean) {
        int i = 1;
        // more than five minutes since the previous activity
        int j = System.currentTimeMillis() - this.lastActivity >= 300000L ? 1 : 0;
        int k = (MessageRecord)this.messages.last() == null ? 1 : 0;
        if (k == 0) {
            this.messages.add(new MessageRecord(paramByte, paramString1, paramShort1, paramShort2, formatBody(paramString1, paramByte, paramString2), paramArrayOfActionItem));
            if ((j != 0) && (!paramBoolean)) {
                // lastActivity still holds the previous time here, because it is only updated
                // further down, so the stamp shows when the earlier activity happened.
                addMessage(paramString1 == null ? (byte)5 : (byte)6, paramString1, (short)-1, StringUtil.formatDate(this.lastActivity, "hh:mm dd/MM/yyyy"));
                i = 2;
            }
        }
        else {
            this.messages.add(new MessageRecord(paramByte, paramString1, paramShort1, paramShort2, formatBody(paramString1, paramByte, paramString2), paramArrayOfActionItem));
        }
        // The same flag that counts the record as unread also suppresses the timestamp record
        // above.
        if (paramBoolean) this.unreadCount += 1;
        this.lastActivity = System.currentTimeMillis();
        return i;
    }

    public void removeAt(int paramInt)
    {
        this.messages.removeAt(paramInt);
    }

    private String formatBody(String paramString1, int paramInt, String paramString2) {
        if ((this.kind != 1) && (paramInt != 4))
        {
            StringBuffer localStringBuffer = new StringBuffer();
            localStringBuffer.append("@");
            localStringBuffer.append(paramString1 == null ? Config.nickName : paramString1);
            localStringBuffer.append('\n');
            localStringBuffer.append(paramString2);
            return localStringBuffer.toString();
        }

        return paramString2;
    }

    /**
     * Kinds 1 and 2 compare the sender text with StringUtil.equals. Kind 3 compares both as
     * numbers, so 007 matches 7, and a non-numeric string makes Long.parseLong throw
     * NumberFormatException. Kind 0 and any other kind never match.
     */
    public boolean matches(int paramInt, String paramString) {
        if (paramInt != this.kind) return false;
        switch (paramInt)
        {
        case 1:
        case 2:
            return StringUtil.equals(this.sender, paramString);
        case 3:
            return Long.parseLong(this.sender) == Long.parseLong(paramString);
        case 0:
            return false; }
        return false;
    }

    public int size()
    {
        return this.messages.size();
    }

    public MessageRecord get(int paramInt) {
        return (MessageRecord)this.messages.get(paramInt);
    }

    public boolean hasUnread() {
        return this.unreadCount > 0;
    }

    public void clearUnread() {
        if (hasUnread()) this.unreadCount = 0;
    }

    /**
     * Skips null cursors, null item lists and tokens without text; each remaining text is
     * unwrapped, given the quality suffix, and enqueued only if the result is not null.
     */
    private void sendItem(TokenCursor paramTokenCursor)
    {
        if (paramTokenCursor == null) return;
        StringList localStringList = paramTokenCursor.getItems();
        if (localStringList == null) return;
        int i = localStringList.size();
        for (int j = 0; j < i; j++) {
            Token localToken = (Token)localStringList.get(j);
            if ((localToken == null) || (localToken.text == null)) continue;
            String str = com.mg.ola.ChatMessages.stripWrapper(localToken.text);
            str = com.mg.ola.AppState.addQualitySuffix(str, false);
            if (str == null) continue;
            com.mg.ola.MainCanvas.extra.delete(str);
        }
    }

    /**
     * Does nothing while MainCanvas.extra is null; otherwise each record is handed to sendItem as
     * a TokenCursor, in list order.
     */
    public void refresh() {
        if (com.mg.ola.MainCanvas.extra == null) return;
        int i = size();
        for (int k = 0; k < i; k++) {
            MessageRecord localMessageRecord = get(k);
            sendItem(localMessageRecord);
        }
    }

    public int kind;
    public String sender;
    public String title;
    public int count;
    public boolean unread;
    public int lastIndex;
    public boolean enabled;
    public int selectedIndex;
    public int mode;
    public String draft;
    public int retries;
    private StringList messages;
    /**
     * Counter behind hasUnread and clearUnread, raised only by append.
     */
    private int unreadCount;
    private long lastActivity;
    /**
     * The contact's status message, as the buddy list last gave it.
     */
    public String statusText;

    /**
     * Sets the time of the last activity, which append measures its gap from.
     */
    public void setTime(long time) {
        this.lastActivity = time;
    }
}

