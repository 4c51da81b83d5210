/*
 * Builds the home screen: a search bar that switches between a title row and an input row, an
 * image banner, a five-column category grid and a vertical product list, all filled from one home
 * request. onViewCreated sizes the search icon, creates both adapters over the fragment's lists,
 * starts the request, sends Enter in the search box to ProductActivity with the typed keyword, and
 * moves the header and content below the status bar. The request callback clears and refills
 * iconTitleModels and datas, sets the banner images and click URLs, then notifies each adapter.
 * Tapping a category opens ProductActivity with that category's id.
 */
package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.ProductActivity;
import com.jalvera.siruibeauty.adapter.FHomeCategoryAdapter;
import com.jalvera.siruibeauty.adapter.FHomeProductAdapter;
import com.jalvera.siruibeauty.fragment.base.BaseFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.GlideImageLoader;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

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

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.layout_home_linear_layout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.layout_home_header)
    private MaterialHeader materialHeader;
    @ViewInject(R.id.layout_home_banner)
    private Banner homeBanner;
    @ViewInject(R.id.layout_home_category)
    private RecyclerView recyclerCategoryView;
    @ViewInject(R.id.layout_home_product)
    private RecyclerView recyclerProductView;
    @ViewInject(R.id.layout_home_refresh_layout)
    private RefreshLayout refreshLayout;
    @ViewInject(R.id.layout_home_search_in)
    private LinearLayout searchTextIn;

    /**
     * Banner click targets, index-aligned with the banner images and replaced by a new list on
     * each successful response.
     */
    private List<String> urls;
    private FHomeCategoryAdapter homeCategoryAdapter;
    private FHomeProductAdapter homeProductAdapter;
    /**
     * Category entries with the keys id, title and icon, all stored as strings.
     */
    private List<Map<String,Object>> iconTitleModels = new ArrayList<>();
    /**
     * Product entries with the keys id, img_url, title, original_price and price; refreshData adds
     * entries that have only img_url, title and price.
     */
    private List<Map<String,String>> datas = new ArrayList<>();
    private int item_num = 0;
    @ViewInject(R.id.layout_home_search_title)
    private RelativeLayout searchTitle;
    @ViewInject(R.id.layout_home_search_text)
    private EditText searchText;
    @ViewInject(R.id.layout_home_search_close)
    private ImageView closeSearchText;

    /**
     * A click on the search text hides the title row and shows the input row.
     */
    @Event(value = R.id.layout_home_search_text)
    private void searchTitleEvent(View view){
        searchTitle.setVisibility(View.GONE);
        searchTextIn.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses searchTitleEvent and clears the typed keyword, so reopening the input starts empty.
     */
    @Event(value = R.id.layout_home_search_close)
    private void closeSearchTitleEvent(View view){
        searchTextIn.setVisibility(View.GONE);
        searchTitle.setVisibility(View.VISIBLE);
        searchText.setText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super .onViewCreated(view, savedInstanceState);

        Drawable img = getResources().getDrawable(R.mipmap.icon_magnifier_grey);
        // Bounds are left, top, right, bottom converted from dp to pixels and truncated to int; at
        // density 2.0 that is 10, 0, 46, 36, an 18dp square icon shifted 5dp to the right.
        img.setBounds((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        // setCompoundDrawables uses the bounds set above rather than the drawable's own size.
        searchText.setCompoundDrawables(img, null, null, null);

        // Both adapters are created here, before initData, because the response callback calls
        // notifyDataSetChanged on them.
        initCategory();
        initRefreshLayout();
        initData();

        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends both a down and an up event; acting only on ACTION_DOWN opens one
                // ProductActivity per press, and returning true consumes the key.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Intent intent = new Intent(getContext(), ProductActivity.class);
                    intent.putExtra("keyword",searchText.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        int statesBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // The cast needs the header's layout params to be SmartRefreshLayout.LayoutParams,
        // otherwise it throws ClassCastException.
        SmartRefreshLayout.LayoutParams smartRefreshLayoutParams = (SmartRefreshLayout.LayoutParams) materialHeader.getLayoutParams();
        // The top margin moves the refresh header below the status bar, and the padding on the
        // next line does the same for the content.
        smartRefreshLayoutParams.setMargins(0,statesBarHeight,0,0);
        linearLayout.setPadding(0,statesBarHeight,0,0);

        StatusBarUtil.setMargin(getContext(),materialHeader);
    }

    public void initData()
    {
        SRequestParams requestParams = new SRequestParams(R.string.url_home);
        NetUtils.getJson(requestParams, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("HomeFragment","result:"+result);
                try {
                    // Only status 1 updates the screen; any other status leaves the lists and
                    // banner as they were.
                    if(1 == result.getInt("status"))
                    {
                        // Both lists are cleared before refilling so a second response does not
                        // append duplicates.
                        datas.clear();
                        iconTitleModels.clear();
                        // getJSONArray throws if any of the three keys is missing, which skips
                        // every update below.
                        JSONArray banner = result.getJSONArray("banner");
                        JSONArray goodsType = result.getJSONArray("goodsType");
                        JSONArray goods = result.getJSONArray("goods");

                        List<String> picUrl = new ArrayList<>();
                        // A new list is assigned instead of clearing the old one; the click
                        // listener reads the field, so it always sees the latest URLs.
                        urls = new ArrayList<>();
                        for (int i =0; i<banner.length(); i++)
                        {
                            JSONObject one =  banner.getJSONObject(i);
                            picUrl.add(one.getString("pic"));
                            urls.add(one.getString("url"));
                        }
                        //顶部广告条
                        homeBanner.setBannerStyle(1)
                                .setImageLoader(new GlideImageLoader())
                                .setImages(picUrl)
                                .setBannerAnimation(Transformer.Default)
                                .isAutoPlay(true)
                                .setDelayTime(3000)
                                .setIndicatorGravity(6)
                                .start();
                        // Opens the URL at the clicked position, which matches the picUrl order
                        // built above, and returns early when there are no URLs.
                        homeBanner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                            /*打开浏览器，跳转到网页*/
                                if(null == urls || true == urls.isEmpty() )
                                    return;
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(urls.get(position));
                                intent.setData(content_url);
                                // createChooser shows the app picker on every click instead of
                                // using a saved default browser.
                                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                            }
                        });
                        for(int i = 0; i< goodsType.length(); i++)
                        {
                            JSONObject object = goodsType.getJSONObject(i);

                            Map<String,Object> iconTitleModel = new HashMap<>();
                            iconTitleModel.put("id",object.getString("id"));
                            iconTitleModel.put("title",object.getString("name"));
                            iconTitleModel.put("icon",object.getString("icon"));
                            iconTitleModels.add(iconTitleModel);
                        }
                        // Notified only after the whole category list is built, so the grid
                        // redraws once.
                        homeCategoryAdapter.notifyDataSetChanged();
                        for(int i=0; i<goods.length(); i++)
                        {
                            JSONObject object = goods.getJSONObject(i);
                            Map<String, String> data = new HashMap<>();
                            // The server's goods_ID is stored under id, matching the key used for
                            // categories.
                            data.put("id",object.getString("goods_ID"));
                            data.put("img_url", object.getString("picture"));
                            data.put("title", object.getString("goods_name"));
                            data.put("original_price",object.getString("original_price"));
                            data.put("price",object.getString("price"));
                            datas.add(data);
                        }
                        homeProductAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // On failure only the result is logged; the lists and banner keep their earlier
                // content.
                Log.e("HomeFragment","result:"+result);
            }
        });
    }

    public void initCategory()
    {
        // Five columns, so for example ten categories fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),5);
        recyclerCategoryView.setLayoutManager(gridLayoutManager);
        recyclerCategoryView.setItemAnimator(new DefaultItemAnimator());
        homeCategoryAdapter = new FHomeCategoryAdapter(iconTitleModels);
        recyclerCategoryView.setAdapter(homeCategoryAdapter);

        homeCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ProductActivity.class);
                // The id was stored as a String, so toString returns the category id taken from
                // the response.
                String gtid = iconTitleModels.get(position).get("id").toString();
                Log.e("HomeFragment","gtid:"+gtid);
                intent.putExtra("gtid", gtid);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets up only the product list; no refresh or load-more listeners are attached here.
     */
    public void initRefreshLayout() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        homeProductAdapter = new FHomeProductAdapter(this,datas);
        recyclerProductView.setLayoutManager(linearLayoutManager);
        recyclerProductView.setAdapter(homeProductAdapter);
        // Turning off nested scrolling lets the list scroll with its enclosing layout instead of
        // on its own.
        recyclerProductView.setNestedScrollingEnabled(false);
    }

    /**
     * Appends eight placeholder products per call; item_num keeps counting between calls, so the
     * second call numbers its titles 8 through 15.
     */
    public void refreshData()
    {
        for(int i=0; i<8;i++)
        {
            Map<String, String> data = new HashMap<>();
            data.put("img_url", "url");
            data.put("title", "【自体脂肪隆胸】创新活细胞种植技术，存活率高，为您勾勒自然迷人曲线，塑造曼妙身材+" + item_num);
            data.put("price", "7890");
            datas.add(data);
            item_num++;
        }
    }
}
