/*
 * Keeps one TCP connection that sends and receives Packet frames, and buffers received packets for
 * polling. The constructor connects at once, and connect starts a reader thread whose run decrypts
 * each frame and hands it to handlePacket, which queues it. sendPacket, pollPacket and
 * removePacket share the streams and queue with that thread through two flag locks. A caller that
 * waits 30 seconds for a flag goes ahead without it.
 */
package engineBase.io;

import engineBase.util.MathUtil;
import engineBase.debug.Log2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

public class SocketConnection implements Runnable {
	
	/**
	 * Code marking a packet whose payload is a count byte followed by that many unencrypted
	 * sub-packets in Packet's frame layout.
	 */
	public static final short MAGIC_COMBINED_TYPE = 0x4100;
	
	public boolean autoFlush = false;
	
	public short connectionType = 0;
	
	public boolean connected = false;
	
	String address = null;
	
	private DataOutputStream outputStream;
	
	private DataInputStream inputStream;
	
	private Vector receiveQueue = new Vector();
	
	private volatile boolean sendLocked = false;
	
	private volatile boolean receiveLocked = false;
	
	private volatile Socket socket;
	
	private volatile Thread readerThread;
	
	public SocketConnection(String address, boolean autoFlush,
							int connectionType) {
		this.address = address;
		this.autoFlush = autoFlush;
		this.connectionType = (short)connectionType;
		
		connect();
		
	}
	
	/**
	 * Each sub-packet goes through a recursive call that takes the receive lock itself; the flag
	 * is not reentrant, so it is cleared before each call, or the nested acquire would spin for
	 * the full 30 seconds.
	 */
	private void handlePacket(Packet packet) {
		// if packet's code == MAGIC_COMBINED_TYPE, 
		//divide data into smaller pieces and add them to receive queue
		if (packet != null) {
			if (!acquireReceiveLock()) {
				Log2.log("接收缓冲常规锁定失败，强制锁定：" + address);
			}
			if (packet.getCode() == MAGIC_COMBINED_TYPE) {
				
				ByteArrayInputStream bais = new ByteArrayInputStream(
					packet.getData());
				DataInputStream dis = new DataInputStream(bais);
				try {
					int num = dis.read();
					if (packet.getLength() > 0) {
						for (int j = 0; j < num; j++) {
							// 递归处理子包前先释放接收锁
							releaseReceiveLock();
							handlePacket(Packet.read(dis, false));
						}
					}
				} catch (Exception exp) {
					releaseReceiveLock();
					Log2.log("组合包解包出错：" + address);
					exp.printStackTrace();
				}
			} else {
				receiveQueue.addElement(packet);
			}
			releaseReceiveLock();
		}
	}
	
	private boolean acquireSendLock() {
		boolean result = true;
		
		if (!tryAcquire(true)) {
			long t = System.currentTimeMillis();
			
			// Polls every 50 ms for up to 30 s; on timeout it returns false and the caller
			// proceeds without holding the flag.
			do {
				if (tryAcquire(true)) {
					return result;
				}
				
				MathUtil.sleep(50);
			} while (System.currentTimeMillis() - t <= 30000);
			result = false;
			Log2.log("异常发生！同步发送锁超时：" + address);
		}
		
		return result;
	}
	
	/**
	 * Synchronized so that testing and setting a flag happen as one step; the release methods only
	 * clear the volatile flag.
	 */
	private synchronized boolean tryAcquire(boolean send) {
		if (send ? sendLocked : receiveLocked) {
			return false;
		}
		if (send) {
			sendLocked = true;
		} else {
			receiveLocked = true;
		}
		return true;
	}
	
	private boolean releaseSendLock() {
		boolean result = true;
		sendLocked = false;
		return result;
	}
	
	private boolean acquireReceiveLock() {
		boolean result = true;
		
		if (!tryAcquire(false)) {
			long t = System.currentTimeMillis();
			
			do {
				if (tryAcquire(false)) {
					return result;
				}
				
				MathUtil.sleep(50);
			} while (System.currentTimeMillis() - t <= 30000);
			result = false;
			Log2.log("异常发生！，同步接收锁超时：" + address);
		}
		
		return result;
	}
	
	private boolean releaseReceiveLock() {
		boolean result = true;
		receiveLocked = false;
		return result;
	}
	
