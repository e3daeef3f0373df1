/*
 * Builds default avatar backgrounds, round or with rounded corners, whose fill colour is chosen by
 * colorOf from the pinyin. It also tints a drawable resource in a given colour. Each call returns
 * a new drawable or a mutated copy, so changing one does not change others.
 */
package com.zalrevio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/**
 * 图形工具: 按姓名拼音取色的默认头像底色, 以及着色的图片
 */
public class DrawableUtil {
    /** 默认头像的底色, 按拼音首字母轮流取用 */
    private static final int[] ICON_COLORS = {
            0xFF4A90E2, 0xFF50C1A5, 0xFFF5A623, 0xFFE86A6A, 0xFF8E7CC3, 0xFF3FB8E0, 0xFF7ED321, 0xFFF08A5D
    };
    /** 方形头像的圆角(dp) */
    private static final float ICON_CORNER_DP = 4f;

    /**
     * 圆形的默认头像底色
     */
    public static Drawable getDefaultRoundIconDrawable(String pinyin) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(colorOf(pinyin));
        return drawable;
    }

    /**
     * 圆角方形的默认头像底色
     */
    public static Drawable getDefaultIconDrawable(String pinyin) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is 4 dp times the system display density; with a density of 3 this gives 12
        // px. It does not use a context.
        drawable.setCornerRadius(ICON_CORNER_DP * Resources.getSystem().getDisplayMetrics().density);
        drawable.setColor(colorOf(pinyin));
        return drawable;
    }

    /**
     * 把图片资源着成给定颜色; 资源不存在时为 null
     */
    public static Drawable getDrawableByResCorStr(Context context, int drawableResId, int color) {
        Drawable drawable;
        try {
            // A missing resource id throws NotFoundException here, and the method then returns
            // null instead.
            drawable = ContextCompat.getDrawable(context, drawableResId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from changing the state this drawable shares with other drawables
        // loaded from the same resource.
        drawable = drawable.mutate();
        // A GradientDrawable gets its fill colour replaced. Any other drawable gets an SRC_IN
        // filter, which keeps the picture's alpha shape and paints every visible pixel in the
        // colour.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
     * 拼音首字母(a-z)决定颜色, 其他开头用第一个颜色
     */
    private static int colorOf(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) {
            return ICON_COLORS[0];
        }
        char first = Character.toLowerCase(pinyin.charAt(0));
        if (first < 'a' || first > 'z') {
            return ICON_COLORS[0];
        }
        // There are eight colours, so the letters wrap around: 'a' gives index 0, 'h' gives 7, 'i'
        // gives 8 % 8 = 0 and 'z' gives 25 % 8 = 1. Upper case counts the same as lower case.
        return ICON_COLORS[(first - 'a') % ICON_COLORS.length];
    }
}
