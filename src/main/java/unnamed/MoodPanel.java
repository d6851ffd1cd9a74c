/*
 * Builds a panel with an icon toggle button and a text field, optionally with a marker button
 * beside the field, in one of two modes. The mode picks which AppState values feed the button icon
 * and field text, and which ones refresh and the on/off switches update. Tapping the icon button
 * calls performAction. That rereads the AppState flag and switches the panel on or off through
 * HomeScreen. Submitting the field passes its text to HomeScreen.onRoomSelected.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.DialogUiFactory;

public class MoodPanel extends Container2 implements CellProvider, EditMode
{
    /**
     * Height of the most recently built panel, shared statically.
     */
    public static int panelHeight;
    private ItemChoiceButton iconButton;
    private TextField inputField;
    private Container2 inputRow;
    private int mode;

    public MoodPanel(int width, int mode, int markerAction, CommandListener4 editorListener)
    {
        this.mode = mode;
        int pl = Config.scaleWidth(2);
        int pr = Config.scaleWidth(2);
        int left = 10;
        int right =  10;
        int btnWpw = 30;
        int markerW = 20;
        int gap = 0;
        // Text width is what remains after margins, button and marker; width 240 gives 170.
        int textW = width - left - right - btnWpw - markerW - gap;

        if (mode == 0)
        {
            iconButton = new ItemChoiceButton(AppState.loginMode == 2 ? AppState.pageIndex : -5);
        }
        else if (mode == 1)
        {
            iconButton = new ItemChoiceButton(AppState.mediaType == 2 ? -3 : -2);
            iconButton.setFocused(true);
        }

        iconButton.setCursor(GuiManager.getHandImage(), 15, 15);
        iconButton.setListener(this, 1);

        if (mode == 0)
        {
            inputField = DialogUiFactory.createLabel(null, AppState.sessionText, textW, 2, 0);
        }
        else if (mode == 1)
        {
            inputField = DialogUiFactory.createLabel(null, AppState.lastText, textW, 2, 0);
        }

        // The fixed prompt shows in place of an empty status text.
        inputField.setHint("C\u00f3 g\u00ec vui h\u00f4m nay ?");
        inputField.refresh();
        inputField.editable = true;
        // Without a marker the field itself can be cleared. With one, the marker and field share a
        // row.
        inputField.clearable = markerAction == -1;
        inputField.setListener(this);
        inputRow = null;
        if (markerAction != -1)
        {
            SideButton marker = new SideButton(markerAction, markerW, inputField.getHeight(), editorListener);
            inputRow = new Container2();
            inputRow.setBackground(new ColorBox(0xFFFFFF, 0));
            inputRow.add(inputField);
            inputRow.add(marker);
        }

        if (inputRow != null)
        {
            new Layout(2, true).apply(inputRow);
        }

        add(iconButton);
        if (inputRow != null)
        {
            add(inputRow);
        }
        else
        {
            add(inputField);
        }

        // Lays out the panel's children in three columns with the given padding and no gap.
        Layout layout = new Layout(2, true);
        layout.setPadding(pl, left, pr, right);
        layout.setSpacing(gap);
        layout.setAlignment(3);
        layout.apply(this);

        setWidth(width);
        setBackground(new NinePatchBackground(AppState.getCurrentScreen().getPanelImage()));
        panelHeight = getHeight();
    }

    /**
     * Mode 1 reads mediaType instead of mediaCode. A value of 2 switches the panel on and 1
     * switches it off; any other value leaves it unchanged.
     */
    public void refresh()
    {
        int value = AppState.loginMode;
        if (mode == 1)
        {
            value = AppState.mediaType;
        }

        if (value == 2)
        {
            setModeOn();
        }
        else if (value == 1)
        {
            setModeOff();
        }

        return;
    }

    /**
     * Swaps the icon, copies the field text back to this mode's AppState slot, and then notifies
     * HomeScreen.
     */
    public void setModeOff()
    {
        if (mode == 0)
        {
            iconButton.setIconId(AppState.pageIndex);
            iconButton.repaint();
            AppState.sessionText = inputField.getText();
        }
        else if (mode == 1)
        {
            iconButton.setIconId(-3);
            iconButton.repaint();
            AppState.lastText = inputField.getText();
        }

        HomeScreen.getInstance().onFriendTap(mode);
        return;
    }

    public void setModeOn()
    {
        if (mode == 0)
        {
            iconButton.setIconId( -5);
            iconButton.repaint();
            AppState.sessionText = inputField.getText();
        }
        else if (mode == 1)
        {
            iconButton.setIconId( -2);
            iconButton.repaint();
            AppState.lastText = inputField.getText();
        }

        HomeScreen.getInstance().onPublicRoomTap(mode);
        return;
    }

    public TextField getInputField()
    {
        return inputField;
    }

    /**
     * The text typed in the panel's field.
     */
    public String getText()
    {
        return inputField.getText();
    }

    public Container2 getInputRow()
    {
        return inputRow;
    }

    public void onStop(TextField field)
    {
    }

    public void clearSelection(TextField field)
    {
    }

    public void onExit(TextField field)
    {
    }

    /**
     * Called by the icon button, which was registered with id 1; the code itself is ignored.
     */
    public void onItemSelected(int code)
    {
        refresh();
        return;
    }

    public void onEnter(TextField field)
    {
        String text = field.getText();
        HomeScreen.getInstance().onRoomSelected(text, mode, true);
    }

    public void onKeyPressed(TextField field, char c, int keyCode)
    {
    }

    public void onKeyReleased(TextField field, char c, int keyCode)
    {
    }

    public void onKeyRepeated(TextField field, char c, int keyCode)
    {
    }

    public void onFocusGained(TextField field)
    {
    }

    public void onFocusLost(TextField field)
    {
    }

    public void onStart(TextField field)
    {
    }

    public void onResume(TextField field)
    {
    }
}
