// Stand-in for the shop server's answers to members: cards, recharge, packages, gifts and card records.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;
import static com.zendenor.chedian.stub.ShopData.text;
import static com.zendenor.chedian.stub.ShopData.now;

public class MemberPaths {

    /** Cards per page of vip/getUserList. */
    private static final int PAGE_SIZE = 10;

    static void register(ShopServer server) {
        ShopData data = server.data;

        server.path("vip/get_user_type", request -> ok("", ShopData.array(
                data.find("member_types", t -> shop(t) == request.shopId()))));

        server.path("vip/get_user_pay_list", request -> ok("", ShopData.array(
                data.find("pay_types", p -> shop(p) == request.shopId()))));

        server.path("staff/get_staff_list", request -> {
            JsonArray staffs = new JsonArray();
            for (JsonObject staff : data.find("staff", s -> shop(s) == request.shopId())) {
                JsonObject account = new JsonObject();
                account.add("id", staff.get("id"));
                account.add("company_id", staff.get("company_id"));
                account.add("real_name", staff.get("name"));
                account.add("mobile", staff.get("mobile"));
                staffs.add(account);
            }
            return ok("", staffs);
        });

        // Make a card: the member, its type and its cars (a plate already stored is bound to the card).
        server.path("vip/card_add", request -> {
            JsonObject type = byId(data, "member_types", request.shopId(), request.getInt("user_type"));
            if (type == null) return answer(FAIL, "请选择会员类型");
            if (mobileTaken(data, request.shopId(), request.get("mobile"), 0)) return answer(FAIL, "该手机号已开卡");
            String busy = platesBoundElsewhere(data, request, 0);
            if (busy != null) return answer(FAIL, "车牌" + busy + "已绑定其他会员卡");
            JsonObject card = new JsonObject();
            card.addProperty("company_id", request.shopId());
            card.addProperty("user_name", request.get("user_name"));
            card.addProperty("mobile", request.get("mobile"));
            card.addProperty("sex", 2);
            card.addProperty("birthday", "");
            card.addProperty("remark", "");
            card.addProperty("ka_bieming", request.get("ka_bieming"));
            card.addProperty("user_type", type.get("id").getAsInt());
            card.addProperty("user_type_name", type.get("name").getAsString());
            card.addProperty("price", "0.00");
            card.addProperty("integral", 0);
            card.addProperty("addtime", now());
            int id = data.insert("cards", card);
            card.addProperty("card_num", String.format("V%06d", id));
            bindCars(data, request, card);
            JsonObject answer = answer(ShopServer.OK, "开卡成功");
            answer.addProperty("card_id", String.valueOf(id));
            return answer;
        });

        server.path("vip/card_info", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            int cardId = card.get("id").getAsInt();
            JsonObject detail = new JsonObject();
            detail.add("card", cardAnswer(data, card));
            JsonArray cars = new JsonArray();
            for (JsonObject car : cardCars(data, card)) cars.add(carAnswer(car));
            detail.add("card_car", cars);
            detail.add("taocan", ShopData.array(data.find("card_taocan", t -> cardId(t) == cardId)));
            detail.add("present", ShopData.array(data.find("card_presents", p -> cardId(p) == cardId)));
            JsonObject answer = ok("", detail);
            // The member follows the shop's WeChat account when the owner of one of the card's cars does.
            answer.addProperty("bind_wx", cardCars(data, card).stream()
                    .anyMatch(car -> car.has("bind_wx") && car.get("bind_wx").getAsInt() == 1) ? 1 : 0);
            return answer;
        });

        // Members by name, phone, card number or plate, newest first.
        server.path("vip/get_card_list", request -> ok("", cardList(data, request)));

