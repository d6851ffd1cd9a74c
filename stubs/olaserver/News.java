/*
 * Server stand-in for the news reader: it has no news sources of its own, so the publisher list
 * is empty; web links are passed back as checked, and votes on articles are counted.
 */
package olaserver;

import java.util.HashMap;
import java.util.Map;

public class News extends Feature {
	private final Map<Long, Integer> votes = new HashMap<>();

	News(OlaServer server) {
		super(server);
	}

	public void requestRss(Session s, String url, short purpose) {
		s.send("onReportOne", null, url, new String[0], new String[0]);
	}

	public void openWebPage(Session s, String url, String title) {
		s.send("onUrlChecked", url, url);
	}

	public void vote(Session s, long id, short vote) {
		votes.merge(id, vote == 1 ? 1 : -1, Integer::sum);
	}
}
