/*
 * Lays out a grid of egg icons, moves keyboard focus between them, and locks all input while any
 * egg is active. The constructor adds one AnimatedIcon child per slot, row by row, so a child's
 * index is the sum of the earlier row sizes plus its slot. handleKey changes rowIndex and
 * slotIndex, and focusSelected maps that pair back to a child index. When an egg's spin ends, the
 * panel asks the network client for an egg ticket.
 */
package unnamed;

import com.mg.ola.AppState;
import javax.microedition.lcdui.Image;

public class EggSelectPanel extends Container2 implements SpinListener {
      /**
       * Number of eggs in each row, in the order the children were added. It is the only map from
       * a (row, slot) pair to a child index.
       */
      private int[] rowLayout;
      private static final int[] wideRowSizes = { 3, 4, 3, 4 };
      private static final int[] rowSizes = {4, 6, 4};
      private int slotIndex;
      private int rowIndex;
      private Rect cursor;
      
      public EggSelectPanel(int width, int height){
          
          this.rowLayout = rowSizes;
          this.slotIndex = 0;
          this.rowIndex = 0;
          this.cursor = new Rect();
          
          // Screens taller than 240 pixels get four rows of 3, 4, 3, 4 instead of three rows of 4,
          // 6, 4. Both layouts hold 14 eggs.
          if (Config.screenHeight > 240) {
              this.rowLayout = wideRowSizes;
          }
          
          ImageSet screen = AppState.getCurrentScreen();
          
          Image eggImage = screen.getEggImage();
          Image selectedEgg = screen.getEggImageAlt();
          Image disabledEgg = screen.getEggImageSelected();
          Image brokenEgg = screen.getEggImageDisabled();
          Image highlightEgg = screen.getEggImageHover();
                  
          int eggWidth = eggImage.getWidth();
          // Row pitch adds the selected-egg image height to the egg height, which leaves room
          // under each egg.
          int eggHeight = eggImage.getHeight() + selectedEgg.getHeight();
          
          int gap = 25;
          int rowGap = 20;
          int y = rowGap;
          
          
          for (int i = 0; i < this.rowLayout.length; i++) {
              int rowCount = this.rowLayout[i];
              
              // Centres the row horizontally. For example, width 240, egg width 30, four eggs and
              // gap 25 give (240 - 120 - 75) / 2 = 22.
              int xx = (width - eggWidth * rowCount - gap * (rowCount - 1)) / 2;
              
              for (int j = 0; j < rowCount; j++) {
                  
                  AnimatedIcon egg = new AnimatedIcon(eggImage, selectedEgg,
                      disabledEgg, brokenEgg, highlightEgg);
                  // Each egg reports its spin events back to this panel through onSpinStart and
                  // onSpinEnd.
                  egg.setListener(this);
                  egg.setPosition(xx, y);
                  add(egg);
                  xx += eggWidth + gap;
                  
              }
              y += eggHeight + rowGap;
          }
          
          setWidth(width);
          setHeight(height);
          setSelectable(false);
          
      }

      /**
       * Fills in and returns the same cursor object on every call, so each call overwrites the
       * previous result.
       */
      public Rect getCursorBounds(int x, int y) {
          this.cursor.x = x;
          this.cursor.y = y;
          this.cursor.width = getWidth();
          this.cursor.height = getHeight();
          return this.cursor;
      }

      /**
       * Adds up the sizes of the rows above the current one, then adds the slot. With layout {4,
       * 6, 4}, row 2 slot 1 gives child 4 + 6 + 1 = 11.
       */
      private void focusSelected() {
          int i = 0;
          for (int j = 0; j < this.rowIndex; j++) {
              i += this.rowLayout[j];
          }
          getChild(i + this.slotIndex).setFocused(true);
      }

      /**
       * Index of the egg at the cursor's row and slot, counted as in focusSelected.
       */
      public int getCursor() {
          int i = 0;
          for (int j = 0; j < this.rowIndex; j++) {
              i += this.rowLayout[j];
          }
          return i + this.slotIndex;
      }

      public Container2 getFocusedItem() {
          return getChild(getCursor());
      }

      /**
       * Returns true at the first egg whose isActive is set. Callers use it to freeze presses and
       * keys while an egg is running.
       */
      private boolean anyChecked() {
          int i = getChildCount();
          for (int j = 0; j < i; j++){
              if (((AnimatedIcon)getChild(j)).isActive()) {
                  return true;
              }
              
          }
          return false;
      }

      public boolean handlePointer(int x, int y) {
          // Returning false leaves the press unhandled and keeps it away from the eggs.
          if (anyChecked()) {
              return false;
          }

          return super.handlePointer(x, y);
      }

      public boolean handleKey(int key) {
          
          boolean shouldUpdate = false;

          if (anyChecked()) {
              return false;
          }

          // -5: fire, -1/-2: up/down, -3/-4: left/right
          if (key == -5) {
              
              // Fire is sent to the child at the inherited focusIndex, not to the child computed
              // from rowIndex and slotIndex.
              shouldUpdate = getChild(this.focusIndex).handleKey(key);
              
          } else {

              // Up and down wrap around the rows. Left and right wrap within the current row's
              // size.
              if (key == -2) {
                  this.rowIndex += 1;
                  if (this.rowIndex >= this.rowLayout.length) {
                      this.rowIndex = 0;
                  }
                  shouldUpdate = true;
              } else if (key == -1) {
                  this.rowIndex -= 1;
                  if (this.rowIndex < 0) {
                      this.rowIndex = (this.rowLayout.length - 1);
                  }
                  shouldUpdate = true;
              } else if (key == -3) {
                  this.slotIndex -= 1;
                  if (this.slotIndex < 0) {
                      this.slotIndex = (this.rowLayout[this.rowIndex] - 1);
                  }
                  shouldUpdate = true;
              } else if (key == -4) {
                  this.slotIndex += 1;
                  if (this.slotIndex >= this.rowLayout[this.rowIndex]) {
                      this.slotIndex = 0;
                  }
                  shouldUpdate = true;
              }

              // Moving to a shorter row can leave slotIndex past that row's end, so it is clamped
              // to the last slot. Going from row 1 slot 5 of {4, 6, 4} to row 0 gives slot 3.
              if (this.slotIndex >= this.rowLayout[this.rowIndex]) {
                  this.slotIndex = (this.rowLayout[this.rowIndex] - 1);
              }

              // Runs for every key other than fire, including keys not matched above, so the
              // current egg is focused again.
              focusSelected();
              
          }

          relayout();

          return shouldUpdate;
      }

      public void onSpinStart(int visibleitems) {
      }

      /**
       * The ticket argument is not passed on. The request carries AppState.durationMs.
       */
      public void onSpinEnd(int ticket) {
          
          System.out.println("[Client][getSingleEggEggTicket]");
          
          NetworkClient.getInstance().requestEggTicket(AppState.durationMs);
           
      }
      
}
