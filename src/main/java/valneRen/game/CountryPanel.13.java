package valneRen.game;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabBar;

/**
 * Country trends panel and the enemy army panel.
 */
public class CountryPanel {
  static final byte MODE_NONE = 0;

  static byte panelState;
  static final byte KIND_TWO = 2;
  static final byte STATE_LIST = 3;
  static final byte STATE_DETAIL = 4;
  static byte dutyMode;

  static byte pointState;
  static int dutyIndex;
  static byte recruitCursor;
  static byte armyPopState2, countryCursor; // Selected tab; focused page button (0 = list)
  static int fixStep;                  // 1 while the page buttons hold the focus
  static byte drawPhase;
  static byte listMode;
  static byte overviewMode;
  static boolean country0Loaded, country1Loaded; // Request pending for tab 0 / tab 1
  static int countryCount;
  static int panelHeight;                 // Header box height of the enemy panel
  static int adjustHeight;                // List height of the enemy panel
  static int itemHeight;                  // Row height of the trends list
  static final int MARGIN = 5;

  public static byte enemyPanelState;                    // 0 = paged list, 1 = single view
  public static byte enemyCursor;                      // 1 while the list holds the focus
  public static boolean busy;                          // Request pending
  public static long armyId;
  public static String armyLeader;
  public static String locationName;
  public static String armyDesc = "";
  public static String[] armyTroops;
  public static int coordX, coordY;
  static byte[][] armyLevels;
  public static int[] armyPos;                          // Current page, page count

  // Layout constants
  static int screenWidth = ScreenInfo.getWidth();
  static int screenHeight = ScreenInfo.getHeight();
  static int panelWidth = GameUi.frameWidth - 10;
  static int rowHeight2 = GameUi.scale(8);
  static int buttonWidth = iconSize * 2 + 40;
  static int lineHeight = Graphics.getFontHeight();
  static final short[][] iconIds3 = {
      {2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}
  };

  static String[] country0Texts;
  static long[] country0Ids;
  static String[] country1Texts;
  static long[] country1Icons;              // Times shown above the tab 1 entries
  static short[][] countryPages;       // Per tab: page count, current page
  static short[] countryPrevRect;      // Tab 0 button
  static short[] countryNextRect;      // Tab 1 button
  static short[] downButton;           // Previous page button
  static short[] lastButton;           // Next page button
  static short[] memberLevels;         // Page number button
  static short[] listRect;             // Area of the trends list
  static byte CONTROL_NONE = 0, CONTROL_ACTIVE = 1;

