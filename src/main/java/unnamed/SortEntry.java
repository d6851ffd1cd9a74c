/*
 * Holds a row index together with count and time values that the comparators sort by.
 */
package unnamed;

class SortEntry {
    public int index;
    public int count;
    public long time;

    SortEntry(int index) {
        this.index = index;
    }
}
