/*
 * Binds home-screen category tiles through BaseQuickAdapter, which inflates the layout passed to
 * the super constructor and calls convert for each map. Each map must hold non-null "title" and
 * "icon" values, because both are read with toString().
 */
package com.jalvera.siruibeauty.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvera.siruibeauty.R;

import java.util.List;
import java.util.Map;

import org.xutils.x;

public class FHomeCategoryAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private List<Map<String, Object>> list;

    public FHomeCategoryAdapter(List<Map<String, Object>> data) {
        super(R.layout.fragment_home_category_item, data);
        this.list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // The app icon shows until the icon URL finishes loading.
        helper.setImageResource(R.id.item_home_category_icon, R.mipmap.app_icon);
        helper.setText(R.id.item_home_category_title, item.get("title").toString());
        x.image().bind(helper.getView(R.id.item_home_category_icon), item.get("icon").toString());
    }
}
