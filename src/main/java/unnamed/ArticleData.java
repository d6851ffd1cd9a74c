/*
 * One message or post as the server sends it: a chat message (sender, text, the sender's VIP icon
 * code in time, the emoticon number plus one in verified, actions), a post of a ME page, Bin or Box
 * (sender, body with its media marks, media link, times, counts, likes), or a proposal. Post turns
 * the post fields into its own. The fields are package-visible so that the client decoding server
 * messages in this package fills them; the screens read them through the getters.
 */
package unnamed;

public class ArticleData {
	long id;
	String sender;
	String text;
	String body;
	String mediaLink;
	long timestamp;
	long postTime;
	long lastUpdate;
	short time;
	short verified;
	ActionItem[] actions;
	int flags;
	int rating;
	int votes;
	int position;
	int replyCount;
	int pageSize;
	int viewCount;
	String likes;
	String target;
	short channel;
	String feeling;

	/**
	 * Paging cursor of proposal lists.
	 */
	public long getId() {
		return id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * The text of a chat message, or the local id of a post written on this phone.
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMediaLink() {
		return mediaLink;
	}

	/**
	 * Server time of the message or post; a post is answered by it.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public long getPostTime() {
		return postTime;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * The sender's VIP icon code.
	 */
	public short getTime() {
		return time;
	}

	public void setTime(short time) {
		this.time = time;
	}

	/**
	 * The emoticon number plus one; 0 for none.
	 */
	public short getVerified() {
		return verified;
	}

	public ActionItem[] getActions() {
		return actions;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public int getRating() {
		return rating;
	}

	public int getVotes() {
		return votes;
	}

	/**
	 * One-based place of the post in its list.
	 */
	public int getPosition() {
		return position;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getViewCount() {
		return viewCount;
	}

	/**
	 * The nicks who liked the post, separated by ';'.
	 */
	public String getLikes() {
		return likes;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setChannel(short channel) {
		this.channel = channel;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}
}
