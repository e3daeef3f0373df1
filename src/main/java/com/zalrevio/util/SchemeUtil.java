package com.zalrevio.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SchemeUtil {
    /**
     * The deep link that started the activity (its Intent's data), or null for a normal start.
     */
    public static Uri parseScheme(Activity activity) {
        Intent intent = activity.getIntent();
        return intent == null ? null : intent.getData();
    }
}
