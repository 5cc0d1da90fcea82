package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The album screen to pick images from, for now a plain one showing what it was opened for.
 */
public class AlbumActivity extends ExtrasActivity {
    /**
     * Only the title is set here; the screen itself comes from ExtrasActivity.
     */
    public AlbumActivity() {
        super(R.string.album_title);
    }
}
