package com.zalrevio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;

import com.zalrevio.common.util.DensityUtils;
import com.zalrevio.mobileplatform.MySoftDataManager;

public class ViewUtil {

    /** Default enlargement on each side, in dp. */
    private static final int DEFAULT_ENLARGE_DP = 10;

    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    public static void enlargeClickRect(View view) {
        enlargeClickRect(view, DEFAULT_ENLARGE_DP, DEFAULT_ENLARGE_DP, DEFAULT_ENLARGE_DP, DEFAULT_ENLARGE_DP);
    }

    /**
     * Enlarges the touch area of view by the given dp on each side, through a TouchDelegate on
     * its parent once the parent is laid out.
     */
    public static void enlargeClickRect(final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= DensityUtils.dip2px(top);
                rect.bottom += DensityUtils.dip2px(bottom);
                rect.left -= DensityUtils.dip2px(left);
                rect.right += DensityUtils.dip2px(right);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void setClipText(String text) {
        Context context = MySoftDataManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
