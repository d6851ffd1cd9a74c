/*
 * The program's growable list of objects (its Vector): elements kept in order in a backing array
 * that grows as needed. Reads outside the list give null instead of throwing, so callers can ask
 * for the head or the last element of an empty list. elements() hands out the backing array itself
 * for in-place sorting of the first size() slots.
 */
package unnamed;

public class StringList {
	private Object[] items;
	private int count;

	public StringList() {
		this(10);
	}

	public StringList(int capacity) {
		items = new Object[capacity > 0 ? capacity : 1];
	}

	public int size() {
		return count;
	}

	public Object get(int index) {
		if (index < 0 || index >= count)
			return null;
		return items[index];
	}

	/**
	 * Null when the list is empty.
	 */
	public Object last() {
		return get(count - 1);
	}

	public void add(Object item) {
		insertAt(item, count);
	}

	/**
	 * An index past the end appends; a negative one puts the item first.
	 */
	public void insertAt(Object item, int index) {
		if (index > count)
			index = count;
		if (index < 0)
			index = 0;
		if (count == items.length) {
			Object[] grown = new Object[items.length * 2];
			System.arraycopy(items, 0, grown, 0, count);
			items = grown;
		}
		System.arraycopy(items, index, items, index + 1, count - index);
		items[index] = item;
		count++;
	}

	public void set(Object item, int index) {
		if (index >= 0 && index < count)
			items[index] = item;
	}

	/**
	 * Returns the removed element, or null when the index is outside the list.
	 */
	public Object removeAt(int index) {
		if (index < 0 || index >= count)
			return null;
		Object item = items[index];
		count--;
		System.arraycopy(items, index + 1, items, index, count - index);
		items[count] = null;
		return item;
	}

	/**
	 * Removes the first element that is the same object as item.
	 */
	public boolean remove(Object item) {
		for (int i = 0; i < count; i++) {
			if (items[i] == item) {
				removeAt(i);
				return true;
			}
		}
		return false;
	}

	public void swap(int i, int j) {
		Object item = items[i];
		items[i] = items[j];
		items[j] = item;
	}

	public void clear() {
		for (int i = 0; i < count; i++)
			items[i] = null;
		count = 0;
	}

	/**
	 * Shrinks the backing array to the elements held.
	 */
	public void compact() {
		if (count < items.length) {
			Object[] fitted = new Object[count > 0 ? count : 1];
			System.arraycopy(items, 0, fitted, 0, count);
			items = fitted;
		}
	}

	public Object[] elements() {
		return items;
	}
}
