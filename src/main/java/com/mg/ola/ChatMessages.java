/*
 * Builds the user-facing chat, clan, group, VIP and gift notices as ready-to-show strings, each by
 * a static method that joins fixed text with the caller's names, amounts or codes. None of them
 * keeps state, so they can be called in any order. A few methods hand numbers to StringUtil, Util
 * or VipIcons for formatting before joining them in. wrapEscaped and stripWrapper form a pair: the
 * second takes off exactly the marker characters the first puts around a string.
 */
package com.mg.ola;

import unnamed.Config;
import unnamed.StringUtil;
import unnamed.UiStrings;

public class ChatMessages extends UiStrings {

    /**
     * Gives "(" + date + ") " + text, where the date is timeMs passed through
     * StringUtil.formatDate with the day/month/year pattern shown.
     */
    public static final String formatTimestamped(long timeMs, String text) {
        StringBuffer s = new StringBuffer();
        s.append('(');
        s.append(StringUtil.formatDate(timeMs, "dd/MM/yyyy"));
        s.append(')');
        s.append(' ');
        s.append(text);
        return s.toString();
    }

    public static final String mediaTooLargeMessage() {
        return "K\u00EDch th\u01B0\u1EDBc Media l\u1EDBn h\u01A1n 100 KB. Kh\u00F4ng th\u1EC3 l\u01B0u v\u00E0o t\u1EA3i xu\u1ED1ng!";
    }

    /**
     * Puts the name after an '@' on the first line, then a newline, a space, and the text in
     * double quotes on the next line.
     */
    public static final String proposalMessage(String name, String text) {
        StringBuffer s = new StringBuffer();
        s.append("L\u1EDDi c\u1EA7u h\u00F4n \u0111\u1EBFn @");
        s.append(name);
        s.append(':');
        s.append(' ');
        s.append('\n');
        s.append(" \"");
        s.append(text);
        s.append('"');
        return s.toString();
    }

    /**
     * The name goes straight after the fixed prefix, with no '@' and no closing punctuation.
     */
    public static final String proposalOf(String name) {
        StringBuffer s = new StringBuffer("L\u1EDDi c\u1EA7u h\u00F4n c\u1EE7a ");
        s.append(name);
        return s.toString();
    }

    /**
     * An empty name, as judged by StringUtil.isEmpty, gets a fixed sentence with no name. Any
     * other name starts the sentence and is followed by a question that confirmWantTo builds, so
     * both parts end up in one string.
     */
    public static final String breakupMessage(String name) {
        if (StringUtil.isEmpty(name))
            return "B\u1EA1n \u0111\u00E3 \u0111\u1EC1 ngh\u1ECB chia tay!";

        StringBuffer s = new StringBuffer(String.valueOf(name));
        s.append(" \u0111\u00E3 \u0111\u1EC1 ngh\u1ECB chia tay. ");
        s.append(confirmWantTo("Ch\u1EA5p nh\u1EADn"));
        return s.toString();
    }

    /**
     * Wraps the action between a fixed question opening and a closing question mark;
     * breakupMessage reuses it to build its question.
     */
    public static final String confirmWantTo(String action) {
        StringBuffer s = new StringBuffer("B\u1EA1n c\u00F3 mu\u1ED1n ");
        s.append(action);
        s.append(" kh\u00F4ng?");
        return s.toString();
    }

    /**
     * String.valueOf makes a null nick show as "null" rather than throw.
     */
    public static final String repliedPending(String nick) {
        StringBuffer s = new StringBuffer(String.valueOf(nick));
        s.append(" \u0111ang tr\u1EA3 l\u1EDDi...");
        return s.toString();
    }

    public static final String vipExpiringSoon() {
        return "B\u1EA1n c\u00F2n \u00EDt h\u01A1n 2 ng\u00E0y s\u1EED d\u1EE5ng VIP. B\u1EA1n c\u00F3 mu\u1ED1n gia h\u1EA1n VIP? ";
    }

    /**
     * Always returns the same emoticon text with spaces around it, whatever code is passed.
     */
    public static final String sadEmoticon(int code) {
        return " :-( ";
    }

    /**
     * The name sits in double quotes and is followed by two sentences, each ending in a space.
     */
    public static final String clanNameTaken(String name) {
        StringBuffer s = new StringBuffer("Clan \"");
        s.append(name);
        s.append("\" hi\u1EC7n \u0111ang t\u1ED3n t\u1EA1i! ");
        s.append("Xin vui l\u00F2ng ch\u1ECDn t\u00EAn kh\u00E1c! ");
        return s.toString();
    }

