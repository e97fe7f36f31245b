package valneRen;

import main.RenderViewHolder;

import scriptAPI.core.Graphics;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.ShareHelper;

/**
 * The scene machine and the game's per-frame entry: each frame the canvas calls refresh (logic)
 * and paint (drawing) for the current scene.
 */
public class GameStateController {
	/**
	 * Pending action of the share SDK: run ShareHelper.share on the game thread.
	 */
	public static final int ACTION_CODE_23 = 23;

	public static int currentScene;
	private static int pendingAction;

	public static void setScene(int scene) {
		currentScene = scene;
	}

	public static int getScene() {
		return currentScene;
	}

	/**
	 * Stores an action that an SDK callback posts; the next refresh runs it.
	 */
	public static void setPendingAction(int action) {
		pendingAction = action;
	}

	/**
	 * One logic tick: the pending action, then the current scene's update; this frame's keys and
	 * tap are then spent.
	 */
	public static void refresh() {
		int action = pendingAction;
		pendingAction = 0;
		if (action == ACTION_CODE_23) {
			ShareHelper.share();
		}
		RenderViewHolder.refreshCanvas();
	}

	/**
	 * Draws the current scene over a cleared screen.
	 */
	public static void paint() {
		Graphics.setColor(0);
		Graphics.fillRect(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
	}
}
