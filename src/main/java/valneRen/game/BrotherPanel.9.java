package valneRen.game;

import scriptAPI.base.ConfigApi;
import scriptAPI.base.DataReader;
import scriptAPI.base.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.GameDataTable;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.packet.PacketQueue;

public class BrotherPanel {
   static byte eventCode;
   static final byte STATE_IDLE = 0;
   static final byte STATE_WAIT_MANA = 2;
   static final byte STATE_WAIT_AGREE = 6;
   static final byte STATE_WAIT_REFUSE = 8;
   static final byte STATE_WAIT_RENAME = 9;
   static final byte STATE_WAIT_QUIT = 19;
   static final byte STATE_WAIT_FINISH = 20;
   static byte mailPhase;
   static int curPage;
   static byte tabIndex;
   static byte dataState;
   static short[] armyCoords;
   static final byte ACTION_SEARCH = 3;
   public static byte armyIndex;
   static int busyFlag;
   static final byte ACTION_INVITE = 6;
   static final byte ACTION_DELETE = 8;
   static final byte MODE_ENVOY = 11;
   static boolean dirty;
   static byte actionType;
   static byte brotherCountLeft;
   static short brotherNum;
   static byte panelType;
   static long[][] broMemberIds;
   static byte mailKind;
   static byte relationFlag;
   static long battleMerit;
   static short flagX;
   static short mailArg3;
   static short achievement;
   static byte btnUpId;
   static byte btnDownId;
   static long[] cityIds;
   static byte[] cityFlags;
   static String[] cityNames;
   static short[] cityLevels;
   static short[] cityStates;
   static byte[] cityTypes;
   static byte[] cityBonusKinds;
   static byte[] cityBonusPercents;
   static int[] cityStatA;
   static int[] cityStatB;
   static int[] cityStatC;
   static int[] cityStatD;
   static int[] cityCurrent;
   static int[] cityMax;
   static short[] cityAttrA;
   static short[] cityAttrB;
   static String[] cityTitles;
   static byte[] cityFlagsExtra;
   static String kingName;
   static long kingId;
   static byte levelA;
   static byte mailTypeB;
   static byte levelB;
   static String countryName;
   static String countryTag;
   static long friendCount;
   static int mailCount;
   static String mailTextA;
   static String armyGroupName;
   static byte armyGroupId;
   static long contribution;
   static short cityCount;
   static byte fiefCount;
   static String[] cityTitleList;
   static String[] cityDescList;
   static String clanTitle;
   static String clanNotice;
   static String[] memberNames;
   static long[] memberIds;
   static byte[] memberTypes;
   static String[] memberTitles;
   static byte[] memberStates;
   static short[] memberLevels;
   static short[] memberRanks;
   static byte addResult;
   static final byte MAIL_CLEAR = 0;
   static final byte MAIL_TEXT = 2;
   static final byte MAIL_SEARCH = 4;
   static final byte MAIL_LIST = 6;
   static short[] listRect;
   static short[] bodyRect;
   static short[] footerBounds;
   static int scrollY;
   static int scrollMax;
   static short[] tabRect;
   static boolean showDetail;
   static String inputText;
   static final int screenWidth = ScreenInfo.getWidth();
   static final int screenHeight = ScreenInfo.getHeight();
   static int ROW_GAP = MessageBox.scale(8);
   static int buttonWidth = wallBottom * 2 + 40;
   static int BUTTON_WIDE = wallBottom * 2 + 60;
   static final short[][] ARMY_BTN_IDS = new short[][]{{3096, 3095}, {3100, 3099}};
   static String mailContent = "";
   static String mailTitle = "";

