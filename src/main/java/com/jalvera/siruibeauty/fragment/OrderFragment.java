/*
 * Shows the user's orders in one RecyclerView, filtered by four status labels (all, unpaid,
 * unused, used). Tapping a label calls clickText, which stores the filter in oStatus, highlights
 * that label and requests the whole order list again. Filtering happens in the response callback,
 * which rebuilds datas from scratch on every status 1 response. There is no paging: each request
 * hits the same url with no page parameter. initRefreshLayout must run before the first clickText
 * because the response notifies orderAdapter.
 */
package com.jalvera.siruibeauty.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.adapter.FOrderAdapter;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order)
public class OrderFragment extends BaseFragment {
    @ViewInject(R.id.layout_order_list)
    private RecyclerView recyclerView;
    /**
     * Rows shown by orderAdapter. Each map holds sn, money, price, img_url, content, time, status,
     * is_verify, original_price, preferential_price, price_offline and username.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private FOrderAdapter orderAdapter;
    private int item_num = 0;
    private RefreshLayout refreshlayout;
    /**
     * The current filter. The response callback reads it when the response arrives, not when the
     * request is sent, so the latest selected label decides which rows are kept.
     */
    private CommonUtils.OrderStatus oStatus = CommonUtils.OrderStatus.all;

    @ViewInject(R.id.layout_order_all)
    private TextView allView;
    @ViewInject(R.id.layout_order_unpayment)
    private TextView unpaymentView;
    @ViewInject(R.id.layout_order_unuse)
    private TextView unuseView;
    @ViewInject(R.id.layout_order_used)
    private TextView usedView;

    @ViewInject(R.id.layout_order_layout)
    private RefreshLayout refreshLayout;

    /**
     * xUtils binds a click on the view with this id to this method. Each of the four handlers only
     * passes its filter to clickText.
     */
    @Event(R.id.layout_order_all)
    private void allEvent(View v) {
        clickText(CommonUtils.OrderStatus.all);
    }

    @Event(R.id.layout_order_unpayment)
    private void unpaymentEvent(View v) {
        clickText(CommonUtils.OrderStatus.unpayment);
    }

    @Event(R.id.layout_order_unuse)
    private void unuseEvent(View v) {
        clickText(CommonUtils.OrderStatus.unuse);
    }

    @Event(R.id.layout_order_used)
    private void usedEvent(View v) {
        clickText(CommonUtils.OrderStatus.used);
    }

    @ViewInject(R.id.layout_order_linear_layout)
    private LinearLayout linearLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        // The first call uses the default filter all, which highlights the All label and loads the
        // whole list.
        clickText(oStatus);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        linearLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    public void initRefreshLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        orderAdapter = new FOrderAdapter(this, datas);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void refreshData(CommonUtils.ListStatus lStatus) {
        SRequestParams params = new SRequestParams(R.string.url_my_order);
        // The lStatus value is captured by the callback and used only after the rows are rebuilt.
        NetUtils.getJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("OrderFragment", "refreshData:" + result);
                try {
                    int status = result.getInt("status");
                    if (1 == status) {
                        // The list is cleared only on a status 1 response, so a failed or non-1
                        // response keeps the previous rows on screen.
                        datas.clear();
                        JSONArray jsonArr = result.getJSONArray("result");
                        if (jsonArr != null && jsonArr.length() > 0) {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);

                                // status and is_verify are read from every row before filtering.
                                // If either key is missing, the whole parse stops with a
                                // JSONException, leaving datas partly filled and the adapter not
                                // notified.
                                String orderStatus = jsonObj.getString("status");
                                String isVerify = jsonObj.getString("is_verify");
                                boolean add = false;
                                // Filter rules: unpayment keeps status "unpay"; unuse keeps "succ"
                                // with is_verify "0"; used keeps "succ" with is_verify "1"; all
                                // keeps every row. For example, a row with status "succ" and
                                // is_verify "0" appears under All and Unused only.
                                switch (oStatus) {
                                    case unpayment:
                                        if ("unpay".equals(orderStatus)) {
                                            add = true;
                                        }
                                        break;
                                    case unuse:
                                        if ("succ".equals(orderStatus) && "0".equals(isVerify)) {
                                            add = true;
                                        }
                                        break;
                                    case all:
                                        add = true;
                                        break;
                                    case used:
                                        if ("succ".equals(orderStatus) && "1".equals(isVerify)) {
                                            add = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                if (add) {
                                    Map<String, String> data = new HashMap<String, String>();
                                    // Server fields are renamed to the row keys: trade_sn to sn,
                                    // picture to img_url, goods_name to content and addtime to
                                    // time. The raw status and is_verify values are kept
                                    // unchanged.
                                    data.put("sn", jsonObj.getString("trade_sn"));
                                    data.put("money", jsonObj.getString("money"));
                                    data.put("price", jsonObj.getString("price"));
                                    data.put("img_url", jsonObj.getString("picture"));
                                    data.put("content", jsonObj.getString("goods_name"));
                                    data.put("time", jsonObj.getString("addtime"));
                                    data.put("status", orderStatus);
                                    data.put("is_verify", isVerify);
                                    data.put("original_price", jsonObj.getString("original_price"));
                                    data.put("preferential_price", jsonObj.getString("preferential_price"));
                                    data.put("price_offline", jsonObj.getString("price_offline"));
                                    data.put("username", jsonObj.getString("username"));
                                    datas.add(data);
                                }
                            }
                        }
                        orderAdapter.notifyDataSetChanged();

                        // lStatus says which pull gesture to close. clickText passes noChange, so
                        // a tab click makes neither finish call.
                        switch (lStatus) {
                            case isRefresh:
                                refreshlayout.finishRefresh();
                                break;
                            case isLoadMore:
                                refreshlayout.finishLoadMore();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("OrderFragment", "refreshData onFail:" + result.toString());
            }
        });
    }

    /**
     * Stores the filter before sending the request, because the callback reads the field. The
     * parameter shadows the field of the same name. All four labels are first reset to the
     * unselected color and normal typeface, then only the chosen one is made bold in the selected
     * color, so exactly one label is highlighted.
     */
    public void clickText(CommonUtils.OrderStatus oStatus) {
        this.oStatus = oStatus;
        allView.setTextColor(CommonUtils.getResColor(R.color.order_unselected));
        unpaymentView.setTextColor(CommonUtils.getResColor(R.color.order_unselected));
        unuseView.setTextColor(CommonUtils.getResColor(R.color.order_unselected));
        usedView.setTextColor(CommonUtils.getResColor(R.color.order_unselected));

        allView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        unpaymentView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        unuseView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        usedView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        switch (oStatus) {
            case unpayment:
                unpaymentView.setTextColor(CommonUtils.getResColor(R.color.order_selected));
                unpaymentView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case unuse:
                unuseView.setTextColor(CommonUtils.getResColor(R.color.order_selected));
                unuseView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case all:
                allView.setTextColor(CommonUtils.getResColor(R.color.order_selected));
                allView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case used:
                usedView.setTextColor(CommonUtils.getResColor(R.color.order_selected));
                usedView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            default:
                break;
        }
        // Every label tap sends a new request with noChange, even when the same label is tapped
        // again.
        refreshData(CommonUtils.ListStatus.noChange);
    }
}
