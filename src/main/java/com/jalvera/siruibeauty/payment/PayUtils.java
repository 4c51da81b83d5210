package com.jalvera.siruibeauty.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalvera.siruibeauty.app.SRMobileApplication;
import com.jalvera.siruibeauty.payment.alipay.PayResult;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static payment helper. getInstance must be called with an Activity before pay(), since Alipay
 * uses mActivity and results go out through mContext.
 */
public class PayUtils {

    private static String TAG = "PayUtils";

    public static final int PAY_TYPE_WX = 1;
    public static final int PAY_TYPE_ALI = 2;

    private static Context mContext = null;
    private static Activity mActivity = null;
    private static PayUtils instance = null;

    static final int SDK_PAY_FLAG = 1001;

    /**
     * Built when the class is first loaded and tied to that thread's Looper, so loading must
     * happen on a thread that has one, normally the main thread.
     */
    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e(TAG, "mHandler resultStatus:" + resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayListenerUtils.getInstance(mContext).addSuccess();
                    } else if(TextUtils.equals(resultStatus, "6001")){
                        PayListenerUtils.getInstance(mContext).addCancel();
                    } else {
                        PayListenerUtils.getInstance(mContext).addError();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    private PayUtils(){}

    /**
     * Only one instance is ever created, but the context is replaced on every call. A context that
     * is not an Activity throws ClassCastException here.
     */
    public static PayUtils getInstance(Context context){
        if(instance == null){
             instance = new PayUtils();
        }
        mContext = context;
        mActivity = (Activity)mContext;
        return instance;
    }

    /**
     * An unknown type does nothing. Missing keys throw JSONException before any payment UI opens.
     */
    public static void pay(int type, JSONObject paramsJson) throws JSONException{
        switch (type) {
            case PAY_TYPE_WX:
                toWXPay(paramsJson);
                break;
            case PAY_TYPE_ALI:
                toAliPay(paramsJson);
                break;
        }
    }

    //打开微信支付
    private static void toWXPay(final JSONObject json) throws JSONException{
        // All seven keys are required. timestamp is read as a long and turned back into text, so a
        // non-numeric value throws.
        PayReq req = new PayReq();

        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.sign = json.getString("sign");
        req.timeStamp = json.getLong("timestamp")+"";
        req.packageValue = json.getString("package");

        SRMobileApplication.getWxapi().sendReq(req);
    }

    //打开支付宝支付
    private static void toAliPay(JSONObject json) throws JSONException{
        // LinkedHashMap keeps insertion order, so the keys reach buildEncodeUrlMap in exactly this
        // order, with sign last.
        Map<String, String> aliParams = new LinkedHashMap<>();
        aliParams.put("alipay_sdk", json.getString("alipay_sdk"));
        aliParams.put("app_id", json.getString("app_id"));
        aliParams.put("biz_content", json.getString("biz_content"));
        aliParams.put("charset", json.getString("charset"));
        aliParams.put("format", json.getString("format"));
        aliParams.put("method", json.getString("method"));
        aliParams.put("notify_url", json.getString("notify_url"));
        aliParams.put("sign_type", json.getString("sign_type"));
        aliParams.put("timestamp", json.getString("timestamp"));
        aliParams.put("version", json.getString("version"));
        aliParams.put("sign", json.getString("sign"));

        String orderInfo = CommonUtils.buildEncodeUrlMap(aliParams);

        // A null or empty order string returns without any success, cancel or error callback.
        if(orderInfo == null || orderInfo.isEmpty()){
            return ;
        }

        Log.e(TAG,"orderInfo:" + orderInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the user leaves the payment screen, so it runs off the main
                // thread; the result is handed back through mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

                Log.e(TAG,"aliresult--->" + result);
            }
        };
         // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static void showMessage(String msg){
        Toast.makeText(mContext , msg , Toast.LENGTH_SHORT ).show();
    }

}
