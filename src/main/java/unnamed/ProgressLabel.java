/*
 * Shows a small "done/total" label that slides up from below the bottom of the screen. reset
 * places it just off screen, starts the slide up and marks a download as pending. tick starts the
 * download once the label reaches its resting position and a URL has been set. startFlash counts
 * down ticks and then starts a move back toward the bottom edge. setUrl and setPort therefore have
 * to be called before the label arrives.
 */
package unnamed;

import com.mg.ola.ChatMessages;
import javax.microedition.lcdui.Graphics;

public class ProgressLabel extends Container2 {
      private String textValue;
      private int addressId;
      /**
       * This size is static and setProgress resizes it, so every instance shares the latest width.
       */
      private static int textWidth = Fonts.font.stringWidth(" 0/0Kb ");
      private static int textHeight = Fonts.font.getHeight() + 6;
      private int flashTicks;
      private boolean flashing;
      private boolean startPending;
      private String addressUrl;

      public ProgressLabel() {
          this.textValue = "";
          setBackground(new ColorBox(14737632, 0));
          setWidth(textWidth);
          setHeight(textHeight);
      }

      public void setUrl(String url) {
          this.addressUrl = url;
      }

      public void setPort(int port) {
          this.addressId = port;
      }

      public void reset() {
          this.textValue = " 0/0Kb ";
          int scr = Config.screenWidth;
          // Starts with its top at the screen height, centred horizontally, and moves to where its
          // bottom meets the screen bottom.
          setPosition(scr - textWidth >> 1, Config.screenHeight);
          int y = Config.screenHeight - textHeight;
          moveTo(Config.screenWidth - textWidth >> 1, y);
          this.flashTicks = 0;
          this.flashing = false;
          this.startPending = true;
      }

      public void startFlash() {
          this.flashTicks = 10;
          this.flashing = true;
          this.startPending = false;
      }

      public void setProgress(int progress, int max) {
          
          this.textValue = ChatMessages.formatSizes(progress, max);
          
          // textWidth now equals this text's width, so paintContent's horizontal offset is zero
          // afterward.
          textWidth = Fonts.font.stringWidth(this.textValue);
          
          setWidth(textWidth);
          
          relayout();
      }

      public boolean isFlashing() {
          return this.flashing;
      }

      public void tick() {
          // Set to 10 by startFlash. When the count reaches zero, a new animation begins.
          if (this.flashTicks > 0) {
              this.flashTicks -= 1;
              if (this.flashTicks <= 0) {
                  moveTo(getX(), Config.screenHeight);
              }
          }
          // super.tick advances the slide before the position check below, so arrival is noticed
          // on the same tick.
          super.tick();
          // once the label has slid into view, start the pending download
          if ((this.startPending) && (getY() == Config.screenHeight - textHeight)
                  && (this.addressUrl != null)) {
              
              
              HomeScreen.getInstance().showDownloadScreen();
              HomeScreen.getInstance().downloadScreen.startDownload(this.addressUrl,
                      this.addressId);
              
              // Cleared after launching, so each reset starts at most one download.
              this.startPending = false;
          }
      }

      protected void paintContent(Graphics g, int x, int y) {
          Font font = Fonts.font;
          int dx = x;
          int dy = y;
          // Centres the text in the box. Because textHeight is the font height plus 6, the
          // vertical offset is 3.
          int textWidthDiff = textWidth - font.stringWidth(this.textValue);
          int textHeightDiff = textHeight - font.getHeight();
          dx += (textWidthDiff >> 1);
          dy += (textHeightDiff >> 1);
          font.drawString(g, this.textValue, dx, dy, 0);
      }
          
}
