/*
 * Search bar that inflates its own layout of a keyword field and a clear icon, and reports to one
 * HomeSearchCallback. Typed text goes through afterTextChanged, which toggles the clear icon and
 * forwards the change. IME actions or Enter go through submitSearch, which forwards trimmed
 * non-empty keys. A non-null defaultSearchKey mutes the text watcher until reset, and setSearchKey
 * detaches it briefly, so text set in code doesn't reach onTextChange.
 */
package com.gartetor.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import common.core.util.KeyboardUtil;
import lib.common.util.StringUtils2;

/**
 * 通用搜索栏控件
 */
@NBSInstrumented
public class HomeSearchView extends LinearLayout implements View.OnClickListener, TextWatcher ,
        TextView.OnEditorActionListener {
    public EditText searchEditText;
    public ImageView clearButton;
    public String defaultSearchKey;
    /**
     * Receives search and text-change events; while null, both are dropped.
     */
    public HomeSearchCallback callback;

    public HomeSearchView(Context context) {
        this(context, null);
    }

    public HomeSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are attached here, but the fields are only looked up in onFinishInflate, which
        // the framework calls when this view is itself inflated from XML.
        inflate(context, R.layout.view_home_search, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        searchEditText = findViewById(R.id.et_keyword);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-null default key, even an empty one, disables this handler, so the clear icon
        // and onTextChange stop updating until the field is null again.
        if (defaultSearchKey == null) {
            String searchKey = s.toString();
            clearButton.setVisibility(StringUtils2.isEmpty(searchKey) ? GONE : VISIBLE);
            if (callback != null) {
                callback.onTextChange(searchKey);
            }
        }
    }

    public void showSearch(String setHint) {
        if (!StringUtils2.isEmpty(setHint)) {
            searchEditText.setHint(setHint);
        }
        searchEditText.requestFocus();
        setVisibility(VISIBLE);
        KeyboardUtil.showSoftInput(getContext(), searchEditText);
    }

    public void setDefaultSearchKey(String key) {
        // Assigned before setText so the afterTextChanged that setText fires is already muted and
        // the default isn't reported as typed text.
        defaultSearchKey = key;
        if (!StringUtils2.isEmpty(defaultSearchKey)) {
            searchEditText.setText(defaultSearchKey);
            searchEditText.setSelection(searchEditText.length());
        }
    }

    public void setSearchKey(String searchKey) {
        KeyboardUtil.hideSoftInput(getContext(), searchEditText);
        // A null or empty key leaves the field text unchanged.
        if (!StringUtils2.isEmpty(searchKey)) {
            // Detach the watcher so that setting the text does not notify the callback
            searchEditText.removeTextChangedListener(this);
            searchEditText.setText(searchKey);
            searchEditText.setSelection(searchEditText.length());
            // The watcher is detached, so the icon has to be shown here directly.
            clearButton.setVisibility(StringUtils2.isEmpty(searchKey) ? GONE : VISIBLE);
            searchEditText.addTextChangedListener(this);
        }
    }

    public void setHomeSearchCallback(HomeSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_clear) {
            // Clearing fires afterTextChanged, which hides this icon and sends "" to onTextChange
            // when no default key is set.
            searchEditText.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter sends a down and an up event; only the up submits, so one press
        // searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || ((event != null) && KeyEvent.ACTION_UP == event.getAction()
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
            submitSearch();
        }
        // Every action is consumed, even unmatched ids, so the editor never runs its own default
        // action.
        return true;
    }

    private void submitSearch() {
        KeyboardUtil.hideSoftInput(getContext(), searchEditText);
        // Trimming turns "  tea " into "tea", and whitespace-only input becomes empty and isn't
        // submitted.
        String key = searchEditText.getText().toString().trim();
        if (!StringUtils2.isEmpty(key) && callback != null) {
            callback.onSearch(key);
        }
    }

    public interface HomeSearchCallback {
        void onSearch(String key);

        void onTextChange(String key);
    }


}
