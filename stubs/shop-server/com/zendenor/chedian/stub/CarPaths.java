// Stand-in for the shop server's answers to cars: look-up, records, contacts, insurance, due lists, VIN, cars coming in.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;
import static com.zendenor.chedian.stub.ShopData.text;

public class CarPaths {

    static final int PAGE_SIZE = 10;

    static void register(ShopServer server) {
        ShopData data = server.data;

        // Quick look-up: the cars and member cards that a plate, phone or name matches.
        server.path("vip/car_list", request -> {
            String keyword = request.get("keyword").trim();
            List<JsonObject> cars = data.find("cars", c -> shop(c, request) && carMatches(c, keyword));
            List<JsonObject> cards = data.find("cards", c -> shop(c, request) && (matches(c, keyword, "user_name", "mobile", "card_num")
                    || !data.find("cars", car -> (int) num(car, "card_id") == (int) num(c, "id")
                    && text(car, "car_num").contains(keyword)).isEmpty()));
            JsonObject found = new JsonObject();
            found.addProperty("car_num", cars.size());
            found.add("car_list", carArray(newestFirst(cars)));
            found.addProperty("user_card_num", cards.size());
            JsonArray cardList = new JsonArray();
            for (JsonObject card : newestFirst(cards)) cardList.add(MemberPaths.cardAnswer(data, card));
            found.add("card_list", cardList);
            return ok("", found);
        });

        server.path("vip/getCarList", request -> {
            String keyword = request.get("keyword").trim();
            return page(request, carArray(newestFirst(data.find("cars", c -> shop(c, request) && carMatches(c, keyword)))));
        });

        server.path("vip/car_info", request -> {
            JsonObject car = car(data, request, request.getInt("id"));
            return car == null ? answer(FAIL, "车辆不存在") : ok("", withDates(car));
        });

        server.path("vip/car_add", request -> {
            String carNum = request.get("car_num").trim();
            if (!data.find("cars", c -> shop(c, request) && text(c, "car_num").equals(carNum)).isEmpty()) {
                return answer(FAIL, "车牌号已存在");
            }
            JsonObject car = new JsonObject();
            car.addProperty("company_id", request.shopId());
            car.addProperty("car_num", carNum);
            car.addProperty("car_num_type", 0);
            car.addProperty("card_id", 0);
            car.addProperty("toubao_status", 0);
            car.addProperty("bind_wx", 0);
            car.addProperty("pre_notice_time", 0);
            car.addProperty("by_time", 0);
            car.addProperty("addtime", System.currentTimeMillis() / 1000);
            car.add("contact_text_arr", new JsonArray());
            setCarFields(car, request);
            data.insert("cars", car);
            return answer(ShopServer.OK, "添加成功");
        });

        server.path("vip/car_edit", request -> {
            JsonObject car = car(data, request, request.getInt("id"));
            if (car == null) return answer(FAIL, "车辆不存在");
            setCarFields(car, request);
            return answer(ShopServer.OK, "修改成功");
        });

        // The car's contacts: the whole list is sent each time (names and phones by position).
        server.path("order/car_contact_edit", request -> {
            JsonObject car = car(data, request, request.getInt("car_id"));
            if (car == null) return answer(FAIL, "车辆不存在");
            List<String> names = request.list("contact_name[]");
            List<String> mobiles = request.list("contact_mobile[]");
            JsonArray contacts = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject contact = new JsonObject();
                contact.addProperty("contact_name", names.get(i));
                contact.addProperty("contact_mobile", i < mobiles.size() ? mobiles.get(i) : "");
                contacts.add(contact);
            }
            car.add("contact_text_arr", contacts);
            return answer(ShopServer.OK, "保存成功");
        });

        // A car's orders (newest first) with its member card.
        server.path("vip/card_xiaofei", request -> {
            String carNum = request.get("car_num");
            JsonObject car = data.first("cars", c -> shop(c, request) && text(c, "car_num").equals(carNum));
            List<JsonObject> orders = newestFirst(data.find("orders", o -> shop(o, request) && text(o, "car_num").equals(carNum)));
            JsonObject answer = ok("", ShopData.array(orders));
            if (car != null && (int) num(car, "card_id") > 0) {
                JsonObject card = data.first("cards", c -> (int) num(c, "id") == (int) num(car, "card_id"));
                if (card != null) answer.add("card", MemberPaths.cardAnswer(data, card));
            }
            answer.addProperty("bind_wx", car == null || !car.has("bind_wx") ? 0 : (int) num(car, "bind_wx"));
            answer.addProperty("currentPage", 1);
            answer.addProperty("totalPage", 1);
            return answer;
        });

