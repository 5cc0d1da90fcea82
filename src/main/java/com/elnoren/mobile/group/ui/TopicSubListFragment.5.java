package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.study.account.AccountManager;
import com.gartetor.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import lib.common.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.core.mobile.ApiUrlProvider;
import lib.core.mobile.group.GroupChangeListener;
import lib.core.mobile.group.TopicSyncManager;
import lib.core.mobile.group.cache.TopicCacheManager;
import lib.core.mobile.group.course.CourseParamUtils;
import lib.core.mobile.group.event.TopicListRefreshEvent;
import lib.core.mobile.group.manager.TopicArgsManager;
import lib.core.mobile.group.ui.BaseTopicFragment;
import lib.core.mobile.search.SearchPage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment showing the topics of one group or one folder; it keeps several lists in step (topics,
 * displayedTopics, pendingTopics, cachedTopics2) and reconciles them from the results of the
 * screens it opens.
 */
@NBSInstrumented
public class TopicSubListFragment extends BaseTopicFragment implements SearchPage 
{
	/**
	 * 0xffa8 is 65448, so onActivityResult handles this request in its 65448 branch (folder
	 * rename).
	 */
	public static final int FOLDER_EDIT_REQUEST = 0xffa8;
	/**
	 * 0xffab is 65451. The branch for 65026 or 65451 with data comes first, so the later
	 * 65451-only branch runs only when data is null.
	 */
	public static final int GROUP_EDIT_REQUEST = 0xffab;
	public static final int REQUEST_CODE_ADD_TOPIC = 1;
	public static final int ACTION_TYPE_MORE = 19;
	
	public Group group;
	public Activity activity;
	public boolean hasMore;
	public Button actionButton;
	public TextView titleView;
	public LoaderManager loaderManager;
	public TopicListFooter footer;

	public ArrayList<Topic> topics = new ArrayList<Topic>();
	public ArrayList<Topic> cachedTopics = new ArrayList<Topic>();
	public ArrayList<Topic> pendingTopics = new ArrayList<Topic>();
	public boolean isSearching = false;

	public List<Topic> displayedTopics = new ArrayList<Topic>();
	public PullToRefreshListView listView;
	public TopicSubListAdapter adapter;
	public RefreshHandler refreshHandler = new RefreshHandler();

	public boolean isRefreshing;
	public int pageIndex;

	public TopicCacheManager topicCacheManager;
	public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
	
	public ArrayList<TopicFolder> folderList2 = new ArrayList<TopicFolder>();
	
	public ArrayList<Topic> cachedTopics2 = new ArrayList<Topic>();
	public ViewTopicListFooter footerView2;
	public TopicFolder parentFolder;
	public TopicFolder currentFolder;
	public int sortType;
	public CourseGroupClassItem courseGroupClassItem;

	public int currentPage = 0;
	public int cachePage = 0;
	public RelativeLayout headerLayout;

	public GroupChangeListener groupListener = new GroupChangeListener() {
		@Override
		public void onGroupChanged(Group newGroup, NotifyFrom from) {
			if (from == NotifyFrom.GROUPINFO) {
				setGroup(newGroup);
			}
		}
	};
	
	public View emptyView;
	public View contentView;
	public List<Topic> selectedTopics = new ArrayList<Topic>();
	public List<TopicFolder> folderList = new ArrayList<>();
	
	public ArrayList<Topic> getTopics() {
		return cachedTopics;
	}

	public ArrayList<Topic> getDeletedTopics() {
		return pendingTopics;
	}

	public Group getGroup() {
		return group;
	}

	public boolean isJoined() {
		// A null group counts as not joined; only a join status of exactly 1 counts as joined.
		return group != null && group.getStatus_join() == 1;
	}

	public boolean isLoading() {
		// Returns hasMore, not a loading flag, so callers asking whether loading is in progress
		// get whether more pages remain.
		return hasMore;
	}

