/*
 * Stores each resource's raw bytes as one record, keyed by id, in a record store named at open.
 * Reads check that the record exists and then parse it with Res.getRes, while writes larger than
 * maxResSize are refused. The fields are static, so every instance shares the store name and the
 * limit.
 */
package engineBase.res;

import engineBase.io.Rms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Resources kept in the record store RES_RMS_NAME, one record per id. Requests, pending data and
 * flushing have nothing to do here.
 */
public class RmsResChannel implements ResChannel {
	public static String RES_RMS_NAME;//资源数据存储的名称 （RMSSTORE）
	
	/**
	 * Largest record in bytes that saveRes will write.
	 */
	public static int maxResSize;
	
	public static boolean isSpaceFull = false; //存储空间是否已满 （RMSSTORE）
	
	public void open(String rmsName, int maxSize) {
		RES_RMS_NAME = rmsName; //（RMSSTORE）
		maxResSize = maxSize;//（RMSSTORE）
	}

	@Override
	public byte[] loadBytes(int id) {
		// A missing id returns null without reading.
		return hasRes(id) ? new Rms(RES_RMS_NAME).readRecord(id) : null;
	}

	public boolean hasRes(int id) {
		return new Rms(RES_RMS_NAME).recordExists(id);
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
		byte[] data = loadBytes(id);
		if (data != null) {
			try {
				// A parse failure is printed, and null is returned.
				return Res.getRes(new DataInputStream(new ByteArrayInputStream(data)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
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
		// isSpaceFull reflects only the latest call. With a limit of 1024000, a 1024001-byte array
		// is not written and false is returned.
		isSpaceFull = data.length > maxResSize;
		if (!isSpaceFull) {
			new Rms(RES_RMS_NAME).writeRecord(id, data);
		}
		return !isSpaceFull;
	}

	public void setMaxResSize(int size) {
		maxResSize = size;
	}
}
