package valneRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import engineBase.io.HttpLoader;
import engineBase.res.ResManager;

import java.time.Duration;

import main.MainMIDlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.core.ConfigApi;
import server.StandInServer;
import valneRen.game.comUI.AnnounceSlots;

/**
 * The program's own start shows the title menu (scene 2): its three buttons, the focus on 登录,
 * and a key that moves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TitleMenuTest {
	/** The fill of the focused button's placeholder image (src/main/assets/data/1846-1848.dat). */
	static final int FOCUS_FILL = 0xffe0b030;

	StandInServer server;

	@After
	public void stopGame() {
		GameStateController.started = false;
		server.stop();
	}

	@Test
	public void titleMenuShowsItsButtonsAndAKeyMovesTheFocus() throws Exception {
		server = StandInServer.start();
		ResManager.RES_SERVER_URL = server.url("res/");
		HttpLoader.useProxy = false;
		HttpLoader.proxyConfigured = true;
		MainMIDlet.firstFocus = true;
		MainMIDlet midlet = Robolectric.buildActivity(MainMIDlet.class).setup().windowFocusChanged(true).get();
		View view = MainMIDlet.renderView.getView();
		view.requestFocus();
		runUntilLoaded(view, 1847);
		assertEquals(2, GameStateController.getScene());
		assertArrayEquals(new String[] {"新手", "登录", "退出"}, new String[] {AnnounceSlots.nameAt("menu", 0),
				AnnounceSlots.nameAt("menu", 1), AnnounceSlots.nameAt("menu", 2)});
		assertEquals(1, AnnounceSlots.getFocus("menu"));
		int loginY = focusedRow(view);
		assertTrue(loginY > 0);

		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		runUntilLoaded(view, 1848);
		assertEquals(2, AnnounceSlots.getFocus("menu"));
		assertTrue(focusedRow(view) > loginY);
	}

	/**
	 * Runs and draws frames until the image with that id is loaded: frames on the looper's clock,
	 * the resource loader thread on the real one.
	 */
	static void runUntilLoaded(View view, int imageId) throws InterruptedException {
		Canvas screen = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 200 && (i < 8 || ConfigApi.getImageWidth(imageId, 0) == 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			view.draw(screen);
			Thread.sleep(25);
		}
	}

	/** The first pixel row where the focused button's image shows, left of its word. */
	static int focusedRow(View view) {
		Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		for (int y = 0; y < 720; y++) {
			if (frame.getPixel(560, y) == FOCUS_FILL) {
				return y;
			}
		}
		return -1;
	}
}
