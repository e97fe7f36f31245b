/*
 * Holds the static UI state that the game's screens share, and the helpers that draw from it:
 * screen metrics and a size mode, a scrolling text dialog keyed "illu", a state-choice popup keyed
 * "statecompop", an off-screen back buffer, and the dispatch of item-use replies. A dialog opens
 * with showMessage or showMessageBox, which store the text, lay out the scroll area and buttons,
 * and set phase to 1. Each frame then calls drawDialog or drawStateDialog, and handleDialogInput
 * returns -1 until a button fires, then 0 or 1. sendUseItem records slotIndex before queuing its
 * packet, and handleMessageSlot later reads that slot to decide which screen state to change. Many
 * methods at the end are further names that delegate straight to these helpers.
 */
package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.DataTable;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ButtonPool;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

public class GameState {
   /**
    * Visibility saved by setFlags when bit 2 is set: 0 or 1 while saved, -1 when nothing is saved;
    * restoreVisible applies it once and resets it to -1.
    */
   private static byte savedVisible;
   public static final byte ALIGN_TOP = 0;
   public static final byte ALIGN_BOTTOM = 1;
   public static final byte ALIGN_LEFT = 2;
   public static final byte ALIGN_RIGHT = 3;
   /**
    * Touch position from the previous drag step of handleMenuTouch. A tap sets it to -1, so the
    * next drag only records a new anchor instead of scrolling.
    */
   static int lastAnchor;
   public static int screenWidth = ScreenInfo.getWidth();
   public static int screenHeight = ScreenInfo.getHeight();
   /**
    * Scale unit from the static block, screenWidth * 5 / 240; a 480-pixel-wide screen gives 10.
    */
   public static int unitSize;
   public static int frameIndex;
   public static int fontHeight;
   public static boolean dirty;
   public static int borderWidth;
   public static short textWidth;
   public static short textHeight;
   public static int cityButtonWidth;
   public static int wallButtonWidth;
   public static int[][] buttonStyles;
   public static int[] colorPalette;
   private static boolean visible;
   /**
    * Bit set: bit 0 is handled by setBit1, clearBit1 and hasBit1, and endFrame(int) ORs extra bits
    * in.
    */
   static int flagBits;
   /**
    * When 1, every back-buffer method does nothing, drawBgImage draws, fillRegion clears dirty,
    * and getInputMode returns 2.
    */
   static byte pageFlag;
   static boolean bakDrawn;
   static final String BAK_BUF_NAME = "UI_bakBufImage";
   static boolean bakReady;
   static boolean bakPending;
   static boolean bakCleared;
   static boolean enabled;
   /**
    * {x, y, w, h} of config item 1937, built by layoutBox; checkBoxClick reads it, so layoutBox
    * must run before it, or the array is still null.
    */
   static short[] boxRect;
   static int boxW;
   static int boxH;
   static int boxId;
   static short[] iconCodes;
   static String[] hintTexts;
   public static String bgName;
   public static final int KIND_0 = 0;
   public static final int KIND_1 = 1;
   public static final int KIND_2 = 2;
   public static final int KIND_3 = 3;
   public static final int KIND_4 = 4;
   public static final int KIND_5 = 5;
   public static final int KIND_6 = 6;
   public static final int KIND_7 = 7;
   public static final int KIND_8 = 8;
   public static final int KIND_9 = 9;
   public static final int KIND_10 = 10;
   public static final int KIND_11 = 11;
   public static final byte KIND_12 = 12;
   public static final byte KIND_13 = 13;
   public static final byte KIND_14 = 14;
   public static final byte KIND_15 = 15;
   /**
    * Scroll-row layout shared by handleMenuTouch and drawMenuRows: [0..3] the hit rect x, y, w, h,
    * [4] the horizontal scroll offset, [5] a value compared against DataTable.getRowOffset, [6]
    * the cell width, [7] the cell count.
    */
   static int[] rectArgs;
   static String text;
   /**
    * Dialog reading phase: 1 once the text has been scrolled through or the scroll control reports
    * state 2, which shows the buttons; 0 while the text still has focus.
    */
   static byte phase;
   static short textSize;
   static String title;
   /**
    * 0 to 3, set by computeSizeMode and read by getScreenSize, checkBoxClick and drawBox; the
    * static block starts it at 1.
    */
   public static byte sizeMode;
   /**
    * Result strings indexed by slotIndex; handleMessageSlot fills one entry per reply.
    */
   public static String[] messageSlots;
   public static byte slotIndex;
   public static final byte LEVEL_0 = 0;
   public static final byte LEVEL_1 = 1;
   public static final byte LEVEL_2 = 2;
   public static final byte TYPE_0 = 0;
   public static final byte TYPE_1 = 1;
   public static final byte TYPE_2 = 2;
   public static final byte TYPE_3 = 3;
   public static int designWidth;
   public static int designHeight;
   static final String ILLU_ID = "illu";
   static final int MODE_NORMAL = 1;
   static final int MODE_ALT = 2;
   static String[] stateNames;

   public static int designWidth() {
      return designWidth;
   }

   public static int designHeight() {
      return designHeight;
   }

   /**
    * Picks the panel size from sizeMode. Mode 0 uses the full screen, mode 1 uses designWidth and
    * caps the height, mode 2 caps the width and uses designHeight, and mode 3 uses the design
    * size. For a 640x720 screen in mode 2 this gives min(640, 480) = 480 by 450. The first width,
    * max(screenWidth - 20, 240), remains only if sizeMode is outside 0..3.
    */
   public static short[] getScreenSize() {
      int w = 240;
      int h = screenHeight;
      w = screenWidth - 20 >= 240 ? screenWidth - 20 : 240;
      if (getSizeMode() == 0) {
         w = screenWidth;
      } else if (getSizeMode() == 2) {
         w = screenWidth > designWidth ? designWidth : screenWidth;
         h = designHeight;
      } else if (getSizeMode() == 1) {
         w = designWidth;
         h = screenHeight > designHeight ? designHeight : screenHeight;
      } else if (getSizeMode() == 3) {
         w = designWidth;
         h = designHeight;
      }

      return new short[]{(short)w, (short)h};
   }

