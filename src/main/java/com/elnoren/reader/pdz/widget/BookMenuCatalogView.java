/*
 * Shows a book's table of contents as a vertical list and reports taps on entries to a
 * BookMenuView.OnBookMenuListener. The recycler, layout manager and CatalogAdapter are all created
 * in onFinishInflate. Until the view has been inflated from a layout, those fields are null, so
 * setCatalog and scrollToItem fail before then. setCatalog hands the catalog's entries to the
 * adapter. scrollToItem sets each entry's selected flag, scrolls the match to the top and rebinds
 * the rows, so the holder can color selected entries differently. A click reaches onItemClick with
 * an adapter position, which is turned back into the entry from the adapter's data.
 */
package com.elnoren.reader.pdz.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.core.reader.pdz.model.Catalog;
import app.core.reader.pdz.model.CatalogItem;
import app.core.reader.pdz.recycler.BaseRecyclerAdapter;
import app.core.reader.pdz.recycler.BaseViewHolder;
import app.core.reader.pdz.recycler.ListItemDecoration;
import app.core.reader.pdz.util.PageTypeHelper;

import java.util.List;

public class BookMenuCatalogView extends RelativeLayout implements BaseRecyclerAdapter.OnItemClickListener {

    public RecyclerView recyclerView;

    /**
     * May stay null; onItemClick checks it before forwarding a tapped entry.
     */
    public BookMenuView.OnBookMenuListener listener;

    public CatalogAdapter adapter;

    /**
     * Kept as a field because scrollToItem needs it for scrollToPositionWithOffset.
     */
    public LinearLayoutManager layoutManager;

    public void setListener(BookMenuView.OnBookMenuListener listener) {
        this.listener = listener;
    }

    public BookMenuCatalogView(Context context) {
        super(context);
    }

    private void initAdapterListener() {
        adapter.setOnItemClickListener(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_read_catalog);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ListItemDecoration itemDecoration = new ListItemDecoration(R.color.lib_reader_color_pdz_item_divider, 1);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new CatalogAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // initViews must run first, because initAdapterListener registers on the adapter that
        // initViews creates.
        this.initViews();
        this.initAdapterListener();
    }

    public BookMenuCatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookMenuCatalogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (listener != null) {
            listener.onCatalogClick(adapter.getData().get(position));
        }
    }

    public void setCatalog(Catalog catalog) {
        // The catalog's items list goes straight to the adapter, and a null catalog throws a
        // NullPointerException here.
        adapter.setData(catalog.items);
    }

    public void scrollToItem(int currentCatalogType, int currentPageNo) {
        int scrollPos = findCatalogPosition(currentCatalogType, currentPageNo);
        if (scrollPos != -1) {
            // Offset 0 puts the matched entry flush with the top of the list instead of merely
            // scrolling it into view.
            layoutManager.scrollToPositionWithOffset(scrollPos, 0);
            // findCatalogPosition has changed the selected flag on entries across the whole list,
            // so every row is rebound to pick up the new text colors.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks every entry and sets each one's selected flag, then returns the index of the last
     * selected entry, or -1 when none matched or there is no data. For type 6, an entry matches
     * when currentPageNo falls in its page range and its own type is also 6. For any other type,
     * every entry of that type matches, whatever its page number.
     */
    private int findCatalogPosition(int currentCatalogType, int currentPageNo) {
        int scrollPos = -1;

        List<CatalogItem> catalogList = adapter.getData();
        if (catalogList == null) {
            return scrollPos;
        }

        for (int i = 0; i < catalogList.size(); i++) {
            CatalogItem item = catalogList.get(i);

            int catalogType = item.getType();
            int pageNo = item.getPageNo();

            // 类型 6 按页码区间匹配
            if (currentCatalogType == 6) {
                // The last entry has no upper bound, so it covers every page from its own onward.
                int nextPageNo = i < catalogList.size() - 1 ? catalogList.get(i + 1).getPageNo() : Integer.MAX_VALUE;
                // Example: entries at pages 1, 5 and 9 with currentPageNo 7 give the ranges [1,5),
                // [5,9) and [9, MAX_VALUE). Only index 1 matches, so it is selected and returned.
                // A page below the first entry's page matches nothing and yields -1.
                if (currentPageNo >= pageNo && currentPageNo < nextPageNo) {
                    if (currentCatalogType == catalogType) {
                        item.setSelected(true);
                        scrollPos = i;
                    } else {
                        item.setSelected(false);
                    }
                    continue;
                }
            } else if (currentCatalogType == catalogType) {
                item.setSelected(true);
                scrollPos = i;
                // Without this continue, the deselect below would immediately clear the flag that
                // was just set.
                continue;
            }

            // Reached for entries outside the page range in type-6 mode, and for entries of
            // another type in every other mode.
            item.setSelected(false);
        }

        return scrollPos;
    }

    /**
     * Inflates one catalog row per entry. The holder reads everything it shows from the
     * CatalogItem, including the selected flag set by findCatalogPosition.
     */
    public class CatalogAdapter extends BaseRecyclerAdapter<CatalogItem> {

        public Context context;

        public CatalogAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BaseViewHolder<CatalogItem> createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_item_book_catalog, parent, false);
            return new CatalogItemHolder(view);
        }

        @Override
        public void bindItemHolder(@NonNull BaseViewHolder<CatalogItem> holder, int position) {
            CatalogItem catalog = getData().get(position);
            holder.bindItem(catalog);
        }
    }

    @NBSInstrumented
    public class CatalogItemHolder extends BaseViewHolder<CatalogItem> {

        public TextView titleView;
        public TextView pageNumView;

        public CatalogItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // Only notifies the click instrumentation; the holder takes no action of its own on a
            // click.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void initViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_catalog_title);
            pageNumView = itemView.findViewById(R.id.tv_catalog_page_num);
        }

        @Override
        public void bindItem(CatalogItem catalog) {
            int catalogType = catalog.getType();
            int pageNo = catalog.getPageNo();

            String name = catalog.getTitle();
            if (TextUtils.isEmpty(name)) {
                // An entry without a title falls back to a name derived from its catalog type.
                name = PageTypeHelper.getCatalogTypeName(catalogType);
            }
            // Two spaces per level: level 2 gives four leading spaces before the name, and a level
            // of 0 or less gives none.
            String text = indent(catalog.getLevel()) + name;

            // 标题
            titleView.setText(text);
            titleView.setTextColor(getContext().getResources().getColor(catalog.isSelected() ? R.color.lib_reader_color_pdz_item_text_selected : R.color.lib_reader_color_pdz_item_text_normal));

            // 页码
            pageNumView.setVisibility(catalog.getType() == 6 ? VISIBLE : INVISIBLE);
            // The page number text is filled in for every entry, though only type-6 rows show it.
            // Other rows are INVISIBLE, which still reserves the view's space in the layout.
            pageNumView.setText(String.valueOf(pageNo));
            pageNumView.setTextColor(getContext().getResources().getColor(catalog.isSelected() ? R.color.lib_reader_color_pdz_item_text_selected : R.color.lib_reader_color_pdz_item_text_normal));
        }

        @Override
        public void setItemListener(BaseRecyclerAdapter.OnItemClickListener listener) {

        }

        @Override
        public void recycle() {

        }

        private String indent(int level) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < level; i++) {
                builder.append("  ");
            }
            return builder.toString();
        }
    }
}