        server.path("vip/baoyang_list", request -> ok("", ShopData.array(newest(data.find("baoyang",
                b -> shop(b, request) && (int) num(b, "car_id") == request.getInt("car_id")), "now_time"))));

        server.path("vip/baoxian", request -> ok("", ShopData.array(newest(data.find("car_insurance",
                b -> shop(b, request) && (int) num(b, "car_id") == request.getInt("car_id")), "buy_time"))));

        server.path("vip/baoxian_add", request -> {
            JsonObject car = car(data, request, request.getInt("car_id"));
            if (car == null) return answer(FAIL, "车辆不存在");
            long end = seconds(request.get("end_time"));
            if (end == 0) return answer(FAIL, "请选择到期时间");
            JsonObject insurance = new JsonObject();
            insurance.addProperty("company_id", request.shopId());
            insurance.addProperty("car_id", (int) num(car, "id"));
            insurance.addProperty("order_id", 0);
            insurance.addProperty("buy_time", seconds(request.get("buy_time")));
            insurance.addProperty("start_time", seconds(request.get("start_time")));
            insurance.addProperty("end_time", end);
            insurance.addProperty("remark", request.get("remark"));
            data.insert("car_insurance", insurance);
            car.addProperty("bx_time", end);
            car.addProperty("toubao_status", 0);
            return answer(ShopServer.OK, "添加成功");
        });

        // Insurance due: the cars not yet marked insured whose insurance runs out between the two dates.
        server.path("vip/gq_baoxian_list", request -> {
            long from = seconds(request.get("start_date")), to = seconds(request.get("end_date"));
            List<JsonObject> due = data.find("cars", c -> shop(c, request) && (int) num(c, "toubao_status") == 0
                    && num(c, "bx_time") > 0 && num(c, "bx_time") >= from && num(c, "bx_time") <= to);
            due.sort(Comparator.comparingLong(c -> num(c, "bx_time")));
            JsonArray rows = carArray(due);
            // The last insurer, which the stand-in holds only when a row was given one.
            for (JsonElement row : rows) row.getAsJsonObject().addProperty("companyName", text(row.getAsJsonObject(), "companyName"));
            return page(request, rows);
        });

        server.path("vip/change_tb_status", request -> {
            JsonObject car = data.first("cars", c -> shop(c, request) && text(c, "car_num").equals(request.get("car_num")));
            if (car == null) return answer(FAIL, "车辆不存在");
            car.addProperty("toubao_status", request.getInt("toubao_status"));
            return answer(ShopServer.OK, "设置成功");
        });

        // Insurance reminders go to the owners who follow the shop's account; the others are listed back.
        server.path("vip/bx_notice", request -> {
            JsonArray notBound = new JsonArray();
            for (String carNum : request.list("car_num[]")) {
                JsonObject car = data.first("cars", c -> shop(c, request) && text(c, "car_num").equals(carNum));
                if (car == null || !car.has("bind_wx") || (int) num(car, "bind_wx") != 1) {
                    notBound.add(carNum);
                } else {
                    car.addProperty("pre_notice_time", System.currentTimeMillis() / 1000);
                }
            }
            return ok("", notBound);
        });

        // Inspection due: month 1 the cars due within the shop's notice days, 2 those past due.
        server.path("vip/gq_nianjian_list", request -> {
            long today = seconds(LocalDate.now().toString());
            long until = seconds(LocalDate.now().plusDays(noticeDays(data, request)).toString());
            boolean pastDue = request.getInt("month") == 2;
            String keyword = request.get("keyword").trim();
            List<JsonObject> due = data.find("cars", c -> shop(c, request) && num(c, "nj_time") > 0 && carMatches(c, keyword)
                    && (pastDue ? num(c, "nj_time") < today
                    : num(c, "nj_time") >= today && num(c, "nj_time") <= until));
            due.sort(Comparator.comparingLong(c -> num(c, "nj_time")));
            JsonArray rows = new JsonArray();
            for (JsonObject car : due) {
                LocalDate day = TongjiPaths.day(num(car, "nj_time"));
                JsonObject row = new JsonObject();
                row.addProperty("id", (int) num(car, "id"));
                row.addProperty("car_id", (int) num(car, "id"));
                row.addProperty("car_num", text(car, "car_num"));
                row.addProperty("real_name", text(car, "real_name"));
                row.addProperty("mobile", text(car, "mobile"));
                row.addProperty("nj_time", day.toString());
                row.addProperty("nj_ymd", day.toString());
                row.addProperty("nj_y", day.getYear());
                row.addProperty("nj_m", day.getMonthValue());
                row.addProperty("nj_d", day.getDayOfMonth());
                row.addProperty("regist_time", date(num(car, "addtime")));
                row.addProperty("addtime", String.valueOf(num(car, "addtime")));
                rows.add(row);
            }
            return page(request, rows);
        });

