/*
 * A chat bubble for a group invite, with accept and decline buttons or a result line once the
 * invite has been answered. The constructor splits invite.content into a group name and an inviter
 * id. It then builds either the button panel or, if invite.actions already records an answer, a
 * text line matching that answer. Pressing a button goes through onCommand to accept or decline.
 * Each of these swaps the panel for a result bubble, writes the answer back into invite.actions so
 * a later rebuild shows the result, and sends the reply through NetworkClient.
 */
package unnamed;

import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;

public class InviteDialog extends Container2 implements CommandListener4 {
    MessageRecord invite;
    private String inviteId;

    Container2 choicePanel;

    public InviteDialog(MessageRecord invite, int w) {

        this.invite = invite;

        // The content must hold at least two comma-separated parts, otherwise indexing [1] throws.
        // The second part is kept as the id that is sent with the reply.
        String[] grpAndInviter = StringUtil.split(invite.text, ",");
        String grpName = grpAndInviter[0];
        String from = grpAndInviter[1];
        String msg = ChatMessages.groupChatInvite(grpName);
        inviteId = from;
        Container2 bubble = new Label(msg, w, true);
        bubble.setFocusable(true);
        bubble.setCursor(GuiManager.getHandImage(), bubble.getWidth(), bubble.getHeight() >> 1);
        int p = 5;
        int margin = 5;

        Label messageRecord = null;
        // No actions recorded means the invite is still open, so the two buttons are shown. Their
        // command ids 1 and 2 are the ones onCommand dispatches on.
        if (invite.actions == null) {
            final int buttonSize = DialogUiFactory.buttonHeight;
            // The spacing between the two buttons is the width left after both buttons and the
            // side margins, which pushes them to opposite edges.
            int buttonWidth = (w - margin * 2 - buttonSize * 2);

            choicePanel = new Container2();
            Button btnAccept = DialogUiFactory.createButton(11, "Chấp nhận", 1, this);
            Button btnDecline = DialogUiFactory.createButton(11, "Từ chối", 2, this);
            btnAccept.setWidth(buttonSize);
            btnDecline.setWidth(buttonSize);
            choicePanel.add(btnAccept);
            choicePanel.add(btnDecline);
            Layout choiceLayout = new Layout(2, true);
            choiceLayout.setSpacing(buttonWidth);
            choiceLayout.setPadding(0, margin, 0, margin);
            choiceLayout.apply(choicePanel);
        } else {

            String actionResult = null;
            // The stored label decides the result text. A label matching neither adds only the
            // bubble.
            if (StringUtil.equals(invite.actions[0].getLabel(), "Chấp nhận")) {
                actionResult = "Đã chấp nhận tham gia!";
            } else if (StringUtil.equals(invite.actions[0].getLabel(), "Từ chối")) {
                actionResult = "Không chấp nhận tham gia!";
            }
            if (actionResult != null) {
                messageRecord = new Label(actionResult, w, true);
            }

        }
        add(bubble);
        if (choicePanel != null) {
            add(choicePanel);
        } else if (messageRecord != null) {
            add(messageRecord);
        }
        Layout l = new Layout(1, true);
        l.setPadding(p, p, p, p);
        l.setSpacing(margin);
        l.apply(this);
    }

    protected void focusLast() {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            Container2 sub = getChild(i);
            if (sub.isFocusable()) {
                sub.setFocused(true);
                break;
            }
        }
    }

    public void accept() {
        // choicePanel's size and position are read after it is removed and before the field is
        // cleared, so the result bubble takes its place.
        remove(choicePanel);
        Container2 hintBubble = new Label("Đã chấp nhận tham gia!", choicePanel.getWidth(), true);
        hintBubble.setPosition(choicePanel.getX(), choicePanel.getY());
        add(hintBubble);
        choicePanel = null;
        GuiManager.goBack();
        // The answer is recorded as an action with the accept label, which is the label the
        // constructor checks when the invite is shown again.
        invite.actions = new ActionItem[1];
        invite.actions[0] = new ActionItem("Chấp nhận");
        NetworkClient.getInstance().acceptGroupInvite(inviteId);
    }

    public void decline() {
        remove(choicePanel);
        Container2 hintBubble = new Label("Không chấp nhận tham gia!", choicePanel.getWidth(), true);
        hintBubble.setPosition(choicePanel.getX(), choicePanel.getY());
        add(hintBubble);
        choicePanel = null;
        // Mirrors accept with the decline label and the reject call, but does not call
        // GuiManager.goBack.
        invite.actions = new ActionItem[1];
        invite.actions[0] = new ActionItem("Từ chối");
        NetworkClient.getInstance().rejectGroupInvite(inviteId);
    }

    public void onCommand(Button source) {
        int command = source.getId();
        if (command == 1) {
            accept();
        } else if (command == 2) {
            decline();
        }
    }
}
