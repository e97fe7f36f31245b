package scriptAPI.core;

/**
 * The game's small lookup tables. Their data files are not in the tree: table 2 (a tab's
 * request flag) is one flag bit per row, so each tab's pending request has its own bit; the
 * other tables (10: an item limit per tab) have no values here and read 0.
 */
public class DataTable {
	/** The table whose row i is the request flag of tab i. */
	public static final int REQUEST_FLAGS = 2;

	public static long getValue(int table, int row) {
		// Row 3 reads 8 (1 << 3). Rows outside 0 to 7 and every other table read 0.
		return table == REQUEST_FLAGS && row >= 0 && row < 8 ? 1L << row : 0;
	}

	/**
	 * How far a row strip is scrolled by this (negative while moved left) offset.
	 */
	public static int getRowOffset(int offset) {
		return Math.abs(offset);
	}

	/**
	 * The first index of value in values, -1 when it is not there.
	 */
	public static int indexOf(int value, int[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
