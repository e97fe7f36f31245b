package valneRen.game;
import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.GameDataTable;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;

public class CityCompetition {
  public static byte alignMode;
  
  public static byte backMode;
  
  public static byte listMode;
  
  public static byte tabMode;
  
  static int cityLevyOpen;
  
  static short[] posXs;
  
  static short[] levelSteps;
  
  static short[] city1Bounds;
  
  static short[] city3Bounds;
  
  static int screenWidth = ScreenInfo.getWidth();
  
  static int screenHeight = ScreenInfo.getHeight();
  
  static int unitSize = screenWidth * 5 / 240;
  
  static int lineHeight = Graphics.getFontHeight();
  
  static int buttonHeight = GameUi.getButtonHeight(8);
  
  static int buttonWidth;
  
  static byte announceState;
  
  static int PAGE_LIST = 1;
  
  static int panelWidth;
  
  static long cityId2;
  
  static byte cityFlag2;
  
  static String cityName2;
  
  static String cityKey;
  
  static short cityX;
  
  static short cityY;
  
  static byte cityTypeA;
  
  static byte cityTypeB;
  
  static byte cityTypeC;
  
  static int curGarrison;
  
  static int maxGarrison;
  
  static int cityWidth;
  
  static int cityHeight;
  
  static String kingName;
  
  static byte cityState2;
  
  static String cityTitle2;
  
  static String cityDesc;
  
  public static boolean needsRefresh = false;
  
  static int cityPop;
  
  static int cityGold;
  
  static String repairWallKey;
  
  static byte fiefLevel;
  
  static int codeState;
  
  static final int LEVY_STATE_COUNT = 2;
  
  static int panelHeight;
  
  static boolean isSecondSlot;
  
  static int levyLineY;
  
  static int[] closeButtonRect;
  
  static int compCountDd;
  
  static boolean compFlagDe;
  
  static int levyResultCode;
  
  static int levyCountToday;
  
  static int levyMaxCount;
  
  static long copperCur;
  
  static long copperMax;
  
  static long foodCur;
  
  static long foodMax;
  
  static String emptyDo;
  
  static int[] compIdsDp;
  
  static int[] compIdsDq;
  
  static String countryInfoDr;
  
  static int[] compIdsDu;
  
  static int compCountDv;
  
  static byte[] fileBytesHZ;
  
  static String compTextDw;
  
  static int[] compIdsDy;
  
  static int[] compIdsDz;
  
  static String commonInfoPrefixDt;
  
  static int[] attackerScores;
  
  static boolean cityPoolFull = false;

