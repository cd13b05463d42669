/*
 * Tests buying a number of uses of one service for a member card from its detail screen.
 * Robolectric does not run the service list, so chooseService plays its part: it takes the list's
 * launch intent and hands back a stored service as an activity result. The first test checks the
 * price computed from count and unit price, payment and staff choice, the stored card_taocan row
 * and the refreshed detail. The second walks the refusals in the order the screen checks them.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.ServiceProject;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.MemberScreens.choosePayType;
import static com.zendenor.chedian.ui.activity.MemberScreens.chooseStaff;
import static com.zendenor.chedian.ui.activity.MemberScreens.detail;
import static com.zendenor.chedian.ui.activity.MemberScreens.dialog;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.openFrom;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.shows;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyServiceProjectActivityTest {

    /**
     * The service list (ServiceProjectActivity, whose paths belong to the orders area) answers the
     * tapped service as its launching intent with the service under "service"; here that answer is
     * handed back with the shop's stored service.
     */
    static void chooseService(Activity opener, Intent serviceScreen, String name) {
        // Fails at once if the button under test started some other screen.
        assertEquals(ServiceProjectActivity.class.getName(), serviceScreen.getComponent().getClassName());
        // The service is looked up by name among shop 1's stored services.
        JsonObject stored = server().data.first("projects", p -> p.get("company_id").getAsInt() == 1
                && p.get("name").getAsString().equals(name));
        // The answer copies the launch intent and adds the stored JSON turned into a
        // ServiceProject by Gson, so only fields whose names match reach the screen.
        Intent answer = new Intent(serviceScreen);
        answer.putExtra("service", new Gson().fromJson(stored, ServiceProject.class));
        // receiveResult pairs serviceScreen with the request the opener made, so the opener's
        // result handling runs as if the list had returned.
        shadowOf(opener).receiveResult(serviceScreen, Activity.RESULT_OK, answer);
    }

    @Test
    public void serviceTimesBoughtForTheCardShowInItsDetail() {
        int id = newCard("次卡客户" + unique(), "0.00");
        logIn(BOSS, BOSS_PASSWORD);
        ActivityController<VipDetailActivity> detail = detail(id);
        BuyServiceProjectActivity buy = openFrom(detail.get(), R.id.tv_buy_service, BuyServiceProjectActivity.class);

        buy.findViewById(R.id.rl_service_project).performClick();
        chooseService(buy, shadowOf(buy).getNextStartedActivity(), "普通洗车");
        assertEquals("普通洗车", ((TextView) buy.findViewById(R.id.tv_service_project)).getText().toString());
        type(buy, R.id.et_buy_num, "4");
        // Four uses give "120.0", that is 30 each. The field shows a double, while the stored
        // price below has two decimals.
        assertEquals("120.0", ((TextView) buy.findViewById(R.id.et_price)).getText().toString());
        choosePayType(buy, "微信");
        chooseStaff(buy, "王强", "5");
        buy.findViewById(R.id.tv_ensure_buy).performClick();
        waitForToast("购买成功");
        assertTrue(buy.isFinishing());

        JsonObject bought = server().data.first("card_taocan", t -> t.get("card_id").getAsInt() == id);
        assertEquals("120.00", bought.get("price").getAsString());
        JsonObject times = bought.getAsJsonArray("taocan_project").get(0).getAsJsonObject();
        // The bought uses are tied to the service's project id, 2 for this wash.
        assertEquals(2, times.get("project_id").getAsInt());
        assertEquals(4, times.get("s_num").getAsInt());

        detail.pause().resume();
        row(detail.get().findViewById(R.id.rv_taocan), "普通洗车");
        assertTrue(shows(detail.get().findViewById(R.id.rv_taocan), "普通洗车 ×4"));
    }

    @Test
    public void noServiceNoPayTypeOrNoTimesBuyNothing() {
        int id = newCard("次卡客户" + unique(), "0.00");
        logIn(BOSS, BOSS_PASSWORD);
        BuyServiceProjectActivity buy = openFrom(detail(id).get(), R.id.tv_buy_service, BuyServiceProjectActivity.class);

        type(buy, R.id.et_buy_num, "2");
        // Typing a count before any service is chosen raises the missing-service toast straight
        // away.
        waitForToast("请选择服务项目");
        resetToasts();
        buy.findViewById(R.id.tv_ensure_buy).performClick();
        waitForToast("请选择服务项目");
        // One of the two attempts without a service also started the service list; that intent is
        // answered here.
        chooseService(buy, shadowOf(buy).getNextStartedActivity(), "小保养");
        // Two uses come to "240.0", so this service costs 120 each.
        assertEquals("240.0", ((TextView) buy.findViewById(R.id.et_price)).getText().toString());
        resetToasts();
        buy.findViewById(R.id.tv_ensure_buy).performClick();
        waitForToast("请选择结算方式");
        // After the pay-type refusal a PayTypeDialog3 is open, and cash is chosen in it.
        row(dialog(buy, PayTypeDialog3.class).getView().findViewById(R.id.recycleview1), "现金").performClick();
        resetToasts();

        type(buy, R.id.et_buy_num, "0");
        buy.findViewById(R.id.tv_ensure_buy).performClick();
        // A count of 0 is refused even with a service and pay type chosen.
        waitForToast("购买次数必须大于0");
        assertFalse(buy.isFinishing());
        assertTrue(server().data.find("card_taocan", t -> t.get("card_id").getAsInt() == id).isEmpty());
    }
}
