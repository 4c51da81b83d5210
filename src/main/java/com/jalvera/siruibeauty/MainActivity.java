/*
 * Hosts the app's five bottom tabs as fragments and switches among them, keeps a message badge,
 * and runs a polling service while the activity lives. onCreate adds all five fragments in one
 * transaction, hides them and shows home, and the tab click handlers then call setSelectFragment
 * to hide everything and show one. The message and order tabs first ask the server who is logged
 * in and open LoginActivity instead when the answer is status 0. onResume reads extras from the
 * latest intent to jump to the message tab or the order list, then removes them. A static
 * reference lets other code reach the live instance.
 */
package com.jalvera.siruibeauty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jalvera.siruibeauty.activity.base.BaseFragmentActivity;
import com.jalvera.siruibeauty.activity.user.LoginActivity;
import com.jalvera.siruibeauty.fragment.CategoryFragment;
import com.jalvera.siruibeauty.fragment.HomeFragment;
import com.jalvera.siruibeauty.fragment.MessageFragment;
import com.jalvera.siruibeauty.fragment.OrderFragment;
import com.jalvera.siruibeauty.fragment.PersonFragment;
import com.jalvera.siruibeauty.fragment.base.BaseFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.service.PollingService;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.NotificationUtil;
import com.jalvera.siruibeauty.utils.PollingUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;
import com.jalvera.siruibeauty.widget.BadgeView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

	/**
	 * Identifies each tab for setSelectFragment, which records the last chosen value in
	 * currentFragment.
	 */
	private enum FragmentEnum {
		home,// 首页
		message,// 消息
		category,// 分类
		order,// 订单
		person// 我的
	};

	/**
	 * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null before the
	 * first onCreate and after the activity is destroyed.
	 */
	private static MainActivity mainActivity;

	// 当前Fragment
	private FragmentEnum currentFragment = FragmentEnum.home;

	// Fragment管理器
	private FragmentManager mFragmentManager;

	// 首页
	@ViewInject(R.id.rbtn_home)
	private RadioButton homeRadioButton;
	@Event(value = R.id.rbtn_home, type = View.OnClickListener.class)
	private void homeOnClick(View view) {
		setSelectFragment(FragmentEnum.home);
	}
	@ViewInject(R.id.btn_msg)
	private Button btn_msg;

	// 消息
	@ViewInject(R.id.rbtn_message)
	private RadioButton messageRadioButton;
	/**
	 * Asks the login endpoint before switching. Status 1 shows the message tab, status 0 opens
	 * LoginActivity, and any other status or a failed request changes nothing.
	 */
	@Event(value = R.id.rbtn_message, type = View.OnClickListener.class)
	private void messageOnClick(View view) {
		NetUtils.getJson(new SRequestParams(R.string.url_whoislogin),
				new NetUtils.XCallBack() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("MainActivity", "messageOnClick onResponse:"+ jsonObject.toString());
						try {
							if(jsonObject.getInt("status") == 1){
								setSelectFragment(FragmentEnum.message);
							}
							// The two status checks are independent ifs, and a missing "status"
							// key throws JSONException, which is only printed.
							if(jsonObject.getInt("status") == 0){
								Intent intent = new Intent(MainActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(JSONObject jsonObject) {
						Log.e("MainActivity", "messageOnClick onFail:" + jsonObject.toString());
					}
				});
	}
	
	// 分类
	@ViewInject(R.id.rbtn_category)
	private RadioButton categoryRadioButton;
	@Event(value = R.id.rbtn_category, type = View.OnClickListener.class)
	private void categoryOnClick(View view) {
		setSelectFragment(FragmentEnum.category);
	}

	// 订单
	@ViewInject(R.id.rbtn_shopcart)
	private RadioButton shopcartRadioButton;
	/**
	 * Same login check as messageOnClick, but status 1 selects the order tab.
	 */
	@Event(value = R.id.rbtn_shopcart, type = View.OnClickListener.class)
	private void orderOnClick(View view) {
		NetUtils.getJson(new SRequestParams(R.string.url_whoislogin),
				new NetUtils.XCallBack() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("MainActivity", "orderOnClick onResponse:"+ jsonObject.toString());
						try {
							if(jsonObject.getInt("status") == 1){
								setSelectFragment(FragmentEnum.order);
							}
							if(jsonObject.getInt("status") == 0){
								Intent intent = new Intent(MainActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(JSONObject jsonObject) {
						Log.e("MainActivity", "orderOnClick onFail:"+ jsonObject.toString());
					}
				});
	}
	
	// 我的
	@ViewInject(R.id.rbtn_mine)
	private RadioButton mineRadioButton;
	@Event(value = R.id.rbtn_mine, type = View.OnClickListener.class)
	private void personOnClick(View view) {
		setSelectFragment(FragmentEnum.person);
	}
	
	// FragmentView
	@ViewInject(R.id.fragmentView)
	private RelativeLayout relativeLayout;

	// 类型Fragment
	private HomeFragment homeFragment;
	private MessageFragment messageFragment;
	private CategoryFragment categoryFragment;
	private OrderFragment orderFragment;
	private PersonFragment personFragment;
	
	/**
	 * Built in initBadge and anchored to btn_msg; showMsgSize shows or hides it.
	 */
	private BadgeView msgBadge;
	
	@ViewInject(R.id.layout_main_blur_view)
	private RealtimeBlurView realtimeBlurView;
	

	public static MainActivity getInstance() {
		return mainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment();
		initBadge();

		// Started here and stopped in onDestroy, so polling lasts as long as this activity.
		PollingUtils.startPollingService(this, CommonUtils.MSG_CD_SEC, PollingService.class,
				"com.jalvera.siruibeauty.service.PollingService");

		// Sizes the blur view to the status bar height before immersive mode draws content under
		// the status bar.
		int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
		realtimeBlurView.getLayoutParams().height = statusBarHeight;

		StatusBarUtil.immersive(this);
		mainActivity = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Log.e("MainActivity", "onResume intent:" + intent);
		if (intent != null) {
			// Extras come from the intent set by onNewIntent or the launching intent; SYS and CHAT
			// each carry "msgSize" for the matching badge.
			CommonUtils.MsgType msgType = (CommonUtils.MsgType) intent.getSerializableExtra("msgType");
			Log.e("MainActivity", "onResume msgType:" + msgType);
			if (msgType != null) {
				if (msgType == CommonUtils.MsgType.SYS) {
					String msgSize = intent.getStringExtra("msgSize");
					sysMsg(msgSize);
				}
				if (msgType == CommonUtils.MsgType.CHAT) {
					String msgSize = intent.getStringExtra("msgSize");
					chatMsg(msgSize);
				}
			}
			String payStatus = intent.getStringExtra("payStatus");
			// A payStatus of "success" opens the full order list.
			if(payStatus != null && "success".equals(payStatus)){
				allOrder();
			}
			// Removing the extras keeps a later onResume on the same intent from repeating the
			// jump.
			intent.removeExtra("msgType");
			intent.removeExtra("payStatus");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in onResume would keep returning the first launching
		// intent.
		setIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		PollingUtils.stopPollingService(this, PollingService.class,"com.jalvera.siruibeauty.service.PollingService");
		// Clears the static only if it still points here, so a newer instance that already
		// replaced it is not cleared.
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Order matters: the manager must exist before addFragment, and all fragments are hidden
	 * before home is shown.
	 */
	public void initFragment() {
		mFragmentManager = getSupportFragmentManager();

		addFragment();
		hiddenFragment();
		setSelectFragment(FragmentEnum.home);
	}
	
	public void initBadge() {
		msgBadge = new BadgeView(this, btn_msg);
		// Position 2 and margin 10 are passed straight to BadgeView.
		msgBadge.setBadgePosition(2);
		msgBadge.setTextColor(Color.WHITE);
		msgBadge.setBadgeBackgroundColor(Color.RED);
		msgBadge.setTextSize(10);
		msgBadge.setBadgeMargin(10);
	}

	/**
	 * Adds all five in a single transaction; the getters create each fragment on first use.
	 * Because commitAllowingStateLoss is used, a commit after state is saved can be lost on
	 * restore rather than throw.
	 */
	private void addFragment() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.add(R.id.fragmentView, getHomeFragment());
		transaction.add(R.id.fragmentView, getMessageFragment());
		transaction.add(R.id.fragmentView, getCategoryFragment());
		transaction.add(R.id.fragmentView, getOrderFragment());
		transaction.add(R.id.fragmentView, getPersonFragment());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Hides all five in one commit and shows the target in a second commit, so exactly one
	 * fragment stays visible.
	 */
	private void showFragment(BaseFragment fragment) {
		hiddenFragment();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Null checks skip fragments not yet created. After addFragment none of them are null.
	 */
	private void hiddenFragment() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (homeFragment != null) {
			transaction.hide(homeFragment);

		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
		if (categoryFragment != null) {
			transaction.hide(categoryFragment);
		}
		if (orderFragment != null) {
			transaction.hide(orderFragment);
		}
		if (personFragment != null) {
			transaction.hide(personFragment);
		}

		transaction.commitAllowingStateLoss();
	}

	/**
	 * Shows the fragment, sets the activity title from the tab string, and records
	 * currentFragment.
	 */
	public void setSelectFragment(FragmentEnum fragmentEnum) {
		switch (fragmentEnum) {
		case home:
			showFragment(getHomeFragment());
			setTitle(getString(R.string.tab_item_home));
			currentFragment = FragmentEnum.home;
			break;
		case message:
			showFragment(getMessageFragment());
			setTitle(getString(R.string.tab_item_message));
			currentFragment = FragmentEnum.message;
			break;
		case category:
			showFragment(getCategoryFragment());
			setTitle(getString(R.string.tab_item_category));
			currentFragment = FragmentEnum.category;
			break;
		case order:
			showFragment(getOrderFragment());
			setTitle(getString(R.string.tab_item_shopcart));
			currentFragment = FragmentEnum.order;
			break;
		case person:
			showFragment(getPersonFragment());
			setTitle(getString(R.string.tab_item_mine));
			currentFragment = FragmentEnum.person;
			break;
		default:
			break;
		}
	}

	private HomeFragment getHomeFragment() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
		}
		return homeFragment;
	}

	/**
	 * Each call reloads page 1 of both private and system messages, not just the first.
	 * addFragment, setSelectFragment, sysMsg and chatMsg all call this, and sysMsg calls it three
	 * times.
	 */
	private MessageFragment getMessageFragment() {
		if (messageFragment == null) {
			messageFragment = new MessageFragment();
		}
		messageFragment.refreshPrivateData(1);
		messageFragment.refreshSysData(1);
		return messageFragment;
	}

	private CategoryFragment getCategoryFragment() {
		if (categoryFragment == null) {
			categoryFragment = new CategoryFragment();
		}
		return categoryFragment;
	}

	/**
	 * Each call asks OrderFragment to refresh with noChange, including from addFragment and every
	 * order jump.
	 */
	private OrderFragment getOrderFragment() {
		if (orderFragment == null) {
			orderFragment = new OrderFragment();
		}
		orderFragment.refreshData(CommonUtils.ListStatus.noChange);
		return orderFragment;
	}

	private PersonFragment getPersonFragment() {
		if (personFragment == null) {
			personFragment = new PersonFragment();
		}
		// Passes this activity on every call, not only on creation.
		personFragment.setMainActivity(this);
		return personFragment;
	}
	
	/**
	 * msgSize must be a decimal integer string; anything else throws NumberFormatException. A
	 * value of "0" or below hides the badge, for example "3" shows 3.
	 */
	public void showMsgSize(String msgSize) {
		if(Integer.parseInt(msgSize)>0){
			msgBadge.setText(msgSize);
			msgBadge.show();
		}else{
			msgBadge.hide();
		}
	}
	
	/**
	 * Tab 1 of the message fragment holds system messages and tab 0 holds chat (see chatMsg).
	 * Checking the radio button in code does not fire its click listener, so no login request is
	 * made. currentFragment and the title are left unchanged.
	 */
	public void sysMsg(String msgSize) {
		messageRadioButton.setChecked(true);
		getMessageFragment().tabHost.setCurrentTab(1);
		getMessageFragment().setSysBadgeNumber(msgSize);			
		showFragment(getMessageFragment());
	}
	public void chatMsg(String msgSize) {
		messageRadioButton.setChecked(true);
		getMessageFragment().tabHost.setCurrentTab(0);
		getMessageFragment().setChatBadgeNumber(msgSize);	
		showFragment(getMessageFragment());
	}
	/**
	 * The order jumps check the order tab button, select the status filter through clickText, then
	 * show the order fragment; like sysMsg, they skip the login check and leave currentFragment
	 * unchanged.
	 */
	public void allOrder() {
		shopcartRadioButton.setChecked(true);
		getOrderFragment().clickText(CommonUtils.OrderStatus.all);
		showFragment(getOrderFragment());
	}
	public void unpaymentOrder() {
		shopcartRadioButton.setChecked(true);
		getOrderFragment().clickText(CommonUtils.OrderStatus.unpayment);
		showFragment(getOrderFragment());
	}
	public void unuseOrder() {
		shopcartRadioButton.setChecked(true);
		getOrderFragment().clickText(CommonUtils.OrderStatus.unuse);
		showFragment(getOrderFragment());
	}
	public void usedOrder() {
		shopcartRadioButton.setChecked(true);
		getOrderFragment().clickText(CommonUtils.OrderStatus.used);
		showFragment(getOrderFragment());
	}
	public void refundOrder() {
	}
	public void showNotification(){
		NotificationUtil.showNotification(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Moves the whole task to the background instead of finishing, so the activity, its
        // fragments and the polling service stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction()==KeyEvent.ACTION_DOWN) {

            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