	public void loadTopics() {
		// group must already be set; a null group throws here rather than returning.
		if (StringUtils2.isEmpty(group.getId())) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		// Loader id 2 is destroyed before initLoader so the new bundle and URL are used;
		// initLoader on a live id would reuse the old loader and ignore the new arguments.
		getLoaderManager().destroyLoader(2);
		emptyView.setVisibility(View.GONE);
		// 图片区域缩略图宽度
		int itemWidth = (DensityUtil.getScreenWidth(getActivity()) 
				- DensityUtil.dp2px(getActivity(), 36.0F)) / 2;

		Bundle bundle = new Bundle();
		String apiUrl = "";
		int tempFolderId = currentFolder == null ? 0 : currentFolder.getId();
		// pageIndex 10 is the folder page; it needs currentFolder to be non-null, since its uuid
		// is read without a check.
		if(pageIndex == 10){
			String folderUUid = currentFolder.getFolder_uuid();
			 apiUrl = ApiUrlProvider.getFolderTopicListUrl(group.getBbsid(),
					 AccountManager.getInstance().getCurrentAccount().getPuid(), itemWidth, 0,
					 folderUUid,CourseParamUtils.buildParams(courseGroupClassItem,1));
		}else{
			String folderUUid;
			// A missing folder or a blank uuid falls back to an empty uuid and folder id 0, which
			// lists the group's top level.
			if(currentFolder != null &&  !TextUtils.isEmpty(currentFolder.getFolder_uuid())){
				folderUUid = currentFolder.getFolder_uuid();
			}else{
				folderUUid = "";
			}
			apiUrl = ApiUrlProvider.getTopicListUrl(group.getBbsid(), 
	   				AccountManager.getInstance().getCurrentAccount().getPuid(), "", 
	   				itemWidth,0,tempFolderId, CourseParamUtils.buildParams(courseGroupClassItem,1),
	   				folderUUid);
		}
		bundle.putString("apiUrl", apiUrl);
		getLoaderManager().initLoader(2, bundle,
				new ResultLoaderCallbacks());
	}

