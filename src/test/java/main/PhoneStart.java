package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import engineBase.io.HttpLoader;
import engineBase.res.ResManager;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import valneRen.ServerConfig;

/**
 * The start: runs MainMIDlet under Robolectric on a 1280x720 xhdpi phone in landscape and plays
 * the phone. It starts the stand-in server, gives the window focus, steps frames and feeds the
 * input lines of the file named by -Dstart.script (default start.txt):
 * tap X Y (logical units), key NAME (KEYCODE_NAME), text STRING (into the open input box),
 * wait MS (frames run meanwhile), shot FILE.png (the game's view).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class PhoneStart {

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start();
		ResManager.RES_SERVER_URL = server.url("res/");
		ServerConfig.setServerAddresses(new String[] {server.url("")});
		HttpLoader.useProxy = false;
		HttpLoader.proxyConfigured = true;
		MainMIDlet midlet = Robolectric.buildActivity(MainMIDlet.class).setup().windowFocusChanged(true).get();
		View view = MainMIDlet.renderView.getView();
		// A phone gives the window's focusable view the focus, and with it the keys.
		view.requestFocus();
		float density = CanvasNM.densityDpi / (float) CanvasNM.scale;
		Canvas screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script", "start.txt")))) {
			String[] words = line.trim().split(" ", 2);
			switch (words[0]) {
			case "tap":
				String[] xy = words[1].split(" ");
				for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
					long now = SystemClock.uptimeMillis();
					view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
							Integer.parseInt(xy[0]) * density, Integer.parseInt(xy[1]) * density, 0));
				}
				break;
			case "key":
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
				midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "text":
				Dialog dialog = ShadowDialog.getLatestDialog();
				EditText edit = dialog == null ? null : findEdit(dialog.getWindow().getDecorView());
				if (edit == null) {
					System.out.println("text: no input box is open");
				} else {
					edit.setText(words[1]);
				}
				break;
			case "wait":
				// Frames run on the looper's clock and are drawn as a phone's screen draws them; the
				// resource loader thread runs on the real clock.
				for (long t = 0; t < Long.parseLong(words[1]); t += CanvasNM.FRAME_MS) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CanvasNM.FRAME_MS));
					view.draw(screen);
					Thread.sleep(CanvasNM.FRAME_MS);
				}
				break;
			case "shot":
				Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(shot));
				try (FileOutputStream out = new FileOutputStream(words[1])) {
					shot.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("shot " + words[1] + " " + shot.getWidth() + "x" + shot.getHeight());
				break;
			}
		}
		server.stop();
	}

	private static EditText findEdit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
			if (edit != null) {
				return edit;
			}
		}
		return null;
	}
}
