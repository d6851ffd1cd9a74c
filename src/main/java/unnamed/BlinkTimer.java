/*
 * Runs as a Task: reset primes the countdown from interval, and each update ticks the blink
 * countdown, uses up one of the remaining updates and advances the actor.
 */
package unnamed;

/**
 * Makes the actor blink by toggling its visibility every 'interval' iterations;
 * after 'remaining' iterations it makes the actor visible and finishes.
 */
public class BlinkTimer extends Task {

	private Container2 actor;

	/**
	 * Delay between blinks
	 */
	private int interval;

	/**
	 * Total number of iterations
	 */
	private int remaining;

	/**
	 * Countdown counter
	 */
	private int countdown;

	public BlinkTimer(Container2 actor) {
		// The actor starts hidden, so the first toggle makes it visible.
		this.actor = actor;
		// hide actor right away
		this.actor.setVisible(false);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	@Override
	public void start() {
		super.start();
		// countdown is primed only here, so setInterval must be called before reset; with
		// countdown at 0, update never toggles.
		countdown = interval;
	}

	@Override
	public void update() {
		if (countdown > 0) {
			countdown--;

			if (countdown <= 0) {
				countdown = interval;
				// toggle visibility
				actor.setVisible(!actor.isVisible());
			}
		}

		// remaining counts every update, blinking or not: interval 3 and remaining 10 toggle on
		// updates 3, 6 and 9 and force the actor visible on update 10, which still advances it.
		remaining--;
		if (remaining <= 0) {
			// make sure the actor is visible
			actor.setVisible(true);

			finish();
		}

		// keep the actor animating
		actor.tick();
	}
}
