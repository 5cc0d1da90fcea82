/*
 * Shows the reader's font panel: a font-size selector, a switch for page mode and plus/minus
 * icons, all themed to match the reading background. getInstance packs the starting size level and
 * switch state into the fragment arguments, and onCreate unpacks them. onCreateView then builds
 * the views, applies the theme and pushes those starting values into the widgets. Level changes
 * and switch flips go out through the ReaderActionListener as EpubZoom and PageMode events.
 * setBookReaderInfo must be called before the view is created, because changeTheme reads its
 * settings with no null check.
 */
package com.elnoren.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.bookreader.EnumReaderButton;
import com.gartetor.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import reader.epub.core.model.BookReaderInfo;
import reader.epub.core.model.ReaderActionListener;

@NBSInstrumented
public class FontSettingFragment extends Fragment implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    public int fontSize;
    public int switchButtonState;
    public TextView pageStyleTv;
    public ImageView addIv;
    public ImageView subIv;
    public Context mContext;
    public BookReaderInfo mBookReaderInfo;
    public LinearLayout fontBgLayout;
    public FontSizeSelectView mFontSizeSelectView;
    public SwitchButton switchButton;

    public ReaderActionListener actionListener;

    /**
     * Stores the starting values as arguments, which the system keeps when it recreates the
     * fragment. The keys "fontSize" and "switchState" must stay in step with the reads in
     * onCreate. A switch state of 1 means checked, and any other value means unchecked.
     */
    public static FontSettingFragment getInstance(int fontSize, int switchButtonState) {
        FontSettingFragment fontSettingFragment = new FontSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fontSize", fontSize);
        bundle.putInt("switchState", switchButtonState);
        fontSettingFragment.setArguments(bundle);
        return fontSettingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FontSettingFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built directly instead of through
        // getInstance, both fields keep their default 0: level 0 and switch off.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.fontSize = bundle.getInt("fontSize");
            this.switchButtonState = bundle.getInt("switchState");
        }
        NBSFragmentSession.fragmentOnCreateEnd(FontSettingFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FontSettingFragment.class.getName(),
                "com.elnoren.widget.FontSettingFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.font_settings, container, false);
        initView(view);
        // Consume all touches so they don't reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(FontSettingFragment.class.getName(),
                "com.elnoren.widget.FontSettingFragment");
        return view;
    }

    /**
     * Order matters here. mContext must be assigned before changeTheme runs, and every widget
     * field must be looked up before setSelectFont and setSwitchButtonState write to it.
     */
    private void initView(View view) {
        mContext = getActivity();
        fontBgLayout = (LinearLayout) view.findViewById(R.id.fontBg);
        switchButton = (SwitchButton) view.findViewById(R.id.switchBtn);
        pageStyleTv = (TextView) view.findViewById(R.id.pageStyleTv);
        subIv = (ImageView) view.findViewById(R.id.fontSubIv);
        addIv = (ImageView) view.findViewById(R.id.fontAddIv);
        mFontSizeSelectView = (FontSizeSelectView) view.findViewById(R.id.fontSizeSelectView);

        // Maps the switch to 1 when checked and 0 when not. The duration is set back to 200 on
        // every reported change, so the zero duration applied below for the initial state only
        // lasts until the first change.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                switchButton.setAnimationDuration(200);
                if (actionListener != null) {
                    actionListener.onClickButton(EnumReaderButton.PageMode, compoundButton, checked ? 1 : 0);
                }
            }
        });

        // Theme first, then the starting values; changeTheme needs mBookReaderInfo and its
        // settings to be non-null.
        changeTheme();
        setSelectFont(fontSize);
        // Apply the initial state without animation
        setSwitchButtonAnimationDuration();
        setSwitchButtonState(switchButtonState);

        // Forwards each level picked on the selector unchanged as the EpubZoom value. The listener
        // is attached after setSelectFont, so the starting level is already in place before
        // anything listens.
        mFontSizeSelectView.setOnFontSizeChangeListener(new FontSizeSelectView.FontSizeChangeListener() {
            @Override
            public void onFontSizeChange(int level) {
                if (actionListener != null) {
                    actionListener.onClickButton(EnumReaderButton.EpubZoom, mFontSizeSelectView, level);
                }
            }
        });
    }

    public void setBookReaderInfo(BookReaderInfo mBookReaderInfo) {
        this.mBookReaderInfo = mBookReaderInfo;
    }

    public void setActionListener(ReaderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Has no null check, so it works only after onCreateView has run; before that,
     * mFontSizeSelectView is null.
     */
    public void setSelectFont(int fontLevel) {
        mFontSizeSelectView.setFontLevel(fontLevel);
    }

    /**
     * Only the value 1 checks the switch; 0, 2 or -1 all leave it unchecked. Before the view
     * exists the call does nothing, so a state passed that early is lost unless it also came
     * through getInstance.
     */
    public void setSwitchButtonState(int switchButtonState) {
        if (switchButton != null) {
            switchButton.setChecked((switchButtonState == 1) ? true : false);
        }
    }

    /**
     * A zero duration makes the next checked-state change snap instead of slide. The switch's own
     * listener restores 200 afterwards.
     */
    public void setSwitchButtonAnimationDuration() {
        if (switchButton != null) {
            switchButton.setAnimationDuration(0);
        }
    }

    /**
     * Chooses the panel look by exact equality between the settings background color and four
     * color resources. The first match sets the panel background, the thumb bitmap, the thumb
     * background and the label/icon scheme. Only the black background gets the light label and
     * icons; the other three get the dark ones. A background that matches none of the four leaves
     * every widget as inflated.
     */
    public void changeTheme() {
        if (mContext.getResources().getColor(R.color.color_f5f6f8) == mBookReaderInfo.settings.getBgColor()) {
            fontBgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mFontSizeSelectView.setThumbBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.epub_white_thumb));
            mFontSizeSelectView.setThumbBgColor(mContext.getResources().getColor(R.color.thumb_white_color));
            setDarkTheme();
        } else if (mContext.getResources().getColor(R.color.epub_black_bg_color) == mBookReaderInfo.settings.getBgColor()) {
            fontBgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.epub_black_title_bar_bg_color));
            mFontSizeSelectView.setThumbBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.epub_black_thumb));
            mFontSizeSelectView.setThumbBgColor(mContext.getResources().getColor(R.color.color_666666));
            setWhiteTheme();
        } else if (mContext.getResources().getColor(R.color.color_faf3e3) == mBookReaderInfo.settings.getBgColor()) {
            fontBgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_f8f4ec));
            mFontSizeSelectView.setThumbBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.epub_yellow_thumb));
            mFontSizeSelectView.setThumbBgColor(mContext.getResources().getColor(R.color.thumb_yellow_color));
            setDarkTheme();
        } else if (mContext.getResources().getColor(R.color.color_add0b2) == mBookReaderInfo.settings.getBgColor()) {
            fontBgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.green_cbe9cf));
            mFontSizeSelectView.setThumbBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.epub_green_thumb));
            mFontSizeSelectView.setThumbBgColor(mContext.getResources().getColor(R.color.thumb_green_color));
            setDarkTheme();
        }
    }

    /**
     * Gray label and black plus/minus icons, for light backgrounds. The local is named
     * thumbBgColor but only colors the label text.
     */
    private void setDarkTheme() {
        int thumbBgColor = mContext.getResources().getColor(R.color.color_666666);
        pageStyleTv.setTextColor(thumbBgColor);
        addIv.setImageResource(R.drawable.font_size_black_add);
        subIv.setImageResource(R.drawable.font_size_black_sub);
    }

    /**
     * Lighter gray label and white plus/minus icons, used only for the black background.
     */
    private void setWhiteTheme() {
        int thumbBgColor = mContext.getResources().getColor(R.color.color_999999);
        pageStyleTv.setTextColor(thumbBgColor);
        addIv.setImageResource(R.drawable.font_size_white_add);
        subIv.setImageResource(R.drawable.font_size_white_sub);
    }

    /**
     * No view in this file registers this listener; it only brackets the click with the NBS enter
     * and exit calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPause() {
        // Each lifecycle override reports to NBSFragmentSession under the class name, some before
        // and some after the super call.
        NBSFragmentSession.getInstance().fragmentSessionPause(FontSettingFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FontSettingFragment.class.getName(),
                "com.elnoren.widget.FontSettingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FontSettingFragment.class.getName(),
                "com.elnoren.widget.FontSettingFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(FontSettingFragment.class.getName(), "com.elnoren.widget.FontSettingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FontSettingFragment.class.getName(),
                "com.elnoren.widget.FontSettingFragment");
    }

}
