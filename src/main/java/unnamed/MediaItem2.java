/*
 * A chat attachment viewer that steps through a TokenCursor of media links, with one thumbnail, an
 * "n/m" page line when there is more than one item, and an option menu. Left and right, by key or
 * by tapping the side margins, move the cursor and report the new token text to the
 * TextInputListener. Stepping back calls onCancel and stepping forward calls onSubmit. The option
 * menu opens the current item through HomeScreen.downloadMedia or copies its text to
 * Config.clipboard. setThumbnail decides the height, so it must be called again whenever the image
 * arrives.
 */
package unnamed;

import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MediaItem2 extends Container2 implements ActionHandler {
    TokenCursor mediaList;

    private Image thumbnail;
    private TextInputListener listener;

    private int thumbWidth;

    /**
     * The second argument sets the width. mediaList must be non-null here because setThumbnail
     * counts it.
     */
    public MediaItem2(TokenCursor mediaList, int h) {
        this.mediaList = mediaList;
        setThumbnail((Image) null);
        setWidth(h);

    }

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    public void setThumbnail(Image image) {
        // Without an image, a 64x64 box is reserved. One font line is added above it when there
        // are several items, for the page counter.
        int w = 64;
        int h = 64;
        if (image != null) {
            w = image.getWidth();
            h = image.getHeight();
        }
        thumbnail = image;
        thumbWidth = w;
        this.setHeight(h + ((mediaList.count() > 1) ? Fonts.font.getHeight() : 0));
    }


    public boolean handleKey(int keyCode) {

        boolean handled = false;
        if (mediaList != null) {
            if (keyCode == -3) {
                // The listener is told the current token even when the cursor could not move and
                // handled is false.
                handled = mediaList.previous();
                Token url = mediaList.current();
                if (listener != null) {
                    listener.onCancel(url != null ? url.text : null);
                }


            } else if (keyCode == -4) {
                handled = mediaList.next();
                Token url = mediaList.current();
                if (listener != null) {
                    listener.onSubmit(url != null ? url.text : null);
                }
            }
        }


        // Keys not used for paging fall through to Container2's default handling.
        if (!handled) {
            handled = super.handleKey(keyCode);
        }
        return handled;

    }


    protected boolean openMenu() {

        // onMenuCommand matches these exact label strings, so the two lists must stay identical.
        DialogUiFactory.createOptionMenu(this, null, null, new String[]{"Xem Media", "Sao chép Media"}).show();
        return true;
    }


    protected boolean activate() {

        Token url = mediaList.current();

        // The media is requested at the widget's absolute centre, after the wrapper is stripped
        // from the token text. The current token is assumed non-null here.
        HomeScreen.getInstance().downloadMedia(ChatMessages.stripWrapper(url.text), 1, getAbsoluteX() + (getWidth() >> 1), getAbsoluteY() + (getHeight() >> 1), (short) 5);
        return true;
    }


    public boolean handlePointer(int xpos, int ypos) {
        boolean handled = false;
        if (contains(xpos, ypos)) {
            setFocused(true);
            // The space on each side of the centred thumbnail is a paging zone. For example, with
            // width 120 and thumbWidth 64, xoffset is 28, so taps in the first 28 px go back, taps
            // at 92 px or beyond go forward, and the middle goes to handleTap.
            int xoffset = getWidth() - thumbWidth >> 1;
            if (xpos >= getAbsoluteX() && xpos <= getAbsoluteX() + xoffset) {
                handled = mediaList.previous();
                if (listener != null) {
                    Token url = mediaList.current();
                    listener.onCancel(url != null ? url.text : null);
                }
            } else if (xpos >= getAbsoluteX() + xoffset + thumbWidth && xpos <= getAbsoluteX() + getWidth()) {
                handled = mediaList.next();
                if (listener != null) {
                    Token url = mediaList.current();
                    listener.onSubmit(url != null ? url.text : null);
                }
            } else {

                handled = activate();
            }

        }
        return handled;
    }


    protected void paintContent(Graphics g, int x, int y) {

        if (mediaList != null) {
            int xoffset = x + (getWidth() - thumbWidth >> 1);

            if (mediaList.count() > 0) {
                if (mediaList.count() > 1) {
                    // The cursor is zero-based, so cursor 0 of 3 reads "1/3", centred over the
                    // thumbnail. Everything below is then shifted down one line.
                    String pageText = (mediaList.getCursor() + 1) + "/" + mediaList.count();
                    int hoffset = Fonts.font.stringWidth(pageText);
                    Fonts.font.drawString(g, pageText, xoffset + (thumbWidth - hoffset >> 1), y, 0);
                    y += Fonts.font.getHeight();
                }

                if (thumbnail != null) {

                    g.drawImage(thumbnail, xoffset, y, 0);
                } else {
                    // With no image, an unfocused item gets a plain frame and an icon chosen by
                    // the token's weight. Other weights show only the frame.
                    if (!focused) {
                        g.setColor(0xac9da9);
                        g.drawRect(xoffset, y, thumbWidth, getHeight()
                                - (mediaList.count() > 1 ? Fonts.font.getHeight() : 0));
                    }
                    Token url = mediaList.current();
                    if (url != null) {
                        if (url.weight == 3) {

                            Icons.drawIcon(g, -16, xoffset + (thumbWidth - Icons.getIconWidth(-16) >> 1),
                                    y + (getHeight() - Icons.getHeight(-16) >> 1), 0);
                        } else if (url.weight == 2) {
                            Icons.drawIcon(g, -15, xoffset + (thumbWidth - Icons.getIconWidth(-15) >> 1),
                                    y + (getHeight() - Icons.getHeight(-15) >> 1), 0);
                        }
                    }
                }
                if (focused) {
                    g.setColor(0x00ff00);
                    g.drawRect(xoffset, y, thumbWidth, getHeight()
                            - (mediaList.count() > 1 ? Fonts.font.getHeight() : 0));
                    Image handImage = GuiManager.getHandImage();
                    int cx = g.getClipX();
                    int cy = g.getClipY();
                    int cw = g.getClipWidth();
                    int ch = g.getClipHeight();
                    Rect c = getClipRect(x, y);
                    // The clip is widened by 1 px each way so the right and bottom edges of the
                    // focus frame are not cut off. It is restored after the hand is drawn.
                    g.setClip(c.x, c.y, c.width + 1, c.height + 1);
                    g.drawImage(handImage, xoffset + (thumbWidth - handImage.getWidth() >> 1), y + (getHeight() - (handImage.getHeight() >> 1)), 0);
                    g.setClip(cx, cy, cw, ch);
                }
            }

        }
    }


    /**
     * The menu is matched by label, not id. Copying works only when there is a current token.
     */
    public void onMenuAction(int id, String label) {


        if (label.equals("Xem Media")) {
            activate();

        } else if (label.equals("Sao chép Media") && mediaList != null) {
            Token url = mediaList.current();
            if (url != null) {
                Config.clipboard = url.text;
            }
        }
    }

}
