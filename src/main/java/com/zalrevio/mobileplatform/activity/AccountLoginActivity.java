package com.zalrevio.mobileplatform.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalrevio.weizhushou.R;
import com.zalrevio.widget.SoftHeadView;

/**
 * 账号登录: opened from the login screen with "loginParam". Shows its title and the locked phone
 * of the loginParam when there is one (the account login flow is not in this code).
 */
public class AccountLoginActivity extends SoftBaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_simple_screen);
        mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, getString(R.string.login_account_title));
        LoginParam loginParam = getIntent().getParcelableExtra("loginParam");
        if (loginParam != null && !TextUtils.isEmpty(loginParam.unableEditPhone)) {
            ((TextView) findViewById(R.id.login_screen_text))
                    .setText(getString(R.string.login_screen_phone, loginParam.unableEditPhone));
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
