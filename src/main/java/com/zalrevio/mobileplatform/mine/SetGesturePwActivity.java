package com.zalrevio.mobileplatform.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.weizhushou.R;

/**
 * The gesture password screen; it shows its title.
 */
public class SetGesturePwActivity extends SoftBaseActivity {
    /** Set by the splash when a deep link brings this already open screen back. */
    public static boolean appRunningJumpByScheme = false;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setLeftLayoutVisibility(View.VISIBLE);
        setLeftLabelVisibility(View.VISIBLE);
        setLeftLableText(R.string.app_set_gesture_pw_title);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
