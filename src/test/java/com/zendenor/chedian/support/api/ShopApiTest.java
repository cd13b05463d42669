/*
 * Calls ShopApi through the service that ApiServiceHolder hands out, against the stub shop server,
 * and blocks on each Rx observable for its single response, so every check runs in order on the
 * test thread. A login yields a token that later calls pass in, and the reset test reads the code
 * back from LoginPaths instead of a phone.
 */
package com.zendenor.chedian.support.api;

import com.zendenor.chedian.stub.LoginPaths;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.response.LoginResponse;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.api.service.ShopApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ShopApi as ApiService builds it, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopApiTest {

    private static final String BOSS = "13800000001";

    /**
     * No reset is done between tests here, so the reset test works on a different account
     * (13800000003) from the boss account the other tests log in with.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.startOnce();
    }

    private static ShopApi api() {
        return ApiServiceHolder.getService().getApi();
    }

    private static LoginResponse login(String phone, String password, String shop) {
        return api().loginRequest(phone, password, shop, 0, "").toBlocking().single();
    }

    @Test
    public void loginGivesATokenThatALaterCallAccepts() {
        LoginResponse login = login(BOSS, "123456", "1");
        assertTrue(login.getMsg(), login.success());
        assertEquals(1, login.getData().getCompany_id());

        PayTypeResponse payTypes = api().getPayTypeList(login.getData().getToken(), 0, "").toBlocking().single();
        assertTrue(payTypes.success());
        assertEquals("现金", payTypes.getData().get(0).getName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginResponse login = login(BOSS, "wrong", "1");
        assertFalse(login.success());
        assertEquals("密码错误", login.getMsg());
    }

    @Test
    public void unknownTokenIsToldToLogInAgain() {
        PayTypeResponse payTypes = api().getPayTypeList("no-such-token", 0, "").toBlocking().single();
        assertFalse(payTypes.success());
        assertTrue(payTypes.loginOut());
    }

    @Test
    public void resetWithTheTextedCodeSetsTheNewPassword() {
        String phone = "13800000003";
        assertTrue(api().sendResetCode(phone, "1", "", 0, "").toBlocking().single().success());

        // The code "000000x" is refused with the server's message, and the login that follows
        // shows that a refused reset leaves the new password unusable.
        BaseResponse wrong = api().resetPassword(phone, "1", "000000x", "new222", "new222", "", 0, "").toBlocking().single();
        assertFalse(wrong.success());
        assertEquals("验证码错误", wrong.getMsg());
        assertFalse(login(phone, "new222", "1").success());

        // The code lastCode gives back for this phone and shop is the one the reset accepts, so
        // the test can finish the flow as a user would after reading the text.
        String code = LoginPaths.lastCode(phone, "1");
        assertTrue(api().resetPassword(phone, "1", code, "new222", "new222", "", 0, "").toBlocking().single().success());
        assertTrue(login(phone, "new222", "1").success());
        assertFalse(login(phone, "111111", "1").success());
    }
}
