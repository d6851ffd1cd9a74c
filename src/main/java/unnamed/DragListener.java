/*
 * Pointer drag on a Form2: start, each move, stop and release, with the offsets of the drag.
 */
package unnamed;

public interface DragListener {
	void onDragStart(Form2 form, int x, int y);

	void onDragMove(Form2 form, int x, int y);

	void onDragStop(Form2 form, int x, int y);

	void onDragRelease(Form2 form, int x, int y);
}
