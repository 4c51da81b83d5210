/*
 * Lists private conversations in the message tab, and tapping a row opens PrivateChatActivity.
 * Each row shows the other user's name, the last message, the relative time of that message and an
 * avatar. The other user's id is stored as the name view's tag during binding. The click listener,
 * built once with the holder, reads that tag and the displayed name and hands both to the chat
 * screen.
 */
package com.jalvera.siruibeauty.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.PrivateChatActivity;
import com.jalvera.siruibeauty.fragment.MessageFragment;
import com.jalvera.siruibeauty.utils.RelativeDateFormat;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FMessagePrivateAdapter extends RecyclerView.Adapter<FMessagePrivateAdapter.ViewHolder> {

    private MessageFragment messageFragment;
    private List<Map<String, String>> datas;

    public FMessagePrivateAdapter(MessageFragment messageFragment, List<Map<String, String>> datas) {
        this.messageFragment = messageFragment;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_private_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The app icon stays as the avatar when to_avatar is empty. Otherwise it covers a recycled
        // row's old picture until the load finishes.
        holder.avatarIcon.setImageResource(R.mipmap.app_icon);
        // The tag carries the other user's id to the click listener, which is created before any
        // row is bound.
        holder.name.setTag(datas.get(position).get("to_userid"));
        holder.name.setText(datas.get(position).get("name"));
        holder.content.setText(datas.get(position).get("content"));
        holder.lastTime.setText(RelativeDateFormat.format(datas.get(position).get("last_time")));
        String avatar = datas.get(position).get("to_avatar");
        // Null or empty avatars skip the network load.
        if (avatar != null && !avatar.isEmpty()) {
            // Uses the same circular, centre-inside options as the chat rows in
            // APrivateChatAdapter.
            ImageOptions options = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                    .setCircular(true)
                    .build();
            x.image().bind(holder.avatarIcon, avatar, options);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarIcon;
        public TextView name;
        public TextView content;
        public TextView lastTime;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarIcon = (ImageView) itemView.findViewById(R.id.item_message_avatar);
            name = (TextView) itemView.findViewById(R.id.item_message_name);
            content = (TextView) itemView.findViewById(R.id.item_message_content);
            lastTime = (TextView) itemView.findViewById(R.id.item_message_last_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(messageFragment.getActivity(), PrivateChatActivity.class);
                    // Both extras are read from the bound views, not from datas. They therefore
                    // match whichever row the holder was last bound to when the user taps it.
                    intent.putExtra("to_userid", (String) name.getTag());
                    // The displayed name is forwarded as to_realname, so the chat screen receives
                    // the same text the row shows.
                    intent.putExtra("to_realname", (String) name.getText());
                    messageFragment.startActivity(intent);
                }
            });
        }
    }
}
