/*
 * An empty screen class that inherits everything from BaseActivity.
 */
package com.jalvera.siruibeauty.activity;

import com.jalvera.siruibeauty.activity.base.BaseActivity;

public class AMapActivity extends BaseActivity {

}
