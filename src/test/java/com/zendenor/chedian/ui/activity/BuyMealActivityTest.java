/*
 * Tests buying a package for a member card. newMeal puts a package of some number of washes on
 * offer in shop 1, and the buy screen is opened from the card's detail screen. The first test
 * picks the package, overrides its price, chooses payment and staff, then checks the stored
 * card_taocan row and the refreshed detail list. The second submits with parts missing and checks
 * each refusal in the order the screen raises them.
 */
package com.zendenor.chedian.ui.activity;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.MealListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.MemberScreens.choosePayType;
import static com.zendenor.chedian.ui.activity.MemberScreens.chooseStaff;
import static com.zendenor.chedian.ui.activity.MemberScreens.detail;
import static com.zendenor.chedian.ui.activity.MemberScreens.dialog;
import static com.zendenor.chedian.ui.activity.MemberScreens.logInToSecondShop;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.openFrom;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.shows;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuyMealActivityTest {

    /** A package on offer in the first shop: a number of washes. */
    private static String newMeal(int washes) {
        String name = "洗车套餐" + unique();
        JsonObject wash = new JsonObject();
        // Project id 2 under this name is the same wash the service-buying test finds among the
        // shop's services.
        wash.addProperty("project_id", 2);
        wash.addProperty("project_name", "普通洗车");
        wash.addProperty("price", "30.00");
        // "t" is the number of washes; it shows as "*8" on the buy screen and is stored as s_num
        // on the bought package.
        wash.addProperty("t", washes);
        JsonArray projects = new JsonArray();
        projects.add(wash);
        JsonObject meal = new JsonObject();
        meal.addProperty("company_id", 1);
        meal.addProperty("name", name);
        // The buy screen copies this list price into its price field when the package is chosen.
        meal.addProperty("price", "200.00");
        meal.add("product", new JsonArray());
        meal.add("project", projects);
        server().data.insert("taocan", meal);
        return name;
    }

    @Test
    public void aPackageChosenFromTheListIsBoughtForTheCardAndShowsInItsDetail() {
        int id = newCard("套餐客户" + unique(), "0.00");
        String meal = newMeal(8);
        logIn(BOSS, BOSS_PASSWORD);
        ActivityController<VipDetailActivity> detail = detail(id);
        BuyMealActivity buy = openFrom(detail.get(), R.id.tv_buy_meal, BuyMealActivity.class);
        TextView mealName = buy.findViewById(R.id.tv_meal_name);
        // The screen fills in a default package asynchronously; the list is opened only after that
        // load.
        waitFor(() -> mealName.getText().length() > 0);

        buy.findViewById(R.id.rl_meal).performClick();
        MealListDialog meals = dialog(buy, MealListDialog.class);
        row(meals.getView().findViewById(R.id.rc_choice_service_type), meal).performClick();
        assertEquals(meal, mealName.getText().toString());
        assertEquals("200.00", ((TextView) buy.findViewById(R.id.et_price)).getText().toString());
        assertTrue(shows(buy.findViewById(R.id.ll_content), "普通洗车 *8"));
        // The typed 180 overrides the 200.00 list price and is stored as "180.00".
        type(buy, R.id.et_price, "180");
        choosePayType(buy, "现金");
        // Staff are chosen by name together with a second value of "10".
        chooseStaff(buy, "张伟", "10");
        buy.findViewById(R.id.tv_ensure_buy).performClick();
        waitForToast("购买成功");
        assertTrue(buy.isFinishing());

        JsonObject bought = server().data.first("card_taocan", t -> t.get("card_id").getAsInt() == id);
        assertEquals(meal, bought.get("name").getAsString());
        assertEquals("180.00", bought.get("price").getAsString());
        assertEquals(8, bought.getAsJsonArray("taocan_project").get(0).getAsJsonObject().get("s_num").getAsInt());

        // Pausing and resuming makes the detail screen reload, so the new package appears in
        // rv_taocan.
        detail.pause().resume();
        row(detail.get().findViewById(R.id.rv_taocan), meal);
        // The detail list writes the count as "×8", where the buy screen wrote "*8".
        assertTrue(shows(detail.get().findViewById(R.id.rv_taocan), "普通洗车 ×8"));
    }

    @Test
    public void noPayTypeAnEmptyPriceOrNoPackageBuyNothing() {
        int id = newCard("套餐客户" + unique(), "0.00");
        logIn(BOSS, BOSS_PASSWORD);
        BuyMealActivity buy = openFrom(detail(id).get(), R.id.tv_buy_meal, BuyMealActivity.class);
        TextView mealName = buy.findViewById(R.id.tv_meal_name);
        waitFor(() -> mealName.getText().length() > 0);

        buy.findViewById(R.id.tv_ensure_buy).performClick();
        // With nothing chosen, the missing pay type is reported before the price is checked.
        waitForToast("请选择结算方式");
        resetToasts();
        choosePayType(buy, "支付宝");
        // Clearing the price field makes the price check fail.
        type(buy, R.id.et_price, "");
        buy.findViewById(R.id.tv_ensure_buy).performClick();
        waitForToast("请输入正确的套餐价格");
        assertFalse(buy.isFinishing());
        // None of the refused submits stored a package for this card.
        assertTrue(server().data.find("card_taocan", t -> t.get("card_id").getAsInt() == id).isEmpty());

        // The second shop fills in no default package, so a bare submit there is refused for the
        // missing package.
        logInToSecondShop();
        BuyMealActivity second = Robolectric.buildActivity(BuyMealActivity.class).setup().get();
        second.findViewById(R.id.tv_ensure_buy).performClick();
        waitForToast("请选择套餐类型");
    }
}
