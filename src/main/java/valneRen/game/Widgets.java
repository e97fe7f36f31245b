package valneRen.game;

/**
 * GameUi under the name ChannelMenu and ChannelRecharge uses.
 */
public class Widgets extends GameUi {
}
