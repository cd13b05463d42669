// Stand-in for the shop server's answers to stock and purchasing: products, stocktaking, purchases, returns.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.OK;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;
import static com.zendenor.chedian.stub.ShopData.text;
import static com.zendenor.chedian.stub.ShopData.now;

public class StockPaths {

    static final int PAGE_SIZE = 20;

    static void register(ShopServer server) {
        ShopData data = server.data;

        // ---- products and their categories ----

        server.path("config/product_cat", request -> ok("", ShopData.array(mine(data, "product_cats", request))));

        // With pager 0 (not sent) every match comes back on one page.
        server.path("config/product_list", request -> {
            String keyword = request.get("keyword").trim();
            int catId = request.getInt("cat_id");
            List<JsonObject> found = data.find("products", p -> shop(p) == request.shopId()
                    && (catId == 0 || p.get("cat_id").getAsInt() == catId)
                    && (request.getInt("kc") == 0 || p.get("kc").getAsInt() > 0)
                    && (keyword.isEmpty() || text(p, "name").contains(keyword) || text(p, "xinghao").contains(keyword)
                    || text(p, "txm").contains(keyword)));
            if (request.getInt("order_by") == 1) {
                found.sort(Comparator.comparingInt((JsonObject p) -> -sold(data, p.get("id").getAsInt())));
            }
            int page = Math.max(request.getInt("pager"), 1);
            int pages = Math.max((found.size() + PAGE_SIZE - 1) / PAGE_SIZE, 1);
            JsonArray rows = new JsonArray();
            int from = request.getInt("pager") == 0 ? 0 : (page - 1) * PAGE_SIZE;
            int to = request.getInt("pager") == 0 ? found.size() : Math.min(from + PAGE_SIZE, found.size());
            for (int i = from; i < to; i++) rows.add(product(data, found.get(i)));
            JsonObject answer = ok("", rows);
            answer.addProperty("currentPage", request.getInt("pager") == 0 ? 1 : page);
            answer.addProperty("totalPage", request.getInt("pager") == 0 ? 1 : pages);
            return answer;
        });

        server.path("storage/get_product_bycode", request -> {
            String code = request.get("tx_code").trim();
            JsonObject found = code.isEmpty() ? null
                    : data.first("products", p -> shop(p) == request.shopId() && text(p, "txm").equals(code));
            return found == null ? answer(FAIL, "没有该条码的产品") : ok("", product(data, found));
        });

        server.path("config/product_add", request -> {
            String name = request.get("name").trim();
            if (name.isEmpty()) return answer(FAIL, "名称不能为空");
            if (money(request.get("price")) == null) return answer(FAIL, "价格填写不正确");
            if (data.first("products", p -> shop(p) == request.shopId() && text(p, "name").equals(name)
                    && text(p, "xinghao").equals(request.get("xinghao").trim())) != null) {
                return answer(FAIL, "该产品已存在");
            }
            JsonObject product = new JsonObject();
            product.addProperty("company_id", request.shopId());
            product.addProperty("cat_id", request.getInt("cat_id"));
            product.addProperty("name", name);
            product.addProperty("xinghao", request.get("xinghao").trim());
            product.addProperty("price", money(request.get("price")));
            product.addProperty("j_price", "0.00");
            product.addProperty("kc", 0);
            product.addProperty("chexing", request.get("chexing"));
            product.addProperty("ticheng", request.get("ticheng"));
            product.addProperty("txm", request.get("txm").trim());
            product.addProperty("remark", request.get("remark"));
            product.addProperty("n_num", 0);
            product.addProperty("pd_time", 0);
            product.addProperty("addtime", now());
            data.insert("products", product);
            return answer(OK, "添加成功");
        });

        server.path("config/product_edit", request -> {
            JsonObject product = byId(data, "products", request, request.getInt("id"));
            if (product == null) return answer(FAIL, "产品不存在");
            String name = request.get("name").trim();
            if (name.isEmpty()) return answer(FAIL, "名称不能为空");
            if (money(request.get("price")) == null) return answer(FAIL, "价格填写不正确");
            product.addProperty("name", name);
            product.addProperty("xinghao", request.get("xinghao").trim());
            product.addProperty("cat_id", request.getInt("cat_id"));
            product.addProperty("chexing", request.get("chexing"));
            product.addProperty("price", money(request.get("price")));
            product.addProperty("ticheng", request.get("ticheng"));
            if (!request.get("n_num").trim().isEmpty()) product.addProperty("n_num", request.getInt("n_num"));
            product.addProperty("txm", request.get("txm").trim());
            product.addProperty("remark", request.get("remark"));
            return answer(OK, "修改成功");
        });

        // ---- suppliers ----

        server.path("config/gys_add", request -> {
            String name = request.get("name").trim();
            if (name.isEmpty()) return answer(FAIL, "供应商名称不能为空");
            if (data.first("suppliers", s -> shop(s) == request.shopId() && text(s, "name").equals(name)) != null) {
                return answer(FAIL, "供应商已存在");
            }
            JsonObject supplier = new JsonObject();
            supplier.addProperty("company_id", request.shopId());
            supplier.addProperty("name", name);
            supplier.addProperty("contact", request.get("contact"));
            supplier.addProperty("mobile", request.get("mobile"));
            supplier.addProperty("phone", request.get("phone"));
            supplier.addProperty("address", request.get("address"));
            supplier.addProperty("remark", request.get("remark"));
            data.insert("suppliers", supplier);
            return answer(OK, "添加成功");
        });

        server.path("storage/supplier_list", request -> ok("", ShopData.array(data.find("suppliers",
                s -> shop(s) == request.shopId() && text(s, "name").contains(request.get("keyword").trim())))));

        // ---- purchases (caigou) ----

        server.path("storage/caigou_add", request -> {
            JsonObject supplier = byId(data, "suppliers", request, request.getInt("s_id"));
            if (supplier == null) return answer(FAIL, "供应商不存在");
            JsonObject caigou = new JsonObject();
            caigou.addProperty("company_id", request.shopId());
            caigou.addProperty("order_sn", "CG" + now());
            caigou.addProperty("s_id", supplier.get("id").getAsInt());
            caigou.addProperty("s_name", text(supplier, "name"));
            caigou.addProperty("business_id", request.account.get("id").getAsInt());
            caigou.addProperty("real_name", text(request.account, "real_name"));
            caigou.addProperty("addtime", now());
            caigou.addProperty("order_status", 0);
            caigou.addProperty("pay_status", 0);
            caigou.addProperty("jh_time", 0);
            caigou.addProperty("remark", "");
            JsonObject id = new JsonObject();
            id.addProperty("c_id", data.insert("caigou", caigou));
            return ok("", id);
        });

        server.path("storage/caigou_list", request -> caigouList(data, request, c -> true));

        server.path("storage/caigou_guazang", request -> caigouList(data, request, c -> c.get("pay_status").getAsInt() == 1));

        server.path("storage/caigou_info", request -> {
            JsonObject caigou = byId(data, "caigou", request, request.getInt("caigou_id"));
            if (caigou == null) return answer(FAIL, "采购单不存在");
            JsonObject detail = new JsonObject();
            detail.add("caigou_info", caigou(data, caigou));
            detail.add("caigou_product", ShopData.array(lines(data, "caigou_product", "caigou_id", caigou)));
            detail.add("caigou_pay", ShopData.array(lines(data, "caigou_pay", "caigou_id", caigou)));
            return ok("", detail);
        });

        server.path("storage/caigou_product_add", request -> {
            JsonObject caigou = openCaigou(data, request, request.getInt("caigou_id"));
            if (caigou == null) return answer(FAIL, "采购单不存在或已入库");
            List<String> ids = request.list("product_id[]"), prices = request.list("d_price[]"), counts = request.list("product_count[]");
            for (int i = 0; i < ids.size(); i++) {
                JsonObject product = byId(data, "products", request, Integer.parseInt(ids.get(i)));
                String price = i < prices.size() ? money(prices.get(i)) : null;
                if (product == null) return answer(FAIL, "产品不存在");
                if (price == null || i >= counts.size() || Integer.parseInt(counts.get(i)) <= 0) return answer(FAIL, "单价或数量不正确");
                JsonObject line = new JsonObject();
                line.addProperty("company_id", request.shopId());
                line.addProperty("caigou_id", caigou.get("id").getAsInt());
                line.addProperty("s_id", caigou.get("s_id").getAsInt());
                line.addProperty("product_id", product.get("id").getAsInt());
                line.addProperty("product_name", text(product, "name"));
                line.addProperty("xinghao", text(product, "xinghao"));
                line.addProperty("status", 0);
                line.addProperty("addtime", now());
                line.addProperty("jh_time", 0);
                setLine(line, price, Integer.parseInt(counts.get(i)));
                data.insert("caigou_product", line);
            }
            return answer(OK, "添加成功");
        });

        server.path("storage/caigou_product_edit", request -> {
            JsonObject line = byId(data, "caigou_product", request, request.getInt("id"));
            if (line == null || openCaigou(data, request, line.get("caigou_id").getAsInt()) == null) {
                return answer(FAIL, "采购产品不存在或已入库");
            }
            String price = money(request.get("d_price"));
            if (price == null || request.get("product_count").trim().isEmpty() || request.getInt("product_count") <= 0) {
                return answer(FAIL, "单价或数量不正确");
            }
            setLine(line, price, request.getInt("product_count"));
            return answer(OK, "修改成功");
        });

        server.path("storage/caigou_product_del", request -> {
            JsonObject line = byId(data, "caigou_product", request, request.getInt("cp_id"));
            if (line == null || openCaigou(data, request, line.get("caigou_id").getAsInt()) == null) {
                return answer(FAIL, "采购产品不存在或已入库");
            }
            remove(data, "caigou_product", l -> l == line);
            return answer(OK, "删除成功");
        });

        server.path("storage/caigou_pay_add", request -> {
            JsonObject caigou = byId(data, "caigou", request, request.getInt("caigou_id"));
            if (caigou == null || caigou.get("pay_status").getAsInt() == 2) return answer(FAIL, "采购单不存在或已结清");
            return addPay(data, request, "caigou_pay", "caigou_id", caigou);
        });

        server.path("storage/caigou_pay_del", request -> {
            JsonObject pay = byId(data, "caigou_pay", request, request.getInt("cp_id"));
            if (pay == null) return answer(FAIL, "付款记录不存在");
            JsonObject caigou = byId(data, "caigou", request, pay.get("caigou_id").getAsInt());
            if (caigou.get("pay_status").getAsInt() == 2) return answer(FAIL, "采购单已结清，不能删除付款");
            remove(data, "caigou_pay", p -> p == pay);
            return answer(OK, "删除成功");
        });

        server.path("storage/caigou_del", request -> {
            JsonObject caigou = byId(data, "caigou", request, request.getInt("caigou_id"));
            if (caigou == null) return answer(FAIL, "采购单不存在");
            if (caigou.get("order_status").getAsInt() == 1) return answer(FAIL, "采购单已入库，不能删除");
            remove(data, "caigou_product", l -> l.get("caigou_id").equals(caigou.get("id")));
            remove(data, "caigou_pay", p -> p.get("caigou_id").equals(caigou.get("id")));
            remove(data, "caigou", c -> c == caigou);
            return answer(OK, "删除成功");
        });

        // Stock in, paid in full.
        server.path("storage/caigou_ruku_set", request -> {
            JsonObject caigou = openCaigou(data, request, request.getInt("caigou_id"));
            if (caigou == null) return answer(FAIL, "采购单不存在或已入库");
            JsonObject info = caigou(data, caigou);
            if (lines(data, "caigou_product", "caigou_id", caigou).isEmpty()) return answer(FAIL, "入库产品不能为空");
            if (!info.get("t_price").getAsString().equals(info.get("a_price").getAsString())) {
                return answer(FAIL, "已付金额与应付金额不符");
            }
            stockIn(data, request, caigou);
            caigou.addProperty("pay_status", 2);
            return answer(OK, "入库成功");
        });

        // Stock in, the rest owed to the supplier (on credit).
        server.path("storage/caigou_gauzang_set", request -> {
            JsonObject caigou = openCaigou(data, request, request.getInt("caigou_id"));
            if (caigou == null) return answer(FAIL, "采购单不存在或已入库");
            if (lines(data, "caigou_product", "caigou_id", caigou).isEmpty()) return answer(FAIL, "入库产品不能为空");
            stockIn(data, request, caigou);
            caigou.addProperty("pay_status", owed(data, caigou, "caigou_product", "caigou_pay", "caigou_id") > 0.005 ? 1 : 2);
            return answer(OK, "挂账成功");
        });

        server.path("storage/huankuang", request -> {
            JsonObject caigou = byId(data, "caigou", request, request.getInt("caigou_id"));
            if (caigou == null || caigou.get("pay_status").getAsInt() != 1) return answer(FAIL, "挂账单不存在或已结清");
            if (owed(data, caigou, "caigou_product", "caigou_pay", "caigou_id") > 0.005) return answer(FAIL, "已付金额与应付金额不符");
            caigou.addProperty("pay_status", 2);
            return answer(OK, "还款成功");
        });

        // Several purchases on credit paid off at once, each with what it still owes.
        server.path("storage/batch_huankuang", request -> {
            JsonObject payType = byId(data, "pay_types", request, request.getInt("store_pay_type"));
            if (payType == null) return answer(FAIL, "请选择付款方式");
            for (String id : request.list("cid[]")) {
                JsonObject caigou = byId(data, "caigou", request, Integer.parseInt(id));
                if (caigou == null || caigou.get("pay_status").getAsInt() != 1) return answer(FAIL, "挂账单不存在或已结清");
            }
            for (String id : request.list("cid[]")) {
                JsonObject caigou = byId(data, "caigou", request, Integer.parseInt(id));
                insertPay(data, request, "caigou_pay", "caigou_id", caigou, payType,
                        owed(data, caigou, "caigou_product", "caigou_pay", "caigou_id"), "批量还款");
                caigou.addProperty("pay_status", 2);
            }
            return answer(OK, "还款成功");
        });

        // ---- returns to a supplier (tuihuo) ----

        server.path("storage/tuihuo_add", request -> {
            JsonObject supplier = byId(data, "suppliers", request, request.getInt("supplier_id"));
            if (supplier == null) return answer(FAIL, "供应商不存在");
            JsonObject tuihuo = new JsonObject();
            tuihuo.addProperty("company_id", request.shopId());
            tuihuo.addProperty("order_sn", "TH" + now());
            tuihuo.addProperty("supplier_id", supplier.get("id").getAsInt());
            tuihuo.addProperty("supplier_name", text(supplier, "name"));
            tuihuo.addProperty("business_id", request.account.get("id").getAsInt());
            tuihuo.addProperty("business_name", text(request.account, "real_name"));
            tuihuo.addProperty("addtime", now());
            tuihuo.addProperty("o_status", 0);
            tuihuo.addProperty("pay_status", 0);
            tuihuo.addProperty("th_time", 0);
            tuihuo.addProperty("remark", "");
            return ok("", new JsonPrimitive(String.valueOf(data.insert("tuihuo", tuihuo))));
        });

        server.path("storage/caigou_tuihuo", request -> {
            JsonArray rows = new JsonArray();
            for (JsonObject tuihuo : newestFirst(data.find("tuihuo", t -> shop(t) == request.shopId()))) {
                JsonObject row = tuihuo(data, tuihuo);
                row.add("tuihuo_product", ShopData.array(lines(data, "tuihuo_product", "tuihuo_id", tuihuo)));
                rows.add(row);
            }
            JsonObject answer = ok("", rows);
            answer.addProperty("total", rows.size());
            return answer;
        });

        server.path("storage/tuihuo_guazang", request -> {
            JsonArray rows = new JsonArray();
            double total = 0;
            for (JsonObject tuihuo : newestFirst(data.find("tuihuo", t -> shop(t) == request.shopId()
                    && t.get("pay_status").getAsInt() == 1 && text(t, "supplier_name").contains(request.get("keyword").trim())))) {
                JsonObject row = tuihuo(data, tuihuo);
                row.add("product", ShopData.array(lines(data, "tuihuo_product", "tuihuo_id", tuihuo)));
                total += Double.parseDouble(row.get("g_price").getAsString());
                rows.add(row);
            }
            JsonObject answer = ok("", rows);
            answer.addProperty("total", rows.size());
            answer.addProperty("t_g_price", String.format("%.2f", total));
            return answer;
        });

        server.path("storage/tuihuo_info", request -> {
            JsonObject tuihuo = byId(data, "tuihuo", request, request.getInt("tuihuo_id"));
            if (tuihuo == null) return answer(FAIL, "退货单不存在");
            JsonObject detail = new JsonObject();
            detail.add("tuihuo_info", tuihuo(data, tuihuo));
            detail.add("tuihuo_product", ShopData.array(lines(data, "tuihuo_product", "tuihuo_id", tuihuo)));
            detail.add("tuohuo_pay", ShopData.array(lines(data, "tuihuo_pay", "tuihuo_id", tuihuo)));
            return ok("", detail);
        });

        // What can go back to the return's supplier: the lines of its purchases that were stocked
        // in, each with what is left after earlier returns (s_num). The row id is the purchase line's.
        server.path("storage/can_tuihuo_list", request -> {
            JsonObject tuihuo = byId(data, "tuihuo", request, request.getInt("tuihuo_id"));
            if (tuihuo == null) return answer(FAIL, "退货单不存在");
            String keyword = request.get("keyword").trim();
            JsonArray rows = new JsonArray();
            for (JsonObject line : data.find("caigou_product", l -> shop(l) == request.shopId()
                    && l.get("s_id").getAsInt() == tuihuo.get("supplier_id").getAsInt() && l.get("jh_time").getAsLong() > 0
                    && (text(l, "product_name").contains(keyword) || text(l, "xinghao").contains(keyword)))) {
                int left = line.get("num").getAsInt() - returned(data, line.get("id").getAsInt());
                if (request.getInt("is_s_num") == 1 && left <= 0) continue;
                JsonObject row = line.deepCopy();
                row.addProperty("s_num", left);
                row.addProperty("s_price", String.format("%.2f", left * Double.parseDouble(text(line, "d_price"))));
                rows.add(row);
            }
            JsonObject answer = answer(OK, "");
            answer.add("tuihuo", tuihuo(data, tuihuo));
            answer.add("product", rows);
            return answer;
        });

        server.path("storage/tuihuo_product_add", request -> {
            JsonObject tuihuo = byId(data, "tuihuo", request, request.getInt("tid"));
            if (tuihuo == null || tuihuo.get("o_status").getAsInt() != 0) return answer(FAIL, "退货单不存在或已提交");
            JsonObject line = byId(data, "caigou_product", request, request.getInt("caigou_product_id"));
            if (line == null) return answer(FAIL, "采购产品不存在");
            String price = money(request.get("d_price")), total = money(request.get("t_price"));
            if (price == null || total == null || request.getInt("num") <= 0) return answer(FAIL, "单价或数量不正确");
            if (request.getInt("num") > line.get("num").getAsInt() - returned(data, line.get("id").getAsInt())) {
                return answer(FAIL, "退货数量超出剩余数量");
            }
            JsonObject back = new JsonObject();
            back.addProperty("company_id", request.shopId());
            back.addProperty("tuihuo_id", tuihuo.get("id").getAsInt());
            back.addProperty("caigou_product_id", line.get("id").getAsInt());
            back.addProperty("caigou_id", line.get("caigou_id").getAsInt());
            back.addProperty("product_id", line.get("product_id").getAsInt());
            back.addProperty("product_name", text(line, "product_name"));
            back.addProperty("xinghao", text(line, "xinghao"));
            back.addProperty("num", request.getInt("num"));
            back.addProperty("d_price", price);
            back.addProperty("t_price", total);
            back.addProperty("jh_time", line.get("jh_time").getAsLong());
            back.addProperty("addtime", now());
            data.insert("tuihuo_product", back);
            return answer(OK, "添加成功");
        });

        server.path("storage/tuihuo_product_del", request -> {
            JsonObject line = byId(data, "tuihuo_product", request, request.getInt("tp_id"));
            if (line == null) return answer(FAIL, "退货产品不存在");
            JsonObject tuihuo = byId(data, "tuihuo", request, line.get("tuihuo_id").getAsInt());
            if (tuihuo.get("o_status").getAsInt() != 0) return answer(FAIL, "退货单已提交");
            remove(data, "tuihuo_product", l -> l == line);
            return answer(OK, "删除成功");
        });

        // A payment from the supplier. On a return on credit paid in full, the call (with what was
        // due) settles it: the credit screen's pay-off.
        server.path("storage/tuihuo_pay_add", request -> {
            JsonObject tuihuo = byId(data, "tuihuo", request, request.getInt("tuihuo_id"));
            if (tuihuo == null || tuihuo.get("pay_status").getAsInt() == 2) return answer(FAIL, "退货单不存在或已结清");
            double owed = owed(data, tuihuo, "tuihuo_product", "tuihuo_pay", "tuihuo_id");
            if (tuihuo.get("pay_status").getAsInt() == 1 && owed <= 0.005) {
                tuihuo.addProperty("pay_status", 2);
                return answer(OK, "还款成功");
            }
            Double price = number(request.get("price"));
            if (price != null && price > owed + 0.005) return answer(FAIL, "付款金额大于未付金额");
            return addPay(data, request, "tuihuo_pay", "tuihuo_id", tuihuo);
        });

        server.path("storage/tuihuo_pay_del", request -> {
            JsonObject pay = byId(data, "tuihuo_pay", request, request.getInt("tp_id"));
            if (pay == null) return answer(FAIL, "付款记录不存在");
            JsonObject tuihuo = byId(data, "tuihuo", request, pay.get("tuihuo_id").getAsInt());
            if (tuihuo.get("pay_status").getAsInt() == 2) return answer(FAIL, "退货单已结清，不能删除付款");
            remove(data, "tuihuo_pay", p -> p == pay);
            return answer(OK, "删除成功");
        });

        server.path("storage/tuihuo_del", request -> {
            JsonObject tuihuo = byId(data, "tuihuo", request, request.getInt("tuihuo_id"));
            if (tuihuo == null) return answer(FAIL, "退货单不存在");
            if (tuihuo.get("o_status").getAsInt() != 0) return answer(FAIL, "退货单已提交，不能删除");
            remove(data, "tuihuo_product", l -> l.get("tuihuo_id").equals(tuihuo.get("id")));
            remove(data, "tuihuo_pay", p -> p.get("tuihuo_id").equals(tuihuo.get("id")));
            remove(data, "tuihuo", t -> t == tuihuo);
            return answer(OK, "删除成功");
        });

        // The goods leave the stock; what the supplier has not paid back yet stays on credit.
        server.path("storage/set_tuihuo_status", request -> {
            JsonObject tuihuo = byId(data, "tuihuo", request, request.getInt("tid"));
            if (tuihuo == null || tuihuo.get("o_status").getAsInt() != 0) return answer(FAIL, "退货单不存在或已提交");
            List<JsonObject> lines = lines(data, "tuihuo_product", "tuihuo_id", tuihuo);
            if (lines.isEmpty()) return answer(FAIL, "退货产品不能为空");
            for (JsonObject line : lines) {
                JsonObject product = byId(data, "products", request, line.get("product_id").getAsInt());
                if (product == null || product.get("kc").getAsInt() < line.get("num").getAsInt()) {
                    return answer(FAIL, text(line, "product_name") + " 库存不足");
                }
            }
            for (JsonObject line : lines) {
                JsonObject product = byId(data, "products", request, line.get("product_id").getAsInt());
                move(data, request, product, -line.get("num").getAsInt(), "采购退货", tuihuo.get("id").getAsInt(), text(tuihuo, "supplier_name"), "");
            }
            tuihuo.addProperty("o_status", 1);
            tuihuo.addProperty("th_time", now());
            tuihuo.addProperty("pay_status", owed(data, tuihuo, "tuihuo_product", "tuihuo_pay", "tuihuo_id") > 0.005 ? 1 : 2);
            return answer(OK, tuihuo.get("pay_status").getAsInt() == 1 ? "退货成功，未付部分已挂账" : "退货成功");
        });

        // Several returns on credit settled at once, each with what the supplier still owes.
        server.path("storage/batch_tuihuo_pay", request -> {
            JsonObject payType = byId(data, "pay_types", request, request.getInt("pay_type"));
            if (payType == null) return answer(FAIL, "请选择付款方式");
            for (String id : request.list("tuihuo_id[]")) {
                JsonObject tuihuo = byId(data, "tuihuo", request, Integer.parseInt(id));
                if (tuihuo == null || tuihuo.get("pay_status").getAsInt() != 1) return answer(FAIL, "挂账单不存在或已结清");
            }
            for (String id : request.list("tuihuo_id[]")) {
                JsonObject tuihuo = byId(data, "tuihuo", request, Integer.parseInt(id));
                insertPay(data, request, "tuihuo_pay", "tuihuo_id", tuihuo, payType,
                        owed(data, tuihuo, "tuihuo_product", "tuihuo_pay", "tuihuo_id"), "批量还款");
                tuihuo.addProperty("pay_status", 2);
            }
            return answer(OK, "还款成功");
        });

        // ---- stocktaking (pandian) and stock movements (liushui) ----

        server.path("storage/pandian", request -> {
            JsonObject product = byId(data, "products", request, request.getInt("product_id"));
            if (product == null) return answer(FAIL, "产品不存在");
            int num = request.getInt("num");
            if (num < 0) return answer(FAIL, "库存数量不正确");
            int change = num - product.get("kc").getAsInt();
            JsonObject check = new JsonObject();
            check.addProperty("company_id", request.shopId());
            check.addProperty("business_id", request.account.get("id").getAsInt());
            check.addProperty("product_id", product.get("id").getAsInt());
            check.addProperty("product_name", text(product, "name"));
            check.addProperty("xinghao", text(product, "xinghao"));
            check.addProperty("type", change >= 0 ? 1 : 0);
            check.addProperty("type_str", change > 0 ? "盘盈" : change < 0 ? "盘亏" : "无差异");
            check.addProperty("c_num", Math.abs(change));
            check.addProperty("price", String.format("%.2f", Math.abs(change) * Double.parseDouble(text(product, "j_price"))));
            check.addProperty("addtime", now());
            check.addProperty("pd_time", now());
            data.insert("pandian", check);
            move(data, request, product, change, "库存盘点", check.get("id").getAsInt(), "", "");
            product.addProperty("pd_time", now());
            return answer(OK, "盘点成功");
        });

        server.path("storage/pandian_history", request -> {
            long from = day(request.get("start_date"), 0), to = day(request.get("end_date"), 1);
            return ok("", ShopData.array(newestFirst(data.find("pandian", c -> shop(c) == request.shopId()
                    && c.get("addtime").getAsLong() >= from && c.get("addtime").getAsLong() < to))));
        });

        server.path("storage/product_in_out", request -> ok("", ShopData.array(newestFirst(data.find("stock_moves",
                m -> shop(m) == request.shopId() && m.get("product_id").getAsInt() == request.getInt("product_id"))))));
    }

