/*
 * Orders SortEntry objects by count with the largest first, and equal counts compare as 0.
 */
package unnamed;

class CountComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        SortEntry se1 = (SortEntry) o1;
        SortEntry se2 = (SortEntry) o2;
        if (se1.count > se2.count) {
            return -1;
        } else if (se1.count < se2.count) {
            return 1;
        }
        return 0;
    }
}
