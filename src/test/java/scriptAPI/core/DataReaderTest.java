/*
 * Drives DataReader's static API, where buffers, responses and records are all looked up by a name
 * or key. A writer buffer is built, turned to bytes and released, and the bytes must equal
 * Phone.body's DataOutputStream encoding of the same values; a reader is then opened on them and
 * read past its end. Two requests go to a StandInServer rooted in a temporary folder and are
 * polled for up to 5 s. ProductTable's save and restore run through the record store under the
 * Robolectric application context.
 */
package scriptAPI.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import engineBase.io.HttpLoader;
import engineBase.io.Rms;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import main.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import valneRen.game.channel.ProductTable;

/**
 * DataReader's named buffers in the wire format the servers read, the end of a read buffer,
 * requests under a key against the stand-in server, and the record store the game saves in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReaderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void buffersRoundTripInTheWireFormatAndReadNothingPastTheirEnd() throws Exception {
		DataReader.create("w");
		DataReader.writeByte("w", -2);
		DataReader.writeShort("w", 4120);
		DataReader.writeInt("w", 70000);
		DataReader.writeLong("w", 1L << 40);
		// As with writeUTF, the string is a two-byte length and then the modified UTF-8 bytes, 3
		// for each of these characters, so 8 bytes in all.
		DataReader.writeString("w", "国家");
		// The raw bytes go out with no length prefix, which is why they match a lone (byte) 7.
		DataReader.writeBytes("w", new byte[] {7});
		byte[] bytes = DataReader.toBytes("w");
		DataReader.release("w");
		assertArrayEquals(Phone.body((byte) -2, (short) 4120, 70000, 1L << 40, "国家", (byte) 7), bytes);
		// A released name gives an empty array, not an error.
		assertEquals(0, DataReader.toBytes("w").length);

		DataReader.openReader(bytes, "r");
		assertEquals(-2, DataReader.readByte("r"));
		assertEquals(4120, DataReader.readShort("r"));
		assertEquals(70000, DataReader.readInt("r"));
		assertEquals(1L << 40, DataReader.readLong("r"));
		assertEquals("国家", DataReader.readString("r"));
		// The trailing byte 7 is still unread.
		assertFalse(DataReader.isFinished("r"));
		// The nonzero byte 7 reads as true.
		assertTrue(DataReader.readBoolean("r"));
		assertTrue(DataReader.isFinished("r"));
		// Reads past the end give 0, 0L, "" and false instead of throwing.
		assertEquals(0, DataReader.readShort("r"));
		assertEquals(0L, DataReader.readLong("r"));
		assertEquals("", DataReader.readString("r"));
		assertFalse(DataReader.readBoolean("r"));
	}

	@Test
	public void requestsAreAnsweredUnderTheirKey() throws Exception {
		// Set as Phone sets them, before any request goes out.
		HttpLoader.useProxy = false;
		HttpLoader.proxyConfigured = true;
		StandInServer server = new StandInServer(0, dir.getRoot());
		File reply = new File(dir.getRoot(), "passport/info");
		reply.getParentFile().mkdirs();
		// Per Phone.passport, the reply file for GET /info lies under passport/; the query string
		// is not part of the file name.
		Files.write(reply.toPath(), "ok`1".getBytes(StandardCharsets.UTF_8));
		try {
			// The call does not wait for the reply; the reply is fetched later by the key "get".
			DataReader.sendRequest("get", server.url("info?a=1"), null, null);
			// A game POST with no packets: the stand-in answers one empty group.
			DataReader.sendRequest("post", server.url("s1/kingWapServer/HttpClient"), Phone.body("head", (byte) 0), null);
			long end = System.currentTimeMillis() + 5000;
			// Replies come in on other threads, so the test polls every 20 ms; if 5 s pass first,
			// the asserts below fail.
			while (!(DataReader.hasResponse("get") && DataReader.hasResponse("post")) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals("ok`1", new String(DataReader.getResponse("get"), StandardCharsets.UTF_8));
			assertArrayEquals(new byte[] {1, 0}, DataReader.getResponse("post"));
			// Reading a response removes it, so the key then holds nothing.
			assertFalse(DataReader.hasResponse("get"));
			assertNull(DataReader.getResponse("get"));
			assertEquals("GET /info?a=1", server.requests.get(0));
		} finally {
			// Stopping in finally frees the server even when an assert fails.
			server.stop();
		}
	}

	/** The recharge save (ProductTable) writes its time into record 7 and reads it back. */
	@Test
	public void theRecordStoreKeepsTheSavedTime() {
		// The record store needs the context before it is used.
		Rms.setContext(RuntimeEnvironment.getApplication());
		assertFalse(DataReader.storeExists("king_game1.330314"));
		ProductTable.restoreRecord();
		// With no store yet there is nothing to restore, so the time stays 0.
		assertEquals(0, ProductTable.lastSaveTime);

		ProductTable.backupRecord();
		long saved = ProductTable.lastSaveTime;
		// Zeroing the field proves that the value restored comes from the store and not from the
		// field.
		ProductTable.lastSaveTime = 0;
		ProductTable.restoreRecord();
		assertEquals(saved, ProductTable.lastSaveTime);
		assertTrue(saved > 0);
		assertTrue(DataReader.hasRecord("king_game1.330314", 7));
		assertFalse(DataReader.hasRecord("king_game1.330314", 8));
		assertEquals(1, DataReader.getRecordCount());
	}
}