  /**
   * Input of the country trends panel.
   * Returns -1 while active, 0 or 2 when the focus leaves the panel.
   */
  public static int handleCountryInput() {
    int inputStep = 2, actionIdx = 3;
    byte prevIdx = armyPopState2;
    int inputResult = GameUi.getInputMode();

    // Touch on the tabs and the page buttons
    if (InputState.isTouched(1, countryPrevRect[0], countryPrevRect[1], countryPrevRect[2], countryPrevRect[3])) {
      armyPopState2 = 0;
      InputState.resetInput();
    } else if (InputState.isTouched(1, countryNextRect[0], countryNextRect[1], countryNextRect[2], countryNextRect[3])) {
      armyPopState2 = 1;
      InputState.resetInput();
    } else if (InputState.isTouched(1, downButton[0], downButton[1], downButton[2], downButton[3])) {
      countryCursor = 1;
      fixStep = 1;
      GameUi.resetTouch();
      InputState.resetInput();
    } else if (InputState.isTouched(1, memberLevels[0], memberLevels[1], memberLevels[2], memberLevels[3])) {
      countryCursor = 2;
      fixStep = 1;
      GameUi.resetTouch();
      InputState.resetInput();
    } else if (InputState.isTouched(1, lastButton[0], lastButton[1], lastButton[2], lastButton[3])) {
      countryCursor = 3;
      fixStep = 1;
      GameUi.resetTouch();
      InputState.resetInput();
    } else {
      // Left/right switch the tabs; past either end the outer tab bar moves
      if (InputState.isKeyPressed(8)) {
        if (armyPopState2 == 1) {
          TabBar.scrollToItem("country", 3);
          InputState.resetInput();
        } else {
          armyPopState2++;
        }
      } else if (InputState.isKeyPressed(4)) {
        if (armyPopState2 == 0) {
          TabBar.scrollToItem("country", 1);
          InputState.resetInput();
        } else {
          armyPopState2--;
        }
      }
      if (countryCursor != 0) {
        if (InputState.isKeyPressed(1)) // up
        {
          countryCursor--;
          if (ListWidget.getCount("trends") == 0 && countryCursor == 0) {
            return 0;
          }
          InputState.resetInput();
        } else if (InputState.isKeyPressed(2)) // down
        {
          if (countryCursor >= 3) {
            return inputStep;
          }
          countryCursor++;
          InputState.resetInput();
        } else if (InputState.isKeyPressed(65536)) {
          // confirm
          activateCountryAction();
          InputState.resetInput();
        }
      }
      // The focus mode given to the list is 2 while the list holds the focus and 3 while the page
      // buttons hold it. Results of 10000 and above mean an entry was confirmed, -100 and below
      // mean focus moved out of the list, and -1 means focus left through the top.
      int completeCount = ListWidget.handleInput("trends", fixStep != 1 ? inputStep : actionIdx);
      // An empty list cannot take the focus, so it moves to the first page button instead of
      // staying on a list that has no entries.
      if (ListWidget.getCount("trends") == 0 && countryCursor == 0) // empty list: focus the page buttons
      {
        countryCursor = 1;
      } else if (completeCount >= 10000) {
        completeCount -= 10000;
        activateCountryAction();
      } else if (completeCount <= -100) {
        completeCount = -completeCount - 100;
        fixStep = 1;
        countryCursor = 0;
      } else if (completeCount == ListWidget.getCount("trends") && (fixStep == 1) && (inputResult != 0))
        countryCursor = 1;
      else if (completeCount == -1) {
        return 0;
      }
    }
    // Tab changed: load or rebuild its list
    if ((prevIdx != armyPopState2) || (armyPopState2 == -1)) {
      loadCountry();
    }
    // Page number typed into the input dialog
    String s = InputState.getText("CountryTrepage");

    // The typed page is used only when it differs from the current page and no request for this
    // tab is pending, so one request at a time is made per tab.
    if (!s.equals("") && ScreenInfo.isNumber(s)) {
      if (countryPages != null && countryPages[armyPopState2] != null) {
        if (!s.equals("" + countryPages[armyPopState2][1])) {
          if ((armyPopState2 == 0) ? !country0Loaded : !country1Loaded) {
            int ig = ScreenInfo.toInt(s);
            // Pages outside 1..page count are ignored and the text stays in the field, so the same
            // value is checked again on later frames.
            if (ig < 1 || ig > countryPages[armyPopState2][0])
              ;
            else {
              // Clear the list so new data replaces old entries
              ListWidget.clear("trends");
              requestNews(armyPopState2, ig);
              if (armyPopState2 == 0)
                country0Loaded = true;
              else if (armyPopState2 == 1)
                country1Loaded = true;
              else
                ;
              // The text is cleared only after a request is sent, so the same page is not
              // requested again on the next frame.
              InputState.clearText("CountryTrepage");
            }
          }
        }
      }
    }
    // The loading indicator stays up while the selected tab has a request pending.
    if ((armyPopState2 == 0 && country0Loaded)
        || (armyPopState2 == 1 && country1Loaded))
      GameUi.showLoading();
    return -1;
  }

  /**
   * Requests the first page of the selected tab, or rebuilds its list when a request is pending.
   */
  public static void loadCountry() {
    // Tab 0 is also the fallback when no tab is selected.
    if (armyPopState2 == 0 || armyPopState2 == -1) {
      armyPopState2 = 0;
      // The flag is set before the request so that repeated calls do not send a second one; with a
      // request already pending, only the rows are rebuilt from the current texts.
      if (!country0Loaded) {
        country0Loaded = true;
        // Clear the list so new data replaces old entries
        ListWidget.clear("trends");
        requestNews(0, 1);
      } else {
        clearCountry0Trends();
      }
    } else if (armyPopState2 == 1) {
      if (!country1Loaded) {
        country1Loaded = true;
        // Clear the list so new data replaces old entries
        ListWidget.clear("trends");
        requestNews(1, 1);
      } else {
        clearCountry1Trends();
      }
    }
  }

