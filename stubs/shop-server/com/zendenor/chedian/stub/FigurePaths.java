// Stand-in for the shop server's answers to figures and finance: profit, order and payment figures, daily income and spending.
// Every figure is computed from the stored orders (and their pay[] rows), member cards, recharges and
// packages, purchases, returns, stocktaking and the daily entries, for the date range asked.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.OK;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;
import static com.zendenor.chedian.stub.ShopData.text;
import static com.zendenor.chedian.stub.ShopData.now;

/**
 * Registers handlers on the shop server for three groups of requests: the types and entries of
 * daily income and spending, the per-day order, profit, payment and recharge reports, the net
 * profit report, and a day book that merges order, recharge, package, purchase and entry payments.
 * Each range handler reads start_date and end_date through date() and answers FAIL with BAD_RANGE
 * when either is missing or malformed. It then takes the shop's rows, by company_id, whose seconds
 * timestamp falls on a day inside that range. The per-day reports add into double arrays held in a
 * TreeMap with reversed date order, so rows come newest day first, and they sum the same slots
 * into a total row. saveEntry serves both the add and the edit handler for entries, and ledger
 * serves both finance_index and finance_log_list. Amounts go out as two-decimal strings from
 * money().
 */
public class FigurePaths {

    static final String BAD_RANGE = "请选择正确的日期";

    static void register(ShopServer server) {
        ShopData data = server.data;

        // ---- daily income and spending: their types and entries ----

        server.path("config/finance", request -> ok("", ShopData.array(mine(data, "finance_pays", request.shopId()))));

        server.path("config/finance_pay_add", request -> {
            String name = request.get("name").trim();
            if (name.isEmpty()) return answer(FAIL, "收支类型名称不能为空");
            if (data.first("finance_pays", t -> shop(t) == request.shopId() && text(t, "name").equals(name)) != null) {
                return answer(FAIL, "该收支类型已存在");
            }
            JsonObject type = new JsonObject();
            type.addProperty("company_id", request.shopId());
            type.addProperty("name", name);
            type.addProperty("is_system", 0);
            type.addProperty("remark", "");
            type.addProperty("addtime", now());
            data.insert("finance_pays", type);
            return answer(OK, "添加成功");
        });

        server.path("report/shouzhi_tongji_add", request -> saveEntry(data, request, null));

        server.path("report/shouzhi_tongji_edit", request -> {
            JsonObject entry = data.first("shouzhi_entries", e -> shop(e) == request.shopId() && id(e, "id") == request.getInt("id"));
            if (entry == null) return answer(FAIL, "记录不存在");
            return saveEntry(data, request, entry);
        });

        // The entries whose period reaches into the range, with what they come to.
        server.path("report/shouzhi_tongji", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            List<JsonObject> entries = data.find("shouzhi_entries", e -> shop(e) == request.shopId() && overlap(e, from, to) > 0);
            entries.sort(Comparator.comparingLong((JsonObject e) -> -time(e, "addtime")).thenComparingInt(e -> -id(e, "id")));
            double in = 0, out = 0;
            for (JsonObject entry : entries) {
                if (id(entry, "type") == 1) in += num(entry, "price");
                else out += num(entry, "price");
            }
            JsonObject answer = ok("", ShopData.array(entries));
            answer.addProperty("sr_total", money(in));
            answer.addProperty("zc_total", money(out));
            return answer;
        });

        // ---- order figures ----

