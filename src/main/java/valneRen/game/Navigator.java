package valneRen.game;

/** The countdown screen (BattleTimer) opened on a battle of the city screen's lists. */
public class Navigator extends BattleTimer {
}
