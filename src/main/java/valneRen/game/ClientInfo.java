package valneRen.game;

/**
 * GameInfo under the name the recharge screen reads the channel code and platform by.
 */
public class ClientInfo extends GameInfo {
}
