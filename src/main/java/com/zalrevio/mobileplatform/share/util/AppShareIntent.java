package com.zalrevio.mobileplatform.share.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrevio.util.FileUriUtil;
import com.zalrevio.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * Hands share content to another app on the device by an ACTION_SEND Intent aimed at its package
 * (the WeChat and QQ SDKs are not used).
 */
final class AppShareIntent {

    private AppShareIntent() {
    }

    /**
     * Builds the SEND Intent for the content: the image file for image content, otherwise title,
     * description and link as text.
     */
    static Intent buildIntent(Context context, ShareUtil.ShareContent content, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (content.contentType == ExtContentType.IMAGE.value() && !TextUtils.isEmpty(content.imagePath)) {
            File file = new File(content.imagePath);
            Uri uri = FileUriUtil.getUriForFile(context, file);
            if (uri == null) {
                uri = Uri.fromFile(file);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FileUriUtil.grantUriPermission(context, uri, intent);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
            intent.putExtra(Intent.EXTRA_TEXT, content.toText());
        }
        return intent;
    }

    /**
     * Picks the app's share screen whose class name contains nameHint (e.g. its moments screen),
     * or the first one without it; leaves the Intent aimed at the package when none resolves.
     */
    static void chooseComponent(Context context, Intent intent, String nameHint, boolean wantHint) {
        if (nameHint == null) {
            return;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list == null) {
            return;
        }
        for (ResolveInfo info : list) {
            if (info.activityInfo == null) {
                continue;
            }
            boolean hasHint = info.activityInfo.name.toLowerCase().contains(nameHint.toLowerCase());
            if (hasHint == wantHint) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return;
            }
        }
    }

    static void start(Context context, Intent intent, String appName) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToastDefault(context, "无法分享到" + appName);
        }
    }
}
