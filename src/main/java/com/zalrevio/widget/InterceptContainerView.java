/*
 * A LinearLayout whose touch interception is driven by a flag. While the flag is set it takes
 * touch events away from its children; otherwise they pass through. Callers switch it with
 * setInterceptEvent.
 */
package com.zalrevio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptContainerView extends LinearLayout{
	/**
	 * Defaults to false, so children receive touches until this is set.
	 */
	boolean isInterceptEvent;

	public InterceptContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptContainerView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass result is ignored; only the flag decides.
		super.onInterceptTouchEvent(ev);
		return isInterceptEvent;
	}

	public boolean isInterceptEvent() {
		return isInterceptEvent;
	}

	public void setInterceptEvent(boolean isInterceptEvent) {
		this.isInterceptEvent = isInterceptEvent;
	}

}
