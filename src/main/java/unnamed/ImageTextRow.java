package unnamed;

import com.mg.ola.AppState;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Builds a row with an optional image on the left and, to its right, an optional title above an
 * optional subtitle. The subtitle sits in a bordered box built from the current screen's
 * ImageSet. All positions are computed in the constructor, and the row height is the larger of
 * the padded image height and the padded stacked text height. paintBackground is empty, so only
 * the children draw.
 */
public class ImageTextRow extends Container2 {

    public ImageTextRow(Image image, String title, String subtitle, boolean isEditing, CommandListener4 listener, int width) {
        super();
        int paddingTop = 5;
        int paddingLeft = 5;
        int paddingBottom = 5;
        int paddingRight = 5;
        int gap = 5;
        int lineGap = 5;
        Container2 imageItem = null;
        int imageWidth = 0;
        int imageHeight = 0;
        if (image != null) {
            imageItem = new ImageItem(image);
            imageItem.setFocusable(true);
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
        }

        Container2 titleItem = null;
        if (title != null) {
            titleItem = new Label(title);
        }

        ImageSet bank = AppState.getCurrentScreen();
        // The label is inset from the box's left edge by the bank's background image width, and
        // its width is reduced by the same amount.
        int offsetWidth = bank.getBgImage().getWidth();
        // Space right of the image; e.g. width 240 and a 40-pixel image give 240 - 5 - 40 - 5 - 5
        // = 185.
        int textWidth = width - paddingLeft - imageWidth - gap - paddingRight;
        Container2 subtitleForm = null;
        if (subtitle != null) {
            subtitleForm = new Container2();
            subtitleForm.setBackground(new EightPatchBackground(bank.getTopLeftBorder(), bank.getTopRightBorder(), bank.getTopBorder(), bank.getLeftBorder(), bank.getLeftCap(), bank.getRightBorder(), bank.getRightCap(), bank.getBgImage()));
            subtitleForm.setBackgroundColor(bank.getBgColor());
        }

        if (subtitleForm != null) {
            Label label = new Label(subtitle == null ? "" : subtitle, textWidth - offsetWidth - paddingRight);
            label.setBold(true);
            label.setMenu(MediaMenu.getInstance());
            label.setPosition(offsetWidth, paddingTop);
            subtitleForm.add(label);
            subtitleForm.setWidth(textWidth);
            subtitleForm.setHeight(label.getHeight() + paddingTop + paddingBottom);
            // The box is at least top border plus right cap tall; when padding leaves it shorter,
            // the label is re-centred vertically, e.g. minHeight 30 and a 14-pixel label give y =
            // 8.
            int minHeight = bank.getTopBorder().getHeight() + bank.getRightCap().getHeight();
            if (subtitleForm.getHeight() < minHeight) {
                subtitleForm.setHeight(minHeight);
                label.setPosition(label.getX(), minHeight - label.getHeight() >> 1);
            }
        }

        int topPadding = paddingTop;
        int leftPadding = paddingLeft;
        if (imageItem != null) {
            imageItem.setPosition(leftPadding, topPadding);
        }

        // Advanced even without an image (imageWidth 0), so text then starts at x = 10.
        leftPadding += imageWidth + gap;
        if (titleItem != null) {
            titleItem.setPosition(leftPadding, topPadding);
            topPadding += titleItem.getHeight() + lineGap;
        }

        if (subtitleForm != null) {
            subtitleForm.setPosition(leftPadding, topPadding);
        }

        // Height is the larger of the two; e.g. a 40-pixel image gives 50, and a 14-pixel title
        // plus a 24-pixel box gives 5+14+5+24+5 = 53, so the row is 53.
        int minHeight = paddingTop + imageHeight + paddingBottom;
        int contentHeight = topPadding + (subtitleForm != null ? subtitleForm.getHeight() : 0) + paddingBottom;
        if (imageItem != null) {
            this.add(imageItem);
        }

        if (titleItem != null) {
            this.add(titleItem);
        }

        if (subtitleForm != null) {
            this.add(subtitleForm);
        }

        this.setWidth(width);
        this.setHeight(contentHeight > minHeight ? contentHeight : minHeight);
    }

    protected void paintBackground(Graphics g, int screenX, int screenY) {
    }
}
