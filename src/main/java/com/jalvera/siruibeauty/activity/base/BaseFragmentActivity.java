/*
 * FragmentActivity base: onCreate calls super, then x.view().inject(this), ahead of subclass code
 * after super.onCreate; showToast forwards the message and this activity to DialogUtils.
 */
package com.jalvera.siruibeauty.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvera.siruibeauty.utils.DialogUtils;

import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        x.view().inject(this);
    }

    public void showToast(String msg) {
        DialogUtils.showToast(this, msg);
    }
}
