/*
 * open() must run before OK is pressed, since select() and lastPage() both read the ReadState it
 * stores. Input is checked against the body page range; a bad entry shows an error on the field
 * and keeps the dialog open, and a good one closes it and tells the listener.
 */
package core.base.reader.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.reader.R;

import core.base.reader.page.model.ReadState;

/** Asks for a body page number (from the first body page to the last); the listener hears a valid one. */
public class PageSelectDialog extends Dialog {
    public EditText inputView;
    public TextView hintView;
    public Listener listener;
    public ReadState readState;

    public interface Listener {
        void onPageSelected(int pageNo);
    }

    public PageSelectDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.lib_reader_pdz_dialog_page_select);
        inputView = findViewById(R.id.et_pdz_page_no);
        hintView = findViewById(R.id.tv_pdz_page_hint);
        findViewById(R.id.tv_pdz_page_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_pdz_page_ok).setOnClickListener(v -> select());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private int lastPage() {
        // With pageOffset 1 and pageCount 300 the last body page is 1 + 300 - 1 = 300.
        return readState.getPageOffset() + readState.getPageCount() - 1;
    }

    private void select() {
        int pageNo;
        try {
            // Empty or non-numeric input becomes -1, which falls outside the range whenever the
            // first page number is zero or more.
            pageNo = Integer.parseInt(inputView.getText().toString().trim());
        } catch (NumberFormatException e) {
            pageNo = -1;
        }
        if (pageNo < readState.getPageOffset() || pageNo > lastPage()) {
            inputView.setError(getContext().getString(R.string.lib_reader_page_out_of_range, readState.getPageOffset(), lastPage()));
            return;
        }
        // Dismissed before the listener runs, so the listener may open other dialogs.
        dismiss();
        if (listener != null) {
            listener.onPageSelected(pageNo);
        }
    }

    public void open(ReadState readState) {
        this.readState = readState;
        // The hint is built from the state passed in here, so it reflects the range at the time of
        // opening.
        hintView.setText(getContext().getString(R.string.lib_reader_page_range, readState.getPageOffset(), lastPage()));
        show();
    }
}
