package scriptAPI.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import engineBase.io.HttpLoader;
import engineBase.io.Rms;
import engineBase.res.ResManager;

/**
 * Named byte buffers, HTTP requests and record stores for the game. Write buffers and read
 * buffers are kept by a String key; the bytes are java.io's DataOutput form: big-endian, a
 * boolean in one byte, a String as writeUTF (u2 length and modified UTF-8), as the packets of
 * PacketQueue and ResponsePoller are laid out. The other method names of the game files are
 * delegates of the canonical ones.
 */
public class DataReader {
	/**
	 * Hashtable refuses null keys, so a null key throws NullPointerException in every call that
	 * looks one up.
	 */
	static final Hashtable<String, Writer> writers = new Hashtable<String, Writer>();
	static final Hashtable<String, DataInputStream> readers = new Hashtable<String, DataInputStream>();
	static final Hashtable<String, HttpLoader> requests = new Hashtable<String, HttpLoader>();
	/** The record store last opened, for getRecordCount. */
	static String storeName;

	/** A write buffer: a DataOutputStream over a growing byte array. */
	static class Writer extends DataOutputStream {
		Writer() {
			super(new ByteArrayOutputStream());
		}

		byte[] toByteArray() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}

	interface Write {
		void to(DataOutputStream out) throws IOException;
	}

	interface Read<T> {
		T from(DataInputStream in) throws IOException;
	}

	/**
	 * A key that was never created gets an empty buffer here. Writing to it starts one, and
	 * toBytes on it returns no bytes and leaves it registered.
	 */
	static Writer writer(String key) {
		Writer w = writers.get(key);
		if (w == null) {
			w = new Writer();
			writers.put(key, w);
		}
		return w;
	}

