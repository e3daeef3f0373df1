/*
 * Hosts a web page below the base screen's header. onCreateView puts a SystemWebView and a thin
 * page-load progress bar into mFyContent, then wraps the view in a CordovaWebView, which loads the
 * config.xml plug-ins. Page events come back through onMessage and drive pageState and the
 * progress bar. A touch that starts at the left edge and travels far enough right closes the
 * screen. onDestroy tears down the web view and its plug-ins before the activity goes, and the
 * remaining public methods forward to the header view or to appView.
 */
package org.apache.cordova;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.weizhushou.R;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A screen that shows a web page under the app's header: a {@link SystemWebView} in the content
 * frame with a page-load progress bar, and the plug-ins of res/xml/config.xml behind the bridge.
 */
public class CordovaActivity extends SoftBaseActivity implements CordovaInterface {

    /** pageState while a page loads. */
    public static final int PAGE_STATE_LOADING = 0;
    /** pageState once the page has finished loading. */
    public static final int PAGE_STATE_FINISHED = 1;

    /**
     * Null until onCreateView runs; the loadUrl methods need it set, and onDestroy checks for
     * null.
     */
    protected CordovaWebView appView;

    /** The title bar. */
    protected View headView;

    /** The page-load progress bar at the top of the content frame. */
    protected ProgressBar progressBar;

    /** {@link #PAGE_STATE_LOADING} or {@link #PAGE_STATE_FINISHED}. */
    protected int pageState = PAGE_STATE_LOADING;

    private boolean swipeBackEnable = true;
    /**
     * X of the current touch's ACTION_DOWN when it landed in the left-edge strip, else -1; an
     * ACTION_UP only counts as a swipe when this is 0 or more.
     */
    private float swipeDownX = -1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        headView = mHeadView;
        SystemWebView webView = new SystemWebView(this);
        // The web view fills the content frame; the progress bar added after it is drawn on top of
        // it.
        mFyContent.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.shap_progressbar_bg));
        progressBar.setVisibility(View.GONE);
        // Three density-independent pixels: at density 2.75 this is 8.25, cast down to 8 pixels.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        mFyContent.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        // Built last, so progressBar already exists when the engine starts reporting page events
        // to onMessage; this constructor also reads config.xml and creates the plug-ins.
        appView = new CordovaWebView(this, new SystemWebViewEngine(webView));
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public Activity getActivity() {
        // CordovaWebView reads config.xml through this activity, and plug-ins reach system
        // services through it.
        return this;
    }

    /** Page events: the progress bar follows the load. */
    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageStarted".equals(id)) {
            pageState = PAGE_STATE_LOADING;
            // Progress restarts at 0 so a new load does not show the previous page's value.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else if ("onProgressChanged".equals(id)) {
            // data must be an Integer here; null or another type throws.
            progressBar.setProgress((Integer) data);
        } else if ("onPageFinished".equals(id)) {
            pageState = PAGE_STATE_FINISHED;
            progressBar.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Both loadUrl overloads need onCreateView to have run first.
     */
    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    /** Loads the page with a POST of the data. */
    public void loadUrl(String url, byte[] postData) {
        appView.postUrl(url, postData);
    }

    /** Whether a swipe from the left edge closes the screen. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            int width = getResources().getDisplayMetrics().widthPixels;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // With a 1080-pixel width the edge strip is 54 pixels: a down at x 30 is recorded,
                // one at x 100 stores -1.
                swipeDownX = ev.getX() <= width / 20f ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeDownX >= 0) {
                // The finger must travel more than a third of the width to the right: down at 30
                // and up at 400 on a 1080 screen gives 370, which is more than 360.
                boolean swiped = ev.getX() - swipeDownX > width / 3f;
                swipeDownX = -1;
                if (swiped) {
                    finish();
                    // Returning true consumes the ACTION_UP, so the views below never see it.
                    return true;
                }
            }
        }
        // Other events, and all events while swipe-back is off, pass on unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        // Skipped if the screen goes away before onCreateView; otherwise pending scripts, plug-ins
        // and the engine are destroyed before the activity itself.
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }

    /* Header delegations ------------------------------------------------------------------- */

    public void setLeftThreeVisibility(int visibility) {
        // These header methods forward unchanged to the header view kept by the base screen.
        mHeadView.setLeftThreeVisibility(visibility);
    }

    public void setHeadViewColor(int color) {
        mHeadView.setHeadViewColor(color);
    }

    public void setLeftImage(Drawable drawable) {
        mHeadView.setLeftImage(drawable);
    }

    public void setLeftLayoutBackground(Drawable drawable) {
        mHeadView.setLeftLayoutBackground(drawable);
    }

    public void setRightTwoBackground(int resId) {
        mHeadView.setRightTwoBackground(resId);
    }

    public void setRightTwoLayoutBackground(Drawable drawable) {
        mHeadView.setRightTwoLayoutBackground(drawable);
    }

    public void setLeftLableColor(int color) {
        mHeadView.setLeftLableColor(color);
    }

    public void setRightOneTextColor(int color) {
        mHeadView.setRightOneTextColor(color);
    }

    public void setRightTwoTextColor(int color) {
        mHeadView.setRightTwoTextColor(color);
    }

    /** The header's title colour. */
    @Override
    public void setTitleColor(int color) {
        // Sets the title colour both on the activity and on the header.
        super.setTitleColor(color);
        mHeadView.setTitleColor(color);
    }

    public void setLeftEnableClick(boolean enable) {
        mHeadView.setLeftEnableClick(enable);
    }

    public void setLeftImgLayoutParams(LinearLayout.LayoutParams params) {
        mHeadView.setLeftImgLayoutParams(params);
    }

    public void setRightTwoLayoutParams(LinearLayout.LayoutParams params) {
        mHeadView.setRightTwoLayoutParams(params);
    }

    public void setRightTwoContent(String content) {
        mHeadView.setRightTwoContent(content);
    }

    public void setRightTwoContent(int resId) {
        mHeadView.setRightTwoContent(resId);
    }

    public void setRightTwoLayoutClickListener(View.OnClickListener listener) {
        mHeadView.setRightTwoLayoutClickListener(listener);
    }

    public String getLeftLableText() {
        return mHeadView.getLeftLableText();
    }
}
