/*
 * Holds a drawable object with a pixel position, a velocity and acceleration in hundredths of a
 * pixel, and a sequence and frame pointer into a Resource's sequences. update() moves the sprite
 * while moving is set, and while animating is set it steps the frame on a wall-clock timer,
 * counting loops against the limit set by play or setRepeatCount. paint and paintAt draw the
 * current frame through the resource only while the sprite is both moving and visible.
 */
package engineBase.map;

import engineBase.graphics.Graphics;
import engineBase.res.Resource;
import engineBase.res.ResManager;

import java.util.Vector;

public class Sprite {

	private byte transform = -1;

	/**
	 * Integer division makes this 16; update uses it to scale the resource's frame time.
	 */
	private int frameDelay = 1000 / 60;

	/**
	 * Millisecond time of the last frame step; it starts at 0, so the first animated update steps
	 * a frame at once.
	 */
	long lastFrameTime = 0l;

	private boolean visible = true;

	public boolean moving = true;

	public boolean animating = false;

	/**
	 * Loops finished so far; a negative value means looping without end, since update only counts
	 * when it is zero or more.
	 */
	private int repeatCount;

	private int repeatLimit;

	public int velX;

	public int velY;

	public int accelX;

	public int accelY;

	private int frameIndex;

	private int sequenceIndex;

	public int posX;

	public int posY;

	/**
	 * subX and subY hold the position in hundredths of a pixel so fractional velocity carries over
	 * between updates.
	 */
	private int subX; 

	private int subY;

	public byte anchorX;

	public byte anchorY;

	public int offsetX;

	public int offsetY;

	Resource resource;

	public Sprite( final Resource resource, final int posX, final int posY ) {

		this.posX = posX;
		this.posY = posY;
		this.subX = Sprite.this.posX * 100;
		this.subY = Sprite.this.posY * 100;

		this.resource = resource;
	}

	public Sprite(final Resource resource, final int posX, final int posY, final int transform) {
		this(resource, posX, posY);
		this.transform = (byte) transform;
	}

	public Resource getResource() {
		return this.resource;
	}

	public void setAcceleration( final int ax, final int ay ) {
		this.accelX = ax;
		this.accelY = ay;
	}

	/**
	 * A positive count starts at zero and counts up to that limit; zero or a negative value is
	 * stored as the count itself, as in play.
	 */
	public void setRepeatCount( final int loopCount ) {
		if (loopCount > 0) {
			this.repeatCount = 0;
			this.repeatLimit = loopCount;
		} else {
			this.repeatCount = loopCount;
			this.repeatLimit = 0;
		}
	}

	public void setTransform(final int transform) {
		this.transform = (byte) transform;
	}

	/**
	 * Out-of-range indices are ignored. When animating, the flag takes the value of immediate, so
	 * passing false stops the animation on the chosen frame.
	 */
	@SuppressWarnings("rawtypes")
	public void setFrame( final int nSequence, final int nFrame, final boolean immediate ) {
		// Both the sequence index and the frame index are checked against the resource.
		if ( ( nSequence >= 0 && nSequence < this.resource.sequences.size() ) && ( nFrame >= 0 && nFrame < ( (Vector) this.resource.sequences.elementAt( nSequence ) ).size() ) ) {
			this.sequenceIndex = nSequence;
			this.frameIndex = nFrame;
			if (this.animating) {
				this.animating = immediate;
			}
		}
	}

	public void setVelocity(final int vx, final int vy) {
		this.velX = vx;
		this.velY = vy;
	}

	public void setPosition( final int x, final int y ) {
		this.posX = x;
		this.posY = y;
		this.subX = this.posX * 100;
		this.subY = this.posY * 100;
	}

