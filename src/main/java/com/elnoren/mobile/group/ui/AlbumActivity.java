package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The photo album picker, for now a plain one showing what it was opened for ("selectedBmp",
 * "imgMaxSize"); it gives back no pictures.
 */
public class AlbumActivity extends ExtrasActivity {
    public AlbumActivity() {
        super(R.string.account_album_title);
    }
}
