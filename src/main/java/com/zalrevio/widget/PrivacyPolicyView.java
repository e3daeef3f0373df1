/*
 * Builds a horizontal row of a tick icon, a tip text and a link that opens the privacy page
 * through WebAppActivity, and keeps whether the user agreed. The agreement flag is static, so
 * every instance and the static isAgreePrivacyPolicy read the same value for the life of the
 * process. Tapping the icon flips the flag and redraws only that instance's icon; other instances
 * pick up the value only when they are built. tipAgreePrivacyPolicy shows a toast asking for
 * agreement.
 */
package com.zalrevio.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrevio.common.http.Constant;
import com.zalrevio.common.util.DensityUtils;
import com.zalrevio.mobileplatform.webapp.JumpParam;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;
import com.zalrevio.util.ToastUtil;
import com.zalrevio.util.ViewUtil;
import com.zalrevio.weizhushou.R;

/**
 * Desc: 隐私协议显示控件
 */

public class PrivacyPolicyView extends LinearLayout{

    private Context context;
    private ImageView icon;
    private TextView agreeTipText;
    private TextView policyLinkText;
    /**
     * Starts false and changes only through toggleAgreePrivacyPolicy.
     */
    private static boolean IS_AGREE = false; // 是否同意了隐私策略

    public PrivacyPolicyView(Context context) {
        super(context);
        initView(context);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBaselineAligned(false);
        icon = new ImageView(context);
        // The icon is 12 dp square with 2 dp between it and the tip text.
        LayoutParams params = new LayoutParams(DensityUtils.dip2px(12), DensityUtils.dip2px(12));
        params.rightMargin = DensityUtils.dip2px(2);
        icon.setLayoutParams(params);
        // Shows the shared flag, so a view rebuilt after the user agreed starts ticked.
        toggleIcon(isAgreePrivacyPolicy());

        ViewUtil.enlargeClickRect(icon);
        icon.setOnClickListener((v) -> {
            toggleAgreePrivacyPolicy(!isAgreePrivacyPolicy());
        });
        addView(icon);

        agreeTipText = new TextView(context);
        agreeTipText.setText(R.string.agree_privacy_policy_tip1);
        agreeTipText.setTextColor(ContextCompat.getColor(context, R.color.White));
        agreeTipText.setTextSize(10);
        agreeTipText.setGravity(Gravity.CENTER);
        addView(agreeTipText);

        policyLinkText = new TextView(context);
        policyLinkText.setText(R.string.agree_privacy_policy_tip2);
        policyLinkText.setTextColor(ContextCompat.getColor(context, R.color.bg_get_captcha_normal));
        policyLinkText.setTextSize(10);
        policyLinkText.setGravity(Gravity.CENTER);
        policyLinkText.setOnClickListener((v) -> {
            // The cast means the view must be created with an Activity context, otherwise a tap on
            // the link throws ClassCastException.
            JumpParam param = new JumpParam((Activity) context, Constant.getV3AddressURL(true,"/privacy-file.html"));
            param.setShowBottomOk(true);
            param.setCanBackToPre(false);
            param.setShowRightTwo(false);
            WebAppActivity.jumpToWebPage(param);
        });
        addView(policyLinkText);
    }

    /**
     * Sets the shared flag seen by every instance but updates the icon of this instance only.
     */
    public void toggleAgreePrivacyPolicy(boolean agree){
        IS_AGREE = agree;
        toggleIcon(agree);
    }

    private void toggleIcon(boolean agree){
        icon.setImageResource(agree ? R.drawable.icon_pre_choose_img_press : R.drawable.icon_pre_choose_img_normal);
    }

    public static boolean isAgreePrivacyPolicy(){
        return IS_AGREE;
    }

    public static void tipAgreePrivacyPolicy(Context context){
        ToastUtil.showToastDefault(context, R.string.agree_privacy_policy);
    }
}
