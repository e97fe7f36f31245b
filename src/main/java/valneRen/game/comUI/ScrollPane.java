package valneRen.game.comUI;

/** Another name of the scroll area ImageBatch. */
public class ScrollPane extends ImageBatch {
}
