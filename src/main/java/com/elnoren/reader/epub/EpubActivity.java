/*
 * Hosts the EPUB reading screen. Once storage permission is granted, it builds the views, resolves
 * the book from the intent and registers observers on the view model's LiveData. Those observer
 * results then drive opening, pagination, page loading, marks and sync. Pages are shown either by
 * the horizontal RecyclerView pager and its adapter (slide mode) or by a page view driven by a
 * page controller, so most updates touch whichever one is active. Settings edits are staged as
 * pending settings, applied by rebuildPagesInternal and confirmed in the settings observer. Native
 * document events and sync callbacks arrive through two weak-reference handlers.
 */
package com.elnoren.reader.epub;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.animation.PageMode;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;
import com.elnoren.reader.epub.widget.BookPageView;
import com.elnoren.reader.epub.widget.DocumentPager;
import com.elnoren.reader.epub.widget.HeaderMarkLayout;
import com.elnoren.reader.epub.widget.PagerLayoutManager;
import com.elnoren.reader.epub.widget.PullDownBookMarksView;
import com.elnoren.reader.epub.widget.TopBar;
import com.elnoren.router.reader.bean.BookFormat;
import com.elnoren.router.reader.bean.CBook;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.study.lib.task.Task;
import app.study.lib.task.TaskRunner;
import shared.core.reader.ReaderDialog;
import shared.core.reader.BookmarkSyncer;
import shared.core.reader.NoteSyncer;
import shared.core.reader.ReadingRecordSyncer;
import shared.core.reader.DialogFactory;
import shared.core.reader.epub.PageController;
import shared.core.reader.epub.ReaderSettings;
import shared.core.reader.epub.PageEvent;
import shared.core.reader.epub.ToolbarController;
import shared.core.reader.epub.dao.MarkDao;
import shared.core.reader.epub.gesture.PagerListener;
import shared.core.reader.epub.gesture.GestureHandler;
import shared.core.reader.epub.mark.ReadingSession;
import shared.core.reader.epub.mark.PageMarkHelper;
import shared.core.reader.epub.ReaderState;
import shared.core.reader.epub.turn.PageTurnController;
import shared.core.reader.epub.BookDocument;
import shared.core.reader.epub.FilePageInfo;
import shared.core.reader.epub.MarkResult;
import shared.core.reader.epub.PageAdapter;
import shared.core.reader.epub.EventListener;
import shared.core.reader.epub.ThemeListener;
import shared.core.reader.epub.PageDataLoader;
import shared.core.reader.epub.PageKey;
import shared.core.reader.epub.PageEventListener;
import shared.core.reader.epub.Resource2;
import shared.core.reader.settings.SettingsBus;
import lib.reader.core.util.StatusBarHelper;
import com.gartetor.util.NetworkUtil;
import lib.reader.core.util.ListUtil;
import lib.reader.core.util.GuideHelper;
import shared.core.reader.util.BookRecordHelper;
import com.gartetor.util.ToastUtil;
import shared.core.reader.util.UuidUtil;
import core.base.reader.helper.UriPathResolver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Epub格式电子书主页面
 */
@NBSInstrumented
public class EpubActivity extends AppCompatActivity implements PageController.PageControllerListener, BookPageView.TouchListener, View.OnClickListener {

	public static final String TAG = "EPUB_READER";

	/**
	 * Request code for the font screen; onActivityResult matches it and applies the returned font
	 * id with no font path.
	 */
	public static final int REQUEST_FONT = 6;

	/**
	 * Main-thread handler used to defer adapter work past layout passes and to run delayed mark
	 * refreshes. Sync uploads and downloads report back to it as messages; finish empties its
	 * queue.
	 */
	public ActivityHandler handler;

	/**
	 * Assigned in initViews, which runs only after storage permission is granted; until then this
	 * and the view fields below are null.
	 */
	public EpubViewModel viewModel;

	public GestureHandler gestureHandler;

	public DrawerLayout drawerLayout;

	public TopBar topBar;
	public BottomBar bottomBar;
	public NaviView naviView;
	/**
	 * Horizontal RecyclerView used in slide mode; it is hidden while the page view renders in the
	 * controller-driven modes.
	 */
	public DocumentPager documentPager;
	/**
	 * Page view that createPageControllerInternal shows in place of documentPager and binds to the
	 * page controller.
	 */
	public BookPageView pageView;
	public PageAdapter pageAdapter;
	/**
	 * Covers the pager while the adapter holds no items; tapping it toggles the toolbars through
	 * onClick.
	 */
	public View emptyCover;

	public View loadingView;
	public TextView messageView;

	public PullDownBookMarksView bookmarkPullDown;
	public HeaderMarkLayout headerMarkLayout;

	/**
	 * Built only by createPageControllerInternal, so it stays null until a controller-driven mode
	 * is used. Most callers check it through viewModel.hasPageController before use.
	 */
	public PageController pageController;
	public PageTurnController pageTurnController;
	public PageDataLoader pageDataLoader;
	public ToolbarController toolbarController;

	/**
	 * Time of the last progress-driven indicator refresh; handlePageEventInternal uses it to
	 * refresh at most once per 200 ms.
	 */
	public long lastUpdateTime;

	/**
	 * Page believed to be on screen, refreshed by updateCurrentPage, the scroll listener and
	 * onPageSelected. A repagination in rebuildPagesInternal sets it to null.
	 */
	public EpubPage currentPage;

	/**
	 * Pager position last jumped to from the bottom bar; updateBookmarkIcon passes it to the
	 * adapter's bookmark state in slide mode.
	 */
	public int focusPosition;

	/**
	 * Navigation target the user picked from the catalog or bookmark lists and is still waiting to
	 * reach; clearCurrentMarks drops both once navigation lands or is abandoned.
	 */
	public Catalog currentCatalog;
	public Bookmark currentBookmark;

	/**
	 * True from the moment rebuildPagesInternal hands a settings change to the view model until
	 * settingsObserver gets any result, so a second rebuild cannot overlap it.
	 */
	public boolean reloading = false;

	public ReaderDialog noteDialog;

	/**
	 * When true, note lists reaching the page controller are applied after 200 ms. It is set on
	 * document open and cleared in onPageSelected, so notes for a page the user turned to show at
	 * once.
	 */
	public boolean delayedUpdate = true;

	/**
	 * Registered on the settings bus in initViews. It re-themes the top bar and status bar, then
	 * redraws the page controller if one exists.
	 */
	public ThemeListener themeListener = new ThemeListener() {

		@Override
		public void onSettingsChanged(ReaderSettings settings) {
			topBar.setTheme(settings.getTheme());
			// Light status bar icons are used for every theme except 3.
			StatusBarHelper.setLightStatusBar(EpubActivity.this, (settings.getTheme() != 3));
			if (viewModel.hasPageController(pageController)) {
				pageController.refresh();
			}
		}
	};

	/**
	 * Receives the loaded document's files and catalogs; only success is handled, and
	 * loadBookDocumentInternal defers the work past any pager layout pass.
	 */
	public Observer<Resource2<BookDocument>> documentObserver = new Observer<Resource2<BookDocument>>() {
		@Override
		public void onChanged(@Nullable Resource2<BookDocument> resource) {
			if (resource.isSuccess()) {
				loadBookDocumentInternal(resource.getData());
			}
		}
	};

	/**
	 * Result of viewModel.loadBookmarkPage. Success carries the bookmark and its page number;
	 * error carries the bookmark whose page number could not be found.
	 */
	public Observer<Resource2<Object[]>> pageUpdateObserver = new Observer<Resource2<Object[]>>() {
		@Override
		public void onChanged(@Nullable Resource2<Object[]> resource) {
			if (resource.isSuccess()) {
				applyBookmarkSaveInternal(resource);
			} else if (resource.isError()) {
				applyBookmarkDeleteInternal(resource);
			}
		}
	};

	/**
	 * Result of viewModel.loadCatalogBookmark, carrying the catalog entry and, on success, the
	 * bookmark resolved for it.
	 */
	public Observer<Resource2<Object[]>> bookmarkLoadObserver = new Observer<Resource2<Object[]>>() {
		@Override
		public void onChanged(@Nullable Resource2<Object[]> resource) {
			if (resource.isSuccess()) {
				ReaderState state = viewModel.getState();
				// A settings change staged while the lookup ran takes priority; the resolved
				// bookmark is dropped and pages are rebuilt instead.
				if (state.hasPendingSettings()) {
					rebuildPagesInternal();
					return;
				}

				Catalog catalog = (Catalog) resource.getData()[0];
				Bookmark bookmark = (Bookmark) resource.getData()[1];

				// Only a bookmark whose file id indexes the document's file list is accepted. For
				// example, with 5 files fileId 4 passes and fileId 5 does not.
				if (bookmark.fileId >= 0 && bookmark.fileId < state.getDocument().getFiles().size()) {

					// The bookmark is cached on the catalog so later clicks skip the lookup.
					// Navigation happens only if this catalog is still the one the user picked.
					if (catalog.bookmark == null) {
						catalog.bookmark = bookmark;

						if (currentCatalog != null && catalog.index == currentCatalog.index) {
							currentBookmark = bookmark;
							navigateToBookmarkInternal(catalog.bookmark);
						}
					}
				}
			} else if (resource.isError()) {
				// Lookup failed, so the pending catalog target is dropped; onCatalogClick would
				// otherwise ignore a new click on the same entry.
				Catalog catalog = (Catalog) resource.getData()[0];
				if (currentCatalog != null && currentCatalog.index == catalog.index) {
					currentCatalog = null;
				}
			}
		}
	};

	public Observer<Resource2<EpubPage>> pageLoadObserver = new Observer<Resource2<EpubPage>>() {
		@Override
		public void onChanged(@Nullable Resource2<EpubPage> resource) {
			EpubPage page = resource.getData();
			if (resource.isSuccess()) {
				// The spinner is hidden once any page loads successfully.
				loadingView.setVisibility(View.GONE);

				String.format("load page success, file id = %d page number = %d", page.getFile().getFileId(), page.getPageNumber());

				// Merges the loaded info and content into the matching slot of the controller or
				// adapter.
				applyPageMarksSafelyInternal(resource);

				// With a page controller the pages are redrawn; otherwise the view model is asked
				// to preload with the pager and adapter.
				if (viewModel.hasPageController(pageController)) {
					pageController.updatePages();
				} else {
					viewModel.preloadPages(documentPager, pageAdapter);
				}

			} else if (resource.isError()) {
				String.format("load page failed, file id = %d page number = %d", page.getFile().getFileId(), page.getPageNumber());

				// The matching slot is replaced by an error resource that keeps the page, so it
				// can still be drawn with the failure message.
				loadPageInternal(resource);
			}
		}
	};

	/**
	 * Result of a file page count request made through loadFilePageCount.
	 */
	public Observer<Resource2<FilePageInfo>> pageCountObserver = new Observer<Resource2<FilePageInfo>>() {
		@Override
		public void onChanged(@Nullable Resource2<FilePageInfo> resource) {
			FilePageInfo filePageInfo = resource.getData();
			if (resource.isSuccess()) {
				String text = "load page count by file success, file id = " + filePageInfo.getFileId() + " page count = " + filePageInfo.getPageCount();

				// A success with a count of 0 changes nothing: the count is not stored and the
				// file stays in the view model's loading set.
				if (filePageInfo.getPageCount() > 0) {
					applyFileCountUpdateSafelyInternal(resource);
				}
			} else if (resource.isError()) {
				String text = "load page count by file failed, file id = " + filePageInfo.getFileId();

				// Count failure marks the file's page as an error in both the adapter and the
				// controller.
				applyDocumentPagesSafelyInternal(resource);
			}
		}
	};

