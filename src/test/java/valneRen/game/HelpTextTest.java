package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.Arrays;

import main.CanvasNM;
import main.Phone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ImageBatch;
import valneRen.packet.PacketQueue;
import valneRen.packet.ResponsePoller;

/**
 * The help text slots (request 4120 with the slot, reply -32744 with the text) and GameState's
 * "illu" text dialog that shows them: 1 for OK, 0 for back, -1 while open; the text scrolls once
 * the focus goes up from the buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class HelpTextTest {
	/** The dialog's text colour. */
	static final int TEXT = 0xff000000 | 6280918;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	/** The game running on the title, with no call in flight and no help text yet, and an area picked. */
	Phone start() throws Exception {
		// The statics outlive a test, so the queue, the busy slots and any open box are reset
		// here.
		PacketQueue.clear();
		ResponsePoller.slotBusy[0] = ResponsePoller.slotBusy[1] = false;
		GameUi.closeModal();
		GameStateController.setScene(GameStateController.SCENE_START);
		phone = new Phone(dir.getRoot());
		// GameState is loaded once the phone has its screen, whose size it takes.
		Arrays.fill(GameState.messageSlots, null);
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2));
		ServerConfig.setBaseUrl(phone.server.url("area1"));
		return phone;
	}

	@After
	public void stop() {
		phone.stop();
	}

	/** Opens the army page by its entry, and taps its help button (说明). */
	void askArmyHelp() throws Exception {
		ArmyPanel.openPanel(0, 0);
		phone.frames(100);
		// The tap lands 5 units inside the help button's corner, so it hits the button and not its
		// edge.
		phone.tap(AnnounceSlots.getX("army", "army_2") + 5, AnnounceSlots.getY("army", "army_2") + 5);
		assertTrue(phone.frames(3000, () -> phone.server.packets.stream().anyMatch(p -> p.type == 4120)));
		// The body {3} is the slot number, so the text lands in messageSlots[3].
		assertArrayEquals(new byte[] {3}, phone.server.packets.stream().filter(p -> p.type == 4120).findFirst().get().body);
	}

	/**
	 * Only pixels of exactly this colour are counted; anti-aliased edges miss, which is why the
	 * tests ask for more than 50 and not an exact number.
	 */
	static int count(Bitmap shot, int color) {
		int n = 0;
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				n += shot.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void aPageAsksForItsHelpTextAndShowsItUntilBack() throws Exception {
		start();
		phone.game(4120, -32744, Phone.body((byte) 0, "军队可以出征，也可以驻守城池。"));
		askArmyHelp();
		// State 10 is the state the army page is in while its help text is shown.
		assertTrue(phone.frames(3000, () -> ArmyPanel.state == 10));
		assertEquals("军队可以出征，也可以驻守城池。", GameState.messageSlots[3]);
		phone.frames(50);
		assertTrue(count(phone.shot(), TEXT) > 50);

		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Closing the help dialog puts the page back in the state held by cityCost.
		assertEquals(ArmyPanel.cityCost, ArmyPanel.state);
		assertEquals(0, count(phone.shot(), TEXT));
	}

	@Test
	public void theMentorHelpTextShowsOnTheSocialScreenUntilOk() throws Exception {
		start();
		BrotherPanel.initMenu();
		GameStateController.setScene(20);
		phone.game(4120, -32744, Phone.body((byte) 0, "拜师以后，师父可以带你出征。"));
		phone.frames(100);
		GameState.sendUseItem((byte) 6);
		assertTrue(phone.frames(3000, () -> BrotherPanel.eventCode == 20 && BrotherPanel.addResult == 4));
		phone.frames(50);
		assertTrue(count(phone.shot(), TEXT) > 50);

		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, BrotherPanel.addResult);
		assertEquals(0, count(phone.shot(), TEXT));
	}

	@Test
	public void aFailedHelpRequestIsTold() throws Exception {
		start();
		// A result byte of 1 is a refusal: the failure box is shown and the slot stays empty.
		phone.game(4120, -32744, Phone.body((byte) 1, ""));
		askArmyHelp();
		assertTrue(phone.frames(3000, () -> "提示请求失败".equals(GameUi.boxText)));
		assertNull(GameState.messageSlots[3]);
	}

	/** The key pressed and handed to the dialog at once, as a screen's update does. */
	int press(int keyCode) {
		// A down and an up are sent, then the dialog reads them at once; the keys are cleared
		// afterwards so one press cannot count twice.
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		phone.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		int ret = GameState.handleDialogInput();
		CanvasNM.clearKeys();
		return ret;
	}

	@Test
	public void theDialogAnswersOkOrBackAndScrollsItsText() throws Exception {
		start();
		GameState.showMessageBox("说明", (short) 2592, null, 1);
		assertEquals(1, press(KeyEvent.KEYCODE_DPAD_CENTER));
		GameState.showMessageBox("说明", (short) 2592, null, 1);
		// Right moves the focus to the second button, and centre on it answers 0.
		assertEquals(-1, press(KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0, press(KeyEvent.KEYCODE_DPAD_CENTER));

		GameState.showMessageBox("很长的说明\n".repeat(40), (short) 2592, null, 0);
		short[] area = ImageBatch.getRect("illu");
		// The text is taller than its area (index 7 against index 3), so it can scroll; index 5 is
		// the scroll offset, at most area[7] - area[3].
		assertTrue(area[7] > area[3]);
		// On the buttons the keys move the focus; up from the first button hands them to the text.
		assertEquals(-1, press(KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(0, area[5]);
		assertEquals(-1, press(KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(-1, press(KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(area[5] > 0);
		assertEquals(-1, press(KeyEvent.KEYCODE_DPAD_CENTER));
		// Down past the end gives the keys back to the buttons.
		for (int i = 0; i < 100 && area[5] < area[7] - area[3]; i++) {
			press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(0, press(KeyEvent.KEYCODE_DPAD_CENTER));
	}
}