        // Per day: orders opened (kd), put on credit (gz) and settled (rz).
        server.path("report/order_num_count", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            Map<LocalDate, double[]> days = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject order : mine(data, "orders", request.shopId())) {
                add(days, time(order, "addtime"), from, to, 0, 1, 3);
                add(days, time(order, "gz_time"), from, to, 1, 1, 3);
                if (id(order, "pay_status") == 2) add(days, time(order, "rz_time"), from, to, 2, 1, 3);
            }
            JsonArray rows = new JsonArray();
            double[] total = new double[3];
            for (Map.Entry<LocalDate, double[]> day : days.entrySet()) {
                rows.add(numRow(day.getKey().toString(), day.getValue()));
                for (int i = 0; i < 3; i++) total[i] += day.getValue()[i];
            }
            JsonObject answer = ok("", rows);
            answer.add("total", numRow("", total));
            return answer;
        });

        // Per day of settling: orders (kd), what they brought in (rz), their cost (cb) and profit (lr).
        server.path("report/order_lirun_count", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            Map<LocalDate, double[]> days = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject order : settled(data, request.shopId(), from, to)) {
                add(days, time(order, "rz_time"), from, to, 0, 1, 3);
                add(days, time(order, "rz_time"), from, to, 1, num(order, "r_price"), 3);
                add(days, time(order, "rz_time"), from, to, 2, cost(data, order), 3);
            }
            JsonArray rows = new JsonArray();
            double[] total = new double[3];
            for (Map.Entry<LocalDate, double[]> day : days.entrySet()) {
                rows.add(profitRow(day.getKey().toString(), day.getValue()));
                for (int i = 0; i < 3; i++) total[i] += day.getValue()[i];
            }
            JsonObject answer = ok("", rows);
            answer.add("total", profitRow("", total));
            return answer;
        });

        // The orders settled on one day, with what each brought in, cost and left as profit.
        server.path("order/ruzhang_info", request -> {
            LocalDate day = date(request.get("current_date"));
            if (day == null) return answer(FAIL, BAD_RANGE);
            String keyword = request.get("keyword").trim();
            List<JsonObject> orders = settled(data, request.shopId(), day, day);
            orders.sort(Comparator.comparingLong((JsonObject o) -> -time(o, "rz_time")));
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders) {
                if (!text(order, "car_num").contains(keyword) && !text(order, "order_sn").contains(keyword)) continue;
                JsonObject row = order.deepCopy();
                double cost = cost(data, order);
                row.addProperty("ys_price", money(num(order, "r_price")));
                row.addProperty("cp_price", money(cost));
                row.addProperty("lr_price", money(num(order, "r_price") - cost));
                JsonObject car = data.first("cars", c -> shop(c) == request.shopId() && text(c, "car_num").equals(text(order, "car_num")));
                if (car != null) row.add("car", car);
                rows.add(row);
            }
            return ok("", rows);
        });

        // Each of the shop's pay types with the order payments made with it in the range.
        server.path("report/order_pay_tongji", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            List<JsonObject> pays = new ArrayList<>();
            for (JsonObject order : mine(data, "orders", request.shopId())) {
                for (JsonObject pay : items(order, "pay")) {
                    if (within(time(pay, "addtime"), from, to)) pays.add(pay);
                }
            }
            JsonArray rows = new JsonArray();
            int count = 0;
            double sum = 0;
            for (JsonObject payType : mine(data, "pay_types", request.shopId())) {
                int typeCount = 0;
                double typeSum = 0;
                for (JsonObject pay : pays) {
                    if (id(pay, "pay_type") != id(payType, "id")) continue;
                    typeCount++;
                    typeSum += num(pay, "price");
                }
                JsonObject row = payType.deepCopy();
                row.addProperty("pay_num", String.valueOf(typeCount));
                row.addProperty("total_price", money(typeSum));
                rows.add(row);
                count += typeCount;
                sum += typeSum;
            }
            JsonObject answer = ok("", rows);
            answer.addProperty("zsr", money(sum));
            answer.addProperty("zcs", String.valueOf(count));
            return answer;
        });

        // Per day, counted as report/chongzhi_tongji_info lists that day: recharges, card spending
        // (settled orders of a card) and cards opened.
        server.path("report/chongzhi_tongji", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            Map<LocalDate, double[]> days = new TreeMap<>(Comparator.reverseOrder());
            for (JsonObject recharge : mine(data, "recharges", request.shopId())) {
                add(days, time(recharge, "addtime"), from, to, 0, 1, 5);
                add(days, time(recharge, "addtime"), from, to, 1, num(recharge, "price"), 5);
            }
            for (JsonObject order : settled(data, request.shopId(), from, to)) {
                if (id(order, "card_id") == 0) continue;
                add(days, time(order, "rz_time"), from, to, 2, 1, 5);
                add(days, time(order, "rz_time"), from, to, 3, num(order, "r_price"), 5);
            }
            for (JsonObject card : mine(data, "cards", request.shopId())) add(days, time(card, "addtime"), from, to, 4, 1, 5);
            JsonArray rows = new JsonArray();
            double[] total = new double[5];
            for (Map.Entry<LocalDate, double[]> day : days.entrySet()) {
                double[] f = day.getValue();
                JsonObject row = new JsonObject();
                row.addProperty("time", day.getKey().toString());
                row.addProperty("cz_count", String.valueOf((int) f[0]));
                row.addProperty("cz", money(f[1]));
                row.addProperty("xf_count", String.valueOf((int) f[2]));
                row.addProperty("xf", money(f[3]));
                row.addProperty("kk_count", String.valueOf((int) f[4]));
                rows.add(row);
                for (int i = 0; i < 5; i++) total[i] += f[i];
            }
            JsonObject answer = ok("", rows);
            answer.addProperty("cz_count_total", String.valueOf((int) total[0]));
            answer.addProperty("cz_total", money(total[1]));
            answer.addProperty("xf_count_total", String.valueOf((int) total[2]));
            answer.addProperty("xf_total", money(total[3]));
            answer.addProperty("kk_count_total", String.valueOf((int) total[4]));
            return answer;
        });

        // Net profit: the settled orders' gross profit, plus daily income, less one-off spending and
        // the range's share of spread spending, plus the unused part of packages that ran out and
        // stocktaking gains, less stocktaking losses. Purchase returns are shown beside it.
        server.path("report/lirun_tongji", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            int shopId = request.shopId();
            List<JsonObject> orders = settled(data, shopId, from, to);
            double receivable = 0, cost = 0;
            for (JsonObject order : orders) {
                receivable += num(order, "r_price");
                cost += cost(data, order);
            }
            JsonObject orderFigures = new JsonObject();
            orderFigures.addProperty("order_count", orders.size());
            orderFigures.addProperty("ys_price", money(receivable));
            orderFigures.addProperty("cb_price", money(cost));
            orderFigures.addProperty("ml_price", money(receivable - cost));

            double income = 0, oneOff = 0, spread = 0;
            for (JsonObject entry : mine(data, "shouzhi_entries", shopId)) {
                double share = num(entry, "price") * overlap(entry, from, to) / overlap(entry, null, null);
                if (id(entry, "type") == 1) income += share;
                else if (time(entry, "start_date") == time(entry, "end_date")) oneOff += share;
                else spread += share;
            }
            JsonObject entryFigures = new JsonObject();
            entryFigures.addProperty("in_price", money(income));
            entryFigures.addProperty("one_zc", money(oneOff));
            entryFigures.addProperty("ft_price", money(spread));
            entryFigures.addProperty("out_price", money(oneOff + spread));

            double returned = 0, expired = 0, gain = 0, loss = 0;
            for (JsonObject tuihuo : mine(data, "tuihuo", shopId)) {
                if (id(tuihuo, "o_status") != 1 || !within(time(tuihuo, "th_time"), from, to)) continue;
                for (JsonObject line : data.find("tuihuo_product", l -> shop(l) == shopId && id(l, "tuihuo_id") == id(tuihuo, "id"))) {
                    returned += num(line, "t_price");
                }
            }
            for (JsonObject bought : mine(data, "card_taocan", shopId)) {
                if (!within(time(bought, "gq_time"), from, to)) continue;
                double full = 0, left = 0;
                for (String list : new String[]{"taocan_project", "taocan_product"}) {
                    for (JsonObject item : items(bought, list)) {
                        full += num(item, "num") * num(item, "price");
                        left += num(item, "s_num") * num(item, "price");
                    }
                }
                if (full > 0) expired += num(bought, "price") * left / full;
            }
            for (JsonObject check : mine(data, "pandian", shopId)) {
                if (!within(time(check, "addtime"), from, to)) continue;
                if (id(check, "type") == 1) gain += num(check, "price");
                else loss += num(check, "price");
            }
            JsonObject stockFigures = new JsonObject();
            stockFigures.addProperty("th_price", money(returned));
            stockFigures.addProperty("gq_price", money(expired));
            stockFigures.addProperty("p_y_price", money(gain));
            stockFigures.addProperty("p_k_price", money(loss));

            JsonObject figures = new JsonObject();
            figures.add("order_tj", orderFigures);
            figures.add("shouzhi_tj", entryFigures);
            figures.add("storage_tongji", stockFigures);
            figures.addProperty("jly_price", money(receivable - cost + income - oneOff - spread + expired + gain - loss));
            return ok("", figures);
        });

        // ---- the day book: every sum of money that came in or went out ----

        server.path("report/finance_index", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            List<JsonObject> records = ledger(data, request.shopId(), from, to);
            double in = 0, out = 0;
            for (JsonObject record : records) {
                if (id(record, "type") == 0) out += num(record, "price");
                else in += num(record, "price");
            }
            JsonObject book = new JsonObject();
            book.addProperty("zsr", money(in));
            book.addProperty("zzc", money(out));
            book.addProperty("jy", money(in - out));
            book.add("finance_list", ShopData.array(records));
            return ok("", book);
        });

        // The day book's records of one kind (cat_id) paid one way (pay_id).
        server.path("report/finance_log_list", request -> {
            LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
            if (from == null || to == null) return answer(FAIL, BAD_RANGE);
            List<JsonObject> records = ledger(data, request.shopId(), from, to);
            records.removeIf(r -> id(r, "cat_id") != request.getInt("cat_id") || id(r, "pay_id") != request.getInt("pay_id"));
            return ok("", ShopData.array(records));
        });
    }

    /** Adds a daily entry (entry null) or changes one, from the form both screens send. */
    static JsonObject saveEntry(ShopData data, ShopServer.Request request, JsonObject entry) {
        JsonObject type = data.first("finance_pays", t -> shop(t) == request.shopId() && id(t, "id") == request.getInt("finance_pay_id"));
        if (type == null) return answer(FAIL, "收支类型不存在");
        JsonObject payType = data.first("pay_types", p -> shop(p) == request.shopId() && id(p, "id") == request.getInt("pay_type_id"));
        if (payType == null) return answer(FAIL, "请选择付款方式");
        double price;
        try {
            price = Double.parseDouble(request.get("price").trim());
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) return answer(FAIL, "金额填写不正确");
        LocalDate from = date(request.get("start_date")), to = date(request.get("end_date"));
        if (from == null || to == null || from.isAfter(to)) return answer(FAIL, "分摊周期不正确");
        boolean adding = entry == null;
        if (adding) {
            entry = new JsonObject();
            entry.addProperty("company_id", request.shopId());
            entry.addProperty("business_id", request.account.get("id").getAsInt());
            entry.addProperty("addtime", now());
        }
        synchronized (data) {
            entry.addProperty("type", request.getInt("type") == 1 ? 1 : 0);
            entry.addProperty("finance_pay_id", id(type, "id"));
            entry.addProperty("finance_pay_name", text(type, "name"));
            entry.addProperty("pay_type_id", id(payType, "id"));
            entry.addProperty("pay_type_name", text(payType, "name"));
            entry.addProperty("price", money(price));
            entry.addProperty("start_date", seconds(from));
            entry.addProperty("end_date", seconds(to));
            entry.addProperty("remark", request.get("remark"));
        }
        if (adding) data.insert("shouzhi_entries", entry);
        return answer(OK, adding ? "添加成功" : "修改成功");
    }

    /**
     * The day book's records in the range (FinanceObj rows), newest first: order payments (cat_id 1),
     * member recharges and packages bought (2), purchase payments and money back for returns (3),
     * daily entries (4). type 0 is money going out.
     */
    static List<JsonObject> ledger(ShopData data, int shopId, LocalDate from, LocalDate to) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject order : mine(data, "orders", shopId)) {
            for (JsonObject pay : items(order, "pay")) {
                records.add(record(pay, 1, 1, num(pay, "price"), id(pay, "pay_type"), text(pay, "pay_name"),
                        "订单 " + text(order, "car_num"), id(order, "id")));
            }
        }
        for (JsonObject recharge : mine(data, "recharges", shopId)) {
            records.add(record(recharge, 2, 1, num(recharge, "y_price"), id(recharge, "user_pay_type"),
                    payName(data, shopId, id(recharge, "user_pay_type")), "会员充值 " + text(recharge, "card_num"), id(recharge, "card_id")));
        }
        for (JsonObject bought : mine(data, "card_taocan", shopId)) {
            if (num(bought, "price") <= 0) continue;
            records.add(record(bought, 2, 1, num(bought, "price"), id(bought, "user_pay_type"),
                    payName(data, shopId, id(bought, "user_pay_type")), "购买套餐 " + text(bought, "name"), id(bought, "card_id")));
        }
        for (JsonObject pay : mine(data, "caigou_pay", shopId)) {
            records.add(record(pay, 3, 0, num(pay, "price"), id(pay, "pay_type"), text(pay, "pay_name"), "采购付款", id(pay, "caigou_id")));
        }
        for (JsonObject pay : mine(data, "tuihuo_pay", shopId)) {
            records.add(record(pay, 3, 1, num(pay, "price"), id(pay, "pay_type"), text(pay, "pay_name"), "采购退货收款", id(pay, "tuihuo_id")));
        }
        for (JsonObject entry : mine(data, "shouzhi_entries", shopId)) {
            String remark = text(entry, "remark").isEmpty() ? "" : " " + text(entry, "remark");
            records.add(record(entry, 4, id(entry, "type"), num(entry, "price"), id(entry, "pay_type_id"),
                    text(entry, "pay_type_name"), text(entry, "finance_pay_name") + remark, id(entry, "id")));
        }
        records.removeIf(r -> !within(time(r, "addtime"), from, to));
        records.sort(Comparator.comparingLong((JsonObject r) -> -time(r, "addtime")));
        return records;
    }

    static JsonObject record(JsonObject source, int catId, int type, double price, int payId, String payName, String remark, int sourceId) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id(source, "id"));
        record.addProperty("company_id", shop(source));
        record.addProperty("cat_id", catId);
        record.addProperty("type", type);
        record.addProperty("price", money(price));
        record.addProperty("pay_id", payId);
        record.addProperty("pay_name", payName);
        record.addProperty("remark", remark);
        record.addProperty("source_id", sourceId);
        record.addProperty("business_id", id(source, "business_id"));
        record.addProperty("addtime", time(source, "addtime"));
        return record;
    }

    static String payName(ShopData data, int shopId, int payTypeId) {
        JsonObject payType = data.first("pay_types", p -> shop(p) == shopId && id(p, "id") == payTypeId);
        return payType == null ? "" : text(payType, "name");
    }

    /** The shop's orders settled (pay_status 2) within the range. */
    static List<JsonObject> settled(ShopData data, int shopId, LocalDate from, LocalDate to) {
        return data.find("orders", o -> shop(o) == shopId && id(o, "pay_status") == 2 && within(time(o, "rz_time"), from, to));
    }

    /** What an order's products cost the shop: each line's count at the product's purchase price (j_price). */
    static double cost(ShopData data, JsonObject order) {
        double cost = 0;
        for (JsonObject line : items(order, "order_product")) {
            JsonObject product = data.first("products", p -> shop(p) == shop(order) && id(p, "id") == id(line, "product_id"));
            if (product != null) cost += num(line, "num") * num(product, "j_price");
        }
        return cost;
    }

    /** Days of an entry's period (start_date..end_date) inside the range; with no range, all its days. */
    static long overlap(JsonObject entry, LocalDate from, LocalDate to) {
        LocalDate start = TongjiPaths.day(time(entry, "start_date")), end = TongjiPaths.day(time(entry, "end_date"));
        if (from != null && from.isAfter(start)) start = from;
        if (to != null && to.isBefore(end)) end = to;
        return Math.max(ChronoUnit.DAYS.between(start, end) + 1, 0);
    }

    /** Adds amount to figure i of the day of a time (seconds) that falls in the range. */
    static void add(Map<LocalDate, double[]> days, long seconds, LocalDate from, LocalDate to, int i, double amount, int figures) {
        if (!within(seconds, from, to)) return;
        days.computeIfAbsent(TongjiPaths.day(seconds), d -> new double[figures])[i] += amount;
    }

    static JsonObject numRow(String date, double[] f) {
        JsonObject row = new JsonObject();
        row.addProperty("date", date);
        row.addProperty("kd", (int) f[0]);
        row.addProperty("gz", String.valueOf((int) f[1]));
        row.addProperty("rz", String.valueOf((int) f[2]));
        return row;
    }

    static JsonObject profitRow(String date, double[] f) {
        JsonObject row = new JsonObject();
        row.addProperty("date", date);
        row.addProperty("kd", (int) f[0]);
        row.addProperty("rz", money(f[1]));
        row.addProperty("cb", money(f[2]));
        row.addProperty("lr", money(f[1] - f[2]));
        return row;
    }

    // ---- reading rows that other areas wrote (missing fields read as 0 / "") ----

    static int shop(JsonObject row) {
        return id(row, "company_id");
    }

    static List<JsonObject> mine(ShopData data, String table, int shopId) {
        return data.find(table, row -> shop(row) == shopId);
    }

    static List<JsonObject> items(JsonObject row, String key) {
        List<JsonObject> items = new ArrayList<>();
        if (row.has(key) && row.get(key).isJsonArray()) {
            for (JsonElement item : row.getAsJsonArray(key)) items.add(item.getAsJsonObject());
        }
        return items;
    }

    static double num(JsonObject row, String key) {
        String value = text(row, key).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    static int id(JsonObject row, String key) {
        return (int) num(row, key);
    }

    static long time(JsonObject row, String key) {
        return (long) num(row, key);
    }

    static boolean within(long seconds, LocalDate from, LocalDate to) {
        if (seconds <= 0) return false;
        LocalDate day = TongjiPaths.day(seconds);
        return !day.isBefore(from) && !day.isAfter(to);
    }

    /** A date as the screens send it: "2025-03-08" or, from the range dialog, "2025-3-8"; null for none. */
    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("u-M-d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }
}
