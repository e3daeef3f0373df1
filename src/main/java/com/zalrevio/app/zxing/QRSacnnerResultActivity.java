/*
 * Shows a scanned text result and lets the user go back or copy it to the clipboard. onCreateView
 * sets the layout, reads the "result" string from the launching intent, then wires the content
 * view and buttons, then sets up the header.
 */
package com.zalrevio.app.zxing;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevio.util.ViewUtil;
import com.zalrevio.mobileplatform.MySoftDataManager;
import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.util.ToastUtil;
import com.zalrevio.weizhushou.R;

/**
 * class used to show the result of using zxing
 */

public class QRSacnnerResultActivity extends SoftBaseActivity {

    private final String TAG = "QRSacnnerResultActivity";

    private String resultStr = null;

    private TextView mContentText;

    private Button copyBtn;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_qrscan_result);
        // If the intent has no "result" extra this stays null, and the content view then shows
        // empty text.
        resultStr = getIntent().getStringExtra("result");
        // initView has to run after setContentView, because findViewById needs the layout. It also
        // has to run after resultStr is read, because it displays it straight away.
        initView();
        initHeadView();
    }

    private void initHeadView(){
        setLeftLayoutVisibility(View.VISIBLE);
        setLeftLayoutVisibility(View.VISIBLE);
        setLeftLabelVisibility(View.VISIBLE);
        setLeftLableText(R.string.scan_result_title);
    }

    private void initView() {
        mContentText = (TextView) findViewById(R.id.string_content);
        View mButtonBack = findViewById(R.id.ly_left);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContentText.setText(resultStr);
        copyBtn = (Button)findViewById(R.id.button_copy);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text as displayed, trimmed, rather than resultStr, so leading and
                // trailing whitespace is not copied.
                ViewUtil.setClipText(mContentText.getText().toString().trim());
                ToastUtil.showToastDefault(MySoftDataManager.getInstance().getContext(),"复制成功");
            }
        });
    }
}
