/*
 * Shows an about page fetched from the server in a WebView under a blurred, immersive toolbar.
 * xUtils annotations bind the layout and views, and onCreate uses the injected views right after
 * super.onCreate, so they must be ready by then. initData sends a GET request through NetUtils.
 * When the status is 1, it decodes the escaped HTML in the result field and loads it into the
 * WebView.
 */
package com.jalvera.siruibeauty.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.layout_about_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.layout_about_blur_view)
    private RealtimeBlurView realtimeBlurView;
    @ViewInject(R.id.layout_about_refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.layout_about_header)
    private MaterialHeader header;
    @ViewInject(R.id.layout_about_content)
    private WebView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
        // Status-bar handling comes after the navigation listener and the request. StatusBarUtil
        // adjusts each view separately, and the header gets a margin instead of padding.
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, contentView);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setMargin(this, header);
        StatusBarUtil.setPaddingSmart(this, realtimeBlurView);
    }

    public void initData() {
        NetUtils.getJson(new SRequestParams(R.string.url_about), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("AboutActivity", "onResponse result:" + result);
                try {
                    // Only status 1 fills the page, and any other status leaves the WebView empty.
                    // A missing key throws JSONException, which is only printed.
                    if (1 == result.getInt("status")) {
                        String page=result.getString("result");
                        // the server sends the page entity-escaped; decode it back to markup
                        page = Html.fromHtml(page).toString();
                        // With a null base URL, relative links in the page are not resolved
                        // against any site.
                        contentView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // Failures are only logged, so the screen stays blank and the user sees no
                // message.
                Log.e("AboutActivity", "onFail result:" + result);
            }
        });
    }
}
