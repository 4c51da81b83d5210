package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.SettingActivity;
import com.jalvera.siruibeauty.activity.user.LoginActivity;
import com.jalvera.siruibeauty.activity.user.PersonActivity;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.fragment.base.BaseFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_person)
public class PersonFragment extends BaseFragment {

    /**
     * Points to the fragment whose view is currently alive, so other code can call initUserInfo;
     * it is null when no view exists.
     */
    public static PersonFragment mPersonFragment;

    private MainActivity mMainActivity;

    @ViewInject(R.id.layout_person_avatar)
    private ImageView avatarImage;
    @ViewInject(R.id.layout_person_name)
    private TextView nameView;
    @ViewInject(R.id.layout_person_gender)
    private ImageView sexImage;

    @ViewInject(R.id.layout_person_linear_layout)
    private LinearLayout linearLayout;

    /**
     * Must be set before any order button is tapped, because the order handlers call mMainActivity
     * directly.
     */
    public void setMainActivity(MainActivity activity){
        mMainActivity = activity;
    }

    @Event(R.id.tv_person_setting)
    private void updateEvent(View view){
        getActivity().startActivity(new Intent(this.getActivity(), SettingActivity.class));
    }

    @Event(R.id.tv_person_order)
    private void orderEvent(View view){

        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(getContext());

        boolean isOpen=notificationManagerCompat.areNotificationsEnabled();

        // A settings screen opens only when notifications are off; when they are on, this tap does
        // nothing.
        if(!isOpen){

            // Lollipop up to below O opens the notification settings screen using the
            // "app_package" and "app_uid" extras. KitKat gets the app details screen. O and later,
            // and anything older than KitKat, fall to the last branch.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&&Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package",getContext().getPackageName());
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
                startActivity(intent);

            }else if (Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
                Intent intent=new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:"+getContext().getPackageName()));
                startActivity(intent);

            }else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    @Event({R.id.layout_person_avatar, R.id.layout_person_name, R.id.layout_person_gender})
    private void avatarEvent(View view) {

        // Asks the server who is logged in. Status 1 opens the profile, status 0 opens login, and
        // any other status opens nothing.
        NetUtils.getJson(new SRequestParams(R.string.url_whoislogin), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("PersonFragment", "avatarEvent onResponse:" + result.toString());
                try {
                    if (1 == result.getInt("status")) {//用户已经登录
                        getActivity().startActivity(new Intent(PersonFragment.this.getActivity(), PersonActivity.class));
                    }
                    if (result.getInt("status") == 0) {
                        getActivity().startActivity(new Intent(PersonFragment.this.getActivity(), LoginActivity.class));
                    }
                } catch (JSONException e) {
                    // A reply without "status" is only logged and opens no screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("PersonFragment", "avatarEvent onFail:" + result.toString());
            }
        });

    }

    @Event(R.id.tv_person_all)
    private void allEvent(View view){
        mMainActivity.allOrder();
    }

    @Event(R.id.tv_person_unpayment)
    private void unpaymentEvent(View view){
        mMainActivity.unpaymentOrder();
    }

    @Event(R.id.tv_person_unuse)
    private void unuseEvent(View view){
        mMainActivity.unuseOrder();
    }

    @Event(R.id.tv_person_used)
    private void usedEvent(View view){
        mMainActivity.usedOrder();
    }

    @Event(R.id.tv_person_refund)
    private void refundEvent(View view){
        mMainActivity.refundOrder();
    }

    @Event(R.id.person_tv_navigation)
    private void navigationEvent(View view){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage limits the intent to this one map app, so no other handler is offered.
        intent.setPackage("com.autonavi.minimap");

        intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=%e8%84%82%e7%be%8e%e4%ba%ba%e7%be%8e%e5%ae%b9&lat=22.807899&lon=108.393150&dev=0"));

        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //更新用户信息
        initUserInfo();

        //设置状态栏
        int statusbarHeight = StatusBarUtil.getStatusBarHeight(getContext());

        // Pushes the content down by the status bar height so it is not drawn under the bar.
        linearLayout.setPadding(0, statusbarHeight, 0, 0);

        // Published only after the views are injected and filled, so callers through
        // mPersonFragment always reach bound views.
        mPersonFragment = this;
    }

    @Override
    public void onDestroyView() {
        // An older instance being torn down must not clear a reference a newer instance has
        // already set.
        if (mPersonFragment == this) {
            mPersonFragment = null;
        }
        super.onDestroyView();
    }


    /**
     * Refreshes the header from cached values. The name defaults to "游客". Sex "1" shows the male
     * icon and "0" or "2" the female icon. Any other value leaves the current icon unchanged.
     */
    public void initUserInfo() {

        //用户名
        String name = MySharedPreferences.getInstance().getValue("nickname", "游客");
        nameView.setText(name);
        //性别
        String sex = MySharedPreferences.getInstance().getValue("sex", "");
        if ("1".equals(sex)) {
            sexImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_male));
        }
        if ("0".equals(sex) || "2".equals(sex)) {
            sexImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_female));
        }
        //头像
        String headimgurl = MySharedPreferences.getInstance().getValue("avatar", "");
        ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).setCircular(true).build();
        // An empty avatar value shows the app icon; otherwise the image is loaded circular and
        // centred inside.
        if (!headimgurl.isEmpty()) {
            x.image().bind(avatarImage, headimgurl, options);
        } else {
            avatarImage.setImageResource(R.mipmap.app_icon);
        }
    }

}
