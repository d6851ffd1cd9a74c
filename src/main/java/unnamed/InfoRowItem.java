package unnamed;

import com.mg.ola.AppState;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row that shows a Palette's text beside an image button on a rounded frame. Pressing the button
 * or activating the row builds an ActionHandler2 for the Palette's target and activates it.
 * bottomMargin adds bottom padding that the frame does not cover.
 */
public class InfoRowItem extends Container2 implements ActionHandler, CommandListener4 {

    private Palette info;
    private Button button;
    private int bottomMargin;

    public InfoRowItem(Palette info, int width, int bottomMargin) {
        this.bottomMargin = bottomMargin;
        this.info = info;
        int paddingLeft = 5;
        int paddingTop = 5;
        int paddingRight = 5;
        int paddingBottom = 5 + bottomMargin;
        int gap = 5;
        Image buttonImage = AppState.getCurrentScreen().getButtonImage();
        Label label = null;
        String t = info.getText();
        // Text width leaves room for padding, gap and the button; e.g. width 200 and a 30-pixel
        // button give 200 - 5 - 5 - 5 - 30 = 155.
        int textWidth = width - paddingLeft - gap - paddingTop - buttonImage.getWidth();
        if (t != null) {
            // With null text no label is added, and the row holds only the button.
            label = new Label(t, textWidth, true);
            this.add(label);
        }

        this.button = new Button(buttonImage, 1, this);
        this.add(this.button);
        Layout layout = new Layout(2, true);
        layout.setSpacing(3);
        layout.setPadding(paddingRight, paddingLeft, paddingBottom, paddingTop);
        layout.setSpacing(gap);
        layout.apply(this);
        this.setBackgroundColor(16776696);
        this.setWidth(width);
    }

    /**
     * Keypad activation goes through onAction with the row's own button, so it behaves like a
     * press and always reports handled.
     */
    protected boolean activate() {
        this.onCommand(this.button);
        return true;
    }

    protected void paintForeground(Graphics g, int screenX, int screenY) {
    }

    protected void paintBackground(Graphics g, int screenX, int screenY) {
        // The frame's height leaves out bottomMargin, so that strip below the frame stays
        // unpainted.
        GuiManager.drawRoundedFrame(g, bgColor, 16747008, screenX, screenY, getWidth(), getHeight() - this.bottomMargin);
    }

    public void onMenuAction(int id, String text) {
    }

    public void onCommand(Button button) {
        if (button.getId() == 1) {
            (new ActionHandler2(this.info.getTarget())).activate();
        }
    }
}
