/*
 * Highlights the chosen egg right away, then claims its reward when the countdown ends.
 */
package unnamed;

public class ItemActionTask extends CountdownTask {

    private GameRoomScreen target;
    private int index;

    public ItemActionTask(GameRoomScreen target, int index) {
        this.target = target;
        this.index = index;
        if (this.target != null) {
            this.target.highlightEgg(index);
        }
        delay = 10;
        // The delay is 10, or 15 when the current millisecond clock is even.
        if (System.currentTimeMillis() % 2 == 0) {
            delay += 5;
        }
    }

    public void onExpire() {
        if (target != null) {
            target.claimReward(index);
        }
    }
}
