package valneRen.game.comUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import main.CanvasNM;
import main.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.core.InputState;
import valneRen.game.GameState;
import valneRen.game.GameUi;

/**
 * The widgets' rules as the screens use them: a popup group (GameState's state popup), the list's
 * codes, the scroll area's end (GameState's text dialog) and TabBar's tab switching. Each input
 * below is one frame's: the keys are spent after the widget's update, as the scene machine does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class WidgetsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	@Before
	public void start() throws Exception {
		phone = new Phone(dir.getRoot());
	}

	@After
	public void stop() {
		phone.stop();
	}

	@Test
	public void aPopupStacksItsButtonsAndAnswersByKeyAndTap() {
		String[] names = {"st_a", "st_b", "st_c"};
		GameState.showStateCombo(new short[] {-1, -1, -1}, names, new String[] {"出征", "驻守", "返回"}, 200);
		short[] box = AnnounceSlots.getBounds("statecompop");
		// The three buttons share the box's height evenly, each centred in its row. For example, a
		// 90-high box with 20-high buttons puts button 1 at top + 30 + 5.
		int row = box[3] / 3, h = GameUi.getStyleHeight(7);
		for (int i = 0; i < 3; i++) {
			assertEquals(box[0], AnnounceSlots.getX("statecompop", names[i]));
			assertEquals(box[1] + row * i + (row - h) / 2, AnnounceSlots.getY("statecompop", names[i]));
		}
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The answer -1 means none yet: moving the focus does not answer.
		assertEquals(-1, GameState.pollStateDialog());
		assertEquals(1, AnnounceSlots.getFocus("statecompop"));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Button i answers i + 1, except the last, which answers 0.
		assertEquals(2, GameState.pollStateDialog());
		// Back focuses the last button, which answers 0.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(-1, GameState.pollStateDialog());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, GameState.pollStateDialog());
		// A press alone answers; no release is sent.
		touch(MotionEvent.ACTION_DOWN, box[0] + 5, AnnounceSlots.getY("statecompop", "st_a") + 5);
		assertEquals(1, GameState.pollStateDialog());
	}

	@Test
	public void aListAnswersRowsAndItsEnds() {
		// This returns the row count. Creating the same name again keeps its rows.
		assertEquals(0, ListWidget.create("rows", new short[] {100, 50, 200, 60}));
		for (int i = 0; i < 3; i++) {
			ListWidget.addRow("rows", 30);
		}
		assertEquals(3, ListWidget.create("rows", new short[] {100, 50, 200, 60}));
		assertEquals(1, list(KeyEvent.KEYCODE_DPAD_DOWN, 3));
		assertEquals(2, list(KeyEvent.KEYCODE_DPAD_DOWN, 3));
		// Three 30-high rows in a 60-high list leave 90 - 60 = 30 to scroll, so showing row 2
		// scrolls the whole 30.
		assertEquals(30, ListWidget.getBounds("rows")[4]);
		// At the last row a further DOWN answers 3 and the selection stays at 2: the end is
		// reported, not wrapped.
		assertEquals(3, list(KeyEvent.KEYCODE_DPAD_DOWN, 3));
		assertEquals(2, ListWidget.getSelected("rows"));
		// The answer is 10000 plus the selected row.
		assertEquals(10002, list(KeyEvent.KEYCODE_DPAD_CENTER, 3));
		assertEquals(1, list(KeyEvent.KEYCODE_DPAD_UP, 3));
		assertEquals(0, list(KeyEvent.KEYCODE_DPAD_UP, 3));
		assertEquals(0, ListWidget.getBounds("rows")[4]);
		// At the first row UP answers -1 and does not wrap.
		assertEquals(-1, list(KeyEvent.KEYCODE_DPAD_UP, 3));
		// Keys reach the list only while it has the focus (mode bit 1).
		assertEquals(0, list(KeyEvent.KEYCODE_DPAD_DOWN, 2));

		// A tap on row 1 while the buttons have the focus gives the focus back; a tap on the
		// selected row activates it; a drag scrolls.
		touch(MotionEvent.ACTION_DOWN, 150, 95);
		// At scroll 0, y 95 is 45 below the top, inside row 1 (30 to 60). The tap both selects row
		// 1 and returns the focus.
		assertEquals(-101, ListWidget.update("rows", 2));
		// Spends this frame's input so the next update does not see the same press.
		InputState.clearKeys();
		touch(MotionEvent.ACTION_DOWN, 150, 95);
		assertEquals(10001, ListWidget.update("rows", 3));
		InputState.clearKeys();
		// Dragging 30 up scrolls the full 30.
		touch(MotionEvent.ACTION_MOVE, 150, 65);
		ListWidget.update("rows", 3);
		assertEquals(30, ListWidget.getBounds("rows")[4]);
	}

	/** GameState's text dialog: the text scrolls until pushed past its end, then OK confirms. */
	@Test
	public void aScrollAreaPushedPastItsEndHandsTheFocusOn() {
		StringBuilder text = new StringBuilder();
		// The text is made long enough to overflow the area, which the max > 0 check below relies
		// on.
		for (int i = 0; i < 60; i++) {
			text.append("很长的说明文字。");
		}
		GameState.showMessage(text.toString(), 1);
		short[] area = ImageBatch.state("illu");
		// The furthest area[5] can reach is area[7] minus area[3].
		int max = area[7] - area[3];
		assertTrue(max > 0);
		assertEquals(-1, dialog(KeyEvent.KEYCODE_DPAD_UP));
		// OK does nothing while text is left to scroll.
		assertEquals(-1, dialog(KeyEvent.KEYCODE_DPAD_CENTER));
		// The bound of 100 ends the loop if the scroll stalls.
		for (int i = 0; i < 100 && area[5] < max; i++) {
			assertEquals(-1, dialog(KeyEvent.KEYCODE_DPAD_DOWN));
		}
		assertEquals(max, area[5]);
		// The first DOWN at the end only hands the focus on to OK.
		assertEquals(-1, dialog(KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(1, dialog(KeyEvent.KEYCODE_DPAD_CENTER));
	}

	@Test
	public void tabBarSwitchesTabsByKeyHeldKeyAndTap() {
		TabBar.clear();
		assertTrue(TabBar.addTab("tabs", new short[] {100, 40, 400, 100}));
		for (String name : new String[] {"武将", "城池", "国家"}) {
			TabBar.addItem("tabs", null, name);
		}
		// LEFT at tab 0 stays at 0: there is no wrapping.
		assertEquals(1, tab(KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0, tab(KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0, tab(KeyEvent.KEYCODE_DPAD_LEFT));
		// A held key moves one tab a frame.
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// The key stays down across both updates. Clearing spends only the frame's press, so each
		// frame moves one tab: 0 to 2.
		TabBar.handleInput("tabs", 3);
		InputState.clearKeys();
		TabBar.handleInput("tabs", 3);
		InputState.clearKeys();
		assertEquals(2, TabBar.getSelectedIndex("tabs"));
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		// RIGHT at the last tab stays at 2.
		assertEquals(2, tab(KeyEvent.KEYCODE_DPAD_RIGHT));
		touch(MotionEvent.ACTION_DOWN, 106, 40);
		// The tap is taken in mode 2 as well.
		TabBar.handleInput("tabs", 2);
		assertEquals(0, TabBar.getSelectedIndex("tabs"));
	}

	int list(int keyCode, int mode) {
		key(keyCode);
		int code = ListWidget.update("rows", mode);
		InputState.clearKeys();
		return code;
	}

	int dialog(int keyCode) {
		key(keyCode);
		int code = GameState.handleDialogInput();
		InputState.clearKeys();
		return code;
	}

	int tab(int keyCode) {
		key(keyCode);
		TabBar.handleInput("tabs", 3);
		InputState.clearKeys();
		return TabBar.getSelectedIndex("tabs");
	}

	/** The key pressed and released within this frame. */
	void key(int keyCode) {
		// Clears first so input from an earlier step does not linger.
		InputState.clearKeys();
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A pointer event at x, y in logical units within this frame. */
	void touch(int action, int x, int y) {
		// Logical units become pixels by densityDpi / scale.
		float density = CanvasNM.densityDpi / (float) CanvasNM.scale;
		long now = SystemClock.uptimeMillis();
		phone.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * density, y * density, 0));
	}
}
