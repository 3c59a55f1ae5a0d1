package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dingdong.client.activity.DDBossMainActivity;
import com.app.dingdong.client.activity.DDLoginActivity;
import com.app.dingdong.client.activity.DDMainActivity;
import com.app.dingdong.client.activity.DDRegisterActivity;
import com.app.dingdong.client.activity.DDSelectVersionActivity;
import com.app.dingdong.client.activity.DDWebActivity;
import com.app.dingdong.client.activity.DDWelcomeActivity;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountFlowTest extends AppTestBase {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void newUserRegistersChoosesSeekerAndLogsInAgain() throws Exception {
        String mobile = "13800000001";
        DDWelcomeActivity welcome = Robolectric.buildActivity(DDWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.welcome_register_btn).performClick();
        DDRegisterActivity register = launch(shadowOf(welcome).getNextStartedActivity());

        type(register, R.id.dd_et_phone, mobile);
        register.findViewById(R.id.dd_tv_code).performClick();
        waitForToast(register.getString(R.string.register_send_receive));
        assertTrue(((TextView) register.findViewById(R.id.dd_tv_code)).getText().toString().endsWith("秒"));
        String code = server.store().getVerifyCode(mobile);

        type(register, R.id.dd_et_pwd, "abc_123");
        type(register, R.id.dd_et_code, code + "9");
        register.findViewById(R.id.dd_rerister_btn).performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.dd_et_code, code);
        register.findViewById(R.id.dd_rerister_btn).performClick();
        Intent next = waitForStart(register);
        assertEquals(DDSelectVersionActivity.class.getName(), next.getComponent().getClassName());

        DDSelectVersionActivity select = launch(next);
        select.findViewById(R.id.niuren_layout).performClick();
        next = waitForStart(select);
        assertEquals(DDMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_jobfinder"));

        DDLoginActivity login = Robolectric.buildActivity(DDLoginActivity.class).setup().get();
        assertEquals(mobile, ((EditText) login.findViewById(R.id.app_username_et)).getText().toString());
        assertEquals("abc_123", ((EditText) login.findViewById(R.id.dd_et_pwd)).getText().toString());
        login.findViewById(R.id.app_sign_in_bt).performClick();
        next = waitForStart(login);
        assertEquals(DDMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void employerSideOpensTheEmployerMainScreen() throws Exception {
        String mobile = "13800000002";
        PreferencesUtils.saveHashedPassword(server.store().addUser(mobile, "boss_123"));
        PreferencesUtils.saveMobilePhone(mobile);
        DDSelectVersionActivity select = Robolectric.buildActivity(DDSelectVersionActivity.class).setup().get();
        select.findViewById(R.id.boss_layout).performClick();
        Intent next = waitForStart(select);
        assertEquals(DDBossMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DDUtils.getVersionForClient());
        assertTrue(PreferencesUtils.getUserId().endsWith("_emplyoer"));
    }

    @Test
    public void registerChecksEachFieldBeforeSending() throws Exception {
        DDRegisterActivity register = Robolectric.buildActivity(DDRegisterActivity.class).setup().get();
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
            register.findViewById(R.id.dd_rerister_btn).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertNull(server.store().getVerifyCode("13800000003"));

        register.findViewById(R.id.dd_tv_contract).performClick();
        Intent web = shadowOf(register).getNextStartedActivity();
        assertEquals(DDWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "useragreement.php", web.getStringExtra("intent_web_url"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndChecksEmptyFields() throws Exception {
        String mobile = "13800000004";
        server.store().addUser(mobile, "right_123");
        DDLoginActivity login = Robolectric.buildActivity(DDLoginActivity.class).setup().get();
        EditText pwd = (EditText) login.findViewById(R.id.dd_et_pwd);

        type(login, R.id.app_username_et, "");
        login.findViewById(R.id.app_sign_in_bt).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.app_username_et, mobile);
        pwd.setText("");
        login.findViewById(R.id.app_sign_in_bt).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        pwd.setText("wrong_123");
        login.findViewById(R.id.app_sign_in_bt).performClick();
        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferencesUtils.getHashedPassword());

        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.layout_look).performClick();
        assertTrue(!(pwd.getTransformationMethod() instanceof PasswordTransformationMethod));
        login.findViewById(R.id.layout_look).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
