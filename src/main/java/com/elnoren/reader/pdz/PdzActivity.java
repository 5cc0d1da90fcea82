/*
 * Opens a book for reading and ties its pages, notes, bookmarks and toolbars together. onCreate
 * builds three view models from one factory holding a single new ReadState, then asks for the
 * storage write permission; only a grant runs doOnCreate, which reads the book source from the
 * intent, builds the views, orientation helper, observers and listeners, and starts the load.
 * bookViewModel's page list backs the adapter, and the ReadState position is set by scrolling,
 * jumps and the load result and read back through getVisiblePosition. Orientation 1 turns pages by
 * tap zones and reads the position at scroll idle; orientation 0 tracks it while scrolling.
 */
package com.elnoren.reader.pdz;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.log.CLog;
import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.pdz.bean.Book;
import com.elnoren.reader.pdz.bean.BookNote;
import com.elnoren.reader.pdz.booknote.widget.NotePanelView;
import com.elnoren.reader.pdz.viewmodel.BookMarkViewModel;
import com.elnoren.reader.pdz.viewmodel.BookNoteViewModel;
import com.elnoren.reader.pdz.viewmodel.BookViewModel;
import com.elnoren.reader.pdz.widget.BookBottomToolbarLayout;
import com.elnoren.reader.pdz.widget.BookMenuView;
import com.elnoren.reader.pdz.widget.BookTopToolbarLayout;
import com.elnoren.reader.pdz.widget.PageRecyclerView;
import com.elnoren.router.reader.bean.CBook;
import com.elnoren.router.reader.bean.CBookOnline;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions2.RxPermissions;

