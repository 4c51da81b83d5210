/*
 * Login screen that posts the typed username and password while cross-fading from the form to a
 * status view. On status 1 it stores the PHPSESSID cookie, the account and the password in
 * MySharedPreferences, asks CommonUtils to reload user info and refresh the person fragment
 * through a callback, then closes; status 0 shows the server's message. Other buttons open
 * registration, password reset, or the agreement page through a browser chooser.
 */
package com.jalvera.siruibeauty.activity.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.fragment.PersonFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.NetUtils;

import java.net.HttpCookie;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.layout_login_account)
    private EditText accountEditText;
    @ViewInject(R.id.layout_login_password)
    private EditText passwordEditText;

    @ViewInject(R.id.layout_login_form)
    private RelativeLayout loginFormLayout;
    @ViewInject(R.id.layout_login_status)
    private LinearLayout loginStatusLayout;

    @ViewInject(R.id.layout_login_agreement)
    private TextView agreementText;

    boolean tempBool = false;

    @Event(R.id.layout_login_close)
    private void closeEvent(View view) {
        finish();
    }

    @Event(R.id.layout_login_register)
    private void registerEvent(View view) {
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
    }

    @Event(R.id.layout_login_button)
    private void signEvent(View view) {
        // The status view is shown before the request and hidden in both callbacks, so every
        // reply, including statuses other than 0 and 1, brings the form back.
        showProgress(true);
        final SRequestParams params = new SRequestParams(R.string.url_login);
        Log.e("LoginActivity p", String.format("username:%s",
                accountEditText.getText().toString()));

        // Read once into finals so the callback stores exactly what was sent, even if the fields
        // change while the request runs.
        final String account = accountEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        params.addParameter("username", account);
        params.addParameter("password", password);

        NetUtils.postJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                showProgress(false);
                Log.e("LoginActivity s", result.toString());
                try {
                    if (1 == result.getInt("status")) {

                        // Walks every cookie in DbCookieStore but keeps only PHPSESSID, stored
                        // under that same name; the others are just logged by name.
                        for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                            String name = cookie.getName();
                            String value = cookie.getValue();

                            Log.e("LoginActivity c", String.format("name:%s", name));

                            if ("PHPSESSID".equals(name)) {
                                MySharedPreferences.getInstance().setValue(name, value);
                            }
                        }

                        MySharedPreferences.getInstance().setValue("account", account);
                        MySharedPreferences.getInstance().setValue("password", password);
                        // finish() below is called once updateUserInfo returns, whether or not
                        // call() has run yet; the fragment refresh happens only inside call().
                        CommonUtils.updateUserInfo(new CommonUtils.UpUserInfo() {
                            @Override
                            public void call() {
                                if (PersonFragment.mPersonFragment != null) {
                                    PersonFragment.mPersonFragment.initUserInfo();
                                }
                            }
                        });
                        finish();
                    }
                    // A separate check: status 0 shows the server message, and a status other than
                    // 0 or 1 shows nothing.
                    if (result.getInt("status") == 0){
                        showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                showProgress(false);
                Log.e("LoginActivity f", result.toString());

                // On failure nothing is stored; cookie names are only logged and the form is shown
                // again.
                for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                    Log.e("LoginActivity c", String.format("name:%s",
                            cookie.getName()));
                }
            }
        });
    }

    @Event(R.id.layout_login_agreement)
    private void agreementEvent(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The address is url_index and html_url_agreement concatenated with no separator added.
        Uri content_url = Uri.parse(getString(R.string.url_index) + getString(R.string.html_url_agreement));
        intent.setData(content_url);
        startActivity(Intent.createChooser(intent, "请选择浏览器"));

    }

    @Event(R.id.layout_login_forget)
    private void forgetEvent(View view) {
        startActivity(new Intent(this, ForgetActivity.class));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The account icon is 18dp square and the password icon 22dp; setBounds must precede
        // setCompoundDrawables, which draws with the bounds already set.
        Drawable accountDrawable = getResources().getDrawable(R.mipmap.icon_tell_white);
        accountDrawable.setBounds(0, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        accountEditText.setCompoundDrawables(accountDrawable, null, null, null);

        Drawable passwordDrawable = getResources().getDrawable(R.mipmap.icon_password_white);
        passwordDrawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        passwordEditText.setCompoundDrawables(passwordDrawable, null, null, null);
    }

    /**
     * Cross-fades over config_shortAnimTime: with show true the status view goes to alpha 1 and
     * the form to 0, then the form becomes GONE when its animation ends; false does the reverse.
     * Both views are made VISIBLE first so the fade can be seen.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            loginStatusLayout.setVisibility(View.VISIBLE);
            loginStatusLayout.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginStatusLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            loginFormLayout.setVisibility(View.VISIBLE);
            loginFormLayout.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginFormLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            loginStatusLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            loginFormLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
