/*
 * Answers the game's key and pointer queries by passing masks and rectangles to RenderViewHolder,
 * and runs a text input box whose entered texts are kept in a shared table by key. openInput
 * builds and shows the box on the UI thread; its OK button writes into texts, which getText and
 * clearText read and remove, and closeInput empties the table and dismisses the box. The static
 * dialog field holds the one box currently open, so opening another dismisses the first.
 * Screen.inputOpen is raised when a box is requested and lowered only when the box still held in
 * dialog is dismissed. The short methods at the end pass their arguments straight to the canonical
 * ones.
 */
package scriptAPI.core;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.Hashtable;

import main.MainMIDlet;
import main.RenderViewHolder;

/**
 * The game's input: keys and pointer of the active canvas (through RenderViewHolder), and the
 * text input box. Key bits: 1 up, 2 down, 4 left, 8 right, 16 << n digit n, 0x4000 *, 0x8000 #,
 * 0x10000 OK, 0x20000 left soft key, 0x40000 right soft key / back. Pointer types: 1 press, 8 drag.
 * The other method names of the game files are delegates of the canonical ones.
 */
public class InputState {
	/** Texts entered in the input box, by the key it was opened with. */
	static final Hashtable<String, String> texts = new Hashtable<String, String>();
	/**
	 * The box now showing, or null. closeInput reads it on the calling thread while the UI thread
	 * replaces it, so each side copies it into a local before use.
	 */
	static AlertDialog dialog;

	/** Keys pressed this frame. */
	public static boolean isKeyPressed(int mask) {
		return RenderViewHolder.checkEvent(mask);
	}

	/** Keys held down. */
	public static boolean isKeyHeld(int mask) {
		return RenderViewHolder.checkState(mask);
	}

	/** A pointer event of this type (1 press, 8 drag) this frame inside the rectangle. */
	public static boolean isPointerIn(int type, int x, int y, int w, int h) {
		// The type is narrowed to a byte before it reaches RenderViewHolder; the types 1 and 8 fit
		// unchanged.
		return RenderViewHolder.dispatchKey((byte) type, x, y, w, h);
	}

	public static int getPointerX() {
		return RenderViewHolder.getViewWidth();
	}

	public static int getPointerY() {
		return RenderViewHolder.getViewHeight();
	}

	/** This frame's keys and pointer events are spent. */
	public static void clearKeys() {
		RenderViewHolder.refreshCanvas();
	}

	public static void clearPointer() {
		RenderViewHolder.pauseCanvas();
	}

