/*
 * Stores byte records as files in the app's private storage, through a Context that setContext
 * must install before any other call. Records are files named name + index + ".dat". A separate
 * file named exactly name is a marker that exists checks and that setName and ensureFile create
 * empty. Writes replace a whole file, reads return the full content or null, and clearAll removes
 * the marker and the record indices 0 through MAXRECORDIDX.
 */
package engineBase.io;

import android.content.Context;

import engineBase.debug.Log2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class Rms {
	
	private static Hashtable allRms = new Hashtable();
	
	/**
	 * Highest index that clearAll sweeps, inclusive; records stored above it are left in place.
	 */
	public static int MAXRECORDIDX = 50;
	
	/**
	 * Prefix for every file name; with the no-argument constructor it stays null until setName is
	 * called.
	 */
	private String name;
	
	private static Context context;
	
	public Rms() {
	}
	
	public Rms(String name) {
		this.name = name;
	}
	
	public static void setContext(Context context) {
		Rms.context = context;
	}
	
	public void deleteRecord(int recordIdx) {
		File file = null;
		
		String fileName = name + recordIdx + ".dat";
		
		file = context.getFileStreamPath(fileName);
		
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}
	
	public void writeRecord(int idx, byte[] data) {
		try {
			String fileName = name + idx + ".dat";
			
			// MODE_PRIVATE truncates an existing file, so this replaces the record rather than
			// appending; saveRecord does the same.
			FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			
			outputStream.write(data);
			
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean exists() {
		File file = context.getFileStreamPath(name);
		if (file.isFile() && file.exists()) {
			return true;
		}
		return false;
	}
	
	public boolean fileExists(String name) {
		File file = context.getFileStreamPath(name);
		if (file.isFile() && file.exists()) {
			return true;
		}
		return false;
	}
	
	public final DataInputStream openStream(String name) {
		return null;
	}
	
	public void ensureFile() {
		if (!exists()) {
			try {
				FileOutputStream outputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
				outputStream.write(new byte[0]);
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void saveRecord(int id, byte[] data) {
		try {
			String fileName = name + id + ".dat";
			
			FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			
			outputStream.write(data);
			
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] readRecord(int id) {
		byte[] ret = null;
		
		try {
			String fileName = name + id + ".dat";
			
			// A missing record makes openFileInput throw, and the catch turns that into a null
			// return.
			FileInputStream inputStream = context.openFileInput(fileName);
			
			if (inputStream != null) {
				DataInputStream dis = new DataInputStream(inputStream);
				
				byte[] buf = new byte[100000];
				
				int len = 0;
				
				int size = 0;
				
				len = dis.read(buf);
				
				// Reads until end of stream, filling the buffer from offset size each time.
				while (len >= 0) {
					size += len;
					
					// A record of 100000 bytes or more fills the buffer, breaks here and leaves
					// ret null, so callers see the same result as for a missing record.
					if (size >= buf.length) {
						Log2.log("数据溢出");
						break;
					}
					len = dis.read(buf, size, buf.length - size);
				}
				
				if (size < buf.length) {
					ret = new byte[size];
					System.arraycopy(buf, 0, ret, 0, ret.length);
				}
				dis.close();
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void open() {
	}
	
	public void setName(String name) {
		this.name = name;
		// Setting the name also creates the empty marker file, so exists returns true afterwards
		// unless that write failed.
		if (!exists()) {
			try {
				FileOutputStream outputStream = context.openFileOutput(this.name, Context.MODE_PRIVATE);
				outputStream.write(new byte[0]);
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean recordExists(int id) {
		File file = null;
		String fileName = name + id + ".dat";
		
		file = context.getFileStreamPath(fileName);
		
		if (file.isFile() && file.exists()) {
			return true;
		}
		return false;
	}
	
	public void clearAll() {
		open();
		File file = null;
		
		file = context.getFileStreamPath(name);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
		
		// The bound is inclusive, so with 50 this probes 51 files, indices 0 to 50.
		for (int i = 0; i <= MAXRECORDIDX; i++) {
			String fileName = name + i + ".dat";
			
			file = context.getFileStreamPath(fileName);
			
			if (file.isFile() && file.exists()) {
				file.delete();
			}
		}
	}
	
}
