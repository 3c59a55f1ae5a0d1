/*
 * Robolectric tests that drive the account screens against the in-process StubServer started by
 * AppTestBase. They cover registering with a code and picking a side, resetting a forgotten
 * password, logging in with a code, picking the employer side, and the checks the register and
 * login forms make. Each test types into real activities and taps views, then waits for toasts,
 * started intents or server state.
 */
package com.app.dingdong.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.util.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountFlowTest extends AppTestBase {

    @Test
    public void newUserRegistersChoosesSeekerAndLogsInAgain() throws Exception {
        // Each test uses its own number, since one server and its store serve every test of the
        // class.
        String mobile = "13800000001";
        DDRegisterActivity register = launch(tap(start(DDWelcomeActivity.class), R.id.welcome_register_btn,
                DDRegisterActivity.class));
        type(register, R.id.dd_et_phone, mobile);
        // Asking for a code must show the sent toast and turn the button's text into a countdown
        // ending in 秒.
        click(register, R.id.dd_tv_code);
        waitForToast(register.getString(R.string.register_send_receive));
        assertTrue(text(register, R.id.dd_tv_code).endsWith("秒"));
        // The test reads the expected code straight from the server's store.
        String code = server.store().getVerifyCode(mobile);

        type(register, R.id.dd_et_pwd, "abc_123");
        // Appending 9 makes the code wrong, so registration must toast the error and start no
        // screen.
        type(register, R.id.dd_et_code, code + "9");
        click(register, R.id.dd_rerister_btn);
        waitForToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.dd_et_code, code);
        DDSelectVersionActivity select = launch(tap(register, R.id.dd_rerister_btn, DDSelectVersionActivity.class));
        // Choosing niuren_layout must store side 0 and a user id ending in _jobfinder.
        tap(select, R.id.niuren_layout, DDMainActivity.class);
        assertEquals(0, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_jobfinder"));

        // A new login screen must come prefilled with the number and password that registration
        // kept.
        DDLoginActivity login = start(DDLoginActivity.class);
        assertText(login, R.id.app_username_et, mobile);
        assertText(login, R.id.dd_et_pwd, "abc_123");
        tap(login, R.id.app_sign_in_bt, DDMainActivity.class);
        // Empty last queries mean neither script received its fields in the URL, and the plain
        // password must not appear among the dingdong_prefs values.
        assertEquals("", server.lastQuery("register.php"));
        assertEquals("", server.lastQuery("login.php"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("dingdong_prefs", 0).getAll()
                .containsValue("abc_123"));
    }

    @Test
    public void forgottenPasswordIsResetAndQuickLoginUsesACode() throws Exception {
        String mobile = "13800000005";
        // login creates the user in the store and saves its credentials locally.
        login(mobile, 0);
        DDLoginActivity login = start(DDLoginActivity.class);
        DDForgetPwdActivity forget = launch(tap(login, R.id.forgetPwdTextView, DDForgetPwdActivity.class));
        type(forget, R.id.forget_mobile_et, mobile);
        click(forget, R.id.forget_code_btn);
        // The send-code request completes asynchronously, so the test waits until the code exists.
        waitFor(() -> server.store().getVerifyCode(mobile) != null);
        type(forget, R.id.forget_code_et, server.store().getVerifyCode(mobile));
        type(forget, R.id.forget_pwd_et, "new_123");
        click(forget, R.id.forget_submit_btn);
        // A successful reset finishes its screen, and the still-open login screen then accepts the
        // new password.
        waitFor(forget::isFinishing);
        type(login, R.id.dd_et_pwd, "new_123");
        tap(login, R.id.app_sign_in_bt, DDMainActivity.class);

        DDQuickLoginActivity quick = launch(tap(login, R.id.quickLoginTextView, DDQuickLoginActivity.class));
        type(quick, R.id.quick_mobile_et, mobile);
        click(quick, R.id.quick_code_btn);
        waitFor(() -> server.store().getVerifyCode(mobile) != null);
        // The same wrong-code check as in registration, now on the quick-login screen.
        type(quick, R.id.quick_code_et, server.store().getVerifyCode(mobile) + "9");
        click(quick, R.id.quick_login_btn);
        waitForToast("验证码错误");
        type(quick, R.id.quick_code_et, server.store().getVerifyCode(mobile));
        tap(quick, R.id.quick_login_btn, DDMainActivity.class);
    }

    @Test
    public void employerSideOpensTheEmployerMainScreen() throws Exception {
        // boss_layout must store side 1 and a user id ending in _emplyoer.
        login("13800000002", 0);
        tap(start(DDSelectVersionActivity.class), R.id.boss_layout, DDBossMainActivity.class);
        assertEquals(1, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_emplyoer"));
    }

    @Test
    public void registerChecksEachFieldBeforeSending() throws Exception {
        DDRegisterActivity register = start(DDRegisterActivity.class);
        // Each row holds a phone, a password, a code and the expected toast. Each row fixes the
        // previous row's fault, so together they pin the order in which the form checks its
        // fields.
        String[][] cases = {
                {"", "", "", "请输入手机号"},
                {"12345", "", "", "手机号格式输入不正确"},
                {"13800000003", "", "", "请输入密码"},
                {"13800000003", "abc", "", "密码必须为" + register.getString(R.string.register_pwd_hint)},
                {"13800000003", "abc-def", "", "密码由数字或下划线组成"},
                {"13800000003", "abc_def", "", "请输入验证码"},
        };
        for (String[] c : cases) {
            type(register, R.id.dd_et_phone, c[0]);
            type(register, R.id.dd_et_pwd, c[1]);
            type(register, R.id.dd_et_code, c[2]);
            // clickSays reads the toast right after the click, so each of these checks must happen
            // before any request is sent.
            clickSays(register, R.id.dd_rerister_btn, c[3]);
        }
        // The send-code button was never tapped, so the store must hold no code for the number.
        assertNull(server.store().getVerifyCode("13800000003"));
        // The contract link must open the web screen on the server's useragreement.php.
        assertEquals(server.baseUrl() + "useragreement.php", tap(register, R.id.dd_tv_contract, DDWebActivity.class)
                .getStringExtra("intent_web_url"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndChecksEmptyFields() throws Exception {
        server.store().addUser("13800000004", "right_123");
        DDLoginActivity login = start(DDLoginActivity.class);
        type(login, R.id.app_username_et, "");
        clickSays(login, R.id.app_sign_in_bt, "请输入用户名");
        type(login, R.id.app_username_et, "13800000004");
        type(login, R.id.dd_et_pwd, "");
        clickSays(login, R.id.app_sign_in_bt, "请输入密码");

        type(login, R.id.dd_et_pwd, "wrong_123");
        click(login, R.id.app_sign_in_bt);
        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login must leave no hashed password saved.
        assertEquals("", PreferencesUtils.getHashedPassword());

        EditText pwd = login.findViewById(R.id.dd_et_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // layout_look toggles masking: one tap shows the password and a second tap hides it again.
        click(login, R.id.layout_look);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.layout_look);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
