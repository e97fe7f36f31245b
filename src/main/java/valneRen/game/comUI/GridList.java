package valneRen.game.comUI;

/** Another name of the scroll area ImageBatch. */
public class GridList extends ImageBatch {
}
