/*
 * Tests SplashActivity. With a network, it loads the start picture, its button opens the linked
 * page through a chooser, and after SRMobileApplication.SPLASHTIME of main-looper time it opens
 * MainActivity. Without a network, it shows the 无可用网络 toast and starts nothing.
 */
package com.jalvera.siruibeauty;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.jalvera.siruibeauty.app.SRMobileApplication;

import org.junit.Test;
import org.xutils.x;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void showsTheStartPictureAndItsLinkThenOpensTheMainScreen() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        ImageView picture = splash.findViewById(R.id.layout_splash_image);
        // The picture arrives from the server asynchronously, so its drawable is awaited.
        waitUntil(() -> picture.getDrawable() != null);
        click(splash.findViewById(R.id.layout_splash_button));
        Intent chooser = nextStarted(splash);
        // The chooser wraps the real view intent in EXTRA_INTENT, so the link is read from there.
        assertEquals("http://127.0.0.1:8080/html/about.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Nothing else has been started yet: the move to MainActivity waits for the splash delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Advances the main looper's clock by the full splash time instead of sleeping, so the
        // delayed start runs at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SRMobileApplication.SPLASHTIME));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkItSaysSoAndOpensNothing() throws Exception {
        // With no active network info, CommonUtils.isNetworkAvailable returns false for this test.
        shadowOf(x.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = start(SplashActivity.class);
        waitForToast("无可用网络");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SRMobileApplication.SPLASHTIME));
        // Even after the whole splash time has passed, no activity has been started.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