   public static void drawTitleBar() {
      MessageBox.drawFrame(MessageBox.boxX + 2, MessageBox.boxY + MessageBox.boxHeight - 2 - borderWidth - borderWidth / 2, 10, MessageBox.boxWidth - 4, "", false);
   }

   /**
    * Centres the panel and places item 1937 so that its centre sits 8 px left of the panel's right
    * edge, with its bottom 15 px below the panel top. For an 800x600 screen in mode 3 the panel is
    * 480x450 at (160, 75); with boxW 30 this gives x = 480 + 160 - 30 + 15 - 8 = 617.
    */
   public static void layoutBox() {
      short w = getScreenSize()[0];
      short h = getScreenSize()[1];
      int x = (screenWidth - w) / 2;
      int y = (screenHeight - h) / 2;
      boxId = 1937;
      boxW = ConfigApi.getItemWidth(boxId, 0);
      boxH = ConfigApi.getItemHeight(boxId, 0);
      boxRect = new short[]{(short)(w + x - boxW + boxW / 2 - 8), (short)(y - boxH + 15), (short)boxW, (short)boxH};
   }

   /**
    * Returns 1 and consumes the input when the box, grown by 10 px on each side, is hit. In mode 0
    * no box is drawn, so it returns -1 without testing.
    */
   public static int checkBoxClick() {
      byte ret = 1;
      if (getSizeMode() == 0 || !InputState.hitRect(1, boxRect[0] - 10, boxRect[1] - 10, boxRect[2] + 20, boxRect[3] + 20)) {
         ret = -1;
      } else {
         InputState.consume();
      }

      return ret;
   }

   public static void drawBox() {
      if (getSizeMode() != 0) {
         ConfigApi.drawItem(boxId, boxRect[0], boxRect[1], 0);
      }

   }

   /**
    * Page 1 wins over visibility: 2 on page 1, otherwise 0 when hidden and 1 when visible.
    */
   public static int getInputMode() {
      byte mode = 1;
      if (getPageFlag() == 1) {
         mode = 2;
      } else if (!visible) {
         mode = 0;
      }

      return mode;
   }

   // Dragging inside the row scrolls it horizontally; a tap resets the drag anchor and returns 1.
   public static int handleMenuTouch(String actionKey, String[] cellKeys, int[] args) {
      byte ret = -1;
      rectArgs = args;
      // Only a hit of kind 8 scrolls; the first such event after a tap only stores the anchor.
      if (InputState.hitRect(8, rectArgs[0], rectArgs[1], rectArgs[2], rectArgs[3])) {
         int pos = InputState.lastValue();
         InputState.clearTouch();
         if (lastAnchor == -1) {
            lastAnchor = pos;
         } else {
            // A positive delta means the finger moved toward smaller positions. For anchor 100 and
            // pos 90, delta is 10, so the offset in rectArgs[4] drops by 10.
            int delta = lastAnchor - pos;
            // Dragging right while the row's left edge lies within the first cell's measured width
            // snaps the offset back to 0.
            if (rectArgs[0] <= ButtonBar.measureItem(actionKey, cellKeys[0]) && delta < 0) {
               rectArgs[4] = 0;
               drawMenuRows(0, 0, actionKey, cellKeys);
            } else if (rectArgs[5] > DataTable.getRowOffset(rectArgs[4]) + rectArgs[2] - rectArgs[6] / 2 || delta <= 0) {
               rectArgs[4] -= delta;
               drawMenuRows(0, 0, actionKey, cellKeys);
               // The limits are tested again after moving. If the far end is already in view while
               // moving forward, the method returns -1 and keeps the old anchor.
               if (rectArgs[0] <= ButtonBar.measureItem(actionKey, cellKeys[0]) && delta < 0) {
                  rectArgs[4] = 0;
                  drawMenuRows(0, 0, actionKey, cellKeys);
               } else if (rectArgs[5] <= DataTable.getRowOffset(rectArgs[4]) + rectArgs[2] && delta > 0) {
                  return ret;
               }

               lastAnchor = pos;
            }
         }
      } else if (InputState.hitRect(1, rectArgs[0], rectArgs[1], rectArgs[2], rectArgs[3])) {
         // A plain tap ends the drag, so the next drag starts from a fresh anchor.
         lastAnchor = -1;
         ret = 1;
      }

      return ret;
   }

   /**
    * Bit 0 of flags is the new visibility and bit 1 asks to save the current one first. On screens
    * at least 800 wide or 480 high, calls without bit 1 are ignored. flags = 3, for example, saves
    * the old value and then sets visible to true.
    */
   public static void setFlags(byte flags) {
      byte big = (byte)((flags & 2) == 2 ? 1 : 0);
      boolean v = (flags & 1) == 1;
      if ((screenWidth >= 800 || screenHeight >= 480) && big == 0) {
         return;
      }

      if (big != 0) {
         savedVisible = (byte)(!visible ? 0 : 1);
      }

      visible = v;
   }

   /**
    * Runs only off page 1. When the back buffer was selected, it restores the clip and merges flag
    * into flagBits; bakDrawn is always cleared.
    */
   public static void endFrame(int flag) {
      if (getPageFlag() != 1) {
         if (bakDrawn) {
            Graphics.restoreClip();
            flagBits |= flag;
         }

         bakDrawn = false;
      }

   }

