package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import valneRen.GameStateController;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;

/**
 * The modal box of GameUi: the codes of update() for OK, Cancel, the waiting box and a choice,
 * how the title waits for it, the title's exit question (a popup), and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ModalBoxTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	@Before
	public void start() throws Exception {
		// Each test gets a fresh phone in its own folder.
		phone = new Phone(dir.getRoot());
	}

	@After
	public void stop() {
		// The box is static state. It is closed so a box left open by a failed test does not take
		// the next test's keys.
		GameUi.closeModal();
		phone.stop();
	}

	@Test
	public void theTitleWaitsForTheBoxAndItsExitQuestionCanBeCancelled() throws Exception {
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2 && AnnounceSlots.count("menu") == 3));
		// As the title tells that the network check failed: the box takes the keys until OK.
		GameUi.showAlert("网络适配失败");
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The focus stays at 1, where the title starts, because the open box took the DOWN.
		assertEquals(1, AnnounceSlots.getFocus("menu"));
		// The point 4 units inside the box's corner, doubled for xhdpi, must have the colour the
		// box draws there.
		assertEquals(0xff24201a, phone.shot().getPixel((GameUi.modalX + 4) * 2, (GameUi.modalY + 4) * 2));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(GameUi.isModal());
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, AnnounceSlots.getFocus("menu"));

		// The back key asks whether to leave: confirm and cancel stacked in the popup.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(2, AnnounceSlots.count(GameUi.POPUP));
		String confirm = AnnounceSlots.nameAt(GameUi.POPUP, 0), cancel = AnnounceSlots.nameAt(GameUi.POPUP, 1);
		// Both buttons lie between y 50 and 50 + 120, one above the other at the same x.
		assertTrue(50 <= AnnounceSlots.getY(GameUi.POPUP, confirm));
		assertTrue(AnnounceSlots.getY(GameUi.POPUP, confirm) < AnnounceSlots.getY(GameUi.POPUP, cancel));
		assertTrue(AnnounceSlots.getY(GameUi.POPUP, cancel) < 50 + 120);
		assertEquals(AnnounceSlots.getX(GameUi.POPUP, confirm), AnnounceSlots.getX(GameUi.POPUP, cancel));
		phone.tap(AnnounceSlots.getX(GameUi.POPUP, cancel) + 2, AnnounceSlots.getY(GameUi.POPUP, cancel) + 2);
		assertEquals(0, TitleScreen.state);
		// After the cancel, the menu takes keys again: UP moves the focus from 2 to 1.
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(1, AnnounceSlots.getFocus("menu"));

		// Back again, and back once more chooses cancel.
		phone.key(KeyEvent.KEYCODE_BACK);
		// The first back opens the question (state 1). The second back cancels it.
		assertEquals(1, TitleScreen.state);
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, TitleScreen.state);
		assertEquals(2, GameStateController.getScene());
	}

	@Test
	public void updateTellsWhichButtonClosedTheBox() throws Exception {
		// No box: 0, and 2 when OK is pressed (the screens then act on their focus).
		assertEquals(0, GameUi.update());
		// With no box, OK still answers 2, so the screens behind can act on it.
		assertEquals(2, update(KeyEvent.KEYCODE_DPAD_CENTER));

		GameUi.showConfirm("确定删除？", 0);
		// -1 means the box is open and nothing is chosen yet.
		assertEquals(-1, GameUi.update());
		assertEquals(0, update(KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(GameUi.isModal());
		GameUi.showConfirm("确定删除？", 0);
		assertEquals(1, update(KeyEvent.KEYCODE_BACK));
		GameUi.showConfirm("确定删除？", 0);
		// RIGHT only moves the focus to Cancel, and the box stays open. OK then answers 1.
		assertEquals(-1, update(KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(1, update(KeyEvent.KEYCODE_DPAD_CENTER));
		// A tap on a button of the box chooses it.
		GameUi.showConfirm("确定删除？", 0);
		tap(AnnounceSlots.getX(GameUi.confirmKey, GameUi.backLabel) + 5, AnnounceSlots.getY(GameUi.confirmKey, GameUi.backLabel) + 5);
		// No key is pressed, so only the tap chooses the button.
		assertEquals(1, GameUi.update());

		// The waiting box takes every key until the reply handler drops it, or its time is up
		// (as the account login waits).
		GameUi.showWaiting("联网中");
		assertEquals(-1, update(KeyEvent.KEYCODE_BACK));
		GameUi.setWaiting(false);
		assertEquals(0, GameUi.update());
		MessageBox.setLoading((byte) 1, "登录中", (byte) 0);
		// The timeout is real time. The 400 ms sleep runs past the 300 ms limit, and the box then
		// closes by itself.
		MessageBox.setLoadingTimeout(300);
		assertEquals(-1, GameUi.update());
		Thread.sleep(400);
		assertEquals(0, GameUi.update());
		assertFalse(GameUi.isModal());

		// A choice answers the index of the chosen button.
		GameUi.showChoice("选择", new String[] {"c_a", "c_b", "c_c"}, new short[] {-1, -1, -1}, new String[] {"甲", "乙", "丙"}, 2);
		// OK without moving answers 2, the index given as the last argument.
		assertEquals(2, update(KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("c_c", GameUi.getDialogButton(2));

		// GameState's failed request: its text, with OK alone, which the back key also chooses.
		DataReader.openReader(new byte[] {1}, "slot");
		GameState.handleMessageSlot("slot");
		assertEquals("提示请求失败", GameUi.boxText);
		assertEquals(-1, GameUi.update());
		// With OK alone, back chooses it, so the answer is 0 and not 1.
		assertEquals(0, update(KeyEvent.KEYCODE_BACK));
		assertFalse(GameUi.isModal());
	}

	@Test
	public void textsFillInTheirValues() {
		// Each pair is a name and its value; the value fills the name's place in the text.
		assertEquals("等级12", TextTable.getText(2267, "re_等级", new String[][] {{"等级", "12"}}));
		assertEquals("提示删结拜请 君主名:曹操", TextTable.getText(1075, "re_提示删结拜请", new String[][] {{"君主名", "曹操"}}));
	}

	/** GameUi.update() with the key pressed this frame; the frame's keys are spent after it. */
	int update(int keyCode) {
		// Down and up arrive in the same frame, and update() still sees the press.
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		int code = GameUi.update();
		// The keys are cleared so a press counts for one update() only.
		InputState.clearKeys();
		return code;
	}

	/** A tap at x, y in logical units within this frame. */
	void tap(int x, int y) {
		// The number of screen pixels per logical unit.
		float density = CanvasNM.densityDpi / (float) CanvasNM.scale;
		long now = SystemClock.uptimeMillis();
		// Only the down event is sent. update() takes the tap from it alone.
		phone.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * density, y * density, 0));
	}
}
