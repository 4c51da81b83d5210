/*
 * Base Activity: onCreate calls super, then x.view().inject(this), before subclass code following
 * super.onCreate; showToast forwards the message and this activity to DialogUtils.
 */
package com.jalvera.siruibeauty.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.jalvera.siruibeauty.utils.DialogUtils;

import org.xutils.x;

public class BaseActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        x.view().inject(this);
    }

    public void showToast(String msg) {
        DialogUtils.showToast(this, msg);
    }
}
