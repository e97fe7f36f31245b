package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class BrotherPanel {
  static boolean dirty;
  static byte addResult;
  static int currentTab = 0;
  static long[][] broMemberIds;
  static int buttonWidth = BrotherPanel.buttonTextWidth * 2 + 40;
  static byte subStage = 0;
  public static long[] memberIds;
  static byte actionCode = 0;
  static final byte STATE_RESULT = 4;
  static String mailContent = "";

  static final byte MODE_A = 2;

  static final byte MODE_CLOSED = 0;

  static final byte MODE_C = 6;

  static int mailStage = 0;

  static short[] shituRect;

  static String emptyText = "";

  static final short[][] ARMY_BTN_IDS = new short[][] { { 3096, 3095 }, { 3100, 3099 } };

  static int busyFlag = 0;

  static final byte PHASE_LIST = 2;

  static byte[][] armyKinds;

  static final int screenWidth = ScreenInfo.getWidth();

  static final int screenHeight = ScreenInfo.getHeight();

  static int listHeight = 0;

  static byte inviteStage;

  static String[][] armyNames;

  static byte shituState;

  static final byte PHASE_INIT = 0;

  static byte actionType;

  static boolean clanFlag;

  static boolean inviteOpen;

  public static boolean inviteFlag;

  public static boolean armyEmpty;

  static int ROW_GAP = GameUi.getTextHeight(8);

  static int BUTTON_WIDE = BrotherPanel.buttonTextWidth * 2 + 60;

  static boolean brotherFlag;

  static String lastMessage;

  static String[][] listNames;

  static short[] panelBounds;

  static short[] bounds;

  static short[] bodyRect;

  static short[] footerBounds;

  final static byte ACTION_DELETE = 8;

  final static byte ACTION_SUMMON = 9;

  final static byte EVENT_DISBAND = 10;

  final static byte ACTION_CLOSE = 11;

  final static byte ID_REQ = 13;

  final static byte ID_DRENATION = 15;

  static final byte MODE_B = 4;

  public static byte panelMode;

  static long[][] armyIds;

  static byte armyIndex;

  static int expandAmount = 0;

  public static void setStage(int a) {
    // The stage code selects one action. Codes with no branch only store the value.
    actionCode = (byte) a;
    if (actionCode == MODE_CLOSED) {
      openMailPage(TextTable.get(1071, "di_所有结拜", (String[][]) null));
    }
    else if (actionCode == MODE_A) {
      setPanelMode(1);
    }
    else if (actionCode == STATE_RESULT) {
      EffectPlayer.needsRefresh = true;
      openBroMana(2);
      dirty = true;
      sendHeartbeat();
    }
    else if (actionCode == MODE_C) {
      GameUi.showConfirm(TextTable.get(1072, "di_提示退出结拜", (String[][]) null), 0);
    }
    else if (actionCode == ACTION_DELETE) {
      int x = ListWidget.getSelected("brother");
      // Selecting your own name opens the role manager scene instead of requesting role info from
      // the server.
      if (PlayerData.getName(4, memberIds[x]).equals(Role.getName())) {
        RoleManager.init();
        GameStateController.setScene(42);
        GameStateController.setLastScene(6);
      }
      else {
        requestRoleInfo(memberIds[x], null);
        GameUi.showLoading(TextTable.get(2100, "di_获取君信息", (String[][]) null));
        resetState(0);
      }
    }
    else if (actionCode == EVENT_DISBAND) {
      dismissPanel();
    }
    else if (actionCode == ID_REQ) {
      EffectPlayer.play(EffectPlayer.effects[7], (short) 3680, null, 0);
    }
  }

  public static void handleReply(String a) {
    ensureCaches();
    loadRecords(2, a);
  }

  // Tabs 0-2 are relation lists, 3 is master/apprentice, 4 is sworn brothers.
  public static int updateMenu() {
    int ret = -1;
    int i = GameUi.getDialogState();
    boolean flag2 = false;
    if (i == 0) {
      // Keeps the tab from before TabBar handles input, so a tab switch can be told apart from
      // staying on the same tab.
      int tab = currentTab;
      TabBar.handleInput("maimenu", 3);
      currentTab = TabBar.getSelectedIndex("maimenu");
      // Setting the tab snapshot to -1 makes the comparison at line 190 fail, so a tab whose data
      // is marked dirty is rebuilt through the open branch rather than just updated.
      if (currentTab >= 0 && PlayerData.isDirty(currentTab))
        tab = -1;
      if (InputState.isPressedIn(1, footerBounds[0],
          footerBounds[1], footerBounds[2], footerBounds[2])) {
        busyFlag = 1;
        InputState.consume();
        GameUi.closeDialog();
      }
      else if (InputState.isPressed(0x40000)
          || EffectPlayer.getState() == 1) {
        busyFlag = 1;
        GameUi.closeDialog();
        InputState.consume();
      }
      else {
        if (busyFlag != 0) {
          if (InputState.isPressed(1)) {
            busyFlag = 0;
            InputState.consume();
          }
          else if (InputState.isPressed(0x10000)) {
            busyFlag = 1;
            flag2 = true;
            InputState.consume();
          }
        }
        // While on the same tab, only the per-frame update runs. After a switch, memberIds is
        // reloaded and the panel for the new tab is rebuilt.
        if (tab == currentTab) {
          if (currentTab < 2) {
            if (PlayerData.needsRequest(currentTab)) {
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = updateRelation();
          }
          else if (currentTab == 2) {
            if (PlayerData.needsRequest(2)) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = updateRelation();
          }
          else if (currentTab == 3) {
            if (PlayerData.needsRequest(3)) {
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = updateMasterMenu();
          }
          else if (currentTab == 4) {
            if (PlayerData.needsRequest(4)) {
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = handleBrotherInput();
          }
          // Only non-negative results from the tab handlers overwrite busyFlag. A handler
          // returning -1 leaves the current flag as it is.
          if (ret >= 0)
            busyFlag = ret;
        }
        else {
          // memberIds always follows the selected tab. Other methods index it with ListWidget
          // selections, so it must be replaced before any list for the new tab is built.
          memberIds =
              PlayerData.getIds(currentTab);
          if (currentTab < 3) {
            if (memberIds == null) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
              inviteFlag = true;
            }
            openRelationPanel();
          }
          else if (currentTab == 3) {
            // On the master/apprentice tab, an empty member list alone does not trigger a request.
            // A request is also skipped when the player already has a master role other than -1.
            if (memberIds == null
                && PlayerData.getMasterRole() == -1) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
              brotherFlag = true;
            }
            openMasterMenu();
          }
          else if (currentTab == 4) {
            if (memberIds == null) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
              clanFlag = true;
            }
            openBrotherMenu();
          }
        }
      }
    }
    // A dialog state of 2, or the 0x10000 key pressed while busyFlag was set, commits the focused
    // choice. busyFlag 0 runs the action for the current tab. busyFlag 1 clears the player data,
    // drops memberIds and returns 0 to the caller.
    if (i == 2 || flag2) {
      if (busyFlag == 0) {
        if (currentTab < 3)
          onRelationAction();
        else if (currentTab == 3)
          handleAction();
        else if (currentTab == 4)
          performBrotherAction();
      }
      else if (busyFlag == 1) {
        PlayerData.clear();
        memberIds = null;
        return 0;
      }
    }
    return -1;
  }

  // The button layout depends on the player's master/apprentice role.
  public static void openMasterMenu() {
    String[] ss = { "shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu",
        "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword" };
    String[] labels = { "", "", "师徒说明", "我要拜师", "我要收徒", "师门战报", "退出师门", "群发邮件", "师门管理", "解散师门",
        "领取奖励" };
    short[] iconIds = { -1, -1, 3679, 2902, 2903, 3128, 3273, 3126, 3127, 3116, 2639, -1 };
    AnnounceSlots.create("shitu", true);
    // Removes every old button first so that reopening the menu for another role does not leave
    // stale buttons behind.
    for (int k = 0; k < ss.length; k++) {
      ButtonBar.remove(ss[k]);
    }
    ButtonBar.create(ss[0], 8, iconIds[0], iconIds[0], labels[0], BUTTON_WIDE + 30);
    ButtonBar.create(ss[1], 8, iconIds[1], iconIds[1], labels[1], BUTTON_WIDE + 30);
    ButtonBar.create(ss[2], 8, iconIds[2], iconIds[2], labels[2], BUTTON_WIDE + 30);
    for (int k = 3; k < ss.length; k++) {
      ButtonBar.create(ss[k], 8, iconIds[k], iconIds[k], labels[k], BUTTON_WIDE);
    }
    short x = bounds[0];
    int y = bounds[1] + bounds[3];
    AnnounceSlots.prepare("shitu");
    int listY;
    // Role 2 gets three centred request/info buttons plus two footer buttons and no list. Roles 1
    // and 0 get a list below their buttons.
    if (PlayerData.getMasterRole() == 2) {
      // Centres one wide button. For example, a screen of 480 with BUTTON_WIDE 160 gives (480 -
      // 160 - 5) / 2 = 157.
      int bx = (screenWidth - BUTTON_WIDE - 5) / 2;
      // The upper half of the body is split into four equal gaps around three button rows. For
      // example, a height of 200 and ROW_GAP 20 gives (100 - 60) / 4 = 10.
      int gap = (bodyRect[3] / 2 - ROW_GAP * 3) / 4;
      AnnounceSlots.place("shitu", ss[0], bx, bodyRect[1] + gap);
      AnnounceSlots.place("shitu", ss[1], bx, bodyRect[1] + gap * 2 + ROW_GAP);
      AnnounceSlots.place("shitu", ss[2], bx, gap * 3 + bodyRect[1] + ROW_GAP * 2);
      AnnounceSlots.place("shitu", ss[3], x, y + 3);
      AnnounceSlots.place("shitu", ss[4], x + BUTTON_WIDE + 5, y + 3);
      listY = 0;
    }
    else if (PlayerData.getMasterRole() == 1) {
      AnnounceSlots.place("shitu", ss[5], x, y + 3);
      AnnounceSlots.place("shitu", ss[6], x + BUTTON_WIDE + 5, y + 3);
      // For role 1, a 30-pixel tap strip sits 25 below the body top, and the list starts 80 below
      // it so the two never overlap.
      shituRect = new short[] { bodyRect[0], (short) (bodyRect[1] + 25), bodyRect[2], 30 };
      listHeight = bodyRect[3] - 50 - 30;
      listY = bodyRect[1] + 50 + 30;
    }
    else if (PlayerData.getMasterRole() == 0) {
      int bx = (screenWidth - BUTTON_WIDE * 2 - 5) / 2;
      int by = bodyRect[1] + bodyRect[3] - ROW_GAP * 2 - 5;
      AnnounceSlots.place("shitu", ss[7], bx, by);
      AnnounceSlots.place("shitu", ss[8], BUTTON_WIDE + bx + 5, by);
      AnnounceSlots.place("shitu", ss[5], bx, by + 5 + ROW_GAP);
      AnnounceSlots.place("shitu", ss[9], BUTTON_WIDE + bx + 5, by + 5 + ROW_GAP);
      AnnounceSlots.place("shitu", ss[10], x, y + 3);
      AnnounceSlots.place("shitu", ss[4], BUTTON_WIDE / 2 + bx + 5, y + 3);
      // For role 0, the list stops above the two button rows placed at the bottom of the body.
      listHeight = bodyRect[3] - 25 - 10 - ROW_GAP * 2;
      listY = bodyRect[1] + 25;
    }
    else {
      listY = 0;
    }
    // Rows are added only when init returns 0 and ids exist. Otherwise the list stays empty and
    // the empty-list rule in updateMasterMenu applies.
    if (PlayerData.getMasterRole() != 2) {
      ListWidget.reset("shitu");
      if (ListWidget.init("shitu", new short[] { bodyRect[0], (short) listY, (short) (bodyRect[2] - 10),
          (short) listHeight }) == 0 && memberIds != null) {
        for (int i = 0; i < memberIds.length; i++) {
          ListWidget.addRow("shitu", 30);
        }
      }
    }
    shituState = 2;
  }

  static void resetState(int a) {
    mailStage = 0;
    drawKingPanel(a);
  }

  public static void loadRoleData(String a) {
    ensureListCaches();
    byte i = DataReader.readByte(a);
    byte j = DataReader.readByte(a);
    // The row index and row count both come from the reply as signed bytes. The three arrays for
    // that row are replaced together so their lengths always match.
    armyIds[i] = new long[j];
    listNames[i] = new String[j];
    armyKinds[i] = new byte[j];
    for (int k = 0; k < j; k++) {
      armyIds[i][k] = DataReader.readLong(a);
      listNames[i][k] = DataReader.readString(a);
      armyKinds[i][k] = DataReader.readByte(a);
    }
    openArmyShare();
    armyEmpty = false;
  }

  public static void drawMenu() {
    EffectPlayer.drawBackground();
    GameUi.drawFrame(1, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
    GameUi.drawFrame(6, bounds[0], panelBounds[1] + 6,
        bounds[2], bodyRect[1] - panelBounds[1] - 4);
    GameUi.drawFrame(6, bounds[0], bounds[1] + bounds[3] - 3,
        bounds[2], ROW_GAP + 9);
    EffectPlayer.drawForeground();
    TabBar.draw("maimenu");

    if (currentTab < 3 && currentTab >= 0) {
      String[] relLabels = { TextTable.get(1041, "di_好友", (String[][]) null), TextTable.get(1042, "di_陌生人", (String[][]) null), TextTable.get(1043, "di_仇人", (String[][]) null) };
      int count = memberIds != null ? memberIds.length : 0;
      // Shows the relation count against a fixed 100 limit, and 0 when there is no id list.
      GameUi.drawString(relLabels[currentTab] + count + "/100",
          bounds[0] + 2, panelBounds[1] + 6, 8321219, 0, 0);
      drawRelationList();
    }
    else if (currentTab == 3) {
      drawPanel();
    }
    else if (currentTab == 4) {
      int count = memberIds != null ? memberIds.length : 0;
      // The sworn-brother count is shown against a limit of 7.
      GameUi.drawString(TextTable.get(1044, "di_成员列表", (String[][]) null) + "(" + count + "/7)",
          bounds[0] + 2, panelBounds[1] + 6, 8321219, 0, 0);
      drawBrotherList();
    }
    GameUi.drawButton(footerBounds[0], footerBounds[1], 8,
        footerBounds[2], 2547, busyFlag == 1);
  }

  public static void setPanelMode(int a) {
    panelMode = (byte) a;
    // The army view is marked empty until loadRoleData fills a row and clears the flag.
    armyEmpty = true;
    updateArmySelection(panelMode);
    armyIndex = 0;
    openArmyShare();
  }

  public static void onInviteResult(String a) {
    byte b = DataReader.readByte(a);
    if (b == 0)
      GameUi.setWaiting(false);
    else
      GameUi.showMessage(TextTable.get(1108, "di_提示邀请失败", (String[][]) null));
  }

  public static void updateMemberInfo(String a) {
    long b = DataReader.readLong(a);
    // Every matching id reads its own name string from the reply. The reply must therefore hold
    // one string per occurrence of the id across all army lists.
    for (int j = 0; j < armyIds.length; j++)
      for (int k = 0; k < armyIds[j].length; k++)
        if (armyIds[j][k] == b) {
          armyNames[j][k] = DataReader.readString(a);
          armyKinds[j][k] = 1;
        }
  }

  public static void openBroMana(int type) {
    actionType = (byte) type;
    String[] broManaBtns = new String[] { "broMana_allrejust", "broMana_return" };
    AnnounceSlots.create("broMana", true);
    ButtonBar.create(broManaBtns[0], 8, 2893, 2893,
        "全部拒绝", BUTTON_WIDE);
    ButtonBar.create(broManaBtns[1], 8, 2547, 2547, "",
        buttonWidth);
    if (AnnounceSlots.prepare("broMana") == 0) {
      AnnounceSlots.place("broMana", broManaBtns[0], GameUi.panelX
          + 5, GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
      AnnounceSlots.place("broMana", broManaBtns[1], GameUi.panelX
          + GameUi.panelWidth - 5 - buttonWidth, GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
    }
    ListWidget.reset("broMana");
    // List rows come from the entry of broMemberIds picked by the action type. A null table or
    // entry leaves the list empty.
    if (ListWidget.init("broMana", new short[] { (short) (GameUi.panelX + 5),
        (short) (GameUi.contentY + 5), (short) (GameUi.panelWidth - 15),
        (short) (GameUi.contentHeight - 15 - ROW_GAP) }) == 0
        && broMemberIds != null && broMemberIds[actionType] != null) {
      for (int i = 0; i < broMemberIds[actionType].length; i++) {
        ListWidget.addRow("broMana", 30);
      }
    }
    inviteStage = 0;
  }

  public static void onOperationResult(String a) {
    byte b = DataReader.readByte(a);
    byte i = DataReader.readByte(a);
    GameUi.setWaiting(false);
    String m;
    if (b == 0) {
      if (i == 0) {
        m = TextTable.get(1099, "di_提示添加成功", (String[][]) null);
        GameUi.showMessage(m);
        addResult = 0;
        // On a successful add, the reply carries three consecutive update records and each call
        // consumes one. The order must match the reply layout or later reads go out of step.
        PlayerData.applyUpdate(a);
        PlayerData.applyUpdate(a);
        PlayerData.applyUpdate(a);
        memberIds = PlayerData.getIds(currentTab);
      }
      else {
        m = TextTable.get(1100, "di_提示删除成功", (String[][]) null);
        GameUi.showMessage(m);
        // A successful delete carries a single update record, after which the delete dialog is
        // rebuilt from the refreshed ids.
        PlayerData.applyUpdate(a);
        memberIds = PlayerData.getIds(currentTab);
        prepareDeleteDialog();
      }
      if (GameStateController.getScene() == 20) {
        openRelationPanel();
      }
    }
    else {
      // Negative codes from -1 to -7 map to specific failure texts. Any other nonzero code shows
      // an empty message.
      if (b == -1) {
        m = TextTable.get(1101, "di_提示标君不在", (String[][]) null);
      }
      else if (b == -2) {
        m = TextTable.get(1102, "di_提示名额不足", (String[][]) null);
      }
      else if (b == -3) {
        m = TextTable.get(1103, "di_提示已有关系", (String[][]) null);
      }
      else if (b == -4) {
        m = TextTable.get(1104, "di_提示对象自己", (String[][]) null);
      }
      else if (b == -5) {
        m = TextTable.get(1105, "di_提示仇不能NPC", (String[][]) null);
      }
      else if (b == -6) {
        m = TextTable.get(1106, "di_提示仇不能结", (String[][]) null);
      }
      else if (b == -7) {
        m = TextTable.get(1107, "di_提示仇不能师", (String[][]) null);
      }
      else {
        m = "";
      }
      GameUi.showMessage(m);
    }
  }

  public static int updateMasterMenu() {
    if (shituState == 2) {
      byte keyCode = AnnounceSlots.getFocus("shitu");
      // Key 2 on the last slot leaves the menu. The 1 returned becomes busyFlag in updateMenu.
      if (InputState.isPressed(2)
          && keyCode == AnnounceSlots.getCount("shitu") - 1) {
        InputState.consume();
        return 1;
      }
      if (InputState.isPressed(1) && keyCode == 0) {
        if (PlayerData.getMasterRole() != 2) {
          if (PlayerData.getMasterRole() == 1) {
            shituState = 1;
          }
          else if (PlayerData.getMasterRole() == 0) {
            shituState = 1;
          }
        }
        InputState.consume();
      }
    }
    else if (shituState == 0) {
      if (InputState.isPressed(2)) {
        shituState = 1;
        InputState.consume();
      }
      else if (InputState.isPressed(0x10000)) {
        shituState = 0;
        InputState.consume();
        handleAction();
        return 0;
      }
    }
    String a = AnnounceSlots.poll("shitu", shituState == 2 ? 3 : 2);
    // Poll results end in a digit flag. "2" commits the slot name before it, and "1" only records
    // it and moves focus back to the button state (2).
    if (a.endsWith("2")) {
      lastMessage = a.substring(0, a.length() - 1);
      handleAction();
      return 0;
    }
    else if (a.endsWith("1")) {
      lastMessage = a.substring(0, a.length() - 1);
      shituState = 2;
      return 0;
    }
    else if ((PlayerData.getMasterRole() == 1)
        && InputState.isPressedIn(1, shituRect[0], shituRect[1], shituRect[2], shituRect[3])) {
      shituState = 0;
      GameUi.closeDialog();
      InputState.consume();
      return 0;
    }
    else {
      if (PlayerData.getMasterRole() != 2) {
        int k = shituState == 1 ? 3 : 2;
        int b = ListWidget.handleInput("shitu", k);

        // With no rows, list focus falls straight back to the buttons. Reaching the index one past
        // the last row does the same and consumes the key.
        if ((ListWidget.getRowCount("shitu") <= 0) && (shituState == 1) && (busyFlag == 0)) {
          shituState = 2;
        }
        else if ((b == ListWidget.getRowCount("shitu")) && (shituState == 1) && (busyFlag == 0)) {
          shituState = 2;
          InputState.consume();
        }
        else if (b <= -100) {
          shituState = 1;
          return 0;
        }
        else if (b >= 10000) {
          handleAction();
        }
        else if ((b == -1) && (PlayerData.getMasterRole() == 1)) {
          shituState = 0;
        }
      }
      if (PlayerData.getMasterRole() == 2) {
        ButtonBar.setText("shitu_baishiReq", "");
        ButtonBar.setText("shitu_shoutuReq", "");
      }
      if (brotherFlag) {
        GameUi.showPrompt();
      }
    }
    return -1;
  }

  public static void setSubStage(int a) {
    subStage = (byte) a;
    if (subStage == MODE_CLOSED) {
      prepareDeleteDialog();
    }
    else if (subStage == STATE_RESULT) {
      resetState(0);
    }
    else if (subStage == MODE_C) {
      dismissPanel();
    }
    else if (subStage == 8) {
      EffectPlayer.play(EffectPlayer.effects[8], (short) 2659, null, 0);
    }
  }
}
