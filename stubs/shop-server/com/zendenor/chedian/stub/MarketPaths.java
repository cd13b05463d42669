// Stand-in for the shop server's answers to campaigns, coupons, tasks and customers.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;
import static com.zendenor.chedian.stub.ShopData.text;

public class MarketPaths {

    /** Rows in one page of the paged lists. */
    static final int PAGE_SIZE = 10;
    /** Where the stand-in says campaign pages and uploaded images live (it serves the pages, not the images). */
    static final String SITE = "http://127.0.0.1:" + ShopServer.HTTP_PORT + "/";

    static void register(ShopServer server) {
        ShopData data = server.data;

        // Campaigns, newest first, a page at a time.
        server.path("market/active_list", request -> page(newestFirst(data.find("actives",
                a -> a.get("company_id").getAsInt() == request.shopId())), request.getInt("pager")));

        server.path("market/active_add", request -> {
            long start = TaskPaths.seconds(request.get("activity_start_t"));
            long end = TaskPaths.seconds(request.get("activity_end_t"));
            if (end < start) return answer(FAIL, "结束时间不能早于开始时间");
            JsonObject active = new JsonObject();
            active.addProperty("company_id", request.shopId());
            active.addProperty("business_id", request.account.get("id").getAsInt());
            active.addProperty("activity_title", request.get("activity_title"));
            active.addProperty("activity_explain", request.get("activity_explain"));
            active.addProperty("activity_rule", request.get("activity_rule"));
            active.addProperty("activity_start_t", start);
            active.addProperty("activity_end_t", end);
            active.addProperty("img1", request.get("img1"));
            active.addProperty("img2", request.get("img2"));
            active.addProperty("addtime", System.currentTimeMillis() / 1000);
            int id = data.insert("actives", active);
            active.addProperty("url", SITE + "active/show?id=" + id);
            JsonObject answer = answer(ShopServer.OK, "发布成功");
            answer.addProperty("url", active.get("url").getAsString());
            return answer;
        });

        server.path("market/active_del", request -> {
            JsonObject active = data.first("actives", a -> a.get("company_id").getAsInt() == request.shopId()
                    && a.get("id").getAsInt() == request.getInt("id"));
            if (active == null) return answer(FAIL, "活动不存在");
            data.table("actives").remove(active);
            return answer(ShopServer.OK, "删除成功");
        });

        // The image comes as Base64 text; sent without a token.
        server.openPath("tools/upload_image", request -> {
            if (request.get("image").isEmpty()) return answer(FAIL, "请选择图片");
            JsonObject image = new JsonObject();
            image.addProperty("type", request.get("type"));
            image.addProperty("image", request.get("image"));
            int id = data.insert("images", image);
            JsonObject answer = answer(ShopServer.OK, "上传成功");
            answer.addProperty("imgUrl", SITE + "images/" + id + "." + request.get("type"));
            return answer;
        });

        // Coupons sent, newest first, with their figures.
        server.path("market/juke_tongji", request -> {
            JsonArray coupons = new JsonArray();
            for (JsonObject coupon : newestFirst(data.find("coupons", c -> c.get("company_id").getAsInt() == request.shopId()))) {
                coupons.add(withFigures(data, coupon));
            }
            return ok("", coupons);
        });

        // Gives num coupons to each card chosen: all (0), of a member type (1) or one card (2).
        server.path("market/coupon_send", request -> {
            int shopId = request.shopId();
            String price = request.get("price").trim();
            if (!price.matches("\\d+(\\.\\d+)?")) return answer(FAIL, "抵用金额格式不正确");
            int num = request.getInt("num");
            if (num <= 0) return answer(FAIL, "发送总数应大于0");
            int selectType = request.getInt("user_select_type");
            List<JsonObject> cards = data.find("cards", c -> c.get("company_id").getAsInt() == shopId
                    && (selectType == 0
                    || selectType == 1 && number(c, "user_type") == request.getInt("user_type")
                    || selectType == 2 && c.get("id").getAsInt() == request.getInt("card_id")));
            if (cards.isEmpty()) return answer(FAIL, selectType == 1 ? "该会员类型下没有会员" : "没有可发放的会员");
            long now = System.currentTimeMillis() / 1000;
            JsonObject coupon = new JsonObject();
            coupon.addProperty("company_id", shopId);
            coupon.addProperty("coupon_name", request.get("coupon_name"));
            coupon.addProperty("price", String.format("%.2f", Double.parseDouble(price)));
            coupon.addProperty("gq_time", TaskPaths.seconds(request.get("gq_time")));
            coupon.addProperty("remark", request.get("remark"));
            coupon.addProperty("user_select_type", selectType);
            coupon.addProperty("user_type", request.getInt("user_type"));
            coupon.addProperty("card_id", request.getInt("card_id"));
            coupon.addProperty("num", num * cards.size());
            coupon.addProperty("view_count", 0);
            coupon.addProperty("addtime", now);
            int couponId = data.insert("coupons", coupon);
            for (JsonObject card : cards) {
                JsonObject car = data.first("cars", c -> number(c, "card_id") == card.get("id").getAsInt());
                for (int i = 0; i < num; i++) {
                    JsonObject mine = new JsonObject();
                    mine.addProperty("company_id", shopId);
                    mine.addProperty("coupon_id", couponId);
                    mine.addProperty("card_id", card.get("id").getAsInt());
                    mine.addProperty("coupon_name", coupon.get("coupon_name").getAsString());
                    mine.addProperty("price", coupon.get("price").getAsString());
                    mine.addProperty("remark", coupon.get("remark").getAsString());
                    mine.addProperty("gq_time", coupon.get("gq_time").getAsLong());
                    mine.addProperty("num", 1);
                    mine.addProperty("real_name", text(card, "user_name"));
                    mine.addProperty("mobile", text(card, "mobile"));
                    mine.addProperty("car_num", car == null ? "" : text(car, "car_num"));
                    mine.addProperty("lq_time", now);
                    mine.addProperty("is_used", 0);
                    mine.addProperty("used_time", 0);
                    data.insert("my_coupons", mine);
                }
            }
            return answer(ShopServer.OK, "发放成功");
        });

        // One coupon with its figures and the coupons its members hold.
        server.path("market/coupon_info", request -> {
            JsonObject coupon = data.first("coupons", c -> c.get("company_id").getAsInt() == request.shopId()
                    && c.get("id").getAsInt() == request.getInt("coupon_id"));
            if (coupon == null) return answer(FAIL, "优惠券不存在");
            JsonArray received = new JsonArray();
            for (JsonObject mine : data.find("my_coupons", m -> m.get("coupon_id").getAsInt() == coupon.get("id").getAsInt())) {
                JsonObject row = mine.deepCopy();
                JsonObject pay = usedBy(data, mine);
                if (pay != null) {
                    row.addProperty("is_used", 1);
                    row.addProperty("used_time", pay.has("addtime") ? pay.get("addtime").getAsLong() : 0);
                }
                received.add(row);
            }
            JsonObject detail = new JsonObject();
            detail.add("coupon", withFigures(data, coupon));
            detail.add("lq_list", received);
            return ok("", detail);
        });

        // Prospects (people who signed up through a shared campaign), found by plate, phone or name.
        server.path("market/tuoke_list", request -> {
            String keyword = request.get("keyword").trim();
            return page(newestFirst(data.find("tuoke", t -> t.get("company_id").getAsInt() == request.shopId()
                    && (keyword.isEmpty() || text(t, "car_num").contains(keyword) || text(t, "mobile").contains(keyword)
                    || text(t, "real_name").contains(keyword)))), request.getInt("pager"));
        });

        server.path("market/tuoke_del", request -> {
            JsonObject prospect = data.first("tuoke", t -> t.get("company_id").getAsInt() == request.shopId()
                    && t.get("id").getAsInt() == request.getInt("id"));
            if (prospect == null) return answer(FAIL, "记录不存在");
            data.table("tuoke").remove(prospect);
            return answer(ShopServer.OK, "已移除");
        });
    }

