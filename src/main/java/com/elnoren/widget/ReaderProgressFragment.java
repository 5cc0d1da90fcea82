/*
 * Shows a reading-progress panel over a book reader: a seek bar, previous and next arrows, a
 * "page/total" label and a shortened chapter title, all read from a shared BookReaderInfo.
 * setBookReaderInfo must be called before the view is created, because onCreateView runs
 * initViews, which reads that object to fill the bar, label, title and colors. The arrows and
 * seek-bar drags change pageNo and then report to the ReaderActionListener, which is expected to
 * move the book itself. Lifecycle methods wrap their super calls with tracing begin and end calls.
 */
package com.elnoren.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.reader.bookreader.EnumReaderButton;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.bookCatelog;
import com.gartetor.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import reader.epub.core.model.BookReaderInfo;
import reader.epub.core.model.ReaderActionListener;
import lib.common.util.StringUtils2;

@NBSInstrumented
public class ReaderProgressFragment extends Fragment implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    public View root;

    public Context mContext;
    public ImageView leftIv;
    public TextView titleTv;
    public ImageView rightIv;
    public TextView btnGotoPage;
    public SeekBar sbReadProgress;
    public LinearLayout bgLayout;
    /**
     * Shared reader state. Page count, first page number, current page, catalog and theme colors
     * are read from it and never written here.
     */
    public BookReaderInfo mBookReaderInfo;

    public ReaderActionListener actionListener;
    /**
     * The arrows treat it as one-based: 1 is the first page and totalPages is the last. The arrow
     * and drag handlers map it to seek-bar progress as pageNo minus firstPageNo.
     */
    public int pageNo; // page index

    public static final int TITLE_LIMIT_COUNT = 16; // 章节名称展示的最多字符数量

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ReaderProgressFragment.class.getName(),
                "com.elnoren.widget.ReaderProgressFragment", container);
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.epub_read_progress, container, false);
        initViews();
        View view = root;
        NBSFragmentSession.fragmentOnCreateViewEnd(ReaderProgressFragment.class.getName(),
                "com.elnoren.widget.ReaderProgressFragment");
        return view;
    }

    /**
     * Chooses arrow icons from the page position and the theme mode. On page 1 or earlier the left
     * arrow is made unclickable, at or past totalPages the right arrow is, and in between both are
     * clickable. Mode 0 and any other mode use different icon sets; only outside mode 0 does the
     * blocked arrow get a not-enabled icon.
     */
    private void changeLeftRightState() {
        if (pageNo <= 1) {
            if(mBookReaderInfo.themeConfig.getMode() == 0) {
                leftIv.setImageResource(R.drawable.epub_arrow_left_white);
                rightIv.setImageResource(R.drawable.epub_arrow_right);
            } else {
                rightIv.setImageResource(R.drawable.epub_arrow_right_white);
                leftIv.setImageResource(R.drawable.epub_arrow_left_white_not_enabled);
            }
            leftIv.setClickable(false);
        } else if (pageNo >= mBookReaderInfo.totalPages) {
            if (mBookReaderInfo.themeConfig.getMode() == 0) {
                rightIv.setImageResource(R.drawable.epub_arrow_right_white);
                leftIv.setImageResource(R.drawable.epub_arrow_left);
            } else {
                leftIv.setImageResource(R.drawable.epub_arrow_left_white);
                rightIv.setImageResource(R.drawable.epub_arrow_right_white_not_enabled);
            }
            rightIv.setClickable(false);
        } else {
            if (mBookReaderInfo.themeConfig.getMode() == 0) {
                leftIv.setImageResource(R.drawable.epub_arrow_left);
                rightIv.setImageResource(R.drawable.epub_arrow_right);
            } else {
                leftIv.setImageResource(R.drawable.epub_arrow_left_white);
                rightIv.setImageResource(R.drawable.epub_arrow_right_white);
            }
            leftIv.setClickable(true);
            rightIv.setClickable(true);
        }
    }

    /**
     * Requires root to be inflated and mBookReaderInfo to be set; it fills the view fields and
     * wires the handlers.
     */
    private void initViews() {
        mContext = getActivity();
        sbReadProgress = (SeekBar) root.findViewById(R.id.epub_sb_read_progress);
        btnGotoPage = (TextView) root.findViewById(R.id.epub_goto_page);
        titleTv = (TextView)root.findViewById(R.id.titleTv);
        leftIv = (ImageView)root.findViewById(R.id.leftIv);
        rightIv = (ImageView)root.findViewById(R.id.rightIv);
        bgLayout = (LinearLayout)root.findViewById(R.id.read_progress_bg_layout);
        sbReadProgress.setOnSeekBarChangeListener(onReadProgressChangedListener);
        // Sets pageNo, which changeTheme later needs through changeLeftRightState to decide which
        // arrow to block.
        updateBookIndex();
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        // Comes after setOnClickListener, because registering a click listener makes a view
        // clickable again and would undo the unclickable arrow set by changeLeftRightState.
        changeTheme();

        // swallow touches so they don't reach the views below
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Used by changeTheme for the dark background: refreshes the arrows, sets the title and label
     * to color_999999 and swaps the seek-bar drawable.
     */
    private void setWhiteTheme() {
        changeLeftRightState();
        titleTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        btnGotoPage.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        setSeekBarStyle(R.drawable.epub_seekbar_night_style_ep);
    }

    /**
     * Used by changeTheme for the other three backgrounds, with color_666666 text and a different
     * seek-bar drawable.
     */
    private void setDarkTheme() {
        changeLeftRightState();
        titleTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        btnGotoPage.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        setSeekBarStyle(R.drawable.epub_seekbar_style_ep);
    }

    /**
     * A freshly loaded drawable has empty bounds until the next layout pass, so the old bar's
     * bounds are copied onto it to keep it drawn at the current size right away.
     */
    private void setSeekBarStyle(int resId) {
        Rect bounds = sbReadProgress.getProgressDrawable().getBounds();
        sbReadProgress.setProgressDrawable(mContext.getResources().getDrawable(resId));
        sbReadProgress.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Matches the reader's background color against four known resource colors and sets the panel
     * background and text style to suit. A background matching none of them leaves the colors and
     * arrow states unchanged.
     */
    public void changeTheme() {
        if(mContext.getResources().getColor(R.color.color_f5f6f8) == mBookReaderInfo.themeConfig.getBackgroundColor()) { /*白天*/
            bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            setDarkTheme();
        } else if (mContext.getResources().getColor(R.color.epub_black_bg_color) == mBookReaderInfo.themeConfig.getBackgroundColor()) { /*夜间*/
            bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.epub_black_title_bar_bg_color));
            setWhiteTheme();
        } else if (mContext.getResources().getColor(R.color.color_faf3e3) == mBookReaderInfo.themeConfig.getBackgroundColor()) { /*米黄*/
            bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_f8f4ec));
            setDarkTheme();
        } else if (mContext.getResources().getColor(R.color.color_add0b2) == mBookReaderInfo.themeConfig.getBackgroundColor()) { /*护眼绿*/
            bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.green_cbe9cf));
            setDarkTheme();
        }
    }

    /**
     * Steps one page back or forward within 1..totalPages, moves the bar to pageNo minus
     * firstPageNo and refreshes the label before notifying the listener with -1. A press at either
     * end does nothing.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if(view == leftIv) {
            if (pageNo > 1) {
                pageNo--;
                // Example: with firstPageNo 1 and pageNo going from 5 to 4, progress becomes 3.
                // This setProgress does not come from the user, so onProgressChanged skips its own
                // notification and the listener hears the step only once.
                int proIndex = this.pageNo - mBookReaderInfo.firstPageNo;
                sbReadProgress.setProgress(proIndex);
                btnGotoPage.setText(this.pageNo + "/" + mBookReaderInfo.totalPages);
                if (actionListener != null)
                    actionListener.onClickButton(EnumReaderButton.ReadProgresseSeekBar, sbReadProgress, -1);
            }
        } else if (view == rightIv) {
            if (pageNo < mBookReaderInfo.totalPages) {
                pageNo++;
                btnGotoPage.setText(this.pageNo + "/" + mBookReaderInfo.totalPages);
                int proIndex = this.pageNo - mBookReaderInfo.firstPageNo;
                sbReadProgress.setProgress(proIndex);
                if (actionListener != null)
                    actionListener.onClickButton(EnumReaderButton.ReadProgresseSeekBar, sbReadProgress, -1);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setActionListener(ReaderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Must be called before the fragment's view is created, since initViews reads this object.
     */
    public void setBookReaderInfo(BookReaderInfo bookReaderInfo) {
        this.mBookReaderInfo = bookReaderInfo;
    }

    /**
     * Derives pageNo from the current PageInfo, then sets the bar's range and position, the label
     * and the chapter title. With no PageInfo, pageNo keeps its previous value.
     */
    public void updateBookIndex() {
        PageInfo pInfo = mBookReaderInfo.currentPageInfo;
        if (pInfo != null) {
            pageNo = pInfo.pageNo;
            // A pageType below 6 forces page 1, above 6 forces totalPages minus firstPageNo, and
            // exactly 6 keeps the PageInfo's own pageNo.
            if (pInfo.pageType < 6) {
                pageNo = 1;
            } else if (pInfo.pageType > 6) {
                pageNo = mBookReaderInfo.totalPages - mBookReaderInfo.firstPageNo;
            }
        }
        // Example: totalPages 200 and firstPageNo 1 give a progress range of 0 to 199.
        sbReadProgress.setMax(mBookReaderInfo.totalPages - mBookReaderInfo.firstPageNo);
        sbReadProgress.setProgress(pageNo);

        btnGotoPage.setText((this.pageNo) + "/" + mBookReaderInfo.totalPages);

        // A page with no catalog entry leaves the previously shown title in place.
        bookCatelog catelog = mBookReaderInfo.catalogs.getCatalog(pageNo);
        if (catelog != null) {
            setBookIndex(catelog.title);
        }
    }

    /**
     * A title longer than TITLE_LIMIT_COUNT characters is cut before the last occurrence of its
     * sixteenth character and ends in "...". An empty title leaves the text unchanged.
     */
    public void setBookIndex(String title) {
        if (!StringUtils2.isEmpty(title)) {
            // Example: for a 20-character title whose sixteenth character does not recur later,
            // lastIndexOf returns 15, so the first 15 characters plus "..." are shown. If that
            // character does recur later, the cut falls at the later position and more text
            // remains.
            if (title.length() > TITLE_LIMIT_COUNT)
                titleTv.setText(title.substring(0, title.lastIndexOf(title.charAt(TITLE_LIMIT_COUNT - 1))) + "...");
            else
                titleTv.setText(title);
        }
    }

    /**
     * Maps bar progress back to a page by adding firstPageNo.
     */
    public SeekBar.OnSeekBarChangeListener onReadProgressChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only when a listener is set is pageNo updated and the final position reported, with
            // -1 as the last argument.
            if (actionListener != null) {
                pageNo = seekBar.getProgress() + mBookReaderInfo.firstPageNo;
                actionListener.onClickButton(EnumReaderButton.ReadProgresseSeekBar, seekBar, -1);
            }
        }

        // Handles user drags only: pageNo, the arrow states and the label follow the thumb, and
        // each step is reported with its raw progress value. The listener therefore hears every
        // step and also the release.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
            if (changed) {
                int page = progress + mBookReaderInfo.firstPageNo;
                pageNo = page;
                changeLeftRightState();
                btnGotoPage.setText(page + "/" + mBookReaderInfo.totalPages);
                actionListener.onClickButton(EnumReaderButton.ReadProgresseSeekBar, seekBar, progress);
            }
        }
    };

    /**
     * From here on, the lifecycle overrides only bracket the super call with tracing calls and add
     * no behavior of their own.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(ReaderProgressFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(ReaderProgressFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(ReaderProgressFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ReaderProgressFragment.class.getName(),
                "com.elnoren.widget.ReaderProgressFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ReaderProgressFragment.class.getName(),
                "com.elnoren.widget.ReaderProgressFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(ReaderProgressFragment.class.getName(),
                "com.elnoren.widget.ReaderProgressFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(ReaderProgressFragment.class.getName(),
                "com.elnoren.widget.ReaderProgressFragment");
    }
}