        server.path("vip/getUserList", request -> {
            JsonArray cards = cardList(data, request);
            int page = Math.max(1, request.getInt("pager"));
            JsonArray pageCards = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(cards.size(), page * PAGE_SIZE); i++) pageCards.add(cards.get(i));
            JsonObject answer = ok("", pageCards);
            answer.addProperty("currentPage", page);
            answer.addProperty("totalPage", (cards.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            return answer;
        });

        server.path("vip/card_edit", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            JsonObject type = byId(data, "member_types", request.shopId(), request.getInt("user_type"));
            if (type == null) return answer(FAIL, "请选择会员类型");
            if (mobileTaken(data, request.shopId(), request.get("mobile"), card.get("id").getAsInt())) {
                return answer(FAIL, "该手机号已开卡");
            }
            if (!request.get("integral").trim().matches("\\d*")) return answer(FAIL, "积分必须是整数");
            card.addProperty("ka_bieming", request.get("ka_bieming"));
            card.addProperty("user_name", request.get("user_name"));
            card.addProperty("mobile", request.get("mobile"));
            card.addProperty("user_type", type.get("id").getAsInt());
            card.addProperty("user_type_name", type.get("name").getAsString());
            card.addProperty("integral", request.getInt("integral"));
            card.addProperty("sex", request.getInt("sex"));
            card.addProperty("birthday", request.get("birthday"));
            card.addProperty("remark", request.get("remark"));
            return answer(ShopServer.OK, "修改成功");
        });

        // The card's cars become the ones sent: new plates are bound, the ones left out are unbound.
        server.path("vip/card_car_edit", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("card_id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            int cardId = card.get("id").getAsInt();
            String busy = platesBoundElsewhere(data, request, cardId);
            if (busy != null) return answer(FAIL, "车牌" + busy + "已绑定其他会员卡");
            List<JsonObject> kept = bindCars(data, request, card);
            for (JsonObject car : cardCars(data, card)) {
                if (!kept.contains(car)) car.addProperty("card_id", 0);
            }
            return answer(ShopServer.OK, "保存成功");
        });

        // The card's QR code: the address of the image of its number (the stand-in serves no images).
        server.path("tools/getQrcode", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("user_id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            JsonObject answer = answer(ShopServer.OK, "");
            answer.addProperty("data", "http://127.0.0.1:" + ShopServer.HTTP_PORT + "/qrcode/"
                    + card.get("card_num").getAsString() + ".png");
            return answer;
        });

        // A recharge: the balance grows by the amount, and the staff's commission is kept with it.
        server.path("vip/card_recharge", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("card_id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            Double price = money(request.get("price"));
            if (price == null || price <= 0) return answer(FAIL, "充值金额必须大于0");
            JsonObject payType = byId(data, "pay_types", request.shopId(), request.getInt("user_pay_type"));
            if (payType == null) return answer(FAIL, "请选择付款方式");
            JsonObject staff = byId(data, "staff", request.shopId(), request.getInt("staff_id"));
            JsonObject recharge = new JsonObject();
            recharge.addProperty("company_id", request.shopId());
            recharge.addProperty("card_id", card.get("id").getAsInt());
            recharge.add("card_num", card.get("card_num"));
            recharge.add("user_name", card.get("user_name"));
            recharge.add("mobile", card.get("mobile"));
            recharge.addProperty("price", format(price));
            recharge.addProperty("y_price", format(price));
            recharge.addProperty("type", 1);
            recharge.addProperty("user_pay_type", payType.get("id").getAsInt());
            recharge.addProperty("remark", request.get("remark"));
            recharge.addProperty("tc_user_id", staff == null ? "0" : staff.get("id").getAsString());
            recharge.addProperty("tc_user_name", staff == null ? "" : staff.get("name").getAsString());
            recharge.addProperty("tc_price", format(staff == null ? 0 : commission(request.get("ticheng"))));
            recharge.addProperty("addtime", now());
            data.insert("recharges", recharge);
            card.addProperty("price", format(Double.parseDouble(card.get("price").getAsString()) + price));
            return answer(ShopServer.OK, "充值成功");
        });

        server.path("config/get_taocan_list", request -> ok("", ShopData.array(
                data.find("taocan", t -> shop(t) == request.shopId()))));

        // A package bought for the card: its services and products with the counts the package gives.
        server.path("vip/taocan_buy", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("card_id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            JsonObject meal = byId(data, "taocan", request.shopId(), request.getInt("package_id"));
            if (meal == null) return answer(FAIL, "请选择套餐类型");
            Double price = money(request.get("price"));
            if (price == null || price < 0) return answer(FAIL, "请输入正确的套餐价格");
            JsonObject bought = boughtRow(request, card, meal.get("id").getAsInt(), meal.get("name").getAsString(), price);
            int id = data.insert("card_taocan", bought);
            bought.add("taocan_project", items(data, meal.getAsJsonArray("project"), "project", id, card, 0));
            bought.add("taocan_product", items(data, meal.getAsJsonArray("product"), "product", id, card, 0));
            return answer(ShopServer.OK, "购买成功");
        });

