// Stand-in for the shop server's answers to orders: open, list, items and extras.
package com.zendenor.chedian.stub;

public class OrderPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
