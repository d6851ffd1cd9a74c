/*
 * Reads a media link (the text inside a media mark, see TextMarkup): the letter after its first
 * character gives the kind (P photo 1, V video 2, S sound 3, anything else 0) and the next
 * character the flag ('0', '1' or '2'). url keeps the whole link.
 */
package unnamed;

public class IconInfo {
	public int kind;
	public char flag;
	public String url;

	public void parse(String link) {
		url = link;
		kind = 0;
		flag = 0;
		if (link == null || link.length() < 2)
			return;
		char k = link.charAt(1);
		kind = k == 'P' ? 1 : k == 'V' ? 2 : k == 'S' ? 3 : 0;
		if (link.length() > 2)
			flag = link.charAt(2);
	}
}