  /** Runs the action of the focused list entry or page button. */
  public static void activateCountryAction() {
    if (armyPopState2 == 0) {
      if (countryCursor == 0) {
        // The selected list index is used directly as an index into country0Ids, so the ids must
        // stay in step with the list rows.
        sendMilitary(country0Ids[ListWidget.getSelected("trends")], "", 1);
        GameUi.showTip(TextTable.get(460, "di_联网请求军情", (String[][]) null));
      } else if (countryCursor == 1) {
        // Previous page is offered only above page 1, and page indexes start at 1; for example, on
        // page 3 of 5 the request is for page 2.
        if (countryPages[0][1] > 1) {
          if (!country0Loaded) {
            country0Loaded = true;
            requestNews(0, (countryPages[0][1] - 1));
            // Clear the list so new data replaces old entries
            ListWidget.clear("trends");
          }
        }
      } else if (countryCursor == 2) {
        InputState.openInput("CountryTrepage", TextTable.get(115, "di_标题输入页码", (String[][]) null),
            "" + countryPages[armyPopState2][1], 0, 1,
            5, 1, false);

      } else if (countryCursor == 3) {
        // Next page stops at the page count, so on page 5 of 5 nothing is sent.
        if (countryPages[0][1] < countryPages[0][0] && !country0Loaded) {
          country0Loaded = true;
          requestNews(0, (countryPages[0][1] + 1));
          // Clear the list so new data replaces old entries
          ListWidget.clear("trends");
        }
      }
    } else if (armyPopState2 == 1) {
      // Tab 1 entries have no action of their own, so a confirm on the list does nothing.
      if (countryCursor == 0)
        return;
      if (countryCursor == 1) {
        if (countryPages[1][1] > 1) {
          if (!country1Loaded) {
            country1Loaded = true;
            requestNews(1, (countryPages[1][1] - 1));
            // Clear the list so new data replaces old entries
            ListWidget.clear("trends");
          }
        }
      } else if (countryCursor == 2) {
        InputState.openInput("CountryTrepage", TextTable.get(115, "di_标题输入页码", (String[][]) null),
            "" + countryPages[armyPopState2][1], 0, 1,
            5, 1, false);
      } else if (countryCursor == 3) {
        if (countryPages[1][1] < countryPages[1][0] && !country1Loaded) {
          country1Loaded = true;
          requestNews(1, (countryPages[1][1] + 1));
          // Clear the list so new data replaces old entries
          ListWidget.clear("trends");
        }
      }
    }
  }

