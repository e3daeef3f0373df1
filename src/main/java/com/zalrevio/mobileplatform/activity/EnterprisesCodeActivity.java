package com.zalrevio.mobileplatform.activity;

import android.os.Bundle;
import android.os.Message;

import com.zalrevio.weizhushou.R;

/**
 * 选择企业: opened when the login answers -5 (no root enterprise chosen yet), with "phone",
 * "login_type", "COUNTRY_AREA", "pw" and "loginParam". Shows its title and the phone it is handed
 * (the enterprise choice is not in this code).
 */
public class EnterprisesCodeActivity extends SoftBaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        CaploginPhoneActivity.showTitleAndPhone(this, R.string.login_enterprise_title);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
