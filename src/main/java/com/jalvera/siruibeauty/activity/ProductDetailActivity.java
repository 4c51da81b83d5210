/*
 * Shows one product, fetched by the "gid" intent extra, and sends the user on to a chat screen or
 * an order-confirmation screen after a login check. onCreate reads gid, runs initDetailData to
 * request the details, then runs initRefreshLayout to attach the hot-products list. The detail
 * callback fills the views and stores the product and doctor fields that the two button handlers
 * later forward. It also refills datas, the list shared with the hot-products adapter.
 */
package com.jalvera.siruibeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.activity.user.LoginActivity;
import com.jalvera.siruibeauty.adapter.FHotProductAdapter;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.DialogUtils;
import com.jalvera.siruibeauty.utils.GlideImageLoader;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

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

@ContentView(R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseActivity{
    @ViewInject(R.id.layout_product_detail)
    private SmartRefreshLayout productDetailLayout;
    @ViewInject(R.id.layout_product_detail_header)
    private MaterialHeader materialHeader;
    @ViewInject(R.id.layout_product_detail_linearLayout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.layout_product_detail_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.layout_product_detail_scroll_view)
    private NestedScrollView nestedScrollView;
    @ViewInject(R.id.layout_product_detail_blur_view)
    private RealtimeBlurView realtimeBlurView;
    @ViewInject(R.id.layout_product_detail_banner)
    private Banner detailBanner;
    @ViewInject(R.id.layout_product_detail_title)
    private TextView detailTitle;
    @ViewInject(R.id.layout_product_detail_price)
    private TextView detailPrice;
    @ViewInject(R.id.layout_product_detail_price_online)
    private TextView detailPriceOnline;
    @ViewInject(R.id.layout_product_detail_price_offline)
    private TextView detailPriceOffline;
    @ViewInject(R.id.layout_product_detail_content)
    private WebView contentView;
    @ViewInject(R.id.layout_product_detail_hot)
    private LinearLayout hotLayout;
    @ViewInject(R.id.layout_product_detail_list)
    private RecyclerView recyclerProductView;
    /**
     * Created in initRefreshLayout, and notified by the detail callback after datas is refilled.
     */
    private FHotProductAdapter hotProductAdapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced, which keeps the adapter's reference valid.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    /**
     * Stays null when the extra is absent, and then initDetailData sends no request.
     */
    private String gid;
    private String goods_name;
    private String price;
    private String original_price;
    private String price_online;
    private String price_offline;
    private String picture;
    private String content;
    private String to_userid;
    private String to_realname;
    private String to_avatar;
    private int mOffset = 0;
    private int mScrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null){
            // A missing intent or extra leaves gid null, so the screen shows no product data.
            gid = intent.getStringExtra("gid");
        }
        // The request is sent before the adapter exists, so its callback relies on
        // initRefreshLayout having run by the time hot goods are parsed.
        initDetailData();
        initRefreshLayout();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, linearLayout);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setMargin(this,materialHeader);
        StatusBarUtil.setPaddingSmart(this,realtimeBlurView);
    }

    /*
    * 在线咨询
    * */
    @Event(R.id.layout_product_detail_doctor)
    private void doctorEvent(View view) {
        // Asks the server who is logged in. Status 1 opens the chat screen and status 0 opens
        // login. Any other status, or a response without "status", does nothing.
        NetUtils.getJson(new SRequestParams(R.string.url_whoislogin), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("ProductDetailActivity", "doctorEvent onResponse:" + result.toString());
                try {
                    if (1 == result.getInt("status")) {
                        Intent intent = new Intent(ProductDetailActivity.this, PrivateChatActivity.class);
                        // to_userid is only set by a successful detail response, so before that
                        // the chat screen opens without the doctor extras.
                        if(to_userid != null){
                            intent.putExtra("to_userid",to_userid);
                            intent.putExtra("to_realname",to_realname);
                        }
                        startActivity(intent);
                    }
                    if (0 == result.getInt("status")) {
                        startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                DialogUtils.showToast("yesEvent onFail:" +result.toString());
            }
        });
    }

    @Event(R.id.layout_product_detail_yes)
    private void yesEvent(View view) {
        // Same login check as doctorEvent. The forwarded product fields come from the detail
        // response, so each one is null if that response has not arrived or failed part-way.
        NetUtils.getJson(new SRequestParams(R.string.url_whoislogin), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("ProductDetailActivity", "yesEvent onResponse:" + result.toString());
                try {
                    if (1 == result.getInt("status")) {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductOrderConfirmActivity.class);
                        intent.putExtra("gid",gid);
                        intent.putExtra("goods_name",goods_name);//商品名称
                        intent.putExtra("price",price);//价格
                        intent.putExtra("original_price",original_price);//原价
                        intent.putExtra("price_online",price_online);//线上价格
                        intent.putExtra("price_offline",price_offline);//线下价格
                        intent.putExtra("picture",picture);//图片
                        startActivity(intent);
                    }
                    if (0 == result.getInt("status")) {
                        startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                DialogUtils.showToast("yesEvent onFail:" +result.toString());
            }
        });
    }

    /**
     * Only status 1 fills the screen. Any other status leaves the views unchanged with no message.
     */
    public void initDetailData(){
        if(gid != null){
            SRequestParams requestParams = new SRequestParams(R.string.url_goods_details);
            requestParams.addParameter("goodsID",gid);
            NetUtils.getJson(requestParams, new NetUtils.XCallBack() {
                @Override
                public void onResponse(JSONObject result) {
                    Log.e("ProductDetailActivity", "result:" + result);
                    try {
                        if (1 == result.getInt("status")) {
                            // doctor_info is parsed first, so a response without it throws before
                            // any product field or view is set, and the catch below swallows the
                            // error.
                            JSONObject doctor_info = result.getJSONObject("doctor_info");
                            // Read as an int and turned into text, e.g. 42 becomes "42"; a
                            // non-numeric value throws.
                            to_userid = String.valueOf(doctor_info.getInt("to_userid"));
                            to_realname = doctor_info.getString("nickname");
                            to_avatar = doctor_info.getString("avatar");
                            Log.e("ProductDetailActivity", "doctor_info：" + doctor_info);

                            JSONObject JsonResult = result.getJSONObject("result");
                            goods_name = JsonResult.getString("goods_name");
                            toolbar.setTitle(goods_name);
                            detailTitle.setText(goods_name);

                            price = JsonResult.getString("price");
                            // The server string is shown as-is after the yuan sign, e.g. "199.00"
                            // becomes "￥199.00", with no number formatting.
                            detailPrice.setText("￥"+price);//价格

                            price_online = JsonResult.getString("price_online");
                            detailPriceOnline.setText("￥"+price_online);//线上价格

                            price_offline = JsonResult.getString("price_offline");
                            detailPriceOffline.setText("￥"+price_offline);//线下价格

                            // Not shown here. It is only kept to pass on to the order screen.
                            original_price = JsonResult.getString("original_price");


                            JSONArray JsonPicture = JsonResult.getJSONArray("picture");
                            List<String> list_pictures = new ArrayList<>();
                            // Every URL goes to the banner. Only the first one is kept as picture
                            // for the order screen, and an empty array leaves picture null.
                            for(int i = 0;i < JsonPicture.length();i++){
                                list_pictures.add(JsonPicture.getString(i));
                                if(i == 0){
                                    picture = JsonPicture.getString(i);
                                }
                            }
                            content = JsonResult.getString("content");
                            // Html.fromHtml(...).toString() drops the markup and decodes entities,
                            // so the WebView receives the plain text of content wrapped by
                            // getHtmlData.
                            String htmlData = Html.fromHtml(content).toString();
                            contentView.loadDataWithBaseURL(null,getHtmlData(htmlData),"text/html","utf-8",null);
                            // The hot section is hidden when hot_goods is missing, JSON null or
                            // empty. datas is only cleared when new items arrive.
                            if(!JsonResult.isNull("hot_goods")){
                                JSONArray hot_goods = JsonResult.getJSONArray("hot_goods");
                                if(hot_goods.length() > 0){
                                    hotLayout.setVisibility(View.VISIBLE);
                                    datas.clear();
                                    for(int j = 0;j < hot_goods.length();j++){
                                        JSONObject json_hot_goods = hot_goods.getJSONObject(j);
                                        Map<String,String> map = new HashMap<>();
                                        // Server keys are renamed for the adapter: picture becomes
                                        // img_url and goods_name becomes title.
                                        map.put("id",json_hot_goods.getString("id"));
                                        map.put("img_url",json_hot_goods.getString("picture"));
                                        map.put("title",json_hot_goods.getString("goods_name"));
                                        map.put("original_price",json_hot_goods.getString("original_price"));
                                        map.put("price",json_hot_goods.getString("price"));
                                        datas.add(map);
                                    }
                                    hotProductAdapter.notifyDataSetChanged();
                                }else{
                                    hotLayout.setVisibility(View.GONE);
                                }
                            }else{
                                hotLayout.setVisibility(View.GONE);
                            }
                            //设置图片集合
                            detailBanner.setBannerStyle(1).setImageLoader(new GlideImageLoader()).setImages(list_pictures).setBannerAnimation(Transformer.Default).isAutoPlay(true).setDelayTime(3000).setIndicatorGravity(6).start();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(JSONObject result) {
                    // A failed request only shows a toast. The views and stored fields stay empty.
                    DialogUtils.showToast("未获取到数据！");
                }
            });
        }
    }

    /**
     * Wraps the body in a complete HTML page whose style caps images at the WebView width while
     * keeping their aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html>"+"<head>"+"<style>img{max-width: 100%; width:auto; height: auto;}"+"</style>"+"</head>"+"<body>";
        return head + bodyHTML + "</body>"+"</html>";
    }


    /**
     * Lays the hot products out vertically. Nested scrolling is turned off so the list moves with
     * the surrounding NestedScrollView instead of scrolling on its own.
     */
    public void initRefreshLayout(){
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        hotProductAdapter = new FHotProductAdapter(this,datas);
        recyclerProductView.setLayoutManager(manager);
        recyclerProductView.setAdapter(hotProductAdapter);
        recyclerProductView.setNestedScrollingEnabled(false);
    }
}
