/*
 * Keeps up to 15 named horizontal tab bars in static parallel arrays, each slot holding up to 20
 * items that are either an icon or a text label, and draws and drives them by name. A bar is
 * registered with addTab or addTab2 and filled with addItem; then each frame the caller runs
 * handleInput and draw. Both of those, and scrollToItem, first call layoutItems, which fixes each
 * item's screen x once. The selected index and a per-bar horizontal scroll offset are the shared
 * state: key, tap, drag and arrow input move them, and drawing subtracts the offset from the
 * laid-out positions and clips to the visible strip between the two arrow images. clear drops
 * every bar, while removeTab frees one slot for reuse.
 */
package valneRen.game.comUI;

import engineBase.util.MathUtil;
import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.Platform;
import scriptAPI.core.ScreenInfo;

import valneRen.game.MessageBox;

public class TabBar {
    // 静态变量声明
    static final int MAX_TABS = 15;
    static final int MAX_ITEMS = 20;
    /**
     * Slot table where a null name marks a free slot; every other per-tab array here is indexed by
     * the same slot number.
     */
    private static String[] tabNames;
    /**
     * Per slot x, y, width and height, read as indexes 0 to 3; the caller's array is kept by
     * reference, so later changes to it move the bar.
     */
    private static short[][] tabBounds;
    private static short[][][] tabIcons;
    private static String[][] itemTexts;
    private static byte[] selectedIndex;
    /**
     * Pixels subtracted from each laid-out x when drawing and hit testing.
     */
    private static short[] scrollOffset;
    /**
     * Absolute screen x of each item before scrolling, filled by layoutItems; a 0 in the first
     * entry means the bar has not been laid out yet.
     */
    private static short[][] itemPositions;
    /**
     * Row of styles for the slot: column 0 is a text style, column 1 the arrow image id used for
     * widths, heights and drawing, and column 2 a frame style.
     */
    private static byte[] styleIndex;
    /**
     * Passed to MessageBox as the text style; the values 19 and 40 also change how getItemWidth
     * measures an item.
     */
    private static byte[] tabTextStyle;
    private static byte[] tabFrameStyle;
    /**
     * Width used for the overflow test, the visible strip and the right arrow; it starts as
     * bounds[2] and only setWidth changes it, while layout still starts from bounds[0].
     */
    private static short[] tabWidths;
    private static boolean useFastPath;
    private static byte[] focusIndex;

    /**
     * Read once when the class loads; only the width is used, to scale item padding.
     */
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();

    // 样式常量声明
    static short[][] styles = {
        {4, 1876, 4},
        {40, 7792, 4}
    };

    /**
     * -1 means no drag is in progress; handleInput sets it to the pointer x on the first touch of
     * a drag and back to -1 when the touch leaves the drag band. One value is shared by all bars.
     */
    private static int dragStartX;

    // 计算指定按钮的宽度
    private static int getItemWidth(int tabIndex, int itemIndex) {
        // The default width is the width of image 1964, and style 19 keeps it unchanged.
        int itemWidth = ConfigApi.getImageWidth(1964, 0);
        // Padding scales with screen width: 5 px on a 240 px wide screen, 10 px at 480.
        int padding = 5 * screenWidth / 240; // 图标/文字宽度
        if (tabTextStyle[tabIndex] == 19) { // 固定宽度

        } else if (tabTextStyle[tabIndex] == 40) { // 图片
            // Style 40 measures the item's first icon image plus 16, so the item must have an
            // icon.
            itemWidth = ConfigApi.getImageWidth(tabIcons[tabIndex][itemIndex][0], 0) + 16;
        } else {
            if (tabIcons[tabIndex][itemIndex] != null) {
                // Icon items take the first icon image's width plus padding, with no default
                // minimum.
                itemWidth = (ConfigApi.getImageWidth(tabIcons[tabIndex][itemIndex][0], 0) + padding);
            } else {
                // Text items are text width plus padding but never narrower than the default; for
                // example padding 5 and text 30 give 35, which a default of 40 raises to 40.
                int textW = padding + Graphics.stringWidth(itemTexts[tabIndex][itemIndex]);
                if (textW >= itemWidth) {
                    itemWidth = textW;
                }
            }
        }
        return itemWidth;
    }

