/*
 * Keeps the inline adverts the server sends (Palette entries) and hands them out in turn to the
 * screens that show an advert row, so consecutive rows show different adverts.
 */
package unnamed;

public class ThemeManager {
	private static ThemeManager instance;

	private Palette[] ads;
	private int next;

	public static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public void setAds(Palette[] ads) {
		this.ads = ads;
		next = 0;
	}

	/**
	 * The next advert in turn; while none has come, an empty one (no text, no action), which an
	 * advert row shows as its button alone.
	 */
	public Palette getPalette() {
		if (ads == null || ads.length == 0) {
			return new Palette();
		}
		Palette ad = ads[next % ads.length];
		next = (next + 1) % ads.length;
		return ad;
	}
}
