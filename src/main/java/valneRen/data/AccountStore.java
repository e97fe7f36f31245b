package valneRen.data;

/**
 * AccountService under the name the app-market panel reads the kept account by.
 */
public class AccountStore extends valneRen.game.AccountService {
}
