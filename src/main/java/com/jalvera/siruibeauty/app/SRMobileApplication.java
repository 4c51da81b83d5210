/*
 * Application subclass that prepares process-wide services when the app starts. It initializes
 * xUtils, with debug mode following the manifest's debuggable flag, creates and registers the
 * WeChat API object kept in a static field, and then tries a silent re-login from saved
 * credentials. It also adds a single payment result listener, which shows a toast for success,
 * failure or cancel and opens PaymentAfterActivity on success.
 */
package com.jalvera.siruibeauty.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.PaymentAfterActivity;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.payment.PayListenerUtils;
import com.jalvera.siruibeauty.payment.PayResultListener;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.DialogUtils;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class SRMobileApplication extends Application {
    public static int[] IMAGES = {R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4};
    public static int SPLASHTIME = 3000;
    public static boolean WELCOME = true;
    public static boolean MAINANIM = false;


    /**
     * Assigned only by regToWx during onCreate or by setWxapi, so getWxapi returns null until one
     * of these has run.
     */
    private static IWXAPI wxapi;

    public static IWXAPI getWxapi() {
        return wxapi;
    }

    public static void setWxapi(IWXAPI wxapi) {
        SRMobileApplication.wxapi = wxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before autoLogin, because MySharedPreferences.getInstance() and the network
        // helpers depend on xUtils state set here, such as x.app().
        x.Ext.init(this);
        // Masks the single FLAG_DEBUGGABLE bit out of the flags: it is nonzero in a debuggable
        // build, which turns xUtils debug on, and zero otherwise.
        x.Ext.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        //使用系统默认的主机名校验
        x.Ext.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        regToWx();
        autoLogin();
        // The listener is registered on an object obtained with the Application context, which
        // lives as long as the process, so it does not tie up any Activity.
        PayListenerUtils.getInstance(this).addListener(new PayResultListener() {
            @Override
            public void onPaySuccess() {
                DialogUtils.showToast("支付成功");
                Intent intent = new Intent(SRMobileApplication.this, PaymentAfterActivity.class);
                // Required because the activity is started from the Application rather than from
                // an Activity, and Android rejects that without FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onPayError() {
                DialogUtils.showToast("支付失败");
            }

            @Override
            public void onPayCancel() {
                DialogUtils.showToast("取消");

            }
        });

    }

    //向微信注册
    private void regToWx() {
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER", true);
        // 将该app注册到微信
        wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * First asks the server who is logged in, and a status of 1 there means the session is still
     * valid, so nothing more is done. Otherwise it posts the saved account and password to the
     * login URL, and on a login status of 1 refreshes the user info. Failures and JSON errors are
     * only logged, so startup goes on either way.
     */
    public void autoLogin() {
        String account = MySharedPreferences.getInstance().getValue("account", "");
        // A missing account reads as the empty default, so no request is sent until an account has
        // been saved.
        if (account.isEmpty()) return;
        NetUtils.getJson(new SRequestParams(R.string.url_whoislogin), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("SRMobileApplication", "autoLogin onResponse result:" + result);
                try {
                    if (1 == result.getInt("status")) {
                        return;
                    }
                    // The password is read only after the server reports no valid session, inside
                    // the first callback.
                    String password = MySharedPreferences.getInstance().getValue("password", "");
                    SRequestParams params = new SRequestParams(R.string.url_login);
                    params.addParameter("username", account);
                    params.addParameter("password", password);
                    NetUtils.postJson(params, new NetUtils.XCallBack() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                if (1 == result.getInt("status")) {
                                    CommonUtils.updateUserInfo();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(JSONObject result) {
                            Log.e("SRMobileApplication", "autoLogin login onFail result:" + result);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("SRMobileApplication", "autoLogin onFail result:" + result);
            }
        });
    }
}
