package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import base.study.image.url.ImageUrlUtils;
import base.study.app.attachment.helper.AttachmentHelper;
import base.study.app.group.fragment.BaseTopicFragment;
import base.study.app.group.GroupListener;
import base.study.app.group.args.TopicArgsManager;
import base.study.app.group.cache.TopicCacheManager;
import base.study.app.search.SearchPage;
import base.study.app.chat.ChatConstants;
import base.study.app.update.listener.UpdateListener;
import base.study.app.groupinfo.GroupInfoManager;
import base.study.app.login.LoginChecker;
import base.study.app.ApiUrlProvider;
import base.study.ui.dialog.AlertDialogBuilder;
import base.study.web.config.api.ApiUrl;
import base.util.common.ActivityUtils;
import base.util.common.DensityUtil;
import base.util.common.StringUtils2;
import base.util.json.GsonProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * 小组讨论列表
 */
@NBSInstrumented
public class TopicSubListFragment extends BaseTopicFragment implements SearchPage {
    public static final int LOADER_ID_65298 = 0xFF12;
    public static final int FOLDER_EDIT_REQUEST = 65448;
    public TopicListFooter footer;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public GroupPraise groupPraise;
    public AttachmentHelper attachmentHelper;
    public View headerView;
    public boolean hasMore;
    public View footerView;
    public boolean isRefreshing;
    public LinearLayout bottomBar;
    public RelativeLayout headerLayout;
    public ImageView arrowImage;
    public ImageView iconImage;
    public TextView emptyTextView;
    public String keyword;
    public int pageIndex;
    public OperationAuth operationAuth;
    /**
     * 当前文件夹
     */
    public TopicFolder currentFolder;
    //是否是选择模式
    public boolean choiceModel;
    public View loadingView;
    public ImageView backToTopView;
    public LinearLayout bottomBar2;
    public ImageView coverImageView;
    public View contentView;
    public View bottomView;
    public ChapterDiscuss chapterDiscuss;
    public int sortType;
    public Activity activity;
    public Group group;
    public LoaderManager loaderManager;
    public boolean isLoaded;
    public TopicCacheManager topicCacheManager;
    public View contentView2;
    public View emptyView;
    public TextView titleView;
    public Button rightButton;
    public boolean needRefresh;
    public Button actionButton;
    public ViewTopicListFooter footerView2;
    public ArrayList<Topic> topics = new ArrayList<>();
    public ArrayList<Topic> cachedTopics = new ArrayList<>();
    public ArrayList<Topic> pendingTopics = new ArrayList<>();
    public List<Topic> topicList = new ArrayList<>();
    public List<Topic> otherTopics = new ArrayList<>();
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public ArrayList<TopicFolder> folderList2 = new ArrayList<>();
    public int checkedCount = 0;
    //每次选择后上一个文件夹or小组的位置
    public int selectedPosition = -1;
    public boolean isAdmin = false;
    public List<Group> groups = new ArrayList<>();
    public List<Topic> pendingTopics2 = new ArrayList<>();
    public List<TopicFolder> folderList3 = new ArrayList<>();
    public int cachePage = 0;
    public GroupListener groupListener = new GroupListener() {
        @Override
        public void onGroupChanged(Group group, NotifyFrom from) {
            // Only changes coming from the group info screen are applied here. Notifications from
            // other sources are ignored.
            if (from == NotifyFrom.GROUPINFO) {
                TopicSubListFragment.onGroupChanged(TopicSubListFragment.this, group);
            }
        }
    };