	/**
	 * Opens the text input box (an AlertDialog on the UI thread). OK keeps the text under key for
	 * getText; Cancel keeps nothing. OK is enabled only from minLen characters on, maxLen > 0
	 * limits the length, numeric 1 takes digits only, password hides the text. The game passes
	 * mode 0 only.
	 */
	public static void openInput(final String key, final String title, final String text, int mode,
			final int minLen, final int maxLen, final int numeric, final boolean password) {
		// Raised at once on the calling thread, before the box exists, so the game treats input as
		// open while the UI thread has yet to run the lambda.
		Screen.inputOpen = true;
		final MainMIDlet activity = MainMIDlet.instance;
		activity.runOnUiThread(() -> {
			// Clearing dialog before dismissing the previous box makes that box's dismiss listener
			// see dialog != d, so it leaves inputOpen raised for the box about to be built.
			AlertDialog previous = dialog;
			dialog = null;
			if (previous != null) {
				previous.dismiss();
			}
			final EditText edit = new EditText(activity);
			// With numeric 1 and password true, the type becomes TYPE_CLASS_NUMBER |
			// TYPE_NUMBER_VARIATION_PASSWORD; any numeric value other than 1 gives a text field.
			int type = numeric == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
			if (password) {
				type |= numeric == 1 ? InputType.TYPE_NUMBER_VARIATION_PASSWORD
						: InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			edit.setInputType(type);
			// maxLen 0 or below leaves the length unlimited; with maxLen 8 the filter cuts typed
			// or pasted text at 8 characters, and also cuts the starting text set next.
			if (maxLen > 0) {
				edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLen)});
			}
			// A null starting text becomes empty, and the cursor is then placed after the last
			// character.
			edit.setText(text == null ? "" : text);
			edit.setSelection(edit.length());
			// OK stores the current text under key, replacing any earlier text for that key;
			// Cancel or a dismissal by closeInput stores nothing.
			final AlertDialog box = new AlertDialog.Builder(activity).setTitle(title).setView(edit)
					.setPositiveButton(android.R.string.ok,
							(d, which) -> texts.put(key, edit.getText().toString()))
					.setNegativeButton(android.R.string.cancel, null).create();
			// Every dismissal of this box ends here; only the box still held in dialog clears the
			// field and lowers inputOpen, so a replaced box cannot lower the flag of the box that
			// followed it.
			box.setOnDismissListener(d -> {
				if (dialog == d) {
					dialog = null;
					Screen.inputOpen = false;
				}
			});
			dialog = box;
			box.show();
			// The dialog's buttons exist only once it has been shown, so this lookup and the
			// enabling must follow box.show().
			final Button ok = box.getButton(AlertDialog.BUTTON_POSITIVE);
			// With minLen 3 and starting text "ab", OK starts disabled and is enabled once a third
			// character is typed; minLen 0 or below keeps it enabled.
			ok.setEnabled(edit.length() >= minLen);
			edit.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// Checked again after every edit, so deleting back below minLen disables OK once
				// more.
				public void afterTextChanged(Editable s) {
					ok.setEnabled(s.length() >= minLen);
				}
			});
		});
	}

	/** The text entered under key, "" when none. */
	public static String getText(String key) {
		// A key never confirmed with OK, removed by clearText, or dropped by closeInput reads as
		// "".
		String text = texts.get(key);
		return text == null ? "" : text;
	}

	public static void clearText(String key) {
		texts.remove(key);
	}

	/** Ends text input: the open box is dismissed and the entered texts are dropped. */
	public static void closeInput() {
		// The table is emptied on the calling thread; the dismissal is posted to the UI thread,
		// where the dismiss listener then clears dialog and lowers inputOpen.
		texts.clear();
		// Copied into a local because the UI thread may replace or clear dialog meanwhile; with no
		// box open nothing is posted and inputOpen is left unchanged.
		final AlertDialog open = dialog;
		if (open != null) {
			MainMIDlet.instance.runOnUiThread(open::dismiss);
		}
	}

	// Other names the game files use.

	public static boolean isPressed(int mask) {
		return isKeyPressed(mask);
	}

	public static boolean pressed(int mask) {
		return isKeyPressed(mask);
	}

	public static boolean keyPressed(int mask) {
		return isKeyPressed(mask);
	}

	public static boolean a(int mask) {
		return isKeyPressed(mask);
	}

	public static boolean isKeyDown(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isKeyUp(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isKeyReleased(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isKeyRepeated(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isRepeated(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isHeld(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean keyHeld(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isDown(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isReleased(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean released(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isTapped(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean b(int mask) {
		return isKeyHeld(mask);
	}

	public static boolean isPressedIn(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean isPointerPressed(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean isPointerReleased(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean isPointerInRect(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean isTouched(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean isTouchedIn(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean isTouchIn(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean isClickIn(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean hitArea(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean hitTest(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean hitTestRegion(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean hitRect(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean inRect(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static boolean a(int type, int x, int y, int w, int h) {
		return isPointerIn(type, x, y, w, h);
	}

	public static int pointerX() {
		return getPointerX();
	}

	public static int lastValue() {
		return getPointerX();
	}

	public static void clear() {
		clearKeys();
	}

	public static void consume() {
		clearKeys();
	}

	public static void consumeInput() {
		clearKeys();
	}

	public static void consumeKey() {
		clearKeys();
	}

	public static void consumeMove() {
		clearKeys();
	}

	public static void resetInput() {
		clearKeys();
	}

	public static void resetKeys() {
		clearKeys();
	}

	public static void releaseKeys() {
		clearKeys();
	}

	public static void release() {
		clearKeys();
	}

	public static void clearInput() {
		clearKeys();
	}

	public static void clearKey() {
		clearKeys();
	}

	public static void g() {
		clearKeys();
	}

	public static void clearTouch() {
		clearPointer();
	}

	public static void openTextInput(String key, String title, String text, int mode, int minLen,
			int maxLen, int numeric, boolean password) {
		openInput(key, title, text, mode, minLen, maxLen, numeric, password);
	}

	public static void openInputBox(String key, String title, String text, int mode, int minLen,
			int maxLen, int numeric, boolean password) {
		openInput(key, title, text, mode, minLen, maxLen, numeric, password);
	}

	public static void showNumberInput(String key, String title, String text, int mode, int minLen,
			int maxLen, int numeric, boolean password) {
		openInput(key, title, text, mode, minLen, maxLen, numeric, password);
	}

	public static void open(String key, String title, String text, int mode, int minLen,
			int maxLen, int numeric, boolean password) {
		openInput(key, title, text, mode, minLen, maxLen, numeric, password);
	}

	public static void show(String key, String title, String text, int mode, int minLen,
			int maxLen, int numeric, boolean password) {
		openInput(key, title, text, mode, minLen, maxLen, numeric, password);
	}

	public static void postAnnounce(String key, String title, String text, int mode, int minLen,
			int maxLen, int numeric, boolean password) {
		openInput(key, title, text, mode, minLen, maxLen, numeric, password);
	}

	public static void editText(String key, String title, String text, int mode, int minLen,
			int maxLen, int numeric, boolean password) {
		openInput(key, title, text, mode, minLen, maxLen, numeric, password);
	}

	public static String getInput(String key) {
		return getText(key);
	}

	public static String getInputText(String key) {
		return getText(key);
	}

	public static String takeText(String key) {
		return getText(key);
	}

	public static void clearInputText(String key) {
		clearText(key);
	}

	public static void clearInput(String key) {
		clearText(key);
	}

	public static void clear(String key) {
		clearText(key);
	}

	public static void setContext(String key) {
		clearText(key);
	}

	public static void resetScroll(String key) {
		clearText(key);
	}
}
