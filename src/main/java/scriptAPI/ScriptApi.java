package scriptAPI;

/**
 * The script API under the nested names some game files use ({@code ScriptApi.Graphics} and so on).
 * Each nested class is another name of its class in scriptAPI.core.
 */
public class ScriptApi {
	/**
	 * Static members are inherited, so ScriptApi.Graphics.drawString and
	 * scriptAPI.core.Graphics.drawString share one target, clip and font.
	 */
	public static class Graphics extends scriptAPI.core.Graphics {}

	public static class ScreenInfo extends scriptAPI.core.ScreenInfo {}

	public static class Screen extends scriptAPI.core.Screen {}

	public static class ConfigApi extends scriptAPI.core.ConfigApi {}

	public static class DataTable extends scriptAPI.core.DataTable {}

	public static class InputState extends scriptAPI.core.InputState {
		/** Under this name isKeyDown means pressed this frame (in scriptAPI.core: held). */
		public static boolean isKeyDown(int mask) {
			return isKeyPressed(mask);
		}
	}

	public static class DataReader extends scriptAPI.core.DataReader {}

	/**
	 * Extends DataReader itself, as DataBuffer does below, so every name reaches the same static
	 * buffers, requests and open record store.
	 */
	public static class DataStream extends scriptAPI.core.DataReader {}

	public static class DataBuffer extends scriptAPI.core.DataReader {}
}