	/**
	 * Clamps the current indices down to the last sequence and frame of the new resource, which
	 * needs at least one sequence, with at least one frame in the kept one, for the clamp to give
	 * a valid index.
	 */
	public void setResource( final Resource r ) {
		this.resource = r;
		@SuppressWarnings("rawtypes")
		final int n = r.sequences.size();
		if ( this.sequenceIndex >= n ) {
			this.sequenceIndex = n - 1;
		}
		@SuppressWarnings("rawtypes")
		final int m = ( (Vector) r.sequences.elementAt( this.sequenceIndex ) ).size();
		if ( this.frameIndex >= m ) {
			this.frameIndex = m - 1;
		}
	}

	/**
	 * Passes immediate as false, so an animating sprite stops on the chosen frame.
	 */
	public void setSequence( final int sequence, final int frame ) {
		this.setFrame( sequence, frame, false );
	}

	public void setVisible( final boolean v ) {
		this.visible = v;
	}


	/**
	 * The moving flag gates drawing as well as motion, so a sprite with moving false is not drawn.
	 */
	public void paint( final Graphics g, final int deltaTime ) {
		if ( this.moving && this.visible ) {
			this.resource.paint( g, this.posX, this.posY, this.transform, this.sequenceIndex, this.frameIndex, deltaTime );
		}
	}

	/**
	 * x and y are subtracted from the position, acting as a camera offset.
	 */
	public void paintAt( final Graphics g, final int x, final int y, final int deltaTime ) {
		if(moving && visible){
			this.resource.paint(g, this.posX - x, this.posY - y, transform, sequenceIndex, frameIndex, deltaTime);
		}
	}

	public int getFrame() {
		return this.frameIndex;
	}

	public int getSequence() {
		return this.sequenceIndex;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * The resource is cleared from ResManager by its id in both cases; destroy also unloads it
	 * first.
	 */
	public void release( final boolean destroy ) {
		if ( this.resource != null ) {
			if ( destroy ) {
				this.resource.unload();
			}
			ResManager.clearRes( this.resource.id );
		}
	}

	public void update() {
		if ( this.moving ) {
			// positions are kept in hundredths to accumulate sub-pixel movement
			this.subX = (this.subX % 100) + this.posX * 100;
			this.subY = (this.subY % 100) + this.posY * 100;
			this.velX += this.accelX;
			this.velY += this.accelY;
			this.subX += this.velX;
			this.subY += this.velY;

			this.posX = subX / 100;
			this.posY = subY / 100;
		}

		if ( this.animating ) {
			if ((sequenceIndex) >= resource.sequences.size()) {
				sequenceIndex = 0;
			}
			@SuppressWarnings("rawtypes")
			final Vector v = (Vector) resource.sequences.elementAt( sequenceIndex );

			// The threshold is frameTime * 16 / 16, so frameTime acts as milliseconds; a frameTime
			// of 100 steps a frame once more than 100 ms have passed.
			if(System.currentTimeMillis() - lastFrameTime > (resource.frameTime * frameDelay / 16)) {
				frameIndex++;
				lastFrameTime = System.currentTimeMillis();
			}

			// With a limit of 2 the count goes from 0 to 1 to 2 over two wraps, and the third wrap
			// stops the animation, so the sequence plays three times; a limit of 0 stops after one
			// pass.
			if ( frameIndex >= v.size() ) {
				frameIndex = 0;

				if ( repeatCount >= 0 ) {

					if ( repeatCount < repeatLimit ) {
						repeatCount++;
					} else {
						animating = false;
					}
				}
			}  
		}
	}

	public boolean play( final int nSequence, final int cycles ) {

		if ( cycles > 0 ) {
			this.repeatCount = 0;
			this.repeatLimit = cycles;
		} else {
			this.repeatCount = cycles;
			this.repeatLimit = 0;
		}

		// Playing the sequence that is already running keeps its current frame. setSequence clears
		// animating, and the next step sets it again.
		if (this.sequenceIndex != nSequence || !this.animating)
		{
			this.frameIndex = 0;
			this.setSequence( nSequence, frameIndex );
		}

		this.animating = true;

		return true;
	}
}
