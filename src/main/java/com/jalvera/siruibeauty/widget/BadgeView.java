/*
 * A badge TextView that, when constructed, wraps the target in a new FrameLayout, puts that
 * container in the target's place and stacks the badge on top. The corner comes from a position
 * from 1 to 4 and one margin used on all sides; both take effect only when show() is called, and
 * hide() only hides the badge. takePlace is also used by BadgeHelper.
 */
package com.jalvera.siruibeauty.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// 覆盖在目标控件上的角标：把目标包进 FrameLayout，角标放在其角上
public class BadgeView extends TextView {

    /**
     * Indexed by position minus one, so the position must be 1 to 4, or show() throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] GRAVITIES = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};

    private final GradientDrawable background = new GradientDrawable();
    /**
     * Defaults to 2, the top right corner.
     */
    private int position = 2;
    private int margin = 0;

    public BadgeView(Context context, View target) {
        super(context);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
        // The background has no fill colour until setBadgeBackgroundColor is called.
        setVisibility(View.GONE);

        FrameLayout container = new FrameLayout(context);
        takePlace(target, container);
        // The target is added before the badge, so the badge draws on top of it.
        container.addView(target);
        container.addView(this);
    }

    // 容器顶替目标在父布局中的位置（及其布局参数），目标随后放入容器
    static void takePlace(View target, ViewGroup container) {
        // The target must already be inside a ViewGroup. The same LayoutParams object moves to the
        // container, so the container is sized and placed as the target was.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        parent.addView(container, index, lp);
    }

    // 1 左上，2 右上，3 左下，4 右下
    public void setBadgePosition(int position) {
        this.position = position;
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBadgeMargin(int margin) {
        this.margin = margin;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                GRAVITIES[position - 1]);
        // The margin is in pixels; e.g. 4 at position 2 sets the badge 4px in from the top and
        // right edges.
        lp.setMargins(margin, margin, margin, margin);
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
