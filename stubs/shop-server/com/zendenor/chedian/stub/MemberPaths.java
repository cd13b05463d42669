// Stand-in for the shop server's answers to members: cards, recharge, packages, gifts and card records.
package com.zendenor.chedian.stub;

public class MemberPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