   /**
    * Same placement as layoutBox(), but from the given panel size instead of getScreenSize.
    */
   public static void layoutBox(int width, int height) {
      int x = (screenWidth - width) / 2;
      int y = (screenHeight - height) / 2;
      boxId = 1937;
      boxW = ConfigApi.getItemWidth(boxId, 0);
      boxH = ConfigApi.getItemHeight(boxId, 0);
      boxRect = new short[]{(short)(x + width - boxW + boxW / 2 - 8), (short)(y - boxH + 15), (short)boxW, (short)boxH};
   }

   /**
    * Drawing on page 1 clears the dirty mark before the fill.
    */
   public static void fillRegion(int color, int alpha, int x, int y, int w, int h) {
      if (getPageFlag() == 1) {
         dirty = false;
      }

      Graphics.fillRect(color, alpha, x, y, w, h);
   }

   static void drawMenuRows(int row, int col, String actionKey, String[] cellKeys) {
      for(int i = 0; i < rectArgs[7]; ++i) {
         // Each cell advances by its width plus a 6 px gap, shifted by the scroll offset in
         // rectArgs[4].
         int xx = rectArgs[0] + (rectArgs[6] + 6) * i + rectArgs[4];
         int yy = rectArgs[1];
         // Cells outside the visible strip are drawn off-screen.
         if (xx > rectArgs[0] + rectArgs[2] - rectArgs[6] || xx < rectArgs[0]) {
            xx = -1;
         }

         // Cells drawn past x 6 are moved 10 px right; hidden cells are drawn at -1.
         ButtonBar.drawItem(actionKey, cellKeys[i], xx + (xx > 6 ? 10 : 0), yy);
      }

   }

   /**
    * Draws a style-9 frame with a title, then fills the body with style 4 below the title strip,
    * whose height is lineSpan(9).
    */
   public static void drawBackground(String titleKey) {
      MessageBox.drawFrame(MessageBox.boxX, MessageBox.boxY, 9, MessageBox.boxWidth, titleKey, false);
      MessageBox.fillRect(4, MessageBox.boxX, MessageBox.boxY + MessageBox.lineSpan(9), MessageBox.boxWidth, MessageBox.boxHeight - MessageBox.lineSpan(9));
   }

   /**
    * Opens the text dialog inside the PopupUi area. If the measured text is taller than the area
    * above the footer, the text width shrinks once by 5 px and the height is measured again.
    * Buttons go into the pool on every call but are placed only while the "illu" bar is empty, so
    * repeated calls do not place them twice. Level 1 adds the confirm button next to the return
    * button.
    */
   public static void showMessage(String message, int level) {
      text = message;
      short px = (short)(PopupUi.popupX + PopupUi.margin);
      short py = (short)(PopupUi.popupY + 10);
      textWidth = (short)(PopupUi.popupWidth - PopupUi.margin * 2);
      textHeight = (short)(PopupUi.popupHeight - 20);
      int totalHeight = fontHeight + MessageBox.measureText(text, textWidth - 20);
      if (totalHeight > textHeight - PopupUi.footerHeight) {
         textWidth -= 5;
         totalHeight = fontHeight + MessageBox.measureText(text, textWidth - 20);
      }

      ImageBatch.clear(ILLU_ID);
      ListWidget.addImage(ILLU_ID, new short[]{(short)(px + 5), (short)(py + 5), textWidth, (short)(textHeight - PopupUi.footerHeight - 12)});
      ListWidget.setTextArea(ILLU_ID, textWidth, totalHeight);
      ButtonBar.setVisibleFlag(ILLU_ID, true);
      if (level == 1) {
         ButtonPool.addButton("illusure", 28, 4407, 4407, "", cityButtonWidth);
      }

      ButtonPool.addButton("illureturn", 28, 4415, 4415, "", cityButtonWidth);
      if (ButtonBar.getCount(ILLU_ID) == 0) {
         if (level == 1) {
            ButtonBar.placeButton(ILLU_ID, "illusure", px + 5, py + textHeight - 5 - borderWidth);
         }

         ButtonBar.placeButton(ILLU_ID, "illureturn", px + textWidth - cityButtonWidth - 5, py + textHeight - 5 - borderWidth);
      }

      phase = 1;
   }

   /**
    * Works like showMessage but inside MessageBox. It keeps iconId in textSize and titleKey in
    * title, so that drawDialog can choose the string-titled or the id-titled background.
    */
   public static void showMessageBox(String message, short iconId, String titleKey, int level) {
      text = message;
      textSize = iconId;
      title = titleKey;
      textWidth = (short)(MessageBox.boxWidth - 10);
      textHeight = (short)(MessageBox.contentHeight - 15 - borderWidth);
      int totalHeight = fontHeight + MessageBox.measureText(text, textWidth - 20);
      ImageBatch.clear(ILLU_ID);
      ListWidget.addImage(ILLU_ID, new short[]{(short)(MessageBox.boxX + 5), (short)(MessageBox.contentY + 5), textWidth, textHeight});
      ListWidget.setTextArea(ILLU_ID, textWidth, totalHeight);
      ButtonBar.setVisibleFlag(ILLU_ID, true);
      if (level == 1) {
         ButtonPool.addButton("illusure", 8, 2570, 2570, "", cityButtonWidth);
      }

      ButtonPool.addButton("illureturn", 8, 2547, 2547, "", cityButtonWidth);
      if (ButtonBar.getCount(ILLU_ID) == 0) {
         if (level == 1) {
            ButtonBar.placeButton(ILLU_ID, "illusure", MessageBox.boxX + 5, MessageBox.boxY + MessageBox.boxHeight - 5 - borderWidth);
         }

         ButtonBar.placeButton(ILLU_ID, "illureturn", MessageBox.boxX + textWidth - cityButtonWidth - 5, MessageBox.boxY + MessageBox.boxHeight - 5 - borderWidth);
      }

      phase = 1;
   }

