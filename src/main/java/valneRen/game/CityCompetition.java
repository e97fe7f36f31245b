/*
 * Drives a group of city screens: an info panel, a levy (collection) flow, a scrollable text
 * panel, the owner campaign menus with tabbed lists and detail pages, and a scrolling field list
 * with row buttons. Each screen follows one pattern. A setup method computes button rectangles and
 * rebuilds named list widgets. An update method reads pointer and key input into a shared focus
 * value and returns -1 until a choice is confirmed. A draw method paints the same focus. Setup
 * must run before its update and draw, because they read the rectangles it assigns. Outgoing
 * requests are serialized with DataReader under a temporary buffer name and queued with
 * PacketQueue, while reply handlers read DataStream fields in a fixed order into static arrays
 * shared with ArmyPanel, Fief and Depot.
 */
package valneRen.game;

import java.lang.reflect.Array;
import scriptAPI.core.Config;
import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageStore;
import scriptAPI.core.Input;
import scriptAPI.core.InputState;
import scriptAPI.core.Painter;
import scriptAPI.core.Screen;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.Strings;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ButtonGroup;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

/**
 * Extends BattleScreen. Names used here without a declaration, such as codeState, cityName2 and
 * selectedIndex, are static members inherited through it, so every screen in this class reads and
 * writes the same copies.
 */
public class CityCompetition extends BattleScreen {
  
  
  
  public static byte tabMode;
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  /**
   * Index of the focused button, reused by several screens with different meanings. On the levy
   * screen 0 is close, 1 is levy and 2 is the info button. On the screen from setupWallButtons, 1
   * and 2 are button1Rect and button2Rect. On the join view, 1 is button1Rect. The setup methods
   * reset it before their update runs.
   */
  static int buttonFocus;
  
  /**
   * True while figures are missing. drawLevy and drawLevyWaiting derive it from copperMax being 0,
   * and drawJoinView derives it from countdownEnd not being positive. While it is true the levy
   * button is neither drawn nor accepted.
   */
  static boolean awaitingData;
  
  /**
   * Outcome code for the levy screen. Only 0 shows the levy button and the daily count line. Codes
   * 1 and 3 show the resource totals with different closing texts, and 2 shows just the limit
   * message filled with levyMaxCount. Any other value shows no text.
   */
  static int levyResultCode;
  
  /**
   * Levies done today, shown as levyCountToday/levyMaxCount in the code-0 text.
   */
  static int levyCountToday;
  
  /**
   * Daily levy limit, also substituted into the code-2 limit message.
   */
  static int levyMaxCount;
  
  /**
   * Current copper; with copperMax it forms the copper line of the summary.
   */
  static long copperCur;
  
  /**
   * Copper cap. A value of 0 works as the not-yet-loaded marker: updateLevy keeps requesting
   * collect info while it is 0, and both levy draw methods then show the requesting text.
   */
  static long copperMax;
  
  /**
   * Current food, paired with foodMax in the summary line.
   */
  static long foodCur;
  
  /**
   * Food cap, shown after foodCur.
   */
  static long foodMax;
  
  
  /**
   * Bottom-left levy button as {x, y, width, height}, set by layoutLevyButtons.
   */
  static int[] levyButtonRect;
  
  /**
   * Middle bottom button that opens levyInfoText in the text panel.
   */
  static int[] levyInfoButtonRect;
  
  /**
   * Explanation text loaded from text id 258 in the static initializer and shown when the info
   * button is confirmed.
   */
  static String levyInfoText;
  
  /**
   * Close button of the text panel built by initInfoPanel. updateWallRepair and drawWallRepair
   * read it, so initInfoPanel must run first.
   */
  static int[] infoCloseButtonRect;
  
  /**
   * Focus in the text panel; only 0, the close button, leads to an action.
   */
  static int infoPanelFocus;
  
  /**
   * Text drawn by drawWallRepair, set by initInfoPanel.
   */
  static String infoPanelText;
  
  /**
   * Middle button rectangle in setupWallButtons and left button in initJoinView. The join view
   * doubles its width when hit-testing and drawing.
   */
  static int[] button1Rect;
  
  /**
   * Left, wider button from setupWallButtons, selectable by click or key 131072.
   */
  static int[] button2Rect;
  
  /**
   * ImageBatch key of the text panel's scroll state, assigned in the static initializer.
   */
  static String infoScrollName;
  
  

  /**
   * Draws the city info panel. The scale icon with the name and coordinates goes on top. Below it
   * comes a clipped area of six label/value rows placed by the "cityinfo" list widget, then the
   * city notice, and finally the AnnounceSlots buttons. Row positions come from ListWidget.getRowY
   * minus the scroll offset in state slot 4, so scrolling moves the rows and the notice together.
   */
  static void drawCityInfo() {
    EffectPlayer.drawTitle((short)2784);
    // i and j start 5 px inside the frame; both move another 5 px after the frame is drawn.
    int i = GameUi.frameX + 5, j = GameUi.frameTop + 5;
    GameUi.drawFrame(5, i, j, panelWidth, panelHeight);
    i += 5;
    j += 5;
    // The header icon is chosen by the city's scale value. Its width positions the text beside it,
    // and its height sets the top of the scroll area.
    short s = GameUi.getImageId(GameDataTable.getScaleIcon(cityFlag2), 0);
    int k = ConfigApi.getImageWidth(s, 0);
    int m = ConfigApi.getImageHeight(s, 0);
    ConfigApi.drawImage(s, i, j, 0);
    GameUi.drawString(cityName2, i + k + 5, j, 0, 16383799);
    // Coordinates follow the name directly, offset by the name's pixel width.
    GameUi.drawString("(" + cityX + "," + cityY + ")", i + k + 5 + Graphics.stringWidth(cityName2), j, 0, 16383799);
    j += lineHeight;
    GameUi.drawString(TextTable.getText(190, "di_规模", null), i + k + 5, j, 0, 3381657);
    GameUi.drawString(GameDataTable.getScaleName(cityFlag2), i + k + 5 + Graphics.stringWidth(TextTable.getText(192, "di_城主", null)), j, 0, 15204202);
    j += lineHeight;
    // n is the top of the scrolling area: 15 px below the frame top plus the icon height, so a 32
    // px icon with frameTop 40 gives n = 87.
    int n = GameUi.frameTop + 15 + m;
    ListWidget.drawScrollBar("cityinfo", panelWidth + i - 15, n, (ListWidget.getState("cityinfo"))[3] - 3);
    // Saves the clip so the row area can be clipped and then restored after the rows and notice.
    int[] arrayOfInt = Graphics.getClip();
    Graphics.setClip(i, n, panelWidth, panelHeight - m - 15);
    String str1 = kingName;
    String str2 = cityTitle2 + "(" + cityDesc + ")";
    TextTable.getText(2043, "di_标题无", null);
    // An empty lord name is replaced by placeholder text 2043; otherwise the level from cityState2
    // is appended in brackets.
    if (kingName.equals(""))
      str1 = TextTable.getText(2043, "di_标题无", null); 
    else
      str1 = str1 + "(" + TextTable.getText(2267, "re_等级", new String[][] { { "等级", cityState2 + "" } }) + ")"; 
    // Likewise, an empty title falls back to text 2043 instead of the title(desc) form.
    if (cityTitle2.equals(""))
      str2 = TextTable.getText(2043, "di_标题无", null); 
    String str4 = "";
    if (curGarrison >= 0 && maxGarrison >= 0)
      str4 = curGarrison + "/" + maxGarrison; 
    int i1 = ListWidget.getState("cityinfo")[4];
    // Labels and values are parallel arrays of six entries; entry k of one is drawn next to entry
    // k of the other.
    String[] arrayOfString1 = { TextTable.getText(2093, "di_国家", null) + "：", TextTable.getText(192, "di_城主", null), TextTable.getText(193, "di_天赋", null), TextTable.getText(194, "di_税率", null), TextTable.getText(195, "di_驻防", null) + ":", TextTable.getText(1984, "di_标题封地", null) + ":" };
    String[] arrayOfString2 = { str2, str1, GameDataTable.getTalentName(cityTypeB) + "+" + cityTypeC + "%", cityTypeA + "%", cityPop + "/" + cityGold, cityWidth + "/" + cityHeight };
    for (int b3 = 0; b3 < arrayOfString1.length; b3++) {
      // Row y relative to the area top: the widget's row position minus the current scroll offset.
      int i2 = ListWidget.getRowY("cityinfo", b3) - i1;
      GameUi.drawString(arrayOfString1[b3], i + 5, n + i2, 0, 3381657);
      // The value field spans from 5 px after the label to the button column, and it rolls only
      // when the value is wider than that. With frameX 10, panelWidth 200, buttonWidth 60, i 20
      // and a 40 px label, the field starts at x 65 and is 10+200-60-10-70 = 70 px wide.
      RollField.draw("rollcityinfo" + b3, arrayOfString2[b3], i + 5 + Graphics.stringWidth(arrayOfString1[b3]), i2 + n, GameUi.frameX + panelWidth - buttonWidth - 10 - (i + 5 + Graphics.stringWidth(arrayOfString1[b3]) + 5), (Graphics.stringWidth(arrayOfString2[b3]) > GameUi.frameX + panelWidth - buttonWidth - 10 - (i + 5 + Graphics.stringWidth(arrayOfString1[b3]) + 5)), 15204202);
    } 
    // The notice sits in the row after the last label, at index 6.
    int i3 = ListWidget.getRowY("cityinfo", arrayOfString1.length) - i1;
    // A city with no notice shows placeholder text 197.
    String str5 = GameDataTable.getCityNotice(cityId2);
    if (str5 == null)
      str5 = TextTable.getText(197, "di_没有公告", null); 
    Graphics.setColor(3328089);
    Graphics.drawTextBlock(TextTable.getText(1899, "di_标题公告", null) + ":" + str5, i + 5, i3 + n, i + 5, n, panelWidth - 15, panelHeight - m - 15);
    // Restores the clip saved before the rows.
    Graphics.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    // Index of the highlighted slot button, compared against each slot index below.
    byte b4 = AnnounceSlots.getSelectedIndex("cityinfo");
    arrayOfInt = Graphics.getClip();
    // Second clip, with the full frame width but the same vertical range, so the four info buttons
    // scroll out of view together with the rows.
    Graphics.setClip(GameUi.frameX, n, GameUi.frameWidth, panelHeight - m - 15);
    String[] arrayOfString = { "countryinfocheck", "kinginfocheck", "cityinfogarrison", "kinginfofiefcheck" };
    // the info buttons are drawn clipped to the panel, the remaining ones afterwards without clip
    for (int b5 = 0; b5 < AnnounceSlots.getCount("cityinfo"); b5++) {
      String str = AnnounceSlots.getButtonName("cityinfo", b5);
      // The continue only advances this inner loop. Since the four names differ, a matching slot
      // is drawn once.
      for (int b = 0; b < arrayOfString.length; b++) {
        if (str.equals(arrayOfString[b])) {
          AnnounceSlots.drawButton("cityinfo", arrayOfString[b], (b4 == b5), true);
          continue;
        } 
      } 
    } 
    Graphics.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    // Second pass draws every slot whose name is not one of the four, after the clip is restored,
    // so these stay visible regardless of scrolling.
    for (int b6 = 0; b6 < AnnounceSlots.getCount("cityinfo"); b6++) {
      String str = AnnounceSlots.getButtonName("cityinfo", b6);
      boolean bool = false;
      for (int b = 0; b < arrayOfString.length; b++) {
        if (str.equals(arrayOfString[b])) {
          bool = true;
          break;
        } 
      } 
      if (!bool)
        AnnounceSlots.drawButton("cityinfo", str, (b4 == b6), true); 
    } 
  }
  
  
  /**
   * When true, the text panel uses title 3284 instead of 2659, and a confirmed close returns 0
   * from updateWallRepair instead of resetting codeState.
   */
  static boolean flagFr = false;
  
  /**
   * Lays out the levy screen: close at bottom right, levy at bottom left and the info button
   * between them. Initial focus goes to levy when a levy is possible.
   */
  static void layoutLevyButtons() {
    // Clears the pending return, so a text panel opened from here falls through to its codeState
    // reset rather than switching RoleManager.stateId to 20.
    RoleManager.returnPending = false;
    // Button width matches buttonWidth from the static initializer: twice unitSize plus 40.
    int j = unitSize * 2 + 40;
    int k = GameUi.getButtonHeight(8);
    int m = GameUi.frameX + GameUi.frameWidth - j - 5;
    int n = GameUi.frameY + GameUi.frameHeight - 2 - k;
    closeButtonRect = new int[] { m, n, j, k };
    m = GameUi.frameX + 5;
    int i1 = GameUi.frameX + GameUi.frameWidth - j - 5;
    // The middle x is the average of the left button's x and the close button's x, because the +j
    // and -j cancel. With frameX 10, frameWidth 220 and j 80 that is (15+145)/2 = 80.
    m = (m + j + i1 - j) / 2;
    levyButtonRect = new int[] { GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 2 - k, j, k };
    levyInfoButtonRect = new int[] { m, GameUi.frameY + GameUi.frameHeight - 2 - k, j, k };
    // Same availability test as in updateLevy and drawLevy: data loaded, result code 0 and the
    // pool not full.
    if (!awaitingData && levyResultCode == 0 && !cityPoolFull) {
      buttonFocus = 1;
    } else {
      buttonFocus = 0;
    } 
    // Forces a full redraw so the new layout replaces the previous screen.
    EffectPlayer.repaintAll = true;
  }
  
