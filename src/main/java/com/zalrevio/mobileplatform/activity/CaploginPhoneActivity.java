package com.zalrevio.mobileplatform.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.zalrevio.mobileplatform.CountryArea;
import com.zalrevio.mobileplatform.CountryAreaUtil;
import com.zalrevio.weizhushou.R;
import com.zalrevio.widget.SoftHeadView;

/**
 * 验证码登录: opened from the login screen with "phone", "COUNTRY_AREA", "type" and "loginParam".
 * Shows its title and the phone it is handed (the SMS captcha flow is not in this code).
 */
public class CaploginPhoneActivity extends SoftBaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_simple_screen);
        mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, getString(R.string.login_captcha_title));
        CountryArea area = getIntent().getParcelableExtra("COUNTRY_AREA");
        String phone = getIntent().getStringExtra("phone");
        String shown = (area == null ? "" : area.getCode() + " ") + CountryAreaUtil.formatPhoneWithBlank(phone, area);
        ((TextView) findViewById(R.id.login_screen_text)).setText(getString(R.string.login_screen_phone, shown));
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
