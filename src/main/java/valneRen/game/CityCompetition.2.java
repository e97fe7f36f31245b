package valneRen.game;

import scriptAPI.core.ImageStore;
import scriptAPI.core.Input;
import scriptAPI.core.Painter;
import scriptAPI.core.Screen;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.Strings;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CityCompetition {
   static short[] buttonRects;
   static short[] cityRect;
   static short[] innerBounds;
   static final String CITY_MENU_ID = "citymenu";
   static int choiceState;
   static int menuIndex;
   static short[] layoutRect;
   static int listOffset;
   static int listLimit;
   static int noticeLines;
   static byte announceMode;
   static long announceTime;
   static final String ANNOUNCE_ID = "announce";
   static String hintText;
   static byte editState;
   static byte inputState;
   static byte confirmState;
   static int manageIndex;
   static byte viewKind;
   static final byte VIEW_SELF = 0;
   static final byte VIEW_OTHER = 1;
   static byte tabKind;
   static long cost;
   static final String PLAYER_ID = "player";
   static int manageCursor;
   static long cityId2;
   static String cityName2;
   static String kingName;
   static final int DEFAULT_TAB = 2;
   static short[] panelRect;
   static int[] joinBoxRect;
   static int[] rectInputB;
   static int defenseCount;
   static int rowHeight;
   static int selectedIndex;
   static int supportFocus;
   static int selectedIndex2;
   static int otherSelection;
   static int otherFocus;
   static int otherCount;
   static int[] closeButtonRect;
   static int applyOpen;
   static boolean noData;
   static int dataReady;
   static int[] joinButtonRect;
   static int[] voteButtonRect;
   static byte uiState;
   public static byte requestKind;
   static int supportCount;
   static long countdownEnd;
   static short bonusOffset;
   static byte hitPoints;
   static String[][] itemNames;
   static String[] roleNames;
   static int[] attackerScores;
   static long cityCountryId;
   static int rowIndex;
   static String cityKey;
   static String titleText;
   static int pageState;
   static int screenWidth = Screen.getWidth();
   static int screenHeight = Screen.getHeight();
   static int margin = screenWidth * 5 / 240;
   static int fontHeight = Painter.getFontHeight();
   static int modeNone = 0;
   static int modeView = 1;
   static int modeEdit = 2;
   public static boolean needsRefresh = false;
   static boolean initialized = false;
   static int stepStart = 0;
   static int stepList = 2;
   static int stepInfo = 4;
   static int stepTax = 8;
   static int stepGarrison = 9;
   static int stepNotice = 10;
   static int stepAbdicate = 14;
   static int stepCollect = 15;
   static boolean[] sectionFlags = new boolean[]{false, false, false, false};
   static final short[] colorCodes = new short[]{6759, 6760, 6761, 6762, 6763, 6764, 6765};
   static byte pageMode = 100;
   static String rulesText = Strings.get(267, "di_说明城主竞选", (String[][])null);
   static final short[][] tabTextIds = new short[][]{{2217, 2216}, {2219, 2218}};

   static void drawCityPopup() {
      EffectPlayer.setTitle((short)3283);
      // A countdown of 0 or less is treated as not yet loaded, and the popup then shows only the
      // loading title with empty content.
      if (countdownEnd <= 0L) {
         noData = true;
      } else {
         noData = false;
      }

      String title;
      String content;
      if (noData) {
         title = Strings.get(53, "di_联网数据请求", (String[][])null);
         content = "";
      } else {
         // hitPoints equal to 1 selects the stored ruler name; any other value falls back to the
         // city name at the activity's current index.
         title = (new StringBuilder()).append(Strings.get(268, "di_当前城主", (String[][])null)).append(hitPoints == 1 ? kingName : ActivityManager.cityNames[ActivityManager.cityIndex]).toString();
         content = Strings.get(269, "di_报名截止", (String[][])null) + GameUi.formatTime(getSignupDeadline() / 1000L) + "\n" + Strings.get(270, "di_竞选人数", (String[][])null) + (int)bonusOffset + "\n";
      }

      String caption = rulesText;
      int drawX = GameUi.panelX + 5;
      int drawY = GameUi.panelY + 10 + ImageStore.getHeight(2933, 0);
      int drawWidth = Screen.getWidth() - 10 - 2 * GameUi.panelX;
      int drawHeight = GameUi.panelY + GameUi.panelHeight - 2 - Painter.getFontHeight() - 20 - drawY;
      GameUi.drawFrame(5, drawX, drawY, drawWidth, drawHeight);
      GameUi.drawTextBox(title, drawX + 5, drawY + 5, drawX + 5, drawY + 5, drawWidth - 15, drawHeight - 15, 8321219, 0);
      int descY = drawY + 5 + Painter.getFontHeight();
      GameUi.drawTextBox(content, drawX + 5, descY, drawX + 5, descY, drawWidth - 10, Screen.getHeight() / 2 - 15, EffectPlayer.colors[0], 0);
      GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, applyOpen == 0);
      GameUi.drawButton(joinButtonRect[0], joinButtonRect[1], 8, joinButtonRect[2], 2659, applyOpen == 1);
      GameUi.drawButton(voteButtonRect[0], voteButtonRect[1], 8, voteButtonRect[2], 2673, applyOpen == 2);
   }

   static void setupRects() {
      int tabHeight = ImageStore.getHeight(1876, 0);
      int panelH = screenHeight;
      int panelW = screenWidth - 20;
      // The panel is at least 240 wide even on narrow screens; in that case the left offset
      // (screenWidth - panelW) / 2 becomes negative.
      if (panelW < 240) {
         panelW = 240;
      }

      buttonRects = new short[]{(short)((screenWidth - panelW) / 2), (short)((screenHeight - panelH) / 2), (short)panelW, (short)panelH};
      panelRect = new short[]{(short)GameUi.panelX, (short)GameUi.contentTop, (short)GameUi.panelWidth, (short)GameUi.contentHeight};
      innerBounds = new short[]{(short)(panelRect[0] + 5), (short)(panelRect[1] + tabHeight + 5), (short)(panelRect[2] - 10), (short)(panelRect[3] - tabHeight - 10)};
      // The tab bar is removed before being added again, so calling this twice does not stack
      // duplicate tabs.
      TabBar.removeTab("compmenu");
      TabBar.addTab("compmenu", panelRect);

      for(int i = 0; i < tabTextIds.length; ++i) {
         TabBar.addItem("compmenu", tabTextIds[i], null);
      }

      choiceState = 0;
      menuIndex = -1;
   }

   static int handleMenuClick() {
      int state = GameUi.pollInput();
      int switchToMenu = 0;
      if (state == 0) {
         TabBar.handleInput("compmenu", 3);
         int tabIdx = TabBar.getSelectedIndex("compmenu");
         if (Input.isKeyPressed(65536)) {
            switchToMenu = 1;
            Input.clearKeys();
         }

         // Input goes to the current panel only when the tab has not changed; a tab change first
         // rebuilds that panel, so the first frame after switching never applies a stale
         // selection.
         if (tabIdx == menuIndex) {
            int result;
            if (menuIndex == 1) {
               result = handleSupportInput();
            } else if (menuIndex == 0) {
               result = handleOtherInput();
            } else {
               result = -1;
            }

            if (result == 0) {
               choiceState = 0;
            }
         } else {
            menuIndex = tabIdx;
            if (menuIndex == 1) {
               openSupportMenu();
            } else if (menuIndex == 0) {
               initDefensePanel(defenseCount);
            }
         }
      }

      // A choice is applied only while choiceState is 0; the 65536 key press counts as confirming,
      // just like poll state 2.
      if ((state == 2 || switchToMenu != 0) && choiceState == 0) {
         if (menuIndex == 1) {
            applySupportChoice();
         } else if (menuIndex == 0) {
            applyOtherChoice();
         }
      }

      // While a request is in flight, a waiting indicator is drawn every frame; the flag also
      // blocks a second request in applyOtherChoice.
      if (needsRefresh) {
         GameUi.drawWaiting();
      }

      return -1;
   }

   /**
    * Focus 2 leaves the panel, focus 1 withdraws from the competition, and focus 0 requests info
    * on the selected row's entry.
    */
   static void applySupportChoice() {
      if (supportFocus == 2) {
         uiState = 0;
      } else if (supportFocus == 1) {
         GameUi.showLoading(Strings.get(271, "di_联网退出竞选", (String[][])null));
         sendCompetitionRequest(cityId2, cityName2, 0L, null, 2);
      } else if (supportFocus == 0) {
         setMenuScroll(4);
         BrotherPanel.setPage(0);
         BrotherPanel.requestInfo(-1L, itemNames[0][selectedIndex2]);
         GameUi.showLoading(Strings.get(2144, "di_请求君信息", (String[][])null));
         uiState = 65;
      }

   }

   static void applyOtherChoice() {
      if (otherFocus == 1) {
         uiState = 0;
      } else if (otherFocus == 0 && !needsRefresh) {
         // dataReady is 0 only when the player's name both starts and ends with the selected name,
         // i.e. the row is treated as the player; every other case yields 1.
         if (Role.getName().startsWith(roleNames[selectedIndex2])) {
            if (Role.getName().endsWith(roleNames[selectedIndex2])) {
               dataReady = 0;
            } else {
               dataReady = 1;
            }
         } else {
            dataReady = 1;
         }

         // needsRefresh is set before sending so repeated confirms in later frames are ignored
         // until the flag is cleared.
         needsRefresh = true;
         requestKind = 2;
         setMenuX(0);
         setMenuY(0);
         sendSupportRequest(0L, cityName2, 0L, roleNames[selectedIndex2]);
      }

   }

   static void drawMenuFrame() {
      GameUi.drawFrame(6, GameUi.panelX, GameUi.panelY + Painter.getFontHeight(), GameUi.panelWidth, 2 * ImageStore.getHeight(2213, 0));
      GameUi.drawButton(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, 3284, false);
      TabBar.draw("compmenu");
      if (menuIndex == 1) {
         drawSupportPanel();
      } else if (menuIndex == 0) {
         drawOtherList();
      }

   }

   static void openSupportMenu() {
      int btnWidth = margin * 2 + 40;
      int btnHeight = GameUi.getButtonHeight(8);
      joinBoxRect = new int[]{GameUi.panelX + GameUi.panelWidth - btnWidth - 5, GameUi.panelY + GameUi.panelHeight - 2 - btnHeight, btnWidth, btnHeight};
      rectInputB = new int[]{GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 2 - btnHeight, btnWidth, btnHeight};
      loadSupportList();
      selectedIndex = 0;
      supportFocus = 2;
   }

   static void loadSupportList() {
      int itemCount = supportCount;
      int btnHeight = GameUi.getButtonHeight(8);
      int paddingH = 25;
      int paddingW = 5;
      int drawX = GameUi.panelX;
      int drawY = GameUi.contentTop;
      int panelW = GameUi.panelWidth;
      int panelH = GameUi.contentHeight;
      ListWidget.remove("MySupport");
      // A row is three font heights, with a floor of 60 pixels, e.g. a 16 pixel font gives 48,
      // raised to 60.
      rowHeight = Painter.getFontHeight() * 3;
      if (rowHeight < 60) {
         rowHeight = 60;
      }

      int addedOk = ListWidget.create("MySupport", new short[]{(short)(drawX + paddingW), (short)(drawY + paddingH + paddingW), (short)(panelW - paddingW * 3), (short)(panelH - paddingW * 3 - btnHeight - 20)});
      // Rows are added only when create returns 0; otherwise the list stays empty and the
      // empty-list frame is drawn instead.
      if (addedOk == 0) {
         for(int i = 0; i < itemCount; ++i) {
            ListWidget.addRow("MySupport", rowHeight);
         }
      }

      ListWidget.setSelected("MySupport", 0);
   }

   static int handleSupportInput() {
      selectedIndex2 = ListWidget.getSelected("MySupport");
      int inputMode;
      // The pointer on the first box or key 262144 always forces focus to button 2, and the list
      // is not processed in that frame.
      if (!Input.isPointerIn(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3]) && !Input.isKeyPressed(262144)) {
         if (Input.isPointerIn(1, rectInputB[0], rectInputB[1], rectInputB[2], rectInputB[3])) {
            supportFocus = 1;
            GameUi.playClick();
            Input.clearKeys();
         } else {
            // Keys move focus only while a button holds it; when focus is 0 the list widget itself
            // consumes the keys below.
            if (supportFocus != 0) {
               if (Input.isKeyPressed(1)) {
                  // With an empty list, key 1 only toggles between the two buttons (1 and 2);
                  // focus 0 would point at a row that does not exist.
                  if (ListWidget.getCount("MySupport") == 0) {
                     if (supportFocus == 1) {
                        supportFocus = 2;
                     } else if (supportFocus == 2) {
                        supportFocus = 1;
                     }
                  } else if (supportFocus == 1) {
                     supportFocus = 0;
                  } else if (supportFocus == 2) {
                     supportFocus = 1;
                  }

                  Input.clearKeys();
               } else if (Input.isKeyPressed(65536)) {
                  Input.clearKeys();
               } else if (Input.isKeyPressed(2)) {
                  if (ListWidget.getCount("MySupport") == 0) {
                     if (supportFocus == 1) {
                        supportFocus = 2;
                     } else if (supportFocus == 2) {
                        supportFocus = 1;
                     }
                  } else if (supportFocus == 2) {
                     supportFocus = 0;
                  } else if (supportFocus == 1) {
                     supportFocus = 2;
                  }

                  Input.clearKeys();
               }
            }

            // Mode 2 is used while a button has focus and mode 3 while the list has it, so the
            // list reacts to keys only in the second case.
            if (supportFocus != 0) {
               inputMode = 2;
            } else {
               inputMode = 3;
            }

            selectedIndex = ListWidget.handleInput("MySupport", inputMode);
            // Results of 10000 and up confirm a row, -1 and -100 or less leave the list upwards
            if (ListWidget.getCount("MySupport") != 0) {
               if (selectedIndex >= 10000) {
                  // A result of 10000 or more means a row was confirmed; subtracting 10000
                  // recovers its index, e.g. 10003 becomes row 3, and focus moves into the list.
                  selectedIndex -= 10000;
                  supportFocus = 0;
               } else if (selectedIndex == ListWidget.getCount("MySupport")) {
                  selectedIndex = ListWidget.getCount("MySupport") - 1;
                  if (selectedIndex == ListWidget.getCount("MySupport") - 1) {
                     supportFocus = 1;
                  }
               } else if (selectedIndex == -1) {
                  // A result of -1 means the cursor left the list upwards; focus goes to the
                  // button at index 2 and the row index is set to 1.
                  selectedIndex = 1;
                  supportFocus = 2;
               } else if (selectedIndex <= -100) {
                  // A result of -100 or less encodes a row picked by pointer as -(index + 100), so
                  // -103 gives row 3.
                  selectedIndex = -selectedIndex - 100;
                  supportFocus = 0;
               }
            }
         }
      } else {
         supportFocus = 2;
         GameUi.playClick();
         Input.clearKeys();
      }

      return -1;
   }

   static void drawSupportPanel() {
      int btnH = GameUi.getButtonHeight(8);
      GameUi.drawButton(joinBoxRect[0], joinBoxRect[1], 8, joinBoxRect[2], 2547, supportFocus == 2);
      GameUi.drawButton(rectInputB[0], rectInputB[1], 8, rectInputB[2] * 4 / 3, 2666, supportFocus == 1);
      int drawX = GameUi.panelX + 10;
      if (ListWidget.getCount("MySupport") == 0) {
         GameUi.drawFrame(5, drawX - 5, GameUi.contentTop + 25, Screen.getWidth() - 2 * GameUi.panelX - 15, GameUi.contentHeight - GameUi.contentTop - btnH - 10);
         GameUi.drawString(Strings.get(5, "di_列表为空", (String[][])null), drawX, GameUi.contentTop + 25 + 5, 13421772, 0, 0);
      } else {
         short[] scrollRect = ListWidget.getRect("MySupport");
         int itemW = scrollRect[2];
         int itemH = rowHeight;
         int contentW = Screen.getWidth() - 2 * GameUi.panelX - 20;
         EffectPlayer.beginListDraw();
         ListWidget.drawScrollBar("MySupport", GameUi.panelX + GameUi.panelWidth - 10, ListWidget.getRect("MySupport")[1], ListWidget.getRect("MySupport")[3]);
         int listTop = GameUi.contentTop + 10 + 25 - ListWidget.getRect("MySupport")[4];
         int[] clipRect = Painter.getClip();
         Painter.setClip(drawX - 5, GameUi.contentTop + 25 + 5 - 3, itemW, ListWidget.getRect("MySupport")[3]);

         for(int i = 0; i < ListWidget.getCount("MySupport"); ++i) {
            int itemY = ListWidget.getRowY("MySupport", i);
            // A row is drawn only if, after subtracting the scroll offset, it starts above the
            // visible height and its bottom is still below the top edge.
            if (itemY - ListWidget.getRect("MySupport")[4] < ListWidget.getRect("MySupport")[3] && itemY - ListWidget.getRect("MySupport")[4] + ListWidget.getRect("MySupport")[5] / ListWidget.getCount("MySupport") - 3 > 0) {
               GameUi.drawFrame(5, drawX - 5, listTop - 5 + itemY, itemW, itemH);
               if (selectedIndex == i && supportFocus == 0) {
                  GameUi.drawFrame(3, drawX - 7, listTop - 8 + itemY, itemW + 4, itemH + 6);
               }

               drawItemRow(i, drawX, itemY + listTop - 5, itemW, itemH);
            }
         }

         // The clip saved before drawing is restored so later drawing is not cut to the list area.
         Painter.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
      }

   }

   static void loadOtherList() {
      int itemCount = otherCount;
      int contentH = GameUi.getButtonHeight(8);
      int paddingH = 25;
      int paddingW = 5;
      int drawX = GameUi.panelX;
      int drawY = GameUi.contentTop;
      int panelW = GameUi.panelWidth;
      int panelH = GameUi.contentHeight;
      ListWidget.remove("OtherCompList");
      rowHeight = Painter.getFontHeight() * 3;
      if (rowHeight < 60) {
         rowHeight = 60;
      }

      int addedOk = ListWidget.create("OtherCompList", new short[]{(short)(drawX + paddingW), (short)(drawY + paddingH + paddingW), (short)(panelW - paddingW * 3), (short)(panelH - paddingW * 3 - contentH - 20)});
      if (addedOk == 0) {
         for(int i = 0; i < itemCount; ++i) {
            ListWidget.addRow("OtherCompList", rowHeight);
         }
      }

      ListWidget.setSelected("OtherCompList", 0);
   }

   static int handleOtherInput() {
      selectedIndex2 = ListWidget.getSelected("OtherCompList");
      otherSelection = selectedIndex2;
      int closeMenu = 0;
      int state = GameUi.pollInput();
      if (state == 0) {
         if (Input.isPointerIn(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3]) || Input.isKeyPressed(262144)) {
            otherFocus = 1;
            GameUi.playClick();
            Input.clearKeys();
         }

         if (otherFocus != 0) {
            if (Input.isKeyPressed(1)) {
               if (otherFocus == 1) {
                  otherFocus = 0;
               }

               Input.clearKeys();
            } else if (Input.isKeyPressed(65536)) {
               closeMenu = 1;
               Input.clearKeys();
            } else if (Input.isKeyPressed(2)) {
               if (otherFocus == 0) {
                  otherFocus = 1;
               } else if (otherFocus == 1) {
                  otherFocus = 0;
               }

               Input.clearKeys();
            }

            // Pointer input is cleared while a button has focus so the list handler below does not
            // also act on the same tap.
            Input.clearPointer();
         }

         selectedIndex = ListWidget.handleInput("OtherCompList", 3);
         if (ListWidget.getCount("OtherCompList") != 0) {
            // Same result encoding as the support list, but confirming a row here also sets
            // closeMenu, so the caller applies the choice in the same frame.
            if (selectedIndex >= 10000) {
               selectedIndex -= 10000;
               otherFocus = 0;
               closeMenu = 1;
            } else if (selectedIndex == ListWidget.getCount("OtherCompList")) {
               selectedIndex = ListWidget.getCount("OtherCompList") - 1;
               if (selectedIndex == ListWidget.getCount("OtherCompList") - 1) {
                  otherFocus = 1;
               }
            } else if (selectedIndex == -1) {
               selectedIndex = 1;
               otherFocus = 1;
            } else if (selectedIndex <= -100) {
               selectedIndex = -selectedIndex - 100;
               otherFocus = 0;
            }
         } else if (selectedIndex == 0) {
            otherFocus = 1;
         }
      }

      // The return is -1 unless a close was asked for or the poll state is 2; then 1 means the
      // button was chosen and 0 means a row was chosen.
      if (closeMenu == 0 && state != 2) {
         return -1;
      } else if (otherFocus == 1) {
         Input.clearKeys();
         return 1;
      } else {
         return otherFocus == 0 ? 0 : -1;
      }
   }

   static void drawManageBar() {
      int[] saved = Painter.getClip();
      short[] barRect = ListWidget.getRect("manage");
      Painter.setClip(cityRect[0], barRect[1], cityRect[2], barRect[3]);
      int drawX = innerBounds[0] + innerBounds[2] / 4;
      int drawY = ListWidget.getRect("manage")[1] - ListWidget.getRect("manage")[4];
      int visibleCount = ListWidget.getCount("manage");

      for(int i = 0; i < visibleCount; ++i) {
         int itemY = ListWidget.getRowY("manage", i) + drawY;
         GameUi.drawButton(drawX, itemY, 22, innerBounds[2] / 2, colorCodes[i], manageCursor == i && choiceState == 1);
      }

      Painter.setClip(saved[0], saved[1], saved[2], saved[3]);
      // The scroll bar appears only with more than one entry on screens under 320 pixels high.
      if (visibleCount > 1 && screenHeight < 320) {
         if (manageCursor >= 0) {
            int safeIndex;
            if (manageCursor >= visibleCount) {
               safeIndex = visibleCount - 1;
            } else {
               safeIndex = manageCursor;
            }
         }

         ListWidget.drawScrollBar("manage", drawX + innerBounds[2] / 2 + 10, barRect[1], barRect[3]);
      }

   }

   public static int updateCityPage() {
      // Modes 93 to 99 except none missing all hand off to the city detail screen owned by
      // RoleManager.
      if (pageMode != 99 && pageMode != 98 && pageMode != 97 && pageMode != 95 && pageMode != 94 && pageMode != 96 && pageMode != 93) {
         if (pageMode == 88) {
            return checkCityPrompt();
         } else {
            int result;
            if (pageMode == 75) {
               result = GameUi.runDialog();
               // Dialog result 1 opens the ruler hand-over panel; result 0 sends the hand-over
               // request using the first text typed in that panel.
               if (result == 1) {
                  pageMode = 94;
                  RoleManager.panelMode = 80;
                  RoleManager.panelOpen = true;
                  showHomeDown();
               } else if (result == 0) {
                  GameUi.showLoading(Strings.get(226, "di_联网让贤", (String[][])null));
                  sendAbdicateRequest(cityCountryId, cityKey, 0L, RoleManager.inputTexts[0]);
                  pageState = modeNone;
               }

               return -1;
            } else if (pageMode == 73) {
               result = MailSession.runPanel();
               if (result == 0) {
                  pageState = modeNone;
                  return -1;
               } else if (result == 1) {
                  pageState = modeNone;
                  return -1;
               } else {
                  return result;
               }
            } else {
               return -1;
            }
         }
      } else {
         return runCityDetail();
      }
   }

   public static void runCityPage() {
      if (pageMode != 99 && pageMode != 98 && pageMode != 97 && pageMode != 95 && pageMode != 94 && pageMode != 96 && pageMode != 93) {
         if (pageMode == 88) {
            finishCityAction();
         } else if (pageMode == 75) {
            GameUi.drawDialog();
         } else if (pageMode == 73) {
            MailSession.drawPanel();
         }
      } else {
         drawCityDetail();
      }

   }

   static void showBattleHint() {
      if (manageCursor == 0) {
         GameUi.showHint(Strings.get(227, "di_提示无法驱逐", (String[][])null), 1);
      } else if (manageCursor == 1) {
         GameUi.showHint(Strings.get(228, "di_提示提升天赋", (String[][])null), 1);
      } else if (manageCursor == 2) {
         GameUi.showHint(Strings.get(229, "di_提示调整税率", (String[][])null), 1);
      } else if (manageCursor == 3) {
         GameUi.showHint(Strings.get(230, "di_提示驻防管理", (String[][])null), 1);
      } else if (manageCursor == 4) {
         GameUi.showHint(Strings.get(231, "di_提示编辑公告", (String[][])null), 1);
      } else if (manageCursor == 5) {
         GameUi.showHint(Strings.get(232, "di_提示城主让贤", (String[][])null), 1);
      } else if (manageCursor == 6) {
         GameUi.showHint(Strings.get(233, "di_提示城主征收", (String[][])null), 1);
      }

   }

   static int checkCityPrompt() {
      int result = GameUi.runDialog();
      if (result == 1) {
         return 0;
      } else {
         // Both dialog answers close the prompt with 0; any other result keeps it open with -1.
         return result == 0 ? 0 : -1;
      }
   }

   static void finishCityAction() {
      GameUi.drawDialog();
   }

   static void requestCityDetail() {
      RoleManager.initCityPanel();
      setMenuSelection(0);
      GameUi.showLoading(Strings.get(53, "di_联网数据请求", (String[][])null));
      requestCityInfo(cityCountryId, null, 1);
   }

   static int runCityDetail() {
      return RoleManager.runCityDetail();
   }

   static void drawCityDetail() {
      RoleManager.drawCityDetail();
   }

   static void initTalent() {
      RoleManager.initTalent();
   }

   static void showTaxInfo() {
      RoleManager.initCityPanel();
      int minRate = 5;
      int maxRate = 30;
      String string;
      // Channel "005" gets the range and current rate on the same line as their labels; other
      // channels put them on new lines.
      if (GameInfo.getChannelId().equals("005")) {
         string = Strings.get(234, "di_税率范围", (String[][])null) + "   " + minRate + "%-" + maxRate + "%\n" + Strings.get(235, "di_当前税率", (String[][])null) + "   " + GameDataTable.getCapacity(cityCountryId) + "%\n" + Strings.get(236, "di_税率注意", (String[][])null);
      } else {
         string = Strings.get(234, "di_税率范围", (String[][])null) + "\n " + minRate + "%-" + maxRate + "%\n" + Strings.get(235, "di_当前税率", (String[][])null) + "\n " + GameDataTable.getCapacity(cityCountryId) + "%\n" + Strings.get(236, "di_税率注意", (String[][])null);
      }

      // The entered tax rate is limited to 5 to 30 percent.
      NumberInput.open((long)minRate, (long)maxRate, string, Strings.get(2184, "di_新税率", (String[][])null));
   }

   static void showHomeDown() {
      RoleManager.initCityPanel();
      RoleManager.initHomeDown();
   }

   static void requestCityRoles() {
      RoleManager.initCityPanel();
      GameUi.showLoading(Strings.get(53, "di_联网数据请求", (String[][])null));
      setListPage(0);
      requestCityRecords(cityCountryId, cityKey, 0);
   }

   static void initEmptyPage() {
   }

   static int runEmptyPage() {
      return -1;
   }

   static void drawEmptyPage() {
   }

}
