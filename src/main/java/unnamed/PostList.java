/*
 * An ordered list of posts whose first entry is the lead article and whose later entries follow
 * it. All are built with parsing turned off, so media links appear inline in each body.
 */
package unnamed;

public class PostList
{
    public PostList(ArticleData paramArticleData, ArticleData[] paramArrayOfArticleData)
    {
        this.posts = new StringList();
        Post localPost = new Post(paramArticleData, false);
        this.posts.add(localPost);
        if (paramArrayOfArticleData != null)
            for (int i = 0; i < paramArrayOfArticleData.length; i++)
                this.posts.add(new Post(paramArrayOfArticleData[i], false));
    }

    /**
     * Index 0 holds the lead post only while nothing has been inserted before it or removed; after
     * clear the list holds no lead post.
     */
    public Post first()

    {
        return (Post)this.posts.get(0);
    }

    public Post get(int paramInt) {
        return (Post)this.posts.get(paramInt);
    }

    public void remove(int paramInt) {
        this.posts.removeAt(paramInt);
    }

    public void insert(Post paramPost, int paramInt) {
        this.posts.insertAt(paramPost, paramInt);
    }

    public void add(Post paramPost) {
        this.posts.add(paramPost);
    }

    public int size() {
        return this.posts.size();
    }

    public void clear() {
        this.posts.clear();
    }

    private StringList posts;
}
