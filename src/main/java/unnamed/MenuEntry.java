/*
 * A tree node with a title, url, level and an expanded flag, owning an ordered list of Post
 * children. The child list is created on the first add or insert and dropped again by clear. Every
 * reader therefore checks for null, and an entry with no list reports zero children. The title
 * also drives checks against the user's nickname, a leading # and the favourites held in AppState.
 */
package unnamed;

public class MenuEntry
{
    public void addChild(Post paramPost)
    {
        if (this.children == null) { this.children = new StringList();
        }
        this.children.add(paramPost);
    }

    public void insertChild(Post paramPost, int paramInt) {
        if (this.children == null) { this.children = new StringList();
        }
        this.children.insertAt(paramPost, paramInt);
    }

    public Post getChild(int paramInt) {
        if (this.children != null) return (Post)this.children.get(paramInt);
        return null;
    }

    public void removeChild(Post paramPost)
    {
        if (this.children != null) this.children.remove(paramPost); 
    }

    public void removeChildAt(int paramInt)
    {
        if (this.children != null) this.children.removeAt(paramInt); 
    }

    /**
     * Drops the whole child list rather than emptying it, and collapses the entry; the next add
     * starts a new list.
     */
    public void clear()
    {
        this.children = null;
        this.expanded = false;
    }

    public short getLevel() {
        return this.level;
    }

    public void setLevel(short paramShort) {
        this.level = paramShort;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setUrl(String paramString) {
        this.url = paramString;
    }

    public int childCount() {
        return this.children == null ? 0 : this.children.size();
    }

    public boolean isEmpty() {
        return this.title == null;
    }

    public boolean isMatchingHome() {
        return StringUtil.equals(Config.nickName, this.title);
    }

    /**
     * Returns false for a null title.
     */
    public boolean isHashLink() {
        return (this.title != null) && (this.title.startsWith("#"));
    }

    /**
     * Reads AppState.itemNames and AppState.selectedFlags as parallel arrays. The first name equal
     * to the title under StringUtil.equals decides the result, through the flag at the same
     * index. No names, a null title or no match gives false.
     */
    public boolean isFavourite()
    {
        String[] arrayOfString = com.mg.ola.AppState.itemNames;
        if (arrayOfString == null) return false;
        for (int i = 0; i < arrayOfString.length; i++) {
            if ((this.title == null) || (!StringUtil.equals(this.title, arrayOfString[i])))
                continue;
            return com.mg.ola.AppState.selectedFlags[i];
        }

        return false;
    }

    private String title;
    private String url;
    private short level;
    public boolean expanded;
    private StringList children;
}
