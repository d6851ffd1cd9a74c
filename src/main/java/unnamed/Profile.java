/*
 * A user's profile as the server sends it: identity (id, nick, full name, phone, e-mail,
 * birthday), avatar picture and its caption, the ME text, clan, marriage, counts and the privacy
 * choices.
 */
package unnamed;

public class Profile {
	public String id;
	public String nick;
	public String fullName;
	public String phone;
	public String email;
	public long birthday;
	public byte[] avatarBytes;
	public String avatarText;
	public String text;
	public String clanLeader;
	public String clanJoined;
	public String marriedTo;
	public String reputation;
	public int friendCount;
	public int fanCount;
	public int photoCount;
	public String proposerCount;
	public short privacyLevel;
	public boolean showMore;
	public boolean showExtra;
}