    // ---- helpers ----

    static int shop(JsonObject row) {
        return row.get("company_id").getAsInt();
    }

    /** Seconds at the start of a "yyyy-MM-dd" day, plus days. */
    static long day(String date, int plusDays) {
        return LocalDate.parse(date.trim()).plusDays(plusDays).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    static Double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "12.5" as "12.50"; null for what is no amount. */
    static String money(String text) {
        Double value = number(text);
        return value == null || value < 0 ? null : String.format("%.2f", value);
    }

    static List<JsonObject> mine(ShopData data, String table, ShopServer.Request request) {
        return data.find(table, row -> shop(row) == request.shopId());
    }

    static JsonObject byId(ShopData data, String table, ShopServer.Request request, int id) {
        return data.first(table, row -> shop(row) == request.shopId() && row.get("id").getAsInt() == id);
    }

    static void remove(ShopData data, String table, Predicate<JsonObject> which) {
        synchronized (data) {
            data.table(table).removeIf(which);
        }
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get("id").getAsInt()));
        return rows;
    }

    /** The rows of a table that belong to one purchase or return. */
    static List<JsonObject> lines(ShopData data, String table, String key, JsonObject owner) {
        return data.find(table, row -> row.get(key).getAsInt() == owner.get("id").getAsInt() && shop(row) == shop(owner));
    }

    static double sum(List<JsonObject> rows, String key) {
        double total = 0;
        for (JsonObject row : rows) total += Double.parseDouble(text(row, key));
        return total;
    }

    /** What is still to pay on a purchase or return: its lines' totals less its payments. */
    static double owed(ShopData data, JsonObject owner, String lineTable, String payTable, String key) {
        return sum(lines(data, lineTable, key, owner), "t_price") - sum(lines(data, payTable, key, owner), "price");
    }

    /** How many of a product the shop's orders sold. */
    static int sold(ShopData data, int productId) {
        int count = 0;
        for (JsonObject order : data.table("orders")) {
            if (!order.has("order_product")) continue;
            for (JsonElement line : order.getAsJsonArray("order_product")) {
                JsonObject item = line.getAsJsonObject();
                if (item.has("product_id") && item.get("product_id").getAsInt() == productId && item.has("num")) {
                    count += item.get("num").getAsInt();
                }
            }
        }
        return count;
    }

    /** A product as the Product bean reads it: the stock under kcount, the category's name. */
    static JsonObject product(ShopData data, JsonObject row) {
        JsonObject product = row.deepCopy();
        product.addProperty("kcount", row.get("kc").getAsInt());
        JsonObject cat = data.first("product_cats", c -> shop(c) == shop(row) && c.get("id").equals(row.get("cat_id")));
        product.addProperty("cat_name", cat == null ? "" : text(cat, "name"));
        return product;
    }

    static void setLine(JsonObject line, String price, int num) {
        line.addProperty("d_price", price);
        line.addProperty("num", num);
        line.addProperty("t_price", String.format("%.2f", Double.parseDouble(price) * num));
    }

    /** A purchase not yet stocked in, or null. */
    static JsonObject openCaigou(ShopData data, ShopServer.Request request, int id) {
        JsonObject caigou = byId(data, "caigou", request, id);
        return caigou == null || caigou.get("order_status").getAsInt() != 0 ? null : caigou;
    }

    /** A purchase with its totals: t_price due, a_price paid, c_price left, g_price on credit. */
    static JsonObject caigou(ShopData data, JsonObject row) {
        JsonObject caigou = row.deepCopy();
        double due = sum(lines(data, "caigou_product", "caigou_id", row), "t_price");
        double paid = sum(lines(data, "caigou_pay", "caigou_id", row), "price");
        int payStatus = row.get("pay_status").getAsInt();
        caigou.addProperty("t_price", String.format("%.2f", due));
        caigou.addProperty("a_price", String.format("%.2f", paid));
        caigou.addProperty("c_price", String.format("%.2f", due - paid));
        caigou.addProperty("g_price", String.format("%.2f", payStatus == 1 ? due - paid : 0));
        caigou.addProperty("text", row.get("order_status").getAsInt() == 0 ? "未入库" : payStatus == 1 ? "挂账" : "已入库");
        return caigou;
    }

    static JsonObject caigouList(ShopData data, ShopServer.Request request, Predicate<JsonObject> which) {
        JsonArray rows = new JsonArray();
        double total = 0;
        for (JsonObject row : newestFirst(data.find("caigou", c -> shop(c) == request.shopId() && which.test(c)
                && text(c, "s_name").contains(request.get("keyword").trim())))) {
            JsonObject caigou = caigou(data, row);
            caigou.add("product", ShopData.array(lines(data, "caigou_product", "caigou_id", row)));
            total += Double.parseDouble(caigou.get("g_price").getAsString());
            rows.add(caigou);
        }
        JsonObject answer = ok("", rows);
        answer.addProperty("total", rows.size());
        answer.addProperty("total_price", String.format("%.2f", total));
        return answer;
    }

    /** A return with its totals: y_price due from the supplier, a_price paid, c_price left, g_price on credit. */
    static JsonObject tuihuo(ShopData data, JsonObject row) {
        JsonObject tuihuo = row.deepCopy();
        double due = sum(lines(data, "tuihuo_product", "tuihuo_id", row), "t_price");
        double paid = sum(lines(data, "tuihuo_pay", "tuihuo_id", row), "price");
        tuihuo.addProperty("y_price", String.format("%.2f", due));
        tuihuo.addProperty("a_price", String.format("%.2f", paid));
        tuihuo.addProperty("c_price", String.format("%.2f", due - paid));
        tuihuo.addProperty("g_price", String.format("%.2f", row.get("pay_status").getAsInt() == 1 ? due - paid : 0));
        return tuihuo;
    }

    /** How many of a purchase line went into returns so far. */
    static int returned(ShopData data, int caigouProductId) {
        int count = 0;
        for (JsonObject line : data.find("tuihuo_product", l -> l.get("caigou_product_id").getAsInt() == caigouProductId)) {
            count += line.get("num").getAsInt();
        }
        return count;
    }

    static JsonObject addPay(ShopData data, ShopServer.Request request, String table, String key, JsonObject owner) {
        JsonObject payType = byId(data, "pay_types", request, request.getInt("pay_type"));
        if (payType == null) return answer(FAIL, "请选择付款方式");
        Double price = number(request.get("price"));
        if (price == null || price <= 0) return answer(FAIL, "请检查付款金额");
        insertPay(data, request, table, key, owner, payType, price, request.get("remark"));
        return answer(OK, "付款成功");
    }

    static void insertPay(ShopData data, ShopServer.Request request, String table, String key, JsonObject owner,
                          JsonObject payType, double price, String remark) {
        JsonObject pay = new JsonObject();
        pay.addProperty("company_id", request.shopId());
        pay.addProperty(key, owner.get("id").getAsInt());
        pay.addProperty("business_id", request.account.get("id").getAsInt());
        pay.addProperty("pay_type", payType.get("id").getAsInt());
        pay.addProperty("pay_name", text(payType, "name"));
        pay.addProperty("price", String.format("%.2f", price));
        pay.addProperty("remark", remark);
        pay.addProperty("addtime", now());
        data.insert(table, pay);
    }

    /** Puts a purchase's lines into stock at their purchase price. */
    static void stockIn(ShopData data, ShopServer.Request request, JsonObject caigou) {
        for (JsonObject line : lines(data, "caigou_product", "caigou_id", caigou)) {
            JsonObject product = byId(data, "products", request, line.get("product_id").getAsInt());
            if (product == null) continue;
            product.addProperty("j_price", text(line, "d_price"));
            move(data, request, product, line.get("num").getAsInt(), "采购入库", caigou.get("id").getAsInt(), text(caigou, "s_name"), "");
            line.addProperty("jh_time", now());
            line.addProperty("status", 1);
        }
        caigou.addProperty("order_status", 1);
        caigou.addProperty("jh_time", now());
    }

    /** Changes a product's stock and writes the movement down. */
    static void move(ShopData data, ShopServer.Request request, JsonObject product, int change, String source, int sourceId,
                     String supplier, String carNum) {
        int before = product.get("kc").getAsInt();
        product.addProperty("kc", before + change);
        JsonObject move = new JsonObject();
        move.addProperty("company_id", request.shopId());
        move.addProperty("business_id", request.account.get("id").getAsInt());
        move.addProperty("product_id", product.get("id").getAsInt());
        move.addProperty("type", change < 0 ? 0 : 1);
        move.addProperty("c_count", Math.abs(change));
        move.addProperty("f_count", before);
        move.addProperty("a_count", before + change);
        move.addProperty("source_text", source);
        move.addProperty("source_id", sourceId);
        move.addProperty("supplier", supplier);
        move.addProperty("real_name", text(request.account, "real_name"));
        move.addProperty("car_num", carNum);
        move.addProperty("remark", "");
        move.addProperty("addtime", now());
        data.insert("stock_moves", move);
    }
}
