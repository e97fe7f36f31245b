package valneRen.game;

/**
 * GameUi under the name the channel login flows use (ChannelFlow, LoginFlow, NetworkConfig, Renren,
 * Rx360, Rxbaoruan).
 */
public class MessageDialog extends GameUi {
}
