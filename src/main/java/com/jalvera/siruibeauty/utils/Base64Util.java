/*
 * Compresses a bitmap as JPEG at quality 100 and returns the bytes as one line of Base64, with no
 * line breaks, ready to put into a request.
 */
package com.jalvera.siruibeauty.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Util {

    // 头像上传：JPEG 压缩后 Base64 编码
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
