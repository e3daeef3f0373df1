/*
 * A title-less dialog with one message and one button. The caller sets the button's listener with
 * setPromptBtnClick, then calls showPromptDialog. The button does not close the dialog by itself,
 * so the dialog stays up until something calls closePromptDialog.
 */
package com.zalrevio.mobileplatform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrevio.weizhushou.R;

/**
 * A prompt with a message and one button; the button runs the listener it is given.
 */
public class OneBtnPromptDialog {
    private final Activity activity;
    private final Dialog dialog;

    public OneBtnPromptDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_prompt_one_btn);
        // Back and outside touches cannot dismiss it, so the button's listener is the only way
        // out.
        dialog.setCancelable(false);
    }

    public void setPromptBtnClick(View.OnClickListener listener) {
        dialog.findViewById(R.id.login_prompt_btn).setOnClickListener(listener);
    }

    public void showPromptDialog(String message) {
        ((TextView) dialog.findViewById(R.id.login_prompt_msg)).setText(message);
        // The message is still set, but a finishing activity's window is going away, so showing is
        // skipped.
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
