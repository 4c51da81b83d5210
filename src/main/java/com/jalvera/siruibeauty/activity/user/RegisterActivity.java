/*
 * Registers a new account with an SMS verification code. The get-code tap sends the mobile number,
 * and a server status of "1" disables the button and starts a 60-second countdown that re-enables
 * it. The submit tap checks the fields in a fixed order and, once all pass, shows a progress
 * overlay and posts the form. A status of "1" refreshes cached user info and closes the screen.
 * The countdown timer is a field shared by the code request, its failure callback and onDestroy,
 * which cancels it.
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
import android.os.CountDownTimer;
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
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.DialogUtils;
import com.jalvera.siruibeauty.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates activity_register and binds the annotated fields and click handlers declared
 * below.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.layout_register_account)
    private EditText accountEditText;
    @ViewInject(R.id.layout_reference_account)
    private EditText referenceEditText;
    @ViewInject(R.id.layout_register_verification_code)
    private EditText codeEditText;
    @ViewInject(R.id.layout_register_password)
    private EditText passwordEditText;
    @ViewInject(R.id.layout_register_repassword)
    private EditText repasswordEditText;
    @ViewInject(R.id.layout_register_status)
    private LinearLayout registerStatusLayout;
    @ViewInject(R.id.layout_register_form)
    private RelativeLayout registerFormLayout;
    @ViewInject(R.id.layout_register_get_code)
    private TextView getCodeText;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to 22 dp
        // square in pixels (44 px at density 2.0). The same drawable object, with the same bounds,
        // is shared by three fields.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_tell_white);
        drawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,22f,getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,22f,getResources().getDisplayMetrics()));
        accountEditText.setCompoundDrawables(drawable, null, null, null);
        referenceEditText.setCompoundDrawables(drawable, null, null, null);
        codeEditText.setCompoundDrawables(drawable, null, null, null);

        Drawable passwordDrawable = getResources().getDrawable(R.mipmap.icon_password_white);
        passwordDrawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,22f,getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,22f,getResources().getDisplayMetrics()));
        passwordEditText.setCompoundDrawables(passwordDrawable, null, null, null);
        repasswordEditText.setCompoundDrawables(passwordDrawable, null, null, null);
    }

    @Event(value = R.id.layout_register_close)
    private void closeEvent(View view){
        finish();
    }

    @Event(value = R.id.layout_register_agreement_text)
    private void agreementEvent(View view){
        //弹窗
        Intent action = new Intent();
        action.setAction("android.intent.action.VIEW");
        // The agreement page URL joins url_index and html_url_agreement with no separator added,
        // and opens in a browser the user chooses.
        action.setData(Uri.parse(getString(R.string.url_index) + getString(R.string.html_url_agreement)));
        startActivity(Intent.createChooser(action, "请选择浏览器"));
    }

    @Event(value = R.id.layout_register_get_code)
    private void getCodeEvent(View view){
        SRequestParams requestParams = new SRequestParams(R.string.url_sendsms);
        // The number is not checked locally; only the server's status decides whether the
        // countdown starts.
        requestParams.addParameter("mobile",accountEditText.getText().toString());
        NetUtils.getJson(requestParams, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e(RegisterActivity.class.getSimpleName() + " c s", result.toString());
                try {
                    // getString also returns a numeric status as text, so both "1" and 1 start the
                    // timer.
                    if ("1".equals(result.getString("status"))) {
                        getCodeText.setEnabled(false);
                        timer.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e(RegisterActivity.class.getSimpleName() + " c f", result.toString());
                // Cancelling here has no visible effect if the timer never started, and the button
                // stays enabled.
                timer.cancel();
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks, and the label shows whole seconds left (59999 ms
     * shows "59 秒").
     */
    CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeText.setText(millisUntilFinished/1000 + " 秒");
            Log.e("CountDown",""+millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled so another code can be requested.
            getCodeText.setText("重新获取验证码");
            getCodeText.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled here so that ticks stop updating the label after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Event(value = R.id.layout_register_button)
    private void submitEvent(View view){
        // The checks run in order, and only the first failure is reported. The referral field is
        // optional, and the confirmation field must equal the password exactly.
        if (accountEditText.getText().toString().isEmpty()) {
            DialogUtils.showToast("请输入手机号码");
        }
        else if (passwordEditText.getText().toString().isEmpty()) {
            DialogUtils.showToast("请输入密码");
        }
        else if (codeEditText.getText().toString().isEmpty()) {
            DialogUtils.showToast("请输入验证码");
        }
        else if ( !passwordEditText.getText().toString().equals(repasswordEditText.getText().toString())) {
            DialogUtils.showToast("密码不一致，请重新输入");
        }
        else {

            showProgress(true);

            SRequestParams requestParams = new SRequestParams(R.string.url_register);
            requestParams.addParameter("username", accountEditText.getText().toString());
            requestParams.addParameter("password", passwordEditText.getText().toString());
            requestParams.addParameter("mobile_verify", codeEditText.getText().toString());
            // The referral is sent only when it is exactly 11 characters long; any other length is
            // dropped without a message.
            if (referenceEditText.getText().toString().length() == 11){
                requestParams.addParameter("partner", referenceEditText.getText().toString());
            }
            NetUtils.postJson(requestParams, new NetUtils.XCallBack() {
                @Override
                public void onResponse(JSONObject result) {

                    // The overlay is hidden on both success and failure so the form becomes usable
                    // again.
                    showProgress(false);

                    Log.e(RegisterActivity.class.getSimpleName() + " s", result.toString());
                    try {
                        // Any status other than "1" brings the form back with no message, and the
                        // server's msg is ignored.
                        if ("1".equals(result.getString("status"))){

                            CommonUtils.updateUserInfo();

                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(JSONObject result) {

                    showProgress(false);

                    Log.e(RegisterActivity.class.getSimpleName() + " f", result.toString());
                }
            });
        }
    }

    /**
     * Cross-fades between the progress overlay and the form; show=true fades the overlay in and
     * the form out.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The view is made visible before fading so a GONE view can animate in; the end
            // listener then sets its final visibility.
            registerStatusLayout.setVisibility(View.VISIBLE);
            registerStatusLayout.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    registerStatusLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            registerFormLayout.setVisibility(View.VISIBLE);
            registerFormLayout.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    registerFormLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            registerStatusLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            registerFormLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
