/*
 * Tests the screens that give a member card free service visits or products, against the shared
 * stub shop server. start() opens either screen for a card and drains the intents it started, so
 * the next intent read is one the test caused. The service choice is answered through a helper
 * borrowed from another test, the product choice through chooseProduct. The card_presents rows are
 * then checked, looked up with type 1 for services and type 2 for products.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.BuyServiceProjectActivityTest.chooseService;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiveProjectActivityTest {

    /**
     * The card is passed as the "card_id" extra, and the screen is run through setup before it is
     * returned.
     */
    private static <T extends Activity> T start(Class<T> screen, int cardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("card_id", cardId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Drains the intents started during setup so a later getNextStartedActivity returns the
        // picker the test opened.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens started before this one are not looked at
        }
        return activity;
    }

    /**
     * The product list (SelectPresentProductActivity, whose paths belong to the stock area) answers
     * the tapped product as its launching intent with the product under "product"; here that answer
     * is handed back with the shop's stored product.
     */
    private static void chooseProduct(Activity opener, JsonObject stored) {
        // The product list must be the screen just started; answering any other intent would reply
        // to the wrong request.
        Intent productScreen = shadowOf(opener).getNextStartedActivity();
        assertEquals(SelectPresentProductActivity.class.getName(), productScreen.getComponent().getClassName());
        // The answer copies the launching intent, so its component and extras come back along with
        // the product.
        Intent answer = new Intent(productScreen);
        // Gson turns the stored JSON into the app's Product bean, so the screen gets the same
        // fields the server holds.
        answer.putExtra("product", new Gson().fromJson(stored, Product.class));
        shadowOf(opener).receiveResult(productScreen, Activity.RESULT_OK, answer);
    }

    /**
     * Finds the card's present of one type. The first test reads the same row again after a second
     * gift of the same service.
     */
    private static JsonObject present(int cardId, int type) {
        return server().data.first("card_presents", p -> p.get("card_id").getAsInt() == cardId && p.get("type").getAsInt() == type);
    }

    @Test
    public void servicesAndProductsGivenToACardAreKeptWithItsCountsAndAddUp() {
        int id = newCard("赠送客户" + unique(), "0.00");
        logIn(BOSS, BOSS_PASSWORD);
        GiveProjectActivity give = start(GiveProjectActivity.class, id);
        give.findViewById(R.id.rl_service_project).performClick();
        chooseService(give, shadowOf(give).getNextStartedActivity(), "普通洗车");
        assertEquals("普通洗车", ((TextView) give.findViewById(R.id.tv_project)).getText().toString());
        type(give, R.id.et_num, "3");
        give.findViewById(R.id.tv_ensure_give).performClick();
        waitForToast("赠送成功");
        assertTrue(give.isFinishing());
        // Three visits given once are stored as s_num 3 on the card's service present.
        assertEquals(3, present(id, 1).get("s_num").getAsInt());
        assertEquals("普通洗车", present(id, 1).get("project_name").getAsString());

        resetToasts();
        GiveProjectActivity again = start(GiveProjectActivity.class, id);
        again.findViewById(R.id.rl_service_project).performClick();
        chooseService(again, shadowOf(again).getNextStartedActivity(), "普通洗车");
        type(again, R.id.et_num, "2");
        again.findViewById(R.id.tv_ensure_give).performClick();
        waitForToast("赠送成功");
        // Giving the same service again with a count of 2 brings zs_num to 5, which is the 3 given
        // before plus these 2.
        assertEquals(5, present(id, 1).get("zs_num").getAsInt());

        resetToasts();
        GiveProductActivity product = start(GiveProductActivity.class, id);
        assertEquals("赠送产品", ((TextView) product.findViewById(R.id.tv_title)).getText().toString());
        product.findViewById(R.id.rl_service_project).performClick();
        // Any product of shop 1 will do; its name must then show on the screen and its id in the
        // present row.
        JsonObject oil = server().data.first("products", p -> p.get("company_id").getAsInt() == 1);
        chooseProduct(product, oil);
        assertEquals(oil.get("name").getAsString(), ((TextView) product.findViewById(R.id.tv_project)).getText().toString());
        type(product, R.id.et_num, "1");
        product.findViewById(R.id.tv_ensure_give).performClick();
        waitForToast("赠送成功");
        assertEquals(oil.get("id").getAsInt(), present(id, 2).get("project_id").getAsInt());
        assertEquals(1, present(id, 2).get("s_num").getAsInt());
    }

    @Test
    public void nothingChosenNoCountOrAProductTheShopNoLongerHasGiveNothing() {
        int id = newCard("赠送客户" + unique(), "0.00");
        logIn(BOSS, BOSS_PASSWORD);
        GiveProjectActivity give = start(GiveProjectActivity.class, id);
        // Giving with nothing chosen is refused first; once a service is chosen, a count of 0 is
        // refused as well.
        give.findViewById(R.id.tv_ensure_give).performClick();
        waitForToast("请选择服务项目");
        chooseService(give, shadowOf(give).getNextStartedActivity(), "小保养");
        resetToasts();
        type(give, R.id.et_num, "0");
        give.findViewById(R.id.tv_ensure_give).performClick();
        waitForToast("请输入赠送次数");

        resetToasts();
        GiveProductActivity product = start(GiveProductActivity.class, id);
        product.findViewById(R.id.tv_ensure_give).performClick();
        waitForToast("请选择产品");
        // The product row is made, picked, then removed from the server's table, so the screen
        // still holds a product the server no longer has.
        JsonObject gone = new JsonObject();
        gone.addProperty("company_id", 1);
        gone.addProperty("cat_id", 1);
        gone.addProperty("name", "停售机滤" + unique());
        gone.addProperty("price", "50.00");
        server().data.insert("products", gone);
        chooseProduct(product, gone);
        server().data.table("products").remove(gone);
        resetToasts();
        // With a product chosen but no count, the screen asks for a count before the server is
        // reached.
        product.findViewById(R.id.tv_ensure_give).performClick();
        waitForToast("请输入数量");
        resetToasts();
        type(product, R.id.et_num, "2");
        product.findViewById(R.id.tv_ensure_give).performClick();
        // The server refuses the removed product. The screen stays open, and no present of any
        // type is stored for the card.
        waitForToast("产品不存在");
        assertFalse(product.isFinishing());
        assertTrue(server().data.find("card_presents", p -> p.get("card_id").getAsInt() == id).isEmpty());
    }
}
