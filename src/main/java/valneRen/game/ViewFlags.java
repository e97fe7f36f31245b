package valneRen.game;

/** Which views of the city screens are up. */
public class ViewFlags {
	/** Set while CityInfoPanel shows a city. */
	public static boolean cityInfoOpen;
}
