/*
 * The bar runs over offsets 0 to pageCount - 1, counted from the first body page. showPage adds
 * pageOffset back to build the label, while the listener receives the raw offset. setReadState
 * must run first, since showPage shows nothing without a state. The select button only forwards
 * its click to the listener.
 */
package core.base.reader.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.reader.R;

import core.base.reader.page.model.ReadState;
import core.base.reader.page.model.ReaderPage;

/**
 * The page reader's progress through the body pages: a bar over them (offsets from the first body
 * page), and a way to type a page number. Dragging previews (scroll false), letting go jumps
 * (scroll true).
 */
public class ProgressDialog extends Dialog {
    public SeekBar seekBar;
    public TextView pageView;
    public Listener listener;
    public ReadState readState;

    public interface Listener {
        void onProgressChanged(int offset, boolean scroll);

        void onPageSelectClick();
    }

    public ProgressDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.lib_reader_pdz_dialog_progress);
        seekBar = findViewById(R.id.sb_pdz_progress);
        pageView = findViewById(R.id.tv_pdz_progress_page);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Ignores programmatic changes such as setReadState's, so only dragging previews.
                if (fromUser) {
                    showPage(progress);
                    if (listener != null) {
                        // scroll false marks a preview made while dragging.
                        listener.onProgressChanged(progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    // On release the final position is sent with scroll true, which is the actual
                    // jump.
                    listener.onProgressChanged(bar.getProgress(), true);
                }
            }
        });
        findViewById(R.id.tv_pdz_progress_select).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPageSelectClick();
            }
        });
    }

    private void showPage(int offset) {
        if (readState != null) {
            // Example: offset 1, count 300, bar at 9 gives "10/300"; the right side is the count,
            // not the last page number.
            pageView.setText((offset + readState.getPageOffset()) + "/" + readState.getPageCount());
        }
    }

    /** Sets the bar to the body page being read (the first one on any other page). */
    public void setReadState(ReadState readState) {
        this.readState = readState;
        // The bar goes from 0 to pageCount - 1; with no pages the maximum stays 0.
        seekBar.setMax(Math.max(0, readState.getPageCount() - 1));
        ReaderPage page = readState.getCurrentPage();
        // Only a body page (type 6) has a position on the bar; with offset 1, body page 25 gives
        // 24, and any other part gives 0.
        int offset = page != null && page.getPageType() == 6 ? page.getPageNo() - readState.getPageOffset() : 0;
        seekBar.setProgress(Math.max(0, offset));
        // Uses the bar's own progress, which SeekBar has already clamped to its maximum.
        showPage(seekBar.getProgress());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        show();
    }
}