  static void drawCityInfo() {
    EffectPlayer.drawTitle((short)2784);
    int i = GameUi.frameX + 5, j = GameUi.frameTop + 5;
    GameUi.drawFrame(5, i, j, panelWidth, panelHeight);
    i += 5;
    j += 5;
    short s = GameUi.getImageId(GameDataTable.getScaleIcon(cityFlag2), 0);
    int k = ConfigApi.getImageWidth(s, 0);
    int m = ConfigApi.getImageHeight(s, 0);
    ConfigApi.drawImage(s, i, j, 0);
    GameUi.drawString(cityName2, i + k + 5, j, 0, 16383799);
    GameUi.drawString("(" + cityX + "," + cityY + ")", i + k + 5 + Graphics.stringWidth(cityName2), j, 0, 16383799);
    j += lineHeight;
    GameUi.drawString(TextTable.getText(190, "di_规模", null), i + k + 5, j, 0, 3381657);
    GameUi.drawString(GameDataTable.getScaleName(cityFlag2), i + k + 5 + Graphics.stringWidth(TextTable.getText(192, "di_城主", null)), j, 0, 15204202);
    j += lineHeight;
    int n = GameUi.frameTop + 15 + m;
    ListWidget.drawScrollBar("cityinfo", panelWidth + i - 15, n, (ListWidget.getState("cityinfo"))[3] - 3);
    int[] arrayOfInt = Graphics.getClip();
    Graphics.setClip(i, n, panelWidth, panelHeight - m - 15);
    String str1 = kingName;
    String str2 = cityTitle2 + "(" + cityDesc + ")";
    TextTable.getText(2043, "di_标题无", null);
    // An empty owner name shows the "none" text; otherwise the owner's level from cityState2 is
    // appended in brackets, e.g. "Name(level 3)".
    if (kingName.equals(""))
      str1 = TextTable.getText(2043, "di_标题无", null); 
    else
      str1 = str1 + "(" + TextTable.getText(2267, "re_等级", new String[][] { { "等级", cityState2 + "" } }) + ")"; 
    if (cityTitle2.equals(""))
      str2 = TextTable.getText(2043, "di_标题无", null); 
    String str4 = "";
    if (curGarrison >= 0 && maxGarrison >= 0)
      str4 = curGarrison + "/" + maxGarrison; 
    int i1 = ListWidget.getState("cityinfo")[4];
    String[] arrayOfString1 = { TextTable.getText(2093, "di_国家", null) + "：", TextTable.getText(192, "di_城主", null), TextTable.getText(193, "di_天赋", null), TextTable.getText(194, "di_税率", null), TextTable.getText(195, "di_驻防", null) + ":", TextTable.getText(1984, "di_标题封地", null) + ":" };
    String[] arrayOfString2 = { str2, str1, GameDataTable.getTalentName(cityTypeB) + "+" + cityTypeC + "%", cityTypeA + "%", cityPop + "/" + cityGold, cityWidth + "/" + cityHeight };
    for (int b3 = 0; b3 < arrayOfString1.length; b3++) {
      // Row positions come from the list widget and are shifted up by the current scroll offset,
      // so rows above the clip top are cut off by the clip set earlier.
      int i2 = ListWidget.getRowY("cityinfo", b3) - i1;
      GameUi.drawString(arrayOfString1[b3], i + 5, n + i2, 0, 3381657);
      // The value field may use only the width left between the label and the button column;
      // scrolling is switched on only when the text is wider than that width.
      RollField.draw("rollcityinfo" + b3, arrayOfString2[b3], i + 5 + Graphics.stringWidth(arrayOfString1[b3]), i2 + n, GameUi.frameX + panelWidth - buttonWidth - 10 - (i + 5 + Graphics.stringWidth(arrayOfString1[b3]) + 5), (Graphics.stringWidth(arrayOfString2[b3]) > GameUi.frameX + panelWidth - buttonWidth - 10 - (i + 5 + Graphics.stringWidth(arrayOfString1[b3]) + 5)), 15204202);
    } 
    // The notice block starts directly under the last label row, at the same scrolled offset, and
    // is clipped to the same panel height.
    int i3 = ListWidget.getRowY("cityinfo", arrayOfString1.length) - i1;
    String str5 = GameDataTable.getCityNotice(cityId2);
    if (str5 == null)
      str5 = TextTable.getText(197, "di_没有公告", null); 
    Graphics.setColor(3328089);
    Graphics.drawTextBlock(TextTable.getText(1899, "di_标题公告", null) + ":" + str5, i + 5, i3 + n, i + 5, n, panelWidth - 15, panelHeight - m - 15);
    Graphics.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    byte b4 = AnnounceSlots.getSelectedIndex("cityinfo");
    arrayOfInt = Graphics.getClip();
    Graphics.setClip(GameUi.frameX, n, GameUi.frameWidth, panelHeight - m - 15);
    String[] arrayOfString = { "countryinfocheck", "kinginfocheck", "cityinfogarrison", "kinginfofiefcheck" };
    // the info buttons are drawn clipped to the panel, the remaining ones afterwards without clip
    for (int b5 = 0; b5 < AnnounceSlots.getCount("cityinfo"); b5++) {
      String str = AnnounceSlots.getButtonName("cityinfo", b5);
      for (int b = 0; b < arrayOfString.length; b++) {
        if (str.equals(arrayOfString[b])) {
          AnnounceSlots.drawButton("cityinfo", arrayOfString[b], (b4 == b5), true);
          // This continue only advances the inner loop, so a name is compared against the rest of
          // the list even after a match; at most one draw still happens per button, since the four
          // names differ.
          continue;
        } 
      } 
    } 
    Graphics.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    // Second pass: any button whose name is not one of the four info names is drawn after the clip
    // is restored, so those buttons stay fully visible whatever the scroll offset.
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
  
  static {
    buttonWidth = unitSize * 2 + 40;
    repairWallKey = "repairwall";
    levyLineY = Graphics.getFontHeight() + 10;
    emptyDo = "";
    countryInfoDr = TextTable.getText(258, "di_说明国家征收", null);
    commonInfoPrefixDt = "Infopanel_Common ";
  }
  
  static boolean flagFr = false;
  
  static void layoutLevyButtons() {
    RoleManager.returnPending = false;
    int j = unitSize * 2 + 40;
    int k = GameUi.getButtonHeight(8);
    int m = GameUi.frameX + GameUi.frameWidth - j - 5;
    int n = GameUi.frameY + GameUi.frameHeight - 2 - k;
    closeButtonRect = new int[] { m, n, j, k };
    m = GameUi.frameX + 5;
    int i1 = GameUi.frameX + GameUi.frameWidth - j - 5;
    // Centres the middle button between the left button and the right one: the average of the left
    // button's right edge and the right button's left edge. For example, with frameX 0, width 240
    // and button width 50: left edge 5, right button at 185, centre position (5+50+135)/2 = 95.
    m = (m + j + i1 - j) / 2;
    compIdsDp = new int[] { GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 2 - k, j, k };
    compIdsDq = new int[] { m, GameUi.frameY + GameUi.frameHeight - 2 - k, j, k };
    // Focus starts on the levy button only when it is drawn, meaning data has arrived, the result
    // code is 0 and the pool is not full; otherwise it starts on close.
    if (!compFlagDe && levyResultCode == 0 && !cityPoolFull) {
      compCountDd = 1;
    } else {
      compCountDd = 0;
    } 
    EffectPlayer.repaintAll = true;
  }
  
  static int updateLevy() {
    boolean bool = false;
    // The capital never sends a request, and neither does a full pool; copperMax staying 0 is
    // taken as "no data yet", so the request is sent again every frame until a nonzero maximum
    // arrives.
    if (!GameDataTable.getScaleName(cityFlag2).equals(TextTable.getText(251, "di_都城", null)) && !cityPoolFull && copperMax == 0L)
      sendCollectInfoRequest(cityId2, cityName2); 
    int i = GameUi.getPointerAction();
    if (i == 0) {
      bool = false;
      if (InputState.isPressedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
        compCountDd = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } else if (InputState.isKeyPressed(262144)) {
        compCountDd = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      // The levy button is active only under the same condition used to draw it, so a hidden
      // button cannot take focus or receive a tap.
      if (!compFlagDe && levyResultCode == 0)
        if (InputState.isPressedIn(1, compIdsDp[0], compIdsDp[1], compIdsDp[2], compIdsDp[3]) || InputState.isKeyPressed(131072)) {
          compCountDd = 1;
          GameUi.clickFeedback();
          InputState.clear();
        }  
      if (InputState.isPressedIn(1, compIdsDq[0], compIdsDq[1], compIdsDq[2], compIdsDq[3])) {
        compCountDd = 2;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      // Focus cycles through three slots (close, levy, info) when levy is available and through
      // two (close, info) otherwise. Key 1 moves in the order 0→2→1→0, and key 2 moves the
      // opposite way.
      if (InputState.isKeyPressed(1)) {
        if (!compFlagDe && levyResultCode == 0) {
          if (compCountDd == 1) {
            compCountDd = 0;
          } else if (compCountDd == 0) {
            compCountDd = 2;
          } else if (compCountDd == 2) {
            compCountDd = 1;
          } 
        } else if (compCountDd == 2) {
          compCountDd = 0;
        } else if (compCountDd == 0) {
          compCountDd = 2;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(2)) {
        if (!compFlagDe && levyResultCode == 0) {
          if (compCountDd == 1) {
            compCountDd = 2;
          } else if (compCountDd == 0) {
            compCountDd = 1;
          } else if (compCountDd == 2) {
            compCountDd = 0;
          } 
        } else if (compCountDd == 2) {
          compCountDd = 0;
        } else if (compCountDd == 0) {
          compCountDd = 2;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(65536)) {
        bool = true;
        InputState.clear();
      } 
    } 
    // Both a confirm key and pointer action 2 activate the button that has focus. Close clears the
    // pool-full flag and returns to state 0; levy moves to state 11 and sends the request; info
    // moves to state 13.
    if (bool || i == 2)
      if (compCountDd == 0) {
        cityPoolFull = false;
        codeState = 0;
      } else if (compCountDd == 1) {
        codeState = 11;
        setupLevy();
      } else if (compCountDd == 2) {
        codeState = 13;
        initInfoPanel(countryInfoDr);
      }  
    return -1;
  }
  
  static void drawLevy() {
    String str2 = "";
    String str1;
    EffectPlayer.drawTitle((short)2672);
    byte b = 0;
    if (GameDataTable.getScaleName(cityFlag2).equals(TextTable.getText(251, "di_都城", null))) {
      str2 = TextTable.getText(252, "di_提示不能征收", null);
      str1 = "";
    } else if (cityPoolFull) {
      str2 = TextTable.getText(259, "di_提示门户城池", null);
      str1 = "";
    } else {
      // The levy screen treats a zero copperMax as "still waiting for data" and shows the
      // requesting text, while updateLevy keeps asking again.
      if (copperMax == 0L) {
        compFlagDe = true;
      } else {
        compFlagDe = false;
      } 
      if (compFlagDe) {
        str1 = "";
        str2 = TextTable.getText(219, "di_请求中", null);
      } else {
        // Result codes map as follows: 1 means resources are shown but levy is refused, 2 means
        // the daily limit is reached, 3 means nothing has built up yet, and 0 means levy is
        // allowed and the player is asked to confirm. Any other code shows empty text.
        if (levyResultCode == 1) {
          str1 = "";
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
          str2 = TextTable.getText(260, "di_资源累积", null) + "\n" + TextTable.getText(1919, "di_标题铜钱", null) + ": " + copperCur + "/" + copperMax + "\n" + TextTable.getText(1918, "di_标题粮食", null) + ": " + foodCur + "/" + foodMax + "\n" + "今日征收次数" + levyCountToday + "/" + levyMaxCount + "\n" + TextTable.getText(265, "di_是否征收", null);
        } else {
          str2 = "";
          str1 = "";
        } 
      } 
    } 
    int i = GameUi.frameX + 5;
    byte b2 = 0;
    int j = GameUi.frameY + 10;
    int k = j + ConfigApi.getImageHeight(2933, b2);
    // The text frame fills the space from under the title image to one font line plus 20px above
    // the frame bottom, which leaves room for the button row.
    int m = GameUi.frameY + GameUi.frameHeight - 2 - Graphics.getFontHeight() - 20 - k;
    int n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2;
    GameUi.drawFrame(5, i, k, n, m);
    i += 5;
    k += 5;
    n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2 - 10;
    int i1 = m - 15;
    GameUi.drawTextBox(str2 + str1, i, k, i, k, n, i1, EffectPlayer.textColors[b], b);
    GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, (compCountDd == 0));
    if (!compFlagDe && levyResultCode == 0 && !cityPoolFull)
      GameUi.drawButton(compIdsDp[0], compIdsDp[1], 8, compIdsDp[2], 2570, (compCountDd == 1)); 
    GameUi.drawButton(compIdsDq[0], compIdsDq[1], 8, compIdsDq[2], 2659, (compCountDd == 2));
  }
  
  static void setupLevy() {
    int i = unitSize * 2 + 40;
    int j = GameUi.getButtonHeight(8);
    int k = GameUi.frameX + GameUi.frameWidth - i - 5;
    // In the waiting screen the close button is lifted by one eighth of the frame height, placing
    // it above the bottom edge used on the other screens.
    int m = GameUi.frameY + GameUi.frameHeight - 2 - j - GameUi.frameHeight / 4 / 2;
    closeButtonRect = new int[] { k, m, i, j };
    compCountDd = 0;
    // Focus is reset to close before the request goes out, because close is the only button on the
    // waiting screen.
    sendCollectRequest(cityId2, cityName2);
    EffectPlayer.repaintAll = true;
  }
  
  static int updateLevyChoice() {
    boolean bool = false;
    int i = GameUi.getPointerAction();
    if (i == 0) {
      bool = false;
      if (InputState.isPressedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
        compCountDd = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      if (InputState.isKeyPressed(1)) {
        // Only slots 0 and 1 take part in the cycle, yet the waiting screen draws just the close
        // button, so slot 1 leaves no button highlighted.
        if (compCountDd == 1) {
          compCountDd = 0;
        } else if (compCountDd == 0) {
          compCountDd = 1;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(2)) {
        if (compCountDd == 1) {
          compCountDd = 0;
        } else if (compCountDd == 0) {
          compCountDd = 1;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(65536)) {
        bool = true;
        InputState.clear();
      } 
    } 
    // Returns 0 only when close is activated; in every other case the screen stays, shown by -1.
    if ((bool || i == 2) && compCountDd == 0)
      return 0; 
    return -1;
  }
  
  static void drawLevyWaiting() {
    if (copperMax == 0L) {
      RoleManager.showWaitingTitle(TextTable.getText(266, "di_联网征收中", null));
    } else {
      RoleManager.drawTitle((short)3319);
    } 
    String str = "";
    byte b = 0;
    if (copperMax == 0L) {
      compFlagDe = true;
    } else {
      compFlagDe = false;
    } 
    if (compFlagDe) {
      str = TextTable.getText(219, "di_请求中", null);
    } else if (emptyDo == null) {
      str = TextTable.getText(185, "di_未知", null);
    } else {
      str = emptyDo;
    } 
    int i = GameUi.frameX + 5;
    int j = GameUi.frameY + 10 + ConfigApi.getImageHeight(2933, b) + (GameUi.frameHeight / 4 + GameUi.getButtonHeight(9)) / 2;
    int n = GameUi.frameHeight * 3 / 4 - GameUi.getButtonHeight(9) - buttonHeight - 8;
    int i1 = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2;
    GameUi.drawFrame(5, i, j, i1, n);
    i += 5;
    j += 5;
    i1 = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2 - 10;
    GameUi.drawTextBox(str, i, j, i, j, i1, n, EffectPlayer.textColors[b], b);
    GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, (compCountDd == 0));
  }
  
  static int updateWallRepair() {
    boolean bool = false;
    int i = 0;
    int j = GameUi.getPointerAction();
    if (j == 0) {
      bool = false;
      if (InputState.isPressedIn(1, compIdsDu[0], compIdsDu[1], compIdsDu[2], compIdsDu[3]) || InputState.isKeyPressed(262144)) {
        compCountDv = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      if (InputState.isKeyPressed(65536))
        bool = true; 
      ImageBatch.updateScroll(commonInfoPrefixDt, 3);
    } 
    if (bool || j == 2) {
      InputState.clear();
      if (compCountDv == 0) {
        // Closing hands control back without changing state when the screen is embedded. A pending
        // return moves the role manager to state 20. Otherwise, when flagFr is set, it returns 0;
        // when it is not, it resets codeState to 0.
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
    // Element 5 of the scroll state is the current scroll offset; the text is drawn shifted up by
    // it, while the clip origin stays at the frame top.
    short s = ImageBatch.getState(commonInfoPrefixDt)[5];
    int n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2;
    GameUi.drawFrame(5, j, k, n, m);
    n = ScreenInfo.getWidth() - 10 - GameUi.frameX * 2 - 15;
    int i1 = m - 15;
    GameUi.drawTextBox(compTextDw, j + 5, k + 5 - s, j + 5, k + 5, n, i1, EffectPlayer.textColors[b], b);
    n = ScreenInfo.getWidth() + j - 10 - GameUi.frameX * 2;
    n -= 8;
    ImageBatch.drawScrollBar(commonInfoPrefixDt, n, k + 2, m - 4);
    GameUi.drawButton(compIdsDu[0], compIdsDu[1], 8, compIdsDu[2], 2547, (compCountDv == 0));
  }
  
  static void setupWallButtons() {
    int i = unitSize * 2 + 40;
    int j = unitSize * 2 + 40 + 40;
    int k = GameUi.getButtonHeight(8);
    int m = GameUi.frameX + 5;
    int n = GameUi.frameY + 10 + ConfigApi.getImageHeight(2933, 0);
    int i1 = GameUi.frameY + GameUi.frameHeight - 2 - Graphics.getFontHeight() - 20 - n;
    int i3 = GameUi.frameX + GameUi.frameWidth - i - 10;
    // The middle button is placed halfway between the left edge of the wider left button (40px
    // wider than the others) and a point 10px inside the right button, which keeps the three
    // spaced out.
    int i4 = (m + j + i3 - i) / 2;
    closeButtonRect = new int[] { GameUi.frameX + GameUi.frameWidth - i - 5, GameUi.frameY + GameUi.frameHeight - 2 - k, i, k };
    compIdsDy = new int[] { i4, GameUi.frameY + GameUi.frameHeight - 2 - k, i, k };
    compIdsDz = new int[] { GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 2 - k, j, k };
    compCountDd = 0;
    EffectPlayer.repaintAll = true;
    announceState = 0;
  }
  
  static int updateMainInput() {
    int i = 4;
    boolean bool = false;
    int j = GameUi.getPointerAction();
    if (j == 0) {
      bool = false;
      if (InputState.isPressedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]) || InputState.isKeyPressed(262144)) {
        compCountDd = 0;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      if (InputState.isPressedIn(1, compIdsDy[0], compIdsDy[1], compIdsDy[2], compIdsDy[3])) {
        compCountDd = 1;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      if (InputState.isPressedIn(1, compIdsDz[0], compIdsDz[1], compIdsDz[2], compIdsDz[3]) || InputState.isKeyPressed(131072)) {
        compCountDd = 2;
        GameUi.clickFeedback();
        InputState.clear();
      } 
      // Keys 8 and 2 cycle in the order 0→2→1→0, and keys 4 and 1 cycle the opposite way, across
      // the three buttons on this screen.
      if (InputState.isKeyPressed(8) || InputState.isKeyPressed(2)) {
        if (compCountDd == 1) {
          compCountDd = 0;
        } else if (compCountDd == 0) {
          compCountDd = 2;
        } else if (compCountDd == 2) {
          compCountDd = 1;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(4) || InputState.isKeyPressed(1)) {
        if (compCountDd == 1) {
          compCountDd = 2;
        } else if (compCountDd == 0) {
          compCountDd = 1;
        } else if (compCountDd == 2) {
          compCountDd = 0;
        } 
        InputState.clear();
      } 
      if (InputState.isKeyPressed(65536)) {
        bool = true;
        InputState.clear();
      } 
    } 
    if (bool || j == 2) {
      if (compCountDd == 0)
        return i; 
      if (compCountDd == 1)
        return 5; 
      if (compCountDd == 2) {
        if (fileBytesHZ[0] == 0) {
          isSecondSlot = true;
          setMenuWidth(0);
          needsRefresh = true;
          return 0;
        } 
        if (fileBytesHZ[0] == 1) {
          setMenuWidth(1);
          needsRefresh = true;
          isSecondSlot = false;
          return 1;
        } 
        if (getSelectedCityId() == 2 || fileBytesHZ[0] == 2) {
          setMenuWidth(2);
          isSecondSlot = false;
          return 2;
        } 
      }  
    } 
    // When the countdown reaches 0, the role list and campaign info are requested only once;
    // needsRefresh blocks any repeat and keeps the waiting indicator drawn until it is cleared
    // somewhere else.
    if (remainingCountdown() == 0L && !needsRefresh) {
      sendRoleListRequest(cityId2, cityName2);
      sendCampaignInfoRequest(cityId2, cityName2);
      needsRefresh = true;
    } 
    if (needsRefresh)
      GameUi.drawWaiting(); 
    return -1;
  }
}
