package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import engineBase.io.HttpLoader;
import engineBase.res.ResManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import valneRen.ServerConfig;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;

/**
 * Plays the phone for the start and the tests: runs MainMIDlet with the stand-in server as the
 * resource and passport servers (its reply files under dir), gives the game's view the keys, and
 * steps and draws frames (a frame every 25 ms on the looper's clock; the loader and HTTP threads
 * get the same real time). An activity that the game starts comes up over the game, which pauses
 * until it ends; a browser page is only recorded and logged.
 */
public class Phone {
	public final File dir;
	public final StandInServer server;
	public final MainMIDlet midlet;
	public final View view;
	final Canvas screen;
	final ActivityController<MainMIDlet> game;
	/** The intents the game started, in order. */
	public final List<Intent> started = new ArrayList<>();
	/** The activity over the game, or null. */
	public Activity top;

	public Phone(File dir) throws IOException {
		this.dir = dir;
		// The standin.port property picks a fixed port. The default 0 takes any free port.
		server = new StandInServer(Integer.getInteger("standin.port", 0), dir);
		ResManager.RES_SERVER_URL = server.url("res/");
		ServerConfig.setServerAddresses(new String[] {server.url("")});
		HttpLoader.useProxy = false;
		HttpLoader.proxyConfigured = true;
		MainMIDlet.firstFocus = true;
		game = Robolectric.buildActivity(MainMIDlet.class).setup().windowFocusChanged(true);
		midlet = game.get();
		view = MainMIDlet.renderView.getView();
		// A phone gives the window's focusable view the focus, and with it the keys.
		view.requestFocus();
		// The view has been laid out by setup, so the canvas matches its size in pixels.
		screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
	}

	public void stop() {
		server.stop();
	}

	/** Lets ms milliseconds of frames run and draw. */
	public void frames(long ms) throws InterruptedException {
		// Runs ceil(ms / 25) frames: ms 30 runs 2 frames, ms 0 runs none.
		for (long t = 0; t < ms; t += CanvasNM.FRAME_MS) {
			// The looper's clock advances one frame. The sleep below gives the loader and HTTP
			// threads the same real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CanvasNM.FRAME_MS));
			// Intents started during the frame are opened before the frame is drawn.
			openStarted();
			view.draw(screen);
			Thread.sleep(CanvasNM.FRAME_MS);
		}
	}

	/** Runs frames until the condition holds, at most maxMs; tells whether it came to hold. */
	public boolean frames(long maxMs, BooleanSupplier until) throws InterruptedException {
		// The condition is checked before each frame and once more at the end. maxMs 0 checks it
		// only once.
		for (long t = 0; t < maxMs; t += CanvasNM.FRAME_MS) {
			if (until.getAsBoolean()) {
				return true;
			}
			frames(CanvasNM.FRAME_MS);
		}
		return until.getAsBoolean();
	}

	/**
	 * Brings up each activity that the game started, as a phone does, and pauses the game under it;
	 * when it has finished, the game resumes. A browser page is recorded and logged.
	 */
	void openStarted() {
		// The game resumes only after the activity over it has finished, before any newer intent
		// is handled.
		if (top != null && top.isFinishing()) {
			top = null;
			game.resume();
		}
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started.add(intent);
			// An intent without a component, such as a browser page, is recorded and logged but
			// never opened.
			if (intent.getComponent() == null) {
				System.out.println("browser: " + intent.getDataString());
				continue;
			}
			System.out.println("activity: " + intent.getComponent().getClassName());
			// The game pauses before the new activity comes up, as on a phone.
			game.pause();
			try {
				top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The Android key pressed and released on the activity in front, then a frame. */
	public void key(int keyCode) throws InterruptedException {
		// Keys go to the activity in front, not always to the game.
		Activity front = top != null ? top : midlet;
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(CanvasNM.FRAME_MS);
	}

	/** A tap at x, y in the game's logical units, then a frame. */
	public void tap(int x, int y) throws InterruptedException {
		// Converts logical units to pixels for the touch coordinates.
		float density = CanvasNM.densityDpi / (float) CanvasNM.scale;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			// Down and up share one time, so the tap has no duration.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * density, y * density, 0));
		}
		frames(CanvasNM.FRAME_MS);
	}

	/** Types text into the input box that is open; false when none is. */
	public boolean text(String text) {
		EditText edit = inputBox();
		if (edit != null) {
			edit.setText(text);
		}
		return edit != null;
	}

	/** Presses the positive button (OK) of the box that is open, an input box or a question, then a frame. */
	public void confirmInput() throws InterruptedException {
		// Expects the latest dialog to be an AlertDialog. With no dialog open, this throws.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(CanvasNM.FRAME_MS);
	}

	/** The edit field of the input box that is open, or null. */
	public EditText inputBox() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so isShowing is checked as well.
		return dialog == null || !dialog.isShowing() ? null : findEdit(dialog.getWindow().getDecorView());
	}

