/*
 * Turns marked-up text into a list of Token items and walks them with a cursor. parse rebuilds the
 * list from a string and returns the text left once the marks are taken out. appendItem puts extra
 * items at the front, wordType classes each item by one letter, and markDone and markFailed record
 * an outcome on the first token with matching text. The list exists only after the first parse:
 * before that, appendItem does nothing and current returns null.
 */
package unnamed;

public class TokenCursor
{
    /**
     * Empties the list first, so each call replaces the earlier items. Type 1 marks are pulled out
     * of the text, and each one is restored with the second string TextMarkup.extract returns,
     * then stored with its wordType. A null input leaves an empty list and returns null.
     */
    public String parse(String paramString)
    {
        if (this.items == null) { this.items = new StringList();
        }
        this.items.clear();
        if (paramString != null)
        {
            StringList localStringList1 = TextMarkup.findMarks(paramString);
            StringList localStringList2 = new StringList();
            String[] arrayOfString = TextMarkup.extract(localStringList1, localStringList2, 1, paramString);
            paramString = arrayOfString[0];
            int i = localStringList2.size();
            for (int j = 0; j < i; j++) {
                String str = (String)localStringList2.get(j);
                str = TextMarkup.restore(str, arrayOfString[1]);
                short s = wordType(str);
                this.items.add(new Token(str, s));
            }
        }

        return paramString;
    }

    public Token current() {
        if (this.items != null) return (Token)this.items.get(this.cursor);
        return null;
    }

    /**
     * The item is wrapped with ChatMessages.wrapEscaped before it is typed, and inserted at index
     * 0 so it comes before every parsed item.
     */
    public void appendItem(String paramString)
    {
        if (this.items != null) {
            paramString = com.mg.ola.ChatMessages.wrapEscaped(paramString);
            this.items.insertAt(new Token(paramString, wordType(paramString)), 0);
        }
    }

    // the type letter sits at the fourth character of the item
    private short wordType(String paramString) {
        // The string must be at least four characters long, or charAt throws
        // StringIndexOutOfBoundsException. P gives 1, V gives 2, S gives 3, and anything else 0.
        switch (paramString.charAt(3)) {
        case 'P':
            return 1;
        case 'S':
            return 3;
        case 'V':
            return 2;
        default:
            return 0;
        }
    }

    public void markDone(String paramString)
    {
        Token localToken = find(paramString);
        if (localToken != null) localToken.state = 1; 
    }

    public void markFailed(String paramString)
    {
        Token localToken = find(paramString);
        if (localToken != null) localToken.state = 2;
    }

    /**
     * Uses an exact, case-sensitive text comparison. The first match wins, and null is returned
     * when nothing matches or the list was never made.
     */
    public Token find(String paramString) {
        if (this.items != null)
        {
            int i = this.items.size();
            for (int j = 0; j < i; j++) {
                Token localToken = (Token)this.items.get(j);
                if (localToken.text.compareTo(paramString) == 0) return localToken;
            }

            return null;
        }

        return null;
    }

    public int count()
    {
        return this.items != null ? this.items.size() : 0;
    }

    public int getCursor() {
        return this.cursor;
    }

    /**
     * Stops at the last item and returns false there; on an empty list the cursor ends at -1.
     */
    public boolean next() {
        this.cursor += 1;
        if (this.cursor >= count()) {
            this.cursor = (count() - 1);
            return false;
        }
        return true;
    }

    /**
     * Clamps the cursor at 0.
     */
    public boolean previous() {
        this.cursor -= 1;
        if (this.cursor < 0) {
            this.cursor = 0;
            return false;
        }
        return true;
    }

    public StringList getItems() {
        return this.items;
    }

    protected StringList items;
    protected int cursor;
}
