package com.zalrevio.mobileplatform.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.weizhushou.R;
import com.zalrevio.widget.SoftHeadView;

/**
 * Base of the app's screens: a header ({@link SoftHeadView}) above a content frame, and an
 * optional bottom OK button (Intent extra "showBottomOk"). Subclasses build their screen in
 * {@link #onCreateView(Bundle)}; their {@code setContentView(layout)} fills the content frame.
 * {@link #mHandler} runs on the main looper and hands every message to {@link #handleMessage(Message)}.
 */
public abstract class SoftBaseActivity extends AppCompatActivity {

    /** Preference key written when the privacy-policy dialog is confirmed (read by LoginUtil). */
    static final String KEY_HAVE_TIP_PRIVACY_POLICY = "have_tip_privacy_policy";

    /** Created with the activity, so it exists before onCreateView and in subclass initialisers. */
    public Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    public SoftHeadView mHeadView;

    /** Root of the base layout: header, content frame and bottom OK button. */
    protected View baseLayout;

    /** The frame that receives the subclass's layout. */
    protected FrameLayout mFyContent;

    private View mBottomOk;

    private AlertDialog privacyPolicyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.setContentView(R.layout.base_activity);
        baseLayout = findViewById(R.id.base_layout);
        mHeadView = findViewById(R.id.base_head_view);
        mFyContent = findViewById(R.id.base_content);
        mBottomOk = findViewById(R.id.base_bottom_ok);

        mHeadView.setLeftOnClickListener(v -> onLeftButtonClick());
        mBottomOk.setVisibility(getIntent().getBooleanExtra("showBottomOk", false) ? View.VISIBLE : View.GONE);
        mBottomOk.setOnClickListener(v -> onBottomOkCallBack());

        onCreateView(savedInstanceState);

        // The status bar is translucent, so the status-bar view takes its height.
        View statusBarView = getStatusBarView();
        if (statusBarView != null) {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            if (resId > 0 && lp != null) {
                lp.height = getResources().getDimensionPixelSize(resId);
                statusBarView.setLayoutParams(lp);
            }
        }
    }

    /** Builds the screen; called from onCreate once the header and content frame exist. */
    protected abstract void onCreateView(Bundle savedInstanceState);

    /** Receives the messages sent to {@link #mHandler}. */
    public abstract void handleMessage(Message msg);

    /** Puts the layout into the content frame below the header. */
    @Override
    public void setContentView(int layoutResID) {
        mFyContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mFyContent, true);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, titleId);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (privacyPolicyDialog != null && privacyPolicyDialog.isShowing()) {
            privacyPolicyDialog.dismiss();
        }
        super.onDestroy();
    }

    /** A click on the header's left (back) area. */
    protected void onLeftButtonClick() {
        finish();
    }

    /**
     * A click on the bottom OK button; by default the screen closes (a page opened with
     * "showBottomOk" and without a way back, like the privacy page, is left this way).
     */
    public void onBottomOkCallBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The Back key; by default the screen closes. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    /** The view that fills the translucent status bar. */
    public View getStatusBarView() {
        return mHeadView.getStatusBarView();
    }

    public void goneHeadView() {
        mHeadView.setVisibility(View.GONE);
    }

    /**
     * The privacy-policy dialog shown before the first login. Its OK records that the tip was
     * shown and goes on through {@link #onBottomOkCallBack()}.
     */
    public void showPrivacyPolicyDialog() {
        if (privacyPolicyDialog != null && privacyPolicyDialog.isShowing()) {
            return;
        }
        privacyPolicyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.web_privacy_dialog_title)
                .setMessage(R.string.web_privacy_dialog_message)
                .setCancelable(false)
                .setNegativeButton(R.string.web_privacy_dialog_disagree, null)
                .setPositiveButton(R.string.web_privacy_dialog_agree, (dialog, which) -> {
                    SpfUtil.setValue(KEY_HAVE_TIP_PRIVACY_POLICY, true);
                    onBottomOkCallBack();
                })
                .create();
        privacyPolicyDialog.show();
    }

    /* Header delegations ------------------------------------------------------------------- */

    public void setLeftLayoutVisibility(int visibility) {
        mHeadView.setLeftLayoutVisibility(visibility);
    }

    public void setLeftLabelVisibility(int visibility) {
        mHeadView.setLeftLabelVisibility(visibility);
    }

    public void setLeftLableText(int resId) {
        mHeadView.setLeftLableText(resId);
    }

    public void setLeftLableText(String text) {
        mHeadView.setLeftLableText(text);
    }

    public void setRightOneVisibility(int visibility) {
        mHeadView.setRightOneVisibility(visibility);
    }

    public void setRightTwoVisibility(int visibility) {
        mHeadView.setRightTwoVisibility(visibility);
    }

    public void setRightOneBackground(int resId) {
        mHeadView.setRightOneBackground(resId);
    }

    public void setRightOneLayoutClickListener(View.OnClickListener listener) {
        mHeadView.setRightOneLayoutClickListener(listener);
    }

    public void setDividerVisibility(int visibility) {
        mHeadView.setDividerVisibility(visibility);
    }
}
