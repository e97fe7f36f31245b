/*
 * Keeps one static table of cities as parallel arrays, one slot per city id. A list message
 * rebuilds it and a detail message fills in one city. Every id lookup goes through the backward
 * linear search b(long); when the id is absent, getters return a fixed fallback and setters do
 * nothing. A refresh is queued by requestRefresh, sent by sendQueuedRefresh and finished when the
 * list reply is parsed, which raises the dataChanged and listChanged flags that callers consume
 * once. A list load must allocate the arrays before any id lookup, and after clear() they are null
 * again.
 */
package valneRen.data;

import scriptAPI.core.DataReader;
import valneRen.GameStateController;
import valneRen.game.BrotherPanel;
import valneRen.game.RoleManager;

/**
 * All state is static, so every caller shares one table, and each array index refers to the same
 * city across all the arrays.
 */
public class GameDataTable {

    /**
     * 标题状态
     *
     * @param cityId
     * @return 有标题 0，无标题 1，不存在 2
     */
    public static int a(long cityId) {
        // Example: an id found at slot 3 with title[3] null gives 1, and an id not in the table
        // gives 2 without touching title.
        int index = b(cityId);
        if (index >= 0) {
            return title[index] != null ? 0 : 1;
        }
        return 2;
    }

    public static String a(int mappingId) {
        // Indexes the five entries of cityNames directly, so only 0 to 4 are valid; anything else
        // throws ArrayIndexOutOfBoundsException.
        return cityNames[mappingId];
    }

    public static void clear() {
        // After this, any id lookup through b(long) throws a NullPointerException until the next
        // list load, and isLoaded() reports false; the change flags and refresh state are left as
        // they were.
        size = 0;
        ids = null;
        tier = null;
        owned = null;
        names = null;
        duration = null;
        extraTime = null;
        capacity = null;
        priority = null;
        yieldValue = null;
        kind = null;
        goldCost = null;
        foodCost = null;
        woodCost = null;
        readyTime = null;
        power = null;
        radius = null;
        maxLevel = null;
        minLevel = null;
        title = null;
        flag = null;
        description = null;
        rangeX = null;
        rangeY = null;
        bonus = null;
        kind = null;
        goldCost = null;
        foodCost = null;
        woodCost = null;
        readyTime = null;
        sortOrder = null;
    }

    public static void a(long id, byte priority) {
        int index = b(id);
        if (index >= 0) {
            // The a(long, byte) overload is picked only for a byte argument; an int argument
            // resolves to the capacity setter below.
            GameDataTable.priority[index] = priority;
        }
    }

    public static void a(long id, int capacity) {
        int index = b(id);
        if (index >= 0) {
            // The int is narrowed to a byte, so values above 127 wrap, for example 200 is stored
            // as -56.
            GameDataTable.capacity[index] = (byte) capacity;
        }
    }

    public static void setDescription(long id, String text) {
        int index = b(id);
        if (index >= 0) {
            description[index] = text;
        }
    }

    public static void setMaxLevel(long id, short level) {
        int index = b(id);
        if (index >= 0) {
            maxLevel[index] = level;
        }
    }

    public static void setRangeX(long id, int[] range) {
        int index = b(id);
        if (index >= 0) {
            rangeX[index] = range;
        }
    }

