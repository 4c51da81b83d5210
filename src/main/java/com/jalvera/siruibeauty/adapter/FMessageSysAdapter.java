/*
 * Shows a list of string maps as RecyclerView rows, each row putting the map's "content" and
 * "time" values into two text views. The list is stored by reference, so the caller's later edits
 * show up once it calls notifyDataSetChanged.
 */
package com.jalvera.siruibeauty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.fragment.MessageFragment;

import java.util.List;
import java.util.Map;

public class FMessageSysAdapter extends RecyclerView.Adapter<FMessageSysAdapter.ViewHolder> {

    private List<Map<String, String>> datas;

    /**
     * The fragment argument is not kept; only the list is stored.
     */
    public FMessageSysAdapter(MessageFragment messageFragment, List<Map<String, String>> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_sys_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The keys must match the maps the caller builds; a map without "content" or "time" gives
        // null for that text view.
        holder.content.setText(datas.get(position).get("content"));
        holder.time.setText(datas.get(position).get("time"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each holder looks its views up once, so binding a reused row does no lookups.
            content = (TextView) itemView.findViewById(R.id.item_message_sys_content);
            time = (TextView) itemView.findViewById(R.id.item_message_sys_time);
        }
    }
}
