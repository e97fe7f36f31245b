package scriptAPI.extAPI;

import java.nio.charset.StandardCharsets;

import platformsdk.SignIn;
import scriptAPI.core.DataReader;
import valneRen.game.GameUi;
import valneRen.game.channel.LoginFlow;

/**
 * The SDK login flow's bridge (channel.LoginFlow): a sign-in through the platform's SDK
 * (stubs/platformsdk) hands the user id as name and the token as password and session (a refused
 * one sends the flow back to the title); the
 * account can be kept in and read back from the record store "loginsdk" ("name`password`token").
 */
public class LoginSdkAPI {
	static final String STORE = "loginsdk";

	public static void login() {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String userId, String token) {
				if (signedIn) {
					LoginFlow.userName = userId;
					LoginFlow.password = token;
					LoginFlow.token = token;
				} else {
					// Refused: the flow goes back to the title, which tells so.
					LoginFlow.status = LoginFlow.STATE_IDLE;
					GameUi.showMessage("登录失败");
				}
			}
		});
	}

	public static void backupRecord() {
		// The fields are joined by backquotes. A backquote inside a field yields more than three
		// parts, which restoreRecord ignores. A null field is written as "null".
		String record = LoginFlow.userName + "`" + LoginFlow.password + "`" + LoginFlow.token;
		DataReader.openStore(STORE);
		// Record 1 holds the only copy, and each backup overwrites it.
		DataReader.setRecord(STORE, 1, record.getBytes(StandardCharsets.UTF_8));
		DataReader.closeStore(STORE);
	}

	public static void restoreRecord() {
		// With no store, the flow's fields are left as they were.
		if (!DataReader.storeExists(STORE)) {
			return;
		}
		DataReader.openStore(STORE);
		byte[] data = DataReader.hasRecord(STORE, 1) ? DataReader.getRecord(STORE, 1) : null;
		DataReader.closeStore(STORE);
		if (data != null) {
			// Limit -1 keeps trailing empty fields, so an empty token still gives three parts.
			String[] f = new String(data, StandardCharsets.UTF_8).split("`", -1);
			// Any other part count leaves the fields untouched.
			if (f.length == 3) {
				LoginFlow.userName = f[0];
				LoginFlow.password = f[1];
				LoginFlow.token = f[2];
			}
		}
	}
}
