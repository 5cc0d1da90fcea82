/*
 * Shows the people a cloud-disk folder is shared with and lets the user open a person's profile,
 * ask to validate them as a friend, or swipe to remove them from the share. The folder arrives as
 * an Intent extra. onCreate reads it, builds the views in initViews, then fires the load-more
 * listener once to fetch page 1. Each request is observed as an ApiResult that moves through
 * loading, success and error states, and onLoadResult merges each page into the persons list the
 * adapter displays. Deletion runs through confirmDelete, then deletePerson, then onDeleteResult,
 * which drops the matching puid from that same list.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.SharePerson;
import com.elnoren.mobile.clouddisk.bean.SharePersonListResponse;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import d.g.q.l.ApiClient;
import lib.app.mobile.resource.flower.FlowerLoader;
import modules.core.mobile.clouddisk.adapter.SharePersonAdapter;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;
import app.common.json.GsonProvider;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

@NBSInstrumented
public class CloudSharePersonListActivity extends BaseActivity {
    /**
     * Request code passed to ValidateFriendActivity; onActivityResult matches on it to redraw the
     * rows after a successful validation.
     */
    public static final int requestCodeValidate = 153;
    /**
     * Number of persons asked for per page; onLoadResult treats a reply with fewer items than this
     * as the last page.
     */
    public static final int pageSize = 20;

    public CToolbar toolbar;
    public SwipeRecyclerView recyclerView;
    public TextView emptyView;
    public View reloadView;
    public View loadingView;
    public LoadMoreFooter loadMoreFooter;

    /**
     * Folder whose share list is shown, read from the "folder" extra; its share info supplies the
     * share id sent with the list and single-delete requests.
     */
    public CloudDiskFile1 folder;
    /**
     * 1-based number of the next page to fetch. The value 1 means the list is loading from
     * scratch, so it also decides whether persons is cleared and whether the full-screen loading
     * view appears.
     */
    public int pageIndex = 1;
    /**
     * Backing list handed to the adapter in initViews; rows reflect changes here only after
     * notifyDataSetChanged.
     */
    public List<SharePerson> persons = new ArrayList<>();
    public SharePersonAdapter adapter;

    /**
     * Created lazily by initFlowerLoader after the first successful page; until then getFlower
     * returns null for every person.
     */
    public FlowerLoader flowerLoader;
    public NBSTraceUnit traceUnit;
    public CToolbar.ActionClickListener toolbarActionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            // Only the left toolbar action is handled, and it behaves like the back key.
            if (v == CloudSharePersonListActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            }
        }
    };

    /**
     * Callbacks from adapter rows; the two validate actions differ only in the sendpid flag
     * forwarded to ValidateFriendActivity.
     */
    public SharePersonAdapter.OnPersonActionListener personActionListener = new SharePersonAdapter.OnPersonActionListener() {
        @Override
        public void onValidate(SharePerson person) {
            validateFriend(person.getPuid(), false);
        }

        @Override
        public void onValidateWithPid(SharePerson person) {
            validateFriend(person.getPuid(), true);
        }

        @Override
        public UserFlower getFlower(SharePerson person) {
            return CloudSharePersonListActivity.this.getFlower(person);
        }
    };

    /**
     * Drives paging by switching the footer to its loading state and then requesting the page at
     * pageIndex; onCreate also calls it directly for the first page.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMoreFooter.onLoading();
            CloudSharePersonListActivity.this.loadSharePersons();
        }
    };

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The adapter position is used directly as an index into persons.
            openPersonInfo(persons.get(position));
        }
    };

    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Only rows of view type 0 get the swipe delete button; rows of any other view type
            // get no menu.
            if (adapter.getItemViewType(position) == 0) {
                rightMenu.addMenuItem(createMenuButton(
                        getString(R.string.common_delete),
                        getResources().getColor(R.color.common_delete)));
            }
        }
    };

    public OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // Rapid repeated taps are ignored so one swipe cannot open several confirmation
            // dialogs.
            if (CommonUtils.isFastClick()) return;
            SharePerson person = persons.get(adapterPosition);
            // Menu position 0 is the single delete button added by swipeMenuCreator.
            if (menuBridge.getPosition() == 0) {
                confirmDelete(person);
                // The menu closes right away, but the row itself leaves the list only after the
                // server confirms, in onDeleteResult.
                menuBridge.closeMenu();
            }
        }
    };

    /**
     * Shared by createMenuButton for measuring button titles, so no new Paint is made per row.
     */
    public Paint paint = new Paint();

    public View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Only the reload view is wired to this listener.
            if (v.getId() == R.id.reload_view) {
                CloudSharePersonListActivity.this.reload();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudSharePersonListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and both exit paths below close it with
        // activityCreateEndIns.
        NBSTraceEngine.startTracing(CloudSharePersonListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_share_person_list);
        // Without a folder there is no share id to query, so the screen closes at once.
        folder = getIntent().getParcelableExtra("folder");
        if (folder == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        initViews();
        // Firing the load-more listener by hand fetches page 1 through the same path later pages
        // take, including the footer's loading state.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.getTitleView().setText(R.string.cloud_share_area);
        toolbar.setOnActionClickListener(toolbarActionListener);

        emptyView = findViewById(R.id.tv_empty_tip);
        reloadView = findViewById(R.id.reload_view);
        reloadView.setOnClickListener(reloadClickListener);
        loadingView = findViewById(R.id.loading_view);

        recyclerView = findViewById(R.id.rv_person);
        // updateLoadMore casts the layout manager to LinearLayoutManager, so it has to stay of
        // that type.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initLoadMoreFooter();
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setOnItemClickListener(itemClickListener);
        adapter = new SharePersonAdapter(this, persons);
        adapter.setPersonActionListener(personActionListener);
        recyclerView.setAdapter(adapter);

        // After each scroll state change the footer is shown or hidden depending on whether the
        // rows overflow the visible area.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CloudSharePersonListActivity.this.updateLoadMore();
            }
        });
    }

    private void initLoadMoreFooter() {
        // The footer is added both as a footer view and as the load-more view, so the recycler
        // view reports loading outcomes to it; it starts hidden until updateLoadMore decides the
        // list is long enough.
        loadMoreFooter = new LoadMoreFooter(this);
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        recyclerView.setAutoLoadMore(true);
        loadMoreFooter.onWaitToLoadMore(loadMoreListener);
        recyclerView.setLoadMoreListener(loadMoreListener);
        loadMoreFooter.hide();
    }

    private void loadSharePersons() {
        // The page number is read here; pageIndex itself changes only in onLoadResult.
        int page = pageIndex;
        // The share id stays empty when the folder has no share info or no rw entry, and the
        // request is sent with it anyway.
        String shareId = "";
        if (folder != null) {
            if (folder.getShareInfo() != null) {
                if (folder.getShareInfo().getRw() != null) {
                    shareId = folder.getShareInfo().getRw().getShareid();
                }
            }
        }
        // Each request builds its own client with the cloud header interceptor and a parser that
        // reads the whole body as a string and maps it through the Gson instance from
        // GsonProvider.
        ApiClient.newBuilder().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<SharePersonListResponse>() {
                    @Override
                    public SharePersonListResponse parse(ResponseBody value) throws IOException {
                        String data = value.string();
                        Gson gson = GsonProvider.getGson();
                        return !(gson instanceof Gson)
                                ? gson.fromJson(data, SharePersonListResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, data, SharePersonListResponse.class);
                    }
                })
                .baseUrl("https://clouddisk.example/").create(CloudDiskApi.class)
                .getSharePersons(AccountManager.getInstance().getAccount().getPuid(), shareId, page, pageSize)
                .observe(CloudSharePersonListActivity.this, new Observer<ApiResult<SharePersonListResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<SharePersonListResponse> r) {
                        // Only the first page shows the full-screen loading view; later pages rely
                        // on the footer's own loading state.
                        if (r.isLoading()) {
                            if (pageIndex == 1) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else {
                                loadingView.setVisibility(View.GONE);
                            }
                        } else if (r.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            // Only a non-null payload is passed on; a success with null data
                            // leaves the list and footer as they were.
                            SharePersonListResponse response = r.data;
                            if (response != null) {
                                onLoadResult(response);
                            }
                        } else if (r.isError()) {
                            loadingView.setVisibility(View.GONE);
                            // On error the footer is told more data may follow, so scrolling can
                            // retry the same pageIndex; the reload view appears only when nothing
                            // has been loaded yet.
                            recyclerView.loadMoreFinish(false, true);
                            loadMoreFooter.onLoadFinish(false, true);
                            if (persons.isEmpty()) {
                                reloadView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Creates the flower loader once and has it refresh every row when its load completes; later
     * calls reuse the existing loader.
     */
    public void initFlowerLoader() {
        if (flowerLoader == null) {
            flowerLoader = new FlowerLoader(this, getSupportLoaderManager());
            flowerLoader.setOnLoadCompleteListener(new FlowerLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        List<String> puids = new ArrayList<>();
        if (persons != null) {
            puids.addAll(getPuids());
        }
    }

    /**
     * Joins the puids with commas and no trailing comma: puids a, b and c give "a,b,c", and an
     * empty list gives an empty string.
     */
    private String joinPuids(List<SharePerson> persons) {
        StringBuilder puids = new StringBuilder();
        int count = persons.size();
        for (int i = 0; i < count; i++) {
            if (i == persons.size() - 1) {
                puids.append("" + persons.get(i).getPuid());
            } else {
                puids.append(persons.get(i).getPuid() + ",");
            }
        }
        return puids.toString();
    }

    /**
     * Sends the joined puids of several persons in one delete request and hands a successful,
     * non-null reply to onLoadResult as if it were a list page.
     */
    private void deleteSharePersons(List<SharePerson> persons) {
        ApiClient.newBuilder().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<SharePersonListResponse>() {
                    @Override
                    public SharePersonListResponse parse(ResponseBody value) throws IOException {
                        String data = value.string();
                        Gson gson = GsonProvider.getGson();
                        return !(gson instanceof Gson)
                                ? gson.fromJson(data, SharePersonListResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, data, SharePersonListResponse.class);
                    }
                })
                .baseUrl("http://portal.example/").create(CloudDiskApi.class)
                .deleteSharePersons(joinPuids(persons))
                .observe(CloudSharePersonListActivity.this, new Observer<ApiResult<SharePersonListResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<SharePersonListResponse> r) {
                        if (r.isLoading()) {
                            if (pageIndex == 1) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else {
                                loadingView.setVisibility(View.GONE);
                            }
                        } else if (r.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            SharePersonListResponse response = r.data;
                            if (response != null) {
                                onLoadResult(response);
                            }
                        } else if (r.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void updateLoadMore() {
        // Skipped while the footer is loading so its visibility is not changed in the middle of a
        // request.
        if (loadMoreFooter.isLoading() ||
                loadMoreFooter.isLoading()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();//最后一个显示的位置
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int footerViewCount = recyclerView.getFooterCount();
        int headerViewCount = recyclerView.getHeaderCount();
        // The footer shows only when the data rows (item count minus headers and footers)
        // outnumber the span between the first and last visible positions and the last visible
        // position is past 1. With 20 persons, one footer and rows 0 to 8 visible, 19 > 8 so it
        // shows. With 3 persons and positions 0 to 3 visible, 3 > 3 fails so it hides.
        if ((recyclerView.getAdapter().getItemCount() - footerViewCount - headerViewCount) > (lastItemPosition - firstItemPosition) && lastItemPosition > 1) {
            loadMoreFooter.show();
        } else {
            loadMoreFooter.hide();
        }
    }

    private void updateEmptyView() {
        // Depends only on persons, so the tip appears after a successful page with no items.
        if (persons.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void reload() {
        // The retry asks again for the current pageIndex, so a failed later page is fetched again
        // rather than restarting from page 1.
        reloadView.setVisibility(View.GONE);
        loadSharePersons();
    }

    private List<String> getPuids() {
        // Collects each person's puid in list order, duplicates included.
        List<String> puids = new ArrayList<>();
        for (SharePerson person : persons) {
            puids.add(person.getPuid());
        }
        return puids;
    }

    private UserFlower getFlower(SharePerson person) {
        // Returns null until the first page has created the loader.
        if (flowerLoader == null) return null;
        String puid = person.getPuid();
        return flowerLoader.getFlower(puid);
    }

    private void deletePerson(SharePerson person) {
        // The share id is derived the same way as in loadSharePersons.
        String shareId = "";
        if (folder != null) {
            if (folder.getShareInfo() != null) {
                if (folder.getShareInfo().getRw() != null) {
                    shareId = folder.getShareInfo().getRw().getShareid();
                }
            }
        }
        ApiClient.newBuilder().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                    @Override
                    public CloudBaseResponse parse(ResponseBody value) throws IOException {
                        String data = value.string();
                        Gson gson = GsonProvider.getGson();
                        return !(gson instanceof Gson)
                                ? gson.fromJson(data, CloudBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, data, CloudBaseResponse.class);
                    }
                }).baseUrl("https://clouddisk.example/").create(CloudDiskApi.class)
                .deleteSharePerson(AccountManager.getInstance().getAccount().getPuid(), shareId, person.getPuid())
                .observe(CloudSharePersonListActivity.this, new Observer<ApiResult<CloudBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudBaseResponse> r) {
                        if (r.isLoading()) {
                            // Once a full first page has moved pageIndex past 1, deleting no
                            // longer shows the full-screen loading view.
                            if (pageIndex == 1) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else {
                                loadingView.setVisibility(View.GONE);
                            }
                        } else if (r.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            CloudBaseResponse response = r.data;
                            if (response != null) {
                                // The person captured from confirmDelete is passed on so the reply
                                // can be matched to its row.
                                onDeleteResult(response, person);
                            }
                        } else if (r.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void confirmDelete(final SharePerson person) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(getString(R.string.share_info_delte_memeber));
        builder.setNegativeButton(getString(R.string.comment_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no request is sent.
                builder.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.comment_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is removed locally here; the row goes only once the server reply reaches
                // onDeleteResult.
                deletePerson(person);
            }
        });
        builder.show();
    }

    private void openPersonInfo(SharePerson person) {
        Intent intent = new Intent(CloudSharePersonListActivity.this, LoginInfoActivity.class);
        // The profile screen receives the person's id under the "puid" key.
        intent.putExtra("puid", person.getPuid());
        startActivity(intent);
        return;
    }

    private void onDeleteResult(CloudBaseResponse response, SharePerson person) {
        // Only a true result removes anything, and then only the first entry with the same puid,
        // because the loop stops at its first match.
        if (response.getResult()) {
            Iterator<SharePerson> iterator = persons.iterator();
            while (iterator.hasNext()) {
                SharePerson p = iterator.next();
                if (StringUtils2.isEqual(person.getPuid(), p.getPuid())) {
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void onLoadResult(SharePersonListResponse response) {
        if (response.getResult()) {
            List<SharePerson> data = response.getData();
            // Page 1 replaces the current contents; later pages append to them.
            if (pageIndex == 1) {
                persons.clear();
            }
            // A short page means the end: the footer is told there is no more data and pageIndex
            // stays. A full page advances it. With 45 persons the pages hold 20, 20 and 5;
            // pageIndex goes 1, 2, 3 and then stays at 3.
            if (data.size() < pageSize) {
                recyclerView.loadMoreFinish(false, false);
                loadMoreFooter.onLoadFinish(false, false);
            } else {
                pageIndex += 1;
                recyclerView.loadMoreFinish(false, true);
                loadMoreFooter.onLoadFinish(false, true);
            }
            persons.addAll(data);
            // The flower loader comes into being after the first successful page, so the adapter
            // has no flowers before that.
            initFlowerLoader();
            adapter.notifyDataSetChanged();
            updateEmptyView();
        } else {
            // A server-side failure only shows its message; the list, footer and pageIndex stay
            // unchanged.
            ToastUtils2.showToast(this, response.getMsg());
        }
    }

    private void validateFriend(String puid, boolean sendpid) {
        // The outcome returns through onActivityResult under requestCodeValidate.
        ValidateFriendActivity.startWithFriendPid(this, requestCodeValidate, puid, sendpid);
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful validation triggers a redraw, and the rows are redrawn from the local
        // list without asking the server again.
        if (requestCode == requestCodeValidate && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps the superclass call in tracing begin and end hooks, so the
        // measurement covers the super call.
        NBSAppInstrumentation.activityRestartBeginIns(CloudSharePersonListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudSharePersonListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudSharePersonListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudSharePersonListActivity.class.getName());
        super.onStop();
    }

    private SwipeMenuItem createMenuButton(String title, int color) {
        // Width is the title measured at 16sp plus 24dp of padding, so longer titles get wider
        // buttons.
        paint.setTextSize(DensityUtil.sp2px(this, 16.0F));
        int width = (int) paint.measureText(title) + DensityUtil.dp2px(this, 24.0F);
        SwipeMenuItem button = new SwipeMenuItem(this);
        button.setBackgroundColor(color)
                .setText(title)
                .setHeight(-1)
                .setTextSize(16)
                .setWidth(width)
                .setTextColor(-1);
        return button;
    }

}