import lib.common.util.ToastUtils2;
import core.base.reader.page.OrientationHelper;
import core.base.reader.page.PageAdapter;
import core.base.reader.page.PageEventAdapter;
import core.base.reader.page.PageEventListener;
import core.base.reader.page.model.BookmarkItem;
import core.base.reader.page.model.ReadState;
import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.model.ReaderSettings;
import core.base.reader.page.model.TocData;
import core.base.reader.page.model.TocItem;
import core.base.reader.page.data.Resource;
import core.base.reader.page.note.action.NoteAction;
import core.base.reader.page.note.mode.NoteMode;
import core.base.reader.page.util.BookFormatUtil;
import core.base.reader.page.util.BookUtil;
import core.base.reader.page.util.ScreenBrightness;
import shared.core.reader.epub.ToolbarController;
import core.base.reader.page.vm.factory.BookViewModelFactory;
import core.base.reader.page.dialog.BrightnessDialog;
import core.base.reader.page.dialog.ProgressDialog;
import lib.reader.core.util.StatusBarHelper;
import com.gartetor.util.ToastUtil;
import core.base.reader.helper.UriPathResolver;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class PdzActivity extends AppCompatActivity implements OrientationHelper.Listener {
    public static final String TAG = PdzActivity.class.getSimpleName();

    public DrawerLayout drawerLayout;
    public BookMenuView menuView;
    public BookTopToolbarLayout topToolbar;
    public BookBottomToolbarLayout bottomToolbar;
    public NotePanelView notePanel;
    public PageRecyclerView pageRecyclerView;

    /**
     * Must be re-read after every setPageLayoutManager call, because that call installs a new
     * manager; onOrientationChanged does this.
     */
    public LinearLayoutManager layoutManager;
    public PageAdapter adapter;
    public ToolbarController toolbarController;

    public BookViewModel bookViewModel;
    public BookNoteViewModel noteViewModel;
    public BookMarkViewModel bookMarkViewModel;
    public RxPermissions permissions;

    /**
     * Created only in initOrientation, after the permission grant, which is why onDestroy checks
     * it for null.
     */
    public OrientationHelper orientationListener;
    /**
     * Main-thread handler that delays scale commits from pageEventListener by 300 ms.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1; onOrientationChanged replaces it and pushes the new value to the menu, the
     * adapter and the layout manager. Scroll and tap handling branch on 1 versus any other value.
     */
    public int orientation = 1;
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PdzActivity.class.getName());
        CReader.get().getCallback().statisticalAnalysis();
        StatusBarHelper.initImmersive(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_pdz_activity_pdg_reader);
        // The status bar height is recorded only when immersive mode is both supported and active;
        // otherwise ReaderSettings keeps whatever value it already had.
        if (StatusBarHelper.isImmersiveSupported() && StatusBarHelper.checkImmersive(this, true)) {
            ReaderSettings.getInstance().setStatusBarHeight(StatusBarHelper.getStatusBarHeight(this));
        }

        // All three view models are obtained through this one factory, which was built around this
        // one ReadState.
        BookViewModelFactory factory = new BookViewModelFactory(getApplication(), new ReadState());
        bookViewModel = ViewModelProviders.of(this, factory).get(BookViewModel.class);

        noteViewModel = ViewModelProviders.of(this, factory).get(BookNoteViewModel.class);
        bookMarkViewModel = ViewModelProviders.of(this, factory).get(BookMarkViewModel.class);

        permissions = new RxPermissions(this);
        permissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            doOnCreate();
                        } else {
                            finish();
                        }
                    }
                });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The order matters: initViews uses the ReadState filled from the intent, initListener calls
     * orientationListener.setListener and so needs initOrientation to have run, and the observers
     * are in place before loadBook starts.
     */
    private void doOnCreate() {
        initBookFromIntent();
        initViews();
        initOrientation();
        initObservers();
        initListener();
        loadBook();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onDestroy() {
        // bookViewModel is always set in onCreate before the permission request, so it needs no
        // null check here; orientationListener exists only after a grant, so it does.
        bookViewModel.release();
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from saving is printed and swallowed, so the pause callback does not throw
        // because of a failed save.
        try {
            saveReadingRecord();
            bookViewModel.saveProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PdzActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Fills ReadState from the intent. A data URI means a local file; otherwise read_from_type 1
     * means an online book passed as a parcelable, and any other value, including the default -1,
     * expects a CBook parcelable. An empty homeFolder extra falls back to the default home folder.
     */
    private void initBookFromIntent() {
        ReadState readState = bookViewModel.getReadState();
        Intent intent = getIntent();
        String path = intent.getStringExtra("homeFolder");
        readState.setHomeFolder(TextUtils.isEmpty(path) ? BookUtil.getDefaultHomeFolder() : new File(path));
        readState.setReadFromType(intent.getIntExtra("read_from_type", -1));
        readState.setUserName(intent.getStringExtra("extra_user_name"));
        readState.setDeleteAfterRead(intent.getBooleanExtra("deleteAfterRead", false));
        readState.setAction(intent.getAction());
        readState.setUid(BookUtil.getUid());

        Uri uri = intent.getData();
        if (uri != null) {
            Book book = readState.getBook();
            book.setTitle(intent.getStringExtra("title"));
            book.setUniqueId("" + BookUtil.getUid());
            // Only file URIs give a path; any other URI scheme leaves the book path empty before
            // the format check.
            book.setBookPath(UriPathResolver.isFileUri(uri) ? uri.getPath() : "");
            if (!BookFormatUtil.isSupported(book.getBookPath())) {
                ToastUtils2.show(this, R.string.lib_reader_not_support_book_format);
                finish();
            }
        } else if (readState.getReadFromType() == 1) {
            CBookOnline cBookOnline = intent.getParcelableExtra("cbookonline");
            readState.setBookOnline(cBookOnline);
            // The user name carried by the online book replaces the extra_user_name value set
            // above.
            readState.setUserName(readState.getBookOnline().getExtraUserName());
        } else {
            CBook cBook = intent.getParcelableExtra("cBook");
            // Without a CBook nothing can be read, so the method shows a toast, finishes and
            // returns before touching the Book.
            if (cBook == null) {
                ToastUtil.show(PdzActivity.this, "参数错误");
                finish();
                return;
            }
            Book book = readState.getBook();
            book.setTitle(cBook.getTitle());
            book.setBookType(BookFormatUtil.getBookType(cBook));
            book.setUniqueId("" + BookUtil.getUid());
            book.setSsId(cBook.getSsid());
            book.setBookPath(cBook.getPath());
            if (TextUtils.isEmpty(book.getBookPath())) {
                ToastUtil.show(this, R.string.lib_reader_file_not_exists);
                finish();
            }
        }
    }

    /**
     * The helper is enabled only when the device can report orientation; the stored brightness is
     * applied right away, and setBrightness ignores negative values.
     */
    private void initOrientation() {
        orientationListener = new OrientationHelper(this);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

        setBrightness(bookViewModel.getDisplaySettings().getBrightness());
    }

    private void loadBook() {
        bookViewModel.loadBook();
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED stops the drawer opening by swipe; openMenuDrawer still opens it
     * from code.
     */
    private void initViews() {
        drawerLayout = findViewById(R.id.pdg_container);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        menuView = findViewById(R.id.pdg_menu);
        menuView.setOrientation(orientation);

        topToolbar = findViewById(R.id.pdg_top_bar);
        bottomToolbar = findViewById(R.id.pdg_bottom_bar);
        toolbarController = new ToolbarController(this, topToolbar, bottomToolbar);

        notePanel = findViewById(R.id.pdg_note_panel);

        pageRecyclerView = findViewById(R.id.rvBookView);
        pageRecyclerView.setConfig(bookViewModel.getNoteMode());
        pageRecyclerView.setHasFixedSize(true);
        // Keeps one off-screen page view cached in addition to the recycled pool.
        pageRecyclerView.setItemViewCacheSize(1);
        pageRecyclerView.setup();
        pageRecyclerView.setPageLayoutManager(orientation);

        // The cast assumes setPageLayoutManager installed a LinearLayoutManager or a subclass;
        // anything else would throw ClassCastException here.
        layoutManager = (LinearLayoutManager) pageRecyclerView.getLayoutManager();

        // The adapter is given the view model's page list, the same list that loadPage and the
        // observers index by adapter position.
        adapter = new PageAdapter(this, bookViewModel.getPages());
        adapter.setOrientation(orientation);
        adapter.setNoteMode(bookViewModel.getNoteMode());
        pageRecyclerView.setAdapter(adapter);
    }

    /**
     * Every observer is bound to this activity's lifecycle. The catalog goes to noteSaveObserver,
     * which hands it to the menu, and both the note refresh and sync events share
     * noteRefreshObserver.
     */
    private void initObservers() {
        bookViewModel.getLoadState().observe(this, loadStateObserver);
        bookViewModel.getCatalog().observe(this, noteSaveObserver);
        bookViewModel.getPageLoaded().observe(this, pageLoadObserver);
        bookViewModel.getPageScale().observe(this, pageScaleObserver);
        noteViewModel.getNotes().observe(this, noteListObserver);
        noteViewModel.getDeletedNote().observe(this, noteDeleteObserver);
        noteViewModel.getNotePosition().observe(this, pageJumpObserver);
        noteViewModel.getRefreshEvent().observe(this, noteRefreshObserver);
        noteViewModel.getSyncEvent().observe(this, noteRefreshObserver);
        bookMarkViewModel.getBookmarks().observe(this, bookmarkListObserver);
    }

    private void initListener() {
        orientationListener.setListener(this);
        topToolbar.setOnPdgTopbarClickListener(topBarListener);
        bottomToolbar.setOnPdgBottombarClickListener(bottomBarListener);
        notePanel.setOnNotePanelClickListener(notePanelListener);
        menuView.setOnMenuItemClickListener(menuListener);
        pageRecyclerView.addOnScrollListener(scrollListener);
        adapter.setPageEventListener(pageEventListener);
    }

    /**
     * Divides by 255 to get the window brightness fraction, e.g. 128 gives about 0.502; negative
     * values leave the window brightness unchanged.
     */
    private void setBrightness(int progress) {
        if (progress >= 0) {
            bookViewModel.getDisplaySettings();
            ScreenBrightness.setWindowBrightness(this, progress / 255.0f);
        }
    }

    /**
     * Acts only when position is within one page of the ReadState position, e.g. position 10
     * allows 9 to 11. Completeness and note state are read from ReadState's current page, while
     * the note load or the refresh_note partial rebind targets the given position. Notes are
     * requested when the page has none yet; if they exist but are not drawn, only a rebind
     * follows.
     */
    private void refreshNoteAt(int position) {
        int visiblePostion = bookViewModel.getReadState().getPosition();
        if (position >= visiblePostion - 1 && position <= visiblePostion + 1) {
            ReaderPage page = bookViewModel.getReadState().getCurrentPage();
            if (page != null && page.isComplete()) {
                if (page.notes == null) {
                    Resource<ReaderPage> resource = bookViewModel.getPages().get(position);
                    noteViewModel.loadPageNotes(resource, position);
                } else {
                    if (!page.isNotesDrawn()) {
                        adapter.notifyItemChanged(position, "refresh_note");
                    }
                }
            }
        }
    }

    /**
     * Saves the visible page as the last-read record with today's date as yyyy-MM-dd; nothing is
     * saved when there is no position or the page list is empty.
     */
    private void saveReadingRecord() {
        int visiblePostion = getVisiblePosition();
        List<Resource<ReaderPage>> pageList = bookViewModel.getPages();
        if (visiblePostion >= 0 && pageList.size() > 0) {
            Resource<ReaderPage> resource = bookViewModel.getPages().get(visiblePostion);
            ReaderPage page = resource.getData();
            BookmarkItem bookmarkItem = new BookmarkItem();
            bookmarkItem.bookKey = bookViewModel.getReadState().getBookKey();
            bookmarkItem.date = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            bookmarkItem.pageType = page.getPageType();
            bookmarkItem.pageNo = page.getPageNo();
            bookMarkViewModel.saveReadRecord(bookmarkItem);
        }
    }

    /**
     * Builds a lookup item from book key, page type and page number, without a date, and lights
     * the toolbar marker when the bookmark view model finds a match. Negative positions, such as
     * the -1 a layout manager returns with nothing visible, are skipped.
     */
    private void updateBookmarkState(int position) {
        if (position >= 0) {
            ReaderPage page = bookViewModel.getPages().get(position).getData();
            BookmarkItem bookmarkItem = new BookmarkItem();
            bookmarkItem.bookKey = bookViewModel.getReadState().getBookKey();
            bookmarkItem.pageType = page.getPageType();
            bookmarkItem.pageNo = page.getPageNo();

            int index = bookMarkViewModel.indexOf(bookmarkItem);
            topToolbar.setMarking(index >= 0);
        }
    }

    /**
     * The upper bound keeps the index inside the page list; for a valid position the toolbar
     * marker, the stored bookmarks and the menu list all change together.
     */
    private void toggleBookmark() {
        int currVisiblePosition = getVisiblePosition();
        if (currVisiblePosition >= 0 && currVisiblePosition <= bookViewModel.getPages().size() - 1) {
            Resource<ReaderPage> pageResource = bookViewModel.getPages().get(currVisiblePosition);
            ReaderPage page = pageResource.getData();
            BookmarkItem bookmarkItem = new BookmarkItem();
            bookmarkItem.bookKey = bookViewModel.getReadState().getBookKey();
            bookmarkItem.date = DateFormat.format("yyyy-MM-dd", new Date()).toString();
            bookmarkItem.pageType = page.getPageType();
            bookmarkItem.pageNo = page.getPageNo();

            // 如果已存在书签，则删除书签；否则增加书签
            int index = bookMarkViewModel.indexOf(bookmarkItem);
            if (index >= 0) {
                topToolbar.setMarking(false);
                bookMarkViewModel.removeBookmark(index);
            } else {
                topToolbar.setMarking(true);
                bookMarkViewModel.addBookmark(bookmarkItem);
            }
            menuView.setBookmarks(bookMarkViewModel.getBookmarkList());
        }
    }

    /**
     * Runs after every page-loaded event and starts at most one load per call. The current page,
     * if idle and incomplete, has its level raised one step and is reloaded, so a page at level 0
     * reaches 2 after two rounds; at level 2 or above it is left alone. Otherwise the next page,
     * then the previous one, is reloaded if idle and incomplete, without a level change, so
     * repeated load events work through the current page and its two neighbours.
     */
    private void updateNoteLevel() {
        int currVisiblePosition = getVisiblePosition();
        List<Resource<ReaderPage>> pageList = bookViewModel.getPages();
        if (currVisiblePosition >= 0 && currVisiblePosition <= pageList.size() - 1) {
            Resource<ReaderPage> pageResource = pageList.get(currVisiblePosition);
            if (!pageResource.isLoading() && !pageResource.getData().isComplete()) {
                int noteLevel = pageResource.getData().getLevel();
                if (noteLevel < 2) {
                    // 当前页提升一级后重新加载
                    pageResource.getData().setLevel(noteLevel + 1);
                    loadPage(pageResource, currVisiblePosition);
                    return;
                }
            }
            // 尝试下一页
            if (currVisiblePosition <= pageList.size() - 2) {
                int nextPosition = currVisiblePosition + 1;
                Resource<ReaderPage> nextResource = pageList.get(nextPosition);
                if (!nextResource.isLoading() && !nextResource.getData().isComplete()) {
                    loadPage(nextResource, nextPosition);
                    return;
                }
            }
            // 尝试上一页
            if (currVisiblePosition > 0) {
                int prevPosition = currVisiblePosition - 1;
                Resource<ReaderPage> prevResource = pageList.get(prevPosition);
                if (!prevResource.isLoading() && !prevResource.getData().isComplete()) {
                    loadPage(prevResource, prevPosition);
                }
            }
        }
    }

    /**
     * Hides the toolbars and shows the note panel with item 5 selected, then enables note mode
     * with tool 5 and the same color and width 5 that the panel applies when a tool is picked.
     */
    private void startNoteMode() {
        hideToolbars();
        notePanel.show();
        notePanel.setSelect(5);
        NoteMode noteMode = bookViewModel.getNoteMode();
        noteMode.setEnabled(true);
        noteMode.tool = 5;
        noteMode.color = -2147483393;
        noteMode.width = 5;
    }

    /**
     * Requires a previous page to exist, so position 0 does nothing.
     */
    private void scrollToPreviousPage() {
        int currVisiblePosition = getVisiblePosition();
        if (currVisiblePosition > 0 && currVisiblePosition < bookViewModel.getPages().size()) {
            pageRecyclerView.smoothScrollToPosition(currVisiblePosition - 1);
        }
    }

    /**
     * Stops one before the last index, so the last page does not scroll past the end of the list.
     */
    private void scrollToNextPage() {
        int currVisiblePosition = getVisiblePosition();
        if (currVisiblePosition >= 0 && currVisiblePosition < bookViewModel.getPages().size() - 1) {
            pageRecyclerView.smoothScrollToPosition(currVisiblePosition + 1);
        }
    }

    /**
     * Opens a BrightnessDialog seeded with the stored brightness; only a value different from the
     * stored one is applied to the window and then saved in the display settings.
     */
    private void showOrientationDialog() {
        BrightnessDialog dialog = new BrightnessDialog(this);
        dialog.setProgress(bookViewModel.getDisplaySettings().getBrightness());
        dialog.setListener(new BrightnessDialog.Listener() {
            @Override
            public void onBrightnessChanged(int progress) {
                if (progress != bookViewModel.getDisplaySettings().getBrightness()) {
                    setBrightness(progress);
                    bookViewModel.getDisplaySettings().setBrightness(progress);
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * The listener holds both this activity and the dialog, so jumps made from the dialog can
     * refresh that dialog's read state afterwards.
     */
    private void showProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setReadState(bookViewModel.getReadState());
        dialog.setListener(new ProgressDialogListener(this, dialog));
        dialog.showDialog();
    }

    /**
     * The slot is replaced by a loading Resource around the same page before the request, so the
     * isLoading checks in updateNoteLevel skip it and do not request it a second time.
     */
    private void loadPage(Resource<ReaderPage> resource, int position) {
        bookViewModel.getPages().set(position, Resource.loading(resource.getData()));
        bookViewModel.loadPage(resource.getData(), position);
        CLog.log(TAG, "load position start:" + position + " type:" + resource.getData().getPageType() + " page:" + resource.getData().getPageNo());
    }

    private void hideToolbars() {
        toolbarController.hide();
    }

    /**
     * Package-private; the dialog listeners in this package call it. The target is matched by
     * bookViewModel.indexOf; a page outside the loaded list gives -1, a toast and no move.
     * Otherwise ReadState's position is set before scrolling, so the read tip, bookmark marker and
     * note refresh that follow all see the new page.
     */
    void navigateToNote(ReaderPage page) {
        int idx = bookViewModel.indexOf(page);
        if (idx == -1) {
            ToastUtils2.show(this, "不在阅读范围内");
            return;
        }

        bookViewModel.setPosition(idx);
        layoutManager.scrollToPositionWithOffset(idx, 0);
        updateReadTip();
        updateBookmarkState(idx);
        refreshNoteAt(idx);
    }

    /**
     * Read-from type 1 takes the title from the online book, any other type from the local Book.
     */
    private void updateTitle() {
        String title = bookViewModel.getReadState().getReadFromType() == 1 ?
                bookViewModel.getReadState().getBookOnline().getBookName() : bookViewModel.getReadState().getBook().getTitle();

        topToolbar.setTitle(title);
    }

    /**
     * The read tip is written only while the bottom bar is visible; resetToolbarState calls this
     * right after showing the bars.
     */
    private void updateReadTip() {
        if (bottomToolbar.getVisibility() == View.VISIBLE) {
            bottomToolbar.setReadTip(bookViewModel.getReadState());
        }
    }

    private void resetToolbarState() {
        toolbarController.show();
        updateReadTip();
    }

    /**
     * ReadState's position wins; only when it is negative is the layout manager's last visible
     * item used, and that is RecyclerView.NO_POSITION (-1) when nothing is laid out, so the result
     * can still be negative.
     */
    private int getVisiblePosition() {
        int visiblePosition = bookViewModel.getReadState().getPosition();
        if (visiblePosition < 0) {
            visiblePosition = layoutManager.findLastVisibleItemPosition();
        }
        return visiblePosition;
    }

    /**
     * Does nothing when the orientation is unchanged. Otherwise ReaderSettings is adjusted, the
     * view model re-lays out the pages, a new layout manager is installed and re-read, the current
     * position is restored at offset 0, and every item is rebound.
     */
    @Override
    public void onOrientationChanged(int newOrientation) {
        if (this.orientation == newOrientation) {
            return;
        }

        this.orientation = newOrientation;
        this.menuView.setOrientation(this.orientation);
        this.adapter.setOrientation(this.orientation);

        if (orientation == 0) {
            ReaderSettings.getInstance().setScale(ReaderSettings.getInstance().getScale());
            // The page ratio is the viewport height minus padding over the content height, e.g.
            // (1800 - 40) / 2200 = 0.8; the 1.0f factor makes the division floating point even if
            // the getters return integers.
            float scroll = (ReaderSettings.getInstance().getViewportHeight() - ReaderSettings.getInstance().getPadding()) * 1.0f / ReaderSettings.getInstance().getContentHeight();
            ReaderSettings.getInstance().setPageRatio(scroll);
        } else {
            if (ReaderSettings.getInstance().getPageRatio() > 0) {
                ReaderSettings.getInstance().setPageRatio(ReaderSettings.getInstance().getPageRatio());
            }
        }

        bookViewModel.refreshLayout();
        pageRecyclerView.setPageLayoutManager(this.orientation);

        layoutManager = (LinearLayoutManager) pageRecyclerView.getLayoutManager();
        int index = getVisiblePosition();
        // Skipped when getVisiblePosition returns NO_POSITION, meaning no position is known and
        // nothing is visible.
        if (index != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The drawer opens first; the menu then marks the page at the last visible item, and nothing
     * is marked when that position is negative.
     */
    private void openMenuDrawer() {
        drawerLayout.openDrawer(menuView, true);

        int visiblePos = layoutManager.findLastVisibleItemPosition();
        if (visiblePos >= 0) {
            ReaderPage page = bookViewModel.getPages().get(visiblePos).getData();
            menuView.setCurrentPage(page.getPageType(), page.getPageNo());
        }
    }

    public BookTopToolbarLayout.ToolbarListener topBarListener = new BookTopToolbarLayout.ToolbarListener() {

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onBookmarkClick() {
            toggleBookmark();
        }

    };

    public NotePanelView.PanelListener notePanelListener = new NotePanelView.PanelListener() {

        @Override
        public void onItemClick(int clickedItem) {
            NoteMode noteMode = bookViewModel.getNoteMode();
            // An item of -1 closes the panel: note mode is turned off, the page at the ReadState
            // position gets a cancel_note_edit partial rebind, and the toolbars return with a
            // fresh read tip. Any other item becomes the active tool with the fixed color and
            // width 5.
            if (clickedItem == -1) {
                notePanel.hide();
                noteMode.setEnabled(false);
                adapter.notifyItemChanged(bookViewModel.getReadState().getPosition(), "cancel_note_edit");
                resetToolbarState();
            } else {
                noteMode.setEnabled(true);
                noteMode.tool = clickedItem;
                noteMode.color = -2147483393;
                noteMode.width = 5;
            }
        }
    };

    public BookBottomToolbarLayout.ToolbarListener bottomBarListener = new BookBottomToolbarLayout.ToolbarListener() {

        @Override
        public void onMenuClick() {
            openMenuDrawer();
        }

        @Override
        public void onNoteClick() {
            startNoteMode();
        }

        @Override
        public void onBrightnessClick() {
            showOrientationDialog();
        }

        @Override
        public void onProgressClick() {
            showProgressDialog();
        }
    };

    public BookMenuView.MenuListener menuListener = new BookMenuView.MenuListener() {
        // Every menu jump goes through navigateToNote; the drawer closes afterwards even when no
        // matching page was found.
        private void updatePosition(int pageType, int pageNo) {
            ReaderPage jumpTo = new ReaderPage();
            jumpTo.setPageType(pageType);
            jumpTo.setPageNo(pageNo);

            navigateToNote(jumpTo);
            drawerLayout.closeDrawer(menuView);
        }

        @Override
        public void onNoteClick(BookNote note) {
            updatePosition(note.getPageType(), note.getPageNo());
        }

        @Override
        public void onBookmarkDelete(BookmarkItem bookmarkItem) {
            // The bookmark is removed from the view model by its index; the toolbar marker is
            // cleared only when the deleted bookmark points at the last visible page, matched by
            // page type and number.
            int visiblePos = layoutManager.findLastVisibleItemPosition();
            ReaderPage page = bookViewModel.getPages().get(visiblePos).getData();

            int idx = bookMarkViewModel.indexOf(bookmarkItem);
            bookMarkViewModel.removeBookmark(idx);

            if (page.getPageType() == bookmarkItem.getPageType() && page.getPageNo() == bookmarkItem.getPageNo()) {
                topToolbar.setMarking(false);
            }

        }

        @Override
        public void onTocClick(TocItem tocItem) {
            updatePosition(tocItem.getPageType(), tocItem.getPageNo());
        }

        @Override
        public void onNoteDelete(BookNote note) {
            noteViewModel.removeNote(note);
        }

        @Override
        public void onBookmarkClick(BookmarkItem bookmarkItem) {
            updatePosition(bookmarkItem.getPageType(), bookmarkItem.getPageNo());
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // At idle, orientation 1 takes the last visible item as the new read position before
        // refreshing the bookmark marker and notes; other orientations already set the position in
        // onScrolled, so only the refresh runs. A drag hides the toolbars.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (orientation == 1) {
                    int visiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (visiblePosition >= 0) {
                        bookViewModel.setPosition(visiblePosition);
                        updateBookmarkState(visiblePosition);
                        refreshNoteAt(visiblePosition);
                    }
                } else {
                    updateBookmarkState(getVisiblePosition());
                    refreshNoteAt(getVisiblePosition());
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                hideToolbars();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // In orientation 0 the read position is kept current on every scroll step, not only at
            // idle.
            if (orientation == 0) {
                int visiblePosition = layoutManager.findLastVisibleItemPosition();
                if (visiblePosition >= 0) {
                    bookViewModel.setPosition(visiblePosition);
                }
            }
        }
    };

    public PageEventListener pageEventListener = new PageEventAdapter() {
        // The last scale reported, so repeated events with an unchanged scale are dropped.
        public float lastScale = 0f;

        @Override
        public void onPageAttached(Resource<ReaderPage> resource, int pos) {
            bookViewModel.requestPage(pos, getVisiblePosition());
        }

        @Override
        public void onNotesRequested(Resource<ReaderPage> resource, int pos) {
            noteViewModel.loadPageNotes(resource, pos);
        }

        @Override
        public void onPageReload(Resource<ReaderPage> resource, int pos) {
            loadPage(resource, pos);
        }

        @Override
        public void onScaleChanged(int position, float scale) {
            if (lastScale == scale) { // 防止重复调用
                return;
            }
            lastScale = scale;
            // Debounces pinch updates: each change schedules a check 300 ms later, and only a run
            // whose scale still equals the ReaderSettings scale clears the neighbouring pages and
            // rescales this one. For example, with 1.2 then 1.4 reported within 300 ms, if
            // ReaderSettings holds 1.4 by then, the 1.2 run does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scale == ReaderSettings.getInstance().getScale()) {  // 最后的缩放值
                        bookViewModel.clearPage(position - 1);
                        bookViewModel.clearPage(position + 1);
                        bookViewModel.scalePage(position, scale);
                    }
                }
            }, 300);
        }

        @Override
        public void onNoteAdd(NoteAction note) {
            noteViewModel.addNote(note);
        }

        @Override
        public void onPageTouched() {
            hideToolbars();
        }

        @Override
        public void onNoteUpdate(NoteAction note) {
            noteViewModel.updateNote(note);
        }

        @Override
        public void onTap(int x, int y) {
            // 区域 1 翻到上一页，区域 2 翻到下一页，其余切换工具栏
            if (orientation == 1) {
                // x is not read; the zones are honoured only in orientation 1, so in any other
                // orientation every tap toggles the toolbars.
                if (y == 1) {
                    hideToolbars();
                    scrollToPreviousPage();
                    return;
                }

                if (y == 2) {
                    hideToolbars();
                    scrollToNextPage();
                    return;
                }
            }

            toolbarController.toggle();
            updateReadTip();
        }

        @Override
        public void onNoteRemove(NoteAction note) {
            noteViewModel.deleteNote(note);
        }

    };

    public Observer<Resource> loadStateObserver = new Observer<Resource>() {

        @Override
        public void onChanged(@Nullable Resource resource) {
            // On success the last-read bookmark gives the start page, and when findPosition cannot
            // locate it (negative) the default position is used. The position is set before
            // scrolling and rebinding, and notes and bookmarks load only after the book is open. A
            // cancel or an error finishes the activity, the error after logging and a toast.
            if (resource.isSuccess()) {
                BookmarkItem bookmarkItem = bookMarkViewModel.getLastRead();
                int position = bookViewModel.findPosition(bookmarkItem.getPageType(), bookmarkItem.getPageNo());
                if (position < 0) {
                    position = bookViewModel.getDefaultPosition();
                }

                bookViewModel.setPosition(position);
                pageRecyclerView.scrollToPosition(position);
                adapter.notifyDataSetChanged();
                updateTitle();
                updateReadTip();
                bookViewModel.onBookOpened();

                noteViewModel.loadNotes();
                bookMarkViewModel.loadBookmarks();
            } else if (resource.isCanceled()) {
                finish();
            } else if (resource.isError()) {
                CLog.print(resource.getMessage());
                ToastUtils2.show(PdzActivity.this, "打开失败!");
                finish();
            }
        }
    };

    public Observer<Resource> noteSaveObserver = new Observer<Resource>() {

        @Override
        public void onChanged(@Nullable Resource resource) {
            if (resource.isSuccess()) {
                // The catalog payload is cast to TocData; any other payload type would throw
                // ClassCastException.
                menuView.setCatalog((TocData) resource.getData());
            }
        }
    };

    public Observer<Integer> pageScaleObserver = new Observer<Integer>() {

        @Override
        public void onChanged(@Nullable final Integer page) {
            // Null and negative page indexes are ignored; the rebind is posted to the RecyclerView
            // so it runs in a later main-thread message rather than inside this callback.
            if (page != null && page >= 0) {
                pageRecyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyItemChanged(page, "refresh_page_scale");
                    }

                });
            }
        }
    };

    public Observer<Resource<ReaderPage>> pageLoadObserver = new Observer<Resource<ReaderPage>>() {

        @Override
        public void onChanged(@Nullable Resource<ReaderPage> resource) {
            // Toolbars hide when the loaded page is the current one. The item is rebound only if
            // it lies within one of the visible range, e.g. visible 4 to 5 accepts 3 to 6; a
            // negative firstVisible means nothing is laid out and skips the rebind.
            int position = getVisiblePosition();
            int index = bookViewModel.indexOf(resource.getData());
            if (index == position) {
                hideToolbars();
            }
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            if (firstVisible >= 0 && index >= firstVisible - 1 &&
                    index <= lastVisible + 1) {
                pageRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(index);
                    }
                });
            }

            // Every load event may start the next load through updateNoteLevel.
            updateNoteLevel();
        }
    };

    public Observer<List<BookNote>> noteListObserver = new Observer<List<BookNote>>() {

        @Override
        public void onChanged(@Nullable List<BookNote> notes) {
            menuView.setNotes(notes);
        }
    };

    public Observer<Integer> pageJumpObserver = new Observer<Integer>() {

        @Override
        public void onChanged(@Nullable Integer position) {
            if (position != null && position >= 0) {
                refreshNoteAt(position);
            }
        }
    };

    public Observer<Boolean> noteRefreshObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(@Nullable Boolean refresh) {
            // Both refresh and sync events arrive here; only a true value rebuilds the menu's note
            // list from the view model.
            if (Boolean.TRUE == refresh) {
                menuView.setNotes(noteViewModel.getNoteList());
            }
        }
    };

    public Observer<BookNote> noteDeleteObserver = new Observer<BookNote>() {

        @Override
        public void onChanged(@Nullable BookNote note) {
            // The same index removes the note from the view model list and from the menu, so the
            // two lists must stay in the same order. The page's notes are cleared and rebound with
            // delete_notes only if that page is within one of the visible position.
            int idx = noteViewModel.indexOf(note);
            if (idx >= 0) {
                int visiblePosition = getVisiblePosition();
                noteViewModel.getNoteList().remove(idx);
                menuView.removeNote(idx);

                int position = bookViewModel.findPosition(note.getPageType(), note.getPageNo());
                if (position >= visiblePosition - 1 && position <= visiblePosition + 1) {
                    bookViewModel.getPages().get(position).getData().clearNotes();
                    adapter.notifyItemChanged(position, "delete_notes");
                }
            }
        }
    };

    public Observer<List<BookmarkItem>> bookmarkListObserver = new Observer<List<BookmarkItem>>() {

        @Override
        public void onChanged(@Nullable List<BookmarkItem> bookmarkItems) {
            // After the list arrives, the toolbar marker is recomputed for the last visible page;
            // a -1 position is skipped by updateBookmarkState.
            menuView.setBookmarks(bookmarkItems);
            updateBookmarkState(layoutManager.findLastVisibleItemPosition());
        }
    };

    /**
     * Instrumentation hooks here and in onRestart, onStart and onStop wrap the platform callbacks;
     * each still calls super, and onKeyDown returns its result unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PdzActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PdzActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PdzActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PdzActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views exist only after the permission grant, hence the null check; regaining focus while
        // the top bar is GONE restores immersive mode.
        if (hasFocus && topToolbar != null && topToolbar.getVisibility() == View.GONE) {
            StatusBarHelper.setImmersive(this, false, false);
        }
    }
}
