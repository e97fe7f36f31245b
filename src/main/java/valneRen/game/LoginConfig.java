package valneRen.game;

/**
 * ChannelConfig under the name the SDK channels read the login mode by.
 */
public class LoginConfig extends ChannelConfig {
}
