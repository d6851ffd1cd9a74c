/*
 * A screen-wide button that shows one icon centred on a toolbar image background. The icon
 * switches between the current screen's normal and selected images as focus changes.
 */
package unnamed;

import com.mg.ola.AppState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ToolbarIcon extends Button
{
    private boolean selected;
    private Image icon;

    public ToolbarIcon(int action, CommandListener4 listener)
    {
        init(action, listener);
    }

    /**
     * Focusing during init loads an icon, so paintIcon has an image from the start. The height
     * follows the background image.
     */
    private void init(int action, CommandListener4 listener)
    {
        Image bg = AppState.getCurrentScreen().getToolbarIcon();
        setBackground(new NinePatchBackground(bg));
        setFocused(true);

        this.code = action;
        this.listener = listener;

        setWidth(Config.screenWidth);
        setHeight(bg.getHeight());
    }

    protected void paintIcon(Graphics g, int x, int y)
    {
        int w = icon.getWidth();
        int h = icon.getHeight();
        // Centres the icon: a 240 px wide button with a 20 px icon puts it 110 px in.
        int dx = x + (getWidth() - w >> 1);
        int dy = y + (getHeight() - h >> 1);
        g.drawImage(icon, dx, dy, 0);
    }

    public void setFocused(boolean focused)
    {
        this.selected = focused;
        ImageSet bank = AppState.getCurrentScreen();
        Image source = focused ? bank.getSelectedIcon() : bank.getNormalIcon();
        icon = source;
    }
}
