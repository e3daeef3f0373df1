// Stand-in for the Hyphenate EaseUI kit: user lookup through the profile provider handed to
// EaseUI, and the avatar-drawing hook the app installs (customised by the app).
// The avatar hook is not kept: the stand-in has no chat UI to draw avatars with it.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    public interface UIInterface {
        void setUserAvatar(Context context, String username, ImageView imageView, int defaultAvatar);
    }

    /**
     * The provider's answer for the user; null when no provider is set.
     */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }

    public static void setUiInterface(UIInterface ui) {
    }
}
