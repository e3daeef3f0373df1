// Stand-in for the Hyphenate EaseUI kit: the kit's entry point, initialised with the app context
// and the SDK options (the in-process client needs nothing more), holding the user-profile
// provider the app hands it.
// The notification-settings provider is not kept: the stand-in has no notifications to consult it.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI instance = new EaseUI();

    private EaseUserProfileProvider userProfileProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * False when there is no context or no options.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        return context != null && options != null;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
    }

    public synchronized void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProfileProvider = provider;
    }

    public synchronized EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }
}