   public static void drawBackground2(short titleId) {
      MessageBox.drawFrame(MessageBox.boxX, MessageBox.boxY, 9, MessageBox.boxWidth, titleId, false);
      MessageBox.fillRect(4, MessageBox.boxX, MessageBox.boxY + MessageBox.lineSpan(9), MessageBox.boxWidth, MessageBox.boxHeight - MessageBox.lineSpan(9));
   }

   /**
    * Ignored on screens at least 800 wide or 480 high, so visibility there stays as it is.
    */
   public static void setVisibleFlag(boolean v) {
      if (screenWidth >= 800 || screenHeight >= 480) {
         return;
      }

      visible = v;
   }

   /**
    * Each entry is lineSpan(7) + 10 high; three names with lineSpan 20 give a popup 90 high.
    */
   public static void showStateCombo(short[] ids, String[] names, String[] hints, int totalWidth) {
      int size = MessageBox.lineSpan(7) + 10;
      int totalHeight = names.length * size;
      stateNames = names;
      hintTexts = hints;
      iconCodes = ids;
      ButtonBar.setVisibleFlag("statecompop", true);

      int i;
      // Removing the buttons before adding them again rebuilds them with the current icons and
      // hints.
      for(i = 0; i < stateNames.length; ++i) {
         ButtonPool.removeButton(stateNames[i]);
      }

      for(i = 0; i < stateNames.length; ++i) {
         ButtonPool.addButton(stateNames[i], 7, iconCodes[i], iconCodes[i], hintTexts[i], totalWidth);
      }

      // i now holds the popup's left x, centred on the screen.
      i = (screenWidth - totalWidth) / 2;
      int y = (screenHeight - totalHeight) / 2;
      if (ButtonBar.getCount("statecompop", i, y, totalWidth, totalHeight) == 0) {
         for(i = 0; i < stateNames.length; ++i) {
            ButtonBar.placeButton("statecompop", stateNames[i]);
         }
      }

   }

   public static void releaseAll() {
      ButtonPool.clear();
      ButtonBar.releaseAll();
      ImageBatch.clear();
      ListWidget.clearAll();
      TabBar.clear();
      RollField.destroy();
   }

   public static void setPageFlag(byte b) {
      pageFlag = b;
   }

   /**
    * Handles the reply to sendUseItem. A result code of 0 stores the string in
    * messageSlots[slotIndex]; then most slots set a state on their screen and open the text dialog
    * with a title icon. Slots 0 and 9 only store the string. Any other code shows text 703.
    */
   public static void handleMessageSlot(String data) {
      MessageBox.setEnabled(false);
      byte ret = DataReader.getResultCode(data);
      if (messageSlots == null) {
         messageSlots = new String[16];
      }

      if (ret == 0) {
         String s = DataReader.getResultString(data);
         messageSlots[slotIndex] = s;
         if (slotIndex == 1) {
            showMessageBox(messageSlots[1], (short)3674, (String)null, 0);
            RoleManager.nextState = 104;
         } else if (slotIndex == 2) {
            showMessageBox(messageSlots[2], (short)3675, (String)null, 0);
            RoleManager.nextState = 104;
         } else if (slotIndex == 3) {
            ArmyPanel.state = 10;
            showMessageBox(messageSlots[3], (short)2592, (String)null, 0);
         } else if (slotIndex == 4) {
            CityBuilder.state = 16;
            showMessageBox(messageSlots[4], (short)3503, (String)null, 0);
         } else if (slotIndex == 5) {
            CountryPanel.busy2 = 2;
            CountryPanel.chooseState = 19;
            showMessageBox(messageSlots[5], (short)2822, (String)null, 0);
         } else if (slotIndex == 6) {
            BrotherPanel.addResult = 4;
            BrotherPanel.onEvent(20);
         } else if (slotIndex == 7) {
            BrotherPanel.addResult = 6;
            BrotherPanel.setStage(13);
         } else if (slotIndex == 8) {
            BrotherPanel.addResult = 2;
            BrotherPanel.setSubStage(8);
         } else if (slotIndex == 10) {
            // With a build pending and a scene other than 69, the text goes to CityBuilder, which
            // starts the build instead of opening the dialog.
            if (!CityBuilder.hasPending || GameStateController.getScene() == 69) {
               TaskManager.nextState = 8;
               showMessageBox(messageSlots[10], (short)3706, (String)null, 0);
            } else {
               CityBuilder.hasPending = false;
               CityBuilder.pendingText = messageSlots[10];
               CityBuilder.startBuild();
            }
         } else if (slotIndex == 11) {
            TaskManager.nextState = 16;
            showMessageBox(messageSlots[11], (short)3706, (String)null, 0);
         } else if (slotIndex == 12) {
            MailManager.mode = 3;
            showMessageBox(messageSlots[12], (short)3671, (String)null, 0);
         } else if (slotIndex == 13) {
            MailManager.mode = 14;
            showMessageBox(messageSlots[13], (short)3671, (String)null, 0);
         } else if (slotIndex == 14) {
            MailManager.mode = 15;
            showMessageBox(messageSlots[14], (short)3671, (String)null, 0);
         } else if (slotIndex == 15) {
            ArmyPanel.cityCost = ArmyPanel.defaultAction;
            showMessageBox(messageSlots[15], (short)2659, (String)null, 0);
         }
      } else {
         MessageBox.show(TextTable.getText(703, "di_提示请求失败", (String[][])null));
      }

   }

   public static void setEnabled(boolean val) {
      enabled = val;
   }

   /**
    * Applies a saved visibility only once, because it resets savedVisible to -1.
    */
   public static void restoreVisible() {
      if (savedVisible >= 0) {
         visible = savedVisible == 1;
         savedVisible = -1;
      }

   }

