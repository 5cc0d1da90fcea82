/*
 * Shows a book's marks in a scrolling list, and builds each row from what the subclass returns for
 * a mark's words, time, place and page number. showMarks replaces the whole list and clears the
 * per-mark caches. While a row is bound, a place is made once per mark and kept in places, and a
 * missing page number is asked for at most once per mark, which is recorded in requested. The
 * page-number callback and the theme listener only rebind every row, so a number found later or a
 * new text color appears on the next bind.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shared.core.reader.epub.ThemeListener;
import shared.core.reader.settings.SettingsBus;

/**
 * A list of marks of the open e-pub book (bookmarks or notes): each mark's words, when it was
 * made and its page in the book. A page number not known yet is asked for once; the list shows it
 * when it is found.
 */
public abstract class MarkListView<T> extends FrameLayout {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public final List<T> marks = new ArrayList<>();
    /**
     * Places already built by newPlace, keyed by mark, so marks that are equal under equals and
     * hashCode share one place and one page-number request.
     */
    public final Map<T, Bookmark> places = new HashMap<>();
    /**
     * Marks whose page number has been requested since the last showMarks; a failed request is not
     * sent again until the list is shown again.
     */
    public final Set<T> requested = new HashSet<>();
    public int textColor;
    public final MarkAdapter adapter = new MarkAdapter();

    /**
     * Stores the text color for rows bound later and rebinds all rows now, because content colors
     * are set only in onBindViewHolder; the background changes at once.
     */
    public ThemeListener settingsListener = settings -> {
        textColor = settings.getTextColor();
        setBackgroundColor(settings.getBackgroundColor());
        adapter.notifyDataSetChanged();
    };

    /**
     * Both outcomes just rebind every row: a found number is read again through pageNumberOf, and
     * a failure leaves the page field blank with no new request, because the mark stays in
     * requested.
     */
    public SettingsBus.CalcPageNumberCallback calcPageNumberCallback = new SettingsBus.CalcPageNumberCallback() {
        @Override
        public void onPageNumberReady(Bookmark bookmark) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPageNumberFailed(Bookmark bookmark) {
            adapter.notifyDataSetChanged();
        }
    };

    public MarkListView(Context context, AttributeSet attrs, int emptyText) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_list_view, this, true);
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.tv_list_empty);
        emptyView.setText(emptyText);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Text color used until the first theme change reaches settingsListener.
        textColor = ContextCompat.getColor(context, R.color.color_666666);
    }

    public ThemeListener getOnSettingsChangedListener() {
        return settingsListener;
    }

    public SettingsBus.CalcPageNumberCallback getCalcPageNumberCallback() {
        return calcPageNumberCallback;
    }

    /**
     * Clears the caches along with the list, so the new marks get fresh places and fresh page
     * requests; a null list shows the empty view.
     */
    protected void showMarks(List<T> list) {
        marks.clear();
        places.clear();
        requested.clear();
        if (list != null) {
            marks.addAll(list);
        }
        emptyView.setVisibility(marks.isEmpty() ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
    }

    /** The mark's place in the book. */
    protected Bookmark placeOf(T mark) {
        Bookmark place = places.get(mark);
        if (place == null) {
            place = newPlace(mark);
            places.put(mark, place);
        }
        return place;
    }

    protected abstract Bookmark newPlace(T mark);

    protected abstract String contentOf(T mark);

    protected abstract long timeOf(T mark);

    protected abstract int pageNumberOf(Bookmark place);

    protected abstract void requestPageNumber(Bookmark place);

    protected abstract void onMarkClick(T mark, Bookmark place);

    protected abstract void onMarkDelete(T mark);

    /** Binds the "open" action of a mark; hidden when the mark has none. */
    protected abstract void bindOpen(TextView openView, T mark);

    public class MarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_reader_item_epub_mark, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            T mark = marks.get(position);
            Bookmark place = placeOf(mark);
            TextView content = holder.itemView.findViewById(R.id.tv_mark_content);
            TextView page = holder.itemView.findViewById(R.id.tv_mark_page);
            TextView time = holder.itemView.findViewById(R.id.tv_mark_time);
            content.setText(contentOf(mark));
            content.setTextColor(textColor);
            time.setText(DateFormat.format("yyyy-MM-dd HH:mm", timeOf(mark)));
            int number = pageNumberOf(place);
            page.setText(number > 0 ? getContext().getString(R.string.lib_reader_page_number, number) : "");
            // add returns false for a mark already in requested, so rebinding a row whose number
            // is still 0 or below sends no second request; a number of 0 shows a blank page field
            // and triggers exactly one request.
            if (number <= 0 && requested.add(mark)) {
                requestPageNumber(place);
            }
            bindOpen(holder.itemView.findViewById(R.id.tv_mark_open), mark);
            // Listeners are set again on each bind because recycled rows are reused for other
            // marks; the lambdas capture this row's mark and place.
            holder.itemView.findViewById(R.id.tv_mark_delete).setOnClickListener(v -> onMarkDelete(mark));
            holder.itemView.setOnClickListener(v -> onMarkClick(mark, place));
        }

        @Override
        public int getItemCount() {
            return marks.size();
        }
    }
}
