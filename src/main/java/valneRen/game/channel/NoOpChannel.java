/*
 * Static entry points for lifecycle, message, event and payment callbacks. Each body is empty, and
 * isValid returns false.
 */
package valneRen.game.channel;

/**
 * Channel hooks that do nothing.
 */
public class NoOpChannel {

    /**
     * Returns false for every argument, null included.
     */
    private static boolean isValid(String value) {
        return false;
    }

    public static void onInit() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }

    public static void onExit() {
    }

    public static void onMessage(String message) {
    }

    public static void onEvent(String eventId) {
    }

    /**
     * All seven payment values arrive as strings and are ignored.
     */
    public static void onPayInfo(String orderId, String role, String amount,
                                  String price, String channelId, String extra, String token) {
    }

    public static void onEventWithValue(String key, String value) {
    }
}