    /** The page of a campaign (by its id as text) built from what it holds; null when there is none. */
    static String showPage(ShopData data, String id) {
        JsonObject active = data.first("actives", a -> a.get("id").getAsString().equals(id.trim()));
        if (active == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + html(active, "activity_title") + "</title></head><body>"
                + "<h1>" + html(active, "activity_title") + "</h1><p>" + html(active, "activity_explain") + "</p>"
                + "<p>活动规则：" + html(active, "activity_rule") + "</p><p>活动时间：" + day(active, "activity_start_t")
                + " 至 " + day(active, "activity_end_t") + "</p></body></html>";
    }

    private static String html(JsonObject row, String key) {
        return text(row, key).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String day(JsonObject row, String key) {
        return java.time.Instant.ofEpochSecond(number(row, key)).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static int number(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsInt() : 0;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
        return rows;
    }

    /** One page (from 1) of the rows, with currentPage and totalPage. */
    private static JsonObject page(List<JsonObject> rows, int pager) {
        int page = Math.max(pager, 1);
        List<JsonObject> shown = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            shown.add(rows.get(i));
        }
        JsonObject answer = ok("", ShopData.array(shown));
        answer.addProperty("currentPage", page);
        answer.addProperty("totalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }

    /**
     * The payment of an order that used this coupon (its pay[] row with my_coupon_id), or null.
     * The order is added to the payment as "order".
     */
    private static JsonObject usedBy(ShopData data, JsonObject mine) {
        int id = mine.get("id").getAsInt();
        for (JsonObject order : data.find("orders", o -> o.get("company_id").getAsInt() == mine.get("company_id").getAsInt()
                && o.has("pay"))) {
            for (JsonElement pay : order.getAsJsonArray("pay")) {
                JsonObject payment = pay.getAsJsonObject();
                if (number(payment, "my_coupon_id") == id) {
                    JsonObject found = payment.deepCopy();
                    found.add("order", order);
                    return found;
                }
            }
        }
        return mine.get("is_used").getAsInt() == 1 ? new JsonObject() : null;
    }

    /**
     * The coupon with lq_num (coupons received), s_num (used in orders), c_price (产值: what the
     * orders that used them came to) and m_price (利润: that less the coupons' value taken off).
     */
    private static JsonObject withFigures(ShopData data, JsonObject coupon) {
        int received = 0, used = 0;
        double output = 0, taken = 0;
        Set<Integer> orders = new HashSet<>();
        for (JsonObject mine : data.find("my_coupons", m -> m.get("coupon_id").getAsInt() == coupon.get("id").getAsInt())) {
            received++;
            JsonObject pay = usedBy(data, mine);
            if (pay == null) continue;
            used++;
            if (pay.has("price")) taken += Double.parseDouble(pay.get("price").getAsString());
            JsonObject order = pay.getAsJsonObject("order");
            if (order != null && orders.add(order.get("id").getAsInt())) {
                output += Double.parseDouble(text(order, "y_price").isEmpty() ? "0" : text(order, "y_price"));
            }
        }
        JsonObject row = coupon.deepCopy();
        row.addProperty("lq_num", received);
        row.addProperty("s_num", used);
        row.addProperty("c_price", String.format("%.2f", output));
        row.addProperty("m_price", String.format("%.2f", output - taken));
        return row;
    }
}
