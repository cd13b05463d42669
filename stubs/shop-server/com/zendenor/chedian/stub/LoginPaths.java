// Stand-in for the shop server's login module: shops of a phone, log in, text-message code and
// password reset. The text message is printed on the console instead of being sent.
package com.zendenor.chedian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;

public class LoginPaths {

    /** The last code sent to "mobile/shop". */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    static void register(ShopServer server) {
        ShopData data = server.data;

        server.openPath("login/getStoreListByMobile", request -> {
            JsonArray shops = new JsonArray();
            for (JsonObject account : data.find("accounts", a -> a.get("mobile").getAsString().equals(request.get("mobile")))) {
                JsonObject shop = shop(data, account.get("company_id").getAsInt());
                JsonObject store = new JsonObject();
                store.addProperty("id", account.get("id").getAsInt());
                store.addProperty("company_id", shop.get("company_id").getAsInt());
                store.addProperty("business_name", shop.get("business_name").getAsString());
                shops.add(store);
            }
            return ok("", shops);
        });

        server.openPath("login/login", request -> {
            JsonObject account = account(data, request.get("account"), request.get(" shopid"));
            if (account == null) return answer(FAIL, "账号不存在");
            if (!account.get("password").getAsString().equals(request.get("password"))) {
                return answer(FAIL, "密码错误");
            }
            int shopId = account.get("company_id").getAsInt();
            JsonObject shop = shop(data, shopId);
            JsonObject answer = account.deepCopy();
            answer.remove("password");
            for (Map.Entry<String, com.google.gson.JsonElement> field : shop.entrySet()) {
                if (!answer.has(field.getKey())) answer.add(field.getKey(), field.getValue());
            }
            answer.add("sys_config", data.first("sys_config", c -> c.get("company_id").getAsInt() == shopId));
            answer.addProperty("token", server.newToken(account));
            answer.addProperty("SocketUri", server.socketUri());
            return ok("登录成功", answer);
        });

        server.openPath("login/send_msg", request -> {
            if (account(data, request.get("mobile"), request.get("shop")) == null) {
                return answer(FAIL, "账号不存在");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(request.get("mobile") + "/" + request.get("shop"), code);
            System.out.println("[shop-server] text message to " + request.get("mobile") + ": code " + code);
            return answer(ShopServer.OK, "验证码已发送");
        });

        server.openPath("login/reset_password", request -> {
            JsonObject account = account(data, request.get("mobile"), request.get("shop"));
            String key = request.get("mobile") + "/" + request.get("shop");
            if (account == null) return answer(FAIL, "账号不存在");
            if (request.get("code").isEmpty() || !request.get("code").equals(codes.get(key))) {
                return answer(FAIL, "验证码错误");
            }
            if (request.get("password").isEmpty() || !request.get("password").equals(request.get("rpassword"))) {
                return answer(FAIL, "两次输入的密码不一致");
            }
            codes.remove(key);
            account.addProperty("password", request.get("password"));
            return answer(ShopServer.OK, "密码已重置");
        });
    }

    /** The code last sent to a phone for a shop, as the text message would show it. */
    public static String lastCode(String mobile, String shop) {
        return codes.get(mobile + "/" + shop);
    }

    /** The account of a phone in a shop; with no shop given, its first one. */
    private static JsonObject account(ShopData data, String mobile, String shop) {
        return data.first("accounts", a -> a.get("mobile").getAsString().equals(mobile)
                && (shop.trim().isEmpty() || a.get("company_id").getAsString().equals(shop.trim())));
    }

    private static JsonObject shop(ShopData data, int shopId) {
        return data.first("shops", s -> s.get("company_id").getAsInt() == shopId);
    }
}
