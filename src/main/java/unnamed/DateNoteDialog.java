/*
 * Shows a notebook-style page: ruled lines, a double margin line, today's date in bold at the top
 * right, and a multi-line TextField laid over the lines for the note text. Row height and position
 * are set so that each text row falls on a ruled line. As an input listener, Enter inserts a
 * newline or unlocks the field in single-line mode. On touch devices the virtual keyboard is
 * raised when the text reaches it. A selection event from an IconGrid inserts that cell's text and
 * goes back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DateNoteDialog extends Container2 implements GadgetListener, EditMode
{
  private static int topMargin = 40;
  private static int leftMargin = 15;
  private static int marginGap = 3;
  private static int lineSpacing = 20;

  TextField editor = null;
  public boolean singleLine = false;
  private String dateText;

  /**
   * Editor width leaves the 15-pixel margin plus 5 pixels; height is height - 80 + 20, so for
   * height 200 the editor is 140 tall.
   */
  public DateNoteDialog(String text, int width, int height) {
    this.dateText = StringUtil.formatDate(System.currentTimeMillis(), "dd/MM/yyyy");
    this.editor = new TextField("", 10000, 2);
    this.editor.multiLine = true;
    this.editor.editable = true;
    this.editor.setListener(this);
    ((Container2)this.editor).setWidth(width - leftMargin - 5);
    this.editor.setEditing(true);
    this.editor.scrollable = false;
    ((Container2)this.editor).setHeight(height - topMargin * 2 + lineSpacing);
    ((Container2)this.editor).setPosition(leftMargin + marginGap, topMargin - Fonts.font.getHeight() + 4);
    this.editor.rowHeight = lineSpacing;
    this.editor.setText(text != null ? text : "");
    this.add((Container2)(this.editor));
    this.setSize(width, height);
  }
  public void confirm() {
    HomeScreen.showAlertBox(this, -1, null);
  }
  public String getText() {
    return this.editor.getText();
  }
  /**
   * Bold is switched off again right after drawing, because Fonts.font is shared with other
   * components.
   */
  protected void paintContent(Graphics g, int x, int y) {
    if (this.dateText != null) {
      Fonts.font.setBold(true);
      Fonts.font.drawString(g, this.dateText, x + this.getWidth() - 2 - Fonts.font.stringWidth(this.dateText), y + 2, 0);
      Fonts.font.setBold(false);
    }

    super.paintContent(g, x, y);
  }
  // Ruled notebook lines plus a double margin line on the left
  protected void paintBackground(Graphics g, int x, int y) {
    g.setColor(14933403);

    // Lines run every 20 pixels from topMargin down to the height minus topMargin; for height 200
    // that is y+40 through y+160, seven lines.
    for (int lineY = y + topMargin; lineY <= y + this.getHeight() - topMargin; lineY += lineSpacing) {
      g.fillRect(x, lineY, this.getWidth(), 1);
    }

    g.fillRect(x + leftMargin, y, 1, this.getHeight());
    g.fillRect(x + leftMargin + marginGap, y, 1, this.getHeight());
  }
  public void onEnter(TextField field) {
    if (!this.singleLine) {
      field.insertChar('\n');
    } else {
      field.setEditing(true);
    }

  }
  public void onKeyPressed(TextField field, char c, int position) {
  }
  public void onKeyReleased(TextField field, char c, int position) {
  }
  public void onKeyRepeated(TextField field, char c, int position) {
  }
  public void clearSelection(TextField field) {
  }
  public void onFocusLost(TextField field) {
  }
  /**
   * Line count times rowHeight gives the text height, capped at the field's height; if the text
   * bottom passes the keyboard's top, the keyboard is shown positioned at that bottom. Keypad-only
   * devices just unlock the field.
   */
  public void onFocusGained(TextField field) {
    if (!Config.hasPointer) {
      int textHeight = field.getLineCount() * field.rowHeight;
      if (textHeight > ((Container2)field).getHeight()) {
        textHeight = ((Container2)field).getHeight();
      }

      int bottom = ((Container2)field).getAbsoluteY() + textHeight;
      if (bottom > GuiManager.getVirtualKeyboardY()) {
        GuiManager.showVirtualKeyboard(field, bottom, 1);
      }
    } else {
      field.setEditing(true);
    }

  }
  public void onStart(TextField field) {
  }
  public void onExit(TextField field) {
  }
  public void onStop(TextField field) {
  }
  public void onResume(TextField field) {
  }
  /**
   * Only kind 2 events are handled, and their item is taken to be an IconGrid.
   */
  public void onItemSelected(ItemEvent event, int column, int row, int index) {
    if (event.getId() == 2) {
      IconGrid grid = (IconGrid)event.getSource();
      this.editor.insertText(grid.getValueAt(column, row));
      GuiManager.goBack();
    }

  }

}
