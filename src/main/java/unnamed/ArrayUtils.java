/*
 * Static array helpers: a null-or-empty check, an element swap, and an in-place cocktail shaker
 * sort. All the sort overloads end in that one sort, whether given a raw array or the backing
 * elements of a StringList.
 */
package unnamed;

public class ArrayUtils {
    public static boolean isEmpty(String[] words) {
        return words == null || words.length == 0;
    }

    public static void swap(Object[] elements, int i, int j) {
        Object temp = elements[i];
        elements[i] = elements[j];
        elements[j] = temp;
    }

    public static Object[] sort(Object[] elements, Comparator comparator) {
        return cocktailSort(elements, 0, elements.length, comparator);
    }

    public static StringList sort(StringList list, Comparator comparator) {
        return sort(list, 0, list.size(), comparator);
    }

    /**
     * Sorts count items starting at offset in the list's backing array. A count of zero or less
     * skips the sort, and the same list object is returned either way.
     */
    public static StringList sort(StringList list, int offset, int count, Comparator comparator) {
        if (count > 0) {
            cocktailSort(list.elements(), offset, count, comparator);
        }
        return list;
    }

    // Cocktail shaker sort: elements the comparator ranks higher move towards the front
    public static Object[] cocktailSort(Object[] elements, int offset, int count, Comparator comparator) {
        if (elements == null) {
            return elements;
        }
        boolean swapped;
        // rightEnd is exclusive, and leftStart begins one past offset because every comparison
        // pairs element i with element i - 1.
        int rightEnd = offset + count;
        int leftStart = offset + 1;
        do {
            swapped = false;
            for (int i = leftStart; i < rightEnd; i++) {
                if (comparator.compare(elements[i], elements[i - 1]) > 0) {
                    swap(elements, i, i - 1);
                    swapped = true;
                }
            }
            // A forward pass carries the lowest-ranked item to the last open slot, so the right
            // bound shrinks by one. A pass with no swap means the range is already in order.
            rightEnd--;
            if (!swapped) {
                break;
            }
            for (int i = rightEnd - 1; i >= leftStart; i--) {
                if (comparator.compare(elements[i], elements[i - 1]) > 0) {
                    swap(elements, i, i - 1);
                    swapped = true;
                }
            }
            leftStart++;
        } while (swapped);
        return elements;
    }
}