   /**
    * slotIndex must be stored before sending, because handleMessageSlot reads it when the reply
    * arrives. The packet body is one byte, and the table is cleared once its bytes are taken.
    */
   public static void sendUseItem(byte slot) {
      slotIndex = slot;
      DataReader.createTable("reqUseItem");
      DataReader.putByte("reqUseItem", slot);
      byte[] bs = DataReader.getBytes("reqUseItem");
      DataReader.clear("reqUseItem");
      PacketQueue.addPacketData((short)4120, bs);
   }

   /**
    * Creates a screen-sized back buffer. When b is true, it also selects the buffer, fills it,
    * restores the clip, and marks it as drawn and ready for releaseBak and swapBak.
    */
   public static void saveBackBuffer(boolean b) {
      if (getPageFlag() != 1) {
         Graphics.createBuffer("UI_bakBufImage", screenWidth, screenHeight, false);
         if (b) {
            Graphics.selectBuffer("UI_bakBufImage");
            Graphics.setColor(16777215);
            Graphics.fillBuffer(0, 0, screenWidth, screenHeight);
            Graphics.restoreClip();
            bakDrawn = true;
            bakReady = true;
         }

      }
   }

   static void fillBackground() {
      Graphics.fillRect(1714690, 80, MessageBox.boxX, MessageBox.boxY, MessageBox.boxWidth, MessageBox.boxHeight);
   }

   static boolean isVisible() {
      return visible;
   }

   /**
    * Returns -1 while the dialog is open, 0 for the return button and 1 for the confirm button.
    */
   public static int handleDialogInput() {
      byte ret = -1;
      byte flag = (byte)(phase == 0 ? 3 : 2);
      int buttonState = ListWidget.getButtonState("illu", flag);
      // Moves to phase 1 when the scroll control reports state 2, or when entry 3 of the "illu"
      // rect reaches entry 7; only state 2 consumes the input.
      if (buttonState == 2 || ImageBatch.getRect("illu")[3] >= ImageBatch.getRect("illu")[7]) {
         phase = 1;
         if (buttonState == 2) {
            InputState.consume();
         }
      }

      // In phase 1, a press with focus on the first button sends focus back to the text (phase 0).
      if (phase == 1 && ButtonBar.getFocus("illu") == 0 && InputState.isPressed(1)) {
         phase = 0;
         InputState.consume();
      } else {
         // One key moves the selection back by one and the other selects the first button; each
         // plays a click and consumes the key.
         if (InputState.isPressed(262144)) {
            MessageBox.playClick();
            ButtonBar.setSelected("illu", ButtonBar.getSelected("illu") - 1);
            InputState.consume();
         } else if (InputState.isPressed(131072)) {
            MessageBox.playClick();
            ButtonBar.setSelected("illu", 0);
            InputState.consume();
         }

         byte idx = (byte)(phase == 1 ? 3 : 2);
         String s = ButtonBar.getAction("illu", idx);
         // An action name ending in "2" means a button fired. The dialog state is reset, and the
         // name's prefix chooses the result.
         if (s.endsWith("2")) {
            text = null;
            ButtonBar.setVisibleFlag("illu", true);
            ImageBatch.clear("illu");
            if (s.startsWith("illureturn")) {
               ret = 0;
            } else if (s.startsWith("illusure")) {
               ret = 1;
            }
         }
      }

      return ret;
   }

   /**
    * The text is shifted up by entry 5 of the "illu" rect, which is its scroll offset, and clipped
    * to the text area; null text is drawn as an empty string.
    */
   public static void drawDialog() {
      if (title != null) {
         drawBackground(title);
      } else {
         drawBackground2(textSize);
      }

      ButtonBar.setVisibleFlag("illu", phase == 1, false);
      int x = MessageBox.boxX + 5;
      int y = MessageBox.contentY + 5;
      short offset = ImageBatch.getRect("illu")[5];
      MessageBox.fillRect(5, x, y, textWidth, textHeight);
      ImageBatch.setRect("illu", x + textWidth - 5, y + 3, textHeight - 6);
      Graphics.setColor(6280918);
      if (text == null) {
         text = "";
      }

      String txt = text;
      x += 5;
      y += 5;
      Graphics.drawText(txt, x, y - offset, x, y, textWidth - 15, textHeight - 10);
   }

   /**
    * Follows the same steps, results and phase rules as handleDialogInput.
    */
   public static int handleDialogInput2() {
      byte ret = -1;
      byte flag = (byte)(phase == 0 ? 3 : 2);
      int buttonState = ListWidget.getButtonState("illu", flag);
      if (buttonState == 2 || ImageBatch.getRect("illu")[3] >= ImageBatch.getRect("illu")[7]) {
         phase = 1;
         if (buttonState == 2) {
            InputState.consume();
         }
      }

      if (phase == 1 && ButtonBar.getFocus("illu") == 0 && InputState.isPressed(1)) {
         phase = 0;
         InputState.consume();
      } else {
         if (InputState.isPressed(262144)) {
            MessageBox.playClick();
            ButtonBar.setSelected("illu", ButtonBar.getSelected("illu") - 1);
            InputState.consume();
         } else if (InputState.isPressed(131072)) {
            MessageBox.playClick();
            ButtonBar.setSelected("illu", 0);
            InputState.consume();
         }

         byte idx = (byte)(phase == 1 ? 3 : 2);
         String s = ButtonBar.getAction("illu", idx);
         if (s.endsWith("2")) {
            text = null;
            ButtonBar.setVisibleFlag("illu", true);
            ImageBatch.clear("illu");
            if (s.startsWith("illureturn")) {
               ret = 0;
            } else if (s.startsWith("illusure")) {
               ret = 1;
            }
         }
      }

      return ret;
   }

