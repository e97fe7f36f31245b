package main;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import engineBase.config.Screen;
import engineBase.graphics.opengl.base.BaseGLSurfaceView;

import valneRen.GameStateController;

/**
 * The game's view in render mode 1: a GL surface that paints the game into the renderer's game
 * layer on the GL thread and runs the game's logic on the UI thread through CanvasGLHandler.
 * Its input statics mean what CanvasNM's mean, but for RenderViewHolder to read the same value in
 * both modes, dragX/dragY hold where the pointer went down and firstTouchX/firstTouchY where it
 * was dragged.
 */
public class CanvasGL extends BaseGLSurfaceView
{
	public static int pressedKeys;
	public static int heldKeys;
	public static int firstTouchX;
	public static int firstTouchY;
	public static int dragX;
	public static int dragY;
	public static int lastTouchX;
	public static int lastTouchY;
	public static int releaseX;
	public static int releaseY;
	public static int scale = 160;
	public static int densityDpi = 160;
	public static boolean resetRequested;
	static int pointerEvents;
	/** The pointer's latest position in pixels. */
	static int rawTouchX;
	static int rawTouchY;

	final GameStateController game = new GameStateController();
	private final CanvasGLHandler handler = new CanvasGLHandler(this);

	public CanvasGL(Context context)
	{
		super(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		densityDpi = metrics.densityDpi;
		// The longer side becomes width and the shorter height, whatever the orientation.
		Screen.width = Math.max(metrics.widthPixels, metrics.heightPixels);
		Screen.height = Math.min(metrics.widthPixels, metrics.heightPixels);
		// Logical size = pixels * scale / densityDpi: 1920 pixels at 480 dpi give 640.
		Screen.gameWidth = Screen.width * scale / densityDpi;
		Screen.gameHeight = Screen.height * scale / densityDpi;
	}

	/**
	 * Only densityDpi changes; Screen's game size keeps the constructor's value.
	 */
	public static void updateDensity()
	{
		densityDpi = MainMIDlet.instance.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * On the GL thread: paints the game into the game layer, then has the UI thread run one tick.
	 */
	@Override
	public void onViewReady()
	{
		// The target is set before paint so the game draws into this frame's scene.
		scriptAPI.core.Graphics.setTarget(getScene());
		GameStateController.paint();
		// Posting message 0 runs the tick on the UI thread, not on the GL thread, and only after
		// the frame is painted.
		handler.sendEmptyMessage(0);
	}

	public static boolean isKeyDown(int mask)
	{
		return (pressedKeys & mask) != 0;
	}

	public static boolean isKeyHeld(int mask)
	{
		return (heldKeys & mask) != 0;
	}

	/**
	 * Returns whether any bit in mask was pressed and clears those bits, so a press is seen once.
	 */
	public static boolean consumeKey(int mask)
	{
		boolean down = isKeyDown(mask);
		pressedKeys &= ~mask;
		return down;
	}

	public static void clearKeys()
	{
		pressedKeys = 0;
		pointerEvents = 0;
	}

	public static boolean checkKeyState(byte type)
	{
		return (pointerEvents & type) != 0;
	}

	public static boolean checkKeyState(byte type, int x, int y, int w, int h)
	{
		return CanvasNM.inRect(checkKeyState(type), lastTouchX, lastTouchY, x, y, w, h);
	}

	public static boolean checkKeyState(byte type, int[] rect)
	{
		return checkKeyState(type, rect[0], rect[1], rect[2], rect[3]);
	}

	public static int[] getTouchPosition()
	{
		return new int[] {lastTouchX, lastTouchY};
	}

	public static int[] getTouchPoint()
	{
		return new int[] {rawTouchX, rawTouchY};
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

	public void onHide()
	{
		onPause();
	}

	public void onShow()
	{
		onResume();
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
		int bit = CanvasNM.keyBit(keyCode);
		pressedKeys |= bit;
		heldKeys |= bit;
		// Consumed when the key maps to a game key; other keys go to the view.
		return bit != 0 || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		int bit = CanvasNM.keyBit(keyCode);
		// Release clears only the held bit; the pressed bit stays until it is consumed or cleared.
		heldKeys &= ~bit;
		return bit != 0 || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Raw pixels are kept for getTouchPoint; hit tests use the scaled copy.
		rawTouchX = (int) event.getX();
		rawTouchY = (int) event.getY();
		// Multiply before divide to keep precision: 300 pixels at 480 dpi give 100.
		lastTouchX = rawTouchX * scale / densityDpi;
		lastTouchY = rawTouchY * scale / densityDpi;
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			dragX = lastTouchX;
			dragY = lastTouchY;
			pointerEvents |= CanvasNM.POINTER_PRESS;
			break;
		case MotionEvent.ACTION_MOVE:
			firstTouchX = lastTouchX;
			firstTouchY = lastTouchY;
			pointerEvents |= CanvasNM.POINTER_DRAG;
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
