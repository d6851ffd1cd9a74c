/*
 * String hashing for cache keys: the same text always gives the same int (the String.hashCode
 * rule), so names with equal text share one cache entry.
 */
package unnamed;

public final class Hash {
	private Hash() {
	}

	public static int hash(String text) {
		return text == null ? 0 : text.hashCode();
	}

	/**
	 * Compares two names by their hashes and their text.
	 */
	public static boolean isEqual(String a, String b) {
		return a != null && b != null && hash(a) == hash(b) && a.equals(b);
	}
}