   /**
    * Reads a reply to an add request. Field order is fixed: status byte, update-type byte, message
    * string, then a payload whose shape depends on the update type. Every branch reads from the
    * same packet cursor, so the order of reads here must match the sender exactly.
    */
   public static void handleAddReply(String packet) {
      byte status = DataReader.readByte(packet);
      byte updateType = DataReader.readByte(packet);
      String message = DataReader.readString(packet);
      // Type 1 carries both a status block and records, type 2 only the status block, type 3 only
      // records. Type 0 carries no payload and reads nothing more.
      if (updateType == 1) {
         PlayerData.applyStatus(packet);
         // The caches must exist before loadRecords writes record group 2 into them.
         ensureCaches();
         loadRecords(2, packet);
      } else if (updateType == 2) {
         PlayerData.applyStatus(packet);
      } else if (updateType == 3) {
         ensureCaches();
         loadRecords(2, packet);
      }

      // The request list is re-requested whatever the status or type, and dirty is set so the list
      // is rebuilt when the new data arrives.
      requestClanReqList(2);
      dirty = true;
      // A zero status with type 0 shows the "waiting for confirmation" text. Any other zero-status
      // case only clears the loading state. A nonzero status shows the server's message string.
      if (status == 0) {
         if (updateType == 0) {
            MessageBox.showMessage(TextTable.getText(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", (String[][]) null));
         } else {
            MessageBox.setLoading(false);
         }
      } else {
         MessageBox.showMessage(message);
      }
   }

   /**
    * Runs one step of the panel's input state machine, keyed on eventCode. Returns 0 when the flow
    * is finished, -1 to stay open and keep polling, and otherwise whatever the delegated handler
    * returns.
    */
   static int pollFlow() {
      // eventCode 0 is the request list. Choice 1 asks to delete all entries and choice 2 opens
      // the selected requester's details.
      if (eventCode == 0) {
         int choice = handleManaInput();
         if (choice == 0) {
            return 0;
         }

         if (choice == 1) {
            // A mailPhase of 0 marks the list as the state to come back to, after the confirm
            // dialog or the role-info view closes.
            mailPhase = 0;
            // The confirm dialog only appears when the list for the current actionType is
            // non-empty. An empty list shows a notice and stays in state 0.
            if (broMemberIds[actionType].length > 0) {
               MessageBox.showConfirm(TextTable.getText(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", (String[][]) null), 0);
               eventCode = 4;
            } else {
               MessageBox.showMessage(TextTable.getText(1055, "di_\u63d0\u793a\u65e0\u53ef\u5220\u9664", (String[][]) null));
            }
         } else if (choice == 2) {
            // Looks up the selected row of the list box by name. The index is used directly into
            // broMemberIds[actionType], so the list rows must stay aligned with that array.
            int index = valneRen.game.comUI.ListBox.findIndex("broMana");
            mailPhase = 0;
            eventCode = 2;
            requestRoleInfo(broMemberIds[actionType][index], null);
            MessageBox.showTip(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
            setTab(1);
         }
      } else if (eventCode == 4) {
         int result = MessageBox.getResult();
         if (result == 0) {
            if (actionType == 0) {
               sendActClanCtrl(-1L, null, 20);
            } else if (actionType == 1) {
               sendActClanCtrl(-1L, null, 21);
            }

            MessageBox.showTip(TextTable.getText(1056, "di_\u8054\u7f51\u62d2\u7edd\u8bf7\u6c42", (String[][]) null));
            // After confirming from the list (phase 0) or from a flow that cannot return (phase
            // -1), the whole flow ends. Otherwise it goes back to the state that opened the
            // dialog.
            if (mailPhase == 0 || mailPhase == -1) {
               return 0;
            }

            eventCode = mailPhase;
         } else if (result == 1) {
            eventCode = mailPhase;
         }
      } else if (eventCode == 2) {
         int mode = getSelectMode();
         if (mode == 0) {
            return 0;
         }

         if (mode == -1) {
            resetSelectMode();
         } else if (mode == 1) {
            int flow = updateMailFlow();
            // Flow 0 returns to the state saved in mailPhase, so mailPhase must hold 0, 6, 8, 17
            // or -1 before entering this state. Any other value leaves eventCode unchanged.
            if (flow == 0) {
               if (mailPhase == 0) {
                  eventCode = 0;
                  openBroMana(actionType);
               } else if (mailPhase == 6) {
                  eventCode = 6;
                  enterMasterState();
               } else if (mailPhase == 8) {
                  eventCode = 8;
                  enterSubState();
               } else if (mailPhase == 17) {
                  eventCode = 17;
                  layoutShimenPanel();
                  setShimenRow(1);
               } else if (mailPhase == -1) {
                  return 0;
               }
            } else {
               // Flow 1 accepts and flow 2 rejects the role in kingId. Codes 1 and 3 accept and
               // codes 5 and 6 reject, for actionType 0 and 1 respectively. Accepting ends the
               // flow; rejecting reopens the list.
               if (flow == 1) {
                  if (actionType == 0) {
                     sendActClanCtrl(kingId, null, 1);
                     MessageBox.showTip(TextTable.getText(1057, "di_\u8054\u7f51\u540c\u610f\u62dc\u5e08", (String[][]) null));
                  } else if (actionType == 1) {
                     sendActClanCtrl(kingId, null, 3);
                     MessageBox.showTip(TextTable.getText(1058, "di_\u8054\u7f51\u540c\u610f\u6536\u5f92", (String[][]) null));
                  }

                  return 0;
               }

               if (flow == 2) {
                  if (actionType == 0) {
                     sendActClanCtrl(kingId, null, 5);
                     MessageBox.showTip(TextTable.getText(1059, "di_\u8054\u7f51\u62d2\u7edd\u62dc\u5e08", (String[][]) null));
                  } else if (actionType == 1) {
                     sendActClanCtrl(kingId, null, 6);
                     MessageBox.showTip(TextTable.getText(1060, "di_\u8054\u7f51\u62d2\u7edd\u6536\u5f92", (String[][]) null));
                  }

                  eventCode = 0;
                  openBroMana(actionType);
               }
            }
         }
      } else if (eventCode == 6) {
         return handleMasterInput();
      } else if (eventCode == 9) {
         // eventCode 9 is name entry. An empty name or the player's own name is refused, and the
         // flow returns to state 6 or 8 depending on curPage. Any other name is looked up by name
         // only (id -1) and sets tab 0.
         int mode = getSelectMode();
         if (mode == 0) {
            int choice = handleMasterNameInput();
            if (choice == 0) {
               eventCode = mailPhase;
            } else if (choice == 1) {
               // getMasterName() is called again on each comparison rather than cached, so its
               // value is read fresh at each check.
               if (getMasterName().equals("")) {
                  MessageBox.showMessage(TextTable.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", (String[][]) null));
                  if (curPage == 0) {
                     eventCode = 6;
                  } else if (curPage == 1) {
                     eventCode = 8;
                  }
               } else if (getMasterName().equals(Role.getName())) {
                  if (curPage == 0) {
                     MessageBox.showMessage(TextTable.getText(1062, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5e08", (String[][]) null));
                     eventCode = 6;
                  } else if (curPage == 1) {
                     MessageBox.showMessage(TextTable.getText(1063, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5f92", (String[][]) null));
                     eventCode = 8;
                  }
               } else {
                  requestRoleInfo(-1L, getMasterName());
                  MessageBox.showTip(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                  setTab(0);
               }
            }
         } else if (mode == -1) {
            resetSelectMode();
         } else if (mode == 1) {
            eventCode = 2;
         }
      } else if (eventCode == 8) {
         return handleSubInput();
      } else if (eventCode == 10) {
         // eventCode 10 and 19 both send control code 4 with the player's own name, but each shows
         // its own tip text.
         int result = MessageBox.getResult();
         if (result == 0) {
            sendActClanCtrl(-1L, Role.getName(), 4);
            MessageBox.showTip(TextTable.getText(1064, "di_\u8054\u7f51\u9000\u51fa\u5e08\u95e8", (String[][]) null));
            return 0;
         }

         if (result == 1) {
            return 0;
         }
      } else if (eventCode == 11) {
         // eventCode 11 is the mail composer. Sending needs a non-empty title and body; otherwise
         // addResult is reset to 0 and the composer stays open.
         int choice = handleMail();
         if (choice == 0) {
            return 0;
         }

         if (choice == 1) {
            if (mailTitle.equals("")) {
               MessageBox.showMessage(TextTable.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", (String[][]) null));
               addResult = 0;
            } else if (mailContent.equals("")) {
               MessageBox.showMessage(TextTable.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", (String[][]) null));
               addResult = 0;
            } else {
               FriendManager.sendMessage(2, "", mailTitle, mailContent);
               return 0;
            }
         }
      } else if (eventCode == 13) {
         // eventCode 13 is the first confirmation; confirming moves to a second confirmation in
         // state 19 rather than acting at once.
         int result = MessageBox.getResult();
         if (result == 0) {
            eventCode = 19;
            MessageBox.showConfirm(TextTable.getText(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", (String[][]) null), 0);
         } else if (result == 1) {
            return 0;
         }
      } else if (eventCode == 15) {
         if (handleDeleteInput() == 0) {
            return 0;
         }
      } else if (eventCode == 17) {
         return updateShimenPanel();
      } else if (eventCode == 18) {
         return StatusManager.updateStatus();
      } else if (eventCode == 19) {
         int result = MessageBox.getResult();
         if (result == 0) {
            sendActClanCtrl(-1L, Role.getName(), 4);
            MessageBox.showTip(TextTable.getText(1067, "di_\u8054\u7f51\u89e3\u6563\u5e08\u95e8", (String[][]) null));
            return 0;
         }

         if (result == 1) {
            return 0;
         }
      } else if (eventCode == 20) {
         return GameState.getStateResult();
      }

      return -1;
   }

   public static void requestSocialInfo(int type) {
      DataReader.beginPacket("reqSocialInfo");
      DataReader.putByte("reqSocialInfo", (byte)type);
      byte[] data = DataReader.buildPacket("reqSocialInfo");
      DataReader.endPacket("reqSocialInfo");
      PacketQueue.addPacketData((short)6144, data);
   }

   /**
    * Reads a role-info reply. Every field is read in wire order even when the result is later
    * discarded, so the packet cursor stays in step with the sender.
    */
   public static void onRoleInfoReply(String packet) {
      byte status = DataReader.readByte(packet);
      if (status == 0) {
         levelA = DataReader.readByte(packet);
         kingId = DataReader.readLong(packet);
         kingName = DataReader.readString(packet);
         flagX = DataReader.readShort(packet);
         mailTypeB = DataReader.readByte(packet);
         levelB = DataReader.readByte(packet);
         countryName = DataReader.readString(packet);
         countryTag = DataReader.readString(packet);
         friendCount = DataReader.readLong(packet);
         mailCount = DataReader.readInt(packet);
         mailTextA = DataReader.readString(packet);
         armyGroupName = DataReader.readString(packet);
         armyGroupId = DataReader.readByte(packet);
         contribution = DataReader.readLong(packet);
         battleMerit = DataReader.readLong(packet);
         cityCount = DataReader.readShort(packet);
         fiefCount = DataReader.readByte(packet);
         mailKind = DataReader.readByte(packet);
         relationFlag = DataReader.readByte(packet);
         mailArg3 = DataReader.readShort(packet);
         achievement = DataReader.readShort(packet);
         // In scenes 6, 9, 13 and 14 while itemAction is 21, the reply serves an item action, not
         // the role view. levelA 0 clears the items. Any other value rejects the target, sets
         // kingId to -1, and shows the private-chat-NPC notice.
         if ((GameStateController.currentScene == 6 || GameStateController.currentScene == 9 || GameStateController.currentScene == 13 || GameStateController.currentScene == 14)
            && ItemManager.itemAction == 21) {
            if (levelA == 0) {
               ItemManager.clearItems();
               MessageBox.setLoading(false);
            } else {
               ItemManager.selectedIndex = 0;
               ItemManager.selectedSlot = 0;
               MessageBox.setLoading(false);
               setSelectMode(false);
               kingId = -1L;
               MessageBox.showMessage(TextTable.getText(1126, "di_\u63d0\u793a\u79c1\u804aNPC", (String[][]) null));
            }
         } else {
            // resetState receives brotherCountLeft; whatever set that value decides which view
            // comes back.
            resetState(brotherCountLeft);
            MessageBox.setLoading(false);
            setSelectMode(true);
         }
      } else {
         // The failure path checks scenes 6, 12 and 13, which is a different set from the success
         // path.
         if ((GameStateController.currentScene == 6 || GameStateController.currentScene == 12 || GameStateController.currentScene == 13) && ItemManager.itemAction == 21) {
            ItemManager.selectedIndex = 0;
            ItemManager.selectedSlot = 0;
         }

         MessageBox.setLoading(false);
         setSelectMode(false);
         // kingId -1 marks that no role is selected, so a later accept or reject does not act on a
         // stale id.
         kingId = -1L;
         MessageBox.showMessage(TextTable.getText(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
      }
   }

   /**
    * Draws the current state. It must handle the same eventCode values as pollFlow, or a state
    * would be polled but never drawn. States 4, 10, 13 and 19 close the message box here.
    */
   static void refreshState() {
      if (eventCode == 0) {
         drawManaList();
      } else if (eventCode == 4) {
         MessageBox.close();
      } else if (eventCode == 2) {
         if (getSelectMode() == 1) {
            drawMailState();
         }
      } else if (eventCode == 6) {
         drawMasterPanel();
      } else if (eventCode == 9) {
         drawMasterNameInput();
      } else if (eventCode == 8) {
         drawSubState();
      } else if (eventCode == 10) {
         MessageBox.close();
      } else if (eventCode == 11) {
         drawMailPage();
      } else if (eventCode == 13) {
         MessageBox.close();
      } else if (eventCode == 15) {
         drawDeleteState();
      } else if (eventCode == 17) {
         drawShimenPanel();
      } else if (eventCode == 18) {
         StatusManager.drawStatus();
      } else if (eventCode == 19) {
         MessageBox.close();
      } else if (eventCode == 20) {
         GameState.renderState();
      }
   }

   public static void setPanelType(int type) {
      panelType = (byte)type;
   }

   /**
    * A nonzero first status byte does not mean failure here. It picks the city-list form, which
    * has its own status byte next. A zero first status means a data-table payload, loaded only
    * when the second byte is 0.
    */
   public static void onCityListReply(String packet) {
      byte status = DataReader.readByte(packet);
      if (status == 0) {
         byte tableStatus = DataReader.readByte(packet);
         if (tableStatus == 0) {
            GameDataTable.load(packet);
         }
      } else {
         status = DataReader.readByte(packet);
         if (status == 0) {
            btnDownId = DataReader.readByte(packet);
            btnUpId = DataReader.readByte(packet);
            // The count is a signed byte, so a sent value above 127 reads as negative and the
            // array allocation throws. Every parallel array below is sized by this count and
            // filled at the same index.
            byte count = DataReader.readByte(packet);
            cityIds = new long[count];
            cityFlags = new byte[count];
            cityNames = new String[count];
            cityLevels = new short[count];
            cityStates = new short[count];
            cityTypes = new byte[count];
            cityBonusKinds = new byte[count];
            cityBonusPercents = new byte[count];
            cityStatA = new int[count];
            cityStatB = new int[count];
            cityStatC = new int[count];
            cityStatD = new int[count];
            cityCurrent = new int[count];
            cityMax = new int[count];
            cityAttrA = new short[count];
            cityAttrB = new short[count];
            cityTitles = new String[count];
            cityFlagsExtra = new byte[count];
            cityTitleList = new String[count];
            cityDescList = new String[count];

            // Fields are read per city in wire order, so the field order in this loop must match
            // the sender.
            for (int i = 0; i < count; i++) {
               cityIds[i] = DataReader.readLong(packet);
               cityFlags[i] = DataReader.readByte(packet);
               cityNames[i] = DataReader.readString(packet);
               cityLevels[i] = DataReader.readShort(packet);
               cityStates[i] = DataReader.readShort(packet);
               cityTypes[i] = DataReader.readByte(packet);
               cityBonusKinds[i] = DataReader.readByte(packet);
               cityBonusPercents[i] = DataReader.readByte(packet);
               cityStatA[i] = DataReader.readInt(packet);
               cityStatB[i] = DataReader.readInt(packet);
               cityStatC[i] = DataReader.readInt(packet);
               cityStatD[i] = DataReader.readInt(packet);
               cityCurrent[i] = DataReader.readInt(packet);
               cityMax[i] = DataReader.readInt(packet);
               cityAttrA[i] = DataReader.readShort(packet);
               cityAttrB[i] = DataReader.readShort(packet);
               cityTitles[i] = DataReader.readString(packet);
               cityFlagsExtra[i] = DataReader.readByte(packet);
               cityTitleList[i] = DataReader.readString(packet);
               cityDescList[i] = DataReader.readString(packet);
            }

            MessageBox.setLoading(false);
            // busyFlag 1 marks the city list as the view being shown, and busyFlag 3 marks the
            // clan-info view.
            busyFlag = 1;
            showCityList();
         } else {
            MessageBox.showMessage(TextTable.getText(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
         }
      }
   }

   static void layoutShimenPanel() {
      String[] ids = new String[]{"shimenMana_rejust", "shimenMana_return"};
      int titleHeight = ConfigApi.getInt(1876, 0);
      // The list area is the panel inset by 5 pixels below a configured title height. Example:
      // panelX 10, contentY 40, title 20, width 200, height 300 gives {15, 65, 185, 270}.
      armyCoords = new short[]{
         (short)(MessageBox.panelX + 5), (short)(MessageBox.contentY + titleHeight + 5), (short)(MessageBox.panelWidth - 15), (short)(MessageBox.panelHeight - titleHeight - 10)
      };
      String[] tabNames = new String[]{"\u7533\u8bf7\u7ba1\u7406", "\u5f92\u5f1f\u7ba1\u7406"};
      // The tab bar is removed before it is added again, so laying out again does not stack
      // duplicate tabs.
      valneRen.game.comUI.TabBar.removeTab("shimenMana");
      valneRen.game.comUI.TabBar
         .addTab("shimenMana", new short[]{(short)MessageBox.panelX, (short)MessageBox.contentY, (short)MessageBox.panelWidth, (short)MessageBox.panelHeight});

      // Each tab gets one button-id pair from ARMY_BTN_IDS. Because ARMY_BTN_IDS has two rows,
      // tabNames must not grow beyond two.
      for (int i = 0; i < tabNames.length; i++) {
         valneRen.game.comUI.TabBar.addItem("shimenMana", ARMY_BTN_IDS[i], null);
      }

      valneRen.game.comUI.ButtonGroup.setEnabled("shimenMana", true);
      valneRen.game.comUI.ButtonFactory.addButton(ids[0], 8, 2893, 2893, "\u5168\u90e8\u62d2\u7edd", BUTTON_WIDE);
      valneRen.game.comUI.ButtonFactory.addButton(ids[1], 8, 2547, 2547, "", buttonWidth);
      // Slots are placed only while the group's slot state is 0, so a later layout keeps the
      // positions already placed.
      if (valneRen.game.comUI.ButtonGroup.getSlotState("shimenMana") == 0) {
         int x = MessageBox.panelX + 5;
         int y = MessageBox.contentY + MessageBox.panelHeight - 5 - ROW_GAP;
         valneRen.game.comUI.ButtonGroup.placeSlot("shimenMana", ids[0], x, y);
         valneRen.game.comUI.ButtonGroup.placeSlot("shimenMana", ids[1], MessageBox.panelX + MessageBox.panelWidth - 5 - buttonWidth, y);
      }

      // tabIndex -1 never equals a real tab index, so the next updateShimenPanel treats the
      // current tab as newly selected and builds its content.
      tabIndex = -1;
   }

   static void requestClanReqList(int type) {
      DataReader.beginPacket("reqClanReqList");
      DataReader.putByte("reqClanReqList", (byte)type);
      byte[] data = DataReader.buildPacket("reqClanReqList");
      DataReader.endPacket("reqClanReqList");
      PacketQueue.addPacketData((short)6146, data);
   }

   public static void onClanInfoReply(String packet) {
      if (DataReader.readByte(packet) == 0) {
         clanTitle = DataReader.readString(packet);
         clanNotice = DataReader.readString(packet);
         // The member count is a signed byte, with the same negative-size risk as the city count.
         // The member arrays are filled in parallel at the same index.
         byte count = DataReader.readByte(packet);
         memberNames = new String[count];
         memberTypes = new byte[count];
         memberTitles = new String[count];
         memberStates = new byte[count];
         memberIds = new long[count];
         memberLevels = new short[count];
         memberRanks = new short[count];

         for (int i = 0; i < count; i++) {
            memberIds[i] = DataReader.readLong(packet);
            memberNames[i] = DataReader.readString(packet);
            memberTypes[i] = DataReader.readByte(packet);
            memberTitles[i] = DataReader.readString(packet);
            memberStates[i] = DataReader.readByte(packet);
            memberLevels[i] = DataReader.readShort(packet);
            memberRanks[i] = DataReader.readShort(packet);
         }

         MessageBox.setLoading(false);
         busyFlag = 3;
         InfoPanel.open(0, 3);
      } else {
         MessageBox.showMessage("\u6ca1\u6709\u6b64\u541b\u4e3b");
      }
   }

   static int updateShimenPanel() {
      valneRen.game.comUI.TabBar.handleInput("shimenMana", 3);
      int cur = valneRen.game.comUI.TabBar.getSelectedIndex("shimenMana");
      // While the tab stays the same, input goes to that tab's handler. Tab 0 is redrawn only when
      // consumePendingFlag reports pending data.
      if (tabIndex == cur) {
         if (tabIndex == 0) {
            if (consumePendingFlag()) {
               drawApplyPanel();
            }

            return handleApplyInput();
         }

         if (tabIndex == 1) {
            return handleApplyList();
         }
      } else if (tabIndex != cur) {
         tabIndex = (byte)cur;
         if (tabIndex == 0) {
            // The request list is fetched only when its first group has never loaded; otherwise
            // the cached rows are drawn as they are.
            if (broMemberIds == null || broMemberIds[0] == null) {
               dirty = true;
               requestClanReqList(2);
            }

            drawApplyPanel();
         } else if (tabIndex == 1) {
            enterApplyList();
         }
      }

      return -1;
   }

   static void requestClanReqRoleList(int type) {
      DataReader.beginPacket("reqClanReqRoleList");
      DataReader.putByte("reqClanReqRoleList", (byte)type);
      byte[] data = DataReader.buildPacket("reqClanReqRoleList");
      DataReader.endPacket("reqClanReqRoleList");
      PacketQueue.addPacketData((short)6148, data);
   }

   public static void onClanReqRoleListReply(String packet) {
   }

   static void drawShimenPanel() {
      MessageBox.drawPanelFrame(5, MessageBox.panelX, MessageBox.panelY, MessageBox.panelWidth, 50);
      MessageBox.drawTitleBar(MessageBox.panelX, MessageBox.panelY, 9, MessageBox.panelWidth, 3127, false);
      valneRen.game.comUI.TabBar.draw("shimenMana");
      if (tabIndex == 0) {
         drawShimenInput();
      } else if (tabIndex == 1) {
         drawShimenList();
      }
   }

   static void requestBrotherBattleReportList(int type) {
      DataReader.beginPacket("reqClanBrotherBattleReportList");
      DataReader.putByte("reqClanBrotherBattleReportList", (byte)type);
      byte[] data = DataReader.buildPacket("reqClanBrotherBattleReportList");
      DataReader.endPacket("reqClanBrotherBattleReportList");
      PacketQueue.addPacketData((short)6150, data);
   }

   public static void onSocialUpdate(String packet) {
      ScreenInfo.log(TextTable.getText(1127, "di_\u8054\u7f51\u66f4\u65b0\u793e\u4ea4", (String[][]) null));
      // Each entry is a kind byte. Kinds 1, 2 and 4 also carry a short count, while kinds 3 and 5
      // to 8 carry nothing. An unknown kind would leave a payload unread and throw off the reads
      // that follow.
      byte count = DataReader.readByte(packet);

      for (int i = 0; i < count; i++) {
         byte kind = DataReader.readByte(packet);
         if (kind == 1) {
            PlayerData.updateFriendCount(DataReader.readShort(packet));
         } else if (kind == 2) {
            PlayerData.updateMasterCount(DataReader.readShort(packet));
         } else if (kind == 3) {
            PlayerData.clearSocialList(3);
         } else if (kind == 4) {
            PlayerData.updateDiscipleCount(DataReader.readShort(packet));
         } else if (kind == 5) {
            PlayerData.clearSocialList(4);
         } else if (kind == 6) {
            PlayerData.clearSocialList(2);
         } else if (kind == 7) {
            PlayerData.clearSocialList(0);
         } else if (kind == 8) {
            PlayerData.clearSocialList(1);
         }
      }

      // Two trailing booleans follow the entries, so they are read only after all the entries.
      PlayerData.applySocialFlag(DataReader.readBoolean(packet));
      PlayerData.applySocialState(DataReader.readBoolean(packet));
   }

   static void drawApplyPanel() {
      String[] ids = new String[]{"applymana_allrejust", "applymana_return"};
      valneRen.game.comUI.ButtonGroup.setEnabled("applymana", true);
      valneRen.game.comUI.ButtonFactory.addButton(ids[0], 8, 2893, 2893, "\u5168\u90e8\u62d2\u7edd", BUTTON_WIDE);
      valneRen.game.comUI.ButtonFactory.addButton(ids[1], 8, 2547, 2547, "", buttonWidth);
      if (valneRen.game.comUI.ButtonGroup.getSlotState("applymana") == 0) {
         valneRen.game.comUI.ButtonGroup.placeSlot("applymana", ids[0], MessageBox.panelX + 5, MessageBox.panelY + MessageBox.panelSpan - 5 - ROW_GAP);
         valneRen.game.comUI.ButtonGroup
            .placeSlot("applymana", ids[1], MessageBox.panelX + MessageBox.panelWidth - 5 - buttonWidth, MessageBox.panelY + MessageBox.panelSpan - 5 - ROW_GAP);
      }

      valneRen.game.comUI.ListBox.clearList("applymana");
      // Rows are added only when addRowBounds returns 0. The list height is shortened by 5 pixels
      // plus ROW_GAP to leave room for the button row. Each row is 30 units high, one per entry in
      // broMemberIds[0].
      if (valneRen.game.comUI.ListBox
            .addRowBounds(
               "applymana", new short[]{armyCoords[0], armyCoords[1], armyCoords[2], (short)(armyCoords[3] - 5 - ROW_GAP)}
            )
         == 0) {
         if (broMemberIds != null && broMemberIds[0] != null) {
            for (int i = 0; i < broMemberIds[0].length; i++) {
               valneRen.game.comUI.ListBox.addRowCode("applymana", 30);
            }
         }
      }

      // dataState 0 marks the apply panel as freshly built.
      dataState = 0;
   }
}
