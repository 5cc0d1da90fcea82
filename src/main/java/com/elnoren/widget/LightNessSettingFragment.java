/*
 * Shows the reader's brightness and background panel: a seek bar from 0 to 255 and four swatches,
 * three light and one black. The host injects BookReaderInfo, a ReaderActionListener and an
 * onColorSelectChanged callback through setters before the view is created. initViews then reads
 * the saved brightness and background from the settings to position the bar and highlight the
 * matching swatch. Moving the bar is reported to the ReaderActionListener as LightnessSeekBar. A
 * tapped swatch is highlighted locally, then reported to onColorSelectChanged with its type and
 * color.
 */
package com.elnoren.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.reader.bookreader.EnumReaderButton;
import com.gartetor.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import reader.epub.core.model.BookReaderInfo;
import reader.epub.core.model.ReaderActionListener;

@NBSInstrumented
public class LightNessSettingFragment extends Fragment implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    public Context mContext;
    public BookReaderInfo mBookReaderInfo;
    public View root;
    public SeekBar sbLightness;
    public View light_adjust_view;
    public TextView whiteTv;
    public TextView yellowTv;
    public TextView greenTv;
    public ImageButton blackIbn;
    public ImageView lowDarkIv;
    public ImageView highBrightIv;
    public ReaderActionListener actionListener;
    public onColorSelectChanged mOnColorSelectChanged;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(LightNessSettingFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(LightNessSettingFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(LightNessSettingFragment.class.getName(),
                "com.elnoren.widget.LightNessSettingFragment", container);
        root = inflater.inflate(R.layout.epub_read_lightness_setting, container, false);
        initViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(LightNessSettingFragment.class.getName(),
                "com.elnoren.widget.LightNessSettingFragment");
        return root;
    }

    private void initViews() {
        // mContext must be set before changeTheme and the swatch methods, which resolve every
        // color through it.
        mContext = getActivity();
        light_adjust_view = root.findViewById(R.id.light_adjust_view);
        sbLightness = (SeekBar) root.findViewById(R.id.sb_light_adjust);
        whiteTv = (TextView) root.findViewById(R.id.tv_white);
        yellowTv = (TextView) root.findViewById(R.id.tv_yellow);
        greenTv = (TextView) root.findViewById(R.id.tv_green);
        blackIbn = (ImageButton) root.findViewById(R.id.ib_dark);
        lowDarkIv = (ImageView) root.findViewById(R.id.lum_dark);
        highBrightIv = (ImageView) root.findViewById(R.id.lum_light);
        // The listener is attached before setMax and setProgress, so restoring the saved value
        // already reports it. For example, brightness 128 makes setProgress(128) call
        // onProgressChanged, which sends LightnessSeekBar 128 to actionListener. That listener
        // must therefore be set before the view is created whenever the saved brightness is
        // non-zero.
        sbLightness.setOnSeekBarChangeListener(mLightnessSBListener);
        // The range is 0 to 255. The SeekBar clamps a saved brightness above 255 to 255 and one
        // below 0 to 0.
        sbLightness.setMax(255);

        // Without BookReaderInfo or its settings, the bar stays at 0. Because changeTheme checks
        // the same thing, no swatch is highlighted either.
        if (mBookReaderInfo != null && mBookReaderInfo.settings != null) {
            sbLightness.setProgress(mBookReaderInfo.settings.getBrightness());
        }

        whiteTv.setOnClickListener(this);
        yellowTv.setOnClickListener(this);
        greenTv.setOnClickListener(this);
        blackIbn.setOnClickListener(this);

        changeTheme();

        // Consume all touches so they don't reach the views underneath
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Uses the same exact-match test as the font panel: the settings background is compared with
     * the four swatch colors, and the first equal one is highlighted. A background equal to none
     * of them leaves all swatches unselected and the inflated icons and bar drawable unchanged.
     */
    public void changeTheme() {
        if (mBookReaderInfo != null && mBookReaderInfo.settings != null) {
            if (mContext.getResources().getColor(R.color.color_f5f6f8) == mBookReaderInfo.settings.getBgColor()) {
                setWhite();
            } else if (mContext.getResources().getColor(R.color.epub_black_bg_color) == mBookReaderInfo.settings.getBgColor()) {
                setDark();
            } else if (mContext.getResources().getColor(R.color.color_faf3e3) == mBookReaderInfo.settings.getBgColor()) {
                setYellow();
            } else if (mContext.getResources().getColor(R.color.color_add0b2) == mBookReaderInfo.settings.getBgColor()) {
                setGreen();
            }
        }
    }

    public SeekBar.OnSeekBarChangeListener mLightnessSBListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so programmatic setProgress calls are reported just like drags.
            // actionListener must be non-null whenever the progress changes.
            actionListener.onClickButton(EnumReaderButton.LightnessSeekBar, seekBar, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Highlights locally first, then reports. The type is 0 for the three light swatches and 1 for
     * black, and the color is the same resource value that changeTheme compares against. A host
     * that saves that color as the background therefore makes changeTheme reselect the same swatch
     * later. With no callback registered, a tap only changes this panel's look.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == whiteTv) {
            setWhite();
            if (mOnColorSelectChanged != null) {
                mOnColorSelectChanged.onColorSelectChanged(0, mContext.getResources().getColor(R.color.color_f5f6f8));
            }
        } else if (v == yellowTv) {
            setYellow();
            if (mOnColorSelectChanged != null) {
                mOnColorSelectChanged.onColorSelectChanged(0, mContext.getResources().getColor(R.color.color_faf3e3));
            }
        } else if (v == greenTv) {
            setGreen();
            if (mOnColorSelectChanged != null) {
                mOnColorSelectChanged.onColorSelectChanged(0, mContext.getResources().getColor(R.color.color_add0b2));
            }
        } else if (v == blackIbn) {
            setDark();
            if (mOnColorSelectChanged != null) {
                mOnColorSelectChanged.onColorSelectChanged(1, mContext.getResources().getColor(R.color.epub_black_bg_color));
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Each swatch method clears the other three so exactly one stays selected. It then sets the
     * panel background from its own color resource and applies the matching icon set and bar
     * drawable.
     */
    private void setWhite() {
        whiteTv.setSelected(true);
        yellowTv.setSelected(false);
        greenTv.setSelected(false);
        blackIbn.setSelected(false);
        light_adjust_view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        setDarkIcon();
    }

    private void setYellow() {
        whiteTv.setSelected(false);
        yellowTv.setSelected(true);
        greenTv.setSelected(false);
        blackIbn.setSelected(false);
        light_adjust_view.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_f8f4ec));
        setDarkIcon();
    }

    private void setGreen() {
        whiteTv.setSelected(false);
        yellowTv.setSelected(false);
        greenTv.setSelected(true);
        blackIbn.setSelected(false);
        light_adjust_view.setBackgroundColor(mContext.getResources().getColor(R.color.green_cbe9cf));
        setDarkIcon();
    }

    /**
     * Black is the only swatch that switches to the light icons and the night bar drawable.
     */
    private void setDark() {
        whiteTv.setSelected(false);
        yellowTv.setSelected(false);
        greenTv.setSelected(false);
        blackIbn.setSelected(true);
        light_adjust_view.setBackgroundColor(mContext.getResources().getColor(R.color.epub_black_title_bar_bg_color));
        setWhiteIcon();
    }

    private void setDarkIcon() {
        lowDarkIv.setImageResource(R.drawable.lightness_dark);
        highBrightIv.setImageResource(R.drawable.lightness_bright);
        setSeekBarStyle(R.drawable.epub_seekbar_style_ep);
    }

    private void setWhiteIcon() {
        lowDarkIv.setImageResource(R.drawable.low_white);
        highBrightIv.setImageResource(R.drawable.high_bright);
        setSeekBarStyle(R.drawable.epub_seekbar_night_style_ep);
    }

    // Swaps the progress drawable while keeping the current bounds
    private void setSeekBarStyle(int drawable) {
        // Bounds are read from the old drawable before it is replaced. A newly loaded Drawable
        // starts with empty bounds, so copying them over keeps the track at the bar's current
        // size.
        Rect bounds = sbLightness.getProgressDrawable().getBounds();
        Drawable drawable2 = mContext.getResources().getDrawable(drawable);
        sbLightness.setProgressDrawable(drawable2);
        sbLightness.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Used by the seek bar listener, which initViews already triggers through setProgress, so it
     * must be set before the view is created.
     */
    public void setActionListener(ReaderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Read only in initViews and changeTheme. Setting it after the view exists has no visible
     * effect until changeTheme is called again.
     */
    public void setBookReaderInfo(BookReaderInfo mBookReaderInfo) {
        this.mBookReaderInfo = mBookReaderInfo;
    }

    public void setOnColorSelectChanged(onColorSelectChanged mOnColorSelectChanged) {
        this.mOnColorSelectChanged = mOnColorSelectChanged;
    }

    @Override
    public void onPause() {
        // Each lifecycle override reports to NBSFragmentSession under the class name, some before
        // and some after the super call.
        NBSFragmentSession.getInstance().fragmentSessionPause(LightNessSettingFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(LightNessSettingFragment.class.getName(),
                "com.elnoren.widget.LightNessSettingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(LightNessSettingFragment.class.getName(),
                "com.elnoren.widget.LightNessSettingFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(LightNessSettingFragment.class.getName(),
                "com.elnoren.widget.LightNessSettingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(LightNessSettingFragment.class.getName(),
                "com.elnoren.widget.LightNessSettingFragment");
    }

    /**
     * type is 0 for a light background and 1 for the black one; color is the resolved color int of
     * the chosen swatch.
     */
    public interface onColorSelectChanged {
        void onColorSelectChanged(int type, int color);
    }
}
