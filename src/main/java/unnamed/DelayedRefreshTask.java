/*
 * After a 10-unit countdown, asks the game room screen to show its reward queue.
 */
package unnamed;

public class DelayedRefreshTask extends CountdownTask {

    private GameRoomScreen target;

    public DelayedRefreshTask(GameRoomScreen target) {
        this.target = target;
        delay = 10;
    }

    public void onExpire() {
        if (target != null) {
            target.showRewardQueue();
        }
    }
}
