package com.zalrevio.mobileplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * Comes after the splash: opens the login screen and closes.
 */
public class GuideActivity extends SoftBaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        goneHeadView();
        startActivity(new Intent(this, LoginV3Activity.class));
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
