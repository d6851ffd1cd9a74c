/*
 * Draws a rectangle with a double green border that moves 5 pixels per direction key and stays
 * clamped inside bounds. Drags are turned into the same key moves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CursorBox extends Container2 {
          /**
           * handleKey reads this rectangle for clamping, so it must be set before any key or drag
           * arrives.
           */
          private Rect bounds;
          
          protected void paintBorder(Graphics g, int x, int y) {
              
              g.setColor(0x00FF00);
              g.drawRect(x, y, getWidth(), getHeight());
              g.drawRect(x + 1, y + 1, getWidth() - 2, getHeight() - 2);
              
          }

          public boolean handleKey(int dir) {
              
              boolean rs = false;
              int x = this.getX();
              int y = this.getY();
              int s = 5;
              
              // As ints these constants are -3, -4, -1 and -2, which move left, right, up and
              // down. That matches the drag mapping below.
              if (dir == 0xFFFFFFFD) {
                  x -= s;
                  rs = true;
              }else if (dir == 0xFFFFFFFC){
                  x += s;
                  rs = true;
              }else if (dir == 0xFFFFFFFF){
                  y -= s;
                  rs = true;
              }else if (dir == 0xFFFFFFFE){
                  y += s;
                  rs = true;
              }
              
              // Clamping runs even for keys that did not move the box, pulling it back inside
              // bounds. With bounds x 0, width 100, box width 20 and x 85, x becomes 80.
              if (x < this.bounds.x) {
                  x = this.bounds.x;
              }else if (x + this.getWidth() > this.bounds.x + this.bounds.width) {
                  x = this.bounds.x + (this.bounds.width - getWidth());
              }
              
              if (y < this.bounds.y) {
                  y = this.bounds.y;
              }else if(y + getHeight() > this.bounds.y + this.bounds.height){
                  y = this.bounds.y + this.bounds.height - this.getHeight();
              }
              
              
              
              this.setPosition(x, y);
              this.relayout();
              
              // True only for the four direction keys.
              return rs;
          }

          protected boolean handleDrag(int x, int y, int dx, int dy) {
              boolean flowX = false;
              
              // Each drag event moves the box 5 pixels along one axis only. Any non-zero dx takes
              // priority over dy.
              if (dx > 0) {
                  
                  flowX= handleKey(-4);
                  
              } else if (dx < 0) {
                  
                  flowX= handleKey(-3);
                  
              } else if (dy > 0) {
                  
                  flowX= handleKey(-2);
                  
              } else if (dy < 0) {
                  
                  flowX= handleKey(-1);
                  
              }

              return flowX;
          }
          
          
}
