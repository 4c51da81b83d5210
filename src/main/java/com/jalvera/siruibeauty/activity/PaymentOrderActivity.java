/*
 * Order payment screen that shows the order details passed in the launching intent and starts an
 * Alipay or WeChat payment for the displayed order number. The click handlers keep the two radio
 * buttons exclusive, and the OK click calls the payment method that matches the checked one. Each
 * payment method posts the trade number to its own URL. On status 1 it hands the returned result
 * object to PayUtils with the matching pay type, and on status 0 it shows the server's msg.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.payment.PayUtils;
import com.jalvera.siruibeauty.utils.DialogUtils;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment_order)
public class PaymentOrderActivity extends BaseActivity {

	@ViewInject(R.id.layout_payment_order_toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.layout_payment_order_sn)
	private TextView snView;
	@ViewInject(R.id.layout_payment_order_price)
	private TextView priceView;
	@ViewInject(R.id.layout_payment_order_price_online)
	private TextView onlineView;
	@ViewInject(R.id.layout_payment_order_time)
	private TextView timeView;
	@ViewInject(R.id.layout_payment_order_price_offline)
	private TextView offlineView;
	@ViewInject(R.id.layout_payment_order_mobile)
	private TextView mobileView;
	@ViewInject(R.id.layout_payment_order_alipay)
	private RadioButton aliRadio;
	@ViewInject(R.id.layout_payment_order_wchat)
	private RadioButton wxRadio;

	@ViewInject(R.id.layout_payment_order_blur_view)
	private RealtimeBlurView realtimeBlurView;
	@ViewInject(R.id.layout_product_order_layout)
	private RelativeLayout relativeLayout;

	@Event({R.id.layout_payment_order_ok})
	private void orderOkEvent(View v) {
		// If neither button is checked, nothing happens. After either button is clicked only that
		// one stays checked, so only one payment starts.
		if(wxRadio.isChecked())
			wxpay();
		if(aliRadio.isChecked())
			alipay();
	}

	@Event({R.id.layout_payment_order_wchat})
	private void wxRadioEvent(View v) {
		// Unchecking the other button first leaves only one method selected.
		aliRadio.setChecked(false);
		wxRadio.setChecked(true);
	}

	@Event({R.id.layout_payment_order_alipay})
	private void aliRadioEvent(View v) {
		wxRadio.setChecked(false);
		aliRadio.setChecked(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		// Every extra is optional, and a missing one leaves that view's layout text in place. For
		// example, with no sn, snView keeps its layout text, and that text is what the payment
		// methods later read as the trade number.
		if(intent!=null){
			String sn=intent.getStringExtra("sn");
			if(sn!=null)snView.setText(sn);
			String price=intent.getStringExtra("price");
			// Amounts arrive as plain strings and are shown with a yuan sign in front, so a price
			// of 99.00 displays as ￥99.00.
			if(price!=null)priceView.setText("￥"+price);
			String money=intent.getStringExtra("money");
			if(money!=null)onlineView.setText("￥"+money);
			String addtime=intent.getStringExtra("addtime");
			if(addtime!=null)timeView.setText(addtime);
			String priceOffline=intent.getStringExtra("price_offline");
			if(priceOffline!=null)offlineView.setText("￥"+priceOffline);
			String username=intent.getStringExtra("username");
			if(username!=null)mobileView.setText(username);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, relativeLayout);
		StatusBarUtil.setPaddingSmart(this, toolbar);
		StatusBarUtil.setPaddingSmart(this, realtimeBlurView);
	}

	private void alipay() {
		// The trade number is read back from the screen, not from the intent. getText().toString()
		// never returns null, so the empty check is what stops a request with no number.
		String trade_sn= snView.getText().toString();
		if(trade_sn==null||trade_sn.isEmpty())return;
		SRequestParams requestParams = new SRequestParams(R.string.url_alipay);
		requestParams.addParameter("trade_sn",trade_sn);
		NetUtils.postJson(requestParams, new NetUtils.XCallBack() {
			@Override
			public void onResponse(JSONObject result) {
				Log.e("PaymentOrderActivity","result:"+result);
				try {
					// Status 1 starts the payment, status 0 shows the server msg, and any other
					// status is ignored. A missing field throws JSONException, which is only
					// printed.
					if (1 == result.getInt("status")) {
						JSONObject payResult=result.getJSONObject("result");
						PayUtils.getInstance(PaymentOrderActivity.this);
						PayUtils.pay(PayUtils.PAY_TYPE_ALI,payResult);
					}
					if (result.getInt("status") == 0) {
						showToast(result.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(JSONObject result) {
				// A network failure shows one generic toast and is not retried.
				DialogUtils.showToast("未获取到数据！");
			}
		});
	}

	private void wxpay() {
		// Same flow as alipay, apart from the WeChat URL and PAY_TYPE_WX.
		String trade_sn = snView.getText().toString();
		if(trade_sn==null||trade_sn.isEmpty())return;
		SRequestParams requestParams = new SRequestParams(R.string.url_wxpay);
		requestParams.addParameter("trade_sn", trade_sn);
		NetUtils.postJson(requestParams, new NetUtils.XCallBack() {
			@Override
			public void onResponse(JSONObject result) {
				Log.e("PaymentOrderActivity", "result:" + result);
				try {
					if (1 == result.getInt("status")) {
						JSONObject payResult=result.getJSONObject("result");
						PayUtils.getInstance(PaymentOrderActivity.this);
						PayUtils.pay(PayUtils.PAY_TYPE_WX, payResult);
					}
					if (result.getInt("status") == 0) {
						showToast(result.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(JSONObject result) {
				DialogUtils.showToast("未获取到数据！");
			}
		});
	}
}
