// Stand-in for the shop server's config module: the shop's own settings and lists (pay types, ...).
package com.zendenor.chedian.stub;

import static com.zendenor.chedian.stub.ShopServer.ok;

public class ConfigPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;

        server.path("config/store_pay", request -> ok("", ShopData.array(
                data.find("pay_types", p -> p.get("company_id").getAsInt() == request.shopId()))));
    }
}
