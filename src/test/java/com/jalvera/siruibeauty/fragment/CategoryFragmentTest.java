package com.jalvera.siruibeauty.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvera.siruibeauty.AppTestBase;
import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.activity.ProductActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CategoryFragmentTest extends AppTestBase {

    @Test
    public void showsTheCategoriesRefreshesOnPullAndOpensTheProductList() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rbtn_category));
        GridView rows = rows(main.findViewById(R.id.layout_category_list));
        waitUntil(() -> rows.getChildCount() == 5);
        TextView first = rows.getChildAt(0).findViewById(R.id.item_category_title);
        assertEquals("眼部整形", first.getText().toString());

        int[] refreshed = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        int[] drag = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int pull = 1; pull <= 2; pull++) { // the second taken once the first finished
            for (int i = 0; i < 3; i++) {
                main.findViewById(R.id.layout_category_layout)
                        .dispatchTouchEvent(MotionEvent.obtain(0, i, drag[i], 100, 100 + 150 * i, 0));
            }
            int n = pull;
            waitUntil(() -> refreshed[0] == n && rows.getChildCount() == 5);
        }

        click(rows.getChildAt(4));
        Intent list = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("5", list.getStringExtra("gtid"));
    }
}
