/*
 * Tests the member list, both as opened from the home screen and through the paged card list. The
 * first test reaches `VipListActivity` via the recharge entry on `MainActivity`. It checks the
 * title count for all company-1 cards, filters by a name, and opens that card's detail with its
 * "card_id". It then expects an unknown keyword to show the empty view. The second test opens
 * `CardListActivity` with a keyword shared by eleven cards, scrolls to load the second page, and
 * narrows the list by typing.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.MemberScreens.card;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipListActivityTest {

    @Test
    public void theHomeTabsMemberListFindsACardByNameAndOpensIt() {
        String name = "查找客户" + unique();
        int id = newCard(name, "0.00");
        logIn(BOSS, BOSS_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_vip_recharge).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The recharge entry on the home screen must start the member list.
        assertEquals(VipListActivity.class.getName(), opened.getComponent().getClassName());
        VipListActivity list = Robolectric.buildActivity(VipListActivity.class, opened).setup().get();
        TextView title = list.findViewById(R.id.tv_title);
        // The expected total counts every company-1 card in the server data; for example 42 cards
        // give the title "请选择要充值的会员(42)".
        int all = server().data.find("cards", c -> c.get("company_id").getAsInt() == 1).size();
        waitFor(() -> ("请选择要充值的会员(" + all + ")").equals(title.getText().toString()));

        // Typing alone filters the list with no search tap, and the title falls to (1) because the
        // name carries a `unique()` suffix.
        type(list, R.id.et_keyword, name);
        waitFor(() -> "请选择要充值的会员(1)".equals(title.getText().toString()));
        View row = row(list.findViewById(R.id.rv_recharge), name);
        assertEquals(card(id).get("mobile").getAsString(), ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("普通会员", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(VipDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the tapped card's id; 0 is only the fallback when the extra
        // is missing.
        assertEquals(id, detail.getIntExtra("card_id", 0));

        // A keyword matching nothing shows the empty view and hides the list.
        type(list, R.id.et_keyword, "没有这个人" + unique());
        waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.rv_recharge).getVisibility());
    }

    @Test
    public void theCardListPagesThroughTheCardsOfAKeywordAndSearchesAgain() {
        String group = "分页客户" + unique();
        // Eleven cards share the group prefix, with suffixes -0 to -10.
        for (int i = 0; i < 11; i++) newCard(group + "-" + i, "0.00");
        logIn(BOSS, BOSS_PASSWORD);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CardListActivity.class);
        intent.putExtra("keyword", group);
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
        RecyclerView cards = list.findViewById(R.id.rv_recharge);
        // The first load brings ten of the eleven matching cards.
        waitFor(() -> cards.getAdapter().getItemCount() == 10);
        row(cards, group + "-10");

        // Scrolling to the tenth row, the last one loaded, makes the list fetch the next page,
        // raising the count to 11.
        cards.smoothScrollToPosition(9);
        waitFor(() -> cards.getAdapter().getItemCount() == 11);

        // Of the suffixes -0 to -10, only "-3" contains "-3", so one row remains. Its `tv_index`
        // counts from 1.
        type(list, R.id.et_keyword, group + "-3");
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        View row = row(cards, group + "-3");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_index)).getText().toString());
        row.performClick();
        assertEquals(VipDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
