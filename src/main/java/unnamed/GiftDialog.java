/*
 * Shows a modal dialog announcing a prize, with a share banner and receive and close buttons. Any
 * button first tells the EggBreakScreen listener which gift id closed. Receive also sends the
 * banner's value to AppState.rewardCode with type 27, and then both buttons go back.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class GiftDialog extends Dialog implements CommandListener4 {
      private EggBreakScreen listener;
      private int giftId;
      private CheckBox giftItem;
      
      public GiftDialog(EggBreakScreen listener, String name, String desc, long extra, int giftId) {
          
          this.listener = listener;
          this.giftId = giftId;

          String msg = "Bạn vừa trúng được: ";
          // A non-null name is added between pairs of single quotes. A null name leaves only the
          // prefix.
          if (name != null) {
              msg = new StringBuffer(String.valueOf(msg)).append("''").append(name).append("''").toString();
          }
          
          int i = DialogUiFactory.dialogWidth;
          int j = i - 10;
          int k = DialogUiFactory.buttonHeight;

          Button btnOk = DialogUiFactory.createButton(11, "Nhận quà", 1, this);
          Button btnCancel = DialogUiFactory.createButton(11, "Đóng", 2, this);
          
          Container2 mainArea = new Container2();
          
          Label giftName = new Label(msg, j, Fonts.whiteFont, true);
          giftName.setAlignment(1);
          
          Container2 giftArea = new Container2();
          // Kept as a field because onAction reads its value when receive is pressed.
          this.giftItem = DialogUiFactory.createStyledBanner("Khoe bạn bè", Fonts.whiteFont, j);
          // The area is sized to the banner, so the hand image at (10, 10) sits over the banner.
          giftArea.setWidth(this.giftItem.getWidth());
          giftArea.setHeight(this.giftItem.getHeight());
          giftArea.add(this.giftItem);
          giftArea.addImage(GuiManager.getHandImage(), 10, 10);

          mainArea.add(giftName);
          mainArea.add(giftArea);
          
          // Stacks the prize text and the banner vertically with a 5-pixel gap.
          Layout layout = new Layout(1, true);
          layout.setSpacing(5);
          layout.apply(mainArea);

          setDialogContent(null, mainArea, btnOk, null, btnCancel, DialogUiFactory.createDefaultInsets(), k, i);
          setBackground(new NinePatchBackground(
              AppState.getCurrentScreen().getDialogBackground()));
          
          modal = true;
          
      }

      public void onCommand(Button btn) {
          // Runs before the code is checked, so the listener is notified for every button.
          if (this.listener != null) {
              this.listener.onGiftClosed(this.giftId);
          }

          int id = btn.getId();
          if (id == 1) {
              NetworkClient.getInstance().sendGift(AppState.rewardCode,
                      this.giftItem.isChecked(), (short) 27);
              GuiManager.goBack();
          } else if (id == 2) {
              GuiManager.goBack();
          }
      }
      
}
