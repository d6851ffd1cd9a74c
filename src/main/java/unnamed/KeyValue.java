/*
 * One entry of a buddy list, of a chat-room or game-room member list, or of a status notice. For a
 * buddy: name is the nick (the key every list is searched by), value the display name (an alias
 * the user gave, with a "(dd/MM/yyyy) " prefix while a birthday stamp is held in longValue),
 * content the status message, type 2 while online, status the visibility mode (0 offline or
 * unknown), flags the VIP icon code, rank the client icon (1 to 4), kind 0 for a Lumo and 1 for a
 * Yahoo buddy, state 2 for a chat-group entry (whose name is the group id, value the title and
 * content the owner or group message).
 */
package unnamed;

public class KeyValue {
	private String name;
	private String value;
	private String content;
	private short status;
	private short type;
	private int flags;
	private short rank;
	private long longValue;
	private short kind;
	private short state;

	public KeyValue() {
	}

	public KeyValue(String name) {
		this.name = name;
	}

	/**
	 * Nicks typed by hand or sent by the server may carry surrounding spaces; null stays null.
	 */
	public static String normalize(String nick) {
		return nick == null ? null : nick.trim();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public short getRank() {
		return rank;
	}

	public void setRank(short rank) {
		this.rank = rank;
	}

	public long getLongValue() {
		return longValue;
	}

	public void setLongValue(long longValue) {
		this.longValue = longValue;
	}

	public short getKind() {
		return kind;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}
}
