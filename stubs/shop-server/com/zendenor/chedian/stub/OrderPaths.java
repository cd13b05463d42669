// Stand-in for the shop server's answers to orders: open, list, items and extras.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;
import static com.zendenor.chedian.stub.ShopData.now;

public class OrderPaths {

    static final int PAGE_SIZE = 10;

    static void register(ShopServer server) {
        ShopData data = server.data;

        // Opens an order for a plate; a plate the shop has not seen gets its car row.
        server.path("order/order_add", request -> {
            String carNum = request.get("car_num").trim();
            if (carNum.isEmpty()) return answer(FAIL, "请输入车牌号");
            if (carNum.length() > 10 || carNum.contains(" ")) return answer(FAIL, "车牌号格式不正确");
            int id = addOrder(data, request.shopId(), int_(request.account, "id"), carNum, request.getInt("car_type"));
            JsonObject added = new JsonObject();
            added.addProperty("order_id", id);
            return ok("下单成功", added);
        });

        // The shop's orders of one pay state (open ones when none is asked), newest first, a page at a time.
        server.path("order/order_list", request -> {
            int payStatus = request.form.containsKey("pay_status") ? request.getInt("pay_status") : 0;
            String keyword = request.get("keyword").trim();
            List<JsonObject> orders = data.find("orders", o -> int_(o, "company_id") == request.shopId()
                    && int_(o, "pay_status") == payStatus
                    && (keyword.isEmpty() || str(o, "car_num").contains(keyword) || str(o, "order_sn").contains(keyword)));
            orders.sort(Comparator.comparingLong((JsonObject o) -> o.has("addtime") ? o.get("addtime").getAsLong() : 0)
                    .thenComparingInt(o -> int_(o, "id")).reversed());
            int page = Math.max(1, request.getInt("pager"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(orders.size(), page * PAGE_SIZE); i++) {
                JsonObject row = orders.get(i).deepCopy();
                row.add("car", car(data, orders.get(i)));
                rows.add(row);
            }
            JsonObject answer = paged(rows, page, orders.size());
            double owed = 0;
            for (JsonObject order : orders) owed += money(order, "g_price");
            answer.addProperty("t_g_price", money(owed));
            return answer;
        });

        server.path("order/order_info", request -> {
            JsonObject order = order(data, request, request.getInt("order_id"));
            if (order == null) return answer(FAIL, "订单不存在");
            JsonObject info = new JsonObject();
            info.add("order", head(order));
            JsonObject car = car(data, order);
            info.add("car", car);
            JsonObject card = card(data, request.shopId(), int_(order, "card_id"));
            if (card != null) {
                card = card.deepCopy();
                int cardId = int_(card, "id");
                card.addProperty("xf_num", data.find("orders", o -> int_(o, "company_id") == request.shopId()
                        && int_(o, "card_id") == cardId && int_(o, "pay_status") == 2).size());
                info.add("card", card);
            }
            info.addProperty("bind_wx", car != null && car.has("bind_wx") ? int_(car, "bind_wx") : 0);
            info.add("project", list(order, "order_project").deepCopy());
            info.add("product", products(data, order));
            info.add("pay", list(order, "pay").deepCopy());
            return ok("", info);
        });

        // The electronic voucher: the order with its car and items.
        server.path("order/order_ticket", request -> {
            JsonObject order = order(data, request, request.getInt("order_id"));
            if (order == null) return answer(FAIL, "订单不存在");
            JsonObject ticket = head(order);
            ticket.add("car", car(data, order));
            ticket.add("project", list(order, "order_project").deepCopy());
            ticket.add("product", products(data, order));
            ticket.add("pay", list(order, "pay").deepCopy());
            return ok("", ticket);
        });

        server.path("order/order_del", request -> {
            synchronized (data) {
                JsonObject order = order(data, request, request.getInt("order_id"));
                if (order == null) return answer(FAIL, "订单不存在");
                if (int_(order, "pay_status") != 0 || list(order, "pay").size() > 0) {
                    return answer(FAIL, "订单已有付款，不能删除");
                }
                data.table("orders").remove(order);
                data.table("order_staff").removeIf(s -> int_(s, "order_id") == int_(order, "id"));
                return answer(ShopServer.OK, "删除成功");
            }
        });

        server.path("order/remark_edit", request -> {
            JsonObject order = order(data, request, request.getInt("order_id"));
            if (order == null) return answer(FAIL, "订单不存在");
            if (request.get("remark").length() > 100) return answer(FAIL, "备注不能超过100个字");
            order.addProperty("remark", request.get("remark"));
            return answer(ShopServer.OK, "修改成功");
        });

        // Products into an order: product_id[] and num[] pair up by position; prices are line totals.
        server.path("order/order_product_add", request -> {
            List<String> ids = request.list("product_id[]");
            List<String> nums = request.list("num[]");
            if (ids.isEmpty()) return answer(FAIL, "请选择产品");
            synchronized (data) {
                JsonObject order = openOrder(data, request, request.getInt("order_id"));
                if (order == null) return answer(FAIL, "订单不存在或已结算");
                for (int i = 0; i < ids.size(); i++) {
                    int productId = Integer.parseInt(ids.get(i));
                    JsonObject product = data.first("products", p -> int_(p, "company_id") == request.shopId() && int_(p, "id") == productId);
                    if (product == null) return answer(FAIL, "产品不存在");
                    addProduct(data, order, product, i < nums.size() ? Integer.parseInt(nums.get(i)) : 1);
                }
                totals(order);
                return answer(ShopServer.OK, "添加成功");
            }
        });

        // Services into an order, one of each id.
        server.path("order/order_project_add", request -> {
            List<String> ids = request.list("id[]");
            if (ids.isEmpty()) return answer(FAIL, "请选择服务项目");
            synchronized (data) {
                JsonObject order = openOrder(data, request, request.getInt("order_id"));
                if (order == null) return answer(FAIL, "订单不存在或已结算");
                for (String id : ids) {
                    int projectId = Integer.parseInt(id);
                    JsonObject project = data.first("projects", p -> int_(p, "company_id") == request.shopId() && int_(p, "id") == projectId);
                    if (project == null) return answer(FAIL, "服务项目不存在");
                    addProject(data, order, project);
                }
                totals(order);
                return answer(ShopServer.OK, "添加成功");
            }
        });

        // One product line: num, price and remark; the longer form also sends xinghao and y_price.
        server.path("order/order_product_edit", request -> {
            synchronized (data) {
                JsonObject[] found = item(data, request, "order_product", request.getInt("op_id"));
                if (found == null) return answer(FAIL, "订单产品不存在");
                if (int_(found[0], "pay_status") != 0) return answer(FAIL, "订单已结算，不能修改");
                JsonObject item = found[1];
                int num = request.getInt("num");
                if (num <= 0) return answer(FAIL, "数量必须大于0");
                Double price = number(request.get("price"));
                if (price == null || price < 0) return answer(FAIL, "价格格式不正确");
                Double yPrice = request.form.containsKey("y_price") ? number(request.get("y_price"))
                        : money(item, "y_price") / int_(item, "num") * num;
                if (yPrice == null) return answer(FAIL, "价格格式不正确");
                item.addProperty("num", num);
                item.addProperty("price", money(price));
                item.addProperty("y_price", money(yPrice));
                item.addProperty("remark", request.get("remark"));
                if (request.form.containsKey("xinghao")) {
                    item.addProperty("xinghao", request.get("xinghao"));
                    item.addProperty("guige", request.get("xinghao"));
                }
                totals(found[0]);
                return answer(ShopServer.OK, "修改成功");
            }
        });

        server.path("order/project_edit", request -> {
            synchronized (data) {
                JsonObject[] found = item(data, request, "order_project", request.getInt("op_id"));
                if (found == null) return answer(FAIL, "订单服务不存在");
                if (int_(found[0], "pay_status") != 0) return answer(FAIL, "订单已结算，不能修改");
                Double price = number(request.get("project_price"));
                if (price == null || price < 0) return answer(FAIL, "价格格式不正确");
                found[1].addProperty("price", money(price));
                found[1].addProperty("remark", request.get("project_remark"));
                totals(found[0]);
                return answer(ShopServer.OK, "修改成功");
            }
        });

        server.path("order/order_product_del", request -> deleteItem(data, request, "order_product"));
        server.path("order/order_project_del", request -> deleteItem(data, request, "order_project"));

        // The people on an item: sellers of a product, sellers and workers of a service.
        server.path("order/get_product_staff", request -> {
            JsonObject staff = new JsonObject();
            staff.add("product_xs", staff(data, request, "product_xs"));
            return ok("", staff);
        });
        server.path("order/get_project_staff", request -> {
            JsonObject staff = new JsonObject();
            staff.add("project_xs", staff(data, request, "project_xs"));
            staff.add("project_sg", staff(data, request, "project_sg"));
            return ok("", staff);
        });
        for (String type : new String[]{"product_xs", "project_xs", "project_sg"}) {
            String list = type.startsWith("product") ? "order_product" : "order_project";
            server.path("order/" + type + "_add", request -> {
                JsonObject[] found = item(data, request, list, request.getInt("op_id"));
                if (found == null) return answer(FAIL, "订单项目不存在");
                JsonObject person = staffMember(data, request);
                if (person == null) return answer(FAIL, "员工不存在");
                Double price = number(request.get("price"));
                if (price == null || price < 0) return answer(FAIL, "提成格式不正确");
                JsonObject row = new JsonObject();
                row.addProperty("company_id", request.shopId());
                row.addProperty("order_id", int_(found[0], "id"));
                row.addProperty("op_id", int_(found[1], "id"));
                row.addProperty("type", type);
                row.addProperty("business_id", int_(person, "id"));
                row.addProperty("real_name", str(person, "name"));
                row.addProperty("price", money(price));
                String idKey = type.startsWith("product") ? "product_id" : "project_id";
                row.addProperty(idKey, int_(found[1], idKey));
                row.addProperty("addtime", now());
                data.insert("order_staff", row);
                return answer(ShopServer.OK, "添加成功");
            });
            server.path("order/" + type + "_edit", request -> {
                JsonObject row = data.first("order_staff", s -> int_(s, "company_id") == request.shopId()
                        && type.equals(str(s, "type")) && int_(s, "id") == request.getInt("id"));
                if (row == null) return answer(FAIL, "提成记录不存在");
                JsonObject person = staffMember(data, request);
                if (person == null) return answer(FAIL, "员工不存在");
                Double price = number(request.get("price"));
                if (price == null || price < 0) return answer(FAIL, "提成格式不正确");
                row.addProperty("business_id", int_(person, "id"));
                row.addProperty("real_name", str(person, "name"));
                row.addProperty("price", money(price));
                return answer(ShopServer.OK, "修改成功");
            });
            server.path("order/" + type + "_del", request -> {
                synchronized (data) {
                    JsonObject row = data.first("order_staff", s -> int_(s, "company_id") == request.shopId()
                            && type.equals(str(s, "type")) && int_(s, "id") == request.getInt("id"));
                    if (row == null) return answer(FAIL, "提成记录不存在");
                    data.table("order_staff").remove(row);
                    return answer(ShopServer.OK, "删除成功");
                }
            });
        }

        // Takes services and products out of the packages on the order's card into the order.
        server.path("order/set_order_taocan", request -> {
            synchronized (data) {
                JsonObject order = openOrder(data, request, request.getInt("id"));
                if (order == null) return answer(FAIL, "订单不存在或已结算");
                List<String> projectIds = request.list("t_project_id[]");
                List<String> productIds = request.list("t_product_id[]");
                if (projectIds.isEmpty() && productIds.isEmpty()) return answer(FAIL, "请选择兑换的项目或产品");
                List<JsonObject> rows = new ArrayList<>();
                List<Integer> counts = new ArrayList<>();
                String[][] kinds = {{"taocan_project", "t_project_id[]", "t_project_num[]"}, {"taocan_product", "t_product_id[]", "t_product_num[]"}};
                for (String[] kind : kinds) {
                    List<String> ids = request.list(kind[1]);
                    List<String> nums = request.list(kind[2]);
                    for (int i = 0; i < ids.size(); i++) {
                        JsonObject row = packageItem(data, order, kind[0], Integer.parseInt(ids.get(i)));
                        int num = i < nums.size() ? Integer.parseInt(nums.get(i)) : 0;
                        if (row == null) return answer(FAIL, "套餐不存在");
                        if (num <= 0 || num > int_(row, "s_num")) return answer(FAIL, "套餐剩余数量不足");
                        rows.add(row);
                        counts.add(num);
                    }
                }
                for (int i = 0; i < rows.size(); i++) {
                    JsonObject row = rows.get(i);
                    int num = counts.get(i);
                    row.addProperty("s_num", int_(row, "s_num") - num);
                    row.addProperty("used_num", (row.has("used_num") ? int_(row, "used_num") : 0) + num);
                    boolean project = row.has("project_id");
                    JsonObject item = newItem(data, order);
                    if (project) {
                        item.addProperty("project_id", int_(row, "project_id"));
                        item.addProperty("project_name", str(row, "project_name"));
                        item.addProperty("s_status", 0);
                        item.addProperty("taocan_project_id", int_(row, "id"));
                        item.addProperty("sg_time", 0);
                        item.addProperty("wg_time", 0);
                    } else {
                        int productId = int_(row, "product_id");
                        JsonObject product = data.first("products", p -> int_(p, "id") == productId);
                        item.addProperty("product_id", productId);
                        item.addProperty("product_name", str(row, "product_name"));
                        item.addProperty("xinghao", product == null ? "" : str(product, "xinghao"));
                        item.addProperty("guige", product == null ? "" : str(product, "xinghao"));
                        item.addProperty("taocan_product_id", int_(row, "id"));
                    }
                    item.addProperty("num", num);
                    item.addProperty("price", "0.00");
                    item.addProperty("y_price", money(money(row, "price") * num));
                    order.getAsJsonArray(project ? "order_project" : "order_product").add(item);
                }
                totals(order);
                return answer(ShopServer.OK, "兑换成功");
            }
        });

        // Takes what was given to the order's card (card_presents rows; type 1 service, 2 product) into the order.
        server.path("order/order_zengsong_add", request -> {
            synchronized (data) {
                JsonObject order = openOrder(data, request, request.getInt("order_id"));
                if (order == null) return answer(FAIL, "订单不存在或已结算");
                List<String> ids = request.list("id[]");
                List<String> nums = request.list("num[]");
                if (ids.isEmpty()) return answer(FAIL, "请选择赠送的项目或产品");
                List<JsonObject> presents = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    int id = Integer.parseInt(ids.get(i));
                    int num = i < nums.size() ? Integer.parseInt(nums.get(i)) : 0;
                    JsonObject present = data.first("card_presents", p -> int_(p, "company_id") == request.shopId()
                            && int_(p, "id") == id && int_(p, "card_id") == int_(order, "card_id"));
                    if (present == null) return answer(FAIL, "赠送项目不存在");
                    if (num <= 0 || num > int_(present, "s_num")) return answer(FAIL, "赠送剩余数量不足");
                    presents.add(present);
                }
                for (int i = 0; i < presents.size(); i++) {
                    JsonObject present = presents.get(i);
                    int num = Integer.parseInt(nums.get(i));
                    present.addProperty("s_num", int_(present, "s_num") - num);
                    boolean project = int_(present, "type") == 1;
                    JsonObject given = data.first(project ? "projects" : "products", p -> int_(p, "id") == int_(present, "project_id"));
                    JsonObject item = project || given == null ? null : addProduct(data, order, given, num);
                    if (project && given != null) {
                        item = addProject(data, order, given);
                        item.addProperty("num", num);
                    }
                    if (item != null) {
                        item.addProperty("y_price", money(money(given, "price") * num));
                        item.addProperty("price", "0.00");
                    }
                }
                totals(order);
                return answer(ShopServer.OK, "添加成功");
            }
        });

        // The packages a card holds: by card, or by a plate through its car's card.
        server.path("vip/get_card_taocan", request -> ok("", ShopData.array(data.find("card_taocan",
                t -> int_(t, "company_id") == request.shopId() && int_(t, "card_id") == request.getInt("card_id")))));
        server.path("vip/get_car_taocan", request -> {
            JsonObject car = data.first("cars", c -> int_(c, "company_id") == request.shopId()
                    && request.get("car_num").equals(str(c, "car_num")));
            int cardId = car == null ? 0 : int_(car, "card_id");
            return ok("", ShopData.array(data.find("card_taocan", t -> int_(t, "company_id") == request.shopId()
                    && cardId != 0 && int_(t, "card_id") == cardId)));
        });

        // A car's routine check, as the check screen fills it in.
        server.path("order/oa_car_check", request -> {
            JsonObject car = data.first("cars", c -> int_(c, "company_id") == request.shopId() && int_(c, "id") == request.getInt("car_id"));
            if (car == null) return answer(FAIL, "车辆不存在");
            if (request.get("lc").trim().isEmpty()) return answer(FAIL, "请填写行驶里程");
            JsonObject check = new JsonObject();
            check.addProperty("company_id", request.shopId());
            check.addProperty("car_id", int_(car, "id"));
            check.addProperty("lc", request.get("lc"));
            for (String key : new String[]{"lt", "ms", "ty", "ss", "ltzd"}) {
                JsonArray values = new JsonArray();
                request.list(key + "[]").forEach(v -> values.add(Integer.parseInt(v)));
                check.add(key, values);
            }
            for (String key : new String[]{"zd", "kl", "jy", "ygp", "bls", "xdc"}) {
                check.addProperty(key, request.getInt(key));
            }
            check.addProperty("remark", request.get("remark"));
            check.addProperty("addtime", now());
            data.insert("car_checks", check);
            return answer(ShopServer.OK, "提交成功");
        });

        // A maintenance record of the order's car, with the next notice date (none when not sent).
        server.path("order/baoyang_add", request -> {
            JsonObject order = order(data, request, request.getInt("order_id"));
            if (order == null) return answer(FAIL, "订单不存在");
            Long nowTime = date(request.get("now_time"));
            if (nowTime == null) return answer(FAIL, "保养日期不正确");
            Long nextTime = request.get("next_time").isEmpty() ? Long.valueOf(0) : date(request.get("next_time"));
            if (nextTime == null) return answer(FAIL, "下次提醒日期不正确");
            if (!request.get("in_lc").trim().matches("\\d+")) return answer(FAIL, "请填写进厂里程");
            if (!request.get("no_lc").trim().matches("\\d*")) return answer(FAIL, "提醒里程不正确");
            JsonObject record = new JsonObject();
            record.addProperty("company_id", request.shopId());
            record.addProperty("car_id", int_(order, "car_id"));
            record.addProperty("car_num", str(order, "car_num"));
            record.addProperty("order_id", int_(order, "id"));
            record.addProperty("now_time", nowTime);
            record.addProperty("next_time", nextTime);
            record.addProperty("in_lc", Integer.parseInt(request.get("in_lc").trim()));
            record.addProperty("no_lc", request.get("no_lc").trim().isEmpty() ? 0 : Integer.parseInt(request.get("no_lc").trim()));
            record.addProperty("remark", request.get("remark"));
            record.addProperty("addtime", now());
            data.insert("baoyang", record);
            JsonObject car = data.first("cars", c -> int_(c, "id") == int_(order, "car_id"));
            if (car != null) car.addProperty("by_time", nowTime);
            return answer(ShopServer.OK, "保存成功");
        });

        // Service projects and their categories.
        server.path("config/project_cat", request -> ok("", ShopData.array(
                data.find("project_cats", c -> int_(c, "company_id") == request.shopId()))));
        server.path("config/project_list", request -> {
            String keyword = request.get("keyword").trim();
            int catId = request.getInt("cat_id");
            return ok("", ShopData.array(data.find("projects", p -> int_(p, "company_id") == request.shopId()
                    && (catId == 0 || int_(p, "cat_id") == catId)
                    && (keyword.isEmpty() || str(p, "name").contains(keyword)))));
        });
        server.path("config/project_add", request -> {
            String name = request.get("name").trim();
            if (name.isEmpty()) return answer(FAIL, "名称不能为空");
            Double price = number(request.get("price"));
            if (price == null || price < 0) return answer(FAIL, "价格填写不正确");
            if (!request.get("fen").trim().matches("\\d*") || !request.get("tian").trim().matches("\\d*")) {
                return answer(FAIL, "时间请填写整数");
            }
            synchronized (data) {
                if (data.first("projects", p -> int_(p, "company_id") == request.shopId() && name.equals(str(p, "name"))) != null) {
                    return answer(FAIL, "该服务项目已存在");
                }
                JsonObject project = new JsonObject();
                project.addProperty("company_id", request.shopId());
                project.addProperty("cat_id", request.getInt("cat_id"));
                project.addProperty("name", name);
                project.addProperty("price", money(price));
                project.addProperty("ticheng", request.get("ticheng"));
                project.addProperty("fen", request.get("fen").trim().isEmpty() ? 0 : Integer.parseInt(request.get("fen").trim()));
                project.addProperty("tian", request.get("tian").trim().isEmpty() ? 0 : Integer.parseInt(request.get("tian").trim()));
                project.addProperty("des", request.get("des"));
                project.addProperty("msg", request.getInt("msg"));
                project.addProperty("mwg", request.getInt("mwg"));
                project.addProperty("addtime", now());
                data.insert("projects", project);
                return answer(ShopServer.OK, "添加成功");
            }
        });

    }

