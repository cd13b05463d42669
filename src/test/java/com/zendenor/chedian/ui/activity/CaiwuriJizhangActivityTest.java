/*
 * Robolectric tests for the daily money book and its detail screen. Each test seeds server rows of
 * several kinds, such as paid orders, member recharges, supplier payments and refunds, and daily
 * income and expense entries, each stamped with an addtime. It then opens the screen through
 * CountScreens.open from the boss's login, made in setUp before every test. The first test picks a
 * custom date range and checks the income, expense and balance totals and the text of each record
 * row. The others check the detail screen's filter by kind and payment method, and the button for
 * the previous day.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.api.models.bean.FinanceObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.CountScreens.at;
import static com.zendenor.chedian.ui.activity.CountScreens.order;
import static com.zendenor.chedian.ui.activity.CountScreens.pay;
import static com.zendenor.chedian.ui.activity.CountScreens.scrollTo;
import static com.zendenor.chedian.ui.activity.CountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CaiwuriJizhangActivityTest {

    /**
     * Builds a supplier payment row for company 1 linked to record 1 under the given key; addtime
     * is in epoch seconds, as the value passed in the second test shows.
     */
    static JsonObject supplierPay(String table, String key, int payType, String payName, String price, long addtime) {
        JsonObject pay = new JsonObject();
        pay.addProperty("company_id", 1);
        pay.addProperty(key, 1);
        pay.addProperty("pay_type", payType);
        pay.addProperty("pay_name", payName);
        pay.addProperty("price", price);
        pay.addProperty("addtime", addtime);
        return pay;
    }

    @Before
    public void setUp() {
        logIn(BOSS, BOSS_PASSWORD);
    }

    @Test
    public void theDayBookListsTheMoneyThatCameInAndWentOutWithItsTotals() {
        ShopServer server = server();
        // The range covers two days; the last purchase payment is dated a day after it, so its
        // 999.00 must stay out of every total.
        LocalDate first = LocalDate.of(2023, 9, 4), second = first.plusDays(1);
        JsonObject paid = order("粤B91001", 2, "200.00", at(first, 8), 0, at(first, 10));
        pay(paid, 1, "现金", "200.00", at(first, 10));
        server.data.insert("orders", paid);
        server.data.insert("recharges", VipRechargeCountActivityTest.recharge(901, "300.00", at(first, 11)));
        server.data.insert("caigou_pay", supplierPay("caigou_pay", "caigou_id", 1, "现金", "150.00", at(second, 9)));
        server.data.insert("tuihuo_pay", supplierPay("tuihuo_pay", "tuihuo_id", 3, "支付宝", "40.00", at(second, 10)));
        JsonObject power = JingLirunCountActivityTest.entry(0, 2, "60.00", second, second);
        power.addProperty("remark", "九月电费");
        power.addProperty("addtime", at(second, 11));
        server.data.insert("shouzhi_entries", power);
        server.data.insert("caigou_pay", supplierPay("caigou_pay", "caigou_id", 1, "现金", "999.00", at(second.plusDays(1), 9)));

        CaiwuriJizhangActivity screen = CountScreens.open(R.id.rl_view8, CaiwuriJizhangActivity.class);
        CountScreens.customRange(screen, first, second);
        // Income 540.00 is the order's 200 plus the recharge's 300 plus the 40 refunded on a
        // return; expense 210.00 is the purchase payment's 150 plus the 60 entry; the balance is
        // 540 − 210 = 330.00.
        waitFor(() -> "540.00".equals(text(screen, R.id.tv_sr)));
        assertEquals("210.00", text(screen, R.id.tv_zc));
        assertEquals("330.00", text(screen, R.id.tv_jy));
        RecyclerView records = screen.findViewById(R.id.recycleview);
        waitFor(() -> records.getChildCount() > 0);
        // Outgoing money is shown with a leading minus, and each row names its kind of business
        // and its payment method.
        View purchase = scrollTo(records, R.id.tv_type, "采购付款");
        assertEquals("-150元", text(purchase, R.id.tv_price));
        assertEquals("交易类型：库存", text(purchase, R.id.tv_jylx));
        assertEquals("支付方式：现金", text(purchase, R.id.tv_zffs));
        assertEquals("2023-09-05", text(purchase, R.id.tv_time));
        View entry = scrollTo(records, R.id.tv_type, "类型2 九月电费");
        assertEquals("-60元", text(entry, R.id.tv_price));
        assertEquals("交易类型：日常收支", text(entry, R.id.tv_jylx));
        assertEquals("300元", text(scrollTo(records, R.id.tv_type, "会员充值 V800901"), R.id.tv_price));
        assertEquals("支付方式：微信", text(scrollTo(records, R.id.tv_type, "会员充值 V800901"), R.id.tv_zffs));
        assertEquals("交易类型：订单", text(scrollTo(records, R.id.tv_type, "订单 粤B91001"), R.id.tv_jylx));
        assertEquals("40元", text(scrollTo(records, R.id.tv_type, "采购退货收款"), R.id.tv_price));
    }

    @Test
    public void theDetailListsTodaysRecordsOfOneKindPaidOneWay() {
        ShopServer server = server();
        // Records are stamped with the current time in seconds, since the detail screen shows only
        // today's records.
        long now = System.currentTimeMillis() / 1000;
        JsonObject cash = order("粤B91101", 0, "88.00", now, 0, 0);
        pay(cash, 1, "现金", "88.00", now);
        server.data.insert("orders", cash);
        JsonObject wechat = order("粤B91102", 0, "66.00", now, 0, 0);
        pay(wechat, 2, "微信", "66.00", now);
        server.data.insert("orders", wechat);
        server.data.insert("caigou_pay", supplierPay("caigou_pay", "caigou_id", 1, "现金", "10.00", now));

        // The detail filters by both the kind (cat_id 1) and the payment method (pay_id 1): the
        // cash order is listed, while the WeChat order and the cash purchase payment are not.
        FinanceObj kind = new FinanceObj();
        kind.setCat_id(1);
        kind.setPay_id(1);
        kind.setPay_name("现金");
        // Nothing in the app opens this screen: it is started directly.
        CaiwuriJizhangDetailActivity detail = Robolectric.buildActivity(CaiwuriJizhangDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaiwuriJizhangDetailActivity.class).putExtra("obj", kind)).setup().get();
        assertEquals("现金", text(detail, R.id.tv_title));
        RecyclerView records = detail.findViewById(R.id.recycleview);
        // The list fills in after a server call, so the test waits until the cash order's row can
        // be found before checking it.
        waitFor(() -> scrollTo(records, R.id.tv_type, "订单 粤B91101") != null);
        assertEquals("88元", text(scrollTo(records, R.id.tv_type, "订单 粤B91101"), R.id.tv_price));
        assertNull(scrollTo(records, R.id.tv_type, "订单 粤B91102"));
        assertNull(scrollTo(records, R.id.tv_type, "采购付款"));
    }

    @Test
    public void theYesterdayButtonShowsYesterdaysRecordsOnly() {
        ShopServer server = server();
        LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
        JsonObject before = JingLirunCountActivityTest.entry(0, 2, "60.00", yesterday, yesterday);
        before.addProperty("remark", "昨天电费");
        server.data.insert("shouzhi_entries", before);
        JsonObject now = JingLirunCountActivityTest.entry(0, 2, "70.00", today, today);
        now.addProperty("remark", "今天电费");
        server.data.insert("shouzhi_entries", now);

        // Entries are seeded for both yesterday and today; after the second radio button is
        // clicked only yesterday's entry is listed.
        CaiwuriJizhangActivity screen = CountScreens.open(R.id.rl_view8, CaiwuriJizhangActivity.class);
        assertEquals("昨天", text(screen, R.id.rb2));
        screen.findViewById(R.id.rb2).performClick();
        RecyclerView records = screen.findViewById(R.id.recycleview);
        waitFor(() -> scrollTo(records, R.id.tv_type, "类型2 昨天电费") != null);
        assertNull(scrollTo(records, R.id.tv_type, "类型2 今天电费"));
    }
}
