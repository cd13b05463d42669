/*
 * Drives the coupon flow from the home tab: the coupon form, the choice of recipients, the confirm
 * screen, then the history, statistics and detail screens that report what was sent. The helpers
 * write member types, cards and cars straight into the stub data, and fillCoupon walks from the
 * home tab to the recipient screen. The first test sends two coupons to one member, inserts an
 * order paid partly by one of them, and checks the counts and money figures the reporting screens
 * show. The second checks that a member type with no members is refused with the server's message
 * and leaves no coupon row. The E1 and E2 suffixes keep the name lookups matching only each test's
 * own rows.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.ActiveListActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteCouponActivityTest {

    /**
     * Inserts a member type for company 1 with price "0.00" and returns that same object. card()
     * reads its "id", so it relies on insert having stored one on it.
     */
    private static JsonObject memberType(String name) {
        JsonObject type = new JsonObject();
        type.addProperty("company_id", 1);
        type.addProperty("name", name);
        type.addProperty("price", "0.00");
        server().data.insert("member_types", type);
        return type;
    }

    /** A member card (the members area's shape) with one car. */
    private static JsonObject card(JsonObject type, String name, String plate) {
        JsonObject card = new JsonObject();
        card.addProperty("company_id", 1);
        // Card number and mobile come from the plate. For "粤B81001", substring(2) is "81001",
        // giving card_num "V81001", and substring(3) is "1001", giving mobile "1391001". The plate
        // needs at least three characters.
        card.addProperty("card_num", "V" + plate.substring(2));
        card.addProperty("user_name", name);
        card.addProperty("mobile", "139" + plate.substring(3));
        card.addProperty("user_type", type.get("id").getAsInt());
        card.addProperty("user_type_name", type.get("name").getAsString());
        card.addProperty("price", "0.00");
        // The id that insert returns for the card links the car row below to it through card_id.
        int id = server().data.insert("cards", card);
        JsonObject car = new JsonObject();
        car.addProperty("company_id", 1);
        car.addProperty("car_num", plate);
        car.addProperty("card_id", id);
        server().data.insert("cars", car);
        return card;
    }

    /** From the home tab's "发放优惠券" through the coupon form to the choice of members. */
    private static AppointMemberActivity fillCoupon(String name, String money) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_coupon_send).performClick();
        WriteCouponActivity write = next(main, WriteCouponActivity.class);
        // A first Next on the empty form must be refused with the empty-name toast. resetToasts
        // then clears it, so later waits only see new toasts.
        write.findViewById(R.id.tv_next).performClick();
        waitForToast("优惠券名称不能为空");
        resetToasts();
        type(write, R.id.et_name, name);
        type(write, R.id.et_money, money);
        type(write, R.id.et_remark, "保养时抵用");
        write.findViewById(R.id.tv_next).performClick();
        return next(write, AppointMemberActivity.class);
    }

    /**
     * Returns the first laid-out row whose tv_name text equals name, or null. Callers poll with
     * waitFor until the row appears.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aCouponSentToOneMemberReachesTheirCardAndShowsInTheHistoryAndFigures() {
        ShopServer server = server();
        JsonObject type = memberType("金卡 E1");
        JsonObject card = card(type, "赵六 E1", "粤B81001");
        logIn(BOSS, BOSS_PASSWORD);

        AppointMemberActivity appoint = fillCoupon("洗车券 E1", "15");
        // Two refusals come in order, an empty count and then a count of 0, before "2" is typed.
        appoint.findViewById(R.id.tv_next).performClick();
        waitForToast("请填写发送总数");
        resetToasts();
        type(appoint, R.id.et_number, "0");
        appoint.findViewById(R.id.tv_next).performClick();
        waitForToast("发送总数应大于0");
        resetToasts();
        type(appoint, R.id.et_number, "2");
        // The tap must start SelectMemberActivity. Its result is delivered by hand instead,
        // carrying the card converted to VipCardObj under the key "memeber", spelled as the screen
        // reads it.
        appoint.findViewById(R.id.tv_member).performClick();
        Intent pick = shadowOf(appoint).getNextStartedActivity();
        assertEquals(SelectMemberActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(appoint).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("memeber", new Gson().fromJson(card, VipCardObj.class)));
        // The chosen member's name replaces the member label.
        assertEquals("赵六 E1", ((TextView) appoint.findViewById(R.id.tv_member)).getText().toString());
        appoint.findViewById(R.id.tv_next).performClick();

        // The confirm screen repeats the recipient and the count before sending.
        EnsureSendCouponActivity ensure = next(appoint, EnsureSendCouponActivity.class);
        assertEquals("赵六 E1", ((TextView) ensure.findViewById(R.id.tv_sendto)).getText().toString());
        assertEquals("2", ((TextView) ensure.findViewById(R.id.tv_number)).getText().toString());
        ensure.findViewById(R.id.tv_send).performClick();
        waitForToast("发放成功");
        // A successful send shows its toast and closes the confirm screen.
        assertTrue(ensure.isFinishing());
        JsonObject coupon = server.data.first("coupons", c -> "洗车券 E1".equals(c.get("coupon_name").getAsString()));
        List<JsonObject> held = server.data.find("my_coupons", m -> m.get("coupon_id").getAsInt() == coupon.get("id").getAsInt());
        // A count of 2 yields two my_coupons rows for the new coupon. Only the first is checked
        // against the card's id and the car's plate.
        assertEquals(2, held.size());
        assertEquals(card.get("id").getAsInt(), held.get(0).get("card_id").getAsInt());
        assertEquals("粤B81001", held.get(0).get("car_num").getAsString());

        // One of them is used to pay part of an order of 200.00.
        JsonObject order = new JsonObject();
        // The order is for company 1 with pay_status 2 and both prices at 200.00. Its single pay
        // entry spends 15.00 from the first held coupon, with addtime in seconds.
        order.addProperty("company_id", 1);
        order.addProperty("pay_status", 2);
        order.addProperty("y_price", "200.00");
        order.addProperty("r_price", "200.00");
        JsonArray pays = new JsonArray();
        JsonObject pay = new JsonObject();
        pay.addProperty("my_coupon_id", held.get(0).get("id").getAsInt());
        pay.addProperty("price", "15.00");
        pay.addProperty("addtime", System.currentTimeMillis() / 1000);
        pays.add(pay);
        order.add("pay", pays);
        server.data.insert("orders", order);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_coupon_send).performClick();
        WriteCouponActivity write = next(main, WriteCouponActivity.class);
        // The history row for the coupon shows the sent count 2 and the value 15.00.
        write.findViewById(R.id.tv_history).performClick();
        CouponHistoryActivity history = next(write, CouponHistoryActivity.class);
        RecyclerView historyRows = history.findViewById(R.id.recycleview);
        waitFor(() -> row(historyRows, "洗车券 E1") != null);
        assertEquals("2", ((TextView) row(historyRows, "洗车券 E1").findViewById(R.id.tv_number)).getText().toString());
        assertEquals("15.00", ((TextView) row(historyRows, "洗车券 E1").findViewById(R.id.tv_value)).getText().toString());

        // The statistics screen is built directly, without going through the home tab; tapping the
        // coupon's row opens its detail.
        CouponStatisticsActivity statistics = Robolectric.buildActivity(CouponStatisticsActivity.class).setup().get();
        RecyclerView rows = statistics.findViewById(R.id.recycleview);
        waitFor(() -> row(rows, "洗车券 E1") != null);
        row(rows, "洗车券 E1").performClick();
        CouponDetailActivity detail = next(statistics, CouponDetailActivity.class);
        TextView used = detail.findViewById(R.id.tv_use_number);
        // The used count is polled until filled, and the other figures are read after it.
        waitFor(() -> used.getText().length() > 0);
        // Used is 1, one pay entry referring to a held coupon; sent and received are both 2.
        // tv_chanzhi is the order's 200.00, and tv_profit is 200.00 − 15.00 = 185.00.
        assertEquals("1", used.getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_send_number)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_receive_number)).getText().toString());
        assertEquals("200.00", ((TextView) detail.findViewById(R.id.tv_chanzhi)).getText().toString());
        assertEquals("185.00", ((TextView) detail.findViewById(R.id.tv_profit)).getText().toString());
        RecyclerView received = detail.findViewById(R.id.recycleview);
        waitFor(() -> received.getChildCount() > 0);
        // The adapter holds one row per held coupon, 2 in all, while only the first laid-out row
        // is read.
        assertEquals(2, received.getAdapter().getItemCount());
        assertEquals("赵六 E1", ((TextView) received.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("粤B81001", ((TextView) received.getChildAt(0).findViewById(R.id.tv_car_num)).getText().toString());
    }

    @Test
    public void aMemberTypeWithoutMembersIsRefusedWithTheServersMessage() {
        // No card points at this type, so sending to it must fail on the server.
        JsonObject empty = memberType("空类型 E2");
        logIn(BOSS, BOSS_PASSWORD);
        AppointMemberActivity appoint = fillCoupon("空券 E2", "5");
        type(appoint, R.id.et_number, "1");
        // The tap must start SelectVipTypeActivity. A Next before its result arrives is refused
        // with the choose-a-type toast.
        appoint.findViewById(R.id.tv_member_type).performClick();
        Intent pick = shadowOf(appoint).getNextStartedActivity();
        assertEquals(SelectVipTypeActivity.class.getName(), pick.getComponent().getClassName());
        appoint.findViewById(R.id.tv_next).performClick();
        waitForToast("请选择一个会员类型");
        resetToasts();
        // The type comes back under the key "memeber_type", converted to VipMemberTypeObj.
        shadowOf(appoint).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("memeber_type", new Gson().fromJson(empty, VipMemberTypeObj.class)));
        appoint.findViewById(R.id.tv_next).performClick();

        // The confirm screen accepts the empty type; the refusal only arrives from the server once
        // send is tapped.
        EnsureSendCouponActivity ensure = next(appoint, EnsureSendCouponActivity.class);
        assertEquals("空类型 E2", ((TextView) ensure.findViewById(R.id.tv_sendto)).getText().toString());
        ensure.findViewById(R.id.tv_send).performClick();
        waitForToast("该会员类型下没有会员");
        // After the refusal, no coupon row with this name may exist.
        assertEquals(null, server().data.first("coupons", c -> "空券 E2".equals(c.get("coupon_name").getAsString())));
    }
}
