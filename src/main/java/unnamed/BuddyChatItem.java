/*
 * Draws one buddy or group row in a contact list and turns key presses, taps and menu choices into
 * contact actions. bind picks a button layout, which is an array of action ids, from the entry's
 * kind, link, media and game code. That same array drives the key cursor in handleKey, the badge
 * strip in paintBadge, the tap popup in handlePointer and the dispatch in performAction. Row
 * height follows focus, selection mode, pointer mode and avatar size through updateHeight and
 * setAvatar. While the row is focused, animate slides the name-and-status line between bounds that
 * bind computes when the text is too wide to fit.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.AppRegistry;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;
import com.mg.ola.VipIcons;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BuddyChatItem extends Container2 implements ActionHandler, CommandListener4, CellProvider, TextInputListener2
{
    private static Font font = Fonts.font;
    /**
     * Pixel width of the separator that paintName draws between name and status. bind uses it to
     * measure the whole line, and paintName uses it to place the status text.
     */
    public static final int separatorWidth = font.stringWidth(" - ");

    /**
     * Size of icon -8, the selection-mode marker. Its width pushes the row content to the right,
     * and its height is used to centre the marker vertically.
     */
    private static final int selectIconWidth = Icons.getIconWidth( -8);
    private static final int selectIconHeight = Icons.getHeight( -8);
    /**
     * Used for entries whose kind is not 0, which get only action 0.
     */
    private static final int[] singleFrame = new int[] {0};
    /**
     * Each layout lists the row's button action ids from left to right. performAction maps 0 to
     * opening the chat, 1 to the link, 2 to the option menu, 3 to the game and 4 to the media.
     * paintBadge also uses an id times 25 as the x offset into the icon sheet, so id 2 is the
     * 25x15 cell at x 50.
     */
    private static final int[] layoutPair = new int[] {0, 2};
    private static final int[] layoutMedia = new int[] {0, 4, 2};
    private static final int[] layoutLink = new int[] {0, 1, 2};
    private static final int[] layoutLinkMedia = new int[] {0, 4, 1, 2};
    private static final int[] layoutGroup = new int[] {0, 3, 2};

    /**
     * Fixed row height in pointer mode. Key mode instead switches between 31, 40 and 50 in
     * updateHeight.
     */
    public static final int rowHeight = (Fonts.fontMode == 3 ? 50 : 40);

    private ParsedEntry buddy;
    private int scrollMin;
    private int scrollMax;
    /**
     * Horizontal offset of the scrolling name line, which animate keeps bouncing between scrollMin
     * and scrollMax. scrollStep is the per-frame move, and its sign gives the direction.
     */
    private int scrollOffset;
    private int scrollStep = 2;
    private boolean scrolling;
    /**
     * Always one of the shared static layout arrays, so handlePointer can tell them apart by
     * reference.
     */
    private int[] layout;
    /**
     * Index into layout of the button the key cursor is on.
     */
    private int selectedIndex;
    private Image iconSheet;
    /**
     * selected means the list is in multi-select mode, with a check icon drawn at the left.
     * highlighted marks this row as checked in that mode.
     */
    private boolean selected;
    private boolean highlighted;
    /**
     * Whether the badge strip and key cursor are shown; it is cleared in pointer mode.
     */
    private boolean arrowVisible = true;
    private Image avatar;
    private ListView listener;

    public BuddyChatItem()
    {
    }

    public BuddyChatItem(ParsedEntry entry, int width)
    {
        bind(entry, width);
    }

    public void setListener(ListView listener)
    {
        this.listener = listener;
    }

    /**
     * Must run before painting, because it sets the layout and scroll range that paintContent,
     * handleKey and animate read. It also writes to the entry itself, clearing an empty alias.
     */
    public void bind(ParsedEntry entry, int width)
    {
        this.buddy = entry;
        String alias = entry.getValue();
        String secondary = entry.getContent();

        // An empty alias is cleared and the plain name is used instead
        if (StringUtil.isEmpty(alias))
        {
            entry.setValue(null);
            alias = entry.getName();
        }

        int nameWidth = 0;
        if (alias != null)
        {
            nameWidth = font.stringWidth(alias);
        }
        else
        {
            nameWidth = font.stringWidth(entry.getName());
        }

        // Counts the media and link buttons, which exist only when the entry has secondary text.
        int badgeCount = 0;
        if (secondary != null)
        {
            if (entry.link != null)
            {
                ++badgeCount;
            }
            if (entry.body != null)
            {
                ++badgeCount;
            }

            int textWidth = Fonts.font.stringWidth(entry.header);
            int fullWidth = nameWidth + separatorWidth + textWidth;
            // Space left for the line after 47 px of margins and icon column. Example: width 240
            // gives 193. With a 250 px line, scrolling is on, margin is 38, scrollMin is -95 and
            // scrollMax is 38. The text then slides until its end sits 38 px inside the right
            // edge, and back until its start is 38 px right of its normal place.
            int availableWidth = width - 5 - 12 - 30 - 0;
            scrolling = availableWidth <= fullWidth;
            int margin = availableWidth / 5;
            scrollMin = -(fullWidth - availableWidth + margin);
            scrollMax = margin;
        }
        else
        {
            scrolling = false;
        }

        this.iconSheet = AppState.getCurrentScreen().getIconSheet();
        // Only kind 0 gets extra buttons. A game code then replaces any layout with the chat, game
        // and menu trio.
        if (entry.getKind() == 0)
        {
            if (badgeCount == 0)
            {
                layout = layoutPair;
            }
            else if (badgeCount == 1)
            {
                if (entry.body != null)
                {
                    layout = layoutLink;
                }
                else if (entry.link != null)
                {
                    layout = layoutMedia;
                }
            }
            else if (badgeCount == 2)
            {
                layout = layoutLinkMedia;
            }
        }
        else
        {
            layout = singleFrame;
        }

        if (entry.prefix != null)
        {
            layout = layoutGroup;
        }

        // Keeps the cursor inside a shorter layout after rebinding. For example, index 3 from the
        // four-button layout becomes 1 in the two-button layout, which is the menu button.
        if (selectedIndex >= layout.length)
        {
            selectedIndex = layout.length - 1;
        }

        setWidth(width);
        // Initial height before focus: rowHeight in pointer mode, otherwise the collapsed 31 px.
        if (GuiManager.isPointerMode())
        {
            setHeight(rowHeight);
        }
        else
        {
            setHeight(31);
        }

        add(DialogUiFactory.getSecondaryStyle());
        setCursor(GuiManager.getHandImage(), 0, 0);
        return;
    }

    public void setAvatar(Image img)
    {
        this.avatar = img;
        if (img != null)
        {
            // Height grows to fit the avatar with 2 px above and below, but never below 50. A 60
            // px image gives 64, and a 30 px image gives 50. Without an avatar, the current height
            // is kept.
            int h = img.getHeight() + 4;
            int minHeight = 50 > h ? 50 : h;
            setHeight(minHeight);
        }
        else
        {
            setHeight(getHeight());
        }
    }

    /**
     * Skips a row hidden at zero height or neither visible nor attached. Otherwise it reapplies the
     * focus-dependent height and the arrow visibility.
     */
    public void refresh()
    {
        if (!visible && !attached || getHeight() == 0)
        {
            return;
        }
        if (focused)
        {
            updateHeight(true);
        }
        else
        {
            updateHeight(false);
        }

        if (GuiManager.isPointerMode())
        {
            arrowVisible = false;
        }
        else
        {
            arrowVisible = true;
        }
    }

    public boolean handleKey(int keyCode)
    {
        // In selection mode the row ignores keys and returns false, so the list can handle them.
        if (selected)
        {
            return false;
        }

        boolean handled = false;
        if (keyCode == -3)
        {
            // Left: previous button, wrapping around
            --selectedIndex;
            if (selectedIndex < 0)
            {
                selectedIndex = layout.length - 1;
            }
            handled = true;
        }
        else if (keyCode == -4)
        {
            // Right: next button, wrapping around
            ++selectedIndex;
            if (selectedIndex >= layout.length)
            {
                selectedIndex = 0;
            }
            handled = true;
        }
        else if (keyCode != 10 && keyCode != -5)
        {
            // The configurable select key shows the entry's secondary text instead of running a
            // button.
            if (keyCode == AppState.indexList[GameState.selectKey])
            {
                onSelect();
                handled = true;
            }
        }
        else
        {
            // Fire: run the action of the selected button
            int action = layout[selectedIndex];
            onItemSelected(action);
            handled = true;
        }
        // Repaints even for keys it did not handle; the caller still receives false for those.
        repaint();
        return handled;
    }

    public boolean handlePointer(int x, int y)
    {
        boolean handled = false;
        if (contains(x, y))
        {
            // A tap in selection mode only pauses the row and reports the tap as not handled.
            if (selected)
            {
                setPaused(true);
                return handled;
            }
            else if (x >= getX() && x <= getX() + 30 || buddy.getKind() == 1)
            {
                // A tap on the icon area opens the chat directly
                onItemSelected(0);
            }
            else
            {
                // Other taps open a popup grid holding the same buttons as the current layout,
                // with captions and sheet cells in matching order. The comparisons below work by
                // reference on the static arrays.
                Container2[] btns = null;
                String[] captions = null;
                int[] actionIds = null;
                if (layout == layoutPair)
                {
                    actionIds = new int[] {0, 2};
                    captions = new String[] {"Chat", "Kh\u00e1c"};
                    btns = new Container2[] {new ImageItem(iconSheet, 0, 0, 25, 15), new ImageItem(iconSheet, 50, 0, 25, 15)};
                }
                else if (layout == layoutMedia)
                {
                    actionIds = new int[] {0, 4, 2};
                    captions = new String[] {"Chat", "Media", "Kh\u00e1c"};
                    btns = new Container2[] {new ImageItem(iconSheet, 0, 0, 25, 15), new IconItem(buddy.errorCode, buddy.statusCode, 25, 15), new ImageItem(iconSheet, 50, 0, 25, 15)};
                }
                else if (layout == layoutLink)
                {
                    actionIds = new int[] {0, 1, 2};
                    captions = new String[] {"Chat", "Link", "Kh\u00e1c"};
                    btns = new Container2[] {new ImageItem(iconSheet, 0, 0, 25, 15), new ImageItem(iconSheet, 25, 0, 25, 15), new ImageItem(iconSheet, 50, 0, 25, 15)};
                }
                else if (layout == layoutLinkMedia)
                {
                    actionIds = new int[] {0, 1, 4, 2};
                    captions = new String[] {"Chat", "Link", "Media", "Kh\u00e1c"};
                    btns = new Container2[] {new ImageItem(iconSheet, 0, 0, 25, 15), new ImageItem(iconSheet, 25, 0, 25, 15), new IconItem(buddy.errorCode, buddy.statusCode, 25, 15), new ImageItem(iconSheet, 50, 0, 25, 15)};
                }
                else if (layout == layoutGroup)
                {
                    actionIds = new int[] {0, 3, 2};
                    captions = new String[] {"Chat", "\u0110\u1eadp tr\u1ee9ng nh\u00f3m", "Kh\u00e1c"};
                    btns = new Container2[] {new ImageItem(iconSheet, 0, 0, 25, 15), new ImageItem(iconSheet, 75, 0, 25, 15), new ImageItem(iconSheet, 50, 0, 25, 15)};
                }

                // Pausing the row and hiding the arrow keep it still while the popup is the canvas
                // overlay. The popup is placed over the row, 12 px in from its left edge.
                setPaused(true);
                arrowVisible = false;
                PagedGrid popup = new PagedGrid(btns, actionIds, captions, 1, btns.length, this);
                MainCanvas.setOverlay(popup);

                popup.relayout(getAbsoluteX() + 12, getAbsoluteY(), getWidth(), getHeight(), 20);
            }
            handled = true;
        }

        return handled;
    }

    public KeyValue getBuddy()
    {
        return buddy;
    }

    /**
     * Groups (state 2) get their own menu. For other entries, the first item depends on whether
     * BuddyList already holds this name and kind. onMenuItem later dispatches on these exact label
     * strings.
     */
    private void showBuddyMenu()
    {
        // An item of its own: ChatRoom binds its one focused row again to whichever member is selected.
        BuddyChatItem target = new BuddyChatItem(buddy, getWidth());
        if (buddy.getState() == 2)
        {
            Menu menu = DialogUiFactory.createOptionMenu(target, null, "R\u1eddi nh\u00f3m", new String[] {"\u0110\u1ed5i t\u00ean nh\u00f3m", "\u0110\u1ed5i th\u00f4ng \u0111i\u1ec7p nh\u00f3m"});
            menu.show();
            return;
        }

        boolean exists = AppRegistry.getInstance().findBuddy(buddy.getName(), buddy.getKind()) != null;
        Menu menu = null;
        if (exists)
        {
            menu = DialogUiFactory.createOptionMenu(target, null, "X\u00f3a Nick", new String[] {"Chuy\u1ec3n \u0111\u1ebfn nh\u00f3m", "\u0110\u1ed5i t\u00ean hi\u1ec3n th\u1ecb", "Xem ME", "Xem th\u00f4ng tin", "VIP/KEN"});
        }
        else
        {
            menu = DialogUiFactory.createOptionMenu(target, null, "Th\u00eam Nick", new String[] {"Xem ME", "Xem th\u00f4ng tin", "VIP/KEN"});
        }
        menu.show();
    }

    /**
     * Also decides arrow visibility, so a focus change in pointer mode hides the badge strip.
     */
    public void setFocused(boolean focused)
    {
        this.focused = focused;
        if (focused)
        {
            if (GuiManager.isPointerMode())
            {
                arrowVisible = false;
            }
            else
            {
                arrowVisible = true;
            }

            updateHeight(true);
        }
        else
        {
            updateHeight(false);
        }
        return;
    }

    /**
     * Puts the line back at its normal place, moving left first.
     */
    public void resetScroll()
    {
        scrollOffset = 0;
        scrollStep = -2;
    }

    /**
     * Leaving selection mode also clears the checked mark.
     */
    public void setSelectionMode(boolean state)
    {
        this.selected = state;
        if (!state)
        {
            highlighted = false;
        }
    }

    public void setHighlighted(boolean state)
    {
        this.highlighted = state;
        repaint();
    }

    /**
     * Pointer mode always uses rowHeight. In key mode a focused row is 50 px, or 40 px in
     * selection mode where no badge strip is drawn, and an unfocused row is 31 px.
     */
    private void updateHeight(boolean state)
    {
        if (GuiManager.isPointerMode())
        {
            setHeight(rowHeight);
        }
        else if (state)
        {
            if (selected)
            {
                setHeight(40);
            }
            else
            {
                setHeight(50);
            }
        }
        else
        {
            setHeight(31);
        }
    }

    /**
     * true collapses the row to zero height and removes it from focus and input. false restores
     * the unfocused height.
     */
    public void setExpanded(boolean active)
    {
        if (active)
        {
            setEnabled(false) ;
            setSelectable(false);
            setHeight(0);
        }
        else
        {
            setEnabled(true);
            setSelectable(true);
            if (GuiManager.isPointerMode())
            {
                setHeight(rowHeight);
            }
            else
            {
                setHeight(31);
            }
        }
        return;
    }

    public void animate()
    {
        super.animate();
        // Moves the line only while focused and too wide. The step flips sign on reaching or
        // passing either bound, so with step 2 from 0 the offset climbs to scrollMax, then falls
        // to scrollMin, and repeats.
        if (focused && scrolling)
        {
            scrollOffset += scrollStep;
            if (scrollOffset <= scrollMin || scrollOffset >= scrollMax)
            {
                scrollStep = -scrollStep;
            }
            repaint();
        }
    }

    public boolean isScrollable()
    {
        // True only when the badge strip can be used from the keypad.
        return focused && arrowVisible && GuiManager.isKeyMode();
    }

    protected void paintBackground(Graphics g, int x, int y)
    {
        // Fills a checked row's background before the container paints its own.
        if (selected && highlighted)
        {
            g.setColor(15132390);
            g.fillRect(x, y, getWidth(), getHeight());
        }

        super.paintBackground(g, x, y);
    }

    protected void paintContent(Graphics g, int x, int y)
    {
        VipIcons vipDb = VipIcons.getInstance();
        int vipIconIndex = vipDb.findIconIndex(buddy.getFlags());
        // Content starts 12 px in. In selection mode it moves further right by the check icon
        // width plus another 12 px.
        int baseX = x + 12;
        if (selected)
        {
            baseX += BuddyChatItem.selectIconWidth + 12;
        }

        int textY = y + 5;
        // A portrait avatar makes the row tall, so the 30 px text block is centred vertically; a
        // 70 px row puts it 20 px down.
        if (avatar != null && avatar.getHeight() > avatar.getWidth())
        {
            textY = y + (getHeight() - 30 >> 1);
        }
        // The first 30 px after baseX hold the status icon drawn further below.
        int textX = baseX + 0 + 30;
        paintName(g, textX, textY, vipIconIndex);

        // A focused row shows the second line and, in key mode for kind 0, the button strip. An
        // unfocused row shows the second line only in pointer or selection mode, plus a small
        // media or game badge at the right edge.
        if (focused)
        {
            paintIcons(g, textX, textY + font.getHeight());
            if (!selected && arrowVisible && buddy.getKind() == 0)
            {
                if (avatar != null)
                {
                    // paintBadge draws leftwards from its x in 35 px steps. With an avatar, this
                    // start puts the leftmost button at baseX. Without one, the rightmost button
                    // starts at baseX plus the row width minus 35.
                    paintBadge(g, baseX + 35 * (layout.length - 1), y + getHeight() - 15 - 2);
                }
                else
                {
                    paintBadge(g, baseX + getWidth() - 25 - 10, textY + 50 - 15 - 6);
                }
            }
        }
        else
        {
            if (GuiManager.isPointerMode() || selected)
            {
                paintIcons(g, textX, textY + font.getHeight());
            }

            if (buddy.link != null && vipIconIndex >= 0)
            {
                paintBadgeIcon(g, x + getWidth() - Icons.getIconWidth(buddy.errorCode), y + 5);
            }
            else if (buddy.prefix != null)
            {
                paintBadgeIcon(g, x + getWidth() - 30, y + 5);
            }
        }

        // Picks the status icon drawn at baseX. Groups get one icon. Kind 0 of type 2 gets a VIP
        // icon plus extras. All other entries get a plain icon by kind.
        if (buddy.getState() == 2)
        {
            Icons.drawIcon(g, -10, baseX, textY, 0);
        }
        else if (buddy.getType() == 2)
        {
            if (buddy.getKind() == 0)
            {
                // Repeats the VIP lookup when the first one found nothing but icons are present.
                if (buddy.getFlags() != 0 && vipIconIndex == -1 && vipDb.hasIcons())
                {
                    vipIconIndex = vipDb.findIconIndex(buddy.getFlags());
                }

                vipDb.drawVipIcon(g, vipIconIndex, baseX, textY, 0);
                if (buddy.getLongValue() != 0L)
                {
                    int iconWidth = Icons.getIconWidth( -22);
                    // The duration marker straddles the status icon's left edge, centred on baseX.
                    Icons.drawIcon(g, -22, baseX - (iconWidth >> 1), textY, 0);
                }

                if (buddy.getState() != 1)
                {
                    short iconType = buddy.getRank();
                    int gap = 2;
                    if (iconType == 3)
                    {
                        // Extra icons sit 2 px left of baseX, centred within the 30 px text block
                        // height.
                        int dy = textY + (30 - Icons.getHeight( -21) >> 1);
                        Icons.drawIcon(g, -21, baseX - Icons.getIconWidth( -21) - gap, dy, 0);
                    }
                    else if (iconType == 4)
                    {
                        Image img = AppState.getCurrentScreen().getImageForType();
                        if (img != null)
                        {
                            int iw = img.getWidth();
                            int ih = img.getHeight();
                            int dx = baseX - iw - gap;
                            int dy = textY + (30 - ih >> 1);
                            g.drawImage(img, dx, dy, 0);
                        }
                    }
                    else if (iconType == 2 || iconType == 1)
                    {
                        int dy = textY + (30 - Icons.getHeight( -19) >> 1);
                        Icons.drawIcon(g, -19, baseX - Icons.getIconWidth( -19) - gap, dy, 0);
                    }
                }
            }
            else if (buddy.getKind() == 1)
            {
                Icons.drawIcon(g, -3, baseX, textY, 0);
            }
        }
        else if (buddy.getKind() == 0)
        {
            Icons.drawIcon(g, -5, baseX, textY, 0);
            if (buddy.getLongValue() != 0L)
            {
                int iconWidth = Icons.getIconWidth( -22);
                Icons.drawIcon(g, -22, baseX - (iconWidth >> 1), textY, 0);
            }
        }
        else if (buddy.getKind() == 1)
        {
            Icons.drawIcon(g, -2, baseX, textY, 0);
        }

        if (selected)
        {
            if (highlighted)
            {
                Icons.drawIcon(g, -8, x + 5, y + (getHeight() - selectIconHeight >> 1), 0);
            }
            else
            {
                Icons.drawIcon(g, -9, x + 5, y + (getHeight() - selectIconHeight >> 1), 0);
            }
        }

        if (avatar != null)
        {
            // The avatar is anchored top-right, 2 px in from the row's corner.
            g.drawImage(avatar, x + getWidth() - 2, y + 2, Graphics.RIGHT | Graphics.TOP);
        }
        super.paintContent(g, x, y);
    }

    /**
     * vipIconIndex matters only for the font clipping switch. That switch is turned on for linked
     * VIP entries and always turned back off at the end.
     */
    private void paintName(Graphics g, int x, int y, int vipIconIndex)
    {
        if (buddy != null)
        {
            String alias = buddy.getValue();
            boolean clip = buddy.body != null && vipIconIndex >= 0;

            if (clip)
            {
                font.setClipping(true);
            }

            // While focused the line scrolls back and forth
            int offsetX = 0;
            if (focused)
            {
                offsetX = scrollOffset;
            }

            int nameWidth = 0;
            if (alias != null)
            {
                nameWidth = font.stringWidth(alias);
                font.drawString(g, alias, x + offsetX, y, 0);
            }
            else
            {
                nameWidth = font.stringWidth(buddy.getName());
                font.drawString(g, buddy.getName(), x + offsetX, y, 0);
            }

            if (buddy != null && buddy.header != null)
            {
                // The separator and status are placed after the name's width. Both also take the
                // scroll offset, so the whole line moves together.
                int sepX = x + nameWidth;
                font.drawString(g, " - ", sepX + offsetX, y, 0);

                int textX = sepX + separatorWidth;
                // Saves the clip so the narrower clip used for media entries does not leak into
                // later drawing. That narrower clip keeps the status out of the last 22 px of the
                // screen.
                int prevClipX = g.getClipX();
                int prevClipY = g.getClipY();
                int prevClipW = g.getClipWidth();
                int prevClipH = g.getClipHeight();
                if (buddy.link != null)
                {
                    setClipArea(g, 0, y, Config.screenWidth - 22, getHeight());
                }
                font.drawString(g, buddy.header, textX + offsetX, y, 0);
                g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
            }

            if (clip)
            {
                font.setClipping(false);
            }
        }
        return;
    }

    /**
     * Second line: an optional bracketed label, then the alias for groups or the name for other
     * entries.
     */
    private void paintIcons(Graphics g, int x, int y)
    {
        String label = buddy.getValue();
        if (label != null)
        {
            label = new StringBuffer("(").append(label).append(") ").toString();
            font.drawString(g, label, x, y, 0);
            x += font.stringWidth(label);
        }

        if (buddy.getState() == 2)
        {
            font.drawString(g, buddy.getValue(), x, y, 0);
        }
        else
        {
            font.drawString(g, buddy.getName(), x, y, 0);
        }
        return;
    }

    /**
     * Walks the layout from last to first, drawing right to left in 35 px steps. Sheet buttons are
     * 25x15 cells at action id times 25. Media buttons use the entry's media icon, centred in 25
     * px. The cursor image is drawn over the selected button at offset 12, 7.
     */
    private void paintBadge(Graphics g, int x, int y)
    {
        for (int i = layout.length - 1; i >= 0; --i)
        {
            int type = layout[i];
            if (type == 4)
            {
                int iconWidth = Icons.getIconWidth(buddy.errorCode);
                int dx = x + (25 - iconWidth >> 1);
                paintBadgeIcon(g, dx, y);
            }
            else
            {
                int srcX = layout[i] * 25;
                g.drawRegion(iconSheet, srcX, 0, 25, 15, 0, x, y, 0);
            }

            if (i == selectedIndex)
            {
                g.drawImage(cursorImage, x + 12, y + 7, 0);
            }
            x -= 35;
        }
        return;
    }

    /**
     * A game code takes priority over media. The overlay icon is drawn just right of the media
     * icon and 2 px higher, anchored by its top-right corner (24 is TOP|RIGHT).
     */
    private void paintBadgeIcon(Graphics g, int x, int y)
    {
        if (buddy.prefix != null)
        {
            g.drawRegion(iconSheet, 75, 0, 25, 15, 0, x, y, 0);
        }
        else
        {
            int w = Icons.getIconWidth(buddy.errorCode);
            Icons.drawIcon(g, buddy.errorCode, x, y, 0);
            if (buddy.statusCode <= 0)
            {
                Icons.drawIcon(g, buddy.statusCode, x + w, y - 2, 24);
            }
        }
    }

    /**
     * Resets scrolling and expands the row. It then reapplies the avatar, because updateHeight
     * overwrote the avatar's minimum height, and asks the list to relayout for the new height.
     */
    protected void onShow()
    {
        if (GuiManager.isPointerMode())
        {
            arrowVisible = false;
        }
        else
        {
            arrowVisible = true;
        }
        scrollOffset = 0;
        scrollStep = -2;
        updateHeight(true);
        if (listener != null)
        {
            if (avatar != null)
            {
                setAvatar(avatar);
            }
            listener.invalidate();
        }
    }

    /**
     * Mirrors onShow, but uses the collapsed height.
     */
    protected void onHide()
    {
        updateHeight(false);
        if (listener != null)
        {
            if (avatar != null)
            {
                setAvatar(avatar);
            }
            listener.invalidate();
        }
        return;
    }

    /**
     * Always reports handled, even when there is no secondary text to show.
     */
    protected boolean onSelect()
    {
        String info = buddy.getContent();
        if (!StringUtil.isEmpty(info))
        {
            Dialog popup = DialogUiFactory.createScrollableMessage(info);
            popup.show();
        }
        return true;
    }

    public void onItemSelected(int index)
    {
        switch (index)
        {
            case 0:
                // Groups are opened by name and alias, other entries from the entry itself.
                System.out.println(new StringBuffer("[Buddy]").append(buddy.getName()).toString());
                if (buddy.getState() == 2)
                {
                    HomeScreen.getInstance().addOnlineContact(buddy.getName(), buddy.getValue());
                }
                else
                {
                    HomeScreen.getInstance().addContactFromItem(buddy);
                }
                break;
            case 1:
                if (buddy.body != null)
                {
                    // Anchors the overlay near the chosen button. With width 240, three buttons
                    // and index 1, x is the row's x plus 240 - 10 - 50, so plus 180. y is 6 px
                    // above the row's bottom.
                    int x = getX() + getWidth() - 10;
                    x -= (layout.length - selectedIndex) * 25;
                    int y = getY() + getHeight();
                    GameOverlay.showOverlay(x, y - 6, 2);
                    HomeScreen.getInstance().handleUrl(Config.nickName, buddy.body);
                }
                break;
            case 2:
                showBuddyMenu();
                break;
            case 3:
                GameScreen.joinRoom(buddy.prefix, "");
                break;
            case 4:
                if (buddy.link != null)
                {
                    // Media kind defaults to 1 and becomes 3 or 2 for two specific media icons.
                    // The media string is stripped of its wrapper before the download request.
                    int mediaKind = 1;
                    if (buddy.errorCode == -16)
                    {
                        mediaKind = 3;
                    }
                    else if (buddy.errorCode == -15)
                    {
                        mediaKind = 2;
                    }
                    String urlToken = ChatMessages.stripWrapper(buddy.link);
                    short payMode = 5;
                    HomeScreen.getInstance().downloadMedia(urlToken, mediaKind, getX(), getY(), payMode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches by label text, so each string must match the one passed to createOptionMenu. The
     * VIP item opens a nested menu whose choices also come back here.
     */
    public void onMenuAction(int index, String label)
    {
        if (label.equals("X\u00f3a Nick"))
        {
            String message = ChatMessages.removeFromList(buddy.getName());
            Dialog dialog = DialogUiFactory.createConfirmDialog(message, 1, 2, this);
            dialog.show();
        }
        else if (label.equals("Th\u00eam Nick"))
        {
            HomeScreen.getInstance().showProfile(buddy.getName());
        }
        else if (label.equals("Xem th\u00f4ng tin"))
        {
            HomeScreen.getInstance().addBuddy(buddy.getName());
        }
        else if (label.equals("VIP/KEN"))
        {
            Menu vipMenu = DialogUiFactory.createOptionMenu(this, null, null, new String[] {"Chuy\u1ec3n KEN", "T\u1eb7ng VIP", "T\u1eb7ng ng\u00e0y VIP"});
            vipMenu.show();
        }
        else if (label.equals("Chuy\u1ec3n KEN"))
        {
            HomeScreen.getInstance().sendVipRequest(buddy.getName());
        }
        else if (label.equals("T\u1eb7ng VIP"))
        {
            AppState.targetName = buddy.getName();
            HomeScreen.getInstance().requestVipOption();
        }
        else if (label.equals("T\u1eb7ng ng\u00e0y VIP"))
        {
            AppState.targetName = buddy.getName();
            HomeScreen.getInstance().requestVipMore();
        }
        else if (label.equals("\u0110\u1ed5i t\u00ean hi\u1ec3n th\u1ecb"))
        {
            String displayName = buddy.getValue();
            // For entries with a duration, text up to the first ')' is dropped and the rest is
            // trimmed. With no ')', indexOf gives -1 and the whole alias is kept. An exception
            // leaves the value as far as it got.
            if (buddy.getLongValue() != 0L && !StringUtil.isEmpty(displayName))
            {
                try
                {
                    int pos = displayName.indexOf(")");
                    displayName = displayName.substring(pos + 1);
                    displayName = StringUtil.trim(displayName);
                }
                catch (Exception ex)
                {
                }
            }

            // The dialog mode tells onInputSubmitted what to do with the text. Mode 1 calls
            // addContact, mode 2 sets the alias and sends a note, and mode 3 reparses the entry
            // and sends a group message.
            TextInputDialog input = new TextInputDialog(displayName != null ? displayName : buddy.getName());
            input.setId(1);
            input.setListener(this);
            input.show();
        }
        else if (label.equals("Xem ME"))
        {
            HomeScreen.getInstance().openChatRoomFor(buddy.getName());
        }
        else if (label.equals("Chuy\u1ec3n \u0111\u1ebfn nh\u00f3m"))
        {
            new BuddyNickScreen(buddy.getName(), null, 2).onClose();
        }
        else if (label.equals("R\u1eddi nh\u00f3m"))
        {
            HomeScreen.getInstance().quitChatRoom(buddy.getName());
        }
        else if (label.equals("\u0110\u1ed5i t\u00ean nh\u00f3m"))
        {
            String alias = buddy.getValue();
            TextInputDialog input = new TextInputDialog(alias != null ? alias : buddy.getName());
            input.setId(2);
            input.setListener(this);
            input.show();
        }
        else if (label.equals("\u0110\u1ed5i th\u00f4ng \u0111i\u1ec7p nh\u00f3m"))
        {
            String secondary = buddy.getContent();
            TextInputDialog input = new TextInputDialog(secondary != null ? secondary : "");
            input.setId(3);
            input.setListener(this);
            input.show();
        }
    }

    /**
     * Commands 1 and 2 are the ids passed to createConfirmDialog. Only 1 removes the buddy; both
     * close the dialog scene.
     */
    public void onCommand(Button button)
    {
        int command = button.getId();
        if (command == 1)
        {
            HomeScreen.getInstance().removeBuddy(buddy.getName());
            GuiManager.goBack();
        }
        else if (command == 2)
        {
            GuiManager.goBack();
        }
    }

    public void onInputSubmitted(TextInputDialog form, String text)
    {
        int mode = form.getId();
        if (mode == 1)
        {
            HomeScreen.getInstance().contactsScreen.renameNick(buddy.getName(), text);
        }
        else if (mode == 2)
        {
            buddy.setValue(text);
            NetworkClient.getInstance().sendBuddyNote(buddy.getName(), text, (short)0);
        }
        else if (mode == 3)
        {
            // The entry is reparsed from the new text before the contact is refreshed and the
            // message is sent.
            buddy.parse(text);
            HomeScreen.getInstance().contactsScreen.highlightGroup(buddy.getName());
            NetworkClient.getInstance().renameGroup(buddy.getName(), text, null, (short)0);
        }
    }

    public void onInputCancelled(TextInputDialog form)
    {
    }
}
