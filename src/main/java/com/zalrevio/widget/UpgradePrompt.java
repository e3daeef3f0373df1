/*
 * Shows a version-upgrade dialog over one Activity and hands the two button taps to an optional
 * listener. Each showPrompt closes the dialog it showed before and builds a new one from
 * view_upgrade; dismiss closes the current one. With forceUpdate the dialog cannot be cancelled
 * with back and the left button is hidden, so only the right button remains. Taps never close the
 * dialog and touching outside never cancels it, so the listener or dismiss has to close it.
 */
package com.zalrevio.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.fidolibrary.R;

import com.zalrevio.util.DrawableUtil;
import com.zalrevio.util.ViewUtil;

/**
 * 更新提示控件
 */

public class UpgradePrompt {

    private Activity context;
    private OnPromptClickListener onPromptClickListener;
    private AlertDialog upgradeDialog;

    public UpgradePrompt(Activity context) {
        this.context = context;
    }

    public void showPrompt(String version, String content, boolean forceUpdate) {
        // A null or finishing Activity gets no dialog, so no window is added to an activity that
        // is going away.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        upgradeDialog = new AlertDialog.Builder(context, R.style.MyDialogStyle).create();
        // The content is swapped only after show(), once the AlertDialog has built its own layout;
        // the findViewById calls below then search view_upgrade.
        upgradeDialog.show();
        upgradeDialog.setCancelable(!forceUpdate);
        upgradeDialog.setCanceledOnTouchOutside(false);
        Window window = upgradeDialog.getWindow();
        window.setContentView(com.zalrevio.weizhushou.R.layout.view_upgrade);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView versionText = (TextView) upgradeDialog.findViewById(com.zalrevio.weizhushou.R.id.version);
        Drawable drawable = DrawableUtil.getDrawableByResCorStr(context, com.zalrevio.weizhushou.R.drawable.bg_upgrade_version, Color.parseColor("#ff5f3f"));
        // When DrawableUtil returns null the badge keeps the background from the layout.
        if (drawable != null) {
            ViewUtil.setBackground(versionText, drawable);
        }
        // For example version 2.3.1 shows as V2.3.1; a null version shows as Vnull.
        versionText.setText("V"+version);
        ((TextView) upgradeDialog.findViewById(com.zalrevio.weizhushou.R.id.content)).setText(content);
        TextView leftBtn = (TextView) upgradeDialog.findViewById(com.zalrevio.weizhushou.R.id.btn_left);
        if (forceUpdate) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after showPrompt still receives the
                // tap.
                if(onPromptClickListener!=null){
                    onPromptClickListener.leftBtnClick();
                }
            }
        });
        TextView rightBtn = (TextView) upgradeDialog.findViewById(com.zalrevio.weizhushou.R.id.btn_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onPromptClickListener!=null){
                    onPromptClickListener.rightBtnClick();
                }
            }
        });
    }

    public void setOnPromptClickListener(OnPromptClickListener onPromptClickListener) {
        this.onPromptClickListener = onPromptClickListener;
    }

    public void dismiss(){
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }

    public interface OnPromptClickListener{
        void leftBtnClick();
        void rightBtnClick();
    }

}
