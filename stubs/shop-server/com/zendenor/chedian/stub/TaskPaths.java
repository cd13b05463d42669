// Stand-in for the shop server's task module: reminders, appointments and the count tab's notices.
package com.zendenor.chedian.stub;

import com.google.gson.JsonObject;

import static com.zendenor.chedian.stub.ShopServer.ok;

public class TaskPaths {

    static void register(ShopServer server) {
        ShopData data = server.data;

        // Count tab: the open tasks and the appointments not yet answered.
        server.path("task/info", request -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("task_count", data.find("tasks", t -> t.get("company_id").getAsInt() == request.shopId()
                    && t.get("status").getAsInt() == 0).size());
            counts.addProperty("yuyue_count", data.find("yuyue", y -> y.get("company_id").getAsInt() == request.shopId()
                    && y.get("is_replay").getAsInt() == 0).size());
            return ok("", counts);
        });
    }
}
