package com.zalrevio.mobileplatform.webapp;

import android.webkit.JavascriptInterface;

/**
 * The JavaScript object {@value #name} that WebAppActivity adds to its pages. The scripts it
 * injects hand the article title back through {@link #articleTitleCallBack(String)}.
 */
public class MySoftJSInterface {

    public static final String name = "MySoftJSInterface";

    private final WebAppActivity activity;

    public MySoftJSInterface(WebAppActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void articleTitleCallBack(String title) {
        activity.articleTitleCallBack(title == null ? "" : title);
    }
}
