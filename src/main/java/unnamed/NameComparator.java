/*
 * Orders KeyValue items by name in descending string order, with null names placed before non-null
 * ones.
 */
package unnamed;

public class NameComparator implements Comparator {
	public NameComparator() {
	}

	public int compare(Object a, Object b) {
		KeyValue itemA = (KeyValue) a;
		KeyValue itemB = (KeyValue) b;

		String nameA = itemA.getName();
		String nameB = itemB.getName();
		if (nameA == null) {
			return nameB == null ? 0 : -1;
		} else {
			if (nameB == null)
				return 1;
			return nameB.compareTo(nameA);
		}

	}
}
