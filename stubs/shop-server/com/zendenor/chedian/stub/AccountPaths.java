// Stand-in for the shop server's answers to the account screens: feedback, insurance account, shop location, web pages.
package com.zendenor.chedian.stub;

import com.google.gson.JsonObject;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;

public class AccountPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;

        server.path("console/feedback_add", request -> {
            if (request.get("remark").trim().isEmpty()) return answer(FAIL, "请填写反馈内容");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("company_id", request.shopId());
            feedback.addProperty("account_id", request.account.get("id").getAsInt());
            feedback.addProperty("remark", request.get("remark"));
            feedback.addProperty("addtime", System.currentTimeMillis() / 1000);
            data.insert("feedback", feedback);
            return answer(ShopServer.OK, "提交成功");
        });

        // The insurance platform's own accounts stand in the toubao_accounts table; a good one is
        // kept on the account, so that the next login hands it back.
        server.path("vip/bind_toubao", request -> {
            JsonObject toubao = data.first("toubao_accounts", t -> t.get("username").getAsString().equals(request.get("toubao_username"))
                    && t.get("password").getAsString().equals(request.get("toubao_password")));
            if (toubao == null) return answer(FAIL, "投保账号或密码错误");
            synchronized (data) {
                request.account.addProperty("toubao_username", request.get("toubao_username"));
                request.account.addProperty("toubao_password", request.get("toubao_password"));
                request.account.addProperty("toubao_shopname", toubao.get("enterpriseName").getAsString());
                request.account.addProperty("toubao_bossname", toubao.get("realname").getAsString());
            }
            JsonObject bound = new JsonObject();
            bound.add("realname", toubao.get("realname"));
            bound.add("enterpriseName", toubao.get("enterpriseName"));
            return ok("绑定成功", bound);
        });

        server.path("config/store_location", request -> {
            JsonObject shop = data.first("shops", s -> s.get("company_id").getAsInt() == request.shopId());
            double longitude, latitude;
            try {
                longitude = Double.parseDouble(request.get("longitude"));
                latitude = Double.parseDouble(request.get("latitude"));
            } catch (NumberFormatException e) {
                return answer(FAIL, "店铺位置有误");
            }
            synchronized (data) {
                shop.addProperty("longitude", longitude);
                shop.addProperty("latitude", latitude);
                shop.addProperty("address", request.get("address"));
            }
            return answer(ShopServer.OK, "设置成功");
        });
    }
}
