package valneRen.game;

/** Watching a city's battle: the countdown screen on the city's timer. */
public class BattleWatcher extends BattleTimer {
	/**
	 * The id comes first here, as openCity takes it.
	 */
	public static void open(long cityId, int kind) { openCity(cityId, kind); }
}
