package valneRen.game.comUI;

/** Another name of the button registry ButtonBar. */
public class FormItem extends ButtonBar {
}
