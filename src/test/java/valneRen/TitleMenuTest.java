package valneRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import main.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void titleMenuShowsItsButtonsAndAKeyMovesTheFocus() throws Exception {
		Phone phone = new Phone(dir.getRoot());
		// Fails unless the title scene (2) comes within 5000 ms of frames.
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2));
		assertArrayEquals(new String[] {"新手", "登录", "退出"}, new String[] {AnnounceSlots.nameAt("menu", 0),
				AnnounceSlots.nameAt("menu", 1), AnnounceSlots.nameAt("menu", 2)});
		assertEquals(1, AnnounceSlots.getFocus("menu"));
		// The focused button's image must be on screen: focusedRow gives -1 when no row has the
		// fill, and that fails the check below.
		int loginY = focusedRow(phone.shot());
		assertTrue(loginY > 0);

		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, AnnounceSlots.getFocus("menu"));
		// The focus moved down one button, so the first row of the focused image is now lower.
		assertTrue(focusedRow(phone.shot()) > loginY);
		phone.stop();
	}

	/** The first pixel row where the focused button's image shows, left of its word. */
	static int focusedRow(Bitmap frame) {
		for (int y = 0; y < frame.getHeight(); y++) {
			if (frame.getPixel(560, y) == FOCUS_FILL) {
				return y;
			}
		}
		// -1 means no pixel in this column has the fill, so no focused image is drawn here.
		return -1;
	}
}
