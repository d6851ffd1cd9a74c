/*
 * Draws a full-width title bar from left, centre and right images, with a title label and an
 * optional close button. alt selects the alternative left image. The bar height comes from the
 * centre image, and the hand image is placed in the body when there is a button, or on the bar
 * itself otherwise.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleBar extends Container2 {
      private Image leftImage;
      private Image centerImage;
      private Image rightImage;
      
      public TitleBar(String title, boolean closable, boolean alt) {
          ImageSet screen = AppState.getCurrentScreen();
          
          if (!alt) {
              this.leftImage = screen.getTitleLeftImage();
          } else {
              this.leftImage = screen.getTitleLeftImageAlt();
          }
          this.centerImage = screen.getTitleCenterImage();
          this.rightImage = screen.getTitleRightImage();
          
          Label label = new Label(title);
          Button button = null;
          
          if (closable) {
              button = DialogUiFactory.createCloseButton();
          }
          
          setContent(null, label, button);
          setWidth(Config.screenWidth);
          setHeight(this.centerImage.getHeight());
          
          if (button != null) {
              // Places the hand image at half the left image's width plus 5, y 10. A 40-pixel left
              // image gives x 25.
              int startX = (this.leftImage.getWidth() >> 1) + 5;
              int startY = 10;
              getBody().addImage(GuiManager.getHandImage(), startX, startY);
              
              int w = getWidth();
              int groupWidth = button.getWidth();
              // Narrows the body by the button width plus 10, so it ends before the close button.
              w = w - groupWidth - 10;
              getBody().setWidth(w);
          } else {
              
              addImage(GuiManager.getHandImage(), (this.leftImage.getWidth() >> 1) + 5, 10);
              
          }
          
          // The label starts after the left image plus a scaled 5 pixels. It is centred vertically
          // as (centre height - label height) / 2.
          int labelX = this.leftImage.getWidth() + Config.scaleWidth(5);
          int labelY = centerImage.getHeight() - label.getHeight() >> 1;
          label.setPosition(labelX, labelY);
          
          if (button != null) {
              // The button sits 5 pixels from the right edge, centred vertically.
              int buttonX = getWidth() - button.getWidth() - 5;
              int buttonY = getHeight() - button.getHeight() >> 1;
              button.setPosition(buttonX, buttonY);
          }          
      }
       
      protected void paintBackground(Graphics g, int x, int y) {
          FrameDrawer.drawFrame(g, x, y, getWidth(), getHeight(), 
                  this.leftImage, this.centerImage, this.rightImage);
          
      }
    
}
