package engineBase.res;

import engineBase.graphics.Graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A sprite animation: short frame time (16 = one 60 Hz frame), unsigned byte sequence count,
 * per sequence an unsigned byte frame count and per frame a SpriteGroup.
 */
public class Resource extends Res {
	public Vector sequences = new Vector();
	public int frameTime = 16;

	final void readSequences(DataInputStream dis) throws IOException {
		// A signed short; 16 per 60 Hz frame.
		frameTime = dis.readShort();
		int count = dis.readUnsignedByte();
		for (int s = 0; s < count; s++) {
			Vector frames = new Vector();
			int frameCount = dis.readUnsignedByte();
			for (int f = 0; f < frameCount; f++) {
				// Each group gets this sprite as its owner.
				SpriteGroup group = new SpriteGroup(this);
				group.readSprites(dis);
				frames.addElement(group);
			}
			sequences.addElement(frames);
		}
	}

	/**
	 * Draws frame of sequence seq at (x, y); transform 1, 2 and 3 flip it about (x, y).
	 */
	@Override
	public void paint(Graphics g, int x, int y, int transform, int seq, int frame, int deltaTime) {
		// seq and frame are not checked; out of range, Vector throws
		// ArrayIndexOutOfBoundsException.
		Vector frames = (Vector) sequences.elementAt(seq);
		((SpriteGroup) frames.elementAt(frame)).drawAll(g, x, y, 0, 0, -1, transform);
	}

	@Override
	public void paint(Graphics g, int x, int y, int anchor) {
		// anchor is ignored: sequence 0, frame 0 is drawn with no transform.
		paint(g, x, y, 0, 0, 0, 0);
	}

	public void unload() {
		// After this, paint throws, since no sequence is left.
		sequences.removeAllElements();
	}

	@Override
	public void release() {
		unload();
	}
}
