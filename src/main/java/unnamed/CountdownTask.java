/*
 * Counts delay down by one per scheduled tick, then fires onExpire.
 */
package unnamed;

import com.mg.ola.MainCanvas;

public abstract class CountdownTask {
	protected int delay = 3;
	public void notifyListeners() {
		MainCanvas.messages.add(this);
	}
	public void startAfter(int d){
		this.delay=d;
		notifyListeners();
	}
	public abstract void onExpire();
	/**
	 * Delay 3 gives three false ticks, then onExpire and true; a negative delay never expires.
	 */
	public boolean tick(){
		if(delay==0){
			onExpire();
			return true;
		}
		if(delay>0){
			delay--;	
		}
		return false;
	}

}
