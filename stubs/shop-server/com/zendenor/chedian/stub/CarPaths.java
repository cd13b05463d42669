// Stand-in for the shop server's answers to cars: look-up, records, contacts, insurance, due lists, VIN, cars coming in.
package com.zendenor.chedian.stub;

public class CarPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;
    }
}
