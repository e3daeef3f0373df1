// Stand-in for the Hyphenate EaseUI kit: turns the smiley codes of a message text into the emoji
// they stand for (the kit draws its own pictures; this stand-in has none). The one-argument form
// is the app's customisation.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    private static final String[][] SMILEYS = {
            {"[微笑]", "\uD83D\uDE42"},
            {"[大笑]", "\uD83D\uDE04"},
            {"[眨眼]", "\uD83D\uDE09"},
            {"[流泪]", "\uD83D\uDE22"},
            {"[生气]", "\uD83D\uDE20"},
            {"[惊讶]", "\uD83D\uDE2E"},
            {"[点赞]", "\uD83D\uDC4D"},
            {"[握手]", "\uD83E\uDD1D"},
    };

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return getSmiledText(text);
    }

    public static Spannable getSmiledText(CharSequence text) {
        String result = text == null ? "" : text.toString();
        for (String[] smiley : SMILEYS) {
            result = result.replace(smiley[0], smiley[1]);
        }
        return new SpannableString(result);
    }
}
