/*
 * Starts MainMIDlet under Robolectric on a 640x360 dp xhdpi landscape screen and checks that it
 * takes the logical size in dp. It then draws one frame into a bitmap, sends a key and a touch to
 * the render view, and steps the main looper by one frame to see the pending input handled.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import engineBase.graphics.Display;
import engineBase.screen.ScreenInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MainMIDletTest {

	@Test
	public void startDrawsFramesAndTakesInput() {
		MainMIDlet.firstFocus = true;
		Robolectric.buildActivity(MainMIDlet.class).setup().windowFocusChanged(true);
		assertEquals(0, Display.getRenderMode());
		assertEquals(640, ScreenInfo.width);
		assertEquals(360, ScreenInfo.height);

		View view = MainMIDlet.renderView.getView();
		assertTrue(view instanceof CanvasNM);
		// At xhdpi one dp is two pixels, so the 640x360 logical screen fills 1280x720 pixels.
		Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.WHITE);
		view.draw(new Canvas(frame));
		// The bitmap starts white, so a black centre pixel shows that the view painted over it.
		assertEquals(Color.BLACK, frame.getPixel(640, 360));

		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
		assertTrue(RenderViewHolder.checkEvent(4));
		// At xhdpi the touch at 200,100 px is 100,50 in logical units, which falls inside the
		// 20x20 box from 90,40.
		assertTrue(RenderViewHolder.dispatchKey(CanvasNM.POINTER_PRESS, 90, 40, 20, 20));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CanvasNM.FRAME_MS));
		// One frame of looper time takes event 4 out of the pending check while its state stays
		// set and the pointer reads as released.
		assertTrue(!RenderViewHolder.checkEvent(4));
		assertTrue(RenderViewHolder.checkState(4));
		assertTrue(!RenderViewHolder.isKeyDown(CanvasNM.POINTER_PRESS));
	}
}
