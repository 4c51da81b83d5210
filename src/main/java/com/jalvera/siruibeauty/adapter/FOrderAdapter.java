/*
 * Shows a list of orders in a RecyclerView, where each order is a string map whose keys such as
 * content, price, sn, status and is_verify fill one inflated fragment_order_item row.
 * onBindViewHolder copies the map into the row's views and also stores the same map as the tag of
 * the title view. The payment button's listener is set once per holder, and it reads that tag back
 * on each click, so it always uses the order currently bound to the row rather than the one the
 * holder was first created for. Pressing the button starts PaymentOrderActivity from the owning
 * fragment, with the order's fields passed as extras.
 */
package com.jalvera.siruibeauty.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.PaymentOrderActivity;
import com.jalvera.siruibeauty.fragment.OrderFragment;
import com.jalvera.siruibeauty.utils.CommonUtils;

import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Keeps the caller's list by reference, and getItemCount reads its size on every call, so changes
 * to that list appear only after the usual RecyclerView notify calls.
 */
public class FOrderAdapter extends RecyclerView.Adapter<FOrderAdapter.ViewHolder> {
    private List<Map<String, String>> datas;

    /**
     * Supplies both the Context for the payment Intent and the startActivity call, so the fragment
     * must be attached when the button is pressed, because getActivity returns null otherwise.
     */
    private OrderFragment orderFragment;

    public FOrderAdapter(OrderFragment orderFragment, List<Map<String, String>> datas) {
        this.orderFragment = orderFragment;
        this.datas = datas;
    }

    /**
     * A non-static inner class, so that its click listener can reach the adapter's orderFragment
     * field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView orderSn;//订单号
        public TextView orderStatus;//支付状态
        public ImageView orderIcon;//图片
        public TextView orderTitle;//标题
        public TextView orderOriginalPrice;//市场价
        public TextView orderPrice;//优惠价
        public TextView orderPriceOffline;//新访客优惠价
        public TextView orderTime;//支付时间
        public Button orderPayment;//立即支付按钮

        public LinearLayout paymentLayout;//支付布局

        public ViewHolder(View view) {
            super(view);
            orderSn = (TextView) view.findViewById(R.id.item_order_sn);
            orderStatus = (TextView) view.findViewById(R.id.item_order_status);
            orderIcon = (ImageView) view.findViewById(R.id.item_order_icon);
            orderTitle = (TextView) view.findViewById(R.id.item_order_title);
            orderOriginalPrice = (TextView) view.findViewById(R.id.item_order_original_price);
            orderPrice = (TextView) view.findViewById(R.id.item_order_price);
            orderPriceOffline = (TextView) view.findViewById(R.id.item_order_price_offline);
            orderTime = (TextView) view.findViewById(R.id.item_order_time);
            orderPayment = (Button) view.findViewById(R.id.item_order_payment);

            paymentLayout = (LinearLayout) view.findViewById(R.id.item_order_payment_layout);

            // Registered once in the constructor rather than in onBindViewHolder, so the listener
            // must not capture any position-specific data and instead looks it up through the tag
            // at click time.
            orderPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(orderFragment.getActivity(), PaymentOrderActivity.class);
                    // The tag is the map set by onBindViewHolder for the current position, and it
                    // is replaced on every rebind of a recycled holder.
                    Map<String, String> map = (Map<String, String>) orderTitle.getTag();
                    Log.e("FOrderAdapter", "sn:" + map.get("sn"));
                    intent.putExtra("sn", map.get("sn"));
                    intent.putExtra("price_offline", map.get("price_offline"));
                    intent.putExtra("price", map.get("price"));
                    intent.putExtra("money", map.get("money"));
                    intent.putExtra("username", map.get("username"));
                    // The extra key is addtime, but its value comes from the map's time key, the
                    // same value shown in orderTime.
                    intent.putExtra("addtime", map.get("time"));
                    orderFragment.startActivity(intent);
                }
            });
        }
    }

    @Override
    public FOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still lets the layout params from the item XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_order_item, parent, false);
        FOrderAdapter.ViewHolder holder = new FOrderAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FOrderAdapter.ViewHolder holder, int position) {
        Map<String, String> item = datas.get(position);
        // Resets to the app icon first, so a recycled row never shows the previous order's picture
        // while the remote image bound at the end of this method is loading.
        holder.orderIcon.setImageResource(R.mipmap.app_icon);
        holder.orderTitle.setText(item.get("content"));
        holder.orderTitle.setTag(item);

        holder.orderOriginalPrice.setText(String.format("￥%s", item.get("original_price")));
        // The strike-through bit is ORed into the existing flags, so binding the same holder again
        // leaves the flags unchanged.
        holder.orderOriginalPrice.setPaintFlags(holder.orderOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.orderPrice.setText(String.format("￥%s", item.get("price")));
        holder.orderPriceOffline.setText(String.format("￥%s", item.get("price_offline")));

        holder.orderSn.setText(item.get("sn"));
        holder.orderTime.setText(item.get("time"));


        // The literal comes first in each equals call, so a missing status or is_verify value
        // yields false instead of throwing. For example, status succ with is_verify 1 fails the
        // first two tests and matches the third, giving green 已使用 text. Only unpay shows the
        // payment layout.
        if ("succ".equals(item.get("status")) && "0".equals(item.get("is_verify"))) {//已付款未使用
            holder.orderStatus.setText("已支付");
            holder.orderStatus.setTextColor(CommonUtils.getResColor(R.color.red));
            holder.paymentLayout.setVisibility(View.GONE);
        } else if ("unpay".equals(item.get("status"))) {//未付款
            holder.orderStatus.setText("等待付款");
            holder.orderStatus.setTextColor(CommonUtils.getResColor(R.color.orange));
            holder.paymentLayout.setVisibility(View.VISIBLE);
        } else if ("succ".equals(item.get("status")) && "1".equals(item.get("is_verify"))) {//已付款已使用
            holder.orderStatus.setText("已使用");
            holder.orderStatus.setTextColor(CommonUtils.getResColor(R.color.green_8B));
            holder.paymentLayout.setVisibility(View.GONE);
        }

        // Loads img_url asynchronously through xUtils into the icon, replacing the placeholder set
        // above once the image arrives.
        x.image().bind(holder.orderIcon, item.get("img_url"));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
