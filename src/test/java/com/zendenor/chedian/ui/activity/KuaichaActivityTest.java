/*
 * Robolectric tests of the quick look-up screen that the home tab opens, using CarRows to store
 * cars and member cards on the stub server. A keyword typed into one field is matched against
 * plates, owner names and phones. The screen lists cars and cards in two sections, each headed by
 * a count. The tests check which section a query fills, where each row leads, how a long result is
 * cut to three rows with a link to the full list, and the empty text. Each test logs in before the
 * screen is opened, because openFromHomeTab does not.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KuaichaActivityTest {

    /** The quick look-up as the home tab opens it, after its first (empty keyword) answer. */
    private static KuaichaActivity openFromHomeTab() {
        // Builds a fresh main screen and taps the home tab's look-up entry; the intent Robolectric
        // records is used to build the look-up screen by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_query_car).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KuaichaActivity.class.getName(), next.getComponent().getClassName());
        KuaichaActivity kuaicha = Robolectric.buildActivity(KuaichaActivity.class, next).setup().get();
        // The car header starts with its count prefix once the first answer has been shown.
        waitFor(() -> text(kuaicha, R.id.tv_car).startsWith("车辆("));
        return kuaicha;
    }

    @Test
    public void aPlateFindsTheCarAndAPhoneItsCardEachOpeningItsScreen() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("赵快查", "13912340001");
        String plate = car.get("car_num").getAsString();
        // The card number is "KC" followed by the plate without its first two characters, which
        // ties it to this car.
        JsonObject card = CarRows.card(car, "KC" + plate.substring(2));
        KuaichaActivity kuaicha = openFromHomeTab();

        type(kuaicha, R.id.et_keyword, plate);
        RecyclerView cars = kuaicha.findViewById(R.id.recycleview_car);
        // The screen's first answer (every car and card) may still be showing: wait for the look-up's.
        waitFor(() -> text(kuaicha, R.id.tv_car).equals("车辆(1)") && cars.getChildCount() == 1
                && text(kuaicha, R.id.tv_card).equals("会员(1)"));
        // Exactly one car row is shown at this point, so the first child is that row.
        View row = cars.getChildAt(0);
        assertEquals(plate, text(row, R.id.tv_car_number));
        assertEquals("赵快查", text(row, R.id.tv_name));
        assertEquals("会员(1)", text(kuaicha, R.id.tv_card));
        row.findViewById(R.id.rl_item).performClick();
        Intent carScreen = shadowOf(kuaicha).getNextStartedActivity();
        assertEquals(CarInfoActivity.class.getName(), carScreen.getComponent().getClassName());
        // The car screen receives the whole car object as a serialized extra under "car_info".
        assertEquals(plate, ((CardCarObj) carScreen.getSerializableExtra("car_info")).getCar_num());

        // A phone number typed into the same field finds the card instead.
        type(kuaicha, R.id.et_keyword, "13912340001");
        RecyclerView cards = kuaicha.findViewById(R.id.recycleview_card);
        waitFor(() -> cards.getChildCount() == 1 && text(cards.getChildAt(0), R.id.tv_card_number).equals(card.get("card_num").getAsString()));
        assertEquals(plate, text(cards.getChildAt(0), R.id.tv_car_number));
        cards.getChildAt(0).performClick();
        assertEquals(VipDetailActivity.class.getName(), shadowOf(kuaicha).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreThanThreeShowThreeAndMoreOpensTheFullListAndNothingFoundShowsTheEmptyText() {
        logIn(BOSS, BOSS_PASSWORD);
        // The owner name ends in a fresh plate, so the four cars below do not mix with cars other
        // tests have stored.
        String owner = "钱多车" + CarRows.plate();
        // Four cars for one owner, with phones ending 0 to 3. substring(3) drops the
        // three-character prefix, leaving the plate part for the card numbers.
        for (int i = 0; i < 4; i++) CarRows.card(CarRows.car(owner, "1390000000" + i), "MORE" + i + owner.substring(3));
        KuaichaActivity kuaicha = openFromHomeTab();

        type(kuaicha, R.id.et_keyword, owner);
        RecyclerView cars = kuaicha.findViewById(R.id.recycleview_car);
        // The screen's first answer (every car and card) may still be showing: wait for the look-up's.
        waitFor(() -> text(kuaicha, R.id.tv_car).equals("车辆(4)") && cars.getChildCount() == 3
                && text(kuaicha, R.id.tv_card).equals("会员(4)"));
        // With four matches and three rows shown, the link to the full list is visible.
        assertEquals(View.VISIBLE, kuaicha.findViewById(R.id.ll_car_more).getVisibility());
        assertEquals("会员(4)", text(kuaicha, R.id.tv_card));
        kuaicha.findViewById(R.id.ll_card_more).performClick();
        assertEquals(CardListActivity.class.getName(), shadowOf(kuaicha).getNextStartedActivity().getComponent().getClassName());
        kuaicha.findViewById(R.id.ll_car_more).performClick();
        Intent next = shadowOf(kuaicha).getNextStartedActivity();
        assertEquals(CarListActivity.class.getName(), next.getComponent().getClassName());
        CarListActivity list = Robolectric.buildActivity(CarListActivity.class, next).setup().get();
        RecyclerView all = list.findViewById(R.id.rv_recharge);
        // The full list shows all four cars.
        waitFor(() -> all.getChildCount() == 4);
        assertEquals(owner, text(all.getChildAt(3), R.id.tv_name));
        all.getChildAt(0).performClick();
        assertEquals(CarInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // A keyword that matches nothing shows the empty text.
        type(kuaicha, R.id.et_keyword, "没有这辆车");
        waitFor(() -> kuaicha.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
