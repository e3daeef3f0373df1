package com.zalrevio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.zalrevio.common.util.DensityUtils;
import com.zalrevio.mobileplatform.MySoftDataManager;

import java.util.ArrayList;
import java.util.List;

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
     * its parent once the parent is laid out. A parent keeps one delegate for all its enlarged children.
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
                Delegates all = parent.getTouchDelegate() instanceof Delegates ? (Delegates) parent.getTouchDelegate() : new Delegates(view);
                all.list.add(new TouchDelegate(rect, view));
                parent.setTouchDelegate(all);
            }
        });
    }

    /** Hands an event to the first child delegate that takes it (the one whose rect holds a down). */
    private static class Delegates extends TouchDelegate {
        final List<TouchDelegate> list = new ArrayList<>();

        Delegates(View view) {
            super(new Rect(), view);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            for (TouchDelegate delegate : list) {
                if (delegate.onTouchEvent(event)) {
                    return true;
                }
            }
            return false;
        }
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
