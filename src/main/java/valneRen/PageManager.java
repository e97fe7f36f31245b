package valneRen;

/** GameStateController under the name some screens use. */
public class PageManager extends GameStateController {
}
