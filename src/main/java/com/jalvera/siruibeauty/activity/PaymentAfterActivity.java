/*
 * Confirmation screen shown after a payment, with routes back to the main screen. The finish
 * button, the check button and the toolbar back arrow all close this screen and reopen
 * MainActivity with payStatus set to success. The index button reopens MainActivity with no extra.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment_after)
public class PaymentAfterActivity extends BaseActivity {

	@ViewInject(R.id.layout_payment_after_toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.layout_payment_after_blur_view)
	private RealtimeBlurView realtimeBlurView;
	@ViewInject(R.id.layout_product_after_layout)
	private RelativeLayout relativeLayout;

	@Event({R.id.layout_payment_after_finish, R.id.layout_payment_after_check})
	private void payCompleteEvent(View v) {
		// finish only marks this screen to close, so the startActivity that follows still runs
		// from this context.
		finish();
		toOrder();
	}

	@Event({R.id.layout_payment_after_index})
	private void viewNextEvent(View v) {
		finish();
		toMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				toOrder();
			}
		});
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, relativeLayout);
		StatusBarUtil.setPaddingSmart(this, toolbar);
		StatusBarUtil.setPaddingSmart(this, realtimeBlurView);
	}

	public void toMain(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Same target as toMain; the only difference is the payStatus extra set to success.
	 */
	public void toOrder(){
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("payStatus", "success");
		startActivity(intent);
	}
}
