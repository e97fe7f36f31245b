package valneRen.game.comUI;

/** Another name of the button group AnnounceSlots. */
public class DialogBox extends AnnounceSlots {
}
