// Stand-in for the shop server's task module: reminders, appointments and the count tab's notices.
package com.zendenor.chedian.stub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

import static com.zendenor.chedian.stub.ShopServer.FAIL;
import static com.zendenor.chedian.stub.ShopServer.answer;
import static com.zendenor.chedian.stub.ShopServer.ok;

/**
 * Registers in-memory handlers for the task and booking paths on ShopServer, each matching
 * ShopData's "tasks", "yuyue", "yaoyue" and "staff" records to the requesting shop's id. The add
 * and edit paths look up the chosen worker in "staff" and copy the form fields through fill, which
 * stores n_time as epoch seconds at the start of that day in the system time zone. An edit changes
 * the found record in place. Replying to a booking sets is_replay, which takes it out of the
 * count. Finishing a booking sets is_success, which takes it out of the booking list.
 */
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

        // To-do list: the shop's open tasks, newest first.
        server.path("task/index", request -> {
            List<JsonObject> tasks = data.find("tasks", t -> t.get("company_id").getAsInt() == request.shopId()
                    && t.get("status").getAsInt() == 0);
            tasks.sort(Comparator.comparingLong((JsonObject t) -> t.has("addtime") ? t.get("addtime").getAsLong() : 0).reversed());
            return ok("", ShopData.array(tasks));
        });

        server.path("task/task_notice_add", request -> {
            JsonObject worker = staff(data, request.shopId(), request.getInt("do_business_id"));
            if (worker == null) return answer(FAIL, "请选择责任人");
            JsonObject task = new JsonObject();
            task.addProperty("company_id", request.shopId());
            task.addProperty("business_id", request.account.get("id").getAsInt());
            task.addProperty("real_name", request.account.get("real_name").getAsString());
            task.addProperty("status", 0);
            task.addProperty("addtime", System.currentTimeMillis() / 1000);
            fill(task, request, worker);
            data.insert("tasks", task);
            return answer(ShopServer.OK, "添加成功");
        });

        server.path("task/task_notice_edit", request -> {
            JsonObject task = data.first("tasks", t -> t.get("company_id").getAsInt() == request.shopId()
                    && t.get("id").getAsInt() == request.getInt("id"));
            if (task == null) return answer(FAIL, "任务不存在");
            JsonObject worker = staff(data, request.shopId(), request.getInt("do_business_id"));
            if (worker == null) return answer(FAIL, "请选择责任人");
            fill(task, request, worker);
            task.addProperty("status", request.getInt("status"));
            return answer(ShopServer.OK, "保存成功");
        });

        // Customers' bookings not yet finished, newest first.
        server.path("task/book", request -> {
            List<JsonObject> bookings = data.find("yuyue", y -> y.get("company_id").getAsInt() == request.shopId()
                    && (!y.has("is_success") || y.get("is_success").getAsInt() == 0));
            bookings.sort(Comparator.comparingLong((JsonObject y) -> y.has("addtime") ? y.get("addtime").getAsLong() : 0).reversed());
            return ok("", ShopData.array(bookings));
        });

        server.path("task/yuyue_huifu", request -> {
            JsonObject booking = booking(data, request);
            if (booking == null) return answer(FAIL, "预约不存在");
            if (booking.get("is_replay").getAsInt() == 1) return answer(FAIL, "该预约已回复");
            booking.addProperty("is_replay", 1);
            return answer(ShopServer.OK, "已回复");
        });

        server.path("task/yuyue_success", request -> {
            JsonObject booking = booking(data, request);
            if (booking == null) return answer(FAIL, "预约不存在");
            booking.addProperty("is_success", 1);
            return answer(ShopServer.OK, "预约已完成");
        });

        // Invitations to customers (KehuYaoyueListActivity reads only the answer's code).
        server.path("task/invitation", request -> ok("", ShopData.array(
                data.find("yaoyue", y -> y.get("company_id").getAsInt() == request.shopId()))));
    }

    private static JsonObject staff(ShopData data, int shopId, int id) {
        return data.first("staff", s -> s.get("company_id").getAsInt() == shopId && s.get("id").getAsInt() == id);
    }

    private static JsonObject booking(ShopData data, ShopServer.Request request) {
        return data.first("yuyue", y -> y.get("company_id").getAsInt() == request.shopId()
                && y.get("id").getAsInt() == request.getInt("id"));
    }

    /** The task's fields as the add and edit forms send them; n_time comes as "yyyy-M-d". */
    private static void fill(JsonObject task, ShopServer.Request request, JsonObject worker) {
        task.addProperty("name", request.get("name"));
        task.addProperty("n_time", seconds(request.get("n_time")));
        task.addProperty("do_business_id", worker.get("id").getAsInt());
        task.addProperty("do_real_name", worker.get("name").getAsString());
        task.addProperty("n_content", request.get("n_content"));
        task.addProperty("remark", request.get("remark"));
    }

    /** A day as the screens send it ("2024-3-5" or "2024-03-05") to seconds at its start; 0 for none. */
    static long seconds(String day) {
        if (day.trim().isEmpty()) return 0;
        return LocalDate.parse(day.trim(), DateTimeFormatter.ofPattern("y-M-d"))
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
