package valneRen.game.comUI;

/** Another name of the list ListWidget. */
public class ListView extends ListWidget {
}
