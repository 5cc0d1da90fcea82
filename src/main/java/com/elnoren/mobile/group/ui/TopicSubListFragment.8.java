package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.mobile.group.module.TopicOffsetData;
import com.elnoren.mobile.group.module.TopicOffsetListData;
import com.elnoren.mobile.group.topic.TopicFolderListActivity;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import lib.base.json.GsonProvider;
import lib.base.util.ActivityUtils;
import lib.base.util.StringUtils2;
import lib.base.util.ToastUtils2;
import lib.study.mobile.ApiUrlProvider;
import lib.study.mobile.common.callback.UpdateCallback;
import lib.study.mobile.forward.AttachmentFactory;
import lib.study.mobile.group.args.TopicArgsManager;
import lib.study.mobile.group.base.GroupBaseFragment;
import lib.study.mobile.notice.list.NoticeListFragment;
import lib.study.mobile.search.SearchPage;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements SearchPage {

    public View loadingView;
    public PullToRefreshListView listView;

    public TopicSubListAdapter adapter;
    public ArrayList<Topic> topics = new ArrayList<Topic>();
    public ArrayList<Topic> pendingTopics = new ArrayList<Topic>();
    public List<Topic> visibleTopics = new ArrayList<Topic>();
    public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
    public ArrayList<TopicFolder> folderList2 = new ArrayList<>();
    public Activity activity;
    public LoaderManager loaderManager;
    public TextView titleView;
    public boolean isLoaded;
    public boolean isRefreshing;
    public long groupUpdateTime;
    public Group group;
    public CourseGroupClassItem courseGroupClassItem;
    public View contentView;
    public View bottomView;
    public int pageIndex = 0;
    public String searchText = "";
    public List<TopicFolder> folderList3 = new ArrayList<>();
    public int selectedIndex = 0;

    public TopicListFooter footer;
    public static final int LOADER_ID_65446 = 65446;
    public TopicFolder currentFolder;
    public UserAuth userAuth;
    public static final int ACTION_TYPE_1 = 1;

    public class AdapterUpdateListener implements UpdateCallback {
        @Override
        public void onUpdate() {
            // Only refreshes the adapter. The list contents themselves are not changed here.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从列表中移除话题
     *
     * @param topic
     */
    private void hideTopic(Topic topic) {
        if (topic == null)
            return;

        // The group's topic count drops by one even if no list holds the topic, so calling this
        // twice for one topic counts it twice.
        group.setTopic_Count(group.getTopic_Count() - 1);
        for (int i = 0; i < visibleTopics.size(); i++) {
            if (visibleTopics.get(i).getId() == topic.getId()) {
                visibleTopics.remove(i);
                break;
            }
        }

        // The topic is moved from topics to pendingTopics, not dropped. Only the first entry with
        // the same id is moved, and the same applies to visibleTopics above.
        for (int i = 0; i < topics.size(); i++) {
            Topic t = topics.get(i);
            if (t.getId() == topic.getId()) {
                topics.remove(i);
                pendingTopics.add(t);
                break;
            }
        }

        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * 标记为已读
     *
     * @param topic
     */
    private void markTopicRead(Topic topic) {
        // Matches by id only. Only the first match is changed, and the value 0 marks it as read.
        for (Topic t : topics) {
            if (topic.getId() == t.getId()) {
                t.setAlreadlyRead(0);
                break;
            }
        }
    }

    private void openLastReply(Topic topic, boolean isFromTopFlag) {
        LastReply lastReply = topic.getLastReply();
        // Only a last reply with a non-zero id opens the topic body at that reply. Otherwise
        // praise data for the topic is loaded instead.
        if (lastReply != null && lastReply.getReplyId() != 0) {
            Group group = this.group;
            TopicArgsBean topicArgsBean = new TopicArgsBean(group, topic, 9);
            topicArgsBean.setReplyId(lastReply.getReplyId());
            topicArgsBean.setCourseGroupClassItem(courseGroupClassItem);
            topicArgsBean.setFolderlist(folderList2);
            // The same arguments go both to TopicArgsManager and to the intent bundle, so the body
            // screen has them whichever path it reads from.
            TopicArgsManager.getInstance().setArgs(getActivity(), topicArgsBean);

            Intent intent = new Intent(activity, TopicBodyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 9);
            bundle.putString("groupId", group.getId());
            bundle.putLong("topicId", topic.getId());
            bundle.putInt("replyId", lastReply.getReplyId());
            bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
            bundle.putParcelableArrayList("folderlist", folderList2);
            intent.putExtra("args", bundle);
            startActivityForResult(intent, 65185);
            recordGroupVisit(3);
        } else {
            loadTopicPraise(topic);
        }
    }

    private void openGroupPage(boolean isAutoOpenCreateNotice) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", NoticeListFragment.class.getName());
        Bundle bundle = new Bundle();
        // The notice list and the notice editor share this tag, so notices created from here are
        // tied to this group.
        String tag = "circleId" + group.getId();
        bundle.putString("tag", tag);
        bundle.putBoolean("showRightBtn", isAutoOpenCreateNotice);
        intent.putExtra("data", bundle);
        // Receiver selection is fixed to this group alone, and canChangeReceiver=false stops the
        // user from changing it.
        if (isAutoOpenCreateNotice) {
            Bundle bd = new Bundle();
            SelPersonInfo selPersonInfo = new SelPersonInfo();
            ArrayList<Group> groups = new ArrayList<Group>();
            groups.add(group);
            selPersonInfo.list_group.addAll(groups);
            bd.putParcelable("selPersonInfo", selPersonInfo);
            bd.putBoolean("canChangeReceiver", false);
            bd.putString("tag", tag);
            intent.putExtra("extraArgs", bd);
        }
        activity.startActivity(intent);
    }

    private void openCreateNotice(boolean withTag) {
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        ArrayList<Group> groups = new ArrayList<Group>();
        groups.add(group);
        selPersonInfo.list_group.addAll(groups);
        Intent intent = new Intent(activity, CreateNoticeEditorActivity.class);
        intent.putExtra("selPersonInfo", selPersonInfo);
        intent.putExtra("canChangeReceiver", false);
        if (withTag) {
            intent.putExtra("tag", "circleId" + group.getId());
        }
        startActivityForResult(intent, 65298);
    }

    private void openTopicFolderList(Topic topic) {
        Intent intent = new Intent(getActivity(), TopicFolderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", topic);
        bundle.putParcelable("group", group);
        bundle.putParcelable("courseGroupClassInfo", courseGroupClassItem);
        bundle.putParcelable("mfolder", currentFolder);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private boolean isChatCourseAttachment(Attachment att) {
        // Only attachment type 15 whose chat course has type 1 counts. A missing chat course
        // counts as false.
        if (att.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = att.getAtt_chat_course();
            if (attChatCourse == null) {
                return false;
            }
            return attChatCourse.getType() == 1;
        }
        return false;
    }

    private static final int LOADER_ID_7 = 7;

    private void loadTopicDetail2(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        // The old loader is destroyed first, so initLoader builds a fresh loader with the new URL
        // instead of reusing the earlier one and its cached result.
        loaderManager.destroyLoader(LOADER_ID_7);
        Bundle bundle = new Bundle();
        String url = ApiUrlProvider.getSetTopUrl(topic.getUuid(), topic.getId());
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_ID_7, bundle, new SetTopLoader(topic));
    }

    private void loadResponseResult(int first, int second) {
        loaderManager.destroyLoader(65452);
        String url = ApiUrlProvider.getResponseResultUrl(getActivity(), "" + first, "" + second);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(65452, bundle, new ResponseResultCallbacks());
    }

    private static final int LOADER_ID_5 = 5;

    private void deleteTopic(Topic topic) {
        // A group without an id cannot form the delete URL, so the request is skipped and no
        // loading view is shown.
        if (StringUtils2.isBlank(group.getId())) {
            return;
        }

        try {
            loaderManager.destroyLoader(LOADER_ID_5);
            loadingView.setVisibility(View.VISIBLE);
            String url = ApiUrlProvider.getDeleteTopicUrl(AccountManager.getInstance().getAccount().getPuid(),
                    group.getId(),
                    topic.getBbsid(),
                    topic.getUuid(),
                    String.valueOf(topic.getId()));
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // Any exception while building the request is printed and swallowed. If it happens
            // after the loading view is shown, that view stays visible.
            loaderManager.initLoader(LOADER_ID_5, bundle, new DeleteTopicLoaderCallbacks(topic));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFolder(TopicFolder folder) {
        Iterator<TopicFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            TopicFolder item = iterator.next();
            // Matches by id only, and null entries are skipped. At most one folder is removed.
            if (item != null && item.getId() == folder.getId()) {
                iterator.remove();
                break;
            }
        }
    }

    private void shareTopic(Topic topic) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(9);
        sourceData.setChatAttachment(AttachmentFactory.createAttachment(topic));
        AttachmentFactory.startForward(getActivity(), sourceData);
    }

    private void setEllipsizedText(final String text, final boolean ellipsized) {
        titleView.setMaxLines(2);
        titleView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first, so it runs only once, at the
                                // first layout after this call. Without this, the setText calls
                                // below would trigger new layouts and run it again.
                                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                titleView.setEllipsize(TextUtils.TruncateAt.END);
                                // An ellipsized title is forced to one line at size 18, whatever
                                // its length.
                                if (ellipsized) {
                                    titleView.setLines(1);
                                    titleView.setTextSize(18);
                                    titleView.setText(text);
                                    return;
                                }
                                // getLineCount() is read after layout with at most 2 lines. A
                                // title that wraps is shown at size 15 and keeps 2 lines. A
                                // single-line title keeps its current size.
                                if (titleView.getLineCount() > 1) {
                                    titleView.setMaxLines(2);
                                    titleView.setTextSize(15);
                                    titleView.setText(text);
                                } else {
                                    titleView.setText(text);
                                }
                            }
                        });
    }

    // 无标题、无内容、无图片且带附件
    private boolean isBlankTopic(Topic topic, Attachment attchment) {
        // The result is true only when title and content are both empty, there are no content
        // images and an attachment is given. getContent_imgs() must not be null.
        boolean noContent = StringUtils2.isEmpty(topic.getTitle());
        boolean noTitle = StringUtils2.isEmpty(topic.getContent());
        boolean hasAtt = attchment != null;

        boolean noPic = topic.getContent_imgs().size() == 0;

        return noContent && noTitle && noPic && hasAtt;
    }

    private boolean isCheckedGroup(Group group) {
        return group != null && group.getIsCheck() == 1;
    }

    public boolean isRootDeptGroup(Group group) {
        if (group == null) {
            return false;
        }
        // Dept id 10000 is treated as the root department, and a null group is never one.
        if (group.getDeptId() == 10000) {
            return true;
        }

        return false;
    }

    // ----------------------data parse begin---------------
    private void handleTopicListResult(Result result) {
        // If loading fails for a group the user has not joined, the whole content is hidden.
        // Members still see the list, with the footer showing the failure.
        if (result.getStatus() == 1) {
            loadTopicsResult("", result, false);
        } else {
            if (group.getStatus_join() != 1) {
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                contentView.setVisibility(View.GONE);
            }
            bottomView.setVisibility(View.GONE);
            footer.showLoadFailed();
            String errorMsg = result.getMessage();
            ToastUtils2.showToast(activity, errorMsg);
        }
    }

    private void handleIntroduceImgResult(Result result) {
        loadingView.setVisibility(View.GONE);

        if (result.getStatus() == 1) {
            try {
                // A missing "data" object throws inside the try, and the error is ignored, so the
                // intro images stay unchanged.
                JSONObject obj = NBSJSONObjectInstrumentation.init(result.getRawData()).optJSONObject("data");
                String imgs = obj.optString("introduceImgList");
                @SuppressWarnings({"unchecked", "rawtypes"})
                List<String> imgLst = (List<String>) NBSGsonInstrumentation.fromJson(new Gson(), imgs,
                        new TypeToken<List<String>>() {
                        }.getType());
                // The existing intro image list is cleared and refilled in place, not replaced, so
                // other holders of that list see the new images.
                if (imgLst != null) {
                    group.getIntroduceImgList().clear();
                    group.getIntroduceImgList().addAll(imgLst);
                    showIntroImage();
                }
            } catch (Exception e) {
                // 解析失败时忽略
            }
        } else {
            String msg = result.getMessage();
            if (StringUtils2.isEmpty(msg)) {
                // This default message is used only when the server sends no message.
                msg = "抱歉，小组封面修改失败~~(>_<)~~，请稍后再试";
            }
            ToastUtils2.showMessage(activity, msg);
        }
    }

    // 根据话题通知总数决定打开通知列表还是新建通知
    private void handleNoticeCountResult(Result result) {
        loadingView.setVisibility(View.GONE);
        // An empty response only hides the loading view and opens nothing.
        if (StringUtils2.isEmpty(result.getRawData())) {
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(result.getRawData());
            if (object.getInt("result") == 1) {
                // A group with at least one notice opens the notice list. A group with none goes
                // straight to the editor. If the result field is not 1, nothing happens.
                if (object.getJSONObject("data").getInt("allCount") > 0) {
                    openGroupPage(true);
                } else {
                    openCreateNotice(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析资源列表
    private void parseResourceList(Result result) {
        String rawData = result.getRawData();
        // An empty body is reported as a JSON syntax error message with status 0.
        if (StringUtils2.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            // On success the "msg" field becomes the message. On failure, status is set to 0 and
            // "errorMsg" is used.
            if (result.getStatus() == 1) {
                Type type = new TypeToken<ArrayList<Resource>>() {
                }.getType();
                Gson gson = GsonProvider.get();
                JSONArray array = object.optJSONArray("data");
                String json;
                if (!(array instanceof JSONArray)) {
                    json = array.toString();
                } else {
                    json = NBSJSONArrayInstrumentation.toString(array);
                }
                result.setData((List) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(gson, json, type)));
                result.setMessage(msg);
            } else {
                result.setStatus(0);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析话题列表，补全缺省数据并标记未读
    private void parseTopicListResult(Result result) {
        Context context = getActivity();
        // A detached fragment has no activity, so the result is marked failed before any parsing
        // starts.
        if (context == null) {
            result.setStatus(0);
            return;
        }
        Context applicationContext = context.getApplicationContext();
        try {
            ParameterizedType type = DataParser.type(TopicOffsetListData.class, Topic.class);
            Gson gson = GsonProvider.get();
            String rawData = result.getRawData();
            TopicOffsetListData dataResult = (TopicOffsetListData) (!(gson instanceof Gson) ? gson.fromJson(rawData, type)
                    : NBSGsonInstrumentation.fromJson(gson, rawData, type));
            if (dataResult.getResult() == 1) {
                result.setStatus(1);
                TopicOffsetData data = dataResult.getData();
                // Missing sections are replaced with empty objects and lists, so code reading the
                // result can call getUserAuth(), its sub-auths, getList() and getFolder_list()
                // without null checks.
                if (data == null) {
                    data = new TopicOffsetData<>();
                    dataResult.setData(data);
                }
                if (data.getUserAuth() == null) {
                    data.setUserAuth(new UserAuth());
                }
                if (data.getUserAuth().getGroupAuth() == null) {
                    data.getUserAuth().setGroupAuth(new GroupAuth());
                }
                if (data.getUserAuth().getOperationAuth() == null) {
                    data.getUserAuth().setOperationAuth(new OperationAuth());
                }
                if (data.getUserAuth().getReplyAuth() == null) {
                    data.getUserAuth().setReplyAuth(new ReplyAuth());
                }
                if (data.getList() == null) {
                    data.setList(new ArrayList<>());
                }
                if (data.getFolder_list() == null) {
                    data.setFolder_list(new ArrayList<>());
                }
                result.setData(dataResult);
                result.setMessage(dataResult.getMsg());
                List list = data.getList();
                boolean markUnread = shouldMarkUnread();
                for (Topic topic : (List<Topic>) list) {
                    topic.setGroup(group);
                    topic.setUserAuth(dataResult.getData().getUserAuth());
                    // A topic is flagged unread (value 1) only when marking is on, it was created
                    // at or after groupUpdateTime, and its creator uid differs from the current
                    // account's uid, compared as text.
                    if (markUnread && topic.getCreate_time() >= groupUpdateTime
                            && !AccountManager.getInstance().getAccount().getUid().equals("" + topic.getCreaterId())) {
                        topic.setAlreadlyRead(1);
                    }
                }
                List folderList = data.getFolder_list();
                if (markUnread) {
                    for (TopicFolder folder : (List<TopicFolder>) folderList) {
                        TopicFolder.LastTopic lastTopic = folder.getLastTopic();
                        // A folder gets an unread count of 1 only when its last update is strictly
                        // later than groupUpdateTime and came from another user. Topics use "at or
                        // after", so a folder updated exactly at groupUpdateTime stays read.
                        if (lastTopic != null
                                && !StringUtils2.isEqual(lastTopic.getLastUpdateUid(),
                                        AccountManager.getInstance().getAccount().getUid())
                                && folder.getLastUpdateTime() > groupUpdateTime) {
                            folder.setUnReadCount(1);
                        }
                    }
                }
            } else {
                result.setStatus(0);
                result.setMessage(dataResult.getErrorMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(applicationContext, e));
        }
    }

    // 解析置顶话题列表
    private void parseTopTopicResult(Result result) {
        String rawData = result.getRawData();
        if (StringUtils2.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(rawData);
            result.setStatus(object.optInt("result"));
            if (result.getStatus() == 1) {
                result.setMessage(object.optString("msg"));
                JSONObject dataObject = object.optJSONObject("data");
                // A success response without a "data" object is turned into a failure.
                if (dataObject == null) {
                    result.setStatus(0);
                    result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
                    return;
                }
                ParameterizedType type = DataParser.type(TopTopicList.class, Topic.class);
                Gson gson = GsonProvider.get();
                String json;
                if (!(dataObject instanceof JSONObject)) {
                    json = dataObject.toString();
                } else {
                    json = NBSJSONObjectInstrumentation.toString(dataObject);
                }
                TopTopicList list = (TopTopicList) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(gson, json, type));
                // A missing topic list becomes empty, so the loop and later readers always get a
                // list.
                if (list.getList() == null) {
                    list.setList(new ArrayList<>());
                }
                for (Topic topic : list.getList()) {
                    topic.setGroup(group);
                    // A topic keeps any user auth it already has when the top-topic response
                    // carries none.
                    if (list.getUserAuth() != null) {
                        topic.setUserAuth(list.getUserAuth());
                    }
                }
                result.setData(list);
            } else {
                result.setStatus(0);
                result.setMessage(object.optString("errorMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
        }
    }
    // ----------------------data parse end---------------

}
