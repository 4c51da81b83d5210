/*
 * Settings screen offering logout, an update check with optional APK download, and links to the
 * question, feedback and about screens. onCreate gives four rows one shared arrow icon, reads the
 * installed versionName into nowVersion, and asks the server whether a user is logged in to decide
 * the logout button's visibility. Tapping update shows pDialog while the server version is
 * fetched; on a mismatch setUpDialog opens, and its download button calls setDownLoad, which
 * drives a second dialog, progressDialog, and then starts a view intent for the APK file.
 */
package com.jalvera.siruibeauty.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.fragment.PersonFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.DialogUtils;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    /**
     * Installed versionName, set in onCreate and compared in updateEvent's response; it stays null
     * if the package lookup fails.
     */
    private String nowVersion;
    /**
     * Spinner shown while the version query runs; created by proDialogShow and dismissed by
     * proDialogHide.
     */
    private ProgressDialog pDialog;
    /**
     * Download progress bar, created only in the download's onStarted; onLoading uses it without a
     * null check, so it relies on onStarted having run first.
     */
    private ProgressDialog progressDialog;

    @ViewInject(R.id.layout_setting_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.layout_setting_version_info)
    private TextView vinfoView;
    @ViewInject(R.id.layout_setting_question)
    private TextView questionView;
    @ViewInject(R.id.layout_setting_feedback)
    private TextView feedbackView;
    @ViewInject(R.id.layout_setting_about)
    private TextView aboutView;
    @ViewInject(R.id.layout_setting_logout)
    private Button logoutBtn;

    @ViewInject(R.id.layout_setting_blur_view)
    private RealtimeBlurView realtimeBlurView;

    /**
     * Any server response, whatever its status, clears the local user info, refreshes the person
     * fragment if one is registered, and closes this screen; a failure only logs and the screen
     * stays open.
     */
    @Event(R.id.layout_setting_logout)
    private void logoutEvent(View view) {
        NetUtils.getJson(new SRequestParams(R.string.url_logout), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                CommonUtils.clearUserInfo();
                Log.e("SettingActivity", "logoutEvent onResponse:"+result.toString());
                if (PersonFragment.mPersonFragment != null) {
                    PersonFragment.mPersonFragment.initUserInfo();
                }
                finish();
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("SettingActivity", "logoutEvent onFail:"+result.toString());
            }
        });
    }

    @Event(R.id.layout_setting_update)
    private void updateEvent(View view) {
        proDialogShow(SettingActivity.this, "正在查询...");

        NetUtils.getJson(new SRequestParams(R.string.url_version), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                proDialogHide();
                boolean suc = false;
                try {
                    // Only status 1 proceeds; any other status, or a missing key raising
                    // JSONException, ends here with the spinner already hidden and nothing shown.
                    if (result.getInt("status") == 1) suc = true;
                    if (suc) {
                        String info = result.getString("msg");
                        String url = result.getString("download");
                        String version = result.getString("version");
                        // Plain string equality, not a version ordering: installed 1.0.1 against
                        // server 1.0.2 opens the dialog, as would any other differing string; only
                        // an exact match skips it.
                        if (nowVersion.equals(version)){
                            System.out.println("当前版本为最新，不用跟新");
                        }else{
                            setUpDialog(version,url,info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                proDialogHide();
                DialogUtils.showToast("未找到最新版本");
            }
        });
    }

    @Event(R.id.layout_setting_question)
    private void questionEvent(View view) {
        Log.e("SettingActivity", "questionEvent");
        startActivity(new Intent(this, QuestionActivity.class));
    }

    @Event(R.id.layout_setting_feedback)
    private void feedbackEvent(View view) {
        Log.e("SettingActivity", "feedbackEvent");
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    @Event(R.id.layout_setting_about)
    private void aboutEvent(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Runs after super.onCreate, which in BaseActivity calls x.view().inject(this); the annotated
     * view fields below are read only after that call.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One Drawable with 22dp square bounds is shared by all four rows; setCompoundDrawables
        // draws with bounds already set, so setBounds must come first. At density 3.0, 22dp
        // becomes 66px.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back_right_min);
        drawable.setBounds(0, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        vinfoView.setCompoundDrawables(null, null, drawable, null);
        questionView.setCompoundDrawables(null, null, drawable, null);
        feedbackView.setCompoundDrawables(null, null, drawable, null);
        aboutView.setCompoundDrawables(null, null, drawable, null);

        try {
            nowVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Status 1 shows the logout button and status 0 hides it; any other status or a failed
        // request leaves it as the layout defines it.
        NetUtils.getJson(new SRequestParams(R.string.url_whoislogin), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("SettingActivity", "onCreate onResponse result:"+result);
                try {
                    if (1 == result.getInt("status")) {
                        logoutBtn.setVisibility(View.VISIBLE);
                    }
                    if (result.getInt("status") == 0){
                        logoutBtn.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("SettingActivity", "onCreate onFail result:"+result);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StatusBarUtil.immersive(SettingActivity.this);
        StatusBarUtil.setPaddingSmart(SettingActivity.this, toolbar);
        StatusBarUtil.setPaddingSmart(SettingActivity.this, realtimeBlurView);
    }
    /**
     * Not cancelable, so back or outside taps do not close it; only the cancel button, whose null
     * listener just dismisses, or the download button, which passes the URL to setDownLoad, ends
     * it.
     */
    protected void setUpDialog(String version,final String downloadUrl,String info) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("下载"+version+"版本").setMessage(info)
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDownLoad(downloadUrl);

                    }
                })
                .create().show();
    }
    /**
     * Saves to local_down_addr and apk_name joined with no separator; progressDialog is created in
     * onStarted, updated in onLoading, and dismissed in onSuccess or onError.
     */
    protected void setDownLoad(final String updateFilePath) {
        RequestParams params = new RequestParams(updateFilePath);
        params.setAutoRename(true);
        params.setSaveFilePath(x.app().getString(R.string.local_down_addr) + x.app().getString(R.string.apk_name));
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                System.out.println("提示更新失败");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(File result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The file URI is built from the external storage root and apk_name rather than
                // from the save path set above, so both must name the same file for the downloaded
                // APK to be opened.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), x.app().getString(R.string.apk_name))), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The long values are cast to int, so they are only meaningful below
                // Integer.MAX_VALUE bytes; e.g. 5242880 of 10485760 bytes shows the bar at half.
                progressDialog.setMax((int)total);
                progressDialog.setProgress((int)current);
            }

            @Override
            public void onStarted() {
                System.out.println("开始下载");
                progressDialog = new ProgressDialog(SettingActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载中...");
                progressDialog.setProgress(0);
                progressDialog.show();
            }

            @Override
            public void onWaiting() {
            }

        });

    }

    /**
     * Creates a new dialog on each call and overwrites pDialog, so proDialogHide can only dismiss
     * the most recent one.
     */
    private void proDialogShow(Context context, String message) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(message);
        pDialog.show();
    }

    /**
     * Dismisses only when pDialog exists and is showing; any exception raised by the dismissal is
     * printed, not thrown.
     */
    private void proDialogHide() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