    // 清空所有数据
    public static void clear() {
        // The next addTab sees tabNames as null and calls init, so every bar, item, selection and
        // scroll offset is gone after this.
        tabNames = null;
        tabBounds = null;
        tabIcons = null;
        itemTexts = null;
        selectedIndex = null;
        scrollOffset = null;
        itemPositions = null;
        focusIndex = null;
        tabWidths = null;
        tabTextStyle = null;
        tabFrameStyle = null;
        focusIndex = null;
        styleIndex = null;
    }

    /**
     * Nulling the name frees the slot for the next addTab, which reallocates items and positions;
     * selection and scroll start again at 0. Unknown names are ignored.
     */
    public static void removeTab(String tabName) {
        int tabIndex = indexOf(tabName);
        if (tabIndex >= 0) {
            tabNames[tabIndex] = null;
            tabBounds[tabIndex] = null;
            tabIcons[tabIndex] = null;
            itemTexts[tabIndex] = null;
            selectedIndex[tabIndex] = 0;
            scrollOffset[tabIndex] = 0;
            itemPositions[tabIndex] = null;
            focusIndex[tabIndex] = -1;
            tabWidths[tabIndex] = 0;
            styleIndex[tabIndex] = 0;
        }
    }

    /**
     * 定位滚动条到指定的按钮。
     */
    public static void scrollToItem(String tabName, int index) {
        int tabIndex = indexOf(tabName);
        boolean overflowing;
        if (tabIndex < 0) return;

        // Positions must be laid out before they are read below.
        layoutItems(tabName);

        // 获取当前标签的布局属性：边界、样式
        int tabX = tabBounds[tabIndex][0];
        int tabW = tabBounds[tabIndex][2];
        int subBarWidth = ConfigApi.getImageWidth(styles[styleIndex[tabIndex]][1], 0);
        ConfigApi.getImageHeight(styles[styleIndex[tabIndex]][1], 0);

        overflowing = isOverflowing(tabIndex);
        // When arrows are shown, the visible strip starts one arrow width in and loses two arrow
        // widths.
        int visibleStart = tabX + 2 + (overflowing ? subBarWidth : 0);
        int visibleWidth = tabW - 4 - (overflowing ? subBarWidth * 2 : 0);
        int currentItemWidth = getItemWidth(tabIndex, index);

        selectedIndex[tabIndex] = (byte) index;

        // This compares against tabX + visibleWidth, while the left test below and handleInput
        // compare against visibleStart + visibleWidth. Here visibleWidth comes from bounds[2] rather
        // than tabWidths, so the two sides only agree when setWidth has not changed the width.
        if (itemPositions[tabIndex][index] + currentItemWidth - scrollOffset[tabIndex] > tabX + visibleWidth) {
            // 选中标签的右侧超出屏幕/裁剪区
            scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][index] + currentItemWidth - visibleStart - visibleWidth);
        } else if (itemPositions[tabIndex][index] - scrollOffset[tabIndex] < visibleStart) {
            // 选中标签的左侧超出屏幕/裁剪区
            scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][index] - visibleStart);
        }
        // Example: with tabX 0, visibleStart 20, visibleWidth 200 and no prior offset, an item at
        // 300 of width 40 gives an offset of 300 + 40 - 20 - 200 = 120, putting its right edge at
        // 220; an item at 10 with offset 50 gives 10 - 20 = -10, which is raised here to 0.
        if (scrollOffset[tabIndex] < 0) {
            scrollOffset[tabIndex] = 0;
        }
    }

    /**
     * Overrides the text and frame styles chosen by addTab; the arrow row in styleIndex stays as
     * it was.
     */
    public static void setTabStyle(String tabName, int textStyle, int frameStyle) {
        int tabIndex = indexOf(tabName);
        if (tabIndex >= 0) {
            tabTextStyle[tabIndex] = (byte) textStyle;
            tabFrameStyle[tabIndex] = (byte) frameStyle;
        }
    }

    /**
     * Fills the first slot with neither icon nor text, so items stay contiguous and countItems
     * sees them all; a 21st item is dropped silently and an unknown tab is ignored. Add every item
     * before the first draw, handleInput or scrollToItem, because layoutItems does nothing once
     * the first position is non-zero.
     */
    public static void addItem(String tabName, short[] iconData, String itemText) {
        int tabIndex = indexOf(tabName);
        if (tabIndex >= 0) {
            for (int i = 0; i < tabIcons[tabIndex].length; ++i) {
                if (tabIcons[tabIndex][i] == null && itemTexts[tabIndex][i] == null) {
                    tabIcons[tabIndex][i] = iconData;
                    itemTexts[tabIndex][i] = itemText;
                    break;
                }
            }
        }
    }

    // 判断按钮总宽度是否超出标签可用宽度
    private static boolean isOverflowing(int tabIndex) {
        // Compares the last item's right edge, measured from tabX, with tabWidths minus 4; for
        // example tabX 10, a last item at 150 of width 40 and tabWidths 180 give 180 > 176, so
        // arrows are needed. At least one item must exist, since index count - 1 is read.
        int itemCount = countItems(tabIndex);
        int innerWidth = tabWidths[tabIndex] - 4;
        int tabX = tabBounds[tabIndex][0];
        int lastItemOffset = itemPositions[tabIndex][itemCount - 1] - tabX;
        return getItemWidth(tabIndex, itemCount - 1) + lastItemOffset > innerWidth;
    }

    /**
     * Creates the arrays on first use; a duplicate name returns false with no change, and a full
     * table of 15 logs a message and returns false.
     */
    public static boolean addTab(String tabName, short[] bounds) {
        if (tabNames == null) {
            init();
        }
        if (indexOf(tabName) >= 0) {
            return false;
        }

        for (int tabIndex = 0; tabIndex < tabNames.length; tabIndex++) {
            if (tabNames[tabIndex] == null) {
                tabNames[tabIndex] = tabName;
                // Stored by reference, not copied.
                tabBounds[tabIndex] = bounds;                           // 边界
                tabIcons[tabIndex] = new short[MAX_ITEMS][];          // 图标
                itemTexts[tabIndex] = new String[MAX_ITEMS];          // 文字
                itemPositions[tabIndex] = new short[MAX_ITEMS];       // 位置
                tabTextStyle[tabIndex] = 4;
                tabFrameStyle[tabIndex] = 4;
                styleIndex[tabIndex] = 0;
                // The visible width starts at the bounds width until setWidth changes it.
                tabWidths[tabIndex] = bounds[2];
                return true;
            }
        }

        ScreenInfo.debugPrint("添加标签面板缓冲区溢出！");
        return false;
    }

    /**
     * The value of scrollBarStyle picks a row of styles. It supplies the text style, the frame
     * style and the arrow image, and must be 0 or 1.
     */
    public static boolean addTab(String tabName, short[] bounds, int scrollBarStyle) {
        if (tabNames == null) {
            init();
        }
        if (indexOf(tabName) >= 0) {
            return false;
        }

        for (int tabIndex = 0; tabIndex < tabNames.length; tabIndex++) {
            if (tabNames[tabIndex] == null) {
                tabNames[tabIndex] = tabName;
                tabBounds[tabIndex] = bounds;                           // 边界
                tabIcons[tabIndex] = new short[MAX_ITEMS][];          // 图标
                itemTexts[tabIndex] = new String[MAX_ITEMS];          // 文字
                itemPositions[tabIndex] = new short[MAX_ITEMS];       // 位置
                // Text and frame styles come from the chosen styles row, and storing the row in
                // styleIndex also fixes the arrow image.
                tabTextStyle[tabIndex] = (byte) styles[scrollBarStyle][0];
                tabFrameStyle[tabIndex] = (byte) styles[scrollBarStyle][2];
                tabWidths[tabIndex] = bounds[2];
                styleIndex[tabIndex] = (byte) scrollBarStyle;
                return true;
            }
        }

        ScreenInfo.debugPrint("添加标签面板缓冲区溢出！");
        return false;
    }

    public static int getSelectedIndex(String tabName) {
        int tabIndex = indexOf(tabName);
        // -1 for an unknown tab, otherwise the stored selection.
        return tabIndex >= 0 ? selectedIndex[tabIndex] : -1;
    }

    /**
     * Bit 1 of handleMode enables keys and bit 2 enables touch; when a key branch is taken, touch
     * is not handled in that call. Returns -1 for an unknown tab and 0 otherwise.
     */
    public static int handleInput(String tabName, int handleMode) {
        int tabIndex = indexOf(tabName);
        if (tabIndex < 0) {
            return -1;
        }

        layoutItems(tabName);
        int currentIndex = selectedIndex[tabIndex];
        int totalItems = getItemCount(tabName);
        int tabX = tabBounds[tabIndex][0];
        int tabY = tabBounds[tabIndex][1];
        int tabW = tabBounds[tabIndex][2];
        int subBarWidth = ConfigApi.getImageWidth(styles[styleIndex[tabIndex]][1], 0);
        int subBarHeight = ConfigApi.getImageHeight(styles[styleIndex[tabIndex]][1], 0);
        boolean overflowing = isOverflowing(tabIndex);
        // This is the same visible strip that draw computes, so hits match what is on screen.
        int visibleWidth = tabWidths[tabIndex] - 4 - (overflowing ? subBarWidth * 2 : 0);
        int visibleStart = tabX + 2 + (overflowing ? subBarWidth : 0);

        // A held key counts like a press; left is checked first, so holding both counts as left.
        int directionKey = InputState.isKeyHeld(4) ? 1 : (InputState.isKeyHeld(8) ? 2 : 0);
        if ((handleMode & 1) == 1 && (InputState.isKeyPressed(4) || directionKey == 1)) {
            // 左方向键滚动
            if (currentIndex > 0) {
                int prevIndex = currentIndex - 1;
                // Scrolls only if the previous item's left edge would fall left of the strip, and
                // then aligns that edge to visibleStart.
                if (itemPositions[tabIndex][prevIndex] - scrollOffset[tabIndex] < visibleStart) {
                    scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][prevIndex] - visibleStart);
                }
                selectedIndex[tabIndex]--;
            }
            InputState.clearInput();
        } else if ((handleMode & 1) == 1 && (InputState.isKeyPressed(8) || directionKey == 2)) {
            // 右方向键滚动
            if (currentIndex < totalItems - 1) {
                int nextIndex = currentIndex + 1;
                int nextItemWidth = getItemWidth(tabIndex, nextIndex);
                // If the next item's right edge passes the strip end, the shift makes it end
                // exactly at visibleStart + visibleWidth.
                if (itemPositions[tabIndex][nextIndex] + nextItemWidth - scrollOffset[tabIndex] > visibleStart + visibleWidth) {
                    scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][nextIndex] + nextItemWidth - visibleStart - visibleWidth);
                }
                selectedIndex[tabIndex]++;
            }
            InputState.clearInput();
        } else if ((handleMode & 2) == 2) {
            // 触屏模式
            if (overflowing && InputState.hitTest(8, tabX, tabY - subBarHeight / 2, tabW, subBarHeight * 2)) {
                // Dragging only happens while arrows are shown, inside a band twice the arrow
                // height that starts half an arrow above tabY.
                int cursorX = InputState.getPointerX();
                int cursorY = InputState.getPointerY();
                // At the start of a drag the item under the pointer is selected; later calls in
                // the same drag only scroll.
                if (dragStartX == -1) {
                    // 首次触发
                    dragStartX = cursorX;

                    for (int i = 0; i < totalItems; i++) {
                        int currentItemWidth = getItemWidth(tabIndex, i);
                        // A 2x2 box at the pointer is tested against each item's rectangle,
                        // widened by 5 px above and below.
                        if (ScreenInfo.checkRectOverlap(cursorX, cursorY, 2, 2, itemPositions[tabIndex][i] - scrollOffset[tabIndex], tabY - 5, currentItemWidth, subBarHeight + 10) != MathUtil.RECT_DISJOINT) {
                            selectedIndex[tabIndex] = (byte) i;
                            break;
                        }
                    }
                } else {
                    // 触屏滑动
                    int delta = dragStartX - cursorX;

                    // After applying the delta, the offset is clamped between 0 and the point
                    // where the last item's right edge meets the visible end. A drag therefore
                    // cannot scroll past either end. For example, with the last item at 300, width
                    // 40, visibleStart 20 and visibleWidth 200, the offset is held to at least 120.
                    scrollOffset[tabIndex] += (short) delta;
                    if (scrollOffset[tabIndex] < 0) {
                        scrollOffset[tabIndex] = 0;
                    }

                    // If the last item's right edge would sit left of the strip end, the offset is
                    // cut back so that edge meets the end; with the numbers above, an offset of
                    // 150 becomes 120.
                    int lastItemWidth = getItemWidth(tabIndex, totalItems - 1);
                    if (itemPositions[tabIndex][totalItems - 1] + lastItemWidth - scrollOffset[tabIndex] < visibleStart + visibleWidth) {
                        scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][totalItems - 1] + lastItemWidth - visibleStart - visibleWidth);
                    }
                    // Storing the current x makes each call scroll by the movement since the
                    // previous call, not since the drag began.
                    dragStartX = cursorX;
                }
            } else {
                // Leaving the drag band, or having no overflow, ends any drag.
                dragStartX = -1;
                // A tap inside the visible strip picks the item under it and scrolls it fully into
                // view, by the same edge rules as scrollToItem.
                if (InputState.hitTestRegion(1, visibleStart, tabY - 5, visibleWidth, subBarHeight + 10)) {
                    // 选择子按钮
                    for (int i = 0; i < totalItems; i++) {
                        int currentItemWidth = getItemWidth(tabIndex, i);
                        if (InputState.hitTest(1, itemPositions[tabIndex][i] - scrollOffset[tabIndex], tabY - 5, currentItemWidth, subBarHeight + 10)) {
                            selectedIndex[tabIndex] = (byte) i;
                            if (itemPositions[tabIndex][i] + currentItemWidth - scrollOffset[tabIndex] > visibleStart + visibleWidth) {
                                scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][i] + currentItemWidth - visibleStart - visibleWidth);
                            } else if (itemPositions[tabIndex][i] - scrollOffset[tabIndex] < visibleStart) {
                                scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][i] - visibleStart);
                            }

                            // 销毁触屏事件 防止误触
                            InputState.clearInput();
                            break;
                        }
                    }
                } else if (overflowing) {
                    // 选择向左或向右箭头
                    int arrowShift = 0;
                    // Arrow taps scroll by the width of the currently selected item and leave the
                    // selection unchanged.
                    if (InputState.hitTest(1, tabX, tabY - 5, subBarWidth, subBarHeight + 10)) {
                        // 向左箭头
                        arrowShift = -getItemWidth(tabIndex, currentIndex);

                        // 消耗触屏事件 防止误触
                        InputState.clearInput();
                    } else if (InputState.hitTest(1, visibleStart + visibleWidth, tabY - 5, subBarWidth, subBarHeight + 10)) {
                        // 向右箭头
                        arrowShift = getItemWidth(tabIndex, currentIndex);

                        // 消耗触屏事件 防止误触
                        InputState.clearInput();
                    }

                    // 应用滚动量并限制范围
                    scrollOffset[tabIndex] += (short) arrowShift;
                    // This floor and the cap below also run when no arrow was hit, with a shift of
                    // 0.
                    if (scrollOffset[tabIndex] < 0) scrollOffset[tabIndex] = 0;
                    int lastItemWidth = getItemWidth(tabIndex, totalItems - 1);
                    if (itemPositions[tabIndex][totalItems - 1] + lastItemWidth - scrollOffset[tabIndex] < visibleStart + visibleWidth) {
                        scrollOffset[tabIndex] = (short) (itemPositions[tabIndex][totalItems - 1] + lastItemWidth - visibleStart - visibleWidth);
                    }
                }
            }
        }

        // Reached for every known tab, whatever input was handled.
        return 0;
    }

    /**
     * Every slot starts free, with selection 0, offset 0 and focus -1.
     */
    private static void init() {
        tabNames = new String[MAX_TABS];
        tabBounds = new short[MAX_TABS][];
        tabIcons = new short[MAX_TABS][][];
        itemTexts = new String[MAX_TABS][];
        selectedIndex = new byte[MAX_TABS];
        scrollOffset = new short[MAX_TABS];
        itemPositions = new short[MAX_TABS][];
        tabTextStyle = new byte[MAX_TABS];
        styleIndex = new byte[MAX_TABS];
        tabFrameStyle = new byte[MAX_TABS];
        useFastPath = Platform.getType() != 0;
        focusIndex = new byte[MAX_TABS];
        tabWidths = new short[MAX_TABS];
        for (int tabIndex = 0; tabIndex < MAX_TABS; tabIndex++) {
            focusIndex[tabIndex] = -1;
        }
    }

    /**
     * Any positive offset means items are hidden on the left, which makes draw show the left
     * arrow.
     */
    private static boolean isScrolled(int tabIndex) {
        return scrollOffset[tabIndex] > 0;
    }

    /**
     * Uses the same slot search as addTab, with fixed text style 30 and frame style 14. styleIndex
     * is not written, so the slot keeps the 0 that init or removeTab left, and its arrows come
     * from styles row 0.
     */
    public static boolean addTab2(String tabName, short[] bounds) {
        if (tabNames == null) {
            init();
        }
        if (indexOf(tabName) >= 0) {
            return false;
        }

        for (int tabIndex = 0; tabIndex < tabNames.length; tabIndex++) {
            if (tabNames[tabIndex] == null) {
                tabNames[tabIndex] = tabName;
                tabBounds[tabIndex] = bounds;                           // 边界
                tabIcons[tabIndex] = new short[MAX_ITEMS][];          // 图标
                itemTexts[tabIndex] = new String[MAX_ITEMS];          // 文字
                itemPositions[tabIndex] = new short[MAX_ITEMS];       // 位置
                tabTextStyle[tabIndex] = 30;
                tabFrameStyle[tabIndex] = 14;
                tabWidths[tabIndex] = bounds[2];
                return true;
            }
        }

        ScreenInfo.debugPrint("添加标签面板缓冲区溢出！");
        return false;
    }

    /**
     * Draws in four passes: every visible item clipped to the strip, the arrows outside that clip,
     * the selected item again in a tighter clip, and then the frame below the arrow row.
     */
    public static void draw(String tabName) {
        int tabIndex = indexOf(tabName);
        if (tabIndex < 0) return;

        layoutItems(tabName);
        int itemCount = getItemCount(tabName);
        short[][] icons = tabIcons[tabIndex];
        int selected = selectedIndex[tabIndex];
        int offset = scrollOffset[tabIndex];
        int tabX = tabBounds[tabIndex][0];
        int tabY = tabBounds[tabIndex][1];
        int tabW = tabBounds[tabIndex][2];
        int tabH = tabBounds[tabIndex][3];
        int arrowImage = styles[styleIndex[tabIndex]][1];
        int arrowWidth = ConfigApi.getImageWidth(arrowImage, 0);
        int arrowHeight = ConfigApi.getImageHeight(arrowImage, 0);
        boolean overflowing = isOverflowing(tabIndex);
        int visibleWidth = tabWidths[tabIndex] - 4 - (overflowing ? arrowWidth * 2 : 0);
        int visibleStart = tabX + 2 + (overflowing ? arrowWidth : 0);

        // The caller's clip is saved here and restored after each clipped pass.
        int[] savedClip = Graphics.getClip();

        Graphics.setClip(visibleStart, tabY - 4, visibleWidth, arrowHeight + 4);

        int textHeight = MessageBox.getItemHeight(tabTextStyle[tabIndex]);
        for (int i = 0; i < itemCount; ++i) {
            int itemWidth = getItemWidth(tabIndex, i);
            int itemX = itemPositions[tabIndex][i] - offset;
            // Skips items wholly outside the strip; clipping trims the ones that straddle its
            // edges.
            if (itemX + itemWidth < visibleStart || itemX >= visibleStart + visibleWidth) continue;
            int raise = 0;
            if (i == selected) {
                // The selected item is drawn 2 px higher. Items are centred in the arrow height,
                // so arrowHeight 20 and textHeight 12 put them 4 px below tabY, or 2 px for the
                // selected one.
                raise = 2;
            }

            if (icons[i] != null) {
                MessageBox.drawTabIcon(itemX, tabY + (arrowHeight - textHeight) / 2 - raise, tabTextStyle[tabIndex], itemWidth, icons[i][0], false);
            } else {
                MessageBox.drawTabText(itemX, tabY + (arrowHeight - textHeight) / 2 - raise, tabTextStyle[tabIndex], itemWidth, itemTexts[tabIndex][i], false);
            }
        }

        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        if (isScrolled(tabIndex)) {
            ConfigApi.drawImage(arrowImage, tabX + 2, tabY, 0);
        }
        if (canScrollRight(tabIndex)) {
            // The right arrow's left edge sits arrowWidth + 2 inside the tabWidths edge, so
            // setWidth moves it.
            ConfigApi.drawImage(arrowImage, tabWidths[tabIndex] + tabX - arrowWidth - 2, tabY, 2);
        }

        Graphics.setClip(visibleStart, tabY - 1, visibleWidth, arrowHeight + 2);

        // The selected item is redrawn with its second icon image and a true flag, lowered to tabY
        // + arrowHeight - textHeight, so icon items need at least two image ids.
        if (icons[selected] != null) {
            MessageBox.drawTabIcon(itemPositions[tabIndex][selected] - offset, tabY + arrowHeight - textHeight, tabTextStyle[tabIndex], getItemWidth(tabIndex, selected), icons[selected][1], true);
        } else {
            MessageBox.drawTabText(itemPositions[tabIndex][selected] - offset, tabY + arrowHeight - textHeight, tabTextStyle[tabIndex], getItemWidth(tabIndex, selected), itemTexts[tabIndex][selected], true);
        }

        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        // The frame fills the bounds below the arrow row and uses the bounds width, not tabWidths.
        MessageBox.drawFrame(tabFrameStyle[tabIndex], tabX, tabY + arrowHeight, tabW, tabH - arrowHeight);
    }

    /**
     * Changes only the width used for the overflow test, the visible strip and the right arrow;
     * the bounds, and so the layout start, are untouched.
     */
    public static void setWidth(String titleName, int width) {
        int tabIndex = indexOf(titleName);
        if (tabIndex >= 0) {
            tabWidths[tabIndex] = (short) width;
        }
    }

    /**
     * True while the last item's right edge, after the offset, is past the visible end; draw uses
     * it to show the right arrow.
     */
    private static boolean canScrollRight(int tabIndex) {
        int totalItems = countItems(tabIndex);
        short currentOffset = scrollOffset[tabIndex];
        int tabX = tabBounds[tabIndex][0];
        int tabW = tabBounds[tabIndex][2];
        int subBarWidth = ConfigApi.getImageWidth(styles[styleIndex[tabIndex]][1], 0);
        boolean overflowing = isOverflowing(tabIndex);
        int tabWidth = tabWidths[tabIndex] - 4 - (overflowing ? 2 * subBarWidth : 0);
        int visibleStart = tabX + 2 + (overflowing ? subBarWidth : 0);
        int lastItemWidth = getItemWidth(tabIndex, totalItems - 1);
        int totalRequiredWidth = lastItemWidth + itemPositions[tabIndex][totalItems - 1] - currentOffset;
        return totalRequiredWidth > visibleStart + tabWidth;
    }

    /**
     * Counts the leading run of slots that have an icon or text, stopping at the first empty slot.
     */
    private static int countItems(int tabIndex) {
        short[][] iconArray = tabIcons[tabIndex];
        int count = 0;
        for (int i = 0; i < iconArray.length && (iconArray[i] != null || itemTexts[tabIndex][i] != null); i++) {
            count++;
        }
        return count;
    }

    /**
     * Unlike draw, this always reserves two arrow widths and always draws both arrows, does not
     * redraw the selected item and draws no frame.
     */
    public static void drawNoScroll(String tabName) {
        int tabIndex = indexOf(tabName);
        if (tabIndex < 0) return;

        layoutItems(tabName);
        int itemCount = getItemCount(tabName);
        short[][] icons = tabIcons[tabIndex];
        int selected = selectedIndex[tabIndex];
        int offset = scrollOffset[tabIndex];
        int tabX = tabBounds[tabIndex][0];
        int tabY = tabBounds[tabIndex][1];
        int tabW = tabBounds[tabIndex][2];
        int tabH = tabBounds[tabIndex][3];
        int arrowImage = styles[styleIndex[tabIndex]][1];
        int arrowWidth = ConfigApi.getImageWidth(arrowImage, 0);
        int arrowHeight = ConfigApi.getImageHeight(arrowImage, 0);
        isOverflowing(tabIndex);
        int visibleWidth = tabWidths[tabIndex] - 4 - 2 * arrowWidth;
        int visibleStart = tabX + arrowWidth + 2;

        int[] savedClip = Graphics.getClip();

        Graphics.setClip(visibleStart, tabY - 2, visibleWidth, arrowHeight + 2);

        int textHeight = MessageBox.getItemHeight(tabTextStyle[tabIndex]);
        for (int i = 0; i < itemCount; ++i) {
            int itemWidth = getItemWidth(tabIndex, i);
            int itemX = itemPositions[tabIndex][i] - offset;
            if (itemX + itemWidth < visibleStart || itemX >= visibleStart + visibleWidth) continue;
            int raise = 0;
            if (i == selected) {
                raise = 2;
            }

            if (icons[i] != null) {
                MessageBox.drawTabIcon(itemX, tabY + (arrowHeight - textHeight) / 2 - raise, tabTextStyle[tabIndex], itemWidth, icons[i][0], false);
            } else {
                MessageBox.drawTabText(itemX, tabY + (arrowHeight - textHeight) / 2 - raise, tabTextStyle[tabIndex], itemWidth, itemTexts[tabIndex][i], false);
            }
        }

        Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);

        ConfigApi.drawImage(arrowImage, tabX + 2, tabY, 0);

        ConfigApi.drawImage(arrowImage, tabWidths[tabIndex] + tabX - arrowWidth - 2, tabY, 2);

    }

    /**
     * Runs only while the first position is 0, which addTab's fresh array provides, so positions
     * then stay fixed until removeTab. Example: tabX 10, arrow width 12 and widths 40 and 50 give
     * 24 and 64; if the row does not overflow, both move left by 12 to 12 and 52.
     */
    private static void layoutItems(String tabName) {
        int tabIndex = indexOf(tabName);
        if (tabIndex >= 0 && itemPositions[tabIndex][0] == 0) {
            int itemCount = getItemCount(tabName);
            int tabX = tabBounds[tabIndex][0];
            int arrowWidth = ConfigApi.getImageWidth(styles[styleIndex[tabIndex]][1], 0);
            int x = tabX + arrowWidth + 2;

            for (int i = 0; i < itemCount; ++i) {
                int itemWidth = getItemWidth(tabIndex, i);
                itemPositions[tabIndex][i] = (short) x;
                x += itemWidth + 0;
            }

            // 不需要箭头时，按钮左移一个箭头宽度
            if (!isOverflowing(tabIndex)) {
                // The overflow test just above saw the unshifted positions, which sit one arrow
                // width further right than the ones that remain.
                for (int i = 0; i < itemCount; ++i) {
                    itemPositions[tabIndex][i] -= arrowWidth;
                }
            }

        }
    }

    /**
     * Gives the same count as countItems but looks the tab up by name, returning 0 for an unknown
     * tab.
     */
    private static int getItemCount(String titleName) {
        int tabIndex = indexOf(titleName);
        int count = 0;
        int result = 0;
        if (tabIndex >= 0) {
            short[][] icons = tabIcons[tabIndex];

            for (; result < icons.length && (icons[result] != null || itemTexts[tabIndex][result] != null); ++result) {
                ++count;
            }

            result = count;
        }

        return result;
    }

    /**
     * Linear search returning -1 before init or when no slot matches; tabName must not be null
     * once any slot is in use, since equals is called on it.
     */
    private static int indexOf(String tabName) {
        if (tabNames == null) return -1;
        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i] != null && tabName.equals(tabNames[i])) {
                return i;
            }
        }
        return -1;
    }

    // ---- Other names the screens use (TabPanel and TabSwitcher are TabBar too)
    public static void create(String tabName) { removeTab(tabName); }
    /**
     * Like create, this removes the bar rather than building or restoring one.
     */
    public static void reset(String tabName) { removeTab(tabName); }
    public static void a(String tabName) { removeTab(tabName); }
    /**
     * Registers a new bar through addTab; for an existing name it returns false and leaves that
     * bar's bounds unchanged.
     */
    public static boolean setBounds(String tabName, short[] bounds) { return addTab(tabName, bounds); }
    public static boolean a(String tabName, short[] bounds) { return addTab(tabName, bounds); }
    public static void addTab(String tabName, short[] iconData, String itemText) { addItem(tabName, iconData, itemText); }
    public static void a(String tabName, short[] iconData, String itemText) { addItem(tabName, iconData, itemText); }
    public static int update(String tabName, int handleMode) { return handleInput(tabName, handleMode); }
    public static int b(String tabName, int handleMode) { return handleInput(tabName, handleMode); }
    public static int getSelected(String tabName) { return getSelectedIndex(tabName); }
    public static int b(String tabName) { return getSelectedIndex(tabName); }
    /**
     * Each of these selects the given item and scrolls it into view.
     */
    public static void select(String tabName, int index) { scrollToItem(tabName, index); }
    public static void setSelected(String tabName, int index) { scrollToItem(tabName, index); }
    public static void switchTab(String tabName, int index) { scrollToItem(tabName, index); }
    public static void switchTo(String tabName, int index) { scrollToItem(tabName, index); }
    public static void changeTab(String tabName, int index) { scrollToItem(tabName, index); }
    public static void clearAll() { clear(); }
    /**
     * Removes every bar, the same as clear.
     */
    public static void reset() { clear(); }
    public static void c(String tabName) { draw(tabName); }
}
