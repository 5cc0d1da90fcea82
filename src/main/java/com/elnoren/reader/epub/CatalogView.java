/*
 * Shows the open book's contents entries as an indented list and marks the entry that holds the
 * reading place. refreshCatalog copies the entries out of the callback's reader state into the
 * list behind the adapter. scrollToCurrent then searches that same list, so it should run after
 * refreshCatalog. The theme listener changes the colours and rebinds the rows. Both public refresh
 * methods reach the callback without a null check, so it must be set before either is called.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.List;

import shared.core.reader.epub.ReaderSettings;
import shared.core.reader.epub.ReaderState;
import shared.core.reader.epub.ThemeListener;

/** The contents of the open e-pub book, the entry being read marked; a tap opens an entry. */
public class CatalogView extends FrameLayout {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public CatalogViewCallback callback;
    /**
     * The adapter's backing list. It is cleared and refilled on each refreshCatalog.
     */
    public final List<Catalog> catalogs = new ArrayList<>();
    /**
     * Position of the marked row. -1 means no entry is marked, and then no row gets the selected
     * colour.
     */
    public int currentIndex = -1;
    /**
     * Colour of rows that are not marked. It starts as a fixed colour until a theme arrives
     * through settingsListener.
     */
    public int textColor;
    public final CatalogAdapter adapter = new CatalogAdapter();

    public interface CatalogViewCallback {
        ReaderState getState();

        void onCatalogClick(Catalog catalog);
    }

    /**
     * Rebinding every row is needed because each row takes its colour only when it is bound.
     */
    public ThemeListener settingsListener = settings -> {
        textColor = settings.getTextColor();
        setBackgroundColor(settings.getBackgroundColor());
        adapter.notifyDataSetChanged();
    };

    public CatalogView(Context context) {
        this(context, null);
    }

    public CatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_list_view, this, true);
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.tv_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        textColor = ContextCompat.getColor(context, R.color.color_666666);
    }

    public void setCatalogViewCallback(CatalogViewCallback callback) {
        this.callback = callback;
    }

    public ThemeListener getOnSettingsChangedListener() {
        return settingsListener;
    }

    /** Shows the document's contents, or that they are loading or missing. */
    public void refreshCatalog() {
        ReaderState state = callback.getState();
        catalogs.clear();
        if (state.getDocument() != null) {
            catalogs.addAll(state.getDocument().getCatalogs());
        }
        // The loading text shows only while the contents are still loading and none have come in
        // yet. If loading has ended with no entries, the empty text shows instead.
        emptyView.setText(state.catalogLoading && catalogs.isEmpty() ? R.string.lib_reader_catalog_loading : R.string.lib_reader_catalog_empty);
        emptyView.setVisibility(catalogs.isEmpty() ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
    }

    /** Marks the entry holding the current place and brings it into view. */
    public void scrollToCurrent() {
        ReaderState state = callback.getState();
        // With no current place, the book's start place is used. If both are null, nothing is
        // marked.
        Bookmark current = state.getCurrentBookmark() != null ? state.getCurrentBookmark() : state.getStartBookmark();
        currentIndex = -1;
        // There is no break, so the last entry whose (file, offset) is at or before the place
        // wins. Example: entries at (0,0), (1,0), (1,500) and place (1,300); entries 0 and 1
        // match, so currentIndex is 1.
        for (int i = 0; current != null && i < catalogs.size(); i++) {
            Catalog catalog = catalogs.get(i);
            if (catalog.fileId < current.fileId || (catalog.fileId == current.fileId && catalog.offset <= current.offset)) {
                currentIndex = i;
            }
        }
        adapter.notifyDataSetChanged();
        if (currentIndex >= 0) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_reader_item_epub_catalog, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is used here. Rows are looked
            // up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Catalog catalog = catalogs.get(position);
            TextView title = holder.itemView.findViewById(R.id.tv_catalog_title);
            title.setText(catalog.title);
            // Indent is 16dp for each level plus one. Example: level 2 at density 3 gives 16*3*3 =
            // 144px. Level 0 at density 2 gives 32px.
            int indent = (int) (16 * (catalog.level + 1) * getResources().getDisplayMetrics().density);
            title.setPadding(indent, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
            title.setTextColor(position == currentIndex ? ContextCompat.getColor(getContext(), R.color.lib_reader_selected_color) : textColor);
            // The click listener is set again on every bind, so a reused row opens the entry it
            // now shows.
            holder.itemView.setOnClickListener(v -> callback.onCatalogClick(catalog));
        }

        @Override
        public int getItemCount() {
            return catalogs.size();
        }
    }
}
