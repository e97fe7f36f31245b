/*
 * Frames a typed byte payload with an id and timestamp for stream transfer. write lays out two
 * big-endian longs, then the bitwise-inverted length and the code as little-endian 16-bit values,
 * then the payload, and read parses that same layout. encrypt and decrypt are a matched
 * byte-chaining pair seeded from length and code, and both work in place on the payload array.
 */
package engineBase.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet {
	/**
	 * Counter shared by all instances and placed in the low bits of nextId; it runs from 0 to
	 * 65535, then wraps to 0.
	 */
	private static int sequence = 0;
	private long timestamp;
	private long packetId;
	private short type;
	private byte[] data;
	
	/**
	 * 有参构造函数
	 * 
	 * @param type
	 *            具体的代表着包类型的代号
	 * @param data
	 *            具体的数据内容
	 */
	public Packet(short type, byte[] data) {
		// The cap of 32767 keeps the (short) length casts passed to encrypt and decrypt
		// non-negative.
		if (data.length > Short.MAX_VALUE) {
			throw new ArrayIndexOutOfBoundsException("数据包长度超过限制,请分包发送");
		}
		this.type = type;
		this.data = data;
		packetId = nextId();
	}
	
	public static long nextId() {
		long id = 0l;
		try {
			// The milliseconds sit above bit 20 and the counter fits below bit 16, so the parts
			// never overlap; with counter 3 the id is (millis << 20) | 3.
			id |= System.currentTimeMillis() << 20;
			id |= (long)sequence;
		} finally {
			// 保证sequence在0~65535之间
			sequence = sequence++ < 65535 ? sequence : 0;
		}
		return id;
	}
	
	/**
	 * 从流中读取数据 包结构为：{timestamp + packetId + ~data.length + code + data}
	 */
	public static Packet read(DataInputStream dataIn, boolean decode)
		throws IOException {
		long timestamp = dataIn.readLong();
		long packetId = dataIn.readLong();
		
		int lenLow = dataIn.read();
		int lenHigh = dataIn.read();
		// Undoes the inversion: a 5-byte payload is written as 0xFA then 0xFF, giving 0xFFFA, and
		// the xor with all ones masked to 16 bits yields 5.
		int len = 0xFFFF & ((lenLow + (lenHigh << 8)) ^ 0xFFFFFFFF);
		
		int codeLow = dataIn.read();
		int codeHigh = dataIn.read();
		short code = (short)(codeLow + (codeHigh << 8));
		
		byte[] data = new byte[len];
		
		int readlen = 0;
		int need = len;
		// Loops because one read may return fewer bytes than asked.
		while (readlen < len) {
			int l = dataIn.read(data, readlen, need);
			readlen += l;
			need -= l;
		}
		if (decode) {
			decrypt(data, code, (short)len);
		}
		// The constructor draws a fresh id and advances the shared counter, so the id from the
		// stream is put back right after.
		Packet packet = new Packet(code, data);
		packet.setPacketId(packetId);
		packet.setTimestamp(timestamp);
		return packet;
	}
	
	/**
	 * 向物理输出流中输出数据 包结构为：{timestamp + packetId + ~data.length + code + data}
	 */
	public static void write(DataOutputStream dataOut, Packet packet,
		boolean encrypt) throws IOException {
		// This encrypts the packet's own array, so after write the packet holds ciphertext.
		if (encrypt) {
			encrypt(packet.getData(), packet.getCode(),
				(short)packet.getLength());
		}
		short len = packet.getInvertedLength();
		dataOut.writeLong(packet.getTimestamp());
		dataOut.writeLong(packet.getPacketId());
		dataOut.write(len);
		dataOut.write(len >>> 8);
		dataOut.write(packet.getCode());
		dataOut.write(packet.getCode() >>> 8);
		dataOut.write(packet.getData());
	}
	
	/**
	 * 加密包
	 */
	public static void encrypt(byte[] data, short code, short len) {
		// With seed s and bytes a, b, the output is s^a, then (s^a)^b; decrypt xors each byte with
		// the previous ciphertext byte and recovers a, b.
		byte b1 = (byte)(len ^ (len >>> 8) ^ code ^ (code >>> 8));
		for (int i = 0; i < len; i++) {
			b1 ^= data[i];
			data[i] = b1;
		}
	}
	
	/**
	 * 解密包 采用CFB模式
	 */
	public static void decrypt(byte[] data, short code, short len) {
		byte b1 = (byte)(len ^ (len >>> 8) ^ code ^ (code >>> 8));
		for (int i = 0; i < len; i++) {
			byte b = data[i];
			data[i] = (byte)(b1 ^ b);
			b1 = b;
		}
	}
	
	/**
	 * 设置packetId
	 */
	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}
	
	/**
	 * 获取按位取反后的数据长度
	 */
	public short getInvertedLength() {
		return (short)(~data.length);
	}
	
	/**
	 * 设置时间戳
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * 获取数据包类型
	 */
	public short getType() {
		return this.type;
	}
	
	/**
	 * 拷贝一份数据包
	 */
	@Override
	public Object clone() {
		Packet packet = new Packet(this.type, new byte[this.data.length]);
		System.arraycopy(this.data, 0, packet.data, 0, this.data.length);
		packet.packetId = this.packetId;
		packet.timestamp = this.timestamp;
		return packet;
	}
	
	/**
	 * 获取数据包类型
	 */
	public short getCode() {
		return type;
	}
	
	/**
	 * 获取数据包长度
	 */
	public int getLength() {
		return data.length;
	}
	
	/**
	 * 获取数据包字节数据
	 */
	public byte[] getData() {
		return data;
	}
	
	/**
	 * 获取数据包ID
	 */
	public long getPacketId() {
		return packetId;
	}
	
	/**
	 * 获取时间戳
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
}
