/*
 * Checks the record store against Robolectric's application context: store save keeps each record
 * index in its own file, record 0 in save0.dat; deleted or over-large records read back as null,
 * and clearAll removes the store with every record.
 */
package engineBase.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RmsTest {

	private final Rms rms = new Rms("save");

	@Before
	public void setUp() {
		Rms.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void writeReadDeleteAndClearAll() {
		assertFalse(rms.exists());
		rms.ensureFile();
		assertTrue(rms.exists());
		rms.writeRecord(0, new byte[] {1, 2, 3});
		// The highest index is written so clearAll is seen to reach it.
		rms.writeRecord(Rms.MAXRECORDIDX, new byte[] {4});
		assertArrayEquals(new byte[] {1, 2, 3}, rms.readRecord(0));
		assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("save0.dat").isFile());

		rms.deleteRecord(0);
		assertFalse(rms.recordExists(0));
		assertNull(rms.readRecord(0));

		rms.clearAll();
		assertFalse(rms.exists());
		assertFalse(rms.recordExists(Rms.MAXRECORDIDX));
	}

	@Test
	public void recordThatFillsTheReadBufferIsDropped() {
		rms.writeRecord(1, new byte[99999]);
		assertEquals(99999, rms.readRecord(1).length);
		// 99999 bytes still read back, while 100000 fill the read buffer and the record reads as
		// null.
		rms.writeRecord(1, new byte[100000]);
		assertNull(rms.readRecord(1));
	}
}
