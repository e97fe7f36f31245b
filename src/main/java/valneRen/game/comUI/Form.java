package valneRen.game.comUI;

/** Another name of the button group AnnounceSlots. */
public class Form extends AnnounceSlots {
}