    /**
     * Only modes 0 to 4 have their own label; any other value, negative ones included, returns the
     * default set on the next line.
     */
    public static final String clanJoinMode(int mode) {
        String s = "Kh\u00F4ng hi\u1EC3n th\u1ecb";
        switch (mode) {
        case 0:
            s = "C\u1ED9ng \u0111\u1ED3ng, vi\u1EBFt ME kh\u00F4ng c\u1EA7n gia nh\u1EADp";
            break;
        case 1:
            s = "T\u1EF1 do gia nh\u1EADp";
            break;
        case 2:
            s = "Ch\u1EE9ng th\u1EF1c \u0111\u1EC3 vi\u1EBFt ME";
            break;
        case 3:
            s = "\u0110\u00F3ng c\u1EEDa, ch\u1EC9 Bang ch\u1EE7 \u0111\u01B0\u1EE3c v\u00E0o";
            break;
        case 4:
            s = "Ri\u00EAng t\u01B0, ch\u1EE9ng th\u1EF1c m\u1EDBi \u0111\u01B0\u1EE3c xem";
            break;
        }
        return s;
    }

    public static final String verifiedPhoneChanged() {
        return "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i x\u00e1c th\u1ef1c \u0111\u00e3 \u0111\u01b0\u1ee3c thay \u0111\u1ed5i! B\u1EA1n c\u00f3 \u0111\u1ed3ng \u00fd kh\u00f4ng?";
    }

    public static final String confirmExit() {
        return "B\u1EA1n c\u00f3 mu\u1ed1n \u0111\u00f3ng \u1ee9ng d\u1ee5ng?";
    }

    public static final String clanCreated(String name) {
        StringBuffer s = new StringBuffer("B\u1EA1n v\u1EEBa t\u1EA1o Clan \"");
        s.append(name);
        s.append("\" th\u00E0nh c\u00F4ng!");
        return s.toString();
    }

    /**
     * price is inserted as given, so the caller formats it; the result ends with a trailing space.
     */
    public static final String clanCreateConfirm(String name, String price) {
        StringBuffer s = new StringBuffer("B\u1EA1n c\u00F3 mu\u1ED1n t\u1EA1o Clan \"");
        s.append(name);
        s.append("\" v\u1EDBi m\u1EE9c gi\u00E1 ");
        s.append(price);
        s.append(" kh\u00F4ng? ");
        return s.toString();
    }

    /**
     * The name comes before a fixed upper-case suffix; a null name shows as "null".
     */
    public static final String kickedFromRoom(String name) {
        StringBuffer s = new StringBuffer(String.valueOf(name));
        s.append(" V\u1EEAA B\u1ECA \u0110\u00C1 KH\u1ECEI PH\u00D2NG!");
        return s.toString();
    }

    public static final String marryProposal(String name) {
        StringBuffer s = new StringBuffer("B\u1EA1n c\u00F3 mu\u1ED1n k\u1EBFt h\u00F4n v\u1EDBi: ");
        s.append(name);
        return s.toString();
    }

    /**
     * When StringUtil.contains(Config.nickName, name) holds, the second-person wording is used and
     * no name appears. Otherwise the winner is named with '@' and one more sentence is added. In
     * both cases the amount is inserted unformatted.
     */
    public static final String congratsSmashWin(String name, String amount) {
        if (StringUtil.contains(Config.nickName, name)) {
            StringBuffer s = new StringBuffer("Ch\u00FAc m\u1EEBng b\u1EA1n \u0111\u00E3 gi\u00E0nh \u0111\u01B0\u1EE3c ");
            s.append(amount);
            s.append(" trong tr\u00F2 ch\u01A1i \u0111\u1EADp tr\u1EE9ng nh\u00F3m!");
            return s.toString();
        }

        StringBuffer s = new StringBuffer("Ch\u00FAc m\u1EEBng @");
        s.append(name);
        s.append(" \u0111\u00E3 gi\u00E0nh \u0111\u01B0\u1EE3c ");
        s.append(amount);
        s.append(" trong tr\u00F2 ch\u01A1i \u0111\u1EADp tr\u1EE9ng nh\u00F3m! C\u00E1c b\u1EA1n c\u00F2n l\u1EA1i h\u00E3y c\u1ED1 l\u00EAn!");
        return s.toString();
    }

    /**
     * Both branches start from the name; only the suffix differs, so the result is always name +
     * space + status + '!'.
     */
    public static final String onlineStatus(String name, boolean isOnline) {
        StringBuffer s;
        if (isOnline) {
            s = new StringBuffer(String.valueOf(name));
            s.append(" v\u1EEba online!");
            return s.toString();
        }
        s = new StringBuffer(String.valueOf(name));
        s.append(" v\u1EEba offline!");
        return s.toString();
    }

