/*
 * Lists products from a paged goods endpoint, filtered by a goods type id and a keyword taken from
 * the intent or the search box, and by flags chosen in two popup menus. Every filter change calls
 * refreshData with noChange, which starts again at page 1 and replaces the list. Pull-to-refresh
 * also starts again, and load-more appends the next page. The page field is advanced inside
 * refreshData for noChange and by the refresh listeners after the request is built, and loadFailed
 * steps it back after a failed load-more. Results are stored as string maps in datas, which the
 * adapter renders.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.adapter.AProductAdapter;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.DialogUtils;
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

@ContentView(R.layout.activity_product_list)
public class ProductActivity extends BaseActivity {

    @ViewInject(R.id.layout_product_blur_view)
    private RealtimeBlurView realtimeBlurView;

    @ViewInject(R.id.layout_product_toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.layout_product_linear_layout)
    private LinearLayout linearLayout;

    @ViewInject(R.id.layout_product_header)
    private MaterialHeader materialHeader;

    @ViewInject(R.id.layout_product_layout)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.layout_product_body)
    private NestedScrollView nestedScrollView;

    @ViewInject(R.id.layout_product_body_all)
    private TextView allView;

    @ViewInject(R.id.layout_product_body_parts)
    private TextView bodyPartsView;

    @ViewInject(R.id.layout_product_intelligence_sort)
    private TextView intelligenceSortView;

    @ViewInject(R.id.layout_product_search_btn)
    private ImageView searchBtn;

    @ViewInject(R.id.layout_product_search_text)
    private EditText searchView;

    @ViewInject(R.id.layout_product_list)
    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list object, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    private AProductAdapter productAdapter;

    /**
     * The listeners store the layout here before they request data. refreshData and loadFailed use
     * it only for isRefresh and isLoadMore, which come only from those listeners, so it is set
     * whenever it is used.
     */
    private RefreshLayout refreshlayout;

    private PopupMenu p_popupMenu;

    private PopupMenu s_popupMenu;

    private int item_num = 0;

    /**
     * The goods type filter. When it is null or empty, no goods_typeID is sent.
     */
    private String gtid;

    private String keyword;

    /**
     * isSales and isHot come from the body-parts menu, and picking one clears the other.
     */
    private boolean isSales = false;

    private boolean isHot = false;

    /**
     * isMax and isMin come from the sort menu, and picking one clears the other.
     */
    private boolean isMax = false;

    private boolean isMin = false;

    /**
     * The next page for load-more to request. It is reset to 1 on every noChange or isRefresh
     * request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(null != intent){
            gtid = intent.getStringExtra("gtid");
            keyword = intent.getStringExtra("keyword");
        }
        // Flags and page are reset before the menus and listeners are created and before the first
        // request reads them.
        initParam();
        initMenu();
        initRefreshLayout();
        // The first load is noChange. It requests page 1, and page becomes 2.
        refreshData(CommonUtils.ListStatus.noChange);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so one press causes one request. The
                // matching key-up returns false.
                if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
                    keyword = ((EditText)v).getText().toString();
                    refreshData(CommonUtils.ListStatus.noChange);
                    return true;
                }
                return false;
            }
        });

        //设置透明度
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, toolbar);

        StatusBarUtil.setPaddingSmart(this, linearLayout);

        StatusBarUtil.setMargin(this, materialHeader);

        StatusBarUtil.setPaddingSmart(this, realtimeBlurView);
    }

    /**
     * 初始化变量
     */
    public void initParam(){
        // Only flags and page are reset. gtid and keyword are kept unless the caller changes them.
        isSales = false;
        isHot = false;
        isMax = false;
        isMin = false;
        page = 1;
    }

    /**
     * 所有
     * @param view
     */
    @Event(value = R.id.layout_product_body_all, type = View.OnClickListener.class)
    private void allEvent(View view){
        // "All" clears the type filter and the menu flags but keeps the current keyword.
        gtid = "";
        initParam();
        refreshData(CommonUtils.ListStatus.noChange);
    }

    /**
     * 部位
     * @param view
     */
    @Event(value = R.id.layout_product_body_parts, type = View.OnClickListener.class)
    private void bodyPartsEvent(View view){
        if(null != p_popupMenu) p_popupMenu.show();
    }

    /**
     * 智能排序
     * @param view
     */
    @Event(value = R.id.layout_product_intelligence_sort, type = View.OnClickListener.class)
    private void intelligenceSortEvent(View view){
        if(null != s_popupMenu) s_popupMenu.show();
    }

    /**
     * 搜索
     * @param view
     */
    @Event(value = R.id.layout_product_search_btn, type = View.OnClickListener.class)
    private void searchEvent(View view){
        // An empty box removes the keyword filter, because refreshData adds keyword only when it
        // is non-empty.
        keyword = searchView.getText().toString();
        refreshData(CommonUtils.ListStatus.noChange);
    }

    /**
     * 初始化Menu
     */
    public void initMenu(){
        //获取PopupMenu对象
        p_popupMenu = new PopupMenu(this, bodyPartsView);
        //添加PopupMenu菜单事件监听
        p_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A filter chosen here does not reset page, but refreshData with noChange sets it
                // back to 1 itself.
                switch (item.getItemId()){
                    case R.id.item_type_hot:
                        isHot = true;
                        isSales = false;
                        refreshData(CommonUtils.ListStatus.noChange);
                        return true;
                    case R.id.item_type_sales:
                        isSales = true;
                        isHot = false;
                        refreshData(CommonUtils.ListStatus.noChange);
                        return true;
                    default:
                        return false;
                }
            }
        });
        p_popupMenu.inflate(R.menu.menu_product_body_parts);

        //获取PopupMenu对象
        s_popupMenu = new PopupMenu(this, intelligenceSortView);
        //添加PopupMenu菜单事件监听
        s_popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.item_price_max:
                        isMax = true;
                        isMin = false;
                        refreshData(CommonUtils.ListStatus.noChange);
                        return true;
                    case R.id.item_price_min:
                        isMin = true;
                        isMax = false;
                        refreshData(CommonUtils.ListStatus.noChange);
                        return true;
                    default:
                        return false;
                }
            }
        });
        s_popupMenu.inflate(R.menu.menu_product_intelligence_sort);
    }

    /**
     * 初始化RefreshLayout
     */
    public void initRefreshLayout(){
        //创建LinearLayoutManager 线性布局 参数一：上下文  参数二：方向  参数三：是否反转
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productAdapter = new AProductAdapter(this, datas);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(productAdapter);
        // Nested scrolling is turned off so that the enclosing NestedScrollView does the scrolling
        // while the list sits inside it.
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ProductActivity.this.refreshlayout = refreshlayout;
                refreshData(CommonUtils.ListStatus.isRefresh);
                // The increment runs after refreshData has built its request, so a refresh sends
                // page 1 and leaves page at 2.
                page++;
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                ProductActivity.this.refreshlayout = refreshlayout;
                refreshData(CommonUtils.ListStatus.isLoadMore);
                // For example, with page at 2 this load-more sends page 2 and then sets page to 3.
                // loadFailed sets it back to 2 if the load fails.
                page++;
            }
        });
    }

    /**
     * 刷新数据
     * @param lStatus
     */
    public void refreshData(final CommonUtils.ListStatus lStatus){
        Log.e("ProductActivity", "gtid:" + gtid);
        SRequestParams params = new SRequestParams(R.string.url_goods_list);
        if(null != gtid && !"".equals(gtid)) {
            params.addParameter("goods_typeID", gtid);
        }
        if(null != keyword && !"".equals(keyword)) {
            params.addParameter("keyword", keyword);
        }
        if(isSales) {
            params.addParameter("tejia_tag", 1);
        }
        if(isHot) {
            params.addParameter("hot_tag", 1);
        }
        if(isMax) {
            params.addParameter("price_max", 1);
        }
        if(isMin) {
            params.addParameter("price_min", 1);
        }
        // noChange and isRefresh always restart at 1. isLoadMore sends the current value
        // unchanged.
        if(CommonUtils.ListStatus.noChange == lStatus || CommonUtils.ListStatus.isRefresh == lStatus) {
            page = 1;
        }
        params.addParameter("page", page);
        // noChange gets no increment from a listener, so it moves to the next page here.
        if(CommonUtils.ListStatus.noChange == lStatus) page++;
        Log.e("ProductActivity", "refreshData:" + params.toJSONString());
        NetUtils.getJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if(1 == result.getInt("status")) {
                        // The list is cleared only on status 1, so a failed request keeps the
                        // products that were already shown.
                        if(CommonUtils.ListStatus.noChange == lStatus || CommonUtils.ListStatus.isRefresh == lStatus) {
                            datas.clear();
                        }
                        // A null result after a clear leaves an empty list. The notify shows that,
                        // and then any running animation is finished.
                        if(result.isNull("result")) {
                            productAdapter.notifyDataSetChanged();
                            // noChange has no case because it starts no pull animation.
                            switch (lStatus){
                                case isRefresh:
                                    refreshlayout.finishRefresh();
                                    break;
                                case isLoadMore:
                                    refreshlayout.finishLoadMore();
                                    break;
                            }
                            return;
                        }
                        JSONArray resultArray = result.getJSONArray("result");
                        if(null != resultArray && 0 < resultArray.length()) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject item = resultArray.getJSONObject(i);
                                Map<String, String> data = new HashMap<>();
                                data.put("gid", item.getString("goods_ID"));
                                data.put("gtid", item.getString("goods_typeID"));
                                data.put("img_url", item.getString("picture"));
                                data.put("title", item.getString("goods_name"));
                                data.put("original_price", item.getString("original_price"));
                                data.put("price", item.getString("price"));

                                datas.add(data);
                            }
                        }
                        productAdapter.notifyDataSetChanged();
                        switch (lStatus){
                            case isRefresh:
                                refreshlayout.finishRefresh();
                                break;
                            case isLoadMore:
                                refreshlayout.finishLoadMore();
                                break;
                        }
                    } else {
                        // Any status other than 1 is handled the same way as a network failure.
                        loadFailed(lStatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed(lStatus);
                }
            }

            @Override
            public void onFail(JSONObject result) {
                loadFailed(lStatus);
            }
        });
    }

    /**
     * 未获取到数据：结束刷新或加载更多，加载更多的页码退回
     * @param lStatus
     */
    private void loadFailed(CommonUtils.ListStatus lStatus){
        // After a failed load-more, page is lowered by one to undo the listener's increment, so
        // the same page is asked for again next time. A failed refresh only stops its animation.
        switch (lStatus){
            case isRefresh:
                refreshlayout.finishRefresh();
                break;
            case isLoadMore:
                page--;
                refreshlayout.finishLoadMore();
                break;
        }
        DialogUtils.showToast("未获取到数据！");
    }
}
