package valneRen.game;

/**
 * AccountService under the name ChargeSession reads the kept account by.
 */
public class LoginRecord extends AccountService {
}
