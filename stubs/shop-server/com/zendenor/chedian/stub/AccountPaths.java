// Stand-in for the shop server's answers to the account screens: feedback, insurance account, shop location, web pages.
package com.zendenor.chedian.stub;

public class AccountPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