	public Observer<Resource2<Object[]>> settingsObserver = new Observer<Resource2<Object[]>>() {
		@Override
		public void onChanged(@Nullable Resource2<Object[]> resource) {
			if (resource.isSuccess()) {
				// Any result ends the in-flight change, so rebuildPagesInternal can run again.
				reloading = false;

				ReaderState state = viewModel.getState();
				// The result array holds old settings, new settings, a recounted file page info
				// and a bookmark; the last two may be null.
				ReaderSettings oldSettings = (ReaderSettings) resource.getData()[0];
				ReaderSettings newSettings = (ReaderSettings) resource.getData()[1];
				FilePageInfo filePageInfo = (FilePageInfo) resource.getData()[2];
				Bookmark bookmark = (Bookmark) resource.getData()[3];

				// The pull-down header follows the theme that is now current.
				applyHeaderThemeInternal(state.getSettings().getTheme());

				BookDocument document = state.getDocument();

				// The recounted file replaces its entry only when its id indexes the file list.
				if (filePageInfo != null && document != null && document.getFiles() != null && document.getFiles().size() > filePageInfo.getFileId()) {
					state.getDocument().getFiles().set(filePageInfo.getFileId(), filePageInfo);
				}

				if (bookmark != null) {
					viewModel.setCurrentBookmark(bookmark);
				}

				ReaderSettings pendingSettings = state.getPendingSettings();
				// If nothing was staged while this change ran, pending equals what was applied: it
				// is cleared, broadcast and persisted. Otherwise the user edited again meanwhile,
				// so a rebuild starts with the newer pending settings.
				if (newSettings.equals(pendingSettings)) {
					state.setPendingSettings(null);
					SettingsBus.getInstance().notifySettingsChanged(pendingSettings);
					viewModel.saveSettings();

					// Layout-affecting changes restart page counting. Other changes refresh the
					// adapter if pagination is done, or resume counting if progress is still
					// pending.
					if (ReaderSettings.needsRepaginate(oldSettings, newSettings)) {
						viewModel.startPageCounting();
					} else if (state.isPaginated()) {
						refreshAdapter();
					} else if (viewModel.getState().getProgress().isPending()) {
						viewModel.startPageCounting();
					}
				} else {
					rebuildPagesInternal();
				}
			} else if (resource.isError()) {
				reloading = false;
			}
		}
	};

