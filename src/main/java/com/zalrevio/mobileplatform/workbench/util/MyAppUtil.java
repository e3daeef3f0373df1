package com.zalrevio.mobileplatform.workbench.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalrevio.common.util.DensityUtils;
import com.zalrevio.mobileplatform.MyApplication;
import com.zalrevio.mobileplatform.MySoftDataManager;

public class MyAppUtil {

    /**
     * Removes every notification this app shows.
     */
    public static void cancelAllNotification() {
        Context context = MySoftDataManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getVersionName() {
        Context context = MySoftDataManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Shows the picture of url in the view through the app's image loader: loadingResId while it
     * loads, emptyResId for an empty url or a failed load, corners rounded by cornerRadius (dp,
     * none for 0) and in grey when gray is set.
     */
    public static void displayImageView(int loadingResId, int emptyResId, ImageView imageView, String url,
                                        float cornerRadius, boolean gray) {
        if (imageView == null) {
            return;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(emptyResId)
                .showImageOnFail(emptyResId)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(cornerRadius)));
        }
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            imageView.clearColorFilter();
        }
        MyApplication.getInstance().imageLoader.displayImage(url, imageView, builder.build());
    }
}
