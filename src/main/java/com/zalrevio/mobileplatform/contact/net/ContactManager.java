/*
 * Fills an avatar view: the default image is set at once, and the application's image loader
 * replaces it only when the URL is non-empty.
 */
package com.zalrevio.mobileplatform.contact.net;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zalrevio.mobileplatform.MyApplication;

/**
 * 联系人相关
 */
public class ContactManager {

    /**
     * 显示头像: 先放默认图, 地址不为空时再由图片加载器加载
     */
    public static void showThumbnail(String url, ImageView imageView, int defaultResId) {
        if (imageView == null) {
            return;
        }
        // Setting the default first keeps a reused view from showing an old picture.
        imageView.setImageResource(defaultResId);
        if (!TextUtils.isEmpty(url) && MyApplication.getInstance() != null) {
            MyApplication.getInstance().imageLoader.displayImage(url, imageView);
        }
    }
}
