/*
 * Shows a four-column grid of goods categories loaded from the server, where both pull-to-refresh
 * and load-more fetch the same full list again. onViewCreated builds the grid and its gesture
 * listeners, then starts a first fetch. Each successful fetch clears datas, refills it from the
 * response's "result" array and notifies the adapter. The gesture listeners store the
 * RefreshLayout they receive in a field so finishLoading can stop the matching animation when the
 * request succeeds or fails.
 */
package com.jalvera.siruibeauty.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.adapter.FCategoryAdapter;
import com.jalvera.siruibeauty.fragment.base.BaseFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 *  美容分类相关事件
 * */
@ContentView(R.layout.fragment_category)
public class CategoryFragment extends BaseFragment {
    /**
     * Built over datas, so refreshData changes that list and then calls notifyDataSetChanged for
     * the grid to show it.
     */
    private FCategoryAdapter categoryAdapter;
    @ViewInject(R.id.layout_category_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.layout_category_layout)
    private RefreshLayout refreshLayout;

    /**
     * Separate from the injected refreshLayout: it is set only by the gesture callbacks and stays
     * null until the first pull or load-more.
     */
    private RefreshLayout refreshlayout;
    /**
     * Each entry holds the keys gtid, img_url and title, all taken as strings from the server.
     */
    private List<Map<String,String>> datas = new ArrayList<>();
    private int item_num = 0;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super .onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        int statesBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // Top padding equal to the status bar height keeps the first row of the grid below the
        // status bar.
        recyclerView.setPadding(0,statesBarHeight,0,0);
    }

    public void initRefreshLayout() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        categoryAdapter = new FCategoryAdapter(this, datas);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(categoryAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                CategoryFragment.this.refreshlayout = refreshlayout;
                refreshData(CommonUtils.ListStatus.isRefresh);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                CategoryFragment.this.refreshlayout = refreshlayout;
                // Load-more fetches the same endpoint and datas is cleared first, so the result
                // replaces the grid rather than adding a next page.
                refreshData(CommonUtils.ListStatus.isLoadMore);
            }
        });
        // The first load uses noChange, so finishLoading does nothing and never touches
        // refreshlayout while it is still null.
        refreshData(CommonUtils.ListStatus.noChange);
    }

    public void refreshData(CommonUtils.ListStatus lStatus)
    {
        SRequestParams sRequestParams = new SRequestParams(R.string.url_goods_type);
        NetUtils.getJson(sRequestParams, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // Only status 1 replaces the data; any other status keeps the old list, but
                    // loading is still finished below.
                    if (1 == result.getInt("status")) {
                        // Clearing first stops repeated refreshes from adding duplicate
                        // categories.
                        datas.clear();
                        JSONArray result_arr = result.getJSONArray("result");
                        if(null != result_arr && 0 < result_arr.length())
                        {
                            for(int i=0; i<result_arr.length(); i++)
                            {
                                JSONObject goods_type_one = result_arr.getJSONObject(i);
                                Map<String, String> goodsType = new HashMap<>();
                                // getString throws JSONException if a key is missing, which ends
                                // the loop with a partial list and skips notifyDataSetChanged.
                                goodsType.put("gtid", goods_type_one.getString("id"));
                                goodsType.put("img_url", goods_type_one.getString("icon"));
                                goodsType.put("title", goods_type_one.getString("name"));
                                datas.add(goodsType);
                            }
                        }

                        categoryAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the refresh or load-more animation stops even when
                // parsing fails.
                finishLoading(lStatus);
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("CategoryFragment", "onFail result:" + result);
                finishLoading(lStatus);
            }
        });
    }

    /*结束刷新或加载更多*/
    private void finishLoading(CommonUtils.ListStatus lStatus)
    {
        // noChange matches no case, so the initial load leaves the layout as it is.
        switch (lStatus)
        {
            case isRefresh:
                refreshlayout.finishRefresh();/*结束刷新*/
                break;
            case isLoadMore:
                refreshlayout.finishLoadMore();/*获取完成,加载完成*/
                break;
        }
    }
}
