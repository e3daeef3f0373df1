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
        showTitleAndPhone(this, R.string.login_captcha_title);
    }

    /**
     * The plain login follow-up screens: the title, and the phone they are handed with its area.
     */
    static void showTitleAndPhone(SoftBaseActivity activity, int titleId) {
        activity.setContentView(R.layout.login_simple_screen);
        activity.mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, activity.getString(titleId));
        CountryArea area = activity.getIntent().getParcelableExtra("COUNTRY_AREA");
        String phone = activity.getIntent().getStringExtra("phone");
        String shown = (area == null ? "" : area.getCode() + " ") + CountryAreaUtil.formatPhoneWithBlank(phone, area);
        ((TextView) activity.findViewById(R.id.login_screen_text)).setText(activity.getString(R.string.login_screen_phone, shown));
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
