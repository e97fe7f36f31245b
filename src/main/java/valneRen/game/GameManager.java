package valneRen.game;

/** GameState under the name the social screen's mail and battle-report pages use. */
public class GameManager extends GameState {
	/** Draws the page frame with this title text. */
	static void setTitle(String title) {
		// GameState's frame drawing. The title text is passed unchanged.
		drawBackground(title);
	}

	/** Shows or hides the waiting box. */
	static void setLoading(boolean shown) {
		// Sets the modal box's shown flag. False also clears its active flag.
		GameUi.setLoading(shown);
	}
}
