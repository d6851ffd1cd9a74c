/*
 * A countdown task that, on expiry, starts one of four media flows picked by action. For actions 1
 * to 3 it first records a pending action on HomeScreen as a Point of a kind code and id, plus the
 * slot, so the result can later be tied back to the item. Then it resets input and opens the
 * camera or the callback screen. Action 4 only shows the callback screen after a 3000 delay. Any
 * Throwable, out-of-memory included, triggers a garbage collection and a low-memory message
 * dialog.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class ViewModeTask extends CountdownTask {

    private int id, slot, action;
    private MediaEntry callback;

    public ViewModeTask(int id, int slot, int action, MediaEntry callback) {
        this.id = id;
        this.slot = slot;
        this.action = action;
        this.callback = callback;
    }

    public void onExpire() {
        try {
            if (action == 1) {
                // The device's camera-encoding property is stored in AppState.phoneText before the
                // camera opens.
                AppState.phoneText = MainCanvas.gui.getProperty(GameState.CAMERA_ENCODING_KEY);
                System.out.println("[CameraEncoding] .............. " + AppState.phoneText);
                HomeScreen homeScreen = HomeScreen.getInstance();
                // Kind codes differ from action numbers: action 1 records kind 1, action 2 kind 3
                // and action 3 kind 2.
                homeScreen.pendingPoint = new Point(1, id);
                homeScreen.pendingPoint.value = slot;
                GuiManager.resetInput();
                MainCanvas.showCamera();
            } else if (action == 2) {
                HomeScreen homeScreen = HomeScreen.getInstance();
                homeScreen.pendingPoint = new Point(3, id);
                homeScreen.pendingPoint.value = slot;
                GuiManager.resetInput();
                MainCanvas.showScreenAt(callback, 0);
            } else if (action == 3) {
                HomeScreen homeScreen = HomeScreen.getInstance();
                homeScreen.pendingPoint = new Point(2, id);
                homeScreen.pendingPoint.value = slot;
                GuiManager.resetInput();
                MainCanvas.showScreen(callback);
            } else if (action == 4) {
                GuiManager.resetInput();
                MainCanvas.showScreenAt(callback, 3000);
            }
        } catch (Throwable e) {
            System.gc();
            DialogUiFactory.createMessageDialog("Điện thoại của bạn không đủ bộ nhớ để thực hiện tính năng này!").show();
        }
    }
}