    /**
     * 解析列表数据，保留已有条目的其余数据
     *
     * @param content
     */
    public static void a(String content) {
        // Backups are sized by the old size, so on the first load (size 0) they are empty and the
        // still-null arrays are never read.
        long[] _id_bak = new long[size];
        byte[] _kind_bak = new byte[size];
        int[] _goldCost_bak = new int[size];
        int[] _foodCost_bak = new int[size];
        int[] _woodCost_bak = new int[size];
        long[] _readyTime_bak = new long[size];
        byte[] _sortOrder_bak = new byte[size];
        byte[] _capacity_bak = new byte[size];
        byte[] _priority_bak = new byte[size];
        short[] _yieldValue_bak = new short[size];
        int[] _power_bak = new int[size];
        int[] _radius_bak = new int[size];
        short[] _maxLevel_bak = new short[size];
        short[] _minLevel_bak = new short[size];
        String[] _title_bak = new String[size];
        byte[] _flag_bak = new byte[size];
        String[] _description_bak = new String[size];
        int[][] _rangeX_bak = new int[size][];
        int[][] _rangeY_bak = new int[size][];
        short[] _bonus_bak = new short[size];

        for (int i = 0; i < size; i++) {
            _id_bak[i] = ids[i];
            _kind_bak[i] = kind[i];
            _goldCost_bak[i] = goldCost[i];
            _foodCost_bak[i] = foodCost[i];
            _woodCost_bak[i] = woodCost[i];
            _readyTime_bak[i] = readyTime[i];
            _sortOrder_bak[i] = sortOrder[i];
            _capacity_bak[i] = capacity[i];
            _priority_bak[i] = priority[i];
            _yieldValue_bak[i] = yieldValue[i];
            _power_bak[i] = power[i];
            _radius_bak[i] = radius[i];
            _maxLevel_bak[i] = maxLevel[i];
            _minLevel_bak[i] = minLevel[i];
            _title_bak[i] = title[i];
            _flag_bak[i] = flag[i];
            _description_bak[i] = description[i];
            _rangeX_bak[i] = rangeX[i];
            _rangeY_bak[i] = rangeY[i];
            _bonus_bak[i] = bonus[i];
        }

        // Preserves per-id client-side fields across a list refresh. Every parallel array is
        // copied into a local backup before allocate(size) reallocates them, because it discards all old
        // contents. Entries whose id is absent from the new list lose their backed-up data; new
        // ids keep the defaults from allocate.
        size = DataReader.readShort(content);
        allocate(size);
        for (int i = 0; i < size; i++) {
            // Fields must be read in wire order (long id, packed byte, string name, two shorts),
            // since DataReader consumes content sequentially.
            ids[i] = DataReader.readLong(content);

            // 低 4 位为等级，高 4 位为归属
            byte tmp = DataReader.readByte(content);
            // Example: tmp 0x13 gives tier 3 and owned 1; the mask after the shift also drops sign
            // bits that extending a negative byte brings in.
            tier[i] = (byte) (tmp & 0x0f);
            owned[i] = (byte) (tmp >> 4 & 0x0f);
            names[i] = DataReader.readString(content);
            duration[i] = DataReader.readShort(content);
            extraTime[i] = DataReader.readShort(content);
            int j;
            // Scans the backup forward, so if the old list held the same id twice, the first old
            // slot's data is restored.
            for (j = 0; j < _id_bak.length; j++) {
                if (_id_bak[j] == ids[i]) {
                    kind[i] = _kind_bak[j];
                    goldCost[i] = _goldCost_bak[j];
                    foodCost[i] = _foodCost_bak[j];
                    woodCost[i] = _woodCost_bak[j];
                    readyTime[i] = _readyTime_bak[j];
                    sortOrder[i] = _sortOrder_bak[j];
                    capacity[i] = _capacity_bak[j];
                    priority[i] = _priority_bak[j];
                    yieldValue[i] = _yieldValue_bak[j];
                    power[i] = _power_bak[j];
                    radius[i] = _radius_bak[j];
                    maxLevel[i] = _maxLevel_bak[j];
                    minLevel[i] = _minLevel_bak[j];
                    title[i] = _title_bak[j];
                    flag[i] = _flag_bak[j];
                    description[i] = _description_bak[j];
                    rangeX[i] = _rangeX_bak[j];
                    rangeY[i] = _rangeY_bak[j];
                    bonus[i] = _bonus_bak[j];
                    break;
                }
            }
        }
        // Both change flags are raised and any refresh in progress counts as finished once a full
        // list arrives; consumeDataChanged() and consumeListChanged() read and clear these flags.
        dataChanged = true;
        listChanged = true;
        refreshing = false;
    }

    /**
     * 标记更新，准备同步
     *
     * @param isEnemy 为 true 时请求刷新
     */
    public static void requestRefresh(boolean isEnemy) {
        // A false argument does nothing at all.
        if (isEnemy) {
            // Example: a refresh started at 10000 ms and still running at 75000 ms has waited
            // 65000 ms, so it is treated as lost and a new one may be queued.
            if (refreshing && GameStateController.getElapsedTime() - refreshStartTime >= 60000L) {
                refreshing = false;
            }
            if (!refreshing) {
                // Only reached with isEnemy true, so this always queues a request; while a refresh
                // runs inside its timeout the call is dropped.
                pendingRefresh = isEnemy;
            }
        }
    }

