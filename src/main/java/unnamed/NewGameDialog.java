/*
 * Announces a new game with a try button (code 8) and a close button (code 9). Try selects the
 * stored server, shows a wait dialog and requests the event by its id. Close goes back.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class NewGameDialog extends Dialog implements CommandListener4 {
      private long eventId;
      private int serverId;

      public NewGameDialog(String msg, long eventId, int serverId) {
          this.eventId = eventId;
          this.serverId = serverId;

          int i = DialogUiFactory.dialogWidth;
          int j = i - 10;
          int k = DialogUiFactory.buttonHeight;

          Button btnNow = DialogUiFactory.createButton(9, "Chơi thử", 8, this);
          Button btnClose = DialogUiFactory.createButton(9, "Đóng", 9, this);
          
          Label title = new Label("Game Mới ra mắt", Fonts.whiteFont);
          Label content = new Label(msg, j, 1, true, Fonts.whiteFont);
                  
          
          // Uses an explicit 5-pixel Padding here rather than the factory's default insets.
          Padding padding = new Padding(5, 5, 5, 5, 5);
          setDialogContent(title, content, btnNow, null, btnClose, padding, k, i);
          setBackground(new NinePatchBackground(
                  AppState.getCurrentScreen().getDialogBackground()));
      }

      public void onCommand(Button btn) {
          int action = btn.getId();
          if (action == 8) {

            // The server is selected and the wait dialog shown before the request is sent, so the
            // wait dialog is already up when the request goes out.
            MainCanvas.gui.selectServer(this.serverId);
            
            DialogUiFactory.createWaitDialog().show();
            
            NetworkClient.getInstance().requestEvent(this.eventId);
            
          } else if (action == 9) {

              GuiManager.goBack();
              
          }
      }
        
}
