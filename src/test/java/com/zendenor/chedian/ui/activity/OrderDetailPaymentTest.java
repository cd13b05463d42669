/*
 * Drives payment and settlement on the order detail screen against the server, end to end. Before
 * each test the @Before method starts a server session and logs in the boss. Each test then builds
 * its orders and cards in the server's data, opens the detail with OrderDetailActivityTest.open
 * and acts through the PayScreens, StockScreens and OrderScreens helpers. The JsonObjects these
 * helpers return are the server's own rows, so the tests assert on them directly. Toasts are
 * cleared before each awaited toast, so that a wait cannot be met by an earlier message.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.OrderPaths;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.open;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.memberCar;
import static com.zendenor.chedian.ui.activity.PayScreens.payWith;
import static com.zendenor.chedian.ui.activity.PayScreens.plate;
import static com.zendenor.chedian.ui.activity.PayScreens.productOrder;
import static com.zendenor.chedian.ui.activity.StockScreens.confirm;
import static com.zendenor.chedian.ui.activity.StockScreens.dialog;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailPaymentTest {

    /**
     * Set afresh before each test by logInAsTheBoss.
     */
    private ShopServer server;

    @Before
    public void logInAsTheBoss() {
        server = server();
        logIn(BOSS, BOSS_PASSWORD);
    }

    /**
     * Returns the payment at this index in the order's pay array.
     */
    private static JsonObject pay(JsonObject order, int index) {
        return order.getAsJsonArray("pay").get(index).getAsJsonObject();
    }

    @Test
    public void paymentsAreAddedEditedAndDeletedByPayType() {
        // Two cans of the oil product; the totals below show 760, which is 380 a can.
        JsonObject order = productOrder(server, plate(server), 2);
        OrderDetailActivity detail = open(order);
        RecyclerView pays = detail.findViewById(R.id.rv_payitem);

        // The amount offered is what is left to pay.
        View amount = payWith(detail, "现金", null);
        assertEquals("760", ((EditText) amount.findViewById(R.id.et_money)).getText().toString());
        waitForToast("付款成功");
        waitFor(() -> "已付总计760元".equals(text(detail, R.id.tv_payed)));
        resetToasts();
        row(pays, R.id.tv_pay, "现金").performClick();
        // Tapping the payment row opens an edit dialog, found here by the spinner it holds.
        View edit = dialog(detail, R.id.spinner);
        Spinner types = edit.findViewById(R.id.spinner);
        // Index 1 is the type the stored payment is then checked to be, 微信; false asks for no
        // selection animation.
        types.setSelection(1, false);
        waitFor(() -> true);
        ((EditText) edit.findViewById(R.id.et_money)).setText("300");
        ((EditText) edit.findViewById(R.id.et_remark)).setText("先付一部分");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        // The edit replaces the amount rather than adding to it, so the paid total drops from 760
        // to 300.
        waitFor(() -> "已付总计300元".equals(text(detail, R.id.tv_payed)));
        assertEquals("微信", pay(order, 0).get("pay_name").getAsString());
        // Amounts are stored as text with two decimals.
        assertEquals("300.00", pay(order, 0).get("price").getAsString());
        assertEquals("300元", text(row(pays, R.id.tv_pay, "微信"), R.id.tv_price));
        assertEquals("先付一部分", text(row(pays, R.id.tv_pay, "微信"), R.id.tv_remark));

        // No amount: the screen asks for one; more than is left: the server refuses.
        resetToasts();
        payWith(detail, "支付宝", "");
        waitForToast("请检查付款金额");
        resetToasts();
        // 500 is more than the 760 − 300 = 460 still open, so the server refuses it.
        payWith(detail, "支付宝", "500");
        waitForToast("付款金额超过未付金额");
        // Neither refused attempt added a payment.
        assertEquals(1, order.getAsJsonArray("pay").size());

        resetToasts();
        row(pays, R.id.tv_pay, "微信").findViewById(R.id.iv_delete).performClick();
        confirm(detail);
        waitForToast("删除成功");
        waitFor(() -> "已付总计0元".equals(text(detail, R.id.tv_payed)));
        assertEquals(0, order.getAsJsonArray("pay").size());
        // r_price goes back to zero once the only payment is gone.
        assertEquals("0.00", order.get("r_price").getAsString());
    }

    @Test
    public void aCardPaymentLowersTheCardsBalanceAndCannotExceedIt() {
        String plate = plate(server);
        JsonObject card = memberCar(server, plate, "周敏");
        JsonObject order = productOrder(server, plate, 2);
        OrderDetailActivity detail = open(order);
        // The card memberCar made starts with a balance of 500.
        assertEquals("￥500.00", text(detail, R.id.tv_price));

        // Paying 300 of the 500 leaves 200, both on the screen and on the card row.
        payWith(detail, "会员卡", "300");
        waitForToast("付款成功");
        waitFor(() -> "￥200.00".equals(text(detail, R.id.tv_price)));
        assertEquals("200.00", card.get("price").getAsString());

        resetToasts();
        // A second 300 is more than the 200 left, so it is refused and the balance stays the same.
        payWith(detail, "会员卡", "300");
        waitForToast("会员卡余额不足");
        assertEquals("200.00", card.get("price").getAsString());

        // Taking the card payment back gives the card its money back.
        resetToasts();
        row(detail.findViewById(R.id.rv_payitem), R.id.tv_pay, "会员卡").findViewById(R.id.iv_delete).performClick();
        confirm(detail);
        waitForToast("删除成功");
        waitFor(() -> "￥500.00".equals(text(detail, R.id.tv_price)));
        // Deleting the payment restores 200 + 300 = 500.
        assertEquals("500.00", card.get("price").getAsString());
    }

    @Test
    public void aCouponOfTheOrdersCardPaysItsValueOnce() {
        String plate = plate(server);
        JsonObject card = memberCar(server, plate, "吴刚");
        // A coupon owned by the order's card, worth 50.00, with one use and not yet used.
        JsonObject coupon = new JsonObject();
        coupon.addProperty("company_id", 1);
        coupon.addProperty("coupon_id", 1);
        coupon.addProperty("card_id", card.get("id").getAsInt());
        coupon.addProperty("coupon_name", "洗车抵用券");
        coupon.addProperty("price", "50.00");
        coupon.addProperty("remark", "");
        coupon.addProperty("gq_time", 0);
        coupon.addProperty("num", 1);
        coupon.addProperty("is_used", 0);
        coupon.addProperty("used_time", 0);
        server.data.insert("my_coupons", coupon);
        // One can, so the order costs 380 and the 50 coupon covers only part of it.
        JsonObject order = productOrder(server, plate, 1);
        OrderDetailActivity detail = open(order);

        PayScreens.quiet();
        detail.findViewById(R.id.iv_add_payitem).performClick();
        StockScreens.pick(detail, R.id.recycleview1, R.id.tv_name, "优惠券");
        View coupons = dialog(detail, R.id.spinner);
        // The spinner shows the card's coupon as its name, two dashes and its value.
        assertEquals("洗车抵用券--50.00", ((Spinner) coupons.findViewById(R.id.spinner)).getSelectedItem());
        coupons.findViewById(R.id.tv_ensure).performClick();
        waitForToast("付款成功");
        waitFor(() -> "已付总计50元".equals(text(detail, R.id.tv_payed)));
        // The payment points at the coupon row, and that row is now marked used.
        assertEquals(coupon.get("id").getAsInt(), pay(order, 0).get("my_coupon_id").getAsInt());
        assertEquals(1, coupon.get("is_used").getAsInt());

        // Used up, the card has none left to offer.
        PayScreens.quiet();
        resetToasts();
        detail.findViewById(R.id.iv_add_payitem).performClick();
        StockScreens.pick(detail, R.id.recycleview1, R.id.tv_name, "优惠券");
        // With its only coupon used, the card has none to offer, and the coupon pay type is
        // refused.
        waitForToast("没有优惠券");
    }

    @Test
    public void anOrderPaidInFullIsSettledAndPayingLessIsRefused() {
        JsonObject order = productOrder(server, plate(server), 1);
        OrderDetailActivity detail = open(order);
        payWith(detail, "现金", "300");
        waitForToast("付款成功");
        waitFor(() -> "已付总计300元".equals(text(detail, R.id.tv_payed)));

        resetToasts();
        detail.findViewById(R.id.tv_pass_entry).performClick();
        // Settling with 300 of 380 paid is refused with a message naming the 80.00 still owed, and
        // the order stays unpaid.
        waitForToast("付款金额不足，还需支付80.00元");
        assertEquals(0, order.get("pay_status").getAsInt());

        resetToasts();
        // With null the offered remainder of 80 is paid, so the total paid reaches 380.
        payWith(detail, "微信", null);
        waitForToast("付款成功");
        waitFor(() -> "已付总计380元".equals(text(detail, R.id.tv_payed)));
        resetToasts();
        detail.findViewById(R.id.iv_add_payitem).performClick();
        // With nothing left to pay, another payment cannot be added.
        waitForToast("已付金额已够");
        resetToasts();
        detail.findViewById(R.id.tv_pass_entry).performClick();
        waitForToast("结算成功");
        assertTrue(detail.isFinishing());
        // pay_status 2 marks the order settled, and rz_time is set to a positive time.
        assertEquals(2, order.get("pay_status").getAsInt());
        assertTrue(order.get("rz_time").getAsLong() > 0);

        // The product sold left stock: the stock query shows 19 of the 20.
        MainActivity main = StockScreens.storageTab();
        main.findViewById(R.id.ll_kccx).performClick();
        KuCunChaXunActivity query = StockScreens.next(main, KuCunChaXunActivity.class);
        type(query, R.id.et_keyword, "全合成机油");
        View oil = row(query.findViewById(R.id.recycleview), R.id.rv_item_tv_product_name, "全合成机油 4L");
        assertEquals("×19", text(oil, R.id.rv_item_tv_product_size));
    }

    @Test
    public void anEmptyOrderOrOneWithServicesInWorkIsNotSettled() {
        JsonObject empty = OrderScreens.newOrder(server, plate(server));
        OrderDetailActivity detail = open(empty);
        resetToasts();
        detail.findViewById(R.id.tv_pass_entry).performClick();
        // An order with no lines cannot be settled.
        waitForToast("请选择服务或产品");

        JsonObject service = OrderScreens.newOrder(server, plate(server));
        // Project 2 is a service that the settle step reports as unfinished, so the order stays at
        // pay_status 0.
        OrderPaths.addProject(server.data, service, server.data.first("projects", p -> p.get("id").getAsInt() == 2));
        OrderPaths.totals(service);
        OrderDetailActivity other = open(service);
        resetToasts();
        other.findViewById(R.id.tv_pass_entry).performClick();
        waitForToast("有服务项目未完成");
        assertEquals(0, service.get("pay_status").getAsInt());
    }

    @Test
    public void anOrderPartPaidIsPutOnCreditAndAPaidOneIsNot() {
        JsonObject order = productOrder(server, plate(server), 2);
        OrderDetailActivity detail = open(order);
        payWith(detail, "现金", "100");
        waitForToast("付款成功");
        waitFor(() -> "已付总计100元".equals(text(detail, R.id.tv_payed)));
        resetToasts();
        detail.findViewById(R.id.tv_credit).performClick();
        waitForToast("挂账成功");
        assertTrue(detail.isFinishing());
        assertEquals(1, order.get("pay_status").getAsInt());
        // The credited amount is what is still unpaid, 760 − 100 = 660, and pay_status 1 marks the
        // order as on credit.
        assertEquals("660.00", order.get("g_price").getAsString());

        JsonObject paid = productOrder(server, plate(server), 1);
        // Records a cash payment of the full 380 directly on the order, so credit is refused and
        // the order stays unsettled.
        PayScreens.paid(paid, 1, "现金", "380.00");
        OrderDetailActivity paidDetail = open(paid);
        resetToasts();
        paidDetail.findViewById(R.id.tv_credit).performClick();
        waitForToast("订单已付清，请直接结算");
        assertEquals(0, paid.get("pay_status").getAsInt());
    }

    @Test
    public void theMenuBindsAMemberCardToTheOrderOnceOrForGood() {
        JsonObject card = memberCar(server, plate(server), "郑爽");
        JsonObject order = productOrder(server, plate(server), 1);
        // The order's car row, read to see whether a binding reaches the car as well as the order.
        JsonObject car = server.data.first("cars", c -> c.get("id").getAsInt() == order.get("car_id").getAsInt());
        OrderDetailActivity detail = open(order);

        pickCard(detail, card);
        // The negative button binds the card to this order only: the order gets the card and the
        // car's card_id stays 0.
        dialog(detail, R.id.dialog_negative_button).findViewById(R.id.dialog_negative_button).performClick();
        waitForToast("绑定成功");
        waitFor(() -> "郑爽".equals(text(detail, R.id.tv_name)));
        assertEquals("金卡", text(detail, R.id.tv_level));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_card).getVisibility());
        assertEquals(card.get("id").getAsInt(), order.get("card_id").getAsInt());
        assertEquals(0, car.get("card_id").getAsInt());

        resetToasts();
        pickCard(detail, card);
        // Confirming instead binds the card to the car as well.
        confirm(detail);
        waitForToast("绑定成功");
        assertEquals(card.get("id").getAsInt(), car.get("card_id").getAsInt());

        // A card gone from the server meanwhile is refused with its message.
        resetToasts();
        JsonObject gone = memberCar(server, plate(server), "钱多");
        pickCard(detail, gone);
        // The card is removed after it is picked but before the binding is confirmed, so the
        // server gets a card id it no longer has.
        server.data.table("cards").remove(gone);
        confirm(detail);
        waitForToast("会员卡不存在");
        // The refused binding leaves the first card on the order.
        assertEquals(card.get("id").getAsInt(), order.get("card_id").getAsInt());
    }

    /** Opens the member list from the order's menu, finds the card by its number and picks it. */
    private static void pickCard(OrderDetailActivity detail, JsonObject card) {
        // The intent is kept so the list's result can be handed back with it below.
        Intent started = OrderScreens.fromMenu(detail, "绑定订单会员");
        assertEquals(BindMemberActivity.class.getName(), started.getComponent().getClassName());
        BindMemberActivity members = Robolectric.buildActivity(BindMemberActivity.class, started).setup().get();
        PayScreens.quiet();
        // Filters the member list by card number, so the row is then found by that number.
        type(members, R.id.et_keyword, card.get("card_num").getAsString());
        RecyclerView cards = members.findViewById(R.id.rv_recharge);
        View row = row(cards, R.id.tv_vip_number, card.get("card_num").getAsString());
        assertEquals(card.get("user_name").getAsString(), text(row, R.id.tv_name));
        row.performClick();
        // Tapping a row picks the card and closes the member list.
        assertTrue(members.isFinishing());
        // Delivers the member list's result to the detail as if the list had returned it.
        shadowOf(detail).receiveResult(started, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
    }

    @Test
    public void aProductTheStockLacksIsStockedInQuicklyAndTheOrderThenSettles() {
        String plate = plate(server);
        // The numbers below agree with 60.00 as the sale price and 25.00 as the purchase price: 3
        // × 60 = 180 paid, and 2 × 25 = 50 for the purchase.
        JsonObject filter = StockScreens.newProduct("机滤" + plate, 1, 1, "60.00", "25.00");
        JsonObject order = OrderScreens.newOrder(server, plate);
        // Three are ordered. The purchase line of 2 and the stock of 3 after stocking in show that
        // one was in stock.
        OrderPaths.addProduct(server.data, order, filter, 3);
        PayScreens.paid(order, 1, "现金", "180.00");
        OrderDetailActivity detail = open(order);

        // Drops the screens started so far, so the next started screen is the purchase opened
        // after confirming.
        OrderScreens.forgetStarted(detail);
        detail.findViewById(R.id.tv_pass_entry).performClick();
        View lack = dialog(detail, R.id.dialog_positive_button);
        assertEquals("以下产品库存不足", text(lack, R.id.dialog_title));
        // The message lists each product that lacks stock as its name, -X-, and its name again,
        // one per line.
        assertEquals("机滤" + plate + "-X-机滤" + plate + "\n", text(lack, R.id.dialog_message));
        confirm(detail);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent started = shadowOf(detail).peekNextStartedActivity();
        // The purchase screen is started with the new purchase's id as c_id.
        int caigouId = started.getIntExtra("c_id", 0);
        JsonObject line = server.data.first("caigou_product", l -> l.get("caigou_id").getAsInt() == caigouId);
        assertEquals(filter.get("id").getAsInt(), line.get("product_id").getAsInt());
        assertEquals(2, line.get("num").getAsInt());
        // order_status 0: the purchase exists but has not been stocked in.
        assertEquals(0, server.data.first("caigou", c -> c.get("id").getAsInt() == caigouId).get("order_status").getAsInt());

        // The purchase opened is paid and stocked in.
        CaiGouRuKuDetailActivity purchase = StockScreens.next(detail, CaiGouRuKuDetailActivity.class);
        waitFor(() -> "应付总计：50元".equals(text(purchase, R.id.tv_should_pay)));
        payWith(purchase, "现金", null);
        waitFor(() -> "已付总计：50元".equals(text(purchase, R.id.tv_payed)));
        resetToasts();
        purchase.findViewById(R.id.tv_ruku).performClick();
        waitForToast("入库成功");
        // 1 already in stock plus the 2 stocked in.
        assertEquals(3, filter.get("kc").getAsInt());

        resetToasts();
        // Reloads the order, so the settle step sees the new stock.
        detail.findViewById(R.id.iv_refresh).performClick();
        PayScreens.quiet();
        detail.findViewById(R.id.tv_pass_entry).performClick();
        waitForToast("结算成功");
        // With stock now covering the three filters and 180 already paid, the order settles.
        assertEquals(2, order.get("pay_status").getAsInt());
    }
}
