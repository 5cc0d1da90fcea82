package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AttMission;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.ActiveDetailBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.gartetor.loader.Result;
import com.gartetor.loader.SimpleData;
import com.gartetor.to.TData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import lib.base.json.GsonProvider;
import lib.base.task.TaskCallback;
import lib.base.util.ActivityUtils;
import lib.base.util.DensityUtil;
import lib.base.util.StringUtils2;
import lib.base.util.ToastUtils2;
import lib.main.app.ApiUrlProvider;
import lib.main.app.common.toast.MessageToast;
import lib.main.app.forward.AttachmentFactory;
import lib.main.app.group.SendManager;
import lib.main.app.group.folder.FolderReadRecord;
import lib.main.app.group.list.BaseListFragment;
import lib.main.app.group.record.TopicArgsManager;
import lib.main.app.search.SearchPage;
import lib.main.ui.dialog.AlertDialogBuilder;
import lib.main.ui.window.DialogRegistry;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TopicSubListFragment extends BaseListFragment implements SearchPage {
    public static final int LOADER_ID_65446 = 65446;
    public TopicSubListAdapter adapter;
    public ArrayList<Topic> topics = new ArrayList<>();
    public List<Topic> pageTopics = new ArrayList<>();
    public Activity activity;
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public PopupWindow popupWindow;

    public static final int FOLDER_EDIT_REQUEST = 65448;
    public boolean refreshing;
    public OperationAuth operationAuth;
    public boolean choiceModel;
    public ImageView imageView;
    public int position;
    public Group group;
    public LoaderManager loaderManager;
    public View headerView;
    public View emptyView;
    public Button actionButton;
    public ViewTopicListFooter listFooter;
    public ArrayList<Topic> cachedTopics = new ArrayList<>();
    public boolean isAdmin = false;
    public List<Topic> extraTopics = new ArrayList<>();

    /**
     * Routes a menu choice by comparing it against localized labels, so the type must be the exact
     * resource text; an unknown type does nothing.
     */
    private void onAttachmentAction (String type, Attachment attachment, Topic topic) {
        if (StringUtils2.isEqual(getString(R.string.save_to_cloud), type)) {
            shareAttachment(attachment);
        } else if(StringUtils2.isEqual(getString(R.string.grouplist_forward), type)){
            forwardAttachment(attachment, topic);
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Delete), type)) {
            // Deletion happens only after the user confirms in this dialog.
            final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
            dialog.setMessage(getResources().getString(R.string.common_delete_remind));
            dialog.setNegativeButton(getString(R.string.topiclist_code_Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog2, final int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.setPositiveButton(getString(R.string.topiclist_code_Delete), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog3, final int which) {
                            forwardDelete(TopicSubListFragment.this,topic);
                        }
                    });
            dialog.show();
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Top), type)) {
            loadTopicDetail2(topic);
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Unpin),type)) {
            loadTopicDetail3(topic);
        } else if (StringUtils2.isEqual(getString(R.string.grouplist_Move),type)) {
            openTopicFolderList(topic);
        }
    }

    private void forwardAttachment(Attachment att, Topic topic) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(1);
        sourceData.setTopic(topic);
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        attachments.add(att);
        AttachmentFactory.forwardAttachments(activity, 1, sourceData, attachments);
    }

    /**
     * Copies the topic's metadata into a new topic that carries only this one attachment, with
     * title, text and share URL blanked. Both the Topic and its TopicBody are filled, so either
     * form holds the same values.
     */
    private Topic buildAttachmentTopic(Topic topic, Attachment att) {
        Topic newTopic = new Topic();
        TopicBody body = new TopicBody();
        List<Attachment> atts = new ArrayList<>();
        atts.add(att);
        body.setImg_data(topic.getContent_imgs());
        body.setText_content("");
        body.setTitle("");
        body.setType(1);
        body.setChoice(topic.getChoice());
        body.setCreate_time(topic.getCreate_time());
        body.setCreaterFacility(topic.getCreaterFacility());
        body.setCreaterName(topic.getCreaterName());
        body.setCreaterId(topic.getCreaterId());
        body.setId(topic.getId());
        body.setIsPraise(topic.getIsPraise());
        body.setIsRepost(topic.getIsRepost());
        body.setPhoto(topic.getPhoto());
        body.setPraise_count(topic.getPraise_count());
        body.setReadPersonCount(topic.getReadPersonCount());
        body.setShareUrl("");
        body.setReply_count(topic.getReply_count());
        newTopic.setAttachment(atts);
        newTopic.setTopicBody(body);
        newTopic.setChoice(topic.getChoice());
        newTopic.setContent("");
        newTopic.setContent_imgs(topic.getContent_imgs());
        newTopic.setCreaterId(topic.getCreaterId());
        newTopic.setCreaterName(topic.getCreaterName());
        newTopic.setCreate_time(topic.getCreate_time());
        newTopic.setId(topic.getId());
        newTopic.setIsPraise(topic.getIsPraise());
        newTopic.setPhoto(topic.getPhoto());
        newTopic.setPraise_count(topic.getPraise_count());
        newTopic.setReply_count(topic.getReply_count());
        newTopic.setTitle("");
        newTopic.setTop(topic.getTop());
        newTopic.setCreaterFacility(topic.getCreaterFacility());
        newTopic.setIsRepost(topic.getIsRepost());
        newTopic.setType(topic.getType());
        newTopic.setReadPersonCount(topic.getReadPersonCount());
        newTopic.setShareUrl("");
        newTopic.setGroup(topic.getGroup());
        return newTopic;
    }

    /**
     * Removes only the first topic with a matching id and reports whether one was found.
     */
    private boolean removeTopicById(List<Topic> topics, long id) {
        boolean removed = false;
        for (int j = 0; j < topics.size(); j++) {
            if (topics.get(j).getId() == id) {
                topics.remove(j);
                removed = true;
                break;
            }
        }
        return removed;
    }

    /**
     * Replaces the cached entry with the same id, or appends the topic if none exists, so ids stay
     * unique in the cache.
     */
    private void updateCachedTopic(Topic topic) {
        boolean found = false;
        for (int i = 0; i < cachedTopics.size(); i++) {
            if (cachedTopics.get(i).getId() == topic.getId()) {
                cachedTopics.set(i, topic);
                found = true;
                break;
            }
        }
        if (!found) {
            cachedTopics.add(topic);
        }
    }

    /**
     * Builds and shows the per-topic action popup. It does nothing in choice mode or without
     * operationAuth, and v is the anchor that stays visible while the popup is open.
     */
    private void showTopicPopup(View src, final View v, final Topic topic) {
        if (choiceModel) {
            return;
        }
        boolean showBar = operationAuth != null;
        if (!showBar) {
            return;
        }
        v.setVisibility(View.VISIBLE);
        LayoutInflater from = LayoutInflater.from(activity);
        View menuPopLayout = from.inflate(R.layout.pw_toolbar_1_group, null);
        RelativeLayout rlContent = (RelativeLayout) menuPopLayout.findViewById(R.id.rlContent);
        LinearLayout llItems = (LinearLayout) menuPopLayout.findViewById(R.id.llItems);
        // -2 is WRAP_CONTENT for both size arguments, and the popup is focusable.
        popupWindow = new PopupWindow(menuPopLayout, -2, -2, true);
        // 点击其他地方消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setVisibility(View.GONE);
            }
        });
        boolean showTop = operationAuth.getTopSet() == 1;
        Button btn00 = (Button) menuPopLayout.findViewById(R.id.btn);
        if (showTop) {
            if (topic.getTop() == 1) {
                btn00.setText(getString(R.string.pcenter_replyme_Unpin));
            } else {
                btn00.setText(getString(R.string.pcenter_replyme_Top));;
            }
            btn00.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View mView) {
                    NBSActionInstrumentation.onClickEventEnter(mView, this);
                    // Each handler closes the popup first, so the action runs with no menu left on
                    // screen.
                    if (getPopupWindow(TopicSubListFragment.this) != null &&
                            getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                    // The same button switches between unpin and pin according to the topic's
                    // current top flag.
                    if (topic.getTop() == 1) {
                        forwardLoadDetail(TopicSubListFragment.this, topic);
                    } else {
                        forwardOpenDetail(TopicSubListFragment.this, topic);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            btn00.setVisibility(View.GONE);
        }
        boolean showAddFolder = operationAuth.getAddTopicToFolder() == 1 && !topic.isActiveTopic();
        View btn01;
        View show_divler01 = null;
        if (showAddFolder) {
            LayoutInflater from1 = LayoutInflater.from(activity);
            View item01 = from1.inflate(R.layout.pw_toolbar_item, null);
            show_divler01 = item01.findViewById(R.id.show_divler);
            btn01 = (Button)item01.findViewById(R.id.btn1);
            llItems.addView(item01);
            ((Button)btn01).setText(getString(R.string.topiclist_code_Move));
            btn01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View mView) {
                    NBSActionInstrumentation.onClickEventEnter(mView, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null &&
                            getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                    forwardSetRead(TopicSubListFragment.this, topic);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Shares its condition with the move item, so the highlight toggle appears exactly when
        // the move item does, and it is not counted in showFlag.
        boolean showDimly = operationAuth.getAddTopicToFolder() == 1 && !topic.isActiveTopic();
        if (showDimly) {
            LayoutInflater from2 = LayoutInflater.from(activity);
            View item02 = from2.inflate(R.layout.pw_toolbar_item, null);
            Button btn02 = (Button)item02.findViewById(R.id.btn1);
            llItems.addView(item02);
            if (topic.getChoice() == 1) {
                btn02.setText(getString(R.string.topiclist_code_Dimmed));
            } else {
                btn02.setText(getString(R.string.topiclist_code_Highlight));
            }
            btn02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    NBSActionInstrumentation.onClickEventEnter(mView, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null && getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }
                    if (topic.getChoice() == 1) {
                        forwardLoadReaders(TopicSubListFragment.this,topic);
                    } else {
                        forwardLoadPraise(TopicSubListFragment.this,topic);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Uids are compared as strings so that account and creator ids of different types still
        // match. Admins and the creator can always delete; the two permission checks below can
        // only widen this, never narrow it.
        boolean showDelete = isAdmin || ("" + AccountManager.getInstance().getCurrentAccount().getUid()).equals(""+ topic.getCreaterId());
        if (showDelete || (operationAuth != null && operationAuth.getDelete() == 1)) {
            showDelete = true;
        }
        if (showDelete || (operationAuth != null && operationAuth.getDelTopicFromFolder() == 1)) {
            showDelete = true;
        }
        View btn03 ;
        View show_divler02 = null;
        if (showDelete) {
            LayoutInflater from3 = LayoutInflater.from(activity);
            View item03 = from3.inflate(R.layout.pw_toolbar_item, null);
            show_divler02 = item03.findViewById(R.id.show_divler);
            btn03 = (Button)item03.findViewById(R.id.btn1);
            llItems.addView(item03);
            ((Button) btn03).setText(getString(R.string.topiclist_code_Delete));
            btn03.setOnClickListener(new DeleteClickListener(this, topic));
        }

        // With no item to show, the anchor view made visible above is hidden again and no popup
        // appears; the highlight item alone does not count here.
        if (!showTop && !showAddFolder && !showDelete) {
            v.setVisibility(View.GONE);
            return;
        }
        // Bit mask of the visible items: 0x100 top, 0x10 move, 0x1 delete. For example, top plus
        // delete gives 0x101.
        int showFlag = 0;
        showFlag |= showTop ? 0x100 : 0;
        showFlag |= showAddFolder ? 0x10 : 0;;
        showFlag |= showDelete ? 0x1 : 0;
        if (showFlag == 0) {
            return;
        }
        // True only when the top button is hidden (showFlag uses no bits beyond 0x10 and 0x1), so
        // the first divider is dropped when no top button sits before the move item.
        if ((showFlag | 0x10 | 0x1) == (0x10 | 0x1)) {
            if (show_divler01 != null) {
                show_divler01.setVisibility(View.GONE);
            }
        }
        // True only when showFlag is 0 or exactly 0x1, i.e. delete is the sole item, so its
        // divider is hidden; with flags 0x111 both dividers stay.
        if ((showFlag | 0x1) == 0x1) {
            if (show_divler02 != null) {
                show_divler02.setVisibility(View.GONE);
            }
        }
        // The popup is measured unconstrained before showing, so its width and height are known
        // for placement.
        menuPopLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = menuPopLayout.getMeasuredWidth();
        int height = menuPopLayout.getMeasuredHeight();
        int off = getViewScreenY(v);
        int statusHeight = ActivityUtils.getStatusBarHeight(activity);
        int screenHeight = DensityUtil.getScreenHeight(activity);
        int anchorHeight = v.getMeasuredHeight();
        // A status bar height of -1 is taken as unknown and replaced by 60 pixels.
        if (statusHeight == -1) {
            statusHeight = 60;
        }
        // The frame stays empty (top 0) when src is not visible, so y is then just -height.
        Rect frame = new Rect();
        if (src.getVisibility() == View.VISIBLE) {
            src.getGlobalVisibleRect(frame);
        }
        int y = -height;
        y += frame.top;
        int x = (DensityUtil.getScreenWidth(activity) - width)/2;
        // When the popup would overlap the status bar above the anchor, it drops below the anchor
        // if there is room, otherwise it is centred vertically; in all other cases it sits
        // directly above src, so y = frame.top - height.
        if (off - height < statusHeight) {
            if (screenHeight - off - anchorHeight > height) {
                rlContent.setBackgroundResource(R.drawable.bg_view_selection_toolbar2_top);
                popupWindow.showAsDropDown(v, x, 0);
            } else {
                popupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, x, 0);
            }
        } else {
            popupWindow.showAtLocation(v, Gravity.TOP, 0, y);
        }
        // Registered so the popup can be dismissed together with other open windows.
        DialogRegistry.getInstance().add(popupWindow);
    }

    /**
     * Sets the choice flag on the matching topic in topics, in the list copy and in the cache, and
     * also in pageTopics, because each is kept separately.
     */
    private void setTopicChoice(int choice, long topicId) {
        for (int i = 0; i < topics.size(); i++) {
            Topic item = topics.get(i);
            if (item.getId() == topicId) {
                item.setChoice(choice);
                Topic listed = findTopicInList(item);
                if (listed != null) {
                    listed.setChoice(choice);
                }
                updateCachedTopic(item);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        for (Topic pageTopic : pageTopics) {
            if (pageTopic.getId() == topicId) {
                pageTopic.setChoice(choice);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openValidateFriend(String uid, boolean isOfficial) {
        ValidateFriendActivity.startWithFriendId(activity, 65446, uid, isOfficial);
    }

    /**
     * Loader 6 is destroyed before initLoader, so new args take effect; otherwise initLoader would
     * reuse the existing loader with its old URL. The folder is marked read as soon as loading
     * starts.
     */
    private void loadFolderTopics(TopicFolder folder, int pageNum) {
        String uid = AccountManager.getInstance().getCurrentAccount().getUid();
        loaderManager.destroyLoader(6);
        Bundle args = new Bundle();
        String url = ApiUrlProvider.getFolderTopicsUrl(group.getId(), group.getBbsid(),
                ""+folder.getId(), folder.getFolder_uuid(), pageNum);
        args.putString("apiUrl", url);
        loaderManager.initLoader(6, args, new ResultLoaderCallbacks(folder));
        FolderReadRecord.get(activity, uid).markRead(""+folder.getId());
    }

    private void resetFolderUnread(TopicFolder folder) {
        for (TopicFolder f : folders) {
            if (f.getId() == folder.getId()) {
                f.setUnReadCount(0);
                break;
            }
        }
    }

    /**
     * Does nothing without a uid or a folder. With reset, the folder's own update time is saved;
     * otherwise the current time is.
     */
    private void updateFolderReadTime(TopicFolder folder, boolean reset) {
        String uid = AccountManager.getInstance().getCurrentAccount().getUid();
        if (uid == null) {
            return;
        }
        if (folder != null) {
            if (reset) {
                TopicArgsManager.getInstance().saveFolderReadTime(activity, "" + folder.getId(), group.getId(),
                        uid, folder.getUpdateTime());
            } else {
                TopicArgsManager.getInstance().saveFolderReadTime(activity, "" + folder.getId(), group.getId(),
                        uid, System.currentTimeMillis());
            }
        }
    }


    /**
     * The status comes from parseResult: 1 removes the folder locally and refreshes the list, 0
     * only shows the message, and -1 asks the user to confirm.
     */
    private void handleFolderDelete(Result result, TopicFolder folder) {
        if (result.getStatus() == 1) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getId() == folder.getId()) {
                    folders.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
            MessageToast.show(getActivity(), result.getMessage());
        } else if (result.getStatus() == 0) {
            MessageToast.show(getActivity(), result.getMessage());
        } else if (result.getStatus() == -1) {
            showFolderConfirm(folder, result.getMessage());
        }
    }

    public void shareToGroup(String groupId, String groupName, ArrayList<String> urls) {
        AttChatGroup attGroup = new AttChatGroup();
        attGroup.setGroupId(groupId);
        attGroup.setListPic(urls);
        attGroup.setGroupName(groupName);
        ArrayList<Attachment> atts = new ArrayList<>();
        atts.add(buildChatGroupAttachment(attGroup));
        SendManager.getInstance().sendAttachments(activity, group, AccountManager.getInstance().getCurrentAccount(), atts, new TaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object resObj) {
                TData res = (TData) resObj;
                if (res.getResult() == 1) {
                    getListView(TopicSubListFragment.this).refresh();
                } else {
                    ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                            res.getErrorMsg());
                }
            }

            @Override
            public void onUpdateProgress(Object arg) {

            }
        });
    }

    /**
     * Wraps the chat group in an attachment with type 30 and mission atype 37, the values this
     * sender uses for a group card.
     */
    private Attachment buildChatGroupAttachment(AttChatGroup chatGroup) {
        Attachment att = new Attachment();
        att.setAttachmentType(30);
        AttMission mission = new AttMission();
        mission.setAtype(37);
        att.setAtt_mission(mission);
        att.setAtt_chat_group(chatGroup);
        return att;
    }

    /**
     * Marks as read each active topic whose mission aid equals a returned activeId; ids are
     * compared as strings. Topics without a mission or aid are skipped, and the list is redrawn
     * only if something changed.
     */
    private void markActiveTopicsRead(Result result) {
        boolean change = false;
        if (result.getStatus() == 1) {
            List<ActiveDetailBean> activeDetails = (List<ActiveDetailBean>) result.getData();
            if (activeDetails == null || activeDetails.isEmpty()) {
                return;
            }
            for (ActiveDetailBean activeDetail : activeDetails) {
                int activeId = activeDetail.getActiveId();
                for (Topic itemTopic : pageTopics ) {
                    if (itemTopic.isActiveTopic()) {
                        // An active topic is assumed to carry its mission in the first attachment.
                        Attachment att = (Attachment) itemTopic.getAttachment().get(0);
                        AttMission mission = att.getAtt_mission();
                        if (mission == null || StringUtils2.isEmpty(mission.getAid())) {
                            continue;
                        }
                        if (mission.getAid().equals(""+activeId)) {
                            itemTopic.setAlreadlyRead(1);
                            change = true;
                            break;
                        }
                    }
                }
            }
        }
        if (change) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the server result field to the status: 1 is success with msg, -1 needs confirmation
     * with errorMsg, and anything else is failure. A null context or any parse exception yields
     * status 0. A null parse result leaves the status unchanged.
     */
    private void parseResult(Context mContext, Result result) {
        if (mContext == null) {
            result.setStatus(0);
            return;
        }
        // Switched to the application context so the error message lookup does not hold the
        // caller's context.
        mContext = mContext.getApplicationContext();
        try {
            Gson gson = GsonProvider.getGson();
            String rawDate = result.getRawData();
            SimpleData objData = (SimpleData) (!(gson instanceof Gson) ? gson.fromJson(rawDate, SimpleData.class)
                    : NBSGsonInstrumentation.fromJson(gson, rawDate, SimpleData.class));
            if (objData != null) {
                if (objData.getResult() == 1) {
                    result.setStatus(1);
                    result.setMessage(objData.getMsg());
                } else if (objData.getResult() == -1) {
                    result.setStatus(-1);
                    result.setMessage(objData.getErrorMsg());
                } else {
                    result.setStatus(0);
                    result.setMessage(objData.getErrorMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ActivityUtils.getErrorMessage(mContext, e));
        }
    }

}