        // Maintenance due: the cars whose last maintenance record asks them back within the shop's notice days.
        server.path("vip/gq_baoyang_list", request -> {
            long until = seconds(LocalDate.now().plusDays(noticeDays(data, request)).toString());
            JsonArray rows = new JsonArray();
            for (JsonObject car : data.find("cars", c -> shop(c, request))) {
                List<JsonObject> records = newest(data.find("baoyang", b -> shop(b, request)
                        && (int) num(b, "car_id") == (int) num(car, "id")), "now_time");
                if (records.isEmpty()) continue;
                JsonObject last = records.get(0);
                long next = num(last, "next_time");
                if (next == 0 || next > until) continue;
                JsonObject row = withDates(car);
                row.remove("contact_text_arr");
                row.addProperty("in_lc", text(last, "in_lc"));
                row.addProperty("no_lc", text(last, "no_lc"));
                row.addProperty("now_time_str", date(num(last, "now_time")));
                row.addProperty("next_time_str", date(next));
                rows.add(row);
            }
            return ok("", rows);
        });

        server.path("vip/baoxian_xunjia", request -> {
            String carNum = request.get("car_num").trim(), chejia = request.get("chejia").trim();
            return page(request, ShopData.array(newest(data.find("price_queries", q -> shop(q, request)
                    && (carNum.isEmpty() ? !chejia.isEmpty() && text(q, "frameNo").equals(chejia) : text(q, "licenseNo").equals(carNum))), "addtime")));
        });

        server.path("tools/vin_info", request -> {
            JsonObject vin = data.first("vins", v -> shop(v, request) && text(v, "vin").equalsIgnoreCase(request.get("vin")));
            return vin == null ? answer(FAIL, "未查到该车架号") : ok("", vin);
        });

        server.path("tools/vin_add", request -> {
            JsonObject vin = data.first("vins", v -> shop(v, request) && text(v, "vin").equalsIgnoreCase(request.get("vin")));
            if (vin == null) {
                vin = new JsonObject();
                vin.addProperty("company_id", request.shopId());
                data.insert("vins", vin);
            }
            for (String key : VIN_FIELDS) vin.addProperty(key, request.get(key));
            return answer(ShopServer.OK, "保存成功");
        });

