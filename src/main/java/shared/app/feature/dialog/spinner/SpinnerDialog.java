/*
 * Builds a white vertical layout with a search box over a single-choice list, and keeps two lists:
 * items holds every item, and shown holds the items matching the search text, which the adapter
 * displays. setItems, setSelectedItem and each search edit run filter. filter refills shown and
 * re-checks the row whose text equals the selected item's. Tapping a row, or handleResult
 * receiving a valid position, goes through select, which stores the item and tells the listener.
 */
package shared.app.feature.dialog.spinner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items to pick one from, each shown by its text, with a search box that narrows the
 * list when searchable.
 */
public class SpinnerDialog<T> extends Dialog {
    public interface OnItemSelectListener<T> {
        void onItemSelected(T item);
    }

    /**
     * Adds nothing to OnItemSelectListener, so either can be passed to setOnItemSelectListener.
     */
    public interface ItemSelectListener<T> extends OnItemSelectListener<T> {
    }

    public final List<T> items = new ArrayList<>();
    /**
     * The adapter's backing list, final so the adapter keeps pointing at it; filter clears and
     * refills it in place and then notifies.
     */
    public final List<T> shown = new ArrayList<>();
    public OnItemSelectListener<T> listener;
    /**
     * Rows are matched to it by their String.valueOf text, not by equals, so a different object
     * with the same text is checked.
     */
    public T selectedItem;
    public boolean searchable;
    public int requestCode;
    public EditText searchView;
    public ListView listView;
    public ArrayAdapter<T> adapter;

    public SpinnerDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        searchView = new EditText(context);
        searchView.setVisibility(View.GONE);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, shown);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        root.addView(searchView);
        root.addView(listView);
        setContentView(root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows of shown, the filtered list, not rows of items.
                select(shown.get(position));
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke re-filters the whole item list.
                filter(s.toString());
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener<T> listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // Re-applies the current search text so the new items appear already filtered.
        filter(searchView.getText().toString());
    }

    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
        // Re-filters only to redo the check marks; shown is rebuilt exactly as before.
        filter(searchView.getText().toString());
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
        searchView.setVisibility(searchable ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setSearchable.
     */
    public void setSearchEnabled(boolean enabled) {
        setSearchable(enabled);
    }

    public void setSearchHint(String hint) {
        searchView.setHint(hint);
    }

    /**
     * Only stored here.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /** A picking screen's answer: the "position" of the item picked among all items. */
    public void handleResult(Intent data) {
        // A null intent or a missing extra gives -1, which the range check below rejects.
        int position = data == null ? -1 : data.getIntExtra("position", -1);
        // Indexes items, the unfiltered list: with 3 items, positions 0 to 2 pick an item, while 3
        // or -1 does nothing.
        if (position >= 0 && position < items.size()) {
            select(items.get(position));
        }
    }

    public void onActivityResult(Intent data) {
        handleResult(data);
    }

    private void select(T item) {
        selectedItem = item;
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    private void filter(String query) {
        shown.clear();
        for (T item : items) {
            // An empty query keeps every item; otherwise the item's text must contain the query,
            // case-sensitively, so "A" keeps "Apple" but not "Banana".
            if (query.isEmpty() || String.valueOf(item).contains(query)) {
                shown.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        // Old checks are cleared first because row positions shift whenever shown changes.
        listView.clearChoices();
        for (int i = 0; i < shown.size(); i++) {
            // Several rows can share the selected text; in single-choice mode each
            // setItemChecked(true) unchecks the others, so the last match stays checked.
            if (selectedItem != null && String.valueOf(shown.get(i)).equals(String.valueOf(selectedItem))) {
                listView.setItemChecked(i, true);
            }
        }
    }
}
