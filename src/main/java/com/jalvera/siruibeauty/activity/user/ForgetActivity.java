/*
 * Two-step password reset screen driven by the step field. In the first step the user enters a
 * phone number and requests an SMS code; a status 1 reply disables the code button and starts a
 * 60-second countdown. Submitting with both fields filled switches the layout through second();
 * submitting again with matching non-empty passwords posts account, passwords and code, closing on
 * status 1 or toasting the server message otherwise. onDestroy cancels the timer so its ticks stop
 * updating the view.
 */
package com.jalvera.siruibeauty.activity.user;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget)
public class ForgetActivity extends BaseActivity {

    @ViewInject(R.id.layout_forget_code)
    private LinearLayout codeLayout;

    @ViewInject(R.id.layout_forget_account)
    private EditText accountEditText;
    @ViewInject(R.id.layout_verification_code)
    private EditText codeEditText;
    @ViewInject(R.id.layout_forget_password)
    private EditText passwordEditText;
    @ViewInject(R.id.layout_forget_repassword)
    private EditText repasswordEditText;

    @ViewInject(R.id.layout_forget_submit)
    private Button forgetSubmit;
    @ViewInject(R.id.layout_forget_get_code)
    private TextView getCodeView;

    /**
     * Stage of the submit button; forgetSubmitEvent only moves it from first to second, and
     * onCreate sets it to first.
     */
    private Step step = Step.first;

    @Event(R.id.layout_forget_close)
    private void closeEvent(View view) {
        this.finish();
    }

    @Event(R.id.layout_forget_get_code)
    private void getCodeEvent(View view) {
        SRequestParams params = new SRequestParams(R.string.url_sendsms);
        // The number is sent as typed; an empty field still triggers the request and the server's
        // reply decides the outcome.
        params.addParameter("mobile", accountEditText.getText().toString());
        NetUtils.getJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("ForgetActivity c s", result.toString());
                try {
                    // getString returns the status as text, so numeric 1 and string "1" both
                    // match; on any other status the button stays enabled and no countdown starts.
                    if ("1".equals(result.getString("status"))) {
                        getCodeView.setEnabled(false);
                        timer.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("ForgetActivity c f", result.toString());
                // cancel does not call onFinish, so a countdown stopped here leaves the button's
                // text and enabled state as they were.
                timer.cancel();
            }
        });
    }

    @Event(R.id.layout_forget_submit)
    private void forgetSubmitEvent(View view) {
        switch (step) {
            case first:
                // Only emptiness is checked here; the code itself is first sent with the second
                // step's request.
                if (!accountEditText.getText().toString().isEmpty() && !codeEditText.getText().toString().isEmpty()) {
                    second();
                    step = Step.second;
                }
                break;
            case second:
                // Both passwords must be non-empty and equal exactly; e.g. "abc" and "abc "
                // differ, so nothing is sent and no message appears.
                if (!passwordEditText.getText().toString().isEmpty()
                        && passwordEditText.getText().toString().equals(repasswordEditText.getText().toString())) {
                    // The hidden account and code fields keep their text from the first step, so
                    // their values go into this request too.
                    SRequestParams params = new SRequestParams(R.string.url_forget_password);
                    params.addParameter("username", accountEditText.getText().toString());
                    params.addParameter("password", passwordEditText.getText().toString());
                    params.addParameter("repassword", repasswordEditText.getText().toString());
                    params.addParameter("mobile_verify", codeEditText.getText().toString());
                    NetUtils.postJson(params, new NetUtils.XCallBack() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                if ("1".equals(result.getString("status"))) {
                                    finish();
                                } else {
                                    showToast(result.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(JSONObject result) {

                        }
                    });
                }
                break;
            default:
                first();
                break;
        }

    }

    /**
     * Runs after super.onCreate, which in BaseActivity calls x.view().inject(this); the annotated
     * fields used below are read only after that.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Drawable accountDrawable = getResources().getDrawable(R.mipmap.icon_tell_white);
        accountDrawable.setBounds(0, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        accountEditText.setCompoundDrawables(accountDrawable, null, null, null);

        Drawable codeDrawable = getResources().getDrawable(R.mipmap.icon_password_white);
        codeDrawable.setBounds(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        codeEditText.setCompoundDrawables(codeDrawable, null, null, null);

        step = Step.first;
    }

    /**
     * 60 seconds in 1-second ticks; built once as a field and restarted by getCodeEvent on each
     * status 1 reply.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 42700 ms left shows 42 followed by the seconds
            // label.
            getCodeView.setText(millisUntilFinished / 1000 + " 秒");
            Log.e("CountDown", millisUntilFinished + "");

        }

        @Override
        public void onFinish() {
            // At zero the button gets its retry text and is enabled again, allowing another code
            // request.
            getCodeView.setText("重新获取验证码");
            getCodeView.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    public void first() {
        forgetSubmit.setText("下一步");
        passwordEditText.setVisibility(View.GONE);
        repasswordEditText.setVisibility(View.GONE);
        accountEditText.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
    }

    public void second() {
        forgetSubmit.setText("修改");
        accountEditText.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        passwordEditText.setVisibility(View.VISIBLE);
        repasswordEditText.setVisibility(View.VISIBLE);
    }

    private enum Step {
        first,
        second,
    }
}
