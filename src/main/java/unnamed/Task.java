/*
 * A piece of animation or delayed work that GuiManager's Animator steps once per frame: start
 * hands the task to the animator, update runs each frame until the task calls finish.
 */
package unnamed;

public abstract class Task {
	private boolean running;

	/**
	 * Starts the task, or starts it again from the beginning when it is already running.
	 */
	public void start() {
		running = true;
		GuiManager.animator.add(this);
	}

	/**
	 * Ends the task; the animator drops it before the next frame.
	 */
	public void finish() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * One frame of the task.
	 */
	public abstract void update();
}
