/*
 * Static helpers shared across the app: a network check, syncing the signed-in user's profile
 * between the server and MySharedPreferences, a query-string builder for Alipay order strings, and
 * colour and dp conversions that read resources through the xUtils application. updateUserInfo and
 * clearUserInfo both walk USER_KEYS, so a key added there is stored on every profile refresh and
 * wiped on sign-out. MSG_CD_SEC is mutable static state and is not reset by anything here.
 */
package com.jalvera.siruibeauty.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.net.SRequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class CommonUtils {

    // 消息轮询间隔（秒），由服务器返回的 sec 更新
    public static int MSG_CD_SEC = 5;

    /**
     * Profile fields copied from the whoislogin response and removed again by clearUserInfo.
     * Editing only this array keeps the two methods in step.
     */
    private static final String[] USER_KEYS = {"userid", "nickname", "sex", "age", "avatar", "address"};

    public enum MsgType {SYS, CHAT}

    public enum ListStatus {noChange, isRefresh, isLoadMore}

    public enum OrderStatus {all, unpayment, unuse, used}

    public interface UpUserInfo {
        void call();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static void updateUserInfo() {
        updateUserInfo(null);
    }

    // 从服务器获取当前登录用户信息并保存
    public static void updateUserInfo(final UpUserInfo upUserInfo) {
        NetUtils.getJson(new SRequestParams(R.string.url_whoislogin), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("CommonUtils", "updateUserInfo onResponse:" + result);
                try {
                    // Only status 1 stores anything. Any other status leaves the stored values and
                    // skips the callback, and so does a missing status key, because getInt then
                    // throws JSONException.
                    if (1 == result.getInt("status")) {
                        for (String key : USER_KEYS) {
                            // optString turns a key missing from the response into an empty value,
                            // which overwrites the previously stored one.
                            MySharedPreferences.getInstance().setValue(key, result.optString(key));
                        }
                        if (upUserInfo != null) {
                            // The callback runs only after every key is saved, so it can read the
                            // fresh values.
                            upUserInfo.call();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // On failure nothing is stored and upUserInfo is never called.
                Log.e("CommonUtils", "updateUserInfo onFail:" + result);
            }
        });
    }

    public static void clearUserInfo() {
        for (String key : USER_KEYS) {
            MySharedPreferences.getInstance().remove(key);
        }
        // Besides the profile keys, the saved credentials and the session id are removed too.
        MySharedPreferences.getInstance().remove("account");
        MySharedPreferences.getInstance().remove("password");
        MySharedPreferences.getInstance().remove("PHPSESSID");
    }

    public static int getResColor(int resId) {
        return x.app().getResources().getColor(resId);
    }

    // 支付宝订单串：key=URL编码后的value，以&连接
    public static String buildEncodeUrlMap(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The separator goes only between pairs, so {a=1, b=x y} gives a=1&b=x+y with no
                // leading or trailing &. Keys are not encoded, and pair order follows the map's
                // iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected; if it is reached, the
            // pairs built so far are returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static int dip2px(float dpValue) {
        float scale = x.app().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
        // plus 0.5 gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void measureWidthAndHeight(View view) {
        // An UNSPECIFIED spec lets the view report its natural size, which afterwards is read from
        // getMeasuredWidth and getMeasuredHeight.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
