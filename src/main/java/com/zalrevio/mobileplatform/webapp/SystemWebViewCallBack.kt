/*
 * Keeps the activity's left header icon in step with the WebView's back history. Each intercepted
 * request schedules a check 500 ms later on the activity's handler, which shows the icon when the
 * view can go back and hides it otherwise.
 */
package com.zalrevio.mobileplatform.webapp

import android.view.View
import android.webkit.WebView

import com.zalrevio.widget.SoftHeadView

import org.apache.cordova.engine.SystemWebViewClient

internal class SystemWebViewCallBack(private val activity: WebAppActivity) : SystemWebViewClient.SystemWebViewClientCallBack {
    override fun shouldInterceptRequest(v: WebView?, url: String?) {
        activity.mHandler.postDelayed(object : Runnable {
            override fun run() {
                val visible = if (v != null && v.canGoBack()) View.VISIBLE else View.GONE
                val head = activity.mHeadView
                val leftImageView = head.leftThree
                // Returns early when the visibility already matches, so the header is touched only
                // when back availability changes.
                if (visible == leftImageView.visibility) return
                activity.setLeftThreeVisibility(visible)
                // Re-applies the current title in the centre position after the left icon has been
                // shown or hidden.
                head.setTitle(SoftHeadView.TitlePosition.CENTER, head.title)
            }
        }, 500)
    }
}