   /**
    * Draws the dialog in the popup layout set by showMessage, with the scroll area shortened by
    * the footer height.
    */
   public static void drawStateDialog() {
      MessageBox.fillRect(14, PopupUi.popupX + PopupUi.margin, PopupUi.popupY + 10, PopupUi.popupWidth - PopupUi.margin * 2, PopupUi.popupHeight - 20);
      ButtonBar.setVisibleFlag("illu", phase == 1, false);
      short x = (short)(PopupUi.popupX + PopupUi.margin);
      short y = (short)(PopupUi.popupY + 10);
      short offset = ImageBatch.getRect("illu")[5];
      ImageBatch.setRect("illu", x + textWidth - 5, y + 3, textHeight - PopupUi.footerHeight - 12);
      Graphics.setColor(6280918);
      Graphics.drawText(text, x + 5, y + 5 - offset, x + 5, y + 5, textWidth - 15, textHeight - PopupUi.footerHeight - 12);
   }

   /**
    * Returns -1 until a button fires, then a choice from the focus index.
    */
   public static int pollStateDialog() {
      byte ret = -1;
      String s = ButtonBar.getAction("statecompop", 3);
      byte index = ButtonBar.getFocus("statecompop");
      if (InputState.isPressed(262144)) {
         MessageBox.playClick();
         ButtonBar.setSelected("statecompop", ButtonBar.getSelected("statecompop") - 1);
         InputState.consume();
      }

      // The last entry maps to 0, the others to their position starting at 1.
      if (s.endsWith("2")) {
         // With getSelected at 3, focus 2 gives 0, and focus 0 gives 1.
         ret = index == ButtonBar.getSelected("statecompop") - 1 ? 0 : (byte)(index + 1);
      }

      return ret;
   }

   /**
    * Covers the popup's bounds, grown by 10 px on each side, with fill style 4.
    */
   public static void clearStateDialog() {
      MessageBox.fillRect(4, ButtonBar.getBounds("statecompop")[0] - 10, ButtonBar.getBounds("statecompop")[1] - 10, ButtonBar.getBounds("statecompop")[2] + 20, ButtonBar.getBounds("statecompop")[3] + 20);
      ButtonBar.setVisibleFlag("statecompop", true, false);
   }

   public static void resetFlags() {
      flagBits = 0;
   }

   public static void setBit1() {
      flagBits |= 1;
   }

   public static void clearBit1() {
      // The mask -2 clears only bit 0 and keeps every other bit.
      flagBits &= -2;
   }

   public static boolean hasBit1() {
      return (flagBits & 1) == 1;
   }

