package com.elnoren.mobile.webapp.ui;

/**
 * The web viewer opened for a page that hands back a result (the "webViewerParams" extra), as
 * WebAppViewerActivity does.
 */
public class WebAppCommonViewer extends WebAppViewerActivity {
}
