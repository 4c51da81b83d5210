/*
 * Checks that AboutActivity loads the server's about text into its WebView as HTML markup,
 * comparing only the start and end of the page passed to loadDataWithBaseURL.
 */
package com.jalvera.siruibeauty.activity;

import android.webkit.WebView;

import com.jalvera.siruibeauty.*;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void showsTheServersEscapedPageAsMarkup() throws Exception {
        WebView content = start(AboutActivity.class).findViewById(R.id.layout_about_content);
        waitUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        // The first argument puts the whole page into the failure message when either end differs.
        assertTrue(html, html.startsWith("<h2>思瑞美容</h2><p>") && html.endsWith("天河区<br>电话：020-88888888</p>"));
    }
}
