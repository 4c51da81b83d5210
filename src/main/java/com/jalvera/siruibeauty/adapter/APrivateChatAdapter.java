/*
 * Renders a chat conversation in which each row is a map, and the row's "sender" value picks the
 * layout. "you" rows use the incoming item layout, "me" rows use the outgoing one, and any other
 * value gets an empty placeholder view. getItemViewType turns the sender into a type, and
 * onCreateViewHolder inflates the matching holder subclass. onBindViewHolder then fills in the
 * text and avatar only when the sender and the holder class agree. Each bound row shows the app
 * icon first, then loads a circular avatar through xUtils if the row has one.
 */
package com.jalvera.siruibeauty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.PrivateChatActivity;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class APrivateChatAdapter extends RecyclerView.Adapter<APrivateChatAdapter.ViewHolder> {

    /**
     * Fallback type for rows whose sender is neither "you" nor "me". Its only requirement is to
     * differ from 1 and 2.
     */
    private final static int VIEWTYPE_DEF = 0x9999;
    private final static int VIEWTYPE_YOU = 1;
    private final static int VIEWTYPE_ME = 2;

    private PrivateChatActivity privateChatActivity;
    private List<Map<String, String>> datas;

    /**
     * Keeps a reference to the caller's list rather than a copy. Later changes to that list show
     * up once the caller notifies the adapter.
     */
    public APrivateChatAdapter(PrivateChatActivity privateChatActivity, List<Map<String, String>> datas) {
        this.privateChatActivity = privateChatActivity;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type that getItemViewType returns has a case below, so this null start value is
        // returned only for a type the adapter never produces.
        ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEWTYPE_YOU:
                View youView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_private_you_item, parent
                        , false);
                viewHolder = new YouViewHolder(youView);
                break;
            case VIEWTYPE_ME:
                View meView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_private_me_item, parent,
                        false);
                viewHolder = new MeViewHolder(meView);
                break;
            case VIEWTYPE_DEF:
                // A bare View with no content, so an unknown sender still takes a row position but
                // shows nothing.
                View defView = new View(parent.getContext());
                viewHolder = new ViewHolder(defView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Map<String, String> dataMap = datas.get(position);
        String sender = dataMap.get("sender");
        // Checking the holder class as well as the sender guards the cast. If a row's sender no
        // longer matches its holder, for instance after the map changed without a notify, the row
        // is left unbound instead of throwing ClassCastException. Placeholder rows also fall
        // through with nothing bound.
        if ("you".equals(sender) && viewHolder instanceof YouViewHolder) {
            YouViewHolder youViewHolder = (YouViewHolder) viewHolder;
            // The app icon is set first so a recycled row does not keep the previous message's
            // avatar. It also stays as the avatar when the row has none.
            youViewHolder.youAvatar.setImageResource(R.mipmap.app_icon);
            youViewHolder.content.setText(dataMap.get("content"));
            String avatar = dataMap.get("avatar");
            // A null or empty avatar skips the network load, and the icon set above remains.
            if (avatar != null && !avatar.isEmpty()) {
                ImageOptions options = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                        .setCircular(true)
                        .build();
                x.image().bind(youViewHolder.youAvatar, avatar, options);
            }
        } else if ("me".equals(sender) && viewHolder instanceof MeViewHolder) {
            MeViewHolder meViewHolder = (MeViewHolder) viewHolder;
            meViewHolder.content.setText(dataMap.get("content"));
            meViewHolder.meAvatar.setImageResource(R.mipmap.app_icon);
            String avatar = dataMap.get("avatar");
            if (avatar != null && !avatar.isEmpty()) {
                ImageOptions options = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                        .setCircular(true)
                        .build();
                x.image().bind(meViewHolder.meAvatar, avatar, options);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the same "sender" key that onBindViewHolder reads. For example,
        // sender "me" gives 2, while a missing or unexpected sender gives 0x9999.
        Map<String, String> dataMap = datas.get(position);
        String sender = dataMap.get("sender");
        int viewType = VIEWTYPE_DEF;
        if ("you".equals(sender)) {
            viewType = VIEWTYPE_YOU;
        } else if ("me".equals(sender)) {
            viewType = VIEWTYPE_ME;
        }
        return viewType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for incoming rows; both of its views are looked up in the "you" item layout.
     */
    class YouViewHolder extends ViewHolder {
        public ImageView youAvatar;
        public TextView content;

        public YouViewHolder(View itemView) {
            super(itemView);
            youAvatar = (ImageView) itemView.findViewById(R.id.item_message_private_you_avatar);
            content = (TextView) itemView.findViewById(R.id.item_message_private_you_content);
        }
    }

    class MeViewHolder extends ViewHolder {
        public TextView content;
        public ImageView meAvatar;

        public MeViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.item_message_private_me_content);
            meAvatar = (ImageView) itemView.findViewById(R.id.item_message_private_me_avatar);
        }
    }
}
