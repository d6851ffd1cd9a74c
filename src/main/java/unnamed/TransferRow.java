/*
 * Draws one list row for a transfer session. In state 0 it shows accept and reject buttons, plus a
 * progress bar with a size text under it. In any other state it shows a thumbnail or icon, the
 * start time and the size in Kb, with only a reject button. buildActions builds the button group
 * and a decoration layer as children, and paintContent draws the rest underneath them.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import javax.microedition.lcdui.Graphics;

public class TransferRow extends Container2 {
          
          /**
           * This value is static and is overwritten by every constructed row, so all rows read the
           * most recent value in paintContent.
           */
          public static int rowHeight;
          private SessionState item;
          private StringBuffer textBuffer;
          private String timeText;
          private Container2 actionMenu;

          public TransferRow(SessionState item, int width, CommandListener4 listener) {
              this.item = item;
              
              int fontHeight = Fonts.font.getHeight();
              // Leaves room for two text lines plus padding. A font 14 pixels high gives 10 + 28 +
              // 2 = 40.
              rowHeight = 10 + (fontHeight * 2) + 2;
              
              this.timeText = StringUtil.formatDate(item.getStartTime(), "hh:mm dd/MM/yyyy");
              
              setWidth(width);
              setHeight(rowHeight);
              setStyle(DialogUiFactory.getSecondaryStyle());
              // Runs after setWidth and setHeight because buildActions positions the button group
              // using the row size.
              buildActions(listener);
              
              Layout layout = new Layout(2, true);
              setLayout(layout);
          }

          public void buildActions(CommandListener4 listener) {
              // State 0 gets accept (code 1) and reject (code 2) buttons, and any other state gets
              // only reject. Both codes are delivered to the same listener.
              if (this.item.getState() == 0) {
                  this.actionMenu = new Container2();
                  Button acceptBtn = new Button(
                      AppState.getCurrentScreen().getAcceptImage(), 1, listener);
                  Button rejectBtn = new Button(
                      AppState.getCurrentScreen().getRejectImage(), 2, listener);
                  this.actionMenu.add(acceptBtn);
                  this.actionMenu.add(rejectBtn);
                  
                  Layout layout = new Layout(2, true);
                  layout.setSpacing(7);
                  layout.apply(this.actionMenu);
                  
                  int i = getWidth() - this.actionMenu.getWidth() - 5;
                  // The shift binds more loosely than the subtraction, so this is (row height -
                  // group height) / 2. That centres the group vertically, 5 pixels in from the
                  // right edge.
                  int j = getHeight() - this.actionMenu.getHeight() >> 1;
                  this.actionMenu.setPosition(i, j);
                  
              } else {
                  this.actionMenu = new Container2();
                  Button rejectBtn = new Button(AppState.getCurrentScreen().getRejectImage(),
                          2,
                          listener);
                  this.actionMenu.add(rejectBtn);
                  
                  Layout layout = new Layout(2, true);
                  layout.apply(this.actionMenu);
                  
                  int i = getWidth() - this.actionMenu.getWidth() - 5;
                  int j = getHeight() - this.actionMenu.getHeight() >> 1;
                  this.actionMenu.setPosition(i, j);
                  
              }
              // This layer covers the whole row and places the hand image just past the icon size
              // for the item's error code. Insertion at index 0 and then 1 keeps the decoration
              // below the buttons.
              Container2 decoration = new Container2(getWidth(), getHeight());
              
              decoration.addImage(GuiManager.getHandImage(),
                              5 + Icons.getIconWidth(this.item.getErrorCode()),
                                              5 + Icons.getHeight(this.item.getErrorCode()));
                            
              add(decoration, 0);
              add(this.actionMenu, 1);
          }

          protected void onLayout() {
          }

          protected void paintContent(Graphics g, int x, int y) {

              int xx = 5 + x;
              int yy = 5 + y;
              Font f = Fonts.font;
              if (this.item.getState() == 0) {
                  // The bar spans the row minus 5-pixel margins on both sides, the button group,
                  // and 10 more pixels.
                  int barWidth = getWidth() - 5 - 5 - this.actionMenu.getWidth() - 10;
                  int barHeight = 5;
                  int gap = 5;
                  int lineHeight = rowHeight - barHeight - 5;
                  int barY = lineHeight - gap >> 1;
                  int maxVal = this.item.getCode();
                  int groupWidth = 0;
                  // When the total is 0 or less, the fill stays 0 and no division is done.
                  // Otherwise, extra 512 of total 2048 on a 120-pixel bar fills 30 pixels.
                  if (maxVal <= 0) {
                      maxVal = 1;
                  } else {
                      groupWidth = (int) ((long) this.item.getExtra() * barWidth / maxVal);
                  }

                  barY += y;
                  g.setColor(14216700);
                  g.fillRect(xx, barY, barWidth, barHeight);
                  g.setColor(8111871);
                  g.fillRect(xx, barY, groupWidth, barHeight);
                  if (this.textBuffer == null) {
                      this.textBuffer = new StringBuffer();
                  }
                  
                  // The "done/total" size text goes 5 pixels under the bar.
                  String progressText = ChatMessages.formatSizes(this.item.getExtra(), this.item.getCode());
                  
                  f.drawString(g, progressText, xx, barY + barHeight + gap, 0);
                  
              } else {
                  
                  // When present, the values are drawn as a 30x30 RGB block with scan length 30
                  // instead of the error-code icon.
                  int[] icon = this.item.getValues();
                  
                  if (icon != null) {
                      g.drawRGB(icon, 0, 30, xx, yy, 30, 30, false);
                  } else {
                      
                      Icons.drawIcon(g, this.item.getErrorCode(), xx, yy, 0);
                      
                      int iconId = this.item.getCount();
                      int iconX = 0;
                      // Counts 48, 50 and 49 select icon ids 0, -18 and -19. Any other positive
                      // count keeps id 0, and the second icon is drawn to the right of the first.
                      if (iconId > 0) {
                          if (iconId == 48) {
                              iconX = 0;
                          } else if (iconId == 50) {
                              iconX = -18;
                          } else if (iconId == 49) {
                              iconX = -19;
                          }

                          Icons.drawIcon(g, iconX,
                                  xx + Icons.getIconWidth(this.item.getErrorCode()),
                                  yy - 2,
                                  24);
                      }
                  }

                  // The text column starts 35 pixels to the right, past the 30-pixel image and a
                  // 5-pixel gap.
                  xx += 30 + 5;
                  if (this.timeText != null) {
                      f.drawString(g, this.timeText, xx, yy, 0);
                  }
                  yy += f.getHeight() + 2;

                  // Integer division truncates, so any size from 1 to 1023 is raised to 1. For
                  // example, 300 shows 1Kb, 0 shows 0Kb and 2500 shows 2Kb.
                  int sizeInKb = this.item.getCode() / 1024;

                  if ((sizeInKb == 0) && (this.item.getCode() > 0)) {
                      sizeInKb = 1;
                  }

                  String sizeText = String.valueOf(sizeInKb) + "Kb";
                  f.drawString(g, sizeText, xx, yy, 0);
              }

              // The children, decoration and buttons, are painted after this content and so appear
              // on top.
              super.paintContent(g, x, y);
              
          }

          
          
}
