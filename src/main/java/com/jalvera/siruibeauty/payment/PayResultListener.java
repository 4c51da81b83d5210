package com.jalvera.siruibeauty.payment;

/**
 * Callbacks for the three payment outcomes: success, cancel and error.
 */
public interface PayResultListener {

    public void onPaySuccess();
    public void onPayCancel();
    public void onPayError();
}
