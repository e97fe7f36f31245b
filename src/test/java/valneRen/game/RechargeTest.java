package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentenix.plat.MyApplication;
import com.fentenix.ui.PayActivity;

import engineBase.io.Rms;

import main.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.extAPI.MolActivity;
import scriptAPI.extAPI.PayBridge;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.TextTable;
import valneRen.game.channel.ChargeTypeService;
import valneRen.game.channel.RechargeCooldown;
import valneRen.game.channel.WebCharge;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PassportRequests;

/**
 * The recharge page as the VIP menu (scene 83) opens it with its recharge button: the channel list
 * (passport request 11), the card charge (12), the channels that first ask for an order (13) and
 * pay it through the pay pages (which answer unpaid) or the browser, the web recharge page, and
 * the recharge cooldown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class RechargeTest {
	/** Rows id`mode`name`passage`desc`icon, then the icons' address and route. */
	static final String LIST = "100`1`神州行`100`充值卡`\n2713`2`网银`2713`网银`\n9600`3`金币`9600`金币`\n6400`4`易宝`6400`易宝`\n"
			+ "3402`5`点卡`3402`点卡`\n1300`6`网页`1300`网页`\n9813`7`电脑`9813`电脑`\nhttp://127.0.0.1/`icons/";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	/** Starts the phone, opens the VIP menu as the main page does, and taps its recharge button. */
	void openRecharge(String list) throws Exception {
		phone = new Phone(dir.getRoot());
		// Waits only until the scene is no longer 3.
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() != 3));
		// What an earlier test of this class left: the cached list, the gateway address, a box, the queue;
		// then what the login gives: the passport session and the game server of the area picked.
		Recharge.channelId = null;
		Recharge.rubyUrl = null;
		ChargeTypeService.amountList = null;
		GameUi.closeModal();
		PassportRequests.reset();
		// The token is sent as session=s1 in every passport request below.
		PassportRequests.setTokenA("s1");
		ServerConfig.setBaseUrl(phone.server.url("area"));
		phone.game(25120, -7648, Phone.body((byte) 0, (byte) 0, 0L, (byte) 1, 100L, (byte) 2, 500L, (short) 0, (short) 0,
				(short) 0, (short) 0));
		// The channel list's reply must be registered before the tap asks for it.
		phone.passport("asset/type/list.action", list);
		VipAutoMenu.openVipPanel(0);
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 83 && VipAutoMenu.panelState == 0));
		tapRechargeButton();
	}

	void tapRechargeButton() throws Exception {
		// The rectangle is x, y, width, height. For {10, 20, 40, 30} the tap lands at 30, 35.
		short[] r = VipAutoMenu.infoRect;
		phone.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		// The flag clears when the list request has been answered.
		assertTrue(phone.frames(5000, () -> !Recharge.isReqChargeList));
	}

	void tapSlot(String group, String name) throws Exception {
		phone.tapButton(group, name);
		phone.frames(100);
	}

	/** Taps a form field and types into the input box it opens. */
	void fill(String group, String field, String text) throws Exception {
		tapSlot(group, field);
		assertTrue(phone.frames(2000, () -> phone.inputBox() != null));
		phone.text(text);
		phone.confirmInput();
		phone.frames(100);
	}

	/** Moves a list's selection to row i with the direction keys and opens it with OK. */
	void openRow(String list, int i) throws Exception {
		// At most 10 presses, so a row that cannot be reached does not loop forever. OK is pressed
		// anyway.
		for (int k = 0; k < 10 && ListWidget.getSelected(list) != i; k++) {
			phone.key(ListWidget.getSelected(list) < i ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		}
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.frames(100);
	}

	/** Waits for the message box to show text. */
	void expectMessage(String text) throws Exception {
		assertTrue(GameUi.boxText, phone.frames(5000, () -> GameUi.isModal() && text.equals(GameUi.boxText)));
	}

	void confirm(String button) throws Exception {
		tapSlot(GameUi.confirmKey, button);
		phone.frames(100);
	}

	Intent started() {
		// Started intents are taken in order and removed, so each call gets the next one, or null
		// when none is left.
		return phone.started.isEmpty() ? null : phone.started.remove(0);
	}

	boolean sent(String request) {
		// Prefix match: parameters after the ones given are not checked.
		return phone.server.requests.stream().anyMatch(r -> r.startsWith("GET /" + request));
	}

	static String text(int id, String key) {
		return TextTable.getText(id, key, null);
	}

	@Test
	public void listIsAskedForShownAndLeft() throws Exception {
		openRecharge("-1`充值维护中");
		expectMessage("充值维护中");
		confirm(GameUi.confirmLabel);
		assertEquals(0, ListWidget.count("rechargelist"));
		// With no rows the focus is on the back button: a tap leaves to the VIP list.
		tapSlot("rechargelist", "rechargelist_return");
		assertEquals(0, VipAutoMenu.panelState);

		phone.passport("asset/type/list.action", LIST);
		tapRechargeButton();
		// The channel list asks with the session and a fixed list of targets.
		assertTrue(sent("asset/type/list.action?session=s1&target=1,2,3,5,6,7,21,91"));
		assertEquals(7, ListWidget.count("rechargelist"));
		assertEquals("网银", Recharge.channelName[1]);
		assertEquals(2713, Recharge.channelPassage[1]);
		assertEquals("9600", Recharge.channelId[2]);
		phone.stop();
	}

	@Test
	public void cardChargeIsCheckedConfirmedAndSent() throws Exception {
		openRecharge(LIST);
		openRow("rechargelist", 0);
		assertEquals(Recharge.status_info, Recharge.status);
		tapSlot("chargeInfo", "chargeInfo_charge");
		// Charging with no amount gives this prompt and sends nothing.
		expectMessage(text(1740, "di_提示输入充值面额"));
		confirm(GameUi.confirmLabel);
		fill("chargeInfo", "chargeInfo_value", "50");
		fill("chargeInfo", "chargeInfo_account", "card 1");
		tapSlot("chargeInfo", "chargeInfo_charge");
		// With amount and card but no password, the password prompt comes.
		expectMessage(text(1743, "di_提示输充值卡密"));
		confirm(GameUi.confirmLabel);
		fill("chargeInfo", "chargeInfo_password", "pw1");

		// Cancel on the confirm question sends nothing and goes back to the list.
		tapSlot("chargeInfo", "chargeInfo_charge");
		assertEquals(Recharge.status_chargesure, Recharge.status);
		confirm(GameUi.backLabel);
		phone.frames(300);
		assertFalse(sent("asset/charge/order.action"));
		assertEquals(Recharge.status_list, Recharge.status);

		openRow("rechargelist", 0);
		fill("chargeInfo", "chargeInfo_value", "50");
		fill("chargeInfo", "chargeInfo_account", "card 1");
		fill("chargeInfo", "chargeInfo_password", "pw1");
		phone.passport("asset/charge/order.action", "-2`卡密错误");
		tapSlot("chargeInfo", "chargeInfo_charge");
		confirm(GameUi.confirmLabel);
		expectMessage("卡密错误");
		// An amount of 50 is sent as 5000, the space in the card is sent as "+", and areaKey goes
		// empty.
		assertTrue(sent("asset/charge/order.action?session=s1&typeId=100&amount=5000&account=card+1&password=pw1&areaKey=&target=1,91"));
		confirm(GameUi.confirmLabel);
		phone.passport("asset/charge/order.action", "0`NO123");
		tapSlot("chargeInfo", "chargeInfo_charge");
		confirm(GameUi.confirmLabel);
		// The success text is the 提交成功 text, "！\n", the order-number label, then the number from
		// the reply.
		expectMessage(text(1736, "di_提示提交成功") + "！\n" + text(1775, "di_标题订单号") + "NO123");
		phone.stop();
	}

	@Test
	public void orderIsPaidThroughThePayPagesWhichAnswerUnpaid() throws Exception {
		openRecharge(LIST);
		// A bare -1 means no order number could be had.
		phone.passport("asset/charge/order-serial.action", "-1");
		openRow("rechargelist", 1);
		expectMessage(text(1754, "di_提示获订号失败"));
		confirm(GameUi.confirmLabel);
		assertTrue(sent("asset/charge/order-serial.action?session=s1&typeId=2713&areaKey="));

		phone.passport("asset/charge/order-serial.action", "ORD77");
		openRow("rechargelist", 1);
		assertTrue(phone.frames(3000, () -> Recharge.status == Recharge.status_info));
		// The order's form asks for the amount only.
		assertEquals(3, AnnounceSlots.size("chargeInfo"));
		fill("chargeInfo", "chargeInfo_value", "30");
		tapSlot("chargeInfo", "chargeInfo_charge");
		confirm(GameUi.confirmLabel);
		Intent pay = started();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("ORD77", MyApplication.getInstance().exOrderNo);
		// The amount of 30 becomes a price of 3000, as the card charge sends 50 as 5000.
		assertEquals(3000, MyApplication.getInstance().price);
		assertEquals("2713", MyApplication.getInstance().WaresId);

		// The phone brings up the pay pages; the pay SDK's sign-in answers "not signed in": the payment
		// fails, the pages end, and the game says so.
		expectMessage("支付失败");
		// The pay pages have finished, so no activity is on top.
		assertNull(phone.top);
		assertEquals(1002, PayBridge.lastResult);
		phone.stop();
	}

	@Test
	public void amountScreenPaysTheOrder() throws Exception {
		openRecharge(LIST);
		phone.passport("asset/charge/order-serial.action", "ORD9");
		openRow("rechargelist", 2);
		assertTrue(phone.frames(3000, () -> Recharge.status == Recharge.status_GB));
		fill("buynum", "buynum_input", "12");
		tapSlot("buynum", "buynum_sure");
		assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("ORD9", MyApplication.getInstance().exOrderNo);
		// 12 gold becomes a price of 1200. The VIP list shows again (panelState 0).
		assertEquals(1200, MyApplication.getInstance().price);
		assertEquals(0, VipAutoMenu.panelState);
		phone.stop();
	}

	@Test
	public void aBadGoldAmountKeepsTheAmountScreen() throws Exception {
		openRecharge(LIST);
		phone.passport("asset/charge/order-serial.action", "ORD9");
		openRow("rechargelist", 2);
		assertTrue(phone.frames(3000, () -> Recharge.status == Recharge.status_GB));
		fill("buynum", "buynum_input", "abc");
		tapSlot("buynum", "buynum_sure");
		expectMessage(text(1737, "di_提示数量不合法"));
		confirm(GameUi.confirmLabel);
		assertNull(started());
		// The bad amount leaves panelState at 2, the amount screen.
		assertEquals(2, VipAutoMenu.panelState);
		assertEquals(Recharge.status_GB, Recharge.status);
		fill("buynum", "buynum_input", "12");
		assertEquals("12", Recharge.chargeNumGold);
		phone.stop();
	}

	@Test
	public void aTapOnACardFieldOpensItsBoxWhenTheTextHasTheKeys() throws Exception {
		openRecharge(LIST);
		openRow("rechargelist", 0);
		// Up from the first field gives the keys to the channel's text above the fields.
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, Recharge.chargeInfo_mainidx);
		// The tap still opens the password box, even with the keys on the text.
		fill("chargeInfo", "chargeInfo_password", "pw1");
		assertEquals("pw1", Recharge.chargePassword);
		phone.stop();
	}

	@Test
	public void gatewayChannelOpensThePayAddressItGets() throws Exception {
		openRecharge(LIST);
		// The gateway answers with an address, and the pay-address request then goes under it.
		phone.passport("system/gateway/access-url.action", "0`" + phone.server.url("ruby"));
		phone.passport("ruby/asset/charge/mygetpayurl.action", "http://pay.example/p?o=ORD6");
		phone.passport("asset/charge/order-serial.action", "ORD6");
		openRow("rechargelist", 3);
		assertTrue(phone.frames(3000, () -> Recharge.status == Recharge.status_info));
		assertTrue(sent("system/gateway/access-url.action?identity=com.example.gamebox"));
		fill("chargeInfo", "chargeInfo_value", "20");
		tapSlot("chargeInfo", "chargeInfo_charge");
		confirm(GameUi.confirmLabel);
		assertTrue(phone.frames(3000, () -> !phone.started.isEmpty()));
		// Here the amount is sent as typed (20), not multiplied by 100.
		assertTrue(sent("ruby/asset/charge/mygetpayurl.action?amount=20&currency=156&identityid=&identitytype=0&orderid=ORD6&"));
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://pay.example/p?o=ORD6", browser.getDataString());
		phone.stop();
	}

	@Test
	public void typeChannelChargesThePickedType() throws Exception {
		openRecharge(LIST);
		// The type list comes from the same path as the channel list, asked for with the channel's type id.
		phone.passport("asset/type/list.action", "t1`十元卡`10`十元\nt2`五十元卡`50`五十元");
		openRow("rechargelist", 4);
		assertTrue(phone.frames(3000, () -> Recharge.status == Recharge.status_secondlist));
		// The type list is asked for with the channel's id, 3402, as typeId.
		assertTrue(sent("asset/type/list.action?session=s1&typeId=3402&target=1,91"));
		assertEquals(2, ListWidget.count("chargetype"));
		tapSlot("chargetypebtn", "chargetype_return");
		assertEquals(Recharge.status_list, Recharge.status);

		// Opened again, the types show again.
		openRow("rechargelist", 4);
		assertTrue(phone.frames(3000, () -> Recharge.status == Recharge.status_secondlist && !GameUi.isModal()));
		phone.passport("asset/charge/order-serial.action", "ORD5");
		phone.passport("asset/charge/order.action", "0`ORD5");
		openRow("chargetype", 1);
		expectMessage(text(1736, "di_提示提交成功") + "！\n" + text(1775, "di_标题订单号") + "ORD5");
		// The picked type t2 goes with its amount of 50 as listed.
		assertTrue(sent("asset/charge/order.action?session=s1&typeId=t2&orderId=ORD5&amount=50&"));
		phone.stop();
	}

	@Test
	public void otherOrderChannelsChargeOrPayTheirOrder() throws Exception {
		openRecharge("3401`1`授权`3401`授权`\n2302`2`串号`2302`串号`\n5503`3`平台`5503`平台`\nhttp://x/`r/");
		phone.passport("asset/charge/order-serial.action", "OA");
		phone.passport("asset/charge/order.action", "0`OA");
		// 3401: the order authorizes the card form, whose card is charged for that order.
		openRow("rechargelist", 0);
		assertTrue(phone.frames(3000, () -> Recharge.status == Recharge.status_info));
		fill("chargeInfo", "chargeInfo_value", "5");
		fill("chargeInfo", "chargeInfo_account", "a");
		fill("chargeInfo", "chargeInfo_password", "p");
		tapSlot("chargeInfo", "chargeInfo_charge");
		confirm(GameUi.confirmLabel);
		expectMessage(text(1736, "di_提示提交成功") + "！\n" + text(1775, "di_标题订单号") + "OA");
		assertTrue(sent("asset/charge/order.action?session=s1&typeId=3401&orderId=OA&account=a&password=p&"));
		confirm(GameUi.confirmLabel);

		// 2302 pays the second product (5 yuan), 5503 the third row of its table (10 yuan).
		MyApplication app = MyApplication.getInstance();
		for (int[] row : new int[][] {{1, 500}, {2, 1000}}) {
			// The price is reset so the wait below sees the price this row sets.
			app.price = 0;
			openRow("rechargelist", row[0]);
			assertTrue(phone.frames(3000, () -> app.price == row[1]));
			assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
			assertEquals("OA", app.exOrderNo);
			expectMessage("支付失败");
			confirm(GameUi.confirmLabel);
		}
		phone.stop();
	}

	@Test
	public void productAndPlatformChannelsPayTheirOrder() throws Exception {
		openRecharge("6203`1`商品`6203`商品`\n1101`2`平台`1101`平台`\nhttp://x/`r/");
		phone.passport("asset/charge/order-serial.action", "OP");
		// 6203 pays the third product (10 yuan), 1101 the pricing server's price.
		MyApplication app = MyApplication.getInstance();
		for (int[] row : new int[][] {{0, 1000, 6203}, {1, 0, 1101}}) {
			// -1 and not 0, because 1101's expected price is 0 and the wait would pass at once.
			app.price = -1;
			openRow("rechargelist", row[0]);
			assertTrue(phone.frames(3000, () -> app.price == row[1]));
			assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
			assertEquals("OP", app.exOrderNo);
			assertEquals(String.valueOf(row[2]), app.WaresId);
			expectMessage("支付失败");
			confirm(GameUi.confirmLabel);
		}
		phone.stop();
	}

	@Test
	public void webRechargeOpensTheSettingsPageForTheSession() throws Exception {
		// The session is appended to this address, giving gid=s1.
		WebCharge.pageUrl = "http://127.0.0.1:9/pay?gid=";
		openRecharge(LIST);
		openRow("rechargelist", 5);
		Intent page = started();
		assertEquals(MolActivity.class.getName(), page.getComponent().getClassName());
		ViewGroup content = phone.top.findViewById(android.R.id.content);
		assertEquals("http://127.0.0.1:9/pay?gid=s1", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
		phone.top.finish();

		// The computer's web recharge asks first: Cancel stays, OK opens the page in the browser.
		GameInfo.platform = "PC";
		openRow("rechargelist", 6);
		confirm(GameUi.backLabel);
		assertNull(started());
		openRow("rechargelist", 6);
		confirm(GameUi.confirmLabel);
		assertEquals("http://127.0.0.1:9/pay?gid=s1", started().getDataString());
		assertEquals(Recharge.status_list, Recharge.status);
		// The platform is static, so it is put back for the tests after this one.
		GameInfo.platform = "android";
		phone.stop();
	}

	@Test
	public void cooldownHoldsForAMinuteAcrossStarts() {
		// The record store needs the application's context.
		Rms.setContext(RuntimeEnvironment.getApplication());
		// 0 counts as never checked, so the cooldown has expired.
		RechargeCooldown.lastCheckTime = 0;
		assertTrue(RechargeCooldown.isCooldownExpired());
		RechargeCooldown.saveTimestamp();
		assertFalse(RechargeCooldown.isCooldownExpired());
		// A new start reads the time kept in the record store.
		long saved = RechargeCooldown.lastCheckTime;
		// With the time at 0, the check reads the time kept in the record store.
		RechargeCooldown.lastCheckTime = 0;
		assertFalse(RechargeCooldown.isCooldownExpired());
		assertEquals(saved, RechargeCooldown.lastCheckTime);
		// Moving the kept time back by more than the cooldown makes it expired.
		RechargeCooldown.lastCheckTime -= RechargeCooldown.COOLDOWN_MS + 1;
		assertTrue(RechargeCooldown.isCooldownExpired());
	}
}
