/*
 * Lets the user pick a feedback category, write text and post both to the server. xUtils binds the
 * layout, the views and the submit click, and onCreate only sets up the back arrow and the
 * status-bar padding. On status 1 the text box is cleared and a thank-you toast appears. Every
 * other outcome is only logged.
 */
package com.jalvera.siruibeauty.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.layout_feedback_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.layout_feedback_blur_view)
    private RealtimeBlurView realtimeBlurView;
    @ViewInject(R.id.layout_feedback_type)
    private Spinner feedbackType;
    @ViewInject(R.id.layout_feedback_content)
    private EditText feedbackContent;

    @Event(R.id.layout_feedback_submit)
    private void submitEvent(View v) {
        SRequestParams requestParams = new SRequestParams(R.string.url_qas);
        // Spinner positions start at 0 while the server type starts at 1, so the first entry is
        // sent as type 1 and the third as type 3.
        requestParams.addParameter("type", feedbackType.getSelectedItemPosition() + 1);
        requestParams.addParameter("content", feedbackContent.getText());
        NetUtils.postJson(requestParams, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("FeedbackActivity", "submitEvent onResponse result:" + result);
                try {
                    // The text is cleared only on success, so after any other status or a failure
                    // the user can resubmit without retyping.
                    if (1 == result.getInt("status")) {
                        feedbackContent.setText("");
                        showToast("您的宝贵反馈对我们很有帮助，非常感谢！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // Network failures give the user no message and are only recorded in the log.
                Log.e("FeedbackActivity", "submitEvent onFail result:" + result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setPaddingSmart(this, realtimeBlurView);
    }

}
