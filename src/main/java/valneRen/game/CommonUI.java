package valneRen.game;

/**
 * GameUi under the name a part of BattleScreen uses.
 */
public class CommonUI extends GameUi {
}
