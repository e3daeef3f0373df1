package com.zalrevio.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the focused field of a full-screen (translucent status bar) activity above the soft
 * keyboard: while the keyboard covers more than a quarter of the screen, the activity's content
 * ends where the keyboard starts; afterwards it fills the screen again.
 */
public class SoftHideKeyBoardUtil {

    private View childOfContent;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private int usableHeightPrevious;

    public void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        listener = this::resizeChildOfContent;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void unAssist() {
        if (childOfContent != null && listener != null) {
            childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        listener = null;
        childOfContent = null;
    }

    private void resizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int screenHeight = childOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams lp = childOfContent.getLayoutParams();
        if (screenHeight - usableHeightNow > screenHeight / 4) {
            int[] location = new int[2];
            ((View) childOfContent.getParent()).getLocationOnScreen(location);
            lp.height = visible.bottom - location[1];
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
    }
}
