/*
 * Opens InputState's boxes with openInput and drives them as dialogs through Phone and
 * ShadowDialog, then reads what was kept under each key with getText. The calls pass a key, an
 * initial text, a minimum and maximum length, an input kind (3 and 1 here) and a password flag;
 * the shown dialog is found as the latest ShadowDialog.
 */
package scriptAPI.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import main.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The input box: each key keeps the text confirmed under it, the box keeps to its minimum and
 * maximum length, and Cancel keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class InputStateTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void theInputBoxKeepsTheTextOfEachKey() throws Exception {
		// The boxes open as dialogs of the running game, so the Phone must be up first.
		Phone phone = new Phone(dir.getRoot());
		// As the login form opens its account box: 3 to 16 characters.
		InputState.openInput("acc", "", "old", 0, 3, 16, 3, false);
		EditText edit = phone.inputBox();
		assertEquals("old", edit.getText().toString());
		phone.text("ab");
		// "ab" has 2 characters, under the minimum of 3, so OK stays disabled.
		assertFalse(button(DialogInterface.BUTTON_POSITIVE).isEnabled());
		phone.text("abcdefghijklmnopqrst");
		// The 20 letters are cut to the 16-character maximum.
		assertEquals("abcdefghijklmnop", edit.getText().toString());
		phone.confirmInput();
		assertEquals("abcdefghijklmnop", InputState.getText("acc"));
		// A key that was never confirmed reads as "".
		assertEquals("", InputState.getText("pwd"));

		InputState.openInput("pwd", "", "", 0, 6, 20, 3, true);
		// The true password flag sets the password variation on the field.
		assertTrue((phone.inputBox().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
		phone.text("secret1");
		button(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel throws away "secret1" and leaves the earlier key as it was.
		assertEquals("", InputState.getText("pwd"));
		assertEquals("abcdefghijklmnop", InputState.getText("acc"));

		// As the recharge form opens its amount box: digits only.
		InputState.openInput("value", "", "", 0, 0, 50, 1, false);
		// Kind 1 gives a number field; only the class bits are compared.
		assertEquals(InputType.TYPE_CLASS_NUMBER, phone.inputBox().getInputType() & InputType.TYPE_MASK_CLASS);
		phone.text("30");
		phone.confirmInput();
		assertEquals("30", InputState.getText("value"));
		InputState.clearText("acc");
		// Clearing one key leaves the others unchanged.
		assertEquals("", InputState.getText("acc"));
		assertEquals("30", InputState.getText("value"));
		phone.stop();
	}

	/**
	 * Takes the button from the latest dialog, cast to AlertDialog.
	 */
	static android.widget.Button button(int which) {
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
	}
}
