/*
 * Shows an order summary built entirely from the extras sent by the product detail screen. On
 * confirm, it posts the product id to the order endpoint. A status of 1 opens the payment screen
 * with the order fields the server returns, and a status of 0 shows the server's message.
 */
package com.jalvera.siruibeauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.base.BaseActivity;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.NetUtils;
import com.jalvera.siruibeauty.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_product_order_confirm)
public class ProductOrderConfirmActivity extends BaseActivity {
    @ViewInject(R.id.layout_product_order_confirm_layout)
    private RelativeLayout relativeLayout;
    @ViewInject(R.id.layout_product_order_confirm_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.layout_product_order_confirm_blur_view)
    private RealtimeBlurView realtimeBlurView;
    @ViewInject(R.id.layout_product_order_confirm_title)
    private TextView titleText;
    @ViewInject(R.id.layout_product_order_confirm_price)
    private TextView priceText;
    @ViewInject(R.id.layout_product_order_confirm_image)
    private ImageView imageView;
    @ViewInject(R.id.layout_product_order_confirm_price_offline)
    private TextView confirmOfflineText;
    @ViewInject(R.id.layout_product_order_confirm_money)
    private TextView moneyText;
    @ViewInject(R.id.layout_product_order_price_offline)
    private TextView offlineText;
    @ViewInject(R.id.layout_product_order_price_online)
    private TextView onlineText;
    private String gid;
    private String goods_name;
    private String price;
    private String original_price;
    private String price_online;
    private String price_offline;
    private String picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Every value comes from extras with no server call. A missing extra stays null and
        // appears as "￥null" because of string concatenation.
        if (intent != null) {
            gid = intent.getStringExtra("gid");
            goods_name = intent.getStringExtra("goods_name");//商品名称
            price = intent.getStringExtra("price");//价格
            original_price = intent.getStringExtra("original_price");//原价
            price_online = intent.getStringExtra("price_online");//线上价格
            price_offline = intent.getStringExtra("price_offline");//线下价格
            picture = intent.getStringExtra("picture");//图片
            titleText.setText(goods_name); //商品名称
            priceText.setText("￥"+price);//价格

            // The online price fills both the total and the online line, and the offline price
            // fills both deposit lines.
            moneyText.setText("￥"+price_online);
            confirmOfflineText.setText("￥"+price_offline);
            onlineText.setText("￥"+price_online);
            offlineText.setText("￥"+price_offline);
            // Loads the image from the picture URL into imageView; picture is null if the detail
            // screen had no images.
            x.image().bind(imageView,picture);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, relativeLayout);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setPaddingSmart(this, realtimeBlurView);
    }

    /**
     * Uses only gid. The displayed prices are not sent, so the server decides the amounts returned
     * for payment.
     */
    @Event(R.id.layout_product_order_confirm_yes)
    @SuppressLint("LongLogTag")
    private void yesEvent(View view) {
        Log.e("ProductOrderConfirmActivity", "yesEvent, gid:" +gid);
        SRequestParams requestParams  = new SRequestParams(R.string.url_order_cofirm);
        // This endpoint takes the key goods_ID, unlike goodsID in the detail request.
        requestParams.addParameter("goods_ID",gid);
        NetUtils.postJson(requestParams, new NetUtils.XCallBack() {
            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(JSONObject result) {
                Log.e("ProductOrderConfirmActivity", "result:" +result);
                try {
                    // Status 1 opens payment and status 0 shows msg. Any other status does
                    // nothing.
                    if(result.getInt("status") == 1){
                        JSONObject result_order = result.getJSONObject("result");
                        Intent intent = new Intent(ProductOrderConfirmActivity.this,PaymentOrderActivity.class);
                        // All six fields are read before the screen starts, so one missing key
                        // throws and no payment screen opens.
                        intent.putExtra("sn",result_order.getString("trade_sn"));//订单号
                        intent.putExtra("price",result_order.getString("price"));//商品价格
                        intent.putExtra("price_offline",result_order.getString("price_offline"));//订金
                        intent.putExtra("addtime",result_order.getString("addtime"));//添加时间
                        intent.putExtra("username",result_order.getString("username"));//姓名
                        intent.putExtra("money",result_order.getString("money"));//总计金额
                        startActivity(intent);
                    }
                    if(result.getInt("status") == 0){
                        showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                // A failed request is only logged, so the user sees no message.
                Log.e("ProductOrderConfirmActivity", "onFail result:" +result);
            }
        });
    }
}
