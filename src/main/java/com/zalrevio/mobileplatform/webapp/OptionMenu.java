/*
 * Turns integer menu codes into a dialog of labels and acts on the tapped item. The dialog is
 * built once in the constructor, and show, dismiss and isShowing only pass through to it. A tap
 * starts a worker thread that loads the picture at imageUrl through the app's image loader. It
 * then saves, previews or decodes the picture, and every toast or new screen is posted back to the
 * UI thread. The same imageUrl serves every item, so one menu belongs to one picture.
 */
package com.zalrevio.mobileplatform.webapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.BasePhotoPreviewActivity;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.zalrevio.app.zxing.QRCodeUtil;
import com.zalrevio.app.zxing.QRSacnnerResultActivity;
import com.zalrevio.mobileplatform.MyApplication;
import com.zalrevio.util.FileUtil;
import com.zalrevio.util.ToastUtil;
import com.zalrevio.weizhushou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The long-press menu of a web image: a list of the given {@link MenuText} items. Save image
 * stores the picture under the app's storage ("images") and says where; view large image opens
 * it in the photo preview; scan QR code opens the scan-result screen with the decoded text.
 */
public class OptionMenu {

    /**
     * value is the code callers put in menuItems; textId is the string resource shown as the
     * item's label.
     */
    public enum MenuText {
        SAVE_IMAGE(0, R.string.web_menu_save_image),
        LOOK_BIG_IMAGE(1, R.string.web_menu_look_big_image),
        SCAN_2D_CODE(2, R.string.web_menu_scan_2d_code);

        private final int value;
        private final int textId;

        MenuText(int value, int textId) {
            this.value = value;
            this.textId = textId;
        }

        public int value() {
            return value;
        }

        /**
         * A linear search over the three items; a code with no item gives null, and the
         * constructor then skips it.
         */
        static MenuText of(int value) {
            for (MenuText item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    private final Activity activity;
    private final String imageUrl;
    private final AlertDialog dialog;

    /**
     * Codes that are null or unknown are dropped, the given order is kept, and a repeated code
     * gives two rows. For example, [2, 7, 0] gives two rows: scan QR code, then save image.
     */
    public OptionMenu(Activity activity, ArrayList<Integer> menuItems, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        final ArrayList<MenuText> items = new ArrayList<>();
        for (Integer value : menuItems) {
            MenuText item = value == null ? null : MenuText.of(value);
            if (item != null) {
                items.add(item);
            }
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = activity.getString(items.get(i).textId);
        }
        // labels and items share their indexes, so the dialog's which picks out the tapped
        // MenuText directly.
        dialog = new AlertDialog.Builder(activity)
                .setItems(labels, (d, which) -> onItemClick(items.get(which)))
                .create();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    /** The picture is loaded (from the image loader's cache) off the main thread. */
    private void onItemClick(final MenuText item) {
        // loadImageSync blocks until the picture is loaded, so it runs here rather than on the UI
        // thread that delivered the click.
        new Thread(() -> {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).considerExifParams(true)
                    .build();
            Bitmap bitmap = MyApplication.getInstance().imageLoader.loadImageSync(imageUrl, options);
            // A failed load shows the same toast whichever item was chosen, and nothing else
            // happens.
            if (bitmap == null) {
                toast(activity.getString(R.string.web_image_load_failed));
                return;
            }
            switch (item) {
                case SAVE_IMAGE: {
                    File dir = new File(FileUtil.getStoragePath(activity), "images");
                    // The file goes under the storage path's "images" folder and is named after
                    // the current time in milliseconds.
                    File file = save(bitmap, dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    toast(file != null ? activity.getString(R.string.web_image_saved, file.getAbsolutePath())
                            : activity.getString(R.string.web_image_save_failed));
                    break;
                }
                case LOOK_BIG_IMAGE: {
                    // The preview always uses one fixed name in the cache folder, so each preview
                    // overwrites the previous file.
                    File file = save(bitmap, activity.getCacheDir(), "web_image_preview.jpg");
                    if (file == null) {
                        toast(activity.getString(R.string.web_image_load_failed));
                    } else {
                        activity.runOnUiThread(() -> openPreview(file.getAbsolutePath()));
                    }
                    break;
                }
                case SCAN_2D_CODE: {
                    // A null result means no code was found in the picture.
                    String text = QRCodeUtil.decode(bitmap);
                    if (text == null) {
                        toast(activity.getString(R.string.web_no_2d_code));
                    } else {
                        activity.runOnUiThread(() -> activity.startActivity(
                                new Intent(activity, QRSacnnerResultActivity.class).putExtra("result", text)));
                    }
                    break;
                }
            }
            // Both posted runnables capture only a path or the decoded text, never the bitmap, so
            // recycling it here does not affect them.
            bitmap.recycle();
        }).start();
    }

    /**
     * Opens the preview on a one-photo list at position 0, in CHECK show mode and PLUGIN preview
     * mode.
     */
    private void openPreview(String path) {
        PhotoModel photo = new PhotoModel();
        photo.setImagePath(path);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(photo);
        Bundle extras = new Bundle();
        extras.putSerializable("photos", photos);
        extras.putInt("position", 0);
        extras.putInt("showMode", BasePhotoPreviewActivity.ShowMode.CHECK.value());
        extras.putInt("previewMode", BasePhotoPreviewActivity.PreviewMode.PLUGIN.value());
        CommonUtils.launchActivity(activity, PhotoPreviewActivity.class, extras);
    }

    /** Writes the picture as JPEG; null when it cannot be written. */
    private static File save(Bitmap bitmap, File dir, String fileName) {
        // An existing folder is used as it is; otherwise the folder is created, and a failure to
        // create it gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // The picture is written at JPEG quality 90, and a failed compress gives null. The
            // stream is closed on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Can be called from the worker thread, because it posts the toast to the UI thread.
     */
    private void toast(String text) {
        activity.runOnUiThread(() -> ToastUtil.showToastDefault(activity, text));
    }
}