    // ---- helpers ----

    /** Opens an order for a plate (its car is added when the shop has none) and returns its id. */
    public static int addOrder(ShopData data, int shopId, int businessId, String carNum, int carType) {
        synchronized (data) {
            JsonObject car = data.first("cars", c -> int_(c, "company_id") == shopId && carNum.equals(str(c, "car_num")));
            if (car == null) {
                car = new JsonObject();
                car.addProperty("company_id", shopId);
                car.addProperty("car_num", carNum);
                car.addProperty("car_num_type", carType);
                car.addProperty("card_id", 0);
                for (String key : new String[]{"real_name", "mobile", "brand", "color", "chejia", "fadongji", "remark"}) {
                    car.addProperty(key, "");
                }
                car.addProperty("xinghao", 1);
                for (String key : new String[]{"bx_time", "nj_time", "by_time", "toubao_status"}) {
                    car.addProperty(key, 0);
                }
                car.addProperty("addtime", now());
                data.insert("cars", car);
            }
            JsonObject card = card(data, shopId, int_(car, "card_id"));
            JsonObject order = new JsonObject();
            order.addProperty("company_id", shopId);
            order.addProperty("car_num", carNum);
            order.addProperty("car_num_type", carType);
            order.addProperty("car_id", int_(car, "id"));
            order.addProperty("card_id", card == null ? 0 : int_(card, "id"));
            order.addProperty("vip_type_id", card == null ? 0 : int_(card, "user_type"));
            order.addProperty("vip_type_name", card == null ? "" : str(card, "user_type_name"));
            order.addProperty("business_id", businessId);
            order.addProperty("pay_status", 0);
            order.addProperty("o_status", 0);
            order.addProperty("s_status", 0);
            order.addProperty("rz_time", 0);
            order.addProperty("gz_time", 0);
            order.addProperty("addtime", now());
            order.addProperty("remark", "");
            order.add("order_project", new JsonArray());
            order.add("order_product", new JsonArray());
            order.add("pay", new JsonArray());
            totals(order);
            int id = data.insert("orders", order);
            order.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
            return id;
        }
    }

