/*
 * Shows web content in a WebView whose height is 0.54 of the screen width. It keeps its own drags
 * from being taken by the parent, and forwards page start, finish and error events to one optional
 * EventListener. Every constructor ends in initView, which installs the inner client and touch
 * listener, turns zoom off, turns JavaScript on and takes the user agent from SystemWebViewEngine.
 * Calls to loadUrl(String) get three query parameters and the engine's headers. Links the page
 * navigates to are reloaded by the client with the same headers but without those parameters.
 * Events raised before setEventListener is called are dropped.
 */
package com.zalrevio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrevio.common.util.DensityUtils;
import com.zalrevio.mobileplatform.mine.MultiLangUtil;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;

import org.apache.cordova.engine.SystemWebViewEngine;

public class MySoftWebView extends WebView {

    private static final String TAG = "MySoftWebView";
    // 高度与宽度的比例
    public static final double WEB_RATE = 0.54;
    private Context context;
    private MyOnTouchListener myOnTouchListener;

    private EventListener eventListener;
    private MyWebViewClient myWebViewClient;

    public MySoftWebView(Context context) {
        super(context);
        initView(context);
    }

    public MySoftWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySoftWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MySoftWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MySoftWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initView(context);
    }

    /**
     * Runs once per constructor and creates the client and touch listener per instance, so the
     * inner classes see this view's eventListener and parent.
     */
    private void initView(Context context) {
        this.context = context;
        myWebViewClient = new MyWebViewClient();
        setWebViewClient(myWebViewClient);
        myOnTouchListener = new MyOnTouchListener();
        setOnTouchListener(myOnTouchListener);
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(SystemWebViewEngine.generateUserAgent(webSettings));
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored. The width is the screen width from DensityUtils whatever
        // the parent offers, and the height follows from WEB_RATE; for example 1080 px gives (int)
        // 583.2 = 583 px.
        int width = DensityUtils.screenWidth;
        setMeasuredDimension(width, (int) (width * WEB_RATE));
    }

    @Override
    public void loadUrl(String url) {
        // Each addParamToUrl call adds one parameter. __t__ holds the current time in
        // milliseconds, so the URL differs from one call to the next.
        url = WebAppActivity.addParamToUrl(url, "__from", "wzs");
        url = WebAppActivity.addParamToUrl(url, "__language__", MultiLangUtil.getCurrentLanguage());
        url = WebAppActivity.addParamToUrl(url, "__t__", String.valueOf(System.currentTimeMillis()));
        // This is the two-argument overload, which this class does not override, so the parameters
        // are added only once.
        super.loadUrl(url, SystemWebViewEngine.generateHeaders(""));
    }

    class MyOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_DOWN is not handled, so the parent may still intercept until the first move.
            // From then on it is told not to, and UP or CANCEL hands interception back.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false leaves the event to the WebView's own touch handling, so scrolling
            // and taps in the page still work.
            return false;
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (eventListener != null) {
                eventListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (eventListener != null) {
                eventListener.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 强制将header设置成cordova的header
            if (view != null) {
                // Goes through the two-argument loadUrl, so the followed link gets the engine's
                // headers but not the __from, __language__ and __t__ parameters.
                view.loadUrl(url, SystemWebViewEngine.generateHeaders(""));
            }
            // True tells the WebView the host handled the navigation, so it does not load the URL
            // itself; if view is null nothing is loaded at all.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (eventListener != null) {
                eventListener.onReceivedError(view, request, error);
            }
        }
    }

    /**
     * Each callback is made after the WebViewClient's own implementation has run, and only while a
     * listener is set.
     */
    public interface EventListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }

}
