/*
 * Shows a payment list with one preview row per friend from the FriendList, a row with the summed
 * amount and a centred payment button. The constructor places a header above a ListView that fills
 * the rest of the screen and registers this screen as its list listener, so the list calls back
 * into getRowCount and createRowView to build its rows. The total is recomputed from the friend
 * list each time its row is built.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.Util;

public class PaymentScreen extends Screen implements CommandListener2, CommandListener4 {
    private FriendList friendList;
    private ListView listView;

    public PaymentScreen(FriendList friendList) {
        this.friendList = friendList;
        ProgressHeader rightCommand = DialogUiFactory.createRightCommand("", null, null);
        // The height leaves room for the header, and the list is then positioned just below it.
        listView = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
        listView.setBackgroundColor(16777215);
        listView.setPosition(0, ProgressHeader.headerHeight);
        listView.setListListener(this);
        listView.refresh();
        content.add(rightCommand);
        content.add(listView);
    }

    /**
     * Sums id times state over every friend into a long. For example, friends with id 2 and state
     * 1000 and with id 3 and state 500 give 3500. An empty list gives 0.
     */
    private long totalAmount() {
        long total = 0;
        int count = friendList.countFriends();
        for (int i = 0; i < count; i++) {
            FriendInfo friendInfo = friendList.getFriend(i);
            total += friendInfo.id * friendInfo.state;
        }
        return total;
    }

    @Override
    public int getRowCount(int viewType) {
        // Section 0 holds one row per friend, and every other section holds a single row.
        if (viewType == 0) {
            return friendList.countFriends();
        }
        return 1;
    }

    @Override
    public int getSectionCount() {
        return 3;
    }

    @Override
    public int getItemHeight(int section, int row) {
        return 0;
    }

    @Override
    public Container2 getSectionHeader(int section) {
        return null;
    }

    @Override
    public Container2 getItemView(int rowType, int index) {
        int width = Config.screenWidth;
        if (rowType == 1) {
            Container2 lineContainer = new Container2();
            lineContainer.setFocusable(false);
            int padding = 5;
            Container2 labelValuePair = new KeyValueRow("Tong tien: ", Util.formatVnd(totalAmount()));
            labelValuePair.setPosition(padding, padding);
            lineContainer.add(labelValuePair);
            lineContainer.setBackgroundColor(15395562);
            // The row height is the pair's height plus padding above and below, so 20 + 10 gives
            // 30.
            lineContainer.setHeight(labelValuePair.getHeight() + (padding * 2));
            lineContainer.setWidth(width);
            return lineContainer;
        } else if (rowType == 2) {
            int buttonWidth = DialogUiFactory.buttonHeight;
            Container2 buttonContainer = new Container2();
            int padding = 5;
            Button button = DialogUiFactory.createButton(11, "Thanh Toan", 1, this);
            // Subtraction binds tighter than the shift, so this is (width - buttonWidth) / 2,
            // which centres the button: a width of 240 and a button width of 80 give 80.
            button.setPosition(width - buttonWidth >> 1, padding);
            button.setWidth(buttonWidth);
            buttonContainer.add(button);
            buttonContainer.setHeight(button.getHeight() + (padding * 2));
            buttonContainer.setWidth(width);
            return buttonContainer;
        } else {
            FriendInfo friendInfo = friendList.getFriend(index);
            return new MessagePreviewItem(friendInfo, width);
        }
    }

    @Override
    public void onCommand(Button button) {
        button.getId();
    }
}
