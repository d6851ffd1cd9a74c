/*
 * Gives a circular list menu that pops up under a TextField or on its own. It shrinks itself to
 * stay above the virtual keyboard or the screen bottom. Keys the list does not use either collapse
 * the menu, when a target field is set, or close the current form. Pointer release, drag and move
 * are always reported as handled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.ola.MainCanvas;

public class ActionMenu extends ListView
{
  private TextField target;
  private boolean enabled = true;

  public ActionMenu(int width, int height) {
    super(width, height);
    this.circular = true;
  }
  public void setTarget(TextField field) {
    this.target = field;
    this.moveTo(((Container2)field).getAbsoluteX(), ((Container2)field).getAbsoluteY() + ((Container2)field).getHeight());
  }
  // Shrinks the menu so it stays above the virtual keyboard or the screen bottom
  public void moveTo(int x, int y) {
    this.setPosition(x, y);
    if (GuiManager.hasVirtualKeyboard()) {
      if (this.getY() + this.getHeight() >= GuiManager.getVirtualKeyboardY()) {
        this.setHeight(this.getHeight() + (GuiManager.getVirtualKeyboardY() - (this.getY() + this.getHeight())) - 1);
        this.refresh();
      }
    } else if (this.getY() + this.getHeight() >= Config.screenHeight) {
      this.setHeight(this.getHeight() + (Config.screenHeight - (this.getY() + this.getHeight())) - 5);
      this.refresh();
    }

  }
  public TextField getTarget() {
    return this.target;
  }
  /**
   * With a target, only key -1 is taken, and it collapses the menu; with no target, any key the
   * list ignores closes the form.
   */
  public boolean handleKey(int key) {
    boolean handled = super.handleKey(key);
    if (!handled) {
      if (this.target != null) {
        if (key == -1) {
          MainCanvas.closeForm();
          handled = true;
        }
      } else {
        MainCanvas.closeForm();
        handled = true;
      }
    }

    return handled;
  }
  /**
   * A press the list does not handle closes the form and returns false.
   */
  public boolean handlePointer(int x, int y) {
    if (!super.handlePointer(x, y)) {
      MainCanvas.closeForm();
      return false;
    } else {
      return super.handlePointer(x, y);
    }
  }
  public boolean handleRelease(int x, int y) {
    super.handleRelease(x, y);
    return true;
  }
  protected boolean handleDrag(int startX, int startY, int x, int y) {
    super.handleDrag(startX, startY, x, y);
    return true;
  }
  public boolean onPointerMoved(int x, int y) {
    return true;
  }
  protected void paintBackground(Graphics g, int x, int y) {
    GuiManager.drawFilledFrame(g, this.bgColor, 0, x, y, this.getWidth(), this.getHeight());
  }
  protected int getBorderWidth() {
    return 2;
  }
}
