package valneRen.data;

/**
 * The depot values of the role sync (-32496): a flag, a mode byte and a count, read in that order.
 */
public class DepotData {
	public static boolean flag;
	public static byte mode;
	public static int count;

	/**
	 * The setters only store the value; nothing here checks mode or count.
	 */
	public static void setFlag(boolean f) {
		flag = f;
	}

	public static void setMode(byte m) {
		mode = m;
	}

	public static void setCount(int c) {
		count = c;
	}
}
