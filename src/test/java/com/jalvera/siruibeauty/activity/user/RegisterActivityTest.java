/*
 * Covers registration: the SMS code request and its once-a-second countdown, a full sign-up that
 * signs the new user in, and the order in which empty or mismatched fields are refused. As in the
 * reset test, System.out is redirected for each test so the printed SMS code can be read, then
 * restored afterward.
 */
package com.jalvera.siruibeauty.activity.user;

import android.widget.EditText;
import android.widget.TextView;

import com.jalvera.siruibeauty.*;
import com.jalvera.siruibeauty.cache.MySharedPreferences;

import org.junit.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.time.Duration;
import java.util.regex.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {
    /**
     * The new account's phone number, which the last check also expects as the stored nickname
     * after sign-up.
     */
    private static final String PHONE = "13900139000";
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private RegisterActivity register;

    @Before
    public void open() throws Exception {
        System.setOut(new PrintStream(console, true, "UTF-8")); // the server prints the SMS codes
        register = start(RegisterActivity.class);
    }

    @After
    public void restoreConsole() {
        System.setOut(out);
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * Clicks register and expects exactly this text on the latest toast. The refusal test fills
     * one field at a time, so each click meets the next check in order.
     */
    private void refused(String toast) throws Exception {
        click(register.findViewById(R.id.layout_register_button));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeCountsDownAndRegisteringSignsInAndFinishes() throws Exception {
        type(R.id.layout_register_account, PHONE);
        TextView getCode = register.findViewById(R.id.layout_register_get_code);
        click(getCode);
        waitUntil(() -> getCode.getText().toString().endsWith(" 秒"));
        // Parses the seconds left from the button text. One second of looper time must lower it by
        // exactly one.
        int left = Integer.parseInt(getCode.getText().toString().split(" ")[0]);
        long start = System.nanoTime();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time must take less than one real second, which holds only if the
        // tick does not block the main thread.
        assertTrue("a tick holds up the main thread", System.nanoTime() - start < 1_000_000_000L);
        assertEquals(left - 1 + " 秒", getCode.getText().toString());

        Matcher sms = Pattern.compile("验证码是 (\\d{6})").matcher(console.toString("UTF-8"));
        assertTrue(sms.find());
        type(R.id.layout_register_verification_code, sms.group(1));
        // The referral field names the existing customer account.
        type(R.id.layout_reference_account, CUSTOMER);
        type(R.id.layout_register_password, "secret1");
        type(R.id.layout_register_repassword, "secret1");
        click(register.findViewById(R.id.layout_register_button));
        waitUntil(register::isFinishing);
        // Sign-in after registering stores the phone number as the nickname.
        waitUntil(() -> PHONE.equals(MySharedPreferences.getInstance().getValue("nickname", "")));
    }

    @Test
    public void emptyPhonePasswordCodeAndMismatchedPasswordsAreRefused() throws Exception {
        // Nothing filled yet: the phone number is checked first, then the password, then the code.
        refused("请输入手机号码");
        type(R.id.layout_register_account, PHONE);
        refused("请输入密码");
        type(R.id.layout_register_password, "secret1");
        refused("请输入验证码");
        type(R.id.layout_register_verification_code, "123456");
        // The repeat password is still empty, so it differs from secret1.
        refused("密码不一致，请重新输入");
        assertFalse(register.isFinishing());
    }
}
