/*
 * Signature capture screen built on SignaturePad. Each finished page is written as a half-scale
 * JPEG into a per-user Signature folder, and its path is added to filePathStrings. The folder is
 * wiped when the screen opens and again when the user leaves by the back or left button, so files
 * persist only when Save returns them. The pad's callbacks drive which buttons are visible: save
 * and clear after signing, cancel while a stroke can be undone, and add while another page fits.
 * Save stores the page still on the pad before returning the list.
 */
package com.zalrevio.mobileplatform.webapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.zalrevio.common.util.BaseFileUtils;
import com.zalrevio.common.util.LogUtil;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.mobileplatform.webapp.signature.SignaturePad;
import com.zalrevio.util.FileUtil;
import com.zalrevio.weizhushou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Collects up to maxPage signature pages as JPEG files and returns their paths under "paths" in
 * the result.
 */
public class SignatureActivity extends SoftBaseActivity {
    private Button btn_save;
    private Button btn_clear;
    private Button btn_cancel;
    private Button btn_add;
    private SignaturePad signaturePad;
    /**
     * File paths in the order pages were cached; this exact list is returned to the caller.
     */
    private ArrayList<String> filePathStrings = new ArrayList<String>();
    /**
     * Overwritten in initView from the "MAXPAGE" extra; any value below 1 resets to 5, so 0
     * becomes 5.
     */
    private int maxPage = 5;
    private String signaturePathString ="";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_signature);
        initView();
        // 初始化面板时先清空缓存文件
        String wzs_user_id = (String) SpfUtil.getValue("wzs_user_id", "");
        // Computed after initView, but the click handlers that write files can run only once
        // onCreateView has returned.
        signaturePathString = FileUtil.getStoragePath(this) + File.separator + wzs_user_id
                + File.separator + "Signature";
        // Removes files left over from an earlier session so they cannot mix with new pages.
        BaseFileUtils.Remove(signaturePathString);
        filePathStrings.clear();
    }

    private void initView() {
        initHeadView();
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(mClickListener);

        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(mClickListener);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(mClickListener);
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(mClickListener);

        signaturePad = findViewById(R.id.signature_pad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {

            @Override
            public void onSigned() {

                btn_save.setVisibility(View.VISIBLE);
                btn_clear.setVisibility(View.VISIBLE);
                // The page on the pad is not yet in filePathStrings. For example, with maxPage 5,
                // four cached pages plus the current one reach the limit, so the add button is
                // hidden.
                if (filePathStrings.size() >= maxPage - 1)// 剩下1张时不显示增加按钮（因为当前有一页签名了，所以下面是-1）
                {
                    btn_add.setVisibility(View.GONE);
                } else {
                    btn_add.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClear() {
                // Save stays visible while pages are cached, so they can still be returned after
                // the pad is cleared; add stays hidden until a new stroke is drawn.
                if (filePathStrings.size() > 0) {
                    btn_save.setVisibility(View.VISIBLE);
                } else {
                    btn_save.setVisibility(View.GONE);
                }
                btn_clear.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                btn_add.setVisibility(View.GONE);
            }

            @Override
            public void onStokeFinish() {
                // Cancel is shown only while the pad reports a stroke that can be undone.
                if (signaturePad.canCancel()) {
                    btn_cancel.setVisibility(View.VISIBLE);
                } else {
                    btn_cancel.setVisibility(View.GONE);
                }
            }
        });

        // All actions stay hidden until the pad reports signing.
        btn_save.setVisibility(View.GONE);
        btn_clear.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);

        maxPage = getIntent().getIntExtra("MAXPAGE", 5);
        if (maxPage < 1) {
            maxPage = 5;
        }

    }

    @Override
    protected void onLeftButtonClick() {
        // Both exit paths discard the cached files and set no result here, unlike Save.
        signaturePad.destory();
        BaseFileUtils.Remove(signaturePathString);
        super.onLeftButtonClick();
    }

    @Override
    public void onBackPressed() {
        signaturePad.destory();
        BaseFileUtils.Remove(signaturePathString);
        super.onBackPressed();
    }

    private void initHeadView() {
        setLeftLayoutVisibility(View.VISIBLE);
        setTitle(R.string.signatrue_title);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:
                    // The page still on the pad is cached first so it is included; for example,
                    // two pages added plus one on the pad returns three paths.
                    if (!signaturePad.isEmpty()) {
                        addSignatureToCache(signaturePad.getSignatureBitmap());
                    }
                    signaturePad.destory();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("paths", filePathStrings);
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    finish();
                    break;
                case R.id.btn_clear:
                    signaturePad.clear();
                    break;
                case R.id.btn_cancel:
                    signaturePad.cancel();
                    // Visibility is checked again after each undo, because the last undo leaves
                    // nothing to cancel.
                    if (signaturePad.canCancel()) {
                        btn_cancel.setVisibility(View.VISIBLE);
                    } else {
                        btn_cancel.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_add:
                    // Caches the page and then clears the pad for the next one. The page limit is
                    // enforced only by onSigned hiding this button.
                    if (!signaturePad.isEmpty()) {
                        addSignatureToCache(signaturePad.getSignatureBitmap());
                        signaturePad.clear();
                    }
                    break;
            }
        }

    };

    @Override
    public void handleMessage(Message msg) {

    }



    /**
     * Scales the image to half on each side, so 1080x1920 becomes 540x960, and writes it as a JPEG
     * at quality 80. The source bitmap is recycled, so callers must not use it afterwards. A null
     * bitmap writes no file and returns without error.
     */
    private void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        if (null == bitmap) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        OutputStream stream = new FileOutputStream(photo);
        if (null != resizeBmp) {
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            resizeBmp.recycle();
        }
        if (null != stream)
            stream.close();
    }

    /**
     * The file name is the current millisecond time with no extension. The path is recorded only
     * after the write returns; an IOException is logged and yields false with nothing added.
     */
    private boolean addSignatureToCache(Bitmap signature) {
        boolean result = false;
        try {
            String filePath = signaturePathString + File.separator
                    + System.currentTimeMillis();
            File photo = new File(filePath);
            // Recreates the Signature folder, which onCreateView removed.
            photo.getParentFile().mkdirs();
            saveBitmapToJPG(signature, photo);
            filePathStrings.add(filePath);
            result = true;
        } catch (IOException e) {
            LogUtil.i(getClass(), e);
        }
        return result;
    }

}