        // Service times bought for the card: kept as a package holding that one service.
        server.path("vip/project_buy", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("card_id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            JsonObject project = byId(data, "projects", request.shopId(), request.getInt("project_id"));
            if (project == null) return answer(FAIL, "请选择服务项目");
            if (request.getInt("num") <= 0) return answer(FAIL, "购买次数必须大于0");
            Double price = money(request.get("price"));
            if (price == null || price < 0) return answer(FAIL, "请输入正确的价格");
            JsonObject bought = boughtRow(request, card, 0, project.get("name").getAsString(), price);
            int id = data.insert("card_taocan", bought);
            JsonObject item = new JsonObject();
            item.add("project_id", project.get("id"));
            item.add("project_name", project.get("name"));
            item.add("price", project.get("price"));
            item.addProperty("t", request.getInt("num"));
            JsonArray projects = new JsonArray();
            projects.add(item);
            bought.add("taocan_project", items(data, projects, "project", id, card, request.getInt("num")));
            bought.add("taocan_product", new JsonArray());
            return answer(ShopServer.OK, "购买成功");
        });

        // A gift to the card: a service (type 1) or a product (type 2), num of it; it adds to an earlier gift of the same.
        server.path("vip/zengsong_add", request -> {
            JsonObject card = byId(data, "cards", request.shopId(), request.getInt("card_id"));
            if (card == null) return answer(FAIL, "会员卡不存在");
            int type = request.getInt("type");
            JsonObject given = byId(data, type == 1 ? "projects" : "products", request.shopId(), request.getInt("project_id"));
            if (type != 1 && type != 2 || given == null) return answer(FAIL, type == 1 ? "服务项目不存在" : "产品不存在");
            int num = request.getInt("num");
            if (num <= 0) return answer(FAIL, "请输入数量");
            int cardId = card.get("id").getAsInt();
            JsonObject present = data.first("card_presents", p -> cardId(p) == cardId
                    && number(p, "type") == type && number(p, "project_id") == given.get("id").getAsInt());
            if (present == null) {
                present = new JsonObject();
                present.addProperty("company_id", request.shopId());
                present.addProperty("card_id", cardId);
                present.add("card_num", card.get("card_num"));
                present.addProperty("type", type);
                present.add("project_id", given.get("id"));
                present.add("project_name", given.get("name"));
                present.addProperty("zs_num", 0);
                present.addProperty("s_num", 0);
                present.addProperty("addtime", now());
                data.insert("card_presents", present);
            }
            present.addProperty("zs_num", number(present, "zs_num") + num);
            present.addProperty("s_num", number(present, "s_num") + num);
            return answer(ShopServer.OK, "赠送成功");
        });

