/*
 * Shows a splash screen and then opens MainActivity, but only when the network is available. With
 * MAINANIM set it plays an animation on the content view and navigates when the animation ends.
 * Otherwise it requests the splash config, binds the returned image and stores a link the splash
 * button can open, then navigates whether the request succeeded or failed. Navigation waits
 * SPLASHTIME before starting MainActivity and finishing the splash.
 */
package com.jalvera.siruibeauty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalvera.siruibeauty.activity.base.BaseFragmentActivity;
import com.jalvera.siruibeauty.app.SRMobileApplication;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseFragmentActivity {

	private View view;
	private Animation animation;

	@ViewInject(R.id.layout_splash_image)
	private ImageView imageView;
	
	/**
	 * Stays empty until a status-1 response supplies "url"; viewInfoEvent does nothing while it is
	 * empty.
	 */
	private String infoUrl = "";

	/**
	 * Set only once navigation has begun, so onResume retries into() after a no-network toast but
	 * not after a successful start.
	 */
	private boolean intoStarted = false;
	
	@Event(value = R.id.layout_splash_button)
	private void viewInfoEvent(View view) {
		
		if (!infoUrl.isEmpty()) {
			Intent action = new Intent();
			action.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(infoUrl);
			action.setData(uri);
			// Wraps the VIEW intent in a chooser so the user picks which browser opens the link.
			startActivity(Intent.createChooser(action, "请选择浏览器"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Placed before super.onCreate so the no-title feature is requested before any content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		view = findViewById(android.R.id.content);
	}

	@Override
	public void onResume() {
		if (!intoStarted) {
			into();
		}
		super.onResume();
	}

	/** 显示启动页后进入主页 */
	private void into() {

		// Without a network, the toast is the only action and the user stays on the splash until a
		// later onResume finds a connection.
		if (CommonUtils.isNetworkAvailable(this)) {
			intoStarted = true;

			if (SRMobileApplication.MAINANIM) {
				animation = AnimationUtils.loadAnimation(SplashActivity.this,
						R.anim.anim_main);
				view.startAnimation(animation);
				animation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								intoActivity();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
			} else {

				NetUtils
						.getJson(
								new SRequestParams(R.string.url_loading),
								new NetUtils.XCallBack() {
									@Override
									public void onResponse(
											JSONObject jsonObject) {
										Log.e("SplashActivity", "onResponse"+ jsonObject);
										String infoUrlImg = "";
										try {
											if (1 == jsonObject.getInt("status")) {
												
												// If "url" is missing, the exception is thrown after
												// reading "Startpage" but before binding, so no
												// image is shown.
												infoUrlImg = jsonObject.getString("Startpage");
												infoUrl = jsonObject.getString("url");
												x.image().bind(imageView, infoUrlImg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											// Runs in finally so a malformed response still leads
											// to MainActivity.
											intoActivity();
										}
									}

									@Override
									public void onFail(JSONObject jsonObject) {
										Log.e("SplashActivity", "onFail"+ jsonObject);
										intoActivity();
									}
								});
			}
		} else {
			showToast("无可用网络");
		}

	}

	/** 延时跳转到主页 */
	private void intoActivity() {
		Handler handler = new Handler();
		// The Handler is created on the calling thread's looper, and run() fires after SPLASHTIME
		// milliseconds. Finishing the splash removes it from the back stack.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				SplashActivity.this.finish();
			}
		}, SRMobileApplication.SPLASHTIME);
	}

	public void initData() {

	}

	public void initSubViews() {

	}

	public void initEvent() {

	}
}
