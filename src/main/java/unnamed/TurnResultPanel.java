/*
 * Shows the loading image as a blinking panel that opens the chat screen when selected. Its size
 * is the image plus 20 pixels of padding, and the image is drawn at the bottom-right of that area.
 * tick flips blinkOn every fifth call while the panel is animating, and paintBackground draws the
 * image only while blinkOn is set. All key and pointer handlers return false, so those events go
 * on to other handlers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;

public class TurnResultPanel extends Container2
{
  private int blinkCounter;
  private boolean blinkOn;
  private Image loadingImage;
  public TurnResultPanel()
  {
    this.loadingImage = AppState.getCurrentScreen().getLoadingImage();
    int padding = 20;
    // The image is later drawn at x + width - imageWidth, so the 20 pixels of padding all sit to
    // its left and above it.
    this.setWidth(this.loadingImage.getWidth() + padding);
    this.setHeight(this.loadingImage.getHeight() + padding);
  }
  public boolean onKey(int key) {
    return false;
  }
  public boolean onPointerReleased(int x, int y) {
    return false;
  }
  public boolean onPointerMoved(int x, int y) {
    return false;
  }
  public boolean onKeyReleased(int key) {
    return false;
  }
  protected boolean onPointerDragged(int startX, int startY, int x, int y) {
    return false;
  }
  /**
   * Shows the chat screen with the current chat groups and disables it. With exactly one group the
   * first thread's kind picks how its sender is added as a contact; otherwise the app opens screen
   * "1" and refreshes home.
   */
  public void onSelected() {
    HomeScreen home = HomeScreen.getInstance();
    home.attachChat(AppRegistry.getInstance().getChatGroups());
    home.chatScreen.onResume(false);
    StringList groups = AppRegistry.getInstance().getChatGroups();
    // Kinds other than 1, 2 or 3 add no contact.
    if (groups != null && groups.size() == 1) {
      MessageThread thread = (MessageThread)groups.get(0);
      switch (thread.kind) {
      case 1:
        HomeScreen.getInstance().addContactByName(thread.sender, thread.retries);
        break;
      case 2:
        HomeScreen.getInstance().addOnlineContact(thread.sender, thread.title);
        break;
      case 3:
        HomeScreen.getInstance().addGroupContact(thread.sender, thread.title);
      }

    } else {
      home.openScreen("1");
      home.display();
    }
  }
  protected void paintBackground(Graphics g, int x, int y) {
    if (this.blinkOn) {
      g.drawImage(this.loadingImage, x + (this.getWidth() - this.loadingImage.getWidth()), y + (this.getHeight() - this.loadingImage.getHeight()), 0);
    }
  }
  public void tick() {
    if (this.animating) {
      // The counter only advances while animating, so a paused panel keeps its current blink
      // phase.
      ++this.blinkCounter;
      // Toggle the image every fifth tick
      if (this.blinkCounter >= 5) {
        this.blinkCounter = 0;
        this.blinkOn = !this.blinkOn;
        this.repaint();
      }
    }
  }
}