        // One day's member records (c_date "yyyy-MM-dd"; the total row's text means every day):
        // the cards opened, the recharges, and the settled orders of a card.
        server.path("report/chongzhi_tongji_info", request -> {
            LocalDate day = date(request.get("c_date"));
            Predicate<Long> onDay = time -> day == null || time > 0 && TongjiPaths.day(time).equals(day);
            JsonObject records = new JsonObject();
            JsonArray cards = new JsonArray();
            for (JsonObject card : newestFirst(data.find("cards", c -> shop(c) == request.shopId() && onDay.test(number(c, "addtime"))))) {
                JsonObject userCard = cardAnswer(data, card);
                userCard.add("user_type_str", card.get("user_type_name"));
                cards.add(userCard);
            }
            records.add("user_card_list", cards);
            records.add("cz_list", ShopData.array(newestFirst(data.find("recharges", r -> shop(r) == request.shopId() && onDay.test(number(r, "addtime"))))));
            JsonArray spending = new JsonArray();
            for (JsonObject order : newestFirst(data.find("orders", o -> shop(o) == request.shopId() && cardId(o) > 0
                    && number(o, "pay_status") == 2 && onDay.test(number(o, "rz_time"))))) {
                JsonObject card = byId(data, "cards", request.shopId(), cardId(order));
                JsonObject xf = new JsonObject();
                xf.add("id", order.get("id"));
                xf.add("car_num", order.get("car_num"));
                xf.add("card_num", card == null ? null : card.get("card_num"));
                xf.add("user_name", card == null ? null : card.get("user_name"));
                xf.add("xf_price", order.get("r_price"));
                spending.add(xf);
            }
            records.add("xf_list", spending);
            return ok("", records);
        });
    }

    private static int shop(JsonObject row) {
        return row.get("company_id").getAsInt();
    }

    /** The card an order or a car belongs to; 0 for none. */
    private static int cardId(JsonObject row) {
        return (int) number(row, "card_id");
    }

    /** A field of a row that other areas write too (and may leave out): "" / 0 when it is not there. */
    private static long number(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsLong() : 0;
    }

    private static JsonObject byId(ShopData data, String table, int shopId, int id) {
        return data.first(table, r -> shop(r) == shopId && r.get("id").getAsInt() == id);
    }

    private static boolean mobileTaken(ShopData data, int shopId, String mobile, int cardId) {
        return data.first("cards", c -> shop(c) == shopId && text(c, "mobile").equals(mobile)
                && c.get("id").getAsInt() != cardId) != null;
    }

    private static List<JsonObject> cardCars(ShopData data, JsonObject card) {
        return data.find("cars", c -> shop(c) == shop(card) && cardId(c) == card.get("id").getAsInt());
    }

    /** The card as VipCardObj reads it: the row with its plates and the number of its settled orders. */
    static JsonObject cardAnswer(ShopData data, JsonObject card) {
        JsonObject answer = card.deepCopy();
        JsonArray plates = new JsonArray();
        List<String> plateList = new ArrayList<>();
        for (JsonObject car : cardCars(data, card)) {
            plates.add(text(car, "car_num"));
            plateList.add(text(car, "car_num"));
        }
        answer.add("car_num_arr", plates);
        answer.addProperty("car_num_str", String.join(",", plateList));
        answer.addProperty("car_num", plateList.isEmpty() ? "" : plateList.get(0));
        answer.addProperty("xf_num", data.find("orders", o -> shop(o) == shop(card) && cardId(o) == card.get("id").getAsInt()
                && number(o, "pay_status") == 2).size());
        return answer;
    }

    private static JsonObject carAnswer(JsonObject car) {
        JsonObject answer = car.deepCopy();
        answer.addProperty("bx_time_str", dateText(number(car, "bx_time")));
        answer.addProperty("nj_time_str", dateText(number(car, "nj_time")));
        return answer;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("id").getAsInt()).reversed());
        return rows;
    }

    private static JsonArray cardList(ShopData data, ShopServer.Request request) {
        String keyword = request.get("keyword").trim();
        JsonArray found = new JsonArray();
        for (JsonObject card : newestFirst(data.find("cards", c -> shop(c) == request.shopId()))) {
            JsonObject answer = cardAnswer(data, card);
            if (keyword.isEmpty() || text(answer, "user_name").contains(keyword) || text(answer, "mobile").contains(keyword)
                    || text(answer, "card_num").contains(keyword) || text(answer, "car_num_str").contains(keyword)) {
                found.add(answer);
            }
        }
        return found;
    }

    /** The first plate sent that is bound to a card other than this one, or null. */
    private static String platesBoundElsewhere(ShopData data, ShopServer.Request request, int cardId) {
        for (String plate : request.list("car_num[]")) {
            JsonObject car = data.first("cars", c -> shop(c) == request.shopId() && text(c, "car_num").equals(plate));
            if (car != null && cardId(car) != 0 && cardId(car) != cardId) return plate;
        }
        return null;
    }

    /**
     * Binds the cars sent in the parallel lists car_num[], brand[], bx_time[], nj_time[] (and car_id[]
     * where given) to the card: a stored car is found by its id or plate, any other is added. Returns them.
     */
    private static List<JsonObject> bindCars(ShopData data, ShopServer.Request request, JsonObject card) {
        List<String> plates = request.list("car_num[]");
        List<String> ids = request.list("car_id[]");
        List<JsonObject> bound = new ArrayList<>();
        for (int i = 0; i < plates.size(); i++) {
            String plate = plates.get(i);
            int id = i < ids.size() ? Integer.parseInt(ids.get(i)) : 0;
            JsonObject car = data.first("cars", c -> shop(c) == shop(card)
                    && (id > 0 ? c.get("id").getAsInt() == id : text(c, "car_num").equals(plate)));
            if (car == null) {
                car = new JsonObject();
                car.addProperty("company_id", shop(card));
                car.addProperty("car_num_type", 0);
                car.add("real_name", card.get("user_name"));
                car.add("mobile", card.get("mobile"));
                car.addProperty("color", "");
                car.addProperty("xinghao", 1);
                car.addProperty("chejia", "");
                car.addProperty("fadongji", "");
                car.addProperty("by_time", 0);
                car.addProperty("toubao_status", 0);
                car.addProperty("remark", "");
                car.addProperty("addtime", now());
                car.add("contact_text_arr", new JsonArray());
                data.insert("cars", car);
            }
            car.addProperty("car_num", plate);
            car.addProperty("card_id", card.get("id").getAsInt());
            car.addProperty("brand", listItem(request, "brand[]", i));
            car.addProperty("bx_time", seconds(listItem(request, "bx_time[]", i)));
            car.addProperty("nj_time", seconds(listItem(request, "nj_time[]", i)));
            bound.add(car);
        }
        return bound;
    }

    private static String listItem(ShopServer.Request request, String key, int i) {
        List<String> values = request.list(key);
        return i < values.size() ? values.get(i) : "";
    }

    /** A card_taocan row for what the card bought (its item lists are added once its id is known). */
    private static JsonObject boughtRow(ShopServer.Request request, JsonObject card, int packageId, String name, double price) {
        JsonObject bought = new JsonObject();
        bought.addProperty("company_id", request.shopId());
        bought.addProperty("card_id", card.get("id").getAsInt());
        bought.addProperty("package_id", packageId);
        bought.addProperty("name", name);
        bought.addProperty("price", format(price));
        bought.addProperty("user_pay_type", request.getInt("user_pay_type"));
        bought.addProperty("staff_id", request.getInt("staff_id"));
        bought.addProperty("ticheng", format(request.getInt("staff_id") == 0 ? 0 : commission(request.get("ticheng"))));
        bought.addProperty("gq_time", seconds(request.get("gq_time")));
        bought.addProperty("addtime", now());
        return bought;
    }

    /** The entries of a bought package: each item of the offer (kind "project" or "product") with its count t to use. */
    private static JsonArray items(ShopData data, JsonArray offered, String kind, int tcId, JsonObject card, int num) {
        int next = 0;
        for (JsonObject bought : data.table("card_taocan")) {
            for (String list : new String[]{"taocan_project", "taocan_product"}) {
                if (!bought.has(list)) continue;
                for (JsonElement item : bought.getAsJsonArray(list)) next = Math.max(next, item.getAsJsonObject().get("id").getAsInt());
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : offered) {
            JsonObject offer = element.getAsJsonObject();
            int count = num > 0 ? num : offer.get("t").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", ++next);
            item.addProperty("tc_id", tcId);
            item.add(kind + "_id", offer.get(kind + "_id"));
            item.add(kind + "_name", offer.get(kind + "_name"));
            item.add("card_id", card.get("id"));
            item.add("company_id", card.get("company_id"));
            item.add("price", offer.get("price"));
            item.addProperty("num", count);
            item.addProperty("s_num", count);
            item.addProperty("used_num", 0);
            item.addProperty("t", count);
            item.addProperty("addtime", now());
            items.add(item);
        }
        return items;
    }

    private static Double money(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A commission as the app sends it ("12.5元"); 0 when there is none. */
    private static double commission(String text) {
        Double amount = money(text.replace("元", ""));
        return amount == null ? 0 : amount;
    }

    private static String format(double amount) {
        return String.format("%.2f", amount);
    }

    /** Seconds of a day typed as "yyyy-M-d"; 0 for none. */
    private static long seconds(String day) {
        try {
            return day.trim().isEmpty() ? 0 : new SimpleDateFormat("yyyy-M-d").parse(day.trim()).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String dateText(long seconds) {
        return seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private static LocalDate date(String text) {
        long seconds = seconds(text);
        return seconds == 0 ? null : TongjiPaths.day(seconds);
    }
}
