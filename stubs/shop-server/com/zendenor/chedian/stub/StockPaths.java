// Stand-in for the shop server's answers to stock and purchasing: products, stocktaking, purchases, returns.
package com.zendenor.chedian.stub;

public class StockPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