    /**
     * Only text is used: the result is text in double quotes, so quoted(x, "hi") gives "\"hi\"".
     */
    public static final String quoted(String s, String text) {
        StringBuffer sb = new StringBuffer("\"");
        sb.append(text);
        sb.append("\"");
        return sb.toString();
    }

    /**
     * The amount is formatted by Util.formatKen before it is added, and the line ends with '!'.
     */
    public static final String receivedFrom(String nick, long amount) {
        StringBuffer s = new StringBuffer("B\u1EA1n v\u1EEba NH\u1EACN \u0111\u01B0\u1EE3c t\u1EEB @");
        s.append(nick);
        s.append(": ");
        s.append(Util.formatKen(amount));
        s.append('!');
        return s.toString();
    }

    public static final String groupChatInvite(String nick) {
        StringBuffer s = new StringBuffer("@");
        s.append(nick);
        s.append(" mu\u1ED1n m\u1EDDi b\u1EA1n tham gia chat nh\u00F3m. B\u1EA1n c\u00F3 ch\u1EA5p nh\u1EADn kh\u00F4ng? ");
        return s.toString();
    }

    /**
     * The VIP part comes from the icon text that the VipIcons singleton gives for vipCode, and the
     * day count from Util.toDays.
     */
    public static final String boughtVip(String vipName, short vipCode, long days, long unused) {
        StringBuffer s = new StringBuffer("B\u1EA1n v\u1EEba mua VIP(");
        s.append(VipIcons.getInstance().getIconText(vipCode));
        s.append(") th\u00E0nh c\u00F4ng. S\u1ED1 ng\u00E0y \u0111\u01B0\u1EE3c c\u1ED9ng th\u00EAm l\u00E0: ");
        s.append(Util.toDays(days));
        s.append('!');
        return s.toString();
    }

    /**
     * A type of 0 means plain usage days go to the nick. Any other type is treated as a VIP code,
     * and its icon text from VipIcons is put in brackets before the nick.
     */
    public static final String sentGift(String nick, short type, long days) {
        StringBuffer s;
        if (type == 0) {
            s = new StringBuffer("B\u1EA1n v\u1EEba g\u1EEDi cho nick @");
            s.append(nick);
            s.append(" s\u1ED1 ng\u00E0y s\u1EED d\u1EE5ng l\u00E0: ");
            s.append(Util.toDays(days));
            s.append('!');
            return s.toString();
        } else {
            s = new StringBuffer("B\u1EA1n v\u1EEba g\u1EEDi VIP(");
            s.append(VipIcons.getInstance().getIconText(type));
            s.append(") cho nick @");
            s.append(nick);
            s.append(" v\u1EDBi s\u1ED1 ng\u00E0y l\u00E0: ");
            s.append(Util.toDays(days));
            s.append('!');
            return s.toString();
        }
    }

    /**
     * Mirrors sentGift from the receiver's side: type 0 gives the days-only wording, and any other
     * type inserts its VipIcons icon text.
     */
    public static final String receivedGift(String nick, short type, long days) {
        StringBuffer s;
        if (type == 0) {
            s = new StringBuffer("B\u1EA1n v\u1EEba nh\u1EADn \u0111\u01B0\u1EE3c s\u1ED1 ng\u00E0y s\u1EED d\u1EE5ng t\u1EEB nick @");
            s.append(nick);
            s.append(" l\u00E0: ");
            s.append(Util.toDays(days));
            s.append('!');
            return s.toString();
        } else {
            s = new StringBuffer("B\u1EA1n v\u1EEba nh\u1EADn \u0111\u01B0\u1EE3c VIP(");
            s.append(VipIcons.getInstance().getIconText(type));
            s.append(") t\u1EEB nick @");
            s.append(nick);
            s.append(" v\u1EDBi s\u1ED1 ng\u00E0y s\u1EED d\u1EE5ng l\u00E0: ");
            s.append(Util.toDays(days));
            s.append('!');
            return s.toString();
        }
    }

    /**
     * The amount goes through Util.formatKen and the day count is appended as a plain int, so
     * inDays(5, 3) gives the formatted 5, then the count 3, with a trailing space.
     */
    public static final String inDays(long amount, int days) {
        StringBuffer s = new StringBuffer(String.valueOf(Util.formatKen(amount)));
        s.append(" trong ");
        s.append(days);
        s.append(" ng\u00E0y ");
        return s.toString();
    }

    public static final String blockMessages(String name) {
        StringBuffer s = new StringBuffer("B\u1EA1n c\u00F3 mu\u1ED1n ch\u1EB7n th\u00F4ng \u0111i\u1EC7p t\u1EEB @");
        s.append(name);
        s.append(" kh\u00F4ng?");
        return s.toString();
    }

