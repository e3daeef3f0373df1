package com.zalrevio.util;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 图片工具
 */
public class PictureUtil {

    /**
     * 图片按原比例缩到最大宽高之内的显示尺寸(不放大); 读不出尺寸时为最大宽高
     */
    public static ImageSize computeImageSize(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return new ImageSize(maxWidth, maxHeight);
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        return new ImageSize(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }
}
