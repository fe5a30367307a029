/*
 * Drives the login, registration and password reset screens in Robolectric, and checks the outcome
 * directly through the server's login endpoint. Each test takes a fresh phone number, types into
 * the screen's fields and triggers the action. It then waits for the screen's toast or for the
 * screen to finish. The correct SMS codes come from the smsCode helper.
 */
package com.cn.bravarel.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in, register and reset a forgotten password, through their screens and the server. */
public class AccountTest extends ServerTest {

    /**
     * Sets the text of the EditText with this id; the id must name an EditText in that activity's
     * layout.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Asks the server directly, with no token, whether this phone and password log in. It proves
     * that a registration or reset took effect, and that a refused one did not.
     */
    private static boolean logsIn(String phone, String password) throws Exception {
        return api("CustomerInfo/Login", new JSONObject().put("LoginName", phone).put("Password", password), null)
                .getBoolean("IsSuccess");
    }

    @Test
    public void logInStoresTheTokenAndCloses() throws Exception {
        String phone = newPhone();
        // The account gets a first token here, so the test can check that the screen stores a new
        // token rather than keeping this one.
        String earlier = loginAs(phone, "secret1");
        // Clearing the flag makes the later isLogin check reflect only this screen's login.
        PreferencesUtil.putBoolean("isLogin", false);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.ed_user_name, phone);
        type(login, R.id.ed_password, "secret1");
        login.login(null);
        waitFor("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PreferencesUtil.getBoolean("isLogin", false));
        String token = PreferencesUtil.getString("token");
        assertFalse(token.isEmpty() || token.equals(earlier));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyPhoneIsRefused() throws Exception {
        String phone = newPhone();
        loginAs(phone, "secret1");
        PreferencesUtil.putBoolean("isLogin", false);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // An empty phone is refused at once: the toast is checked without waiting.
        type(login, R.id.ed_user_name, "");
        login.login(null);
        assertEquals("请输入手机号", toast());
        type(login, R.id.ed_user_name, phone);
        type(login, R.id.ed_password, "wrong12");
        login.login(null);
        waitFor("the server's refusal", () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(PreferencesUtil.getBoolean("isLogin", false));
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        String phone = newPhone();
        Intent from = new Intent().putExtra("isLoginActivity", true);
        Regist regist = Robolectric.buildActivity(Regist.class, from).setup().get();
        type(regist, R.id.ed_mobile, phone);
        regist.findViewById(R.id.btn_get_verifycode).performClick();
        waitFor("the code", () -> "获取验证码成功！".equals(toast()));
        // Types a code that cannot match the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(regist, R.id.ed_verify_code, "000000".equals(smsCode(phone)) ? "111111" : "000000");
        type(regist, R.id.ed_password, "secret1");
        // The confirmation differs from the password, so the first commit must stop at the
        // mismatch toast.
        type(regist, R.id.ed_config_password, "secret2");
        regist.findViewById(R.id.btn_commit).performClick();
        assertEquals("两次输入密码不一致！", toast());
        type(regist, R.id.ed_config_password, "secret1");
        regist.findViewById(R.id.btn_commit).performClick();
        waitFor("the refusal of a wrong code", () -> "验证码错误".equals(toast()));
        // The commit refused for its wrong code must leave no account that can log in.
        assertFalse(logsIn(phone, "secret1"));

        type(regist, R.id.ed_verify_code, smsCode(phone));
        regist.findViewById(R.id.btn_commit).performClick();
        waitFor("registration", regist::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertTrue(logsIn(phone, "secret1"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = newPhone();
        loginAs(phone, "oldpass1");
        ForgetPassword reset = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(reset, R.id.ed_mobile, phone);
        reset.findViewById(R.id.btn_get_verifycode).performClick();
        waitFor("the code", () -> "获取验证码成功！".equals(toast()));
        type(reset, R.id.ed_verify_code, smsCode(phone));
        type(reset, R.id.ed_password, "newpass1");
        type(reset, R.id.ed_config_password, "newpass1");
        reset.findViewById(R.id.btn_commit).performClick();
        waitFor("the reset", reset::isFinishing);
        assertEquals("重置成功", toast());
        assertTrue(logsIn(phone, "newpass1"));
        // The old password must stop working once the reset succeeds.
        assertFalse(logsIn(phone, "oldpass1"));
    }
}
