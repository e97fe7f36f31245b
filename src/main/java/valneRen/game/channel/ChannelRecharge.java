/*
 * Runs the channel payment flow as a small state machine in step. beginRecharge or beginGoldCharge
 * clears the three product fields, sets STEP_READY and calls the pay SDK. submitOrder then acts
 * according to step: it logs in with the product fields once any of them is filled, returns to the
 * menu scene when nothing is pending, or updates the menu after submission. A separate purchase
 * menu is built by showPurchaseMenu and answered by handleMenuChoice.
 */
package valneRen.game.channel;

import valneRen.game.Recharge;

public class ChannelRecharge {
	
	public static final int STEP_NONE = 0;
	public static final int STEP_READY = 1;
	public static final int STEP_SUBMITTED = 2;
	public static String productName;
	public static String productId;
	public static String productDesc;
	public static double amount;
	public static int step = STEP_NONE;
	public static String lastError = "";
	public static boolean rechargeOpen = false;

	public static void cancelRecharge() {
		
		// The menu is started before step is reset to STEP_NONE.
		valneRen.game.MenuPage.startMenu();
		step = STEP_NONE;
	}
	
	public static void beginRecharge() {
		productName = "";
		productId = "";
		productDesc = "";
		step = STEP_READY;
		scriptAPI.extAPI.PaySdk.login();
	}

	public static void beginGoldCharge() {
		productName = "";
		productId = "";
		productDesc = "";
		step = STEP_READY;
		scriptAPI.extAPI.PaySdk.switchAccount();
	}

	public static void submitOrder() {
		
		if (step == STEP_READY) {
			// While all three fields are still empty, step stays STEP_READY, so a later call tries
			// again.
			if(!"".equals(productName) || !"".equals(productId) || !"".equals(productDesc)) {
				step = STEP_SUBMITTED;
				valneRen.game.LoginPage.setAutoLogin(false);
				// The product name, id and description are passed as account, token and password:
				// to LoginPage in mode 0, otherwise to SessionLogin.
				if(valneRen.game.LoginConfig.getMode() == 0) {
					valneRen.game.LoginPage.setAccount(productName);
					valneRen.game.LoginPage.setToken(productId);
					valneRen.game.LoginPage.setPassword(productDesc);
					valneRen.game.LoginPage.login();
				} else {
					valneRen.game.SessionLogin.setAccount(productName);
					valneRen.game.SessionLogin.setToken(productId);
					valneRen.game.SessionLogin.setPassword(productDesc);
					valneRen.game.SessionLogin.start(3);
				}
			}
		} else if (step == STEP_NONE) {
			valneRen.SceneManager.setScene(2);
			valneRen.game.MenuPage.startMenu();
		} else if (step == STEP_SUBMITTED) {
			valneRen.game.MenuPage.update();
		} else {
			// Any other value of step is reset to STEP_NONE.
			step = STEP_NONE;
		}
	}

	public static void showPayPage() {
		scriptAPI.extAPI.PaySdk.showPayPage();
	}

	public static void showPurchaseMenu() {
		valneRen.game.Widgets.createMenu(
				scriptAPI.extAPI.PaySdk.getMenuId(),
				new String[]{"cmd_gmhj", "cmd_cjyb", "cmd_hh"},
				new short[]{-1, -1, -1, -1},
				new String[]{"购买黄金", "充值可币", "返回"}, 0);
		scriptAPI.extAPI.PaySdk.onMenuShown();
	}
	/**
	 * 显示提示
	 */
	public static void showHint() {
		valneRen.game.Widgets.drawMenu(scriptAPI.extAPI.PaySdk.getMenuId());
	}
	
	/**
	 * 处理购买菜单选择
	 */
	public static void handleMenuChoice() {
		// Choice 0 requests a recharge order, 1 opens recharge, and 2 sets Recharge.status to 0;
		// any other value does nothing.
		int choice = valneRen.game.Widgets.getMenuSelection();
		if (choice == 0){
			Recharge.reqRechargeOrder();
		}else if (choice == 1){
			scriptAPI.extAPI.PaySdk.openRecharge();
		}else if (choice == 2){
			Recharge.status = 0;
		}
	}

	public static void showRechargeDialog() {
		valneRen.game.Widgets.closeMenu();
	}

	public static void confirmCharge() {
		scriptAPI.extAPI.PaySdk.pay(Recharge.order, Recharge.chargeNumGold);
	}
	
	public static void backToMenu() {
		valneRen.game.MenuPage.draw();
	}
	
}
