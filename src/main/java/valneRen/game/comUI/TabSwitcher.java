package valneRen.game.comUI;

/** Another name of the tab strip TabBar. */
public class TabSwitcher extends TabBar {
}
