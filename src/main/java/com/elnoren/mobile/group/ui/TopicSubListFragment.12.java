package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;
import com.gartetor.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import core.app.main.group.TopicEventCenter;
import core.app.main.group.base.BaseFragment;
import core.app.main.group.topic.TopicArgsManager;
import core.app.main.permission.PermissionChecker;
import core.app.main.search.SearchPage;
import core.util.common.StringUtil;
import core.util.common.ToastUtil;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TopicSubListFragment extends BaseFragment implements SearchPage {
    public static final int LOADER_ID_65185 = 65185;
    public static final int ACTION_TYPE_1 = 1;
    public static final int FOLDER_EDIT_REQUEST = 65448;

    public TopicListFooter footer;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public View footerView;
    public boolean isRefreshing;
    public boolean hasMore;
    public RelativeLayout headerLayout;
    public ImageView iconImage;
    public int pageIndex;
    public View emptyView;
    public ImageView moreIcon;
    public LinearLayout bottomBar;
    public ImageView backToTopView;
    public View contentView2;
    public ChapterDiscuss chapterDiscuss;
    public TopicFolder topicFolder;
    public UserAuth userAuth;
    public PopupWindow popupWindow;
    public GroupModel groupModel;
    public Group group;
    public LoaderManager loaderManager;
    public View contentView;
    public View headerView;
    public ArrayList<Topic> topics = new ArrayList<Topic>();
    public boolean isSearching = false;
    public List<Topic> selectedTopics = new ArrayList<Topic>();
    public List<String> segWords = new ArrayList<String>();
    public int currentPage = 0;

    /**
     * Callbacks for the un-pin request. The loader id 8 must match in onCreateLoader and
     * destroyLoader; any other id gets a null loader.
     */
    public class CancelTopicLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public CancelTopicLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            // Destroy the finished loader first so that id 8 can be started again for the next
            // topic instead of returning this cached result.
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(8);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            // A result of 1 means success. Any other value shows the server's error text, or a
            // default when that text is empty.
            if (data.getResult() == 1) {
                topic.setTop(0);
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = "取消置顶成功";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
                // When type is 1, pinned topics are kept by TopicArgsManager (see below), so the
                // local pinned list is only edited for other types.
                if (accessType(TopicSubListFragment.this) != 1) {
                    for (int i = 0; i < accessTopTopics(TopicSubListFragment.this).size(); i++) {
                        if (((Topic) accessTopTopics(TopicSubListFragment.this).get(i)).getId() == topic.getId()) {
                            accessTopTopics(TopicSubListFragment.this).remove(i);
                        }
                    }
                }
                // Only the first list entry with a matching id is changed, because of the break.
                // Ids are expected to be unique in the topic list.
                for (int i = 0; i < accessTopics(TopicSubListFragment.this).size(); i++) {
                    Topic t = (Topic) accessTopics(TopicSubListFragment.this).get(i);
                    if (t.getId() == topic.getId()) {
                        t.setTop(0);
                        // The topic found here is a second copy of the same topic. It is un-pinned
                        // too so that it does not keep showing as pinned.
                        Topic tt = accessFindTopic(TopicSubListFragment.this, t);
                        if (tt != null) {
                            tt.setTop(0);
                        }
                        accessForwardUpdate(TopicSubListFragment.this, t);
                        if (accessType(TopicSubListFragment.this) == 1) {
                            TopicArgsManager.getInstance().removeTopTopic(t);
                        }
                        break;
                    }
                }
                accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = "取消置顶失败";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 8)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Callbacks for the pin request on loader id 7. They mirror CancelTopicLoader with the
     * opposite effect.
     */
    public class SetTopLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public SetTopLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            // Destroy the loader before acting on the result so that id 7 is free for the next pin
            // request.
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(7);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                topic.setTop(1);
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = "置顶成功";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);

                // The id check keeps the local pinned list free of duplicates. A new pin goes to
                // index 0, so the most recently pinned topic is listed first.
                if (accessType(TopicSubListFragment.this) != 1) {
                    boolean contain = false;
                    for (Object item : accessTopTopics(TopicSubListFragment.this)) {
                        if (((Topic) item).getId() == topic.getId()) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        accessTopTopics(TopicSubListFragment.this).add(0, topic);
                    }
                }

                for (int i = 0; i < accessTopics(TopicSubListFragment.this).size(); i++) {
                    Topic t = (Topic) accessTopics(TopicSubListFragment.this).get(i);
                    if (t.getId() == topic.getId()) {
                        t.setTop(1);
                        Topic tt = accessFindTopic(TopicSubListFragment.this, t);
                        if (tt != null) {
                            tt.setTop(1);
                        }
                        accessForwardUpdate(TopicSubListFragment.this, t);
                        // For type 1 the shared TopicArgsManager holds the pinned state instead of
                        // the local pinned list.
                        if (accessType(TopicSubListFragment.this) == 1) {
                            TopicArgsManager.getInstance().addTopTopic(t);
                        }
                        break;
                    }
                }
                accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = "置顶失败";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 7)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

    }

    /**
     * Callbacks for removing the highlight flag (loader id 10). On success the flag is cleared on
     * the topic, in the list and in TopicArgsManager.
     */
    public class CancelHighlightLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public CancelHighlightLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(10);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                topic.setChoice(0);
                // The flag is cleared in the list entries by id, because the list may hold a
                // different object than this topic.
                accessUpdateChoice(TopicSubListFragment.this, 0, topic.getId());
                // 取消精华 更新本地状态
                TopicArgsManager.getInstance().updateTopic(topic);
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_DimHighlightSuccessfully);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_DimHighlightField);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 10)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Callbacks for adding the highlight flag (loader id 9). This mirrors CancelHighlightLoader
     * with choice set to 1.
     */
    public class AddHighlightLoader implements LoaderManager.LoaderCallbacks<TData<String>> {
        public Topic topic;

        public AddHighlightLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(9);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                topic.setChoice(1);
                TopicArgsManager.getInstance().updateTopic(topic);
                accessUpdateChoice(TopicSubListFragment.this, 1, topic.getId());
                String message = data.getMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_AddHighlightSuccessfully);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = getString(R.string.something_xuexitong_AddHighlightFiled);
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 9)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Callbacks for the join request (loader id 4). A successful join leads straight on to
     * creating a topic.
     */
    public class BbsUrlLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        public BbsUrlLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(4);
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (data.getResult() == 1) {
                // Mark the user as joined and add one to the member count locally, so the group
                // shows the join without reloading. For example, 12 members becomes 13.
                accessGroup(TopicSubListFragment.this).setStatus_join(1);
                accessGroup(TopicSubListFragment.this)
                        .setMem_count(accessGroup(TopicSubListFragment.this).getMem_count() + 1);
                Intent intent = new Intent(accessActivity(TopicSubListFragment.this), CreateTopicActivityNew.class);
                Bundle b = new Bundle();
                b.putParcelable("groupInfo", accessGroup(TopicSubListFragment.this));
                intent.putExtra("args", b);
                // This uses the same request code 65298 as the create button, so the result is
                // handled in the same way.
                startActivityForResult(intent, 65298);
            } else {
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), data.getErrorMsg());
            }
            accessLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 4)
                return new DepDataLoader<String>(accessActivity(TopicSubListFragment.this), args, String.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }
    }

    /**
     * Callbacks for the like toggle (loader id 1). The same request both likes and unlikes, and
     * which one happened is read from the topic's current state.
     */
    public class PraiseLoader implements LoaderManager.LoaderCallbacks<TData<PraiseResult>> {
        public Topic topic;

        public PraiseLoader(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void onLoadFinished(Loader<TData<PraiseResult>> loader, TData<PraiseResult> data) {
            accessLoaderManager(TopicSubListFragment.this).destroyLoader(1);
            // Remove the topic from the in-progress likes whether the request succeeded or failed,
            // so the user can tap like again.
            for (int i = 0; i < accessPraisingTopics(TopicSubListFragment.this).size(); i++) {
                Topic t = (Topic) accessPraisingTopics(TopicSubListFragment.this).get(i);
                if (topic.getId() == t.getId()) {
                    accessPraisingTopics(TopicSubListFragment.this).remove(i);
                    break;
                }
            }
            if (data.getResult() == 1) {
                // Flip the like state and change the count by one. For example, an unliked topic
                // with 5 likes becomes liked with 6, and a liked topic with 5 becomes unliked with
                // 4. The praised-id set in GroupManager follows the same change.
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                    GroupManager.getInstance(accessActivity(TopicSubListFragment.this)).addPraisedTopic(topic.getId());
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                    GroupManager.getInstance(accessActivity(TopicSubListFragment.this)).removePraisedTopic(topic.getId());
                }
                // After the change, the list, the forwarded copy, event listeners and
                // TopicArgsManager all get the new like state so other screens match.
                accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                accessForwardUpdate(TopicSubListFragment.this, topic);
                TopicEventCenter.getInstance().notifyTopicChanged(topic, NotifyFrom.TOPICLIST);
                TopicArgsManager.getInstance().updatePraise(topic.getUuid(), topic.getIsPraise(), "");
            } else {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message))
                    message = "点赞失败";
                ToastUtil.showText(accessActivity(TopicSubListFragment.this), message);
            }
            // Listeners are told on both success and failure, so any in-progress state they show
            // is cleared either way.
            TopicEventCenter.getInstance().notifyChanged(false, NotifyFrom.TOPICLIST);
        }

        @Override
        public Loader<TData<PraiseResult>> onCreateLoader(int id, Bundle args) {
            if (id == 1)
                return new DepDataLoader<PraiseResult>(accessActivity(TopicSubListFragment.this), args,
                        PraiseResult.class);
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseResult>> loader) {
        }

    }

    /**
     * Pull-to-refresh handler. It settles the folder and the reference update time before loading.
     */
    public final class RefreshListener implements PullToRefreshListView.OnRefreshListener {
        public RefreshListener() {
        }

        @Override
        public void onRefresh() {
            // With no folder yet, the folder is read from GroupManager for the current user and
            // group. This needs group to be non-null.
            if (accessTopicFolder(TopicSubListFragment.this) == null) {
                TopicSubListFragment fragment = TopicSubListFragment.this;
                accessSetTopicFolder(fragment,
                        GroupManager.getInstance(accessActivity(fragment))
                                .getTopicFolder(accessActivity(TopicSubListFragment.this),
                                        AccountManager.getInstance().getUserInfo().getUid(),
                                        accessGroup(TopicSubListFragment.this).getId()));
            } else if (accessArgs(TopicSubListFragment.this) != null) {
                TopicSubListFragment fragment = TopicSubListFragment.this;
                // Start from the update time passed in the arguments. If TopicArgsManager has a
                // later time saved for this folder and user, that later time is used instead.
                accessSetUpdateTime(fragment, accessArgs(fragment).getLong("groupUndateTime"));
                long lastUpdateTime = TopicArgsManager.getInstance().getLastUpdateTime(
                        accessActivity(TopicSubListFragment.this),
                        "" + accessTopicFolder(TopicSubListFragment.this).getId(),
                        AccountManager.getInstance().getUserInfo().getUid());
                if (lastUpdateTime > accessUpdateTime(TopicSubListFragment.this)) {
                    accessSetUpdateTime(TopicSubListFragment.this, lastUpdateTime);
                }
            }

            // A time of 0 means no time was found. The current time is used so the request always
            // carries a real timestamp.
            if (accessUpdateTime(TopicSubListFragment.this) == 0L) {
                accessSetUpdateTime(TopicSubListFragment.this, System.currentTimeMillis());
            }
            // The refreshing flag is set before loading starts, so code that checks it sees a load
            // in progress.
            accessSetRefreshing(TopicSubListFragment.this, true);
            // Folders are reloaded only when they are shown and a group exists. Otherwise only the
            // topic list is refreshed.
            if (accessShowFolders(TopicSubListFragment.this) && accessGroup(TopicSubListFragment.this) != null)
                accessLoadFolders(TopicSubListFragment.this, false);
            else {
                accessRefreshTopics(TopicSubListFragment.this);
            }
        }
    }

    /**
     * Click handler for the title bar, search, reload, create, like, join and confirm buttons.
     */
    @NBSInstrumented
    public final class ClickListener implements View.OnClickListener {
        public ClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Every exit from onClick must call onClickEventExit to balance this enter call,
            // including the early return below.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.viewTitleBar) {
                accessScrollToTop(TopicSubListFragment.this);
            } else if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.searchBar) {
                accessShowSearch(TopicSubListFragment.this);
            } else if (id == R.id.viewReload) {
                accessReloadView(TopicSubListFragment.this).setVisibility(View.GONE);
                accessListView(TopicSubListFragment.this).refresh();
            } else if (id == R.id.to_top) {
                accessScrollToTop(TopicSubListFragment.this);
            } else if (id == R.id.tvCreate_bar) {
                // Creating a topic is only offered to members (status_join 1), and it also
                // requires the permission check to pass.
                if (accessGroup(TopicSubListFragment.this).getStatus_join() == 1) {
                    if (!PermissionChecker.check(getContext(), false)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), CreateTopicActivityNew.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putParcelable("groupInfo", accessGroup(TopicSubListFragment.this));
                    bundle2.putParcelable("courseGroupClassInfo", accessCourseGroupClassInfo(TopicSubListFragment.this));
                    intent.putExtra("args", bundle2);
                    startActivityForResult(intent, 65298);
                }
            } else if (id == R.id.llPraise_bar) {
                // The like bar is made unclickable before the request so a second tap cannot send
                // a duplicate like.
                accessPraiseBar(TopicSubListFragment.this).setClickable(false);
                accessAddPraise(TopicSubListFragment.this);
            } else if (id == R.id.tvAddGroup) {
                accessAddToGroup(TopicSubListFragment.this, (String) null);
            } else if (id == R.id.btnRight && accessIsSelectState(TopicSubListFragment.this)) {
                // Selected topics and folders are added only when their lists are non-null and
                // non-empty. The selection is confirmed either way.
                if (accessSelectedTopics(TopicSubListFragment.this) != null
                        && accessSelectedTopics(TopicSubListFragment.this).size() > 0) {
                    accessTopicsToAdd(TopicSubListFragment.this).addAll(accessSelectedTopics(TopicSubListFragment.this));
                }
                if (accessSelectedFolders(TopicSubListFragment.this) != null
                        && accessSelectedFolders(TopicSubListFragment.this).size() > 0) {
                    accessFoldersToAdd(TopicSubListFragment.this).addAll(accessSelectedFolders(TopicSubListFragment.this));
                }
                accessConfirmSelection(TopicSubListFragment.this);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
