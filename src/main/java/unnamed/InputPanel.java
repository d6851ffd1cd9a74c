/*
 * A text entry panel with a row of five icon buttons, a send button, an optional cancel button
 * and, once a Kul is chosen, its icon on the left. layoutItems rebuilds every child, carrying over
 * the text, the scroll position and the send label, so selection changes can rebuild the panel
 * freely. Added entries are split into a caption (the first one) and a history list (the rest).
 * getFullText joins the history ahead of the typed text, and paintCounters draws how many entries
 * of each media kind were added.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class InputPanel extends Container2 {

    Container2 iconRow;
    TextField editor;
    Container2 buttonRow;
    Button leftButton;
    Button rightButton;
    /**
     * -1 means no Kul is selected; otherwise it is an index into the Icons tables.
     */
    int selectedIndex = -1;
    /**
     * kind and payload hold only the most recent addEntry call.
     */
    private int kind;
    private byte[] payload;
    private String caption;
    private Container2 contentRow;
    private String fullText;
    private CommandListener4 listener;
    private EditMode inputMode;
    private int[] buttonIds;
    private int leftIconId;
    private int rightIconId;
    private boolean hasPrefix;
    /**
     * Length of the first line when the constructor got more than one line; the selection then
     * starts just after it.
     */
    private int prefixLength;
    /**
     * Stays null until the first addEntry, which sets the caption and creates this list empty.
     */
    private StringList history;
    private int firstCount;
    private int secondCount;
    private int thirdCount;
    public boolean useStyledFont;

    /**
     * Buttons take ids in the order Kul, emoticon, first, third and second media, so the third and
     * fifth ids map to the third and second media icons.
     */
    private Container2 buildIconButtons(int width, int[] ids, CommandListener4 listener) {
        Container2 row = new Container2();
        ImageSet imageSet = AppState.getCurrentScreen();
        Image kulIcon = imageSet.getReplyMeOnion();
        Image emoticonIcon = imageSet.getIconSmile();
        Image firstMediaIcon = imageSet.getIconPhoto();
        Image secondMediaIcon = imageSet.getIconVideo();
        Image thirdMediaIcon = imageSet.getIconMusic();
        // Splits the leftover width into the 4 gaps between the 5 icons: a width of 200 with five
        // 30-pixel icons gives (200 - 150) / 4 = 12.
        int spacing = (width
                - (kulIcon.getWidth() + emoticonIcon.getWidth() + secondMediaIcon.getWidth()
                        + thirdMediaIcon.getWidth() + firstMediaIcon.getWidth()))
                / 4;
        Button button1 = new Button(kulIcon, ids[0], listener);
        Button button2 = new Button(emoticonIcon, ids[1], listener);
        Button button3 = new Button(firstMediaIcon, ids[2], listener);
        Button button4 = new Button(thirdMediaIcon, ids[3], listener);
        Button button5 = new Button(secondMediaIcon, ids[4], listener);
        row.add(button1);
        row.add(button2);
        row.add(button3);
        row.add(button4);
        row.add(button5);
        Layout layout = new Layout(2, true);
        layout.setSpacing(spacing);
        layout.apply(row);
        return row;
    }

    /**
     * Joins the lines with a trailing space after each; ["ab", "cd"] gives "ab cd " with a prefix
     * length of 2, and null gives "".
     */
    public InputPanel(int width, int[] buttonIds, int leftIconId, int rightIconId,
            StringList lines, CommandListener4 listener, EditMode mode) {
        this.buttonIds = buttonIds;
        this.leftIconId = leftIconId;
        this.rightIconId = rightIconId;
        this.listener = listener;
        this.inputMode = mode;
        Object placeholder = null;
        boolean multi = false;
        int prefixLen = 0;
        String text;
        if (lines != null) {
            StringBuffer buffer = new StringBuffer();
            if (lines.size() > 1) {
                multi = true;
            }
            int count = lines.size();
            for (int i = 0; i < count; i++) {
                String item = (String) lines.get(i);
                buffer.append(item);
                buffer.append(' ');
                if (multi && i == 0) {
                    prefixLen = item.length();
                }
            }
            text = buffer.toString();
        } else {
            text = "";
        }
        fullText = text;
        hasPrefix = multi;
        prefixLength = prefixLen;
        setBackgroundColor(0xfdf8e2);
        layoutItems(null, width);
    }

    public void setCursor(int pos) {
        if (editor != null) {
            editor.setScrollPosition(pos);
        }
    }

    /**
     * Reads the live text and scroll position from the old editor before clear, so a rebuild loses
     * neither.
     */
    private void layoutItems(ImageItem icon, int width) {
        String sendText = UiStrings.sendMe;
        int scroll = 0;
        if (editor != null) {
            scroll = editor.getScrollPosition();
            fullText = editor.getText();
        }
        if (leftButton != null) {
            sendText = leftButton.getLabel();
        }
        clear();
        int pad = 5;
        int bvWidth = 0;
        int bvHeight = 0;
        int bvGap = 0;
        if (icon != null) {
            icon.setPosition(pad, pad);
            bvWidth = icon.getWidth();
            bvHeight = icon.getHeight();
            bvGap = pad;
        }
        // Leaves 5 pixels of padding each side, plus the icon and a 5-pixel gap when an icon is
        // present; 200 with a 50-pixel icon gives 200 - 10 - 50 - 5 = 135.
        int textWidth = width - pad * 2 - bvWidth - bvGap;
        editor = DialogUiFactory.createToggleItem("", fullText, 300, textWidth, 2, 0);
        editor.scrollable = false;
        editor.enabled = true;
        editor.visible = true;
        editor.setListener(inputMode);
        editor.setScrollPosition(scroll);
        if (hasPrefix) {
            // For "ab cd " with a prefix length of 2, this passes 3 and 6 - 3 = 3, so the
            // selection starts just after the prefix and its space.
            editor.selectRange(prefixLength + 1, fullText.length() - (prefixLength + 1));
        }
        iconRow = buildIconButtons(textWidth, buttonIds, listener);
        int buttonWidth = Config.scaleWidth(90);
        // Halves the space when two 90-unit buttons do not fit: a text width of 150 gives (150 -
        // 5) / 2 = 72 when the scaled width is 90.
        if (buttonWidth * 2 > textWidth - 5) {
            buttonWidth = (textWidth - 5) / 2;
        }
        leftButton = new Button(sendText, leftIconId, listener, Fonts.font);
        // A rightIconId of -1 leaves out the cancel button, and the button row then holds only the
        // send button.
        if (rightIconId != -1) {
            rightButton = new Button(UiStrings.cancel, rightIconId, listener, Fonts.font);
        }
        leftButton.setWidth(buttonWidth);
        if (rightButton != null) {
            rightButton.setWidth(buttonWidth);
        }
        buttonRow = new Container2();
        buttonRow.add(leftButton);
        if (rightButton != null) {
            buttonRow.add(rightButton);
        }
        int centerWidth = textWidth - buttonWidth * 2;
        Layout row = new Layout(2, true);
        row.setSpacing(centerWidth);
        row.apply(buttonRow);
        contentRow = new Container2();
        contentRow.add(editor);
        contentRow.add(iconRow);
        contentRow.add(buttonRow);
        Layout column = new Layout(1, true);
        column.setPadding(Fonts.font.getHeight(), 0, 0, 0);
        column.setSpacing(pad);
        column.apply(contentRow);
        // Centers the button row under the text field, using the same width-minus-size shift as
        // the other centering code.
        buttonRow.setPosition(textWidth - buttonRow.getWidth() >> 1, buttonRow.getY());
        if (icon != null) {
            add(icon);
        }
        add(contentRow);
        contentRow.setPosition(pad + bvWidth + bvGap, pad);
        contentRow.setVisible(true);
        setWidth(width);
        // The height is the taller of the icon and the content, plus 5 pixels of padding top and
        // bottom.
        setHeight((bvHeight > contentRow.getHeight() ? bvHeight : contentRow.getHeight()) + pad * 2);
    }

    /**
     * index must fall within the Icons tables; the whole panel is rebuilt with the Kul icon
     * on the left.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        ImageItem icon = new ImageItem(Icons.image, Icons.getX(index), Icons.getY(index),
                Icons.getIconWidth(index), Icons.getHeight(index));
        icon.setFocusable(false);
        layoutItems(icon, getWidth());
        if (needsRelayout) {
            relayout(true);
        }
    }

    public void clearSelection() {
        selectedIndex = -1;
        layoutItems(null, getWidth());
        if (needsRelayout) {
            relayout(true);
        }
    }

    /**
     * The caption is never added to history, so getFullText leaves it out. Only kinds 1, 3 and 2
     * raise the media counters.
     */
    public void addEntry(String text, int kind, byte[] payload) {
        onTextChanged();
        // The first entry becomes the caption, later ones are kept in the history
        if (history == null) {
            caption = text;
            history = new StringList();
        } else {
            history.add(text);
        }
        this.kind = kind;
        this.payload = payload;
        int code = -17;
        if (kind == 1) {
            code = -14;
            firstCount++;
        } else if (kind == 3) {
            code = -16;
            thirdCount++;
        } else if (kind == 2) {
            code = -15;
            secondCount++;
        }
    }

    protected void paintCounters(Graphics graphics, int x, int y) {
        // Starts 5 pixels in, or 60 pixels when a Kul icon occupies the left side.
        int drawX = x + (5 + (selectedIndex >= 0 ? 55 : 0));
        y += 2;
        int gap = 20;
        int iconWidth = Icons.getIconWidth(-14);
        if (firstCount > 0) {
            Icons.drawIcon(graphics, -14, drawX, y, 0);
            if (firstCount > 1) {
                if (useStyledFont) {
                    Fonts.whiteFont.drawString(graphics, new StringBuffer().append(firstCount).toString(),
                            drawX + iconWidth + 2, y, 0);
                } else {
                    TinyNumberFont.draw(graphics, new StringBuffer().append(firstCount).toString(),
                            drawX + iconWidth + 2, y);
                }
            }
            // Each icon shown moves the next one right by the icon width plus 20, so absent kinds
            // leave no gap; a number is drawn only for counts above 1.
            drawX += iconWidth + gap;
        }
        if (thirdCount > 0) {
            Icons.drawIcon(graphics, -16, drawX, y, 0);
            if (thirdCount > 1) {
                if (useStyledFont) {
                    Fonts.whiteFont.drawString(graphics, new StringBuffer().append(thirdCount).toString(),
                            drawX + iconWidth + 2, y, 0);
                } else {
                    TinyNumberFont.draw(graphics, new StringBuffer().append(thirdCount).toString(),
                            drawX + iconWidth + 2, y);
                }
            }
            drawX += iconWidth + gap;
        }
        if (secondCount > 0) {
            Icons.drawIcon(graphics, -15, drawX, y, 0);
            if (secondCount > 1) {
                if (useStyledFont) {
                    Fonts.whiteFont.drawString(graphics, new StringBuffer().append(secondCount).toString(),
                            drawX + iconWidth + 2, y, 0);
                } else {
                    TinyNumberFont.draw(graphics, new StringBuffer().append(secondCount).toString(),
                            drawX + iconWidth + 2, y);
                }
            }
            int nextX = drawX + (iconWidth + gap);
        }
    }

    public void warnEmpty() {
        // The dialog is placed over the text field's own bounds.
        MainCanvas.showDialog("Vui lòng nhập thêm nội dung! ",
                editor.getX(), editor.getY(),
                editor.getWidth(), editor.getHeight());
    }

    public void onTextChanged() {
    }

    public void setText(String s) {
        editor.setText(s);
    }

    public void selectRange(int start, int end) {
        editor.selectRange(start, end);
    }

    public void appendText(String s) {
        editor.setText(new StringBuffer(String.valueOf(editor.getText())).append(s).toString());
    }

    public boolean allowsAttachment() {
        return false;
    }

    public boolean hasSelection() {
        if (selectedIndex != -1) {
            return true;
        }
        return false;
    }

    public String getEditText() {
        return editor.getText();
    }

    /**
     * Wraps each history entry and follows it with a space before the typed text; history ["a",
     * "b"] with text "hi" gives the wrapped a, a space, the wrapped b, a space, then "hi".
     */
    public String getFullText() {
        String text = editor.getText();
        if (history != null) {
            String prefix = "";
            int count = history.size();
            for (int i = 0; i < count; i++) {
                String item = (String) history.get(i);
                prefix = new StringBuffer(String.valueOf(prefix))
                        .append(ChatMessages.wrapEscaped(item)).append(" ").toString();
            }
            return new StringBuffer(String.valueOf(prefix)).append(text).toString();
        }
        return text;
    }

    public StringList getHistory() {
        return history;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getKind() {
        return kind;
    }

    public String getCaption() {
        return caption;
    }

    public Button getLeftButton() {
        return leftButton;
    }
}
