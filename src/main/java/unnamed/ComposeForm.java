/*
 * Builds an input form from an ActionItem's field list and turns the user's entries into one
 * command string. The constructor adds one widget per field, in field order, followed by a send
 * button. onCommand walks the fields again, reading the container items in order, one for each field
 * that added a widget. It
 * checks required text, appends each value after the item's command separated by spaces, sends the
 * result to the item's target, and pops back to the previous screen.
 */
package unnamed;

import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class ComposeForm extends Screen implements CommandListener4
{
    /**
     * Source of the title, the fields, the leading command word and the send target.
     */
    ActionItem message;

    Form2 form;

    /**
     * Each field type picks a widget: 1 is a text field with style 2; 2, 3 and 10 use style 4, and
     * 10 hides its text; 4 is a multi-select group, 5 a single-select group, 6 a choice box, and 7
     * to 9 a date input. Types not listed, and list types with null options, add no widget.
     */
    public ComposeForm(ActionItem message)
    {
        this.message = message;

        ProgressHeader header = DialogUiFactory.createRightCommand(message.getTitle(), null, null);

        form = new Form2();
        // The form fills the screen below the header strip.
        form.setPosition(0, ProgressHeader.headerHeight);
        form.setSize(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);

        int targetWidth = DialogUiFactory.panelWidth;

        MessageField[] fields = message.getFields();
        if (fields != null)
        {
            for (int i = 0; i < fields.length; i++)
            {
                switch (fields[i].type)
                {
                    case 1:
                        TextField label = DialogUiFactory.createLabel(fields[i].label, "", targetWidth, 2, 0);
                        form.getContent().add(label);
                        break;
                    case 2:
                    case 3:
                        TextField textField = DialogUiFactory.createLabel(fields[i].label, "", targetWidth, 4, 0);
                        form.getContent().add(textField);
                        break;
                    case 4:
                    {
                        // Options are the visible labels. onCommand later submits the entry with
                        // the same index from values, so both arrays are read by position.
                        String[] vals = fields[i].options;
                        if (vals != null)
                        {

                            StringList labels = new StringList();
                            for (int j = 0; j < vals.length; j++)
                            {
                                labels.add(DialogUiFactory.createTextBanner(vals[j], targetWidth));
                            }
                            ChoiceGroup checkBoxes = new ChoiceGroup(labels, targetWidth, true, 0);
                            form.getContent().add(checkBoxes);
                        }
                    }
                    break;
                    case 5:
                    {
                        String[] vals = fields[i].options;
                        if (vals != null)
                        {
                            StringList labels = new StringList();
                            for (int j = 0; j < vals.length; j++)
                            {
                                labels.add(DialogUiFactory.createTextBanner(vals[j], targetWidth));
                            }
                            ChoiceGroup radios = new ChoiceGroup(labels, targetWidth, false, 0);
                            form.getContent().add(radios);
                        }
                    }
                    break;
                    case 6:
                    {
                        String[] vals = fields[i].options;
                        if (vals != null)
                        {
                            DropDown choiceBox = DialogUiFactory.createChoiceListWidth(vals, targetWidth);
                            form.getContent().add(choiceBox);
                        }
                    }
                    break;
                    case 7:
                    case 8:
                    case 9:
                        DateInput dateInput = new DateInput(fields[i].label);
                        form.getContent().add(dateInput);
                        break;
                    case 10:
                        TextField text = DialogUiFactory.createLabel(fields[i].label, "", targetWidth, 4, 0);
                        text.setTextVisible(false);
                        form.getContent().add(text);
                        break;
                }
            }
        }

        Button okButton = DialogUiFactory.createButton(11, "Gửi", 1, this);
        okButton.setHeight(DialogUiFactory.buttonHeight);
        form.getContent().add(okButton);

        // The layout assigns the widgets their positions, with 10 px margins and spacing. The
        // button is re-centred horizontally afterwards and keeps the y the layout gave it.
        Layout layout = new Layout(1, true);
        layout.setPadding(10, 10, 10, 10);
        layout.setSpacing(10);
        layout.apply(form.getContent());

        okButton.setPosition((Config.screenWidth - okButton.getWidth()) >> 1, okButton.getY());


        content.add(header);
        content.add(form);

        content.setMenu(DialogUiFactory.getMenuModel());
        setCommands(null, null, DialogUiFactory.createLeftIcon());
    }

    /**
     * Back leaves without sending, exactly as after a successful submit.
     */
    protected boolean handleBack()
    {
        returnToList();
        return true;
    }

    public void onChildClosed(Screen child)
    {
        HomeScreen.pushScreen(child);
        display(18);
    }

    /**
     * Mirrors the constructor: true when the field added a widget to the form.
     */
    private static boolean hasWidget(MessageField field)
    {
        switch (field.type)
        {
            case 1: case 2: case 3: case 7: case 8: case 9: case 10:
                return true;
            case 4: case 5: case 6:
                return field.options != null;
        }
        return false;
    }

    /**
     * Returns to the screen below this one on the HomeScreen stack, using transition 17.
     */
    public void returnToList()
    {
        HomeScreen.popScreen().display(17);
    }

    /**
     * Only the send button (id 1) submits. For command "REG" with a text field "Nam" and a
     * single-select field with values {m, f} where f is picked, the output is "REG Nam f".
     */
    public void onCommand(Button button)
    {
        if (button.getId() == 1)
        {
            StringBuffer output = new StringBuffer();
            output.append(message.getCommand());
            MessageField[] fields = message.getFields();
            if (fields != null)
            {
                int child = 0;
                for (int i = 0; i < fields.length; i++)
                {
                    Container2 item = hasWidget(fields[i]) ? form.getContent().getChild(child++) : null;

                    // A space is written before each field's value. An unselected single-select
                    // field therefore leaves only that space.
                    output.append(' ');
                    if (item == null)
                    {
                        continue;
                    }
                    switch (fields[i].type)
                    {
                        case 1:
                        {
                            TextField textField = (TextField) item;
                            // An empty text field aborts the whole submit with an error on that
                            // field, so nothing is sent and the form stays open.
                            if (StringUtil.isEmpty(textField.getText()))
                            {
                                MainCanvas.showIncompleteInfoError(textField);
                                return;
                            }
                            output.append(textField.getText());
                        }
                        break;
                        case 2:
                        case 10:
                    {
                        TextField textField = (TextField) item;
                        if (StringUtil.isEmpty(textField.getText()))
                        {
                            MainCanvas.showIncompleteInfoError(textField);
                            return;
                        }
                        output.append(textField.getText());
                    }
                    break;
                    case 3:
                    {
                        TextField textField = (TextField) item;
                        if (StringUtil.isEmpty(textField.getText()))
                        {
                            MainCanvas.showIncompleteInfoError(textField);
                            return;
                        }
                        output.append(textField.getText());
                    }
                    break;
                    case 6:
                    {
                        DropDown choiceBox = (DropDown) item;
                        int j = choiceBox.getSelectedIndex();
                        // Sends the values entry at the selected index, not the label that was
                        // shown.
                        output.append(fields[i].values[j]);
                    }
                    break;
                    case 5:
                    {
                        ChoiceGroup radios = (ChoiceGroup) item;
                        String[] strings = fields[i].values;
                        // Only the first selected box counts; the loop breaks after appending it.
                        for (int j = 0; j < strings.length; j++)
                        {
                            CheckBox box = (CheckBox) radios.getItem(j);
                            if (box.isChecked())
                            {
                                output.append(strings[j]);
                                break;
                            }
                        }
                    }
                    break;
                    case 4:
                    {
                        ChoiceGroup checkBoxes = (ChoiceGroup) item;
                        String[] strings = fields[i].values;
                        // Selected values are wrapped in single quotes, each followed by a space.
                        // With values {a, b, c} and a and c checked this gives 'a c '. With none
                        // checked it gives ''.
                        output.append('\'');
                        for (int j = 0; j < strings.length; j++)
                        {
                            CheckBox box = (CheckBox) checkBoxes.getItem(j);
                            if (box.isChecked())
                            {
                                output.append(strings[j]);
                                output.append(' ');
                            }
                        }
                        output.append('\'');
                    }
                    break;
                    case 7:
                    case 8:
                    case 9:
                        DateInput dateInput = (DateInput) item;
                        output.append(dateInput.getValue());
                        break;
                    }
                }
            }
            // The whole command goes to the item's target with code 28, and the screen closes
            // afterwards.
            HomeScreen.sendSms(output.toString(), message.getTarget(), (short) 28);

            returnToList();
        }
    }
}