    /** Adds num of a product to an order as one line; the caller recomputes the totals. */
    public static JsonObject addProduct(ShopData data, JsonObject order, JsonObject product, int num) {
        JsonObject item = newItem(data, order);
        item.addProperty("product_id", int_(product, "id"));
        item.addProperty("product_name", str(product, "name"));
        item.addProperty("xinghao", str(product, "xinghao"));
        item.addProperty("guige", str(product, "xinghao"));
        item.addProperty("num", num);
        String price = money(money(product, "price") * num);
        item.addProperty("price", price);
        item.addProperty("y_price", price);
        item.addProperty("taocan_product_id", 0);
        order.getAsJsonArray("order_product").add(item);
        return item;
    }

    /** Adds a service to an order, waiting for its workers; the caller recomputes the totals. */
    public static JsonObject addProject(ShopData data, JsonObject order, JsonObject project) {
        JsonObject item = newItem(data, order);
        item.addProperty("project_id", int_(project, "id"));
        item.addProperty("project_name", str(project, "name"));
        item.addProperty("num", 1);
        item.addProperty("price", money(money(project, "price")));
        item.addProperty("y_price", money(money(project, "price")));
        item.addProperty("s_status", 0);
        item.addProperty("taocan_project_id", 0);
        item.addProperty("sg_time", 0);
        item.addProperty("wg_time", 0);
        order.getAsJsonArray("order_project").add(item);
        return item;
    }

