/*
 * Receives progress-dialog events for PdzActivity: moving the slider either updates the read tip
 * or jumps to a page, and the page-select button opens a PageSelectDialog whose listener reaches
 * the activity and this dialog through this object.
 */
package com.elnoren.reader.pdz;

import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.dialog.PageSelectDialog;
import core.base.reader.page.dialog.ProgressDialog;

public class ProgressDialogListener implements ProgressDialog.Listener {
    public final PdzActivity activity;
    public final ProgressDialog dialog;

    public ProgressDialogListener(PdzActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(int offset, boolean scroll) {
        // The dialog's offset is relative; adding the ReadState page offset gives the page number,
        // e.g. 10 + 4 = 14.
        offset += activity.bookViewModel.getReadState().getPageOffset();

        // Only a scroll jumps; otherwise the tip shows the page number over the page count, such
        // as 14/200.
        if (scroll) {
            ReaderPage jumpTo = new ReaderPage();
            jumpTo.setPageType(6);
            jumpTo.setPageNo(offset);

            activity.navigateToNote(jumpTo);
        } else {
            int size = activity.bookViewModel.getReadState().getPageCount();
            String text = String.format("%d/%d", offset, size);
            activity.bottomToolbar.setReadTip(text);
        }
    }

    @Override
    public void onPageSelectClick() {
        PageSelectDialog selectDialog = new PageSelectDialog(activity);
        selectDialog.setListener(new PageSelectListener(this));
        selectDialog.open(activity.bookViewModel.getReadState());
    }
}