	static void write(String key, Write w) {
		try {
			w.to(writer(key));
		} catch (IOException e) {
			// writeUTF throws UTFDataFormatException when a string encodes to more than 65535
			// bytes; that and any other IOException surfaces as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** Reads from the buffer under key; past its end the value is none. */
	static <T> T read(String key, Read<T> r, T none) {
		try {
			// The key must have a reader from openReader. Only IOException, such as EOFException
			// past the end, becomes none.
			return r.from(readers.get(key));
		} catch (IOException e) {
			// A read that is cut short still takes the bytes it found, so the buffer is at its end
			// afterwards.
			return none;
		}
	}

	/** Starts a new, empty write buffer under key. */
	public static void create(String key) {
		// Any bytes already under the key are dropped; writing without create appends to them.
		writers.put(key, new Writer());
	}

	public static void writeByte(String key, int v) {
		// Only the low 8 bits are kept: 300 is written as 44. writeShort likewise keeps 16 bits.
		write(key, out -> out.writeByte(v));
	}

	public static void writeShort(String key, int v) {
		write(key, out -> out.writeShort(v));
	}

	public static void writeInt(String key, int v) {
		write(key, out -> out.writeInt(v));
	}

	public static void writeLong(String key, long v) {
		write(key, out -> out.writeLong(v));
	}

	public static void writeString(String key, String v) {
		// "abc" becomes 00 03 61 62 63: a two-byte length and then the bytes.
		write(key, out -> out.writeUTF(v));
	}

	public static void writeBytes(String key, byte[] v) {
		write(key, out -> out.write(v));
	}

	/** The bytes written under key so far. */
	public static byte[] toBytes(String key) {
		// ByteArrayOutputStream hands out a copy, so later writes do not change an array already
		// returned.
		return writer(key).toByteArray();
	}

	public static void release(String key) {
		writers.remove(key);
	}

	/** Makes data readable under key, from its first byte. */
	public static void openReader(byte[] data, String key) {
		// Replaces any reader under the key. ByteArrayInputStream reads data in place, so changing
		// data afterwards changes what is read.
		readers.put(key, new DataInputStream(new ByteArrayInputStream(data)));
	}

	public static byte readByte(String key) {
		return read(key, DataInputStream::readByte, (byte) 0);
	}

	public static short readShort(String key) {
		return read(key, DataInputStream::readShort, (short) 0);
	}

	public static int readInt(String key) {
		return read(key, DataInputStream::readInt, 0);
	}

	public static long readLong(String key) {
		return read(key, DataInputStream::readLong, 0L);
	}

	public static String readString(String key) {
		return read(key, in -> in.readUTF(), "");
	}

	public static boolean readBoolean(String key) {
		return read(key, DataInputStream::readBoolean, false);
	}

	/** Fills buf from the buffer under key. */
	public static void readBytes(String key, byte[] buf) {
		read(key, in -> {
			// When fewer bytes remain than buf.length, buf is filled only partly and the rest
			// keeps its old contents; no error reaches the caller.
			in.readFully(buf);
			return buf;
		}, buf);
	}

	/** No unread bytes are left under key. */
	public static boolean isFinished(String key) {
		// For a byte-array stream, available() is exactly the number of unread bytes.
		return read(key, in -> in.available() == 0, true);
	}

	public static void closeReader(String key) {
		readers.remove(key);
	}

	/**
	 * Sends a request under key: a POST of body, or a GET when body is null. While the connection
	 * (proxy or direct) is not configured yet, probeHost (host[:port]/path without "http://") is
	 * probed first, as configureNetwork does.
	 */
	public static void sendRequest(String key, String url, byte[] body, String probeHost) {
		// An earlier request under the same key is stopped first, so it is not left running with
		// no key to reach it.
		cancelRequest(key);
		if (!HttpLoader.proxyConfigured && probeHost != null) {
			configureNetwork(probeHost);
		}
		HttpLoader loader = new HttpLoader(ResManager.BUF_MAX_INIT);
		requests.put(key, loader);
		if (body != null) {
			loader.post(url, body);
		} else {
			loader.get(url);
		}
	}

	/** The request under key is answered. */
	public static boolean hasResponse(String key) {
		HttpLoader loader = requests.get(key);
		// False for an unknown key, and also while a URL is still pending.
		return loader != null && !loader.hasPendingUrl() && loader.getResponse() != null;
	}

	/** The answer to the request under key; the request is done with then. */
	public static byte[] getResponse(String key) {
		// The key is removed first, so a second call returns null.
		HttpLoader loader = requests.remove(key);
		if (loader == null) {
			return null;
		}
		loader.stop();
		return loader.takeResponse();
	}

	public static void cancelRequest(String key) {
		HttpLoader loader = requests.remove(key);
		if (loader != null) {
			loader.stop();
		}
	}

	/**
	 * Finds out whether HTTP goes through the carrier proxy, probing host (without "http://"):
	 * 0 proxy, 1 direct, -1 neither answered (direct is used then).
	 */
	public static int configureNetwork(String host) {
		return HttpLoader.detectProxy(host);
	}

	/** 0 while the connection is not configured yet, else 1. */
	public static int getConnectionMode() {
		// Proxy and direct both give 1; only configureNetwork tells them apart.
		return HttpLoader.proxyConfigured ? 1 : 0;
	}

	public static boolean storeExists(String name) {
		return new Rms(name).exists();
	}

	/** Opens (creates when missing) the record store name. */
	public static void openStore(String name) {
		new Rms(name).ensureFile();
		// The name matters only to getRecordCount. hasRecord, getRecord and setRecord take a name
		// on each call and work whether or not that store was opened.
		storeName = name;
	}

	/** Records are written through at once, so closing only ends the store's turn as the open one. */
	public static void closeStore(String name) {
		// Closing a store that is not the open one changes nothing.
		if (name.equals(storeName)) {
			storeName = null;
		}
	}

	public static boolean hasRecord(String name, int id) {
		return new Rms(name).recordExists(id);
	}

	public static byte[] getRecord(String name, int id) {
		return new Rms(name).readRecord(id);
	}

	public static void setRecord(String name, int id, byte[] data) {
		new Rms(name).writeRecord(id, data);
	}

	/** The number of records in the open record store, 0 when none is open. */
	public static int getRecordCount() {
		int count = 0;
		// Every id from 0 to Rms.MAXRECORDIDX inclusive is checked, so the cost follows
		// MAXRECORDIDX, not the number of records. With no open store the loop does not run.
		for (int id = 0; storeName != null && id <= Rms.MAXRECORDIDX; id++) {
			if (hasRecord(storeName, id)) {
				count++;
			}
		}
		return count;
	}

	// Other names the game files use.

	public static void begin(String key) {
		create(key);
	}

	public static void beginPacket(String key) {
		create(key);
	}

	public static void beginRequest(String key) {
		create(key);
	}

	public static void beginWrite(String key) {
		create(key);
	}

	public static void createStream(String key) {
		create(key);
	}

	public static void createBuffer(String key) {
		create(key);
	}

	public static void createTable(String key) {
		create(key);
	}

	public static void createOutput(String key) {
		create(key);
	}

	public static void createWriter(String key) {
		create(key);
	}

	public static void openWriter(String key) {
		create(key);
	}

	public static void open(String key) {
		create(key);
	}

	/**
	 * b(key) creates a buffer, while b(key, s) writes a string.
	 */
	public static void b(String key) {
		create(key);
	}

	public static void putByte(String key, int v) {
		writeByte(key, v);
	}

	public static void setByte(String key, int v) {
		writeByte(key, v);
	}

	public static void a(String key, byte v) {
		writeByte(key, v);
	}

	public static void a(String key, short v) {
		writeShort(key, v);
	}

	/**
	 * With an int argument this overload is chosen, so writeValue(key, 5) writes four bytes and
	 * writeValue(key, 5L) eight.
	 */
	public static void writeValue(String key, int v) {
		writeInt(key, v);
	}

	public static void writeValue(String key, long v) {
		writeLong(key, v);
	}

	public static void setLong(String key, long v) {
		writeLong(key, v);
	}

	/**
	 * An int argument widens to long and picks this overload, so a(key, 5) writes eight bytes.
	 * Cast to byte or short to reach the other two.
	 */
	public static void a(String key, long v) {
		writeLong(key, v);
	}

	public static void setString(String key, String v) {
		writeString(key, v);
	}

	public static void b(String key, String v) {
		writeString(key, v);
	}

	public static byte[] toByteArray(String key) {
		return toBytes(key);
	}

	public static byte[] build(String key) {
		return toBytes(key);
	}

	public static byte[] getBytes(String key) {
		return toBytes(key);
	}

	public static byte[] buildPacket(String key) {
		return toBytes(key);
	}

	public static byte[] getWrittenBytes(String key) {
		return toBytes(key);
	}

	public static byte[] j(String key) {
		return toBytes(key);
	}

	public static void endPacket(String key) {
		release(key);
	}

	public static void end(String key) {
		release(key);
	}

	/**
	 * Like close below, this releases the write buffer only. The reader under the same key stays
	 * until finish or closeInput.
	 */
	public static void clear(String key) {
		release(key);
	}

	public static void close(String key) {
		release(key);
	}

	public static void closeStream(String key) {
		release(key);
	}

	public static void remove(String key) {
		release(key);
	}

	public static void removeBuffer(String key) {
		release(key);
	}

	public static void freeBuffer(String key) {
		release(key);
	}

	public static void closeOutput(String key) {
		release(key);
	}

	public static void closeWriter(String key) {
		release(key);
	}

	public static void l(String key) {
		release(key);
	}

	public static void storeBytes(byte[] data, String key) {
		openReader(data, key);
	}

	public static void createInput(byte[] data, String key) {
		openReader(data, key);
	}

	public static byte readCode(String key) {
		return readByte(key);
	}

	public static byte getResultCode(String key) {
		return readByte(key);
	}

	public static byte c(String key) {
		return readByte(key);
	}

	public static long readNumber(String key) {
		return readLong(key);
	}

	public static long f(String key) {
		return readLong(key);
	}

	public static String getResultString(String key) {
		return readString(key);
	}

	public static String h(String key) {
		return readString(key);
	}

	public static void finish(String key) {
		closeReader(key);
	}

	public static void closeInput(String key) {
		closeReader(key);
	}

	public static void startRequest(String key, String url, byte[] body, String probeHost) {
		sendRequest(key, url, body, probeHost);
	}

	public static boolean isLoaded(String key) {
		return hasResponse(key);
	}

	public static void removeRequest(String key) {
		cancelRequest(key);
	}

	public static int probeConnection(String host) {
		return configureNetwork(host);
	}

	public static int connect(String host) {
		return configureNetwork(host);
	}

	/**
	 * Unlike getConnectionMode(), this probes the host and returns 0, 1 or -1.
	 */
	public static int getConnectionMode(String host) {
		return configureNetwork(host);
	}

	public static int getCarrier() {
		return getConnectionMode();
	}

	public static boolean recordStoreExists(String name) {
		return storeExists(name);
	}

	public static void openRecordStore(String name) {
		openStore(name);
	}

	public static void closeRecordStore(String name) {
		closeStore(name);
	}

	public static boolean recordExists(String name, int id) {
		return hasRecord(name, id);
	}
}