	/**
	 * With isSame true, removes and returns the first queued packet whose code equals code; with
	 * false, the first whose code differs; null if none. For queued codes [5, 7], removePacket(7,
	 * true) returns the 7 and removePacket(7, false) returns the 5.
	 */
	public Packet removePacket(short code, boolean isSame) {
		// 同步锁，当同步线程发送数据的时候，等待
		if (!acquireReceiveLock()) {
			Log2.log("接收缓冲常规锁定失败，强制锁定：" + address);
		}
		Packet result = null;
		
		for (int i = 0; i < receiveQueue.size(); i++) {
			result = ((Packet)receiveQueue.elementAt(i));
			if (result == null) {
				continue;
			} else if (isSame) {
				if (result.getCode() == code) {
					receiveQueue.removeElementAt(i);
					break;
				} else {
					result = null;
				}
			} else {
				if (result.getCode() != code) {
					receiveQueue.removeElementAt(i);
					break;
				} else {
					result = null;
				}
			}
		}
		
		releaseReceiveLock();
		
		return result;
	}
	
	public void connect() {
		try {
			close();
			
			// address: "socket://host:port" or "host:port"
			String hostPort = address.substring(address.lastIndexOf('/') + 1);
			int colon = hostPort.lastIndexOf(':');
			socket = new Socket(hostPort.substring(0, colon),
				Integer.parseInt(hostPort.substring(colon + 1)));
			outputStream = new DataOutputStream(socket.getOutputStream());
			inputStream = new DataInputStream(socket.getInputStream());
			if (autoFlush) {
				outputStream.flush();
			}
			connected = true;
			
			// readerThread is assigned before start, so the new thread passes the identity test in
			// run.
			readerThread = new Thread(this);
			readerThread.start();
			Log2.log("socket连接成功开启：" + address);
		} catch (Exception exp) {
			Log2.log("socket连接初始化失败：" + address);
		}
	}
	
	public boolean sendPacket(Packet packet) {
		boolean result = false;
		// 同步锁，当同步线程发送数据的时候，等待
		if (!acquireSendLock()) {
			Log2.log("发送流常规锁定失败，强制锁定：" + address);
		}
		
		try {
			if (outputStream == null) {
				connect();
			}
			
			// The packet's array is encrypted in place, so the caller's packet holds ciphertext
			// after this call.
			Packet.write(outputStream, packet, true);
			outputStream.flush();
		} catch (Exception exp) {
			Log2.log("发送数据包时发生异常：" + exp.toString() + " | "
				+ (packet == null ? 0 : packet.getCode()) + " | " + address);
			releaseSendLock();
			return result;
		}
		releaseSendLock();
		return true;
	}
	
	public void close() {
		connected = false;
		// Clearing readerThread ends the old reader's loop, and closing the socket breaks its
		// blocking read. Since that reader is no longer readerThread, it does not call close on a
		// socket that a later connect may have opened.
		readerThread = null;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception exp) {
		}
		MathUtil.sleep(300);
	}
	
	public Packet pollPacket() {
		Packet packet = null;
		// 同步锁，当同步线程发送数据的时候，等待
		if (!acquireReceiveLock()) {
			Log2.log("接收缓冲常规锁定失败，强制锁定：" + address);
		}
		// Returns the oldest queued packet, or null when the queue is empty.
		if (this.receiveQueue.size() > 0) {
			packet = (Packet)this.receiveQueue.elementAt(0);
			this.receiveQueue.removeElementAt(0);
		}
		releaseReceiveLock();
		return packet;
	}
	
	@Override
	public void run() {
		while (connected && Thread.currentThread() == readerThread) {
			try {
				if (inputStream == null) {
					MathUtil.sleep(300);
				} else {
					Packet remote = Packet.read(inputStream, true);
					if (remote == null) {
						MathUtil.sleep(30);
						continue;
					}
					handlePacket(remote);
				}
				
			} catch (Exception e) {
				// Any read or parse failure, including end of stream, lands here and ends the loop
				// once close clears connected.
				Log2.log("SOCKET连接线程异常，连接关闭：" + e.toString() + " | " + address);
				if (Thread.currentThread() == readerThread) {
					close();
				}
			}
		}
	}
	
}
