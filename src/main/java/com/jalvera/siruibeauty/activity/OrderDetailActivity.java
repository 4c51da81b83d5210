/*
 * Sets the order-detail layout through xUtils and adds no behaviour of its own to BaseActivity.
 */
package com.jalvera.siruibeauty.activity;

import android.os.Bundle;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