    /**
     * 按等级和归属筛选 ID（归属为 2 时不限归属）
     *
     * @return long[]
     */
    public static long[] a(int baozhi, int qingQiu) {
        int len = 0;
        int index = 0;
        for (int i = 0; i < ids.length; i++) {
            // ids of -1 mark unused slots from allocate and are skipped. qingQiu 2 matches any owner, and
            // tier is an upper bound inclusive of baozhi. The same test runs twice: once to size
            // the result, once to fill it.
            if (ids[i] >= 0 && (owned[i] == qingQiu || qingQiu == 2) && tier[i] <= baozhi) {
                len++;
            }
        }
        // Example: with baozhi 2 and qingQiu 1, a slot of tier 1 owned 1 is kept, while tier 3 or
        // owned 0 is skipped; with qingQiu 2 the owner is ignored.
        long[] data = new long[len];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0 && (owned[i] == qingQiu || qingQiu == 2) && tier[i] <= baozhi) {
                data[index++] = ids[i];
            }
        }
        return data;
    }


    public static int b(int resourceIndex) {
        // Valid slots are 0 to 4, the length of resourceIds; ResIdMapping turns the stored
        // resource number into a mapping id.
        return ResIdMapping.getMappingId(resourceIds[resourceIndex]);
    }

    /**
     * Searches from the end, so with duplicate ids the last slot wins. Returns -1 when the id is
     * not found. It goes through getIds(), so it needs the arrays to be allocated; otherwise it fails
     * with a NullPointerException.
     */
    public static int b(long id) {
        for (int i = getIds().length - 1; i >= 0; i--) {
            if (getIds()[i] == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 数据包
     *
     * @param content
     * @return
     */
    public static long b(String content) {
        // The id is always consumed first, even when it turns out not to be in the table.
        long id = DataReader.readLong(content);
        int index = b(id);
        if (index >= 0) {
            // Unlike the list form, tier is taken as the whole byte with no nibble split, and
            // owned is not read from the message.
            tier[index] = DataReader.readByte(content);
            names[index] = DataReader.readString(content);
            // Ownership is only ever raised to 1 here, when the name matches the current role's
            // name; a non-matching name leaves owned unchanged.
            if (names[index].equals(Role.getName())) {
                owned[index] = 1;
            }
            duration[index] = DataReader.readShort(content);
            extraTime[index] = DataReader.readShort(content);
            // The remaining reads must stay in this exact order to match the message layout; kind,
            // costs, readyTime, bonus and sortOrder are not in this form and come only from the
            // setters.
            capacity[index] = DataReader.readByte(content);
            priority[index] = DataReader.readByte(content);
            yieldValue[index] = DataReader.readShort(content);
            power[index] = DataReader.readInt(content);
            radius[index] = DataReader.readInt(content);
            maxLevel[index] = DataReader.readShort(content);
            minLevel[index] = DataReader.readShort(content);
            title[index] = DataReader.readString(content);
            flag[index] = DataReader.readByte(content);
            description[index] = DataReader.readString(content);
            // Array initializers evaluate left to right, so the first int read becomes element 0.
            rangeX[index] = new int[]{DataReader.readInt(content), DataReader.readInt(content)};
            rangeY[index] = new int[]{DataReader.readInt(content), DataReader.readInt(content)};
        } else {
            // For an unknown id the rest of the detail fields are left unread in content.
            id = -1;
        }

        return id;
    }

    public static void sendQueuedRefresh() {
        // Turns a queued request into one outgoing list request and records its start time for the
        // 60000 ms timeout in requestRefresh(boolean).
        if (pendingRefresh) {
            // Clearing the queue before sending means one request is issued per queued refresh.
            pendingRefresh = false;
            refreshing = true;
            refreshStartTime = GameStateController.getElapsedTime();
            requestCityList();
        }
    }

    public static void b(long id, int yieldValue) {
        int index = b(id);
        if (index >= 0) {
            // Narrowed to a short, so values outside -32768 to 32767 wrap.
            GameDataTable.yieldValue[index] = (short) yieldValue;
        }
    }

    public static void setRangeY(long id, int[] range) {
        int index = b(id);
        if (index >= 0) {
            rangeY[index] = range;
        }
    }

    public static int c(long id) {
        int index = b(id);
        if (index >= 0) {
            return tier[index];
        }

        return -1;
    }

    /**
     * 按名称获取索引
     *
     * @param cityName
     * @return 不存在返回 -1
     */
    public static int c(String cityName) {
        // Searches by name from the end, so the last matching slot wins, and the result is a slot
        // index, not an id; null names are skipped.
        for (int i = ids.length - 1; i >= 0; i--) {
            if (names[i] != null && names[i].equals(cityName)) {
                return i;
            }
        }
        return -1;
    }

    public static String c(int mappingId) {
        // One-based: mappingId 1 reads resourceNames[0], so only 1 to 3 are valid.
        return resourceNames[mappingId - 1];
    }


    public static void requestCityList() {
        // Sends the request through BrotherPanel with the current role name; this class only sees
        // the reply once it is passed to load.
        BrotherPanel.sendRoleCityList(-1L, Role.getName(), 0);
    }

    public static void c(long id, int kind) {
        int index = b(id);
        if (index >= 0) {
            GameDataTable.kind[index] = (byte) kind;
        }
    }

    public static String d(long id) {
        int index = b(id);
        if (index >= 0) {
            return names[index];
        }

        return "";
    }

    /**
     * 初始化数据
     *
     * @param size
     */
    private static void allocate(int size) {
        // Every array is replaced, so anything not copied out beforehand is lost.
        ids = new long[size];
        tier = new byte[size];
        owned = new byte[size];
        names = new String[size];
        duration = new short[size];
        extraTime = new short[size];
        capacity = new byte[size];
        priority = new byte[size];
        yieldValue = new short[size];
        kind = new byte[size];
        goldCost = new int[size];
        foodCost = new int[size];
        woodCost = new int[size];
        readyTime = new long[size];
        power = new int[size];
        radius = new int[size];
        maxLevel = new short[size];
        minLevel = new short[size];
        title = new String[size];
        flag = new byte[size];
        description = new String[size];
        rangeX = new int[size][];
        rangeY = new int[size][];
        bonus = new short[size];
        sortOrder = new byte[size];
        // Only ids and sortOrder get -1; every other field keeps the Java default of 0 or null, so
        // rangeX and rangeY rows stay null until a detail message or setter fills them.
        for (int i = 0; i < size; i++) {
            ids[i] = -1;
            sortOrder[i] = -1;
        }
    }

    public static void d(long id, int goldCost) {
        int index = b(id);
        if (index >= 0) {
            GameDataTable.goldCost[index] = goldCost;
        }
    }

    /**
     * Reads and clears the flag, so only the first caller after a change sees true. The same holds
     * for consumeListChanged().
     */
    public static boolean consumeDataChanged() {
        boolean result = dataChanged;
        dataChanged = false;
        return result;
    }

    public static int e(long id) {
        int index = b(id);
        if (index >= 0) {
            return duration[index];
        }

        return -1;
    }

    public static void e(long id, int foodCost) {
        int index = b(id);
        if (index >= 0) {
            GameDataTable.foodCost[index] = foodCost;
        }
    }

    public static boolean consumeListChanged() {
        boolean result = listChanged;
        listChanged = false;
        return result;
    }

    public static int getSize() {
        return size;
    }

    public static int f(long id) {
        int index = b(id);
        if (index >= 0) {
            return extraTime[index];
        }

        return -1;
    }

    public static void f(long id, int woodCost) {
        int index = b(id);
        if (index >= 0) {
            GameDataTable.woodCost[index] = woodCost;
        }
    }

    public static int g(long id) {
        int index = b(id);
        if (index >= 0) {
            return capacity[index];
        }

        return -1;
    }

    public static void g(long id, int time) {
        int index = b(id);
        if (index >= 0) {
            // Stores an absolute deadline, namely the current elapsed time plus time, and getReadyIn(long)
            // turns it back into time remaining.
            readyTime[index] = GameStateController.getElapsedTime() + time;
        }
    }

    public static long[] getIds() {
        // Returns the live array, not a copy, so a caller that writes into it changes the table.
        return ids;
    }

    public static int h(long id) {
        int index = b(id);
        if (index >= 0) {
            return priority[index];
        }

        return -1;
    }

    public static void setBonus(long id, int bonus) {
        int index = b(id);
        if (index >= 0) {
            GameDataTable.bonus[index] = (short) bonus;
        }
    }

    public static long[] getAllIds() {
        int size = 0;
        int idx = 0;
        for (int i = 0; i < ids.length; i++) {
            // Slots holding -1 are skipped, so the result can be shorter than size.
            if (ids[i] >= 0) {
                size++;
            }
        }

        long[] id = new long[size];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) {
                id[idx++] = ids[i];
            }
        }

        return id;
    }

    public static int i(long id) {
        int index = b(id);
        if (index >= 0) {
            return yieldValue[index];
        }

        return -1;
    }

    public static void setPower(long id, int power) {
        int index = b(id);
        if (index >= 0) {
            GameDataTable.power[index] = power;
        }
    }

    public static long[] getOwnedIds() {
        int size = 0;
        int idx = 0;
        Role.getName();
        for (int i = 0; i < ids.length; i++) {
            // Only an owned value of exactly 1 counts; the list nibble can hold 0 to 15.
            if (ids[i] >= 0 && owned[i] == 1) {
                size++;
            }
        }

        long[] id = new long[size];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0 && owned[i] == 1) {
                id[idx++] = ids[i];
            }
        }

        return id;
    }

    public static int j(long id) {
        int index = b(id);
        if (index >= 0) {
            return kind[index];
        }

        return -1;
    }

    public static void j(long id, int sortOrder) {
        int index = b(id);
        if (index >= 0) {
            // Narrowed to a byte; -1 is the default set by allocate for slots never given an
            // order.
            GameDataTable.sortOrder[index] = (byte) sortOrder;
        }
    }

    public static int getGoldCost(long id) {
        int index = b(id);
        if (index >= 0) {
            return goldCost[index];
        }

        return -1;
    }

    public static int getFoodCost(long id) {
        int index = b(id);
        if (index >= 0) {
            return foodCost[index];
        }

        return -1;
    }

    public static int getWoodCost(long id) {
        int index = b(id);
        if (index >= 0) {
            return woodCost[index];
        }

        return -1;
    }

    public static int getReadyIn(long id) {
        int index = b(id);
        if (index >= 0) {
            // Example: a deadline of 5000 at elapsed time 3200 gives 1800; at 6000 the negative
            // difference is clamped to 0.
            long t = readyTime[index] - GameStateController.getElapsedTime();
            return (int) (t >= 0 ? t : 0);
        }

        return -1;
    }

    public static String o(long id) {
        int index = b(id);
        if (index >= 0) {
            return title[index];
        }

        return "";
    }

    public static int p(long id) {
        int index = b(id);
        if (index >= 0) {
            return flag[index];
        }

        // Returns 0 rather than -1 for an unknown id, as do u(long) and the owned check below with
        // false.
        return 0;
    }

    public static boolean q(long id) {
        int index = b(id);
        if (index >= 0) {
            return owned[index] == 1;
        }

        return false;
    }

    public static String r(long id) {
        int index = b(id);
        if (index >= 0) {
            return description[index];
        }

        return "";
    }

    public static int[] s(long id) {
        int index = b(id);
        if (index >= 0) {
            // Can be null for a known id whose range was never set, since allocate leaves the rows
            // null.
            return rangeX[index];
        }

        // A new array is built on each call, so callers may modify it without affecting the table.
        return new int[]{0, 0};
    }

    public static int[] t(long id) {
        int index = b(id);
        if (index >= 0) {
            return rangeY[index];
        }

        return new int[]{0, 0};
    }

    public static int u(long id) {
        int index = b(id);
        if (index >= 0) {
            return bonus[index];
        }

        return 0;
    }

    public static int v(long id) {
        int index = b(id);
        if (index >= 0) {
            return power[index];
        }

        return -1;
    }

    public static int w(long id) {
        int index = b(id);
        if (index >= 0) {
            // A tier equal to TYPE_0 short-circuits to 999999 regardless of the stored radius; for
            // example tier 2 with radius 40 returns 40.
            return tier[index] == TYPE_0 ? 999999 : radius[index];
        }

        return -1;
    }

    public static int x(long id) {
        int index = b(id);
        if (index >= 0) {
            return maxLevel[index];
        }

        return -1;
    }

    public static int y(long id) {
        int index = b(id);
        if (index >= 0) {
            return minLevel[index];
        }

        return -1;
    }

    public static int getSortOrder(long id) {
        int index = b(id);
        if (index >= 0) {
            return sortOrder[index];
        }

        return -1;
    }

    // ---- Named forms of the one-letter members, as the screens call them (one behaviour each). ----

    /** Index of the city id in the table, -1 when absent. */
    public static int findIndex(long id) { return b(id); }
    /**
     * Same behaviour as findIndex; all three lookups here delegate unchanged.
     */
    public static int indexOf(long id) { return b(id); }
    public static int findIndexByName(String name) { return c(name); }
    /** Title state: 0 titled, 1 untitled, 2 unknown id. */
    public static int getCityStatus(long id) { return a(id); }
    public static int getStatus(long id) { return a(id); }
    public static int getState(long id) { return a(id); }
    /** Name of a city scale (0 capital .. 4 small town). */
    public static String getCityName(int scale) { return a(scale); }
    public static String getScaleName(int scale) { return a(scale); }
    public static String getTypeName(int scale) { return a(scale); }
    public static String getName(int scale) { return a(scale); }
    public static String nameOf(int scale) { return a(scale); }
    /** Image id of a resource slot (0..4). */
    public static int getMappingId(int slot) { return b(slot); }
    public static int getScaleIcon(int slot) { return b(slot); }
    public static int getTypeIcon(int slot) { return b(slot); }
    public static int getIconIndex(int slot) { return b(slot); }
    public static int iconIndex(int slot) { return b(slot); }
    /** Name of a talent kind, 1-based. */
    public static String getBonusName(int kind) { return c(kind); }
    public static String getTalentName(int kind) { return c(kind); }
    public static int getTier(long id) { return c(id); }
    public static int cityLevel(long id) { return c(id); }
    /** Name of the city with this id, "" when absent. */
    public static String getName(long id) { return d(id); }
    public static String cityName(long id) { return d(id); }
    public static String getAreaName(long id) { return d(id); }
    /** Map x and y of the city. */
    public static int getDuration(long id) { return e(id); }
    public static int getExtraTime(long id) { return f(id); }
    /** Tax rate in percent. */
    public static int getCapacity(long id) { return g(id); }
    /** Talent kind and talent percent. */
    public static int getPriority(long id) { return h(id); }
    public static int getYield(long id) { return i(id); }
    public static int getKind(long id) { return j(id); }
    /** The owner (king) name and level. */
    public static String getTitle(long id) { return o(id); }
    public static int getFlag(long id) { return p(id); }
    public static boolean isOwned(long id) { return q(id); }
    /** The city announcement. */
    public static String getDescription(long id) { return r(id); }
    public static String getCityNotice(long id) { return r(id); }
    /** Wall and road, each (current, max), as Fief names them. */
    public static int[] getRangeX(long id) { return s(id); }
    public static int[] getRangeY(long id) { return t(id); }
    public static int getBonus(long id) { return u(id); }
    public static int getPower(long id) { return v(id); }
    public static int getRadius(long id) { return w(id); }
    /** Garrison count and limit, as Fief names them. */
    public static int getMaxLevel(long id) { return x(id); }
    public static int getMinLevel(long id) { return y(id); }
    /** Ids of the cities up to this tier with this owner state (2: any owner). */
    public static long[] findCities(int tier, int owner) { return a(tier, owner); }
    /**
     * True only after a list with at least one city was loaded and no clear() followed; it does
     * not guard the other methods.
     */
    public static boolean isLoaded() { return ids != null && size > 0; }
    /**
     * The explicit byte cast is what routes this to the priority setter instead of the int
     * overload, which writes capacity.
     */
    public static void setPriority(long id, int kind) { a(id, (byte) kind); }
    public static void setCapacity(long id, int rate) { a(id, rate); }
    public static void setKind(long id, int kind) { c(id, kind); }
    public static void setGoldCost(long id, int cost) { d(id, cost); }
    public static void setFoodCost(long id, int cost) { e(id, cost); }
    public static void setWoodCost(long id, int cost) { f(id, cost); }
    public static void setYield(long id, int percent) { b(id, percent); }
    public static void setReadyIn(long id, int ms) { g(id, ms); }
    public static void setSortOrder(long id, int order) { j(id, order); }
    /** The list form (short n; n x {long id; byte tier|owner<<4; utf name; short x; short y}). */
    public static void load(String content) { a(content); RoleManager.findMainCity(); }
    /** Reply to 4422: the city list, in the list form. */
    public static void onPacket32442(String content) { load(content); }
    /** The detail form of one city; returns its id, or -1 when the id is not in the table. */
    public static long loadEntry(String content) { return b(content); }
    public static long readCityData(String content) { return b(content); }
    public static long showError(String content) { return b(content); }

    /**
     * TYPE_0 is the tier that w(long) treats specially; the other constants are not read in this
     * class.
     */
    public static final short TYPE_0 = 0;

    public static final short TYPE_1 = 1;

    public static final short TYPE_2 = 2;

    public static final short TYPE_3 = 3;

    public static final short TYPE_4 = 4;

    /**
     * Like the other per-city arrays below, this stays null until the first list load and holds
     * size entries afterwards.
     */
    private static short[] maxLevel;

    private static short[] minLevel;

    private static String[] title;

    private static byte[] flag;

    private static String[] description;

    private static int[][] rangeX;

    private static int[][] rangeY;

    private static byte[] kind;

    private static int[] goldCost;

    private static int[] foodCost;

    private static int[] woodCost;

    private static long[] readyTime;

    private static byte[] sortOrder;
    /**
     * Package-visible, unlike most arrays; 1 marks a city the role owns, as tested by q(long) and
     * getOwnedIds().
     */
    static byte[] owned;

    /**
     * Public, so code outside the class can write it directly, bypassing setBonus.
     */
    public static short[] bonus;
    /**
     * 数据更新标记
     */
    static boolean dataChanged;

    /**
     * 列表更新标记
     */
    static boolean listChanged;

    /**
     * 是否需要刷新
     */
    static boolean pendingRefresh;
    /**
     * 正在刷新
     */
    static boolean refreshing;
    /**
     * 刷新开始时间
     */
    static long refreshStartTime;
    /**
     * Number of cities in the last list; each array holds exactly this many slots after allocate.
     */
    private static int size;

    /**
     * A value of -1 marks a slot that holds no city.
     */
    private static long[] ids;

    private static byte[] tier;

    private static String[] names;

    private static short[] duration;

    private static short[] extraTime;

    private static byte[] capacity;

    private static byte[] priority;

    private static short[] yieldValue;

    private static int[] power;

    private static int[] radius;

    /**
     * Five names indexed 0 to 4 by a(int), each resolved once through Lang when the class
     * initializes.
     */
    static final String[] cityNames = { Lang.getText(251, "di_\u90fd\u57ce", (String[][])null),
                                        Lang.getText(897, "di_\u5dde\u57ce", (String[][])null),
                                        Lang.getText(898, "di_\u90e1\u57ce", (String[][])null),
                                        Lang.getText(900, "di_\u53bf\u57ce", (String[][])null),
                                        Lang.getText(899, "di_\u5c0f\u57ce", (String[][])null) };

    /**
     * Five resource numbers indexed 0 to 4 by b(int) and handed to ResIdMapping.
     */
    static final short[] resourceIds = { 60, 56, 63, 67, 68 };

    /**
     * Three names reached one-based through c(int).
     */
    static final String[] resourceNames = { Lang.getText(1783, "di_\u6807\u9898\u4ea7\u7cae", (String[][])null),
                                            Lang.getText(1782, "di_\u6807\u9898\u4ea7\u94b1", (String[][])null),
                                            Lang.getText(2205, "di_\u5f81\u5175", (String[][])null) };
}
