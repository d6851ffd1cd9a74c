/*
 * Finds the marks in chat and post text and takes them out. A mark is one of:
 *   type 1, media: '#', ESC, the media link, '#' (the form ChatMessages.wrapEscaped writes). The
 *           link is a kind letter after one leading character (P photo, V video, S sound), a
 *           flag character, then the path, e.g. "mP0/123" (see IconInfo);
 *   type 3, web link: a word starting with "http://", "https://" or "www.";
 *   type 4, nick: '@' and the nick, at the start of a word;
 *   type 5, clan: '#' and the clan name, at the start of a word.
 * findMarks lists every mark as "type,start,end" (end exclusive). extract takes the marks of one
 * type out of the text and hands their places on as "start,end"; restore turns such a place back
 * into the mark's text, read from the text the marks were found in.
 */
package unnamed;

public final class TextMarkup {
	private TextMarkup() {
	}

	public static StringList findMarks(String text) {
		StringList marks = new StringList();
		if (text == null)
			return marks;
		int n = text.length();
		int i = 0;
		while (i < n) {
			char c = text.charAt(i);
			boolean wordStart = i == 0 || isSpace(text.charAt(i - 1));
			int end = -1;
			int type = 0;
			if (c == '#' && i + 1 < n && text.charAt(i + 1) == '\033') {
				int close = text.indexOf('#', i + 2);
				if (close > 0) {
					type = 1;
					end = close + 1;
				}
			} else if (wordStart && isLink(text.substring(i, Math.min(n, i + 8)))) {
				type = 3;
				end = wordEnd(text, i);
			} else if (wordStart && (c == '@' || c == '#')) {
				int e = i + 1;
				while (e < n && isNameChar(text.charAt(e)))
					e++;
				if (e > i + 1) {
					type = c == '@' ? 4 : 5;
					end = e;
				}
			}
			if (end > i) {
				marks.add(new StringBuffer().append(type).append(',').append(i).append(',').append(end)
						.toString());
				i = end;
			} else {
				i++;
			}
		}
		return marks;
	}

	/**
	 * Adds the place of every mark of the given type to found, in text order. Returns the text
	 * with those marks cut out, and the text itself, which restore needs.
	 */
	public static String[] extract(StringList marks, StringList found, int type, String text) {
		if (text == null)
			return new String[] { null, null };
		StringBuffer left = new StringBuffer();
		int from = 0;
		int count = marks.size();
		for (int i = 0; i < count; i++) {
			String mark = (String) marks.get(i);
			int comma = mark.indexOf(',');
			if (Integer.parseInt(mark.substring(0, comma)) != type)
				continue;
			String place = mark.substring(comma + 1);
			found.add(place);
			int start = Integer.parseInt(place.substring(0, place.indexOf(',')));
			left.append(text.substring(from, start));
			from = Integer.parseInt(place.substring(place.indexOf(',') + 1));
		}
		left.append(text.substring(from));
		return new String[] { left.toString(), text };
	}

	public static String restore(String place, String text) {
		int comma = place.indexOf(',');
		return text.substring(Integer.parseInt(place.substring(0, comma)),
				Integer.parseInt(place.substring(comma + 1)));
	}

	public static String[] restoreAll(StringList places, String text) {
		String[] result = new String[places.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = restore((String) places.get(i), text);
		return result;
	}

	/**
	 * True when the text starts as a web link does.
	 */
	public static boolean isLink(String text) {
		return text != null
				&& (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("www."));
	}

	private static int wordEnd(String text, int from) {
		int e = from;
		while (e < text.length() && !isSpace(text.charAt(e)))
			e++;
		return e;
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\n' || c == '\r' || c == '\t';
	}

	private static boolean isNameChar(char c) {
		return c == '_' || c == '.' || c == '-' || Character.isDigit(c) || Character.isLowerCase(c)
				|| Character.isUpperCase(c);
	}
}