   static byte getPageFlag() {
      return pageFlag;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   /**
    * While the back buffer is drawn, this selects it again and marks it not ready, so the next
    * swapBak restores the clip.
    */
   public static void releaseBak() {
      if (getPageFlag() != 1) {
         if (bakDrawn) {
            Graphics.selectBuffer("UI_bakBufImage");
            bakReady = false;
         }

      }
   }

   public static void restoreBak() {
      if (getPageFlag() != 1) {
         if (bakDrawn) {
            Graphics.restoreClip();
         }

         bakDrawn = false;
      }
   }

   /**
    * Restores the clip first if the buffer was selected but marked not ready, then copies the
    * buffer to the screen at 0,0.
    */
   public static void swapBak() {
      if (getPageFlag() != 1) {
         if (bakDrawn && !bakReady) {
            bakDrawn = false;
            Graphics.restoreClip();
         }

         Graphics.drawImage("UI_bakBufImage", 0, 0, 0, 0);
      }
   }

   public static void deleteBak() {
      if (getPageFlag() != 1) {
         bakDrawn = false;
         Graphics.deleteBuffer("UI_bakBufImage");
      }
   }

   /**
    * User-token matches come first, then exact screen sizes, then size ranges; any other size
    * falls back to combak_800.png. A 480x320 screen takes combak_480.png, and a 720x1280 screen
    * takes combak_800.png through height >= 600.
    */
   public static void chooseBgImage() {
      if (ServerConfig.getUserToken().equals("1005")) {
         bgName = "combak_320.png";
      } else if (ServerConfig.getUserToken().equals("1001")) {
         bgName = "combak_240.png";
      } else if (ServerConfig.getUserToken().equals("1002")) {
         bgName = "combak_640.png";
      } else if (ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 480) {
         bgName = "combak_480.png";
      } else if (ScreenInfo.getHeight() == 360 && ScreenInfo.getWidth() == 640) {
         bgName = "combak_640.png";
      } else if (ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 240) {
         bgName = "combak_240.png";
      } else if (ScreenInfo.getHeight() == 240 && ScreenInfo.getWidth() == 320) {
         bgName = "combak_320.png";
      } else if (ScreenInfo.getHeight() == 480 && (ScreenInfo.getWidth() == 800 || ScreenInfo.getWidth() == 854)) {
         bgName = "combak_800.png";
      } else if (ScreenInfo.getHeight() == 600 && ScreenInfo.getWidth() == 800) {
         bgName = "combak_800.png";
      } else if (ScreenInfo.getHeight() == 768 && ScreenInfo.getWidth() == 1024) {
         bgName = "combak_800.png";
      } else if (ScreenInfo.getHeight() <= 320 && ScreenInfo.getWidth() <= 240) {
         bgName = "combak_240.png";
      } else if (ScreenInfo.getHeight() >= 240 && ScreenInfo.getHeight() <= 320 && ScreenInfo.getWidth() <= 480) {
         bgName = "combak_480.png";
      } else if (ScreenInfo.getHeight() >= 320 && ScreenInfo.getHeight() <= 360 && ScreenInfo.getWidth() <= 640) {
         bgName = "combak_640.png";
      } else if (ScreenInfo.getHeight() >= 360 && ScreenInfo.getHeight() <= 480 && (ScreenInfo.getWidth() <= 800 || ScreenInfo.getWidth() <= 854)) {
         bgName = "combak_800.png";
      } else if (ScreenInfo.getHeight() >= 480 && ScreenInfo.getHeight() <= 600 && (ScreenInfo.getWidth() <= 800 || ScreenInfo.getWidth() <= 854)) {
         bgName = "combak_800.png";
      } else if (ScreenInfo.getHeight() >= 600) {
         bgName = "combak_800.png";
      } else {
         bgName = "combak_800.png";
      }

      Graphics.loadBuffer(bgName);
   }

   /**
    * Draws only on page 1, centred on the screen.
    */
   public static void drawBgImage() {
      if (getPageFlag() == 1) {
         Graphics.drawImage(bgName, (screenWidth - Graphics.getImageWidth(bgName)) / 2, (ScreenInfo.getHeight() - Graphics.getImageHeight(bgName)) / 2, 0, 0);
      }

   }

   /**
    * Draws the screen for the current scene id; any other id, or page 1, draws nothing.
    */
   public static void drawCurrentScene() {
      if (getPageFlag() != 1) {
         if (GameStateController.getScene() == 32) {
            BattleTimer.draw();
         } else if (GameStateController.getScene() == 24) {
            FriendManager.draw();
         } else if (GameStateController.getScene() == 42) {
            RoleManager.drawMainMenu();
         } else if (GameStateController.getScene() == 10) {
            BattleScreen.draw();
         } else if (GameStateController.getScene() == 8) {
            CountryPanel.draw();
         } else if (GameStateController.getScene() == 20) {
            BrotherPanel.draw();
         } else if (GameStateController.getScene() == 28) {
            TeamManager.draw();
         } else if (GameStateController.getScene() == 26) {
            TradeManager.draw();
         } else if (GameStateController.getScene() == 22) {
            StatusManager.draw();
         } else if (GameStateController.getScene() == 12) {
            ArmyPanel.draw();
         }
      }

   }

   /**
    * The * 100 / 100 leaves the size unchanged. 800x480 gives 0, 1024x768 gives 3, 1280x480 gives
    * 1 and 600x1024 gives 2.
    */
   public static void computeSizeMode() {
      int displayWidth = screenWidth * 100 / 100;
      int displayHeight = screenHeight * 100 / 100;
      if (displayWidth <= 800 && displayHeight < 600) {
         sizeMode = 0;
      } else if (displayWidth >= 800 && displayHeight >= 600) {
         sizeMode = 3;
      } else if (displayWidth > 800 && displayHeight < 600) {
         sizeMode = 1;
      } else if (displayWidth < 800 && displayHeight >= 600) {
         sizeMode = 2;
      } else {
         sizeMode = 0;
      }

   }

   public static byte getSizeMode() {
      return sizeMode;
   }

   static {
      // Runs after the field initializers, so screenWidth and screenHeight are already set. With
      // unitSize 10, cityButtonWidth is 60 and wallButtonWidth is 80.
      unitSize = screenWidth * 5 / 240;
      frameIndex = 0;
      fontHeight = Graphics.getFontHeight();
      dirty = false;
      borderWidth = MessageBox.lineSpan(8);
      textWidth = (short)(MessageBox.boxWidth - 10);
      textHeight = (short)(MessageBox.contentHeight - 15 - borderWidth);
      cityButtonWidth = unitSize * 2 + 40;
      wallButtonWidth = unitSize * 2 + 60;
      buttonStyles = new int[][]{{0, 50}, {12829635, 15}, {988700, 50}};
      colorPalette = new int[]{12829635, 16777215, 11382189};
      visible = true;
      savedVisible = -1;
      flagBits = 0;
      bakDrawn = false;
      bakReady = false;
      bakPending = false;
      bakCleared = false;
      enabled = true;
      bgName = "";
      rectArgs = new int[8];
      sizeMode = 1;
      designWidth = 480;
      designHeight = 450;
   }

   // ---- The other names the screens call GameState by (EffectPlayer, MainHud, PageFrame, UIStyle,
   // Palette, Theme and TitleBar are GameState too). They come after the static block, so the
   // arrays they share are made by then.

   /** The {color, alpha} pairs (buttonStyles) and the colours (colorPalette) under other names. */
   public static int[][] backgrounds = buttonStyles, positions = buttonStyles, anchors = buttonStyles, backgroundImages = buttonStyles;
   /**
    * These names hold the same array references, so a write through any name shows through all of
    * them.
    */
   public static int[] colors = colorPalette, palette = colorPalette, textColors = colorPalette, effectIds = colorPalette, fonts = colorPalette, highlightColors = colorPalette;

   /** The help texts by slot (messageSlots), made at once so that callers may test a slot. */
   public static String[] effects = messageSlots = new String[16], pages = messageSlots, loadedData = messageSlots, dataCache = messageSlots, officeData = messageSlots;

   /** Metrics: the screen, the font, the button row and the body down to the bottom strip (drawTitleBar). */
   public static int originX = screenWidth, areaWidth = screenWidth, viewWidth = screenWidth, originY = screenHeight, areaHeight = screenHeight;
   /**
    * The ints are copied once, when the class is set up; later changes to fontHeight or
    * borderWidth do not reach these copies.
    */
   public static int smallFontHeight = fontHeight, textMargin = fontHeight, rowHeight = borderWidth, titleHeight = MessageBox.lineSpan(9);
   /**
    * Body height above the bottom strip: with MessageBox.contentHeight 300 and borderWidth 20, it
    * is 300 - 20 - 10 - 5 = 265.
    */
   public static int contentHeight = MessageBox.contentHeight - borderWidth - borderWidth / 2 - 5, listAreaHeight = contentHeight;

   /**
    * Marks that the screens set for their own pages (repaint the backdrop, where a page was opened
    * from); the page that sets one reads it.
    */
   public static boolean needRedraw, needRefresh, needsRefresh, needsRepaint, needRepaint, redraw, repaintAll, refreshPending, redrawBackground, redrawFlag;
   /**
    * All start false, and nothing in this class sets them.
    */
   public static boolean effectFlag, pageChanged, pendingReturn, showingInfo, active, ready, fromShitu, fromBrotherPanel, fiefMode, openedFromList;

   /** The way out after the scene is set to 0, as MenuFlow.init (ChannelMenu2's quit). */
   public static void enter(int mode) {
      MenuFlow.init(mode);
   }

   /** Stops every scrolling text, so the rows of a new tab start unscrolled. */
   public static void stopAll() {
      RollField.destroy();
   }

   /**
    * Each of these id-titled names draws the standard framed page through drawBackground2.
    */
   public static void drawTitle(short titleId) { drawBackground2(titleId); }
   public static void drawFrame(short titleId) { drawBackground2(titleId); }
   public static void drawBackground(short titleId) { drawBackground2(titleId); }
   public static void setTitle(short titleId) { drawBackground2(titleId); }
   public static void setBackground(short titleId) { drawBackground2(titleId); }
   public static void play(short titleId) { drawBackground2(titleId); }
   public static void playEffect(short titleId) { drawBackground2(titleId); }
   public static void playSound(short titleId) { drawBackground2(titleId); }
   public static void draw(short titleId) { drawBackground2(titleId); }
   public static void a(short titleId) { drawBackground2(titleId); }
   /**
    * String-titled variants draw the page through drawBackground(String).
    */
   public static void playSound(String titleKey) { drawBackground(titleKey); }
   public static void playText(String titleKey) { drawBackground(titleKey); }
   public static void drawBackground() { fillBackground(); }
   /**
    * Each of these six-argument names fills a region through fillRegion, so on page 1 it also
    * clears dirty.
    */
   public static void drawBackground(int color, int alpha, int x, int y, int w, int h) { fillRegion(color, alpha, x, y, w, h); }
   public static void drawMask(int color, int alpha, int x, int y, int w, int h) { fillRegion(color, alpha, x, y, w, h); }
   public static void fillOverlay(int color, int alpha, int x, int y, int w, int h) { fillRegion(color, alpha, x, y, w, h); }
   public static void draw(int color, int alpha, int x, int y, int w, int h) { fillRegion(color, alpha, x, y, w, h); }
   public static void play(int color, int alpha, int x, int y, int w, int h) { fillRegion(color, alpha, x, y, w, h); }
   /**
    * Both names open the text dialog, with the same arguments as showMessageBox.
    */
   public static void openPage(String message, short iconId, String titleKey, int level) { showMessageBox(message, iconId, titleKey, level); }
   public static void play(String message, short iconId, String titleKey, int level) { showMessageBox(message, iconId, titleKey, level); }
   public static void draw() { drawDialog(); }
   public static void drawDataPage() { drawDialog(); }
   /**
    * Both names return handleDialogInput's result: -1, 0 or 1.
    */
   public static int handleInput() { return handleDialogInput(); }
   public static int handleDataPage() { return handleDialogInput(); }
   public static void drawMenu() { drawStateDialog(); }
   /** The social screen's names of the text dialog that openPage (showMessageBox) opened. */
   public static void renderState() { drawDialog(); }
   public static int updateMenu() { return pollStateDialog(); }
   public static int getStateResult() { return handleDialogInput(); }
   /**
    * Both names return checkBoxClick's 1 or -1.
    */
   public static int getState() { return checkBoxClick(); }
   public static int getFocusState() { return checkBoxClick(); }
   public static void drawForeground() { drawBox(); }
   public static void drawOverlay() { drawBox(); }
   /**
    * Unlike endFrame(int), this draws the corner box and leaves the clip and flagBits as they are.
    */
   public static void endFrame() { drawBox(); }
   /**
    * Each of these names draws the bottom strip through drawTitleBar.
    */
   public static void prepareList() { drawTitleBar(); }
   public static void prepareListDraw() { drawTitleBar(); }
   public static void drawListOverlay() { drawTitleBar(); }
   public static void drawPanelButtons() { drawTitleBar(); }
   public static void beginListDraw() { drawTitleBar(); }
   public static void drawTitle() { drawTitleBar(); }
   /**
    * Each of these names draws the background image, which happens only on page 1.
    */
   public static void beginFrame() { drawBgImage(); }
   public static void update() { drawBgImage(); }
   public static void updateFrame() { drawBgImage(); }
   public static void refresh() { drawBgImage(); }
   /**
    * Each of these names copies the back buffer to the screen through swapBak.
    */
   public static void updateOverlay() { swapBak(); }
   public static void drawSubBackground() { swapBak(); }
   public static void drawMask() { swapBak(); }
   /**
    * Each of these names places the corner box for the current size mode.
    */
   public static void flush() { layoutBox(); }
   public static void onMenuInit() { layoutBox(); }
   public static void initPanel() { layoutBox(); }
   public static short[] loadSize() { return getScreenSize(); }
   public static short[] getPanelSize() { return getScreenSize(); }
   public static void setActive(boolean val) { setEnabled(val); }
   public static void setMode(byte flags) { setFlags(flags); }
   /**
    * Records the slot and queues the item-use packet, as sendUseItem does.
    */
   public static void requestData(byte slot) { sendUseItem(slot); }
   public static void onPacket32744(String data) { handleMessageSlot(data); }
   /**
    * frameIndex starts at 0 in the static block.
    */
   public static int getIndex() { return frameIndex; }
   public static int currentBackground() { return frameIndex; }
   public static int getBackgroundIndex() { return frameIndex; }
   /**
    * Returns pageFlag; 1 means page 1.
    */
   public static int getOverlay() { return getPageFlag(); }
}
