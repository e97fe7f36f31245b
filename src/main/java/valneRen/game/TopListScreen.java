/*
 * Runs a four-tab ranking screen in which each tab has sub-tabs whose rows arrive from the server
 * page by page, and any row can be opened into a role, general or country view. handleTopList is
 * the per-frame entry for state 1. When TabPanel reports a new tab it calls that tab's layout
 * method; otherwise it calls the tab's input handler, and when UiKit reports panel state 2 with
 * stateTick at 0 it runs the tab's action for the focused button. Input handlers send a request
 * and set a loading flag. The matching load method, given a packet key, stores the rows in
 * per-sub-tab arrays, clears the flag and refills the list when that sub-tab is selected. The
 * layouts share the bottom-row rectangles, listIndex and lineHeight, so a tab's layout must run
 * before its handler and drawer use them.
 */
package valneRen.game;

import scriptAPI.core.Input;
import scriptAPI.core.Packet;
import scriptAPI.core.Painter;
import scriptAPI.core.Sprites;
import scriptAPI.core.Util;
import valneRen.PageManager;
import valneRen.data.CountryInfo;
import valneRen.data.Role;
import valneRen.data.Texts;
import valneRen.game.channel.RankTips;
import valneRen.game.comUI.Buttons;
import valneRen.game.comUI.DialogBox;
import valneRen.game.comUI.ListView;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.ScrollPane;
import valneRen.game.comUI.TabPanel;
import valneRen.net.Sender;

/**
 * Every field and method is static, so the screen keeps one shared set of data between visits.
 * reset() must run first, because the tab layouts read contentRect, which initLayout creates.
 */