	public void recordReadTime() {
		// Read time is recorded only while inside a folder. A first-level folder saves it on the
		// group; a nested one saves it under the parent folder's id.
		if (currentFolder == null) {
			return;
		}
		long lastReplyTime = System.currentTimeMillis();
		if (parentFolder == null) {
			GroupManager.getInstance(activity).saveLastReadTime(activity, group.getId(), lastReplyTime);
		} else {
			TopicArgsManager.getInstance().saveReadTime(activity, "" + parentFolder.getId(), group.getId(), "uid", lastReplyTime);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here so TopicListRefreshEvent and similar events reach this fragment once its
		// activity exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from a topic detail screen; the "args" bundle says whether the topic was deleted,
		// edited, pinned, moved or needs a reload.
		if (requestCode == 65185 && data != null) {
			Bundle extras = data.getBundleExtra("args");
			if (extras == null)
				return;
			Topic topic = (Topic) extras.getParcelable("topic");
			boolean isDeleted = extras.getBoolean("isDeleted");
			boolean isUpdate = extras.getBoolean("isUpdate");// 如果是编辑主题，更新主题内容
			boolean isStrik = extras.getBoolean("isStrik");// 置顶操作
			ArrayList<Topic> moveList = extras.getParcelableArrayList("moveList");
			boolean isFulash = extras.getBoolean("isFulash");
			// The folder list is read but not used in this branch.
			extras.getParcelableArrayList("folderList");
			if (topic == null) {
				return;
			}
			if (isDeleted) {
				// A deleted topic is queued in pendingTopics, which getDeletedTopics exposes to
				// the caller.
				pendingTopics.add(topic);
				// Outside page 1, a topic found in displayedTopics is removed there and the method
				// returns, so topics and the group's topic count stay unchanged for it.
				if (pageIndex != 1) {
					int i = 0;
					for (i = 0; i < displayedTopics.size(); i++) {
						Topic topic_ = displayedTopics.get(i);
						if (topic.getId() == topic_.getId()) {
							displayedTopics.remove(i);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}

				int i = 0;
				for (i = 0; i < topics.size(); i++) {
					if (topics.get(i).getId() == topic.getId()) {
						topics.remove(i);
						// The topic count is floored at 0 so repeated deletions cannot make it
						// negative.
						int topicCount = group.getTopic_Count() - 1;
						if (topicCount < 0) {
							topicCount = 0;
						}
						group.setTopic_Count(topicCount);

						// When the last topic goes, paging is turned off and the header layout
						// replaces the list content.
						if (topics.isEmpty()) {
							footer.setLoadEnable(false);
							contentView.setVisibility(View.GONE);
							headerLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				adapter.notifyDataSetChanged();
			} else if (isUpdate) {
				boolean isUpdateTopic = false;
				for (Topic pendingTopic : topics) {
					if (pendingTopic.getId() == topic.getId()) {
						pendingTopic.setTitle(topic.getTitle());
						pendingTopic.setContent(topic.getContent());
						pendingTopic.setContent_imgs(topic.getContent_imgs());
						pendingTopic.setAttachment(topic.getAttachment());
						pendingTopic.setPhoto(topic.getPhoto());
						pendingTopic.setLastReply(topic.getLastReply());
						pendingTopic.setReply_count(topic.getReply_count());
						isUpdateTopic = true;
						break;
					}

				}
				// Pinned topics also appear in displayedTopics, so their copy there gets the same
				// edits.
				if (topic.getTop() == 1) {
					for (Topic pendingTopic : displayedTopics) {
						if (pendingTopic.getId() == topic.getId()) {
							pendingTopic.setTitle(topic.getTitle());
							pendingTopic.setContent(topic.getContent());
							pendingTopic.setContent_imgs(topic.getContent_imgs());
							pendingTopic.setAttachment(topic.getAttachment());
							pendingTopic.setPhoto(topic.getPhoto());
							pendingTopic.setLastReply(topic.getLastReply());
							pendingTopic.setReply_count(topic.getReply_count());
							isUpdateTopic = true;
							break;
						}
					}
				}
				// Only topics with a positive id come from the server, so only those mark the sync
				// state and update the cache.
				if (topic.getId() > 0) {
					TopicSyncManager.getInstance().markChanged();
					updateCachedTopic(topic);
				}

				if (isUpdateTopic) {
					adapter.notifyDataSetChanged();
				}
			} else {
				boolean isNeedReset = false;
				for (Topic pendingTopic : topics) {
					if (pendingTopic.getId() == topic.getId()) {
						// A changed reply count, or a higher read count, forces a redraw. The read
						// count only ever increases here.
						if (pendingTopic.getReply_count() != topic.getReply_count()) {
							isNeedReset = true;
						}
						pendingTopic.setReply_count(topic.getReply_count());
						if (topic.getReadPersonCount() > pendingTopic.getReadPersonCount()) {
							pendingTopic.setReadPersonCount(topic.getReadPersonCount());
							isNeedReset = true;
						}
						break;
					}
				}
				for (Topic pendingDisplayTopic : displayedTopics) {
					if (pendingDisplayTopic.getId() == topic.getId()) {
						pendingDisplayTopic.setReply_count(topic.getReply_count());
						break;
					}
				}
				if (isStrik) {
					if (topic.getTop() == 1) {
						for (int i = 0; i < topics.size(); i++) {
							Topic pendingTopic = topics.get(i);
							if (pendingTopic.getId() == topic.getId()) {
								// Pinning adds the topic to the front of displayedTopics only if
								// it is not there yet. If it is already there, the loop exits
								// without a redraw.
								boolean isExit = false;
								for (int j = 0; j < displayedTopics.size(); j++) {
									Topic pendingDisplayTopic = displayedTopics.get(j);
									if (pendingDisplayTopic.getId() == pendingTopic.getId()) {
										isExit = true;
										break;
									}
								}
								if (!isExit) {
									displayedTopics.add(0, topic);
									pendingTopic.setTop(1);
								} else {
									break;
								}
								adapter.notifyDataSetChanged();
								isNeedReset = true;
								break;
							}
						}
					} else {
						// On page 1 an unpinned topic just has its flag changed. Elsewhere it is
						// removed from displayedTopics and cleared to 0 in topics.
						if (pageIndex == 1) {
							for (int i = 0; i < topics.size(); i++) {
								Topic pendingTopic = topics.get(i);
								if (pendingTopic.getId() == topic.getId()) {
									pendingTopic.setTop(topic.getTop());
									isNeedReset = true;
									break;
								}
							}
						} else {
							for (int i = 0; i < displayedTopics.size(); i++) {
								Topic pendingDisPlayTopic = displayedTopics.get(i);
								if (pendingDisPlayTopic.getId() == topic.getId()) {
									displayedTopics.remove(i);
									for (int j = 0; j < topics.size(); j++) {
										if (pendingDisPlayTopic.getId() == topics.get(j).getId()) {
											Topic pendingTopic = topics.get(j);
											pendingTopic.setTop(0);
											break;
										}
									}
									isNeedReset = true;
									break;
								}
							}
						}
					}
				}
				if (isNeedReset) {
					adapter.notifyDataSetChanged();
					updateCachedTopic(topic);
				}

				// A full reload replaces the list, so the moved topics are removed only when no
				// reload is requested.
				if (isFulash) {
					isRefreshing = true;
					loadGroupData(true);

				} else {
					if (moveList != null && moveList.size() > 0)
						for (int i = 0; i < moveList.size(); i++) {
							removeTopicById(moveList.get(i).getId());
						}
				}
			}
		} else if (requestCode == 65450) {
			if (data != null && resultCode == 5) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					ArrayList<TopicFolder> folderList = null;
					ArrayList<Topic> needFulsh = extras.getParcelableArrayList("needFulsh");
					// needFulsh is added without a null check; any topics in it, or isNeedFulsh ==
					// 1, trigger a reload. The list is then emptied so the next result starts
					// fresh.
					cachedTopics2.addAll(needFulsh);
					int isNeedFulsh = extras.getInt("isNeedFulsh");
					extras.getInt("folderCreateTopicCount");
					folderList = extras.getParcelableArrayList("folderList");
					if(folderList!=null){
						folderList2.clear();
						folderList2.addAll(folderList);
						adapter.notifyDataSetChanged();
					}
					
					if (isNeedFulsh == 1 || cachedTopics2.size() > 0) {
						isRefreshing = true;
						loadGroupData(true);
					}
					cachedTopics2.clear();
				}
			}else if(data != null && resultCode == 1){
				Bundle extras = data.getExtras();
				if (extras != null) {
					ArrayList<Topic> selectTopics = extras.getParcelableArrayList("selectTopicList");
					ArrayList<TopicFolder> selectTopicFolders = extras.getParcelableArrayList("selectTopicFolderList");
					// resultCode 1 carries a selection; an empty or missing list clears the
					// current selection before the done button is updated.
					if (selectTopics != null && selectTopics.size() > 0) {
						if (selectedTopics != null && selectedTopics.size() > 0)
							selectedTopics.clear();
						selectedTopics.addAll(selectTopics);
					} else {
						selectedTopics.clear();
					}
					
					if (selectTopicFolders != null && selectTopicFolders.size() > 0) {
						if (folderList != null && folderList.size() > 0)
							folderList.clear();
						folderList.addAll(selectTopicFolders);
					} else {
						folderList.clear();
					}
					updateDoneButton();
				}
			}else if(resultCode == Activity.RESULT_OK){
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		} else if(requestCode == 65448 && resultCode == Activity.RESULT_OK){
			if (null == data) {
				return;
			}

			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			int type = bundle.getInt("folderType");//1:修改文件夹名称
			if(type==1){
				TopicFolder folder = (TopicFolder) bundle.getParcelable("topicFolder");
				if(folder != null){
					for(TopicFolder folder1:folders){
						// Ids are compared through their string forms; for numeric ids this
						// matches plain equality.
						if((""+folder1.getId()).equals(""+folder.getId())){
							folder1.setName(folder.getName());
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		} else if(requestCode == 65298 && data != null){
			long tid = data.getLongExtra("TopicId", 0);
			if(tid > 0){
				// A new topic id moves to the next page and marks the read time. The refresh event
				// is posted 800 ms later so the list reloads after the new topic is likely saved.
				currentPage ++;
				TopicSyncManager.getInstance().markChanged();
				recordReadTime();
				refreshHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new TopicListRefreshEvent());
					}
				}, 800);
			}
		} else if ((requestCode == 65026 || requestCode == 65451) && data != null) {
			// 接收编辑后回传参数
			Bundle bundle = data.getBundleExtra("data");

			if (bundle != null) {
				boolean isQuit = bundle.getBoolean("isQuit", false);
				if (isQuit) {
					// With fragments on the back stack, quitting only sets isSearching; with none,
					// the host activity is closed.
					if (getFragmentManager().getBackStackEntryCount() > 0) {
						isSearching = true;
					} else {
						getActivity().finish();
					}
				}
				Group group = (Group) bundle.getParcelable("group");
				if (group != null) {
					this.group = group;
					if(currentFolder == null)
						setTitleText(group.getName());
					else
						titleView.setText(currentFolder.getName());
					if (bundle.getBoolean("dataChanged")) {
						// When the group data changed, the action button is hidden and the list
						// reloads from the top.
						actionButton.setVisibility(View.GONE);
						listView.refresh();
					}
				}
			}
		}else if (requestCode == 65451) { // 可编辑群信息
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle args = data.getBundleExtra("data");
				if (args == null) {
					return;
				} else {
					Group g = (Group) args.getParcelable("group");
					if (g != null) {
						this.group = g;
					}
				}
			}
		} else if (requestCode == 65297) {
			if (resultCode == Activity.RESULT_OK) {
				// data is read without a null check; a blank groupChatId leaves the group
				// unchanged.
				Bundle args = data.getBundleExtra("data");
				if (args == null) {
					return;
				} else {
					String groupChatId = args.getString("groupChatId");
					if (StringUtils2.isBlank(groupChatId)) {
						return;
					} else {
						group.setGroupChatId(groupChatId);
					}
				}
			}
		} else if (requestCode == 65447 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				isRefreshing = true;
				loadGroupData(true);
			}
		} else if (requestCode == 65028
				&& resultCode == Activity.RESULT_OK) {
			openBookDetail();

		} else if (requestCode == 65027 && data != null) {
			Bundle bundle = data.getBundleExtra("args");
			if (bundle != null && topics != null) {
				ArrayList<Topic> deletedTopicList = (ArrayList<Topic>) bundle
						.getSerializable("deletedTopicList");
				ArrayList<Topic> changedTopicList = (ArrayList<Topic>) bundle
						.getSerializable("changedTopicList");
				// Edits are applied to a copy of topics, and topics is replaced by the copy at the
				// end. Deletions come first so changed topics that were also deleted are skipped.
				List<Topic> oldTopics = new ArrayList<Topic>();
				oldTopics.addAll(topics);
				for (int i = 0; deletedTopicList != null
						&& i < deletedTopicList.size(); i++) {
					Topic pendingTopic = deletedTopicList.get(i);
					for (int j = 0; j < oldTopics.size(); j++) {
						if (pendingTopic.getId() == oldTopics.get(j).getId()) {
							oldTopics.remove(j);
							break;
						}
					}
					removeTopic(displayedTopics, pendingTopic.getId());
				}
				for (int i = 0; changedTopicList != null
						&& i < changedTopicList.size(); i++) {
					Topic changedTopic = changedTopicList.get(i);
					for (int j = 0; j < oldTopics.size(); j++) {
						Topic oldTopic = oldTopics.get(j);
						if (changedTopic.getId() == oldTopic.getId()) {
							oldTopic.setReply_count(changedTopic
									.getReply_count());
							oldTopic.setTitle(changedTopic.getTitle());
							oldTopic.setContent(changedTopic.getContent());
							oldTopic.setContent_imgs(changedTopic
									.getContent_imgs());
							oldTopic.setChoice(changedTopic.getChoice());
							// The praise count moves by one only when the praise state flips, and
							// a removed praise is floored at 0. For example, a count of 3 becomes
							// 4 when a praise is added and 2 when one is removed.
							if (oldTopic.getIsPraise() == 0
									&& changedTopic.getIsPraise() == 1) {
								oldTopic.setPraise_count(oldTopic
										.getPraise_count() + 1);
							} else if (oldTopic.getIsPraise() == 1
									&& changedTopic.getIsPraise() == 0) {
								int count = oldTopic.getPraise_count() - 1;
								if (count < 0) {
									count = 0;
								}
								oldTopic.setPraise_count(count);
							}
							oldTopic.setIsPraise(changedTopic.getIsPraise());
							if (changedTopic.getTop() != oldTopic.getTop()) {
								if (changedTopic.getTop() == 1
										&& oldTopic.getTop() != 1) {
									oldTopic.setTop(1);
									boolean isExit = false;
									for (Topic exitTopic : displayedTopics) {
										if (exitTopic.getId() == changedTopic
												.getId()) {
											isExit = true;
										}
									}
									if (!isExit) {
										// A newly pinned topic is added at the end of
										// displayedTopics, unlike the topic detail result, which
										// adds it at the front.
										displayedTopics.add(changedTopic);
									}
								} else if (changedTopic.getTop() != 1
										&& oldTopic.getTop() == 1) {
									oldTopic.setTop(0);
									removeTopic(displayedTopics,
											changedTopic.getId());
								}

							}
							break;
						}
					}
				}
				// A second pass copies the same fields to the pinned copies, which are separate
				// objects from the entries in topics.
				for (int i = 0; changedTopicList != null
						&& i < changedTopicList.size(); i++) {
					Topic changedTopic = changedTopicList.get(i);
					for (int j = 0; j < displayedTopics.size(); j++) {
						Topic oldTopic = displayedTopics.get(j);
						if (changedTopic.getId() == oldTopic.getId()) {
							oldTopic.setReply_count(changedTopic
									.getReply_count());
							oldTopic.setTitle(changedTopic.getTitle());
							oldTopic.setContent(changedTopic.getContent());
							oldTopic.setContent_imgs(changedTopic
									.getContent_imgs());

							if (oldTopic.getIsPraise() == 0
									&& changedTopic.getIsPraise() == 1) {
								oldTopic.setPraise_count(oldTopic
										.getPraise_count() + 1);
							} else if (oldTopic.getIsPraise() == 1
									&& changedTopic.getIsPraise() == 0) {
								int count = oldTopic.getPraise_count() - 1;
								if (count < 0) {
									count = 0;
								}
								oldTopic.setPraise_count(count);
							}
							oldTopic.setIsPraise(changedTopic.getIsPraise());

						}
					}
				}

				topics.clear();
				topics.addAll(oldTopics);
				adapter.notifyDataSetChanged();
				oldTopics.clear();
				// The incoming lists are cleared after use; they belong to the result bundle.
				if (deletedTopicList != null) {
					deletedTopicList.clear();
				}
				if (changedTopicList != null) {
					changedTopicList.clear();
				}
			}
		} else if(requestCode == 65449 && resultCode == Activity.RESULT_OK){
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<TopicFolder> folderList = null;
					Topic changedTopic = (Topic) bundle.getParcelable("needFulsh");
					folderList = bundle.getParcelableArrayList("folderList");
					// The folder list is replaced only when it grows, so a shorter list in the
					// result leaves the current folders in place.
					if(folderList!=null && folderList.size() > folderList2.size()){
						folderList2.clear();
						folderList2.addAll(folderList);
					}
					if (changedTopic != null) {
						// A moved topic leaves this list and is queued both for a later refresh
						// and as a deleted topic.
						removeTopicById(changedTopic.getId());
						cachedTopics2.add(changedTopic);
						pendingTopics.add(changedTopic);
					}
				}
			}
		} else if(requestCode == 65446 && resultCode == Activity.RESULT_OK){
			adapter.notifyDataSetChanged();
		} else if (requestCode == 36928) {
			if (resultCode == Activity.RESULT_OK) {
				listView.refresh();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
}
