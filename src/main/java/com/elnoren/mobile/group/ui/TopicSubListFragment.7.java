package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.AppApplication;
import com.elnoren.mobile.StudyBuildConfig;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.to.TData;
import com.gartetor.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import lib.main.common.net.NetworkUtils;
import lib.main.study.ApiUrlProvider;
import lib.main.study.chat.ChatConstants;
import lib.main.study.cloud.CloudDiskSaver;
import lib.main.study.cloud.CloudFolderPicker;
import lib.main.study.group.GroupStateEvent;
import lib.main.study.group.rlReplyMode;
import lib.main.study.group.material.GroupActivityLauncher;
import lib.main.study.group.ui.GroupApplyHelper;
import lib.main.study.group.ui.GroupBaseFragment;
import lib.main.study.group.ui.GroupJoiner;
import lib.main.study.group.viewmodel.TopicFolderModel;
import lib.main.study.search.SearchHistory;
import lib.main.study.search.SearchPage;
import lib.main.study.search.db.SearchHistoryDao;
import lib.main.study.topic.listener.OnUpdateListener;
import lib.util.tools.DensityUtil;
import lib.util.tools.StringUtils2;
import lib.util.tools.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements SearchPage {

	public static String groupChatLabel = "一键群聊";
	public static String sendNoticeLabel = "发通知";
	public static String sendSignInLabel = "发签到";
	public static String groupSettingLabel = "小组设置";
	public static String groupManageLabel = "小组管理";
	public static String groupInfoLabel = "小组详情";
	public static String createFolderLabel = "建文件夹";
	public static String batchOperationLabel = "批量编辑";
	public static String forwardLabel = "转发";
	public static String materialManageLabel = "资料管理";
	public static String activityManageLabel = "活动管理";
	public static String groupChatRoomLabel = "小组群聊";
	public static String startGroupChatLabel = "发群聊";
	public static String groupStatisticsLabel = "小组统计";
	public static String statisticsLabel = "统计";

	public static final int REQUEST_CODE_65446 = 65446;

	public static final int LOADER_ID_65297 = 65297;

	public static final int FOLDER_EDIT_REQUEST = 65448;

	public static final int ACTION_TYPE_1 = 1;

	public TopicListFooter topicListFooter;
	public PullToRefreshListView listView;
	public TopicSubListAdapter adapter;
	public View statusView;
	public boolean isRefreshing;
	public boolean editMode;
	public RelativeLayout emptyLayout;
	public String keyword;
	public int pageIndex;
	public TopicFolder currentFolder;
	public boolean inFolder;
	public View loadingView;
	public ImageView iconView;
	public View headerView;
	public ChapterDiscuss chapterDiscuss;
	public TopicFolder selectedFolder;
	public int topicCount;
	public GroupModel groupModel;
	public Activity activity;
	public Group group;
	public LoaderManager loaderManager;
	public TopicFolderModel topicFolderModel;
	public boolean isLoading;
	public View contentView;
	public View bottomView;
	public Button joinButton;
	public TextView titleView;
	public Button actionButton;
	public ViewTopicListFooter viewTopicListFooter;
	public ArrayList<Topic> cachedTopics = new ArrayList<>();
	public ArrayList<Topic> checkedTopics = new ArrayList<>();
	public ArrayList<Topic> pendingTopics = new ArrayList<>();
	public List<Topic> allTopics = new ArrayList<>();
	public List<Topic> displayedTopics = new ArrayList<>();
	public int selectedFolderPosition = -1;
	public int currentPage = 0;
	public List<Group> groupList = new ArrayList<>();
	public List<Topic> selectedTopics = new ArrayList<>();
	public List<TopicFolder> folderList = new ArrayList<>();
	public boolean firstLoad = true;
	public List<TopicFolder> topicFolders = new ArrayList<>();

	public class AdapterUpdateListener implements OnUpdateListener {

		@Override
		public void onUpdate() {
			TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing once the group is already joined (status_join == 1), so repeated taps after a
	 * successful join are ignored.
	 */
	private void joinGroup(String message) {
		if (group.getStatus_join() != 1) {
			// On page 9 joining is not attempted here; the previously selected folder is reloaded
			// instead, and only when a folder position has been recorded (-1 means none).
			if (pageIndex == 9) {
				int position = selectedFolderPosition;
				if (position != -1) {
					loadFolderTopics(position, 1);
				}
			} else {
				GroupJoiner joiner = GroupJoiner.create(activity, group, loaderManager, 4);
				joiner.setJoinCallback(new GroupJoiner.JoinCallback() {
					@Override
					public void onError(String error) {
						String text = StringUtils2.isEmpty(error) ? "加入小组失败" : error;
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
					}

					@Override
					public void onFinish() {
						TopicSubListFragment.getAddButton(TopicSubListFragment.this).setEnabled(true);
						TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						TopicSubListFragment.getAddButton(TopicSubListFragment.this).setEnabled(false);
						TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess() {
						TopicSubListFragment.getGroup(TopicSubListFragment.this).setStatus_join(1);
						TopicSubListFragment.getGroup(TopicSubListFragment.this)
								.setMem_count(TopicSubListFragment.getGroup(TopicSubListFragment.this).getMem_count() + 1);
						long currentTimeMillis = System.currentTimeMillis();
						GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
								.updateJoinTime(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
										TopicSubListFragment.getGroup(TopicSubListFragment.this).getId(), currentTimeMillis);
						TopicSubListFragment.this.loadTopics();
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
								"欢迎加入" + TopicSubListFragment.getGroup(TopicSubListFragment.this).getName()
										+ "小组，快去留下你的足迹吧");
						GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
								.loadGroups((FragmentActivity) TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
										GroupManager.LoadMode.REFRESH);
						TopicSubListFragment.refreshCounts(TopicSubListFragment.this);
						TopicSubListFragment.refreshSelection(TopicSubListFragment.this);
						// Other screens learn of the join through EventBus only when a list
						// position is known. The position travels as a string, for example "3",
						// alongside state 1.
						if (TopicSubListFragment.getSelectedPosition(TopicSubListFragment.this) != -1) {
							EventBus.getDefault().post(
									new GroupStateEvent("" + TopicSubListFragment.getSelectedPosition(TopicSubListFragment.this), 1));
						}
					}

					@Override
					public void onDataLoaded(TData<String> data) {
					}
				});
				joiner.join(contentView, message, new GroupApplyHelper.OnApplyListener() {
					@Override
					public void onApplySuccess(Group appliedGroup, String result) {
						appliedGroup.setCheck(0);
						String text = StringUtils2.isEmpty(result) ? "您的申请已发送成功" : result;
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
					}

					@Override
					public void onApplyFailed(String error) {
						String text = StringUtils2.isEmpty(error) ? "请求发送失败" : error;
						ToastUtils2.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onDataLoaded(TData<String> data) {
					}

					@Override
					public void onRequestStart() {
					}
				});
			}
		}
	}

	/**
	 * Menu labels are matched by string equality against the mutable static labels, so renaming a
	 * label must keep the matching entry in this chain. Both the manage and info labels open the
	 * same group info screen, and either statistics label opens the rank page.
	 */
	private void handleMenuItem(String str) {
		if (StringUtils2.isEqual(str, groupChatLabel)) {
			startCreateChat();
		} else if (StringUtils2.isEqual(str, sendNoticeLabel)) {
			openNoticeEditor();
		} else if (StringUtils2.isEqual(str, createFolderLabel)) {
			openCreateFolder(true, currentFolder);
		} else if (StringUtils2.isEqual(str, groupSettingLabel)) {
			openGroupProfileEditor();
		} else if (StringUtils2.isEqual(str, groupManageLabel)) {
			openGroupInfo();
		} else if (StringUtils2.isEqual(str, materialManageLabel)) {
			GroupActivityLauncher.start(getActivity(), group.getId(), group.getBbsid(), 0, 64172);
		} else if (StringUtils2.isEqual(str, activityManageLabel)) {
			openGroupMission();
		} else if (StringUtils2.isEqual(str, groupInfoLabel)) {
			openGroupInfo();
		} else if (StringUtils2.isEqual(str, groupChatRoomLabel)) {
			openChat(group.getGroupChatId());
		} else if (StringUtils2.isEqual(str, sendSignInLabel)) {
			openWebViewer();
		} else if (StringUtils2.isEqual(str, startGroupChatLabel)) {
			loadGroupData();
		} else if (StringUtils2.isEqual(str, groupStatisticsLabel) || StringUtils2.isEqual(str, statisticsLabel)) {
			openRankPage();
		} else if (StringUtils2.isEqual(str, forwardLabel)) {
			onShareClicked();
		} else if (StringUtils2.isEqual(str, batchOperationLabel)) {
			openBatchEdit();
		}
	}

	private void openNotice(String url) {
		// An empty notice URL is ignored rather than opening a blank viewer.
		if (StringUtils2.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(activity, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUrl(url);
		params.setTitle(getString(com.elnoren.mobile.R.string.head_notice));
		params.setUseClientTool(1);
		intent.putExtra("webViewerParams", params);
		activity.startActivity(intent);
	}

	private void uploadIntroImage(String uri) {
		// The loader is destroyed first so initLoader runs a new request with this image.
		// Otherwise a live loader with the same id would be reused with its old arguments.
		loaderManager.destroyLoader(65316);
		loadingView.setVisibility(View.VISIBLE);
		String url = ApiUrlProvider.getUpdateGroupInfoUrl();
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", url);
		HashMap<String, String> params = buildRequestParams();
		HashMap files = new HashMap<>();
		// The selected image goes up as a multipart file under "introduce_imgs", alongside the
		// normal group update parameters.
		files.put("introduce_imgs", new File(uri));
		loaderManager.initLoader(65316, bundle, new ResultLoaderCallbacks(params, files));
	}

	/**
	 * Static accessors let the inner listener and loader classes reach the fragment's private
	 * members.
	 */
	public static void accessUpdateCachedTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.updateCachedTopic(topic);
	}

	public static void accessReloadTopics(TopicSubListFragment fragment) {
		fragment.reloadTopics();
	}

	public static boolean accessInFolder(TopicSubListFragment fragment) {
		return fragment.inFolder;
	}

	public static List accessTopicFolders(TopicSubListFragment fragment) {
		return fragment.topicFolders;
	}

	public static void accessDeleteTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.deleteTopic(topic);
	}

	public static void accessOnTopicClick(TopicSubListFragment fragment, Topic topic) {
		fragment.onTopicClick(topic);
	}

	public static void accessReloadTopicInfo(TopicSubListFragment fragment, Topic topic) {
		fragment.reloadTopicInfo(topic);
	}

	public static void accessOnTopicLongClick(TopicSubListFragment fragment, Topic topic) {
		fragment.onTopicLongClick(topic);
	}

	public static void accessForwardTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.forwardTopic(topic);
	}

	public static void accessSubmitTopicAction(TopicSubListFragment fragment, Topic topic) {
		fragment.submitTopicAction(topic);
	}

	public static void accessCollectTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.collectTopic(topic);
	}

	public static Topic accessFindCheckedTopic(TopicSubListFragment fragment, Topic topic) {
		return fragment.findCheckedTopic(topic);
	}

	public static void accessCancelCollectTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.cancelCollectTopic(topic);
	}

	public static void accessLoadTopicDetail(TopicSubListFragment fragment, Topic topic) {
		fragment.loadTopicDetail(topic);
	}

	public static void accessPraiseTopic(TopicSubListFragment fragment, Topic topic) {
		fragment.praiseTopic(topic);
	}

	private void reloadTopicInfo(Topic topic) {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(7);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiUrlProvider.getTopicInfoUrl(topic.getUuid(), topic.getId()));
		loaderManager.initLoader(8, bundle, new TopicInfoLoader(topic));
	}

	private void loadGroupTopics(boolean showLoading) {
		// The group id must parse as a positive integer. A non-numeric id throws inside parseInt
		// and takes the same "group does not exist" exit as an empty or non-positive id.
		try {
			if (StringUtils2.isEmpty(group.getId()) || Integer.parseInt(group.getId()) <= 0) {
				ToastUtils2.showToast(activity, "小组不存在");
				if (StudyBuildConfig.DEBUG) {
					String log = "Group ID:" + group.getId();
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils2.showToast(activity, "小组不存在");
			if (StudyBuildConfig.DEBUG) {
				String log = "Group ID:" + group.getId();
			}
			return;
		}
		statusView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		if (showLoading) {
			loadingView.setVisibility(View.VISIBLE);
		}
		int itemWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 36.0F)) / 3;
		// Page 1 is the search page and always pages through results. Other pages do a full reload
		// only when nothing is cached yet or a refresh was requested, and inside a folder even
		// that goes through paging.
		if (pageIndex != 1 && (cachedTopics.isEmpty() || isRefreshing)) {
			if (inFolder) {
				loadTopicPage();
			} else {
				loadTopics();
			}
		} else {
			loadTopicPage();
		}
	}

	private void recordSearchHistory(int visitType) {
		// History is recorded only for a non-blank keyword on the search page.
		if (!StringUtils2.isBlank(keyword) && pageIndex == 1) {
			// The database work runs off the main thread. The host activity is checked first
			// because the fragment may have been detached before the thread starts.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (TopicSubListFragment.getHostActivity(TopicSubListFragment.this) == null) {
						return;
					}
					SearchHistoryDao db = SearchHistoryDao.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this)
							.getApplicationContext());
					SearchHistory visit = db.query(visitType, TopicSubListFragment.getKeyword(TopicSubListFragment.this));
					// An existing entry for the same type and keyword is bumped rather than
					// duplicated, so each keyword keeps a single row with a running count.
					if (visit != null) { //有缓存，更新查询次数和时间
						visit.setCount(visit.getCount() + 1);
						visit.setTime(System.currentTimeMillis());
						db.update(visit);
						return;
					}
					SearchHistory newVisit = new SearchHistory();
					newVisit.setCount(1);
					newVisit.setTime(System.currentTimeMillis());
					newVisit.setKeyword(TopicSubListFragment.getKeyword(TopicSubListFragment.this));
					newVisit.setType(visitType);
					db.insert(newVisit);
				}
			}).start();
		}
	}

	@Override
	public void onSearch(String keyword) {
		setSearchKeyword(keyword);
	}

	@Override
	public void onIntroImageSelected(String uri) {
		uploadIntroImage(uri);
	}

	/**
	 * Setting a keyword always forces a refresh. The loading view is shown only on the very first
	 * search, so later searches update the list without covering it.
	 */
	public void setSearchKeyword(String keyword) {
		this.keyword = keyword;
		isRefreshing = true;
		if (firstLoad) {
			loadingView.setVisibility(View.VISIBLE);
		}
		firstLoad = false;
		loadTopicPage();
		// On the search page the list jumps back to the top so new results are not shown scrolled
		// mid-way.
		if (pageIndex == 1) {
			listView.setSelection(0);
		}
	}

	public void setTitleText(String name) {
		if (StringUtils2.isEmpty(name)) {
			name = "";
		}
		// Pages 7, 8 and 4 prefix the title with "[小组] ". The span covers exactly that prefix,
		// "[小组] ".length() == 5 characters, in 13sp. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text
		// typed at either edge does not take the smaller size.
		if (pageIndex == 7 || pageIndex == 8 || pageIndex == 4) {
			titleView.setTextSize(17);
			name = '[' + "小组" + ']' + ' ' + name;
			SpannableString ss = new SpannableString(name);
			ss.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(activity, 13f)),
					0, "[小组] ".length(), 33);

			name = ss.toString();
			setEllipsizedText(name, true);
		} else {
			setEllipsizedText(name, false);
		}
	}

	public static UserFlower accessGetUserFlower(TopicSubListFragment fragment, String topicId) {
		return fragment.getUserFlower(topicId);
	}

	public static void accessRemoveFolder(TopicSubListFragment fragment, TopicFolder folder) {
		fragment.removeFolder(folder);
	}

	public static void accessJoinGroup(TopicSubListFragment fragment, String message) {
		fragment.joinGroup(message);
	}

	public static void accessHandleMenuItem(TopicSubListFragment fragment, String str) {
		fragment.handleMenuItem(str);
	}

	public static void accessHandleTopicListResult(TopicSubListFragment fragment, Result result) {
		fragment.handleTopicListResult(result);
	}

	public static void accessHandleDeleteResult(TopicSubListFragment fragment, Result result) {
		fragment.handleDeleteResult(result);
	}

	public static void accessHandleMoveResult(TopicSubListFragment fragment, Result result) {
		fragment.handleMoveResult(result);
	}

	public static void accessHandleHighlightResult(TopicSubListFragment fragment, Result result) {
		fragment.handleHighlightResult(result);
	}

	public static void accessHandleTopResult(TopicSubListFragment fragment, Result result) {
		fragment.handleTopResult(result);
	}

	public static void accessHandleCollectResult(TopicSubListFragment fragment, Result result) {
		fragment.handleCollectResult(result);
	}

	private void saveAttachmentToCloud(Attachment attachment) {
		CloudFolderPicker.pickFolder(getContext(), new CloudFolderPicker.OnFolderPickedListener() {
			@Override
			public void onFolderPicked(CloudDiskFile1 file, CloudDiskFile1 parent) {
				CloudDiskSaver.getInstance(TopicSubListFragment.this.getContext())
						.save(TopicSubListFragment.this.getContext(), attachment, file, parent, new CloudDiskSaver.SaveCallback() {
							@Override
							public void onResult(int code, String message) {
								ToastUtils2.showToast(TopicSubListFragment.this.getContext(), message);
							}
						});
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * The same loader id is destroyed before init so each action submits with the current topic
	 * instead of returning a cached result.
	 */
	private void submitTopicAction(Topic topic) {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(10);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiUrlProvider.getTopicActionUrl(topic.getUuid(),
				AccountManager.getInstance().getAccount().getPuid()));
		loaderManager.initLoader(10, bundle, new TopicActionLoader(topic));
	}

	/**
	 * Only the first cached topic with a matching id is updated. The break also ends iteration
	 * before any later change to the list.
	 */
	private void updateCachedTopic(Topic topic) {
		Iterator<Topic> iterator = cachedTopics.iterator();
		while (iterator.hasNext()) {
			Topic next = iterator.next();
			if (next.getId() == topic.getId()) {
				next.setAlreadlyRead(0);
				break;
			}
		}
	}

	private void updateDisplayedTopic(Topic topic) {
		Iterator<Topic> iterator = displayedTopics.iterator();
		while (iterator.hasNext()) {
			Topic next = iterator.next();
			if (topic.getId() == next.getId()) {
				next.setAlreadlyRead(0);
				break;
			}
		}
	}

	private boolean canAddMember(Group group) {
		return group != null && group.getGroupAuth() != null && group.getGroupAuth().getAddMem() == 1;
	}

	public static void accessShowTip(TopicSubListFragment fragment, String text, boolean flag) {
		fragment.showTip(text, flag);
	}

	public static void accessOpenLink(TopicSubListFragment fragment, String url) {
		fragment.openLink(url);
	}

	public static void accessHandleFolderListResult(TopicSubListFragment fragment, Result result) {
		fragment.handleFolderListResult(result);
	}

	public static void accessHandleBatchResult(TopicSubListFragment fragment, Result result) {
		fragment.handleBatchResult(result);
	}

	/**
	 * Null entries and a null argument are tolerated and simply yield no match.
	 */
	private Topic findCheckedTopic(Topic topic) {
		for (Topic next : checkedTopics) {
			if (next != null && topic != null && next.getId() == topic.getId()) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Each list loses at most its first matching topic. Breaking right after remove avoids
	 * skipping or over-running indexes in the loop.
	 */
	private void removeTopic(long topicId) {
		int j = 0;
		for (int i = 0; i < cachedTopics.size(); i++) {
			Topic topic = cachedTopics.get(i);
			if (topic.getId() == topicId) {
				cachedTopics.remove(topic);
				break;
			}
		}
		for (; j < displayedTopics.size(); j++) {
			Topic topic = displayedTopics.get(j);
			if (topic.getId() == topicId) {
				displayedTopics.remove(topic);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	// True when a topic with many images is about to load over a non-wifi connection
	private boolean shouldConfirmMobileData(Topic topic) {
		// A confirmation is needed only with 9 or more images, no wifi, some network available,
		// and the user's mobile-data alert switched on. With no network at all, no prompt is
		// shown.
		if (topic == null) {
			return false;
		}
		List<TopicImage> imgs = topic.getContent_imgs();
		return imgs != null && imgs.size() >= 9 && !NetworkUtils.isWifiConnected(activity)
				&& NetworkUtils.isNetworkAvailable(activity) && AppApplication.mobileDataAlert;
	}

	private void parseResult(Result result) {
		DataParser.parseResultStatus(activity, result);
	}

	private void loadTopicDetail(Topic topic) {
		openTopic(topic, true);
	}

	/**
	 * allTopics acts as a guard. A topic already in it is skipped, so a second tap on the same
	 * topic sends no second praise request. Synchronized keeps the check and the add together.
	 */
	private synchronized void praiseTopic(Topic topic) {
		Iterator<Topic> iterator = allTopics.iterator();
		while (iterator.hasNext()) {
			Topic next = iterator.next();
			if (topic.getId() == next.getId()) {
				return;
			}
		}
		allTopics.add(topic);
		String uuid = topic.getUuid();
		String url;
		// isPraise 0 means not yet praised, so the request praises. Any other value cancels the
		// praise.
		if (topic.getIsPraise() == 0) {
			url = ApiUrlProvider.getPraiseUrl(uuid, AccountManager.getInstance().getAccount().getPuid());
		} else {
			url = ApiUrlProvider.getCancelPraiseUrl(uuid, AccountManager.getInstance().getAccount().getPuid());
		}
		loaderManager.destroyLoader(1);
		// Other list views are notified of the change before the request is sent.
		rlReplyMode.getInstance().notifyChange(true, NotifyFrom.TOPICLIST);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(1, bundle, new PraiseLoader(topic));
	}

	public void openUserProfile(String puid) {
		Intent intent = new Intent(activity, LoginInfoActivity.class);
		intent.putExtra("puid", "" + puid);
		Bundle arguments = getArguments();
		// When opened from a course chat, the class data is forwarded so the profile screen opens
		// in course-chat context.
		ChatCourseInfo clazzData = (ChatCourseInfo) arguments.getParcelable("clazzData");
		if (clazzData != null) {
			intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_COURSE_CHAT);
			intent.putExtra("clazzData", clazzData);
		}
		startActivityForResult(intent, 65027);
	}

	public static void accessShowTopicPopup(TopicSubListFragment fragment, View view, View anchor, Topic topic) {
		fragment.showTopicPopup(view, anchor, topic);
	}

	public static void accessOpenTopic(TopicSubListFragment fragment, Topic topic, boolean flag) {
		fragment.openTopic(topic, flag);
	}
}
