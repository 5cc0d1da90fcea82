package com.elnoren.mobile.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

import base.core.app.search.SearchPresenter;
import common.core.util.KeyboardUtil;
import lib.common.util.StringUtils2;

/**
 * A search screen: the search bar (the input, a clear button and a search button) above the
 * screen's result fragment in R.id.container. The keyboard's search action or the search button
 * hands the query to the {@link SearchPresenter}, which calls {@link #doSearch(String)} (a screen may
 * set its own presenter callback).
 * A screen may instead make its result page in {@link #createFragment()} (put in R.id.container when
 * the screen opens) and take each search in {@link #onSearch(String)}; with instant search (or in
 * {@link #onSearchTextChanged(String)}) every change of the text searches too.
 * Subclasses set {@link #requestType} and {@link #setInputEnabled(boolean)} before super.onCreate.
 */
public abstract class BaseSearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener,
        View.OnClickListener {
    /** The search input. */
    public EditText tvSend;
    /** The search button beside the input. */
    public TextView etContent;
    /** The clear button, shown while there is text. */
    public ImageView etTitle;
    /** A confirm button beside the search bar, hidden unless the screen shows it. */
    public Button confirmButton;
    /** The text shown when a search found nothing. */
    public TextView emptyView;
    /**
     * Made in onCreate, so it is null before then.
     */
    public SearchPresenter presenter;
    /** Which search this screen is. */
    public int requestType;
    /** Whether the input takes the focus and the keyboard opens when the screen starts. */
    public boolean inputEnabled = true;
    /** The text the input method is still composing, or null. */
    public CharSequence composingText;
    /** Whether every change of the text searches, not only a submitted query. */
    public boolean instantSearch;
    /** Whether earlier searches are offered; this screen keeps none, so it only records the wish. */
    public boolean showHistory = true;
    /** Whether a title bar is shown above the search bar; this screen has none. */
    public boolean showTitleBar = true;
    /** The screen's top view. */
    public View rootLayout;
    /** The page made by {@link #createFragment()}, if any. */
    public Fragment page;

    /** The result page under the search bar, or null when the screen puts its own there. */
    public Fragment createFragment() {
        // Null adds no page, and the screen fills R.id.container itself.
        return null;
    }

    /** Takes a search; screens with a {@link #createFragment()} page hand it on to the page. */
    public void onSearch(String query) {
    }

    /** The text changed: with instant search it is searched at once. */
    public void onSearchTextChanged(String query) {
        // The query is the untrimmed text and may be empty, unlike the trimmed one that submit
        // passes on.
        if (instantSearch) {
            doSearch(query);
        }
    }

    public void doSearch(String query) {
        onSearch(query);
    }

    public Fragment getResultFragment() {
        return page;
    }

    public void setInstantSearch(boolean instantSearch) {
        this.instantSearch = instantSearch;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        tvSend = findViewById(R.id.et_search_input);
        etContent = findViewById(R.id.tv_search_button);
        etTitle = findViewById(R.id.iv_search_clear);
        confirmButton = findViewById(R.id.btn_search_confirm);
        emptyView = findViewById(R.id.tv_search_empty);
        rootLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        presenter = new SearchPresenter();
        presenter.setSearchEnabled(true);
        // The presenter's searches go through doSearch, so a screen that overrides doSearch sees
        // submitted and instant searches alike.
        presenter.setCallback(new SearchPresenter.Callback2() {
            @Override
            public void onSearch(String query) {
                doSearch(query);
            }
        });
        // Hidden at first; afterTextChanged shows it once the input holds text.
        etTitle.setVisibility(View.GONE);
        etTitle.setOnClickListener(this);
        etContent.setOnClickListener(this);
        tvSend.setOnEditorActionListener(this);
        // Added only after the presenter exists, because afterTextChanged calls
        // presenter.setQuery.
        tvSend.addTextChangedListener(this);
        // Read here, so setInputEnabled counts only when called before super.onCreate.
        if (inputEnabled) {
            tvSend.requestFocus();
            KeyboardUtil.showSoftInput(this, tvSend);
        }
        // After a recreation the fragment manager has already restored the page, so a new one is
        // made only when the container is empty.
        page = getSupportFragmentManager().findFragmentById(R.id.container);
        if (page == null) {
            page = createFragment();
            if (page != null) {
                // commitNow adds the page before onCreate returns, so getResultFragment has it at
                // once.
                getSupportFragmentManager().beginTransaction().add(R.id.container, page).commitNow();
            }
        }
    }

    public void setQueryText(String text) {
        // setText runs the text watcher, so with instant search this also searches.
        tvSend.setText(text);
        // Puts the cursor after the new text, so typing goes on at the end.
        tvSend.setSelection(tvSend.length());
    }

    /** The query being typed; the presenter keeps it without searching. */
    public void updateSuggestions(String query) {
        presenter.setQuery(query);
        onSearchTextChanged(query);
    }

    /** Shows that the search found nothing. */
    public void showEmptyResult() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /** Searches the query in the input. */
    public void submit() {
        // Hides the empty notice of the last search before the new one runs.
        emptyView.setVisibility(View.GONE);
        KeyboardUtil.hideSoftInput(this, tvSend);
        // Trimmed, so a query of only spaces is passed on as empty.
        presenter.updateQuery(tvSend.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        if (v == etTitle) {
            // Clearing runs afterTextChanged, which hides this button again and passes the empty
            // query on.
            tvSend.setText("");
        } else if (v == etContent) {
            submit();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Also takes Enter from keyboards that send no search action; only its ACTION_UP submits,
        // so one press submits once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reset on every change, so composing text never outlives the text it came from.
        composingText = null;
        if (s instanceof Spannable) {
            int composingStart = BaseInputConnection.getComposingSpanStart((Spannable) s);
            int composingEnd = BaseInputConnection.getComposingSpanEnd((Spannable) s);
            // A missing span (-1) or one of zero length leaves composingText null.
            if (composingStart >= 0 && composingEnd > composingStart) {
                composingText = s.subSequence(composingStart, composingEnd);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        // The emptiness check only sets the clear button; the query is passed on even when empty.
        etTitle.setVisibility(StringUtils2.isEmpty(query) ? View.GONE : View.VISIBLE);
        updateSuggestions(query);
    }
}
