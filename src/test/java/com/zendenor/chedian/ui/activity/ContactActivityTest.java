/*
 * Checks the feedback screen, opened from the More tab, against the stub server. Submitted text
 * gets a confirming toast, the screen closes and a feedback row is stored for shop 1. Empty text
 * is refused on the device, while whitespace passes that check and is refused by the server, and
 * neither adds a row.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /**
     * Every test needs a logged-in boss before the screen sends anything.
     */
    @Before
    public void setUp() {
        logIn(BOSS, BOSS_PASSWORD);
    }

    @Test
    public void feedbackTypedFromTheMoreTabIsKeptByTheServer() {
        ShopServer server = server();
        Intent intent = openFromMore(R.id.rl_contact);
        assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();

        // The timestamp makes the text unique, so the lookup by remark finds this run's row and
        // not an earlier one.
        String text = "休息区希望加一个充电插座 " + System.nanoTime();
        type(contact, R.id.et_input, text);
        contact.findViewById(R.id.tv_submit).performClick();
        waitForToast("提交成功");
        assertTrue(contact.isFinishing());
        JsonObject kept = server.data.first("feedback", f -> f.get("remark").getAsString().equals(text));
        assertNotNull(kept);
        assertEquals(1, kept.get("company_id").getAsInt());
    }

    @Test
    public void anEmptyTextIsRefusedByTheCodeAndABlankOneByTheServer() {
        ShopServer server = server();
        // The size is taken first, so the final check shows that neither refused tap added a row.
        int before = server.data.table("feedback").size();
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        contact.findViewById(R.id.tv_submit).performClick();
        waitForToast("反馈内容不能为空");

        resetToasts();
        // Three spaces are not empty, so only the server's blank check can turn them down.
        type(contact, R.id.et_input, "   ");
        contact.findViewById(R.id.tv_submit).performClick();
        waitForToast("请填写反馈内容");
        assertFalse(contact.isFinishing());
        assertEquals(before, server.data.table("feedback").size());
    }
}
