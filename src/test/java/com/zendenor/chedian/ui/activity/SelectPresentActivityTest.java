/*
 * Checks the screen that lists a member card's gifts and sends the chosen ones to an open order.
 * The test inserts a card, two gifts and an order straight into the stub, then opens the screen
 * with the order and card ids. The gift of type 1 is listed among projects and the gift of type 2
 * among products. It drives the plus and minus buttons, then checks the send. Where the stub
 * already answers order/order_zengsong_add it checks the stored gift; otherwise it records the
 * request the screen makes.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.MemberScreens.card;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectPresentActivityTest {

    /** A gift kept on the card, as vip/zengsong_add keeps one. */
    private static int gift(int cardId, int type, int itemId, String name, int left) {
        // zs_num and s_num both start at left, so the gift is unused. The id the stub assigns is
        // returned so the sent request can be matched against it.
        JsonObject present = new JsonObject();
        present.addProperty("company_id", 1);
        present.addProperty("card_id", cardId);
        present.add("card_num", card(cardId).get("card_num"));
        present.addProperty("type", type);
        present.addProperty("project_id", itemId);
        present.addProperty("project_name", name);
        present.addProperty("zs_num", left);
        present.addProperty("s_num", left);
        present.addProperty("addtime", System.currentTimeMillis() / 1000);
        return server().data.insert("card_presents", present);
    }

    /** An open order of the card, in the shape of the shared orders table. */
    private static int openOrder(int cardId) {
        JsonObject order = new JsonObject();
        order.addProperty("company_id", 1);
        // unique() modulo 100000, padded to five digits; for example 1234567 gives 粤B34567.
        order.addProperty("car_num", String.format("粤B%05d", unique() % 100000));
        order.addProperty("card_id", cardId);
        order.addProperty("pay_status", 0);
        order.addProperty("y_price", "0.00");
        order.addProperty("r_price", "0.00");
        order.addProperty("rz_time", 0);
        order.add("order_project", new JsonArray());
        order.add("order_product", new JsonArray());
        order.add("pay", new JsonArray());
        order.addProperty("addtime", System.currentTimeMillis() / 1000);
        return server().data.insert("orders", order);
    }

    @Test
    public void theCardsGiftsAreListedByKindCountedUpToWhatIsLeftAndSentForTheOrder() {
        int id = newCard("赠品客户" + unique(), "0.00");
        int wash = gift(id, 1, 2, "普通洗车", 2);
        int oil = gift(id, 2, 1, "全合成机油 4L", 1);
        int order = openOrder(id);
        logIn(BOSS, BOSS_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPresentActivity.class);
        intent.putExtra("order_id", order);
        intent.putExtra("card_id", id);
        SelectPresentActivity select = Robolectric.buildActivity(SelectPresentActivity.class, intent).setup().get();
        RecyclerView projects = select.findViewById(R.id.recycleview_project);
        RecyclerView products = select.findViewById(R.id.recycleview_product);
        View washRow = row(projects, "普通洗车");
        assertEquals("剩余次数: 2", ((TextView) washRow.findViewById(R.id.tv_num_last)).getText().toString());
        View oilRow = row(products, "全合成机油 4L");
        assertEquals("剩余数量: 1", ((TextView) oilRow.findViewById(R.id.tv_num_last)).getText().toString());

        // Three taps on a gift with 2 left stop at 2. With one oil that makes the total below 2 +
        // 1 = 3.
        for (int tap = 0; tap < 3; tap++) row(projects, "普通洗车").findViewById(R.id.iv_add).performClick();
        row(products, "全合成机油 4L").findViewById(R.id.iv_add).performClick();
        // the count beside the confirm button (each row has a count of that id too)
        TextView total = ((View) select.findViewById(R.id.tv_ensure).getParent()).findViewById(R.id.tv_num);
        assertEquals("3", total.getText().toString());
        // Minus on the oil takes the total from 3 to 2, and plus brings it back, so the send
        // carries both gifts.
        row(products, "全合成机油 4L").findViewById(R.id.iv_sub).performClick();
        assertEquals("2", total.getText().toString());
        row(products, "全合成机油 4L").findViewById(R.id.iv_add).performClick();
        assertTrue(select.findViewById(R.id.tv_ensure).isEnabled());

        // order/order_zengsong_add is the orders area's; where it is not answered yet, the call is recorded here.
        List<String> recorded = new CopyOnWriteArrayList<>();
        boolean recording = !MemberScreens.answered("order/order_zengsong_add");
        if (recording) {
            server().path("order/order_zengsong_add", request -> {
                recorded.add(request.get("order_id") + " " + request.list("id[]") + " " + request.list("num[]") + " " + request.list("type[]"));
                // Answers FAIL so the stub changes nothing; only the recorded request matters on
                // this path.
                return ShopServer.answer(ShopServer.FAIL, "");
            });
        }
        select.findViewById(R.id.tv_ensure).performClick();
        if (recording) {
            // Order id, then ids, counts and types as lists in gift order: the wash (2 sent, type
            // 1) before the oil (1 sent, type 2).
            waitFor(() -> recorded.contains(order + " [" + wash + ", " + oil + "] [2, 1] [1, 2]"));
        } else {
            // the order takes the gifts, the card keeps what is left and the screen closes
            waitFor(select::isFinishing);
            // The wash had 2 left and 2 were sent, so 0 remain.
            assertEquals(0, server().data.first("card_presents", p -> p.get("id").getAsInt() == wash).get("s_num").getAsInt());
        }
    }
}
