package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The gallery of picked pictures (the group part's, not rebuilt): a plain screen showing what it
 * was opened for; it gives back no change.
 */
public class AlbumGalleryActivity extends ExtrasActivity {
    /**
     * Only the title is set here; the screen itself comes from ExtrasActivity.
     */
    public AlbumGalleryActivity() {
        super(R.string.album_gallery_title);
    }
}
