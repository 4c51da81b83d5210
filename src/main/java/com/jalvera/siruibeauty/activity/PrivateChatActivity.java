/*
 * Shows a one-to-one chat with another user, whose id and name arrive as intent extras. onCreate
 * sets up the list and refresh layout, then loads page 1 of the chat records. The first history
 * response that reaches the scheduling step starts a timer, which polls every three seconds for
 * unread messages and appends them. Sending posts the typed text and, on success, adds a local
 * "me" entry without fetching again. Pull-to-refresh requests the page number held in cpage and
 * puts those records at the top. All entries live in the shared datas list, which the adapter
 * renders.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.adapter.APrivateChatAdapter;
import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.DialogUtils;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chat_private)
public class PrivateChatActivity extends BaseActivity {

    @ViewInject(R.id.layout_chat_private_blur_view)
    private RealtimeBlurView realtimeBlurView;

    @ViewInject(R.id.layout_chat_private_header)
    private MaterialHeader materialHeader;

    @ViewInject(R.id.layout_chat_private_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.layout_chat_private_layout)
    private RefreshLayout refreshLayout;

    @ViewInject(R.id.layout_chat_private_toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.layout_chat_private_long_press)
    private Button longPressBtn;

    @ViewInject(R.id.layout_chat_private_mode_switch)
    private ImageView modeSwitch;

    @ViewInject(R.id.layout_chat_private_emo)
    private ImageView emoSwitch;

    @ViewInject(R.id.layout_chat_private_content)
    private EditText contentText;

    /**
     * Each message is a map of strings whose "sender" is "me" or "you". The adapter holds this
     * same list object, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

    private APrivateChatAdapter privateChatAdapter;

    /**
     * The refresh listener stores this so that initData's callback can finish the pull animation.
     * It stays null until the first pull, and it is read only for isRefresh loads.
     */
    private RefreshLayout mRefreshlayout;

    /**
     * This single timer runs msgTimerTask. It is cancelled both in finish and in onDestroy.
     */
    private Timer msgTimer = new Timer();

    /**
     * The next history page to request. It starts at 1 and goes up by one after each response that
     * holds at least one record.
     */
    private int cpage = 1;

    private int item_num = 0;

    private String toUserid;

    private String toRealname;

    /**
     * The logged-in user's id, read from preferences when history loads. Each record's userid is
     * compared with it to choose "me" or "you". It stays empty until a history response carries
     * records.
     */
    private String myself = "";

    /**
     * The avatar put on locally sent messages. It starts from preferences and is replaced by the
     * server value whenever one of my own records arrives.
     */
    private String avatar;

    /**
     * Allows only one unread poll in flight at a time. It is set false when a poll starts and set
     * true again when its response or failure arrives.
     */
    private boolean getMsgOK = true;

    /**
     * A Java Timer task can be scheduled only once, so this flag lets the first response start the
     * timer and makes later responses skip it.
     */
    private boolean isTimerStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that each new launch of the screen counts history pages from 1.
        cpage = 1;
        Intent intent = getIntent();
        if(null != intent){
            toUserid = intent.getStringExtra("to_userid");
            toRealname = intent.getStringExtra("to_realname");
        }
        avatar = MySharedPreferences.getInstance().getValue("avatar", "");
        initRefreshLayout();
        isTimerStart = true;
        // The first load uses noChange, so the list is cleared and then filled from page 1. Its
        // response also starts the poll timer.
        initData(CommonUtils.ListStatus.noChange, toUserid, 1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is set only from a non-empty extra. Otherwise the toolbar keeps its default
        // title until initData sets it from a record of the other user.
        if(null != toRealname && !"".equals(toRealname)) {
            toolbar.setTitle(toRealname);
        }

        //设置透明度
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, recyclerView);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setMargin(this, materialHeader);
        StatusBarUtil.setPaddingSmart(this, realtimeBlurView);
    }

    /**
     * 发送聊天消息事件
     * @param view
     */
    @Event(value = R.id.layout_chat_private_send, type = View.OnClickListener.class)
    private void sendEvent(View view){
        //发送聊天消息
        final String msgContent = contentText.getText().toString();
        Log.e("PrivateChatActivity", "sendEvent 聊天内容：" + msgContent);
        // Nothing is sent when the text is empty or no recipient is known. toUserid may also be
        // filled later by a history load.
        if(msgContent.isEmpty() || (null == toUserid || "".equals(toUserid))) return;
        SRequestParams params = new SRequestParams(R.string.url_post_chat);
        params.addParameter("to_userid", toUserid);
        params.addParameter("chat_content", msgContent);
        NetUtils.postJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("PrivateChatActivity", "sendEvent onResponse result:" + result);
                try {
                    // On status 1 the input is cleared and an entry holding only sender, avatar
                    // and content is added, because the reply is not read for ids or a time.
                    if(1 == result.getInt("status")){
                        contentText.setText("");
                        if(null != toUserid) {
                            Map<String, String> item = new HashMap<>();
                            item.put("sender", "me");
                            item.put("avatar", avatar);
                            item.put("content", msgContent);
                            datas.add(item);
                            privateChatAdapter.notifyDataSetChanged();
                        }
                    }
                    // Status 0 shows the server's message. Any other status is ignored without
                    // notice.
                    if(0 == result.getInt("status")){
                        showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("PrivateChatActivity", "sendEvent onFail result:" + result);
            }
        });
    }

    /**
     * 切换语音/文字事件
     * @param view
     */
    @Event(value = R.id.layout_chat_private_mode_switch, type = View.OnClickListener.class)
    private void modeSwitchEvent(View view){

    }

    /**
     * 选择表情事件
     * @param view
     */
    @Event(value = R.id.layout_chat_private_emo, type = View.OnClickListener.class)
    private void emoEvent(View view){

    }

    /**
     * 语音长按事件
     * @param view
     */
    @Event(value = R.id.layout_chat_private_long_press, type = View.OnClickListener.class)
    private void longPressEvent(View view){

    }

    /**
     * 初始化RefreshLayout
     */
    public void initRefreshLayout(){
        //创建LinearLayoutManager 线性布局 参数一：上下文  参数二：方向  参数三：是否反转
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets the datas list itself, so later changes to datas show up after
        // notifyDataSetChanged.
        privateChatAdapter = new APrivateChatAdapter(this, datas);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(privateChatAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mRefreshlayout = refreshlayout;
                // Requests cpage. For example, after the first load fills page 1, cpage is 2, so
                // the first pull asks for page 2.
                initData(CommonUtils.ListStatus.isRefresh, toUserid, cpage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //不加载更多，直接结束
                refreshlayout.finishLoadMore();
            }
        });
    }

    /**
     * 加载数据
     * @param lStatus
     * @param Page
     */
    public void initData(final CommonUtils.ListStatus lStatus, String to_userid, int Page){
        Log.e("PrivateChatActivity", "initData to_userid:" + to_userid + ", Page:" + Page);
        SRequestParams params = new SRequestParams(R.string.url_chat_record);
        // to_userid is added only when it is non-empty; the page parameter is always sent.
        if(null != to_userid && !"".equals(to_userid)) {
            params.addParameter("to_userid", to_userid);
        }
        params.addParameter("page", Page);
        NetUtils.getJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("PrivateChatActivity", "initData result:" + result);
                try {
                    // The refresh animation is finished before the status is read, so it stops for
                    // status 0 as well.
                    if(CommonUtils.ListStatus.isRefresh == lStatus) {
                        mRefreshlayout.finishRefresh();
                    }
                    if(1 == result.getInt("status")) {
                        // noChange replaces the list. isRefresh keeps the current entries and adds
                        // the new page in front of them.
                        if(CommonUtils.ListStatus.noChange == lStatus){
                            datas.clear();
                        }
                        // A null result returns here, which also skips the timer start below.
                        if(result.isNull("result")) return;
                        myself = MySharedPreferences.getInstance().getValue("userid", "");
                        JSONArray resultArray = result.getJSONArray("result");
                        if(null != resultArray && resultArray.length() > 0) {
                            List<Map<String, String>> items = new ArrayList<>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject item = resultArray.getJSONObject(i);
                                Map<String, String> data = new HashMap<>();
                                String userid = item.getString("userid");
                                // My own record updates the avatar used for sent messages. The
                                // other user's record sets the title and toUserid, so sending and
                                // polling work even when the intent had no id.
                                if(myself.equals(userid)) {
                                    data.put("sender", "me");
                                    avatar = item.getString("avatar");
                                } else {
                                    data.put("sender", "you");
                                    toolbar.setTitle(item.getString("realname"));
                                    toUserid = userid;
                                }
                                data.put("userid", userid);
                                data.put("realname", item.getString("realname"));
                                data.put("avatar", item.getString("avatar"));
                                data.put("to_userid", item.getString("to_userid"));
                                data.put("to_realname", item.getString("to_realname"));
                                data.put("to_avatar", item.getString("to_avatar"));
                                data.put("content", item.getString("chat_content"));
                                data.put("read", item.getString("read"));
                                data.put("addtime", item.getString("addtime"));

                                items.add(data);
                            }
                            // cpage advances only when records arrived. For example, an empty page
                            // 3 leaves cpage at 3, so the next pull asks for page 3 again.
                            cpage++;
                            if (CommonUtils.ListStatus.noChange == lStatus) {
                                datas.addAll(items);
                            }
                            if (CommonUtils.ListStatus.isRefresh == lStatus) {
                                // The new items are inserted at index 0 as one block, so their
                                // order within the page is kept.
                                datas.addAll(0, items);
                            }
                            privateChatAdapter.notifyDataSetChanged();
                        }
                    }
                    if(0 == result.getInt("status")){
                        DialogUtils.showToast(result.getString("msg"));
                    }
                    if(isTimerStart) {
                        isTimerStart = false;
                        // The task first runs right away (delay 0) and then every 3000 ms.
                        msgTimer.schedule(msgTimerTask, 0, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // A failed request shows a toast only, so a failed first load does not start
                // polling.
                DialogUtils.showToast("未获取到数据！");
                Log.e("PrivateChatActivity", "initData onFail result:" + result);
            }
        });
    }

    /**
     * A TimerTask runs on the Timer's own background thread, not on the UI thread.
     */
    private TimerTask msgTimerTask = new TimerTask() {
        @Override
        public void run() {
            // A poll runs only when the previous one has completed and a recipient is known.
            // Otherwise the tick does nothing.
            if(getMsgOK && null != toUserid && !"".equals(toUserid)) {
                Log.e("PrivateChatActivity", "msgTimerTask toUserid:" + toUserid);
                getMsgOK = false;
                SRequestParams params = new SRequestParams(R.string.url_unread_record);
                params.addParameter("to_userid", toUserid);
                NetUtils.postJson(params, new NetUtils.XCallBack() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Log.e("PrivateChatActivity", "msgTimerTask onResponse result:" + result);
                        try {
                            if(1 == result.getInt("status")){
                                JSONArray array = result.getJSONArray("result");
                                for(int i = 0; i < array.length(); i++){
                                    JSONObject item = array.getJSONObject(i);
                                    Map<String, String> data = new HashMap<>();
                                    String userid = item.getString("userid");
                                    // myself comes from the last history load. If no history has
                                    // loaded, it is empty and every unread record is marked "you".
                                    if(myself.equals(userid)) {
                                        data.put("sender", "me");
                                    } else {
                                        data.put("sender", "you");
                                    }
                                    data.put("userid", userid);
                                    data.put("realname", item.getString("realname"));
                                    data.put("avatar", item.getString("avatar"));
                                    data.put("to_userid", item.getString("to_userid"));
                                    data.put("to_realname", item.getString("to_realname"));
                                    data.put("to_avatar", item.getString("to_avatar"));
                                    data.put("content", item.getString("chat_content"));
                                    data.put("read", item.getString("read"));
                                    data.put("addtime", item.getString("addtime"));

                                    datas.add(data);
                                    privateChatAdapter.notifyDataSetChanged();
                                }
                                // Scrolls to the last item only when this poll added something, so
                                // the user's scroll position is left alone otherwise.
                                if(array.length() > 0) {
                                    recyclerView.smoothScrollToPosition(privateChatAdapter.getItemCount() - 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block sets the flag again even after a JSONException, so
                            // one bad reply does not stop later polls.
                            getMsgOK = true;
                        }
                    }

                    @Override
                    public void onFail(JSONObject result) {
                        Log.e("PrivateChatActivity", "msgTimerTask onFail result:" + result);
                        getMsgOK = true;
                    }
                });
            }
        }
    };

    /**
     * 销毁活动之前
     */
    @Override
    public void finish() {
        // Cancelling here stops polling as soon as the user leaves. onDestroy cancels again for
        // teardown that skips finish, and a second cancel has no effect.
        msgTimer.cancel();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        msgTimer.cancel();
        super.onDestroy();
    }
}
