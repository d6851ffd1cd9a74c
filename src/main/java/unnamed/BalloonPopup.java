/*
 * Shows a tooltip balloon with a pointer, placed above or below an anchor point, that hides itself
 * after 20 ticks. show sizes the balloon to the text, keeps it on screen and picks a side. tick
 * counts down to hide, and paintFrame draws the body and a triangle at anchorX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BalloonPopup extends Container2 {
        
    private int timeoutTicks;
    private int anchorX;
    private int bgColor;
    private boolean above = false;
    
    public BalloonPopup() {
        this.bgColor = 12572557;
        // edgeColor is declared in the inherited class, not here.
        this.edgeColor = 15268290;
        // paintBackground draws the frame with the pointer, so the plain border stays off.
        setBorderVisible(false);
    }
    
    public void show(String msg, int x, int y, int grouW, int groupH) {  
        this.timeoutTicks = 20;
        setActive(true);
        setVisible(true);
        this.anchorX = x;
        Label label = new Label(msg, 150, 1, true);
        int padding = 5;
        setWidth(label.getWidth() + padding * 2);
        // 5 extra pixels of height are reserved for the pointer triangle.
        setHeight(label.getHeight() + padding * 2 + 5);
        int i = Config.screenWidth >> 1;
        int offset = getWidth() / 5;

        int j = y - getHeight() - 5;
        // On the right half of the screen the balloon extends leftward, so the anchor falls a
        // fifth of its width from its right edge. A width of 100 and x 200 on a 240-pixel screen
        // give x 120.
        if (x > i) {  
            x -= (getWidth() - offset);
        } else {  
            x -= offset;
        }
        
        int padding2 = 2;
        
        // A balloon past either edge is pinned 2 pixels inside it, and anchorX is recomputed from
        // a seventh of the width.
        if (x < 0) {
            x = padding2;
            offset = getWidth() / 7;
            this.anchorX = (x + offset - 10);
            
        } else if (x + getWidth() > Config.screenWidth) {
            
            x = Config.screenWidth - padding2 - getWidth();
            offset = getWidth() / 7;
            this.anchorX = (x + getWidth() - offset);
            
        }

        // no room above the anchor: show the balloon below it
        if (j < 0) {
            
            j = y + groupH;
            
            // Set true in this branch, where the balloon sits under the anchor. paintFrame then
            // draws the pointer at the top, and the label moves down to 10.
            above = true;
            label.setPosition(padding, 10);
            
        } else {
            
            above = false;
            label.setPosition(padding, padding);

        }

        setPosition(x, j);
        this.relayout();
        clear(); // the balloon reused: only the new message
        add(label, 0);
        
    }

    /**
     * Shows the balloon again where the last show placed it, for another 20 ticks.
     */
    public void show() {
        this.timeoutTicks = 20;
        setActive(true);
        setVisible(true);
    }

    public void hide() {
        this.timeoutTicks = 0;
        setVisible(false);
        setActive(false);
        relayout();
    }

    public void tick() {
        // Relies on the inherited active flag and does no countdown while it is off.
        if (!this.active) {
            return;
        }
        // Counts down from the 20 set in show, and hides the balloon when it reaches zero.
        this.timeoutTicks -= 1;
        if (this.timeoutTicks <= 0) {
            hide();
        }
    }

    protected void paintBackground(Graphics g, int x, int y) {
        
        // When above is true, the body is shifted down 5 pixels with the pointer on top. Otherwise
        // the body starts at y and the pointer hangs from its bottom.
        if(above){
            
            GuiManager.drawSolidPanel(g, x, y + 5, getWidth(), getHeight() - 5, edgeColor, bgColor);
            GuiManager.drawTriangleRight(g, this.anchorX, y + 5, 5, this.edgeColor, this.bgColor);
            
        }else{
            
            GuiManager.drawSolidPanel(g, x, y, getWidth(), getHeight() - 5, edgeColor, bgColor);
            GuiManager.drawTriangleLeft(g, this.anchorX, y + getHeight() - 5, 5,
                    this.edgeColor, this.bgColor);
            
        }
        
    }
    
}
