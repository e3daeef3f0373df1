// Stand-in for the Hyphenate EaseUI kit: the picture row of the chat screen, reduced to what the
// app customises: the hook that draws a picture message into an ImageView, and the largest size
// a picture is shown at.
// The hook is not kept: the stand-in has no chat UI to draw with it.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;

public class EaseChatRowImage {

    public interface EaseChatRowImageUI {
        void bindView(ImageView imageView, EMMessage message);
    }

    public static int IMAGE_MAX_WIDTH = 360;
    public static int IMAGE_MAX_HEIGHT = 360;

    public static void setEaseChatRowImageUI(EaseChatRowImageUI ui) {
    }
}
