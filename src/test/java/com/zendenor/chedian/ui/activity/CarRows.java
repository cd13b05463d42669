package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zendenor.chedian.TestSupport.server;

/** Rows of the shop's cars (and a card) that the car screen tests put in the stub, each with a plate of its own. */
class CarRows {

    private static final AtomicInteger next = new AtomicInteger(1000 + (int) (System.nanoTime() % 8000));

    static String plate() {
        return "粤Q" + next.incrementAndGet();
    }

    static JsonObject car(String name, String mobile) {
        JsonObject car = new JsonObject();
        car.addProperty("company_id", 1);
        car.addProperty("car_num", plate());
        car.addProperty("car_num_type", 0);
        car.addProperty("card_id", 0);
        car.addProperty("real_name", name);
        car.addProperty("mobile", mobile);
        car.addProperty("brand", "大众朗逸");
        car.addProperty("color", "#ffffff");
        car.addProperty("xinghao", 2);
        car.addProperty("chejia", "");
        car.addProperty("fadongji", "");
        car.addProperty("bx_time", 0);
        car.addProperty("nj_time", 0);
        car.addProperty("by_time", 0);
        car.addProperty("toubao_status", 0);
        car.addProperty("bind_wx", 0);
        car.addProperty("pre_notice_time", 0);
        car.addProperty("remark", "");
        car.addProperty("addtime", System.currentTimeMillis() / 1000);
        car.add("contact_text_arr", new JsonArray());
        server().data.insert("cars", car);
        return car;
    }

    /** A member card (the members helper's table) that the car belongs to. */
    static JsonObject card(JsonObject car, String cardNum) {
        JsonObject card = new JsonObject();
        card.addProperty("company_id", 1);
        card.addProperty("user_name", car.get("real_name").getAsString());
        card.addProperty("mobile", car.get("mobile").getAsString());
        card.addProperty("card_num", cardNum);
        card.addProperty("sex", 2);
        card.addProperty("price", "500.00");
        card.addProperty("integral", 0);
        card.addProperty("remark", "");
        card.addProperty("addtime", System.currentTimeMillis() / 1000);
        card.addProperty("user_type_name", "金卡");
        int id = server().data.insert("cards", card);
        car.addProperty("card_id", id);
        return card;
    }

    /** Seconds at the start of the day this many days from today. */
    static long day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the car screen hands its edit screen: the car as the server sent it. */
    static Intent editIntent(JsonObject car) {
        Intent intent = new Intent().putExtra("car_obj", new Gson().fromJson(car, CardCarObj.class)).putExtra("is_vip", false);
        return intent.setClassName("com.zendenor.chedian", EditCarInfoActivity.class.getName());
    }

    /** The row of the list on screen whose view id shows this text, or null. */
    static View row(RecyclerView list, int id, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        }
        return null;
    }
}