    public class AdapterUpdateListener implements UpdateListener {
        @Override
        public void onUpdate() {
            TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    public TopicSubListAdapter.TopicItemListener topicItemListener = new TopicSubListAdapter.TopicItemListener() {
        @Override
        public void onTopicClick(Topic topic, View view) {
            // In choice mode a tap only toggles the row's checkbox, and the selection lists are
            // updated through onCheckChanged. Rows without a ViewHolder tag are ignored.
            if (TopicSubListFragment.isChoiceMode(TopicSubListFragment.this)) {
                if (view.getTag() == null) {
                    return;
                }
                TopicSubListAdapter.ViewHolder tag = (TopicSubListAdapter.ViewHolder) view.getTag();
                CheckBox box = tag.checkBox;
                box.setChecked(!box.isChecked());
                tag.checkBox.isChecked();
            } else {
                // Taps within 1000 ms of the previous one are dropped to avoid opening the same
                // topic twice.
                if (CommonUtils.isFastClick(1000L)) {
                    return;
                }
                TopicSubListFragment.openTopic(TopicSubListFragment.this, topic);
            }
        }

        @Override
        public void onTopicMenu(Topic topic) {
            TopicSubListFragment.onTopicMenu(TopicSubListFragment.this, topic);
        }

        @Override
        public boolean isSelected(Topic topic) {
            return TopicSubListFragment.getAllTopics(TopicSubListFragment.this).contains(topic);
        }

        @Override
        public UserFlower getUserFlower(Topic topic) {
            return TopicSubListFragment.getUserFlower(TopicSubListFragment.this, topic.getCreate_puid());
        }

        @Override
        public boolean isChecked(Topic topic) {
            // Checked state is matched by topic id, not by object identity, so a reloaded Topic
            // instance still shows as checked.
            if (TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).size() > 0 && topic != null) {
                for (int i = 0; i < TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).size(); i++) {
                    if (((Topic) TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).get(i)).getId() == topic.getId()) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onCreatorClick(Topic topic) {
            TopicSubListFragment.openUserPage(TopicSubListFragment.this, "" + topic.getCreaterId(), false);
        }

        @Override
        public void onTopicAction(Topic topic) {
            TopicSubListFragment.onTopicAction(TopicSubListFragment.this, topic);
        }

        @Override
        public void onCommentClick(Topic topic) {
            TopicSubListFragment.openTopicWithFlag(TopicSubListFragment.this, topic, true);
        }

        @Override
        public CourseGroupClassItem getClassItem() {
            return TopicSubListFragment.getClassItem(TopicSubListFragment.this);
        }

        @Override
        public void onCheckChanged(Topic topic, boolean checked) {
            // Checking adds the topic object to allTopics. Unchecking removes entries whose id
            // equals the topic's id. Either way the done button count is refreshed afterwards.
            if (checked) {
                if (topic != null) {
                    TopicSubListFragment.getAllTopics(TopicSubListFragment.this).add(topic);
                }
            } else if (topic != null && TopicSubListFragment.getAllTopics(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getAllTopics(TopicSubListFragment.this).size() > 0) {
                for (int i = 0; i < TopicSubListFragment.getAllTopics(TopicSubListFragment.this).size(); i++) {
                    if (((Topic) TopicSubListFragment.getAllTopics(TopicSubListFragment.this).get(i)).getId() == topic.getId()) {
                        TopicSubListFragment.getAllTopics(TopicSubListFragment.this)
                                .remove(TopicSubListFragment.getAllTopics(TopicSubListFragment.this).get(i));
                    }
                }
            }
            TopicSubListFragment.invokeUpdateDoneButton(TopicSubListFragment.this);
        }

        @Override
        public void onReplyClick(Topic topic) {
            TopicSubListFragment.openTopicWithFlag(TopicSubListFragment.this, topic, true);
        }

        @Override
        public void onLinkClick(String url) {
            TopicSubListFragment.this.openLink(url);
        }

        @Override
        public void onTopicViewClick(View view, View view1, Topic topic) {
            TopicSubListFragment.onTopicViewClick(TopicSubListFragment.this, view, view1, topic);
        }

        @Override
        public void onAttachmentClick(View view, Topic topic, Attachment attachment) {
            TopicSubListFragment.openAttachment(TopicSubListFragment.this, view, topic, attachment);
        }
    };
    public TopicArgsManager.ShowPicListener showPicListener = new TopicArgsManager.ShowPicListener() {
        @Override
        public void onShowPicChanged(String groupId, int showPic) {
            // Updates arriving after the host is finishing are ignored so no views are touched.
            if (TopicSubListFragment.this.isFinishing()) {
                return;
            }
            // Only a change for the group this fragment shows is applied. It updates the local
            // showPic and reloads the list.
            if (StringUtils2.isEqual(groupId, TopicSubListFragment.getGroup(TopicSubListFragment.this).getId())) {
                TopicSubListFragment.getGroup(TopicSubListFragment.this).setShowPic(showPic);
                TopicSubListFragment.refreshTopics(TopicSubListFragment.this);
            }
        }
    };
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<TopicFolder> folderList = new ArrayList<>();
    public List<Topic> allTopics = new ArrayList<>();
    public List<TopicFolder> allFolders = new ArrayList<>();

    public static void invokeScrollToTop(TopicSubListFragment fragment) {
        fragment.scrollToTop();
    }

    // 选择模式下更新完成按钮上的选中数量
    private void updateDoneButton() {
        if (choiceModel) {
            // Taken before the merges below, though only the groups list is read here and the
            // merges never change it.
            boolean empty = groups.isEmpty();
            List<Topic> pendingTopics2 = this.pendingTopics2;
            if (pendingTopics2 != null && pendingTopics2.size() > 0) {
                allTopics.addAll(this.pendingTopics2);
            }
            List<TopicFolder> folderList3 = this.folderList3;
            if (folderList3 != null && folderList3.size() > 0) {
                allFolders.addAll(this.folderList3);
            }
            List<Topic> list = selectedTopics;
            if (list != null && list.size() > 0) {
                allTopics.addAll(selectedTopics);
            }
            List<TopicFolder> list1 = folderList;
            if (list1 != null && list1.size() > 0) {
                allFolders.addAll(folderList);
            }
            // The four source lists are appended to allTopics and allFolders on every call, so the
            // de-duplication here keeps repeated calls from inflating the count. The counter
            // relies on removeTheSame and removeSameFolders to collapse those repeats.
            allTopics = removeTheSame(allTopics);
            allFolders = removeSameFolders(allFolders);
            // The button is disabled only when no topic, folder or group is selected. Any single
            // selection enables it and adds the count.
            if (allTopics.isEmpty() && allFolders.isEmpty() && empty) {
                rightButton.setEnabled(false);
                rightButton.setText(getString(com.elnoren.mobile.R.string.comment_done));
                rightButton.setTextColor(-6710887);
            } else {
                // The count shown on the button is topics plus folders plus selected groups. For
                // example, 2 topics, 1 folder and 3 groups show the done text followed by "(6)".
                int count = allTopics.size() + allFolders.size();
                List<Group> groupList = groups;
                int total = groupList != null && groupList.size() > 0 ? count + groups.size() : count;
                rightButton.setEnabled(true);
                rightButton.setText(getString(com.elnoren.mobile.R.string.comment_done) + "(" + total + ")");
                rightButton.setTextColor(-16737793);
            }
            rightButton.setVisibility(0);
        }
    }

    public static void invokeReloadData(TopicSubListFragment fragment) {
        fragment.reloadData();
    }

    private void setupNewTopicButton() {
        if (isJoined()) {
            actionButton.setText("");
            actionButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.mobile.R.drawable.ic_new_topic, 0, 0, 0);
            actionButton.setBackgroundResource(0);
            OperationAuth auth = operationAuth;
            // The new-topic button appears only when the user has joined the group and the
            // operation auth grants add equal to 1. Otherwise it is hidden (visibility 8 is GONE).
            if (auth != null && auth.getAdd() == 1) {
                actionButton.setVisibility(0);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // A failed login check must still call onClickEventExit so the
                        // instrumentation enter and exit calls stay paired.
                        if (!LoginChecker.checkLogin(TopicSubListFragment.this.getContext(), false)) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Tab index 1 is selected before the editor starts.
                        TopicSubListFragment.setTabIndex(TopicSubListFragment.this, 1);
                        TopicSubListFragment.startNewTopic(TopicSubListFragment.this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                actionButton.setVisibility(8);
            }
        } else {
            actionButton.setVisibility(8);
        }
    }

    public static View getHeaderView(TopicSubListFragment fragment) {
        return fragment.headerView;
    }

    // 读取缓存
    private void loadCachedTopics() {
        // The cache is always read from page 0 of the current folder, keyed by the account puid
        // and the group id. currentFolder must therefore be non-null here.
        cachePage = 0;
        GroupInTopicCache cache = topicCacheManager.getCache(AccountManager.getInstance().getAccount().getPuid(), group.getId(), "" + cachePage, currentFolder.getFolder_uuid());
        if (cache != null) {
            handleTopicResult(cache.getCacheContent());
        } else {
            showEmptyText();
            contentView.setVisibility(8);
            headerLayout.setVisibility(0);
            bottomView.setVisibility(8);
        }
    }

    public static PullToRefreshListView getListView(TopicSubListFragment fragment) {
        return fragment.listView;
    }

    private void setupGroupInfo() {
        // Later code such as showIntroImage calls getGroupAuth() without a null check, so a
        // default GroupAuth is filled in first.
        if (group.getGroupAuth() == null) {
            group.setGroupAuth(new GroupAuth());
        }
        // Only groups whose dept id is below 9000 are written to the GroupInfoManager cache.
        if (group.getDeptId() < 9000) {
            GroupInfoManager.getInstance().cacheGroup(getActivity(), group);
        }
        isLoaded = true;
        adapter.setGroup(group);
        // With a current folder, the title shows the folder name. Otherwise it shows the group
        // name.
        TopicFolder folder = currentFolder;
        if (folder == null) {
            setTitleText(group.getName());
        } else {
            titleView.setText(folder.getName());
        }
        setupTopBar();
        showIntroImage();
        loadGroupData(false);
    }

    public static LinearLayout getBottomBar2(TopicSubListFragment fragment) {
        return fragment.bottomBar2;
    }

    //头部图片
    private void showIntroImage() {
        // bottomBar is shown only when the group has showPic set to 1 and at least one intro
        // image. Every other case hides it.
        if (group.getShowPic() == 1) {
            List<String> introduceImgList = group.getIntroduceImgList();
            if (introduceImgList != null && !introduceImgList.isEmpty()) {
                int width = DensityUtil.getScreenWidth(getActivity());
                // The intro image height keeps a 72:25 width-to-height ratio. For example, a 1080
                // px wide screen gives 1080 * 25 / 72 = 375 px. The same size is requested from
                // the image URL, so the download matches the view.
                int height = width * 25 / 72;
                String imageUrl = ImageUrlUtils.getResizedUrl(introduceImgList.get(0), width, height);
                ActivityUtils.loadImage(getActivity(), imageUrl, arrowImage);
                ViewGroup.LayoutParams layoutParams = arrowImage.getLayoutParams();
                layoutParams.height = height;
                arrowImage.setLayoutParams(layoutParams);
                arrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        List<String> list = new ArrayList<>();
                        // The viewer opens the resized URL, not the raw list entry, and always at
                        // index 0 because only the first intro image is shown.
                        list.add(imageUrl);
                        TopicImageViewerActivity.start(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), list, 0);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Long press is only attached when the group's auth allows changing the show-pic
                // setting. setupGroupInfo ensures getGroupAuth() is non-null before this runs.
                if (group.getGroupAuth().getModifyShowPic() == 1) {
                    arrowImage.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            NBSActionInstrumentation.onLongClickEventEnter(view, this);
                            TopicSubListFragment.this.onIntroImageLongClick(imageUrl);
                            NBSActionInstrumentation.onLongClickEventExit();
                            return true;
                        }
                    });
                }
                bottomBar.setVisibility(0);
            } else {
                bottomBar.setVisibility(8);
            }
        } else {
            bottomBar.setVisibility(8);
        }
    }

    public static void invokeRefreshCounts(TopicSubListFragment fragment) {
        fragment.refreshCounts();
    }

    private void setupTopBar() {
        // In choice mode the right button is driven by updateDoneButton, so the normal top-bar
        // setup is skipped to avoid overwriting the selection count.
        if (!choiceModel) {
            updateRightButton();
            setupNewTopicButton();
        }
    }

    public static List getSelectedTopics(TopicSubListFragment fragment) {
        return fragment.selectedTopics;
    }

    private void showEmptyText() {
        if (group == null) {
            return;
        }
        // The "write one" link is offered only to joined members with add permission. Everyone
        // else gets the plain empty message.
        if (isJoined() && canAddTopic()) {
            String string = getString(com.elnoren.mobile.R.string.topiclist_nothing);
            String string1 = getString(com.elnoren.mobile.R.string.topiclist_nothing_wirte);
            // The clickable span covers the substring topiclist_nothing_wirte inside
            // topiclist_nothing. If the translations stop containing that substring, indexOf
            // returns -1 and the span range becomes invalid.
            int indexOf = string.indexOf(string1);
            SpannableString spannable = new SpannableString(string);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (!LoginChecker.checkLogin(TopicSubListFragment.this.getContext(), false)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    TopicSubListFragment.startNewTopic(TopicSubListFragment.this);
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(Color.parseColor("#0099ff"));
                    paint.setUnderlineText(false);
                }
            }, indexOf, string1.length() + indexOf, 33);
            emptyTextView.setText(spannable);
            // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
            emptyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            emptyTextView.setText(getString(com.elnoren.mobile.R.string.topiclist_nothing_message));
        }
    }

    public static List getAllTopics(TopicSubListFragment fragment) {
        return fragment.allTopics;
    }

    private void showShareConfirmDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage("\u5206\u4eab\u540e\u53ef\u80fd\u4f1a\u88ab\u975e\u672c\u5c0f\u7ec4\u4eba\u5458\u67e5\u770b\u548c\u5206\u4eab\uff0c\u786e\u5b9a\u5206\u4eab\u5417\uff1f");
        builder.setPositiveButton(com.elnoren.mobile.R.string.comment_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TopicSubListFragment.invokeDoShare(TopicSubListFragment.this);
            }
        }).setNegativeButton(com.elnoren.mobile.R.string.comment_cancle, null);
        builder.show();
    }

    public static void invokeStartRefresh(TopicSubListFragment fragment) {
        fragment.startRefresh();
    }

    private void openNoticeEditor() {
        SelPersonInfo info = new SelPersonInfo();
        ArrayList list = new ArrayList<>();
        list.add(group);
        info.list_group.addAll(list);
        Intent intent = new Intent(getActivity(), CreateNoticeEditorActivity.class);
        intent.putExtra("selPersonInfo", info);
        // Receivers are fixed to this one group, so the editor may not change them.
        intent.putExtra("canChangeReceiver", false);
        intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_GROUP);
        // The tag ties the notice draft to this group, as "circleId" followed by the group id.
        intent.putExtra("tag", "circleId" + group.getId());
        startActivityForResult(intent, 36928);
    }

    public static ChapterDiscuss getChapterDiscuss(TopicSubListFragment fragment) {
        return fragment.chapterDiscuss;
    }

    private void openWebViewer() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(String.format(ApiUrl.getGroupWebUrl(), group.getId(), AccountManager.getInstance().getAccount().getPuid(),
                AccountManager.getInstance().getAccount().getUid(), Integer.valueOf(17)));
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    public static Button getActionButton(TopicSubListFragment fragment) {
        return fragment.actionButton;
    }

    private void scrollToTop() {
        ListView view = listView;
        if (view != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // Already at the top, so there is nothing to scroll and the back-to-top button is left
            // as it is.
            if (firstVisiblePosition == 0) {
                return;
            }
            // 先跳到较近的位置，再平滑滚动到顶部
            if (lastVisiblePosition > 10) {
                listView.setSelection(10);
            }
            // The smooth scroll is posted 20 ms later so it starts after the setSelection jump has
            // been laid out.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TopicSubListFragment.getListView(TopicSubListFragment.this).smoothScrollToPosition(0);
                }
            }, 20L);
            if (backToTopView.getVisibility() == 0) {
                backToTopView.setVisibility(8);
            }
        }
    }

    public static View getLoadingView(TopicSubListFragment fragment) {
        return fragment.loadingView;
    }

    private boolean canAddTopic() {
        OperationAuth auth = operationAuth;
        return auth != null && auth.getAdd() == 1;
    }

    private void openGroupInfo() {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, 65026);
    }

    public static void invokeLoadMore(TopicSubListFragment fragment) {
        fragment.loadMore();
    }

    private void updateEmptyView() {
        if (topics.isEmpty()) {
            // On the first page an empty result only swaps the content for the header layout
            // without writing the empty text. On later pages the empty text is written unless
            // folders still exist.
            if (pageIndex == 1) {
                contentView.setVisibility(8);
                headerLayout.setVisibility(0);
            } else if (folders.isEmpty()) {
                showEmptyText();
                contentView.setVisibility(8);
                headerLayout.setVisibility(0);
            } else {
                headerLayout.setVisibility(8);
            }
        } else {
            headerLayout.setVisibility(8);
            contentView.setVisibility(0);
        }
    }

    private void openGroupDetail() {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, 65026);
    }

    public static void invokeRefreshTopicPage(TopicSubListFragment fragment) {
        fragment.refreshTopicPage();
    }

    private void shareTopics() {
        // Groups that need confirmation show a dialog first, and sharing happens only on the
        // positive button. Cancel does nothing.
        if (needShareConfirm(group)) {
            showShareConfirmDialog();
        } else {
            doShare();
        }
    }

    public static int getSelectedPosition(TopicSubListFragment fragment) {
        return fragment.selectedPosition;
    }

    // 笔记根目录对应的资源
    private Resource createNoteRootResource() {
        Resource resource = new Resource();
        // Cfid -1 on both the resource and its FolderInfo marks this as the note root folder
        // entry.
        resource.setCfid(-1L);
        resource.setOwner(AccountManager.getInstance().getAccount().getUid());
        resource.setCataid("100000017");
        FolderInfo info = new FolderInfo();
        info.setFolderName(getString(com.elnoren.mobile.R.string.note_root));
        info.setUid(AccountManager.getInstance().getAccount().getUid());
        info.setCfid(-1L);
        Gson gson = GsonProvider.getGson();
        // The JSON goes through the instrumentation wrapper whenever the provider returns a Gson
        // instance. Plain toJson is only the fallback branch.
        resource.setContent(!(gson instanceof Gson) ? gson.toJson(info) : NBSGsonInstrumentation.toJson(gson, info));
        return resource;
    }

    public static void invokeFinishSelection(TopicSubListFragment fragment) {
        fragment.finishSelection();
    }

    private void startTopicLoader() {
        loadingView.setVisibility(0);
        // Any running topic loader is destroyed first so initLoader starts fresh with the new
        // bundle instead of reusing the old loader and its arguments.
        loaderManager.destroyLoader(65313);
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // Without a puid no request is made, but the loading view set just above stays visible.
        if (StringUtils2.isEmpty(puid)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", ApiUrlProvider.getGroupTopicUrl(puid, group.getId()));
        loaderManager.initLoader(65313, bundle, new TopicLoaderCallbacks());
    }
}
