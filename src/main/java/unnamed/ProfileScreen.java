/*
 * Shows a user profile as a scrolling list of rows and, when the profile belongs to the signed-in
 * user, lets the nickname, phone and birthday be edited and saved. buildItems fills two tables:
 * itemCodes holds the row codes for each list column, and itemTexts holds the display strings one
 * column lower, because column 0 is the avatar. The ListView pulls rows through getRowCount and
 * getItemView, and getItemView keeps references to the editable fields it builds, which
 * hasChanges, the soft key and onCommand read later. Every button and dialog action comes back to
 * onCommand by its id, and each dialog flow closes its dialog with GuiManager.goBack.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.mg.ola.AppRegistry;
import com.mg.ola.AppState;
import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;
import com.mg.ola.MainCanvas;

public class ProfileScreen
  extends Screen
  implements CommandListener2, CommandListener4, ActionListener, EditorKeyListener, PrivacyListener
{
  private ListView menu;
  /**
   * Row codes grouped by list column; built by buildItems and read by getItemView, canActivate,
   * onItemSelected and findItemPosition.
   */
  private int[][] itemCodes;
  /**
   * Display strings for itemCodes columns 1 to 3, stored at index column - 1; the avatar column
   * and the buttons column have no entries here.
   */
  private String[][] itemTexts;
  private Profile profile;
  /**
   * Default avatar image, used as the base image of every hand button and as the width reference
   * for textWidth in getItemView.
   */
  private Image avatarImage = AppState.getCurrentScreen().getDefaultAvatar();
  private Screen parentScreen;

  private ProgressHeader titleBar;
  /**
   * Assigned only when getItemView builds the user's own editable rows; hasChanges treats a null
   * nickname field as nothing to save.
   */
  private TextField nicknameField;
  private TextField phoneField;
  private DateInput birthdayField;

  public ProfileScreen(Profile profile, Screen parentScreen)
  {
    this.parentScreen = parentScreen;
    try
    {
      this.profile = profile;
      // buildItems runs before the list is set up, since getRowCount and getItemView index
      // itemCodes and itemTexts without null checks.
      buildItems();

      int margin = 10;
      int spacingV = 10;
      int spacingH = 10;

      // The list fills the screen below the title header, so both its height and its top use
      // ProgressHeader.headerHeight.
      menu = new ListView(Config.screenWidth, Config.screenHeight - ProgressHeader.headerHeight);
      menu.setPosition(0, ProgressHeader.headerHeight);
      menu.setSpacing(margin, spacingV, spacingH);
      menu.setColumns(1);

      menu.setListListener((CommandListener2) this);
      menu.setListener((EditorKeyListener) this);
      menu.refresh();

      titleBar = DialogUiFactory.createRightCommand(ChatMessages.identity("C\u00e1 nh\u00e2n"), null, null);

      Container2 root = new Container2(Config.screenWidth, Config.screenHeight);
      root.add(titleBar);
      root.add(menu);

      // The local root shadows the inherited root field; the whole screen panel is added to the
      // inherited one.
      this.content.add(root);
      root.setMenu(DialogUiFactory.getMenuModel());
      this.setCommands(DialogUiFactory.createRightIcon(), null, DialogUiFactory.createLeftIcon());
    } catch (Exception e)
    {
      // A failure during construction is only printed, which can leave the screen without its list
      // or header.
      e.printStackTrace();
    }
  }

  public void onOpen()
  {
    display(24);
  }

  public boolean isSelf()
  {
    // A null nick means the profile was opened for the current user; otherwise it is the user's
    // own only when the nick equals Config.nickName.
    return profile.nick == null || StringUtil.equals(Config.nickName, profile.nick);
  }

  private void buildItems()
  {
    // Five columns: the avatar, eight detail rows, the friend and fan counts, the two clan rows
    // and the action buttons row.
    itemCodes = new int[5][];
    itemCodes[0] = new int[]{1};
    // married profiles show the love diary (15) instead of the proposal count (14)
    boolean married = profile.marriedTo != null;
    if (married)
    {
      this.itemCodes[1] = new int[]{2, 3, 4, 5, 15, 6, 7, 8};
    } else
    {
      this.itemCodes[1] = new int[]{2, 3, 4, 5, 14, 6, 7, 8};
    }
    itemCodes[2] = new int[]{9, 10};
    itemCodes[3] = new int[]{12, 11};
    this.itemCodes[4] = new int[]{13};
    // itemTexts[k] belongs to itemCodes[k + 1] by position; for example code 3 at itemCodes[1][1]
    // reads itemTexts[0][1], the full name.
    itemTexts = new String[3][];
    itemTexts[0] = new String[8];
    itemTexts[0][0] = "Nick: " + (profile.nick == null ? Config.nickName : profile.nick);
    itemTexts[0][1] = profile.fullName;
    itemTexts[0][2] = "Kho \u1ea3nh: " + profile.photoCount;
    itemTexts[0][3] = "K\u1ebft h\u00f4n v\u1edbi: "
        + (StringUtil.isEmpty(profile.marriedTo) ? "Ch\u01b0a c\u00f3" : "@" + profile.marriedTo);
    if (married)
    {
      itemTexts[0][4] = "Nh\u1eadt k\u00fd t\u00ecnh y\u00eau: ";
    } else
    {
      itemTexts[0][4] = "S\u1ed1 ng\u01b0\u1eddi c\u1ea7u h\u00f4n: "
          + (StringUtil.isEmpty(profile.proposerCount) ? "Ch\u01b0a c\u00f3" : profile.proposerCount);
    }
    itemTexts[0][5] = "Uy t\u00edn: "
        + (StringUtil.isEmpty(profile.reputation) ? "Ch\u01b0a c\u00f3" : profile.reputation);
    // An empty phone or a zero birthday shows a fixed placeholder instead of a value.
    itemTexts[0][6] = StringUtil.isEmpty(profile.phone) ? "Kh\u00f4ng hi\u1ec3n th\u1ecb" : profile.phone;
    itemTexts[0][7] = profile.birthday != 0L ? StringUtil.formatDate(profile.birthday, "dd/MM/yyyy")
        : "Kh\u00f4ng hi\u1ec3n th\u1ecb";

    itemTexts[1] = new String[2];
    itemTexts[1][0] = "B\u1ea1n b\u00e8: " + profile.friendCount;
    itemTexts[1][1] = "Fan: " + profile.fanCount;
    itemTexts[2] = new String[2];
    itemTexts[2][0] = "Bang ch\u1ee7: "
        + (StringUtil.isEmpty(profile.clanLeader) ? "Ch\u01b0a c\u00f3" : profile.clanLeader);
    itemTexts[2][1] = "Tham gia: "
        + (StringUtil.isEmpty(profile.clanJoined) ? "Ch\u01b0a c\u00f3" : profile.clanJoined);
  }

  public void refresh()
  {
    // AppState.groupText holds the phone last submitted through action 113, so refresh adopts it
    // as the saved phone before rebuilding the texts and redrawing the list.
    profile.phone = AppState.groupText;
    buildItems();
    menu.refresh();
  }

  private boolean hasChanges()
  {
    // Without a nickname field no editable rows were built, so there is nothing to save.
    if (nicknameField == null)
      return false;
    String nick = null;
    long date = 0L;
    String phone = null;
    if (nicknameField != null)
      nick = nicknameField.getText();
    if (birthdayField != null)
      date = birthdayField.getValue();
    if (phoneField != null)
      phone = phoneField.getText();
    if (!isSelf())
    {
      // For another user's profile only the nickname text is compared with fullName.
      return !StringUtil.equals(profile.fullName, nick);
    } else
    {
      boolean changeNick = !StringUtil.equals(profile.fullName, nick);
      boolean changePhone = phoneField != null && !StringUtil.equals(profile.phone, phone);
      // Birthdays are compared as dd/MM/yyyy strings, so a different time within the same day does
      // not count as a change.
      boolean changeDate = !StringUtil.equals(StringUtil.formatDate(profile.birthday, "dd/MM/yyyy"),
          StringUtil.formatDate(date, "dd/MM/yyyy")) && profile.birthday != 0L;
      if (!changeNick && !changePhone && !changeDate)
      {
        return false;
      }
    }
    return true;
  }

  private boolean canActivate(int code)
  {
    // Only these codes have a tap action: 2, 7 and 14 on the user's own profile, and 15 also on
    // another profile whose privacyLevel is 0 or 1; for example privacyLevel 2 on another profile
    // makes 15 inactive.
    switch (code)
    {
    case 2:
    case 7:
    case 14:
      return isSelf();
    case 15:
      return isSelf() || profile.privacyLevel == 0 || profile.privacyLevel == 1;
    default:
      return false;
    }
  }

  private int[] findItemPosition(int id)
  {
    // Returns {column, row} of the code, or null when it is absent; for example code 15 on a
    // married profile gives {1, 4}, and an unmarried profile has no 15.
    int[] pos = null;
    if (itemCodes != null)
    {
      for (int i = 0; i < itemCodes.length; i++)
        for (int j = 0; j < itemCodes[i].length; j++)
          if (itemCodes[i][j] == id)
          {
            pos = new int[]{i, j};
            break;
          }
    }
    return pos;
  }

  private boolean checkPhoneChanged()
  {
    boolean changed = false;
    if (phoneField != null)
      changed = !StringUtil.equals(profile.phone, phoneField.getText());
    if (changed)
    {
      // Action 113 submits the new phone and action 114 restores the old text.
      DialogUiFactory.createConfirmDialog(ChatMessages.verifiedPhoneChanged(), 113, 114, this).show();
    }
    return changed;
  }

  protected boolean handleBackCommand()
  {
    if (hasChanges())
    {
      // When the phone changed, its confirmation dialog replaces the general save prompt.
      if (!checkPhoneChanged())
      {
        Padding padding = new Padding(5, 5, 5, 5, 10);
        // The two buttons report 111 to save or 112 to discard through onCommand.
        DialogUiFactory.createDialog(null, new Label("B\u1ea1n c\u00f3 mu\u1ed1n l\u01b0u thay \u0111\u1ed5i? ",
            Fonts.whiteFont), DialogUiFactory.createButton(11, "C\u00f3", 111, this), null,
            DialogUiFactory.createButton(11, "Kh\u00f4ng", 112, this), padding, DialogUiFactory.buttonHeight,
            DialogUiFactory.dialogWidth).show();
      }
    } else
    {
      returnToPrevious();
    }
    // The soft key is always reported as handled.
    return true;
  }

  private void returnToPrevious()
  {
    // Goes back to home when opened from the HomeScreen instance, otherwise asks the home
    // controller to refresh its layout.
    if (parentScreen != null && parentScreen.equals(HomeScreen.getInstance()))
      HomeScreen.getInstance().returnToHome();
    else
      HomeController.getInstance().refreshLayout();
  }

  /**
   * Fills panel with a title and one value widget: a read-only DateInput when date is non-zero, a
   * read-only text field of the given type when type is not -1, or a plain TextItem otherwise.
   * Returns the date input or text field so callers can keep it, and null in the plain case.
   */
  private Container2 buildRow(Container2 panel, String title, String text, int type, long date, int width,
      int maxWidth, int height)
  {
    panel.setHeight(height);
    panel.setBackgroundColor(0xffffff);
    panel.setBorderColor(0xd5d5d5);
    panel.setFocusColor(0xd6cfe6);

    Container2 lb = new Label(title);
    TextField field = null;
    Label label = null;
    DateInput dateField = null;

    // The value gets what remains of maxWidth after the title and a 10 pixel gap; for example 230
    // minus a 70 wide title leaves 150.
    int text_width = maxWidth - lb.getWidth() - 10;
    if (date != 0L)
    {
      dateField = new DateInput(null);
      dateField.setValue(date, true);
      dateField.editable = false;
    } else if (type != -1)
    {
      field = DialogUiFactory.createLabel(null, text, text_width, type, 0);
      field.editable = false;
    } else
    {
      label = new Label(text, text_width, false);
    }

    Layout layout = new Layout(2, false);
    layout.setAlignment(3);
    layout.setPadding(0, 5, 0, 0);
    panel.add(lb);
    if (field != null)
      panel.add(field);
    if (label != null)
      panel.add(label);
    if (dateField != null)
      panel.add(dateField);
    layout.apply(panel);
    return dateField != null ? (Container2) dateField : field;
  }

  public int getRowCount(int column)
  {
    // column is an itemCodes index from 0 to 4; any other value throws.
    return itemCodes[column].length;
  }

  public Container2 getItemView(int row, int col)
  {
    try
    {
      int width = Config.screenWidth - 10;
      int lineHeight = DialogUiFactory.lineHeight;
      // textWidth leaves room for the avatar-sized hand button plus 15 pixels.
      int textWidth = width - 15 - avatarImage.getWidth();

      Container2 cell = new Container2();
      cell.setWidth(width);
      Container2 buttonHand = null;

      int id = this.itemCodes[row][col];
      boolean hasAction = canActivate(id);
      int buttonWidth = 0;
      // Whether the nick is among the registry's buddies decides between the add and remove
      // buttons.
      boolean isFriend = AppRegistry.getInstance().findBuddy(profile.nick, 0) != null;
      boolean self = isSelf();

      switch (id)
      {
      case 1:
      {
        Image img;
        try
        {
          // A null or undecodable avatar throws, and the row falls back to a blank 96 by 96 image.
          img = Codec.decodeImage(profile.avatarBytes);
        } catch (Exception ex)
        {
          img = Image.createImage(96, 96);
          ex.printStackTrace();
        }
        return new ImageTextRow(img, null, profile.avatarText, false, this, width);
      }
      case 3:
      case 7:
      case 8:
      {
        String title = null;
        // Codes 3, 7 and 8 live in itemCodes column 1, so their text is read from itemTexts[0].
        String text = itemTexts[row - 1][col];
        if (id == 3)
        {
          if (self)
          {
            // On the user's own profile the row becomes a field kept in nicknameField; other
            // profiles get a plain row below.
            nicknameField = (TextField) buildRow(cell, "Bi\u1ec7t danh: ", text, 2, 0L, -1, width, lineHeight);
          } else
          {
            title = "Bi\u1ec7t danh: ";
          }
        } else if (id == 8)
        {
          if (self)
          {
            // A zero birthday starts the date input at the current time; since buildRow takes the
            // date branch for any non-zero date, a date input is always created here.
            birthdayField = (DateInput) buildRow(cell, "Ng\u00e0y sinh: ", text, -1,
                profile.birthday == 0L ? System.currentTimeMillis() : profile.birthday, -1, width, lineHeight);
          } else
          {
            title = "Ng\u00e0y sinh: ";
          }
        } else if (id == 7)
        {
          // The phone row gets its extra widgets only on the user's own profile with a non-empty
          // phone; they are placed from the right edge leftward.
          if (self && !StringUtil.isEmpty(profile.phone))
          {
            int margin = 5;
            Container2 button = new Button(avatarImage, -1, null);
            button.addImage(GuiManager.getHandImage(), button.getWidth() >> 1, button.getHeight() >> 1);
            button.setPosition(width - button.getWidth() - 5, (lineHeight - button.getHeight()) >> 1);

            ImageStrip iconStrip = AppState.getCurrentScreen().getIconStrip();
            Container2 moreIcon;
            // showMore picks icon strip cell 7 or 6, and showExtra below picks arrow strip cell 0
            // or 1.
            if (profile.showMore)
            {
              moreIcon = new ImageItem(iconStrip.image, iconStrip.cellWidth * 7, 0, iconStrip.cellWidth,
                  iconStrip.cellHeight);
            } else
            {
              moreIcon = new ImageItem(iconStrip.image, iconStrip.cellWidth * 6, 0, iconStrip.cellWidth,
                  iconStrip.cellHeight);
            }
            moreIcon.setPosition(button.getX() - margin - moreIcon.getWidth(), (lineHeight - moreIcon.getHeight()) >> 1);

            ImageStrip arrowStrip = AppState.getCurrentScreen().getArrowStrip();
            Container2 extraIcon;
            if (profile.showExtra)
            {
              extraIcon = new ImageItem(arrowStrip.image, 0, 0, arrowStrip.cellWidth, arrowStrip.cellHeight);
            } else
            {
              extraIcon = new ImageItem(arrowStrip.image, arrowStrip.cellWidth, 0, arrowStrip.cellWidth,
                  arrowStrip.cellHeight);
            }
            extraIcon.setPosition(moreIcon.getX() - margin - extraIcon.getWidth(),
                (lineHeight - extraIcon.getHeight()) >> 1);

            Container2 titleLabel = new Label("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i: ");
            titleLabel.setPosition(margin, (lineHeight - titleLabel.getHeight()) >> 1);

            // The phone field takes the width left after the title, the three icons and six
            // margins.
            phoneField = DialogUiFactory.createLabel(null, text, width - titleLabel.getWidth() - extraIcon.getWidth()
                - moreIcon.getWidth() - button.getWidth() - margin * 6, 4, 0);
            ((Container2) phoneField).setFocusListener(this);
            phoneField.editable = false;
            phoneField.setPosition(titleLabel.getX() + titleLabel.getWidth() + margin,
                (lineHeight - phoneField.getHeight()) >> 1);
            cell.add(titleLabel);
            cell.add(phoneField);
            cell.add(extraIcon);
            cell.add(moreIcon);
            cell.add(button);
            cell.setBackgroundColor(0xffffff);
            cell.setBorderColor(0xd5d5d5);
            cell.setFocusColor(0xd6cfe6);
            cell.setAlignment(2);
            cell.setWidth(width);
            cell.setHeight(lineHeight);
          } else
          {
            title = "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i: ";
          }
        }
        if (title != null)
        {
          buildRow(cell, title, text, -1, 0L, -1, width, lineHeight);
        }
        return cell;
      }
      case 5:
      case 11:
      case 12:
      case 14:
      {
        cell.setHeight(lineHeight);
        cell.setBackgroundColor(0xffffff);
        cell.setBorderColor(0xd5d5d5);
        cell.setFocusColor(0xd6cfe6);
        // canActivate is false for 5, 11 and 12, so only code 14 on the user's own profile gets a
        // hand button here.
        if (hasAction)
        {
          buttonHand = new Button(avatarImage, -1, null);
          buttonHand.addImage(GuiManager.getHandImage(), buttonHand.getWidth() >> 1, buttonHand.getHeight() >> 1);
          buttonHand.setPosition(width - buttonHand.getWidth() - 5, (lineHeight - buttonHand.getHeight()) >> 1);
          buttonWidth = buttonHand.getWidth();
        }

        String text = itemTexts[row - 1][col];
        int labelWidth = width - 10 - buttonWidth;
        // The text is wrapped to the width left beside the button so long values stay inside the
        // row.
        Container2 label = new Label(Label.truncate(Fonts.font, text, labelWidth, false), labelWidth);
        label.setFocusable(false);
        label.setPosition(5, (lineHeight - label.getHeight()) >> 1);
        label.setWidth(textWidth);
        cell.add(label);
        if (buttonHand != null)
          cell.add(buttonHand);
        return cell;
      }
      case 13:
      {
        // The user's own profile gets only the change-password button, which sends action 101.
        if (self)
        {
          Button changePassButton = DialogUiFactory.createButton(12, "\u0110\u1ed5i m\u1eadt kh\u1ea9u", 101, this);
          changePassButton.setWidth(width);
          cell.add(changePassButton);
          cell.setWidth(width);
          cell.setHeight(changePassButton.getHeight());
          return cell;
        }
        int margin = 0;
        Button addToListButton;
        if (isFriend)
        {
          addToListButton = new Button("X\u00f3a Nick", 103, this);
        } else
        {
          addToListButton = new Button("Th\u00eam Nick", 102, this);
        }
        Button proposeButton = null;
        // The propose button, action 105, appears only when marriedTo is null.
        if (profile.marriedTo == null)
        {
          proposeButton = new Button("C\u1ea7u h\u00f4n", 105, this);
        }
        addToListButton.setWidth(100);
        if (proposeButton != null)
          proposeButton.setWidth(100);
        cell.add(addToListButton);
        if (proposeButton != null)
        {
          // The gap between the two 100 wide buttons fills the rest of the row; for example width
          // 230 gives a gap of 30.
          margin = width - 200;
          cell.add(proposeButton);
        }
        Layout layout = new Layout(2, true);
        layout.setAlignment(3);
        layout.setSpacing(margin);
        layout.apply(cell);
        return cell;
      }
      default:
      {
        cell.setHeight(lineHeight);
        cell.setBackgroundColor(0xffffff);
        cell.setBorderColor(0xd5d5d5);
        cell.setFocusColor(0xd6cfe6);
        String text = itemTexts[row - 1][col];
        Container2 label = new Label(text, width - 10, false);
        label.setPosition(5, (lineHeight - label.getHeight()) >> 1);
        label.setWidth(textWidth);
        if (id == 15)
        {
          if (hasAction)
          {
            buttonHand = new Button(avatarImage, -1, null);
            buttonHand.addImage(GuiManager.getHandImage(), buttonHand.getWidth() >> 1, buttonHand.getHeight() >> 1);
            buttonHand.setPosition(width - buttonHand.getWidth() - 5, (lineHeight - buttonHand.getHeight()) >> 1);
            buttonWidth = buttonHand.getWidth();
          }
          // On another user's profile this row shows only the label and the optional hand button,
          // and break leads to the final return.
          if (!isSelf())
          {
            cell.add(label);
            if (buttonHand != null)
              cell.add(buttonHand);
            break;
          }
          ImageStrip arrowStrip = AppState.getCurrentScreen().getIconStrip();
          ImageItem icon = null;
          // The arrow button sends action 110, which opens the privacy menu.
          Button arrowButton = new Button("", 110, this);
          // privacyLevel 0 selects icon strip cell 6 and levels 1 and 2 select cell 7; any other
          // level leaves the button without an icon.
          if (profile.privacyLevel != 2 && profile.privacyLevel != 1)
          {
            if (profile.privacyLevel == 0)
            {
              icon = new ImageItem(arrowStrip.image, arrowStrip.cellWidth * 6, 0, arrowStrip.cellWidth,
                  arrowStrip.cellHeight);
            }
          } else
          {
            icon = new ImageItem(arrowStrip.image, arrowStrip.cellWidth * 7, 0, arrowStrip.cellWidth,
                arrowStrip.cellHeight);
          }
          arrowButton.setIcon(icon);
          arrowButton.setWidth(arrowStrip.cellWidth);
          arrowButton.setHeight(arrowStrip.cellHeight);
          arrowButton.addImage(GuiManager.getHandImage(), arrowButton.getWidth() >> 1, arrowButton.getHeight() >> 1);
          // Placed left of the hand button, with a 10 pixel gap from the right edge.
          arrowButton.setPosition(width - arrowButton.getWidth() - buttonWidth - 10,
              (lineHeight - arrowButton.getHeight()) >> 1);
          cell.add(label);
          cell.add(arrowButton);
          if (buttonHand != null)
            cell.add(buttonHand);
          cell.setAlignment(2);
        } else if (hasAction)
        {
          buttonHand = new Button(avatarImage, -1, null);
          buttonHand.addImage(GuiManager.getHandImage(), buttonHand.getWidth() >> 1, buttonHand.getHeight() >> 1);
          buttonHand.setPosition(width - buttonHand.getWidth() - 5, (lineHeight - buttonHand.getHeight()) >> 1);
        }
        cell.add(label);
        if (buttonHand != null)
          cell.add(buttonHand);
        return cell;
      }
      }
      return cell;
    } catch (Exception ex)
    {
      ex.printStackTrace();
      // A failure while building a row yields null for that row.
      return null;
    }
  }

  public int getSectionCount()
  {
    return itemCodes.length;
  }

  public Container2 getSectionHeader(int column)
  {
    return null;
  }

  public int getItemHeight(int column, int row)
  {
    return 5;
  }

  public void onItemSelected(ListView menu, int column, int row)
  {
    int id = itemCodes[column][row];
    // Taps on codes that canActivate rejects do nothing.
    if (canActivate(id))
    {
      if (id == 14)
      {
        // A wait dialog is shown before the proposal list is requested from the server.
        DialogUiFactory.createWaitDialog().show();
        System.out.println("[Client]getProposalRequestingList");
        NetworkClient.getInstance().getReceivedProposalList(0L, (short) 50);
      } else if (id == 2)
      {
        BinBoxScreen.viewMyBin(0L, true);
      } else if (id == 15)
      {
        BinBoxScreen.viewMyBox(profile.nick, 0L, true);
      } else if (id == 7)
      {
        HomeScreen.getInstance().sendRequest(profile.showExtra, profile.showMore, profile.phone);
      }
    }
  }

  public void onItemFocused(ListView menu, int itemIndex)
  {
  }

  public void onItemMoved(ListView menu, int column, int row)
  {
  }

  public void onItemCheckChanged(ListView menu, int column, int row, boolean focus)
  {
  }

  public void onCommand(Button button)
  {
    HomeScreen homeScreen = HomeScreen.getInstance();
    int action = button.getId();
    if (action == 101)
    {
      ChangePasswordScreen pane = new ChangePasswordScreen();
      pane.setParent(this);
    } else if (action == 102)
    {
      homeScreen.showProfile(profile.nick);
    } else if (action == 103)
    {
      // The confirmation sends 106 on confirm and 107 on cancel.
      DialogUiFactory.createConfirmDialog(ChatMessages.removeFromList(profile.nick), 106, 107, this).show();
    } else if (action == 106)
    {
      homeScreen.removeBuddy(profile.nick);
      // Selects the buttons row, code 13 at {4, 0}, then closes the confirmation.
      this.menu.setFocus(4, 0);
      GuiManager.goBack();
    } else if (action == 107)
    {
      GuiManager.goBack();
    } else if (action == 110)
    {
      new PrivacyOptionsMenu(profile.privacyLevel, this).showOptions();
    } else if (action == 105)
    {
      HomeScreen.getInstance().openUrlLink(profile.nick);
    } else if (action == 111)
    {
      // Closes the save prompt first, then reads whichever fields were built; a field that was
      // never built is sent as null.
      GuiManager.goBack();
      String name = null;
      String mobile = null;
      Long birthday = null;
      if (nicknameField != null)
        name = nicknameField.getText();
      if (phoneField != null)
        mobile = phoneField.getText();
      if (birthdayField != null && profile.birthday != 0L)
        birthday = new Long(birthdayField.getValue());
      DialogUiFactory.createWaitDialog().show();
      if (isSelf())
      {
        boolean emptyName = StringUtil.isEmpty(name);
        // An empty nickname is replaced by Config.nickName; another user's profile sends nothing
        // and just returns.
        NetworkClient.getInstance().updateProfile(emptyName ? Config.nickName : name, mobile, birthday, null);
      }
      returnToPrevious();
    } else if (action == 112)
    {
      GuiManager.goBack();
      returnToPrevious();
    } else if (action == 113)
    {
      if (phoneField != null)
      {
        // An empty phone closes the dialog, shows an incomplete-info error on the field and sends
        // nothing.
        if (StringUtil.isEmpty(phoneField.getText()))
        {
          GuiManager.goBack();
          MainCanvas.showIncompleteInfoError(phoneField);
          return;
        }
        DialogUiFactory.createWaitDialog().show();
        // The phone is kept in AppState.groupText so that refresh can copy it into the profile
        // later.
        AppState.groupText = phoneField.getText();
        System.out.println("[Client]editMyProfile " + AppState.groupText);
        NetworkClient.getInstance().updateProfile((String) null, AppState.groupText, (Long) null, (byte[]) null);
      }
    } else if (action == 114)
    {
      GuiManager.goBack();
      if (phoneField != null)
        phoneField.setText(profile.phone);
    }
  }

  public void onPrivacyChanged(short code)
  {
    profile.privacyLevel = code;
    // Reselects the love-diary row when it exists; an unmarried profile has no such row, so
    // nothing is selected.
    int[] pos = findItemPosition(15);
    if (pos != null)
      menu.setFocus(pos[0], pos[1]);
  }

  public void onFocus(Container2 field)
  {
  }

  public void onBlur(Container2 field)
  {
    checkPhoneChanged();
  }
}