  /**
   * Processes levy screen input and always returns -1. The chosen button takes effect by changing
   * codeState and opening the next screen.
   */
  static int updateLevy() {
    boolean bool = false;
    // The collect-info request is sent again on each call as long as copperMax is 0, the scale
    // name differs from text 251 and the pool is not full.
    if (!GameDataTable.getScaleName(cityFlag2).equals(TextTable.getText(251, "di_都城", null)) && !cityPoolFull && copperMax == 0L)
      BattleScreen.requestCountryCollectInfo(cityId2, cityName2); 
    // A value of 0 means input is read this frame, and 2 acts on the current focus as if
    // confirmed. Other values skip both.
    int i = GameUi.getPointerAction();
    if (i == 0) {
      bool = false;
      if (InputState.isPressedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
        buttonFocus = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } else if (InputState.isKeyPressed(262144)) {
        buttonFocus = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      // The levy button reacts, by click or key 131072, only when a levy is possible.
      if (!awaitingData && levyResultCode == 0 && !cityPoolFull)
        if (InputState.isPressedIn(1, levyButtonRect[0], levyButtonRect[1], levyButtonRect[2], levyButtonRect[3]) || InputState.isKeyPressed(131072)) {
          buttonFocus = 1;
          GameUi.clickFeedback();
          InputState.clear();
        }  
      if (InputState.isPressedIn(1, levyInfoButtonRect[0], levyInfoButtonRect[1], levyInfoButtonRect[2], levyInfoButtonRect[3])) {
        buttonFocus = 2;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      // Key 1 steps focus 0 → 2 → 1 → 0 when a levy is possible; otherwise it toggles between
      // close and info.
      if (InputState.isKeyPressed(1)) {
        if (!awaitingData && levyResultCode == 0 && !cityPoolFull) {
          if (buttonFocus == 1) {
            buttonFocus = 0;
          } else if (buttonFocus == 0) {
            buttonFocus = 2;
          } else if (buttonFocus == 2) {
            buttonFocus = 1;
          } 
        } else if (buttonFocus == 2) {
          buttonFocus = 0;
        } else if (buttonFocus == 0) {
          buttonFocus = 2;
        } 
        InputState.clear();
      } 
      // Key 2 steps the other way, 0 → 1 → 2 → 0, with the same two-button fallback.
      if (InputState.isKeyPressed(2)) {
        if (!awaitingData && levyResultCode == 0 && !cityPoolFull) {
          if (buttonFocus == 1) {
            buttonFocus = 2;
          } else if (buttonFocus == 0) {
            buttonFocus = 1;
          } else if (buttonFocus == 2) {
            buttonFocus = 0;
          } 
        } else if (buttonFocus == 2) {
          buttonFocus = 0;
        } else if (buttonFocus == 0) {
          buttonFocus = 2;
        } 
        InputState.clear();
      } 
      // Key 65536 confirms the focused button.
      if (InputState.isKeyPressed(65536)) {
        bool = true;
        InputState.clear();
      } 
    } 
    if (bool || i == 2)
      if (buttonFocus == 0) {
        cityPoolFull = false;
        codeState = 0;
      } else if (buttonFocus == 1) {
        codeState = 11;
        setupLevy();
      } else if (buttonFocus == 2) {
        codeState = 13;
        initInfoPanel(levyInfoText);
      }  
    return -1;
  }
  
  /**
   * Builds the levy message from the city state and draws it in a framed box above the buttons.
   */
  static void drawLevy() {
    String str2 = "";
    String str1;
    EffectPlayer.drawTitle((short)2672);
    byte b = 0;
    // The scale-name check and the pool check come first, so in those two cases awaitingData keeps
    // its previous value.
    if (GameDataTable.getScaleName(cityFlag2).equals(TextTable.getText(251, "di_都城", null))) {
      str2 = TextTable.getText(252, "di_提示不能征收", null);
      str1 = "";
    } else if (cityPoolFull) {
      str2 = TextTable.getText(259, "di_提示门户城池", null);
      str1 = "";
    } else {
      // A copperMax of 0 means the collect info has not been received yet.
      if (copperMax == 0L) {
        awaitingData = true;
      } else {
        awaitingData = false;
      } 
      if (awaitingData) {
        str1 = "";
        str2 = TextTable.getText(219, "di_请求中", null);
      } else {
        if (levyResultCode == 1) {
          str1 = "";
          // Summary of copper and food as current/maximum, each on its own line, followed by the
          // code-specific closing text.
          str2 = TextTable.getText(260, "di_资源累积", null) + "\n" + TextTable.getText(1919, "di_标题铜钱", null) + ": " + copperCur + "/" + copperMax + "\n" + TextTable.getText(1918, "di_标题粮食", null) + ": " + foodCur + "/" + foodMax + "\n";
          str2 = str2 + TextTable.getText(261, "di_不能征收", null);
        } else if (levyResultCode == 2) {
          str1 = "";
          str2 = TextTable.getText(262, "re_征收已满", new String[][] { { "数量", "" + levyMaxCount } });
        } else if (levyResultCode == 3) {
          str1 = "";
          str2 = TextTable.getText(260, "di_资源累积", null) + "\n" + TextTable.getText(1919, "di_标题铜钱", null) + ": " + copperCur + "/" + copperMax + "\n" + TextTable.getText(1918, "di_标题粮食", null) + ": " + foodCur + "/" + foodMax + "\n";
          str2 = str2 + TextTable.getText(263, "di_没有资源", null);
        } else if (levyResultCode == 0) {
          str1 = "";
          // Only code 0 adds the today count line, with a literal label, and the confirmation
          // prompt.
          str2 = TextTable.getText(260, "di_资源累积", null) + "\n" + TextTable.getText(1919, "di_标题铜钱", null) + ": " + copperCur + "/" + copperMax + "\n" + TextTable.getText(1918, "di_标题粮食", null) + ": " + foodCur + "/" + foodMax + "\n" + "今日征收次数" + levyCountToday + "/" + levyMaxCount + "\n" + TextTable.getText(265, "di_是否征收", null);
        } else {
          str2 = "";
          str1 = "";
        } 
      } 
    } 
    // Box geometry: the box starts below title image 2933 and ends above a font line plus 20 px.
    // With frameY 20, image height 30, frameHeight 300 and font 16, k = 60 and m =
    // 20+300-2-16-20-60 = 222.
    int i = GameUi.frameX + 5;
    byte b2 = 0;
    int j = GameUi.frameY + 10;
    int k = j + ConfigApi.getImageHeight(2933, b2);
    int m = GameUi.frameY + GameUi.frameHeight - 2 - Graphics.getFontHeight() - 20 - k;
    int n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2;
    GameUi.drawFrame(5, i, k, n, m);
    i += 5;
    k += 5;
    // Text width is the box width minus 10, for the 5 px inset on each side.
    n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2 - 10;
    int i1 = m - 15;
    GameUi.drawTextBox(str2 + str1, i, k, i, k, n, i1, EffectPlayer.textColors[b], b);
    GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, (buttonFocus == 0));
    // The levy button is drawn only under the same condition that makes it clickable in
    // updateLevy.
    if (!awaitingData && levyResultCode == 0 && !cityPoolFull)
      GameUi.drawButton(levyButtonRect[0], levyButtonRect[1], 8, levyButtonRect[2], 2570, (buttonFocus == 1)); 
    GameUi.drawButton(levyInfoButtonRect[0], levyInfoButtonRect[1], 8, levyInfoButtonRect[2], 2659, (buttonFocus == 2));
  }
  
  /**
   * Prepares the waiting screen after a levy is chosen. It places one close button raised by an
   * eighth of the frame height, puts focus on it and sends the collect request.
   */
  static void setupLevy() {
    int i = unitSize * 2 + 40;
    int j = GameUi.getButtonHeight(8);
    int k = GameUi.frameX + GameUi.frameWidth - i - 5;
    // frameHeight / 4 / 2 lifts the button, so a 320 px frame lifts it by 40 px.
    int m = GameUi.frameY + GameUi.frameHeight - 2 - j - GameUi.frameHeight / 4 / 2;
    closeButtonRect = new int[] { k, m, i, j };
    buttonFocus = 0;
    BattleScreen.requestCountryCollect(cityId2, cityName2);
    EffectPlayer.repaintAll = true;
  }
  
  /**
   * Input for the levy waiting screen. It returns 0 only when focus is on close (0) and the press
   * is confirmed by key 65536 or an action value of 2; otherwise it returns -1.
   */
  static int updateLevyChoice() {
    boolean bool = false;
    int i = GameUi.getPointerAction();
    if (i == 0) {
      bool = false;
      if (InputState.isPressedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
        buttonFocus = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      // Keys 1 and 2 both toggle between 0 and 1; only 0 leads to a result here.
      if (InputState.isKeyPressed(1)) {
        if (buttonFocus == 1) {
          buttonFocus = 0;
        } else if (buttonFocus == 0) {
          buttonFocus = 1;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(2)) {
        if (buttonFocus == 1) {
          buttonFocus = 0;
        } else if (buttonFocus == 0) {
          buttonFocus = 1;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(65536)) {
        bool = true;
        InputState.clear();
      } 
    } 
    if ((bool || i == 2) && buttonFocus == 0)
      return 0; 
    return -1;
  }
  
  /**
   * Draws the levy result box. It shows the requesting text while copperMax is 0, otherwise
   * levyResultText, or placeholder 185 when that is null.
   */
  static void drawLevyWaiting() {
    // The title also switches on copperMax: a waiting title while it is 0, and image title 3319
    // once figures exist.
    if (copperMax == 0L) {
      RoleManager.showWaitingTitle(TextTable.getText(266, "di_联网征收中", null));
    } else {
      RoleManager.drawTitle((short)3319);
    } 
    String str = "";
    byte b = 0;
    if (copperMax == 0L) {
      awaitingData = true;
    } else {
      awaitingData = false;
    } 
    if (awaitingData) {
      str = TextTable.getText(219, "di_请求中", null);
    } else if (levyResultText == null) {
      str = TextTable.getText(185, "di_未知", null);
    } else {
      str = levyResultText;
    } 
    int i = GameUi.frameX + 5;
    // The box is pushed down by half of a quarter frame plus a type-9 button, in line with the
    // raised close button. With frameY 20, image 30, frameHeight 320 and a 24 px type-9 button, y
    // = 20+10+30+(80+24)/2 = 112.
    int j = GameUi.frameY + 10 + ConfigApi.getImageHeight(2933, b) + (GameUi.frameHeight / 4 + GameUi.getButtonHeight(9)) / 2;
    // The height is three quarters of the frame minus the type-9 button, buttonHeight and 8 px, so
    // values of 320, 24 and 30 give 240-24-30-8 = 178.
    int n = GameUi.frameHeight * 3 / 4 - GameUi.getButtonHeight(9) - buttonHeight - 8;
    int i1 = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2;
    GameUi.drawFrame(5, i, j, i1, n);
    i += 5;
    j += 5;
    i1 = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2 - 10;
    GameUi.drawTextBox(str, i, j, i, j, i1, n, EffectPlayer.textColors[b], b);
    GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, (buttonFocus == 0));
  }
  
  /**
   * Runs the scrollable text panel prepared by initInfoPanel. A confirmed close returns 0 when
   * RoleManager.embedded is set, or when flagFr is set and no return is pending. A pending return
   * instead sets RoleManager.stateId to 20, and a plain close sets codeState to 0; both of these
   * return -1.
   */
  static int updateWallRepair() {
    boolean bool = false;
    int i = 0;
    int j = GameUi.getPointerAction();
    if (j == 0) {
      bool = false;
      // A close click or key 262144 only moves focus to close; confirming needs key 65536 or
      // action 2.
      if (InputState.isPressedIn(1, infoCloseButtonRect[0], infoCloseButtonRect[1], infoCloseButtonRect[2], infoCloseButtonRect[3]) || InputState.isKeyPressed(262144)) {
        infoPanelFocus = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      if (InputState.isKeyPressed(65536))
        bool = true; 
      // Scroll input is handled on every polling frame with mode 3, independent of the buttons.
      ImageBatch.updateScroll(infoScrollName, 3);
    } 
    if (bool || j == 2) {
      // Input is cleared before acting so the same key is not read again.
      InputState.clear();
      if (infoPanelFocus == 0) {
        // The embedded check comes first, so in that mode neither stateId nor codeState is
        // touched.
        if (RoleManager.embedded)
          return i; 
        if (RoleManager.returnPending) {
          RoleManager.stateId = 20;
        } else {
          if (flagFr)
            return i; 
          codeState = 0;
        } 
      } 
    } 
    return -1;
  }
  
  /**
   * Draws the text panel: the title chosen by flagFr, the framed text shifted by the scroll
   * offset, a scroll bar on the right and the close button.
   */
  static void drawWallRepair() {
    byte b = 0;
    int i = GameUi.getButtonHeight(8);
    if (flagFr) {
      EffectPlayer.drawTitle((short)3284);
    } else {
      EffectPlayer.drawTitle((short)2659);
    } 
    int j = GameUi.frameX + 5;
    int k = GameUi.frameY + 10 + ConfigApi.getImageHeight(2933, b);
    int m = GameUi.frameY + GameUi.frameHeight - 2 - i - 20 - k;
    // Scroll offset from ImageBatch state slot 5. The text origin moves up by this amount while
    // the clip stays at the box top.
    short s = ImageBatch.getState(infoScrollName)[5];
    int n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2;
    GameUi.drawFrame(5, j, k, n, m);
    n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2 - 15;
    int i1 = m - 15;
    GameUi.drawTextBox(infoPanelText, j + 5, k + 5 - s, j + 5, k + 5, n, i1, EffectPlayer.textColors[b], b);
    // n becomes the box's right edge minus 8: j is frameX+5, so this is j plus the box width minus
    // 8.
    n = ScreenInfo.getWidth() + j - 10 - GameUi.frameX * 2;
    n -= 8;
    ImageBatch.drawScrollBar(infoScrollName, n, k + 2, m - 4);
    GameUi.drawButton(infoCloseButtonRect[0], infoCloseButtonRect[1], 8, infoCloseButtonRect[2], 2547, (infoPanelFocus == 0));
  }
  
  /**
   * Lays out three bottom buttons: close at right, button1 in the middle and a 40 px wider button2
   * at left. It then resets focus and announceState.
   */
  static void setupWallButtons() {
    int i = unitSize * 2 + 40;
    int j = unitSize * 2 + 40 + 40;
    int k = GameUi.getButtonHeight(8);
    int m = GameUi.frameX + 5;
    int n = GameUi.frameY + 10 + ConfigApi.getImageHeight(2933, 0);
    int i1 = GameUi.frameY + GameUi.frameHeight - 2 - Graphics.getFontHeight() - 20 - n;
    int i3 = GameUi.frameX + GameUi.frameWidth - i - 10;
    // Middle x is (left x + wide width + close-area x - width) / 2. With frameX 10, frameWidth 220
    // and unit width 80 that is (15+120+140-80)/2 = 97.
    int i4 = (m + j + i3 - i) / 2;
    closeButtonRect = new int[] { GameUi.frameX + GameUi.frameWidth - i - 5, GameUi.frameY + GameUi.frameHeight - 2 - k, i, k };
    button1Rect = new int[] { i4, GameUi.frameY + GameUi.frameHeight - 2 - k, i, k };
    button2Rect = new int[] { GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 2 - k, j, k };
    buttonFocus = 0;
    EffectPlayer.repaintAll = true;
    announceState = 0;
  }
  
  /**
   * Input for the three-button screen. It returns 4 for close, 5 for button1, and for button2 a
   * page code 0, 1 or 2 chosen from slotTypes[0] or the stored page type; otherwise it returns -1.
   * It also triggers a data refresh once the countdown has reached zero.
   */
  static int updateMainInput() {
    int i = 4;
    boolean bool = false;
    int j = GameUi.getPointerAction();
    if (j == 0) {
      bool = false;
      if (InputState.isPressedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]) || InputState.isKeyPressed(262144)) {
        buttonFocus = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      if (InputState.isPressedIn(1, button1Rect[0], button1Rect[1], button1Rect[2], button1Rect[3])) {
        buttonFocus = 1;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      if (InputState.isPressedIn(1, button2Rect[0], button2Rect[1], button2Rect[2], button2Rect[3]) || InputState.isKeyPressed(131072)) {
        buttonFocus = 2;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      // Keys 8 and 2 cycle 0 → 2 → 1 → 0; keys 4 and 1 cycle 0 → 1 → 2 → 0.
      if (InputState.isKeyPressed(8) || InputState.isKeyPressed(2)) {
        if (buttonFocus == 1) {
          buttonFocus = 0;
        } else if (buttonFocus == 0) {
          buttonFocus = 2;
        } else if (buttonFocus == 2) {
          buttonFocus = 1;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(4) || InputState.isKeyPressed(1)) {
        if (buttonFocus == 1) {
          buttonFocus = 2;
        } else if (buttonFocus == 0) {
          buttonFocus = 1;
        } else if (buttonFocus == 2) {
          buttonFocus = 0;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(65536)) {
        bool = true;
        InputState.clear();
      } 
    } 
    if (bool || j == 2) {
      if (buttonFocus == 0)
        return i; 
      if (buttonFocus == 1)
        return 5; 
      if (buttonFocus == 2) {
        // Slot type 0 marks the second slot and requests page 0 with a refresh; type 1 clears the
        // flag and requests page 1.
        if (slotTypes[0] == 0) {
          isSecondSlot = true;
          setMenuWidth(0);
          needsRefresh = true;
          return 0;
        } 
        if (slotTypes[0] == 1) {
          setMenuWidth(1);
          needsRefresh = true;
          isSecondSlot = false;
          return 1;
        } 
        // getSelectedCityId returns the page type stored by the last setMenuWidth call. So when
        // slotTypes[0] is neither 0 nor 1, a previously stored page 2 still chooses page 2. If
        // nothing matches, the method falls through and returns -1.
        if (getSelectedCityId() == 2 || slotTypes[0] == 2) {
          setMenuWidth(2);
          isSecondSlot = false;
          return 2;
        } 
      }  
    } 
    // When the countdown reads zero and no request is pending, the role list and campaign info are
    // requested once. needsRefresh blocks repeats until it is cleared.
    if (remainingCountdown() == 0L && !needsRefresh) {
      BattleScreen.requestOwnerCampaignRoleList(cityId2, cityName2);
      BattleScreen.requestOwnerCampaignInfo(cityId2, cityName2);
      needsRefresh = true;
    } 
    if (needsRefresh)
      GameUi.drawWaiting(); 
    return -1;
  }

   static short[] layoutRect;
   static int listLimit;
   static int noticeLines;
   static long announceTime;
   static byte editState;
   static byte confirmState;
   static byte viewKind;
   static final byte VIEW_SELF = 0;
   static final byte VIEW_OTHER = 1;
   static byte tabKind;
   static final int DEFAULT_TAB = 2;
   /**
    * Passed to BattleScreen.initDefensePanel whenever tab 0 is opened.
    */
   static int defenseCount;
   /**
    * Focus on the support tab: 0 is the list, 1 the left button (rectInputB) and 2 the close
    * button (joinBoxRect).
    */
   static int supportFocus;
   /**
    * Copy of the list selection, taken at the start of handleOtherInput.
    */
   static int otherSelection;
   /**
    * Focus on the other tab: 0 is the list, 1 is close.
    */
   static int otherFocus;
   static int otherCount;
   static int applyOpen;
   /**
    * Set by drawCityPopup when countdownEnd is not positive; the popup then shows only the request
    * title.
    */
   static boolean noData;
   /**
    * Set by applyOtherChoice: 0 when the player name both starts and ends with the chosen name,
    * else 1.
    */
   static int dataReady;
   static int[] joinButtonRect;
   static int[] voteButtonRect;
   /**
    * Set to 2 by applyOtherChoice before it sends the role campaign request.
    */
   public static byte requestKind;
   static int rowIndex;
   static int modeView = 1;
   static int modeEdit = 2;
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
   /**
    * Button images for the manage rows, one per index 0 to 6, indexed directly by row in
    * drawManageBar.
    */
   static final short[] colorCodes = new short[]{6759, 6760, 6761, 6762, 6763, 6764, 6765};
   /**
    * Loaded once at class initialization from text 267.
    */
   static String rulesText = Strings.get(267, "di_说明城主竞选", (String[][])null);
   /**
    * Two image pairs, one per tab of "compmenu" in setupRects.
    */
   static final short[][] tabTextIds = new short[][]{{2217, 2216}, {2219, 2218}};

   /**
    * Draws the campaign popup. It shows a title with the current lord, the deadline and the
    * candidate count, or only the request title when no countdown is known. Three buttons focused
    * by buttonFocus sit below.
    */
   static void drawCityPopup() {
      EffectPlayer.setTitle((short)3283);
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
         // Slot 0 of type 1 (the reply's lord) gives the lord's name; any other type falls back to the
         // city name at the activity's current index.
         title = (new StringBuilder()).append(Strings.get(268, "di_当前城主", (String[][])null)).append(firstSlotType == 1 ? slotNames[0] : ActivityManager.cityNames[ActivityManager.cityIndex]).toString();
         // Remaining milliseconds are divided by 1000 before formatting, so 65500 ms shows as 65
         // seconds. bonusOffset is cast to int for the count.
         content = Strings.get(269, "di_报名截止", (String[][])null) + GameUi.formatTime(remainingCountdown() / 1000L) + "\n" + Strings.get(270, "di_竞选人数", (String[][])null) + (int)bonusOffset + "\n";
      }

      String caption = rulesText;
      int drawX = GameUi.panelX + 5;
      // The box starts under title image 2933 and stops a font line plus 20 px above the frame
      // bottom.
      int drawY = GameUi.panelY + 10 + ImageStore.getHeight(2933, 0);
      int drawWidth = Screen.getWidth() - 10 - 2 * GameUi.panelX;
      int drawHeight = GameUi.panelY + GameUi.panelHeight - 2 - Painter.getFontHeight() - 20 - drawY;
      GameUi.drawFrame(5, drawX, drawY, drawWidth, drawHeight);
      GameUi.drawTextBox(title, drawX + 5, drawY + 5, drawX + 5, drawY + 5, drawWidth - 15, drawHeight - 15, 8321219, 0);
      // The content starts one font line below the title line.
      int descY = drawY + 5 + Painter.getFontHeight();
      GameUi.drawTextBox(content, drawX + 5, descY, drawX + 5, descY, drawWidth - 10, Screen.getHeight() / 2 - 15, EffectPlayer.colors[0], 0);
      GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, buttonFocus == 0);
      GameUi.drawButton(button1Rect[0], button1Rect[1], 8, button1Rect[2], 2659, buttonFocus == 1);
      GameUi.drawButton(button2Rect[0], button2Rect[1], 8, button2Rect[2], 2673, buttonFocus == 2);
   }

   /**
    * Sets up the campaign menu: a centred full-height rectangle, the panel and inner rectangles,
    * and a rebuilt two-tab "compmenu" bar.
    */
   static void setupRects() {
      int tabHeight = ImageStore.getHeight(1876, 0);
      int panelH = screenHeight;
      int panelW = screenWidth - 20;
      // Width has a floor of 240 px, so on a 220 px screen panelW becomes 240 and the x offset
      // (220-240)/2 is -10.
      if (panelW < 240) {
         panelW = 240;
      }

      buttonRects = new short[]{(short)((screenWidth - panelW) / 2), (short)((screenHeight - panelH) / 2), (short)panelW, (short)panelH};
      panelRect = new short[]{(short)GameUi.panelX, (short)GameUi.contentTop, (short)GameUi.panelWidth, (short)GameUi.contentHeight};
      // Inner bounds are inset 5 px and start below the tab image height.
      innerBounds = new short[]{(short)(panelRect[0] + 5), (short)(panelRect[1] + tabHeight + 5), (short)(panelRect[2] - 10), (short)(panelRect[3] - tabHeight - 10)};
      // The tab is removed first so each call rebuilds it and adds its items anew.
      TabBar.removeTab("compmenu");
      TabBar.addTab("compmenu", panelRect);

      for(int i = 0; i < tabTextIds.length; ++i) {
         TabBar.addItem("compmenu", tabTextIds[i], null);
      }

      // menuIndex -1 matches no tab. The first handleMenuClick therefore treats the selected tab
      // as newly chosen and opens its view.
      choiceState = 0;
      menuIndex = -1;
   }

   /**
    * Routes menu input. While the selected tab is unchanged, that tab's handler processes input;
    * on a tab change, the new tab's view is opened. A confirm (action 2 or key 65536) while
    * choiceState is 0 applies the focused choice of the current tab. Always returns -1.
    */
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

         if (tabIdx == menuIndex) {
            int result;
            if (menuIndex == 1) {
               result = handleSupportInput();
            } else if (menuIndex == 0) {
               result = handleOtherInput();
            } else {
               result = -1;
            }

            // A handler result of 0 resets choiceState to 0, which re-enables applying choices.
            if (result == 0) {
               choiceState = 0;
            }
         } else {
            menuIndex = tabIdx;
            if (menuIndex == 1) {
               openSupportMenu();
            } else if (menuIndex == 0) {
               BattleScreen.initDefensePanel(defenseCount);
            }
         }
      }

      if ((state == 2 || switchToMenu != 0) && choiceState == 0) {
         if (menuIndex == 1) {
            applySupportChoice();
         } else if (menuIndex == 0) {
            applyOtherChoice();
         }
      }

      // The waiting indicator is drawn while a request is pending.
      if (needsRefresh) {
         GameUi.drawWaiting();
      }

      return -1;
   }

   /**
    * Acts on the support tab focus. Focus 2 closes the menu. Focus 1 sends the campaign request
    * with mode value 2 under a loading notice. Focus 0 opens the selected row's info page by name,
    * setting uiState 65 and return target 4.
    */
   static void applySupportChoice() {
      if (supportFocus == 2) {
         uiState = 0;
      } else if (supportFocus == 1) {
         GameUi.showLoading(Strings.get(271, "di_联网退出竞选", (String[][])null));
         sendCityOwnerCampaign(cityId2, cityName2, 0L, null, 2);
      } else if (supportFocus == 0) {
         setInfoReturn(4);
         BrotherPanel.setPage(0);
         BrotherPanel.requestInfo(-1L, itemNames[0][selectedIndex2]);
         GameUi.showLoading(Strings.get(2144, "di_请求君信息", (String[][])null));
         uiState = 65;
      }

   }

   /**
    * Acts on the other tab focus. Focus 1 closes; focus 0 sends a role campaign request for the
    * selected name unless one is already pending.
    */
   static void applyOtherChoice() {
      if (otherFocus == 1) {
         uiState = 0;
      } else if (otherFocus == 0 && !needsRefresh) {
         // dataReady is 0 only when the player name starts and ends with the selected name. For a
         // role named AB, player AB gives 0 and player AB2 gives 1.
         if (Role.getName().startsWith(roleNames[selectedIndex2])) {
            if (Role.getName().endsWith(roleNames[selectedIndex2])) {
               dataReady = 0;
            } else {
               dataReady = 1;
            }
         } else {
            dataReady = 1;
         }

         // needsRefresh makes a second confirm a no-op until it is cleared.
         needsRefresh = true;
         requestKind = 2;
         setMenuX(0);
         setMenuY(0);
         requestCityOwnerRoleCampaignInfo(0L, cityName2, 0L, roleNames[selectedIndex2]);
      }

   }

   /**
    * Draws the menu frame under the first font line, then the header button, the tab bar and the
    * active tab's content.
    */
   static void drawMenuFrame() {
      GameUi.drawFrame(6, GameUi.panelX, GameUi.panelY + Painter.getFontHeight(), GameUi.panelWidth, 2 * ImageStore.getHeight(2213, 0));
      GameUi.drawButton(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, 3284, false);
      TabBar.draw("compmenu");
      if (menuIndex == 1) {
         drawSupportPanel();
      } else if (menuIndex == 0) {
         BattleScreen.drawOtherList();
      }

   }

   /**
    * Places the support tab buttons: close at bottom right (joinBoxRect) and the left button at
    * bottom left (rectInputB). It rebuilds the list and starts with focus on close.
    */
   static void openSupportMenu() {
      int btnWidth = margin * 2 + 40;
      int btnHeight = GameUi.getButtonHeight(8);
      joinBoxRect = new int[]{GameUi.panelX + GameUi.panelWidth - btnWidth - 5, GameUi.panelY + GameUi.panelHeight - 2 - btnHeight, btnWidth, btnHeight};
      rectInputB = new int[]{GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 2 - btnHeight, btnWidth, btnHeight};
      loadSupportList();
      selectedIndex = 0;
      supportFocus = 2;
   }

   /**
    * Rebuilds "MySupport" with supportCount rows. rowHeight is three font lines with a 60 px
    * floor: a 16 px font gives 48, raised to 60, while a 24 px font gives 72.
    */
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
      rowHeight = Painter.getFontHeight() * 3;
      if (rowHeight < 60) {
         rowHeight = 60;
      }

      // List rect: 5 px in from the left and 30 px below the content top. Its width is the panel
      // width minus 15, and its height is the panel height minus 15, the button and 20 px. Rows
      // are added only when create returns 0.
      int addedOk = ListWidget.create("MySupport", new short[]{(short)(drawX + paddingW), (short)(drawY + paddingH + paddingW), (short)(panelW - paddingW * 3), (short)(panelH - paddingW * 3 - btnHeight - 20)});
      if (addedOk == 0) {
         for(int i = 0; i < itemCount; ++i) {
            ListWidget.addRow("MySupport", rowHeight);
         }
      }

      ListWidget.setSelected("MySupport", 0);
   }

   /**
    * Reads support tab input. Always returns -1 and only updates supportFocus and selectedIndex
    * for applySupportChoice.
    */
   static int handleSupportInput() {
      selectedIndex2 = ListWidget.getSelected("MySupport");
      int inputMode;
      // A close click or key 262144 is checked first and wins over the left button and the keys.
      if (!Input.isPointerIn(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3]) && !Input.isKeyPressed(262144)) {
         if (Input.isPointerIn(1, rectInputB[0], rectInputB[1], rectInputB[2], rectInputB[3])) {
            supportFocus = 1;
            GameUi.playClick();
            Input.clearKeys();
         } else {
            // Keys move focus only while a button has it; while the list has focus, the list
            // widget handles navigation.
            if (supportFocus != 0) {
               if (Input.isKeyPressed(1)) {
                  // With an empty list, key 1 toggles between the two buttons; otherwise it steps
                  // 1 → 0 and 2 → 1.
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
                  // When rows exist, key 2 steps 2 → 0 and 1 → 2.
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

            // Mode 2 is passed while a button has focus and mode 3 while the list has it.
            if (supportFocus != 0) {
               inputMode = 2;
            } else {
               inputMode = 3;
            }

            selectedIndex = ListWidget.handleInput("MySupport", inputMode);
            // Results of 10000 and up confirm a row, -1 and -100 or less leave the list upwards
            if (ListWidget.getCount("MySupport") != 0) {
               // A tapped row arrives as 10000 plus its index, so 10002 selects row 2 and focuses
               // the list.
               if (selectedIndex >= 10000) {
                  selectedIndex -= 10000;
                  supportFocus = 0;
               } else if (selectedIndex == ListWidget.getCount("MySupport")) {
                  selectedIndex = ListWidget.getCount("MySupport") - 1;
                  if (selectedIndex == ListWidget.getCount("MySupport") - 1) {
                     supportFocus = 1;
                  }
               } else if (selectedIndex == -1) {
                  selectedIndex = 1;
                  supportFocus = 2;
               } else if (selectedIndex <= -100) {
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

   /**
    * Draws the support tab: close, then the left button drawn 4/3 wide (80 px becomes 106). Below
    * them it draws either an empty-list notice or the visible rows, clipped to the list area.
    */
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
         // The clip matches the list rect so partly scrolled rows are cut at its edges.
         Painter.setClip(drawX - 5, GameUi.contentTop + 25 + 5 - 3, itemW, ListWidget.getRect("MySupport")[3]);

         for(int i = 0; i < ListWidget.getCount("MySupport"); ++i) {
            int itemY = ListWidget.getRowY("MySupport", i);
            // A row is drawn when its top is above the list bottom and its approximate bottom is
            // below the top. The bottom uses rect[5]/count - 3 as the row height, so 300 px over 5
            // rows gives 57.
            if (itemY - ListWidget.getRect("MySupport")[4] < ListWidget.getRect("MySupport")[3] && itemY - ListWidget.getRect("MySupport")[4] + ListWidget.getRect("MySupport")[5] / ListWidget.getCount("MySupport") - 3 > 0) {
               GameUi.drawFrame(5, drawX - 5, listTop - 5 + itemY, itemW, itemH);
               // The highlight frame shows only while the list, not a button, has focus.
               if (selectedIndex == i && supportFocus == 0) {
                  GameUi.drawFrame(3, drawX - 7, listTop - 8 + itemY, itemW + 4, itemH + 6);
               }

               BattleScreen.drawItemRow(i, drawX, itemY + listTop - 5, itemW, itemH);
            }
         }

         Painter.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
      }

   }

   /**
    * Same construction as loadSupportList, for "OtherCompList" with candidateCount rows.
    */
   static void loadOtherList() {
      int itemCount = candidateCount;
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

   /**
    * Reads input for the other tab. Returns 1 when close is confirmed, 0 when a row is confirmed
    * and -1 otherwise; a tapped row confirms immediately.
    */
   static int handleOtherInput() {
      selectedIndex2 = ListWidget.getSelected("OtherCompList");
      otherSelection = selectedIndex2;
      int closeMenu = 0;
      // Polls the UI state itself, separately from the poll in handleMenuClick.
      int state = GameUi.pollInput();
      if (state == 0) {
         if (Input.isPointerIn(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3]) || Input.isKeyPressed(262144)) {
            otherFocus = 1;
            GameUi.playClick();
            Input.clearKeys();
         }

         // While close has focus: key 1 moves to the list, key 2 toggles and key 65536 confirms.
         // Pointer input is cleared before the list reads its input.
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

            Input.clearPointer();
         }

         selectedIndex = ListWidget.handleInput("OtherCompList", 3);
         if (ListWidget.getCount("OtherCompList") != 0) {
            // Tapped rows (10000 + index) put focus on the list and confirm at once.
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

      if (closeMenu == 0 && state != 2) {
         return -1;
      } else if (otherFocus == 1) {
         Input.clearKeys();
         return 1;
      } else {
         return otherFocus == 0 ? 0 : -1;
      }
   }

   /**
    * Draws the manage buttons as a vertical list, clipped horizontally to cityRect and vertically
    * to the "manage" list. Buttons sit a quarter in from the inner left and span half the inner
    * width, so innerBounds x 15 and width 200 give x 65 and width 100.
    */
   static void drawManageBar() {
      int[] saved = Painter.getClip();
      short[] barRect = ListWidget.getRect("manage");
      Painter.setClip(cityRect[0], barRect[1], cityRect[2], barRect[3]);
      int drawX = innerBounds[0] + innerBounds[2] / 4;
      int drawY = ListWidget.getRect("manage")[1] - ListWidget.getRect("manage")[4];
      int visibleCount = ListWidget.getCount("manage");

      for(int i = 0; i < visibleCount; ++i) {
         int itemY = ListWidget.getRowY("manage", i) + drawY;
         // Row i uses image colorCodes[i] and is highlighted when manageCursor is i while
         // focusIndex is 1.
         GameUi.drawButton(drawX, itemY, 22, innerBounds[2] / 2, colorCodes[i], manageCursor == i && focusIndex == 1);
      }

      Painter.setClip(saved[0], saved[1], saved[2], saved[3]);
      // The scroll bar is drawn only for more than one row on screens under 320 px tall.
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

   /**
    * Dispatches the city page update on maxAlpha. Values 93 to 99 run the city detail and 88 the
    * prompt dialog. 75 runs the dialog whose choices open the home panel or send the request, and
    * 73 runs the mail panel. Any other value returns -1.
    */
   public static int updateCityPage() {
      if (maxAlpha != 99 && maxAlpha != 98 && maxAlpha != 97 && maxAlpha != 95 && maxAlpha != 94 && maxAlpha != 96 && maxAlpha != 93) {
         if (maxAlpha == 88) {
            return checkCityPrompt();
         } else {
            int result;
            if (maxAlpha == 75) {
               result = GameUi.runDialog();
               // Choice 1 switches to state 94, sets RoleManager panel mode 80 and opens it.
               // Choice 0 sends the pair request with the first input text and closes the page.
               if (result == 1) {
                  maxAlpha = 94;
                  RoleManager.panelMode = 80;
                  RoleManager.panelOpen = true;
                  showHomeDown();
               } else if (result == 0) {
                  GameUi.showLoading(Strings.get(226, "di_联网让贤", (String[][])null));
                  sendPairRequest(cityCountryId, cityKey, 0L, RoleManager.inputTexts[0]);
                  pageState = modeNone;
               }

               return -1;
            } else if (maxAlpha == 73) {
               result = MailSession.runPanel();
               // Mail results 0 and 1 both close the page and return -1; other results pass
               // through unchanged.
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

   /**
    * Draw counterpart of updateCityPage, using the same maxAlpha ranges.
    */
   public static void runCityPage() {
      if (maxAlpha != 99 && maxAlpha != 98 && maxAlpha != 97 && maxAlpha != 95 && maxAlpha != 94 && maxAlpha != 96 && maxAlpha != 93) {
         if (maxAlpha == 88) {
            finishCityAction();
         } else if (maxAlpha == 75) {
            GameUi.drawDialog();
         } else if (maxAlpha == 73) {
            MailSession.drawPanel();
         }
      } else {
         drawCityDetail();
      }

   }

   /**
    * Shows the hint text for manage rows 0 to 6 in mode 1; any other cursor value shows nothing.
    */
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

   /**
    * Returns 0 once the dialog yields 0 or 1, and -1 for any other dialog result.
    */
   static int checkCityPrompt() {
      int result = GameUi.runDialog();
      if (result == 1) {
         return 0;
      } else {
         return result == 0 ? 0 : -1;
      }
   }

   static void finishCityAction() {
      GameUi.drawDialog();
   }

   /**
    * Resets the city panel and selection, shows the loading notice and requests the fief list with
    * mode 1.
    */
   static void requestCityDetail() {
      RoleManager.initCityPanel();
      setMenuSelection(0);
      GameUi.showLoading(Strings.get(53, "di_联网数据请求", (String[][])null));
      sendCityFiefList(cityCountryId, null, 1);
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

   /**
    * Opens the number input for the tax rate, bounded 5 to 30, with a text giving the range, the
    * current rate and a note. For channel "005" the values follow their labels on the same line;
    * otherwise each value goes on its own line after a space.
    */
   static void showTaxInfo() {
      RoleManager.initCityPanel();
      int minRate = 5;
      int maxRate = 30;
      String string;
      if (GameInfo.getChannelId().equals("005")) {
         string = Strings.get(234, "di_税率范围", (String[][])null) + "   " + minRate + "%-" + maxRate + "%\n" + Strings.get(235, "di_当前税率", (String[][])null) + "   " + GameDataTable.getCapacity(cityCountryId) + "%\n" + Strings.get(236, "di_税率注意", (String[][])null);
      } else {
         string = Strings.get(234, "di_税率范围", (String[][])null) + "\n " + minRate + "%-" + maxRate + "%\n" + Strings.get(235, "di_当前税率", (String[][])null) + "\n " + GameDataTable.getCapacity(cityCountryId) + "%\n" + Strings.get(236, "di_税率注意", (String[][])null);
      }

      NumberInput.open((long)minRate, (long)maxRate, string, Strings.get(2184, "di_新税率", (String[][])null));
   }

   static void showHomeDown() {
      RoleManager.initCityPanel();
      RoleManager.initHomeDown();
   }

   /**
    * Resets the city panel, shows loading, sets list mode 0 and requests the garrison list for the
    * city.
    */
   static void requestCityRoles() {
      RoleManager.initCityPanel();
      GameUi.showLoading(Strings.get(53, "di_联网数据请求", (String[][])null));
      setListMode((byte) 0);
      requestCityGarrisonList(cityCountryId, cityKey, 0);
   }

   /**
    * Empty page hooks: nothing to set up or draw, and runEmptyPage always returns -1.
    */
   static void initEmptyPage() {
   }

   static int runEmptyPage() {
      return -1;
   }

   static void drawEmptyPage() {
   }


    static final String neighborKey = "neighbor";
    static final int defaultIndex = 0;
    /**
     * Row index the detail page was opened for, saved from selectedIndex by initDetailList.
     */
    static int detailRoleIndex;
    static int[] detailHeaderRect;
    static int[] detailSupporterListButtonRect;
    static int[] detailSupportButtonRect;
    static int[] detailBackButtonRect;
    /**
     * Focus on the detail page, numbered as in updateDetailList.
     */
    static int campaignState;
    /**
     * 0 while the support list has focus, 1 while its back button has it.
     */
    static int supportListFocus;
    static int[] supportBackButtonRect;
    /**
     * Text for the hint dialog, set by initRevokeView.
     */
    static String hintDialogText;
    /**
     * Value stored by setMenuX and returned by getActionResult.
     */
    static int compCountEx;

    /**
     * Builds the detail page layout: the right (detailBackButtonRect) and left (detailSupportButtonRect) bottom buttons, the header row
     * (detailHeaderRect) and the middle button (detailSupporterListButtonRect). It then recreates "ComperDeatilList" with at most 5 rows
     * and resets the selection and focus to the header.
     */
    static void initDetailList() {
        int buttonWidth = unitSize * 2 + 40;
        int titleHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(2468, 0);
        int buttonH = GameUi.getWidgetHeight(8);
        // detailHeaderRect is sized with the unclamped rowHeight, which is three font lines. The minimum of 60
        // applied below only affects the list rows and the later layout.
        rowHeight = scriptAPI.ScriptApi.Graphics.getFontHeight() * 3;
        detailBackButtonRect = new int[] { GameUi.panelX + GameUi.panelWidth - buttonWidth - 5, GameUi.panelY + GameUi.panelHeight - 2 - buttonH - 5, buttonWidth, buttonH };
        detailSupportButtonRect = new int[] { GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 2 - buttonH - 5, buttonWidth, buttonH };
        detailHeaderRect = new int[] { GameUi.panelX + 5, GameUi.bodyY + titleHeight + 10, GameUi.panelWidth - 15, rowHeight };
        if (rowHeight < 60)
            rowHeight = 60;
        // List panel: starts below the header row
        short[] listRect = { (short) (GameUi.panelX + 5), (short) (GameUi.bodyY + titleHeight * 2 + 20 + rowHeight), (short) (scriptAPI.ScriptApi.ScreenInfo.getWidth() - GameUi.panelX * 2 - 5), (short) (GameUi.bodyHeight - rowHeight - titleHeight * 2 - buttonH - 20 - 15) };
        // The middle button is vertically centred between the bottom of the header row and the top
        // of the list. For example, with detailHeaderRect at y=100, rowHeight 60, list top 220 and button height
        // 30, y = (100+60+220-30)/2 = 175.
        detailSupporterListButtonRect = new int[] { GameUi.panelX + GameUi.panelWidth - buttonWidth - 5, (detailHeaderRect[1] + rowHeight + listRect[1] - buttonH) / 2, buttonWidth, buttonH };
        ListWidget.removeList("ComperDeatilList");
        ListWidget.createList("ComperDeatilList", listRect);
        int visibleRows = supportCount <= 5 ? supportCount : 5;
        for (int row = 0; row < visibleRows; row++) {
            ListWidget.addItem("ComperDeatilList", rowHeight);
        }
        ListWidget.setSelected("ComperDeatilList", 0);
        // The opening row is saved before selectedIndex is reset, so the header keeps showing that
        // row while the new list starts at 0.
        detailRoleIndex = selectedIndex;
        selectedIndex = 0;
        // Focus starts on the header row.
        campaignState = 0;
    }

    /**
     * Reads detail page input and returns the focused item (0 to 4) when confirmed, else -1. Focus
     * 3, the left button, exists only when isSecondSlot is set, and focus 2 is skipped when the
     * list is empty.
     */
    static int updateDetailList() {
        boolean confirmed = false;
        // campaignIndex tracks the list selection on every call.
        campaignIndex = ListWidget.getSelected("ComperDeatilList");
        int state = GameUi.getState();
        if (state == 0) {
            // The left button reacts only in the second-slot layout, which is also the only layout
            // that draws it.
            if (isSecondSlot && (InputState.isTouchedIn(1, detailSupportButtonRect[0], detailSupportButtonRect[1], detailSupportButtonRect[2], detailSupportButtonRect[3]) || InputState.isKeyPressed(131072))) {
                campaignState = 3;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            if (InputState.isTouchedIn(1, detailBackButtonRect[0], detailBackButtonRect[1], detailBackButtonRect[2], detailBackButtonRect[3]) || InputState.isKeyPressed(262144)) {
                campaignState = 4;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            } else if (InputState.isTouchedIn(1, detailSupporterListButtonRect[0], detailSupporterListButtonRect[1], detailSupporterListButtonRect[2], detailSupporterListButtonRect[3])) {
                campaignState = 1;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            } else if (InputState.isTouchedIn(1, detailHeaderRect[0], detailHeaderRect[1], detailHeaderRect[2], detailHeaderRect[3])) {
                campaignState = 0;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            // Focus: 0 header row, 1 middle button, 2 list, 3 left button, 4 right button
            if (campaignState != 2) {
                // Key 1 moves backwards: with the left button and rows present, 0 → 4 → 3 → 2 → 1
                // → 0. Without the left button, 3 is skipped.
                if (InputState.isKeyPressed(1)) {
                    if (isSecondSlot) {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 1)
                                campaignState = 0;
                            else if (campaignState == 3)
                                campaignState = 1;
                            else if (campaignState == 0)
                                campaignState = 4;
                            else if (campaignState == 4)
                                campaignState = 3;
                        } else if (campaignState == 1)
                            campaignState = 0;
                        else if (campaignState == 2)
                            campaignState = 1;
                        else if (campaignState == 3)
                            campaignState = 2;
                        else if (campaignState == 0)
                            campaignState = 4;
                        else if (campaignState == 4)
                            campaignState = 3;
                    } else {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 1)
                                campaignState = 0;
                            else if (campaignState == 4)
                                campaignState = 1;
                            else if (campaignState == 0)
                                campaignState = 4;
                        } else if (campaignState == 1)
                            campaignState = 0;
                        else if (campaignState == 2)
                            campaignState = 1;
                        else if (campaignState == 4)
                            campaignState = 2;
                        else if (campaignState == 0)
                            campaignState = 4;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    // Key 65536 confirms whatever is focused.
                    confirmed = true;
                } else if (InputState.isKeyPressed(2)) {
                    // Key 2 moves forwards around the same ring: with everything present, 0 → 1 →
                    // 2 → 3 → 4 → 0.
                    if (isSecondSlot) {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 0)
                                campaignState = 1;
                            else if (campaignState == 1)
                                campaignState = 3;
                            else if (campaignState == 3)
                                campaignState = 4;
                            else if (campaignState == 4)
                                campaignState = 0;
                        } else if (campaignState == 0)
                            campaignState = 1;
                        else if (campaignState == 1)
                            campaignState = 2;
                        else if (campaignState == 2)
                            campaignState = 3;
                        else if (campaignState == 3)
                            campaignState = 4;
                        else if (campaignState == 4)
                            campaignState = 0;
                    } else {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 0)
                                campaignState = 1;
                            else if (campaignState == 1)
                                campaignState = 4;
                            else if (campaignState == 4)
                                campaignState = 0;
                        } else if (campaignState == 0)
                            campaignState = 1;
                        else if (campaignState == 1)
                            campaignState = 2;
                        else if (campaignState == 2)
                            campaignState = 4;
                        else if (campaignState == 4)
                            campaignState = 0;
                    }
                }
                // Key state is reset after the focus step, but only while the list does not have
                // focus.
                InputState.resetInput();
            }
            selectedIndex = ListWidget.handleInput("ComperDeatilList", 3);
            // Decode the list result: tapped rows come offset by 10000, leaving the list's ends moves focus to a button
            if (ListWidget.getItemCount("ComperDeatilList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    campaignState = 2;
                    confirmed = true;
                } else if (selectedIndex == ListWidget.getItemCount("ComperDeatilList")) {
                    // Leaving the last row lands on the left button when it exists, and on back
                    // otherwise.
                    selectedIndex = ListWidget.getItemCount("ComperDeatilList") - 1;
                    if (selectedIndex == ListWidget.getItemCount("ComperDeatilList") - 1) {
                        if (isSecondSlot)
                            campaignState = 3;
                        else
                            campaignState = 4;
                    }
                } else if (selectedIndex == -1) {
                    // Leaving the first row upwards focuses the middle button.
                    selectedIndex = 1;
                    campaignState = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    campaignState = 2;
                }
            }
        }
        // The return value is the focus value itself, so callers map 0 to the header, 1 to the
        // middle button, 2 to the list, 3 to the left button and 4 to back.
        if (confirmed || state == 2) {
            if (campaignState == 3)
                return 3;
            if (campaignState == 2)
                return 2;
            if (campaignState == 1)
                return 1;
            if (campaignState == 0)
                return 0;
            if (campaignState == 4)
                return 4;
        }
        return -1;
    }

    /**
     * Draws the detail page. nameSource selects the header source: 0 uses the entry at
     * detailRoleIndex, 1 uses the deputy at selectedIndex2, and 2 uses support slot 0 (its lord). Any
     * other value draws icon 0 and leaves the header text blank.
     */
    static void drawDetailList() {
        int buttonH = GameUi.getWidgetHeight(8);
        EffectPlayer.drawTitle((short) 3261);
        short iconId;
        if (nameSource == 0)
            iconId = GameUi.getIconId(itemAttrA[detailRoleIndex], 0);
        else if (nameSource == 1)
            iconId = GameUi.getIconId(deputyGrades[selectedIndex2], 0);
        else if (nameSource == 2)
            iconId = GameUi.getIconId(slotIcons[0], 0);
        else
            iconId = 0;
        // The icon size centres the icon in the header and sets where the text column starts.
        int iconHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(iconId, 0);
        int iconWidth = scriptAPI.ScriptApi.ConfigApi.getImageWidth(iconId, 0);
        scriptAPI.ScriptApi.ConfigApi.drawImage(2529, GameUi.panelX + 5, GameUi.bodyY + 5, 0);
        int titleHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(2468, 0);
        // Back is always drawn, the left support button only in the second-slot layout, matching
        // updateDetailList.
        GameUi.drawButton(detailBackButtonRect[0], detailBackButtonRect[1], 8, detailBackButtonRect[2], 2547, campaignState == 4);
        if (isSecondSlot)
            GameUi.drawButton(detailSupportButtonRect[0], detailSupportButtonRect[1], 8, detailSupportButtonRect[2], 2669, campaignState == 3);
        GameUi.drawButton(detailSupporterListButtonRect[0], detailSupporterListButtonRect[1], 8, detailSupporterListButtonRect[2], 3254, campaignState == 1);
        int iconW = unitSize * 2 + 40;
        int textX = GameUi.panelX + 10;
        int headerY = detailHeaderRect[1];
        GameUi.drawFrame(5, detailHeaderRect[0], detailHeaderRect[1], detailHeaderRect[2], detailHeaderRect[3]);
        scriptAPI.ScriptApi.ConfigApi.drawImage(2528, GameUi.panelX + 5, GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight, 0);
        // The icon is centred vertically: a 60 px row and a 40 px icon give an offset of 10.
        scriptAPI.ScriptApi.ConfigApi.drawImage(iconId, textX, detailHeaderRect[1] + (rowHeight - iconHeight) / 2, 0);
        if (nameSource == 0) {
            GameUi.drawText(roleNames[detailRoleIndex] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + (int) roleLevels[detailRoleIndex] } }) + ")", unitSize + (textX + iconWidth), headerY + (rowHeight - lineHeight * 2) / 2, 0, campaignState == 0 ? 3381657 : EffectPlayer.colors[2]);
            String office = TextTable.getText(224, "di_官职", (String[][]) null) + DataLookup.getOfficeName((int) roleOfficeIds[detailRoleIndex]);
            int lineX = unitSize + (textX + iconWidth);
            int lineY = lineHeight + headerY;
            GameUi.drawText(office, lineX, (rowHeight - lineHeight * 2) / 2 + lineY, 0, campaignState == 0 ? 8321219 : EffectPlayer.colors[2]);
        } else if (nameSource == 2) {
            GameUi.drawText(slotNames[0] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + (int) slotFlags[0] } }) + ")", unitSize + (textX + iconWidth), headerY + (rowHeight - lineHeight * 2) / 2, 0, campaignState == 0 ? 3381657 : EffectPlayer.colors[2]);
            String office = TextTable.getText(224, "di_官职", (String[][]) null) + DataLookup.getOfficeName((int) slotPrices[0]);
            int lineX = unitSize + (textX + iconWidth);
            int lineY = lineHeight + headerY;
            GameUi.drawText(office, lineX, (rowHeight - lineHeight * 2) / 2 + lineY, 0, campaignState == 0 ? 8321219 : EffectPlayer.colors[2]);
        } else if (nameSource == 1) {
            GameUi.drawText(deputyNames[selectedIndex2] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + (int) deputyRanks[selectedIndex2] } }) + ")", unitSize + (textX + iconWidth), headerY + (rowHeight - lineHeight * 2) / 2, 0, campaignState == 0 ? 3381657 : EffectPlayer.colors[2]);
            // For nameSource 1, the second header line shows attackerScores instead of an office.
            String troops = TextTable.getText(275, "di_参与部队", (String[][]) null) + CityCompetition.attackerScores[selectedIndex2];
            int lineX = unitSize + (textX + iconWidth);
            int lineY = lineHeight + headerY;
            GameUi.drawText(troops, lineX, (rowHeight - lineHeight * 2) / 2 + lineY, 0, campaignState == 0 ? 8321219 : EffectPlayer.colors[2]);
        }
        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
            GameUi.drawFrame(5, textX - 5, GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight + titleHeight + 5, scriptAPI.ScriptApi.ScreenInfo.getWidth() - GameUi.panelX * 2 - 15, GameUi.panelY + GameUi.panelHeight - 2 - buttonH - 5 - GameUi.bodyY - titleHeight * 2 - rowHeight - 25);
            GameUi.drawLabel(TextTable.getText(5, "di_列表为空", (String[][]) null), textX, GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight + titleHeight + 10, 13421772, 0, 0);
        } else {
            int rowWidth = ListWidget.getBounds("ComperDeatilList")[2] - 10;
            int rowH = rowHeight;
            ListWidget.drawScrollBar("ComperDeatilList", GameUi.panelX + GameUi.panelWidth - 10, ListWidget.getBounds("ComperDeatilList")[1], ListWidget.getBounds("ComperDeatilList")[3]);
            EffectPlayer.drawListOverlay();
            String supportText = TextTable.getText(274, "di_支持数", (String[][]) null) + supportCount;
            int supportX = GameUi.panelX + 5 + iconW;
            // The supporter count is drawn on the back button's row. Its x is the back button x
            // plus supportX minus the label width, halved, so 200, 135 and a 40 px label give 147.
            GameUi.drawText(supportText, (detailBackButtonRect[0] + supportX - scriptAPI.ScriptApi.Graphics.stringWidth(TextTable.getText(274, "di_支持数", (String[][]) null))) / 2, detailBackButtonRect[1], 0, 3407667);
            int listTop = GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight + titleHeight + 10;
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(ListWidget.getBounds("ComperDeatilList")[0], ListWidget.getBounds("ComperDeatilList")[1] - 3, ListWidget.getBounds("ComperDeatilList")[2], ListWidget.getBounds("ComperDeatilList")[3]);
            short scrollOffset = ListWidget.getBounds("ComperDeatilList")[4];
            // Approximate row span for the visibility test: bounds slot 5 divided by the row
            // count, minus 3.
            int rowSpan = ListWidget.getBounds("ComperDeatilList")[5] / ListWidget.getItemCount("ComperDeatilList") - 3;
            for (int row = 0; row < ListWidget.getItemCount("ComperDeatilList"); row++) {
                int itemY = ListWidget.getItemY("ComperDeatilList", row);
                // Rows wholly above or below the list area are skipped.
                if (itemY - scrollOffset + rowSpan > 0 && itemY - scrollOffset <= ListWidget.getBounds("ComperDeatilList")[3]) {
                    GameUi.drawFrame(5, textX - 5, listTop - 3 + itemY - scrollOffset, rowWidth, rowH);
                    if (selectedIndex == row && campaignState == 2)
                        GameUi.drawFrame(3, textX - 7, listTop - 8 + itemY - scrollOffset, rowWidth + 4, rowH + 6);
                    drawOfficerItem(row, textX, itemY + (listTop - 5) - scrollOffset, rowWidth, rowH);
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // The header highlight is drawn last so it sits over the header frame.
        if (campaignState == 0)
            GameUi.drawFrame(3, detailHeaderRect[0] - 3, detailHeaderRect[1] - 4, detailHeaderRect[2] + 4 + 3, detailHeaderRect[3] + 6);
    }

    /**
     * Recreates "SupportList" with one row per supporter (supportCount), filling the body above the
     * single bottom button. Rows are only added if createList returns 0.
     */
    static void initSupportList() {
        int supportCount = BattleScreen.supportCount;
        int buttonWidth = unitSize * 2 + 40;
        int buttonH = GameUi.getWidgetHeight(8);
        supportBackButtonRect = new int[] { GameUi.panelX + GameUi.panelWidth - buttonWidth - 5, GameUi.panelY + GameUi.panelHeight - 2 - buttonH, buttonWidth, buttonH };
        // Selection and focus start on the first row of the list.
        selectedIndex = 0;
        supportListFocus = 0;
        ListWidget.removeList("SupportList");
        rowHeight = scriptAPI.ScriptApi.Graphics.getFontHeight() * 3;
        if (rowHeight < 60)
            rowHeight = 60;
        if (ListWidget.createList("SupportList", new short[] { (short) (GameUi.panelX + 5), (short) (GameUi.bodyY + 5), (short) (GameUi.panelWidth - 10), (short) (GameUi.bodyHeight - 20 - buttonH) }) == 0) {
            for (int row = 0; row < supportCount; row++) {
                ListWidget.addItem("SupportList", rowHeight);
            }
        }
        ListWidget.setSelected("SupportList", 0);
    }

    /**
     * Reads supporter list input. Returns 1 when back is confirmed and 0 when a row is tapped or
     * action 2 arrives while the list has focus; otherwise -1.
     */
    static int updateSupportList() {
        boolean confirmed = false;
        selectedIndex2 = ListWidget.getSelected("SupportList");
        int state = GameUi.getState();
        if (state == 0) {
            // A back click or key 262144 also sets accessState to 1, besides moving focus.
            if (InputState.isTouchedIn(1, supportBackButtonRect[0], supportBackButtonRect[1], supportBackButtonRect[2], supportBackButtonRect[3]) || InputState.isKeyPressed(262144)) {
                accessState = 1;
                supportListFocus = 1;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            // supportListFocus is 0 when the list has focus and 1 when the button has focus. Keys 1 and
            // 2 both move focus from the button back to the list.
            if (supportListFocus != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (supportListFocus == 1)
                        supportListFocus = 0;
                    InputState.consumeInput();
                } else if (InputState.isKeyPressed(65536)) {
                    confirmed = true;
                    InputState.consumeInput();
                } else if (InputState.isKeyPressed(2)) {
                    if (supportListFocus == 1) {
                        supportListFocus = 0;
                    }
                    InputState.consumeInput();
                }
            }
            selectedIndex = ListWidget.handleInput("SupportList", 3);
            // Decode the list result: tapped rows come offset by 10000, leaving the list's ends moves focus to the button
            if (ListWidget.getItemCount("SupportList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    supportListFocus = 0;
                    confirmed = true;
                } else if (selectedIndex == ListWidget.getItemCount("SupportList")) {
                    selectedIndex = ListWidget.getItemCount("SupportList") - 1;
                    if (selectedIndex == ListWidget.getItemCount("SupportList") - 1)
                        supportListFocus = 1;
                } else if (selectedIndex == -1) {
                    // Moving up past the first row sends focus to back, the only button.
                    selectedIndex = 1;
                    supportListFocus = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    supportListFocus = 0;
                }
            }
        }
        if (confirmed || state == 2) {
            if (supportListFocus == 1)
                return 1;
            if (supportListFocus == 0)
                return 0;
        }
        return -1;
    }

    /**
     * Draws the back button first, then the supporter list or, when the list is empty, a frame
     * with text 276.
     */
    static void drawSupportList() {
        EffectPlayer.drawTitle((short) 3504);
        GameUi.drawButton(supportBackButtonRect[0], supportBackButtonRect[1], 8, supportBackButtonRect[2], 2547, supportListFocus == 1);
        int textX = GameUi.panelX + 10;
        if (ListWidget.getItemCount("SupportList") == 0) {
            GameUi.drawFrame(5, textX - 5, GameUi.bodyY + 5, scriptAPI.ScriptApi.ScreenInfo.getWidth() - GameUi.panelX * 2 - 15, GameUi.bodyHeight - 20 - buttonHeight);
            GameUi.drawLabel(TextTable.getText(276, "di_无支持", (String[][]) null), textX, GameUi.bodyY + 20, 13421772, 0, 0);
        } else {
            int rowWidth = ListWidget.getBounds("SupportList")[2] - 10;
            int rowH = rowHeight;
            EffectPlayer.drawListOverlay();
            ListWidget.drawScrollBar("SupportList", GameUi.panelX + GameUi.panelWidth - 10, ListWidget.getBounds("SupportList")[1], ListWidget.getBounds("SupportList")[3]);
            int listTop = GameUi.bodyY + 10;
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(ListWidget.getBounds("SupportList")[0], ListWidget.getBounds("SupportList")[1] - 3, ListWidget.getBounds("SupportList")[2], ListWidget.getBounds("SupportList")[3]);
            short scrollOffset = ListWidget.getBounds("SupportList")[4];
            for (int row = 0; row < ListWidget.getItemCount("SupportList"); row++) {
                int itemY = ListWidget.getItemY("SupportList", row);
                // Same visibility test as drawSupportPanel, using bounds slot 5 divided by the row
                // count as the row height.
                if (itemY - ListWidget.getBounds("SupportList")[4] < ListWidget.getBounds("SupportList")[3] && itemY - ListWidget.getBounds("SupportList")[4] + ListWidget.getBounds("SupportList")[5] / ListWidget.getItemCount("SupportList") - 3 > 0) {
                    GameUi.drawFrame(5, textX - 5, listTop - 5 + itemY - scrollOffset, rowWidth, rowH);
                    if (selectedIndex == row && supportListFocus == 0)
                        GameUi.drawFrame(3, textX - 7, listTop - 8 + itemY - scrollOffset, rowWidth + 4, rowH + 6);
                    drawSelectableOfficerItem(row, textX - 5, itemY + (listTop - 5) - scrollOffset, rowWidth, rowH);
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Returns 0 (result) only when buttonFocus is 0 and either key 65536 was pressed or the widget
     * state is 2. Pressing the close button sets buttonFocus to 0 but does not confirm on its own.
     */
    static int updateHintDialog() {
        boolean confirmed = true;
        // result never changes, so the only return other than -1 is 0.
        int result = 0;
        int state = GameUi.getState();
        if (state == 0) {
            if (InputState.isTouchedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]) || InputState.isKeyPressed(262144)) {
                buttonFocus = 0;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            if (InputState.isKeyPressed(65536)) {
                InputState.consumeInput();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }
        // Any nonzero buttonFocus keeps the dialog open, whatever the input.
        return !confirmed && state != 2 || buttonFocus != 0 ? -1 : result;
    }

    /**
     * Draws hintDialogText in the same box geometry as drawLevyWaiting, in fixed colour 3381657,
     * with the close button placed by initRevokeView.
     */
    static void drawHintDialog() {
        RoleManager.drawHeader((short) 2547);
        int boxX = GameUi.panelX + 5;
        int boxY = GameUi.panelY + 10 + scriptAPI.ScriptApi.ConfigApi.getImageHeight(2933, 0) + (GameUi.panelHeight / 4 + GameUi.getWidgetHeight(9)) / 2;
        GameUi.drawFrame(5, boxX, boxY, scriptAPI.ScriptApi.ScreenInfo.getWidth() - 10 - GameUi.panelX * 2, GameUi.panelHeight * 3 / 4 - GameUi.getWidgetHeight(9) - 8 - buttonHeight);
        GameUi.drawWrappedText(hintDialogText, boxX + 5, boxY + 5, boxX + 5, boxY + 5, scriptAPI.ScriptApi.ScreenInfo.getWidth() - 10 - GameUi.panelX * 2 - 10, scriptAPI.ScriptApi.ScreenInfo.getHeight() / 2 - 15, 3381657, 0);
        GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, buttonFocus == 0);
    }

    /**
     * setMenuX sets this value; onJoinBattle passes 1 for the player's own entry and 0 otherwise.
     */
    static int getActionResult() {
        return compCountEx;
    }

    // Tab images, one pair per tab.
    static final short[][] tabImages = {
            {2213, 2212},
            {2211, 2210},
    };

    static final byte KEY_LEFT_MARK = 73;
    static final byte KEY_RIGHT_MARK = 89;
    static final byte KEY_CODE_C = 97;
    static final byte KEY_CODE_D = 96;

    static final byte CLOSE_KEY = 95;
    static final byte KEY_CODE_F = 94;
    static final byte KEY_CODE_G = 93;
    static final byte KEY_CODE_H = 77;
    static final byte KEY_CODE_I = 75;


    static final int TAB_NONE = 0;

    /**
     * Row count for "JoinBallteList", built by initAttackView.
     */
    static int joinListRowCount = 0;


    /**
     * Choice on the attack tab: 0 opens the selected deputy, 1 returns to codeState 0.
     * initAttackView resets it to 0.
     */
    static int compCountEB = 0;
    /**
     * When 0, drawRoleRow highlights the row at selectedIndex2.
     */
    static int compCountEd = 0;
    /**
     * Per-page data filled by loadPageData, for four pages. clearCityLists sets it to null so the
     * next load reallocates every page array.
     */
    public static int[] cityIds2;
    /**
     * Per page, the second field of each entry, read as a long.
     */
    public static long[][] cityLongMatrix;




    /**
     * Set once the zero-countdown start time is stored in cooldownEnd, so the time is captured
     * once per wait.
     */
    static boolean enabledZ = false;



    /**
     * Page type set by setMenuWidth and read through getSelectedCityId. It is -1 until a page is
     * chosen, and requestCityInfo sets it back to -1.
     */
    static int campaignPageType = -1;
    /**
     * Status byte set by setMenuKey and read by getCityStatus; requestCityInfo resets it to 0.
     */
    static byte cityStatus2 = -1;



    /**
     * Same layout as setupRects, but from MessageBox geometry and with the "Access_LabelName" tab
     * bar built from tabImages. battleTab -1 makes the first updateTick open the selected tab.
     */
    static void initCityPage() {
        int tabHeight = Config.getImageHeight(1876, 0);
        int boxHeight = screenHeight;
        int boxWidth = screenWidth - 20;
        if (boxWidth < 240) {
            boxWidth = 240;
        }
        buttonRects = new short[] { (short) ((screenWidth - boxWidth) / 2), (short) ((screenHeight - boxHeight) / 2), (short) boxWidth, (short) boxHeight };

        panelRect = new short[] { (short) MessageBox.boxX, (short) MessageBox.contentY, (short) MessageBox.boxWidth, (short) MessageBox.contentHeight };

        innerBounds = new short[] { (short) (panelRect[0] + 5), (short) (panelRect[1] + tabHeight + 5), (short) (panelRect[2] - 10), (short) (panelRect[3] - tabHeight - 10) };

        TabBar.removeTab("Access_LabelName");
        TabBar.addTab("Access_LabelName", panelRect);

        for (int i = 0; i < tabImages.length; i++) {
            TabBar.addItem("Access_LabelName", tabImages[i], null);
        }

        battleState = 0;
        battleTab = -1;

    }

    /**
     * Per-frame input for the access tabs. It forwards input to the active tab or opens a newly
     * selected one, applies the tab action on confirm and schedules a refresh after the countdown
     * ends. Always returns -1.
     */
    static int updateTick() {

        int action = MessageBox.getAction();
        boolean isTapActive = false;
        if (action == 0) {
            TabBar.handleInput("Access_LabelName", 3);
            int tabIndex = TabBar.getSelectedIndex("Access_LabelName");

            // Key 65536 acts like action 2 for the confirm step below.
            if (InputState.isKeyPressed(65536)) {
                isTapActive = true;
                InputState.clearKeys();
            }
            if (tabIndex == battleTab) {
                int tabAction = -1;
                if (battleTab == 0) {
                    tabAction = handleJoinTap();
                } else if (battleTab == 1) {
                    tabAction = BattleScreen.updateJoinBattleList();
                }

                // A tab result of 0 resets battleState so the next confirm is accepted.
                if (tabAction == 0) {
                    battleState = 0;
                }

            } else {
                battleTab = tabIndex;
                if (battleTab == 0) {
                    initJoinView();
                } else if (battleTab == 1) {
                    initAttackView();
                }
            }
        }
        if (action == 2 || isTapActive) {
            if (battleState == 0) {
                if (battleTab == 0) {
                    onDeployTroops();
                } else if (battleTab == 1) {
                    onJoinBattle();
                }
            }
        }

        // Once the countdown has stayed at zero for more than two seconds, request fresh data.
        if (remainingCountdown() == 0L && !needsRefresh) {
            // The timestamp is stored only on the first pass; enabledZ stays set until the request
            // is sent.
            if (remainingCountdown() == 0L && !enabledZ) {
                cooldownEnd = GameStateController.getElapsedTime();
                enabledZ = true;
            }

            // Integer division makes the wait at least three whole seconds. If zero is reached at
            // 10000 ms, the request goes out at 13000 ms, since 2999 ms divides to 2.
            if ((GameStateController.getElapsedTime() - cooldownEnd) / 1000L > 2L) {
                BattleScreen.requestOwnerCampaignRoleList(cityId2, cityName2);
                BattleScreen.requestOwnerCampaignInfo(cityId2, cityName2);
                needsRefresh = true;
                enabledZ = false;
            }
        }
        if (needsRefresh) {
            MessageBox.updateLoading();
        }
        return -1;
    }

    /**
     * Acts on the join view focus. For button 1, declare mode 0 opens the hint view with text 277
     * under uiState 54. Modes 1 and 2 open the city builder with mode 13 when the city id is in
     * the role list or owned, and show text 278 otherwise. Close (0) returns to codeState 0.
     */
    static void onDeployTroops() {
        if (buttonFocus == 1) {
            if (declareMode == 0) {
                uiState = 54;
                initRevokeView(TextTable.getText(277, "di_\u63d0\u793a\u4e0d\u80fd\u6d3e\u5175", null));

            }

            if (declareMode == 1 || declareMode == 2) {
                if (BattleScreen.containsRoleId(cityId2)
                        || GameDataTable.isOwned(cityId2)) {
                    uiState = 64;
                    CityBuilder.open(null, 13, cityId2,
                            cityName2);
                } else {
                    MessageBox.show(TextTable.getText(278, "di_\u63d0\u793a\u4e0d\u80fd\u53c2\u52a0", null));
                }
            }

        } else if (buttonFocus == 0) {
            codeState = 0;
        }
    }

    /**
     * Opens the selected deputy. If the deputy is the player, it switches to uiState 14,
     * initialises the access support list and requests the player's own campaign info. Otherwise
     * it clears the second-slot flag, sets rank 1 and requests the deputy's info.
     */
    static void onJoinBattle() {
        if (compCountEB == 0) {
            if (deputyNames[selectedIndex2].equals(Role.getName())) {
                uiState = 14;

                BattleScreen.initAccessSupportList();
                sideIndex = 0;
                setMenuX(1);
                BattleScreen.requestCityOwnerRoleCampaignInfo(cityId2, cityName2, 0L, Role.getName());
            } else {
                isSecondSlot = false;
                BattleScreen.setRank(1);
                // sideIndex becomes 0 only when the player's name starts with the deputy name
                // and ends with ">"; every other name gives 1.
                if (Role.getName().startsWith(deputyNames[selectedIndex2])) {
                    if (Role.getName().endsWith(">"))
                        sideIndex = 0;
                    else
                        sideIndex = 1;
                } else
                    sideIndex = 1;
                setMenuX(0);
                BattleScreen.requestCityOwnerRoleCampaignInfo(cityId2, cityName2, 0L, deputyNames[selectedIndex2]);
            }
        } else if (compCountEB == 1) {
            codeState = 0;
        }
    }

    /**
     * Draws the access frame, its header button, the tab bar and the active tab.
     */
    static void drawPanels() {
        MessageBox.drawFrame(6, MessageBox.boxX, MessageBox.boxY + Graphics.getFontHeight(), MessageBox.boxWidth, Config.getImageHeight(2213, 0) * 2);
        MessageBox.drawButton(MessageBox.boxX, MessageBox.boxY, 9, MessageBox.boxWidth, 3284, false);
        TabBar.draw("Access_LabelName");

        if (battleTab == 0) {
            drawJoinView();
        } else if (battleTab == 1) {
            BattleScreen.drawJoinBattleList();
        }
    }

    /**
     * Lays out the join view: close at bottom right, button1 at bottom left with the base button
     * width, and focus on close.
     */
    static void initJoinView() {
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        closeButtonRect = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };
        button1Rect = new int[] { MessageBox.boxX + 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };
        buttonFocus = 0;
    }

    // Returns 0 or 1 for the confirmed choice, -1 while nothing is confirmed.
    static int handleJoinTap() {
        int result = 0;
        boolean handled = false;
        // Each call runs only one of these: the close click, the button1 click or the key
        // handling. A click moves focus but never confirms by itself.
        if (InputState.isPointerInRect(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]) || InputState.isKeyPressed(262144)) {
            buttonFocus = 0;
            MessageBox.playClickSound();
            InputState.clearKeys();
        } else if (InputState.isPointerInRect(1, button1Rect[0], button1Rect[1], button1Rect[2] * 2, button1Rect[3]) || InputState.isKeyPressed(131072)) {
            buttonFocus = 1;
            MessageBox.playClickSound();
            InputState.clearKeys();
        } else {
            // Keys 1 and 2 both toggle between the two buttons.
            if (InputState.isKeyPressed(1)) {
                if (buttonFocus == 1) {
                    buttonFocus = 0;
                } else if (buttonFocus == 0) {
                    buttonFocus = 1;
                }

                InputState.clearKeys();
            }

            if (InputState.isKeyPressed(2)) {
                if (buttonFocus == 1) {
                    buttonFocus = 0;
                } else if (buttonFocus == 0) {
                    buttonFocus = 1;
                }

                InputState.clearKeys();
            }

            // Only key 65536 confirms here.
            if (InputState.isKeyPressed(65536)) {
                handled = true;
                MessageBox.playClickSound();

                InputState.clearKeys();
            }
        }

        // If buttonFocus held anything other than 0 or 1, a confirm would still fall through and
        // return -1.
        if (handled) {
            if (buttonFocus == 0) {
                return result;
            } else if (buttonFocus == 1) {
                result = 1;
                return result;
            }
        }
        result = -1;
        return result;
    }

    /**
     * Draws the join view text. It shows the request text while countdownEnd is not positive;
     * otherwise it shows the remaining time and a block with defenderCount and hintHigh. Both
     * buttons are drawn after the text.
     */
    static void drawJoinView() {

        String header = "";
        final int buttonH = MessageBox.getButtonHeight(8);

        String details = "";
        if (countdownEnd <= 0L) {
            awaitingData = true;
        } else {
            awaitingData = false;
        }

        if (awaitingData) {
            header = TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", null);
        } else {
            header = TextTable.getText(279, "di_\u7ade\u9009\u65f6\u95f4", null) + MessageBox.formatTime(remainingCountdown() / 1000L) + "\n" + TextTable.getText(281, "di_\u5f00\u59cb\u6218\u6597", null) + "\n";
            details = TextTable.getText(280, "di_\u5b88\u57ce\u90e8\u961f", null) + "\n" + TextTable.getText(129, "di_\u5b88\u65b9\u90e8\u961f", null) + defenderCount + "\n" + TextTable.getText(130, "di_\u57ce\u5899", null) + hintHigh + "\n";
        }

        String showContent = header + details;
        int x = MessageBox.boxX + 5;
        // The box top is under title image 2933 plus one font line and 5 px, so boxY 20, image 30
        // and font 16 give 81. With boxHeight 300 and 30 px buttons, the height is 300-81+20-30-10
        // = 199.
        int y = MessageBox.boxY + 10 + Config.getImageHeight(2933, 0) + Graphics.getFontHeight() + 5;
        MessageBox.drawFrame(5, x, y, ScreenInfo.getWidth() - 10 - MessageBox.boxX * 2, MessageBox.boxHeight - y + MessageBox.boxY - buttonH - 10);
        MessageBox.drawTextArea(showContent, x + 5, y + 5, x + 5, y + 5, ScreenInfo.getWidth() - 10 - MessageBox.boxX * 2 - 10, MessageBox.boxHeight - y + MessageBox.boxY - buttonH - 10 - 15, GameState.textColors[0], 0);
        MessageBox.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, buttonFocus == 0);
        // Button1 is drawn at double width, as in the hit test.
        MessageBox.drawButton(button1Rect[0], button1Rect[1], 8, button1Rect[2] * 2, 2675, buttonFocus == 1);

    }

    /**
     * Builds the attack tab. It stores the close rect in joinBoxRect, resets the selection and
     * compCountEB, and rebuilds "JoinBallteList" with joinListRowCount rows of at least 60 px.
     */
    static void initAttackView() {
        int deputyCount = joinListRowCount;
        int created = 0;
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        joinBoxRect = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };
        selectedIndex = 0;
        compCountEB = 0;

        ListWidget.remove("JoinBallteList");
        rowHeight = Graphics.getFontHeight() * 3;
        if (rowHeight < 40 + 20) {
            rowHeight = 40 + 20;
        }

        // The list rect mirrors the other tab lists: 30 px below the content top, width minus 15,
        // and height minus 15, the button and 20 px.
        created = ListWidget.create("JoinBallteList", new short[] { (short) (MessageBox.boxX + 5), (short) (MessageBox.contentY + 25 + 5), (short) (MessageBox.boxWidth - 15), (short) (MessageBox.contentHeight - 15 - buttonH - 20) });
        if (0 == created) {
            for (int row = 0; row < deputyCount; ++row) {
                ListWidget.addItem("JoinBallteList", rowHeight);
            }
        }


        ListWidget.setSelectedIndex("JoinBallteList", 0);


    }


    /**
     * Paints one frame. A mask is drawn when pageState is not modeNone. The background is redrawn
     * while flagged, and the flag is cleared only on modeNone, so other pages repaint it every
     * frame. A showing MessageBox replaces page drawing; otherwise the loading image is drawn
     * centred first and the page is painted over it.
     */
    public static void onRender() {
        GameState.updateFrame();
        if (pageState != modeNone) {
            GameState.drawMask();
        }

        if (GameState.redrawBackground) {
            if (pageState == modeNone) {
                GameState.redrawBackground = false;
            }


            GameState.drawBackground(GameState.backgroundImages[GameState.getBackgroundIndex()][0], GameState.backgroundImages[GameState.getBackgroundIndex()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }

        if (MessageBox.isShowing) {
            MessageBox.draw();
        } else {
            if (needsRefresh) {
                MessageBox.drawLoading((ScreenInfo.getWidth() - Config.getImageWidth(3030, 0)) / 2, (ScreenInfo.getHeight() - Config.getImageHeight(3030, 0)) / 2);
            }

            // Page dispatch on pageState; PAGE_CLOSE and 77 both draw the MessageBox.
            if (pageState == PAGE_CLOSE) {
                MessageBox.draw();
            } else if (pageState == modeNone) {
                drawScreen();
            } else if (pageState == PAGE_LIST) {
                drawState();
            } else if (pageState == PAGE_DETAIL) {
                ArmyPanel.renderDetailPage();
            } else if (pageState == PAGE_JOIN) {
                BattleScreen.clearCityPage();
            } else if (pageState == PAGE_WAR) {
                BattleScreen.clearNeighborState();
            } else if (pageState == FIRST_PAGE) {
                runCityPage();
            } else if (pageState == PAGE_ROLE) {
                ArmyPanel.renderRolePage();
            } else if (pageState == 77) {
                MessageBox.draw();
            }
        }

    }

    /**
     * Resets alignMode and scrolls the "fixcity" tab to the given level when the level is not
     * negative.
     */
    public static void setCityPage(int level) {
        alignMode = -1;
        if (level >= 0) {
            TabBar.scrollToItem("fixcity", level);
        }
    }

    /**
     * Draws one join list row: a head image and two text lines, highlighted when attackState is 2
     * and the row is selectedIndex2. The last parameter is the height the head image is centred
     * in, while the text is centred in rowHeight.
     */
    static void drawJoinRow(int index, int x, int y, int link, int scrollOffset) {
        final boolean selected = attackState == 2 && selectedIndex2 == index;
        final short headImage = MessageBox.getHeadImage(itemAttrA[index], 0);
        final int imageHeight = Config.getImageHeight(headImage, 0);
        final int imageWidth = Config.getImageWidth(headImage, 0);
        Config.drawImage(headImage, x + 5, y + (scrollOffset - imageHeight) / 2, 0);
        int textX = x + 5;


        // The level is filled into template 32 through its placeholder key.
        String nameText = roleNames[index] + "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + roleLevels[index] } }) + ")";
        MessageBox.drawText(nameText, textX + imageWidth + unitSize, y + (rowHeight - lineHeight * 2) / 2, 0, selected ? 3381657 : GameState.textColors[2]);
        String officeText = TextTable.getText(224, "di_\u5b98\u804c", null) + DataLookup.getOfficeName(roleOfficeIds[index]);
        MessageBox.drawText(officeText, textX + imageWidth + unitSize, y + lineHeight + (rowHeight - lineHeight * 2) / 2, 0, selected ? 8321219 : GameState.textColors[2]);

    }


    /**
     * Sends a city info request as packet 4888. It writes flag byte 1 followed by the name when
     * cityName is given, else flag 0 followed by the id, then the request type byte. The status is
     * set to 0 before sending and the page type to -1 after.
     */
    static void requestCityInfo(int requestType, long cityId, String cityName) {
        setMenuKey(0);
        DataReader.create("reqCityInfo");
        byte byName;
        // The name wins when both are supplied; the id is then not written at all.
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityInfo", byName);
            DataReader.writeString("reqCityInfo", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityInfo", byName);
            DataReader.writeLong("reqCityInfo", cityId);
        }

        DataReader.writeByte("reqCityInfo", (byte) requestType);
        byte[] data = DataReader.toByteArray("reqCityInfo");
        DataReader.release("reqCityInfo");
        PacketQueue.addPacketData((short) 4888, data);
        setMenuWidth(-1);
    }
    /**
     * Trait info request, packet 4898, carrying only the name-or-id prefix.
     */
    static void requestCityTraitInfo(long cityId, String cityName) {
        DataReader.create("reqCityTraitInfo");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityTraitInfo", byName);
            DataReader.writeString("reqCityTraitInfo", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityTraitInfo", byName);
            DataReader.writeLong("reqCityTraitInfo", cityId);
        }

        byte[] data = DataReader.toByteArray("reqCityTraitInfo");
        DataReader.release("reqCityTraitInfo");
        PacketQueue.addPacketData((short) 4898, data);
    }

    /**
     * Tax reset request, packet 4902: the prefix plus fieldIndex as an int.
     */
    static void requestCityResetTax(long cityId, String cityName, int fieldIndex) {
        DataReader.create("reqCityResetTax");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityResetTax", byName);
            DataReader.writeString("reqCityResetTax", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityResetTax", byName);
            DataReader.writeLong("reqCityResetTax", cityId);
        }

        DataReader.writeInt("reqCityResetTax", fieldIndex);
        byte[] data = DataReader.toByteArray("reqCityResetTax");
        DataReader.release("reqCityResetTax");
        PacketQueue.addPacketData((short) 4902, data);
    }
    /**
     * Expel request, packet 4896: the prefix plus the target id as a long.
     */
    static void requestCityFiefExpel(long cityId, String cityName, long targetId) {
        DataReader.create("reqCityFiefExpel");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityFiefExpel", byName);
            DataReader.writeString("reqCityFiefExpel", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityFiefExpel", byName);
            DataReader.writeLong("reqCityFiefExpel", cityId);
        }

        DataReader.writeLong("reqCityFiefExpel", targetId);
        byte[] data = DataReader.toByteArray("reqCityFiefExpel");
        DataReader.release("reqCityFiefExpel");
        PacketQueue.addPacketData((short) 4896, data);
    }
    /**
     * Prepares the scrollable text panel used by updateWallRepair and drawWallRepair. It sets the
     * close button, the focus and the text, and creates the ImageBatch scroll area with the
     * measured text height.
     */
    static void initInfoPanel(String text) {
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        infoCloseButtonRect = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };


        int y = MessageBox.boxY + 10 + Config.getImageHeight(2933, 0);
        // The height runs from below title image 2933 to 20 px above the close button, the same
        // box drawWallRepair draws.
        int height = MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH - 20 - y;
        infoPanelFocus = 0;
        GameState.redrawBackground = true;

        infoPanelText = text;


        short[] bounds = new short[] {
                (short) (MessageBox.boxX + 5),
                (short) (y + 5),
                (short) (ScreenInfo.getWidth() - 10 - MessageBox.boxX * 2),
                (short) height
        };
        ImageBatch.create(infoScrollName, bounds);
        // The text height, measured at panelWidth minus 10, is given to ImageBatch as the content
        // size.
        int contentHeight =
                MessageBox.getTextHeight(text, panelWidth - 10);
        ImageBatch.setContentSize(infoScrollName, bounds[2], contentHeight);
    }
    /**
     * Returns the page type set by setMenuWidth; updateMainInput reads it to choose page 2.
     */
    public static int getSelectedCityId() {
        return campaignPageType;
    }


    /**
     * Fills the BrotherPanel fields with placeholder text 53 and zero counts.
     */
    static void resetDialogData() {
        BrotherPanel.kingName = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        BrotherPanel.countryName = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        BrotherPanel.levelB = 0;
        BrotherPanel.mailTextA = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        BrotherPanel.friendCount = 0L;
        BrotherPanel.battleMerit = 0L;
        BrotherPanel.mailCount = 0;
        BrotherPanel.contribution = 0L;
        BrotherPanel.armyGroupName = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
    }

    /**
     * Drops every page array; because cityIds2 is then null, loadPageData reallocates them on the
     * next reply.
     */
    static void clearCityLists() {
        cityIds2 = null;
        cityIntMatrix = (int[][]) null;
        cityTimes = null;
        cityShorts = (short[][]) null;
        cityLongMatrix = (long[][]) null;
        cityStringMatrix = (String[][]) null;
        cityLongMatrix2 = (long[][]) null;

    }
    public static byte getCityStatus() {
        return cityStatus2;
    }

    /**
     * When a campaign stage is set and the deadline has passed, requests fresh info once; zeroing
     * countdownEnd makes later calls skip.
     */
    static void checkCountdownEnd() {
        if (campaignStage != -1 && countdownEnd > 0L && countdownEnd <= GameStateController.getElapsedTime()) {
            BattleScreen.requestOwnerCampaignInfo(cityCountryId, null);
            countdownEnd = 0L;
        }
    }

    /**
     * Milliseconds left, never negative: countdownEnd 5000 at elapsed 7000 gives 0 rather than
     * -2000.
     */
    static long remainingCountdown() {
        long remaining = countdownEnd - GameStateController.getElapsedTime();
        return remaining >= 0L ? remaining : 0L;
    }


    /**
     * Clears all button bars, button groups and list widgets.
     */
    public static void disposeViews() {
        ButtonBar.clearAll();
        ButtonGroup.clearAll();
        ListWidget.clearAll();
    }
    /**
     * Registers the four announce buttons. Only while the "announce" group reports no buttons does
     * it place two of them on the bottom row: the first two for count 0, the last two for count 1,
     * and none for any other count.
     */
    static void drawAnnounceButtons(int count) {
        String[] buttons = {"announce_repair", "announce_return", "announce_sure", "announce_cancel"};
        ButtonGroup.create("announce", true);
        ButtonBar.addButton(buttons[0], 8, 2848, 2848, "", buttonWidth);
        ButtonBar.addButton(buttons[1], 8, 2547, 2547, "", buttonWidth);
        ButtonBar.addButton(buttons[2], 8, 2570, 2570, "", buttonWidth);
        ButtonBar.addButton(buttons[3], 8, 2569, 2569, "", buttonWidth);
        if (ButtonGroup.getButtonCount("announce") == 0) {
            int y = MessageBox.boxY + MessageBox.boxHeight - 5 - buttonHeight;

            if (count == 0) {
                ButtonGroup.addButton("announce", buttons[0], MessageBox.boxX + 5, y);
                ButtonGroup.addButton("announce", buttons[1], MessageBox.boxX + MessageBox.boxWidth - 5 - buttonWidth, y);
            } else if (count == 1) {
                ButtonGroup.addButton("announce", buttons[2], MessageBox.boxX + 5, y);
                ButtonGroup.addButton("announce", buttons[3], MessageBox.boxX + MessageBox.boxWidth - 5 - buttonWidth, y);

            }
        }
    }

    /**
     * Row drawer like drawJoinRow, but highlighted when compCountEd is 0. The head image goes at x
     * instead of x+5, and the two highlight colours are swapped. Text goes at 1/3 and 4/3 of the
     * font height, so 6 and 24 px for an 18 px font.
     */
    static void drawRoleRow(int index, int x, int y, int link, int scrollOffset) {
        final boolean selected = compCountEd == 0 && selectedIndex2 == index;
        final short headImage = MessageBox.getHeadImage(itemAttrA[index], 0);
        final int imageHeight = Config.getImageHeight(headImage, 0);
        final int imageWidth = Config.getImageWidth(headImage, 0);
        Config.drawImage(headImage, x, y + (scrollOffset - imageHeight) / 2, 0);
        int textX = x + 5;
        String nameText = roleNames[index] + "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + roleLevels[index] } }) + ")";
        MessageBox.drawText(nameText, textX + imageWidth + unitSize, y + Graphics.getFontHeight() / 3, 0, selected ? 8321219 : GameState.textColors[2]);
        String officeText = TextTable.getText(224, "di_\u5b98\u804c", null) + DataLookup.getOfficeName(roleOfficeIds[index]);
        MessageBox.drawText(officeText, textX + imageWidth + unitSize, y + Graphics.getFontHeight() * 4 / 3, 0, selected ? 3381657 : GameState.textColors[2]);
    }
    /**
     * Trait level-up request, packet 4900, carrying only the prefix.
     */
    static void requestCityTraitLevelUp(long cityId, String cityName) {
        DataReader.create("reqCityTraitLevelUp");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityTraitLevelUp", byName);
            DataReader.writeString("reqCityTraitLevelUp", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityTraitLevelUp", byName);
            DataReader.writeLong("reqCityTraitLevelUp", cityId);
        }

        byte[] data = DataReader.toByteArray("reqCityTraitLevelUp");
        DataReader.release("reqCityTraitLevelUp");
        PacketQueue.addPacketData((short) 4900, data);
    }

    /**
     * Residence permission request, packet 4907: the prefix plus reasonCode cast to one byte,
     * which keeps only its low 8 bits.
     */
    static void requestCityChangeResidence(long cityId, String cityName, int reasonCode) {
        DataReader.create("reqCityChangeShowResidePermission");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityChangeShowResidePermission", byName);
            DataReader.writeString("reqCityChangeShowResidePermission", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityChangeShowResidePermission", byName);
            DataReader.writeLong("reqCityChangeShowResidePermission", cityId);
        }

        DataReader.writeByte("reqCityChangeShowResidePermission", (byte) reasonCode);
        byte[] data = DataReader.toByteArray("reqCityChangeShowResidePermission");
        DataReader.release("reqCityChangeShowResidePermission");
        PacketQueue.addPacketData((short) 4907, data);
    }
    /**
     * Sets up the hint dialog. It stores the text for drawHintDialog and raises close by an eighth
     * of the box height, as in setupLevy.
     */
    static void initRevokeView(String text) {
        hintDialogText = text;
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        closeButtonRect = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH - MessageBox.boxHeight / 4 / 2, buttonW, buttonH };
        buttonFocus = 0;
        GameState.redrawBackground = true;
    }




    static int focusMode;
    static int[] lordButton;
    static int[] fiefButton;
    static int[] garrisonButton;
    static int[] wallButton;
    static int[] roadButton;
    static int[] noticeButton;
    static int[] armyButton;
    static int shownPage;
    static byte confirmKind;
    static byte requestType;
    static int requestIndex;
    static final int CITYCOMP_TAB_CITY = 1;
    static int fileCountFt;
    static String fiefName;
    static String[] armyNames;
    static byte[] armyLevels;
    static byte[] armyStates;
    static byte[] armyFlags;
    static int indexGw;
    static int gridCountGw;
    public static int[] pageTotals;
    public static long[] pageStamps;
    public static short[][] pageRanges;
    public static int[][] pageValues;
    public static long[][] pageIds;
    public static String[][] pageNames;
    public static long[][] pageTimes;
    static int[] listOffsets;
    static long fiefId;
    /**
     * Screen size and the item sizes derived from it are read once at class initialization, so
     * later size changes do not update them. ITEM_WIDTH scales by 5 px per 240 px of width, so 480
     * gives 10.
     */
    static int SCREEN_WIDTH = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int SCREEN_HEIGHT = scriptAPI.ScriptApi.ScreenInfo.getHeight();
    static int ITEM_WIDTH = CityCompetition.SCREEN_WIDTH * 5 / 240;
    static int ITEM_HEIGHT = scriptAPI.ScriptApi.Graphics.getFontHeight();
    static int BUTTON_HEIGHT = GameUi.getButtonHeight(8);
    static int modeList = 1;
    static int modeDetail = 2;
    /**
     * cityState values used by iframe and drawState: country 0, join log 2, army lists 8 and 15,
     * select 9, status 10 and announce 14.
     */
    static int modeCountry = 0;
    static int modeJoinLog = 2;
    static int modeArmyList1 = 8;
    static int modeSelect = 9;
    static int modeStatus = 10;
    static int state_applyCount = 14;
    static int modeArmyList2 = 15;
    static boolean[] pageDirty = {false, false, false, false};
    static int menuWidth = -1;
    /**
     * Starts as an empty array rather than null.
     */
    static long[] leaderIds = new long[0];

    /**
     * Draws the nine label/value rows of the "info" list with their row buttons, then the announce
     * and enter buttons and the announcement. actionState picks the highlight, shown only while
     * focusIndex is 1. Rows 0 to 4 other than 2 get a frame; 2 and 5 to 8 are row buttons, 9 is
     * announce and 10 is enter.
     */
    static void drawInfo() {
        int focused;
        if (focusIndex == 1) {
            focused = 1;
        } else {
            focused = 0;
        }
        valneRen.game.comUI.ScrollList.drawScrollBar("info", announceButton[0] + 40 + ITEM_WIDTH * 2 + 5, infoRect[1],
                valneRen.game.comUI.ScrollList.getRect("info")[3]);
        int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(infoRect[0], infoRect[1], infoRect[2] - 3,
                valneRen.game.comUI.ScrollList.getRect("info")[3]);
        String[] labels = {valneRen.data.TextRes.getText(190, "di_\u89c4\u6a21", (String[][]) null),
                valneRen.data.TextRes.getText(191, "di_\u5c5e\u56fd", (String[][]) null),
                valneRen.data.TextRes.getText(192, "di_\u57ce\u4e3b", (String[][]) null),
                valneRen.data.TextRes.getText(193, "di_\u5929\u8d4b", (String[][]) null),
                valneRen.data.TextRes.getText(194, "di_\u7a0e\u7387", (String[][]) null),
                valneRen.data.TextRes.getText(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":",
                valneRen.data.TextRes.getText(195, "di_\u9a7b\u9632", (String[][]) null) + ":",
                valneRen.data.TextRes.getText(130, "di_\u57ce\u5899", (String[][]) null),
                valneRen.data.TextRes.getText(196, "di_\u4fee\u8def", (String[][]) null)};
        // values[k] is shown after labels[k]; both arrays hold nine entries in the same order.
        String[] values = {valneRen.data.Fief.getScaleName(valneRen.data.Fief.getGrade(cityCountryId)),
                valneRen.data.Country.getName(),
                valneRen.data.Fief.getOwnerName(cityCountryId),
                valneRen.data.Fief.getGrade(valneRen.data.Fief.getTalent(cityCountryId)) + "+"
                        + valneRen.data.Fief.getTalentBonus(cityCountryId) + "%",
                valneRen.data.Fief.getTaxRate(cityCountryId) + "%",
                valneRen.data.Fief.getFiefCount(cityCountryId) + "/" + valneRen.data.Fief.getFiefMax(cityCountryId),
                valneRen.data.Fief.getGarrisonCount(cityCountryId) + "/" + valneRen.data.Fief.getGarrisonMax(cityCountryId),
                valneRen.data.Fief.getWall(cityCountryId)[0] + "/" + valneRen.data.Fief.getWall(cityCountryId)[1],
                valneRen.data.Fief.getRoad(cityCountryId)[0] + "/" + valneRen.data.Fief.getRoad(cityCountryId)[1]};
        // Row width leaves room for the button column: list width 220 and ITEM_WIDTH 5 give
        // 220-50-5 = 165.
        int rowWidth = valneRen.game.comUI.ScrollList.getRect("info")[2] - (ITEM_WIDTH * 2 + 40) - ITEM_WIDTH;
        int rowH = rowHeight;
        short scroll = valneRen.game.comUI.ScrollList.getRect("info")[4];
        short left = infoRect[0];
        int top = infoRect[1] - scroll;
        for (int row = 0; row < valneRen.game.comUI.ScrollList.getItemCount("info"); row++) {
            int itemY = valneRen.game.comUI.ScrollList.getItemY("info", row);
            // only rows inside the visible part of the list are drawn
            if (itemY - scroll <= valneRen.game.comUI.ScrollList.getRect("info")[3] && itemY - scroll + rowH > 0) {
                GameUi.drawFrame(5, left, top + itemY, rowWidth, rowH);
                GameUi.drawString(labels[row], left + 5,
                        top + itemY + (rowH - scriptAPI.ScriptApi.Graphics.getFontHeight()) / 2, 0, Theme.colors[2]);
                GameUi.drawString(values[row], left + 5 + scriptAPI.ScriptApi.Graphics.stringWidth(labels[row]),
                        top + itemY + (rowH - scriptAPI.ScriptApi.Graphics.getFontHeight()) / 2, 0, Theme.colors[2]);
                // Row 2 is highlighted through its button rather than a frame.
                if (row >= 0 && row < 5 && focused != 0 && row == actionState && row != 2) {
                    GameUi.drawFrame(3, left - 2, itemY + top - 3, rowWidth + 4, rowH + 6);
                }
            }
        }
        GameUi.drawButton(row2Button[0], row2Button[1] - scroll, 8, row2Button[2], 2618, actionState == 2 && focused != 0);
        int buttonH = GameUi.getButtonHeight(8);
        int bottom = infoRect[1] + valneRen.game.comUI.ScrollList.getRect("info")[3];
        // Row buttons 5 and 6 are drawn only when they end above the list bottom; 7 and 8 may also
        // end exactly on it.
        if (row5Button[1] - scroll + buttonH < bottom) {
            GameUi.drawButton(row5Button[0], row5Button[1] - scroll, 8, row5Button[2], 2545,
                    actionState == 5 && focused != 0);
        }
        if (row6Button[1] - scroll + buttonH < bottom) {
            GameUi.drawButton(row6Button[0], row6Button[1] - scroll, 8, row6Button[2], 2545,
                    actionState == 6 && focused != 0);
        }
        if (row7Button[1] - scroll + buttonH <= bottom) {
            GameUi.drawButton(row7Button[0], row7Button[1] - scroll, 8, row7Button[2], 2619,
                    actionState == 7 && focused != 0);
        }
        if (row8Button[1] - scroll + buttonH <= bottom) {
            GameUi.drawButton(row8Button[0], row8Button[1] - scroll, 8, row7Button[2], 2619,
                    actionState == 8 && focused != 0);
        }
        // Announce and enter are drawn after the clip is restored, so they do not scroll.
        scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        GameUi.drawButton(announceButton[0], announceButton[1], 8, announceButton[2], 2618, actionState == 9 && focused != 0);
        // The enter image is 2049 when the city has domain entries, else 2050.
        if (valneRen.data.Domain.listAt(cityCountryId).length > 0) {
            GameUi.drawButton(enterButton[0], enterButton[1], 8, enterButton[2], 2049, actionState == 10 && focused != 0);
        } else {
            GameUi.drawButton(enterButton[0], enterButton[1], 8, enterButton[2], 2050, actionState == 10 && focused != 0);
        }
        String announcement = valneRen.data.Fief.getAnnouncement(cityCountryId);
        // An empty announcement shows placeholder 197.
        String shown = announcement.equals("")
                ? valneRen.data.TextRes.getText(197, "di_\u6ca1\u6709\u516c\u544a", (String[][]) null)
                : announcement;
        GameUi.drawWrappedText(
                valneRen.data.TextRes.getText(1899, "di_\u6807\u9898\u516c\u544a", (String[][]) null) + ":" + shown,
                left, announceButton[1] + BUTTON_HEIGHT - ITEM_HEIGHT - 2, rowWidth, 16383799);
    }

    /**
     * Stores the value in both compCountEx and nameTableMode.
     */
    static void setMenuX(int compCount) {
        compCountEx = compCount;
        nameTableMode = compCount;
    }

    /**
     * Reads the garrison block into ArmyPanel. The header is the fief id, count, limit, power, two
     * flag bytes and an entry count, followed by ten fields per entry in a fixed order. It then
     * rebuilds either the page list "garrison" or the dialog list "itemlist", depending on whether
     * pageState is modeNone.
     */
    static void loadGarrisonData(String data) {
        int index = 0;
        long fief = scriptAPI.ScriptApi.DataStream.readLong(data);
        ArmyPanel.garrisonCount = scriptAPI.ScriptApi.DataStream.readShort(data);
        ArmyPanel.garrisonLimit = scriptAPI.ScriptApi.DataStream.readShort(data);
        ArmyPanel.garrisonPower = scriptAPI.ScriptApi.DataStream.readInt(data);
        ArmyPanel.garrisonFlag = scriptAPI.ScriptApi.DataStream.readByte(data);
        ArmyPanel.garrisonMode = scriptAPI.ScriptApi.DataStream.readByte(data);
        // The entry count is a signed byte, so a reply carries at most 127 entries.
        byte count = scriptAPI.ScriptApi.DataStream.readByte(data);
        ArmyPanel.garrisonIds = new long[count];
        ArmyPanel.garrisonNames = new String[count];
        ArmyPanel.garrisonValues = new int[count];
        ArmyPanel.garrisonTypes = new byte[count];
        ArmyPanel.garrisonLevels = new byte[count];
        ArmyPanel.garrisonCounts = new int[count];
        ArmyPanel.garrisonOwnerIds = new long[count];
        ArmyPanel.garrisonOwnerNames = new String[count];
        ArmyPanel.garrisonStates = new byte[count];
        ArmyPanel.garrisonNotes = new String[count];
        // The cached fief count is updated only for a fief already known to Fief.
        if (valneRen.data.Fief.indexOf(fief) >= 0) {
            valneRen.data.Fief.setGarrisonCount(fief, (short) ArmyPanel.garrisonCount);
        }
        for (int i = 0; i < count; i++) {
            ArmyPanel.garrisonIds[i] = scriptAPI.ScriptApi.DataStream.readLong(data);
            ArmyPanel.garrisonValues[i] = scriptAPI.ScriptApi.DataStream.readInt(data);
            ArmyPanel.garrisonNames[i] = scriptAPI.ScriptApi.DataStream.readString(data);
            ArmyPanel.garrisonTypes[i] = scriptAPI.ScriptApi.DataStream.readByte(data);
            ArmyPanel.garrisonLevels[i] = scriptAPI.ScriptApi.DataStream.readByte(data);
            ArmyPanel.garrisonCounts[i] = scriptAPI.ScriptApi.DataStream.readInt(data);
            ArmyPanel.garrisonOwnerIds[i] = scriptAPI.ScriptApi.DataStream.readLong(data);
            ArmyPanel.garrisonOwnerNames[i] = scriptAPI.ScriptApi.DataStream.readString(data);
            ArmyPanel.garrisonStates[i] = scriptAPI.ScriptApi.DataStream.readByte(data);
            ArmyPanel.garrisonNotes[i] = scriptAPI.ScriptApi.DataStream.readString(data);
        }
        // On modeNone, rows are added only when the list was created and the duty type is not 5.
        // Otherwise the dialog list is rebuilt and the waiting state is cleared.
        if (pageState == modeNone) {
            valneRen.game.comUI.ScrollList.remove("garrison");
            if (valneRen.game.comUI.ScrollList.create("garrison",
                    new short[]{(short) (ArmyPanel.panelRect[0] + 5),
                    (short) (ArmyPanel.panelRect[1] + ITEM_HEIGHT * 2 + ArmyPanel.headerHeight + 10),
                    (short) (ArmyPanel.listWidth - 15),
                    (short) ArmyPanel.listHeight}) == 0 && Role.getCountryDutytype() != 5) {
                // index starts at 0 and counts the rows added.
                for (; index < ArmyPanel.garrisonIds.length; index++) {
                    valneRen.game.comUI.ScrollList.addItem("garrison", ArmyPanel.garrisonRowHeight);
                }
            }
        } else {
            GameUi.setWaiting(false);
            ArmyPanel.selectedIndex = 0;
            valneRen.game.comUI.ScrollList.remove("itemlist");
            if (valneRen.game.comUI.ScrollList.create("itemlist",
                    new short[]{(short) (GameUi.dialogX + 5), (short) (GameUi.dialogY + 5),
                    (short) (GameUi.dialogWidth - 10), (short) (GameUi.dialogHeight - 15 - BUTTON_HEIGHT)})
                    == 0) {
                for (; index < ArmyPanel.garrisonIds.length; index++) {
                    valneRen.game.comUI.ScrollList.addItem("itemlist", ArmyPanel.itemRowHeight);
                }
            }
        }
    }

    /**
     * Runs the sub-state selected by cityState and returns its result. The army list states return
     * 0 while their tab state is 0 and -1 otherwise, and unknown states return -1.
     */
    static int iframe() {
        int ret = 0;
        if (cityState == modeCountry) {
            ret = pollConfirm();
        } else if (cityState == modeJoinLog) {
            ret = BrotherPanel.updateMailFlow();
        } else {
            if (cityState == modeArmyList1) {
                int tabState = ArmyPanel.getTabState();
                if (tabState == 0) {
                    return ret;
                }
                if (tabState == 1) {
                    long[] armies = valneRen.data.Domain.listAll();
                    int slot = ArmyPanel.selectedIndex;
                    int found = 0;
                    // ret doubles as the loop index here; it is overwritten with -1 before
                    // returning.
                    for (; ret < armies.length; ret++) {
                        if (armies[ret] == ArmyPanel.armyIds[slot]) {
                            found = 1;
                        }
                    }
                    // A matching army switches to scene 12 and selects that army. Otherwise
                    // cityState becomes modeSelect and a notice opens with the fief details for
                    // the selected slot.
                    if (found != 0) {
                        valneRen.GameStateController.setLastScene(valneRen.GameStateController.getLastScene());
                        ArmyPanel.clearSelection();
                        valneRen.GameStateController.setScene(12);
                        ArmyPanel.selectArmy(ArmyPanel.armyIds[slot]);
                    } else {
                        cityState = modeSelect;
                        openNotice(fiefCityName, (byte) valneRen.data.Fief.getGrade(cityCountryId),
                                (short) valneRen.data.Fief.getX(cityCountryId),
                                (short) valneRen.data.Fief.getY(cityCountryId), fiefCityOwner, valneRen.data.Country.getName(),
                                fiefNames[slot], fiefOwners[slot], (byte) valneRen.data.Fief.getKind(cityCountryId),
                                fiefLevels[slot], fiefIds[slot], fiefStates[slot], fiefMarks[slot]);
                    }
                }
            } else {
                if (cityState == modeSelect) {
                    return BattleScreen.stepScan();
                }
                if (cityState == modeStatus) {
                    return updateFixCity();
                }
                if (cityState == state_applyCount) {
                    int choice = BattleScreen.checkAnnounce();
                    if (choice == 1) {
                        // Only the owner may edit; others get message 198 and the page closes.
                        if (!valneRen.data.Fief.getOwnerName(cityCountryId).equals(Role.getName())) {
                            GameUi.showMessage(valneRen.data.TextRes.getText(198,
                                    "di_\u63d0\u793a\u4fee\u6539\u516c\u544a", (String[][]) null));
                            pageState = modeNone;
                        } else {
                            scriptAPI.ScriptApi.InputState.openInput("announce",
                                    valneRen.data.TextRes.getText(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a",
                                    (String[][]) null), editText, 0, 0, 15, 0, false);
                        }
                    } else {
                        if (choice == 0) {
                            return ret;
                        }
                        if (choice == 2) {
                            // An unchanged text is not sent; message 199 is shown and the method
                            // returns -1.
                            if (!editText.equals(valneRen.data.Fief.getAnnouncement(cityCountryId))) {
                                BattleScreen.sendModifyNotice(cityCountryId, null, editText);
                                GameUi.showTip(valneRen.data.TextRes.getText(1788,
                                        "di_\u6807\u9898\u4fee\u6539\u516c\u544a", (String[][]) null));
                                return ret;
                            }
                            GameUi.showMessage(valneRen.data.TextRes.getText(199,
                                    "di_\u63d0\u793a\u516c\u544a\u672a\u6539", (String[][]) null));
                        }
                    }
                } else if (cityState == modeArmyList2) {
                    int tabState = ArmyPanel.getTabState();
                    if (tabState == 0) {
                        return ret;
                    }
                    if (tabState == 1) {
                        valneRen.GameStateController.setLastScene(valneRen.GameStateController.getLastScene());
                        valneRen.GameStateController.setScene(12);
                        ArmyPanel.selectArmy(ArmyPanel.armyIds[ArmyPanel.selectedIndex]);
                        ArmyPanel.clearSelection();
                    }
                }
            }
            ret = -1;
        }
        return ret;
    }

    static void setMenuY(int fileCount) {
        fileCountFt = fileCount;
    }

    /**
     * Reads the repair reply: the result, a skipped byte and two skipped ints, then coin, food and
     * offer, then a fief id. Unless that id is -1, wall and road pairs follow. Known fiefs are
     * updated in place with repair time 0, and others go through updateFief. Failure code -8 also
     * refreshes the depot from the rest of the reply.
     */
    public static void applyRepairResult(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        scriptAPI.ScriptApi.DataStream.readByte(data);
        scriptAPI.ScriptApi.DataStream.readInt(data);
        scriptAPI.ScriptApi.DataStream.readInt(data);
        valneRen.data.Treasury.setCoin(scriptAPI.ScriptApi.DataStream.readLong(data));
        Role.setFood(scriptAPI.ScriptApi.DataStream.readLong(data));
        Role.setOffer(scriptAPI.ScriptApi.DataStream.readLong(data));
        long fief = scriptAPI.ScriptApi.DataStream.readLong(data);
        if (fief != -1L) {
            int index = valneRen.data.Fief.indexOf(fief);
            // Array initializers evaluate left to right, so each pair is filled in stream order.
            int[] wall = {scriptAPI.ScriptApi.DataStream.readInt(data), scriptAPI.ScriptApi.DataStream.readInt(data)};
            int[] road = {scriptAPI.ScriptApi.DataStream.readInt(data), scriptAPI.ScriptApi.DataStream.readInt(data)};
            if (index >= 0) {
                valneRen.data.Fief.setWall(fief, wall);
                valneRen.data.Fief.setRoad(fief, road);
                valneRen.data.Fief.setRepairTime(fief, 0);
                setFiefArrays(wall, road, 0);
            } else {
                updateFief(fief, wall, road, 0);
            }
        }
        GameUi.setWaiting(false);
        if (result != 0) {
            String message;
            if (result == -8) {
                valneRen.data.Depot.updateDepot(0, data);
                message = valneRen.data.TextRes.getText(300, "di_\u63d0\u793a\u5c06\u9886\u4e0d\u5728",
                        (String[][]) null);
            } else {
                // Codes -4, -5 and -6 map to texts 301, 201 and 302; any other failure shows 303.
                message = result == -4
                        ? valneRen.data.TextRes.getText(301, "di_\u63d0\u793a\u5c06\u9886\u6ca1\u4f53",
                        (String[][]) null)
                        : result == -5
                        ? valneRen.data.TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3",
                        (String[][]) null)
                        : result == -6
                        ? valneRen.data.TextRes.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f",
                        (String[][]) null)
                        : valneRen.data.TextRes.getText(303, "di_\u63d0\u793a\u4fee\u7406\u5931\u8d25",
                        (String[][]) null);
            }
            GameUi.showMessage(message);
        }
    }

    /**
     * Draw counterpart of iframe, for the same cityState values.
     */
    static void drawState() {
        if (cityState == modeCountry) {
            drawConfirm();
        } else if (cityState == modeJoinLog) {
            BrotherPanel.drawMailState();
        } else if (cityState == modeArmyList1) {
            ArmyPanel.drawArmyDialog();
        } else if (cityState == modeSelect) {
            BattleScreen.drawState();
        } else if (cityState == modeStatus) {
            drawFixCity();
        } else if (cityState == state_applyCount) {
            showAnnounce(2788, null);
        } else if (cityState == modeArmyList2) {
            ArmyPanel.drawArmyDialog();
        }
    }

    public static void setMenuWidth(int width) {
        campaignPageType = width;
    }

    /**
     * Status 1 leaves the repair time alone. Any other status reads a fief id and then its new
     * time; arguments evaluate left to right, which fixes that order.
     */
    public static void applyRepairTime(String data) {
        if (scriptAPI.ScriptApi.DataStream.readByte(data) != 1) {
            valneRen.data.Fief.setRepairTime(scriptAPI.ScriptApi.DataStream.readLong(data),
                    scriptAPI.ScriptApi.DataStream.readInt(data));
        }
    }

    /**
     * Kind 0 runs the join log stages, kind 1 the garrison accept dialog; other kinds return -1.
     */
    public static int pollConfirm() {
        return confirmKind == 0 ? handleJoinLogStage() : confirmKind == 1 ? pollGarrisonAccept() : -1;
    }

    public static void setMenuPage(int gridW) {
        indexGw = gridW;
    }

    /**
     * Stores one page of list data. Arrays for four pages are allocated on first use, so the page
     * byte must be 0 to 3. The two shorts arrive slot 1 first, then slot 0. Each entry reads an
     * int, a long, a string and a long.
     */
    public static void loadPageData(String data) {
        if (cityIds2 == null) {
            cityIds2 = new int[4];
            cityIntMatrix = new int[4][];
            cityTimes = new long[4];
            int[] dims = {4, 2};
            // Creates a short[4][2].
            cityShorts = (short[][]) Array.newInstance(short.class, dims);
            cityLongMatrix = new long[4][];
            cityStringMatrix = new String[4][];
            cityLongMatrix2 = new long[4][];
        }
        byte page = scriptAPI.ScriptApi.DataStream.readByte(data);
        cityIds2[page] = scriptAPI.ScriptApi.DataStream.readInt(data);
        cityTimes[page] = scriptAPI.ScriptApi.DataStream.readLong(data);
        cityShorts[page][1] = scriptAPI.ScriptApi.DataStream.readShort(data);
        cityShorts[page][0] = scriptAPI.ScriptApi.DataStream.readShort(data);
        short count = scriptAPI.ScriptApi.DataStream.readShort(data);
        cityLongMatrix[page] = new long[count];
        cityStringMatrix[page] = new String[count];
        cityLongMatrix2[page] = new long[count];
        cityIntMatrix[page] = new int[count];
        for (int i = 0; i < count; i++) {
            cityIntMatrix[page][i] = scriptAPI.ScriptApi.DataStream.readInt(data);
            cityLongMatrix[page][i] = scriptAPI.ScriptApi.DataStream.readLong(data);
            cityStringMatrix[page][i] = scriptAPI.ScriptApi.DataStream.readString(data);
            cityLongMatrix2[page][i] = scriptAPI.ScriptApi.DataStream.readLong(data);
        }
        // The list is refreshed only when the page index equals currentCountry; loadedPages[page]
        // is set false either way.
        if (currentCountry == page) {
            refreshList();
        }
        loadedPages[page] = false;
    }

    public static void drawConfirm() {
        GameUi.drawDialog();
    }

    public static void setMenuWidthEx(int gridWN) {
        gridCountGw = gridWN;
    }

    /**
     * On success, reads the fief id and text and keeps the text in noticeText and the Fief cache;
     * any failure shows message 304.
     */
    public static void applyAnnounceResult(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        GameUi.setWaiting(false);
        if (result == 0) {
            long fief = scriptAPI.ScriptApi.DataStream.readLong(data);
            noticeText = scriptAPI.ScriptApi.DataStream.readString(data);
            valneRen.data.Fief.setAnnouncement(fief, noticeText);
        } else {
            GameUi.showMessage(valneRen.data.TextRes.getText(304, "di_\u63d0\u793a\u516c\u544a\u5931\u8d25",
                    (String[][]) null));
        }
    }

    /**
     * Drives the fief application confirm. With confirmStage -1 it waits for a choice: 0 checks
     * cost against coin and, when affordable, sends the request and sets stage 0, while 1 cancels.
     * Stage 0 clears waiting and waits for choice 0. Stage 1 shows the enter tip and hands over to
     * pollGarrisonAccept by setting confirmKind 1. Stage 2 ends with 0.
     */
    static int handleJoinLogStage() {
        if (confirmStage >= 0) {
            if (confirmStage == 1) {
                confirmStage = -1;
                showEnterTip();
                confirmKind = 1;
            } else {
                if (confirmStage == 2) {
                    confirmStage = -1;
                    return 0;
                }
                if (confirmStage == 0) {
                    GameUi.setWaiting(false);
                    if (GameUi.pollChoice() == 0) {
                        confirmStage = -1;
                        return 0;
                    }
                }
            }
        } else {
            int choice = GameUi.pollChoice();
            if (choice == 0) {
                // Too little coin returns 0 without sending.
                if (cost > Role.getCoin()) {
                    GameUi.showMessage(valneRen.data.TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3",
                            (String[][]) null));
                    return 0;
                }
                BattleScreen.sendApplyFief(0, cityId, null);
                GameUi.showTip(valneRen.data.TextRes.getText(202, "di_\u8054\u7f51\u5f00\u8f9f\u5c01\u5730",
                        (String[][]) null));
                confirmStage = 0;
                return 0;
            }
            if (choice == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static void setMenuWidthLimit(int lh) {
        cityInfoCaller = lh;
    }

    /**
     * Reads the result byte, then the garrison block, before showing a message. Success shows 305,
     * sets a 60 s garrison wait and reopens garrison management. Codes -1 and -2 show texts 306
     * and 307, and any other failure shows an empty message.
     */
    public static void applyGarrisonResult(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        loadGarrisonData(data);
        GameUi.setWaiting(false);
        if (result == 0) {
            GameUi.showMessage(valneRen.data.TextRes.getText(305, "di_\u63d0\u793a\u9a71\u9010\u5c01\u5730",
                    (String[][]) null));
            RoleManager.garrisonWaitSec = 60;
            RoleManager.initGarriManage();
        } else {
            GameUi.showMessage(result == -1
                    ? valneRen.data.TextRes.getText(306, "di_\u63d0\u793a\u6ca1\u6709\u519b\u961f", (String[][]) null)
                    : result == -2
                    ? valneRen.data.TextRes.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null)
                    : result == -2
                    ? valneRen.data.TextRes.getText(308, "di_\u63d0\u793a\u9a71\u9010\u5931\u8d25", (String[][]) null)
                    : "");
        }
    }

    /**
     * Fills the fief name placeholder with the name of the first domain listed for cityId.
     */
    public static void showEnterTip() {
        GameUi.showConfirm(valneRen.data.TextRes.getText(203, "re_\u63d0\u793a\u8fdb\u5165\u5c01\u5730",
                new String[][]{{"\u5c01\u5730\u540d",
                valneRen.data.Domain.getName(valneRen.data.Domain.indexOf(
                        valneRen.data.Domain.listAt(cityId)[0]))}}), 0);
    }

    public static void setMenuKey(int status) {
        cityStatus2 = (byte) status;
    }

    /**
     * Reloads the garrison block and the row count. Success loads the depot from the rest of the
     * reply; codes -1, -2 and 2 show texts 309, 307 and 310, and others an empty message.
     */
    public static void applyRecallResult(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        loadGarrisonData(data);
        RoleManager.cityRows = ArmyPanel.garrisonRows();
        GameUi.setWaiting(false);
        if (result == 0) {
            valneRen.data.Depot.loadDepot(0, data);
        } else {
            GameUi.showMessage(result == -1
                    ? valneRen.data.TextRes.getText(309, "di_\u63d0\u793a\u65e0\u6b64\u519b\u961f", (String[][]) null)
                    : result == -2
                    ? valneRen.data.TextRes.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null)
                    : result == 2
                    ? valneRen.data.TextRes.getText(310, "di_\u63d0\u793a\u53ec\u56de\u5931\u8d25", (String[][]) null)
                    : "");
        }
    }

    /**
     * Choice 0 enters the fief view for the first domain at cityId, or with id -1 when the list is
     * null, and keeps returning -1; choice 1 returns 0.
     */
    public static int pollGarrisonAccept() {
        int choice = GameUi.pollChoice();
        if (choice == 0) {
            long[] ids = valneRen.data.Domain.listAt(cityId);
            FiefView.enter(-1, ids != null ? ids[0] : -1L);
        } else if (choice == 1) {
            return 0;
        }
        return -1;
    }

    /**
     * After the garrison block, a success reply carries a byte count of general-id and state
     * pairs. Each depot slot found for a general takes the new state, and ids with no slot are
     * skipped.
     */
    public static void applyGarrisonRelease(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        loadGarrisonData(data);
        GameUi.setWaiting(false);
        if (result == 0) {
            byte count = scriptAPI.ScriptApi.DataStream.readByte(data);
            for (int i = 0; i < count; i++) {
                // each entry is a general id followed by its new state
                long generalId = scriptAPI.ScriptApi.DataStream.readLong(data);
                byte state = scriptAPI.ScriptApi.DataStream.readByte(data);
                int slot = valneRen.data.Depot.findDepotSlot(0, generalId);
                if (slot >= 0) {
                    valneRen.data.Depot.setSlotLevel(0, slot, state);
                }
            }
        } else {
            GameUi.showMessage(valneRen.data.TextRes.getText(311, "di_\u63d0\u793a\u9a7b\u9632\u5931\u8d25",
                    (String[][]) null));
        }
    }

    // The names CountryPanel and VipAutoMenu call on this class. CountryPanel runs the city info
    // task in its own pages: the caller id routes the reply (onCityInfoResponse), the task's
    // update and draw are the popup's.
    public static void setPage(int caller) { setMenuFocus(caller); }
    public static void setSource(int caller) { setMenuFocus(caller); }
    public static void requestData(int requestType, long cityId, String cityName) { requestCityInfo(requestType, cityId, cityName); }
    public static void openCityInfo(int requestType, long cityId, String cityName) { requestCityInfo(requestType, cityId, cityName); }
    public static void setState(byte mode) { setMode(mode); }
    public static int getPopupState() { return getMode(); }
    public static int updatePopup() { return updateTask(); }
    static void drawPopup() { drawTask(); }
    public static void selectTab(int index) { openCityMenu(index); }
    public static void setCity(long cityId) { setRole(cityId); }
    public static void initReport() { refresh(); }
    public static int updateEditor() { return checkAnnounce(); }
    public static void setEditorState(int mode) { setAnnounceMode(mode); }
    public static void drawEditor(int titleId, String title) { showAnnounce(titleId, title); }
    public static void sendRequest(long cityId, String cityName, byte action) { sendCityCollection(cityId, cityName, action); }

  static {
    // buttonWidth matches the unit width used by the layout methods. levyResultText starts empty,
    // so drawLevyWaiting shows empty text instead of placeholder 185, and infoScrollName names the
    // text panel's scroll area.
    buttonWidth = unitSize * 2 + 40;
    repairWallKey = "repairwall";
    levyLineY = Graphics.getFontHeight() + 10;
    levyResultText = "";
    levyInfoText = TextTable.getText(258, "di_说明国家征收", null);
    infoScrollName = "Infopanel_Common ";
  }
}
