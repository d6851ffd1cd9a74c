/*
 * One-shot timer that the caller must poll: setTimeout takes seconds and stores milliseconds,
 * start stamps the clock, and checkExpired fires the listener once.
 */
package unnamed;

public class CountdownTimer {
	public CountdownTimer(int id, int timeout, TimeoutListener listener) {
		this.id = id;
		setTimeout(timeout);
		this.listener = listener;
	}

	public int getId() {
		return this.id;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout * 1000;
	}

	public void start() {
		if (this.timeout > 0)
			this.startTime = System.currentTimeMillis();
	}

	public void checkExpired() {
		if ((this.timeout > 0)
				&& (System.currentTimeMillis() - this.startTime >= this.timeout) && (this.listener != null)) {
			// Zeroing first disarms the timer until setTimeout and start run again, and it means
			// the listener always receives 0 as its second argument.
			this.timeout = 0;
			this.listener.onTimeout(this.id, this.timeout / 1000);
		}
	}
	
	private TimeoutListener listener;

	protected int id;

	protected int timeout;

	protected long startTime;
}
