/*
 * Starts SocketService under Robolectric with the account preferences pointed at the stub server's
 * TCP port, then has the stub report a car arriving. It checks three effects: a local broadcast on
 * message_ACTION, the saved entry count, and a reply sent back to the server. A repeated plate
 * must get only the reply.
 */
package com.zendenor.chedian.support.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.util.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SocketService against the shop server stand-in's TCP listener. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and idles the main looper each time so
     * posted broadcasts get delivered; the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aCarComingInIsAnsweredCountedAndBroadcastOnce() throws Exception {
        ShopServer server = ShopServer.startOnce();
        // What a login saves: the shop, the phone and the socket address from the server.
        AccountPrefs.setShopId("1");
        AccountPrefs.setPhone("13800000001");
        AccountPrefs.setSocketIp("127.0.0.1");
        AccountPrefs.setSocketPort(ShopServer.TCP_PORT);
        // An empty last plate and a zero count give a known start, so the first arrival brings the
        // count to exactly 1.
        AccountPrefs.setLastCarnum("");
        AccountPrefs.setJcCount(0);

        List<String> messages = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("message_ACTION"));

        int before = server.carClientCount();
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create();
        waitFor(() -> server.carClientCount() > before);
        // Cleared after connecting so that only the replies to the car events below are counted;
        // anything the service sent on connect would otherwise throw off the later size check of
        // 2.
        server.tcpReceived.clear();

        server.carCameIn(1, "粤B12345", 15);
        waitFor(() -> messages.size() == 1);
        assertTrue(messages.get(0).contains(",粤B12345,"));
        assertEquals(1, AccountPrefs.getJcCount());
        waitFor(() -> server.tcpReceived.contains("*03,1,13800000001#"));

        // The same car again is answered but not counted or broadcast again.
        server.carCameIn(1, "粤B12345", 15);
        waitFor(() -> server.tcpReceived.size() == 2);
        // There is no event to wait for when nothing should happen, so a short sleep and an idle
        // let any late broadcast land before asserting that none came.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(1, AccountPrefs.getJcCount());

        service.destroy();
    }
}
