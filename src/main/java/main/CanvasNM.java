package main;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import engineBase.core.Engine;
import engineBase.graphics.Graphics;

import valneRen.GameStateController;

/**
 * The game's view in render mode 0: an Android View drawn on an android.graphics.Canvas. Its
 * statics hold the keys and the pointer as the game reads them, in logical units.
 */
public class CanvasNM extends View
{
	/** Pointer event types: a press or tap, and a drag. */
	public static final byte POINTER_PRESS = 1;
	public static final byte POINTER_DRAG = 8;
	/**
	 * Milliseconds between ticks, about 40 per second.
	 */
	static final int FRAME_MS = 25;

	/** Keys pressed since the last clear, and keys held down now. */
	public static int pressedKeys;
	public static int heldKeys;
	/** Where the pointer went down, where it was dragged, its latest and its release position. */
	public static int firstTouchX;
	public static int firstTouchY;
	public static int dragX;
	public static int dragY;
	public static int lastTouchX;
	public static int lastTouchY;
	public static int releaseX;
	public static int releaseY;
	/** Logical size = pixels * scale / densityDpi. */
	public static int scale = 160;
	public static int densityDpi = 160;
	public static boolean resetRequested;
	/** The pointer event types of this frame. */
	static int pointerEvents;

	private final CanvasNMRedrawHandler redrawHandler;
	private final Graphics screen = Graphics.create();

	public CanvasNM(Context context)
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Runs when the view is made, so MainMIDlet.instance must already be set.
		Engine.init();
		redrawHandler = new CanvasNMRedrawHandler(this);
		// The first tick is scheduled here, and each update schedules the next.
		redrawHandler.scheduleRedraw(FRAME_MS);
	}

	public static void updateDensity()
	{
		densityDpi = MainMIDlet.instance.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The game's key bit of an Android key code, 0 for other keys.
	 */
	static int keyBit(int keyCode)
	{
		if(keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
		{
			// Digits 0 to 9 map to bits 4 to 13: KEYCODE_5 gives 16 << 5 = 0x200. These stay below
			// the star bit 0x4000.
			return 16 << (keyCode - KeyEvent.KEYCODE_0);
		}
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP: return 1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return 2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return 4;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return 8;
		case KeyEvent.KEYCODE_STAR: return 0x4000;
		case KeyEvent.KEYCODE_POUND: return 0x8000;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		// Centre and Enter give the same bit.
		case KeyEvent.KEYCODE_ENTER: return 0x10000;
		case KeyEvent.KEYCODE_MENU: return 0x20000;
		default: return 0;
		}
	}

	public static boolean isKeyDown(int mask)
	{
		return (pressedKeys & mask) != 0;
	}

	public static boolean isKeyHeld(int mask)
	{
		return (heldKeys & mask) != 0;
	}

	public static boolean consumeKey(int mask)
	{
		// Returns whether any bit in mask was pressed and clears those bits, so a press is seen
		// once.
		boolean down = isKeyDown(mask);
		pressedKeys &= ~mask;
		return down;
	}

	public static void clearKeys()
	{
		pressedKeys = 0;
		pointerEvents = 0;
	}

	/**
	 * type is a mask: POINTER_PRESS | POINTER_DRAG matches either event.
	 */
	public static boolean checkKeyState(byte type)
	{
		return (pointerEvents & type) != 0;
	}

	public static boolean checkKeyState(byte type, int x, int y, int w, int h)
	{
		return inRect(checkKeyState(type), lastTouchX, lastTouchY, x, y, w, h);
	}

	public static boolean checkKeyState(byte type, int[] rect)
	{
		return checkKeyState(type, rect[0], rect[1], rect[2], rect[3]);
	}

	static boolean inRect(boolean event, int px, int py, int x, int y, int w, int h)
	{
		// Right and bottom edges are excluded: a 10-wide rect at x 0 takes 0 to 9.
		return event && px >= x && py >= y && px < x + w && py < y + h;
	}

	public static int[] getTouchPosition()
	{
		return new int[] {lastTouchX, lastTouchY};
	}

	public static void resetTouch()
	{
		pointerEvents = 0;
	}

	public static void reset()
	{
		pressedKeys = 0;
		heldKeys = 0;
		resetTouch();
	}

	/**
	 * One logic tick of the game, then the next frame is due.
	 */
	void update()
	{
		GameStateController.refresh();
		// The next frame is scheduled only after the tick has run.
		redrawHandler.scheduleRedraw(FRAME_MS);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The game draws in logical units; the canvas is in pixels.
		int saveCount = canvas.save();
		// Pixels per unit = densityDpi / scale, the inverse of the touch conversion: at 480 dpi
		// one unit is 3 pixels.
		canvas.scale(densityDpi / (float) scale, densityDpi / (float) scale);
		screen.setCanvas(canvas);
		scriptAPI.core.Graphics.setTarget(screen);
		GameStateController.paint();
		// Undoes the scale before the system draws on the canvas again.
		canvas.restoreToCount(saveCount);
	}

	public void onHide()
	{
		// Drops the pending message 0, so no tick runs while hidden; onShow schedules one again.
		redrawHandler.removeMessages(0);
	}

	public void onShow()
	{
		redrawHandler.scheduleRedraw(FRAME_MS);
	}

	public Bundle saveState()
	{
		return new Bundle();
	}

	public void restoreState(Bundle bundle)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int bit = keyBit(keyCode);
		pressedKeys |= bit;
		heldKeys |= bit;
		// Consumed when the key maps to a game key; other keys go to the view.
		return bit != 0 || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		int bit = keyBit(keyCode);
		// Release clears only the held bit; the pressed bit stays until it is consumed or cleared.
		heldKeys &= ~bit;
		return bit != 0 || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The cast applies to getX before scaling: 301.7 becomes 301, and 301 * 160 / 480 gives
		// 100.
		lastTouchX = (int) event.getX() * scale / densityDpi;
		lastTouchY = (int) event.getY() * scale / densityDpi;
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			firstTouchX = lastTouchX;
			firstTouchY = lastTouchY;
			// Event bits pile up within a frame until clearKeys or resetTouch clears them.
			pointerEvents |= POINTER_PRESS;
			break;
		case MotionEvent.ACTION_MOVE:
			dragX = lastTouchX;
			dragY = lastTouchY;
			pointerEvents |= POINTER_DRAG;
			break;
		// Release sets no event bit; only its position is kept.
		case MotionEvent.ACTION_UP:
			releaseX = lastTouchX;
			releaseY = lastTouchY;
			break;
		}
		return true;
	}
}
