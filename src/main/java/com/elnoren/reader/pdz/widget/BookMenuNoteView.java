/*
 * Lists the book's notes with a swipe-revealed delete button and forwards taps and delete requests
 * to a BookMenuView.OnBookMenuListener. The three-argument constructor builds the swipe menu
 * creator. onFinishInflate later wires the creator, a new adapter and the click listener into the
 * SwipeRecyclerView. Deletion is split in two steps. The swipe handler only asks the listener to
 * delete the note. Afterwards, onItemRemoved must be called with the position, so the list
 * animates the removal and the empty placeholder is updated.
 */
package com.elnoren.reader.pdz.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.pdz.bean.BookNote;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.gartetor.util.DensityUtil;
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

public class BookMenuNoteView extends RelativeLayout implements BaseRecyclerAdapter.OnItemClickListener, OnItemMenuClickListener {

    public LinearLayout emptyView;

    public SwipeRecyclerView recyclerView;

    public BookMenuView.OnBookMenuListener listener;

    public NoteAdapter adapter;

    /**
     * Created in the constructor, before initViews passes it to the recycler.
     */
    public SwipeMenuCreator swipeMenuCreator;


    public void setListener(BookMenuView.OnBookMenuListener listener) {
        this.listener = listener;
    }

    public BookMenuNoteView(Context context) {
        this(context, null);
    }

    private void initSwipeMenuCreator() {
        swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Each row gets one delete item on its right side, whatever its position.
                buildDeleteMenu(rightMenu);
            }
        };
    }

    private void bindAdapterListener() {
        adapter.setOnItemClickListener(this);
    }

    private void initViews() {
        emptyView = findViewById(R.id.ll_book_note_empty);

        recyclerView = findViewById(R.id.rv_book_note);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ListItemDecoration itemDecoration = new ListItemDecoration(R.color.lib_reader_color_pdz_item_divider, 1, true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(this);

        adapter = new NoteAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.initViews();
        // The adapter must exist before this view can register on it, so initViews comes first.
        this.bindAdapterListener();
    }

    public BookMenuNoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public class NoteAdapter extends BaseRecyclerAdapter<BookNote> {

        public Context context;

        public NoteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BaseViewHolder<BookNote> createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_item_book_note, parent, false);
            return new NoteItemHolder(view);
        }

        @Override
        public void bindItemHolder(@NonNull BaseViewHolder<BookNote> holder, int position) {
            BookNote note = getData().get(position);
            holder.bindItem(note);
            holder.setItemListener(onItemClickListener);
        }
    }

    @NBSInstrumented
    public class NoteItemHolder extends BaseViewHolder<BookNote> {

        public TextView pageTypeView;
        public TextView pageNumView;

        public NoteItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void initViews(View itemView) {
            pageTypeView = itemView.findViewById(R.id.tv_note_pageType);
            pageNumView = itemView.findViewById(R.id.tv_note_pageNum);
        }

        @Override
        public void bindItem(BookNote note) {
            String type = PageTypeHelper.getPageTypeName(note.getPageType());
            pageTypeView.setText(type);
            // Example: page 3 renders as 第3页.
            pageNumView.setText(String.format("第%d页", note.getPageNo()));
        }

        @Override
        public void setItemListener(BaseRecyclerAdapter.OnItemClickListener listener) {

        }

        @Override
        public void recycle() {

        }
    }

    /**
     * Closes the menu and requests deletion only when a listener is set; with no listener the tap
     * does nothing and the menu stays open. This handler leaves the adapter and the placeholder
     * alone; updating them is done by onItemRemoved.
     */
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        if (listener != null) {
            menuBridge.closeMenu();
            listener.onNoteDelete(adapter.getData().get(position));
        }
    }

    public void buildDeleteMenu(SwipeMenu rightMenu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
        deleteItem.setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_color_pdz_item_delete_color));
        deleteItem.setWidth(DensityUtil.dp2px(getContext(), 50.0F));
        deleteItem.setHeight(DensityUtil.dp2px(getContext(), 50.0F));
        deleteItem.setTextSize(14);
        deleteItem.setTextColor(getContext().getResources().getColor(R.color.lib_reader_color_pdz_white));
        deleteItem.setText("删除");

        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * notes must not be null. The adapter gets the list first, and the placeholder is shown only
     * when that list is empty.
     */
    public void setNotes(List<BookNote> notes) {
        adapter.setData(notes);

        emptyView.setVisibility(notes.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Removes nothing itself. It tells the recycler that the row at position is gone and rechecks
     * adapter.getData() for emptiness, so the note must already be out of that list.
     */
    public void onItemRemoved(int position) {
        adapter.notifyItemRemoved(position);

        emptyView.setVisibility(adapter.getData().isEmpty() ? VISIBLE : GONE);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (listener != null) {
            listener.onNoteClick(adapter.getData().get(position));
        }
    }

    public BookMenuNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Builds the creator here, so it exists before onFinishInflate runs initViews.
        initSwipeMenuCreator();
    }


}
