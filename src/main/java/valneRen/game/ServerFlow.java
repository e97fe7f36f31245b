package valneRen.game;

/**
 * AccountService under the name the title screen opens the login page (scene 4) by.
 */
public class ServerFlow extends AccountService {
}
