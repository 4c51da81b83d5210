/*
 * Checks the person tab of MainActivity before and after sign-in: the guest name 游客, the
 * activities its rows open, and that user info written by CommonUtils is shown and then cleared
 * again.
 */
package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.jalvera.siruibeauty.*;
import com.jalvera.siruibeauty.activity.SettingActivity;
import com.jalvera.siruibeauty.activity.user.*;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.utils.CommonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PersonFragmentTest extends AppTestBase {

    @Test
    public void showsGuestOrUserAndOpensLoginProfileSettingsAndMap() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        TextView name = main.findViewById(R.id.layout_person_name);
        assertEquals("游客", name.getText().toString());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.layout_person_name));
        signIn(CUSTOMER, PASSWORD);
        // The callback refreshes the fragment held in the static PersonFragment.mPersonFragment,
        // and the wait below polls until the shown name changes.
        CommonUtils.updateUserInfo(PersonFragment.mPersonFragment::initUserInfo);
        waitUntil(() -> "小美".equals(name.getText().toString()));
        assertEquals(PersonActivity.class.getName(), opened(main, R.id.layout_person_avatar));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.tv_person_setting));
        click(main.findViewById(R.id.person_tv_navigation));
        Intent map = nextStarted(main);
        // Navigation must start an ACTION_VIEW intent aimed at one fixed package; action and
        // package are checked together as a single joined string.
        assertEquals(Intent.ACTION_VIEW + " com.autonavi.minimap", map.getAction() + " " + map.getPackage());
    }

    @Test
    public void userInfoIsStoredAndClearedBackToTheGuest() throws Exception {
        MySharedPreferences stored = MySharedPreferences.getInstance();
        signIn(CUSTOMER, PASSWORD);
        CommonUtils.updateUserInfo();
        // Finding userid "2" in the preferences marks the fetch as finished before MainActivity is
        // started to read it.
        waitUntil(() -> "2".equals(stored.getValue("userid", "")));
        TextView name = start(MainActivity.class).findViewById(R.id.layout_person_name);
        assertEquals("小美", name.getText().toString());
        CommonUtils.clearUserInfo();
        PersonFragment.mPersonFragment.initUserInfo();
        assertEquals("游客", name.getText().toString());
        // Because the two values are joined, the check passes only when both are empty.
        assertEquals("", stored.getValue("userid", "") + stored.getValue("avatar", ""));
    }
}
