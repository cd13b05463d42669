// Stand-in for the shop server's tongji (statistics) module: figures computed from the stored orders.
package com.zendenor.chedian.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import static com.zendenor.chedian.stub.ShopServer.ok;

public class TongjiPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;

        // Home tab: money settled today and yesterday, and the order counts of each badge.
        server.path("tongji/order_index", request -> {
            List<JsonObject> orders = data.find("orders", o -> o.get("company_id").getAsInt() == request.shopId());
            LocalDate today = LocalDate.now();
            double todayPrice = 0, yesterdayPrice = 0;
            int waitCons = 0, cons = 0, open = 0, credit = 0;
            for (JsonObject order : orders) {
                int payStatus = order.get("pay_status").getAsInt();
                if (payStatus == 2 && order.has("rz_time")) {
                    LocalDate day = day(order.get("rz_time").getAsLong());
                    double price = Double.parseDouble(order.get("r_price").getAsString());
                    if (day.equals(today)) todayPrice += price;
                    if (day.equals(today.minusDays(1))) yesterdayPrice += price;
                }
                if (payStatus == 0) open++;
                if (payStatus == 1) credit++;
                if (hasProject(order, 0)) waitCons++;
                if (hasProject(order, 1)) cons++;
            }
            JsonObject figures = new JsonObject();
            figures.addProperty("t_price", String.format("%.2f", todayPrice));
            figures.addProperty("y_price", String.format("%.2f", yesterdayPrice));
            figures.addProperty("wait_cons", waitCons);
            figures.addProperty("cons", cons);
            figures.addProperty("order_count", open);
            figures.addProperty("g_order_count", credit);
            return ok("", figures);
        });
    }

    static LocalDate day(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Whether one of the order's service items is at this work state (0 waiting, 1 in work, 2 done). */
    private static boolean hasProject(JsonObject order, int sStatus) {
        if (!order.has("order_project")) return false;
        for (JsonElement project : order.getAsJsonArray("order_project")) {
            if (project.getAsJsonObject().get("s_status").getAsInt() == sStatus) return true;
        }
        return false;
    }
}
