/*
 * Orders Section items by type group first, then by name in descending order, with null names
 * first.
 */
package unnamed;

public class PriorityComparator implements Comparator {
	public PriorityComparator() {
	}

	public int compare(Object a, Object b) {
		Section itemA = (Section) a;
		Section itemB = (Section) b;

		// type 1 sorts after the others, type 2 before them
		if (itemA.getType() == 1
				&& itemB.getType() != 1) {
			return 1;
		} else if (itemB.getType() == 1
				&& itemA.getType() != 1) {
			return -1;
		} else if (itemA.getType() == 2
				&& itemB.getType() != 2) {
			return -1;
		} else if (itemB.getType() == 2
				&& itemA.getType() != 2) {
			return 1;
		} else {
			// Reached when both items share a group, for example both type 2, or a type 0 against
			// a type 5.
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

}
