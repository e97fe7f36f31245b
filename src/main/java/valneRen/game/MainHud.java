package valneRen.game;

/** GameState under the name some screens use. */
public class MainHud extends GameState {
}
