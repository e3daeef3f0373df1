/*
 * Stand-in for the Tencent TBS (X5) SDK's document reader view, com.tencent.smtt.sdk.TbsReaderView,
 * which Maven Central does not serve. It renders nothing: it says which extensions it opens (office
 * documents, pdf, txt) and, once a file is opened, shows that file's name.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends TextView {

    /**
     * Implemented by the screens that host the reader.
     */
    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object obj1, Object obj2);
    }

    private static final List<String> EXTENSIONS = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    public TbsReaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        showExtensions();
    }

    /**
     * Whether the reader opens files with this extension (any case, no dot).
     */
    public boolean preOpen(String extension) {
        return extension != null && EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * Shows the file's name, or that it is missing; tempPath is the reader's scratch folder and
     * is created when absent.
     */
    public void openFile(String filePath, String tempPath) {
        if (tempPath != null) {
            new File(tempPath).mkdirs();
        }
        File file = new File(filePath == null ? "" : filePath);
        if (file.isFile()) {
            setText("已打开：" + file.getName());
        } else {
            setText("文件不存在：" + file.getName());
        }
    }

    /**
     * Closes the opened file.
     */
    public void onStop() {
        showExtensions();
    }

    private void showExtensions() {
        StringBuilder text = new StringBuilder("文档阅读器，可打开：");
        for (int i = 0; i < EXTENSIONS.size(); i++) {
            if (i > 0) {
                text.append("、");
            }
            text.append(EXTENSIONS.get(i));
        }
        setText(text);
    }
}
