/*
 * Keeps an account id and token in public static fields, both null at start; init and bindAccount
 * do nothing.
 */
package scriptAPI.extAPI;

public class AccountStub {

	public static String accountId = null;
	public static String accountToken = null;

	public static void init() {
	}

	public static void bindAccount(final String pid, final String pwd) {
	}

}
