/*
 * One line of a chat thread: its type (1 own text, 2 incoming, 3 notice, 4 status line, 5/6 time
 * lines, 7 VIP trade, 8 egg-game invite, 9/10 voice, 11 group invite), the sender's nick and VIP
 * icon code (senderId), the emoticon number (iconId, -1 none), the text and the actions (an invite
 * keeps the user's answer there). The media marks of the text become the record's tokens and the
 * text keeps what is left. timestamp is the local send time that identifies an own message, and
 * flagged marks one the server reported as read.
 */
package unnamed;

public class MessageRecord extends TokenCursor {
	public byte type;
	public String sender;
	public short senderId;
	public short iconId;
	public String text;
	public ActionItem[] actions;
	public long timestamp;
	public boolean flagged;

	public MessageRecord(byte type, String sender, short senderId, short iconId, String text,
			ActionItem[] actions) {
		this.type = type;
		this.sender = sender;
		this.senderId = senderId;
		this.iconId = iconId;
		this.text = parse(text);
		this.actions = actions;
	}
}