  /**
   * Draws the country trends panel.
   */
  public static void drawCountryPanel() {
    int offsetIdx = GameUi.scale(12);
    short rollIdx = (short) (listRect[0]);
    int itemIdx = listRect[1] + offsetIdx;
    // While the list is empty, the hint reads as loading if a request is pending and as an empty
    // list otherwise.
    if (ListWidget.getCount("trends") <= 0) {
      GameUi.drawBox(5, rollIdx, itemIdx, listRect[2], listRect[3] - offsetIdx);
      GameUi.drawHint((armyPopState2 == 0 && country0Loaded) || (armyPopState2 == 1 && country1Loaded)
          ? TextTable.get(53, "di_联网数据请求", (String[][]) null)
          : TextTable.get(5, "di_列表为空", (String[][]) null), rollIdx + 5, itemIdx + 10,
          8321219, 0, 0);
    } else {
      ListWidget.drawScrollBar("trends", listRect[0] + listRect[2] - 5, itemIdx,
          listRect[3] - offsetIdx);
      int[] args = Graphics.getClip();
      Graphics.setClip(listRect[0], itemIdx - 3, listRect[2], listRect[3] - offsetIdx);
      // Index 4 of the list bounds is the scroll offset, which is subtracted from every row's Y
      // position.
      int stopX = ListWidget.getBounds("trends")[4]; // scroll offset
      for (int i = 0; i < ListWidget.getCount("trends"); i++) {
        int stepX = ListWidget.getItemY("trends", i);
        // Only rows that overlap the visible height are drawn; a row is skipped when its bottom is
        // above the top edge or its top is below the bottom edge.
        if (itemHeight + stepX - stopX > 0
            && stepX - stopX <= (listRect[3] - offsetIdx)) {
          boolean loopDone = ((fixStep == 1) && countryCursor == 0 && ListWidget.getSelected("trends") == i);
          GameUi.drawBox(5, rollIdx, itemIdx + stepX - stopX, listRect[2] - 10, 3 + lineHeight * 2 + 3);
          int posY = itemIdx + stepX - stopX, height = itemHeight;
          // posY and height are narrowed to the visible band so that clipped text never draws past
          // the list edges.
          if (posY < itemIdx)
            posY = itemIdx;
          if (posY + height > listRect[3] + itemIdx - offsetIdx)
            height -= posY + height - (listRect[3] + itemIdx - offsetIdx);
          if (armyPopState2 == 0) // tab 0: plain text
          {
            int green = 8321219;
            Graphics.setColor(green);
            Graphics.drawClippedText(country0Texts[i], rollIdx + 5, itemIdx + stepX - stopX + 3, rollIdx, posY,
                listRect[2] - 10 - 10, height);
          } else // tab 1: time line above scrolling text
          {
            GameUi.drawString(GameUi.formatTime(country1Icons[i]), rollIdx + 5, itemIdx + stepX - stopX + 3, 0,
                8321219);
            // Each row's text scrolls under its own key built from the row index, and it only
            // rolls when the text is wider than the row.
            RollField.draw("eventcontent" + i, country1Texts[i], rollIdx + 5,
                itemIdx + stepX - stopX + 3 + lineHeight, listRect[2] - 10 - 10,
                Graphics.stringWidth(country1Texts[i]) > listRect[2] - 10 - 10,
                6280918);
          }
          if (loopDone)
            GameUi.drawBox(3, rollIdx - 2, itemIdx + stepX - 3 - stopX, listRect[2] - 6,
                3 + lineHeight * 2 + 3 + 3);
        }
      }
      // Restore the previous clip
      Graphics.setClip(args[0], args[1], args[2], args[3]);
    }
    // Tab buttons
    GameUi.drawIconButton(countryPrevRect[0], countryPrevRect[1], 12, countryPrevRect[2],
        (armyPopState2 == 0) ? 2399 : 2393, armyPopState2 == 0);
    GameUi.drawIconButton(countryNextRect[0], countryNextRect[1], 12, countryNextRect[2],
        (armyPopState2 == 1) ? 2400 : 2394, armyPopState2 == 1);
    // Page buttons
    GameUi.drawIconButton(downButton[0], downButton[1], 8, downButton[2], 2612,
        (countryCursor == 1) && (fixStep == 1));
    // The page label is drawn only once page data exists and a tab is selected, because it indexes
    // countryPages by the tab.
    if (countryPages != null && armyPopState2 != -1)
      GameUi.drawTextButton(memberLevels[0], memberLevels[1], 8, memberLevels[2],
          ((int)countryPages[armyPopState2][1]) + "/" + ((int)countryPages[armyPopState2][0]),
          (countryCursor == 2) && (fixStep == 1));
    GameUi.drawIconButton(lastButton[0], lastButton[1], 8, lastButton[2], 2617,
        (countryCursor == 3) && (fixStep == 1));
  }

  /**
   * Rebuilds the tab 0 list rows.
   */
  static void clearCountry0Trends() {
    ListWidget.clear("trends");
    if (country0Texts != null) {
      // The row height is fixed at two text lines plus 3 px of padding above and below; for
      // example, with 12 px lines that is 30 px.
      int h = 3 + lineHeight * 2 + 3; // two text lines per row
      for (int k = 0; k < country0Texts.length; k++) {
        ListWidget.addItem("trends", h);
      }
    }
    // Selection returns to the first row after each rebuild.
    ListWidget.setSelected("trends", 0);
  }

  /**
   * Rebuilds the tab 1 list rows.
   */
  static void clearCountry1Trends() {
    ListWidget.clear("trends");
    if (country1Texts != null) {
      int h = 3 + lineHeight * 2 + 3; // two text lines per row
      for (int k = 0; k < country1Texts.length; k++) {
        ListWidget.addItem("trends", h);
      }
    }
    ListWidget.setSelected("trends", 0);
  }

  public static void onEmptyHook() {
  }

  // --- Enemy army panel ---

  /** Input of the enemy army panel. Returns -1 while active, 0 when closed. */
  public static int updateEnemyPanel() {
    int result;
    if (enemyPanelState == 0)
      result = (handleEnemyInput() != 0) ? -1 : 0;
    else if (enemyPanelState == 1)
      result = (handleEnemyRefresh() != 0) ? -1 : 0;
    else
      result = -1;

    // The loading indicator shows only while the panel is still open and a request is pending.
    if (result != 0 && busy)
      GameUi.showLoading();
    return result;
  }

  /** Draws the enemy army panel. */
  public static void drawEnemyPanel() {
    if (enemyPanelState == 0)
      drawEnemyView();
    else if (enemyPanelState == 1)
      drawOverview();
  }

