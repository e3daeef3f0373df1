package com.photoselector.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.zalrevio.mobileplatform.activity.SoftBaseActivity;
import com.zalrevio.weizhushou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one picture of a list, with "n/total" in the title. The layout must be
 * R.layout.file_photo_preview.
 */
public abstract class BasePhotoPreviewActivity extends SoftBaseActivity {

    /**
     * How the pictures are shown; CHECK: to look at.
     */
    public enum ShowMode {
        CHECK(1);

        private final int value;

        ShowMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Who asked for the preview; PLUGIN: another module of the app.
     */
    public enum PreviewMode {
        PLUGIN(1);

        private final int value;

        PreviewMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    protected List<PhotoModel> photos = new ArrayList<PhotoModel>();

    protected int current;

    /**
     * Shows the picture at current, scaled down to the screen; says so when there is none or it
     * cannot be read.
     */
    protected void showPhoto() {
        setLeftLayoutVisibility(View.VISIBLE);
        setLeftLabelVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.file_photo_image);
        TextView messageView = (TextView) findViewById(R.id.file_photo_message);

        if (photos == null || current < 0 || current >= photos.size()) {
            setLeftLableText(getString(R.string.file_photo_preview));
            imageView.setImageDrawable(null);
            messageView.setText(R.string.file_photo_none);
            messageView.setVisibility(View.VISIBLE);
            return;
        }

        setLeftLableText(getString(R.string.file_photo_preview_position, current + 1, photos.size()));
        Bitmap bitmap = decode(photos.get(current).getImagePath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            messageView.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(null);
            messageView.setText(R.string.file_photo_unreadable);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the file, halving its size until it fits the screen; null when it is not a picture.
     */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxWidth = Math.max(1, metrics.widthPixels);
        int maxHeight = Math.max(1, metrics.heightPixels);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth
                || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