	public Observer<Resource2<Object[]>> openDocumentObserver = new Observer<Resource2<Object[]>>() {
		@Override
		public void onChanged(@Nullable Resource2<Object[]> resource) {
			// While opening, the spinner shows and any earlier error message is hidden.
			if (resource.isLoading()) {
				String text = "open document, path : " + viewModel.getState().getBook().getPath();

				loadingView.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.GONE);
			} else if (resource.isSuccess()) {
				// The opened flag lets size changes and the settings setters trigger rebuilds from
				// now on.
				viewModel.getState().setDocumentOpened(true);

				loadingView.setVisibility(View.GONE);

				BookDocument document = (BookDocument) resource.getData()[0];
				Bookmark bookmark = (Bookmark) resource.getData()[1];

				ReaderState readerState = viewModel.getState();

				CBook cBook = readerState.getBook();

				readerState.setDocument(document);
				readerState.setStartBookmark(bookmark);

				topBar.setTopTitle(cBook.getTitle());
				// A missing author is filled from the EPUB metadata creator, and the book is
				// stored back in state.
				if (TextUtils.isEmpty(cBook.getAuthor())
						&& !TextUtils.isEmpty(document.getMetadata().creator)) {
					cBook.setAuthor(document.getMetadata().creator);
					readerState.setBook(cBook);
				}

				// 初始化阅读进度
				BookRecordHelper.init(EpubActivity.this.getApplicationContext(), viewModel.getState().getBook().getId());

				// The bottom bar starts at 0 of 0 until counting or restorePageList supplies real
				// numbers.
				bottomBar.setPageInfo(0, 0);
				bottomBar.refreshSettings();
				bottomBar.setPageMode(readerState.getSettings().getPageMode());

				scheduleIndicatorUpdate();

				naviView.getCatalogView().refreshCatalog();

				// A settings change staged before the document opened is applied now, in place of
				// the plain page load.
				if (viewModel.getState().hasPendingSettings()) {
					rebuildPagesInternal();
				} else {
					loadPagesInternal();
				}

				// With reading sync on, notes and bookmarks are synced and the stored reading time
				// is sent.
				if (NetworkUtil.isReadingSyncEnabled()) {
					viewModel.syncNotes();
					viewModel.syncBookmarks();

					// 获取阅读时长
					long readingTime = GuideHelper.getReadingTime(EpubActivity.this, viewModel.getState().getBook().getId());
					// A reading time of 0 is sent as an empty string rather than "0".
					ReadingRecordSyncer.getInstance(EpubActivity.this).sync(viewModel.getState().getBook().getId(), readingTime == 0 ? "" : String.valueOf(readingTime));
				}

				viewModel.loadPageMarks();

				// Notes loaded right after opening reach the page controller through the 200 ms
				// delayed path.
				delayedUpdate = true;
				viewModel.loadCurrentPageNotes();

				viewModel.loadBookMarks();

				// A page-count event that arrived before the document opened was kept as a flag;
				// counting starts here and the flag is cleared.
				if (readerState.hasPendingPageCount()) {
					readerState.setPendingPageCount(false);
					viewModel.startPageCounting();
				}
			} else if (resource.isError()) {
				// A failed open still counts as opened, and its message replaces the spinner.
				viewModel.getState().setDocumentOpened(true);

				String text = "open document failed, message : " + resource.getMessage();

				loadingView.setVisibility(View.GONE);
				messageView.setText(resource.getMessage());
				messageView.setVisibility(View.VISIBLE);
			}
		}
	};

	public Observer<ReadingRecord> readingRecordObserver = new Observer<ReadingRecord>() {
		@Override
		public void onChanged(@Nullable ReadingRecord readingRecord) {
			viewModel.setReadingRecord(readingRecord);
		}
	};

	public Observer<Resource2<Boolean>> initDocumentObserver = new Observer<Resource2<Boolean>>() {
		@Override
		public void onChanged(@Nullable Resource2<Boolean> resource) {
			if (resource.isSuccess()) {
				// Initialization success leads to loading this user's reading record for the book.
				viewModel.loadReadingRecord(CReader.get().getCallback().getUserId(), viewModel.getState().getBook().getId());
			} else if (resource.isError()) {
				String text = "init document failed, message : " + resource.getMessage();

				loadingView.setVisibility(View.GONE);
				messageView.setText(resource.getMessage());
				messageView.setVisibility(View.VISIBLE);
			}
		}
	};

	public Observer<Preference> preferenceObserver = new Observer<Preference>() {
		@Override
		public void onChanged(@Nullable Preference preference) {
			// Settings are seeded with the pager's current size. Once the document is open,
			// sizeChangedListener stages any later size change.
			viewModel.initSettings(documentPager.getWidth(), documentPager.getHeight(), preference);

			viewModel.openDocument();
		}
	};

	/**
	 * Bookmarks go to the navigation list, the adapter and, if present, the page controller, so
	 * all three draw the same set. The header icon is then refreshed for the current page.
	 */
	public Observer<Resource2<MarkResult>> bookmarkListObserver = new Observer<Resource2<MarkResult>>() {
		@Override
		public void onChanged(@Nullable Resource2<MarkResult> resource) {
			if (resource.isSuccess()) {
				MarkResult data = resource.getData();
				if (data != null) {
					List<BookMarks> bookMarks = data.getBookMarks();

					naviView.getBookmarkView().setMarkList(bookMarks);

					pageAdapter.setBookMarks(bookMarks);

					if (viewModel.hasPageController(pageController)) {
						pageController.setBookMarks(bookMarks);
					}

					updateBookmarkHeader();
				}
			}
		}
	};

	public Observer<Resource2<MarkResult>> pageMarkObserver = new Observer<Resource2<MarkResult>>() {
		@Override
		public void onChanged(@Nullable Resource2<MarkResult> resource) {
			if (resource.isSuccess()) {
				MarkResult data = resource.getData();
				if (data != null) {
					List<PageMark> pageMarks = data.getPageMarks();

					// The adapter can be absent here, so it is checked before its marks are
					// replaced and redrawn.
					if (pageAdapter != null) {
						pageAdapter.setPageMarks(pageMarks);
						pageAdapter.notifyDataSetChanged();
					}

					if (viewModel.hasPageController(pageController)) {
						pageController.setPageMarks(pageMarks);
					}

					naviView.getDashView().setPageMarkList(pageMarks);
				}

				// Runs even when the result has no data, so every successful mark load is followed
				// by a reload of notes for the current page.
				viewModel.loadCurrentPageNotes();
			}
		}
	};

	public Observer<Resource2<MarkResult>> noteListObserver = new Observer<Resource2<MarkResult>>() {
		@Override
		public void onChanged(@Nullable Resource2<MarkResult> resource) {
			if (resource.isSuccess()) {
				MarkResult data = resource.getData();
				if (data != null) {
					// Notes arrive in the page-marks list of the result and are held as a raw
					// List.
					final List noteCells = data.getPageMarks();

					if (pageAdapter != null) {
						pageAdapter.setNotes(noteCells);
						pageAdapter.notifyDataSetChanged();
					}

					if (viewModel.hasPageController(pageController)) {
						// The controller update is posted with a 200 ms delay while delayedUpdate
						// is set, and applied at once otherwise.
						if (delayedUpdate) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									pageController.setNotes(noteCells);
									pageController.refreshMarks();
								}
							}, 200L);
						} else {
							pageController.setNotes(noteCells);
							pageController.refreshMarks();
						}
					}
				}
			}
		}
	};

	/**
	 * After the view model's note sync step succeeds, notes changed since the stored sync time are
	 * downloaded when mark sync is on. A time of 0 is sent as an empty string, and results come
	 * back to handler.
	 */
	public Observer<Resource2<MarkResult>> noteSyncObserver = new Observer<Resource2<MarkResult>>() {
		@Override
		public void onChanged(@Nullable Resource2<MarkResult> resource) {
			if (resource.isSuccess()) {
				MarkResult markResult = resource.getData();
				if (markResult != null && NetworkUtil.isMarkSyncEnabled()) {
					long noteTime = GuideHelper.getNoteSyncTime(EpubActivity.this, viewModel.getState().getBook().getId());
					NoteSyncer.getInstance(EpubActivity.this).download(EpubActivity.this, noteTime == 0 ? "" : String.valueOf(noteTime), viewModel.getState().getBook().getId(), handler);
				}
			}
		}
	};

	/**
	 * Same flow as noteSyncObserver, but for bookmarks, using the bookmark sync time.
	 */
	public Observer<Resource2<MarkResult>> bookmarkSyncObserver = new Observer<Resource2<MarkResult>>() {
		@Override
		public void onChanged(@Nullable Resource2<MarkResult> resource) {
			if (resource.isSuccess()) {
				MarkResult markResult = resource.getData();
				if (markResult != null && NetworkUtil.isMarkSyncEnabled()) {
					long markTime = GuideHelper.getBookmarkSyncTime(EpubActivity.this, viewModel.getState().getBook().getId());
					BookmarkSyncer.getInstance(EpubActivity.this).download(EpubActivity.this, markTime == 0 ? "" : String.valueOf(markTime), viewModel.getState().getBook().getId(), handler);
				}
			}
		}
	};

	public NBSTraceUnit _nbs_trace;

	/**
	 * Reacts to pager resizes, such as rotation or window changes, by staging the new size as a
	 * settings change.
	 */
	public DocumentPager.SizeChangedListener sizeChangedListener = new DocumentPager.SizeChangedListener() {

		@Override
		public void onSizeChanged(View view) {
			if (view == documentPager) {
				int width = view.getWidth();
				int height = view.getHeight();

				String.format("onSizeChanged : width  %d height = %d", width, height);

				if (viewModel.getState().isDocumentOpened()) {

					ReaderState state = viewModel.getState();

					ReaderSettings settings = state.getSettings();
					ReaderSettings newSettings = state.getPendingSettings();

					// With nothing staged, a copy of the current settings gets the new size and is
					// staged. For example, current 1080x1920 with the pager now 1080x1700 stages a
					// copy with height 1700.
					if (newSettings == null && (settings.getWidth() != width || settings.getHeight() != height)) {

						newSettings = settings.copy();

						newSettings.setWidth(width);
						newSettings.setHeight(height);

						state.setPendingSettings(newSettings);

						rebuildPagesInternal();
					} else if (newSettings != null && (newSettings.getWidth() != width || newSettings.getHeight() != height)) {
						newSettings.setWidth(width);
						newSettings.setHeight(height);

						rebuildPagesInternal();
					}
				}
			}
		}
	};

	/**
	 * A touch down closes and re-locks the drawers. Returning false lets the event continue to the
	 * drawer layout's own handling.
	 */
	public View.OnTouchListener touchListener = (v, event) -> {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideDrawersInternal();
		}

		return false;
	};

	public DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
		@Override
		public void onDrawerOpened(View drawerView) {
			naviView.getCatalogView().scrollToCurrent();
			bottomBar.onDrawerOpened();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			bottomBar.onDrawerClosed();
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			// Toolbars hide as soon as a drawer starts moving, whether dragged or settling.
			if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING) {
				toolbarController.hide();
			}
		}
	};

	/**
	 * Bridge the bottom bar uses to read state and to turn pages, jump, change settings and open
	 * the font screen.
	 */
	public BottomBar.BottomBarCallback bottomBarCallback = new BottomBar.BottomBarCallback() {
		@Override
		public ReaderState getState() {
			return viewModel.getState();
		}

		@Override
		public float getProgress() {
			return viewModel.getState().getProgress().getPercent();
		}

		@Override
		public void toggleCatalog() {
			if (NetworkUtil.isNull(viewModel)) {
				if (viewModel.getState().hasPendingSettings()) {
					return;
				}
			}

			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				hideDrawersInternal();
			} else {
				openDrawer();
			}
		}

		// Jumping by hand drops any navigation target; focusPosition keeps the index for the
		// slide-mode bookmark state.
		@Override
		public void jumpToPage(int position) {
			clearCurrentMarks();
			focusPosition = position;
			scrollToPageIndexInternal(position, false);
		}

		@Override
		public void saveSettings() {
			viewModel.saveSettings();
		}

		@Override
		public void nextPage() {
			clearCurrentMarks();
			scrollForwardInternal(true);
		}

		// Stages the new level, copying the current settings first if none are staged. A level
		// equal to the current one with nothing staged does nothing. A rebuild runs only once the
		// document is open; before that, openDocumentObserver applies the staged value.
		@Override
		public void setTextLevel(int level) {
			String text = "set text level : " + level;

			ReaderState state = viewModel.getState();

			ReaderSettings settings = state.getSettings();
			ReaderSettings newSettings = state.getPendingSettings();

			if (newSettings == null) {
				if (settings.getTextLevel() == level) {
					return;
				}

				newSettings = settings.copy();
				newSettings.setTextLevel(level);
				state.setPendingSettings(newSettings);

				if (state.isDocumentOpened()) {
					rebuildPagesInternal();
				}
			} else {
				// With a change already staged, a rebuild is attempted even when the level is
				// unchanged, which also retries that earlier change.
				if (newSettings.getTextLevel() != level) {
					newSettings.setTextLevel(level);
				}

				if (state.isDocumentOpened()) {
					rebuildPagesInternal();
				}
			}
		}

		@Override
		public void setBackgroundStyle(int style) {
			String text = "set background style : " + style;

			ReaderState state = viewModel.getState();

			ReaderSettings settings = state.getSettings();
			ReaderSettings newSettings = state.getPendingSettings();

			if (newSettings == null) {
				if (settings.getTheme() == style) {
					return;
				}

				newSettings = settings.copy();

				newSettings.setTheme(style);
				// Text and background colours are derived from the theme, so all three change
				// together.
				newSettings.setTextColor(ReaderSettings.getTextColor(EpubActivity.this.getApplicationContext(), newSettings.getTheme()));
				newSettings.setBackgroundColor(ReaderSettings.getBackgroundColor(EpubActivity.this.getApplicationContext(), newSettings.getTheme()));

				state.setPendingSettings(newSettings);

				if (state.isDocumentOpened()) {
					rebuildPagesInternal();
				}
			} else if (newSettings.getTheme() != style) {
				newSettings.setTheme(style);
				newSettings.setTextColor(ReaderSettings.getTextColor(EpubActivity.this.getApplicationContext(), newSettings.getTheme()));
				newSettings.setBackgroundColor(ReaderSettings.getBackgroundColor(EpubActivity.this.getApplicationContext(), newSettings.getTheme()));

				if (state.isDocumentOpened()) {
					rebuildPagesInternal();
				}
			}
		}

		@Override
		public void setPageStyle(int mode) {
			String text = "updatePageStyle : " + mode;

			// The view switch happens before the settings check. Simulation builds a controller at
			// the pager's first visible position from the adapter's pages. Other modes show the
			// pager again at the controller's position, or 0 without one.
			if (mode == PageMode.SIMULATION.ordinal()) {
				int position = ((LinearLayoutManager) documentPager.getLayoutManager()).findFirstVisibleItemPosition();
				createPageControllerInternal(position, pageAdapter.getPages(), mode);
			} else {
				documentPager.setVisibility(View.VISIBLE);
				if (pageController != null) {
					documentPager.scrollToPosition(pageController.getCurrentPosition());
				} else {
					documentPager.scrollToPosition(0);
				}
				pageView.setVisibility(View.GONE);
			}

			ReaderState state = viewModel.getState();

			ReaderSettings settings = state.getSettings();
			ReaderSettings newSettings = state.getPendingSettings();

			// The mode is then staged like the other settings and applied by a rebuild once the
			// document is open.
			if (newSettings == null) {
				if (settings.getPageMode() == mode) {
					return;
				}

				newSettings = settings.copy();
				newSettings.setPageMode(mode);

				state.setPendingSettings(newSettings);

				if (state.isDocumentOpened()) {
					rebuildPagesInternal();
				}
			} else {
				if (newSettings.getPageMode() != mode) {
					newSettings.setPageMode(mode);
				}

				if (state.isDocumentOpened()) {
					rebuildPagesInternal();
				}
			}
		}

		@Override
		public EpubPage getPage(int index) {
			// In slide mode, indexes outside the adapter give null; with a controller the index is
			// passed to it as given.
			if (viewModel.isSlideMode()) {
				if (index >= 0 && index < pageAdapter.getItemCount()) {
					return pageAdapter.getItem(index).getData();
				}
			} else if (pageController != null) {
				return pageController.getItem(index).getData();
			}

			return null;
		}

		@Override
		public void previousPage() {
			clearCurrentMarks();
			scrollBackwardInternal(true);
		}

		@Override
		public void setBrightness(int brightness) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			// The level is a percent: 60 becomes a window brightness of 0.6. It is written
			// straight into current settings, with no staging or rebuild.
			attributes.screenBrightness = brightness * 0.01F;
			getWindow().setAttributes(attributes);
			viewModel.getState().getSettings().setBrightness(brightness);
		}

		@Override
		public void openFontSettings(String fontId) {
			openFontSettingsInternal(fontId);
		}
	};

	public NaviView.NaviViewCallback naviViewCallback = new NaviView.NaviViewCallback() {

		@Override
		public ReaderState getState() {
			return viewModel.getState();
		}

		@Override
		public DrawerLayout getDrawerLayout() {
			return drawerLayout;
		}
	};

	/**
	 * When the view model reports completion, settings staged while its tasks ran are applied.
	 * rebuildPagesInternal refuses while any task is running, so this is where it gets retried.
	 */
	public EpubViewModel.ViewModelCallback viewModelCallback = new EpubViewModel.ViewModelCallback() {
		@Override
		public void onComplete() {
			if (viewModel.getState().hasPendingSettings()) {
				rebuildPagesInternal();
			}
		}
	};

	public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// A drag start hides the toolbars, drops navigation targets, resets the pull-down and
			// hides page marks while pages move.
			if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
				updateCurrentPage();
				toolbarController.hide();
				clearCurrentMarks();
				bookmarkPullDown.reset();
				headerMarkLayout.setMarkVisibility(View.INVISIBLE);
				pageAdapter.setMarkHidden(true);
				pageAdapter.notifyDataSetChanged();
				return;
			}

			// Settling runs the same reset as a drag start, then saves progress.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				updateCurrentPage();
				toolbarController.hide();
				clearCurrentMarks();
				bookmarkPullDown.reset();
				headerMarkLayout.setMarkVisibility(View.INVISIBLE);
				pageAdapter.setMarkHidden(true);
				pageAdapter.notifyDataSetChanged();

				// Progress is saved only when the settled page carries a bookmark with a page
				// number above 0.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && currentPage != null) {
					PageInfo pageInfo = currentPage.getPageInfo();
					if (pageInfo != null) {
						Bookmark bookmark = pageInfo.bookmark;
						if (bookmark != null && bookmark.pageNumber > 0) {
							viewModel.saveReadingProgress();
						}
					}
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// Tracks the first visible item on every scroll step, so the bottom bar position and
			// current bookmark follow the finger.
			int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

			if (position != -1 && position < pageAdapter.getItemCount()) {
				bottomBar.setPagePosition(position);

				if (pageAdapter.getItem(position) != null) {
					currentPage = pageAdapter.getItem(position).getData();
				}

				if (currentPage != null) {
					PageInfo pageInfo = currentPage.getPageInfo();
					if (pageInfo != null) {
						Bookmark bookmark = pageInfo.bookmark;
						if (bookmark != null && bookmark.pageNumber > 0) {
							viewModel.setCurrentBookmark(currentPage.getPageInfo().bookmark);
						}
					}
				}
			}
		}
	};

	/**
	 * Handles clicks in the catalog list, which is shown in the navigation drawer.
	 */
	public CatalogView.CatalogViewCallback catalogCallback = new CatalogView.CatalogViewCallback() {
		@Override
		public ReaderState getState() {
			return viewModel.getState();
		}

		@Override
		public void onCatalogClick(Catalog catalog) {
			hideDrawersInternal();

			if (viewModel.getState().hasPendingSettings()) {
				return;
			}

			// A click on the catalog entry already being navigated to does nothing.
			if (currentCatalog != null && currentCatalog.index == catalog.index) {
				return;
			}

			currentCatalog = catalog;
			currentBookmark = null;

			// Without a cached bookmark, the view model resolves one and bookmarkLoadObserver
			// navigates when it arrives; otherwise the cached bookmark opens directly.
			if (catalog.bookmark == null) {
				viewModel.loadCatalogBookmark(catalog);
			} else {
				openBookmarkInternal(catalog.bookmark);
			}
		}
	};

	public DashView.DashViewCallback dashCallback = new DashView.DashViewCallback() {
		@Override
		public ReaderState getState() {
			return viewModel.getState();
		}

		@Override
		public void requestPageNumber(Bookmark bookmark) {
			navigateToBookmarkInternal(bookmark);
		}

		// Returns 0 when no page bookmark is known for this location yet; requestPageNumber can
		// then start the lookup.
		@Override
		public int getPageNumber(Bookmark bookmark) {
			int pageNumber = 0;
			ReaderState readerState = viewModel.getState();

			bookmark = readerState.findPageBookmark(bookmark);
			if (bookmark != null) {
				pageNumber = readerState.getPageNumber(bookmark);
			}

			return pageNumber;
		}

		@Override
		public void onBookmarkClick(Bookmark bookmark) {
			hideDrawersInternal();

			if (viewModel.getState().hasPendingSettings()) {
				return;
			}

			// A click on the location already being navigated to does nothing.
			if (currentBookmark != null && currentBookmark.location(bookmark)) {
				return;
			}

			currentCatalog = null;
			currentBookmark = bookmark;

			openBookmarkInternal(bookmark);
		}

		// Marks linked to a note (non-empty note id) need confirmation through a dialog; others
		// are deleted at once. The return value is always 0.
		@Override
		public int onDeleteNote(PageMark pageMark) {
			if (!TextUtils.isEmpty(pageMark.getNoteCid())) {
				noteDialog = DialogFactory.getInstance().showConfirmDialog(EpubActivity.this, v -> {
					noteDialog.dismiss();
					if (v.getId() == R.id.tv_confirm) {
						delete(pageMark);
					}
				});
			} else {
				delete(pageMark);
			}

			return 0;
		}

		// A deletion is soft: the linked note is deleted, then the mark is flagged DELETE with a
		// new modify time and updated. It is uploaded when mark sync is on, and the mark lists are
		// reloaded.
		private void delete(PageMark pageMark) {
			if (!TextUtils.isEmpty(pageMark.getNoteCid())) {
				CReader.get().deleteNote(EpubActivity.this, viewModel.getState().getBook(), pageMark);
			}

			pageMark.setOperation(PageMark.OPERATION.DELETE.ordinal());
			pageMark.setModifyTime(System.currentTimeMillis());
			MarkDao.getInstance(EpubActivity.this).update(pageMark);

			if (NetworkUtil.isMarkSyncEnabled()) {
				NoteSyncer.getInstance(EpubActivity.this).upload(pageMark, handler);
			}

			viewModel.loadPageMarks();
		}

		@Override
		public void onOpenNote(PageMark pageMark) {
			CReader.get().openNote(EpubActivity.this, viewModel.getState().getBook(), pageMark, 2);
		}
	};

	/**
	 * Same navigation behaviour as dashCallback, but deletion works on whole bookmarks.
	 */
	public BookmarkView.BookmarkViewCallback bookmarkCallback = new BookmarkView.BookmarkViewCallback() {
		@Override
		public ReaderState getState() {
			return viewModel.getState();
		}

		@Override
		public void requestPageNumber(Bookmark bookmark) {
			navigateToBookmarkInternal(bookmark);
		}

		@Override
		public int getPageNumber(Bookmark bookmark) {
			int pageNumber = 0;
			ReaderState readerState = viewModel.getState();

			bookmark = readerState.findPageBookmark(bookmark);
			if (bookmark != null) {
				pageNumber = readerState.getPageNumber(bookmark);
			}

			return pageNumber;
		}

		@Override
		public void onBookmarkClick(Bookmark bookmark) {
			hideDrawersInternal();

			if (viewModel.getState().hasPendingSettings()) {
				return;
			}

			if (currentBookmark != null && currentBookmark.location(bookmark)) {
				return;
			}

			currentCatalog = null;
			currentBookmark = bookmark;

			openBookmarkInternal(bookmark);
		}

		@Override
		public int onDelete(BookMarks bookMarks) {
			deleteBookmarkInternal(bookMarks);
			return 0;
		}
	};

	/**
	 * Shared by the adapter, the gesture handler and page controllers. It routes touches, requests
	 * page loads and answers title, progress and pagination queries.
	 */
	public PageEventListener pageEventListener = new PageEventListener() {
		@Override
		public void onDown(View view, MotionEvent event) {
			// Toolbars hide only when the gesture handler claims the touch down.
			if (gestureHandler.onDown(view, event)) {
				toolbarController.hide();
			}
		}

		@Override
		public void onUp(View view, MotionEvent event) {
			gestureHandler.onUp(view, event);
		}

		@Override
		public boolean isComputingLayout() {
			return documentPager.isComputingLayout();
		}

		@Override
		public boolean onScroll(View view, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onMove(View view, MotionEvent event) {
			if (gestureHandler != null) {
				gestureHandler.onMove(view, event);
			}
		}

		@Override
		public void onSingleTap(View view, MotionEvent event) {
			// The gesture handler gets the first chance. Otherwise a tap in the previous or next
			// page area turns the page, but only while the bottom bar is hidden. A tap anywhere
			// else toggles the toolbars.
			if (gestureHandler.onSingleTap(view, event)) {
				toolbarController.hide();
			} else if (viewModel.getPrevPageArea().contains((int) event.getX(), (int) event.getY())) {
				if (bottomBar.getVisibility() != View.VISIBLE) {
					scrollBackwardInternal(false);
				}

				toolbarController.hide();
			} else if (viewModel.getNextPageArea().contains((int) event.getX(), (int) event.getY())) {
				if (bottomBar.getVisibility() != View.VISIBLE) {
					scrollForwardInternal(false);
				}

				toolbarController.hide();
			} else {
				toolbarController.toggle();
			}
		}

		@Override
		public void onDoubleTap(View view, MotionEvent event) {
			// Same areas as a single tap, but a double tap outside them does nothing.
			if (gestureHandler.onDoubleTap(view, event)) {
				toolbarController.hide();
			} else if (viewModel.getPrevPageArea().contains((int) event.getX(), (int) event.getY())) {
				if (bottomBar.getVisibility() != View.VISIBLE) {
					scrollBackwardInternal(false);
				}

				toolbarController.hide();

			} else if (viewModel.getNextPageArea().contains((int) event.getX(), (int) event.getY())) {
				if (bottomBar.getVisibility() != View.VISIBLE) {
					scrollForwardInternal(false);
				}

				toolbarController.hide();
			}
		}

		@Override
		public void loadPage(EpubPage page) {
			// For a FILE-type page, the file's page count is requested instead of page content.
			if (page.getType() == EpubPage.PageType.FILE) {
				viewModel.loadFilePageCount(page.getFile());
			} else {
				viewModel.loadPage(page);
			}
		}

		@Override
		public boolean onLongPress(View view, MotionEvent event) {
			boolean handled = gestureHandler.onLongPress(view, event);
			if (handled) {
				toolbarController.hide();
			}

			return handled;
		}

		@Override
		public void showPage(EpubPage page) {
			// With a page controller the turn controller turns to the page; otherwise the pager
			// scrolls to it, posted if it is mid-layout.
			if (viewModel.hasPageController(pageController)) {
				pageTurnController.turnToPage(page);
			} else {
				dispatchPageInternal(page);
			}
		}

		@Override
		public String getPageTitle(EpubPage page) {
			// Uses the title of the catalog entry containing the page, falling back to the book
			// title when no entry is found or it has no title.
			ReaderState state = viewModel.getState();
			Catalog catalog = state.findCatalog(page);
			String title;
			if (catalog != null) {
				title = catalog.title;
			} else {
				title = null;
			}

			if (title == null) {
				title = state.getBook().getTitle();
			}

			return title;
		}

		@Override
		public float getProgress() {
			return viewModel.getState().getProgress().getPercent();
		}

		@Override
		public boolean isPaginated() {
			return viewModel.getState().isPaginated();
		}

		@Override
		public void openBookmark(Bookmark bookmark) {
			openBookmarkInternal(bookmark);
		}
	};

	/**
	 * Drives the header bookmark indicator as the user pulls down on a page, and adds or deletes
	 * the page's bookmark on release.
	 */
	public PullDownBookMarksView.ScrollChangedListener pullDownListener = new PullDownBookMarksView.ScrollChangedListener() {

		@Override
		public void onScrollChanged(boolean visible, String text, boolean highlight, boolean inBookmarkMode, boolean isShowRightCorner) {
			if (NetworkUtil.isNull(currentPage)) {
				return;
			}

			toolbarController.hide();

			// The icon flips on highlight. In bookmark mode, highlighted shows the un-add icon and
			// unhighlighted shows the add icon; outside bookmark mode it is the reverse.
			if (highlight) {
				headerMarkLayout.setIcon(inBookmarkMode ? R.mipmap.lib_reader_header_bookmark_unadd_icon : R.mipmap.lib_reader_header_bookmark_add_icon);
			} else {
				headerMarkLayout.setIcon(inBookmarkMode ? R.mipmap.lib_reader_header_bookmark_add_icon : R.mipmap.lib_reader_header_bookmark_unadd_icon);
			}

			if (highlight) {
				headerMarkLayout.setVisibility(View.VISIBLE);
			} else {
				headerMarkLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
				headerMarkLayout.setMarkVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}

			headerMarkLayout.setCornerVisibility(isShowRightCorner ? View.VISIBLE : View.GONE);
			headerMarkLayout.setMarkText(text);
		}

		@Override
		public void onRelease(boolean scrollToParent) {
			if (NetworkUtil.isNull(currentPage)) {
				bookmarkPullDown.setHeaderVisible(View.INVISIBLE);
				return;
			}

			bookmarkPullDown.setHeaderVisible(View.VISIBLE);

			updateCurrentPage();
			BookMarks find = PageMarkHelper.getInstance().findBookMarks(currentPage, naviView.getBookmarkView().getMarkList());
			// With no bookmark on the page and no scroll back to the parent, the header is left as
			// it is.
			if (!scrollToParent && find == null) {
				return;
			}
			bookmarkPullDown.setBookMarks(find);
			setBookmarkIconVisibleInternal(find != null);
		}

		@Override
		public void onAdd() {
			updateCurrentPage();

			if (NetworkUtil.isNull(currentPage)) {
				return;
			}

			// The bookmark is built from the current page's position (file id, content id, offset)
			// and its text, with a fresh uuid and creation time. The page must carry page info
			// with a bookmark.
			BookMarks tmp = new BookMarks();
			tmp.setUuid(UuidUtil.generate());
			tmp.setFileId(currentPage.getPageInfo().bookmark.fileId);
			tmp.setBookId(viewModel.getState().getBook().getId());
			tmp.setContent(PageMarkHelper.getInstance().getPageContent(currentPage));
			tmp.setContentId(currentPage.getPageInfo().bookmark.contentId);
			tmp.setUserId(CReader.get().getUserPuid());
			tmp.setCreateTime(System.currentTimeMillis());
			tmp.setOffset(currentPage.getPageInfo().bookmark.offset);

			// Saved locally first; the upload, when mark sync is on, reports back to handler.
			MarkDao.getInstance(EpubActivity.this).insertBookMarks(tmp);

			if (NetworkUtil.isMarkSyncEnabled()) {
				BookmarkSyncer.getInstance(EpubActivity.this).upload(tmp, handler);
			}

			viewModel.loadBookMarks();
		}

		@Override
		public void onDelete() {
			updateCurrentPage();

			if (NetworkUtil.isNull(currentPage)) {
				return;
			}

			// As with notes, a found bookmark is soft-deleted by flagging DELETE and updating it,
			// then uploaded; the list reloads either way.
			BookMarks find = PageMarkHelper.getInstance().findBookMarks(currentPage, naviView.getBookmarkView().getMarkList());
			if (find != null) {
				find.setBookId(viewModel.getState().getBook().getId());
				find.setOperation(BookMarks.OPERATION.DELETE.ordinal());

				MarkDao.getInstance(EpubActivity.this).update(find);

				if (NetworkUtil.isMarkSyncEnabled()) {
					BookmarkSyncer.getInstance(EpubActivity.this).upload(find, handler);
				}
			}

			viewModel.loadBookMarks();
		}
	};

	public PagerListener pagerListener = new PagerListener() {
		@Override
		public void onDragStart() {
			((PagerLayoutManager) documentPager.getLayoutManager()).setScrollEnabled(false);

			// Pager scrolling stays off while the gesture handler drags and comes back in
			// onDragEnd; the drawers close as the drag starts.
			hideDrawersInternal();
		}

		@Override
		public void onDragEnd() {
			((PagerLayoutManager) documentPager.getLayoutManager()).setScrollEnabled(true);
		}
	};

	/**
	 * Receives events from the shared native document and forwards the type and path to
	 * messageHandler. That handler was created on the main thread, so handlePageEventInternal runs
	 * there.
	 */
	public EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int eventType, String path) {
			// Events are ignored until initViews creates the handler.
			if (messageHandler != null) {
				Message message = Message.obtain();
				message.what = eventType;
				message.obj = path;

				messageHandler.sendMessage(message);
			}
		}
	};

	public MessageHandler messageHandler;

	/**
	 * Holds the activity weakly, so queued sync results do not keep a closed activity alive;
	 * messages for a collected activity are dropped.
	 */
	public static class ActivityHandler extends Handler {
		public WeakReference<EpubActivity> activityRef;

		public ActivityHandler(EpubActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			EpubActivity activity = activityRef.get();

			if (activity != null) {
				Object obj = msg.obj;
				// For a mark or bookmark, arg1 0 sets the operation to MODIFY and saves it, and
				// arg1 3 reloads that kind of mark. Other values and object types are ignored.
				if (obj instanceof PageMark) {
					if (msg.arg1 == 0) {
						PageMark pageMark = (PageMark) obj;
						pageMark.setOperation(PageMark.OPERATION.MODIFY.ordinal());
						MarkDao.getInstance(activity).update(pageMark);
					} else if (msg.arg1 == 3) {
						activity.viewModel.loadPageMarks();
					}
				} else if (obj instanceof BookMarks) {
					if (msg.arg1 == 0) {
						BookMarks bookMarks = (BookMarks) obj;
						bookMarks.setOperation(BookMarks.OPERATION.MODIFY.ordinal());
						MarkDao.getInstance(activity).update(bookMarks);
					} else if (msg.arg1 == 3) {
						activity.viewModel.loadBookMarks();
					}
				}
			}
		}
	}

	public static class MessageHandler extends Handler {
		public WeakReference<EpubActivity> activityRef;

		public MessageHandler(EpubActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EpubActivity activity = activityRef.get();
			// Events are skipped once the activity is finishing.
			if (activity != null && !activity.isFinishing()) {
				PageEvent pageEvent = new PageEvent(msg.what, (String) msg.obj);
				activity.handlePageEventInternal(pageEvent);
			}
		}
	}

	/**
	 * Page controller callback at the start of a turn. It records the current page, drops
	 * navigation targets and hides header marks; marks are redrawn only when the controller asks
	 * for it.
	 */
	@Override
	public void onPageTurnStart() {
		updateCurrentPage();
		clearCurrentMarks();
		bookmarkPullDown.reset();
		headerMarkLayout.setMarkVisibility(View.INVISIBLE);

		if (viewModel.hasPageController(pageController)) {
			if (pageController.shouldRefreshOnTurnStart()) {
				pageController.refreshMarks();
			}
		}
	}

	/**
	 * Same reset as onPageTurnStart, at the end of a turn.
	 */
	@Override
	public void onPageTurnEnd() {
		updateCurrentPage();
		clearCurrentMarks();
		bookmarkPullDown.reset();
		headerMarkLayout.setMarkVisibility(View.INVISIBLE);

		if (viewModel.hasPageController(pageController)) {
			if (pageController.shouldRefreshOnTurnEnd()) {
				pageController.refreshMarks();
			}
		}
	}

	/**
	 * Called by the page controller, which sets this activity as its listener in
	 * createPageControllerInternal, so pageController is not null here.
	 */
	@Override
	public void onPageSelected(int position) {
		toolbarController.hide();

		// Page numbers go to the bottom bar only once pagination is known.
		if (viewModel.getState().isPaginated()) {
			bottomBar.setPagePosition(position);
			bottomBar.setPageInfo(position, pageController.getItemCount());
		}

		bottomBar.updateProgress();

		if (pageController.getItem(position) != null) {
			currentPage = pageController.getItem(position).getData();
		}

		if (currentPage != null) {
			PageInfo pageInfo = currentPage.getPageInfo();
			if (pageInfo != null) {
				Bookmark bookmark = pageInfo.bookmark;
				// Selecting a page with a known bookmark loads its notes without the 200 ms delay.
				if (bookmark != null && bookmark.pageNumber > 0) {
					viewModel.setCurrentBookmark(currentPage.getPageInfo().bookmark);
					delayedUpdate = false;
					viewModel.loadCurrentPageNotes();
				}
			}
		}
	}

	@Override
	public void cancel() {

	}

	/**
	 * The layout is set and the reader is initialised only after storage permission is granted. If
	 * it is denied, a toast is shown and the screen stays empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(EpubActivity.class.getName());
		CReader.get().getCallback().statisticalAnalysis();
		StatusBarHelper.applySystemUi(this, viewModel, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_reader_activity_epub);
		requestStoragePermission();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * The native document's listener is detached so its events stop reaching this activity.
	 */
	@Override
	public void onDestroy() {
		EpubDocument.get().setOnEventListener(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v.getId() == R.id.empty_cover) {
			toolbarController.toggle();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	private void requestStoragePermission() {
		RxPermissions rxPermissions = new RxPermissions(this);

		// The isFinishing checks skip work when the permission result arrives after the activity
		// was closed.
		rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
			if (permission.granted) {
				if (!isFinishing()) {
					initReader();
				}
			} else {
				if (!isFinishing()) {
					ToastUtil.show(EpubActivity.this, R.string.lib_reader_permission_write_external_storage);
				}
			}
		});
	}

	/**
	 * Views must exist before loadBookFromIntent, since the observers it registers touch them.
	 */
	private void initReader() {
		initViews();
		loadBookFromIntent();
	}

	public void initViews() {
		messageHandler = new MessageHandler(this);

		// The view model outlives configuration changes, so its state may already hold a book;
		// loadBookFromIntent uses that to skip reopening.
		viewModel = ViewModelProviders.of(this).get(EpubViewModel.class);

		handler = new ActivityHandler(this);

		pageView = findViewById(R.id.pageView);
		bookmarkPullDown = findViewById(R.id.dropdown_bookmark_view);
		headerMarkLayout = findViewById(R.id.headerMarkLayout);
		bookmarkPullDown.setOnScrollChangedListener(pullDownListener);
		ImageView floatView = findViewById(R.id.floatView);

		drawerLayout = findViewById(R.id.drawer_layout);
		// The drawer starts locked closed, so swipes cannot open it. The bottom bar's catalog
		// toggle opens it through openDrawer.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.addDrawerListener(drawerListener);
		drawerLayout.setOnTouchListener(touchListener);

		View pageContainer = findViewById(R.id.page_container);

		// top bar
		topBar = findViewById(R.id.top_bar);
		topBar.bindViewModel(viewModel).bindPageContainer(pageContainer);

		// bottom bar
		bottomBar = findViewById(R.id.bottom_bar);
		// Bottom bar and navigation views listen on the settings bus; finish clears every listener
		// on it.
		SettingsBus.getInstance().register(bottomBar.getOnSettingsChangedListener());
		bottomBar.setBottomBarCallback(bottomBarCallback);

		naviView = findViewById(R.id.navigation_view);
		naviView.setNavigationViewCallback(naviViewCallback);

		SettingsBus.getInstance().register(naviView.getOnSettingsChangedListener());
		SettingsBus.getInstance().register(naviView.getCatalogView().getOnSettingsChangedListener());
		SettingsBus.getInstance().register(naviView.getBookmarkView().getOnSettingsChangedListener());
		SettingsBus.getInstance().register(naviView.getDashView().getOnSettingsChangedListener());

		naviView.getCatalogView().setCatalogViewCallback(catalogCallback);
		naviView.getDashView().setOnDashViewCallBack(dashCallback);
		naviView.getBookmarkView().setBookmarkViewCallback(bookmarkCallback);

		SettingsBus.getInstance().register(naviView.getBookmarkView().getCalcPageNumberCallback());
		SettingsBus.getInstance().register(naviView.getDashView().getCalcPageNumberCallback());

		// pages
		documentPager = findViewById(R.id.document_pager);
		documentPager.setOnSizeChangedListener(sizeChangedListener);
		// A horizontal layout with PagerSnapHelper makes the list settle one page at a time.
		documentPager.setLayoutManager(new PagerLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		documentPager.setHasFixedSize(true);

		PagerSnapHelper helper = new PagerSnapHelper();
		helper.attachToRecyclerView(documentPager);

		documentPager.setItemViewCacheSize(1);

		pageAdapter = new PageAdapter();
		pageAdapter.setState(viewModel.getState());
		pageAdapter.setPageEventListener(pageEventListener);

		documentPager.setAdapter(pageAdapter);
		documentPager.addOnScrollListener(scrollListener);

		// Zero durations and no change animations make notify calls swap page content without
		// fades.
		documentPager.getItemAnimator().setAddDuration(0);
		documentPager.getItemAnimator().setChangeDuration(0);
		documentPager.getItemAnimator().setMoveDuration(0);
		documentPager.getItemAnimator().setRemoveDuration(0);

		RecyclerView.ItemAnimator animator = documentPager.getItemAnimator();
		if (animator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
		}

		emptyCover = findViewById(R.id.empty_cover);
		emptyCover.setVisibility(View.VISIBLE);
		emptyCover.setOnClickListener(this);

		loadingView = findViewById(R.id.pb_loading);
		loadingView.setVisibility(View.GONE);

		messageView = findViewById(R.id.tv_message);
		messageView.setVisibility(View.GONE);

		if (StatusBarHelper.isNotchScreen()) {
			topBar.adjustForNotch();
			bottomBar.adjustForNotch();
		}

		toolbarController = new ToolbarController(this, topBar.getTopToolBar(), bottomBar);
		// The night-mode check tests the same theme value 3 used for the status bar and header
		// colours.
		toolbarController.setNightModeChecker(() -> viewModel != null && viewModel.getState().getSettings() != null && viewModel.getState().getSettings().getTheme() == 3);

		// The turn controller and page loader work on the same pager, adapter and view model as
		// this activity.
		pageTurnController = new PageTurnController(documentPager, pageAdapter);
		pageDataLoader = new PageDataLoader(viewModel);

		viewModel.setCallback(viewModelCallback);

		// gesture
		gestureHandler = new GestureHandler(viewModel);
		gestureHandler.setFloatView(floatView);
		gestureHandler.setPageEventListener(pageEventListener);
		gestureHandler.setPagerListener(pagerListener);

		SettingsBus.getInstance().register(themeListener);
	}

	private void hideDrawersInternal() {
		drawerLayout.closeDrawers();
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	private boolean hideToolbarsIfVisible() {
		// Returns false when both bars are already gone, and true after hiding them.
		if (topBar.getTopToolBar().getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
			return false;
		}

		toolbarController.hide();
		return true;
	}

	private void loadBookFromIntent() {
		// A book already in state means the view model survived, so the observers are
		// re-registered without reopening.
		if (viewModel.getState().getBook() == null) {
			CBook cBook = null;

			// A data URI takes priority over the cBook extra.
			Uri uri = getIntent().getData();
			if (uri != null) {
				String path = UriPathResolver.getPath(this, uri);
				if (!TextUtils.isEmpty(path)) {
					// The format comes from the suffix after the last dot, dot included:
					// "/sdcard/a.b.epub" gives ".epub". A path with no dot leaves cBook null and
					// ends at the file-not-exists toast.
					int dot = path.lastIndexOf(".");
					if (dot >= 0) {
						String suffix = path.substring(dot);
						BookFormat bookFormat = BookFormat.get(suffix);

						// Only the EPUB, TXT and PDZX formats are accepted; any other suffix
						// closes the screen.
						if (bookFormat == null || (!bookFormat.isEpub() && !bookFormat.isTxt() && !bookFormat.isPdzx())) {
							ToastUtil.show(this, R.string.lib_reader_not_support_book_format);
							finish();
							return;
						}

						cBook = new CBook();
						cBook.setFormat(bookFormat);
						cBook.setPath(path);
						cBook.setTitle(uri.getLastPathSegment());
					}
				}
			} else {
				cBook = getIntent().getParcelableExtra("cBook");
			}

			ReadingSession.getInstance().setExited(false);

			viewModel.getState().setBook(cBook);

			if (cBook == null || cBook.getPath() == null) {
				ToastUtil.show(this, R.string.lib_reader_file_not_exists);
				finish();
				return;
			}

			// The shared native document must close any previous book first; if it cannot, the
			// screen closes.
			if (!EpubDocument.get().closeDocument()) {
				finish();
				return;
			}

			registerObservers();

			// Starts the chain: init result, then reading record, then opening through the
			// preference observer.
			viewModel.initDocument(CReader.get().getCallback().getUserId());
		} else {
			registerObservers();
		}
	}

	/**
	 * Every observer is bound to this activity's lifecycle. The native event listener goes on the
	 * shared document and is cleared in onDestroy.
	 */
	private void registerObservers() {
		EpubDocument.get().setOnEventListener(eventListener);
		viewModel.getBookMarksData().observe(this, bookmarkListObserver);
		viewModel.getPageMarksData().observe(this, pageMarkObserver);
		viewModel.getNotesData().observe(this, noteListObserver);
		viewModel.getNoteSyncData().observe(this, noteSyncObserver);
		viewModel.getBookmarkSyncData().observe(this, bookmarkSyncObserver);
		viewModel.getPreferenceData().observe(this, preferenceObserver);
		viewModel.getInitData().observe(this, initDocumentObserver);
		viewModel.getReadingRecordData().observe(this, readingRecordObserver);
		viewModel.getOpenDocumentData().observe(this, openDocumentObserver);
		viewModel.getSettingsData().observe(this, settingsObserver);
		viewModel.getPageCountData().observe(this, pageCountObserver);
		viewModel.getPageData().observe(this, pageLoadObserver);
		viewModel.getDocumentData().observe(this, documentObserver);
		viewModel.getBookmarkPageData().observe(this, pageUpdateObserver);
		viewModel.getCatalogBookmarkData().observe(this, bookmarkLoadObserver);
	}

	private void updateEmptyCover() {
		if (pageAdapter != null && pageAdapter.getItemCount() != 0) {
			emptyCover.setVisibility(View.GONE);
		} else {
			emptyCover.setVisibility(View.VISIBLE);
		}
	}

	private void refreshAdapter() {
		// Only acts in slide mode. The notify is posted when the pager is mid-layout, because
		// RecyclerView rejects adapter notifications during layout computation.
		if (viewModel.isSlideMode()) {
			pageAdapter.invalidatePages();

			if (documentPager.isComputingLayout()) {
				handler.post(() -> pageAdapter.notifyDataSetChanged());
			} else {
				pageAdapter.notifyDataSetChanged();
			}
		}
	}

	private void updateIndicator() {
		bottomBar.updateProgress();

		// Slide mode redraws only the items near the screen; other modes refresh the controller.
		if (viewModel.getState().getSettings().getPageMode() == PageMode.SLIDE.ordinal()) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
			int firstPosition = layoutManager.findFirstVisibleItemPosition();
			int lastPosition = layoutManager.findLastVisibleItemPosition();

			if (firstPosition != -1) {
				// Visible items plus one on each side are redrawn, clamped to the list. Visible
				// 4..4 of 10 gives start 3, end 5, count 3; visible 9..9 gives start 8, end
				// clamped to 9, count 2.
				int startIndex = firstPosition - 1 < 0 ? 0 : firstPosition - 1;
				int endIndex = lastPosition + 1;

				if (endIndex >= pageAdapter.getItemCount()) {
					endIndex = pageAdapter.getItemCount() - 1;
				}

				int count = endIndex - startIndex + 1;

				pageAdapter.notifyItemRangeChanged(startIndex, count);
			}
		} else {
			if (pageController != null) {
				pageController.refresh();
			}
		}
	}

	/**
	 * Applies the staged settings. A copy becomes current, then either all pages are discarded for
	 * repagination or the view is redrawn. Old and new copies go to the view model, whose result
	 * arrives in settingsObserver. It returns early, leaving settings staged, when nothing is
	 * staged, while view model tasks run, or while an earlier change is in flight.
	 */
	private void rebuildPagesInternal() {
		ReaderState state = viewModel.getState();
		if (!state.hasPendingSettings()) {
			return;
		}

		// Drawers close even when the rebuild then returns early.
		hideDrawersInternal();

		if (viewModel.getRunningTaskCount() != 0) {
			return;
		}

		if (reloading) {
			return;
		}

		reloading = true;

		ReaderSettings oldSettings = state.getSettings();
		ReaderSettings newSettings = state.getPendingSettings();

		// A copy is made current, so later edits to the pending object cannot change current
		// settings before they are applied.
		state.setSettings(newSettings.copy());

		if (ReaderSettings.needsRepaginate(oldSettings, newSettings)) {
			state.setDocumentLoaded(false);
			state.setPageCountLoaded(false);

			PageEvent pageEvent = PageEvent.createDefault();
			state.setPageEvent(pageEvent);

			state.getDocument().resetPageCounts();

			// Page numbers from the old layout no longer hold, so the start bookmark's number is
			// zeroed and its page found again.
			Bookmark pageBookmark = state.getStartBookmark();
			if (pageBookmark != null) {
				pageBookmark.pageNumber = 0;
			}

			currentPage = null;
			clearCurrentMarks();

			state.clearPages();
			bottomBar.reset();

			// The clear is posted when the pager is mid-layout; otherwise a range removal uses the
			// count captured before clearing.
			if (documentPager.getVisibility() == View.VISIBLE) {
				if (documentPager.isComputingLayout()) {
					handler.post(() -> {
						pageAdapter.setPages(new ArrayList<>());
						pageAdapter.notifyDataSetChanged();
					});
				} else {
					int tmpCount = pageAdapter.getItemCount();
					pageAdapter.setPages(new ArrayList<>());
					pageAdapter.notifyItemRangeRemoved(0, tmpCount);
				}

				updateEmptyCover();
			}
		} else {
			// Without repagination the existing pages are redrawn: the adapter in slide mode, the
			// controller's relayout otherwise.
			if (viewModel.isSlideMode()) {
				refreshAdapter();
			} else {
				pageController.relayout();
			}
		}

		viewModel.applySettingsChange(oldSettings.copy(), newSettings.copy());
	}

	private void openDrawer() {
		drawerLayout.openDrawer(GravityCompat.START);
		// Locking it open keeps the drawer from being swiped shut; hideDrawersInternal locks it
		// closed again.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
	}

	private void clearCurrentMarks() {
		currentCatalog = null;
		currentBookmark = null;
	}

	private void loadPagesInternal() {
		try {
			// The loader builds pages around the current bookmark or catalog target; when it
			// returns null, nothing changes.
			pageDataLoader.setTarget(currentBookmark, currentCatalog);

			Object o[] = pageDataLoader.buildPages(pageAdapter);

			if (o != null) {
				List<Resource2<EpubPage>> pages = (List<Resource2<EpubPage>>) o[0];

				int position = (Integer) o[1];
				// A position outside the list falls back to 0: 7 with 5 pages becomes 0.
				if (position < 0 || position >= pages.size()) {
					position = 0;
				}

				pageAdapter.setPages(pages);
				pageAdapter.notifyDataSetChanged();

				// In simulation mode a new page controller is built over the same list.
				if (viewModel.isSimulationMode()) {
					createPageControllerInternal(position, pages, PageMode.SIMULATION.ordinal());
				}

				if (pageAdapter.getItemCount() > 0) {
					documentPager.scrollToPosition(position);
				}

				updateEmptyCover();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateCurrentPage() {
		// Slide mode reads the first visible item, but only when both first and last visible
		// positions lie inside the adapter; otherwise the controller's current item is used.
		// currentPage is kept when neither yields a page.
		if (documentPager.getVisibility() == View.VISIBLE) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
			int firstPosition = layoutManager.findFirstVisibleItemPosition();
			int lastPosition = layoutManager.findLastVisibleItemPosition();

			if (firstPosition != -1 && firstPosition < pageAdapter.getItemCount()) {
				if (lastPosition != -1 && lastPosition < pageAdapter.getItemCount()) {
					if (pageAdapter.getItem(firstPosition) != null) {
						currentPage = pageAdapter.getItem(firstPosition).getData();
					}
				}
			}
		} else {
			if (viewModel.hasPageController(pageController)) {
				if (pageController.getCurrentItem() != null) {
					currentPage = pageController.getCurrentItem().getData();
				}
			}
		}
	}

	private void scrollToPageIndexInternal(int index, boolean isSmoothScroll) {
		if (NetworkUtil.isNotNull(viewModel)) {
			if (viewModel.isSlideMode()) {
				// In slide mode, indexes outside the adapter are ignored.
				if (index >= 0 && index < pageAdapter.getItemCount()) {
					if (isSmoothScroll) {
						documentPager.smoothScrollToPosition(index);
					} else {
						documentPager.scrollToPosition(index);
					}
				}
			} else {
				if (viewModel.hasPageController(pageController)) {
					pageController.jumpTo(index);
				}
			}

			// Runs after either path, whether or not a scroll happened.
			refreshBookmarkStateDelayed();
		}
	}

	private void refreshBookmarkStateDelayed() {
		// After 150 ms, once the jump has had time to land, the current page, its notes and the
		// bookmark header are refreshed.
		handler.postDelayed(() -> {
			updateCurrentPage();
			viewModel.loadCurrentPageNotes();
			updateBookmarkPanel(PageMarkHelper.getInstance().findBookMarks(currentPage, naviView.getBookmarkView().getMarkList()));
		}, 150);
	}

	private void scrollForwardInternal(boolean isSmoothScroll) {
		// Slide mode moves on from the last visible item, so 3 goes to 4; a pager that is
		// mid-layout skips the move. A page controller, if present, also advances its own
		// position.
		if (viewModel.getState().getSettings().getPageMode() == PageMode.SLIDE.ordinal()) {
			if (!documentPager.isComputingLayout()) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
				int position = layoutManager.findLastVisibleItemPosition();
				if (position != -1) {
					scrollToPageIndexInternal(position + 1, isSmoothScroll);
				}
			}
		}

		if (viewModel.hasPageController(pageController)) {
			pageController.setCurrentPosition(pageController.getCurrentPosition() + 1);
		}
	}

	private void scrollBackwardInternal(boolean isSmoothScroll) {
		// Also measured from the last visible item, so with one page on screen 3 goes to 2.
		if (viewModel.getState().getSettings().getPageMode() == PageMode.SLIDE.ordinal()) {
			if (!documentPager.isComputingLayout()) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
				int position = layoutManager.findLastVisibleItemPosition();
				if (position != -1) {
					scrollToPageIndexInternal(position - 1, isSmoothScroll);
				}
			}
		}

		if (viewModel.hasPageController(pageController)) {
			pageController.setCurrentPosition(pageController.getCurrentPosition() - 1);
		}
	}

	/**
	 * Stages a font family and path with the same pattern as the bottom bar setters. Equality is
	 * checked against current settings in both branches; with a change already staged, a rebuild
	 * is attempted regardless.
	 */
	public void applyFont(String fontFamily, String fontPath) {
		ReaderState state = viewModel.getState();

		ReaderSettings settings = state.getSettings();
		ReaderSettings newSettings = state.getPendingSettings();

		if (newSettings == null) {
			if (!ListUtil.isEqual(settings.getFontFamily(), fontFamily) || !ListUtil.isEqual(settings.getFontPath(), fontPath)) {
				newSettings = settings.copy();
				newSettings.setFontFamily(fontFamily);
				newSettings.setFontPath(fontPath);

				state.setPendingSettings(newSettings);

				if (state.isDocumentOpened()) {
					rebuildPagesInternal();
				}
			}
		} else {
			if (!ListUtil.isEqual(settings.getFontFamily(), fontFamily) || !ListUtil.isEqual(settings.getFontPath(), fontPath)) {
				newSettings.setFontFamily(fontFamily);
				newSettings.setFontPath(fontPath);
			}

			if (state.isDocumentOpened()) {
				rebuildPagesInternal();
			}
		}

		// The bottom bar shows the new font even before the rebuild applies it.
		bottomBar.refreshSettings();
	}

	private void openFontSettingsInternal(String activeFontId) {
		Intent intent = new Intent(EpubActivity.this, FontSettingActivity.class);
		intent.putExtra("font_object_id", activeFontId);
		startActivityForResult(intent, REQUEST_FONT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled. Code 0 carries a new note to save, codes 2 and 3 just reload
		// marks, and REQUEST_FONT applies the chosen font id with no path.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (data == null) {
					return;
				}

				// Runs through TaskRunner. The mark takes the returned note id, a creation time
				// and the DEFAULT operation before insert, then marks reload and, if sync is on,
				// the mark is uploaded.
				TaskRunner.execute(new Task() {
					@Override
					public void run() throws Throwable {
						String noteId = data.getStringExtra("noteId");
						PageMark pageMark = data.getParcelableExtra("pageMark");
						CBook cBook = data.getParcelableExtra("cBook");

						if (pageMark != null) {
							pageMark.setNoteCid(noteId);

							CReader.get().openNote(EpubActivity.this, cBook, pageMark, 2);

							pageMark.setCreateTime(System.currentTimeMillis());
							pageMark.setOperation(PageMark.OPERATION.DEFAULT.ordinal());
							MarkDao.getInstance(EpubActivity.this).insertPageMark(pageMark);

							viewModel.loadPageMarks();

							if (NetworkUtil.isMarkSyncEnabled()) {
								NoteSyncer.getInstance(EpubActivity.this).upload(pageMark, handler);
							}
						}
					}
				});
			} else if (requestCode == 2 || requestCode == 3) {
				viewModel.loadPageMarks();
			} else if (requestCode == REQUEST_FONT) {
				if (data == null) {
					return;
				}

				applyFont(data.getStringExtra("fontId"), null);
			}
		}
	}

	private void setBookmarkIconVisibleInternal(boolean isVisible) {
		// Shows or hides the header mark, then unhides marks on pages in both the adapter and the
		// controller.
		if (isVisible) {
			headerMarkLayout.setMarkVisibility(View.VISIBLE).setCornerVisibility(View.GONE).setVisibility(View.VISIBLE);
		} else {
			headerMarkLayout.setMarkVisibility(View.INVISIBLE).setVisibility(View.INVISIBLE);
		}

		pageAdapter.setMarkHidden(false);
		pageAdapter.notifyDataSetChanged();

		if (viewModel.hasPageController(pageController)) {
			pageController.setMarkHidden(false);
		}
	}

	/**
	 * Builds a controller over the given pages, sharing the adapter's marks, notes and bookmarks,
	 * and hooks it to the turn controller. It then hides the pager and starts the page view.
	 */
	private void createPageControllerInternal(int position, List<Resource2<EpubPage>> pages, int pageStyle) {
		PageController.PageControllerBuilder builder = new PageController.PageControllerBuilder();
		builder.setContext(this);
		builder.setPosition(position);
		builder.setPageEventListener(pageEventListener);
		builder.setPageView(pageView);
		builder.setViewModel(viewModel);
		builder.setPages(pages);
		builder.setPageMarks(pageAdapter.getPageMarks());
		builder.setNotes(pageAdapter.getNotes());
		builder.setBookMarks(pageAdapter.getBookMarks());

		pageController = builder.build();

		pageTurnController.setPageController(pageController);
		pageController.setLoadingView(loadingView);
		pageController.setListener(this);

		pageView.setPageController(pageController);
		pageView.setViewModel(viewModel);

		documentPager.setVisibility(View.GONE);
		pageView.setVisibility(View.VISIBLE);
		pageView.setDrawingCacheEnabled(false);

		// The page view is sized from settings, which sizeChangedListener keeps in line with the
		// pager.
		int width = viewModel.getState().getSettings().getWidth();
		int height = viewModel.getState().getSettings().getHeight();
		PageMode pageMode = PageMode.SIMULATION;

		// Style numbers map to SLIDE or COVER by ordinal; anything else becomes SIMULATION.
		if (pageStyle == PageMode.SLIDE.ordinal()) {
			pageMode = PageMode.SLIDE;
		} else if (pageStyle == PageMode.COVER.ordinal()) {
			pageMode = PageMode.COVER;
		}

		pageView.setup(width, height, pageMode);
		pageView.startRender();

		// Pages are pushed to the controller only after the view is set up and rendering.
		pageController.updatePages();

		pageView.setTouchListener(this);
	}

	private void applyHeaderThemeInternal(int theme) {
		bookmarkPullDown.setTheme(theme);

		// Theme 3 selects the night text colour for the header mark.
		if (theme == 3) {
			headerMarkLayout.setMarkTextColor(getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color_night));
		} else {
			headerMarkLayout.setMarkTextColor(getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color));
		}
	}

	private void dispatchPageInternal(EpubPage page) {
		// Scrolling is posted when the pager is mid-layout.
		if (!documentPager.isComputingLayout()) {
			pageTurnController.scrollToPage(page);
		} else {
			handler.post(() -> pageTurnController.scrollToPage(page));
		}
	}

	private void updateBookmarkHeader() {
		// Finds the bookmark for the page on screen and refreshes the header, with the redraw
		// delayed 150 ms.
		updateCurrentPage();

		BookMarks find = PageMarkHelper.getInstance().findBookMarks(currentPage, naviView.getBookmarkView().getMarkList());
		bookmarkPullDown.setBookMarks(find);
		updateBookmarkIcon(find != null, 150);
	}

	private void updateBookmarkPanel(BookMarks find) {
		bookmarkPullDown.setBookMarks(find);
		updateBookmarkIcon(find != null);
	}

	private void updateBookmarkIcon(boolean withMark) {
		updateBookmarkIcon(withMark, 20);
	}

	/**
	 * The header changes at once; the adapter and controller redraw after the given delay in
	 * milliseconds (20 by default).
	 */
	private void updateBookmarkIcon(boolean withMark, int delayed) {
		if (withMark) {
			headerMarkLayout.setMarkVisibility(View.VISIBLE).setCornerVisibility(View.GONE).setIcon(R.mipmap.lib_reader_header_bookmark_add_icon).setVisibility(View.VISIBLE);
		} else {
			headerMarkLayout.setMarkVisibility(View.INVISIBLE).setVisibility(View.INVISIBLE);
		}

		// The per-position bookmark state is set only in slide mode, at focusPosition.
		if (viewModel.getState().getSettings().getPageMode() == PageMode.SLIDE.ordinal()) {
			pageAdapter.setBookmarkState(focusPosition, withMark);
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageAdapter.notifyDataSetChanged();

				if (viewModel.hasPageController(pageController)) {
					pageController.refreshMarks();
				}
			}
		}, delayed);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, EpubActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(EpubActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(EpubActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(EpubActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(EpubActivity.class.getName());
		super.onStop();
	}

	/**
	 * Handles native document events by type. Types 0, 3, 4 and 5 are acted on, and any other type
	 * is ignored.
	 */
	private void handlePageEventInternal(PageEvent pageEvent) {
		ReaderState readerState = viewModel.getState();

		// Type 0 resets loading: the document and page counts are marked unloaded and the bottom
		// bar shows 0 of 0.
		if (pageEvent.getType() == 0) {
			pageEvent.toString();

			readerState.setPageEvent(pageEvent);
			readerState.setDocumentLoaded(false);
			readerState.setPageCountLoaded(false);

			bottomBar.setPageInfo(0, 0);

			scheduleIndicatorUpdate();
		} else if (pageEvent.getType() == 3) {

			pageEvent.toString();

			// 进度直接记为 100%
			pageEvent.setProgress(100);

			// Type 3 is stored with progress set to 100. Counting starts now if the document is
			// open; otherwise a flag defers it to openDocumentObserver.
			readerState.setPageEvent(pageEvent);

			scheduleIndicatorUpdate();

			if (readerState.isDocumentOpened()) {
				viewModel.startPageCounting();
			} else {
				readerState.setPendingPageCount(true);
			}

		} else if (pageEvent.getType() == 5) {

			try {
				// Type 5 carries a percentage as text, clamped to 0..100: "104.5" becomes 100 and
				// "-3" becomes 0. Text that does not parse is ignored.
				float progress = Float.parseFloat(pageEvent.getData());

				if (progress < 0) {
					progress = 0;
				}

				if (progress > 100) {
					progress = 100;
				}

				readerState.getProgress().setPercent(progress);

				long currentTime = System.currentTimeMillis();
				// The percent is stored on every event, but the indicator refreshes at most once
				// per 200 ms.
				if (currentTime - lastUpdateTime > 200) {
					lastUpdateTime = currentTime;
					scheduleIndicatorUpdate();
				}
			} catch (Exception e) {

			}
		} else if (pageEvent.getType() == 4) {
			// Type 4 only records the event.
			readerState.setPageEvent(pageEvent);
		}
	}

	private void scheduleIndicatorUpdate() {
		// Deferred only while a visible pager is mid-layout; a hidden pager updates at once.
		if (documentPager.getVisibility() == View.VISIBLE && documentPager.isComputingLayout()) {
			handler.post(() -> updateIndicator());
		} else {
			updateIndicator();
		}
	}

	private void updatePageAt(int index, Resource2<EpubPage> resource) {
		// The controller's start position is passed along with the index; without a controller
		// nothing happens.
		if (pageController != null) {
			int lastIndex = pageController.getStartPosition();
			pageController.updateItem(lastIndex, index, resource);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean b) {
		super.onWindowFocusChanged(b);

		// System UI is reapplied whenever window focus changes.
		StatusBarHelper.applySystemUi(this, viewModel, false);
	}

	/**
	 * Page view callback for a tap in its centre, handed to the toolbar controller.
	 */
	@Override
	public void center() {
		toolbarController.onCenterClick();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent for a screen that has been initialised restarts it: this instance finishes
		// and a copy of the intent starts a new one.
		if (NetworkUtil.isNotNull(viewModel)) {
			finish();
			startActivity((Intent) intent.clone());
		}
	}

	@Override
	public void finish() {
		// Queued messages on both handlers are dropped, so no deferred work runs after finishing.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			messageHandler.removeCallbacksAndMessages(null);
		}

		// All settings bus listeners are cleared and the shared native document is closed before
		// finishing.
		SettingsBus.getInstance().clear();

		EpubDocument.get().closeDocument();

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// finish runs directly on the back press.
		ReadingSession.getInstance().setExited(true);
		// Marks the session as exited and reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Soft-deletes a bookmark by flagging DELETE and updating it, uploads it when mark sync is on,
	 * clears the pull-down and reloads the list.
	 */
	private void deleteBookmarkInternal(BookMarks bookMarks) {
		bookMarks.setOperation(BookMarks.OPERATION.DELETE.ordinal());
		MarkDao.getInstance(EpubActivity.this).update(bookMarks);
		if (NetworkUtil.isMarkSyncEnabled()) {
			BookmarkSyncer.getInstance(EpubActivity.this).upload(bookMarks, handler);
		}

		bookmarkPullDown.setBookMarks(null);
		viewModel.loadBookMarks();
	}

	/**
	 * Has three paths. A known page number with pagination scrolls to the matching item. A known
	 * page number without pagination requests the file's count or rebuilds pages around the
	 * target. An unknown page number is resolved through navigateToBookmarkInternal.
	 */
	private void openBookmarkInternal(Bookmark bookmark) {
		ReaderState readerState = viewModel.getState();

		if (readerState.hasPendingSettings()) {
			return;
		}

		if (bookmark.pageNumber > 0) {

			if (readerState.isPaginated()) {
				// Linear search by file id and page number; when nothing matches no scroll
				// happens, but targets are still cleared.
				for (int i = 0; i < pageAdapter.getItemCount(); i++) {
					EpubPage page = pageAdapter.getItem(i).getData();

					if (page != null && page.getFile().getFileId() == bookmark.fileId && page.getPageNumber() == bookmark.pageNumber) {
						scrollToPageIndexInternal(i, false);
						break;
					}
				}

				clearCurrentMarks();
			} else {
				FilePageInfo pageInfo = readerState.getDocument().getFiles().get(bookmark.fileId);

				// The file's first page decides: for a FILE type, the count is requested and the
				// bookmark kept as target, so applyFileCountUpdate builds pages around it.
				EpubPage epubPage = pageInfo.getPages().get(0);

				if (epubPage.getType() == EpubPage.PageType.FILE) {
					currentBookmark = bookmark;
					viewModel.loadFilePageCount(pageInfo);
				} else {
					// Pages are rebuilt around the target, posted when the pager is mid-layout,
					// and the target is then cleared.
					if (documentPager.isComputingLayout()) {
						handler.post(() -> {
							loadPagesInternal();
							clearCurrentMarks();
						});
					} else {
						loadPagesInternal();
						clearCurrentMarks();
					}
				}
			}
		} else {
			currentBookmark = bookmark;
			navigateToBookmarkInternal(bookmark);
		}
	}

	private void navigateToBookmarkInternal(Bookmark bookmark) {
		ReaderState readerState = viewModel.getState();

		// If state already knows the page number for this location, the save path runs directly
		// with it; otherwise the view model looks it up, unless settings are staged.
		Bookmark pageBookmark = readerState.findPageBookmark(bookmark);
		if (pageBookmark != null) {
			applyBookmarkSaveInternal(Resource2.success(new Object[]{bookmark, pageBookmark.pageNumber}));
			return;
		}

		if (!readerState.hasPendingSettings()) {
			viewModel.loadBookmarkPage(bookmark);
		}
	}

	private void applyPageMarksSafelyInternal(Resource2<EpubPage> resource) {
		// 列表正在计算布局时延后处理
		if (documentPager.isComputingLayout()) {
			handler.post(() -> applyPageMarks(resource));
		} else {
			applyPageMarks(resource);
		}
	}

	/**
	 * Clears the page's loading key and sets the current bookmark if this is the page on screen.
	 * It then copies the loaded info and content into the slot matched by file id and page number,
	 * in the controller or the adapter.
	 */
	private void applyPageMarks(Resource2<EpubPage> resource) {
		EpubPage page = resource.getData();

		if (page != null) {
			viewModel.removeLoadingPage(new PageKey(page.getFile().getFileId(), page.getPageNumber()));

			ReaderState readerState = viewModel.getState();

			if (currentPage != null && currentPage.getFile().getFileId() == page.getFile().getFileId() && currentPage.getPageNumber() == page.getPageNumber()) {
				if (page.getPageInfo().bookmark != null) {
					viewModel.setCurrentBookmark(page.getPageInfo().bookmark);
				}
			}

			// A staged settings change goes to a rebuild instead of the merge.
			if (readerState.hasPendingSettings()) {
				rebuildPagesInternal();
				return;
			}
		}

		if (viewModel.hasPageController(pageController)) {
			for (int i = 0; i < pageController.getItemCount(); i++) {
				EpubPage tmpPage = pageController.getItem(i).getData();
				if (tmpPage != null && tmpPage.getFile().getFileId() == page.getFile().getFileId() && tmpPage.getPageNumber() == page.getPageNumber()) {
					tmpPage.setPageInfo(page.getPageInfo());
					tmpPage.setContent(page.getContent());
					updatePageAt(i, Resource2.success(tmpPage));
					break;
				}
			}
		} else {
			for (int i = 0; i < pageAdapter.getItemCount(); i++) {
				EpubPage tmpPage = pageAdapter.getItem(i).getData();
				if (tmpPage != null && tmpPage.getFile().getFileId() == page.getFile().getFileId() && tmpPage.getPageNumber() == page.getPageNumber()) {

					tmpPage.setPageInfo(page.getPageInfo());
					tmpPage.setContent(page.getContent());

					Resource2<EpubPage> tmpResource = Resource2.success(tmpPage);

					pageAdapter.setItem(i, tmpResource);
					pageAdapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	private void loadPageInternal(Resource2<EpubPage> resource) {
		// 列表正在计算布局时延后处理
		if (documentPager.isComputingLayout()) {
			handler.post(() -> applyPageLoaded(resource));
		} else {
			applyPageLoaded(resource);
		}
	}

	/**
	 * Uses the same matching as applyPageMarks, but the slot gets an error resource holding the
	 * existing page and the failure message.
	 */
	private void applyPageLoaded(Resource2<EpubPage> resource) {
		EpubPage page = resource.getData();

		if (page != null) {
			viewModel.removeLoadingPage(new PageKey(page.getFile().getFileId(), page.getPageNumber()));

			if (viewModel.getState().hasPendingSettings()) {
				rebuildPagesInternal();
				return;
			}

			if (viewModel.hasPageController(pageController)) {
				for (int i = 0; i < pageController.getItemCount(); i++) {
					EpubPage tmpPage = pageController.getItem(i).getData();
					if (tmpPage != null && tmpPage.getFile().getFileId() == page.getFile().getFileId() && tmpPage.getPageNumber() == page.getPageNumber()) {
						updatePageAt(i, Resource2.error(resource.getMessage(), tmpPage));
						break;
					}
				}
			} else {
				for (int i = 0; i < pageAdapter.getItemCount(); i++) {
					EpubPage tmpPage = pageAdapter.getItem(i).getData();
					if (tmpPage != null && tmpPage.getFile().getFileId() == page.getFile().getFileId() && tmpPage.getPageNumber() == page.getPageNumber()) {
						Resource2<EpubPage> tmpResource = Resource2.error(resource.getMessage(), tmpPage);

						pageAdapter.setItem(i, tmpResource);
						pageAdapter.notifyItemChanged(i);
						break;
					}
				}
			}
		}
	}

	private void loadBookDocumentInternal(BookDocument bookDocument) {
		if (documentPager.isComputingLayout()) {
			handler.post(() -> loadBookDocument(bookDocument));
		} else {
			loadBookDocument(bookDocument);
		}
	}

	/**
	 * Marks catalog loading finished, then merges the new files and catalogs into the document
	 * object already in state rather than replacing it.
	 */
	private void loadBookDocument(BookDocument bookDocument) {
		viewModel.finishCatalogLoading();

		if (viewModel.getState().hasPendingSettings()) {
			rebuildPagesInternal();
			return;
		}

		ReaderState state = viewModel.getState();
		BookDocument document = state.getDocument();
		document.setFiles(bookDocument.getFiles());
		document.setCatalogs(bookDocument.getCatalogs());

		naviView.getCatalogView().refreshCatalog();

		// A pending catalog target is looked up again in the new catalogs, and its bookmark
		// becomes the target.
		if (currentCatalog != null) {
			currentCatalog = document.findCatalog(currentCatalog);
			currentBookmark = currentCatalog.bookmark;
		}

		state.setDocumentLoaded(true);

		// Locates the start bookmark, then restores the page list around it.
		viewModel.locateBookmark(state.getStartBookmark(), true);

		restorePageList();

		naviView.getCatalogView().scrollToCurrent();

		updateBookmarkHeader();

		// The guide screen opens when its count is 0.
		showGuideIfNeeded();
	}

	private void restorePageList() {
		// The loader rebuilds the full paginated list; when it returns null, nothing changes.
		Object o[] = pageDataLoader.restorePages();

		if (o != null) {
			List<Resource2<EpubPage>> pages = (List<Resource2<EpubPage>>) o[0];

			int position = (Integer) o[1];

			pageAdapter.setPages(pages);
			pageAdapter.notifyDataSetChanged();

			// The position is clamped after the list is set: 7 with 5 pages falls back to 0.
			if (position < 0 || position >= pageAdapter.getItemCount()) {
				position = 0;
			}

			if (pageAdapter.getItemCount() > 0) {
				documentPager.scrollToPosition(position);
			}

			// The controller gets the same list and position, so both views agree.
			if (viewModel.hasPageController(pageController)) {
				pageController.setPages(pages, position);
				pageController.refresh();
			}

			bottomBar.setPageInfo(position, pages.size());
			bottomBar.updateProgress();

			updateEmptyCover();
		}
	}

	private void applyDocumentPagesSafelyInternal(Resource2<FilePageInfo> resource) {
		if (documentPager.isComputingLayout()) {
			handler.post(() -> applyDocumentPages(resource));
		} else {
			applyDocumentPages(resource);
		}
	}

	private void applyDocumentPages(Resource2<FilePageInfo> resource) {
		// Count failed: the file leaves the loading set, and its FILE page is marked as an error
		// in the adapter and, at the same index, in the controller.
		FilePageInfo filePageInfo = resource.getData();
		viewModel.removeLoadingFile(filePageInfo.getFileId());

		// Pending progress restarts page counting even though this file failed.
		if (viewModel.getState().getProgress().isPending()) {
			viewModel.startPageCounting();
		}

		for (int i = 0; i < pageAdapter.getItemCount(); i++) {
			EpubPage tmpPage = pageAdapter.getItem(i).getData();
			if (tmpPage != null && tmpPage.getType() == EpubPage.PageType.FILE && tmpPage.getFile().getFileId() == filePageInfo.getFileId()) {

				Resource2<EpubPage> tmpResource = Resource2.error(resource.getMessage(), tmpPage);

				pageAdapter.setItem(i, tmpResource);
				pageAdapter.notifyItemChanged(i);

				updatePageAt(i, tmpResource);
				break;
			}
		}
	}

	private void applyFileCountUpdateSafelyInternal(Resource2<FilePageInfo> resource) {
		// Defers the update while the pager computes layout, as page loads and count failures
		// do.
		if (documentPager.isComputingLayout()) {
			handler.post(() -> applyFileCountUpdate(resource));
		} else {
			applyFileCountUpdate(resource);
		}
	}

	/**
	 * Records the file's page count, then rebuilds the paginated list or builds pages around the
	 * target.
	 */
	private void applyFileCountUpdate(Resource2<FilePageInfo> resource) {
		FilePageInfo filePageInfo = resource.getData();

		viewModel.removeLoadingFile(filePageInfo.getFileId());

		if (viewModel.getState().getProgress().isPending()) {
			viewModel.startPageCounting();
		}

		viewModel.getState().getDocument().setPageCount(filePageInfo.getFileId(), filePageInfo.getPageCount());

		if (viewModel.getState().isPaginated()) {
			restorePageList();
		} else {
			loadPagesInternal();
		}
	}

	/**
	 * A bookmark keeps its own positive page number, and only 0 or below is replaced: pageNumber 0
	 * with result 12 becomes 12, while 5 stays 5. The bookmark is then added to state's page
	 * bookmarks.
	 */
	private void applyBookmarkSaveInternal(Resource2<Object[]> resource) {
		Bookmark bookmark = (Bookmark) resource.getData()[0];
		viewModel.removeLoadingBookmark(bookmark);

		int pageNumber = (Integer) resource.getData()[1];
		if (bookmark.pageNumber <= 0) {
			bookmark.pageNumber = pageNumber;
		}

		ReaderState state = viewModel.getState();
		state.addPageBookmark(bookmark);

		// If this is the pending target, opening is retried now that it has a page number.
		if (currentBookmark != null && currentBookmark.location(bookmark)) {
			openBookmarkInternal(currentBookmark);
		}

		// Listeners on the settings bus, such as the bookmark and dash lists, learn the page
		// number.
		SettingsBus.getInstance().notifyPageNumberReady(bookmark);
	}

	/**
	 * Lookup failed: a matching target is dropped and listeners are told the page number is
	 * unavailable.
	 */
	private void applyBookmarkDeleteInternal(Resource2<Object[]> resource) {
		Bookmark bookmark = (Bookmark) resource.getData()[0];
		viewModel.removeLoadingBookmark(bookmark);

		if (currentBookmark != null && currentBookmark.location(bookmark)) {
			clearCurrentMarks();
		}

		SettingsBus.getInstance().notifyPageNumberFailed(bookmark);
	}

	private void showGuideIfNeeded() {
		if (GuideHelper.getGuideCount(this) == 0) {
			Intent intent = new Intent(this, GuideActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
}
