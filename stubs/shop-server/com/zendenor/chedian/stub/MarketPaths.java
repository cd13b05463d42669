// Stand-in for the shop server's answers to campaigns, coupons, tasks and customers.
package com.zendenor.chedian.stub;

public class MarketPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
