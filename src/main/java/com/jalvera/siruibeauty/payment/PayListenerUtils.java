/*
 * Holds one process-wide list of payment result listeners and calls each of them, in the order
 * they were added, when a success, cancel or error is reported. Listeners can only be added, never
 * removed, so one added twice hears every result twice.
 */
package com.jalvera.siruibeauty.payment;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// 支付结果分发给所有已注册的监听
public class PayListenerUtils {

    private static PayListenerUtils instance;

    private final List<PayResultListener> listeners = new ArrayList<>();

    private PayListenerUtils() {
    }

    /**
     * The context is not used; the first call creates the single instance and later calls return
     * it.
     */
    public static PayListenerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    public void addListener(PayResultListener listener) {
        listeners.add(listener);
    }

    /**
     * Each report method logs first, then calls every listener synchronously on the caller's
     * thread.
     */
    public void addSuccess() {
        Log.e("PayListenerUtils", "addSuccess");
        for (PayResultListener listener : listeners) {
            listener.onPaySuccess();
        }
    }

    public void addCancel() {
        Log.e("PayListenerUtils", "addCancel");
        for (PayResultListener listener : listeners) {
            listener.onPayCancel();
        }
    }

    public void addError() {
        Log.e("PayListenerUtils", "addError");
        for (PayResultListener listener : listeners) {
            listener.onPayError();
        }
    }
}
