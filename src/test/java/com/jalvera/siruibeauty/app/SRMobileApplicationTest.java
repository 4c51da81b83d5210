/*
 * Checks that autoLogin, called on the application, signs in with the account and password saved
 * in preferences and then stores the fetched user there, including nickname and user id 2.
 */
package com.jalvera.siruibeauty.app;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.cache.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class SRMobileApplicationTest extends AppTestBase {

    @Test
    public void autoLoginSignsInWithTheSavedAccountAndStoresTheUser() throws Exception {
        MySharedPreferences saved = MySharedPreferences.getInstance();
        saved.setValue("account", CUSTOMER);
        saved.setValue("password", PASSWORD);
        ((SRMobileApplication) RuntimeEnvironment.getApplication()).autoLogin();
        waitUntil(() -> "小美".equals(saved.getValue("nickname", "")));
        assertEquals("2", saved.getValue("userid", ""));
    }
}
