/*
 * Lists bookmarks with a swipe-revealed delete button and forwards taps and deletions to a
 * BookMenuView.OnBookMenuListener. Construction order matters: every constructor ends in the
 * three-argument one, which builds the swipe menu creator. Only afterwards does onFinishInflate
 * hand that creator to the SwipeRecyclerView and create the adapter. showMarks loads a list and
 * toggles the empty placeholder. The swipe-menu handler asks the listener to delete a mark, then
 * notifies the adapter and rechecks whether the list is empty.
 */
package com.elnoren.reader.pdz.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.gartetor.util.DensityUtil;
import app.core.reader.pdz.model.BookMark;
import app.core.reader.pdz.recycler.BaseRecyclerAdapter;
import app.core.reader.pdz.recycler.BaseViewHolder;
import app.core.reader.pdz.recycler.ListItemDecoration;
import app.core.reader.pdz.util.PageTypeHelper;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.List;

@NBSInstrumented
public class BookMenuMarkView extends RelativeLayout implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, OnItemMenuClickListener {

    public LinearLayout emptyView;

    public SwipeRecyclerView recyclerView;

    /**
     * Must be set before a delete button is tapped, because the swipe-menu handler calls it
     * without the null check that onItemClick makes.
     */
    public BookMenuView.OnBookMenuListener listener;

    public MarkAdapter adapter;

    /**
     * Built in the constructor, so it already exists when initViews passes it to the recycler.
     */
    public SwipeMenuCreator swipeMenuCreator;


    public void setListener(BookMenuView.OnBookMenuListener listener) {
        this.listener = listener;
    }

    public BookMenuMarkView(Context context) {
        this(context, null);
    }

    private void initSwipeMenuCreator() {
        swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Every row gets the same single delete item on its right side; the left menu and
                // the position are not used.
                buildDeleteMenu(rightMenu);
            }
        };
    }

    private void bindAdapterListener() {
        adapter.setOnItemClickListener(this);
    }

    private void initViews() {
        emptyView = findViewById(R.id.ll_book_mark_empty);

        recyclerView = findViewById(R.id.rv_book_mark);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ListItemDecoration itemDecoration = new ListItemDecoration(R.color.lib_reader_color_pdz_item_divider, 1, true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(this);

        adapter = new MarkAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the instrumentation agent; nothing else happens.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // initViews creates the adapter that bindAdapterListener then registers this view on.
        this.initViews();
        this.bindAdapterListener();
    }

    public BookMenuMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public class MarkAdapter extends BaseRecyclerAdapter<BookMark> {

        public Context context;

        public MarkAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BaseViewHolder<BookMark> createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_item_book_mark, parent, false);
            return new MarkItemHolder(view);
        }

        @Override
        public void bindItemHolder(@NonNull BaseViewHolder<BookMark> holder, int position) {
            BookMark mark = getData().get(position);
            holder.bindItem(mark);
            holder.setItemListener(onItemClickListener);
        }
    }

    @NBSInstrumented
    public class MarkItemHolder extends BaseViewHolder<BookMark> {

        public TextView pageTypeView;
        public TextView timeView;
        public TextView pageNumView;

        public MarkItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void initViews(View itemView) {
            pageTypeView = itemView.findViewById(R.id.tv_mark_pageType);
            pageNumView = itemView.findViewById(R.id.tv_mark_pageNum);
            timeView = itemView.findViewById(R.id.tv_mark_time);
        }

        @Override
        public void bindItem(BookMark mark) {
            String type = PageTypeHelper.getPageTypeName(mark.getPageType());
            pageTypeView.setText(type);

            // Both the mark's time and the current time are reduced to a day string in the
            // device's default time zone. Any mark from the current calendar day therefore shows
            // 今天 instead of its date.
            String time = DateFormat.format("yyyy-MM-dd", mark.getTime()).toString();
            String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
            timeView.setText(today.equals(time) ? "今天" : time);

            // Example: page 12 renders as 第12页.
            pageNumView.setText(String.format("第%d页", mark.getPageNo()));
        }

        @Override
        public void setItemListener(BaseRecyclerAdapter.OnItemClickListener listener) {

        }

        @Override
        public void recycle() {

        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (listener != null) {
            listener.onBookMarkClick(adapter.getData().get(position));
        }
    }

    public void buildDeleteMenu(SwipeMenu rightMenu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
        deleteItem.setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_color_pdz_item_delete_color));
        // 50dp is converted to pixels for the current screen density, so the button is the same
        // physical size on every screen.
        deleteItem.setWidth(DensityUtil.dp2px(getContext(), 50.0F));
        deleteItem.setHeight(DensityUtil.dp2px(getContext(), 50.0F));
        deleteItem.setTextSize(14);
        deleteItem.setTextColor(getContext().getResources().getColor(R.color.lib_reader_color_pdz_white));
        deleteItem.setText("删除");

        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * Fired when the swipe delete button at position is tapped. The menu is closed first, then the
     * listener deletes the mark. The removal notice and the empty check below only reflect that
     * deletion if the handler has removed the mark from the list that adapter.getData() returns.
     */
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        menuBridge.closeMenu();

        listener.onBookMarkDelete(adapter.getData().get(position));

        adapter.notifyItemRemoved(position);

        // Shows the placeholder once the last mark is gone.
        emptyView.setVisibility(adapter.getData().isEmpty() ? VISIBLE : GONE);
    }

    /**
     * marks must not be null. The placeholder is toggled before the adapter receives the list, and
     * both depend only on whether the list is empty.
     */
    public void showMarks(List<BookMark> marks) {
        if (marks.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }

        adapter.setData(marks);
    }

    public BookMenuMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs right after super, so the creator exists before the framework calls onFinishInflate
        // at the end of inflation.
        initSwipeMenuCreator();
    }

}
