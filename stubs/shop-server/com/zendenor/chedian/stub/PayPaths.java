// Stand-in for the shop server's answers to paying orders, orders on credit, settled orders and work orders.
package com.zendenor.chedian.stub;

public class PayPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
