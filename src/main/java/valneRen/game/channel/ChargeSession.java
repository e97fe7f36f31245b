/*
 * Keeps channel login and charge-address state in static fields. requestLogin marks a login
 * pending, and process, called repeatedly, submits the stored ids through AccountService or
 * PopupUi by login mode and then waits. The other methods hand order URLs and results to
 * ChargeConfig and turn the backtick-separated charge response into messages.
 */
package valneRen.game.channel;

public class ChargeSession {
    public static String token;
    public static byte flowState;
    public static String openId = "";
    public static String appId = "";
    public static String platform = "";
    public static String zoneId = "";
    /**
     * flowState starts at 0, which matches none of these, so the first call to process sets it to
     * STATE_DONE.
     */
    public static byte STATE_PENDING = 1;
    public static byte STATE_DONE = 2;
    public static byte STATE_WAIT = 3;
    private static String[] errorMessages = {"", "", "", "", ""};

    public static void process() {
        boolean requiresRetry = true;
        if (flowState == STATE_PENDING) {
            // One non-empty id is enough to submit. platform counts for this check but is not
            // passed on.
            if (!"".equals(openId) || !"".equals(appId) || !"".equals(platform) || !"".equals(zoneId)) {
                if (valneRen.game.ChannelConfig.getLoginMode() == 0) {
                    // accountReady ends false only when no last account is recorded and the retry
                    // setting is 1.
                    if (valneRen.game.LoginRecord.getLastAccount().equals("") && scriptAPI.extAPI.ChargeConfig.getRetry() == 1) {
                        requiresRetry = false;
                    }
                    ChannelMemberActions.accountReady = requiresRetry;
                    flowState = STATE_WAIT;
                    valneRen.game.AccountService.setAutoLogin(false);
                    // openId is used as the user name, appId as the token and zoneId as the
                    // password.
                    valneRen.game.AccountService.setUserName(openId);
                    valneRen.game.AccountService.setToken(appId);
                    valneRen.game.AccountService.setPassword(zoneId);
                    valneRen.game.AccountService.submitLogin();
                } else {
                    flowState = STATE_WAIT;
                    valneRen.game.PopupUi.autoLogin = false;
                    valneRen.game.PopupUi.setUserName(openId);
                    valneRen.game.PopupUi.setToken(appId);
                    valneRen.game.PopupUi.setPassword(zoneId);
                    valneRen.game.PopupUi.login(3);
                }
            }
        } else if (flowState == STATE_DONE) {
            // STATE_DONE stays set, so each later call switches to the title menu again until
            // requestLogin starts a new flow.
            valneRen.GameStateController.clearState(2);
            valneRen.GameStateController.setState(2);
            valneRen.game.TitleScreen.startMenu();
        }
        // Every state except STATE_WAIT ends as STATE_DONE; in this class only requestLogin moves
        // the flow out of STATE_WAIT.
        if (flowState != STATE_WAIT) {
            flowState = STATE_DONE;
        }
    }

    public static void requestLogin(int timeoutMs) {
        flowState = STATE_PENDING;
        scriptAPI.extAPI.ChargeConfig.setState(timeoutMs);
    }

    public static void setChargeUrl(String url) {
        scriptAPI.extAPI.ChargeConfig.orderUrl = url;
        scriptAPI.extAPI.ChargeConfig.startAliPay();
    }

    public static void setUrlAndToken(String baseUrl, String queryParam) {
        scriptAPI.extAPI.ChargeConfig.payResult = queryParam;
        scriptAPI.extAPI.ChargeConfig.checkEnv();
    }

    /**
     * Example: with openId "abc" and retry 2 the query is "openid=abc&appid=" plus the
     * ChargeConfig app id plus "&platform=qq&login=2". The appid comes from ChargeConfig, not from
     * the appId field.
     */
    public static String buildQuery() {
        return "openid=" + openId + "&appid=" + scriptAPI.extAPI.ChargeConfig.getAppId() + "&platform=" + (scriptAPI.extAPI.ChargeConfig.getRetry() == 2 ? "qq" : "") + "&login=2";
    }

    public static void handleChargeUrl(String responseBody) {
        String[] resultParts = scriptAPI.extAPI.TextWrapper.split(responseBody, "`");
        // The response must split into exactly two parts, a code and a payload. Anything else
        // shows an error dialog and stops.
        if (resultParts.length != 2) {
            valneRen.game.MessageBox.showDialog("正在获取充值地址异常，请稍后重试！", 1);
            return;
        }
        // Codes -1 to -5 pick errorMessages[-code - 1], so "-3`x" shows errorMessages[2]. Other
        // negative codes show the default tip.
        if (resultParts[0].startsWith("-") && scriptAPI.ScriptApi.ScreenInfo.parseInt(resultParts[0]) < 0) {
            switch (scriptAPI.ScriptApi.ScreenInfo.parseInt(resultParts[0])) {
                case -5:
                    valneRen.game.MessageBox.showTip(errorMessages[4]);
                    break;
                case -4:
                    valneRen.game.MessageBox.showTip(errorMessages[3]);
                    break;
                case -3:
                    valneRen.game.MessageBox.showTip(errorMessages[2]);
                    break;
                case -2:
                    valneRen.game.MessageBox.showTip(errorMessages[1]);
                    break;
                case -1:
                    valneRen.game.MessageBox.showTip(errorMessages[0]);
                    break;
                default:
                    valneRen.game.MessageBox.showTip("");
                    break;
            }
        } else if (scriptAPI.ScriptApi.ScreenInfo.parseInt(resultParts[0]) != 1 && scriptAPI.ScriptApi.ScreenInfo.parseInt(resultParts[0]) == 0) {
            valneRen.game.MessageBox.showTip(valneRen.data.TextTable.getText(1736, "", (String[][]) null) + "" + valneRen.data.TextTable.getText(1775, "", (String[][]) null) + resultParts[1]);
        }
    }
}
