package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.Util;
import javax.microedition.lcdui.Graphics;

/**
 * A small boxed label for a money amount. It slides up from the bottom, counts towards
 * AppState.startTime in easing steps, and slides back down once it matches that value. slideIn
 * starts the hold counter, and tick, called each frame, moves the value and redraws. After each
 * 50-tick window, tick either keeps going or calls slideOut. setValue also resizes the box to the
 * formatted text.
 */
public class MoneyCounter extends Container2 {

    private long step;
    private long currentValue;
    private String text;
    /**
     * While true, the counter gets a fresh 50-tick window each time one ends, even after reaching
     * the target.
     */
    public boolean animating;
    /**
     * Zero means idle, so tick does no counting.
     */
    private int holdFrames;

    public MoneyCounter(long value) {
        this.step = 1000L;
        this.setValue(value);
        this.setBackground(new ColorBox(14737632, 0));
    }

    public void slideIn() {
        // Starts centred just below the screen, with its relative position one box height higher.
        this.setPosition(Config.screenWidth - this.getWidth() >> 1, Config.screenHeight);
        this.moveTo(Config.screenWidth - this.getWidth() >> 1, Config.screenHeight - this.getHeight());
        this.holdFrames = 50;
    }

    public void slideOut() {
        this.moveTo(Config.screenWidth - this.getWidth() >> 1, Config.screenHeight);
    }

    private void setValue(long value) {
        this.currentValue = value;
        this.text = Util.formatKen(value);
        // A 2-pixel horizontal and 1-pixel vertical margin around the text, matching the offsets
        // used in paintContent.
        this.setWidth(Fonts.font.stringWidth(this.text) + 4);
        this.setHeight(Fonts.font.getHeight() + 2);
    }

    protected void paintContent(Graphics g, int screenX, int screenY) {
        Fonts.font.drawString(g, this.text, screenX + 2, screenY + 1, 0);
    }

    public void tick() {
        super.tick();
        if (this.holdFrames > 0) {
            boolean change = true;
            // move a quarter of the remaining distance towards the target each tick
            if (this.currentValue > AppState.startTime) {
                // Each step is a quarter of the remaining gap; e.g. 10000 above the target steps
                // 2500. Below 4, the shift yields 0 and the 1000 fallback plus the clamp lands
                // exactly on the target.
                this.step = this.currentValue - AppState.startTime >> 2;
                if (this.step <= 0L) {
                    this.step = 1000L;
                }

                this.currentValue -= this.step;
                if (this.currentValue < AppState.startTime) {
                    this.currentValue = AppState.startTime;
                }
            } else if (this.currentValue < AppState.startTime) {
                this.step = AppState.startTime - this.currentValue >> 2;
                if (this.step <= 0L) {
                    this.step = 1000L;
                }

                this.currentValue += this.step;
                if (this.currentValue > AppState.startTime) {
                    this.currentValue = AppState.startTime;
                }
            } else {
                change = false;
            }

            if (change) {
                this.setValue(this.currentValue);
                this.repaint();
            }

            --this.holdFrames;
            // When a window ends, the counter only slides out and goes idle if it is not animating
            // and has reached the target; otherwise it starts another 50 ticks.
            if (this.holdFrames <= 0) {
                if (this.animating) {
                    this.holdFrames = 50;
                } else if (this.currentValue == AppState.startTime) {
                    this.holdFrames = 0;
                    this.slideOut();
                } else {
                    this.holdFrames = 50;
                }
            }
        }

    }
}
