package com.zalrevio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that remembers the string resource it shows and shows it again in the new language
 * when the configuration changes.
 */
public class LangButton extends Button {

    /** The shown string resource; 0 once any other text is set. */
    private int textId;

    public LangButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextById(int resId) {
        setText(resId);
        textId = resId;
    }

    public void setTextWithString(String text) {
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        textId = 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (textId != 0) {
            setTextById(textId);
        }
    }
}
