// Stand-in for the shop server's answers to paying orders, orders on credit, settled orders and work orders.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.zendenor.chedian.stub.OrderPaths.card;
import static com.zendenor.chedian.stub.OrderPaths.int_;
import static com.zendenor.chedian.stub.OrderPaths.list;
import static com.zendenor.chedian.stub.OrderPaths.money;
import static com.zendenor.chedian.stub.ShopData.now;
import static com.zendenor.chedian.stub.OrderPaths.number;
import static com.zendenor.chedian.stub.OrderPaths.order;
import static com.zendenor.chedian.stub.OrderPaths.str;
import static com.zendenor.chedian.stub.OrderPaths.totals;
import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.OK;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;

public class PayPaths {

    /** The pay types that do more than record money: a member card's balance, a card's coupon. */
    static final String CARD = "会员卡", COUPON = "优惠券";

    static void register(ShopServer server) {
        ShopData data = server.data;

        // A payment into an order not yet settled: a card payment comes off the order's card, a coupon is used up.
        server.path("order/payment_add", request -> {
            synchronized (data) {
                JsonObject order = order(data, request, request.getInt("order_id"));
                if (order == null || int_(order, "pay_status") == 2) return answer(FAIL, "订单不存在或已结算");
                JsonObject payType = payType(data, request, request.getInt("pay_type"));
                if (payType == null) return answer(FAIL, "请选择付款方式");
                JsonObject coupon = null;
                if (COUPON.equals(str(payType, "name"))) {
                    coupon = coupon(data, order, request.getInt("my_coupon_id"));
                    if (coupon == null) return answer(FAIL, "优惠券不可用");
                }
                Double price = coupon == null ? number(request.get("price")) : number(str(coupon, "price"));
                if (price == null || price <= 0) return answer(FAIL, "请检查付款金额");
                if (price > left(order) + 0.005) return answer(FAIL, "付款金额超过未付金额");
                String refused = charge(data, order, payType, price);
                if (refused != null) return answer(FAIL, refused);
                JsonObject pay = new JsonObject();
                pay.addProperty("id", nextPayId(data));
                pay.addProperty("order_id", int_(order, "id"));
                pay.addProperty("company_id", request.shopId());
                pay.addProperty("business_id", int_(request.account, "id"));
                pay.addProperty("pay_type", int_(payType, "id"));
                pay.addProperty("pay_name", str(payType, "name"));
                pay.addProperty("price", money(price));
                pay.addProperty("remark", request.get("remark"));
                pay.addProperty("my_coupon_id", coupon == null ? 0 : int_(coupon, "id"));
                pay.addProperty("addtime", now());
                if (coupon != null) {
                    coupon.addProperty("is_used", 1);
                    coupon.addProperty("used_time", now());
                }
                order.getAsJsonArray("pay").add(pay);
                totals(order);
                return answer(OK, "付款成功");
            }
        });

        server.path("order/payment_edit", request -> {
            synchronized (data) {
                JsonObject[] found = pay(data, request, request.getInt("op_id"));
                if (found == null) return answer(FAIL, "付款记录不存在");
                JsonObject order = found[0], pay = found[1];
                if (int_(order, "pay_status") == 2) return answer(FAIL, "订单已结算，不能修改");
                if (int_(pay, "my_coupon_id") != 0) return answer(FAIL, "优惠券付款不能修改");
                JsonObject payType = payType(data, request, request.getInt("pay_type"));
                if (payType == null || COUPON.equals(str(payType, "name"))) return answer(FAIL, "请选择付款方式");
                Double price = number(request.get("price"));
                if (price == null || price <= 0) return answer(FAIL, "请检查付款金额");
                if (price > left(order) + money(pay, "price") + 0.005) return answer(FAIL, "付款金额超过未付金额");
                refund(data, order, pay);
                JsonObject oldType = payType(data, request, int_(pay, "pay_type"));
                String refused = charge(data, order, payType, price);
                if (refused != null) {
                    if (oldType != null) charge(data, order, oldType, money(pay, "price"));
                    return answer(FAIL, refused);
                }
                pay.addProperty("pay_type", int_(payType, "id"));
                pay.addProperty("pay_name", str(payType, "name"));
                pay.addProperty("price", money(price));
                pay.addProperty("remark", request.get("remark"));
                totals(order);
                return answer(OK, "修改成功");
            }
        });

        // Deleting a payment gives a card payment back to the card and a coupon back to its holder.
        server.path("order/payment_del", request -> {
            synchronized (data) {
                JsonObject[] found = pay(data, request, request.getInt("op_id"));
                if (found == null) return answer(FAIL, "付款记录不存在");
                if (int_(found[0], "pay_status") == 2) return answer(FAIL, "订单已结算，不能删除");
                refund(data, found[0], found[1]);
                found[0].getAsJsonArray("pay").remove(found[1]);
                totals(found[0]);
                return answer(OK, "删除成功");
            }
        });

        // Settles an open order once its payments cover what is due; its products leave stock.
        server.path("order/set_ruzhang", request -> {
            synchronized (data) {
                JsonObject order = order(data, request, request.getInt("order_id"));
                if (order == null || int_(order, "pay_status") != 0) return answer(FAIL, "订单不存在或已结算");
                if (list(order, "order_project").size() == 0 && list(order, "order_product").size() == 0) {
                    return answer(FAIL, "请选择服务或产品");
                }
                if (left(order) > 0.005) return answer(FAIL, "付款金额不足，还需支付" + money(left(order)) + "元");
                order.addProperty("pay_status", 2);
                order.addProperty("rz_time", now());
                totals(order);
                stock(data, request, order, -1, "订单出库");
                return answer(OK, "结算成功");
            }
        });

        // Puts an open order on credit: what is left to pay is owed (g_price).
        server.path("order/set_guazhang", request -> {
            synchronized (data) {
                JsonObject order = order(data, request, request.getInt("order_id"));
                if (order == null || int_(order, "pay_status") != 0) return answer(FAIL, "订单不存在或已结算");
                if (left(order) < 0.005) return answer(FAIL, "订单已付清，请直接结算");
                order.addProperty("pay_status", 1);
                order.addProperty("gz_time", now());
                totals(order);
                return answer(OK, "挂账成功");
            }
        });

        // Takes an order off credit: it is open again.
        server.path("order/jiechu_guazhang", request -> {
            synchronized (data) {
                JsonObject order = order(data, request, request.getInt("oid"));
                if (order == null || int_(order, "pay_status") != 1) return answer(FAIL, "挂账订单不存在");
                order.addProperty("pay_status", 0);
                order.addProperty("gz_time", 0);
                totals(order);
                return answer(OK, "解除成功");
            }
        });

        // Pays back orders on credit with one pay type, each with what it owes; they are settled.
        server.path("order/batch_payment_add", request -> {
            synchronized (data) {
                List<String> ids = request.list("oid[]");
                if (ids.isEmpty()) return answer(FAIL, "请选择还款订单");
                JsonObject payType = payType(data, request, request.getInt("pay_type"));
                if (payType == null || COUPON.equals(str(payType, "name"))) return answer(FAIL, "请选择付款方式");
                List<JsonObject> orders = new ArrayList<>();
                for (String id : ids) {
                    JsonObject order = order(data, request, Integer.parseInt(id));
                    if (order == null || int_(order, "pay_status") != 1) return answer(FAIL, "挂账订单不存在或已还款");
                    orders.add(order);
                }
                for (JsonObject order : orders) {
                    if (CARD.equals(str(payType, "name"))) {
                        JsonObject card = card(data, request.shopId(), int_(order, "card_id"));
                        if (card == null) return answer(FAIL, "订单" + str(order, "order_sn") + "未绑定会员卡");
                        double owed = 0;
                        for (JsonObject each : orders) if (int_(each, "card_id") == int_(card, "id")) owed += left(each);
                        if (money(card, "price") + 0.005 < owed) return answer(FAIL, "会员卡余额不足");
                    }
                }
                for (JsonObject order : orders) {
                    double owed = left(order);
                    if (owed > 0.005) {
                        charge(data, order, payType, owed);
                        JsonObject pay = new JsonObject();
                        pay.addProperty("id", nextPayId(data));
                        pay.addProperty("order_id", int_(order, "id"));
                        pay.addProperty("company_id", request.shopId());
                        pay.addProperty("business_id", int_(request.account, "id"));
                        pay.addProperty("pay_type", int_(payType, "id"));
                        pay.addProperty("pay_name", str(payType, "name"));
                        pay.addProperty("price", money(owed));
                        pay.addProperty("remark", "挂账还款");
                        pay.addProperty("my_coupon_id", 0);
                        pay.addProperty("addtime", now());
                        order.getAsJsonArray("pay").add(pay);
                    }
                    order.addProperty("pay_status", 2);
                    order.addProperty("rz_time", now());
                    totals(order);
                }
                return answer(OK, "还款成功");
            }
        });

        // Settled orders of a day range (settle time), newest first, a page at a time.
        server.path("order/ruzhang", request -> {
            Long start = request.get("start_date").trim().isEmpty() ? Long.valueOf(0) : OrderPaths.date(request.get("start_date"));
            Long end = request.get("end_date").trim().isEmpty() ? Long.valueOf(Long.MAX_VALUE - 86400) : OrderPaths.date(request.get("end_date"));
            if (start == null || end == null) return answer(FAIL, "日期格式不正确");
            String keyword = request.get("keyword").trim();
            List<JsonObject> orders = data.find("orders", o -> int_(o, "company_id") == request.shopId()
                    && int_(o, "pay_status") == 2 && seconds(o, "rz_time") >= start && seconds(o, "rz_time") < end + 86400
                    && (keyword.isEmpty() || str(o, "car_num").contains(keyword) || str(o, "order_sn").contains(keyword)));
            orders.sort(Comparator.comparingLong((JsonObject o) -> seconds(o, "rz_time")).thenComparingInt(o -> int_(o, "id")).reversed());
            int page = Math.max(1, request.getInt("pager"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * OrderPaths.PAGE_SIZE; i < Math.min(orders.size(), page * OrderPaths.PAGE_SIZE); i++) {
                JsonObject row = orders.get(i).deepCopy();
                row.add("car", OrderPaths.car(data, orders.get(i)));
                rows.add(row);
            }
            return OrderPaths.paged(rows, page, orders.size());
        });

        // Reverses a settlement: the order is open again, its payments kept, its products back in stock.
        server.path("order/set_fan_ruzhang", request -> {
            synchronized (data) {
                JsonObject order = order(data, request, request.getInt("order_id"));
                if (order == null || int_(order, "pay_status") != 2) return answer(FAIL, "订单不存在或未结算");
                order.addProperty("pay_status", 0);
                order.addProperty("rz_time", 0);
                totals(order);
                stock(data, request, order, 1, "订单反入账");
                return answer(OK, "反入账成功");
            }
        });

        // Binds a member card to an order (type 1: to the order's car as well, for good).
        server.path("order/bind_user", request -> {
            synchronized (data) {
                JsonObject order = order(data, request, request.getInt("order_id"));
                if (order == null) return answer(FAIL, "订单不存在");
                JsonObject card = card(data, request.shopId(), request.getInt("card_id"));
                if (card == null) return answer(FAIL, "会员卡不存在");
                order.addProperty("card_id", int_(card, "id"));
                order.addProperty("vip_type_id", int_(card, "user_type"));
                order.addProperty("vip_type_name", str(card, "user_type_name"));
                if (request.getInt("type") == 1) {
                    JsonObject car = data.first("cars", c -> int_(c, "id") == int_(order, "car_id"));
                    if (car != null) car.addProperty("card_id", int_(card, "id"));
                }
                return answer(OK, "绑定成功");
            }
        });

        // The coupons a card can still use, asked by card or by a plate through its car's card.
        server.path("vip/mycoupon", request -> {
            int cardId = request.getInt("card_id");
            if (cardId == 0 && !request.get("car_num").isEmpty()) {
                JsonObject car = data.first("cars", c -> int_(c, "company_id") == request.shopId()
                        && request.get("car_num").equals(str(c, "car_num")));
                cardId = car == null ? 0 : int_(car, "card_id");
            }
            int card = cardId;
            return ok("", ShopData.array(data.find("my_coupons", c -> int_(c, "company_id") == request.shopId()
                    && card != 0 && int_(c, "card_id") == card && usable(data, c))));
        });

        // Services by work state (0 waiting, 1 in work) over the shop's orders, newest first, with the order's car.
        server.path("order/get_project_list", request -> {
            int state = request.getInt("s_status");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject order : data.find("orders", o -> int_(o, "company_id") == request.shopId())) {
                for (JsonElement item : list(order, "order_project")) {
                    if (int_(item.getAsJsonObject(), "s_status") != state) continue;
                    JsonObject row = item.getAsJsonObject().deepCopy();
                    row.add("car", OrderPaths.car(data, order));
                    items.add(row);
                }
            }
            items.sort(Comparator.comparingLong((JsonObject o) -> seconds(o, "addtime")).thenComparingInt(o -> int_(o, "id")).reversed());
            int page = Math.max(1, request.getInt("pager"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * OrderPaths.PAGE_SIZE; i < Math.min(items.size(), page * OrderPaths.PAGE_SIZE); i++) rows.add(items.get(i));
            return OrderPaths.paged(rows, page, items.size());
        });

        // Sends workers to a waiting service: it is in work from now on.
        server.path("order/project_sg", request -> {
            synchronized (data) {
                JsonObject[] found = OrderPaths.item(data, request, "order_project", request.getInt("op_id"));
                if (found == null) return answer(FAIL, "服务项目不存在");
                if (int_(found[1], "s_status") != 0) return answer(FAIL, "该服务已派工");
                List<String> ids = request.list("business_id[]");
                if (ids.isEmpty()) return answer(FAIL, "请选择施工人员");
                List<JsonObject> people = new ArrayList<>();
                for (String id : ids) {
                    JsonObject person = data.first("staff", s -> int_(s, "company_id") == request.shopId() && int_(s, "id") == Integer.parseInt(id));
                    if (person == null) return answer(FAIL, "员工不存在");
                    people.add(person);
                }
                for (JsonObject person : people) {
                    JsonObject row = new JsonObject();
                    row.addProperty("company_id", request.shopId());
                    row.addProperty("order_id", int_(found[0], "id"));
                    row.addProperty("op_id", int_(found[1], "id"));
                    row.addProperty("type", "project_sg");
                    row.addProperty("business_id", int_(person, "id"));
                    row.addProperty("real_name", str(person, "name"));
                    row.addProperty("price", "0.00");
                    row.addProperty("project_id", int_(found[1], "project_id"));
                    row.addProperty("addtime", now());
                    data.insert("order_staff", row);
                }
                found[1].addProperty("s_status", 1);
                found[1].addProperty("sg_time", now());
                return answer(OK, "派工成功");
            }
        });

        // Finishes a service in work, with the stars given to the work (feng).
        server.path("order/project_wg", request -> {
            synchronized (data) {
                JsonObject[] found = OrderPaths.item(data, request, "order_project", request.getInt("op_id"));
                if (found == null) return answer(FAIL, "服务项目不存在");
                if (int_(found[1], "s_status") != 1) return answer(FAIL, "该服务不在作业中");
                found[1].addProperty("s_status", 2);
                found[1].addProperty("wg_time", now());
                found[1].addProperty("feng", request.getInt("feng"));
                return answer(OK, "完工成功");
            }
        });

        // Quick stock-in: a purchase (not yet stocked in, no supplier) of what the shop's open orders lack
        // of each product; the purchase screen stocks it in (storage/caigou_ruku_set raises kc).
        server.path("storage/ls_caigou_product_add", request -> {
            synchronized (data) {
                List<String> ids = request.list("product_id[]");
                if (ids.isEmpty()) return answer(FAIL, "请选择产品");
                List<JsonObject> products = new ArrayList<>();
                for (String id : ids) {
                    JsonObject product = data.first("products", p -> int_(p, "company_id") == request.shopId() && int_(p, "id") == Integer.parseInt(id));
                    if (product == null) return answer(FAIL, "产品不存在");
                    products.add(product);
                }
                JsonObject caigou = new JsonObject();
                caigou.addProperty("company_id", request.shopId());
                caigou.addProperty("order_sn", "CG" + now());
                caigou.addProperty("s_id", 0);
                caigou.addProperty("s_name", "");
                caigou.addProperty("business_id", int_(request.account, "id"));
                caigou.addProperty("real_name", str(request.account, "real_name"));
                caigou.addProperty("addtime", now());
                caigou.addProperty("order_status", 0);
                caigou.addProperty("pay_status", 0);
                caigou.addProperty("jh_time", 0);
                caigou.addProperty("remark", "");
                int caigouId = data.insert("caigou", caigou);
                for (JsonObject product : products) {
                    int wanted = 0;
                    for (JsonObject order : data.find("orders", o -> int_(o, "company_id") == request.shopId() && int_(o, "pay_status") == 0)) {
                        for (JsonElement item : list(order, "order_product")) {
                            if (int_(item.getAsJsonObject(), "product_id") == int_(product, "id")) wanted += int_(item.getAsJsonObject(), "num");
                        }
                    }
                    int num = Math.max(1, wanted - int_(product, "kc"));
                    JsonObject line = new JsonObject();
                    line.addProperty("company_id", request.shopId());
                    line.addProperty("caigou_id", caigouId);
                    line.addProperty("s_id", 0);
                    line.addProperty("product_id", int_(product, "id"));
                    line.addProperty("product_name", str(product, "name"));
                    line.addProperty("xinghao", str(product, "xinghao"));
                    line.addProperty("num", num);
                    line.addProperty("d_price", money(money(product, "j_price")));
                    line.addProperty("t_price", money(money(product, "j_price") * num));
                    line.addProperty("status", 0);
                    line.addProperty("addtime", now());
                    line.addProperty("jh_time", 0);
                    data.insert("caigou_product", line);
                }
                JsonObject answer = answer(OK, "");
                answer.addProperty("c_id", caigouId);
                return answer;
            }
        });
    }

    // ---- helpers ----

    static long seconds(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    /** What is left to pay on an order. */
    static double left(JsonObject order) {
        totals(order);
        return money(order, "y_price") - money(order, "r_price");
    }

    /** Moves each of an order's products by its quantity times sign, written down under the order and its plate. */
    static void stock(ShopData data, ShopServer.Request request, JsonObject order, int sign, String source) {
        for (JsonElement line : list(order, "order_product")) {
            JsonObject item = line.getAsJsonObject();
            JsonObject product = StockPaths.byId(data, "products", request, int_(item, "product_id"));
            if (product == null) continue;
            StockPaths.move(data, request, product, sign * int_(item, "num"), source, int_(order, "id"), "", str(order, "car_num"));
        }
    }

    static JsonObject payType(ShopData data, ShopServer.Request request, int id) {
        return data.first("pay_types", p -> int_(p, "company_id") == request.shopId() && int_(p, "id") == id);
    }

    /** Takes a card payment off the order's card; null when done, else why not. */
    static String charge(ShopData data, JsonObject order, JsonObject payType, double price) {
        if (!CARD.equals(str(payType, "name"))) return null;
        JsonObject card = card(data, int_(order, "company_id"), int_(order, "card_id"));
        if (card == null) return "订单未绑定会员卡";
        if (money(card, "price") + 0.005 < price) return "会员卡余额不足";
        card.addProperty("price", money(money(card, "price") - price));
        return null;
    }

    /** Undoes what a payment did to the order's card or to its coupon. */
    static void refund(ShopData data, JsonObject order, JsonObject pay) {
        JsonObject coupon = data.first("my_coupons", c -> int_(c, "id") == int_(pay, "my_coupon_id"));
        if (coupon != null) {
            coupon.addProperty("is_used", 0);
            coupon.addProperty("used_time", 0);
        }
        if (!CARD.equals(str(pay, "pay_name"))) return;
        JsonObject card = card(data, int_(order, "company_id"), int_(order, "card_id"));
        if (card != null) card.addProperty("price", money(money(card, "price") + money(pay, "price")));
    }

    /** A coupon of the order's card that is not used up or out of date, or null. */
    static JsonObject coupon(ShopData data, JsonObject order, int id) {
        return data.first("my_coupons", c -> int_(c, "company_id") == int_(order, "company_id") && int_(c, "id") == id
                && int_(order, "card_id") != 0 && int_(c, "card_id") == int_(order, "card_id") && usable(data, c));
    }

    static boolean usable(ShopData data, JsonObject coupon) {
        if (int_(coupon, "is_used") != 0) return false;
        if (seconds(coupon, "gq_time") != 0 && seconds(coupon, "gq_time") < now()) return false;
        for (JsonObject order : data.table("orders")) {
            for (JsonElement pay : list(order, "pay")) {
                if (int_(pay.getAsJsonObject(), "my_coupon_id") == int_(coupon, "id")) return false;
            }
        }
        return true;
    }

    /** The order holding payment id among the shop's orders, and that payment. */
    static JsonObject[] pay(ShopData data, ShopServer.Request request, int id) {
        for (JsonObject order : data.find("orders", o -> int_(o, "company_id") == request.shopId())) {
            for (JsonElement pay : list(order, "pay")) {
                if (int_(pay.getAsJsonObject(), "id") == id) return new JsonObject[]{order, pay.getAsJsonObject()};
            }
        }
        return null;
    }

    /** A payment id no payment of any order has. */
    static int nextPayId(ShopData data) {
        int id = 0;
        for (JsonObject order : data.table("orders")) {
            for (JsonElement pay : list(order, "pay")) id = Math.max(id, int_(pay.getAsJsonObject(), "id"));
        }
        return id + 1;
    }
}
