package scriptAPI.extAPI;

public class RequestRelay {
	public static void send(String action, String page, String params, String encVal, String sid) {
		PayBridge.pay(encVal, action); // forward hands the order as encVal, the amount as action
	}
    
    public static void forward(String action, String page, String params, String encVal, String sid) {
    	// send receives this params as its action and this sid as its encVal, so PayBridge.pay
    	// gets (sid, params).
    	send(params, page, action, sid, encVal);
    }
    
    public static String getTag(String orderId) {
		return "";
    }
}
