/*
 * Opens the preview from the launching intent. It copies the "photos" list and the "position"
 * index from the extras into the base class's fields, then shows that picture.
 */
package com.photoselector.ui;

import android.os.Bundle;
import android.os.Message;

import com.photoselector.model.PhotoModel;
import com.zalrevio.weizhushou.R;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the picture at "position" of "photos" (a Serializable List of PhotoModel).
 */
public class PhotoPreviewActivity extends BasePhotoPreviewActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.file_photo_preview);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable list = extras.getSerializable("photos");
            // A missing or non-List value keeps the base class's empty list, and the elements are
            // cast without a check, so every entry must be a PhotoModel.
            if (list instanceof List) {
                photos = (List<PhotoModel>) list;
            }
            // Position is not range-checked here; showPhoto shows the "none" message for any index
            // outside the list.
            current = extras.getInt("position", 0);
        }
        showPhoto();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
