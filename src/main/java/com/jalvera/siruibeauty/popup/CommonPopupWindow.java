/*
 * Builds a popup window from a layout resource and dims the host activity's window while the popup
 * is shown. Builder collects the layout, size, animation, dim level and a child-view callback.
 * create() inflates the layout, configures the window and hands the inflated view to the callback
 * so the caller can wire up its children. showAtLocation applies the stored level to the activity
 * window's alpha, and dismiss puts it back to 1.0f. The context given to Builder must be an
 * Activity, because the constructor casts it.
 */
package com.jalvera.siruibeauty.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private final Activity activity;
    /**
     * Alpha applied to the activity window on show. It stays 1.0f, meaning no dimming, unless
     * create() copies the Builder's level in.
     */
    private float backGroundLevel = 1.0f;

    private CommonPopupWindow(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The window is dimmed only after the popup is on screen. Other inherited show methods are
        // not overridden here, so they leave the background as it is.
        setWindowAlpha(backGroundLevel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Full opacity is restored whatever level was used for showing.
        setWindowAlpha(1.0f);
    }

    // 背景变暗：0.0f-1.0f，值越小越暗
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width;
        private int height;
        private float backGroundLevel = 1.0f;
        private int animationStyle;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackGroundLevel(float level) {
            backGroundLevel = level;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            // Inflated with a null parent, so the popup's size comes only from setWidthAndHeight.
            // Width and height stay 0 if that setter is never called.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.setAnimationStyle(animationStyle);
            // A background drawable together with outside-touchable and focusable lets touches
            // outside the popup and the back key close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.backGroundLevel = backGroundLevel;
            // The callback is required: create() calls it without a null check, so a Builder built
            // without setViewOnclickListener throws NullPointerException here.
            listener.getChildView(view, layoutResId);
            return popupWindow;
        }
    }
}
