/*
 * Shows one group's topic list in three parts: pinned topics (`topics`), folders (`folders`, which
 * can start with a draft folder) and cursor-paged topics (`loadedTopics`). It runs either in
 * normal browsing mode or in a choice mode that collects topics and folders. Normal loading has
 * two stages: `reloadTopicList` fetches the pinned list through `LOADER_INIT_LIST`, and its result
 * handler then calls `loadTopics(true)` to fetch the first page through `LOADER_TOPIC_LIST`; later
 * pages are requested from the list footer. Offline, each stage replays the matching cached JSON
 * instead. The adapter holds the same three list objects, so the topic, folder and EventBus
 * listeners edit them in place and then call `notifyDataSetChanged`. In choice mode the picks
 * build up in `currentTopics` and `currentFolders` and leave through the selection callback or the
 * activity result.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.gartetor.util.NetworkUtil;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AttMission;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicHistory;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupErrorData;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.mobile.group.topic.BatchEditTopicFolderActivity;
import com.elnoren.mobile.group.forward.FowordTopicFolderListActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivityNew;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;
import com.elnoren.mobile.group.ui.TopicListInFolderActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.MsgLoader;
import com.gartetor.loader.Result;
import com.gartetor.loader.SimpleData;
import com.gartetor.loader.support.DataLoader;
import com.gartetor.to.TMsg;
import com.gartetor.widget.ListFooter;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import lib.core.mobile.ApiUrlProvider;
import lib.app.mobile.attachment.TopicAttachmentHelper;
import lib.app.mobile.cache.CacheHolder;
import lib.app.mobile.clouddisk.CloudDiskSelector;
import lib.app.mobile.clouddisk.CloudDiskForwarder;
import lib.app.mobile.chat.ChatConstants;
import lib.app.mobile.common.PopupMenuHelper;
import app.base.ThreadPools;
import lib.app.mobile.create.TopicCreateChecker;
import lib.app.mobile.create.TopicCreateChooser;
import lib.app.mobile.forward.AttachmentFactory;
import lib.app.mobile.group.TopicChangeNotifier;
import app.core.study.group.draft.TopicHistoryDao;
import lib.app.mobile.group.dao.TopicFolderDao;
import lib.app.mobile.group.dao.TopicListCacheDao;
import lib.app.mobile.group.dao.TopicPageCacheDao;
import app.core.study.group.event.TopicRefreshEvent;
import d.g.t.j0.c1.GroupTagUtils;
import d.g.t.j0.c1.FolderManager;
import lib.app.mobile.group.message.TopicOpenEvent;
import lib.app.mobile.group.topic.DraftBoxFragment;
import base.app.study.group.data.TopicArgsManager;
import lib.app.mobile.group.topic.TopicSelectionManager;
import lib.app.mobile.group.util.AttachmentOpener;
import lib.app.mobile.group.util.TopicDataParser;
import lib.app.mobile.record.GroupVisitRecorder;
import lib.app.mobile.resource.flower.FlowerLoader;
import com.elnoren.core.BaseFragment;
import core.shared.library.app.BackHandler;
import lib.app.core.ui.ActivityLauncher;
import lib.app.widget.dialog.MessageDialog;
import app.common.json.GsonProvider;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import common.json.parser.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is also the click listener for the choice-mode done button (see `onClick`). As a
 * `BackHandler`, `onBackPressed` either pops the fragment back stack or finishes the host
 * activity, in choice mode returning the selection.
 */
@NBSInstrumented
public class TopicRootListFragment extends BaseFragment implements View.OnClickListener, BackHandler {

    /**
     * These ids pick the branch taken in
     * `TopicRootListFragment.TopicLoaderCallbacks.onLoadFinished` and in
     * `LoadCompleteListener.onCompleteInBackground`. Every request destroys its id before
     * `initLoader`, so a fresh request starts instead of an old result being redelivered.
     */
    public static final int LOADER_INIT_LIST = 61473;
    public static final int LOADER_TOPIC_LIST = 61474;
    public static final int LOADER_FOLDER_TOPICS = 61475;
    /**
     * `LOADER_NEWEST_TOPIC` is used only by `startNewestLoader`, and its results go through
     * `NewestTopicLoaderCallbacks` rather than `TopicLoaderCallbacks`.
     */
    public static final int LOADER_NEWEST_TOPIC = 19;
    /**
     * `PAGE_SIZE` is the page size passed to the paged-topics URL. `PAGE_LIMIT` is passed to both
     * the pinned-topics URL and the paged-topics URL builders.
     */
    public static final int PAGE_SIZE = 20;
    public static final int PAGE_LIMIT = 720;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_CHOICE = 1;
    /**
     * Bound to the looper of the thread that builds the fragment. It is used to run
     * `updateLoadMore` 100 ms after the footer switches to complete, once the list has been laid
     * out.
     */
    public Handler handler = new Handler();
    /**
     * Argument key read into `hideLoading` in `onCreateView`.
     */
    public static String LOAD_STATE_KEY = "load_state";
    /**
     * Receives the parsed error body when the pinned-topic request fails. `handleTopicError` calls
     * it only when the user has not joined the group (`status_join` other than 1).
     */
    public interface GroupErrorListener {
        void onGroupError(GroupErrorData errorData);
    }

    /**
     * Called from `applyUserAuth` each time a response's permissions are applied. The `UserAuth`
     * passed in is never null, and its operation, group and reply auth objects are already filled
     * in.
     */
    public interface UserAuthListener {
        void onUserAuthUpdated(UserAuth userAuth);
    }

    /**
     * Request codes passed to `startActivityForResult`; each is handled by its own case in
     * `onActivityResult`.
     */
    public static final int REQUEST_VALIDATE_FRIEND = 4065;
    public static final int REQUEST_FOLDER_LIST = 4066;
    public static final int REQUEST_EDIT_FOLDER = 4067;
    public static final int REQUEST_FOLDER_ACTIVITY = 4068;
    /**
     * Kept so that `showDraftDialog` can dismiss a prompt that is still showing before it builds a
     * new one.
     */
    public MessageDialog draftDialog;
    /**
     * The last popup created by `showTopicMenu`. Any vertical scroll of the list dismisses it.
     */
    public PopupWindow popupMenu;
    public Group group;
    /**
     * When true, the full-screen loading view stays hidden while the pinned list or the first page
     * is loading.
     */
    public boolean hideLoading;
    /**
     * The topic handed to the folder-list screen by `openFolderList`. `onActivityResult` removes
     * this topic from the lists when `REQUEST_FOLDER_LIST` returns a `needFulsh` topic.
     */
    public Topic pendingTopic;

    /**
     * Read from the `group_choiceModel` argument. In choice mode the title bar and done button are
     * shown and topic taps toggle checkboxes. The draft folder and the draft dialog are skipped,
     * and `onCreateView` loads only the paged topics, not the pinned list.
     */
    public boolean choiceMode;
    public View titleBar;
    public Button leftButton;
    public TextView titleView;
    public Button rightButton;

    public RecyclerView recyclerView;
    public TopicRootAdapter adapter;
    public ListFooter listFooter;
    public View loadingView;
    public View reloadView;
    public TextView promptView;
    /**
     * `cacheDao` keeps the raw pinned-list JSON. `offlineCache` keeps the raw JSON of each page,
     * keyed by page index. Both are read back only when no network is available.
     */
    public TopicListCacheDao cacheDao;
    public TopicPageCacheDao offlineCache;
    /**
     * Replaced by `applyUserAuth` on every response. The permission checks in this class read it
     * and treat a missing object as no permission.
     */
    public UserAuth userAuth;
    public UserAuthListener userAuthListener;
    public GroupErrorListener errorListener;
    public TopicAttachmentHelper topicActionHelper;
    /**
     * Created lazily by `initTopicLoader` after the first page is applied. Until then
     * `getFlowerByPuid` returns null.
     */
    public FlowerLoader dataLoader;
    public CourseGroupClassItem courseGroupClass;
    // 最后一页的标记，为 1 时没有更多数据
    public int pageCount;
    public ChapterDiscuss chapterDiscuss;
    /**
     * Cursor for the next page, taken from `getLastValue` of the last page applied. While it is
     * empty, the next page response replaces `loadedTopics` instead of appending, and loading or
     * errors use the full-screen views rather than the footer. It is reset by `loadTopics(true)`,
     * `onDestroyView` and the "all" refresh event.
     */
    public String nextCursor;
    /**
     * Last read time from `GroupManager`, or the current time when none is stored. Topics created
     * at or after it by someone else are flagged unread with `alreadlyRead` 1, and folders updated
     * after it get an unread count of 1. It is also passed to the folder screen.
     */
    public long lastUpdateTime;
    /**
     * Stored in `onAttach`. It is the context for the DAOs, network checks, toasts and dialogs, so
     * it is usable before `getActivity` could be.
     */
    public Activity activity;

