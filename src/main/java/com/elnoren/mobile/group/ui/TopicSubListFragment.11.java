package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.GroupPraiseResult;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.module.TopicOffsetData;
import com.elnoren.mobile.group.module.TopicOffsetListData;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.loader.MsgLoader;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.to.TData;
import com.gartetor.to.TMsg;
import com.gartetor.widget.PullToRefreshListView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import lib.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.study.mobile.group.GroupChangedEvent;
import lib.study.mobile.group.TopicChangeNotifier;
import lib.study.mobile.group.cache.TopTopicListCache;
import lib.study.mobile.group.cache.TopicListCache;
import lib.study.mobile.group.record.TopicArgsManager;
import lib.study.mobile.group.ui.GroupBaseFragment;
import lib.study.mobile.note.listener.OnUpdateListener;
import lib.study.mobile.search.SearchPage;
import lib.study.mobile.search.SearchParams;
import lib.study.mobile.tool.attachment.AttachmentManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements SearchPage {

    public static final int LOADER_ID_65185 = 65185;
    public static final int LOADER_FOLDER_LIST = 65026;
    public static final int LOADER_ID_65027 = 65027;
    public static final int ACTION_TYPE_9_ALT = 9;
    public static final int FOLDER_EDIT_REQUEST = 65448;

    public TopicListFooter footer;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public GroupPraise groupPraise;
    public View emptyView;
    public boolean isRefreshing;
    public View footerView;
    public RelativeLayout contentLayout;
    public int listMode;
    public OperationAuth operationAuth;
    public TopicFolder currentFolder;
    public LinearLayout headerLayout;
    public ImageView moreIcon;
    public TextView countText;
    public ViewTopicListHead headView;
    public long groupUpdateTime;
    public View loadingView;
    public AttachmentManager attachmentManager;
    public TopicFolder parentFolder;
    public UserAuth userAuth;
    public int viewType;
    public GroupModel groupModel;
    public Activity activity;
    public Group group;
    public TopTopicListCache groupCacheManager;
    public TopicListCache topicCacheManager;
    public View headerView;
    public View bottomView;
    public ArrayList<Topic> topicList = new ArrayList<>();
    public List<Topic> allTopics = new ArrayList<>();
    public List<Topic> topTopics = new ArrayList<>();
    public List<String> segWords = new ArrayList<>();
    public RefreshHandler refreshHandler = new RefreshHandler();
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public ArrayList<TopicFolder> folderList2 = new ArrayList<>();
    public String lastValue = "";
    public List<Group> groups = new ArrayList<>();
    public List<Topic> pendingTopics2 = new ArrayList<>();
    public List<TopicFolder> folderList3 = new ArrayList<>();
    public int pageIndex = 0;

    // Fills the top topic list either from cached JSON or from a fresh loader result
    private void handleTopTopicResult(String json, Result result, boolean fromCache) {
        List<Topic> list = null;
        TopTopicList data;
        if (fromCache) {
            Gson gson = GsonProvider.getGson();
            Type type = new TypeToken<Result<TopTopicList>>() {}.getType();
            // The instanceof check picks the instrumented Gson path whenever the provider returns
            // a Gson; the cast is needed because the parsed value is a raw Result.
            Result cachedResult = (Result) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                    : NBSGsonInstrumentation.fromJson(gson, json, type));
            if (cachedResult != null) {
                data = (TopTopicList) cachedResult.getData();
            } else {
                data = null;
            }
        } else {
            data = (TopTopicList) result.getData();
            // Only a live response with raw data is cached, and never when listMode is 1 or no
            // folder or group is set, so the cache holds the raw server text rather than
            // re-serialized objects.
            if (!TextUtils.isEmpty(result.getRawData())) {
                Group currentGroup = group;
                if (currentGroup != null && currentFolder != null && listMode != 1) {
                    groupCacheManager.save(currentGroup.getId(), group.getId(), 1,
                            AccountManager.getInstance().getAccount().getPuid(), result.getRawData(),
                            currentFolder.getFolder_uuid());
                }
            }
        }
        if (data != null) {
            list = data.getList();
            // A topic created at or after groupUpdateTime by someone other than the current
            // account gets setAlreadlyRead(1). The account is matched by puid and by uid against
            // createrId, so either id alone excludes the user's own topics.
            for (Topic topic : list) {
                if (topic.getCreate_time() >= groupUpdateTime
                        && !StringUtils2.isEqual(topic.getCreate_puid(), AccountManager.getInstance().getAccount().getPuid())
                        && !StringUtils2.isEqual(AccountManager.getInstance().getAccount().getUid(), "" + topic.getCreaterId())) {
                    topic.setAlreadlyRead(1);
                }
            }
        }
        List<Topic> currentTopTopics = topTopics;
        // topTopics is cleared before the new list is added, so a null or empty result leaves the
        // top section empty rather than stale.
        if (currentTopTopics != null && currentTopTopics.size() > 0) {
            topTopics.clear();
        }
        if (list != null) {
            topTopics.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (!fromCache) {
            loadTopicsFromServer();
        } else {
            loadTopicsFromCache();
        }
    }

    /**
     * Handles the paged topic list response. The pull-to-refresh indicator and loading view are
     * always cleared first, so both the success and the failure branches leave no spinner behind.
     */
    private void handleTabResult(int loaderId, Result result) {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            TopicOffsetListData data = (TopicOffsetListData) result.getData();
            TopicOffsetData offsetData = data.getData();
            // Each page is cached under the current pageIndex before pageIndex is incremented, so
            // the cached page number matches the page just received.
            if (!TextUtils.isEmpty(result.getRawData())) {
                Group currentGroup = group;
                if (currentGroup != null && currentFolder != null && listMode != 1) {
                    topicCacheManager.save(currentGroup.getId(), group.getId(), pageIndex,
                            AccountManager.getInstance().getAccount().getPuid(), result.getRawData(),
                            currentFolder.getFolder_uuid());
                }
            }
            List words = offsetData.getSegWords();
            segWords.clear();
            if (words != null) {
                segWords.addAll(words);
            }
            operationAuth = offsetData.getUserAuth().getOperationAuth();
            userAuth = offsetData.getUserAuth();
            List list = offsetData.getList();
            int allCount = offsetData.getAllCount();
            group.setTopic_Count(allCount);
            int lastPage = offsetData.getLastPage();
            // New items are appended only when this is not a refresh and lastValue holds a paging
            // cursor. A refresh, or an empty cursor on the first page, replaces the whole list.
            if (!isRefreshing && !StringUtils2.isBlank(lastValue)) {
                topicList.addAll(list);
            } else {
                topicList.clear();
                topicList.addAll(offsetData.getList());
            }
            // pageIndex and lastValue move forward on every successful response, so the next
            // request continues from the cursor the server returned.
            pageIndex++;
            lastValue = offsetData.getLastValue();
            List folderList = offsetData.getFolder_list();
            // listMode 1 keeps its folders in folderList2 and all other modes use folders, so the
            // two modes never overwrite each other's folder list.
            if (listMode == 1) {
                folderList2.clear();
                folderList2.addAll(folderList);
            } else {
                folders.clear();
                folders.addAll(folderList);
            }
            // lastPage 1 means no further pages. With an empty list loading is disabled, otherwise
            // "finished" is shown. A non-final page with no items shows the empty footer; any
            // other page offers load-more.
            if (lastPage == 1) {
                if (topicList.isEmpty()) {
                    footer.setLoadEnable(false);
                } else {
                    footer.setLoadEnable(true);
                    footer.showLoadFinished();
                }
            } else if (list.isEmpty()) {
                footer.showLoadEmpty();
            } else {
                footer.setLoadEnable(true);
                footer.showLoadMore();
            }
            adapter.notifyDataSetChanged();
            long currentTimeMillis = System.currentTimeMillis();
            contentLayout.setVisibility(View.VISIBLE);
            // The read time is stored per group when no folder is selected, and per folder
            // otherwise, using the same timestamp taken just after the list was shown.
            if (currentFolder == null) {
                GroupManager.getInstance(activity).saveReadTime(activity, group.getId(), currentTimeMillis);
            } else {
                TopicArgsManager.getInstance().saveFolderReadTime(activity, "" + currentFolder.getId(), group.getId(),
                        "uid", currentTimeMillis);
            }
            GroupManager.getInstance(getActivity()).markRead(group.getId());
            onTopicsLoaded(list);
            refreshHeaderView();
            refreshEmptyView();
            refreshFolderView();
            // The group's last update time is overwritten only when the server sent a positive
            // value and listMode is not 1.
            if (data.getData().getUpdate_time() > 0L && listMode != 1) {
                group.setLastUpdateTime(data.getData().getUpdate_time());
            }
        } else {
            ArrayList<Topic> list = topicList;
            // On failure the empty view is shown only if nothing is already listed. Tapping it
            // starts a pull-to-refresh, so existing content is kept on screen after an error.
            if (list == null || list.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TopicSubListFragment.getListView(TopicSubListFragment.this).startRefresh();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            String message = result.getMessage();
            // Falls back to the generic data error string when the server message is empty.
            String errorMessage = StringUtils2.isEmpty(message)
                    ? activity.getString(com.elnoren.mobile.R.string.exception_data_get_error)
                    : message;
            ToastUtils2.showText(getActivity(), errorMessage);
        }
        // isRefreshing is reset on both branches so the next response is treated as a page append
        // unless a new refresh sets it again.
        isRefreshing = false;
    }

    /**
     * toggleSoftInput shows the keyboard if hidden and hides it if shown, so calling this twice
     * restores the original state.
     */
    public static void toggleKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true only for types 29, 18, 38 and 26.
     */
    private boolean isSpecialType(int type){
        return type == 29 || type == 18 || type == 38 || type == 26;
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onEvent(SearchParams params) {

    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(TopicSubListFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TopicSubListFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(TopicSubListFragment.class.getName(),"com.elnoren.mobile.group.ui.TopicSubListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TopicSubListFragment.class.getName(),"com.elnoren.mobile.group.ui.TopicSubListFragment");
    }

    public class AdapterUpdateListener implements OnUpdateListener {

        @Override
        public void onUpdate() {
            TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for loader 19. The loader is destroyed as soon as it finishes, so the next
     * initLoader with id 19 starts a new request instead of returning the cached result.
     */
    public final class DynamicInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<TMsg<DynamicDataInfo>> {

        public String loadKey;

        public DynamicInfoLoaderCallbacks(String loadKey) {
            this.loadKey = loadKey;
        }

        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == 19) {
                return new MsgLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, DynamicDataInfo.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<DynamicDataInfo>> loader, TMsg<DynamicDataInfo> msg) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(19);
            // Only a result of 1 with a non-null payload is passed on; failures are dropped
            // without a message.
            if (msg.getResult() == 1) {
                DynamicDataInfo dynamicDataInfo = msg.getMsg();
                if (dynamicDataInfo == null) {
                    return;
                }
                Topic4Newest topic4Newest = dynamicDataInfo.getTopic();
                TopicSubListFragment.handleTopicAction(TopicSubListFragment.this, topic4Newest);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<DynamicDataInfo>> loader) {

        }

    }

    /**
     * Deletes one topic through loader 5. On success the topic is removed from TopicArgsManager
     * and listeners are notified before the server message is shown.
     */
    public class DeleteTopicLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        public Topic topic;

        public DeleteTopicLoaderCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if(id == 5)
                return new DepDataLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(5);
            TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if(data.getResult() == 1){
                TopicArgsManager.getInstance().removeTopic(topic);
                TopicChangeNotifier.getInstance().notifyChanged();
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), data.getMsg());
                TopicSubListFragment.forwardMarkDisplay(TopicSubListFragment.this, topic);
            } else {
                String errorMessage = data.getErrorMsg();
                // Falls back to a fixed failure text when the server gives no error message.
                if(StringUtils2.isEmpty(errorMessage))
                    errorMessage = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

    }

    /**
     * Join-group callbacks on loader 65452. On success the local group is marked joined and its
     * member count is raised by one before the list is redrawn, then groups and topics are
     * reloaded from the server.
     */
    public class FolderTopicLoaderCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {

        public FolderTopicLoaderCallback() {
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            if(id == 65452)
                return new DepDataLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, ResponseResult.class);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(65452);
            if(data.getResult() == 1){
                EventBus.getDefault().post(new GroupChangedEvent("" + TopicSubListFragment.getSelectedPosition(TopicSubListFragment.this), 1));
                TopicSubListFragment.getGroup(TopicSubListFragment.this).setStatus_join(1);
                TopicSubListFragment.getGroup(TopicSubListFragment.this)
                        .setMem_count(TopicSubListFragment.getGroup(TopicSubListFragment.this).getMem_count() + 1);

                TopicSubListFragment.refreshListView(TopicSubListFragment.this);
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), "成功加入小组");
                GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
                        .loadGroups((FragmentActivity) TopicSubListFragment.getHostActivity(TopicSubListFragment.this), GroupManager.LoadMode.REFRESH);
                TopicSubListFragment.reloadTopics(TopicSubListFragment.this);
            } else {
                String errorMessage = data.getErrorMsg();
                if(StringUtils2.isEmpty(errorMessage))
                    errorMessage = "加载失败";
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {

        }

    }

    /**
     * Praise toggle on loader 65330. The header is made clickable again on every outcome, so a
     * failed request does not leave it locked.
     */
    public class PraiseLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<GroupPraiseResult>> {

        public PraiseLoaderCallbacks() {
        }

        @Override
        public Loader<TData<GroupPraiseResult>> onCreateLoader(int id, Bundle args) {
            if(id == 65330)
                return new DepDataLoader<>(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), args, GroupPraiseResult.class);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<GroupPraiseResult>> loader, TData<GroupPraiseResult> data) {
            LoaderManager loaderManager = TopicSubListFragment.getLoaderManager2(TopicSubListFragment.this);
            loaderManager.destroyLoader(65330);
            TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            TopicSubListFragment.getHeaderLayout(TopicSubListFragment.this).setClickable(true);
            if(data.getResult() == 1){
                String msg = data.getMsg();
                // The default message is picked from the praise state before it is flipped:
                // isPraise 0 means this call was a praise, anything else means it was an unpraise.
                if(StringUtils2.isEmpty(msg))
                    msg = TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? "亲，点赞成功啦" : "亲，取消赞成功啦";
                // isPraise is flipped locally between 0 and 1, and the count is taken from the
                // server rather than computed here.
                TopicSubListFragment.getGroupPraise(TopicSubListFragment.this)
                        .setIsPraise(TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? 1 : 0);
                TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).setPraise_count(data.getData().getCount());
                TopicSubListFragment.updatePraiseView(TopicSubListFragment.this);
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), msg);
            } else {
                String errorMessage = data.getErrorMsg();
                if(StringUtils2.isEmpty(errorMessage))
                    errorMessage = TopicSubListFragment.getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? "亲，点赞失败了" : "亲，取消赞失败了";
                ToastUtils2.showText(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), errorMessage);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<GroupPraiseResult>> loader) {

        }

    }

    /**
     * One callback class serves several loader ids. The constructor used decides which extra state
     * is present: folder for id 6, and fields and files for id 65316.
     */
    public final class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        public TopicFolder folder;
        public Resource resource;
        public HashMap<String, String> fields;
        public HashMap<String, File> files;

        public ResultLoaderCallbacks() {

        }

        public ResultLoaderCallbacks(HashMap<String, String> fields, HashMap<String, File> files) {
            this.fields = fields;
            this.files = files;
        }

        public ResultLoaderCallbacks(TopicFolder folder) {
            this.folder = folder;
        }

        public ResultLoaderCallbacks(Resource resource) {
            this.resource = resource;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader dataLoader = null;
            switch (id) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 9:
                case 65313:
                case 65314:
                case 65315:
                    dataLoader = new DataLoader(TopicSubListFragment.this.getActivity(), args);
                    dataLoader.setOnCompleteListener(TopicSubListFragment.getOnCompleteListener(TopicSubListFragment.this));
                    break;
                // The field and file maps are added to args only for id 65316; other ids get the
                // args as passed.
                case 65316:
                    args.putSerializable("fieldsMap", fields);
                    args.putSerializable("filesMap", files);
                    dataLoader = new DataLoader(TopicSubListFragment.this.getActivity(), args);
                    dataLoader.setOnCompleteListener(TopicSubListFragment.getOnCompleteListener(TopicSubListFragment.this));
                    break;
                // Unknown ids return a null loader.
                default:
            }
            return dataLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result temp) {
            int loaderId = loader.getId();
            // The loader is destroyed before dispatch so the same id can be started again for the
            // next request.
            TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            LoaderManager loaderManager = TopicSubListFragment.this.getLoaderManager();
            loaderManager.destroyLoader(loaderId);
            switch (loaderId) {
                case 1:
                    handleTabResult(loader.getId(), temp);
                    break;
                case 9:
                    TopicSubListFragment.handleCacheResult(TopicSubListFragment.this, temp);
                    break;
                case 2:
                    TopicSubListFragment.handleTopicListResult(TopicSubListFragment.this, temp);
                    break;
                case 3:
                    TopicSubListFragment.parseTopicDetail(TopicSubListFragment.this, temp);
                    break;
                case 6:
                    TopicSubListFragment.handleFolderResult(TopicSubListFragment.this, temp, folder);
                    break;
                case 65313:
                    TopicSubListFragment.forwardResultC(TopicSubListFragment.this, temp);
                    break;
                case 65314:
                    TopicSubListFragment.forwardResultD(TopicSubListFragment.this, temp);
                    break;
                case 65315:
                    TopicSubListFragment.forwardResultF(TopicSubListFragment.this, temp);
                    break;
                case 65316:
                    TopicSubListFragment.forwardResultG(TopicSubListFragment.this, temp);
                    break;
                default:
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }

    /**
     * Message 0 redraws the topic list through the adapter; other message codes are ignored.
     */
    public class RefreshHandler extends Handler {

        public static final int MSG_REFRESH = 0x00;

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_REFRESH) {
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
        }

    }

}
