/*
 * A KeyValue whose content is split into prefix, header, link and body, with codes derived from
 * the link. The copy constructor copies the source's fields and then parses the content. parse
 * clears the derived fields, peels off an invite prefix, flattens line breaks, and runs
 * TextMarkup twice, once with 1 and once with 3.
 */
package unnamed;

import com.mg.ola.ChatMessages;
import com.mg.ola.Util;

public class ParsedEntry extends KeyValue {
	public String body;
	public String header;
	public String prefix;
	public String link;

	public int statusCode;
	public int errorCode;

	public ParsedEntry() {
	}

	public ParsedEntry(KeyValue source) {
		setName(source.getName());
		setValue(source.getValue());
		setContent(source.getContent());
		setKind(source.getKind());
		setState(source.getState());
		setRank(source.getRank());
		setLongValue(source.getLongValue());
		setType(source.getType());
		setStatus(source.getStatus());
		setFlags(source.getFlags());
		parse(getContent());
	}

	public void parse(String content) {
		// The stored content keeps any invite prefix; only the local copy is trimmed.
		setContent(content);

		// Reset so that a repeated parse leaves no stale values; null content leaves all of them
		// null or 0.
		link = null;
		body = null;
		header = null;
		prefix = null;
		statusCode = 0;
		errorCode = 0;

		String invt[] = Util.parseInvite(content);
		if (invt != null) {
			this.prefix = invt[0];
			content = invt[1];
		}

		if (content != null) {
			content = content.replace('\r', ' ').replace('\n', ' ');
			StringList tmp = TextMarkup.findMarks(content);
			StringList _link = new StringList();
			String lk[] = TextMarkup.extract(tmp, _link, 1, content);

			tmp = TextMarkup.findMarks(lk[0]);
			StringList __link = new StringList();
			String hd[] = TextMarkup.extract(tmp, __link,
					3, lk[0]);
			this.header = hd[0];

			if (_link.size() > 0) {
				link = TextMarkup.restore((String) _link.get(0), lk[1]);
				IconInfo ini = new IconInfo();
				ini.parse(ChatMessages.stripWrapper(link));

				// Without a link, both codes stay 0. IconInfo.kind 1, 2 and 3 give errorCode -14,
				// -15 and -16, and anything else gives -17. flag '0' gives statusCode 0, '2' gives
				// -18, '1' gives -19, and anything else gives 1000.
				if (ini.kind == 1) {
					errorCode = -14;
				} else if (ini.kind == 3) {
					errorCode = -16;
				} else if (ini.kind == 2) {
					errorCode = -15;
				} else {				
					errorCode = -17;
				}
				
				if(ini.flag == '0') {
					statusCode = 0;
				} else if(ini.flag == '2') {
					statusCode = -18;
				} else if(ini.flag == '1') {
					statusCode = -19;
				} else {
					statusCode = 1000;
				}
			}

			if (__link.size() > 0) {
				body = TextMarkup.restore((String) __link.get(0), hd[1]);
			}
		}
	}
}
