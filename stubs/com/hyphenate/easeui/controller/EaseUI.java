// Stand-in for the Hyphenate EaseUI kit: the kit's entry point, initialised with the app context
// and the SDK options (the in-process client needs nothing more), holding the
// notification-settings and user-profile providers the app hands it.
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

    private EaseSettingsProvider settingsProvider;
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

    public synchronized void setSettingsProvider(EaseSettingsProvider provider) {
        this.settingsProvider = provider;
    }

    public synchronized void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProfileProvider = provider;
    }

    public synchronized EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }
}