    /**
     * Hides the prompt as soon as any folder or paged topic exists. Pinned topics alone do not
     * count here, unlike the final visibility check in `handlePageResult`. `showNothingHint`
     * rebuilds the prompt text each time it is about to be shown.
     */
    private void updateEmptyState() {
        if (!folders.isEmpty() || !loadedTopics.isEmpty()) {
            promptView.setVisibility(View.GONE);
            return;
        }
        showNothingHint();
        promptView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a pseudo folder with id -1 whose count is the number of drafts saved for this group.
     * It returns null when there are none, so no draft folder appears. `openFolder` and
     * `updateDraftFolder` recognise it by the id -1. `group` must already be set.
     */
    private TopicFolder buildDraftFolder() {
        int draftCount = TopicHistoryDao.getInstance(activity).countDrafts(group.getId(),
                group.getBbsid());
        if (draftCount <= 0)
            return null;
        TopicFolder draftFolder = new TopicFolder();
        draftFolder.setId(-1);
        draftFolder.setCount(draftCount);
        draftFolder.setName(getString(R.string.comment_draftbox));
        return draftFolder;
    }

    /**
     * Hands the current selection to the callback registered with `TopicSelectionManager`. The
     * selected-group list holds this fragment's group, or is empty when the group is null. Fixed
     * groups are passed only when there are some, otherwise null. The activity then finishes with
     * `RESULT_OK` whether or not a callback was registered.
     */
    private void finishWithSelection() {
        TopicSelectionManager.SelectionCallback callback = TopicSelectionManager.getInstance().getCallback();
        if (callback != null) {
            List<Group> selectedGroup = new ArrayList<>();
            if (group != null) {
                selectedGroup.add(group);
            }
            if (fixedGroups != null && fixedGroups.size() > 0) {
                callback.onSelected(fixedGroups, currentTopics, currentFolders, selectedGroup);
            } else {
                callback.onSelected(null, currentTopics, currentFolders, selectedGroup);
            }
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * The arguments must include a `group` parcelable, because `onCreateView` dereferences it
     * without a null check.
     */
    public static TopicRootListFragment newInstance(Bundle args) {
        TopicRootListFragment fragment = new TopicRootListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Number of pages applied since the last reset, and the key for the offline page cache. A page
     * is saved under the value before `handlePageResult` increments it. Example: once page 0 is
     * shown the index is 1, so an offline load-more reads cache entry "1".
     */
    public int pageIndex = 0;

    /**
     * The attachment helper calls this when attachment state changes; the list is simply redrawn.
     */
    public TopicAttachmentHelper.OnUpdateListener topicHelperListener = new TopicAttachmentHelper.OnUpdateListener() {
        @Override
        public void onUpdate() {
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Registered with `TopicArgsManager` in `onAttach` and removed in `onDestroy`, so changes made
     * on other screens reach this list. A topic can sit in both the pinned list and the paged
     * list, so most handlers search both. Most return early once the host is finishing.
     */
    public TopicArgsManager.TopicChangeListener topicChangeListener = new TopicArgsManager.TopicChangeListener() {

        @Override
        public void onPraiseChanged(String topicUuid, int isPraise, String msg) {
            if (isFinishing()) {
                return;
            }
            // A praise value of 3 carries only a message to show; neither list is touched.
            if (isPraise == 3) {
                ToastUtils2.showToast(activity, msg);
            } else {
                // The pinned list is tried first. If it matched, `loadedTopics` is updated as
                // well. Otherwise `loadedTopics` alone is tried, and the adapter is redrawn only
                // when one of them changed.
                boolean modifyFromTop = updatePraise(topics, topicUuid, isPraise);
                if (modifyFromTop) {
                    updatePraise(loadedTopics, topicUuid, isPraise);
                } else {
                    modifyFromTop = updatePraise(loadedTopics, topicUuid, isPraise);
                }
                if (modifyFromTop) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onChoiceChanged(Topic topic) {
            if (isFinishing()) {
                return;
            }
            // Topics are matched by numeric id, and only the first match in each list takes the
            // new choice value.
            for (Topic temp : topics) {
                if (temp.getId() == topic.getId()) {
                    temp.setChoice(topic.getChoice());
                    break;
                }
            }
            for (Topic temp : loadedTopics) {
                if (temp.getId() == topic.getId()) {
                    temp.setChoice(topic.getChoice());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onTopicDeleted(Topic topic) {
            if (isFinishing()) {
                return;
            }
            // Removes the first match from the pinned list and from the paged list.
            // `updateLoadMore` then checks whether the shorter list still overflows the screen.
            for (Iterator<Topic> it = topics.iterator(); it.hasNext(); ) {
                Topic temp = it.next();
                if (temp.getId() == topic.getId()) {
                    it.remove();
                    break;
                }
            }

            for (Iterator<Topic> it = loadedTopics.iterator(); it.hasNext(); ) {
                Topic temp = it.next();
                if (temp.getId() == topic.getId()) {
                    it.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            updateLoadMore();
        }

        @Override
        public void onTopicUpdated(Topic topic) {
            // Copies the title, content, images, attachment, photo, last reply and reply count
            // onto the matching paged topic. The pinned list is searched only when the incoming
            // topic has its top flag set to 1. The adapter is redrawn only when a copy was made.
            boolean changed = false;
            if (adapter != null) {
                for (Topic temp : loadedTopics) {
                    if (temp.getId() == topic.getId()) {
                        temp.setTitle(topic.getTitle());
                        temp.setContent(topic.getContent());
                        temp.setContent_imgs(topic.getContent_imgs());
                        temp.setAttachment(topic.getAttachment());
                        temp.setPhoto(topic.getPhoto());
                        temp.setLastReply(topic.getLastReply());
                        temp.setReply_count(topic.getReply_count());
                        changed = true;
                        break;
                    }
                }
            }
            if (topic.getTop() == 1) {
                for (Topic temp : topics) {
                    if (temp.getId() == topic.getId()) {
                        temp.setTitle(topic.getTitle());
                        temp.setContent(topic.getContent());
                        temp.setContent_imgs(topic.getContent_imgs());
                        temp.setAttachment(topic.getAttachment());
                        temp.setPhoto(topic.getPhoto());
                        temp.setLastReply(topic.getLastReply());
                        temp.setReply_count(topic.getReply_count());
                        changed = true;
                        break;
                    }
                }
            }
            // `TopicChangeNotifier` is told about the change only for a topic with a positive id.
            if (topic.getId() > 0L) {
                TopicChangeNotifier.getInstance().notifyChanged();
            }
            if (changed) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTopicTopped(Topic topic) {
            if (isFinishing()) {
                return;
            }
            // The pinned copy is inserted at the front. The paged copy stays where it is with its
            // top flag set to 1, so the topic then shows in both sections.
            topics.add(0, topic);

            for (Topic temp : loadedTopics) {
                if (temp.getId() == topic.getId()) {
                    temp.setTop(1);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDataChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onReloadRequested() {
            // Reloads only the paged section, starting from the first page; the pinned list stays
            // as it is.
            loadTopics(true);
        }

        @Override
        public void onTopCancelled(Topic topic) {
            if (isFinishing()) {
                return;
            }
            // The reverse of `onTopicTopped`: the topic leaves the pinned list and its paged copy
            // gets a top flag of 0.
            for (Iterator<Topic> it = topics.iterator(); it.hasNext(); ) {
                Topic temp = it.next();
                if (temp.getId() == topic.getId()) {
                    it.remove();
                    break;
                }
            }

            for (Topic temp : loadedTopics) {
                if (temp.getId() == topic.getId()) {
                    temp.setTop(0);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        // 找到点赞状态不同的同一话题时更新点赞数和状态
        private boolean updatePraise(List<Topic> topics, String topicUuid, int isPraise) {
            for (Topic topic : topics) {
                if (topic.getUuid().equals(topicUuid) && topic.getIsPraise() != isPraise) {
                    if (topic.getIsPraise() == 0) {
                        topic.setPraise_count(topic.getPraise_count() + 1);
                    } else {
                        topic.setPraise_count(topic.getPraise_count() - 1);
                    }
                    topic.setIsPraise(isPraise);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Callbacks from `TopicRootAdapter` for taps, long presses, checkbox changes and the
     * permission and selection queries the adapter needs to draw each row.
     */
    public TopicRootAdapter.TopicItemListener topicMenuListener = new TopicRootAdapter.TopicItemListener() {
        @Override
        public void onTopicDetailClick(Topic topic) {
            TopicArgsManager.getInstance().openTopicDetail(getActivity(), topic);
        }

        @Override
        public void onTopicClick(Topic topic, boolean isOwn) {
            // Returns early when `isFastClick(1000L)` reports a repeated tap, so the topic is not
            // opened twice.
            if (CommonUtils.isFastClick(1000L)) return;
            // An active topic that the item reports as own opens its first attachment directly.
            // This needs a non-empty attachment list.
            if (topic.isActiveTopic() && isOwn) {
                AttachmentOpener.getInstance().open(getActivity(), topic.getAttachment().get(0));
            } else {
                ChatCourseInfo chatCourseInfo = getArguments().getParcelable("clazzData");
                TopicArgsManager.getInstance().openTopic(getActivity(), group, topic, folders, 0, true, 0, courseGroupClass, chatCourseInfo);
            }
            // `alreadlyRead` 1 is the unread marker. `isOwn` chooses the list to clear: true
            // clears the matching topic in `loadedTopics`, false in the pinned list. The tapped
            // object itself is always cleared afterwards.
            if (topic.getAlreadlyRead() == 1) {
                if (isOwn) {
                    markTopicRead(topic);
                } else {
                    markTopTopicRead(topic);
                }
            }
            topic.setAlreadlyRead(0);
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean onTopicLongClick(View view, View placeholder, View anchor, Topic topic) {
            // The long-press menu exists only outside choice mode. Returning false leaves the long
            // click unconsumed.
            if (!choiceMode) {
                return showTopicMenu(view, placeholder, anchor, topic, null);
            }
            return false;
        }

        @Override
        public boolean onFolderLongClick(View v, TopicFolder folder) {
            // Outside choice mode a folder long press opens batch editing. The press is consumed
            // in either mode.
            if (!choiceMode) {
                openBatchEdit();
            }
            return true;
        }

        @Override
        public void onUserClick(String puid) {
            openLoginInfo(puid);
        }

        @Override
        public void onAttachmentLongClick(View view, View placeholder, Topic topic, Attachment attachment) {
            // For an attachment long press the placeholder is passed in both view slots, so it is
            // the view shown while the menu is open.
            showTopicMenu(view, placeholder, placeholder, topic, attachment);
        }

        @Override
        public void onTopicCommentClick(Topic topic) {
            TopicArgsManager.getInstance().openTopicFrom(getActivity(), group, topic, folders, courseGroupClass, 9);
        }

        @Override
        public void onTopicOptions(Topic topic) {
        }

        @Override
        public void onAddFriend(Topic topic) {
            openValidateFriend(topic.getCreate_puid(), false);
        }

        @Override
        public boolean isFixedItem(Topic topic, TopicFolder folder) {
            if (topic != null) {
                if (fixedTopics != null && fixedTopics.size() > 0) {
                    if (topic != null) {
                        for (int i = 0; i < fixedTopics.size(); i++) {
                            if (fixedTopics.get(i) != null && fixedTopics.get(i) instanceof Topic) {
                                if (fixedTopics.get(i).getId() == topic.getId()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } else {
                if (fixedFolders != null && fixedFolders.size() > 0) {
                    if (folder != null) {
                        for (int i = 0; i < fixedFolders.size(); i++) {
                            if (fixedFolders.get(i) != null && fixedFolders.get(i) instanceof TopicFolder) {
                                if (fixedFolders.get(i).getId() == folder.getId()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isFolderSelected(TopicFolder topicFolder) {
            // Uses `contains`, so it depends on the `equals` of `TopicFolder`, not on the id
            // comparison used elsewhere.
            return currentFolders.contains(topicFolder);
        }

        @Override
        public void onCheckedChanged(Topic topic, TopicFolder folder, boolean isChecked) {
            // A check adds the topic or folder to the current selection. An uncheck removes
            // entries with the same id. Either way `refreshDoneButton` then recounts and relabels
            // the done button.
            if (isChecked) {
                if (topic != null) {
                    currentTopics.add(topic);
                }
                if (folder != null) {
                    currentFolders.add(folder);
                }
            } else {
                if (topic != null && currentTopics != null && currentTopics.size() > 0) {
                    for (int i = 0; i < currentTopics.size(); i++) {
                        if (currentTopics.get(i).getId() == topic.getId()) {
                            currentTopics.remove(currentTopics.get(i));
                        }
                    }
                }
                if (folder != null && currentFolders != null && currentFolders.size() > 0) {
                    for (int i = 0; i < currentFolders.size(); i++) {
                        if (currentFolders.get(i).getId() == folder.getId()) {
                            currentFolders.remove(currentFolders.get(i));
                        }
                    }
                }
            }
            refreshDoneButton();
        }

        @Override
        public void onFolderItemClick(TopicFolder folder, View view) {
            // In choice mode the row's tag must be a `FolderViewHolder`. Tapping a checked folder
            // unchecks it, while tapping an unchecked folder opens it so the user can pick inside
            // it.
            if (choiceMode) {
                if (view.getTag() == null) {
                    return;
                }
                TopicRootAdapter.FolderViewHolder folderHolder = (TopicRootAdapter.FolderViewHolder) view.getTag();
                if (folderHolder.checkBox.isChecked()) {
                    CheckBox box = folderHolder.checkBox;
                    box.setChecked(!box.isChecked());
                } else {
                    if (CommonUtils.isFastClick(1000L)) return;
                    openFolder(folder);
                }
            } else {
                if (CommonUtils.isFastClick(1000L)) return;
                openFolder(folder);
            }
        }

        @Override
        public void onTopicItemClick(Topic topic, boolean isOwn, View view) {
            // In choice mode a tap flips the row checkbox, and the row's tag must be a
            // `TopicViewHolder`. Outside choice mode the tap behaves like `onTopicClick`.
            if (choiceMode) {
                if (view.getTag() == null) {
                    return;
                }
                TopicRootAdapter.TopicViewHolder topicHolder = (TopicRootAdapter.TopicViewHolder) view.getTag();
                CheckBox box = topicHolder.checkBox;
                box.setChecked(!box.isChecked());
                topicHolder.checkBox.isChecked();
            } else {
                if (CommonUtils.isFastClick(1000L)) return;
                if (topic.isActiveTopic() && isOwn) {
                    AttachmentOpener.getInstance().open(getActivity(), topic.getAttachment().get(0));
                } else {
                    ChatCourseInfo chatCourseInfo = getArguments().getParcelable("clazzData");
                    TopicArgsManager.getInstance().openTopic(getActivity(), group, topic, folders, 0, true, 0, courseGroupClass, chatCourseInfo);
                }
                if (topic.getAlreadlyRead() == 1) {
                    if (isOwn) {
                        markTopicRead(topic);
                    } else {
                        markTopTopicRead(topic);
                    }
                }
                topic.setAlreadlyRead(0);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public CourseGroupClassItem getCourseGroupClass() {
            return courseGroupClass;
        }

        @Override
        public void onEditFolder(TopicFolder folder) {
            openFolderEditor(folder);
        }

        @Override
        public void onMoveFolder(TopicFolder folder) {
            // Hands the move to `FolderManager` with this fragment as the host. `onActivityResult`
            // passes request code 0 back to `FolderManager.applyMoveFolder`.
            FolderManager.moveFolder(TopicRootListFragment.this, group, null, folder, courseGroupClass);
        }

        @Override
        public void onDeleteFolder(TopicFolder folder) {
            // The first attempt sends a confirmed flag of 0. A server status of -1 leads to
            // `confirmDeleteFolder`, which retries with 1.
            deleteFolder(folder, 0);
        }

        @Override
        public boolean isTopicSelected(Topic topic) {
            return currentTopics.contains(topic);
        }

        @Override
        public boolean canModifyFolder() {
            // Only a `modifyTopicFolder` flag of 1 allows editing; a missing `userAuth` or group
            // auth denies it.
            return userAuth != null
                    && userAuth.getGroupAuth() != null
                    && userAuth.getGroupAuth().getModifyTopicFolder() == 1;
        }

        @Override
        public boolean isSpecialGroup() {
            return TopicRootListFragment.this.isSpecialGroup(group);
        }

        @Override
        public boolean canDeleteFolder() {
            return userAuth != null
                    && userAuth.getGroupAuth() != null
                    && userAuth.getGroupAuth().getDelTopicFolder() == 1;
        }

        @Override
        public UserFlower getUserFlower(Topic topic) {
            // Returns null until `initTopicLoader` has created the flower loader.
            return getFlowerByPuid(topic.getCreate_puid());
        }

        @Override
        public void onShareTopic(Topic topic) {
            shareTopic(topic);
        }

    };

    public ArrayList<Topic> getLoadedTopics() {
        return loadedTopics;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    /**
     * Also called from `LoadCompleteListener` on the loader's background thread to decide whether
     * unread marking applies.
     */
    public boolean isGroupJoined() {
        return group != null && group.getStatus_join() == 1;
    }

    /**
     * Relies on the `LinearLayoutManager` installed in `initView`. True only while the first row
     * is visible.
     */
    public boolean isAtTop() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return manager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * 刷新话题列表
     */
    public void reloadTopicList() {
        // Offline, the cached pinned-list JSON is replayed through `handleTopicListResult` with
        // `fromCache` true, and that call continues with the cached first page. With no cached
        // entry, nothing changes.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            GroupInTopicCache cache = cacheDao.getCache(AccountManager.getInstance().getAccount().getPuid(), group.getId());
            if (cache != null) {
                String content = cache.getCacheContent();
                handleTopicListResult(content, null, true);
            }
            return;
        }
        // The online path does nothing once the host is finishing, because the loader and views
        // may already be gone.
        if (isFinishing())
            return;
        getLoaderManager().destroyLoader(LOADER_INIT_LIST);
        // The tags come from `courseGroupClass`, so `setCourseGroupClass` can call this method
        // again to refetch with a different class.
        String url = ApiUrlProvider.getTopTopicsUrl(group.getBbsid(),
                AccountManager.getInstance().getAccount().getPuid(), "", PAGE_LIMIT, 0, 0,
                GroupTagUtils.buildTags(courseGroupClass, 1), "");
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        if (hideLoading) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        reloadView.setVisibility(View.GONE);
        // A `TopicLoaderCallbacks` without a folder. Its result goes to `handleTopicError`, which
        // chains into the first page load.
        getLoaderManager().initLoader(LOADER_INIT_LIST, args,
                new TopicLoaderCallbacks());
    }

    /**
     * Does nothing when the first row is already visible. Example: with rows up to 40 visible, the
     * list first jumps to row 10 and then smooth-scrolls to 0.
     */
    public void scrollToTop() {
        if (!isFinishing()) {
            if (recyclerView != null) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                if (manager.findFirstVisibleItemPosition() == 0) {
                    return;
                }
                // 距离较远时先跳到附近再平滑滚动
                if (lastVisibleItem > 10) {
                    recyclerView.scrollToPosition(10);
                }
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Request code 65298 is handled in `onActivityResult`: a returned positive `TopicId` reloads
     * the list, and a cancel refreshes the draft folder.
     */
    private void openCreateTopic() {
        Intent intent = new Intent(getActivity(), CreateTopicActivityNew.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putParcelable("courseGroupClassInfo", courseGroupClass);
        args.putParcelable("chapterDiscuss", chapterDiscuss);
        intent.putExtra("args", args);
        startActivityForResult(intent, 65298);
    }

    /**
     * A stored time of 0 means none was saved, so the current time is used. Must run before the
     * first load, because the unread marking compares creation times against it.
     */
    private void initLastReadTime() {
        GroupManager groupManager = GroupManager.getInstance(getActivity());
        lastUpdateTime = groupManager.getLastReadTime(getActivity(), AccountManager.getInstance().getAccount().getUid(),
                group.getId());
        if (lastUpdateTime == 0L) {
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    private boolean canAddMember() {
        // True only when the group auth `addMem` flag is 1.
        return userAuth != null
                && userAuth.getGroupAuth() != null
                && userAuth.getGroupAuth().getAddMem() == 1;
    }

    private boolean canOperate(Group group) {
        // True only when the operation auth `add` flag is 1. `showNothingHint` uses it to decide
        // whether to offer the create link.
        return userAuth != null
                && userAuth.getOperationAuth() != null
                && userAuth.getOperationAuth().getAdd() == 1;
    }

    private boolean isGroupActive(Group group) {
        // Same join check as `isGroupJoined`, but for the group passed in; null gives false.
        return group != null && group.getStatus_join() == 1;
    }

    private void initTopicLoader() {
        // Created once per fragment. Each completed load redraws the adapter so that flower data
        // from `getFlowerByPuid` appears on the rows.
        if (dataLoader == null) {
            dataLoader = new FlowerLoader(getActivity(), getLoaderManager());
            dataLoader.setOnLoadCompleteListener(new FlowerLoader.OnLoadCompleteListener() {

                @Override
                public void onLoadComplete() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private UserFlower getFlowerByPuid(String puid) {
        if (dataLoader == null) {
            return null;
        }
        return dataLoader.getFlower(puid);
    }

    public boolean isSpecialGroup(Group group) {
        // True only for a non-null group whose dept id equals 10000. The adapter asks for this
        // through the listener.
        if (group == null)
            return false;
        return group.getDeptId() == 10000;
    }

    public void loadTopics(boolean isNew) {
        // `isNew` clears the cursor and page index, so the response replaces `loadedTopics`.
        // Otherwise the request continues from `nextCursor`. The full-screen loading view is used
        // only while the cursor is empty.
        isRefreshing = isNew;
        if (isNew) {
            nextCursor = "";
            pageIndex = 0;
        }

        getLoaderManager().destroyLoader(LOADER_TOPIC_LIST);
        String apiUrl = ApiUrlProvider.getTopicsUrl(group.getBbsid(),
                AccountManager.getInstance().getAccount().getPuid(), "", PAGE_LIMIT,
                nextCursor, PAGE_SIZE, "", GroupTagUtils.buildTags(courseGroupClass, 1), "");
        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        if (StringUtils2.isEmpty(nextCursor)) {
            if (hideLoading) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        reloadView.setVisibility(View.GONE);
        getLoaderManager().initLoader(LOADER_TOPIC_LIST, args,
                new TopicLoaderCallbacks());
    }

    private void reloadTopics() {
        // Continues from the current cursor. The footer's load-more and the page-failure reload
        // button use it; the reload button appears only while the cursor is empty, so it retries
        // the first page.
        loadTopics(false);
    }

    private List<String> getCreatorPuids() {
        List<String> list = new ArrayList<>();
        for (Topic topic : loadedTopics) {
            list.add(topic.getCreate_puid());
        }
        return list;
    }

    private boolean isChatCourseLive(Attachment attachment) {
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            if (attChatCourse != null && attChatCourse.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    private void openBatchEdit() {
        // The loaded topics travel to the batch editor through `CacheHolder` under "topicList"
        // rather than in the bundle. The folder extra is explicitly null.
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", null);
        bundle.putParcelable("group", group);
        CacheHolder.getInstance().put("topicList", loadedTopics);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClass);
        BatchEditTopicFolderActivity.start(getActivity(), bundle);
    }

    private void updateLoadMore() {
        // Runs only while the footer status is 2. It compares the number of data rows (adapter
        // count minus extra views) with the visible span. Example: 8 data rows with rows 0 to 9
        // visible gives 8 > 9 false, so the footer is hidden and load-more disabled. With 30 rows
        // the footer shows as complete.
        if (listFooter.getStatus() == 2) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = manager.findLastVisibleItemPosition();
            int firstVisibleItem = manager.findFirstVisibleItemPosition();
            if (recyclerView.getAdapter().getItemCount() - adapter.getExtraViews().size() > lastVisibleItem - firstVisibleItem) {
                listFooter.setLoadEnable(true);
                listFooter.showComplete();
                adapter.setShowFooter(true);
            } else {
                adapter.setShowFooter(false);
                listFooter.setLoadEnable(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshDoneButton() {
        // Folds the selections returned from folder screens into the current lists, removes
        // duplicate ids, and relabels the button. With nothing selected and no fixed groups it is
        // disabled and grey. Otherwise the count includes fixed groups: 2 topics, 1 folder and 1
        // fixed group show "(4)". In choice mode `fixedGroups` must be non-null, which
        // `onCreateView` ensures.
        if (choiceMode) {
            boolean isFixed = fixedGroups.isEmpty();
            if (selectedTopics != null && selectedTopics.size() > 0) {
                currentTopics.addAll(selectedTopics);
            }
            if (selectedFolders != null && selectedFolders.size() > 0) {
                currentFolders.addAll(selectedFolders);
            }
            currentTopics = dedupeTopics(currentTopics);
            currentFolders = dedupeFolders(currentFolders);

            int count = currentTopics.size() + currentFolders.size();
            if (currentTopics.isEmpty() && currentFolders.isEmpty() && isFixed) {
                rightButton.setEnabled(false);
                rightButton.setText(getString(R.string.comment_done));
                rightButton.setTextColor(0xFF999999);
            } else {
                if (fixedGroups != null && fixedGroups.size() > 0) {
                    count = count + fixedGroups.size();
                }
                rightButton.setEnabled(true);
                rightButton.setText(getString(R.string.comment_done) + "(" + count + ")");
                rightButton.setTextColor(0xFF0099FF);
            }
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadCachedTopics() {
        // Offline start of the paged section, always from cache entry "0". When that entry is
        // missing only a toast is shown.
        pageIndex = 0;
        GroupInTopicCache cache = offlineCache.getPageCache(AccountManager.getInstance().getAccount().getPuid(), group.getId(), ""
                + pageIndex);
        if (cache != null) {
            String content = cache.getCacheContent();
            handlePageResult(content, null, true);
        } else {
            ToastUtils2.showToast(getContext(), "");
        }
    }

    private void confirmDeleteFolder(final TopicFolder folder, String msg) {
        // Shown when the server answers a folder delete with status -1; the server's message is
        // the dialog text. Confirming resends the delete with confirmed set to 1.
        if (folder == null) {
            return;
        }
        MessageDialog alertDialog = new MessageDialog(getActivity());
        alertDialog.setTitle(R.string.prompt);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButtonRes(R.string.course_teacher_student_delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFolder(folder, 1);
                    }
                }).setNegativeButtonRes(R.string.cancel, null);
        alertDialog.show();
    }

    private void showNothingHint() {
        // Builds the prompt only for a joined group where the user may add. The
        // `topiclist_nothing_wirte` phrase inside the full `topiclist_nothing` text becomes a link
        // that opens the create chooser. The full text must contain that phrase, or `indexOf`
        // returns -1 and the span range is invalid. Other users get a plain text.
        if (group == null)
            return;
        if (isGroupActive(group) && canOperate(group)) {
            String words = getString(R.string.topiclist_nothing);
            String writeWords = getString(R.string.topiclist_nothing_wirte);
            int start = words.indexOf(writeWords);
            SpannableString span = new SpannableString(words);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (group.getStatus_join() == 1) {
                        new TopicCreateChooser().show(getContext(), TopicRootListFragment.this, new TopicCreateChooser.OnChooseListener() {
                            @Override
                            public void onChoose(int type) {
                                // `promptView` is disabled from `onShow` until a choice arrives.
                                // Type 0 goes to the topic editor after `checkCanCreate` passes;
                                // any other type opens the extra create options.
                                promptView.setEnabled(true);
                                if (type == 0) {
                                    if (!TopicCreateChecker.checkCanCreate(getContext(), false)) {
                                        return;
                                    }
                                    openCreateTopic();
                                } else {
                                    TopicCreateChooser.openMoreOptions(getContext());
                                }
                            }

                            @Override
                            public void onShow() {
                                promptView.setEnabled(false);
                            }
                        });
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(""));
                    ds.setUnderlineText(false);
                }
            };

            span.setSpan(clickableSpan, start, start + writeWords.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            promptView.setText(span);
            promptView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            promptView.setText("");
        }
    }

    /**
     * `selectedTopics` and `selectedFolders` hold what folder screens returned
     * (`REQUEST_FOLDER_ACTIVITY` result 1). `currentTopics` and `currentFolders` hold this
     * screen's picks plus the fixed items from the arguments. `fixedGroups` comes from the
     * arguments.
     */
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<TopicFolder> selectedFolders = new ArrayList<>();
    public List<Group> fixedGroups = new ArrayList<>();
    public List<Topic> currentTopics = new ArrayList<>();
    public List<TopicFolder> currentFolders = new ArrayList<>();

    private void showDraftDialog() {
        // Dismisses a prompt that is still open before looking for drafts again. With no unsent
        // draft for this group, nothing is shown.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
        }

        final List<TopicHistory> topicHistorys = TopicHistoryDao
                .getInstance(activity)
                .getUnsentDrafts(AccountManager.getInstance().getAccount().getUid(), group.getId(),
                        group.getBbsid());
        if (topicHistorys == null || topicHistorys.isEmpty()) {
            return;
        }
        draftDialog = new MessageDialog(activity);
        draftDialog.setMessage(getString(R.string.topic_list_edit_dialog_message));
        draftDialog.setNegativeButton(getString(R.string.topic_list_edit_dialog_negative), null)
                .setPositiveButton(
                getString(R.string.topic_list_edit_dialog_positive),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first unsent draft is offered. The editor opens only when that
                        // draft has editor data, which `convertHistory` sets only for rich-text
                        // drafts; otherwise the positive button does nothing.
                        Topic topic = convertHistory(topicHistorys.get(0));
                        if (topic == null) {
                            return;
                        }
                        if (topic.getEditorData() != null) {
                            Intent intent = new Intent(
                                    getActivity(),
                                    CreateTopicActivityNew.class);
                            Bundle args = new Bundle();
                            args.putParcelable("groupInfo", group);
                            args.putParcelable("topic", topic);
                            args.putInt("from", ChatConstants.FROM_DRAFT);
                            intent.putExtra("args", args);
                            startActivityForResult(intent, 65298);
                        }

                    }
                });
        draftDialog.show();
        // The drafts' normal-save flags are cleared as soon as the dialog appears, whatever the
        // user answers.
        clearDraftSaved(topicHistorys);
    }

    private void clearDraftSaved(final List<TopicHistory> topicHistorys) {
        // Writes each draft back on the shared executor with its normal-save flag set to 0,
        // keeping database work off the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (TopicHistory topicHistory : topicHistorys) {
                    topicHistory.setIsNormalSave(0);
                    TopicHistoryDao.getInstance(activity).updateDraft(topicHistory);
                }
            }
        });
    }

    /**
     * Shared by every instance of the fragment, as it is static.
     */
    public static Executor executor = ThreadPools.getExecutor();

    private Topic convertHistory(TopicHistory history) {
        // Rebuilds a displayable `Topic` from a saved draft, with the current account as author.
        // The account uid is parsed as an int when non-empty, so a non-numeric uid throws
        // `NumberFormatException`. Editor data is added only when `isRtf` is 1. Images come from
        // the note content and attachments from the draft's JSON, which stays null when empty.
        Topic topic = new Topic();
        topic.setUuid(history.getUuid());
        topic.setBbsid(history.getGroupId());
        topic.setTitle(history.getTitle());
        Group g = new Group();
        g.setId(history.getGroupId());
        g.setBbsid(history.getGroupBBSId());
        topic.setGroup(g);
        topic.setCreate_puid(AccountManager.getInstance().getAccount().getPuid());
        if (!TextUtils.isEmpty(AccountManager.getInstance().getAccount().getUid())) {
            topic.setCreaterId(Integer.parseInt(AccountManager.getInstance().getAccount().getUid()));
        }

        topic.setPhoto(AccountManager.getInstance().getAccount()
                .getPic());

        topic.setCreate_time(history.getCreateTime());
        topic.setUpdate_time(history.getUpdateTime());
        topic.setContent(history.getContent());

        topic.setCreaterName(AccountManager.getInstance().getAccount()
                .getName());

        if (history.getIsRtf() == 1) {
            EditorData editorData = new EditorData();
            editorData.setId(history.getUuid());
            editorData.setContent(history.getRtfContent());
            editorData.setTitle(history.getTitle());
            editorData.setNoteContent(history.getNoteContent());

            topic.setEditorData(editorData);
        }

        String attachments = history.getAttachments();
        ArrayList<Attachment> historyAttachments = null;
        if (!TextUtils.isEmpty(attachments)) {
            historyAttachments = Attachment.getAttachmentsFromJson(attachments);
        }
        if (!TextUtils.isEmpty(history.getNoteContent())) {
            ContentItems items = new ContentItems(activity);
            items.setContentText(history.getNoteContent());
            List<NoteImage> noteImages = items.getNoteImages();
            if (noteImages != null && !noteImages.isEmpty()) {
                ArrayList<TopicImage> topicImages = new ArrayList<>();
                // Each note image becomes one `TopicImage` with its paths, sizes, code, position,
                // thumbnail fields and original-upload flag copied.
                for (NoteImage noteImage : noteImages) {
                    TopicImage topicImage = new TopicImage();
                    topicImage.setLocalPath(noteImage.getLocalPath());
                    topicImage.setImgUrl(noteImage.getImgUrl());
                    topicImage.setHeight(noteImage.getHeight());
                    topicImage.setWidth(noteImage.getWidth());
                    topicImage.setCode(noteImage.getCode());
                    topicImage.setPosition(noteImage.getPosition());
                    topicImage.setLitimg(noteImage.getLitimg());
                    topicImage.setLitWidth(noteImage.getLitWidth());
                    topicImage.setLitHeight(noteImage.getLitHeight());
                    topicImage.setUploadOriginal(noteImage.isUploadOriginal());
                    topicImages.add(topicImage);
                }
                topic.setContent_imgs(topicImages);
            }
        }
        topic.setTags(history.getTags());
        topic.setAttachment(historyAttachments);
        topic.setAlreadlyRead(0);
        return topic;
    }

    private void initView(View rootView) {
        // The title bar with its back and done buttons is visible only in choice mode. The left
        // button runs the same `onBackPressed` as the system back key.
        titleBar = rootView.findViewById(R.id.viewTitleBar);
        if (choiceMode) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        if (group != null) {
            titleView.setText(group.getName());
        }

        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        // Runs before the list is created, so the done button's label and state are right from the
        // first frame in choice mode.
        refreshDoneButton();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_topic);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starting a drag shows the audio player's switch window. Each scroll state change
            // re-checks whether the footer belongs on screen.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AudioPlayerController.getInstance().showWindow(AudioPlayerController.WindowId.SWITCH_WINDOW);
                }
                updateLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement dismisses an open topic popup, since its anchor row has
                // moved.
                if (dy != 0) {
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }
                }
            }
        } );
        // The adapter holds these same three list objects, so every in-place edit to them only
        // needs a notify.
        adapter = new TopicRootAdapter(getActivity(), topics, folders, loadedTopics);
        adapter.setAttachmentHelper(topicActionHelper);
        adapter.setChoiceMode(choiceMode);
        adapter.setItemListener(topicMenuListener);

        listFooter = new ListFooter(getActivity());
        listFooter.setOnLoadMoreListener(new ListFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Offline load-more reads the cached page for the current `pageIndex` and applies
                // it after 350 ms. An entry with empty content does nothing. With no entry at all,
                // the footer shows complete and `updateLoadMore` runs 100 ms later. Online, the
                // next page is fetched from the cursor.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    GroupInTopicCache cache = offlineCache.getPageCache(AccountManager.getInstance().getAccount().getPuid(), group.getId(), "" + pageIndex);
                    if (cache != null) {
                        final String content = cache.getCacheContent();
                        if (!TextUtils.isEmpty(content)) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handlePageResult(content, null, true);
                                }
                            }, 350L);
                        }
                    } else {
                        listFooter.setLoadEnable(true);
                        listFooter.showComplete();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateLoadMore();
                            }
                        }, 100L);
                    }
                    return;
                }
                reloadTopics();
            }
        });
        // Load-more stays off until `handlePageResult` enables it for the first time.
        listFooter.setLoadEnable(false);
        adapter.setFooter(listFooter);
        recyclerView.setAdapter(adapter);

        loadingView = rootView.findViewById(R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
        reloadView = rootView.findViewById(R.id.reload);
        promptView = (TextView) rootView.findViewById(R.id.tv_prompt_message);
        showNothingHint();
        // The hint text is prepared now but stays hidden until a load finds nothing to show.
        promptView.setVisibility(View.GONE);
    }

    public void deleteFolder(TopicFolder folder, int confirmed) {
        // The folder travels inside its own `TopicLoaderCallbacks`, so `handleFolderDeleteResult`
        // knows which folder the answer is for. `confirmed` is 0 on the first attempt and 1 after
        // the user confirms.
        if (folder == null) {
            return;
        }
        getLoaderManager().destroyLoader(LOADER_FOLDER_TOPICS);
        String url = ApiUrlProvider.getDeleteFolderUrl(group.getId(), group.getBbsid(), "" + folder.getId(), folder.getFolder_uuid(), confirmed);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_FOLDER_TOPICS, args, new TopicLoaderCallbacks(folder));
    }

    private void parseSimpleResult(Context context, Result r) {
        // Runs on the loader's background thread. Server result 1 maps to status 1 with `msg`, -1
        // to status -1 with `errorMsg`, and anything else to 0 with `errorMsg`. A parse exception
        // gives status 0 with a message from `ActivityUtils`. When parsing yields null, the status
        // is left unchanged.
        context = context.getApplicationContext();
        SimpleData data = null;
        try {
            JsonParser parser = GsonProvider.getParser();
            data = parser.parseObject(r.getRawData(), SimpleData.class);
            if (data != null) {
                if (data.getResult() == 1) {
                    r.setStatus(1);
                    r.setMessage(data.getMsg());
                } else if (data.getResult() == -1) {
                    r.setStatus(-1);
                    r.setMessage(data.getErrorMsg());
                } else {
                    r.setStatus(0);
                    r.setMessage(data.getErrorMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            r.setStatus(0);
            r.setMessage(ActivityUtils.getErrorMessage(context,
                    e));
        }
    }

    private void handlePageResult(String content, Result result,
                                  boolean fromCache) {
        recyclerView.stopScroll();
        // Stops any fling so that rows do not shift under the user while the data is replaced.
        GroupManager.getInstance(getActivity()).clearUnread(group.getId());

        TopicOffsetData2 cacheData = null;
        List<TopicFolder> folders;
        List<Topic> offsetTopics;
        TopicOffsetData2 data;

        if (fromCache) {
            JsonParser parser = GsonProvider.getParser();
            Result searchResult = parser.fromJson(content,
                    new TypeToken<Result<TopicOffsetData2>>() {
                    }.getType());

            // Cached JSON that does not parse leaves the screen as it was.
            if (searchResult == null) {
                return;
            }

            cacheData = (TopicOffsetData2) searchResult.getData();
            applyUserAuth(cacheData.getUserAuth());
            folders = cacheData.getFolder_list();
            pageCount = cacheData.getLastPage();
            offsetTopics = cacheData.getList();
            if (offsetTopics != null) {
                for (Topic t : offsetTopics) {
                    // Cached topics get the group here. Network topics had it set during
                    // background parsing in `LoadCompleteListener`.
                    t.setGroup(group);
                    t.setUserAuth(userAuth);
                }
            }
            data = null;
        } else {
            data = (TopicOffsetData2) result.getData();

            // 更新缓存
            if (!TextUtils.isEmpty(result.getRawData()) && group != null) {
                // Saved under the index before the increment below, which matches the key that
                // offline reads use.
                offlineCache.savePageCache(group.getId(), group.getId(), pageIndex, AccountManager.getInstance().getAccount().getPuid(), result.getRawData());
            }

            applyUserAuth(data.getUserAuth());
            folders = data.getFolder_list();
            pageCount = data.getLastPage();
            offsetTopics = data.getList();
        }
        // 文件夹列表
        if (folders != null) {
            // A response without a folder list keeps the folders already shown. A new list
            // replaces them, after the draft folder outside choice mode.
            this.folders.clear();
            if (!choiceMode) {
                TopicFolder draftFolder = buildDraftFolder();
                if (draftFolder != null)
                    this.folders.add(draftFolder);
            }
            this.folders.addAll(folders);
        }
        if (offsetTopics == null) {
            offsetTopics = new ArrayList<Topic>();
        }
        for (Topic t : offsetTopics) {
            // Done after `applyUserAuth`, so every topic gets this response's permissions rather
            // than the ones set earlier during background parsing.
            t.setUserAuth(userAuth);
        }

        // 游标为空表示首页，先清空已加载的话题
        if (StringUtils2.isEmpty(nextCursor)) {
            this.loadedTopics.clear();
        }

        GroupManager groupManager = GroupManager.getInstance(getActivity());
        // Stores the current time as the group's last read time. `initLastReadTime` and the "all"
        // refresh read it later; `lastUpdateTime` itself is not changed here.
        groupManager.saveLastReadTime(getActivity(), group.getId(),
                System.currentTimeMillis());
        loadedTopics.addAll(offsetTopics);
        // Hands the new topics' attachments to the helper; earlier pages' attachments stay with
        // it.
        registerAttachments(offsetTopics);
        pageIndex++;
        if (fromCache) {
            nextCursor = cacheData.getLastValue();
        } else {
            nextCursor = data.getLastValue();
        }

        adapter.notifyDataSetChanged();

        updateEmptyState();
        initTopicLoader();

        // Overrides `updateEmptyState` by also counting pinned topics. Example: 2 pinned topics
        // with no folders or paged topics first show the prompt, then hide it here.
        if (this.topics.isEmpty() && this.folders.isEmpty() && this.loadedTopics.isEmpty()) {
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }
        // With more pages the footer is ready for another load. On the last page it shows
        // complete, and `updateLoadMore` runs 100 ms later, after layout, to hide the footer when
        // the list does not fill the screen.
        if (pageCount != 1) {
            listFooter.setLoadEnable(true);
            listFooter.showReady();
        } else {
            listFooter.setLoadEnable(true);
            listFooter.showComplete();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLoadMore();
                }
            }, 100L);
        }
    }

    private void applyUserAuth(UserAuth userAuth) {
        // Makes `userAuth` and its operation, group and reply auth objects non-null, so
        // `showTopicMenu` and the adapter never read a missing sub-object.
        this.userAuth = userAuth;
        if (this.userAuth == null) {
            this.userAuth = new UserAuth();
        }
        if (this.userAuth.getOperationAuth() == null) {
            this.userAuth.setOperationAuth(new OperationAuth());
        }
        if (this.userAuth.getGroupAuth() == null) {
            this.userAuth.setGroupAuth(new GroupAuth());
        }
        if (this.userAuth.getReplyAuth() == null) {
            this.userAuth.setReplyAuth(new ReplyAuth());
        }

        if (userAuthListener != null) {
            userAuthListener.onUserAuthUpdated(this.userAuth);
        }
    }

    private void registerAttachments(List<Topic> offsetTopics) {
        // Each topic's attachment list is handed to `topicActionHelper` as it is, including empty
        // or null lists.
        for (Topic t : offsetTopics) {
            topicActionHelper.addAttachments(t.getAttachment());
        }
    }

    private void handleTopicResult(Result result) {
        // A failure on the first page shows the full-screen reload view, whose button retries from
        // the still-empty cursor. A failure on a later page only returns the footer to ready.
        // Either way the server message is toasted.
        if (result.getStatus() == 1) {
            handlePageResult("", result, false);
        } else {
            if (StringUtils2.isEmpty(nextCursor)) {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadTopics();
                    }
                });
                loadingView.setVisibility(View.GONE);
            } else {
                listFooter.showReady();
            }

            ToastUtils2.showToast(getActivity(), result.getMessage());
        }
    }

    private void handleTopicListResult(String content, Result r,
                                       boolean fromCache) {
        TopicList topicList;
        if (fromCache) {
            Type type = new TypeToken<Result<TopicList>>() {
            }.getType();
            JsonParser parser = GsonProvider.getParser();
            Result result = parser.fromJson(content, type);
            if (result != null) {
                topicList = (TopicList) result.getData();
            } else {
                topicList = new TopicList();
            }
        } else {
            topicList = (TopicList) r.getData();

            if (!TextUtils.isEmpty(r.getRawData()) && group != null) {
                cacheDao.saveCache(group.getId(), group.getId(), 1, AccountManager.getInstance().getAccount().getPuid(), r.getRawData());
            }
        }

        applyUserAuth(topicList.getUserAuth());
        List<Topic> topics = topicList.getList();
        if (topics != null) {
            for (Topic t : topics) {
                t.setGroup(group);
                t.setUserAuth(userAuth);
                if (t.getCreate_time() >= lastUpdateTime && !StringUtils2.isEqual(t.getCreate_puid(), AccountManager.getInstance().getAccount().getPuid())
                        && !AccountManager.getInstance().getAccount().getUid().equals("" + t.getCreaterId())) {
                    t.setAlreadlyRead(1);
                }
            }

            this.topics.clear();
            this.topics.addAll(topics);
            adapter.notifyDataSetChanged();
        }

        // Chains into the paged section from the same source: network answers start
        // `loadTopics(true)`, cached ones read the cached first page.
        if (!fromCache)
            loadTopics(true);
        else
            loadCachedTopics();

    }

    /**
     * One instance per request. `folder` is set only for delete requests, so their result can be
     * matched to the folder.
     */
    public final class TopicLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<Result> {

        public TopicFolder folder;

        public TopicLoaderCallbacks() {
        }

        public TopicLoaderCallbacks(TopicFolder folder) {
            this.folder = folder;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The URL comes from the "apiUrl" argument. `LoadCompleteListener` parses the raw
            // result in the background, so `onLoadFinished` receives typed data.
            DataLoader loader = new DataLoader(getActivity(), args);
            loader.setOnCompleteListener(new LoadCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result r) {
            int loaderId = loader.getId();
            // Destroys the loader as soon as its result arrives, so the result is not delivered a
            // second time.
            getLoaderManager().destroyLoader(loaderId);

            // The loading view stays up after the pinned list, because the first-page request
            // follows straight away.
            if (loaderId != LOADER_INIT_LIST) {
                loadingView.setVisibility(View.GONE);
            }

            switch (loaderId) {
                case LOADER_INIT_LIST: {
                    handleTopicError(r);
                }
                break;

                case LOADER_TOPIC_LIST: {
                    handleTopicResult(r);
                }
                break;
                case LOADER_FOLDER_TOPICS: {
                    handleFolderDeleteResult(folder, r);
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    private void markTopicRead(Topic readTopic) {
        // Clears the unread flag on the first paged topic with the same id.
        for (Topic topic : loadedTopics) {
            if (readTopic.getId() == topic.getId()) {
                topic.setAlreadlyRead(0);
                break;
            }
        }
    }

    private void markTopTopicRead(Topic readTopic) {
        // Same as `markTopicRead`, but for the pinned list.
        for (Topic topic : topics) {
            if (topic.getId() == readTopic.getId()) {
                topic.setAlreadlyRead(0);
                break;
            }
        }
    }

    private void handleFolderDeleteResult(TopicFolder folder, Result result) {
        // Status 1 removes the folder from the list (the loop breaks right after the removal),
        // deletes it from the local folder DAO, rechecks the empty prompt and toasts. Status 0
        // only toasts. Status -1 asks the user to confirm a forced delete.
        if (result.getStatus() == 1) {
            for (TopicFolder temp : folders) {
                if (folder.getId() == temp.getId()) {
                    folders.remove(temp);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            TopicFolderDao.getInstance(getActivity(), AccountManager.getInstance().getAccount().getUid())
                    .deleteFolder("" + folder.getId());
            updateEmptyState();
            ToastUtils2.showToast(getActivity(), result.getMessage());
        } else if (result.getStatus() == 0) {
            ToastUtils2.showToast(getActivity(), result.getMessage());
        } else if (result.getStatus() == -1) {
            confirmDeleteFolder(folder, result.getMessage());
        }
    }

    /**
     * Runs on the loader's background thread and reads `lastUpdateTime`, `userAuth` and `group`
     * from there. The pinned list is parsed as a `TopicList`, and delete answers through
     * `parseSimpleResult`.
     */
    public final class LoadCompleteListener implements
            DataLoader.OnCompleteListener {
        @Override
        public void onCompleteInBackground(Context context, int id, Result r) {
            if (id == LOADER_INIT_LIST) {
                DataParser.parseObject(getActivity(), r, TopicList.class);
            } else if (id == LOADER_TOPIC_LIST) {
                // Each page is parsed into a `TopicOffsetData2`, and unread flags are set on its
                // folders and topics before the main thread sees them.
                TopicDataParser.parseTopicOffset(getContext(), r, Topic.class);
                TopicOffsetData2 data = ((TopicOffsetData2) r.getData());
                List<TopicFolder> folders = ((TopicOffsetData2) r.getData())
                        .getFolder_list();
                List<Topic> topics = data.getList();
                if (topics == null) {
                    topics = new ArrayList<Topic>();
                }
                boolean isGroupJoined = isGroupJoined();
                // 如果属于本人加入的课程/群则处理"未读"的逻辑检查
                if (isGroupJoined && folders != null) {
                    for (TopicFolder folder : folders) {
                        TopicFolder.LastTopic lastTopic = folder
                                .getLastTopic();
                        // A folder is unread when its last topic was updated by another uid and
                        // its update time is strictly later than `lastUpdateTime`.
                        if (lastTopic != null
                                && !StringUtils2.isEqual(
                                lastTopic.getLastUpdateUid(), AccountManager.getInstance().getAccount().getUid())
                                && folder.getLastUpdateTime() > lastUpdateTime) {
                            folder.setUnReadCount(1);
                        }
                    }
                }
                if (topics != null) {
                    for (Topic t : topics) {
                        t.setGroup(group);
                        t.setUserAuth(userAuth);
                        // Unlike the pinned-list rule, this checks only the creator id, not the
                        // creator puid. Equal creation times also count as unread.
                        if (isGroupJoined && t.getCreate_time() >= lastUpdateTime
                                && !AccountManager.getInstance().getAccount().getUid().equals("" + t.getCreaterId())) {
                            t.setAlreadlyRead(1);
                        }
                    }
                }
            } else if (id == LOADER_FOLDER_TOPICS) {
                parseSimpleResult(context, r);
            }
        }
    }

    private void handleTopicError(Result result) {
        // Success hands the result to `handleTopicListResult`, which goes on to the pages. On
        // failure the raw body is parsed as `GroupErrorData`, and the error listener hears about
        // it only for a group the user has not joined. The reload button reruns both stages.
        if (result.getStatus() == 1) {
            handleTopicListResult("", result, false);
        } else {
            String s = result.getRawData();
            GroupErrorData errorData = GsonProvider.getParser().parseObject(s,
                    GroupErrorData.class);
            if (group.getStatus_join() != 1 && errorListener != null) {
                errorListener.onGroupError(errorData);
            }
            reloadView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadTopicList();
                }
            });
        }
    }

    public void setCourseGroupClass(CourseGroupClassItem courseGroupClassItem) {
        // Changing the class changes the tags in both URLs, so the whole list is refetched; the
        // view must already exist.
        this.courseGroupClass = courseGroupClassItem;
        reloadTopicList();
    }

    public void setUserAuthListener(UserAuthListener userAuthListener) {
        this.userAuthListener = userAuthListener;
    }

    public void setErrorListener(GroupErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private void replaceTopic(Topic oldTopic) {
        // The pinned list is searched first, then the paged list. Only the first list with a
        // matching id is updated; its topic is swapped in at the same position, so order is kept.
        if (oldTopic == null) {
            return;
        }
        for (int i = 0; i < topics.size(); i++) {
            Topic replaced = topics.get(i);
            if (replaced.getId() == oldTopic.getId()) {
                topics.remove(i);
                // 保留列表中原有的已读状态
                oldTopic.setAlreadlyRead(replaced.getAlreadlyRead());
                topics.add(i, oldTopic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        for (int i = 0; i < loadedTopics.size(); i++) {
            Topic replaced = loadedTopics.get(i);
            if (replaced.getId() == oldTopic.getId()) {
                loadedTopics.remove(i);
                // 保留列表中原有的已读状态
                oldTopic.setAlreadlyRead(replaced.getAlreadlyRead());
                loadedTopics.add(i, oldTopic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void toggleTop(Topic topic) {
        // The server call runs through `TopicArgsManager`. On success the local top flag flips and
        // the change is sent out through `notifyTopicTopped` or `notifyTopCancelled`; this
        // fragment's lists are not edited here.
        TopicArgsManager.getInstance().toggleTop(getActivity(), topic,
                new TopicArgsManager.OperationCallback() {

                    @Override
                    public void onComplete(Topic topic, Result result) {
                        if (result.getStatus() == 1) {
                            if (topic.getTop() == 0) {
                                topic.setTop(1);
                                TopicArgsManager.getInstance().notifyTopicTopped(topic);
                            } else {
                                topic.setTop(0);
                                TopicArgsManager.getInstance().notifyTopCancelled(topic);
                            }
                        }
                        // The view is touched only while the fragment is still added to a living
                        // activity, because the callback can arrive after the user has left.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded() && !isDetached()) {
                            loadingView.setVisibility(View.GONE);
                            if (result.getStatus() == 0) {
                                ToastUtils2.showToast(getActivity(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onStart(Topic topic) {
                        loadingView.setVisibility(View.VISIBLE);
                    }});
    }

    private void toggleHighlight(Topic topic) {
        // Same pattern as `toggleTop`, flipping the choice flag between 0 and 1 and sending
        // `notifyChoiceChanged` in both cases.
        TopicArgsManager.getInstance().toggleChoice(getActivity(), topic,
                new TopicArgsManager.OperationCallback() {

                    @Override
                    public void onComplete(Topic topic, Result result) {
                        if (result.getStatus() == 1) {
                            if (topic.getChoice() == 0) {
                                topic.setChoice(1);
                                TopicArgsManager.getInstance().notifyChoiceChanged(topic);
                            } else {
                                topic.setChoice(0);
                                TopicArgsManager.getInstance().notifyChoiceChanged(topic);
                            }
                        }
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded() && !isDetached()) {
                            loadingView.setVisibility(View.GONE);
                            if (result.getStatus() == 0) {
                                ToastUtils2.showToast(getActivity(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onStart(Topic topic) {
                        loadingView.setVisibility(View.VISIBLE);
                    }});
    }

    private void shareTopic(Topic topic) {
        // Borrows this fragment's group when the topic has none. Without any group nothing is
        // shared.
        if (topic.getGroup() == null) {
            if (group != null) {
                topic.setGroup(group);
            }
        }
        if (topic.getGroup() == null) {
            return;
        }
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(9);
        sourceData.setChatAttachment(AttachmentFactory.fromTopic(topic));
        AttachmentFactory.forward(getActivity(), sourceData);
    }

    private void confirmDeleteTopic(final Topic topic) {
        // Both buttons dismiss the dialog; only the positive one sends the delete.
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(getResources().getString(
                R.string.common_delete_remind));
        dialog.setNegativeButton(getString(R.string.topiclist_code_Cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton(getString(R.string.topiclist_code_Delete),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        deleteTopic(topic);
                    }
                });
        dialog.show();
    }

    private void removeTopic(Topic topic) {
        // Removes the first id match from each list, so a topic that is both pinned and paged
        // disappears from both.
        if (topic == null) {
            return;
        }
        for (Iterator<Topic> it = topics.iterator(); it.hasNext(); ) {
            if (it.next().getId() == topic.getId()) {
                it.remove();
                break;
            }
        }
        for (Iterator<Topic> it = loadedTopics.iterator(); it.hasNext(); ) {
            if (it.next().getId() == topic.getId()) {
                it.remove();
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteTopic(Topic topic) {
        // On success the deletion goes out through `notifyTopicDeleted`, and then the empty prompt
        // is rechecked. The loading view shows from `onStart` until the callback runs.
        TopicArgsManager.getInstance().deleteTopic(getActivity(), group, topic,
                new TopicArgsManager.OperationCallback() {

                    @Override
                    public void onComplete(Topic topic, Result result) {
                        if (result.getStatus() == 1) {
                            TopicArgsManager.getInstance().notifyTopicDeleted(topic);
                            updateEmptyState();
                        }
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded() && !isDetached()) {
                            loadingView.setVisibility(View.GONE);
                            if (result.getStatus() == 0) {
                                ToastUtils2.showToast(getActivity(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onStart(Topic topic) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void addSaveOption(List<String> items, Attachment attachment) {
        // Only attachments of types 29, 18, 38 and 26 get a save-to-cloud menu item.
        int type = attachment.getAttachmentType();
        if (type == 29 || type == 18 || type == 38 || type == 26) {
            items.add(getString(R.string.save_to_cloud));
        }
    }

    private void saveToCloud(final Attachment attachment) {
        // After the user picks a cloud-disk folder the attachment is uploaded, and the result
        // message is toasted. Cancelling does nothing.
        CloudDiskSelector.selectFolder(getActivity(), new CloudDiskSelector.Listener() {
            @Override
            public void onSelected(CloudDiskFile1 folder, CloudDiskFile1 file) {
                CloudDiskForwarder.getInstance(getContext())
                        .uploadAttachment(getContext(), attachment, folder, file, new CloudDiskForwarder.ForwardCallback() {
                            @Override
                            public void onResult(int status, String message) {
                                ToastUtils2.showToast(getContext(), message);
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void openLoginInfo(String puid) {
        // When the fragment was opened with class data, it is passed on along with a from-class
        // marker.
        Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
        intent.putExtra("puid", puid);
        ChatCourseInfo chatCourseInfo = getArguments().getParcelable("clazzData");
        if (chatCourseInfo != null) {
            intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_CLASS);
            intent.putExtra("clazzData", chatCourseInfo);
        }
        startActivityForResult(intent, 65027);
    }

    private void openValidateFriend(String puid, boolean isDirect) {
        ValidateFriendActivity.startWithFriendPid(getActivity(),
                REQUEST_VALIDATE_FRIEND, puid, isDirect);
    }

    private void removeFolderFromList(TopicFolder folder) {
        // Skips null entries and removes only the first folder with a matching id.
        for (Iterator<TopicFolder> iterator = folders.iterator(); iterator.hasNext(); ) {
            TopicFolder folder1 = iterator.next();
            if (folder1 != null) {
                if (folder1.getId() == folder.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void openFolderList(Topic topic) {
        // `pendingTopic` is the topic that `onActivityResult` removes for `REQUEST_FOLDER_LIST`.
        this.pendingTopic = topic;
        Intent intent = new Intent(getActivity(),
                FowordTopicFolderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", topic);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClass);
        bundle.putParcelable("group", group);
        bundle.putParcelable("mfolder", null);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 标题、正文和图片都为空且只有附件的话题
    private boolean isAttachmentOnlyTopic(Topic topic) {
        boolean noTitle = StringUtils2.isBlank(topic.getTitle());
        boolean noCnt = StringUtils2.isBlank(topic.getContent());
        boolean noImgs = topic.getContent_imgs() == null
                || topic.getContent_imgs().isEmpty();
        boolean noAtts = topic.getAttachment() == null
                || topic.getAttachment().isEmpty();
        // Example: a null title and content with no images and one attachment gives true; with no
        // attachment it gives false. `showTopicMenu` uses it to make the first attachment the
        // click payload.
        return noTitle && noCnt && noImgs && !noAtts;
    }

    private void startNewestLoader(String id, String uuid) {
        // Does nothing for an empty id. The URL goes under the "url" key, which `MsgLoader` reads,
        // rather than "apiUrl".
        if (StringUtils2.isEmpty(id)) {
            return;
        }
        getLoaderManager().destroyLoader(LOADER_NEWEST_TOPIC);
        String url = ApiUrlProvider.getTopicDetailUrl(uuid, id, 200);
        Bundle args = new Bundle();
        args.putString("url", url);
        getLoaderManager().initLoader(LOADER_NEWEST_TOPIC, args,
                new NewestTopicLoaderCallbacks(id));
    }

    /**
     * Handles the single-topic detail answer: a result of 1 with a non-null message replaces the
     * matching topic through `replaceTopic`.
     */
    public final class NewestTopicLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<TMsg<DynamicDataInfo>> {

        public String cacheKey;

        public NewestTopicLoaderCallbacks(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_NEWEST_TOPIC) {
                return new MsgLoader<>(getContext(), args,
                        DynamicDataInfo.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<DynamicDataInfo>> loader,
                                   TMsg<DynamicDataInfo> result) {
            // Destroyed before the result is used, so the answer is not delivered a second time.
            getLoaderManager().destroyLoader(LOADER_NEWEST_TOPIC);
            if (result.getResult() == 1) {
                DynamicDataInfo dynamicData = result.getMsg();
                if (dynamicData == null) {
                    return;
                }
                Topic4Newest topic = dynamicData.getTopic();

                replaceTopic(topic);
            }

        }

        @Override
        public void onLoaderReset(Loader<TMsg<DynamicDataInfo>> loader) {
        }
    }

    private boolean showTopicMenu(View view, View anchor, View placeholder, final Topic topic, Attachment attachment) {
        // Guests get no menu. Permissions come from the topic's own `userAuth`, and a missing
        // operation auth becomes a default `OperationAuth`. Delete is allowed for the author (by
        // uid) or with the delete or remove-from-folder flag. Move and highlight both need the
        // add-to-folder flag and a topic that is not active.
        if (AccountManager.getInstance().isGuest()) {
            return false;
        }
        OperationAuth oper = null;
        if (topic.getUserAuth() != null) {
            oper = topic.getUserAuth().getOperationAuth();
        }
        if (oper == null) {
            oper = new OperationAuth();
        }

        boolean canDel = StringUtils2
                .isEqual(AccountManager.getInstance().getAccount().getUid(), "" + topic.getCreaterId())
                || oper.getDelete() == 1 || oper.getDelTopicFromFolder() == 1;
        boolean canTopSet = oper.getTopSet() == 1;
        boolean canTopMove = oper.getAddTopicToFolder() == 1
                && !topic.isActiveTopic();
        boolean canTopChoice = oper.getAddTopicToFolder() == 1
                && !topic.isActiveTopic();
        boolean isEmpty = isAttachmentOnlyTopic(topic);

        List<String> items = new ArrayList<>();
        // A topic menu lists top or unpin, move, highlight or dim, and delete, depending on
        // permissions. An attachment menu lists save-to-cloud (for some types) and forward, and
        // shows its third view argument instead of the second.
        if (attachment == null) {
            if (canTopSet) {
                if (topic.getTop() == 1) {
                    items.add(getString(R.string.grouplist_Unpin));
                } else {
                    items.add(getString(R.string.grouplist_Top));
                }
            }
            if (canTopMove) {
                items.add(getString(R.string.grouplist_Move));
            }
            if (canTopChoice) {
                if (topic.getChoice() == 1) {
                    items.add(getString(R.string.topiclist_code_Dimmed));
                } else {
                    items.add(getString(R.string.topiclist_code_Highlight));
                }
            }
            if (canDel) {
                items.add(getString(R.string.grouplist_Delete));
            }
        } else {
            addSaveOption(items, attachment);
            items.add(getString(R.string.grouplist_forward));
            anchor = placeholder;
        }
        // With nothing allowed no menu opens, and the long press stays unconsumed.
        if (items.isEmpty()) {
            return false;
        }

        // For a topic menu the payload is the first attachment of an attachment-only topic, or
        // else a chat attachment built from a topic that has a group.
        if (attachment == null) {
            if (isEmpty) {
                attachment = topic.getAttachment().get(0);
            } else if (topic != null && topic.getGroup() != null) {
                attachment = AttachmentFactory.fromTopic(topic);
            }
        }

        final Attachment valueForClick = attachment;

        PopupMenuHelper menuHelper = new PopupMenuHelper();
        menuHelper.init(getActivity(), items,
                new PopupMenuHelper.OnItemClickListener() {

                    @Override
                    public void onItemClick(PopupWindow menu, String content) {
                        menu.dismiss();
                        // Forward is checked on its own, so after forwarding the if-else chain
                        // still runs; no other label equals the forward label.
                        if (StringUtils2.isEqual(getString(R.string.grouplist_forward), content)) {
                            forwardAttachment(valueForClick, topic);
                        }
                        if (StringUtils2.isEqual(getString(R.string.save_to_cloud), content)) {
                            saveToCloud(valueForClick);
                        } else if (StringUtils2.isEqual(content,
                                getString(R.string.grouplist_Delete))) {
                            confirmDeleteTopic(topic);
                        } else if (StringUtils2.isEqual(content,
                                getString(R.string.grouplist_Top))
                                || StringUtils2.isEqual(content,
                                getString(R.string.grouplist_Unpin))) {
                            toggleTop(topic);
                        } else if (StringUtils2.isEqual(content,
                                getString(R.string.grouplist_Move))) {
                            openFolderList(topic);
                        } else if (StringUtils2.isEqual(content, getString(R.string.topiclist_code_Highlight))
                                || StringUtils2.isEqual(content, getString(R.string.topiclist_code_Dimmed))) {
                            toggleHighlight(topic);
                        }

                    }
                });

        popupMenu = menuHelper.getPopupWindow();
        final View dismissView = anchor;
        // The view made visible just before the menu opens is hidden again when the popup is
        // dismissed.
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dismissView.setVisibility(View.GONE);
            }
        });
        anchor.setVisibility(View.VISIBLE);
        menuHelper.show(getActivity(), view);
        return true;
    }

    private void forwardAttachment(Attachment attachment, Topic mTopic) {
        // Nothing is forwarded when the topic has no group; the single attachment goes out with
        // the topic as source.
        if (mTopic.getGroup() == null) {
            return;
        }
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(1);
        sourceData.setTopic(mTopic);
        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(attachment);
        AttachmentFactory.forward(getActivity(), 1, sourceData, attachments, 0);
    }

    private void openFolderEditor(TopicFolder folder) {
        // Opens the folder editor in edit mode. A `REQUEST_EDIT_FOLDER` result with `folderType` 1
        // renames the matching folder in place.
        Intent intent = new Intent(getActivity(),
                TopicCreateFolderActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("isCreate", false);
        args.putInt("from", 61217);
        args.putParcelable("groupInfo", group);
        args.putParcelable("courseGroupClassInfo", courseGroupClass);
        args.putBoolean("isResFolder", false);
        args.putParcelable("folder", folder);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_EDIT_FOLDER);
    }

    private void openFolder(TopicFolder topicFolder) {
        // id 为 -1 的是草稿箱
        if (topicFolder.getId() == -1) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("groupInfo", group);
            ActivityLauncher.startForResult(this, DraftBoxFragment.class,
                    bundle, REQUEST_FOLDER_ACTIVITY);
        } else {
            Intent intent = new Intent(getActivity(), TopicListInFolderActivity.class);
            Bundle bundle = new Bundle();
            ChatCourseInfo chatCourseInfo = getArguments().getParcelable("clazzData");
            if (chatCourseInfo != null) {
                bundle.putInt(ChatConstants.EXTRA_FROM, ChatConstants.FROM_CLASS);
                bundle.putParcelable("clazzData", chatCourseInfo);
            }
            bundle.putBoolean("group_choiceModel", choiceMode);
            bundle.putParcelable("groupInfo", group);
            bundle.putParcelable("folder", topicFolder);
            bundle.putParcelable("courseGroupClassInfo", courseGroupClass);
            bundle.putParcelable("chapterDiscuss", chapterDiscuss);
            bundle.putLong("groupUndateTime", lastUpdateTime);
            bundle.putParcelableArrayList("folderlist", folders);

            if (choiceMode) {
                if (fixedGroups == null) {
                    fixedGroups = new ArrayList<>();
                }
                if (selectedTopics == null) {
                    selectedTopics = new ArrayList<>();
                }
                if (currentTopics == null) {
                    currentTopics = new ArrayList<>();
                }
                if (currentFolders == null) {
                    currentFolders = new ArrayList<>();
                }

                // These casts require `ArrayList` instances. That holds because every assignment
                // of these fields creates an `ArrayList`, comes from `getParcelableArrayList`, or
                // comes from the dedupe methods.
                bundle.putParcelableArrayList("fixedGroupList", (ArrayList<? extends Parcelable>) fixedGroups);
                bundle.putParcelableArrayList("selectTopicList", (ArrayList<? extends Parcelable>) selectedTopics);
                bundle.putParcelableArrayList("selectTopicFolderList", (ArrayList<? extends Parcelable>) selectedFolders);
                bundle.putParcelableArrayList("currentTopicList", (ArrayList<? extends Parcelable>) currentTopics);
                bundle.putParcelableArrayList("currentFolderList", (ArrayList<? extends Parcelable>) currentFolders);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_FOLDER_ACTIVITY);
            // The folder's unread count is cleared when it is opened, and the row is redrawn.
            topicFolder.setUnReadCount(0);
            adapter.notifyDataSetChanged();
        }
    }

    // 置顶话题
    public List<Topic> topics = new ArrayList<Topic>();
    /**
     * The adapter's folder list. Outside choice mode it can start with the draft folder (id -1).
     */
    public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
    /**
     * Paged topics in server order: replaced by the first page and appended by every later page.
     */
    public ArrayList<Topic> loadedTopics = new ArrayList<>();

    public boolean isRefreshing = true;

    // 固定属性的List
    public List<Topic> fixedTopics = new ArrayList<Topic>();
    /**
     * Filled from `fixedTopicFolderList` in choice mode; `isFixedItem` consults it.
     */
    public List<TopicFolder> fixedFolders = new ArrayList<TopicFolder>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        topicActionHelper = new TopicAttachmentHelper(getActivity(),
                topicHelperListener);
        cacheDao = TopicListCacheDao.getInstance(activity);
        offlineCache = TopicPageCacheDao.getInstance(activity);
        FolderManager.getInstance().addTopicMoveListener(topicListener);
        TopicArgsManager.getInstance().addTopicListener(topicChangeListener);
        FolderManager.getInstance().addFolderListener(folderListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Instrumentation calls wrap `super.onCreate`.
        NBSTraceEngine.startTracingInFragment(TopicRootListFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TopicRootListFragment.class.getName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TopicRootListFragment.class.getName(), "com.elnoren.mobile.group.branch.TopicRootListFragment", container);
        Bundle arg = getArguments();
        group = (Group) arg.getParcelable("group");
        choiceMode = arg.getBoolean("group_choiceModel", false);
        hideLoading = arg.getBoolean(LOAD_STATE_KEY);
        courseGroupClass = arg.getParcelable("courseGroupClassInfo");
        chapterDiscuss = arg.getParcelable("chapterDiscuss");
        if (choiceMode) {
            fixedGroups = arg.getParcelableArrayList("fixedGroupList");
            if (fixedGroups == null) {
                fixedGroups = new ArrayList<>();
            }
            List<Topic> tempSelectedTopics = arg.getParcelableArrayList("fixedTopicList");
            List<TopicFolder> tempSelectedFolders = arg.getParcelableArrayList("fixedTopicFolderList");
            if (tempSelectedTopics != null && tempSelectedTopics.size() > 0) {
                fixedTopics.clear();
                fixedTopics.addAll(tempSelectedTopics);
                currentTopics.addAll(fixedTopics);
            }
            if (tempSelectedFolders != null && tempSelectedFolders.size() > 0) {
                fixedFolders.clear();
                fixedFolders.addAll(tempSelectedFolders);
                currentFolders.addAll(fixedFolders);
            }
        }
        if (group.getDeptId() < 9000) {
            GroupVisitRecorder.getInstance().record(getActivity(), group);
        }

        View rootView = inflater.inflate(R.layout.fragment_topic_list2, container, false);

        initView(rootView);
        // The last read time is set after the views exist and before the first request, so unread
        // marking has its reference time. Choice mode skips the pinned stage.
        this.initLastReadTime();
        if (choiceMode) {
            loadTopics(true);
        } else {
            reloadTopicList();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(TopicRootListFragment.class.getName(), "com.elnoren.mobile.group.branch.TopicRootListFragment");
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        final FragmentManager fm = getFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            fm.popBackStack();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (choiceMode) {
                if (selectedTopics != null && selectedTopics.size() > 0) {
                    for (int i = 0; i < selectedTopics.size(); i++) {
                        if (!currentTopics.contains(selectedTopics.get(i))) {
                            currentTopics.add(selectedTopics.get(i));
                        }
                    }
                }
                if (selectedFolders != null && selectedFolders.size() > 0) {
                    for (int i = 0; i < selectedFolders.size(); i++) {
                        if (!currentFolders.contains(selectedFolders.get(i))) {
                            currentFolders.add(selectedFolders.get(i));
                        }
                    }
                }
                if (currentFolders != null && currentFolders.size() > 0) {
                    ArrayList<Group> selectGroups = new ArrayList<>();
                    for (int i = 0; i < currentFolders.size(); i++) {
                        selectGroups.add(group);
                    }
                    bundle.putParcelableArrayList("selectGroup", selectGroups);
                }
                bundle.putParcelableArrayList("selectTopicList", (ArrayList<? extends Parcelable>) currentTopics);
                bundle.putParcelableArrayList("selectTopicFolderList", (ArrayList<? extends Parcelable>) currentFolders);
                intent.putExtras(bundle);
                getActivity().setResult(1, intent);
            }
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean canGoBack() {
        // The fragment always reports that it can handle back itself.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cursor, so when the view is recreated the first page response replaces
        // `loadedTopics` instead of appending to it.
        this.nextCursor = "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs again for each new view (detached and attached again); onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The draft prompt is offered only in normal mode, each time the activity is created.
        if (choiceMode) {
            return;
        }
        showDraftDialog();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TopicRootListFragment.class.getName(), "com.elnoren.mobile.group.branch.TopicRootListFragment");
        super.onResume();
        // The attachment helper follows the fragment's resume and pause.
        topicActionHelper.resume();

        NBSFragmentSession.fragmentSessionResumeEnd(TopicRootListFragment.class.getName(), "com.elnoren.mobile.group.branch.TopicRootListFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(TopicRootListFragment.class.getName(), isVisible());
        super.onPause();
        topicActionHelper.pause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(TopicRootListFragment.class.getName(), "com.elnoren.mobile.group.branch.TopicRootListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TopicRootListFragment.class.getName(), "com.elnoren.mobile.group.branch.TopicRootListFragment");
    }

    @Override
    public void onDestroy() {
        // The listeners registered in `onAttach` are removed before the helper is released;
        // EventBus is unregistered after `super.onDestroy`.
        TopicArgsManager.getInstance().removeTopicListener(topicChangeListener);
        topicChangeListener = null;
        topicActionHelper.release();
        FolderManager.getInstance().removeTopicMoveListener(topicListener);
        FolderManager.getInstance().removeFolderListener(folderListener);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefreshData(TopicRefreshEvent event) {
        if (isFinishing()) {
            return;
        }
        if ("all".equals(event.getAction())) {
            nextCursor = "";
            lastUpdateTime = GroupManager.getInstance(getActivity()).getLastReadTime(getActivity(),
                    AccountManager.getInstance().getAccount().getUid(), group.getId());
            if (lastUpdateTime == 0L) {
                lastUpdateTime = System.currentTimeMillis();
            }
            reloadTopicList();
        } else if (topics != null && !topics.isEmpty()) {
            // 其他值为活动任务的 aid，对应话题标记为已读
            for (Topic topic : topics) {
                // Only the first matching active topic is cleared. Each active topic must have a
                // non-empty attachment list, since the first entry is read directly.
                if (topic.isActiveTopic()) {
                    Attachment attachment = topic.getAttachment().get(0);
                    if (attachment != null) {
                        AttMission attMission = attachment.getAtt_mission();
                        if (attMission != null && !StringUtils2.isEmpty(attMission.getAid())
                                && attMission.getAid().equals(event.getAction())) {
                            topic.setAlreadlyRead(0);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onTopicOpend(TopicOpenEvent event) {
        boolean needReload = event.isNeedReload();
        Topic topic = event.getTopic();
        if (needReload) {
            startNewestLoader("" + topic.getId(), "" + topic.getUuid());
        } else {
            replaceTopic(topic);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePage(TopicRefreshEvent event) {
        if (isFinishing()) {
            return;
        }
        if ("topic_and_folder".equals(event.getAction())) {
            loadTopics(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            currentTopics = dedupeTopics(currentTopics);
            currentFolders = dedupeFolders(currentFolders);

            if (currentTopics != null && currentTopics.size() > 0) {
                Collections.reverse(currentTopics);
            }
            finishWithSelection();
        }
    }

    private List<Topic> dedupeTopics(List<Topic> topics) {
        // Keeps the first topic added for each id. The output follows string comparison of the
        // ids: 9, 10, 9 gives [10, 9].
        Set<Topic> tmpSet = new TreeSet<>(new Comparator<Topic>() {

            @Override
            public int compare(Topic o1, Topic o2) {
                return String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId()));
            }
        });
        tmpSet.addAll(topics);
        return new ArrayList<>(tmpSet);
    }

    private List<TopicFolder> dedupeFolders(List<TopicFolder> folders) {
        // Same as `dedupeTopics`, for folders.
        Set<TopicFolder> tmpSet = new TreeSet<TopicFolder>(new Comparator<TopicFolder>() {

            @Override
            public int compare(TopicFolder o1, TopicFolder o2) {
                return String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId()));
            }
        });
        tmpSet.addAll(folders);
        return new ArrayList<TopicFolder>(tmpSet);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch (requestCode) {
            case REQUEST_EDIT_FOLDER: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    if (data.getIntExtra("folderType", 0) == 1) {
                        TopicFolder viewTopicFolder = data.getParcelableExtra("topicFolder");
                        if (viewTopicFolder != null) {
                            for (TopicFolder topicFolder : folders) {
                                if (topicFolder.getId() == viewTopicFolder.getId()) {
                                    topicFolder.setName(viewTopicFolder.getName());
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            break;
            case 0: {
                if (resultCode == Activity.RESULT_OK) {
                    FolderManager.applyMoveFolder(this, group, null, data);
                }
            }
            break;
            case REQUEST_VALIDATE_FRIEND: {
                if (resultCode == Activity.RESULT_OK) {
                    adapter.notifyDataSetChanged();
                }
            }
            break;

            case REQUEST_FOLDER_LIST: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    bundle = data.getExtras();
                    Topic topic = (Topic) bundle.getParcelable("needFulsh");
                    if (topic != null) {
                        removeTopic(pendingTopic);
                    }
                    List<TopicFolder> flist = bundle.getParcelableArrayList("folderList");
                    if (flist != null) {
                        // The returned folder list replaces the shown one only when it is longer;
                        // a list of the same size or shorter is ignored.
                        if (flist.size() > folders.size()) {
                            folders.clear();
                            folders.addAll(flist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
            case REQUEST_FOLDER_ACTIVITY: {
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (resultCode == 1) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            ArrayList<Topic> tempSelectedTopics = extras.getParcelableArrayList("selectTopicList");
                            ArrayList<TopicFolder> tempSelectedFolders = extras.getParcelableArrayList("selectTopicFolderList");
                            // An empty or missing returned list clears the matching `selected`
                            // list, so picks removed on the child screen are dropped here too.
                            if (tempSelectedTopics != null && tempSelectedTopics.size() > 0) {
                                if (selectedTopics != null && selectedTopics.size() > 0) {
                                    selectedTopics.clear();
                                }
                                for (int j = 0; j < tempSelectedTopics.size(); j++) {
                                    long id = tempSelectedTopics.get(j).getId();
                                    if (currentTopics != null && currentTopics.size() > 0) {
                                        for (int i = 0; i < currentTopics.size(); i++) {
                                            if (currentTopics.get(i).getId() != id) {
                                                selectedTopics.add(tempSelectedTopics.get(j));
                                            }
                                        }
                                    } else {
                                        selectedTopics.add(tempSelectedTopics.get(j));
                                    }
                                }
                            } else {
                                selectedTopics.clear();
                            }
                            if (tempSelectedFolders != null && tempSelectedFolders.size() > 0) {
                                if (selectedFolders != null && selectedFolders.size() > 0) {
                                    selectedFolders.clear();
                                }
                                for (int i = 0; i < tempSelectedFolders.size(); i++) {
                                    int id = tempSelectedFolders.get(i).getId();
                                    if (currentFolders != null && currentFolders.size() > 0) {
                                        for (int j = 0; j < currentFolders.size(); j++) {
                                            if (currentFolders.get(j).getId() != id) {
                                                selectedFolders.add(tempSelectedFolders.get(i));
                                            }
                                        }
                                    } else {
                                        selectedFolders.add(tempSelectedFolders.get(i));
                                    }
                                }
                            } else {
                                selectedFolders.clear();
                            }
                            refreshDoneButton();
                        }
                    }
                } else if (resultCode == 3) {
                    updateDraftFolder();
                } else {
                    if (data != null) {
                        bundle = data.getExtras();
                        if (bundle != null) {
                            ArrayList<Topic> list = bundle.getParcelableArrayList("needFulsh");
                            if (list != null && !list.isEmpty())
                                reloadTopicList();
                        }
                    }
                }
            }
            break;

            case 65298: {
                if (data != null && data.getLongExtra("TopicId", 0L) > 0L) {
                    reloadTopicList();
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    updateDraftFolder();
                }
            }
            break;

            default:
                break;
        }
    }

    // 按草稿数量新增、替换或移除草稿箱文件夹
    private void updateDraftFolder() {
        // Keeps the draft folder at its old position when it is replaced. A missing draft folder
        // is inserted at index 0 when it is needed. Example: [drafts(3), A] with no drafts left
        // becomes [A].
        TopicFolder draftFolder = buildDraftFolder();
        if (folders != null && !folders.isEmpty()) {
            int index = -1;
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getId() == -1) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                if (draftFolder != null) {
                    folders.add(0, draftFolder);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            if (draftFolder == null) {
                folders.remove(index);
                adapter.notifyDataSetChanged();
                return;
            }
            folders.remove(index);
            folders.add(index, draftFolder);
            adapter.notifyDataSetChanged();
            return;
        }
        // An empty or missing list just receives the draft folder, when there is one.
        if (folders == null) {
            folders = new ArrayList<>();
        }
        if (draftFolder != null) {
            folders.add(draftFolder);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered with `FolderManager` in `onAttach`. A moved folder whose `folder` argument has id
     * 0 is removed from this list. One whose `oldFolder` has id 0 triggers a full reload.
     */
    public FolderManager.FolderListener folderListener = new FolderManager.FolderListener() {

        @Override
        public void onFolderMoved(TopicFolder folder, TopicFolder oldFolder, TopicFolder newFolder) {
            if (folder != null && oldFolder != null && newFolder != null) {
                if (folder.getId() == 0) {
                    removeFolderFromList(newFolder);
                    adapter.notifyDataSetChanged();
                }
                if (oldFolder.getId() == 0) {
                    reloadTopicList();
                }
            }
        }

        @Override
        public void onFolderChanged(TopicFolder folder) {
            if (isFinishing()) {
                return;
            }
            // Only a change to the folder with id 0 reloads the paged section from the first page.
            if (folder.getId() == 0) {
                loadTopics(true);
            }
        }
    };

    /**
     * Registered in `onAttach`. A topic moved where `folder` has id 0 is removed from both lists.
     * When `oldFolder` has id 0, a full reload runs.
     */
    public FolderManager.TopicMoveListener topicListener = new FolderManager.TopicMoveListener() {
        @Override
        public void onTopicMoved(TopicFolder folder, TopicFolder oldFolder, Topic topic) {
            if (folder == null || oldFolder == null || topic == null) {
                return;
            }

            if (folder.getId() == 0) {
                removeTopic(topic);
            }

            if (oldFolder.getId() == 0) {
                reloadTopicList();
            }
        }

        @Override
        public void onFolderTopicsChanged(TopicFolder folder) {
            if (folder == null) {
                return;
            }
            // Only a topic change in the folder with id 0 reruns both loading stages.
            if (folder.getId() == 0) {
                reloadTopicList();
            }
        }
    };

}
