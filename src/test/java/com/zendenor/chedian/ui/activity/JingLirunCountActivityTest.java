/*
 * Tests the net profit statistics screen against the stub shop server. The first test stores
 * orders, income and expense entries, stock counts, a supplier return and an expired package
 * around one day. It then sets the screen to the three days around that day and checks the net
 * profit and each of its parts. The second test checks the last-month button. entry() and
 * product() build the rows the first test needs.
 */
package com.zendenor.chedian.ui.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.CountScreens.at;
import static com.zendenor.chedian.ui.activity.CountScreens.order;
import static com.zendenor.chedian.ui.activity.CountScreens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JingLirunCountActivityTest {

    /**
     * Builds a finance entry for shop 1, paid in cash, with price as a decimal string. The test
     * below uses type 1 for income and 0 for expenses. Start and end days are set at hour 0, and
     * the add time at hour 9 of the start day.
     */
    static JsonObject entry(int type, int financePayId, String price, LocalDate start, LocalDate end) {
        JsonObject entry = new JsonObject();
        entry.addProperty("company_id", 1);
        entry.addProperty("type", type);
        entry.addProperty("finance_pay_id", financePayId);
        entry.addProperty("finance_pay_name", "类型" + financePayId);
        entry.addProperty("pay_type_id", 1);
        entry.addProperty("pay_type_name", "现金");
        entry.addProperty("price", price);
        entry.addProperty("start_date", at(start, 0));
        entry.addProperty("end_date", at(end, 0));
        entry.addProperty("remark", "");
        entry.addProperty("addtime", at(start, 9));
        return entry;
    }

    /**
     * Stores a product that sells at 100.00, has 10 in stock and takes the given purchase price,
     * and returns the id the insert assigns it.
     */
    static int product(ShopServer server, String name, String purchasePrice) {
        JsonObject product = new JsonObject();
        product.addProperty("company_id", 1);
        product.addProperty("cat_id", 1);
        product.addProperty("name", name);
        product.addProperty("xinghao", "");
        product.addProperty("price", "100.00");
        product.addProperty("j_price", purchasePrice);
        product.addProperty("kc", 10);
        return server.data.insert("products", product);
    }

    @Test
    public void netProfitOfTheRangeIsComputedFromOrdersEntriesStockAndPackages() {
        ShopServer server = server();
        LocalDate day = LocalDate.of(2023, 4, 4);
        int filter = product(server, "机滤 J1", "20.00");
        // Two filters at a purchase price of 20.00 each give this order a cost of 40.00 against
        // its 300.00.
        JsonObject sold = order("粤B40001", 2, "300.00", at(day, 9), 0, at(day, 11));
        CountScreens.product(sold, filter, 2, "100.00");
        server.data.insert("orders", sold);
        // This order's last time falls two days after the day, outside the range, so its 999.00 is
        // left out.
        server.data.insert("orders", order("粤B40002", 2, "999.00", at(day, 9), 0, at(day.plusDays(2), 11)));
        // This 500.00 order, with status 1 and 0 for its last time, is not counted either.
        server.data.insert("orders", order("粤B40003", 1, "500.00", at(day, 9), at(day, 10), 0));
        // The 50.00 income on the day and the one-off 120.00 expense the next day both fall in the
        // range.
        server.data.insert("shouzhi_entries", entry(1, 3, "50.00", day, day));
        server.data.insert("shouzhi_entries", entry(0, 2, "120.00", day.plusDays(1), day.plusDays(1)));
        // Rent for April: 3 of its 30 days fall in the range.
        server.data.insert("shouzhi_entries", entry(0, 1, "900.00", LocalDate.of(2023, 4, 1), LocalDate.of(2023, 4, 30)));
        JsonObject gain = new JsonObject();
        gain.addProperty("company_id", 1);
        gain.addProperty("type", 1);
        gain.addProperty("price", "30.00");
        gain.addProperty("addtime", at(day, 15));
        // The stock count records a gain of 30.00 and, below, a loss of 10.00 on the same day.
        server.data.insert("pandian", gain);
        JsonObject loss = gain.deepCopy();
        loss.addProperty("type", 0);
        loss.addProperty("price", "10.00");
        server.data.insert("pandian", loss);
        JsonObject back = new JsonObject();
        back.addProperty("company_id", 1);
        back.addProperty("o_status", 1);
        back.addProperty("th_time", at(day, 16));
        // The 80.00 returned to a supplier is shown on its own line and is not part of the 145.00.
        int backId = server.data.insert("tuihuo", back);
        JsonObject backLine = new JsonObject();
        backLine.addProperty("company_id", 1);
        backLine.addProperty("tuihuo_id", backId);
        backLine.addProperty("t_price", "80.00");
        server.data.insert("tuihuo_product", backLine);
        // A package of 4 washes bought for 100.00 ran out with 1 wash unused.
        JsonObject bought = new JsonObject();
        bought.addProperty("company_id", 1);
        bought.addProperty("price", "100.00");
        // The package expires the day after the day, which is inside the range.
        bought.addProperty("gq_time", at(day.plusDays(1), 0));
        JsonArray projects = new JsonArray();
        JsonObject wash = new JsonObject();
        wash.addProperty("num", 4);
        // Four washes for 100.00 come to 25.00 each, so the 1 unused wash adds 25.00, not the
        // 30.00 project price.
        wash.addProperty("s_num", 1);
        wash.addProperty("price", "30.00");
        projects.add(wash);
        bought.add("taocan_project", projects);
        bought.add("taocan_product", new JsonArray());
        server.data.insert("card_taocan", bought);
        logIn(BOSS, BOSS_PASSWORD);

        JingLirunCountActivity screen = CountScreens.open(R.id.ll_jlr, JingLirunCountActivity.class);
        // The range runs from the day before to the day after, three days in all.
        CountScreens.customRange(screen, day.minusDays(1), day.plusDays(1));
        // 300 - 40 + 50 - 120 - 90 + 25 + 30 - 10
        waitFor(() -> "145.00元".equals(text(screen, R.id.tv_jlr)));
        assertEquals("300.00元", text(screen, R.id.tv_ddys));
        assertEquals("40.00元", text(screen, R.id.tv_ddcb));
        assertEquals("260.00元", text(screen, R.id.tv_ddml));
        assertEquals("50.00元", text(screen, R.id.tv_rcsr));
        assertEquals("120.00元", text(screen, R.id.tv_ycxzc));
        assertEquals("90.00元", text(screen, R.id.tv_ftzc));
        assertEquals("80.00元", text(screen, R.id.tv_cgth));
        assertEquals("25.00元", text(screen, R.id.tv_gqtc));
        assertEquals("30.00元", text(screen, R.id.tv_kcpy));
        assertEquals("10.00元", text(screen, R.id.tv_kcpk));
    }

    @Test
    public void theLastMonthButtonCountsFromAMonthBackToToday() {
        ShopServer server = server();
        LocalDate today = LocalDate.now();
        // Of these two orders, only the one 20 days back is within a month, so the screen shows
        // 300.00 and not 1000.00.
        server.data.insert("orders", order("粤B40011", 2, "300.00", at(today.minusDays(20), 9), 0, at(today.minusDays(20), 11)));
        server.data.insert("orders", order("粤B40012", 2, "700.00", at(today.minusDays(40), 9), 0, at(today.minusDays(40), 11)));
        logIn(BOSS, BOSS_PASSWORD);

        JingLirunCountActivity screen = CountScreens.open(R.id.ll_jlr, JingLirunCountActivity.class);
        screen.findViewById(R.id.rb3).performClick();
        waitFor(() -> "300.00元".equals(text(screen, R.id.tv_ddys)));
    }
}
