/*
 * Posts result maps straight to PayUtils' private static mHandler as message 1001. It then checks
 * the toast and the started activity for each resultStatus.
 */
package com.jalvera.siruibeauty.payment;

import android.content.Intent;
import android.os.Handler;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.activity.PaymentAfterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PayUtilsTest extends AppTestBase {

    private static void answer(String resultStatus) throws Exception {
        Field field = PayUtils.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        // The field is static, so it is read with get(null). The message object is a one-entry map
        // that holds only resultStatus.
        Handler handler = (Handler) field.get(null);
        handler.sendMessage(handler.obtainMessage(1001, Collections.singletonMap("resultStatus", resultStatus)));
    }

    @Test
    public void alipayResultCodesReachTheirListenerCalls() throws Exception {
        answer("9000");
        waitForToast("支付成功");
        Intent after = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentAfterActivity.class.getName(), after.getComponent().getClassName());
        // Masks out all other flags, so only FLAG_ACTIVITY_NEW_TASK has to be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, after.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        answer("6001");
        waitForToast("取消");
        answer("4000");
        waitForToast("支付失败");
        // The 9000 intent was already taken above, so null here shows that 6001 and 4000 start
        // nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
