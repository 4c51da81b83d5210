/*
 * Runs both payment routes of PaymentOrderActivity for a signed-in customer. The app's WeChat API
 * is swapped for a proxy that records the PayReq passed to sendReq and forwards every call to the
 * real object, so the request the server built can be inspected. Alipay ends in the failure toast,
 * WeChat Pay hands the SDK a request with the server's prepay id, partner id and 64-character
 * sign, and an already-paid order is refused with a toast.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.app.SRMobileApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PaymentOrderActivityTest extends AppTestBase {

    private void pay(String sn, int radio) throws Exception {
        // as the orders tab's "pay now" starts it
        PaymentOrderActivity payment = start(PaymentOrderActivity.class, new Intent().putExtra("sn", sn));
        click(payment.findViewById(radio));
        click(payment.findViewById(R.id.layout_payment_order_ok));
    }

    @Test
    public void alipayEndsInFailureAndWechatPayHandsTheSignedRequestToTheSdk() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        IWXAPI wechat = SRMobileApplication.getWxapi();
        PayReq[] sent = new PayReq[1];
        // IWXAPI is an interface, so a dynamic proxy can stand between the app and the real API.
        SRMobileApplication.setWxapi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (PayReq) args[0];
                    }
                    // Forwarding keeps the real API's behaviour and return values for every
                    // method, sendReq included.
                    return method.invoke(wechat, args);
                }));
        pay("202403011020300003", R.id.layout_payment_order_alipay);
        waitForToast("支付失败"); // the Alipay stand-in answers unpaid
        pay("202403011020300003", R.id.layout_payment_order_wchat);
        waitUntil(() -> sent[0] != null);
        // The prepay id is expected to begin with wx followed by the order number.
        assertTrue(sent[0].prepayId.startsWith("wx202403011020300003"));
        assertEquals("1900000109", sent[0].partnerId);
        // Only the sign's length is checked, not its value.
        assertEquals(64, sent[0].sign.length());

        // A different order number, which the server reports as already paid.
        pay("202401150912450001", R.id.layout_payment_order_wchat);
        waitForToast("该订单已支付");
    }
}
