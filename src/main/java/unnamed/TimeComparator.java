/*
 * Orders SortEntry objects by time with the largest first, and equal times compare as 0.
 */
package unnamed;

class TimeComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        SortEntry se1 = (SortEntry) o1;
        SortEntry se2 = (SortEntry) o2;
        if (se1.time > se2.time) {
            return -1;
        } else if (se1.time < se2.time) {
            return 1;
        }
        return 0;
    }
}
