/*
 * One media item or media folder: its link (url, the text the chat wraps as a media mark), title,
 * id, kind (type 1 photo, 2 video, 3 sound), MIME code (mediaType, 10 to 16, see
 * AppState.mimeTypeOf) and MIME type, state flag ('0', '1' or '2'), time, the bytes once loaded, a
 * file name, a caption text and the nick it is meant for. level and count are copied into a
 * download session.
 */
package unnamed;

public class MediaEntry {
	String url;
	String name;
	String text;
	String recipient;
	public int mediaId;
	public String title;
	public short type;
	public short mediaType;
	public String mimeType;
	public char status;
	public long time;
	public byte[] data;
	public int level;
	public int count;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRecipient() {
		return recipient;
	}
}
