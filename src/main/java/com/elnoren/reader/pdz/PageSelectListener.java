/*
 * Turns a page number chosen in the page-select dialog into a jump: a page of type 6 is built, the
 * activity navigates to it, and the progress dialog then gets the updated read state.
 */
package com.elnoren.reader.pdz;

import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.dialog.PageSelectDialog;

public class PageSelectListener implements PageSelectDialog.Listener {
    public final ProgressDialogListener listener;

    public PageSelectListener(ProgressDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int pageNo) {
        ReaderPage jumpTo = new ReaderPage();
        jumpTo.setPageType(6);
        jumpTo.setPageNo(pageNo);

        listener.activity.navigateToNote(jumpTo);
        listener.dialog.setReadState(listener.activity.bookViewModel.getReadState());
    }

}
