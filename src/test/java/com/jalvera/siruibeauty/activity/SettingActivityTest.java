/*
 * Covers the settings screen: the update check's dialogs and the download it starts, the links to
 * the FAQ, feedback and about screens, and a logout row shown only with a signed-in user. Dialogs
 * are read through Robolectric's latest-alert-dialog shadow, so each step looks at whichever
 * dialog came up last.
 */
package com.jalvera.siruibeauty.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;

import com.jalvera.siruibeauty.*;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void offersTheNewVersionAndOpensFaqFeedbackAndAbout() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.layout_setting_update));
        // A ProgressDialog is also an AlertDialog and comes up while the version is being checked,
        // so the wait skips it until the offer dialog replaces it.
        waitUntil(() -> latest() != null && !(latest() instanceof ProgressDialog));
        assertEquals("下载1.1版本", shadowOf(latest()).getTitle().toString());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button brings up a new dialog with the downloading message.
        waitUntil(() -> "正在下载中...".contentEquals(shadowOf(latest()).getMessage()));
        // The finished download starts an install intent typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", nextStarted(setting).getType());
        File saved = new File(setting.getString(R.string.local_down_addr), setting.getString(R.string.apk_name));
        saved.delete(); // the app saves to the device's /sdcard/: here the host's
        // The folder is removed after the file because File.delete removes a directory only when
        // it is empty.
        saved.getParentFile().delete();

        // Each settings row starts its own screen, named by class.
        assertEquals(QuestionActivity.class.getName(), opened(setting, R.id.layout_setting_question));
        WebView faq = start(QuestionActivity.class).findViewById(R.id.layout_question_content);
        // The FAQ screen loads its page from the local test server.
        assertEquals("http://127.0.0.1:8080/html/question.html", shadowOf(faq).getLastLoadedUrl());
        assertEquals(FeedbackActivity.class.getName(), opened(setting, R.id.layout_setting_feedback));
        assertEquals(AboutActivity.class.getName(), opened(setting, R.id.layout_setting_about));
    }

    @Test
    public void logoutIsShownOnlyWhenSignedInAndSignsOut() throws Exception {
        signIn(CUSTOMER, PASSWORD);
        // Fetching the profile stores the nickname. The wait below relies on that to know the user
        // data is in place before the screen opens.
        CommonUtils.updateUserInfo();
        waitUntil(() -> !MySharedPreferences.getInstance().getValue("nickname", "").isEmpty());
        SettingActivity setting = start(SettingActivity.class);
        View logout = setting.findViewById(R.id.layout_setting_logout);
        waitUntil(() -> logout.getVisibility() == View.VISIBLE);
        click(logout);
        // Logging out finishes the screen and clears the stored nickname.
        waitUntil(setting::isFinishing);
        assertEquals("", MySharedPreferences.getInstance().getValue("nickname", ""));

        View signedOut = start(SettingActivity.class).findViewById(R.id.layout_setting_logout);
        // There is no event to wait for when the row must stay hidden. A fixed pause and then
        // idling the main looper let any pending answer land before the GONE check.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, signedOut.getVisibility());
    }
}
