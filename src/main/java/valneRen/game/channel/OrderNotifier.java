/*
 * Binds the AccountService account id to the current Recharge order through AccountStub.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.AccountStub;

import valneRen.game.Recharge;

public class OrderNotifier {
    public static void notifyOrder() {
        AccountStub.bindAccount(
                valneRen.game.AccountService.accountId,
                Recharge.order);
    }
}
