package valneRen.game;

/**
 * GameUi under the name TopListScreen uses.
 */
public class UiKit extends GameUi {
}
