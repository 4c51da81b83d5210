/*
 * Tests sign-in. A good account updates the person tab of a main screen that is already open and
 * stores the session. A wrong password shows the server's message and keeps the screen open. The
 * register, forgotten-password and agreement links each start their own screen. submit starts a
 * fresh login screen, fills both fields, clicks the button and returns the activity so the tests
 * can check whether it is finishing.
 */
package com.jalvera.siruibeauty.activity.user;

import android.widget.EditText;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.cache.MySharedPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity submit(String account, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.layout_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.layout_login_password)).setText(password);
        click(login.findViewById(R.id.layout_login_button));
        return login;
    }

    @Test
    public void signingInSavesTheSessionAndShowsTheUserOnThePersonTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The person tab is shown before signing in so the test can see its name change from the
        // guest label to the nickname without reopening anything.
        click(main.findViewById(R.id.rbtn_mine));
        TextView name = main.findViewById(R.id.layout_person_name);
        assertEquals("游客", name.getText().toString());

        LoginActivity login = submit(CUSTOMER, PASSWORD);
        // The main screen stays open the whole time and must pick up the new user by itself.
        waitUntil(() -> "小美".equals(name.getText().toString()));
        assertTrue(login.isFinishing());
        assertEquals(CUSTOMER, MySharedPreferences.getInstance().getValue("account", ""));
        // The session id from the server is saved alongside the account.
        assertTrue(!MySharedPreferences.getInstance().getValue("PHPSESSID", "").isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = submit(CUSTOMER, "wrong");
        // The error arrives as a toast once the server answers, so the test waits for any toast
        // before reading its text.
        waitUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void linksOpenRegisterForgottenPasswordAndTheAgreement() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.layout_login_register));
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login.findViewById(R.id.layout_login_forget));
        assertEquals(ForgetActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login.findViewById(R.id.layout_login_agreement));
        // The agreement opens through a chooser, whose EXTRA_INTENT carries the VIEW intent with
        // the page's address.
        android.content.Intent chooser = nextStarted(login);
        android.content.Intent view = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:8080/html/agreement.html", view.getDataString());
    }
}
