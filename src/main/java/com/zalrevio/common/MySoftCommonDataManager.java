package com.zalrevio.common;

import android.content.Context;

import com.zalrevio.common.util.SpfUtil;

/**
 * Process-wide state of the common module: the application context, the access token of the
 * saved session and whether the main page has been shown in this run.
 */
public class MySoftCommonDataManager {
    /** Preference key under which the login saves the session's access token. */
    public static final String KEY_ACCESS_TOKEN = "access_token";

    private static final MySoftCommonDataManager INSTANCE = new MySoftCommonDataManager();

    private Context context;
    private boolean mainPageShowed = false;

    private MySoftCommonDataManager() {
    }

    public static MySoftCommonDataManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Set once by the application when the process starts.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The token of the saved session, or "" when nobody is logged in.
     */
    public String getAccessToken() {
        return (String) SpfUtil.getValue(KEY_ACCESS_TOKEN, "");
    }

    /**
     * Kept in memory only: each run starts with the main page not shown.
     */
    public boolean isMainPageShowed() {
        return mainPageShowed;
    }

    public void setMainPageShowed(boolean mainPageShowed) {
        this.mainPageShowed = mainPageShowed;
    }
}
