/*
 * Shows two tabbed, paged lists, private conversations and system notices, each a RecyclerView
 * inside a pull-to-refresh layout, with a number badge on each tab title. onViewCreated builds the
 * tabs, wires adapters and refresh listeners, then initData sends a login check and, on status 1,
 * requests page 1 of both lists. Each list has its own page counter (cpage for private, spage for
 * system), shared by the first load, pull-to-refresh and load-more. Every request is sent before
 * its counter is advanced. Only a response for page 1 clears its list; later pages append.
 */
package com.jalvera.siruibeauty.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.adapter.FMessagePrivateAdapter;
import com.jalvera.siruibeauty.adapter.FMessageSysAdapter;
import com.jalvera.siruibeauty.fragment.base.BaseFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;
import com.jalvera.siruibeauty.widget.BadgeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment {
    @ViewInject(R.id.layout_message_private_layout)
    private RefreshLayout refreshPrivateLayout;
    @ViewInject(R.id.layout_message_private_list)
    private RecyclerView recyclerPrivateView;
    /**
     * Backing rows for the private list, handed to the adapter; each map holds to_userid,
     * to_avatar, name, content, last_time and msg_count. refreshPrivateData clears it and appends
     * to it.
     */
    private List<Map<String, String>> pdatas = new ArrayList<>();
    private FMessagePrivateAdapter messagePrivateAdapter;
    private int p_item_num = 0;

    @ViewInject(R.id.layout_message_sys_layout)
    private RefreshLayout refreshSysLayout;
    @ViewInject(R.id.layout_message_sys_list)
    private RecyclerView recyclerSysView;
    /**
     * Backing rows for the system list; each map holds to_userid, content and time. refreshSysData
     * clears it and appends to it.
     */
    private List<Map<String, String>> sdatas = new ArrayList<>();
    private FMessageSysAdapter messageSysAdapter;
    private int s_item_num = 0;

    @ViewInject(R.id.layout_message_tabhost)
    public TabHost tabHost;
    @ViewInject(R.id.layout_message_tab1)
    private LinearLayout linearLayout_tab1;
    @ViewInject(R.id.layout_message_tab2)
    private LinearLayout linearLayout_tab2;

    /**
     * Next page to request for each list. Both start at 1 and are incremented right after a
     * request is sent, so after the first load each holds 2.
     */
    private int cpage = 1;
    private int spage = 1;

    private BadgeHelper badgeHelperSys;
    private BadgeHelper badgeHelperChat;

    @ViewInject(R.id.layout_message_linear_layout)
    private LinearLayout linearLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resets the counters so a newly created view starts from the first page even if the
        // fragment's fields kept values from an earlier view.
        cpage = 1;
        spage = 1;
        initTab();
        initRefreshLayout();
        initData();

        // Index 1 is the second tab added in initTab (the system tab), so initTab must run before
        // this lookup. The badge is bound to the second child of that tab's indicator view.
        ViewGroup viewTabSystem = (ViewGroup) tabHost.getTabWidget().getChildTabViewAt(1);
        badgeHelperSys = new BadgeHelper(getContext());
        badgeHelperSys.setBadgeType(1)
                .setBadgeCenterVertical()
                .setBadgeMargins(10, 0, 0, 0)
                .setBadgeOverlap(false);
        badgeHelperSys.bindToTargetView(viewTabSystem.getChildAt(1));

        ViewGroup viewTabChat = (ViewGroup) tabHost.getTabWidget().getChildTabViewAt(0);
        badgeHelperChat = new BadgeHelper(getContext());
        badgeHelperChat.setBadgeType(1)
                .setBadgeCenterVertical()
                .setBadgeMargins(10, 0, 0, 0)
                .setBadgeOverlap(false);
        badgeHelperChat.bindToTargetView(viewTabChat.getChildAt(1));

        // Top padding equal to the status bar height makes the content start below the status bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        linearLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    public void initTab() {
        // setup() must be called before addTab when the TabHost comes from a layout rather than a
        // TabActivity.
        tabHost.setup();

        // The tag "tab1" is the id the change listener compares. The content is the existing
        // layout_message_tab1 view, not a new one.
        TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1")
                .setIndicator("私信")
                .setContent(R.id.layout_message_tab1);
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2")
                .setIndicator("系统")
                .setContent(R.id.layout_message_tab2);
        tabHost.addTab(spec2);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("tab1")) {

                }
                if (tabId.equals("tab2")) {

                }
            }
        });
    }

    /**
     * Parses a decimal string such as "3" into the badge count. A null or non-numeric string
     * throws NumberFormatException. It must be called after onViewCreated, because that is where
     * badgeHelperSys is created.
     */
    public void setSysBadgeNumber(String num) {
        int n = Integer.parseInt(num);
        badgeHelperSys.setBadgeNumber(n);
    }

    /**
     * Same as setSysBadgeNumber, but for the private-message tab badge created in onViewCreated.
     */
    public void setChatBadgeNumber(String num) {
        int n = Integer.parseInt(num);
        badgeHelperChat.setBadgeNumber(n);
    }

    public void initRefreshLayout() {
        LinearLayoutManager layoutManagerPrivate = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messagePrivateAdapter = new FMessagePrivateAdapter(this, pdatas);
        recyclerPrivateView.setLayoutManager(layoutManagerPrivate);
        recyclerPrivateView.setAdapter(messagePrivateAdapter);
        recyclerPrivateView.setNestedScrollingEnabled(false);
        // Pull-to-refresh sets cpage to 1 so the response clears pdatas, then advances it to 2 so
        // the next load-more asks for page 2. The adapter notify and finishRefresh run as soon as
        // the request is sent; the response callback notifies the adapter again when rows arrive.
        refreshPrivateLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                cpage = 1;
                refreshPrivateData(cpage);
                cpage++;
                messagePrivateAdapter.notifyDataSetChanged();
                refreshlayout.finishRefresh();
            }
        });
        // Load-more requests the current cpage and then increments it. For example, with cpage at
        // 2 it fetches page 2 and leaves 3 for the next call.
        refreshPrivateLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshPrivateData(cpage);
                cpage++;
                messagePrivateAdapter.notifyDataSetChanged();
                refreshlayout.finishLoadMore();
            }
        });

        LinearLayoutManager layoutManagerSys = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messageSysAdapter = new FMessageSysAdapter(this, sdatas);
        recyclerSysView.setLayoutManager(layoutManagerSys);
        recyclerSysView.setAdapter(messageSysAdapter);
        recyclerSysView.setNestedScrollingEnabled(false);
        // Mirrors the private-list listeners above, using spage, sdatas and refreshSysData.
        refreshSysLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                spage = 1;
                refreshSysData(spage);
                spage++;
                messageSysAdapter.notifyDataSetChanged();
                refreshlayout.finishRefresh();
            }
        });
        refreshSysLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshSysData(spage);
                spage++;
                messageSysAdapter.notifyDataSetChanged();
                refreshlayout.finishLoadMore();
            }
        });
    }


    public void initData() {
        // The login check gates both lists. Any status other than 1, a JSONException or an onFail
        // leaves both lists empty and both counters unchanged at 1.
        SRequestParams params = new SRequestParams(R.string.url_whoislogin);
        NetUtils.getJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("MessageFragment", "initData onResponse:" + result.toString());
                try {
                    int status = result.getInt("status");
                    if (1 == status) {
                        // Each list requests its current page (1 here) and then advances its
                        // counter to 2, the same order the refresh listeners use.
                        refreshPrivateData(cpage);
                        messagePrivateAdapter.notifyDataSetChanged();
                        cpage++;

                        refreshSysData(spage);
                        messageSysAdapter.notifyDataSetChanged();
                        spage++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("MessageFragment", "initData onFail:" + result.toString());
            }
        });
    }

    /**
     * Requests one page of conversations. The callback uses the page parameter it captured, not
     * cpage, so it can tell whether this was page 1 even after cpage has been advanced.
     */
    public void refreshPrivateData(int page) {
        SRequestParams params = new SRequestParams(R.string.url_chat_list);
        params.addParameter("Page", page);
        NetUtils.getJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("MessageFragment", "result:" + result);
                try {
                    int status = result.getInt("status");
                    if (1 == status) {
                        // The list is cleared only for page 1 and only after a status 1 response,
                        // so a failed refresh keeps the rows already shown.
                        if (1 == page) {
                            pdatas.clear();
                        }
                        // A null "result" field means an empty page. The list stays cleared if
                        // this was page 1, the adapter is notified, and the method returns before
                        // the status-0 log.
                        if (result.isNull("result")) {
                            messagePrivateAdapter.notifyDataSetChanged();
                            return;
                        }
                        JSONArray jsonArr = result.getJSONArray("result");
                        if (jsonArr != null && jsonArr.length() > 0) {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                // If any expected key is missing, getString throws JSONException.
                                // Parsing stops there; rows already added for this page stay in
                                // pdatas, and the notify below is skipped.
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                Map<String, String> data = new HashMap<String, String>();
                                data.put("to_userid", jsonObj.getString("to_userid"));
                                data.put("to_avatar", jsonObj.getString("to_avatar"));
                                // The server's to_realname and last_content fields are stored
                                // under the shorter keys name and content that the rows use.
                                data.put("name", jsonObj.getString("to_realname"));
                                data.put("content", jsonObj.getString("last_content"));
                                data.put("last_time", jsonObj.getString("last_time"));
                                data.put("msg_count", jsonObj.getString("msg_count"));
                                pdatas.add(data);
                            }
                        }
                        messagePrivateAdapter.notifyDataSetChanged();
                    }
                    // Status 0 is only logged. Any status other than 0 or 1 is ignored without a
                    // log.
                    if (result.getInt("status") == 0) {
                        Log.e("MessageFragment", "refreshPrivateData status 0 result:" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("MessageFragment", "refreshPrivateData onFail result:" + result);
            }
        });
    }

    /**
     * Requests one page of system notices, following the same status, clear-on-page-1 and append
     * rules as refreshPrivateData.
     */
    public void refreshSysData(int page) {
        SRequestParams params = new SRequestParams(R.string.url_sys_notice);
        params.addParameter("Page", page);
        NetUtils.getJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("MessageFragment", "result:" + result);
                try {
                    int status = result.getInt("status");
                    if (1 == status) {
                        if (1 == page) {
                            sdatas.clear();
                        }
                        if (result.isNull("result")) {
                            messageSysAdapter.notifyDataSetChanged();
                            return;
                        }
                        JSONArray jsonArr = result.getJSONArray("result");
                        if (jsonArr != null && jsonArr.length() > 0) {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                Map<String, String> data = new HashMap<String, String>();
                                data.put("to_userid", jsonObj.getString("to_userid"));
                                data.put("content", jsonObj.getString("content"));
                                // The server's datetime field is stored under the key time.
                                data.put("time", jsonObj.getString("datetime"));
                                sdatas.add(data);
                            }
                        }
                        messageSysAdapter.notifyDataSetChanged();
                    }
                    if (result.getInt("status") == 0) {
                        Log.e("MessageFragment", "refreshSysData status 0 result:" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("MessageFragment", "refreshSysData onFail result:" + result);
            }
        });
    }
}
