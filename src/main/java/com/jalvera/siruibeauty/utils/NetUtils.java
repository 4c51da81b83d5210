/*
 * Wraps xUtils GET and POST calls so the caller always gets a JSONObject. A body that parses as
 * JSON goes to onResponse. A body that is not JSON, a network error or a cancellation goes to
 * onFail with a built object holding status 0 and a message. Each request gets its own
 * JsonCallback, which keeps the params so its log lines can show the URI.
 */
package com.jalvera.siruibeauty.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetUtils {

    public interface XCallBack {
        void onResponse(JSONObject result);

        void onFail(JSONObject result);
    }

    public static void getJson(RequestParams params, XCallBack callBack) {
        x.http().get(params, new JsonCallback(params, callBack));
    }

    public static void postJson(RequestParams params, XCallBack callBack) {
        x.http().post(params, new JsonCallback(params, callBack));
    }

    /**
     * JSONException is a checked exception, but put does not throw for these fixed non-null keys
     * and values.
     */
    private static JSONObject failJson(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 0);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static class JsonCallback implements Callback.CommonCallback<String> {
        private final RequestParams params;
        private final XCallBack callBack;

        JsonCallback(RequestParams params, XCallBack callBack) {
            this.params = params;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            JSONObject json;
            try {
                // Only a parse failure is routed to onFail; a valid JSON body whose own status
                // means failure still reaches onResponse, so callers must check it.
                json = new JSONObject(result);
            } catch (JSONException e) {
                Log.e("NetUtils", params.getUri() + " not json:" + result);
                callBack.onFail(failJson("数据格式错误"));
                return;
            }
            callBack.onResponse(json);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.e("NetUtils", params.getUri() + " onError:" + ex);
            callBack.onFail(failJson("网络请求失败：" + ex.getMessage()));
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callBack.onFail(failJson("请求已取消"));
        }

        @Override
        public void onFinished() {
        }
    }
}
