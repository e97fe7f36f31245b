package valneRen.game;

/**
 * TitleScreen under the name the SDK recharge menu returns to it by.
 */
public class MenuPage extends TitleScreen {
}
