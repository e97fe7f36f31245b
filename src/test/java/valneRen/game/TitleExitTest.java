package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.security.Permission;

import main.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameStateController;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;

/**
 * The title's ways out: its 退出 button asks on the login page (cancel stays there, whose 返回
 * leads back to the title), and the back key's question, confirmed, ends the program (scene 0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TitleExitTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Turns the program's System.exit into an exception that keeps its status. */
	static class NoExit extends SecurityManager {
		Integer status;

		/**
		 * Every other check is allowed, so only the exit is turned aside.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// The status is kept before the throw, so the test can read it after the catch.
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void theExitQuestionEndsTheProgramOnceConfirmed() throws Exception {
		Phone phone = new Phone(dir.getRoot());
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2 && AnnounceSlots.count("menu") == 3));
		// Down then centre picks the menu's second entry, 退出.
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, GameStateController.getScene());
		assertEquals(AccountService.STATE_EXIT, AccountService.state);
		assertEquals(TextTable.getText(1953, "di_提示退出游戏", null), GameUi.boxText);
		assertEquals(2, AnnounceSlots.count(GameUi.confirmKey));
		// The back key chooses the question's cancel: the login page stays, and its 返回 leads to the title.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AccountService.STATE_MENU, AccountService.state);
		assertEquals(4, GameStateController.getScene());
		// The tap lands 2 pixels inside the top left of 返回.
		phone.tap(AnnounceSlots.getX("mainMenu", "login5") + 2, AnnounceSlots.getY("mainMenu", "login5") + 2);
		assertEquals(2, GameStateController.getScene());

		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, TitleScreen.state);
		NoExit noExit = new NoExit();
		// The manager is set only around the key that ends the program.
		System.setSecurityManager(noExit);
		try {
			phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		} catch (SecurityException e) {
			// The program asked to end.
		} finally {
			// Removed in finally, so the exception or a failure leaves no manager behind.
			System.setSecurityManager(null);
		}
		assertEquals(0, GameStateController.getScene());
		assertEquals(Integer.valueOf(0), noExit.status);
		phone.stop();
	}
}
