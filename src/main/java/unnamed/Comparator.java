/*
 * Orders two list elements for ArrayUtils' sort: a positive result puts a before b.
 */
package unnamed;

public interface Comparator {
	int compare(Object a, Object b);
}
