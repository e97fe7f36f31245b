package valneRen.game;

/**
 * The scene behind the pages, as GameState shows it: getMode is GameState.getInputMode (0 hidden,
 * 1 shown under a back-buffered page, 2 page mode 1, where each page draws the whole frame).
 */
public class WorldScene extends GameState {
	/**
	 * Adds no state of its own, so the mode is always GameState's.
	 */
	public static int getMode() { return getInputMode(); }
}
