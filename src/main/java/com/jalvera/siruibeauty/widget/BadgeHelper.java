/*
 * A small red rounded TextView used as a count badge beside or over another view. Set it up with
 * the chained setters, then call bindToTargetView once. That call puts a new container in the
 * target's place in its parent, holding the target and the badge: a FrameLayout to cover the
 * target's right side, or a LinearLayout to sit beside it. setBadgeNumber then sets the text and
 * visibility.
 */
package com.jalvera.siruibeauty.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

// 绑定在目标控件旁边（或覆盖在其右上角）的数字角标
public class BadgeHelper extends TextView {

    private int badgeType;
    private boolean centerVertical;
    private boolean overlap;
    private int[] margins = new int[4];

    public BadgeHelper(Context context) {
        super(context);
        // Sizes are given in dp and scaled by density; e.g. at density 2 the corner radius is 16px
        // and the minimum width 32px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        // Starts hidden until a positive number is set.
        setVisibility(View.GONE);
    }

    // 1：显示数字
    public BadgeHelper setBadgeType(int type) {
        badgeType = type;
        return this;
    }

    public BadgeHelper setBadgeCenterVertical() {
        centerVertical = true;
        return this;
    }

    public BadgeHelper setBadgeMargins(int left, int top, int right, int bottom) {
        margins = new int[]{left, top, right, bottom};
        return this;
    }

    public BadgeHelper setBadgeOverlap(boolean overlap) {
        this.overlap = overlap;
        return this;
    }

    /**
     * Gravity, overlap and margins are read only here, so the setters must be called first;
     * changing them later does not move a badge that is already placed.
     */
    public void bindToTargetView(View target) {
        ViewGroup container;
        ViewGroup.MarginLayoutParams badgeLp;
        int vertical = centerVertical ? Gravity.CENTER_VERTICAL : Gravity.TOP;
        if (overlap) {
            container = new FrameLayout(getContext());
            // In overlap mode the badge sits against the container's right edge on top of the
            // target, either at the top or centred vertically.
            badgeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, vertical | Gravity.RIGHT);
        } else {
            container = new LinearLayout(getContext());
            LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLp.gravity = vertical;
            badgeLp = linearLp;
        }
        // Margins are taken as pixels, not dp.
        badgeLp.setMargins(margins[0], margins[1], margins[2], margins[3]);
        BadgeView.takePlace(target, container);
        // The target goes back in at wrap_content size, because its original layout params now
        // belong to the container.
        container.addView(target, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, badgeLp);
    }

    // 0 时隐藏
    public void setBadgeNumber(int number) {
        // Only type 1 shows the number; any other type shows a blank badge. A number of zero or
        // less hides it. E.g. type 1 with 5 shows "5", type 0 with 5 shows an empty red pill, and
        // 0 hides the badge.
        setText(badgeType == 1 ? String.valueOf(number) : "");
        setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }
}
