/*
 * Builds one displayable post from an ArticleData, copying its counts, times, author and text. The
 * body is prepared either as parsed tokens or as inline text with the media link in front.
 * buildTags then derives the list of @ tags from the author and from marks found in the body.
 */
package unnamed;

public class Post extends TokenCursor
{
    /**
     * When paramBoolean is set and AppState.indexList at GameState.currentIndex is 1, the content
     * is parsed into tokens, body keeps the text left after parse, and the media link becomes the
     * first token. Otherwise a media link is written inline as #, the ESC character, the link, #,
     * a newline, then the content. With no media link the content is used as given.
     */
    public Post(ArticleData paramArticleData, boolean paramBoolean) {
        this.index = -1;
        this.replies = 0;
        this.pageSize = 0;
        this.views = 0;
        String str = paramArticleData.getBody();
        if ((paramBoolean) && (com.mg.ola.AppState.indexList[GameState.currentIndex] == 1))
        {
            if (str != null) str = parse(str);
            if (paramArticleData.getMediaLink() != null) appendItem(paramArticleData.getMediaLink());
        } else if (paramArticleData.getMediaLink() != null) {
            StringBuffer localStringBuffer = new StringBuffer("#\033");
            localStringBuffer.append(paramArticleData.getMediaLink()).append("#");
            str = localStringBuffer.append("\n").append(str).toString();
        }

        this.timestamp = paramArticleData.getTimestamp();
        this.rating = paramArticleData.getRating();
        this.author = paramArticleData.getSender();
        // Positions are one-based in ArticleData and index is zero-based, so position 1 gives 0.
        this.index = (paramArticleData.getPosition() - 1);
        this.replies = paramArticleData.getReplyCount();
        this.pageSize = paramArticleData.getPageSize();
        this.views = paramArticleData.getViewCount();
        this.body = str;
        this.flags = paramArticleData.getFlags();
        this.votes = paramArticleData.getVotes();
        // score and rating both take getRating.
        this.score = paramArticleData.getRating();
        this.lastUpdate = paramArticleData.getLastUpdate();
        this.timeText = com.mg.ola.Util.timeAgo(paramArticleData.getPostTime());
        this.text = paramArticleData.getText();
        // A null result leaves label null and hasMore false; a two-element result sets hasMore,
        // and the first element becomes the label.
        String[] arrayOfString = com.mg.ola.Util.buildLikeText(paramArticleData.getLikes(), this.pageSize);
        if (arrayOfString != null) {
            this.hasMore = (arrayOfString.length == 2);
            this.label = arrayOfString[0];
        }
    }

    public StringList buildTags() {
        if (StringUtil.equals(this.author, "rss")) return null;
        StringList localStringList1 = new StringList();
        if (!StringUtil.equals(Config.nickName, this.author))
            localStringList1.add(new StringBuffer("@").append(this.author).toString());
        String str1 = new StringBuffer("@").append(Config.nickName).toString();
        StringList localStringList2 = new StringList();
        StringList localStringList3 = TextMarkup.findMarks(this.body);
        // The type 4 marks are pulled out first, so the type 5 search below sees only the
        // remaining text in str2.
        String[] arrayOfString1 = TextMarkup.extract(localStringList3, localStringList2, 4, this.body);
        String str2 = arrayOfString1[0];
        StringList localStringList4 = new StringList();
        StringList localStringList5 = TextMarkup.findMarks(str2);
        String[] arrayOfString2 = TextMarkup.extract(localStringList5, localStringList4, 5, str2);
        String[] arrayOfString3 = TextMarkup.restoreAll(localStringList4, arrayOfString2[1]);
        boolean bool = true;
        for (int i = 0; i < arrayOfString3.length; i++) {
            bool = true;
            int j = localStringList1.size();
            for (int k = 0; k < j; k++) {
                String str4 = (String)localStringList1.get(k);
                if (StringUtil.equals(arrayOfString3[i], str4)) {
                    bool = false;
                    break;
                }
            }
            if (bool) localStringList1.add(arrayOfString3[i]);
        }
        String[] arrayOfString4 = TextMarkup.restoreAll(localStringList2, arrayOfString1[1]);
        for (int i = 0; i < arrayOfString4.length; i++) {
            bool = true;
            int j = localStringList1.size();
            for (int k = 0; k < j; k++) {
                String str5 = (String)localStringList1.get(k);
                if (StringUtil.equals(arrayOfString4[i], str5)) {
                    bool = false;
                    break;
                }
            }
            if ((bool) && (!StringUtil.equals(arrayOfString4[i], str1)))
                localStringList1.add(arrayOfString4[i]);
        }
        return localStringList1;
    }

    public String text;
    public String body;
    public String label;
    public boolean hasMore;
    public int index;
    public int replies;
    public int pageSize;
    public int flags;
    public String timeText;
    public String author;
    public long timestamp;
    public long lastUpdate;
    public int votes;
    public int score;
    public boolean locked;
    public boolean pinned;
    public int rating;
    public int views;
    public boolean selected;
}
