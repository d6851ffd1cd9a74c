/*
 * A header sits above an EggSelectPanel. openEgg switches the focused egg's icon state and reports
 * its position, renewEgg resets an egg by index, and the first show can display a one-time price
 * notice.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;

public class EggBreakScreen extends Screen {
    private EggSelectPanel eggList;
    private boolean showGainNotice;

    public EggBreakScreen(boolean firstOpen) {
        showGainNotice = firstOpen;
        ProgressHeader rightCommand = DialogUiFactory.createRightCommand("Đập Trứng", null, null);
        eggList = new EggSelectPanel(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        eggList.setPosition(0, ProgressHeader.headerHeight);
        content.add(rightCommand);
        content.add(eggList);
    }

    /**
     * Sets state 6 when left is true and 5 otherwise, then returns the panel cursor so the caller
     * knows which egg was opened.
     */
    public int openEgg(boolean left) {
        ((AnimatedIcon) eggList.getFocusedItem()).setState(left ? 6 : 5);
        return eggList.getCursor();
    }

    /**
     * Room type of a join started from here: 1 for a room with a password, 0 for an open one.
     */
    public int getRoomType(boolean locked) {
        return locked ? 1 : 0;
    }

    public void onGiftClosed(int i) {
        System.out.println("-----------RENEW EGG-------------" + eggList.getCursor());
        ((AnimatedIcon) eggList.getChild(i)).resetStateTwo();
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (showGainNotice) {
            DialogUiFactory.createMessageDialog("Giá của mỗi lần đập trứng là: " + Util.formatKen(AppState.durationMs)).show();
            // Clearing the flag stops later shows of this screen from repeating the dialog.
            showGainNotice = false;
        }
    }
}
