/*
 * Runs the started tasks: step gives every running task one update per frame, in the order they
 * were started, and drops the tasks that have finished.
 */
package unnamed;

import java.util.Vector;

public class Animator {
	private Vector tasks = new Vector();

	void add(Task task) {
		if (!tasks.contains(task)) {
			tasks.addElement(task);
		}
	}

	public void step() {
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task) tasks.elementAt(i);
			if (task.isRunning()) {
				task.update();
			}
		}
		for (int i = tasks.size() - 1; i >= 0; i--) {
			if (!((Task) tasks.elementAt(i)).isRunning()) {
				tasks.removeElementAt(i);
			}
		}
		if (!tasks.isEmpty()) {
			GuiManager.requestRepaint("");
		}
	}
}