        // Cars that came in: newest first; type 1 only those whose insurance is due, province 1 only local plates.
        server.path("car/index", request -> {
            JsonObject shop = data.first("shops", s -> shop(s, request));
            String province = text(shop, "car_pre").isEmpty() ? "" : text(shop, "car_pre").substring(0, 1);
            JsonArray rows = new JsonArray();
            for (JsonObject entry : newest(data.find("jinchang", j -> shop(j, request)), "addtime")) {
                JsonObject row = entry.deepCopy();
                JsonObject car = data.first("cars", c -> shop(c, request) && text(c, "car_num").equals(text(entry, "serialno")));
                // A plate the shop has no car for gets "" for the owner's fields.
                JsonObject dated = car == null ? null : withDates(car);
                row.addProperty("car_user_name", text(car, "real_name"));
                row.addProperty("mobile", text(car, "mobile"));
                row.addProperty("nj_time", text(dated, "nj_time_str"));
                row.addProperty("nx_time", text(dated, "bx_time_str"));
                if (car != null) {
                    row.addProperty("toubao_status", (int) num(car, "toubao_status"));
                    if (num(car, "bx_time") > 0) row.addProperty("exp_date", (int) num(dated, "exp_date"));
                }
                int days = (int) num(row, "exp_date");
                if (request.getInt("type") == 1 && !(days > 0 && days < 90)) continue;
                if (request.getInt("province") == 1 && !text(row, "serialno").startsWith(province)) continue;
                rows.add(row);
            }
            return page(request, rows);
        });
    }

    static final String[] VIN_FIELDS = {"vin", "manufacturer", "brand", "cartype", "name", "yeartype", "environmentalstandards",
            "comfuelconsumption", "engine", "gearbox", "drivemode", "carbody", "fronttiresize", "reartiresize"};

    /** What the gate camera's message leaves on the server: the car in the list of cars that came in. */
    static void carCameIn(ShopData data, int shopId, String carNum, String time, int insuranceDays) {
        JsonObject entry = new JsonObject();
        entry.addProperty("company_id", shopId);
        entry.addProperty("serialno", carNum);
        entry.addProperty("jc_time", time);
        entry.addProperty("addtime", System.currentTimeMillis() / 1000);
        entry.addProperty("exp_date", insuranceDays);
        entry.addProperty("toubao_status", 0);
        data.insert("jinchang", entry);
    }

    /** The online VIN service (GET vin/query?appkey=..&vin=..): its own small table, in that service's answer format. */
    static JsonObject onlineVin(ShopData data, String vin) {
        JsonObject found = data.first("vin_online", v -> text(v, "vin").equalsIgnoreCase(vin));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", found == null ? 210 : 0);
        answer.addProperty("msg", found == null ? "没有信息" : "ok");
        if (found != null) answer.add("result", found);
        return answer;
    }

    private static boolean shop(JsonObject row, ShopServer.Request request) {
        return (int) num(row, "company_id") == request.shopId();
    }

    private static JsonObject car(ShopData data, ShopServer.Request request, int id) {
        return data.first("cars", c -> shop(c, request) && (int) num(c, "id") == id);
    }

    private static long num(JsonObject row, String key) {
        return row == null || !row.has(key) || row.get(key).isJsonNull() || row.get(key).getAsString().isEmpty() ? 0 : row.get(key).getAsLong();
    }

    private static boolean matches(JsonObject row, String keyword, String... keys) {
        for (String key : keys) {
            if (text(row, key).contains(keyword)) return true;
        }
        return false;
    }

    private static boolean carMatches(JsonObject car, String keyword) {
        return matches(car, keyword, "car_num", "mobile", "real_name");
    }

    private static void setCarFields(JsonObject car, ShopServer.Request request) {
        for (String key : new String[]{"real_name", "idcard", "mobile", "brand", "color", "chejia", "fadongji", "remark"}) {
            if (request.form.containsKey(key)) car.addProperty(key, request.get(key));
        }
        car.addProperty("xinghao", request.getInt("xinghao"));
        car.addProperty("bx_time", seconds(request.get("bx_time")));
        car.addProperty("nj_time", seconds(request.get("nj_time")));
    }

    /** The car as the app reads it: with its dates as text and the days until its insurance runs out. */
    static JsonObject withDates(JsonObject car) {
        JsonObject row = car.deepCopy();
        if (!row.has("contact_text_arr")) row.add("contact_text_arr", new JsonArray());
        long bx = num(car, "bx_time");
        row.addProperty("bx_time_str", date(bx));
        row.addProperty("nj_time_str", date(num(car, "nj_time")));
        row.addProperty("pre_notice_time_str", car.has("pre_notice_time") ? date(num(car, "pre_notice_time")) : "");
        row.addProperty("exp_date", bx == 0 ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), TongjiPaths.day(bx)));
        return row;
    }

    private static JsonArray carArray(List<JsonObject> cars) {
        JsonArray array = new JsonArray();
        for (JsonObject car : cars) array.add(withDates(car));
        return array;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        return newest(rows, "id");
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String key) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject r) -> num(r, key)).reversed());
        return sorted;
    }

    /** One page (the "pager" key, from 1) of the rows, with currentPage and totalPage. */
    private static JsonObject page(ShopServer.Request request, JsonArray rows) {
        int page = Math.max(1, request.getInt("pager"));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) slice.add(rows.get(i));
        JsonObject answer = ok("", slice);
        answer.addProperty("currentPage", page);
        answer.addProperty("totalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }

    private static int noticeDays(ShopData data, ShopServer.Request request) {
        JsonObject shop = data.first("shops", s -> shop(s, request));
        return shop == null || !shop.has("nx_day") ? 30 : (int) num(shop, "nx_day");
    }

    /** "yyyy-M-d" (the date pickers) or "yyyy-MM-dd" to seconds at the start of that day; "" is 0. */
    static long seconds(String date) {
        String[] parts = date.trim().split("-");
        if (parts.length != 3) return 0;
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2].split(" ")[0]))
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String date(long seconds) {
        return seconds == 0 ? "" : TongjiPaths.day(seconds).toString();
    }
}
