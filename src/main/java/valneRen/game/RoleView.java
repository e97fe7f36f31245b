package valneRen.game;

/** BrotherPanel's role-info view under the name the ranking screen uses. */
public class RoleView extends BrotherPanel {
}
