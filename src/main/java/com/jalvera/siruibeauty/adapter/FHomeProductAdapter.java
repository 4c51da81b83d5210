/*
 * Feeds the home screen's product list: each map becomes a card with an image, a title, a
 * struck-through original price and the current price. Tapping a card opens ProductDetailActivity.
 * During binding the row's "id" is kept as the title view's tag. The click listener created with
 * the holder reads it back and sends it under the "gid" extra, so the key differs between the data
 * and the Intent.
 */
package com.jalvera.siruibeauty.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.ProductDetailActivity;
import com.jalvera.siruibeauty.fragment.HomeFragment;

import java.util.List;
import java.util.Map;

import org.xutils.x;

public class FHomeProductAdapter extends RecyclerView.Adapter<FHomeProductAdapter.ViewHolder> {

    private HomeFragment homeFragment;
    private List<Map<String, String>> datas;

    public FHomeProductAdapter(HomeFragment homeFragment, List<Map<String, String>> datas) {
        this.homeFragment = homeFragment;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The placeholder icon covers a recycled card's old picture until img_url loads.
        holder.productIcon.setImageResource(R.mipmap.app_icon);
        holder.productContent.setText(datas.get(position).get("title"));
        // The data key here is "id", while the detail screen receives the same value as "gid" in
        // onClick below.
        holder.productContent.setTag(datas.get(position).get("id"));
        // For example, original_price "199" shows as ￥199, and a missing value shows as ￥null.
        holder.productOriginalPrice.setText(String.format("￥%s", datas.get(position).get("original_price")));
        // OR-ing keeps the existing paint flags, and setting the same flag on every bind has no
        // further effect.
        holder.productOriginalPrice.setPaintFlags(holder.productOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.productPrice.setText(String.format("￥%s", datas.get(position).get("price")));
        x.image().bind(holder.productIcon, datas.get(position).get("img_url"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView productIcon;
        public TextView productContent;
        public TextView productOriginalPrice;
        public TextView productPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            productIcon = (ImageView) itemView.findViewById(R.id.item_home_product_icon);
            productContent = (TextView) itemView.findViewById(R.id.item_home_product_title);
            productOriginalPrice = (TextView) itemView.findViewById(R.id.item_home_product_original_price);
            productPrice = (TextView) itemView.findViewById(R.id.item_home_product_price);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the fragment to be attached when the tap arrives, since
                    // getContext() returns null otherwise.
                    Intent intent = new Intent(homeFragment.getContext(), ProductDetailActivity.class);
                    // The tag reflects the last bind, so the id sent is the one for the card the
                    // user sees.
                    String gid = (String) productContent.getTag();
                    Log.e("FHomeProductAdapter", "gid:" + gid);
                    intent.putExtra("gid", gid);
                    homeFragment.startActivity(intent);
                }
            });
        }
    }
}
