package valneRen.game.comUI;

/** Another name of the tab strip TabBar. */
public class TabPanel extends TabBar {
}
