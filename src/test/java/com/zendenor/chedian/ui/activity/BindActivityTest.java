/*
 * Tests binding an insurance account to the boss's login, with the screen opened from the More
 * tab. On success the account and the shop and boss names returned for it are kept in AccountPrefs
 * and on the stub's account row. setUp keeps a handle to that row, id 1, so the assertions and the
 * @After cleanup can read and strip the binding fields directly.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.util.AccountPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.fragment.MoreFragmentTest.openFromMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    /**
     * The stub's account row with id 1, the account BOSS logs into.
     */
    private JsonObject boss;

    @Before
    public void setUp() {
        boss = server().data.first("accounts", a -> a.get("id").getAsInt() == 1);
        logIn(BOSS, BOSS_PASSWORD);
    }

    /** Other screens' tests log in as the same boss: the binding made here is taken back. */
    @After
    public void unbind() {
        // Removes all four binding fields the success test writes, so a later test starts unbound.
        for (String key : new String[]{"toubao_username", "toubao_password", "toubao_shopname", "toubao_bossname"}) {
            boss.remove(key);
        }
    }

    @Test
    public void aGoodInsuranceAccountIsBoundAndItsNamesAreKept() {
        Intent intent = openFromMore(R.id.rl_bind);
        assertEquals(BindActivity.class.getName(), intent.getComponent().getClassName());
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        // The shop-name row stays hidden while no account is bound.
        assertEquals(View.GONE, bind.findViewById(R.id.ll_shopname).getVisibility());

        type(bind, R.id.et_account, "sdqx001");
        type(bind, R.id.et_psw, "tb123456");
        bind.findViewById(R.id.tv_ensure).performClick();
        waitForToast("绑定成功");
        // A successful bind closes the screen.
        assertTrue(bind.isFinishing());
        assertEquals("sdqx001", AccountPrefs.getToubaoUsername());
        assertEquals("tb123456", AccountPrefs.getToubaoPsw());
        assertEquals("深圳顺达汽车服务有限公司", AccountPrefs.getToubaoShopname());
        assertEquals("王强", AccountPrefs.getToubaoBossname());
        assertEquals("sdqx001", boss.get("toubao_username").getAsString());

        // A fresh screen built without an intent shows the saved names, so they come from stored
        // state and not from the launching screen.
        BindActivity again = Robolectric.buildActivity(BindActivity.class).setup().get();
        assertEquals("深圳顺达汽车服务有限公司", ((TextView) again.findViewById(R.id.tv_shopname)).getText().toString());
        assertEquals("王强", ((TextView) again.findViewById(R.id.tv_bossname)).getText().toString());
    }

    @Test
    public void anEmptyFieldIsCaughtAndAWrongPasswordIsRefused() {
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        type(bind, R.id.et_account, "sdqx001");
        // With the password left blank the empty-field check refuses the submit.
        bind.findViewById(R.id.tv_ensure).performClick();
        waitForToast("用户名或密码不能为空");

        resetToasts();
        type(bind, R.id.et_psw, "wrong");
        bind.findViewById(R.id.tv_ensure).performClick();
        waitForToast("投保账号或密码错误");
        assertFalse(bind.isFinishing());
        // Either null or empty counts as unbound, since both mean nothing was stored.
        assertTrue(AccountPrefs.getToubaoUsername() == null || AccountPrefs.getToubaoUsername().isEmpty());
        // The refusal leaves the stub's account row without any binding field.
        assertFalse(boss.has("toubao_username"));
    }
}