  /** Sets up the paged enemy army panel. */
  public static void initEnemyPanel() {
    panelWidth = GameUi.frameWidth - 10;
    panelHeight = lineHeight * 2 + 10;
    // The list takes the content height minus the margins, the button row, the header box and one
    // heading line.
    adjustHeight = GameUi.contentHeight - 20 - rowHeight2 - panelHeight - lineHeight;

    String[] sid = { "trendsEnemy_flush", "trendsEnemy_up",
        "trendsEnemy_page", "trendsEnemy_down", "trendsEnemy_return" };
    AnnounceSlots.reset("trendsEnemy", true);

    ButtonBar.create(sid[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
    int p = 2612;
    ButtonBar.create(sid[1], 8, p, p, "\u4e0a\u4e00\u9875", buttonWidth);
    ButtonBar.create(sid[2], 8, -1, -1, "0/0", buttonWidth);
    p = 2617;
    ButtonBar.create(sid[3], 8, p, p, "\u4e0b\u4e00\u9875", buttonWidth);
    p = 2547;
    ButtonBar.create(sid[4], 8, p, p, "\u8fd4\u56de", buttonWidth);
    // Button positions: refresh at the top right, the rest in a bottom row
    if (AnnounceSlots.getPlacedCount("trendsEnemy") == 0) {
      AnnounceSlots.place("trendsEnemy", sid[0], GameUi.frameX + panelWidth - buttonWidth, GameUi.contentTop + 10);
      int x = GameUi.frameX + 5;
      // The four bottom buttons share the frame width, with equal gaps between them; for example,
      // with a 230 px frame and 50 px buttons, each gap is (220 - 200) / 3 = 6 px.
      int gap = (GameUi.frameWidth - 10 - buttonWidth * 4) / 3;
      int py = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
      for (int j = 1; j < sid.length; j++)
        AnnounceSlots.place("trendsEnemy", sid[j], x + (j - 1) * (buttonWidth + gap), py);
    }

    ListWidget.remove("trendsEnemy");
    if (ListWidget.create("trendsEnemy", new short[] {
        (short) (GameUi.frameX + 5), (short) (GameUi.contentTop + 10 + lineHeight + panelHeight),
        (short) panelWidth, (short) adjustHeight }) == 0) {
      // One row per troop line, sized to its wrapped text
      if (armyTroops != null && armyTroops.length > 0) {
        for (int i = 0; i < armyTroops.length; i++) {
          int textW = panelWidth - 15;
          // Each row is its wrapped text height plus 5 px of padding above and below.
          ListWidget.addItem("trendsEnemy", 5 + 5 + GameUi.getTextHeight(armyTroops[i], textW));
        }
      }
    }
    enemyCursor = 0;
    busy = false;
  }

  /** Input of the paged enemy army panel. Returns -1 while active, 0 when closed. */
  public static int handleEnemyInput() {
    int result = 0;
    int inputStep = GameUi.getInputMode();
    int pageJumpCooldown;

    if (inputStep == 0)
    {
      // This key moves the focus to the last button, which is the return button.
      if (InputState.isKeyPressed(0x40000))
      {
        AnnounceSlots.setFocus("trendsEnemy", AnnounceSlots.getButtonCount("trendsEnemy") - 1);
        GameUi.resetTouch();
        enemyCursor = 0;
        InputState.resetInput();
      }
      byte idx = AnnounceSlots.getFocus("trendsEnemy");
      // Pressing up from the previous-page button, or down from the refresh button, moves the
      // focus into the list. The focus is then set to the other button so that it returns to a
      // sensible place afterwards.
      if ((idx == 1) && InputState.isKeyPressed(1) && enemyCursor == 0) {
        enemyCursor = 1;
        AnnounceSlots.setFocus("trendsEnemy", 0);
        InputState.resetKeys();
      } else if ((idx == 0) && InputState.isKeyPressed(2) && enemyCursor == 0) {
        enemyCursor = 1;
        AnnounceSlots.setFocus("trendsEnemy", 1);
        InputState.resetKeys();
      }

      String value = AnnounceSlots.handleInput("trendsEnemy",
          enemyCursor == 0 ? 3 : 2);

      // A result ending in "2" means the focused button was activated, so that button's action
      // runs this frame.
      if (value.endsWith("2")) // button activated
        pageJumpCooldown = 1;
      else {
        if (value.endsWith("1")) {
          enemyCursor = 0;
        }
        pageJumpCooldown = 0;
      }

      if (ListWidget.getCount("trendsEnemy") <= 0)
        enemyCursor = 0;
      else {
        int listResult = ListWidget.handleInput("trendsEnemy",
            enemyCursor == 1 ? 3 : 2);
        // Moving past the last entry hands the focus back to the previous-page button.
        if (listResult == ListWidget.getCount("trendsEnemy")) {
          enemyCursor = 0;
          AnnounceSlots.setFocus("trendsEnemy", 1);
          InputState.resetKeys();
        } else if (listResult <= -100) {
          enemyCursor = 1;
        } else if (listResult >= 10000) {
          enemyCursor = 1;
          pageJumpCooldown = 1;
        } else if (listResult == -1) {
          enemyCursor = 0;
          AnnounceSlots.setFocus("trendsEnemy", 0);
          InputState.resetKeys();
        }
      }
    } else {
      pageJumpCooldown = 0;
    }

    // Button actions run when input mode 2 is active or a button was activated, but never while
    // the list holds the focus.
    if ((inputStep == 2 || pageJumpCooldown != 0) && enemyCursor == 0) {
      byte idx = AnnounceSlots.getFocus("trendsEnemy");
      if (idx == 0) {
        // refresh
        if ((armyPos != null) && !busy) {
          sendMilitary(armyId,
              locationName, armyPos[0]);
          busy = true;
        }
      } else if (idx == 1) {
        // previous page
        if (armyPos != null && armyPos[0] > 1) {
          if (!busy) {
            sendMilitary(
                armyId, locationName,
                armyPos[0] - 1);
            busy = true;
          }
        }
      } else if (idx == 2) {
        // page number input
        if (armyPos != null && !busy) {
          InputState.openInput("compage",
              TextTable.get(115, "di_标题输入页码", (String[][]) null), "" + armyPos[0],
              0,
              1, 5, 1, false);
        }
      } else if (idx == 3) {
        // next page
        if (armyPos != null
            && armyPos[0] < armyPos[1]) {
          if (!busy) {
            sendMilitary(
                armyId, locationName,
                armyPos[0] + 1);
            busy = true;
          }
        }
      } else if (idx == 4) {
        // close
        AnnounceSlots.reset("trendsEnemy", true);
        ListWidget.remove("trendsEnemy");
        armyPos = null;
        armyTroops = null;
        return result;
      }
    }

    // The typed page follows the same rules as the trends panel: a number from 1 to the page count
    // that differs from the current page.
    String s = InputState.getText("compage");
    if (!s.equals("") && ScreenInfo.isNumber(s)) {
      if (armyPos != null) {
        if (!s.equals("" + armyPos[0])) {
          int ig = ScreenInfo.toInt(s);
          if (ig < 1 || ig > armyPos[1])
            ;
          else {
            sendMilitary(armyId,
                locationName, ig);
            busy = true;
            InputState.clearText("compage");
          }
        }
      }
    }
    return -1;
  }

  /** Draws the paged enemy army panel. */
  public static void drawEnemyView() {
    PageFrame.draw((short) 2618);
    if (armyPos != null)
      ButtonBar.setText("trendsEnemy_page", "" + armyPos[0] + "/"
          + armyPos[1]);

    int x = GameUi.frameX + 5;
    int y = GameUi.contentTop + 5;
    GameUi.drawBox(5, x, y, panelWidth, panelHeight);
    GameUi.drawString(armyLeader, x + 5, y + 5, 0, 8321219);
    // armyDesc must have at least one character, because its first character is shown before the
    // coordinates.
    GameUi.drawString(TextTable.get(461, "di_地点", (String[][]) null) + locationName + "("
        + armyDesc.substring(0, 1) + " " + coordX + "," + coordY + ")", x + 5,
        y + 5 + lineHeight, 0, 8321219);

    y += panelHeight + 2;
    GameUi.drawString(TextTable.get(462, "di_入侵敌军", (String[][]) null), x + 5, y + 5, 0, 16383799);
    int ty = 0, th = 0, tw = 0, tx = 0;
    if (ListWidget.getBounds("trendsEnemy") != null) {
      tx = ListWidget.getBounds("trendsEnemy")[0];
      ty = ListWidget.getBounds("trendsEnemy")[1];
      tw = ListWidget.getBounds("trendsEnemy")[2] - 5;
      th = ListWidget.getBounds("trendsEnemy")[3];
    }

    // While a request is pending, the old rows are hidden and the loading hint is shown instead.
    if (ListWidget.getCount("trendsEnemy") > 0 && !busy) {
      ListWidget.drawScrollBar("trendsEnemy", tx + tw, ty, th);
      int stopY = ListWidget.getBounds("trendsEnemy")[4]; // scroll offset
      int[] args = Graphics.getClip();
      Graphics.setClip(tx, ty - 3, tw, th);
      for (int i = 0; i < ListWidget.getCount("trendsEnemy"); i++) {
        int rowHeight = ListWidget.getItemHeight("trendsEnemy", i);
        int posY = ListWidget.getItemY("trendsEnemy", i);
        if (posY + rowHeight - stopY <= 0 || posY - stopY > th)
          continue;
        boolean loopDone = (ListWidget.getSelected("trendsEnemy") == i && (enemyCursor == 1));
        GameUi.drawBox(5, tx, ty + posY - stopY, tw, rowHeight);
        int hy = ty + posY - stopY, hh = rowHeight;
        if (hy < ty)
          hy = ty;
        if (hy + hh > ty + th)
          hh -= hy + hh - (ty + th);
        int green = 3328089;
        Graphics.setColor(green);
        Graphics.drawClippedText(armyTroops[i], tx + 5, ty + posY - stopY, tx + 5, hy,
            tw - 5 - 10, hh);
        if (loopDone)
          GameUi.drawBox(3, tx - 2, ty + posY - 3 - stopY, tw + 4, rowHeight + 6);
      }
      // Restore the previous clip
      Graphics.setClip(args[0], args[1], args[2], args[3]);
      GameUi.drawTextButton(tx - 2, ty + th, 10, tw + 10, "", false);
    } else {
      GameUi.drawBox(5, tx, ty, tw, th);
      GameUi.drawHint(busy ? TextTable.get(53, "di_联网数据请求", (String[][]) null)
          : TextTable.get(5, "di_列表为空", (String[][]) null), tx + 5, ty + 10, 8321219, 0, 0);
    }
    AnnounceSlots.draw("trendsEnemy", enemyCursor == 0, true);
  }

  /**
   * Sets up the single enemy army view: refresh and return buttons only.
   */
  public static void initEnemyPanelNoPaging() {
    panelWidth = GameUi.frameWidth - 10;
    panelHeight = lineHeight * 2 + 10;
    adjustHeight = GameUi.contentHeight - 20 - rowHeight2 - panelHeight - lineHeight;

    String[] sid = { "trendsEnemy_flush", "trendsEnemy_return" };
    AnnounceSlots.reset("trendsEnemy", true);
    ButtonBar.create(sid[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
    int p = 2547;
    ButtonBar.create(sid[1], 8, p, p, "\u8fd4\u56de", buttonWidth);
    if (AnnounceSlots.getPlacedCount("trendsEnemy") == 0) {
      AnnounceSlots.place("trendsEnemy", sid[0], GameUi.frameX + panelWidth - buttonWidth, GameUi.contentTop + 10);
      int x = GameUi.frameX + 5;
      // With only two buttons, the return button is aligned to the right edge of the bottom row.
      int gap = (GameUi.frameWidth - 10 - buttonWidth * 4) / 3;
      int py = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
      AnnounceSlots.place("trendsEnemy", sid[1], x + panelWidth - buttonWidth, py);
    }
    busy = false;
  }

  /** Input of the single enemy army view. Returns -1 while active, 0 when closed. */
  public static int handleEnemyRefresh() {
    if (InputState.isKeyPressed(0x40000))
    {
      AnnounceSlots.setFocus("trendsEnemy", AnnounceSlots.getButtonCount("trendsEnemy") - 1);
      GameUi.resetTouch();
      InputState.resetInput();
    }

    String value =
        AnnounceSlots.handleInput("trendsEnemy",
            enemyCursor == 0 ? 3 : 2);
    if (value.endsWith("2"))
      // button activated
    {
      byte idx = AnnounceSlots.getFocus("trendsEnemy");

      if (idx == 0) {
        busy = true;
        // In the single view, a refresh asks for page 0.
        sendMilitary(armyId, locationName, 0);
      } else if (idx == 1) {
        AnnounceSlots.reset("trendsEnemy", true);
        return 0;
      }
    }
    return -1;
  }
}
