/*
 * Drives account login and registration through UserProfile. login logs out, shows a loading box
 * whose timeout grows with the number of server addresses, then passes the credentials to setUser.
 * handleLoginEvent and retryLogin react to the login type UserProfile reports: they clear the
 * loading box, then forward the user to PopupUi, stop, or resend credentials. registerAccount
 * keeps the credentials it saves in lastAccount and lastPassword, and retryLogin reuses them for
 * its resend.
 */
package valneRen.game.channel;

public class AccountLogin {
    /**
     * Set only by registerAccount and read by the type 3 branch of retryLogin; before any
     * registration they still hold their initial values.
     */
    static String lastAccount = "";
    static String lastPassword = "";

    public static void handleLoginEvent() {
        if (scriptAPI.extAPI.UserProfile.getLoginType() == 1
                && scriptAPI.extAPI.UserProfile.getUserId() != ""
                && scriptAPI.extAPI.UserProfile.getUserName() != "") {
            scriptAPI.ScriptApi.ScreenInfo
                    .log("");
            scriptAPI.extAPI.UserProfile.logout();
            // Name and id are read from UserProfile after logout is called, then handed to PopupUi
            // before onLoginSuccess runs.
            valneRen.game.PopupUi
                    .setUserName(scriptAPI.extAPI.UserProfile.getUserName());
            valneRen.game.PopupUi
                    .setUserId(scriptAPI.extAPI.UserProfile.getUserId());
            valneRen.game.PopupUi.onLoginSuccess();
        } else if (scriptAPI.extAPI.UserProfile.getLoginType() == 2) {
            scriptAPI.ScriptApi.ScreenInfo
                    .log("");
            scriptAPI.extAPI.UserProfile.logout();
            valneRen.game.MessageBox
                    .setLoading((byte) 0, "", (byte) 0);
        }
    }

    public static void login(String account, String password) {
        scriptAPI.extAPI.UserProfile.logout();
        scriptAPI.ScriptApi.ScreenInfo.log(
                "**************account=" + account + ",password=******");
        valneRen.game.MessageBox.setLoading((byte) 1,
                valneRen.data.TextTable.getText(
                        1505, "", (String[][]) null),
                (byte) 0);
        // The wait allows one 30000 step per server address plus one more, so three addresses give
        // 4 * 30000 = 120000.
        valneRen.game.MessageBox
                .setLoadingTimeout((valneRen.ServerConfig.serverAddresses.length + 1) * 30000);
        // setUser runs last, after the old session is closed and the loading box is up.
        scriptAPI.extAPI.UserProfile.setUser(account, password);
    }

    public static void retryLogin() {
        if (scriptAPI.extAPI.UserProfile.getLoginType() == 4) {
            scriptAPI.extAPI.UserProfile.logout();
            scriptAPI.ScriptApi.ScreenInfo
                    .log("");
            valneRen.game.MessageBox
                    .setLoading((byte) 0, "", (byte) 0);
        } else if (scriptAPI.extAPI.UserProfile.getLoginType() == 3) {
            scriptAPI.ScriptApi.ScreenInfo
                    .log("");
            valneRen.game.MessageBox
                    .setLoading((byte) 0, "", (byte) 0);
            scriptAPI.extAPI.UserProfile.logout();
            valneRen.game.PopupUi
                    .setLoginMode((byte) 1);
            // login logs out again and reopens the loading box, so the box cleared just above is
            // shown again with the login text.
            login(lastAccount, lastPassword);
        } else if (scriptAPI.extAPI.UserProfile.getLoginType() == 5) {
            scriptAPI.ScriptApi.ScreenInfo
                    .log("");
            scriptAPI.extAPI.UserProfile.logout();
            valneRen.game.MessageBox
                    .setLoading((byte) 0, "", (byte) 0);
        }
    }

    public static void registerAccount(String account, String password) {
        AccountLogin.lastAccount = account;
        AccountLogin.lastPassword = password;
        scriptAPI.ScriptApi.ScreenInfo
                .log("**************regeditAccount=" + account
                        + ",regeditAccount=" + account);
        scriptAPI.extAPI.UserProfile.saveUser(account, password);
        // The loading box here passes 1 as its last argument, where login passes 0.
        valneRen.game.MessageBox.setLoading((byte) 1,
                valneRen.data.TextTable.getText(
                        1458, "", (String[][]) null),
                (byte) 1);
    }
}
