package valneRen.game;

/**
 * PopupUi under the name ChannelRecharge calls it by.
 */
public class SessionLogin extends PopupUi {
}
