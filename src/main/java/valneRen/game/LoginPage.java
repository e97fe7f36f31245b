package valneRen.game;

/**
 * AccountService under the name the app-market channel panels call it by.
 */
public class LoginPage extends AccountService {
}
