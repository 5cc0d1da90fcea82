package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.view.View;
import app.core.mobile.ApiUrlProvider;
import app.core.mobile.attachment.helper.AttachmentHelper;
import app.core.mobile.cache.DataCache;
import app.core.mobile.group.ActionMenu;
import app.core.mobile.group.base.BaseListFragment;
import app.core.mobile.group.topic.TopicArgsManager;
import app.core.mobile.list.ListUpdater;
import app.core.mobile.search.SearchPage;
import app.core.widget.dialog.AlertDialogBuilder;
import app.core.widget.manager.DialogRegistry;
import app.serial.json.JsonParser;
import app.support.json.GsonProvider;
import app.support.util.ActivityUtils;
import app.support.util.StringUtils2;
import app.support.util.ToastUtils2;
import com.elnoren.mobile.AppApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAnnouncement;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.ActiveData;
import com.elnoren.mobile.group.bean.ActiveDetailBean;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TopicSubListFragment extends BaseListFragment implements SearchPage {

    public static final int LOADER_FOLDER_LIST = 65026;
    public static final int LOADER_ID_65446 = 65446;
    public static final int FOLDER_EDIT_REQUEST = 65448;
    public static final int ACTION_TYPE_1 = 1;
    public Activity activity;
    public AttachmentHelper attachmentHelper;
    public ListUpdater listUpdater;
    public OperationAuth operationAuth;
    public LoaderManager loaderManager;
    public boolean isRefreshing;
    public boolean isLoaded;
    public TopicSubListAdapter adapter;
    public View loadingView;
    public Group group;
    public CourseGroupClassItem courseGroupClassItem;
    public ArrayList<Topic> topics = new ArrayList<>();
    public List<Topic> topicList = new ArrayList<>();
    public ArrayList<TopicFolder> folderList2 = new ArrayList<>();
    public View emptyView;
    public int pageIndex;
    public AdapterUpdateListener adapterListener = new AdapterUpdateListener();

    public long groupUpdateTime;
    public boolean choiceModel;
    public List<Group> groups = new ArrayList<>();
    public List<Topic> pendingTopics2 = new ArrayList<>();
    public List<TopicFolder> folderList3 = new ArrayList<>();
    public List<Topic> currentTopicList = new ArrayList<>();
    public List<TopicFolder> currentFolderList = new ArrayList<>();
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<TopicFolder> folderList = new ArrayList<>();

    public TopicFolder currentFolder;//当前文件夹
    public View footerView;
    public ViewTopicListFooter footerView2;
    public View contentView2;

    private void handleGroupResult(Result result) {
        // Only status 1 counts as success. In any other case, the empty view becomes a
        // tap-to-retry that refreshes the pull list.
        if (result.getStatus() == 1) {
            this.group = (Group) result.getData();
            setupGroupInfo();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TopicSubListFragment.getPullListView(TopicSubListFragment.this).g();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            String message = result.getMessage();
            ToastUtils2.showToast(activity, message);
        }
    }

    private void updateTopic(Topic topic) {
        if (topic == null)
            return;
        // The visible list is searched first and the replacement keeps the old item's read flag,
        // so a refreshed topic does not flip back to unread. At most one entry is replaced per
        // call.
        for (int i = 0; i < topicList.size(); i++) {
            Topic item = topicList.get(i);
            if (item.getId() == topic.getId()) {
                topicList.remove(i);
                topic.setAlreadlyRead(item.getAlreadlyRead());
                topicList.add(i, topic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // This is reached only if the topic was not in topicList. If the id is in neither list,
        // nothing changes and the adapter is not notified.
        for (int i = 0; i < topics.size(); i++) {
            Topic item = topics.get(i);
            if (item.getId() == topic.getId()) {
                topics.remove(i);
                topic.setAlreadlyRead(item.getAlreadlyRead());
                topics.add(i, topic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }


    private void showFolderConfirm(final TopicFolder folder, String message) {
        if (folder == null)
            return;
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.prompt);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.pcenter_contents_button_hint2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming passes 1 to updateFolderAt; cancelling just closes the dialog.
                TopicSubListFragment.updateFolderAt(TopicSubListFragment.this, folder, 1);
            }
        }).setNegativeButton(getString(R.string.comment_cancle), null);
        builder.show();
        // The dialog is registered after show so it can be found and dismissed later.
        DialogRegistry.getInstance().add(builder);
    }

    private void loadDynamicData(String userid, String cpi) {
        if (StringUtils2.isBlank(userid)) return;
        // Loader 19 is destroyed before initLoader, because initLoader would otherwise reuse the
        // existing loader and ignore the new url and callbacks.
        loaderManager.destroyLoader(19);
        String url = ApiUrlProvider.getDynamicDataUrl(cpi, userid, 200);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(19, args, new DynamicInfoLoaderCallbacks(userid));
    }

    private void handleGroupChatResult(Result result) {
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(result.getRawData().toString());
                JSONObject obj = object.optJSONObject("data");
                if (obj != null) {
                    String groupChatId = obj.optString("groupChatId");
                    String groupname = obj.optString("groupname");
                    JSONArray array = obj.optJSONArray("chatLogo");
                    ArrayList<String> list = new ArrayList<>();
                    if (array != null) {
                        // A null chatLogo array yields an empty logo list rather than failing.
                        // Sharing needs only a non-blank groupChatId.
                        for (int i = 0; array.length() > i; i++) {
                            String imgUrl = array.getString(i);
                            list.add(imgUrl);
                        }
                    }
                    if (!StringUtils2.isBlank(groupChatId))
                        shareToGroup(groupChatId, groupname, list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String message = result.getMessage();
            ToastUtils2.showShortToast(activity, message);
        }
    }

    /**
     * This assumes group is already loaded, because the announcement is stored on it before the
     * notice opens.
     */
    private void handleAnnouncementResult(Result result) {
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            GroupAnnouncement announcement = (GroupAnnouncement) result.getData();
            if (announcement != null) {
                group.setAnnouncement(announcement);
                openNotice(announcement.getAnnouncementUrl());
            }
        } else {
            String message = result.getMessage();
            ToastUtils2.showShortToast(activity, message);
        }
    }

    /**
     * This rewrites the Result in place rather than returning data. On success, the data is never
     * null but may be an empty list.
     */
    private void handleActiveDataResult(Result result) {
        String rawData = result.getRawData();
        // An empty body is reported as a JSON syntax error, so the user sees the same message as
        // for malformed JSON.
        if (StringUtils2.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
            // Any server result other than 1 is forced to status 0 with the server's errorMsg.
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            if (result.getStatus() == 1) {
                JsonParser parser = GsonProvider.get();
                ActiveData data = !(parser instanceof JsonParser)
                        ? parser.fromJson(rawData, ActiveData.class)
                        : NBSGsonInstrumentation.fromJson(parser, rawData, ActiveData.class);
                List<ActiveDetailBean> activities = data.getData();
                if (activities == null)
                    activities = new ArrayList<>();
                result.setData(activities);
                result.setMessage(msg);
            } else {
                result.setStatus(0);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The args bean is registered and the topic is put in DataCache before the activity starts, so
     * TopicBodyActivity can look them up.
     */
    private void openTopic(Topic topic, boolean isResFolder) {
        TopicArgsBean bean = new TopicArgsBean(group, topic,9);
        bean.setCourseGroupClassItem(courseGroupClassItem);
        bean.setFolderlist(folderList2);
        bean.setFolder(currentFolder);
        TopicArgsManager.getInstance().put(activity, bean);
        Bundle bundle = new Bundle();
        // getArguments must be non-null here, since putAll reads from it.
        bundle.putAll(getArguments());
        DataCache.getInstance().put("topic", topic);
        bundle.putParcelable("groupInfo", group);
        if (currentFolder != null)
            bundle.putParcelable("folder", currentFolder);

        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        bundle.putParcelableArrayList("folderlist", folderList2);
        Intent intent = new Intent(activity, TopicBodyActivity.class);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, 65185);
        // Pinned topics go through markTopicRead; all others have their read flag reset to 0
        // locally right after opening.
        if (topic.getTop() == 1) {
            markTopicRead(topic);
        } else {
            topic.setAlreadlyRead(0);
        }
        recordGroupVisit(3);
    }

    private void loadTopicDetail(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        // Loader 9 is destroyed first for the same reason, so each request uses the new topic's
        // url and callback.
        loaderManager.destroyLoader(9);
        Bundle bundle = new Bundle();
        bundle.putString("url", ApiUrlProvider.getTopicDetailUrl(topic.getUuid(), AccountManager.getInstance().getCurrentUser().getPuid()));
        loaderManager.initLoader(9, bundle, new AddHighlightLoader(topic));
    }

    private void openFolder(TopicFolder folder) {
        resetFolderUnread(folder);
        Intent intent = new Intent(activity, TopicListInFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        bundle.putParcelable("folder", folder);
        bundle.putParcelable("parentFolder", currentFolder);
        bundle.putBoolean("group_choiceModel", choiceModel);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        bundle.putLong("groupUndateTime", groupUpdateTime);
        bundle.putParcelableArrayList("folderlist", folderList2);
        bundle.putInt("from", pageIndex);
        // The selection lists are passed only in choice mode. pendingTopics2 and folderList3 are
        // not null-guarded above, and every list must really be an ArrayList for these casts to
        // succeed.
        if (choiceModel) {
            if (groups == null) groups = new ArrayList<>();
            if (selectedTopics == null) selectedTopics = new ArrayList<>();
            if (folderList == null) folderList = new ArrayList<>();
            if (currentTopicList == null) currentTopicList = new ArrayList<>();
            if (currentFolderList == null) currentFolderList = new ArrayList<>();

            bundle.putParcelableArrayList("fixedGroupList", (ArrayList<? extends Parcelable>) groups);
            bundle.putParcelableArrayList("selectTopicList", (ArrayList<? extends Parcelable>) pendingTopics2);
            bundle.putParcelableArrayList("selectTopicFolderList", (ArrayList<? extends Parcelable>) folderList3);
            bundle.putParcelableArrayList("currentTopicList", (ArrayList<? extends Parcelable>) currentTopicList);
            bundle.putParcelableArrayList("currentFolderList", (ArrayList<? extends Parcelable>) currentFolderList);
            bundle.putParcelableArrayList("subListFixedTopicList", (ArrayList<? extends Parcelable>) selectedTopics);
            bundle.putParcelableArrayList("subListFixedFolderList", (ArrayList<? extends Parcelable>) folderList);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 65450);
    }

    public void showManyPicsDialog(final Topic topic, final int type) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(getString(R.string.topic_many_pics_dialog_message));
        builder.setPositiveButton(getString(R.string.topic_many_pics_dialog_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Type 1 opens the topic; any other type takes the forward path.
                if (type == 1)
                    TopicSubListFragment.openTopicWithFlag(TopicSubListFragment.this, topic, false);
                else
                    TopicSubListFragment.forwardSetReadFlag(TopicSubListFragment.this, topic, false);
                // After the user confirms once, the many-pictures prompt is turned off app-wide.
                // Cancelling leaves the prompt enabled.
                AppApplication.needManyPicsPrompt = false;

            }
        }).setNegativeButton(getString(R.string.topic_many_pics_dialog_cancle), null);
        builder.show();
    }

    private void openCreateFolder(boolean isCreate, TopicFolder folder) {
        Intent intent = new Intent(activity, TopicCreateFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", isCreate);
        bundle.putInt("from", 61217);
        bundle.putParcelable("groupInfo", group);
        bundle.putBoolean("isResFolder", false);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        if (isCreate) {
            // A new folder is created under the current folder, or under root id 0 when the list
            // is at the top level.
            bundle.putInt("rootFolderId", currentFolder != null ? currentFolder.getId() : 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 65447);
        } else {
            bundle.putParcelable("folder", folder);
            intent.putExtras(bundle);
            startActivityForResult(intent, FOLDER_EDIT_REQUEST);
        }
    }

    private void cacheAttachments(List<Topic> topics) {
        // A null list is ignored. Each topic in the list must be non-null.
        if (topics == null) return;
        for (Topic topic : topics) {
            listUpdater.cacheAttachment(topic.getAttachment());
        }
    }

    public static void dispatchResult(TopicSubListFragment fragment, Context context, Result result) {
        fragment.dispatchResult(context, result);
    }

    public static void dispatchAttachmentMenu(TopicSubListFragment fragment, View view, Topic topic, Attachment attachment) {
        fragment.showAttachmentMenu(view, topic, attachment);
    }

    private void showAttachmentMenu(View v, final Topic topic, final Attachment attachment) {
        if (topic == null || attachment == null) return;
        // operationAuth is dereferenced here unconditionally, so it must be set before any
        // attachment menu opens.
        int topType = operationAuth.getTopSet() == 1 ? 1 : 0;
        int moveFolderType = operationAuth.getAddTopicToFolder() == 1 ? 1 : 0;
        int deleteType = 0;
        // A delete permission is only worked out at the top level. Inside a folder, deleteType
        // stays 0, so Delete never appears there.
        if (currentFolder == null) {
            // Owner ids are compared as their string forms, so numeric ids of the same value
            // always match.
            boolean isTopicOwner = (AccountManager.getInstance().getCurrentUser().getUid() + "").equals((topic.getCreaterId() + ""));
            if (isTopicOwner) {
                deleteType = 1;
            } else {
                if (operationAuth != null) {
                    if (operationAuth.getDelete() == 1) {
                        deleteType = 1;
                    } else {
                        if (operationAuth != null && operationAuth.getDelTopicFromFolder() == 1) {
                            deleteType = 1;
                        }
                    }
                }
            }
        }

        boolean hasSpan = isBlankTopic(topic, attachment);

        ActionMenu menu = new ActionMenu();
        int type = attachment.getAttachmentType();
        if (hasSpan) {
            if (topic.getTop() == 1) {//已置顶topic
                // Unpin, Move and Delete are offered together only when all three permissions
                // hold. Otherwise only Delete can be added on its own.
                if (deleteType != 0 && moveFolderType != 0 && topType != 0) {
                    // Type 19 attachments never get forward entries, in any branch. With no
                    // permissions, such an attachment shows no menu at all.
                    if (type == 19) {
                        String[] items = {getString(R.string.grouplist_Unpin), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else if (isSpecialType(type)) {
                        String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_forward), getString(R.string.grouplist_Unpin), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else {
                        String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Unpin), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    }
                } else {
                    if (deleteType != 0) {
                        if (type == 19) {
                            String[] items = {getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else if (isSpecialType(type)) {
                            String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else {
                            String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        }
                    } else {
                        if (type == 19) {
                        } else {
                            if (isSpecialType(type)) {
                                String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            } else {
                                String[] items = {getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            }
                        }
                    }
                }
            } else if (topic.getTop() == 0) {//未置顶
                if (topType != 0 && deleteType != 0 && moveFolderType != 0) {
                    if (type == 19) {
                        String[] items = {getString(R.string.grouplist_Top), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else if (isSpecialType(type)) {
                        String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_forward), getString(R.string.grouplist_Top), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    } else {
                        String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Top), getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),};
                        menu.show(activity, v, items, 32);
                    }
                } else {
                    if (deleteType != 0) {
                        if (type == 19) {
                            String[] items = {getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else if (isSpecialType(type)) {
                            String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        } else {
                            String[] items = {getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),};
                            menu.show(activity, v, items, 32);
                        }
                    } else {
                        if (type == 19) {
                        } else if (isChatCourseAttachment(attachment)) {
                            //不显示转发
                        } else {
                            if (isSpecialType(type)) {
                                String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            } else {
                                String[] items = {getString(R.string.grouplist_forward),};
                                menu.show(activity, v, items, 32);
                            }
                        }
                    }
                }
            }
        } else {
            if (type != 19) {
                if (isChatCourseAttachment(attachment)) {
                    //不显示转发
                } else {
                    if (isSpecialType(type)) {
                        String[] items = {getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),};
                        menu.show(activity, v, items, 32);
                    } else {
                        String[] items = {getString(R.string.grouplist_forward),};
                        menu.show(activity, v, items, 32);
                    }
                }
            }
        }
        // The listener is attached after show. Every menu routes its chosen label back through
        // openAttachmentTopic, so the item strings must match what that method expects.
        menu.setListener(new ActionMenu.Listener() {
            @Override
            public void onItemClick(String item) {
                TopicSubListFragment.openAttachmentTopic(TopicSubListFragment.this, item, attachment, topic);
            }
        });
    }

    private static final Comparator<TopicFolder> COMPARATOR = new Comparator<TopicFolder>() {

        public int compare(TopicFolder lhs, TopicFolder rhs) {
            // Ids are compared as decimal strings, not numbers, so the resulting order is
            // lexicographic: for example 10 sorts before 9 because "1" is less than "9". Callers
            // that rely on the output order get this string order.
            String lhsUid = lhs.getId() + "";
            String rhsUid = rhs.getId() + "";
            return lhsUid.compareTo(rhsUid);
        }
    };


    /**
     * 去重
     */
    private List<TopicFolder> uniqueFolders(List<TopicFolder> list) {
        // The TreeSet treats two folders as equal when their ids match, so for duplicate ids only
        // the first one added is kept. The result comes back sorted by id as a string, not in the
        // input order.
        Set<TopicFolder> set = new TreeSet<>(COMPARATOR);
        set.addAll(list);
        return new ArrayList<>(set);
    }

    private static final Comparator<Topic> COMPARATOR_TOPIC = new Comparator<Topic>() {

        public int compare(Topic lhs, Topic rhs) {
            // Same string-based id ordering as the folder comparator: topic 100 sorts before topic
            // 25.
            String lhsUid = lhs.getId() + "";
            String rhsUid = rhs.getId() + "";
            return lhsUid.compareTo(rhsUid);
        }
    };

    /**
     * 去重
     */
    private List<Topic> uniqueTopics(List<Topic> list) {
        // Topics with equal ids collapse to the first occurrence, and the input order is lost. A
        // null list passed in throws on addAll.
        Set<Topic> set = new TreeSet<>(COMPARATOR_TOPIC);
        set.addAll(list);
        return new ArrayList<>(set);
    }

    /**
     * Returns only the vertical screen coordinate. Index 1 of the location array is y.
     */
    private int getViewScreenY(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return position[1];
    }

    private boolean isKeyboardShown(Activity activity) {
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The decor view height, minus the bottom of the visible frame, minus the navigation bar
        // height, leaves the height covered by something else. For example, 2000 - 1200 - 120
        // gives 680, which counts as shown. Any nonzero difference, including a negative one,
        // reads as the keyboard being up.
        int diff = screenHeight - rect.bottom - getNavigationBarHeight();
        return diff != 0;
    }

}