	/** The view in front as it draws now: the game's, or the activity's over it. */
	public Bitmap shot() {
		View front = top != null ? top.getWindow().getDecorView() : view;
		// The shot is sized by the game's view, even when an activity is in front.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		front.draw(new Canvas(shot));
		return shot;
	}

	/** Draws a frame and gives the texts it drew, in order. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		// Only this drawText overload is recorded. Text drawn through other overloads is not
		// listed.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return out;
	}

	/** A tap on the middle of the button btn that the group group placed. */
	public void tapButton(String group, String btn) throws InterruptedException {
		tap(AnnounceSlots.getX(group, btn) + ButtonBar.getWidth(btn) / 2, AnnounceSlots.getY(group, btn) + ButtonBar.getHeight(btn) / 2);
	}

	/** A tap on the middle of row i of the list. */
	public void tapRow(String list, int i) throws InterruptedException {
		short[] b = ListWidget.getBounds(list);
		tap(b[0] + b[2] / 2, b[1] + ListWidget.rowY(list, i) - b[4] + ListWidget.rowHeight(list, i) / 2);
	}

	/** The body of the last packet of this type the server got, or null. */
	public byte[] sent(int type) {
		byte[] body = null;
		for (StandInServer.Packet p : server.packets) {
			// Keeps the last match. Stays null when no packet of the type came.
			body = p.type == type ? p.body : body;
		}
		return body;
	}

	/** The passport server's text reply to GET /path. */
	public void passport(String path, String text) throws IOException {
		write("passport/" + path, text.getBytes(StandardCharsets.UTF_8));
	}

	/** The game server's replies to a request type: reply types and bodies, in pairs. */
	public void game(int requestType, Object... replies) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// replies must alternate Integer type and byte[] body. Each reply is written as a 2-byte
		// type, a 2-byte length and the body.
		for (int i = 0; i < replies.length; i += 2) {
			byte[] body = (byte[]) replies[i + 1];
			out.writeShort((Integer) replies[i]);
			out.writeShort(body.length);
			out.write(body);
		}
		write("game/" + requestType, bytes.toByteArray());
	}

	/** A body as DataReader reads it: Byte, Short, Integer, Long, Boolean and String (UTF) values. */
	public static byte[] body(Object... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object v : values) {
			if (v instanceof Byte) {
				out.writeByte((Byte) v);
			} else if (v instanceof Short) {
				out.writeShort((Short) v);
			} else if (v instanceof Integer) {
				out.writeInt((Integer) v);
			} else if (v instanceof Long) {
				out.writeLong((Long) v);
			} else if (v instanceof Boolean) {
				out.writeBoolean((Boolean) v);
			} else {
				// Any other value is cast to String and fails if it is not one.
				out.writeUTF((String) v);
			}
		}
		return bytes.toByteArray();
	}

	void write(String name, byte[] data) throws IOException {
		File file = new File(dir, name);
		// Creates the missing parent directories, such as passport/ or game/.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	static EditText findEdit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// Depth-first: returns the first EditText found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
			if (edit != null) {
				return edit;
			}
		}
		return null;
	}
}
