/*
 * Shows a dialog with a title, a message, an action button and a close button. The action button
 * takes its label from the first ActionItem. onAction dispatches on the button code: 1 goes back
 * and 2 runs the stored action.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class NoticeDialog extends Dialog implements CommandListener4 {
      private ActionItem[] items;

      public NoticeDialog(String msg, ActionItem[] action) {
          this.items = action;
          int i = DialogUiFactory.dialogWidth;
          // The message wraps to the dialog width minus 10 pixels.
          int j = i - 10;
          int k = DialogUiFactory.buttonHeight;
          // action must hold at least one item. Element 0 labels this button with code 2 and is
          // the item run in onAction.
          Button button1 = DialogUiFactory.createButton(9, action[0].getLabel(), 2, this);
          Button button2 = DialogUiFactory.createButton(9, "Đóng", 1, this);
          
          Label title = new Label("Thông báo", Fonts.whiteFont);
          Label msgLabel = new Label(msg, j, 1, true, Fonts.whiteFont);
          
          Padding padding = DialogUiFactory.createDefaultInsets();
          setDialogContent(title, msgLabel, button1, null, button2, padding, k, i);
          setBackground(new NinePatchBackground(
              AppState.getCurrentScreen().getDialogBackground()));
      }

      public void onCommand(Button button) {
          int i = button.getId();
          if (i == 1){
              GuiManager.goBack();
          }else if (i == 2) {
              ActionHandler2.executeAction(this.items[0]);
          }
      }
          
      
    
}
