package com.zendenor.chedian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.activity.LoginActivity;
import com.zendenor.chedian.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the stub server, waiting for answers, toasts, logging in. */
public class TestSupport {

    public static final String BOSS = "13800000001";
    public static final String BOSS_PASSWORD = "123456";

    private static Application lastApplication;

    /**
     * The stub server, with its seeded data again at the first call of each test (Robolectric gives
     * each test a new Application), so that no test sees the rows another one left or changes its own.
     */
    public static ShopServer server() {
        try {
            ShopServer server = ShopServer.startOnce();
            if (RuntimeEnvironment.getApplication() != lastApplication) {
                lastApplication = RuntimeEnvironment.getApplication();
                // Calls still under way from the last test come with its token and are refused.
                server.reset();
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's background work (its server calls run on Rx schedulers) begun and not yet done. */
    private static final AtomicInteger working = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            working.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    working.decrementAndGet();
                }
            };
        });
    }

    /** Every call the app made has been answered and the answers handed to the screens. */
    private static boolean settled() {
        return working.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Idles the main looper until the condition holds once every answer the app waits for has come
     * (server answers arrive on other threads), so that it is checked on what the screen ends up
     * showing, not on what it shows between two answers.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !(settled() && condition.getAsBoolean()); i++) {
            // Moves the clock too, so that layout passes and animations run as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** ToastUtil drops a toast within 2 s of the last one; each test starts with none shown. */
    public static void resetToasts() {
        try {
            Field last = ToastUtil.class.getDeclaredField("lastToastTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowToast.reset();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen as a user would; the app saves the account as it does. */
    public static void logIn(String phone, String password) {
        server();
        resetToasts();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_psw, password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        resetToasts();
    }
}
