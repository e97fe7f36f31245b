package valneRen.game.channel;

/**
 * The passport answers of type 20: a charge channel's list of charge types (ChargeTypeService).
 */
public class ChannelResponseHandler {
	/**
	 * Every type 20 answer feeds the charge type list, which also opens the type panel.
	 */
	public static void handleType20Response(String text) {
		ChargeTypeService.onTypeList(text);
	}
}
