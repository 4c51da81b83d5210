/*
 * Shows short toasts; the one-argument form uses the xUtils application context, so callers need
 * no Context of their own.
 */
package com.jalvera.siruibeauty.utils;

import android.content.Context;
import android.widget.Toast;

import org.xutils.x;

public class DialogUtils {

    public static void showToast(String msg) {
        showToast(x.app(), msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
