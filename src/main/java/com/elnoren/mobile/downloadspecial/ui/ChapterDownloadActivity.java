package com.elnoren.mobile.downloadspecial.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * Picking the chapters of a large subject package to download, for now a plain screen showing the
 * package it was opened for.
 */
public class ChapterDownloadActivity extends ExtrasActivity {
    public ChapterDownloadActivity() {
        // The screen's title comes from this string resource, handed to ExtrasActivity.
        super(R.string.web_chapter_download_title);
    }
}
