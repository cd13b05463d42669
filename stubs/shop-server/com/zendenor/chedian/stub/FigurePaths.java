// Stand-in for the shop server's answers to figures and finance: profit, order and payment figures, daily income and spending.
package com.zendenor.chedian.stub;

public class FigurePaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
