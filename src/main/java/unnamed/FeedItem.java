/*
 * Builds and paints one post card in a feed. initLayout creates the child items from a Post,
 * stacks them with a running y offset, adds them in the same order and fixes the card's width and
 * height. paintBackground and paintContent then draw the frame, the header icons, the time text
 * and the children. Colours come first from the frame number, and applyStyle replaces them when
 * the post's votes value is 1 to 5. The card ends with either a rating bar or an external input
 * panel, never both, and onAction handles the load-more arrow in the status row.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FeedItem extends Container2 implements CommandListener4 {

    protected int bgColor  = 0xffffff;
    protected int borderColor;

    protected Label headline;
    protected IconBar ratingBar;
    protected Label bodyText;
	protected Label statusText;
    protected InputPanel actionPanel;
    protected ArrowMenuItem extraPanel;

    protected MediaItem2 avatar = null;
    Post post;
    /**
     * Height of the header row: one font line plus 4 px. The avatar, body and bookmark icon are
     * all placed below it.
     */
    private static final int headerHeight = Fonts.font.getHeight() + 4;
    private boolean interactive;
    ImageSet settings = AppState.getCurrentScreen();

    /**
     * The whole layout is built here, before any subclass constructor body runs. BarItem, for
     * example, then adds 6 px to the height computed here.
     */
    public FeedItem(Post c, Image brd, int frame, InputPanel inputBox,
                  boolean processInput,
                  int cww, TextInputListener tif) {
        initLayout(c, brd, frame, inputBox, processInput, cww, tif);
    }

    public void initLayout(Post c, Image brd, int frame, InputPanel inputBox,
                  boolean processInput,
                  int cww, TextInputListener tif) {
        actionPanel = inputBox;
        this.post = c;
        interactive = processInput;
        // Frame values other than 1 to 4 keep the white background and leave borderColor at 0.
        switch (frame) {
            case 1:
                bgColor = 0xffffff;
                borderColor = 0xB7D2DB;
                break;
            case 2:
                bgColor = 0x89A7FD;
                borderColor = 0x3775A6;
                break;
            case 3:
                borderColor = 0xCCCBCC;
                bgColor = 0xF2F2F1;
                break;
            case 4:
                borderColor = 0xBAE449;
                bgColor = 0xF1FEDA;
                break;
        }
        // This runs after the frame switch, so a votes value of 1 to 5 replaces the frame colours.
        applyStyle(c.votes);
        Container2 pViewList = null;
        int lpad = 4;
        int rpad = 4;
        int pady = 2;
        int dstBtmPad = 2;
        int mpad = 1;
        boolean hasBookmark = false;
        int iconw = 0;
        // Space reserved left of the author name for the score icon that paintContent draws at sx
        // + 2.
        if (c.score == 1) {
            iconw = MePage.iconPrimary.getWidth();
        } else if (c.score == 2) {
            iconw = MePage.iconSecondary.getWidth();
        } else if (c.score == 3) {
            iconw = Icons.getIconWidth(-13);
        }

        // The width leaves room for the time text and the score icon: cww 240, a 40 px time text
        // and a 16 px icon give 240 - 10 - 40 - 16 = 174.
        headline = new Label(c.author,
                                                    cww - 10 - Fonts.font.stringWidth(c.timeText) - iconw,
                                                    Fonts.accentFont, false, true);
        headline.scrolling = false;
        headline.setFont(Fonts.accentFont);
        headline.setSelectable(true);
        headline.setCursorEnabled(true);
        headline.setPosition(4 + iconw, 3);
        // The hand cursor sits at the end of the first headline line, at half the accent font
        // height.
        setCursor(GuiManager.getHandImage(), Fonts.accentFont.stringWidth(headline.getLines()[0]), Fonts.accentFont.getHeight() >> 1);
        // A bookmark index in range indents the body by the icon's width, but only when the post
        // has no media. It also raises the minimum card height further down.
        if (c.index >= 0 && c.index < Icons.count) {
            if (c.count() == 0) {
                lpad += Icons.getIconWidth(c.index);
            }
            hasBookmark = true;
        }
        if (c.body != null && !c.body.equals("")) {
            bodyText = new ChoiceField(c.body, null, cww - lpad - rpad);
            bodyText.setSelectable(true);
        }
        // The rating bar exists only when there is no input panel, the card is interactive, and
        // the post has a timestamp or text. layoutRatings reads post and interactive, which are
        // already set above.
        if (inputBox == null && processInput && (c.timestamp > 0 || !StringUtil.isEmpty(c.text))) {
            ratingBar = new IconBar();
            layoutRatings(cww);
        }
        if (c.label != null) {
            pViewList = new Container2();
        }
        // relContentStartY is the running top of the next child; it starts 2 px under the header.
        int relContentStartY = headerHeight + pady;
        if (brd != null || c.count() > 0) { // have avatar
            avatar = new MediaItem2(c, cww);
            avatar.setListener(tif);
            avatar.setThumbnail(brd);
            avatar.setPosition(0, relContentStartY);
            relContentStartY += avatar.getHeight() + 2;
        }
        if (bodyText != null) {
            bodyText.setPosition(lpad, relContentStartY);
            int bodyHeight = bodyText.getHeight();
            int lineh = 24;
            // Unless the post is locked, a body of five or more 24 px rows is cut to 120 px, with
            // an arrow panel 2 px below it. A 150 px body gives 150 / 24 = 6 and is cut; a 110 px
            // body gives 4 and keeps its height.
            if (bodyHeight/lineh >= 5 && !c.locked) {
                int bodyHeightNew = lineh * 5;
                bodyText.setHeight(bodyHeightNew);
                extraPanel = new ArrowMenuItem();
                extraPanel.setPosition(lpad, relContentStartY + (bodyHeightNew+2));
                relContentStartY = (relContentStartY + (bodyHeightNew+2)) + extraPanel.getHeight();
            } else {
                relContentStartY = relContentStartY + bodyText.getHeight();
            }
        }
        // Keeps the card tall enough for the bookmark icon, which paintContent draws at
        // headerHeight + 6.
        if (hasBookmark && relContentStartY < headerHeight + 6 + Icons.iconSize) {
            relContentStartY = headerHeight + 6 + Icons.iconSize;
        }
        if (pViewList != null) {
            int dx = 2;
            int dy = 0;
            int pad0 = (mpad<<1);
            int viewWidth = cww - pad0;
            // When there is more content, the status label shares the row with an arrow button of
            // action 1. The label's width loses three dx gaps and the arrow's width.
            if (c.hasMore) {
                Image icArrow = AppState.getCurrentScreen().getFeedIcon();
                pViewList.setPosition(dx, dy);
                statusText = new Label(c.label, viewWidth - dx * 3 - icArrow.getWidth());
                statusText.setSelectable(true);
                statusText.setPosition(dx, 0);
                Button btnLoadXtend = new Button(icArrow, 1, this);
                pViewList.add(statusText);
                pViewList.add(btnLoadXtend);
                Layout layList = new Layout(2, true);
                layList.setAlignment(3);
                layList.setPadding(0,dx,0,dx);
                layList.setSpacing(dx);
                layList.apply(pViewList);
            } else {
                statusText = new Label(c.label, viewWidth - (dx << 1));
                statusText.setPosition(dx, 0);
                pViewList.add(statusText);
                pViewList.setHeight(statusText.getHeight());
            }
            // This overrides the earlier position; viewWidth already removes mpad from both sides.
            pViewList.setPosition(mpad, relContentStartY);
            pViewList.setWidth(viewWidth);
            relContentStartY += pViewList.getHeight();
        }

        // dstBtmPad is added here and again after the bottom row, putting 2 px above and below it.
        relContentStartY += dstBtmPad;

        if (inputBox == null) {
            if (ratingBar != null) {
                ratingBar.setPosition(mpad, relContentStartY);
                relContentStartY += ratingBar.getHeight();
            }
        } else {
            inputBox.setPosition(dstBtmPad, relContentStartY);
            relContentStartY += inputBox.getHeight();
        }
        int i = 0;

        // Children are added with consecutive indexes from 0, in the same top-to-bottom order they
        // were positioned.
        add(headline, i++);
        if (avatar != null) {
            add(avatar, i++);
        }
        if (bodyText != null) {
            add(bodyText, i++);
        }
        if (extraPanel != null) {
            add(extraPanel, i++);
        }
        if (pViewList != null) {
            add(pViewList, i++);
        }
        if (inputBox == null) {
            if (ratingBar != null) {
                add(ratingBar, i++);
            }
        } else {
            add(inputBox, i++);
        }
        relContentStartY += dstBtmPad;
        setWidth(cww);
        setHeight(relContentStartY);
        // A pinned post must come with a non-null inputBox, because it is activated here.
        if (c.pinned) {
            inputBox.setActive(true);
        }

        setFocusable(true);
        setAppearanceMode(3);
        setScrollable(false);
    }
	
	// returns true if the avatar reaches below the top of the body text
    public boolean updateAvatar(Image nuAvatar) {
		boolean layoutChanged = false;
		// The overlap test uses the avatar's height after the new thumbnail is set. With no
		// avatar, nothing changes and false is returned.
		if (avatar != null) {
			avatar.setThumbnail(nuAvatar);
			if (bodyText != null && avatar.getY() + avatar.getHeight() > bodyText.getY()) {
				layoutChanged = true;
			}
		}
		return layoutChanged;
	}
    
    public void onStateChanged(int value) {
    }

    /**
     * Maps votes 1 to 5 to background and border colour pairs; any other value keeps the frame
     * colours.
     */
    private void applyStyle(int scoreInt) {
        if (scoreInt == 1) {
            bgColor = 0xE09EFF;
            borderColor = 0xC147F4;
        } else if (scoreInt == 2) {
            bgColor = 0xA8E9FF;
            borderColor = 0x52A6D5;
        } else if (scoreInt == 3) {
            bgColor = 0x89A7FD;
            borderColor = 0x3775A6;
        } else if (scoreInt == 4) {
            bgColor = 0xFB6566;
            borderColor = 0x8D2F3D;
        } else if (scoreInt == 5) {
            bgColor = 0xFFF09D;
            borderColor = 0xFF9B43;
        }
    }
	
	/**
	 * BarItem overrides this with 7.
	 */
	protected int getBottomGap() {
		return 2;
	}
    
    /**
     * Only the body and status labels take the new font; the headline keeps the accent font.
     */
    public void applyFont(MenuCallback mc) {
        if (bodyText != null) {
            bodyText.setMenu(mc);
        }
        if (statusText != null) {
            statusText.setMenu(mc);
        }
    }

    public void setRatingListener(CellProvider ncl) {
        if (ratingBar != null)
            ratingBar.setListener(ncl);
    }

    /**
     * Does nothing unless initLayout cut the body and created the arrow panel.
     */
    public void setPanelListener(CellProvider ncl, int bid) {
        if (extraPanel != null) {
            extraPanel.setListener(ncl);
            extraPanel.setActionId(bid);
        }
    }

    /**
     * Chooses the badges from the post, then lays them out in equal cells.
     */
    protected void layoutRatings(int cww) {
        if (ratingBar == null) {
            return;
        }
        // For a post with text, only an interactive card changes badges: it clears 1 and 6.
        if (!StringUtil.isEmpty(post.text)) {
            if (interactive) {
                ratingBar.clearBadge(1);
                ratingBar.clearBadge(6);
            }
        } else {
            // mePost is true when the author differs from Config.nickName, so badge 1 is cleared
            // on other users' posts. Config.nickName must not be null here.
            boolean mePost = Config.nickName.equals(post.author) ? false : true;
            if (mePost) {
                ratingBar.clearBadge(1);
            }
            // The views count goes on badge 3 when flags is 2 and on badge 2 otherwise. It is
            // skipped when views is 0 and flags is 0.
            if (post.views > 0 || post.flags != 0) {
                if (post.flags == 2) {
                    ratingBar.setBadge(3, post.views);
                } else {
                    ratingBar.setBadge(2, post.views);
                }
            }
            // A replies value of 0 sets badge 5 and a value of 1 sets badge 4, both with pageSize;
            // other values set neither.
            if (post.replies == 0) {
                ratingBar.setBadge(5, post.pageSize);
            } else if (post.replies == 1) {
                ratingBar.setBadge(4, post.pageSize);
            }
            if (post.timestamp > 0) {
                ratingBar.clearBadge(6);
            }

        }
        // Each cell gets an equal share of the width less 2 px of frame: cww 242 with 4 items
        // gives 60 px per cell.
        ratingBar.layout((cww - 2) / ratingBar.countItems(), cww);
    }

    /**
     * Frames the card at its own size.
     */
    protected void paintBackground(Graphics g, int sx, int sy) {
        paintPanel(g, sx, sy, getWidth(), getHeight(), headerHeight);
    }

    public Label getBodyText() {
        return bodyText;
    }

    public InputPanel getActionPanel() {
        return actionPanel;
    }

    public IconBar getRatingBar() {
        return ratingBar;
    }

    public Label getHeadline() {
        return headline;
    }

    public MediaItem2 getAvatar() {
        return avatar;
    }

    protected void paintContent(Graphics g, int sx, int sy) {
        // Each score icon is centred vertically on the headline's height.
        if (post.score == 1) {
            g.drawImage(MePage.iconPrimary, sx + 2, sy + ((headline.getHeight() - MePage.iconPrimary.getHeight()) >> 1),0);
        } else if (post.score == 2) {
            g.drawImage(MePage.iconSecondary, sx + 2,
                sy + ((headline.getHeight() - MePage.iconPrimary.getHeight()) >> 1),0);
        } else if (post.score == 3) {
            Icons.drawIcon(g, -13,
                sx + 2,
                sy + ((headline.getHeight() - Icons.getHeight(-13)) >> 1),0);
        }
        // The time text is anchored 4 px from the right edge and 3 px down, level with the
        // headline; the headline's width was reduced to leave room for it.
        Fonts.font.drawString(g, post.timeText, sx + getWidth() - 4, sy + 3,
                   2);
        int xstart = sx + 2;
        int ystart = sy + headerHeight + 6;
        // Drawn for any non-negative index, 6 px below the header, which matches the minimum
        // height set in initLayout.
        if (post.index >= 0) {
            Icons.drawIcon(g, post.index, xstart, ystart, 0);
        }
        super.paintContent(g, sx, sy);
        // The hand cursor is drawn after the children and clipped to this item's visible
        // rectangle, widened by 1 px. The previous clip is then restored so later painting is not
        // cut off.
        if (cursorImage != null && (headline.isFocused())) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            Rect pos = getClipRect(sx, sy);
            g.setClip(pos.x, pos.y, pos.width + 1, pos.height + 1);
            g.drawImage(cursorImage, sx + cursorX, sy + cursorY, 0);
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    protected void paintOverlay(Graphics g, int sx, int sy) {

    }

    protected void paintPanel(Graphics g, int sx, int sy, int csw, int csh, int extra) {
        GuiManager.drawFilledFrame(g, bgColor, borderColor, sx, sy, csw, csh);
        // The rating strip fills the bottom of the frame. With csh 100 and a 20 px bar, rby is sy
        // + 78 and the border line runs at sy + 77. One row at csh - 2, inset 2 px, fills the
        // corners.
        if (ratingBar != null) {
            g.setColor(0xEDF0F7);
            int rbh = ratingBar.getHeight();
            int rby = sy + csh - rbh - 2;
            g.fillRect(sx + 1, rby, csw - 2, rbh);
            g.fillRect(sx + 2, sy + csh - 2, csw - 4, 1);
            g.setColor(borderColor);
            g.fillRect(sx + 1, rby - 1, csw - 2, 1);
            int nbadge = ratingBar.countItems();
            int gap = (csw - 2) / nbadge;
            for (int i = 1; i < nbadge; i++) {
                g.fillRect(sx + gap * i, rby, 1, rbh + 1);
            }
        }
    }

    public void onCommand(Button button) {
        int action = button.getId();
        // Action 1 comes from the arrow button in the status row. The wait dialog is shown before
        // content is requested for the post's timestamp.
        if (action == 1) {
            DialogUiFactory.createWaitDialog().show();
            NetworkClient.getInstance().requestContent(post.timestamp, null, (short)0);
        }
    }
	
}