public class TopListScreen {
   /**
    * Rectangles here are {x, y, width, height}. armyTabRect is the second bottom button, the page
    * indicator. A hit on it sets the tab's focus to 2, and the action for focus 2 opens number
    * entry for the page. Every tab layout rebuilds it with the same formula.
    */
   static int[] armyTabRect;
   /**
    * Four sub-tab buttons of tab 0, placed in one row by layoutGeneralList with 5 px between them.
    * A hit on one sets generalListSelected to 0..3.
    */
   static int[] generalSlotOne;
   static int[] generalSlotTwo;
   static int[] generalSlotThree;
   static int[] generalSlotFour;
   static int generalSlotCount;
   /**
    * Sub-tab shown in tab 0, from 0 to 3. layoutGeneralList sets it to -1, so the next handler
    * pass turns it into 0 and either refills from cached rows or requests page 1.
    */
   static int generalListSelected;
   /**
    * Focus in tab 0: 0 is the list, 1 previous page, 2 page entry, 3 next page, 4 back. Tabs 1 to
    * 3 use 0 for back and 4 for the list, so code moved between tabs must swap these two values.
    */
   static int generalListPhase;
   /**
    * Row from the last ListView.update, after each handler has decoded it. All tabs share it and
    * every layout sets it to 0. The drawers of tabs 1 to 3 outline this row while their list has
    * focus.
    */
   static int listIndex;
   /**
    * List selection of tab 0, read right after ListView.update. confirmGeneralList uses it to pick
    * the name to open.
    */
   static int generalRowIndex;
   static int[] regionSubRect;
   static int[] regionSubRectTwo;
   /**
    * Sub-tab of tab 1, 0 or 1, and -1 after layoutRegionList. Its focus, regionPhase, is 0 for
    * back, 1 previous, 2 page entry, 3 next and 4 the list.
    */
   static int regionListSelected;
   static int regionPhase;
   static int spareCount;
   /**
    * Row counts stored by loadGeneralRankList for sub-tabs 0 and 1. refillRegionOne and
    * refillRegionTwo add this many rows rather than reading an array length.
    */
   static int regionCount;
   static int regionCountTwo;
   static int regionRowIndex;
   static boolean regionDirty;
   static short[] screenRect;
   static String detailText;
   /**
    * Tab 0 paging for each sub-tab, {page count, current page}, in packet order; the region, corps
    * and country info arrays use the same layout. A typed page is accepted for 1..[0], and the
    * page button shows [1]/[0]. The array is null until the first reply and again after
    * clearTopListData.
    */
   static short[][] generalInfo;
   /**
    * Names and values of tab 0 rows for each sub-tab. generalLevels and generalIds hold one value
    * per sub-tab, and generalLevels[sub] is printed in the header after that sub-tab's label.
    */
   static String[][] generalNames;
   static long[][] generalValues;
   static int[] generalLevels;
   static long[] generalIds;
   static short[][] regionInfo;
   static long[][] regionIds;
   static String[][] regionNames;
   static byte[][] regionLevels;
   /**
    * Icon number of each tab 1 row, turned into a sprite through UiKit.getIconId before drawing.
    */
   static short[][] regionIcons;
   static byte[][] regionFlags;
   static boolean[][] regionOpen;
   /**
    * Five per-row numbers of tab 1 for each sub-tab, read in the order A to E. Sub-tab 0 rows show
    * A, B and C beside stat icons. Opening a row passes all five to GeneralView in the order D, A,
    * B, C, E.
    */
   static short[][] regionScoreA;
   static short[][] regionScoreB;
   static short[][] regionScoreC;
   static short[][] regionScoreD;
   static short[][] regionScoreE;
   /**
    * Extra score and percentage per row for tab 1 sub-tab 1. Each is a single array, replaced when
    * a sub-tab 1 reply arrives, and is not kept per sub-tab.
    */
   static short[] regionSubScores;
   static byte[] regionRates;
   /**
    * Tab 2 data for each sub-tab: paging info, row ids and two name columns. The second name
    * column is passed to CountryInfo.getFlagId for the row icon. The per-row number columns
    * further down are single arrays, each filled by one sub-tab's reply.
    */
   static short[][] corpsInfo;
   /**
    * One total per sub-tab, read before the rows. It is shown in the tab 2 header after text 2178.
    */
   static int[] corpsCounts;
   static long[][] corpsIds;
   static String[][] corpsNamesA;
   static String[][] corpsNamesB;
   /**
    * Corps type of each sub-tab 0 row. It indexes corpsTypeNames, so a value outside 0..4 throws
    * when the row is drawn.
    */
   static byte[] corpsTypes;
   static int[] corpsSlotOne;
   static int[] corpsSlotTwo;
   static int[] corpsSlotThree;
   static int[] corpsSlotFour;
   /**
    * Focus in tab 2, numbered like regionPhase (0 back, 4 list). layoutCorpsList starts it at 4,
    * so the list has focus when the tab opens.
    */
   static int corpsPhase;
   static int corpsSelected;
   static int corpsRowCount;
   static int corpsRowIndex;
   static int[] generalSubRect;
   static int[] countrySubRect;
   /**
    * Focus and sub-tab of tab 3, numbered like tab 1. countryPhase is 0 for back, 1 to 3 for the
    * bottom buttons and 4 for the list. countrySelected is 0 or 1, and -1 after layoutGeneralTabs.
    */
   static int countryPhase;
   static int countrySelected;
   /**
    * Row counts stored by loadCountryRankList for tab 3's two sub-tabs. refillGeneralList and
    * refillCountryList add this many rows.
    */
   static int countryRowCount;
   static int countryRowCountTwo;
   /**
    * Row chosen in tab 3. handleGeneralAction sends that row's id, and drawCountryDetail prints
    * that row's name and value.
    */
   static int countryRowIndex;
   /**
    * Size of the country detail frame. layoutCountryDetail sets it from the panel size minus a 5
    * px margin and the button row.
    */
   static short detailWidth;
   static short detailHeight;
   /**
    * Focus of the country detail dialog: 0 is the scroll pane, 1 the button row.
    */
   static int detailPhase;
   /**
    * Chooses where the country detail reads its data: true reads CountryInfo, false reads the
    * static fields of CountryScreen.
    */
   public static boolean countryMode;
   static short[] spareRect;
   static short[] corpsScores;
   static short[] corpsScoresTwo;
   static int[] corpsLevels;
   static int[] corpsValues;
   static byte[] corpsRates;
   /**
    * Tab 3 data for each sub-tab: paging info, row ids, names and long values. countryValues is
    * printed at the right of each row and again in the detail.
    */
   static short[][] countryInfo;
   static long[][] countryIds;
   static String[][] countryNames;
   static long[][] countryValues;
   /**
    * Content area below the title icon. Index 1 is the top from which tabs 1 and 3 place their
    * sub-tab row; tabs 0 and 2 add titleHeight + 10 to it for their header line.
    */
   static short[] contentRect;
   static byte spareMode;
   /**
    * Asks tab 3 to open on its second sub-tab. handleTopList reads it once, when tab 3 is laid out
    * while pendingSub is 0.
    */
   static int pendingTab;
   static int pendingSub;
   /**
    * View shown: 1 the ranking tabs, 2 RoleView, 3 GeneralView, 4 CountryScreen's change-country
    * flow, 5 the country detail dialog, 6 CountryScreen, 7 RoleManager. update, updateCurrentState
    * and draw all dispatch on it.
    */
   static byte state;
   static final byte CODE_ONE = 1;
   static final byte CODE_TWO = 2;
   static final byte CODE_THREE = 3;
   static final byte CODE_FOUR = 4;
   static final byte CODE_FIVE = 5;
   static final byte CODE_SIX = 6;
   static final byte CODE_SEVEN = 7;
   static final byte CODE_NINE = 9;
   static final byte CODE_ELEVEN = 11;
   static final byte CODE_THIRTEEN = 13;
   /**
    * Panel rectangle built from UiKit's panel x, body y, panel width and body height. TabPanel
    * uses it as the bounds of the tab strip.
    */
   static short[] panelRect;
   /**
    * Gate for button actions. Pointer hits and back set it to 0, and handleTopList runs the
    * focused action when UiKit's panel state is 2 and this value is 0.
    */
   static int stateTick;
   /**
    * Tab whose layout ran last. While it equals TabPanel's selection, the tab's handler runs; -1
    * forces a fresh layout on the next frame.
    */
   static int selectedTab;
   /**
    * Previous-page button (focus 1, image 2612) at the bottom left. thirdTabRect is the next-page
    * button (focus 3, image 2617), and backRect is the back button at the bottom right.
    */
   static int[] generalTabRect;
   static int[] thirdTabRect;
   static int[] backRect;
   /**
    * TabPanel key of the four-tab strip. Sub-tab handlers call TabPanel.select with it to move
    * into a neighbouring tab.
    */
   static String topListKey = "toplist";
   /**
    * Width unit scaled from a 240 px screen: 240 gives 3, 320 gives 4 and 480 gives 6. Bottom
    * buttons are rowUnit * 2 + 40 wide, so 46 px on a 240 px screen.
    */
   static int rowUnit = Util.getScreenWidth() * 3 / 240;
   // The four tabs' images (normal, selected) are lost literals: -1, no image, so the tabs draw as plain shapes.
   static final short[][] tabDefinitions = {{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
   /**
    * Height of the header line that tabs 0 and 2 place above their sub-tab row.
    */
   static int titleHeight = Painter.getFontHeight() + 10;
   static String generalListKey = "";
   /**
    * Row height of whichever list was laid out last: font height + 10 for tabs 0 and 3, at least
    * 60 for tabs 1 and 2. The refill methods use whatever value is current when they run.
    */
   static int lineHeight = Painter.getFontHeight() + 10;
   /**
    * Page sent on the first fetch of a sub-tab in tabs 1 to 3. layoutRegionList sets it back to 1.
    */
   static int defaultLimit = 1;
   /**
    * True from a tab 0 request until its reply. While it is set, page changes for that sub-tab are
    * refused and the loading indicator is shown every frame.
    */
   static boolean[] generalLoading = {false, false, false, false};
   static String regionListKey = "";
   static String generalListTag = "GenralList";
   static boolean[] regionLoading = {false, false, false, false};
   static String corpsListKey = "";
   static boolean[] corpsLoading = {false, false, false, false};
   /**
    * Labels for corps types 0 to 4, printed in brackets after each name in tab 2's sub-tab 0.
    */
   static String[] corpsTypeNames = {Texts.get(1888, "", (String[][]) null),
         Texts.get(1889, "", (String[][]) null),
         Texts.get(327, "", (String[][]) null),
         Texts.get(328, "", (String[][]) null),
         Texts.get(1890, "", (String[][]) null)};
   static String generalLayoutKey = "";
   /**
    * Loading flags of tab 3's two sub-tabs, used the same way as generalLoading.
    */
   static boolean[] countryLoading = {false, false};
   static String countryDetailKey = "countrydetail";

   /**
    * Rebuilds the tab 2 list for corpsSelected: one row per stored id, each lineHeight tall, then
    * row 0 is selected. With no reply stored, the list stays empty. corpsSelected must already be
    * 0..3, because it indexes corpsIds.
    */
   static void fillCorpsList() {
      ListView.clear(corpsListKey);
      int count = corpsIds != null && corpsIds[corpsSelected] != null ? corpsIds[corpsSelected].length : 0;
      for (int row = 0; row < count; row++) {
         ListView.addRow(corpsListKey, lineHeight);
      }
      ListView.select(corpsListKey, 0);
   }

   /**
    * Lays out tab 3: its list, the four bottom buttons and two sub-tab buttons. It then resets
    * focus so the next handler pass fetches sub-tab 0.
    */
   static void layoutGeneralTabs() {
      lineHeight = Painter.getFontHeight() + 10;
      int buttonWidth = rowUnit * 2 + 40;
      int subTabWidth = rowUnit * 2 + 60;
      int buttonHeight = UiKit.getStyleHeight(8);
      // The four bottom buttons share the panel width less 5 px on each side, with three equal
      // gaps. A panel width of 220 and buttons 46 wide give (220 - 10 - 184) / 3 = 8.
      int gap = (UiKit.panelWidth - 10 - buttonWidth * 4) / 3;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      short tabY = contentRect[1];
      // A button width of 82 (rowUnit 21, screens 1680 to 1759 px wide) is widened to 90. The gap
      // above was already taken from 82, so those buttons sit 8 px closer.
      if (buttonWidth == 82) {
         buttonWidth += 8;
      }

      ListView.create(generalLayoutKey);
      // The list starts under the sub-tab row: the row's top plus the height of style 12 plus 10
      // px.
      short[] bounds = listBounds(tabY + UiKit.getStyleHeight(12) + 10);
      ListView.setBounds(generalLayoutKey, bounds);
      generalTabRect = new int[]{UiKit.panelX + 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      thirdTabRect = new int[]{UiKit.panelX + 5 + (buttonWidth + gap) * 2, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      backRect = new int[]{UiKit.panelX + UiKit.panelWidth - buttonWidth - 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      armyTabRect = new int[]{gap + (UiKit.panelX + 5 + buttonWidth), UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      // Sub-tab buttons are 20 px wider than bottom buttons and sit side by side at the content
      // top, 5 px apart.
      generalSubRect = new int[]{UiKit.panelX + 5, tabY, subTabWidth, buttonHeight};
      countrySubRect = new int[]{UiKit.panelX + 5 + subTabWidth + 5, tabY, subTabWidth, buttonHeight};
      countryPhase = 0;
      // -1 makes the next handleGeneralInput pass pick sub-tab 0 and load it. Focus 0 is the back
      // button.
      countrySelected = -1;
      listIndex = 0;
      // Page text left over from another tab would otherwise be read as a page request for this
      // one.
      Input.clearText("compage");
   }

   /**
    * Per-frame input of tab 3. Pointer hits on the bottom buttons set focus; back or key 262144
    * sets focus 0; other input moves the sub-tab, the focus or the list row. After that, a changed
    * sub-tab is refilled or fetched, a typed page is requested, and -1 is returned. The method
    * returns 1 early when key 4 leaves for tab 2, and returns the action result when key 65536 is
    * pressed.
    */
   static int handleGeneralInput() {
      int result = 1;
      int previousSelected = countrySelected;
      // A hit also zeroes stateTick and clears press and key state. handleTopList can then run
      // this button's action in the same call, if the panel state is 2.
      if (Input.isPointerIn(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
         countryPhase = 1;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, armyTabRect[0], armyTabRect[1], armyTabRect[2], armyTabRect[3])) {
         countryPhase = 2;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, thirdTabRect[0], thirdTabRect[1], thirdTabRect[2], thirdTabRect[3])) {
         countryPhase = 3;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (!Input.isPointerIn(1, backRect[0], backRect[1], backRect[2], backRect[3]) && !Input.isKeyPressed(262144)) {
         if (Input.isPointerIn(1, generalSubRect[0], generalSubRect[1], generalSubRect[2], generalSubRect[3])) {
            countrySelected = 0;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, countrySubRect[0], countrySubRect[1], countrySubRect[2], countrySubRect[3])) {
            countrySelected = 1;
            Input.clearKeys();
         } else {
            // Key 8 steps to the next sub-tab and from sub-tab 1 wraps to tab 0; key 4 steps back
            // and from sub-tab 0 moves to tab 2. With the other tabs' handlers, these keys walk
            // every sub-tab of all four tabs as one ring.
            if (Input.isKeyPressed(8)) {
               if (countrySelected == 1) {
                  TabPanel.select(topListKey, 0);
                  Input.clearKeys();
               } else {
                  countrySelected++;
               }

               Input.clearKeys();
            } else if (Input.isKeyPressed(4)) {
               if (countrySelected == 0) {
                  TabPanel.select(topListKey, 2);
                  return result;
               }

               countrySelected--;
               Input.clearKeys();
            }

            // While the list does not have focus, keys 2 and 1 move focus around one ring. Key 2
            // goes back (0), list (4), previous (1), page (2), next (3), then back again; key 1
            // goes the other way. When the list has focus, ListView.update moves focus out
            // instead.
            if (countryPhase != 4) {
               if (Input.isKeyPressed(2)) {
                  if (countryPhase == 3) {
                     countryPhase = 0;
                  } else if (countryPhase == 0) {
                     countryPhase = 4;
                  } else if (countryPhase == 1) {
                     countryPhase = 2;
                  } else if (countryPhase == 2) {
                     countryPhase = 3;
                  } else {
                     countryPhase++;
                  }

                  Input.clearKeys();
               } else {
                  // Key 65536 runs the focused action at once, instead of waiting for
                  // handleTopList.
                  if (Input.isKeyPressed(65536)) {
                     return handleGeneralAction();
                  }

                  if (Input.isKeyPressed(1)) {
                     if (countryPhase == 0) {
                        countryPhase = 3;
                     } else if (countryPhase == 1) {
                        countryPhase = 4;
                     } else if (countryPhase == 3) {
                        countryPhase = 2;
                     } else if (countryPhase == 2) {
                        countryPhase = 1;
                     } else {
                        countryPhase--;
                     }

                     Input.clearKeys();
                  }
               }
            }

            // ListView.update's result is decoded by range. 10000 + row means that row was
            // activated; the row count means a move past the last row; -1 means a move above the
            // first row; and -100 - row gives that row with list focus.
            listIndex = ListView.update(generalLayoutKey, 3);
            countryRowIndex = ListView.getSelected(generalLayoutKey);
            if (ListView.getRowCount(generalLayoutKey) != 0) {
               // For example, 10002 becomes row 2; focus moves to the list and the action opens
               // that row.
               if (listIndex >= 10000) {
                  listIndex -= 10000;
                  countryPhase = 4;
                  handleGeneralAction();
               } else if (listIndex == ListView.getRowCount(generalLayoutKey)) {
                  listIndex = ListView.getRowCount(generalLayoutKey) - 1;
                  if (listIndex == ListView.getRowCount(generalLayoutKey) - 1) {
                     countryPhase = 1;
                  }
               } else if (listIndex == -1) {
                  listIndex = 0;
                  countryPhase = 0;
               } else if (listIndex <= -100) {
                  listIndex = -listIndex - 100;
                  countryPhase = 4;
               }
            }
         }
      } else {
         // Back path. The rank tip becomes RankTips.levelCapTip for roles at level 99 or more and
         // is cleared otherwise. Focus goes to back and stateTick to 0, so handleTopList's action
         // step, when it runs, returns 0 for back.
         if (Role.getLevel() >= 99) {
            RankTips.setTip(RankTips.levelCapTip);
         } else {
            RankTips.setTip("");
         }

         countryPhase = 0;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      }

      // Runs when the sub-tab changes and on the first pass after layout, where -1 becomes 0. If
      // names are stored, the list is refilled from the row counts. Otherwise the list is emptied,
      // marked loading, and page defaultLimit is requested.
      if (previousSelected != countrySelected || countrySelected == -1) {
         if (countrySelected == -1) {
            countrySelected = 0;
         }

         if (countryNames != null && countryNames[countrySelected] != null) {
            if (countrySelected == 0) {
               countryLoading[countrySelected] = false;
               refillGeneralList();
            } else {
               countryLoading[countrySelected] = false;
               refillCountryList();
            }
         } else {
            ListView.clear(generalLayoutKey);
            countryLoading[countrySelected] = true;
            requestCountryCorpsRankList(countrySelected, defaultLimit);
         }
      }

      // A page typed through number entry arrives in the 'compage' text. It is requested when it
      // is numeric, differs from the current page, no load is running, and it lies in 1..page
      // count. With 5 pages, '3' requests page 3, while '7' stays in the text and is tested again
      // on the next frame.
      String input = Input.getText("compage");
      if (!input.equals("")
         && Util.isNumber(input)
         && countryInfo != null
         && countryInfo[countrySelected] != null
         && !input.equals("" + (int) countryInfo[countrySelected][1])
         && !countryLoading[countrySelected]) {
         int page = Util.parseInt(input);
         if (page >= 1 && page <= countryInfo[countrySelected][0]) {
            ListView.clear(generalLayoutKey);
            requestCountryCorpsRankList(countrySelected, page);
            countryLoading[countrySelected] = true;
            Input.clearText("compage");
         }
      }

      // Shown every frame until loadCountryRankList clears the flag.
      if (countryLoading[countrySelected]) {
         UiKit.showLoading();
      }

      return -1;
   }

   /**
    * Runs tab 3's focused action: previous page, page entry, next page, or opening the selected
    * row. Back (0) does nothing and returns 0. Every other focus returns -1, even when nothing was
    * sent.
    */
   static int handleGeneralAction() {
      int result = 0;
      if (countryPhase != 0) {
         if (countryPhase == 1) {
            if (!countryLoading[countrySelected]) {
               // countryInfo[countrySelected] is read without a null test, so this step relies on
               // a reply for the sub-tab being stored. With info {5, 3} it requests page 2; on
               // page 1 nothing happens.
               int page = countryInfo[countrySelected][1];
               if (page > 1) {
                  page--;
                  ListView.clear(generalLayoutKey);
                  countryLoading[countrySelected] = true;
                  requestCountryCorpsRankList(countrySelected, page);
                  Input.clearText("compage");
               }
            }
         } else if (countryPhase == 3) {
            if (!countryLoading[countrySelected]) {
               int page = countryInfo[countrySelected][1];
               // Next page runs while the current page differs from the count. {5, 3} requests
               // page 4, {5, 5} does nothing, and {5, 0} requests page 1.
               if (countryInfo[countrySelected][0] != page) {
                  page++;
                  ListView.clear(generalLayoutKey);
                  countryLoading[countrySelected] = true;
                  requestCountryCorpsRankList(countrySelected, page);
                  Input.clearText("compage");
               }
            }
         } else if (countryPhase == 4 && ListView.getRowCount(generalLayoutKey) != 0) {
            CountryScreen.requestCorpsInfo(countryIds[countrySelected][countryRowIndex]);
            UiKit.showWaiting(Texts.get(1906, "", (String[][]) null));
            CountryScreen.showPanel();
            CountryScreen.startLoading();
         } else if (countryPhase == 2 && countryInfo != null && countryInfo[countrySelected] != null) {
            Input.showNumberInput("compage", Texts.get(115, "", (String[][]) null), "" + (int) countryInfo[countrySelected][1], 0, 1, 5, 1, false);
         }

         result = -1;
      }

      return result;
   }

   /**
    * Draws tab 3: the list frame, the bottom buttons with the page text, and the two sub-tab
    * buttons. It then draws either a message for an empty list or the visible rows inside a clip.
    */
   static void drawGeneralTab() {
      int buttonHeight = UiKit.getStyleHeight(8);
      int left = UiKit.panelX + 5;
      int listTop = UiKit.panelY + Painter.getFontHeight() * 2 + 10 + buttonHeight * 2;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      UiKit.drawButton(left - 2, contentRect[1] + UiKit.getStyleHeight(12) + 5, 10, listWidth + 4, "", false);
      UiKit.drawButtonById(backRect[0], backRect[1], 8, backRect[2], 2547, countryPhase == 0);
      int headerX = UiKit.panelX + 5;
      int headerY = UiKit.panelY + Painter.getFontHeight() * 2 + 5 + 5;
      UiKit.drawButtonById(generalTabRect[0], generalTabRect[1], 8, generalTabRect[2], 2612, countryPhase == 1);
      Texts.get(219, "", (String[][]) null);
      // The page button appears once the sub-tab's info exists. It reads current/count, or text
      // 219 while loading, and shows page 0 as 1 when pages exist: {5, 0} prints 1/5 and {0, 0}
      // prints 0/0.
      if (countrySelected >= 0 && countryInfo != null && countryInfo[countrySelected] != null) {
         String pageText = countryLoading[countrySelected]
            ? Texts.get(219, "", (String[][]) null)
            : new StringBuilder()
               .append(countryInfo[countrySelected][1] == 0 && countryInfo[countrySelected][0] != 0 ? 1 : (int) countryInfo[countrySelected][1])
               .append("/")
               .append(countryInfo[countrySelected][0])
               .toString();
         UiKit.drawButton(armyTabRect[0], armyTabRect[1], 8, armyTabRect[2], pageText, countryPhase == 2);
      }

      UiKit.drawButtonById(thirdTabRect[0], thirdTabRect[1], 8, thirdTabRect[2], 2617, countryPhase == 3);
      // Each sub-tab button uses one image id when selected and the next id when not.
      UiKit.drawButtonById(generalSubRect[0], generalSubRect[1], 12, generalSubRect[2], countrySelected == 0 ? 2454 : 2455, countrySelected == 0);
      UiKit.drawButtonById(countrySubRect[0], countrySubRect[1], 12, countrySubRect[2], countrySelected == 1 ? 2444 : 2445, countrySelected == 1);
      UiKit.drawButton(left - 2, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight - 5, 10, listWidth + 4, "", false);
      // An empty list shows text 53 while its sub-tab loads. When the reply held no rows it shows
      // 1907 or 1908, depending on the sub-tab.
      if (ListView.getRowCount(generalLayoutKey) <= 0) {
         int tab = countrySelected;
         if (tab == -1) {
            tab = 0;
         }

         int top = contentRect[1] + UiKit.getStyleHeight(12) + 5;
         UiKit.drawFrame(5, left, top, listWidth, UiKit.panelHeight - top - 5 - buttonHeight);
         if (countrySelected == 0) {
            String message = countryLoading[tab]
               ? Texts.get(53, "", (String[][]) null)
               : Texts.get(1907, "", (String[][]) null);
            top += 10;
            UiKit.drawLabel(message, left + 5, top, 8321219, 0, 0);
         } else if (countrySelected == 1) {
            String message = countryLoading[tab]
               ? Texts.get(53, "", (String[][]) null)
               : Texts.get(1908, "", (String[][]) null);
            top += 10;
            UiKit.drawLabel(message, left + 5, top, 8321219, 0, 0);
         }
      } else {
         // Rows are drawn with the list's scroll offset (bounds index 4), inside a clip to the
         // list area. The caller's clip is restored afterwards.
         short listY = ListView.getBounds(generalLayoutKey)[1];
         ListView.drawScrollBar(generalLayoutKey, UiKit.panelX + listWidth - 5, listY, ListView.getBounds(generalLayoutKey)[3] - 3);
         int[] clip = Painter.getClip();
         Painter.setClip(UiKit.panelX + 5, listY - 3, listWidth, ListView.getBounds(generalLayoutKey)[3]);
         short scroll = ListView.getBounds(generalLayoutKey)[4];

         for (int row = 0; row < ListView.getRowCount(generalLayoutKey); row++) {
            int rowY = ListView.getRowY(generalLayoutKey, row);
            // A row is drawn when any part of it lies inside the list. With lineHeight 26 and
            // scroll 40, a row at 13 ends at -1 and is skipped, while one at 26 ends at 12 and is
            // drawn.
            if (lineHeight + rowY - scroll > 0 && rowY - scroll <= ListView.getBounds(generalLayoutKey)[3]) {
               UiKit.drawFrame(5, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               if (countrySelected == 0) {
                  drawArmyInfoRow(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               } else if (countrySelected == 1) {
                  drawArmyInfoRowTwo(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               }

               // The outline follows listIndex, not the ListView selection, and is drawn only
               // while the list has focus (4).
               if (listIndex == row && countryPhase == 4) {
                  UiKit.drawFrame(3, left - 2, rowY + listY - 3 - scroll, listWidth - 5 - 6, lineHeight + 6);
               }
            }
         }

         Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
   }

   /**
    * Rebuilds tab 3's list for sub-tab 0 from countryRowCount. refillCountryList does the same for
    * sub-tab 1 from countryRowCountTwo.
    */
   static void refillGeneralList() {
      ListView.clear(generalLayoutKey);
      int count = countryRowCount;
      for (int row = 0; row < count; row++) {
         ListView.addRow(generalLayoutKey, lineHeight);
      }
      ListView.select(generalLayoutKey, 0);
   }

   static void refillCountryList() {
      ListView.clear(generalLayoutKey);
      int count = countryRowCountTwo;
      for (int row = 0; row < count; row++) {
         ListView.addRow(generalLayoutKey, lineHeight);
      }
      ListView.select(generalLayoutKey, 0);
   }

   /**
    * Builds the country detail dialog: one button at the bottom right, and a scroll pane over the
    * frame sized to the text drawCountryDetail will show. It ends with focus on the button row.
    */
   static void layoutCountryDetail() {
      String key = countryDetailKey;
      String[] buttonKeys = {""};
      int margin = Util.getScreenWidth() * 5 / 180;
      int buttonHeight = UiKit.getStyleHeight(8);
      int buttonWidth = margin * 2 + 50;
      detailWidth = (short) (UiKit.panelWidth - 10);
      detailHeight = (short) (UiKit.bodyHeight - 15 - buttonHeight);
      DialogBox.create(key, true);
      Buttons.define(buttonKeys[0], 8, 2547, 2547, "", buttonWidth);
      // The button is added only while the dialog has no items, so calling this again does not
      // stack a second button.
      if (DialogBox.getItemCount(key) == 0) {
         int buttonY = UiKit.panelY + UiKit.panelHeight - 5 - buttonHeight;
         DialogBox.addButton(key, buttonKeys[0], UiKit.panelX + UiKit.panelWidth - 5 - buttonWidth, buttonY);
      }

      ScrollPane.create(key);
      ScrollPane.setBounds(key, new short[]{(short) (UiKit.panelX + 5), (short) (UiKit.bodyY + 5), detailWidth, detailHeight});
      ListView.getSelected(countryDetailKey);
      // Content height is sprite 2126's height + 5, plus eight font lines, plus the notice wrapped
      // to the frame width less 20. A 30 px sprite, a 16 px font and a notice that wraps to 48 px
      // give 35 + 128 + 48 = 211.
      int iconHeight = Sprites.getHeight(2126, 0);
      if (countryMode) {
         detailText = CountryInfo.getNotice();
      } else {
         detailText = CountryScreen.notice;
      }

      iconHeight += 5;
      int contentHeight = iconHeight + Painter.getFontHeight() * 8 + UiKit.getTextHeight(detailText, detailWidth - 20);
      ScrollPane.setContentSize(key, detailWidth, contentHeight);
      detailPhase = 1;
   }

   static void confirmGeneralPlaceholder() {
   }

   /**
    * Nulling a data set makes the next reply allocate fresh arrays, and makes the next sub-tab
    * change in that tab fetch again, because the loaders and handlers test these arrays for null.
    * Tab 0's back action also calls this.
    */
   static void clearTopListData() {
      generalInfo = (short[][]) null;
      generalNames = (String[][]) null;
      generalValues = (long[][]) null;
      generalLevels = null;
      generalIds = null;
   }

   /**
    * Drops tab 1 data, including the extra columns of sub-tab 1.
    */
   static void clearGeneralData() {
      regionInfo = (short[][]) null;
      regionIds = (long[][]) null;
      regionNames = (String[][]) null;
      regionLevels = (byte[][]) null;
      regionIcons = (short[][]) null;
      regionFlags = (byte[][]) null;
      regionOpen = (boolean[][]) null;
      regionScoreA = (short[][]) null;
      regionScoreB = (short[][]) null;
      regionScoreC = (short[][]) null;
      regionSubScores = null;
      regionRates = null;
   }

   static void clearCountryData() {
      corpsInfo = (short[][]) null;
      corpsCounts = null;
      corpsIds = (long[][]) null;
      corpsNamesA = (String[][]) null;
      corpsNamesB = (String[][]) null;
      corpsTypes = null;
      corpsScores = null;
      corpsScoresTwo = null;
      corpsLevels = null;
      corpsValues = null;
      corpsRates = null;
   }

   static void clearCountryCorpsData() {
      countryInfo = (short[][]) null;
      countryIds = (long[][]) null;
      countryNames = (String[][]) null;
      countryValues = (long[][]) null;
   }

   /**
    * Entry point for opening the screen. All cached rankings are dropped so every sub-tab fetches
    * again, the tab strip is rebuilt, the tabs view is shown, and the main HUD is set inactive.
    */
   public static void reset() {
      clearAllRankData();
      initLayout();
      state = 1;
      MainHud.setActive(false);
   }

   /**
    * Clearing selectedTab makes handleTopList lay the tab out again on the next frame, even when
    * it is already selected.
    */
   public static void selectTab(int tab) {
      selectedTab = -1;
      TabPanel.select(topListKey, tab);
   }

   /**
    * Builds the request in a packet buffer named after it: a type byte (the sub-tab) and a page
    * short. It then sends the bytes with id 4464. Pages above 32767 do not survive the short cast.
    * Tab 0 sends this request.
    */
   public static void requestRoleRankList(int type, int page) {
      Packet.begin("reqRoleRankList");
      Packet.writeByte("reqRoleRankList", (byte) type);
      Packet.writeShort("reqRoleRankList", (short) page);
      byte[] data = Packet.toBytes("reqRoleRankList");
      Packet.end("reqRoleRankList");
      Sender.send((short) 4464, data);
   }

   /**
    * Draws one row of tab 1 sub-tab 0. The icon is centred vertically at the left, followed by two
    * text lines centred in the row: 'rank. name(level + text 1586)', and below it three stat icons
    * (2013, 2012, 2014), each followed by score A, B or C. With a 60 px row and a 16 px font, the
    * lines start 14 and 30 px below the row top.
    */
   static void drawRoleRankRow(int index, int x, int y, int width, int height) {
      int normalColor = 8321219;
      boolean selected = regionPhase == 4 && ListView.getSelected(regionListKey) == index;
      short icon = UiKit.getIconId(regionIcons[0][index], 0);
      int iconHeight = Sprites.getHeight(icon, 0);
      int iconWidth = Sprites.getWidth(icon, 0);
      int statIconHeight = Sprites.getHeight(2013, 0);
      int statIconWidth = Sprites.getWidth(2013, 0);
      // Centres a stat icon on a text line: a 16 px font and a 12 px icon give an offset of 2.
      int statOffset = (Painter.getFontHeight() - statIconHeight) / 2;
      Sprites.draw(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      UiKit.drawText(index + 1 + ". " + regionNames[0][index] + "(" + (int) regionLevels[0][index] + Texts.get(1586, "", (String[][]) null)
         + ")", x + iconWidth + 5 + 5, y + (height - Painter.getFontHeight() * 2) / 2, 0, selected ? MainHud.highlightColors[0] : 8321219);
      Sprites.draw(2013, x + iconWidth + 5 + 5, (height - Painter.getFontHeight() * 2) / 2 + y + Painter.getFontHeight() + statOffset, 0);
      String firstScore = "" + (int) regionScoreA[0][index];
      int firstTop = (height - Painter.getFontHeight() * 2) / 2 + y;
      UiKit.drawText(firstScore, x + iconWidth + 5 + 5 + statIconWidth, Painter.getFontHeight() + firstTop, 0, selected ? MainHud.highlightColors[0] : 8321219);
      // Later stat positions are built from the icon widths and the text width of score A, with
      // each icon followed by its number.
      int secondIconX = x + 5;
      Sprites.draw(2012, secondIconX + iconWidth + 5 + 5 + statIconWidth + Painter.stringWidth("" + (int) regionScoreA[0][index]),
         (height - Painter.getFontHeight() * 2) / 2 + y + Painter.getFontHeight() + statOffset, 0);
      String secondScore = "" + (int) regionScoreB[0][index];
      int secondX = Painter.stringWidth("" + (int) regionScoreA[0][index]) + (secondIconX + iconWidth + 5 + 5 + statIconWidth * 2);
      int secondTop = (height - Painter.getFontHeight() * 2) / 2 + y;
      UiKit.drawText(secondScore, secondX, Painter.getFontHeight() + secondTop, 0, selected ? MainHud.highlightColors[0] : 8321219);
      int thirdIconX = secondIconX + 5;
      Sprites.draw(2014, thirdIconX + iconWidth + 5 + 5 + statIconWidth * 2 + Painter.stringWidth("" + (int) regionScoreA[0][index]) * 2,
         statOffset + ((height - Painter.getFontHeight() * 2) / 2 + y + Painter.getFontHeight()), 0);
      UiKit.drawText("" + (int) regionScoreC[0][index], thirdIconX + iconWidth + 5 + 5 + statIconWidth * 3 + Painter.stringWidth("" + (int) regionScoreA[0][index]) * 2,
         (height - Painter.getFontHeight() * 2) / 2 + y + Painter.getFontHeight(), 0, selected ? MainHud.highlightColors[0] : normalColor);
   }

   /**
    * Stores a tab 0 reply: sub-tab byte, page count and current page shorts, a row count byte, one
    * long and one int for the sub-tab, then a name string and a long value per row. Arrays for the
    * four sub-tabs are created on first use. The list is rebuilt only when the reply's sub-tab is
    * the one selected in tab 0, and that sub-tab's loading flag is then cleared.
    */
   public static void loadRoleRankList(String packet) {
      if (generalInfo == null) {
         generalInfo = new short[4][];
         generalNames = new String[4][];
         generalValues = new long[4][];
         generalLevels = new int[4];
         generalIds = new long[4];
      }

      byte tab = Packet.readByte(packet);
      generalInfo[tab] = new short[]{Packet.readShort(packet), Packet.readShort(packet)};
      // Row counts are signed bytes, so up to 127 rows fit; a value read as negative makes the
      // array allocation throw NegativeArraySizeException. The sub-tab byte must index one of the
      // four slots.
      byte count = Packet.readByte(packet);
      generalIds[tab] = Packet.readLong(packet);
      generalLevels[tab] = Packet.readInt(packet);
      generalNames[tab] = new String[count];
      generalValues[tab] = new long[count];

      for (int row = 0; row < count; row++) {
         generalNames[tab][row] = Packet.readString(packet);
         generalValues[tab][row] = Packet.readLong(packet);
      }

      if (generalListSelected == tab) {
         refreshCurrentList();
      }

      generalLoading[tab] = false;
   }

   /**
    * Runs the view logic in state 1 only and returns -1 in every other state. The public
    * updateCurrentState handles states 2 to 7.
    */
   public static int update() {
      int result;
      if (state == 1) {
         result = updateCurrentState();
      } else {
         if (state == 2 || state == 3 || state == 4 || state != 5) {
         }

         result = -1;
      }

      return result;
   }

   /**
    * The value 1 makes tab 3 open on its second sub-tab the next time it is laid out while
    * pendingSub is 0.
    */
   public static void setPendingTab(int tab) {
      pendingTab = tab;
   }

   /**
    * Same layout as requestRoleRankList, sent with id 4466. Tab 1 sends this request.
    */
   public static void requestGeneralRankList(int type, int page) {
      Packet.begin("reqGeneralRankList");
      Packet.writeByte("reqGeneralRankList", (byte) type);
      Packet.writeShort("reqGeneralRankList", (short) page);
      byte[] data = Packet.toBytes("reqGeneralRankList");
      Packet.end("reqGeneralRankList");
      Sender.send((short) 4466, data);
   }

   /**
    * Draws one row of tab 1 sub-tab 1: the icon, then three lines centred in the row. These are
    * the name with its level, text 1886 with the extra score, and text 1887 with the rate and '%'.
    * The last two lines are indented past the icon by the width of '1. '. With a 60 px row and a
    * 16 px font, the lines start 6, 22 and 38 px down.
    */
   static void drawGeneralRankRow(int index, int x, int y, int width, int height) {
      int normalColor = 8321219;
      boolean selected = regionPhase == 4 && ListView.getSelected(regionListKey) == index;
      short icon = UiKit.getIconId(regionIcons[1][index], 0);
      int iconHeight = Sprites.getHeight(icon, 0);
      int iconWidth = Sprites.getWidth(icon, 0);
      Sprites.draw(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      UiKit.drawText(index + 1 + ". " + regionNames[1][index] + "(" + (int) regionLevels[1][index] + Texts.get(1586, "", (String[][]) null)
         + ")", x + iconWidth + 5 + 5, y + (height - Painter.getFontHeight() * 3) / 2, 0, selected ? MainHud.highlightColors[0] : 8321219);
      int textX = x + Painter.stringWidth("1. ");
      String subScore = Texts.get(1886, "", (String[][]) null) + ": " + (int) regionSubScores[index];
      int textTop = (height - Painter.getFontHeight() * 3) / 2 + y;
      UiKit.drawText(subScore, textX + iconWidth + 5 + 5, Painter.getFontHeight() + textTop, 0, selected ? MainHud.highlightColors[0] : 8321219);
      UiKit.drawText(Texts.get(1887, "", (String[][]) null) + ": " + (int) regionRates[index] + "%",
         textX + iconWidth + 5 + 5, (height - Painter.getFontHeight() * 3) / 2 + y + Painter.getFontHeight() * 2, 0, selected ? MainHud.highlightColors[0] : normalColor);
   }

   /**
    * Stores a tab 1 reply in two-slot arrays. Each row holds an id long, a name string, a level
    * byte, an icon short, a flag byte and an open boolean. Sub-tab 1 rows then add an extra score
    * short and a rate byte, and rows of both sub-tabs end with five shorts for scores A to E. The
    * row count goes to regionCount or regionCountTwo, the list is refilled if the sub-tab is
    * selected, and its loading flag is cleared.
    */
   public static void loadGeneralRankList(String packet) {
      if (regionInfo == null) {
         regionInfo = new short[2][];
         regionIds = new long[2][];
         regionNames = new String[2][];
         regionLevels = new byte[2][];
         regionIcons = new short[2][];
         regionFlags = new byte[2][];
         regionOpen = new boolean[2][];
         regionScoreA = new short[2][];
         regionScoreB = new short[2][];
         regionScoreC = new short[2][];
         regionScoreE = new short[2][];
         regionScoreD = new short[2][];
      }

      byte tab = Packet.readByte(packet);
      regionInfo[tab] = new short[]{Packet.readShort(packet), Packet.readShort(packet)};
      byte count = Packet.readByte(packet);
      regionIds[tab] = new long[count];
      regionNames[tab] = new String[count];
      regionLevels[tab] = new byte[count];
      regionIcons[tab] = new short[count];
      regionFlags[tab] = new byte[count];
      regionOpen[tab] = new boolean[count];
      regionScoreA[tab] = new short[count];
      regionScoreB[tab] = new short[count];
      regionScoreC[tab] = new short[count];
      regionScoreE[tab] = new short[count];
      regionScoreD[tab] = new short[count];
      // regionSubScores and regionRates are created only for sub-tab 1 replies, so a sub-tab 0
      // reply leaves the last sub-tab 1 columns in place.
      if (tab != 0) {
         regionSubScores = new short[count];
         regionRates = new byte[count];
      }

      for (int row = 0; row < count; row++) {
         regionIds[tab][row] = Packet.readLong(packet);
         regionNames[tab][row] = Packet.readString(packet);
         regionLevels[tab][row] = Packet.readByte(packet);
         regionIcons[tab][row] = Packet.readShort(packet);
         regionFlags[tab][row] = Packet.readByte(packet);
         regionOpen[tab][row] = Packet.readBoolean(packet);
         if (tab == 0) {
            regionScoreA[tab][row] = Packet.readShort(packet);
            regionScoreB[tab][row] = Packet.readShort(packet);
            regionScoreC[tab][row] = Packet.readShort(packet);
            regionScoreD[tab][row] = Packet.readShort(packet);
            regionScoreE[tab][row] = Packet.readShort(packet);
         } else {
            regionSubScores[row] = Packet.readShort(packet);
            regionRates[row] = Packet.readByte(packet);
            regionScoreA[tab][row] = Packet.readShort(packet);
            regionScoreB[tab][row] = Packet.readShort(packet);
            regionScoreC[tab][row] = Packet.readShort(packet);
            regionScoreD[tab][row] = Packet.readShort(packet);
            regionScoreE[tab][row] = Packet.readShort(packet);
         }
      }

      if (tab == 0) {
         regionCount = count;
      } else if (tab == 1) {
         regionCountTwo = count;
      }

      regionDirty = false;
      if (regionListSelected == tab) {
         if (tab == 0) {
            refillRegionOne();
         } else if (tab == 1) {
            refillRegionTwo();
         }
      }

      regionLoading[tab] = false;
   }

   /**
    * Draws only in state 1; draw() itself covers every view.
    */
   public static void onUpdate() {
      if (state == 1) {
         draw();
      } else if (state != 2 && state != 3 && state != 4 && state == 5) {
      }
   }

   /**
    * The value 0 arms the one-shot pendingTab check for the next tab 3 layout; handleTopList sets
    * 1 after using it.
    */
   public static void setPendingSub(int sub) {
      pendingSub = sub;
   }

   /**
    * Same layout, sent with id 4468. Tab 2 sends this request.
    */
   public static void requestCountryRankList(int type, int page) {
      Packet.begin("reqCountryRankList");
      Packet.writeByte("reqCountryRankList", (byte) type);
      Packet.writeShort("reqCountryRankList", (short) page);
      byte[] data = Packet.toBytes("reqCountryRankList");
      Packet.end("reqCountryRankList");
      Sender.send((short) 4468, data);
   }

   /**
    * Draws one row of tab 2 sub-tab 0: a flag icon from the row's second name column, then 'rank.
    * name(type label)', and below it text 1891 with the row's score. The two lines are centred in
    * the row.
    */
   static void drawCorpsRankRow(int index, int x, int y, int width, int height) {
      int normalColor = 8321219;
      boolean selected = corpsPhase == 4 && ListView.getSelected(corpsListKey) == index;
      short icon = UiKit.getIconId(CountryInfo.getFlagId(corpsNamesB[0][index]), 0);
      int iconHeight = Sprites.getHeight(icon, 0);
      int iconWidth = Sprites.getWidth(icon, 0);
      Sprites.draw(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      UiKit.drawText(index + 1 + ". " + corpsNamesA[0][index] + "(" + corpsTypeNames[corpsTypes[index]] + ")", x + iconWidth + 5 + 5,
         y + (height - Painter.getFontHeight() * 2) / 2, 0, selected ? MainHud.highlightColors[0] : 8321219);
      int textX = x + Painter.stringWidth("1. ");
      UiKit.drawText(Texts.get(1891, "", (String[][]) null) + ": " + (int) corpsScores[index],
         textX + iconWidth + 5 + 5, (height - Painter.getFontHeight() * 2) / 2 + y + Painter.getFontHeight(), 0, selected ? MainHud.highlightColors[0] : normalColor);
   }

   /**
    * Stores a tab 2 reply. It reads the sub-tab byte, the paging shorts, a row count byte, and an
    * int total. Each row then has an id long and two strings, followed by its sub-tab's own
    * columns: sub-tab 0 a type byte and score short, 1 a score short, 2 a level int, 3 a value int
    * and rate byte. The column arrays are single arrays, replaced by each reply of their sub-tab.
    */
   public static void loadCorpsRankList(String packet) {
      if (corpsInfo == null) {
         corpsInfo = new short[4][];
         corpsIds = new long[4][];
         corpsNamesA = new String[4][];
         corpsNamesB = new String[4][];
         corpsCounts = new int[4];
      }

      byte tab = Packet.readByte(packet);
      corpsInfo[tab] = new short[]{Packet.readShort(packet), Packet.readShort(packet)};
      byte count = Packet.readByte(packet);
      corpsIds[tab] = new long[count];
      corpsNamesA[tab] = new String[count];
      corpsNamesB[tab] = new String[count];
      if (tab == 0) {
         corpsTypes = new byte[count];
         corpsScores = new short[count];
      } else if (tab == 1) {
         corpsScoresTwo = new short[count];
      } else if (tab == 2) {
         corpsLevels = new int[count];
      } else if (tab == 3) {
         corpsValues = new int[count];
         corpsRates = new byte[count];
      }

      // The total comes before the rows in the packet, so this read must stay between the
      // allocations and the row loop.
      corpsCounts[tab] = Packet.readInt(packet);

      for (int row = 0; row < count; row++) {
         corpsIds[tab][row] = Packet.readLong(packet);
         corpsNamesA[tab][row] = Packet.readString(packet);
         corpsNamesB[tab][row] = Packet.readString(packet);
         if (tab == 0) {
            corpsTypes[row] = Packet.readByte(packet);
            corpsScores[row] = Packet.readShort(packet);
         } else if (tab == 1) {
            corpsScoresTwo[row] = Packet.readShort(packet);
         } else if (tab == 2) {
            corpsLevels[row] = Packet.readInt(packet);
         } else if (tab == 3) {
            corpsValues[row] = Packet.readInt(packet);
            corpsRates[row] = Packet.readByte(packet);
         }
      }

      // Loading is cleared for the reply's sub-tab. The list is refilled only when that sub-tab is
      // selected, using the lineHeight last set by a layout.
      corpsRowCount = count;
      corpsLoading[tab] = false;
      if (corpsSelected == tab) {
         fillCorpsList();
      }
   }

   /**
    * Drops every tab's cached rankings.
    */
   public static void clearAllRankData() {
      clearTopListData();
      clearGeneralData();
      clearCountryData();
      clearCountryCorpsData();
   }

   /**
    * Same layout, sent with id 4470. Tab 3 sends this request, including a request for page 0 when
    * it opens on its second sub-tab.
    */
   public static void requestCountryCorpsRankList(int type, int page) {
      Packet.begin("reqCountryCorpsRankList");
      Packet.writeByte("reqCountryCorpsRankList", (byte) type);
      Packet.writeShort("reqCountryCorpsRankList", (short) page);
      byte[] data = Packet.toBytes("reqCountryCorpsRankList");
      Packet.end("reqCountryCorpsRankList");
      Sender.send((short) 4470, data);
   }

   /**
    * Row of tab 2 sub-tab 1: flag icon, 'rank. name', and text 1892 with the second score column.
    */
   static void drawCountryCorpsRankRow(int index, int x, int y, int width, int height) {
      int normalColor = 8321219;
      boolean selected = corpsPhase == 4 && ListView.getSelected(corpsListKey) == index;
      short icon = UiKit.getIconId(CountryInfo.getFlagId(corpsNamesB[1][index]), 0);
      int iconHeight = Sprites.getHeight(icon, 0);
      int iconWidth = Sprites.getWidth(icon, 0);
      Sprites.draw(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      UiKit.drawText(index + 1 + ". " + corpsNamesA[1][index], x + iconWidth + 5 + 5, y + (height - Painter.getFontHeight() * 2) / 2, 0,
         selected ? MainHud.highlightColors[0] : 8321219);
      int textX = x + Painter.stringWidth("1. ");
      UiKit.drawText(Texts.get(1892, "", (String[][]) null) + ": " + (int) corpsScoresTwo[index],
         textX + iconWidth + 5 + 5, (height - Painter.getFontHeight() * 2) / 2 + y + Painter.getFontHeight(), 0, selected ? MainHud.highlightColors[0] : normalColor);
   }

   /**
    * Stores a tab 3 reply: sub-tab byte, paging shorts, a row count byte, then per row an id long,
    * a name string and a value long. Row counts are kept per sub-tab for the refill methods.
    */
   public static void loadCountryRankList(String packet) {
      if (countryInfo == null) {
         countryInfo = new short[2][];
         countryIds = new long[2][];
         countryNames = new String[2][];
         countryValues = new long[2][];
      }

      byte tab = Packet.readByte(packet);
      countryInfo[tab] = new short[]{Packet.readShort(packet), Packet.readShort(packet)};
      byte count = Packet.readByte(packet);
      countryIds[tab] = new long[count];
      countryNames[tab] = new String[count];
      countryValues[tab] = new long[count];

      for (int row = 0; row < count; row++) {
         countryIds[tab][row] = Packet.readLong(packet);
         countryNames[tab][row] = Packet.readString(packet);
         countryValues[tab][row] = Packet.readLong(packet);
      }

      if (tab == 0) {
         countryRowCount = count;
      } else if (tab == 1) {
         countryRowCountTwo = count;
      }

      // The loading flag cleared here belongs to countrySelected (0 while it is -1), not to the
      // sub-tab byte of the reply. The list is refilled only when the two match.
      int current = countrySelected;
      int loadingTab = current < 0 ? 0 : current;
      countryLoading[loadingTab] = false;
      if (countrySelected == tab) {
         if (tab == 0) {
            refillGeneralList();
         } else if (tab == 1) {
            refillCountryList();
         }
      }
   }

   /**
    * Row of tab 2 sub-tab 2: flag icon, 'rank. name', and text 1895 with the level column.
    */
   static void drawCountryRankRow(int index, int x, int y, int width, int height) {
      int normalColor = 8321219;
      boolean selected = corpsPhase == 4 && ListView.getSelected(corpsListKey) == index;
      short icon = UiKit.getIconId(CountryInfo.getFlagId(corpsNamesB[2][index]), 0);
      int iconHeight = Sprites.getHeight(icon, 0);
      int iconWidth = Sprites.getWidth(icon, 0);
      Sprites.draw(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      UiKit.drawText(index + 1 + ". " + corpsNamesA[2][index], x + iconWidth + 5 + 5, y + (height - Painter.getFontHeight() * 2) / 2, 0,
         selected ? MainHud.highlightColors[0] : 8321219);
      int textX = x + Painter.stringWidth("1. ");
      UiKit.drawText(Texts.get(1895, "", (String[][]) null) + ": " + corpsLevels[index], textX + iconWidth + 5 + 5,
         (height - Painter.getFontHeight() * 2) / 2 + y + Painter.getFontHeight(), 0, selected ? MainHud.highlightColors[0] : normalColor);
   }

   /**
    * Per-frame logic for every view. While a waiting box is up, only that box runs, and
    * UiKit.waiting is cleared once runWaiting returns 0 or more. Otherwise state 1 runs the tabs,
    * and each other state runs its view and falls back to state 1 when the view reports it is
    * finished. The result is -1 unless the tabs or a view return their own value.
    */
   public static int updateCurrentState() {
      int result = 0;
      if (UiKit.waiting) {
         if (UiKit.runWaiting() >= 0) {
            UiKit.waiting = false;
         }
      } else {
         if (state == 1) {
            return handleTopList();
         }

         if (state == 2) {
            // RoleView's select mode: 0 returns 0 at once, -1 is reset, and 1 goes back to state 1
            // when updateMailFlow returns 0.
            int mode = RoleView.getSelectMode();
            if (mode == 0) {
               return result;
            }

            if (mode == -1) {
               RoleView.resetSelectMode();
            } else if (mode == 1 && RoleView.updateMailFlow() == 0) {
               state = 1;
            }
         } else if (state == 3) {
            if (GeneralView.getResult().equals("comGeneral_return")) {
               state = 1;
            }
         } else if (state == 4) {
            // Results 0 and 1 of the change-country flow both return to the tabs; any other value
            // keeps the flow running.
            int flow = CountryScreen.handleChangeCountryFlow();
            if (flow == 0) {
               state = 1;
            } else if (flow == 1) {
               state = 1;
            }
         } else if (state == 5) {
            // The detail dialog returns -1 while it is open. A result of 0 closes it back to state
            // 1, and this frame then returns -1.
            result = handleCountryDetailInput();
            if (result != 0) {
               return result;
            }

            state = 1;
         } else if (state == 6) {
            CountryScreen.run();
         } else if (state == 7) {
            return RoleManager.run();
         }
      }

      return -1;
   }

   /**
    * Row of tab 2 sub-tab 3: flag icon, 'rank. name', then text 1886 with the value and text 1887
    * with the rate and '%'. The three lines are centred in the row.
    */
   static void drawRegionRankRow(int index, int x, int y, int width, int height) {
      int normalColor = 8321219;
      boolean selected = corpsPhase == 4 && ListView.getSelected(corpsListKey) == index;
      short icon = UiKit.getIconId(CountryInfo.getFlagId(corpsNamesB[3][index]), 0);
      int iconHeight = Sprites.getHeight(icon, 0);
      int iconWidth = Sprites.getWidth(icon, 0);
      Sprites.draw(icon, x + 5, (height - iconHeight) / 2 + y, 0);
      UiKit.drawText(index + 1 + ". " + corpsNamesA[3][index], x + iconWidth + 5 + 5, y + (height - Painter.getFontHeight() * 3) / 2, 0,
         selected ? MainHud.highlightColors[0] : 8321219);
      int textX = x + Painter.stringWidth("1. ");
      String valueText = Texts.get(1886, "", (String[][]) null) + ": " + corpsValues[index];
      int textTop = (height - Painter.getFontHeight() * 3) / 2 + y;
      UiKit.drawText(valueText, textX + iconWidth + 5 + 5, Painter.getFontHeight() + textTop, 0, selected ? MainHud.highlightColors[0] : 8321219);
      UiKit.drawText(Texts.get(1887, "", (String[][]) null) + ": " + (int) corpsRates[index] + "%",
         textX + iconWidth + 5 + 5, (height - Painter.getFontHeight() * 3) / 2 + y + Painter.getFontHeight() * 2, 0, selected ? MainHud.highlightColors[0] : normalColor);
   }

   /**
    * Draws the current view each frame. On pages 6 and 9 the main HUD is refreshed first. With no
    * HUD overlay and world mode 1, MainHud's area is drawn at its anchor 2 before the view. A
    * waiting box is drawn on top when page 34 is the top page.
    */
   public static void draw() {
      if (PageManager.getPage() == 6 || PageManager.getPage() == 9) {
         MainHud.refresh();
      }

      if (MainHud.getOverlay() == 0 && WorldScene.getMode() == 1) {
         Painter.drawRegion(MainHud.anchors[2][0], MainHud.anchors[2][1], 0, 0, MainHud.areaWidth, MainHud.areaHeight);
      }

      if (state == 1) {
         drawTopList();
      } else if (state == 2) {
         int mode = RoleView.getSelectMode();
         // In state 2, a select mode of -1 ends the role view from the draw side by setting state
         // 1.
         if (mode == -1) {
            state = 1;
         } else if (mode == 1) {
            RoleView.drawView();
         }
      } else if (state == 3) {
         GeneralView.draw();
      } else if (state == 4) {
         CountryScreen.tickChangeCountry();
      } else if (state == 5) {
         drawCountryDetail();
      } else if (state == 6) {
         CountryScreen.draw();
      } else if (state == 7) {
         RoleManager.draw();
      }

      if (UiKit.waiting && PageManager.getTopPage() == 34) {
         UiKit.drawWaiting();
      }
   }

   /**
    * Row of tab 3 sub-tab 0. 'rank. name' is drawn through RollField, with its width limited to
    * leave room for text 1896 and the value, which is right-aligned 30 px inside the panel's right
    * edge. A 200 px row and 60 px of value text leave 115 px for the name. RollField's flag is set
    * only when the row is selected and the name is wider than that room.
    */
   static void drawArmyInfoRow(int index, int x, int y, int width, int height) {
      boolean selected = countryPhase == 4 && ListView.getSelected(generalLayoutKey) == index;
      int nameWidth = width - 25 - Painter.stringWidth(Texts.get(1896, "", (String[][]) null)
         + ": " + countryValues[0][index]);
      RollField.draw("armyinfo" + index, index + 1 + ". " + countryNames[0][index], x + 5, y + 5, nameWidth,
         selected && nameWidth < Painter.stringWidth(index + 1 + ". " + countryNames[0][index]), selected ? MainHud.highlightColors[0] : 8321219);
      UiKit.drawText(Texts.get(1896, "", (String[][]) null) + ": " + countryValues[0][index],
         UiKit.panelWidth + UiKit.panelX - 30 - Painter.stringWidth(Texts.get(1896, "",
            (String[][]) null) + ": " + countryValues[0][index]), y + 5, 0, selected ? MainHud.highlightColors[0] : 8321219);
   }

   /**
    * Builds the screen frame and the tab strip, then clears selectedTab so the first handleTopList
    * pass lays out whichever tab TabPanel reports.
    */
   static void initLayout() {
      int titleIconHeight = Sprites.getHeight(1876, 0);
      int viewHeight = Util.getScreenHeight();
      int viewWidth = Util.getScreenWidth() - 20;
      int screenWidth = Util.getScreenWidth();
      int screenHeight = Util.getScreenHeight();
      if (viewWidth < 240) {
         viewWidth = 240;
      }

      // The view width is the screen width less 20, but at least 240, and it is centred: a 220 px
      // screen gives a width of 240 at x = -10.
      screenRect = new short[]{(short) ((screenWidth - viewWidth) / 2), (short) ((screenHeight - viewHeight) / 2), (short) viewWidth, (short) viewHeight};
      String[] tabNames = {"", "", "", ""};
      panelRect = new short[]{(short) UiKit.panelX, (short) UiKit.bodyY, (short) UiKit.panelWidth, (short) UiKit.bodyHeight};
      // contentRect starts 5 px below title sprite 1876, inside panelRect. It is 10 px narrower,
      // and its height loses the sprite height plus 10 px.
      contentRect = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + titleIconHeight + 5), (short) (panelRect[2] - 10), (short) (panelRect[3] - titleIconHeight - 10)};
      TabPanel.create(topListKey);
      TabPanel.setBounds(topListKey, panelRect);

      // Adds one tab per row of tabDefinitions, four in all, with no extra data.
      for (int tab = 0; tab < tabNames.length; tab++) {
         TabPanel.addTab(topListKey, tabDefinitions[tab], null);
      }

      stateTick = 0;
      selectedTab = -1;
   }

   /**
    * Same row layout for tab 3 sub-tab 1, reading the second name and value columns. Both row
    * methods use the RollField keys 'armyinfo' + row.
    */
   static void drawArmyInfoRowTwo(int index, int x, int y, int width, int height) {
      boolean selected = countryPhase == 4 && ListView.getSelected(generalLayoutKey) == index;
      int nameWidth = width - 25 - Painter.stringWidth(Texts.get(1896, "", (String[][]) null)
         + ": " + countryValues[1][index]);
      RollField.draw("armyinfo" + index, index + 1 + ". " + countryNames[1][index], x + 5, y + 5, nameWidth,
         selected && nameWidth < Painter.stringWidth(index + 1 + ". " + countryNames[1][index]), selected ? MainHud.highlightColors[0] : 8321219);
      UiKit.drawText(Texts.get(1896, "", (String[][]) null) + ": " + countryValues[1][index],
         UiKit.panelWidth + UiKit.panelX - 30 - Painter.stringWidth(Texts.get(1896, "",
            (String[][]) null) + ": " + countryValues[1][index]), y + 5, 0, selected ? MainHud.highlightColors[0] : 8321219);
   }

   /**
    * Per-frame tab logic in state 1. With panel state 0 it updates the strip. A tab that differs
    * from selectedTab is laid out in this frame and handled from the next frame; otherwise its
    * handler runs. With panel state 2 and stateTick 0, the tab's action for its focus runs. The
    * last result computed is returned.
    */
   static int handleTopList() {
      int panelState = UiKit.getPanelState();
      int result = -1;
      if (panelState == 0) {
         TabPanel.update(topListKey, 2);
         int tab = TabPanel.getSelected(topListKey);
         if (tab == selectedTab) {
            if (selectedTab == 0) {
               result = handleGeneralList();
            } else if (selectedTab == 1) {
               result = handleRegionList();
            } else if (selectedTab == 2) {
               result = handleCorpsList();
            } else if (selectedTab == 3) {
               result = handleGeneralInput();
            }

            // A handler result of 0 re-arms the action gate.
            if (result == 0) {
               stateTick = 0;
            }
         } else {
            selectedTab = tab;
            if (selectedTab == 0) {
               layoutGeneralList();
            } else if (selectedTab == 1) {
               layoutRegionList();
            } else if (selectedTab == 2) {
               layoutCorpsList();
            } else if (selectedTab == 3) {
               layoutGeneralTabs();
               // One-shot request to open tab 3 on its second sub-tab. countrySelected is set
               // after the layout, so the next handler pass sees no change and keeps this page 0
               // request instead of fetching again.
               if (pendingSub == 0) {
                  if (pendingTab != 0 && pendingTab == 1) {
                     countrySelected = 1;
                     ListView.clear(generalLayoutKey);
                     countryLoading[1] = true;
                     requestCountryCorpsRankList(1, 0);
                  }

                  setPendingSub(1);
               }
            }
         }
      }

      // Runs the tab's action for its current focus; back returns 0 in each tab.
      if (panelState == 2 && stateTick == 0) {
         if (selectedTab == 0) {
            result = confirmGeneralList();
         } else if (selectedTab == 1) {
            result = handleRegionList2();
         } else if (selectedTab == 2) {
            result = confirmCorps();
         } else if (selectedTab == 3) {
            result = handleGeneralAction();
         }
      }

      return result;
   }

   /**
    * Draws the tab screen: a frame from font height - 2 below the panel top down to 2 px above
    * contentRect's top, a title button with image 2892, the tab strip, and then the body of the
    * laid-out tab.
    */
   static void drawTopList() {
      Util.getScreenWidth();
      Util.getScreenHeight();
      UiKit.drawFrame(6, UiKit.panelX, UiKit.panelY + Painter.getFontHeight() - 2, UiKit.panelWidth, contentRect[1] - 5 - (UiKit.panelY + Painter.getFontHeight() - 5));
      UiKit.drawButtonById(UiKit.panelX, UiKit.panelY - UiKit.getStyleHeight(9) + Painter.getFontHeight() - 2, 9, UiKit.panelWidth, 2892, false);
      TabPanel.draw(topListKey);
      if (selectedTab == 0) {
         drawGeneralList();
      } else if (selectedTab == 1) {
         drawRegionList();
      } else if (selectedTab == 2) {
         drawCorpsList();
      } else if (selectedTab == 3) {
         drawGeneralTab();
      }
   }

   /**
    * Fills RoleView's fields with placeholder text 53 and zeros, so nothing from an earlier role
    * shows while the requested role loads.
    */
   static void resetDetailData() {
      RoleView.kingName = Texts.get(53, "", (String[][]) null);
      RoleView.countryName = Texts.get(53, "", (String[][]) null);
      RoleView.levelB = 0;
      RoleView.mailTextA = Texts.get(53, "", (String[][]) null);
      RoleView.friendCount = 0L;
      RoleView.battleMerit = 0L;
      RoleView.mailCount = 0;
      RoleView.contribution = 0L;
      RoleView.armyGroupName = Texts.get(53, "", (String[][]) null);
   }

   /**
    * Lays out tab 0: the list below its header line and sub-tab row, the four bottom buttons, and
    * four sub-tab buttons of the same width, 5 px apart. The sub-tab becomes -1 so the next pass
    * loads sub-tab 0; focus is left as it was.
    */
   static void layoutGeneralList() {
      lineHeight = Painter.getFontHeight() + 10;
      int buttonWidth = rowUnit * 2 + 40;
      int buttonHeight = UiKit.getStyleHeight(8);
      int gap = (UiKit.panelWidth - 10 - buttonWidth * 4) / 3;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      int tabY = contentRect[1] + titleHeight + 10;
      ListView.create(generalListKey);
      short[] bounds = listBounds(tabY + UiKit.getStyleHeight(12) + 10);
      ListView.setBounds(generalListKey, bounds);
      if (buttonWidth == 82) {
         buttonWidth += 8;
      }

      generalTabRect = new int[]{UiKit.panelX + 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      thirdTabRect = new int[]{UiKit.panelX + 5 + (buttonWidth + gap) * 2, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      backRect = new int[]{UiKit.panelX + UiKit.panelWidth - buttonWidth - 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      armyTabRect = new int[]{gap + (UiKit.panelX + 5 + buttonWidth), UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      generalSlotOne = new int[]{UiKit.panelX + 5, tabY, buttonWidth, buttonHeight};
      generalSlotTwo = new int[]{UiKit.panelX + 5 + buttonWidth + 5, tabY, buttonWidth, buttonHeight};
      generalSlotThree = new int[]{UiKit.panelX + 5 + buttonWidth * 2 + 10, tabY, buttonWidth, buttonHeight};
      generalSlotFour = new int[]{UiKit.panelX + 5 + buttonWidth * 3 + 15, tabY, buttonWidth, buttonHeight};
      generalSlotCount = 4;
      generalListSelected = -1;
      listIndex = 0;
      Input.clearText("compage");
   }

   /**
    * Per-frame input of tab 0. It is built like handleGeneralInput, but with four sub-tabs, focus
    * 0 for the list and focus 4 for back. It returns 1 when key 4 leaves for tab 3, the action
    * result on key 65536, and -1 otherwise.
    */
   static int handleGeneralList() {
      int result = 1;
      int previousSelected = generalListSelected;
      if (Input.isPointerIn(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
         generalListPhase = 1;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, armyTabRect[0], armyTabRect[1], armyTabRect[2], armyTabRect[3])) {
         generalListPhase = 2;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, thirdTabRect[0], thirdTabRect[1], thirdTabRect[2], thirdTabRect[3])) {
         generalListPhase = 3;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (!Input.isPointerIn(1, backRect[0], backRect[1], backRect[2], backRect[3]) && !Input.isKeyPressed(262144)) {
         if (Input.isPointerIn(1, generalSlotOne[0], generalSlotOne[1], generalSlotOne[2], generalSlotOne[3])) {
            generalListSelected = 0;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, generalSlotTwo[0], generalSlotTwo[1], generalSlotTwo[2], generalSlotTwo[3])) {
            generalListSelected = 1;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, generalSlotThree[0], generalSlotThree[1], generalSlotThree[2], generalSlotThree[3])) {
            generalListSelected = 2;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, generalSlotFour[0], generalSlotFour[1], generalSlotFour[2], generalSlotFour[3])) {
            generalListSelected = 3;
            Input.clearKeys();
         } else {
            // Key 8 from sub-tab 3 moves to tab 1; key 4 from sub-tab 0 moves to tab 3.
            if (Input.isKeyPressed(8)) {
               if (generalListSelected == 3) {
                  TabPanel.select(topListKey, 1);
               } else {
                  generalListSelected++;
               }

               Input.clearKeys();
            } else if (Input.isKeyPressed(4)) {
               if (generalListSelected > 0) {
                  generalListSelected--;
               } else if (generalListSelected == 0) {
                  TabPanel.select(topListKey, 3);
                  Input.clearKeys();
                  return result;
               }
            }

            // Off the list, key 2 steps focus through 1, 2, 3 and 4, stopping at back. Key 1 steps
            // down, and from focus 1 enters the list (0).
            if (generalListPhase != 0) {
               if (Input.isKeyPressed(2)) {
                  if (generalListPhase < 4) {
                     generalListPhase++;
                  }

                  Input.clearKeys();
               } else {
                  if (Input.isKeyPressed(65536)) {
                     return confirmGeneralList();
                  }

                  if (Input.isKeyPressed(1)) {
                     if (generalListPhase > 0) {
                        generalListPhase--;
                     }

                     Input.clearKeys();
                  }
               }
            }

            // Decoded as in tab 3, with two differences. Activation (10000 + row) and the -100 -
            // row form put focus on the list as 0, and moving above row 0 leaves focus unchanged.
            listIndex = ListView.update(generalListKey, 3);
            generalRowIndex = ListView.getSelected(generalListKey);
            if (ListView.getRowCount(generalListKey) != 0) {
               if (listIndex >= 10000) {
                  listIndex -= 10000;
                  generalListPhase = 0;
                  confirmGeneralList();
               } else if (listIndex == ListView.getRowCount(generalListKey)) {
                  listIndex = ListView.getRowCount(generalListKey) - 1;
                  if (listIndex == ListView.getRowCount(generalListKey) - 1) {
                     generalListPhase = 1;
                  }
               } else if (listIndex == -1) {
                  listIndex = 0;
               } else if (listIndex <= -100) {
                  listIndex = -listIndex - 100;
                  generalListPhase = 0;
               }
            } else if (generalListPhase == 0) {
               generalListPhase = 4;
            }
         }
      } else {
         // Back sets tab 0's back focus (4); the action for that focus drops tab 0's cached data.
         if (Role.getLevel() >= 99) {
            RankTips.setTip(RankTips.levelCapTip);
         } else {
            RankTips.setTip("");
         }

         generalListPhase = 4;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      }

      // A sub-tab that is already loading counts as cached here, so no second request is sent. Its
      // list stays empty until the reply refreshes it.
      if (previousSelected != generalListSelected || generalListSelected == -1) {
         if (generalListSelected == -1) {
            generalListSelected = 0;
         }

         if (generalValues != null && generalValues[generalListSelected] != null || generalLoading[generalListSelected]) {
            refreshCurrentList();
         } else {
            ListView.clear(generalListKey);
            requestRoleRankList(generalListSelected, 1);
            generalLoading[generalListSelected] = true;
         }
      }

      // Typed pages are checked as in tab 3, against generalInfo.
      String input = Input.getText("compage");
      if (!input.equals("")
         && Util.isNumber(input)
         && generalInfo != null
         && generalInfo[generalListSelected] != null
         && !input.equals("" + (int) generalInfo[generalListSelected][1])
         && !generalLoading[generalListSelected]) {
         int page = Util.parseInt(input);
         if (page >= 1 && page <= generalInfo[generalListSelected][0]) {
            ListView.clear(generalListKey);
            requestRoleRankList(generalListSelected, page);
            generalLoading[generalListSelected] = true;
            Input.clearText("compage");
         }
      }

      if (generalLoading[generalListSelected]) {
         UiKit.showLoading();
      }

      return -1;
   }

   /**
    * Runs tab 0's focused action. Back (4) drops tab 0's data and returns 0. The page actions
    * check for stored info before using it, and focus 0 opens the selected row's name. Every focus
    * except back returns -1.
    */
   static int confirmGeneralList() {
      int result = 0;
      if (generalListPhase == 4) {
         clearTopListData();
      } else {
         if (generalListPhase == 1) {
            if (generalListSelected >= 0 && generalInfo != null && generalInfo[generalListSelected] != null) {
               int page = generalInfo[generalListSelected][1];
               // Previous page runs only above page 1 and while no load is running: {4, 2}
               // requests page 1.
               if (page > 1 && !generalLoading[generalListSelected]) {
                  page--;
                  ListView.clear(generalListKey);
                  requestRoleRankList(generalListSelected, page);
                  generalLoading[generalListSelected] = true;
                  Input.clearText("compage");
               }
            }
         } else if (generalListPhase == 3) {
            if (generalListSelected >= 0 && generalInfo != null && generalInfo[generalListSelected] != null) {
               int page = generalInfo[generalListSelected][1];
               // Next page runs while the current page is below the count: {4, 2} requests page 3,
               // and {4, 4} does nothing.
               if (page < generalInfo[generalListSelected][0] && !generalLoading[generalListSelected]) {
                  page++;
                  ListView.clear(generalListKey);
                  requestRoleRankList(generalListSelected, page);
                  generalLoading[generalListSelected] = true;
                  Input.clearText("compage");
               }
            }
         } else if (generalListPhase == 2 && generalListSelected >= 0 && generalInfo != null && generalInfo[generalListSelected] != null) {
            Input.showNumberInput("compage", Texts.get(115, "", (String[][]) null), "" + (int) generalInfo[generalListSelected][1], 0, 1, 5, 1, false);
         } else if (generalListPhase == 0) {
            // The row's name is compared with Role.getName(). A match opens RoleManager (state 7,
            // page 42). Any other name sends RoleView.requestRole by name and shows waiting text
            // 1902 in state 2.
            if (generalNames[generalListSelected][generalRowIndex].equals(Role.getName())) {
               state = 7;
               PageManager.setPage(42);
               RoleManager.init();
            } else {
               state = 2;
               resetDetailData();
               RoleView.requestRole(-1L, generalNames[generalListSelected][generalRowIndex]);
               RoleView.setMode(0);
               UiKit.showWaiting(Texts.get(1902, "", (String[][]) null));
               CountryScreen.showPanel();
               CountryScreen.startLoading();
            }
         }

         result = -1;
      }

      return result;
   }

   static void drawGeneralList() {
      int buttonHeight = UiKit.getStyleHeight(8);
      int left = UiKit.panelX + 5;
      int tabBottom = generalSlotTwo[1] + 10;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      // Frame for the header line, which shows the sub-tab's label with generalLevels, or the
      // empty-list message.
      UiKit.drawFrame(5, UiKit.panelX + 5, UiKit.panelY + UiKit.getStyleHeight(8) * 2 + 5, listWidth, titleHeight);
      UiKit.drawButtonById(backRect[0], backRect[1], 8, backRect[2], 2547, generalListPhase == 4);
      int headerX = UiKit.panelX + 5;
      int headerY = UiKit.panelY + UiKit.getStyleHeight(8) * 2 + 5 + 5;
      UiKit.drawButtonById(generalTabRect[0], generalTabRect[1], 8, generalTabRect[2], 2612, generalListPhase == 1);
      String loadingText = Texts.get(219, "", (String[][]) null);
      // The page text reads current/count, or text 219 until the sub-tab's info exists.
      String pageText = generalListSelected >= 0 && generalInfo != null && generalInfo[generalListSelected] != null
         ? (int) generalInfo[generalListSelected][1] + "/" + (int) generalInfo[generalListSelected][0]
         : loadingText;
      UiKit.drawButton(armyTabRect[0], armyTabRect[1], 8, armyTabRect[2], pageText, generalListPhase == 2);
      UiKit.drawButtonById(thirdTabRect[0], thirdTabRect[1], 8, thirdTabRect[2], 2617, generalListPhase == 3);
      UiKit.drawButtonById(generalSlotOne[0], generalSlotOne[1], 12, generalSlotOne[2], generalListSelected == 0 ? 2452 : 2453, generalListSelected == 0);
      UiKit.drawButtonById(generalSlotTwo[0], generalSlotTwo[1], 12, generalSlotTwo[2], generalListSelected == 1 ? 2440 : 2441, generalListSelected == 1);
      UiKit.drawButtonById(generalSlotThree[0], generalSlotThree[1], 12, generalSlotThree[2], generalListSelected == 2 ? 2446 : 2447, generalListSelected == 2);
      UiKit.drawButtonById(generalSlotFour[0], generalSlotFour[1], 12, generalSlotFour[2], generalListSelected == 3 ? 2438 : 2439, generalListSelected == 3);
      UiKit.drawButton(UiKit.panelX + 2, generalSlotTwo[1] + UiKit.getStyleHeight(12) + 5, 10, listWidth + 6, "", false);
      UiKit.drawButton(left - 3, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight - buttonHeight / 2 + 6, 10, listWidth + 6, "", false);
      // With no rows, text 53 (loading) or 1903 (none) is drawn both in the list frame and in the
      // header line.
      if (ListView.getRowCount(generalListKey) <= 0) {
         int tab = generalListSelected;
         if (tab < 0) {
            tab = 0;
         }

         int top = generalSlotTwo[1] + UiKit.getStyleHeight(12) + 5;
         UiKit.drawFrame(5, left, top, listWidth, UiKit.panelHeight - top - 5 - buttonHeight);
         String message = generalLoading[tab] ? Texts.get(53, "", (String[][]) null)
            : Texts.get(1903, "", (String[][]) null);
         top += 10;
         UiKit.drawLabel(message, left + 5, top, 8321219, 0, 0);
         UiKit.drawTextBox(generalLoading[tab] ? Texts.get(53, "", (String[][]) null)
            : Texts.get(1903, "", (String[][]) null), UiKit.panelX + 10, headerY,
            UiKit.panelX + 10, headerY, listWidth, Painter.getFontHeight(), 13421772, 0);
      } else {
         short listY = ListView.getBounds(generalListKey)[1];
         // Header: the label of the current sub-tab (texts 1882 to 1885), followed by
         // generalLevels for that sub-tab, with the rank tip icon at the right edge of the header.
         UiKit.drawTextBox((new String[]{Texts.get(1882, "", (String[][]) null) + ": ",
            Texts.get(1883, "", (String[][]) null) + ": ",
            Texts.get(1884, "", (String[][]) null) + ": ",
            Texts.get(1885, "", (String[][]) null) + ": "})[generalListSelected] + generalLevels[generalListSelected],
            UiKit.panelX + 10, headerY, UiKit.panelX + 10, headerY, listWidth, Painter.getFontHeight(), 13421772, 0);
         RankTips.drawTip(UiKit.panelX + UiKit.panelWidth - Sprites.getWidth(10800, 0) - 2,
            (Painter.getFontHeight() - Sprites.getHeight(10800, 0)) / 2 + headerY);
         ListView.drawScrollBar(generalListKey, UiKit.panelX + listWidth - 5, listY, ListView.getBounds(generalListKey)[3]);
         int[] clip = Painter.getClip();
         Painter.setClip(UiKit.panelX + 5, listY - 3, listWidth, ListView.getBounds(generalListKey)[3] + 3);
         short scroll = ListView.getBounds(generalListKey)[4];

         for (int row = 0; row < ListView.getRowCount(generalListKey); row++) {
            int rowY = ListView.getRowY(generalListKey, row);
            if (lineHeight + rowY - scroll > 0 && rowY - scroll <= ListView.getBounds(generalListKey)[3]) {
               UiKit.drawFrame(5, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               // Tab 0 highlights the ListView selection while focus is 0; unlike the other tabs,
               // it does not use listIndex.
               boolean selected = generalListPhase == 0 && ListView.getSelected(generalListKey) == row;
               UiKit.drawText(row + 1 + ". " + generalNames[generalListSelected][row], left + 5, listY + 5 + rowY - scroll, 0,
                  selected ? MainHud.highlightColors[0] : 8321219);
               // The value is drawn in brackets, 20 px after the end of the rank and name text.
               UiKit.drawText("(" + generalValues[generalListSelected][row] + ")",
                  left + 5 + Painter.stringWidth(row + 1 + ". " + generalNames[generalListSelected][row]) + 20,
                  listY + 5 + rowY - scroll, 0, selected ? MainHud.highlightColors[0] : 8321219);
               if (selected) {
                  UiKit.drawFrame(3, left - 2, rowY + listY - 3 - scroll, listWidth - 5 - 6, lineHeight + 6);
               }
            }
         }

         Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
   }

   /**
    * Rebuilds tab 0's list from the stored names of the current sub-tab (empty when none are
    * stored) and selects row 0. It also sets the rank tip for the sub-tab: firstTabTip for 0,
    * thirdTabTip for 2, fourthTabTip for 3, and none for 1.
    */
   static void refreshCurrentList() {
      ListView.clear(generalListKey);
      if (generalNames != null && generalNames[generalListSelected] != null) {
         for (int row = 0; row < generalNames[generalListSelected].length; row++) {
            ListView.addRow(generalListKey, lineHeight);
         }
      }

      ListView.select(generalListKey, 0);
      if (generalListSelected == 0) {
         RankTips.setTip(RankTips.firstTabTip);
      } else if (generalListSelected == 2) {
         RankTips.setTip(RankTips.thirdTabTip);
      } else if (generalListSelected == 3) {
         RankTips.setTip(RankTips.fourthTabTip);
      } else {
         RankTips.setTip("");
      }
   }

   /**
    * Per-frame input of the country detail. Focus 0 scrolls the pane. A pane result of 2, or
    * metric 3 reaching metric 7 while scrolling, moves focus to the buttons, and key 1 on the
    * first button moves it back. Keys 131072 and 262144 jump to the first and last button. The
    * method returns 0 when the dialog's result ends in '2' with the first button focused, and -1
    * otherwise.
    */
   static int handleCountryDetailInput() {
      int focusMode = 3;
      String key = countryDetailKey;
      if (ScrollPane.update(key, detailPhase == 0 ? 3 : 2) == 2
         || ScrollPane.getMetrics(key)[3] >= ScrollPane.getMetrics(key)[7] && detailPhase == 0) {
         detailPhase = 1;
         Input.clearKeys();
      }

      if (detailPhase == 1 && DialogBox.getFocus(key) == 0 && Input.isKeyPressed(1)) {
         detailPhase = 0;
         Input.clearKeys();
      }

      if (Input.isKeyPressed(131072)) {
         detailPhase = 1;
         UiKit.clearPress();
         DialogBox.setFocus(key, 0);
         Input.clearKeys();
      } else if (Input.isKeyPressed(262144)) {
         detailPhase = 1;
         UiKit.clearPress();
         DialogBox.setFocus(key, DialogBox.getButtonCount(key) - 1);
         Input.clearKeys();
      }

      // The dialog is updated with mode 3 while its buttons have focus, and mode 2 otherwise.
      return DialogBox.update(key, detailPhase != 1 ? 2 : focusMode).endsWith("2") && DialogBox.getFocus(key) == 0
         ? 0 : -1;
   }

   /**
    * Draws the country detail: title image 3120, the frame and the dialog buttons. Above a divider
    * it prints the row's name (text 486) and leader (text 1893); below it, a clipped and scrolled
    * list of label and value lines.
    */
   static void drawCountryDetail() {
      UiKit.drawButtonById(UiKit.panelX, UiKit.panelY, 9, UiKit.panelWidth, 3120, false);
      UiKit.drawFrame(4, UiKit.panelX, UiKit.panelY + UiKit.getStyleHeight(9), UiKit.panelWidth, UiKit.panelHeight - UiKit.getStyleHeight(9));
      DialogBox.draw("countrydetail", detailPhase == 1, false);
      int frameX = UiKit.panelX + 5;
      int frameY = UiKit.bodyY + 5;
      UiKit.drawFrame(5, frameX, frameY, detailWidth, detailHeight);
      int textX = frameX + 5;
      int textY = frameY + 5;
      // Uses the tab 3 row that was selected when the detail opened, so countrySelected and
      // countryRowIndex must still point at it.
      UiKit.drawText(Texts.get(486, "", (String[][]) null) + ":" + countryNames[countrySelected][countryRowIndex],
         textX + 5, textY + 3, 0, 16383799);
      UiKit.drawText(new StringBuilder().append(Texts.get(1893, "", (String[][]) null))
         .append(": ").append(countryMode ? CountryInfo.getLeaderName() : CountryScreen.leaderName).toString(), textX + 5,
         textY + 3 + Painter.getFontHeight(), 0, 13421772);
      int areaY = textY + (Painter.getFontHeight() * 2 + 5);
      UiKit.drawButton(textX, areaY - 2, 10, detailWidth - 10, "", false);
      ScrollPane.drawScrollBar("countrydetail", detailWidth + textX - 15, areaY + 3, detailHeight - Painter.getFontHeight() * 2 - 20);
      int[] clip = Painter.getClip();
      Painter.setClip(textX, areaY, detailWidth, detailHeight - Painter.getFontHeight() * 2 - 15);
      // Lines start above the area by the pane's scroll metric 5, and the clip hides whatever lies
      // outside the area.
      int lineY = areaY - ScrollPane.getMetrics("countrydetail")[5];
      String[] labels;
      String[] values;
      // countryMode true shows six lines from CountryInfo, including the tab 3 row's value and the
      // declaration. false shows five lines from CountryScreen.
      if (countryMode) {
         labels = new String[]{Texts.get(1895, "", (String[][]) null),
            Texts.get(1896, "", (String[][]) null) + ":",
            Texts.get(1897, "", (String[][]) null) + ":",
            Texts.get(1898, "", (String[][]) null) + ":",
            Texts.get(1899, "", (String[][]) null) + ":",
            Texts.get(1900, "", (String[][]) null) + ":"};
         values = new String[]{CountryInfo.getMemberCount() + "/" + CountryInfo.getMemberLimit(), "" + countryValues[countrySelected][countryRowIndex],
            "" + CountryInfo.getLevel(), "" + CountryInfo.getCityCount(), "" + CountryInfo.getDeclaration(),
            "" + CountryInfo.getNotice()};
      } else {
         labels = new String[]{Texts.get(1895, "", (String[][]) null),
            Texts.get(1896, "", (String[][]) null) + ":",
            Texts.get(1897, "", (String[][]) null) + ":",
            Texts.get(1898, "", (String[][]) null) + ":",
            Texts.get(1900, "", (String[][]) null) + ":"};
         values = new String[]{(int) CountryScreen.memberCount + "/" + (int) CountryScreen.memberLimit, "" + CountryScreen.score,
            "" + (int) CountryScreen.level, "" + (int) CountryScreen.cityCount, "" + CountryScreen.notice};
      }

      // Every line except 4 and 5 takes one font line.
      for (int line = 0; line < labels.length; line++) {
         if (line != 4 && line != 5) {
            UiKit.drawText(labels[line], textX, lineY, 0, 3381657);
            UiKit.drawText(values[line], Painter.stringWidth(labels[line]) + textX, lineY, 0, 8321219);
            lineY += Painter.getFontHeight();
         } else {
            // the last entries may be long, so they wrap inside the detail frame
            UiKit.drawText(labels[line], textX, lineY, 0, 3381657);
            Painter.setColor(8321219);
            Painter.drawWrapped(values[line], Painter.stringWidth(labels[line]) + textX, lineY, textX, lineY, detailWidth - 10, detailHeight);
            // A wrapped line advances by the wrapped height of label and value together, at the
            // frame width less 10.
            lineY += UiKit.getTextHeight(labels[line] + values[line], detailWidth - 10);
         }
      }

      int contentBottom = values.length * Painter.getFontHeight() + lineY;
      Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   /**
    * Lays out tab 1 like tab 3, with rows three font lines tall but at least 60 px: a 16 px font
    * gives 60, a 24 px font gives 72. Focus starts on back, and the first fetch asks for page 1.
    */
   static void layoutRegionList() {
      if (Painter.getFontHeight() * 3 > 60) {
         lineHeight = Painter.getFontHeight() * 3;
      } else {
         lineHeight = 60;
      }

      int buttonWidth = rowUnit * 2 + 40;
      int subTabWidth = rowUnit * 2 + 60;
      int buttonHeight = UiKit.getStyleHeight(8);
      int gap = (UiKit.panelWidth - 10 - buttonWidth * 4) / 3;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      short tabY = contentRect[1];
      if (buttonWidth == 82) {
         buttonWidth += 8;
      }

      ListView.create(regionListKey);
      short[] bounds = listBounds(tabY + UiKit.getStyleHeight(12) + 10);
      ListView.setBounds(regionListKey, bounds);
      generalTabRect = new int[]{UiKit.panelX + 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      thirdTabRect = new int[]{UiKit.panelX + 5 + (buttonWidth + gap) * 2, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      backRect = new int[]{UiKit.panelX + UiKit.panelWidth - buttonWidth - 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      armyTabRect = new int[]{gap + (UiKit.panelX + 5 + buttonWidth), UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      regionSubRect = new int[]{UiKit.panelX + 5, tabY, subTabWidth, buttonHeight};
      regionSubRectTwo = new int[]{UiKit.panelX + 5 + subTabWidth + 5, tabY, subTabWidth, buttonHeight};
      regionPhase = 0;
      regionListSelected = -1;
      listIndex = 0;
      Input.clearText("compage");
      defaultLimit = 1;
   }

   /**
    * Per-frame input of tab 1, built like handleGeneralInput with two sub-tabs. Key 8 from sub-tab
    * 1 moves to tab 2. Key 4 from sub-tab 0 or -1 moves to tab 0 and returns 1.
    */
   static int handleRegionList() {
      int result = 1;
      int previousSelected = regionListSelected;
      if (Input.isPointerIn(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
         regionPhase = 1;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, armyTabRect[0], armyTabRect[1], armyTabRect[2], armyTabRect[3])) {
         regionPhase = 2;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, thirdTabRect[0], thirdTabRect[1], thirdTabRect[2], thirdTabRect[3])) {
         regionPhase = 3;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (!Input.isPointerIn(1, backRect[0], backRect[1], backRect[2], backRect[3]) && !Input.isKeyPressed(262144)) {
         if (Input.isPointerIn(1, regionSubRect[0], regionSubRect[1], regionSubRect[2], regionSubRect[3])) {
            regionListSelected = 0;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, regionSubRectTwo[0], regionSubRectTwo[1], regionSubRectTwo[2], regionSubRectTwo[3])) {
            regionListSelected = 1;
            Input.clearKeys();
         } else {
            if (Input.isKeyPressed(8)) {
               if (regionListSelected == 1) {
                  TabPanel.select(topListKey, 2);
               } else {
                  regionListSelected++;
               }

               Input.clearKeys();
            } else if (Input.isKeyPressed(4)) {
               if (regionListSelected == 0 || regionListSelected == -1) {
                  TabPanel.select(topListKey, 0);
                  return result;
               }

               regionListSelected--;
               Input.clearKeys();
            }

            // Focus ring as in tab 3: key 2 goes back, list, previous, page, next, back; key 1
            // goes the reverse way.
            if (regionPhase != 4) {
               if (Input.isKeyPressed(2)) {
                  if (regionPhase == 3) {
                     regionPhase = 0;
                  } else if (regionPhase == 0) {
                     regionPhase = 4;
                  } else {
                     regionPhase++;
                  }

                  Input.clearKeys();
               } else {
                  if (Input.isKeyPressed(65536)) {
                     Input.clearKeys();
                     return handleRegionList2();
                  }

                  if (Input.isKeyPressed(1)) {
                     if (regionPhase == 0) {
                        regionPhase = 3;
                     } else if (regionPhase == 1) {
                        regionPhase = 4;
                     } else {
                        regionPhase--;
                     }

                     Input.clearKeys();
                  }
               }
            }

            // Decoded as in tab 3, except that moving above row 0 leaves focus unchanged.
            listIndex = ListView.update(regionListKey, 3);
            regionRowIndex = ListView.getSelected(regionListKey);
            if (ListView.getRowCount(regionListKey) != 0) {
               if (listIndex >= 10000) {
                  listIndex -= 10000;
                  regionPhase = 4;
                  handleRegionList2();
               } else if (listIndex == ListView.getRowCount(regionListKey)) {
                  listIndex = ListView.getRowCount(regionListKey) - 1;
                  if (listIndex == ListView.getRowCount(regionListKey) - 1) {
                     regionPhase = 1;
                  }
               } else if (listIndex == -1) {
                  listIndex = 0;
               } else if (listIndex <= -100) {
                  listIndex = -listIndex - 100;
                  regionPhase = 4;
               }
            }
         }
      } else {
         if (Role.getLevel() >= 99) {
            RankTips.setTip(RankTips.levelCapTip);
         } else {
            RankTips.setTip("");
         }

         regionPhase = 0;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      }

      if (previousSelected != regionListSelected || regionListSelected == -1) {
         if (regionListSelected == -1) {
            regionListSelected = 0;
         }

         // Stored names or a running load count as cached. The loading flag is dropped and the
         // list is refilled from regionCount or regionCountTwo, which hold the count from the last
         // reply for that sub-tab.
         if (regionNames != null && regionNames[regionListSelected] != null || regionLoading[regionListSelected]) {
            regionLoading[regionListSelected] = false;
            if (regionListSelected == 0) {
               refillRegionOne();
            } else {
               refillRegionTwo();
            }
         } else {
            ListView.clear(regionListKey);
            requestGeneralRankList(regionListSelected, defaultLimit);
            regionLoading[regionListSelected] = true;
         }
      }

      // Typed pages are handled as in tab 3; an accepted page also sets regionDirty until
      // loadGeneralRankList clears it.
      String input = Input.getText("compage");
      if (!input.equals("")
         && Util.isNumber(input)
         && regionInfo != null
         && regionInfo[regionListSelected] != null
         && !input.equals("" + (int) regionInfo[regionListSelected][1])
         && !regionLoading[regionListSelected]) {
         int page = Util.parseInt(input);
         if (page >= 1 && page <= regionInfo[regionListSelected][0]) {
            ListView.clear(regionListKey);
            requestGeneralRankList(regionListSelected, page);
            if (regionListSelected == 0) {
               regionDirty = true;
               regionLoading[regionListSelected] = true;
            } else if (regionListSelected == 1) {
               regionDirty = true;
               regionLoading[regionListSelected] = true;
            }

            Input.clearText("compage");
         }
      }

      if (regionListSelected == 0 && regionLoading[regionListSelected] || regionListSelected == 1 && regionLoading[regionListSelected]) {
         UiKit.showLoading();
      }

      return -1;
   }

   /**
    * Runs tab 1's focused action: back returns 0, and every other focus returns -1. The page steps
    * first test for stored info and a running load; from {5, 3} they step to page 2 or 4.
    */
   static int handleRegionList2() {
      int result;
      if (regionPhase == 0) {
         result = 0;
      } else {
         if (regionPhase == 1) {
            if (regionInfo != null && regionInfo[regionListSelected] != null) {
               int page = regionInfo[regionListSelected][1];
               if (!regionLoading[regionListSelected] && page > 1) {
                  page--;
                  regionLoading[regionListSelected] = true;
                  ListView.clear(regionListKey);
                  requestGeneralRankList(regionListSelected, page);
                  Input.clearText("compage");
               }
            }
         } else if (regionPhase == 3) {
            if (regionInfo != null && regionInfo[regionListSelected] != null) {
               int page = regionInfo[regionListSelected][1];
               if (!regionLoading[regionListSelected] && regionInfo[regionListSelected][0] != page) {
                  page++;
                  regionLoading[regionListSelected] = true;
                  ListView.clear(regionListKey);
                  requestGeneralRankList(regionListSelected, page);
                  Input.clearText("compage");
               }
            }
         } else if (regionPhase == 4 && ListView.getRowCount(regionListKey) != 0) {
            state = 3;
            GeneralView.setGeneral(regionNames[regionListSelected][regionRowIndex], regionFlags[regionListSelected][regionRowIndex],
               regionLevels[regionListSelected][regionRowIndex], regionOpen[regionListSelected][regionRowIndex],
               new short[]{regionScoreD[regionListSelected][regionRowIndex], regionScoreA[regionListSelected][regionRowIndex],
                  regionScoreB[regionListSelected][regionRowIndex], regionScoreC[regionListSelected][regionRowIndex],
                  regionScoreE[regionListSelected][regionRowIndex]},
               regionIcons[regionListSelected][regionRowIndex]);
            GeneralView.setMode(2);
         } else if (regionPhase == 2 && regionInfo != null && regionInfo[regionListSelected] != null) {
            Input.showNumberInput("compage", Texts.get(115, "", (String[][]) null), "" + (int) regionInfo[regionListSelected][1], 0, 1, 5, 1, false);
         }

         result = -1;
      }

      return result;
   }

   /**
    * Draws tab 1 like tab 3. Rows come from drawRoleRankRow or drawGeneralRankRow depending on the
    * sub-tab, and the empty message is text 53 while loading or 1904 otherwise.
    */
   static void drawRegionList() {
      int buttonHeight = UiKit.getStyleHeight(8);
      int left = UiKit.panelX + 5;
      int listTop = UiKit.panelY + Painter.getFontHeight() * 2 + 10 + buttonHeight * 2;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      UiKit.drawButton(left - 3, regionSubRect[1] + UiKit.getStyleHeight(12), 10, listWidth + 6, "", false);
      UiKit.drawButtonById(backRect[0], backRect[1], 8, backRect[2], 2547, regionPhase == 0);
      int headerX = UiKit.panelX + 5;
      int headerY = UiKit.panelY + Painter.getFontHeight() * 2 + 5 + 5;
      UiKit.drawButtonById(generalTabRect[0], generalTabRect[1], 8, generalTabRect[2], 2612, regionPhase == 1);
      String loadingText = Texts.get(219, "", (String[][]) null);
      String pageText = regionListSelected >= 0 && regionInfo != null && regionInfo[regionListSelected] != null
         ? regionLoading[regionListSelected] ? Texts.get(219, "", (String[][]) null)
         : (int) regionInfo[regionListSelected][1] + "/" + (int) regionInfo[regionListSelected][0] : loadingText;
      UiKit.drawButton(armyTabRect[0], armyTabRect[1], 8, armyTabRect[2], pageText, regionPhase == 2);
      UiKit.drawButtonById(thirdTabRect[0], thirdTabRect[1], 8, thirdTabRect[2], 2617, regionPhase == 3);
      UiKit.drawButtonById(regionSubRect[0], regionSubRect[1], 12, regionSubRect[2], regionListSelected == 0 ? 2456 : 2457, regionListSelected == 0);
      UiKit.drawButtonById(regionSubRectTwo[0], regionSubRectTwo[1], 12, regionSubRectTwo[2], regionListSelected == 1 ? 2448 : 2449, regionListSelected == 1);
      UiKit.drawButton(left - 2, UiKit.panelY + UiKit.panelHeight - 5 - buttonHeight - 3, 10, listWidth + 6, "", false);
      if (ListView.getRowCount(regionListKey) <= 0) {
         int current = regionListSelected;
         int tab = current == -1 || current < 0 ? 0 : current;
         int top = contentRect[1] + UiKit.getStyleHeight(12) + 10;
         UiKit.drawFrame(5, left, top, listWidth, UiKit.panelHeight - top - 5 - buttonHeight);
         String message = regionLoading[tab] ? Texts.get(53, "", (String[][]) null)
            : Texts.get(1904, "", (String[][]) null);
         top += 10;
         UiKit.drawLabel(message, left + 5, top, 8321219, 0, 0);
      } else {
         short listY = ListView.getBounds(regionListKey)[1];
         // The scroll bar height comes from panel geometry, not from the list bounds. Panel y 20,
         // height 280, button height 30 and a 16 px font give 20 + 280 - 2 - 30 - 15 - (20 + 32 +
         // 30 + 10) - 10 = 151.
         ListView.drawScrollBar(regionListKey, UiKit.panelX + listWidth - 5, listY,
            UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight - buttonHeight / 2 - (UiKit.panelY + Painter.getFontHeight() * 2 + buttonHeight + 10) - 10);
         int[] clip = Painter.getClip();
         // The clip stops 15 px short of the list width, so rows end before the scroll bar's x.
         Painter.setClip(UiKit.panelX + 5, listY - 3, listWidth - 15, ListView.getBounds(regionListKey)[3]);
         short scroll = ListView.getBounds(regionListKey)[4];

         for (int row = 0; row < ListView.getRowCount(regionListKey); row++) {
            int rowY = ListView.getRowY(regionListKey, row);
            if (lineHeight + rowY - scroll > 0 && rowY - scroll <= ListView.getBounds(regionListKey)[3]) {
               UiKit.drawFrame(5, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               if (regionListSelected == 0) {
                  drawRoleRankRow(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               } else if (regionListSelected == 1) {
                  drawGeneralRankRow(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               }

               if (listIndex == row && regionPhase == 4) {
                  UiKit.drawFrame(3, left - 2, rowY + listY - 3 - scroll, listWidth - 5 - 6, lineHeight + 6);
               }
            }
         }

         Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
   }

   /**
    * Rebuilds tab 1's list from regionCount; refillRegionTwo does the same from regionCountTwo.
    */
   static void refillRegionOne() {
      ListView.clear(regionListKey);
      int count = regionCount;

      for (int row = 0; row < count; row++) {
         ListView.addRow(regionListKey, lineHeight);
      }

      ListView.select(regionListKey, 0);
   }

   static void refillRegionTwo() {
      ListView.clear(regionListKey);
      int count = regionCountTwo;

      for (int row = 0; row < count; row++) {
         ListView.addRow(regionListKey, lineHeight);
      }

      ListView.select(regionListKey, 0);
   }

   /**
    * Lays out tab 2 with tall rows like tab 1, and four sub-tab buttons below a header line like
    * tab 0. Focus starts on the list (4).
    */
   static void layoutCorpsList() {
      if (Painter.getFontHeight() * 3 > 60) {
         lineHeight = Painter.getFontHeight() * 3;
      } else {
         lineHeight = 60;
      }

      int buttonWidth = rowUnit * 2 + 40;
      int buttonHeight = UiKit.getStyleHeight(8);
      int gap = (UiKit.panelWidth - 10 - buttonWidth * 4) / 3;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      int tabY = contentRect[1] + titleHeight + 10;
      if (buttonWidth == 82) {
         buttonWidth += 8;
      }

      ListView.create(corpsListKey);
      short[] bounds = listBounds(tabY + UiKit.getStyleHeight(12) + 10);
      ListView.setBounds(corpsListKey, bounds);
      generalTabRect = new int[]{UiKit.panelX + 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      thirdTabRect = new int[]{UiKit.panelX + 5 + (buttonWidth + gap) * 2, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      backRect = new int[]{UiKit.panelX + UiKit.panelWidth - buttonWidth - 5, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      armyTabRect = new int[]{gap + (UiKit.panelX + 5 + buttonWidth), UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      corpsSlotOne = new int[]{UiKit.panelX + 5, tabY, buttonWidth, buttonHeight};
      corpsSlotTwo = new int[]{UiKit.panelX + 5 + buttonWidth + 5, tabY, buttonWidth, buttonHeight};
      corpsSlotThree = new int[]{UiKit.panelX + 5 + buttonWidth * 2 + 10, tabY, buttonWidth, buttonHeight};
      corpsSlotFour = new int[]{UiKit.panelX + 5 + buttonWidth * 3 + 15, tabY, buttonWidth, buttonHeight};
      corpsPhase = 4;
      corpsSelected = -1;
      listIndex = 0;
      Input.clearText("compage");
   }

   /**
    * Per-frame input of tab 2, built like handleGeneralInput with four sub-tabs. Key 8 from
    * sub-tab 3 moves to tab 3. Key 4 from sub-tab 0 moves to tab 1 and returns 2. Key 65536
    * returns the action result; otherwise the method returns -1.
    */
   static int handleCorpsList() {
      int result = 2;
      int previousSelected = corpsSelected;
      if (Input.isPointerIn(1, generalTabRect[0], generalTabRect[1], generalTabRect[2], generalTabRect[3])) {
         corpsPhase = 1;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, armyTabRect[0], armyTabRect[1], armyTabRect[2], armyTabRect[3])) {
         corpsPhase = 2;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (Input.isPointerIn(1, thirdTabRect[0], thirdTabRect[1], thirdTabRect[2], thirdTabRect[3])) {
         corpsPhase = 3;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      } else if (!Input.isPointerIn(1, backRect[0], backRect[1], backRect[2], backRect[3]) && !Input.isKeyPressed(262144)) {
         if (Input.isPointerIn(1, corpsSlotOne[0], corpsSlotOne[1], corpsSlotOne[2], corpsSlotOne[3])) {
            corpsSelected = 0;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, corpsSlotTwo[0], corpsSlotTwo[1], corpsSlotTwo[2], corpsSlotTwo[3])) {
            corpsSelected = 1;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, corpsSlotThree[0], corpsSlotThree[1], corpsSlotThree[2], corpsSlotThree[3])) {
            corpsSelected = 2;
            Input.clearKeys();
         } else if (Input.isPointerIn(1, corpsSlotFour[0], corpsSlotFour[1], corpsSlotFour[2], corpsSlotFour[3])) {
            corpsSelected = 3;
            Input.clearKeys();
         } else {
            if (Input.isKeyPressed(8)) {
               if (corpsSelected == 3) {
                  TabPanel.select(topListKey, 3);
               } else {
                  corpsSelected++;
               }

               Input.clearKeys();
            } else if (Input.isKeyPressed(4)) {
               if (corpsSelected == 0) {
                  TabPanel.select(topListKey, 1);
                  return result;
               }

               corpsSelected--;
               Input.clearKeys();
            }

            // Same focus ring as tabs 1 and 3.
            if (corpsPhase != 4) {
               if (Input.isKeyPressed(2)) {
                  if (corpsPhase == 3) {
                     corpsPhase = 0;
                  } else if (corpsPhase == 0) {
                     corpsPhase = 4;
                  } else if (corpsPhase == 1) {
                     corpsPhase = 2;
                  } else if (corpsPhase == 2) {
                     corpsPhase = 3;
                  } else {
                     corpsPhase++;
                  }

                  Input.clearKeys();
               } else {
                  if (Input.isKeyPressed(65536)) {
                     Input.clearKeys();
                     return confirmCorps();
                  }

                  if (Input.isKeyPressed(1)) {
                     if (corpsPhase == 0) {
                        corpsPhase = 3;
                     } else if (corpsPhase == 1) {
                        corpsPhase = 4;
                     } else if (corpsPhase == 3) {
                        corpsPhase = 2;
                     } else if (corpsPhase == 2) {
                        corpsPhase = 1;
                     } else {
                        corpsPhase--;
                     }

                     Input.releaseKeys();
                  }
               }
            }

            // Decoded as in tab 1.
            listIndex = ListView.update(corpsListKey, 3);
            corpsRowIndex = ListView.getSelected(corpsListKey);
            if (ListView.getRowCount(corpsListKey) != 0) {
               if (listIndex >= 10000) {
                  listIndex -= 10000;
                  corpsPhase = 4;
                  confirmCorps();
               } else if (listIndex == ListView.getRowCount(corpsListKey)) {
                  listIndex = ListView.getRowCount(corpsListKey) - 1;
                  if (listIndex == ListView.getRowCount(corpsListKey) - 1) {
                     corpsPhase = 1;
                  }
               } else if (listIndex == -1) {
                  listIndex = 0;
               } else if (listIndex <= -100) {
                  listIndex = -listIndex - 100;
                  corpsPhase = 4;
               }
            }
         }
      } else {
         if (Role.getLevel() >= 99) {
            RankTips.setTip(RankTips.levelCapTip);
         } else {
            RankTips.setTip("");
         }

         corpsPhase = 0;
         stateTick = 0;
         UiKit.clearPress();
         Input.clearKeys();
      }

      // Stored names in corpsNamesA mean cached: the list is refilled from corpsIds and loading is
      // cleared. Otherwise the list is emptied and a request for page defaultLimit is sent.
      if (previousSelected != corpsSelected || corpsSelected == -1) {
         if (corpsSelected == -1) {
            corpsSelected = 0;
         }

         if (corpsNamesA != null && corpsNamesA[corpsSelected] != null) {
            corpsLoading[corpsSelected] = false;
            fillCorpsList();
         } else {
            ListView.clear(corpsListKey);
            corpsLoading[corpsSelected] = true;
            requestCountryRankList(corpsSelected, defaultLimit);
         }
      }

      String input = Input.getText("compage");
      if (!input.equals("")
         && Util.isNumber(input)
         && corpsInfo != null
         && corpsInfo[corpsSelected] != null
         && !input.equals("" + (int) corpsInfo[corpsSelected][1])
         && !corpsLoading[corpsSelected]) {
         int page = Util.parseInt(input);
         if (page >= 1 && page <= corpsInfo[corpsSelected][0]) {
            ListView.clear(corpsListKey);
            requestCountryRankList(corpsSelected, page);
            corpsLoading[corpsSelected] = true;
            Input.clearText("compage");
         }
      }

      if (corpsLoading[corpsSelected]) {
         UiKit.showLoading();
      }

      return -1;
   }

   /**
    * Runs tab 2's focused action. Previous and next read corpsInfo without a null test, so they
    * rely on a stored reply. Opening a row compares its id with Role.getCounty(). Back returns 0,
    * and every other focus returns -1.
    */
   static int confirmCorps() {
      int result = 0;
      if (corpsPhase != 0) {
         if (corpsPhase == 1) {
            if (!corpsLoading[corpsSelected]) {
               int page = corpsInfo[corpsSelected][1];
               if (page > 1) {
                  page--;
                  ListView.clear(corpsListKey);
                  corpsLoading[corpsSelected] = true;
                  requestCountryRankList(corpsSelected, page);
                  Input.clearText("compage");
               }
            }
         } else if (corpsPhase == 2 && corpsInfo != null && corpsInfo[corpsSelected] != null) {
            Input.showNumberInput("compage", Texts.get(115, "", (String[][]) null), "" + (int) corpsInfo[corpsSelected][1], 0, 1, 5, 1, false);
         } else if (corpsPhase == 3) {
            if (!corpsLoading[corpsSelected]) {
               int page = corpsInfo[corpsSelected][1];
               if (page != corpsInfo[corpsSelected][0]) {
                  page++;
                  ListView.clear(corpsListKey);
                  corpsLoading[corpsSelected] = true;
                  requestCountryRankList(corpsSelected, page);
                  Input.clearText("compage");
               }
            }
         } else if (corpsPhase == 4 && ListView.getRowCount(corpsListKey) != 0) {
            // On a match, CountryScreen is reset and shown in state 6 on page 8. Any other id is
            // requested with source 2 and waiting text 1905, and state stays 1 here.
            if (corpsIds[corpsSelected][corpsRowIndex] == Role.getCounty()) {
               CountryScreen.reset();
               state = 6;
               CountryScreen.open();
               PageManager.setPage(8);
            } else {
               CountryScreen.setSource(2);
               CountryScreen.requestCountry(corpsIds[corpsSelected][corpsRowIndex], null, 1);
               UiKit.showWaiting(Texts.get(1905, "", (String[][]) null));
               CountryScreen.showPanel();
               CountryScreen.startLoading();
            }
         }

         result = -1;
      }

      return result;
   }

   /**
    * Draws tab 2: the header line with text 2178 and the sub-tab's total, the bottom buttons, four
    * sub-tab buttons, then either the empty message or the rows drawn by the sub-tab's row method.
    */
   static void drawCorpsList() {
      int buttonHeight = UiKit.getStyleHeight(8);
      int left = UiKit.panelX + 5;
      int listTop = UiKit.panelY + Painter.getFontHeight() * 2 + 10 + titleHeight + buttonHeight * 2;
      int listWidth = Util.getScreenWidth() - UiKit.panelX * 2 - 10;
      UiKit.drawFrame(5, UiKit.panelX + 5, UiKit.panelY + UiKit.getStyleHeight(8) * 2 + 5, listWidth, titleHeight);
      UiKit.drawButtonById(backRect[0], backRect[1], 8, backRect[2], 2547, corpsPhase == 0);
      int headerX = UiKit.panelX + 5;
      int headerY = UiKit.panelY + UiKit.getStyleHeight(8) * 2 + 5 + 5;
      UiKit.drawButtonById(generalTabRect[0], generalTabRect[1], 8, generalTabRect[2], 2612, corpsPhase == 1);
      String loadingText = Texts.get(219, "", (String[][]) null);
      String pageText = corpsSelected >= 0 && corpsInfo != null && corpsInfo[corpsSelected] != null
         ? corpsLoading[corpsSelected] ? Texts.get(219, "", (String[][]) null)
         : (int) corpsInfo[corpsSelected][1] + "/" + (int) corpsInfo[corpsSelected][0] : loadingText;
      UiKit.drawButton(armyTabRect[0], armyTabRect[1], 8, armyTabRect[2], pageText, corpsPhase == 2);
      UiKit.drawButtonById(thirdTabRect[0], thirdTabRect[1], 8, thirdTabRect[2], 2617, corpsPhase == 3);
      UiKit.drawButtonById(corpsSlotOne[0], corpsSlotOne[1], 12, corpsSlotOne[2], corpsSelected == 0 ? 2442 : 2443, corpsSelected == 0);
      UiKit.drawButtonById(corpsSlotTwo[0], corpsSlotTwo[1], 12, corpsSlotTwo[2], corpsSelected == 1 ? 2450 : 2451, corpsSelected == 1);
      UiKit.drawButtonById(corpsSlotThree[0], corpsSlotThree[1], 12, corpsSlotThree[2], corpsSelected == 2 ? 2436 : 2437, corpsSelected == 2);
      UiKit.drawButtonById(corpsSlotFour[0], corpsSlotFour[1], 12, corpsSlotFour[2], corpsSelected == 3 ? 2446 : 2447, corpsSelected == 3);
      UiKit.drawButton(left - 2, UiKit.panelY + UiKit.panelHeight - 2 - buttonHeight - 5, 10, listWidth + 4, "", false);
      if (ListView.getRowCount(corpsListKey) <= 0) {
         int tab = corpsSelected;
         if (tab == -1) {
            tab = 0;
         }

         // The empty-list frame starts below the header line and the sub-tab row, at the content
         // top + style 12 height + titleHeight + 20.
         int top = contentRect[1] + UiKit.getStyleHeight(12) + titleHeight + 10 + 10;
         UiKit.drawFrame(5, left, top, listWidth, UiKit.panelHeight - top - 5 - buttonHeight);
         String message = corpsLoading[tab] ? Texts.get(53, "", (String[][]) null)
            : Texts.get(1903, "", (String[][]) null);
         top += 10;
         UiKit.drawLabel(message, left + 5, top, 8321219, 0, 0);
         UiKit.drawTextBox(corpsLoading[tab] ? Texts.get(53, "", (String[][]) null)
            : Texts.get(1903, "", (String[][]) null), UiKit.panelX + 10, headerY,
            UiKit.panelX + 10, headerY, listWidth, Painter.getFontHeight(), 13421772, 0);
      } else {
         short listY = ListView.getBounds(corpsListKey)[1];
         UiKit.drawButton(UiKit.panelX + 2, listY - 8, 10, listWidth + 4, "", false);
         UiKit.drawTextBox(Texts.get(2178, "", (String[][]) null) + corpsCounts[corpsSelected], UiKit.panelX + 10, headerY,
            UiKit.panelX + 10, headerY, listWidth, Painter.getFontHeight(), 13421772, 0);
         ListView.drawScrollBar(corpsListKey, UiKit.panelX + listWidth - 5, listY, ListView.getBounds(corpsListKey)[3]);
         int[] clip = Painter.getClip();
         Painter.setClip(UiKit.panelX + 5, listY - 3, listWidth - 15, ListView.getBounds(corpsListKey)[3]);
         short scroll = ListView.getBounds(corpsListKey)[4];

         for (int row = 0; row < ListView.getRowCount(corpsListKey); row++) {
            int rowY = ListView.getRowY(corpsListKey, row);
            if (lineHeight + rowY - scroll > 0 && rowY - scroll <= ListView.getBounds(corpsListKey)[3]) {
               UiKit.drawFrame(5, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               if (corpsSelected == 0) {
                  drawCorpsRankRow(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               } else if (corpsSelected == 1) {
                  drawCountryCorpsRankRow(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               } else if (corpsSelected == 2) {
                  drawCountryRankRow(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               } else if (corpsSelected == 3) {
                  drawRegionRankRow(row, left, listY + rowY - scroll, listWidth - 15, lineHeight);
               }

               if (listIndex == row && corpsPhase == 4) {
                  UiKit.drawFrame(3, left - 2, rowY + listY - 3 - scroll, listWidth - 5 - 6, lineHeight + 6);
               }
            }
         }

         Painter.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
   }

   /** A tab's list: from top down to 10 above the bottom button row, as wide as the rows drawn in it. */
   static short[] listBounds(int top) {
      // With panel y 20, panel height 280, a style 8 height of 30 and a top of 80, the list is 20
      // + 280 - 12 - 30 - 80 = 178 px tall.
      return new short[]{(short) (UiKit.panelX + 5), (short) top, (short) (Util.getScreenWidth() - UiKit.panelX * 2 - 10),
         (short) (UiKit.panelY + UiKit.panelHeight - 12 - UiKit.getStyleHeight(8) - top)};
   }

   /** CountryPanel's legion reply opens the detail (state 5) under this name. */
   public static void showCountryDetail() { layoutCountryDetail(); }

   // The replies to requests 4480-4491 (0x1180-0x118B), which nothing here sends: read as the common
   // head, byte result then String message, whose message replaces the waiting box.
   public static void onPacket32384(String key) { AchievementManager.readResult(key); }
   /**
    * The remaining handlers forward their key the same way, so all seven reply ids share one
    * reader.
    */
   public static void onPacket32382(String key) { AchievementManager.readResult(key); }
   public static void onPacket32380(String key) { AchievementManager.readResult(key); }
   public static void onPacket32378(String key) { AchievementManager.readResult(key); }
   public static void onPacket32376(String key) { AchievementManager.readResult(key); }
   public static void onPacket32374(String key) { AchievementManager.readResult(key); }
   public static void onPacket32373(String key) { AchievementManager.readResult(key); }
}
