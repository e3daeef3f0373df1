/*
 * Process start-up, run once per process before any screen. onCreate first publishes the instance
 * and the context, then builds the image loader, then tracks live activities and finally registers
 * for push. Other code depends on this order: the contexts must be set before anything reads them,
 * and the loader must be initialised before isFileCachedInDisk can report anything but false.
 */
package com.zalrevio.mobileplatform;

import android.app.Activity;
import android.os.Bundle;

import com.coloros.mcssdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarApp;
import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.common.util.MyActivityManager;
import com.zalrevio.mobileplatform.receiver.OPPOPushCallBack;

/**
 * The application: Sugar ORM's database (SugarApp), the shared context, the image loader, the
 * list of live activities and the push registration.
 */
public class MyApplication extends SugarApp {
    /** OPPO push app key and secret of this app. */
    private static final String OPPO_APP_KEY = "wzsOppoAppKey";
    private static final String OPPO_APP_SECRET = "wzsOppoAppSecret";

    /**
     * Set in onCreate and null before it runs.
     */
    public static MyApplication instance;

    /**
     * Initialised in onCreate with memory and disk caching on by default for every display.
     */
    public AppImageLoader imageLoader;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other set-up steps, so getInstance is usable by whatever they trigger.
        instance = this;
        // Both context holders get the application context, which lives as long as the process,
        // unlike an activity.
        MySoftCommonDataManager.getInstance().setContext(this);
        MySoftDataManager.getInstance().setContext(this);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = new AppImageLoader();
        imageLoader.init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        // Each activity is pushed when created and popped when destroyed. MyActivityManager's list
        // therefore holds exactly the live activities, and getTopActivity, used by the
        // splash-detail jump, sees the newest one.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyActivityManager.getActivityManager().pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MyActivityManager.getActivityManager().popActivity(activity);
            }
        });

        // Registers with OPPO push last, after the shared state is ready. Results come back to
        // OPPOPushCallBack.
        PushManager.getInstance().register(this, OPPO_APP_KEY, OPPO_APP_SECRET, new OPPOPushCallBack());
    }
}
