package valneRen.game;

/** Entering a fief (ActivityManager's request), as the city screen calls it. */
public class FiefView extends ActivityManager {
	/**
	 * Passes scene and fief id unchanged to enterFief.
	 */
	public static void enter(int scene, long fiefId) { enterFief(scene, fiefId); }
}
