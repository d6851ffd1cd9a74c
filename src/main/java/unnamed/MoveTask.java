/*
 * Walks the pressed cell of a GatedPanel toward a target position and heading. It makes one step
 * on every third tick by passing a key code to PathCalculator and scrolling the panel. Position is
 * tracked locally as {heading, x, y}, starting from map.getPosition(). On arrival onExpire scrolls
 * to the target heading and schedules an ItemActionTask for the event id.
 */
package unnamed;

public class MoveTask extends CountdownTask {
	private boolean running;
	private int posX;
	private int posY;
	private int heading;
	private int targetX;
	private int targetY;
	private int targetHeading;
	private int eventId;
	private GatedPanel map;
	private GameRoomScreen listener;
	private int pauseTicks=3;

	public MoveTask(GatedPanel map, int targetX,
			int targetY, int targetHeading, int eventId,
			GameRoomScreen listener) {
		super();
		this.map = map;
		int[] pos=map.getSelection();
		this.heading=pos[0];
		this.posX = pos[1];
		this.posY = pos[2];
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetHeading = targetHeading;
		this.eventId = eventId;
		this.listener = listener;
	}

	@Override
	public void notifyListeners() {
		running=true;
		pauseTicks=3;
		super.notifyListeners();
	}

	@Override
	public void onExpire() {
		this.delay=0;
		running=false;
		if(listener!=null){
			if(targetHeading>=0 && map!=null){
				map.scrollBy(-(map.getScrollStep() * targetHeading), 0);
			}
			new ItemActionTask(listener, this.eventId).notifyListeners();
		}
	}

	@Override
	public boolean tick() {
		// Forcing delay to 1 keeps super.tick from expiring on ordinary ticks; only the arrival
		// branch, which sets delay to 0, lets the closing super.tick call onExpire.
		this.delay=1;
		if (running) {
			if (pauseTicks > 0) {
				pauseTicks--;
				if(pauseTicks<=0){
					pauseTicks=3;
				}else{
					return super.tick();
				}
				int keyCode=0;
				// Heading is corrected first, then x, then y.
				if(heading>targetHeading){
					keyCode=-3;
				}else if (heading<targetHeading){
					keyCode=-4;
				} else if(posX > this.targetX){
					keyCode=-1;
				} else if(posX < this.targetX){
					keyCode=-2;
					Container2 cell = null;
					// Before stepping in +x the next cell is probed; when it is missing or the
					// lookup throws, the step switches to the y axis, or to key -1 when y already
					// matches.
					try {
						cell=map.getCell(posX + 1, this.posY, heading);
					} catch (Exception e) {
					}
					if (cell == null) {
						if (posY > this.targetY) {
							keyCode=-3;
						} else if (posY < this.targetY) {
							keyCode=-4;
						} else {
							keyCode=-1;
						}
					}
				} else if(posY > this.targetY){
					keyCode=-3;
				} else if(posY < this.targetY){
					keyCode=-4;
				}else{
					this.delay=0;
				}
				System.out.println(new StringBuffer(".........keyCode: ").append(keyCode).toString());
				if(keyCode!=0){
					 int[] positionA = new int[3];
					 PathCalculator.
					 calculate(new int[] {heading, posX, posY}, positionA, keyCode, map);
					 
					 // Each step moves the pressed flag from the current cell to the destination
					 // cell; both cells must be AnimatedIcon or null.
					 AnimatedIcon current = (AnimatedIcon)map.getCell(posX, posY, heading);
					 AnimatedIcon dest = (AnimatedIcon)map.getCell(positionA[1], positionA[2], positionA[0]);
					 
					if (current != null) {
						current.pressed = false;
					}
					if (dest != null) {
						dest.pressed = true;
					}
					posX = positionA[1];
					posY = positionA[2];
					heading=positionA[0];
					int n=positionA[0];
					// The scroll offset is the step times the new heading, e.g. a step of 40 and
					// heading 2 scroll by -80.
					map.scrollBy(-(map.getScrollStep() * n), 0);
				}
			} else{
				int[] position = map.getSelection();
				if (position != null) {
					int d = position[0];
					int x=position[1];
					int y=position[2];
					AnimatedIcon current = (AnimatedIcon) map.getCell(x, y,
							d);
					if (current != null) {
						current.pressed = true;
					}
				}
			}
		}
		return super.tick();
	}

}
