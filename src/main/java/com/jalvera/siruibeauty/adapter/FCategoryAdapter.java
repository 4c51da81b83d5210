/*
 * Lists product categories with an icon and a title and, on tap, opens the product list for that
 * category. The category id "gtid" moves from the row map to the title view's tag during binding.
 * The click listener, set up once per holder, reads the id back and puts it into the Intent for
 * ProductActivity.
 */
package com.jalvera.siruibeauty.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.ProductActivity;
import com.jalvera.siruibeauty.fragment.CategoryFragment;

import java.util.List;
import java.util.Map;

import org.xutils.x;

public class FCategoryAdapter extends RecyclerView.Adapter<FCategoryAdapter.ViewHolder> {

    private CategoryFragment categoryFragment;
    private List<Map<String, String>> datas;

    public FCategoryAdapter(CategoryFragment categoryFragment, List<Map<String, String>> datas) {
        this.categoryFragment = categoryFragment;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_category_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The app icon shows until the remote image arrives, and it replaces any image left over
        // from a recycled row.
        holder.imageView.setImageResource(R.mipmap.app_icon);
        holder.textView.setText(datas.get(position).get("title"));
        holder.textView.setTag(datas.get(position).get("gtid"));
        // Here img_url is a path joined to the url_index string resource by plain concatenation.
        // Any separator between the two therefore has to come from one of the two values.
        x.image().bind(holder.imageView, x.app().getString(R.string.url_index) + datas.get(position).get("img_url"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_category_icon);
            textView = (TextView) itemView.findViewById(R.id.item_category_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the fragment's host activity as the context, so the fragment must still
                    // be attached when the tap arrives.
                    Intent intent = new Intent(categoryFragment.getActivity(), ProductActivity.class);
                    // Reads back the gtid stored in onBindViewHolder, so a recycled holder sends
                    // the category it currently shows.
                    String gtid = (String) textView.getTag();
                    Log.e("FCategoryAdapter", "gtid:" + gtid);
                    intent.putExtra("gtid", gtid);
                    categoryFragment.getActivity().startActivity(intent);
                }
            });
        }
    }
}
