/*
 * Lets the user search groups by keyword, pick some and return them to the caller. Each text edit
 * runs refreshSearch, which calls GroupSelectFragment.search and flips the ViewFlipper to the
 * results. Submitting from the keyboard also records the keyword in the type-2 search history that
 * SearchFragment is set up with. The right button returns the picked groups with RESULT_OK.
 * onCreate needs an "args" bundle in the intent, or the activity closes at once.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.SearchHistoryItem;
import com.elnoren.mobile.search.dao.SearchHistoryManager;
import com.elnoren.mobile.search.ui.SearchFragment;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群组查询界面
 */
public class GroupSelectorSearchActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, SearchFragment.SearchKeywordListener {

    /**
     * Child 0 is shown while the query is empty and child 1 once a search has run.
     */
    private ViewFlipper viewFlipper;
    private Button leftButton;
    private Button rightButton;
    private EditText searchInput;

    private SearchHistoryManager searchHistory;
    /**
     * In-memory copy of the stored type-2 history, used to find repeated keywords; new entries are
     * pushed at index 0.
     */
    private List<SearchHistoryItem> historyItems;
    private SearchFragment searchFragment;
    private GroupSelectFragment resultFragment;
    /**
     * Sent back as the "changed" extra when the selection is confirmed.
     */
    boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_selector_search);

        Bundle args = getIntent().getBundleExtra("args");
        // Without an "args" bundle the activity finishes before any fragment or view is set up, so
        // no listeners are registered.
        if (args == null) {
            finish();
            return;
        }

        historyItems = new ArrayList<SearchHistoryItem>();
        searchHistory = SearchHistoryManager.getInstance(this);
        historyItems = searchHistory.getHistory(2);

        searchFragment = new SearchFragment();
        Bundle searchBundle = new Bundle();
        // Type 2 matches the type used by getHistory and saveSearchKeyword, so the fragment and
        // this activity share one history type.
        searchBundle.putInt("searchType", 2);
        searchFragment.setArguments(searchBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.flSearchKeyword, searchFragment).commitAllowingStateLoss();

        // The flag is written into the caller's bundle before that bundle is handed to the result
        // fragment.
        args.putBoolean("from_search", true);
        resultFragment = GroupSelectFragment.newInstance(args);
        resultFragment.setSearchSelectListener(new SearchResultListener(this));
        initViews();
        getSupportFragmentManager().beginTransaction().replace(R.id.flSearchContent, resultFragment).commitAllowingStateLoss();
    }

    private void initViews() {
        leftButton = (Button)findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
        searchInput = (EditText)findViewById(R.id.etSearch);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);

        rightButton = (Button)findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        viewFlipper = (ViewFlipper)findViewById(R.id.vfSearch);
    }

    /**
     * In multi-select mode the button shows the selection count and is enabled only when at least
     * one group is picked, e.g. three picks give "确定(3)" in the highlight color; otherwise the
     * button is hidden.
     */
    final void updateConfirmButton() {
        if (resultFragment.isMultiSelectMode()) {
            if (resultFragment.getSelectedGroups().isEmpty()) {
                rightButton.setText("确定");
                rightButton.setTextColor(Color.parseColor("#333333"));
                rightButton.setEnabled(false);
            } else {
                int size = resultFragment.getSelectedGroups().size();
                rightButton.setText("确定(" + size + ")");
                rightButton.setTextColor(Color.parseColor("#0099FF"));
                rightButton.setEnabled(true);
            }
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        hideKeyboard();
        // Setting the text fires onTextChanged and so refreshSearch, which searches the picked
        // keyword at once; the cursor is then moved to the end.
        searchInput.setText(keyword);
        searchInput.setSelection(searchInput.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit, including programmatic ones, starts a new search.
        refreshSearch();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void refreshSearch() {
        String searchKey = searchInput.getText().toString();
        // The toast appears only when the box is empty while child 0 is already showing, e.g. a
        // search on a blank query; clearing text while results are visible just flips back without
        // a toast.
        if (StringUtil.isEmpty(searchKey) && viewFlipper.getDisplayedChild() == 0) {
            ToastUtil.show(this, "请输入搜索内容");
        }
        if (StringUtil.isEmpty(searchKey)) {
            viewFlipper.setDisplayedChild(0);
        } else {
            resultFragment.search(searchKey);
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, done and next keyboard actions, and an Enter key release from a hardware
        // keyboard, all count as submitting.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String key = searchInput.getText().toString();
            // Blank queries are not saved to history, and the keyboard stays open for them.
            if (!StringUtil.isEmpty(key)) {
                hideKeyboard();
                searchInput.clearFocus();
                saveSearchKeyword(key.trim());
            }
            onKeywordSelected(key);
        }
        // The action is consumed in every case, so the editor's default handling does not run.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            // leftButton
            finish();
        } else if (id == R.id.btnRight) {
            hideKeyboard();
            Intent intent = new Intent();
            Bundle args = new Bundle();
            // The fragment's selection is copied into a new list so it can be stored as a
            // parcelable list extra.
            ArrayList selected = new ArrayList<>();
            selected.addAll(resultFragment.getSelectedGroups());
            args.putParcelableArrayList("selectedGroups", selected);
            args.putBoolean("changed", changed);
            intent.putExtras(args);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void onDestroyHook() {
    }

    public void saveSearchKeyword(String keyword) {
        SearchHistoryItem recentItem;
        int index = indexOfKeyword(keyword, historyItems);
        // A hit bumps the stored entry's count and time, e.g. a keyword submitted twice ends with
        // a count of 2; a miss creates a count-1 entry of type 2 at the front.
        if (index > -1 && index < historyItems.size()) {
            recentItem = historyItems.get(index);
            if (recentItem != null) {
                recentItem.setSearchCount(recentItem.getSearchCount() + 1);
                recentItem.setUpdateTime(System.currentTimeMillis());
                searchHistory.update(recentItem);
            }
        } else {
            recentItem = new SearchHistoryItem();
            recentItem.setSearchCount(1);
            recentItem.setUpdateTime(System.currentTimeMillis());
            recentItem.setKeyword(keyword);
            recentItem.setType(2);
            historyItems.add(0, recentItem);
            searchHistory.insert(recentItem);
        }
        // Asks the keyword fragment to refresh its history after the store is updated.
        searchFragment.refreshHistory();
    }

    /**
     * Returns the position of the first item whose keyword matches exactly (case-sensitive), or -1
     * when none does or the list is empty.
     */
    private static int indexOfKeyword(String keyword, List<SearchHistoryItem> list) {
        int index = 0;

        Iterator<SearchHistoryItem> it = list.iterator();
        while (it.hasNext()) {
            SearchHistoryItem item = it.next();
            if (item.getKeyword().equals(keyword)) {
                return index;
            }
            index += 1;
        }
        return -1;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left as it is.
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
