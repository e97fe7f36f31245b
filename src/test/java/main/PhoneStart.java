package main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs MainMIDlet under Robolectric on a 1280x720 xhdpi phone in landscape and plays
 * the phone (Phone) with the stand-in server's reply files under -Dstandin.dir (default server/).
 * It feeds the input lines of the file named by -Dstart.script (default start.txt):
 * tap X Y (logical units), key NAME (KEYCODE_NAME), text STRING (into the open input box),
 * ok (presses the positive button, OK, of the box that is open: an input box or a question),
 * wait MS (frames run meanwhile), shot FILE.png (the game's view).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class PhoneStart {

	@Test
	public void run() throws Exception {
		// The standin.dir property gives the folder of reply files, server/ by default.
		Phone phone = new Phone(new File(System.getProperty("standin.dir", "server")));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script", "start.txt")))) {
			// Splits only at the first space, so a text line keeps its spaces.
			String[] words = line.trim().split(" ", 2);
			// Unknown words, and empty lines, are skipped.
			switch (words[0]) {
			case "tap":
				String[] xy = words[1].split(" ");
				phone.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				break;
			case "key":
				// A name such as DPAD_LEFT becomes KEYCODE_DPAD_LEFT.
				phone.key(KeyEvent.keyCodeFromString("KEYCODE_" + words[1]));
				break;
			case "text":
				if (!phone.text(words[1])) {
					System.out.println("text: no input box is open");
				}
				break;
			case "ok":
				Dialog box = ShadowDialog.getLatestDialog();
				// Checked here because confirmInput fails when no box is open.
				if (box == null || !box.isShowing()) {
					System.out.println("ok: no box is open");
				} else {
					phone.confirmInput();
				}
				break;
			case "wait":
				phone.frames(Long.parseLong(words[1]));
				break;
			case "shot":
				Bitmap shot = phone.shot();
				// The file name is taken as given, relative to the working directory.
				try (FileOutputStream out = new FileOutputStream(words[1])) {
					shot.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("shot " + words[1] + " " + shot.getWidth() + "x" + shot.getHeight());
				break;
			}
		}
		phone.stop();
	}
}
