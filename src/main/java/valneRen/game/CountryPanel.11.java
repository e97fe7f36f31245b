package valneRen.game;

import scriptAPI.ScriptApi;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {
   static short[] clickArea;
   static int active;
   static byte donateState;
   static final byte MODE_JOIN = 6;
   static int[] confirmRect;
   static int confirmed;
   static int menuTab;
   public static byte chooseState;
   public static final byte STATE_ACTIVE = 1;
   static short[] dataShorts;
   static short[] rightButton;
   static boolean allyListDirty;
   static boolean countryListDirty;
   static byte actionType;
   static byte cancelState;
   static byte actionKind;
   static final byte MAX_LEVEL = 15;
   static final String TREND_TAB = "trends";
   static byte countryCursor;
   static short[] downButton;
   static short[] lastButton;
   static short[] memberLevels;
   static int itemHeight;
   static boolean country0Loaded;
   static boolean country1Loaded;
   public static final byte MODE_NONE3 = 0;
   static byte currentState;
   static byte armyStage2;
   static short[] allyLevels;
   static long coolDownMillis;
   static byte applyKind;
   static short[][] pairShorts;
   static long[][] tableLongs1;
   static String[][] nameGrid;
   static String[][] descGrid;
   static short[][] levelGrid;
   static short[][] costGrid;
   static String[][] commanderNames;
   static byte[][] tableBytes1;
   static byte[][] flagGrid;
   static long[] memberIds;
   static short[][] armyCoords;
   static String[][] armyNames;
   static long[][] armyPower;
   static byte[][] armyLevels;
   static byte[][] chooseIds;
   private static long cooldownEnd;
   static int busy2;
   static final int PADDING = 5;
   static short[] baseRect;
   static short[] panelRect2;
   static int screenWidth = ScriptApi.ScreenInfo.getWidth();
   static int screenHeight = ScriptApi.ScreenInfo.getHeight();
   static int iconSize = screenWidth * PADDING / 240;
   static int rowHeight2 = MessageBox.scale(8);
   static int lineHeight = ScriptApi.Graphics.getFontHeight();
   static final short[][] iconIds3 = new short[][]{{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
   public static String benefitGainText = TextTable.lookup(450, "di_\u8bf4\u660e\u6218\u529f\u83b7\u53d6", (String[][])null);
   public static String benefitLossText = TextTable.lookup(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][])null);
   static String contribEffectText = TextTable.lookup(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][])null);
   static String contribGainText = TextTable.lookup(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][])null);
   static String contribLossText = TextTable.lookup(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][])null);
   static String infoPanelName = "Infopanel_Common ";

   static void drawArmyTab2() {
      ListWidget.setBarPosition("tabarmy", panelRect2[0] + panelRect2[2] - PADDING, ListWidget.getBounds("tabarmy")[1], ListWidget.getBounds("tabarmy")[3]);
      short x0 = ListWidget.getBounds("tabarmy")[0];
      short y0 = ListWidget.getBounds("tabarmy")[1];
      int itemH = itemHeight;
      short h0 = ListWidget.getBounds("tabarmy")[2];
      // This checks the count of the list named "", not "tabarmy", to decide whether to show the
      // "not open" text.
      if(ListWidget.count("") <= 0) {
         MessageBox.fillRect(PADDING, x0, y0, h0, panelRect2[3] - MessageBox.scale(12));
         MessageBox.drawText(TextTable.lookup(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null), x0 + PADDING, y0 + 10, 8321219, 0, 0);
      } else {
         int[] clip = ScriptApi.Graphics.saveClip();
         ScriptApi.Graphics.setClip(panelRect2[0], ListWidget.getBounds("tabarmy")[1] - 3, panelRect2[2], ListWidget.getBounds("tabarmy")[3]);
         short scrollY = ListWidget.getBounds("tabarmy")[4];

         for(int idx = 0; idx < ListWidget.count("tabarmy"); ++idx) {
            int itemY = ListWidget.itemY("tabarmy", idx);
            // Only rows that overlap the visible window after scrolling are filled.
            if(itemY - scrollY <= ListWidget.getBounds("tabarmy")[3] && itemY - scrollY + itemH > 0) {
               MessageBox.fillRect(PADDING, x0, y0 + itemY - scrollY, h0, itemH);
               boolean selected = active == 1 && armyStage2 == 0 && ListWidget.selectedIndex("tabarmy") == idx;
               if(selected) {
                  MessageBox.fillRect(3, x0 - 2, itemY + y0 - scrollY - 3, h0 + 4, itemH + 4);
               }
            }
         }

         ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

      MessageBox.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2679, active == 1 && armyStage2 == 1);
   }

   /**
    * This must run after panelRect2 and baseRect are set, because every button rectangle comes
    * from them. It also resets the tab to -1 and clears both flags, so the next handleInput
    * requests the first tab again.
    */
   public static void initLayout() {
      // Two text lines plus 2 px each give the row height, with 50 as the minimum. A 16 px font
      // gives (16+2)*2 = 36, which is raised to 50.
      itemHeight = (short)((lineHeight + 2) * 2);
      if(itemHeight < 50) {
         itemHeight = 50;
      }

      // Button width is two icons plus 50. At 240 px screen width iconSize is 5, giving 60. The
      // gap spreads the space left after four columns over three gaps; for a 300 px panel that is
      // (300-240)/3 = 20.
      int colWidth = iconSize * 2 + 50;
      int rowH = MessageBox.scale(8);
      int gapWidth = (panelRect2[2] - colWidth * 4) / 3;
      ListWidget.resetScroll("tabarmy");
      // The list sits MessageBox.scale(12) below the panel top and stops one button row short of
      // the panel bottom, leaving room for the bottom buttons.
      ListWidget.setBounds("tabarmy", new short[]{panelRect2[0], (short)(panelRect2[1] + MessageBox.scale(12)), panelRect2[2], (short)(panelRect2[3] - MessageBox.scale(12) - rowH)});
      allyLevels = new short[]{(short)((screenWidth - colWidth) / 2), (short)(panelRect2[1] + panelRect2[3] - rowH), (short)colWidth, (short)rowH};
      dataShorts = new short[]{(short)(panelRect2[0] + 5), panelRect2[1], (short)colWidth, (short)rowH};
      rightButton = new short[]{(short)(panelRect2[0] + 5 + colWidth + 5), panelRect2[1], (short)colWidth, (short)rowH};
      short y = (short)(baseRect[1] + baseRect[3] + 3);
      downButton = new short[]{baseRect[0], y, (short)colWidth, (short)rowH};
      memberLevels = new short[]{(short)(baseRect[0] + gapWidth + colWidth), y, (short)colWidth, (short)rowH};
      lastButton = new short[]{(short)((gapWidth + colWidth) * 2 + baseRect[0]), y, (short)colWidth, (short)rowH};
      currentState = -1;
      allyListDirty = false;
      countryListDirty = false;
   }

   public static int handleInput() {
	   int defaultStep = 3;
	      int twoVal = 2;
	      byte prevState = currentState;
	      // Touch areas are tested in a fixed order and the first hit consumes the input. The two
	      // tab buttons come before the four bottom buttons.
	      if(ScriptApi.InputState.hitArea(1, dataShorts[0], dataShorts[1], dataShorts[2], dataShorts[3])) {
	         currentState = 0;
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, rightButton[0], rightButton[1], rightButton[2], rightButton[3])) {
	         currentState = 1;
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, allyLevels[0], allyLevels[1], allyLevels[2], allyLevels[3])) {
	         armyStage2 = 1;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, downButton[0], downButton[1], downButton[2], downButton[3])) {
	         armyStage2 = 2;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, memberLevels[0], memberLevels[1], memberLevels[2], memberLevels[3])) {
	         armyStage2 = 3;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, lastButton[0], lastButton[1], lastButton[2], lastButton[3])) {
	         armyStage2 = 4;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else {
	         // Keys 8 and 4 change the tab. At the edge (tab 1 going right, tab 0 going left) the
	         // outer country TabBar scrolls to item 4 or 2 and the key is consumed.
	         if(ScriptApi.InputState.isPressed(8)) {
	            if(currentState == 1) {
	               TabBar.scrollToItem("country", 4);
	               ScriptApi.InputState.consume();
	            } else {
	               ++currentState;
	            }
	         } else if(ScriptApi.InputState.isPressed(4)) {
	            if(currentState == 0) {
	               TabBar.scrollToItem("country", twoVal);
	               ScriptApi.InputState.consume();
	            } else {
	               --currentState;
	            }
	         }

	         // armyStage2 0 means focus is in the list; 1 to 4 are the four buttons under it. Key
	         // 1 moves focus back toward the list and key 2 moves it forward.
	         if(armyStage2 != 0) {
	            if(ScriptApi.InputState.isPressed(1)) {
	               --armyStage2;
	               // Stepping back into an empty list returns 0 instead of leaving focus on a list
	               // with no rows.
	               if(armyStage2 == 0 && ListWidget.count("tabarmy") == 0) {
	                  return 0;
	               }

	               ScriptApi.InputState.consumeMove();
	            } else if(ScriptApi.InputState.isPressed(2)) {
	               // Past the last button (stage 4) the method returns 2 so the caller can move
	               // on, and the stage stays at 4.
	               if(armyStage2 >= 4) {
	                  return twoVal;
	               }

	               ++armyStage2;
	            } else if(ScriptApi.InputState.isPressed(65536)) {
	               adjustLevel();
	            }
	         }

	         // The list polls with step 3 only while it has focus (active and stage 0); otherwise
	         // it polls with 2.
	         int pollResult = ListWidget.pollInput("tabarmy", active == 1 && armyStage2 == 0?defaultStep:2);
	         // An empty list cannot hold focus, so focus is pushed onto the first button.
	         if(ListWidget.count("tabarmy") == 0 && armyStage2 == 0) {
	            armyStage2 = 1;
	         } else if(pollResult >= 10000) {
	            adjustLevel();
	         } else {
	            int delta;
	            // Results of -100 or below mark a row that was touched; focus returns to the list.
	            // For example, -103 gives delta 3.
	            if(pollResult <= -100) {
	               delta = -pollResult - 100;
	               active = 1;
	               armyStage2 = 0;
	            } else if(pollResult == ListWidget.count("tabarmy") && active == 1 && ListWidget.count("tabarmy") != 0) {
	               armyStage2 = 1;
	            } else if(pollResult == -1) {
	               return 0;
	            }
	         }
	      }

	      // switching tabs requests the first page once, later switches only rebuild the list
	      if(prevState != currentState || currentState == -1) {
	         // Any value other than 0 or 1 falls into the else branch and is forced to 0, so an
	         // unset or out-of-range tab always ends on the first tab.
	         if(currentState != 0 && currentState != -1) {
	            if(currentState == 1) {
	               if(!countryListDirty) {
                      ListWidget.clearItems("tabarmy");
                      countryListDirty = true;
                      // Asks for the page last stored in pairShorts[1][1], or page 1 when nothing
                      // has been received yet or the stored page is 0 or below. The dirty flag is
                      // set first so the next tab switch rebuilds from held data instead of
                      // sending again.
                      sendNormalCountryState(1, pairShorts != null && pairShorts[1][1] > 0 ? pairShorts[1][1] : 1);
	               } else {
	                  clearSecondList();
	               }
	            }
	         } else {
	            currentState = 0;
	            if(!allyListDirty) {
                   ListWidget.clearItems("tabarmy");
                   // The same rule applies to the first tab: page pairShorts[0][1] if it is
                   // positive, otherwise page 1.
                   sendNormalCountryState(0, pairShorts != null && pairShorts[0][1] > 0 ? pairShorts[0][1] : 1);
	               allyListDirty = true;
	            } else {
	               clearFirstList();
	            }
	         }
	      }

	      // The cursor is drawn while the current tab's flag is set, that is, once a request for
	      // that tab has been sent.
	      if(currentState == 0 && allyListDirty || currentState == 1 && countryListDirty) {
	         MessageBox.drawCursor();
	      }

	      return -1;
   }

   /**
    * This runs the focused element. Stage 0 on tab 0 leaves the country (actionType 1); stage 1
    * resets to the no-mode state (actionType 0). Stages 2 and 4 request the previous or next page.
    * Stage 3 only shows the page label and does nothing.
    */
   public static void adjustLevel() {
      if(armyStage2 == 0) {
         if(currentState == 0) {
            busy2 = 4;
            actionType = 1;
            executeAction();
         }
      } else if(armyStage2 == 1) {
         busy2 = 4;
         actionType = 0;
         executeAction();
      } else if(armyStage2 == 2) {
         // pairShorts[tab] holds {total pages, current page}. The previous page is requested only
         // above page 1, and the next page only below the total, so requests stay within 1..total.
         if(pairShorts[currentState][1] > 1) {
            // The rows are cleared and the tab's flag is set before sending, so the list shows the
            // request text until the reply arrives.
            ListWidget.clearItems("tabarmy");
            if(currentState == 0) {
               allyListDirty = true;
            } else if(currentState == 1) {
               countryListDirty = true;
            }

            sendNormalCountryState(currentState, pairShorts[currentState][1] - 1);
         }
      } else if(armyStage2 == 3) {
         ;
      } else if(armyStage2 == 4 && pairShorts[currentState][1] < pairShorts[currentState][0]) {
         ListWidget.clearItems("tabarmy");
         if(currentState == 0) {
            allyListDirty = true;
         } else if(currentState == 1) {
            countryListDirty = true;
         }

         sendNormalCountryState(currentState, pairShorts[currentState][1] + 1);
      }

   }

   /**
    * With no rows, this shows the "request sent" text while the current tab's flag is set, and the
    * "list empty" text otherwise.
    */
   public static void drawArmyList() {
      int topPad = MessageBox.scale(12);
      int bottomPad = MessageBox.scale(8);
      short left = panelRect2[0];
      int listTop = panelRect2[1] + topPad;
      short scrollY = ListWidget.getBounds("tabarmy")[4];
      if(ListWidget.count("tabarmy") <= 0) {
         MessageBox.fillRect(PADDING, left, listTop, panelRect2[2], panelRect2[3] - topPad - bottomPad);
         MessageBox.drawText(currentState == 0 && allyListDirty
               || currentState == 1 && countryListDirty
               ? TextTable.lookup(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null)
               : TextTable.lookup(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), left + PADDING, listTop + 10, 8321219, 0, 0);
      } else {
         // Rows can only exist for tab 0 or 1, so an unset tab is fixed to 0 before currentState
         // is used to index the grids below.
         if(currentState == -1) {
            currentState = 0;
         }

         ListWidget.setBarPosition("tabarmy", panelRect2[0] + panelRect2[2] - PADDING, listTop, panelRect2[3] - topPad - bottomPad);
         int[] clip = ScriptApi.Graphics.saveClip();
         ScriptApi.Graphics.setClip(panelRect2[0], listTop - 3, panelRect2[2], panelRect2[3] - topPad - bottomPad);

         for(int row = 0; row < ListWidget.count("tabarmy"); ++row) {
            int rowY = ListWidget.itemY("tabarmy", row);
            // only rows inside the visible area are drawn
            if(itemHeight + rowY - scrollY > 0 && rowY - scrollY <= panelRect2[3] - topPad - bottomPad) {
               boolean selectedFlag = active == 1 && ListWidget.selectedIndex("tabarmy") == row && armyStage2 == 0;
               MessageBox.fillRect(PADDING, left, listTop + rowY - scrollY, panelRect2[2] - 10, itemHeight);
               // The per-tab grids are indexed [tab][row], so each needs at least as many entries
               // as the list has rows.
               String roleName = nameGrid[currentState][row];
               String desc = descGrid[currentState][row];
               short lvl = levelGrid[currentState][row];
               short cost = costGrid[currentState][row];
               String commander = commanderNames[currentState][row];
               // A tableBytes1 value of 0 picks text 222 and any other value picks text 221.
               String gender = tableBytes1[currentState][row] == 0 ? TextTable.lookup(222, "di_\u5973", (String[][])null) : TextTable.lookup(221, "di_\u7537", (String[][])null);
               byte level = flagGrid[currentState][row];
               MessageBox.drawTextLine(roleName + "(" + desc + " " + lvl + "/" + cost + ")", left + PADDING, listTop + rowY - scrollY, 0, 13421772);
               MessageBox.drawTextLine(TextTable.lookup(469, "di_\u519b\u56e2\u957f", (String[][])null) + commander + "("
                     + gender + " "
                     + TextTable.lookup(32, "res_\u5c06\u9886\u7b49\u7ea7",
                           new String[][]{{"\u7b49\u7ea7", level + ""}})
                     + ")", left + PADDING, lineHeight + listTop + rowY - scrollY, 0, 13421772);
               if(selectedFlag) {
                  MessageBox.fillRect(3, left - 2, listTop + rowY - 3 - scrollY, panelRect2[2] - 6, itemHeight + 6);
               }
            }
         }

         ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
         MessageBox.drawButtonLabel(left, panelRect2[3] + listTop - rowHeight2 - topPad - PADDING, 10, panelRect2[2], "", false);
      }

      MessageBox.drawButton(dataShorts[0], dataShorts[1], 12, dataShorts[2], currentState == 0 ? 2432 : 2433, currentState == 0);
      MessageBox.drawButton(rightButton[0], rightButton[1], 12, rightButton[2], currentState == 1 ? 2434 : 2435, currentState == 1);
      MessageBox.drawButton(allyLevels[0], allyLevels[1], 8, allyLevels[2], 2820, armyStage2 == 1 && active == 1);
      MessageBox.drawButton(downButton[0], downButton[1], 8, downButton[2], 2612, armyStage2 == 2 && active == 1);
      // The page label "current/total" needs a chosen tab and received page data; otherwise it is
      // not drawn.
      if(currentState != -1 && pairShorts != null) {
         MessageBox.drawButtonLabel(memberLevels[0], memberLevels[1], 8, memberLevels[2], pairShorts[currentState][1] + "/" + pairShorts[currentState][0], armyStage2 == 3 && active == 1);
      }

      MessageBox.drawButton(lastButton[0], lastButton[1], 8, lastButton[2], 2617, armyStage2 == 4 && active == 1);
   }

   /**
    * This rebuilds the rows from data already held, one row per entry in tableLongs1[0], and
    * selects row 0. If tableLongs1 is null the list stays empty. clearSecondList does the same for
    * tableLongs1[1] and also allows that entry to be null.
    */
   static void clearFirstList() {
      ListWidget.clearItems("tabarmy");
      if(tableLongs1 != null) {
         for(int idx = 0; idx < tableLongs1[0].length; ++idx) {
            ListWidget.addItem("tabarmy", itemHeight);
         }
      }

      ListWidget.setSelected("tabarmy", 0);
   }

   static void clearSecondList() {
      ListWidget.clearItems("tabarmy");
      if(tableLongs1 != null && tableLongs1[1] != null) {
         for(int idx = 0; idx < tableLongs1[1].length; ++idx) {
            ListWidget.addItem("tabarmy", itemHeight);
         }
      }

      ListWidget.setSelected("tabarmy", 0);
   }

   /**
    * This starts the flow chosen by actionType; updateState2 then advances it on each frame.
    */
   public static void executeAction() {
      if(actionType == 0) {
         GameState.needRefresh = true;
         resetModeNone();
      } else if(actionType == 1) {
      leaveCountry();
      } else if(actionType == 2) {
         GameState.needRefresh = true;
         showArmyPanel((byte)0);
      } else if(actionType == 4) {
         // When the leader name matches the role's own name, it switches to scene 42 with 6 as the
         // return scene. Otherwise it asks for the leader's info.
         if(DataLookup.getLeaderName().equals(Role.getName())) {
            RoleManager.init();
            GameStateController.setScene(42);
            GameStateController.setLastScene(6);
         } else {
            GameState.needRefresh = true;
            applyKind = 0;
            BrotherPanel.requestRoleInfo(-1L, DataLookup.getLeaderName());
            BrotherPanel.resetState(0);
            MessageBox.showMessage(TextTable.lookup(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][])null));
         }
      } else if(actionType == 10) {
         BattleScreen.showAnnounce(cancelState == 0 ? DataLookup.getTitleA() : DataLookup.getTitleB());
         BattleScreen.announceFlag = cancelState;
      } else if(actionType == 13) {
         TopListScreen.reset();
         TopListScreen.selectTab(3);
         TopListScreen.setPendingSub(0);
      }

   }

   /**
    * One step of the current flow. It returns -1 while still running and another value when
    * finished. Types 0 and 1 run before the army check; every other type first needs an army id of
    * 0 or more.
    */
   public static int updateState2() {
      if(actionType == 0) {
         return getCountryState();
      } else if(actionType == 1) {
         return checkJoinState();
      } else if(DataLookup.getArmyId() < 0L) {
         MessageBox.showTip(TextTable.lookup(589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728", (String[][])null));
         return 0;
      } else if(actionType == 2) {
         return updateMemberList();
      } else {
         if(actionType == 3) {
            handleMemberPop();
         } else if(actionType == 4) {
            if(BrotherPanel.updateMailFlow() == 0) {
               // After the mail flow ends, applyKind picks the next state: 0 finishes, 1 goes to
               // the member list (2), and 2 goes to the army tab (5).
               if(applyKind == 0) {
                  return 0;
               }

               if(applyKind == 1) {
                  actionType = 2;
               } else if(applyKind == 2) {
                  actionType = 5;
               }
            }
         } else if(actionType == 11) {
            int choice = MessageBox.getDialogChoice();
            if(choice == 0) {
               // Expansion is refused at 100 members or more, or with under 300000 coin. Every
               // answer returns to the member list.
               if(DataLookup.getMemberCount() >= 100) {
                  MessageBox.showTip(TextTable.lookup(471, "di_\u63d0\u793a\u4eba\u6570\u4e0a\u9650", (String[][])null));
                  actionType = 2;
               } else if(Role.getCoin() < 300000L) {
                  MessageBox.showTip(TextTable.lookup(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][])null));
                  actionType = 2;
               } else {
                  sendCancelCountry();
                  MessageBox.showMessage(TextTable.lookup(472, "di_\u8054\u7f51\u8bf7\u6c42\u6269\u56e2", (String[][])null));
                  actionType = 2;
               }
            } else if(choice == 1) {
               actionType = 2;
            }
         } else if(actionType == 5) {
            if(updateArmyTab() == 0) {
               actionType = 2;
            }
         } else if(actionType == MODE_JOIN) {
            // -100 returns to the army tab. Values 0, 1 and 2 send control codes 2, 1 and 0 in
            // that order. Other negative values keep waiting.
            int alResult = readPopChoice();
            if(alResult == -100) {
               actionType = 5;
            } else if(alResult >= 0) {
               String msg = "";
               if(alResult == 0) {
                  sendCorpMemCtrl(cooldownEnd, 2);
                  msg = TextTable.lookup(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", (String[][])null);
               } else if(alResult == 1) {
                  sendCorpMemCtrl(cooldownEnd, 1);
                  msg = TextTable.lookup(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", (String[][])null);
               } else if(alResult == 2) {
                  sendCorpMemCtrl(cooldownEnd, 0);
                  msg = TextTable.lookup(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", (String[][])null);
               }

               MessageBox.showMessage(msg);
            }
         } else if(actionType == 7) {
            handleArmyPop();
         } else if(actionType == 8) {
            int pick = updateChoose();
            if(pick == 0) {
               actionType = 5;
            } else if(pick == 1) {
               MessageBox.showConfirm(TextTable.lookup(473, "re_\u63d0\u793a\u786e\u5b9a\u4efb\u547d", new String[][]{{"\u541b\u4e3b\u540d",
                     armyNames[0][ListWidget.selectedIndex("choosemember")]}}), 0);
               actionType = 9;
            }
         } else if(actionType == 9) {
            int choice = MessageBox.getDialogChoice();
            if(choice == 0) {
               actionType = 8;
            } else if(choice == 1) {
               // actionKind 0 sends code 7 for the member selected in "point". actionKind 1 sends
               // code 5 with no member (-1). Both use the first entry of the "choosemember" list.
               if(actionKind == 0) {
                  sendCorpMemCtrlFull(cooldownEnd, 7, memberIds[ListWidget.selectedIndex("point")], armyPower[0][ListWidget.selectedIndex("choosemember")], 1, armyCoords[0][0], armyCoords[1][0]);
                  MessageBox.showMessage(TextTable.lookup(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][])null));
               } else if(actionKind == 1) {
                  sendCorpMemCtrlFull(cooldownEnd, 5, -1L, armyPower[0][ListWidget.selectedIndex("choosemember")], 1, armyCoords[0][0], armyCoords[1][0]);
                  MessageBox.showMessage(TextTable.lookup(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][])null));
               }

               actionType = 5;
            }
         } else if(actionType == 10) {
            int checkResult = BattleScreen.checkAnnounce();
            if(checkResult == 0) {
               return 0;
            }

            if(checkResult == 1) {
               // Rank type 2 cannot edit, so the announce buttons are reset and a tip is shown
               // instead of opening the editor.
               if(DataLookup.getRankType() != 2) {
                  ScriptApi.InputState.postAnnounce("announce",
                        TextTable.lookup(475, "di_\u4fee\u6539", (String[][])null)
                              + (cancelState == 0 ? TextTable.lookup(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)
                                    : TextTable.lookup(1900, "di_\u6807\u9898\u5ba3\u8a00", (String[][])null)),
                        BattleScreen.announceText, 0, 0, 50, 0, false);
               } else {
                  BattleScreen.announceState2 = 0;
                  BattleScreen.drawAnnounceButtons(0);
                  MessageBox.showTip(TextTable.lookup(476, "di_\u56e2\u957f\u4fee\u6539", (String[][])null)
                        + (cancelState == 0 ? TextTable.lookup(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)
                              : TextTable.lookup(1900, "di_\u6807\u9898\u5ba3\u8a00", (String[][])null)));
               }
            } else if(checkResult == 2) {
               sendNoticeModify2(cancelState, BattleScreen.announceText);
               MessageBox.showMessage(
                     TextTable.lookup(475, "di_\u4fee\u6539", (String[][])null)
                           + (cancelState == 0 ? TextTable.lookup(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)
                                 : TextTable.lookup(1900, "di_\u6807\u9898\u5ba3\u8a00", (String[][])null)));
               return 0;
            }
         } else if(actionType == 12) {
            int choice = MessageBox.getDialogChoice();
            if(choice == 0) {
               sendCorpMemCtrlFull(DataLookup.getArmyId(), 3, -1L, -1L, 0, 0, 0);
               MessageBox.showMessage(TextTable.lookup(477, "di_\u8054\u7f51\u79bb\u5f00\u519b\u56e2", (String[][])null));
               return 0;
            }

            if(choice == 1) {
               return 0;
            }
         } else if(actionType == 13) {
            if(TopListScreen.updateCurrentState() == 0) {
               return 0;
            }
         } else {
            if(actionType == 14) {
               return updateDeputyList();
            }

            if(actionType == 15) {
               // Select mode 0 returns to the deputy list, and -1 resets the mode. Mode 1 returns
               // only after the mail flow finishes.
               int modeB = BrotherPanel.getSelectMode();
               if(modeB == 0) {
                  actionType = 14;
               } else if(modeB == -1) {
                  BrotherPanel.resetSelectMode();
               } else if(modeB == 1 && BrotherPanel.updateMailFlow() == 0) {
                  actionType = 14;
               }
            }
         }

         return -1;
      }
   }

}
