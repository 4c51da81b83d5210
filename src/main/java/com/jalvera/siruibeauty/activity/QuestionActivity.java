/*
 * Loads a page from the server into a WebView under a toolbar, and the toolbar's navigation button
 * closes the screen. The fields are injected by xUtils from the @ContentView layout and are first
 * used after super.onCreate, so they must be filled in by then.
 */
package com.jalvera.siruibeauty.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 常见问题：显示服务器的 FAQ 页面
@ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseActivity {

    @ViewInject(R.id.layout_question_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.layout_question_content)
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
        // This is plain concatenation with no separator added, so one of the two string resources
        // must supply the slash between the base and the page path.
        String url = getString(R.string.url_index) + getString(R.string.html_url_question);
        Log.e("QuestionActivity", "load:" + url);
        contentView.loadUrl(url);
        // Immersive mode draws content under the status bar, so both the WebView and the toolbar
        // are padded down by the bar's height.
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, contentView);
        StatusBarUtil.setPaddingSmart(this, toolbar);
    }
}
