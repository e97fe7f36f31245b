package engineBase.res;

/**
 * Every lookup here returns null or false and every write is ignored, so RMS never supplies data
 * and ResManager falls through to the next source.
 */
public class RmsResChannel implements ResChannel {
	public static String RES_RMS_NAME;//资源数据存储的名称 （RMSSTORE）
	
	/**
	 * Static, so the value is shared by all instances and set by both open and setMaxResSize.
	 */
	public static int maxResSize;
	
	public static boolean isSpaceFull = false; //存储空间是否已满 （RMSSTORE）
	
	public void open(String rmsName, int maxSize) {
		RES_RMS_NAME = rmsName; //（RMSSTORE）
		maxResSize = maxSize;//（RMSSTORE）
	}

	@Override
	public byte[] loadBytes(int id) {
		return null;
	}

	public boolean hasRes(int id) {
		return false;
	}

	@Override
	public void requestRes(String source, String path, String key,
			boolean flush) {
	}

	@Override
	public void prefetch(int id, boolean flush) {
	}

	@Override
	public Res getRes(int id) {
		return null;
	}

	@Override
	public void removeRes(int id) {
	}

	public void flush() {
	}

	@Override
	public void close() {
	}

	@Override
	public byte[] getData(String key) {
		return null;
	}

	@Override
	public void discardPending(String key) {
	}

	public boolean saveRes(int id, byte[] data) {
		return false;
	}

	public void setMaxResSize(int size) {
		maxResSize = size;
	}
}
