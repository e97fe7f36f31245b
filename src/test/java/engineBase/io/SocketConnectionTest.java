/*
 * Runs SocketConnection and Packet against a real ServerSocket on the loopback address. A packet
 * sent by the connection is decoded by the peer, and the peer's replies, including a 0x4100
 * bundle, are queued by the connection's reader thread and taken with pollPacket or removePacket;
 * hanging up clears connected. Receiving is asynchronous, so every wait polls each 20 ms up to a
 * 10 second deadline. Another test pins the byte layout of an encrypted packet, and the last shows
 * a refused connection leaves connected false and sends failing.
 */
package engineBase.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import engineBase.util.MathUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	@Test
	public void exchangesPacketsAndUnpacksABundle() throws Exception {
		// Port 0 picks any free port, and a backlog of 1 is enough for the one client.
		try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
			// accept gives up after 10 seconds instead of hanging the test.
			server.setSoTimeout(10000);
			SocketConnection conn = new SocketConnection(
				"socket://127.0.0.1:" + server.getLocalPort(), false, 0);
			// The connection is made in the constructor and waits in the backlog, so connected is
			// already true before accept runs.
			assertTrue(conn.connected);
			Packet sent = new Packet((short)0x1234, new byte[] {1, 2, 3});
			try (Socket peer = server.accept()) {
				assertTrue(conn.sendPacket(sent));
				DataInputStream in = new DataInputStream(peer.getInputStream());
				Packet got = Packet.read(in, true);
				assertEquals(0x1234, got.getCode());
				assertEquals(sent.getPacketId(), got.getPacketId());
				assertArrayEquals(new byte[] {1, 2, 3}, got.getData());

				// One plain reply, then a 0x4100 bundle: count byte + sub-packets written unencrypted.
				DataOutputStream out = new DataOutputStream(peer.getOutputStream());
				Packet.write(out, new Packet((short)7, new byte[] {9}), true);
				ByteArrayOutputStream bundle = new ByteArrayOutputStream();
				DataOutputStream subs = new DataOutputStream(bundle);
				subs.write(2);
				Packet.write(subs, new Packet((short)1, new byte[] {10, 11}), false);
				Packet.write(subs, new Packet((short)2, new byte[0]), false);
				Packet.write(out, new Packet(SocketConnection.MAGIC_COMBINED_TYPE, bundle.toByteArray()), true);
				out.flush();

				Packet reply = awaitPacket(conn);
				assertEquals(7, reply.getCode());
				assertArrayEquals(new byte[] {9}, reply.getData());
				long end = System.currentTimeMillis() + 10000;
				Packet second = null;
				// Loops until the bundle's sub-packets are queued; this call with true returns the
				// empty code-2 packet, and the call with false below returns the code-1 packet
				// holding {10, 11}.
				while ((second = conn.removePacket((short)2, true)) == null) {
					assertTrue("bundle not received", System.currentTimeMillis() < end);
					MathUtil.pause(20);
				}
				assertEquals(0, second.getLength());
				Packet first = conn.removePacket((short)2, false);
				assertArrayEquals(new byte[] {10, 11}, first.getData());
				// The reply and both sub-packets have been taken, so nothing is left.
				assertNull(conn.pollPacket());
			}
			// The peer hung up: the reader thread closes the connection.
			long end = System.currentTimeMillis() + 10000;
			// The try above closed the peer socket, which the reader thread must notice.
			while (conn.connected) {
				assertTrue("connection not closed", System.currentTimeMillis() < end);
				MathUtil.pause(20);
			}
		}
	}

	private static Packet awaitPacket(SocketConnection conn) {
		long end = System.currentTimeMillis() + 10000;
		Packet p;
		while ((p = conn.pollPacket()) == null) {
			assertTrue("no packet received", System.currentTimeMillis() < end);
			MathUtil.pause(20);
		}
		return p;
	}

	@Test
	public void wireFormatIsInvertedLengthCodeLittleEndianAndXorChainedData() throws Exception {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		Packet p = new Packet((short)0x0105, new byte[] {1, 2, 3});
		p.setTimestamp(0x0102030405060708L);
		Packet.write(new DataOutputStream(wire), p, true);
		byte[] b = wire.toByteArray();
		// Timestamp and header take 16 bytes, then the inverted length, the code and the 3 data
		// bytes.
		assertEquals(8 + 8 + 2 + 2 + 3, b.length);
		assertEquals(0x01, b[0]);
		// ~3 = 0xFFFC and code 0x0105, low byte first; seed 3 ^ 0 ^ 0x05 ^ 0x01 = 7: 7^1, 6^2, 4^3.
		assertArrayEquals(new byte[] {(byte)0xFC, (byte)0xFF, 0x05, 0x01, 6, 4, 7},
			Arrays.copyOfRange(b, 16, b.length));
	}

	@Test
	public void sendWithoutAServerFails() throws Exception {
		int port;
		// The port is freed when the try closes, so nothing listens there and connecting is
		// refused.
		try (ServerSocket closed = new ServerSocket(0, 1, LOOPBACK)) {
			port = closed.getLocalPort();
		}
		SocketConnection conn = new SocketConnection("127.0.0.1:" + port, false, 0);
		assertFalse(conn.connected);
		assertFalse(conn.sendPacket(new Packet((short)1, new byte[] {1})));
	}
}
