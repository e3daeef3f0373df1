package com.zalrevio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds the document reader and decides how a file of a given extension is opened.
 */
public class FileReaderView extends FrameLayout {

    /**
     * X5: in this view's document reader; IMG_PLUGIN: in the photo preview; OTHER: by another app.
     */
    public enum OpenWay {
        X5, IMG_PLUGIN, OTHER
    }

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp");

    private final TbsReaderView readerView;

    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readerView = new TbsReaderView(context);
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The ordinal of the OpenWay for the extension: images go to the photo preview, what the
     * reader opens to the reader, anything else to another app.
     */
    public int preOpen(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        if (IMAGE_EXTENSIONS.contains(ext)) {
            return OpenWay.IMG_PLUGIN.ordinal();
        }
        if (readerView.preOpen(ext)) {
            return OpenWay.X5.ordinal();
        }
        return OpenWay.OTHER.ordinal();
    }

    public void openFile(String filePath, String tempDir) {
        readerView.openFile(filePath, tempDir);
    }

    public void onStop() {
        readerView.onStop();
    }
}