    public static final String removeFromList(String name) {
        StringBuffer s = new StringBuffer("B\u1EA1n c\u00F3 mu\u1ED1n x\u00F3a @");
        s.append(name);
        s.append(" ra kh\u1ECFi danh s\u00E1ch?");
        return s.toString();
    }

    /**
     * The group name sits between single quotes and the inviting nick is last, after an '@'.
     */
    public static final String joinedByInvite(String nick, String groupName) {
        StringBuffer s = new StringBuffer("B\u1EA1n v\u1EEBa tham gia v\u00E0o nh\u00F3m '");
        s.append(groupName);
        s.append("' t\u1EEB l\u1EDDi m\u1EDDi c\u1EE7a @");
        s.append(nick);
        return s.toString();
    }

    public static final String joinedGroup(String name) {
        StringBuffer s = new StringBuffer("@");
        s.append(name);
        s.append(" v\u1EEBa gia nh\u1EADp nh\u00F3m!");
        return s.toString();
    }

    public static final String refusedJoin(String name) {
        StringBuffer s = new StringBuffer("@");
        s.append(name);
        s.append(" t\u1EEB ch\u1ED1i gia nh\u1EADp nh\u00F3m!");
        return s.toString();
    }

    public static final String leftGroup(String name) {
        StringBuffer s = new StringBuffer("@");
        s.append(name);
        s.append(" v\u1EEBa tho\u00E1t kh\u1ECFi nh\u00F3m!");
        return s.toString();
    }

    /**
     * oldName here is the member who made the change; newName is the new group name, quoted and
     * followed by " !".
     */
    public static final String groupRenamed(String oldName, String newName) {
        StringBuffer s = new StringBuffer("@");
        s.append(oldName);
        s.append(" v\u1EEBa \u0111\u1ED5i t\u00EAn nh\u00F3m th\u00E0nh '");
        s.append(newName);
        s.append("' !");
        return s.toString();
    }

    public static final String groupMessageChanged(String name, String newMessage) {
        StringBuffer s = new StringBuffer("@");
        s.append(name);
        s.append(" v\u1EEBa \u0111\u1ED5i th\u00F4ng \u0111i\u1EC7p nh\u00F3m th\u00E0nh '");
        s.append(newMessage);
        s.append("' !");
        return s.toString();
    }

    /**
     * Produces '#', the ESC control character (octal 033), the text, then '#'. That makes a
     * two-character prefix and a one-character suffix, which is the split stripWrapper undoes.
     */
    public static final String wrapEscaped(String s) {
        StringBuffer sb = new StringBuffer("#\033");
        sb.append(s);
        sb.append("#");
        return sb.toString();
    }

    public static final String sizeKb(int size) {
        StringBuffer s = new StringBuffer(String.valueOf(size));
        s.append(" KB");
        return s.toString();
    }

    // Drops the two-character prefix and the trailing '#' added by wrapEscaped
    public static final String stripWrapper(String s) {
        // Needs a string of at least three characters, or substring throws; for example "#" + ESC
        // + "abc" + "#" gives back "abc".
        return s.substring(2, s.length() - 1);
    }

    // Byte counts shown in KB; non-zero values below 1 KB are shown as 1
    public static final String formatSizes(int underloadLimit, int overloadLimit) {
        // The original byte counts are kept so the rounding-up checks below can tell a true zero
        // from a small value.
        int underload = underloadLimit;
        int overload = overloadLimit;
        // The shift divides by 1024 and truncates. For example 1500 and 3000 become 1 and 2, so
        // the output is " 1/2Kb ", while 512 becomes 0 and is then raised to 1.
        underloadLimit >>= 10;
        overloadLimit >>= 10;
        // Only positive originals are raised to 1; an input of 0 stays 0, and a negative one keeps
        // its shifted negative value.
        if (underloadLimit == 0 && underload > 0)
            underloadLimit = 1;
        if (overloadLimit == 0 && overload > 0)
            overloadLimit = 1;

        StringBuffer s = new StringBuffer();
        s.append(' ');
        s.append(underloadLimit);
        s.append('/');
        s.append(overloadLimit);
        s.append("Kb ");
        return s.toString();
    }

    /**
     * Integer division truncates, so 3 of 8 gives 300 / 8 = 37, shown as "37%". A total of 0 gives
     * "0%" instead of throwing. 100 * current overflows an int once current is above about 21
     * million.
     */
    public static final String percentage(int current, int total) {
        StringBuffer s = new StringBuffer();
        s.append(total == 0 ? 0 : (int) (100 * current / total));
        s.append('%');
        return s.toString();
    }

    /**
     * Returns the second argument unchanged; the first is not read.
     */
    public static final String selectSecond(String first, String second) {
        return second;
    }

    public static final String identity(String s) {
        return s;
    }

}
