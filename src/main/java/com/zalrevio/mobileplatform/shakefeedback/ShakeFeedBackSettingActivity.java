/*
 * Settings screen with a single image toggle for shake feedback. A tap flips the stored flag
 * through ShakeFeedBackUtil, broadcasts the new state, then redraws the toggle from storage. The
 * image therefore always shows the persisted value, not a field kept in the activity.
 */
package com.zalrevio.mobileplatform.shakefeedback;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.weizhushou.R;

public class ShakeFeedBackSettingActivity extends SoftBaseActivity {
    private ImageView switchBtn;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shake_feed_back_setting);
        initView();
    }

    private void initView(){
        initHeadView();
        switchBtn = (ImageView) findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before notifyWatchShake, which reads it back from storage,
                // so the broadcast carries the new value.
                ShakeFeedBackUtil.setOpenShakeFeedBack(!ShakeFeedBackUtil.isOpenShakeFeedBack());
                ShakeFeedBackUtil.notifyWatchShake();
                initSwitchView();
            }
        });
        // Draws the initial state once, when the screen opens.
        initSwitchView();
    }

    private void initSwitchView(){
        if (ShakeFeedBackUtil.isOpenShakeFeedBack()){
            switchBtn.setBackgroundResource(R.drawable.pw_open);
        }else{
            switchBtn.setBackgroundResource(R.drawable.pw_close);
        }
    }

    private void initHeadView() {
        setLeftLayoutVisibility(View.VISIBLE);
        setLeftLabelVisibility(View.VISIBLE);
        setLeftLableText(R.string.shake_feed_back);
    }

    /**
     * Left empty; this screen acts on no handler messages.
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
