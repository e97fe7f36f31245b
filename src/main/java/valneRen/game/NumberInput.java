package valneRen.game;

/** The number input panel (CountryPanel's adjust panel): the amount from min to max, with a text and a label. */
public class NumberInput {
	/**
	 * The amount is bounded by min and max; CountryPanel runs and draws the panel.
	 */
	public static void open(long min, long max, String text, String label) {
		CountryPanel.setupAdjustPage(min, max, text, label);
	}
}
