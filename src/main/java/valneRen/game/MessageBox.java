package valneRen.game;

/**
 * GameUi under the name many screens use.
 */
public class MessageBox extends GameUi {
}
