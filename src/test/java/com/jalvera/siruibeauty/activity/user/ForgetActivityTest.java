/*
 * Walks through the password reset screen: asking for an SMS code, the countdown on the code
 * button, entering the code, then typing the new password twice. The test server prints its
 * requests and codes to standard output. The setup therefore sends System.out into a buffer the
 * tests search, and the after hook puts the original stream back. The account field is filled
 * before every test.
 */
package com.jalvera.siruibeauty.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvera.siruibeauty.*;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.utils.CommonUtils;

import org.junit.*;

import java.io.*;
import java.time.Duration;
import java.util.regex.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ForgetActivityTest extends AppTestBase {
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Kept from before the redirect so restoreConsole can put it back.
     */
    private final PrintStream out = System.out;
    private ForgetActivity forget;
    private TextView submit;

    @Before
    public void open() throws Exception {
        System.setOut(new PrintStream(console, true, "UTF-8")); // the server prints requests and SMS codes
        forget = start(ForgetActivity.class);
        submit = forget.findViewById(R.id.layout_forget_submit);
        type(R.id.layout_forget_account, CUSTOMER);
    }

    @After
    public void restoreConsole() {
        System.setOut(out);
    }

    private void type(int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    @Test
    public void phoneAndSmsCodeThenNewPasswordTwiceResetsIt() throws Exception {
        TextView getCode = forget.findViewById(R.id.layout_forget_get_code);
        click(getCode);
        // The countdown has begun once the code button's text ends with the seconds unit.
        waitUntil(() -> getCode.getText().toString().endsWith(" 秒"));
        long start = System.nanoTime();
        // Three seconds of looper time must pass in under one real second. A countdown that
        // blocked the main thread between ticks would make this take about three seconds and fail.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("the ticks hold up the main thread", System.nanoTime() - start < 1_000_000_000L);
        // Finds the six-digit code in the SMS text the server printed.
        Matcher sms = Pattern.compile("验证码是 (\\d{6})").matcher(console.toString("UTF-8"));
        assertTrue(sms.find());
        type(R.id.layout_verification_code, sms.group(1));
        click(submit);
        // A valid code turns the button into the second step and reveals the repeat-password
        // field.
        assertEquals("修改", submit.getText().toString());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.layout_forget_repassword).getVisibility());
        type(R.id.layout_forget_password, "654321");
        type(R.id.layout_forget_repassword, "654321");
        click(submit);
        waitUntil(forget::isFinishing);
        signIn(CUSTOMER, "654321");
        CommonUtils.updateUserInfo();
        waitUntil(() -> "小美".equals(MySharedPreferences.getInstance().getValue("nickname", "")));
    }

    @Test
    public void noCodeStaysOnStepOneAndEmptyOrMismatchedPasswordsAreNotSent() throws Exception {
        click(submit);
        // With no code the button keeps its step-one label.
        assertEquals("下一步", submit.getText().toString());
        type(R.id.layout_verification_code, "123456");
        // With a code typed, the first click is meant to reach the password step. The second click
        // then finds both passwords empty.
        click(submit);
        click(submit);
        type(R.id.layout_forget_password, "654321");
        type(R.id.layout_forget_repassword, "654322");
        click(submit);
        // The pause and idle give any request time to reach the server before the console is
        // searched for forget_password.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertFalse(console.toString().contains("forget_password"));
        assertFalse(forget.isFinishing());
    }
}
