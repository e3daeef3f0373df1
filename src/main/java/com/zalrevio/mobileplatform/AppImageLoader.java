package com.zalrevio.mobileplatform;

import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The app's image loader (Universal Image Loader), which can also tell whether a picture is
 * already in its disk cache.
 */
public class AppImageLoader extends ImageLoader {

    public AppImageLoader() {
        super();
    }

    /**
     * True when the picture of url has been stored in the disk cache.
     */
    public boolean isFileCachedInDisk(String url) {
        if (TextUtils.isEmpty(url) || !isInited()) {
            return false;
        }
        DiskCache diskCache = getDiskCache();
        if (diskCache == null) {
            return false;
        }
        File file = diskCache.get(url);
        return file != null && file.exists();
    }
}
