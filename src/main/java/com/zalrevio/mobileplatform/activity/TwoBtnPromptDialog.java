/*
 * A title-less dialog with a message from a string resource and two buttons. The caller sets each
 * button's listener, then calls showPromptDialog. Neither button dismisses the dialog on its own,
 * so the listeners decide when to call closePromptDialog.
 */
package com.zalrevio.mobileplatform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrevio.weizhushou.R;

/**
 * A prompt with a message and two buttons (取消 on the left, 确定 on the right); each button runs
 * the listener it is given.
 */
public class TwoBtnPromptDialog {
    private final Activity activity;
    private final Dialog dialog;

    public TwoBtnPromptDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_prompt_two_btn);
        // Back and outside touches cannot close it, so the user must press one of the two buttons.
        dialog.setCancelable(false);
    }

    /**
     * Calling this again replaces the earlier listener; a button with no listener does nothing.
     */
    public void setPromptLeftBtnClick(View.OnClickListener listener) {
        dialog.findViewById(R.id.login_prompt_left_btn).setOnClickListener(listener);
    }

    public void setPromptRightBtnClick(View.OnClickListener listener) {
        dialog.findViewById(R.id.login_prompt_right_btn).setOnClickListener(listener);
    }

    public void showPromptDialog(int messageResId) {
        ((TextView) dialog.findViewById(R.id.login_prompt_msg)).setText(messageResId);
        // An activity that is finishing gets no dialog; only the text is set.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void closePromptDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