    static int int_(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static String str(JsonObject row, String key) {
        return ShopData.text(row, key);
    }

    /** One of an order's item or payment lists (rows put in by hand may lack it). */
    static JsonArray list(JsonObject order, String key) {
        return order.has(key) ? order.getAsJsonArray(key) : new JsonArray();
    }

    static double money(JsonObject row, String key) {
        Double value = number(str(row, key));
        return value == null ? 0 : value;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The number a text holds, or null when it holds none. */
    static Double number(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Seconds at the start of a "yyyy-MM-dd" day (the app also sends "yyyy-M-d"), or null. */
    static Long date(String text) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(text.trim()).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** Recomputes what is due (the items' prices) and what is paid (the payments). */
    public static void totals(JsonObject order) {
        double due = 0;
        for (String list : new String[]{"order_project", "order_product"}) {
            for (JsonElement item : list(order, list)) due += money(item.getAsJsonObject(), "price");
        }
        double paid = 0;
        for (JsonElement pay : list(order, "pay")) paid += money(pay.getAsJsonObject(), "price");
        order.addProperty("y_price", money(due));
        order.addProperty("r_price", money(paid));
        order.addProperty("g_price", money(int_(order, "pay_status") == 1 ? due - paid : 0));
    }

    static JsonObject order(ShopData data, ShopServer.Request request, int id) {
        return data.first("orders", o -> int_(o, "company_id") == request.shopId() && int_(o, "id") == id);
    }

    static JsonObject openOrder(ShopData data, ShopServer.Request request, int id) {
        JsonObject order = order(data, request, id);
        return order == null || int_(order, "pay_status") != 0 ? null : order;
    }

    /** The order holding item op_id in one of its lists, and that item. */
    static JsonObject[] item(ShopData data, ShopServer.Request request, String list, int opId) {
        for (JsonObject order : data.find("orders", o -> int_(o, "company_id") == request.shopId())) {
            for (JsonElement item : list(order, list)) {
                if (int_(item.getAsJsonObject(), "id") == opId) return new JsonObject[]{order, item.getAsJsonObject()};
            }
        }
        return null;
    }

    /** A new item of an order, under an id no item of any order has. */
    static JsonObject newItem(ShopData data, JsonObject order) {
        int id = 0;
        for (JsonObject each : data.table("orders")) {
            for (String list : new String[]{"order_project", "order_product"}) {
                if (!each.has(list)) continue;
                for (JsonElement item : each.getAsJsonArray(list)) id = Math.max(id, int_(item.getAsJsonObject(), "id"));
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", id + 1);
        item.addProperty("order_id", int_(order, "id"));
        item.addProperty("company_id", int_(order, "company_id"));
        item.addProperty("remark", "");
        item.addProperty("addtime", now());
        return item;
    }

    static JsonObject deleteItem(ShopData data, ShopServer.Request request, String list) {
        synchronized (data) {
            JsonObject[] found = item(data, request, list, request.getInt("op_id"));
            if (found == null) return answer(FAIL, "订单项目不存在");
            if (int_(found[0], "pay_status") != 0) return answer(FAIL, "订单已结算，不能修改");
            found[0].getAsJsonArray(list).remove(found[1]);
            data.table("order_staff").removeIf(s -> int_(s, "op_id") == int_(found[1], "id")
                    && str(s, "type").startsWith(list.equals("order_product") ? "product" : "project"));
            totals(found[0]);
            return answer(ShopServer.OK, "删除成功");
        }
    }

    static JsonArray staff(ShopData data, ShopServer.Request request, String type) {
        return ShopData.array(data.find("order_staff", s -> int_(s, "company_id") == request.shopId()
                && type.equals(str(s, "type")) && int_(s, "op_id") == request.getInt("op_id")));
    }

    static JsonObject staffMember(ShopData data, ShopServer.Request request) {
        return data.first("staff", s -> int_(s, "company_id") == request.shopId() && int_(s, "id") == request.getInt("business_id"));
    }

    /** The order head as OrderObj reads it: no item lists, plus what is left to pay. */
    static JsonObject head(JsonObject order) {
        JsonObject head = order.deepCopy();
        head.remove("order_project");
        head.remove("order_product");
        head.remove("pay");
        head.addProperty("c_price", money(money(order, "y_price") - money(order, "r_price")));
        return head;
    }

    /** The order's product lines with kcount, the stock left once this line is taken. */
    static JsonArray products(ShopData data, JsonObject order) {
        JsonArray rows = list(order, "order_product").deepCopy();
        for (JsonElement row : rows) {
            JsonObject item = row.getAsJsonObject();
            JsonObject product = data.first("products", p -> int_(p, "id") == int_(item, "product_id"));
            item.addProperty("kcount", (product == null ? 0 : int_(product, "kc")) - int_(item, "num"));
        }
        return rows;
    }

    /** The order's car as CardCarObj reads it, with the insurance and inspection dates as text. */
    static JsonObject car(ShopData data, JsonObject order) {
        JsonObject car = data.first("cars", c -> int_(c, "id") == int_(order, "car_id"));
        if (car == null) return null;
        car = car.deepCopy();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long bx = car.has("bx_time") ? car.get("bx_time").getAsLong() : 0;
        long nj = car.has("nj_time") ? car.get("nj_time").getAsLong() : 0;
        car.addProperty("bx_time_str", bx == 0 ? "" : day.format(new Date(bx * 1000)));
        car.addProperty("nj_time_str", nj == 0 ? "" : day.format(new Date(nj * 1000)));
        car.addProperty("exp_date", bx == 0 ? 0 : (int) Math.floorDiv(bx - now(), 86400));
        return car;
    }

    static JsonObject card(ShopData data, int shopId, int cardId) {
        return cardId == 0 ? null : data.first("cards", c -> int_(c, "company_id") == shopId && int_(c, "id") == cardId);
    }

    /** A project or product row of a package held by the order's card. */
    static JsonObject packageItem(ShopData data, JsonObject order, String list, int id) {
        for (JsonObject taocan : data.find("card_taocan", t -> int_(t, "company_id") == int_(order, "company_id")
                && int_(t, "card_id") == int_(order, "card_id") && t.has(list))) {
            for (JsonElement row : taocan.getAsJsonArray(list)) {
                if (int_(row.getAsJsonObject(), "id") == id) return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** A page of rows with the counters ProductResponse and OrderListResponse read. */
    static JsonObject paged(JsonArray rows, int page, int total) {
        JsonObject answer = ok("", rows);
        answer.addProperty("currentPage", page);
        answer.addProperty("totalPage", (total + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }
}
