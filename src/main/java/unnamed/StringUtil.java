/*
 * Static string helpers: null-safe emptiness and equality checks, splitting on a separator,
 * UTF-8 conversion for stored records, and date formatting with a small pattern language
 * (dd, MM, yyyy, hh or HH for the hour of the day, mm) in the phone's time zone.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public final class StringUtil {
	private StringUtil() {
	}

	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * True for the text "null", which is what a null string turns into once it has been written
	 * out as text.
	 */
	public static boolean isNullValue(String s) {
		return "null".equals(s);
	}

	/**
	 * False when either side is null, so two nulls do not count as equal.
	 */
	public static boolean equals(String a, String b) {
		return a != null && b != null && a.equals(b);
	}

	/**
	 * True when both are non-null and part is found inside text.
	 */
	public static boolean contains(String text, String part) {
		return text != null && part != null && text.indexOf(part) >= 0;
	}

	/**
	 * Null stays null.
	 */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/**
	 * Splits on every occurrence of sep and drops empty parts, so "a;;b;" gives {"a", "b"}. Null
	 * text gives an empty array.
	 */
	public static String[] split(String s, String sep) {
		StringList parts = new StringList();
		if (s != null) {
			int start = 0;
			while (true) {
				int end = s.indexOf(sep, start);
				String part = end < 0 ? s.substring(start) : s.substring(start, end);
				if (part.length() > 0)
					parts.add(part);
				if (end < 0)
					break;
				start = end + sep.length();
			}
		}
		String[] result = new String[parts.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (String) parts.get(i);
		return result;
	}

	/**
	 * UTF-8 bytes of s; null gives null.
	 */
	public static byte[] toBytes(String s) throws UnsupportedEncodingException {
		return s == null ? null : s.getBytes("UTF-8");
	}

	/**
	 * Reads UTF-8 bytes; null or undecodable bytes give null.
	 */
	public static String fromBytes(byte[] data) {
		if (data == null)
			return null;
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Replaces dd, MM, yyyy, hh (or HH) and mm in the pattern with the parts of the time, two
	 * digits each except the year; every other character is copied. 24-hour clock.
	 */
	public static String formatDate(long time, String pattern) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		StringBuffer out = new StringBuffer();
		int i = 0;
		while (i < pattern.length()) {
			if (pattern.startsWith("yyyy", i)) {
				out.append(c.get(Calendar.YEAR));
				i += 4;
				continue;
			}
			int value = -1;
			if (pattern.startsWith("dd", i))
				value = c.get(Calendar.DAY_OF_MONTH);
			else if (pattern.startsWith("MM", i))
				value = c.get(Calendar.MONTH) + 1;
			else if (pattern.startsWith("hh", i) || pattern.startsWith("HH", i))
				value = c.get(Calendar.HOUR_OF_DAY);
			else if (pattern.startsWith("mm", i))
				value = c.get(Calendar.MINUTE);
			if (value < 0) {
				out.append(pattern.charAt(i++));
			} else {
				if (value < 10)
					out.append('0');
				out.append(value);
				i += 2;
			}
		}
		return out.toString();
	}
}
