/*
 * Hosts an EditorFragment in which the user writes a new group topic, edits an existing one or
 * forwards content into groups, and then sends the result to the server. onCreate reads the launch
 * bundle through parseIntentArgs, which decides between create, edit and forward and may restore a
 * saved draft or start loading the topic body. The editor is built only once the storage
 * permission is granted and any pending topic-detail load has returned. After that the editor
 * reports back through one listener: send goes through RTF-to-HTML conversion into a create or
 * edit request, back opens an exit popup, and a repeating timer autosaves the draft into
 * TopicHistoryDao. The group, topic, isNewTopic and the folder, tag and chapter fields are shared
 * between the request parameters and the saved drafts.
 */
package com.elnoren.mobile.group.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.library.widget.CToolbarAction;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.forward.DestinationInfo4Group;
import com.elnoren.mobile.forward.FormParams4Group;
import com.elnoren.mobile.forward.ForwardParams;
import com.elnoren.mobile.forward.ForwardPictureInfo;
import com.elnoren.mobile.forward.SourceCircle;
import com.elnoren.mobile.forward.SourceInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicEditResult;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicHistory;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.viewmodel.TopicDetailViewModel;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.common.AlbumItem;
import com.gartetor.loader.Result;
import com.gartetor.to.TData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.json.GsonProvider;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import d.g.q.i.KeyboardUtils;
import lib.common.arch.result.ApiResult;
import lib.util.helper.ToastHelper;
import d.g.i.f.ApiConfig;
import app.core.editor.tool.EditorTools;
import lib.app.editor.rtf.RtfConverter;
import app.core.editor.ui.EditorFragment;
import lib.core.mobile.ApiUrlProvider;
import lib.app.study.chat.manager.AttachmentUploader;
import lib.app.mobile.chat.ChatConstants;
import app.core.study.forward.GroupForwarder;
import app.core.study.group.draft.TopicHistoryDao;
import app.core.study.group.event.TopicEditedEvent;
import app.core.study.group.event.TopicRefreshEvent;
import app.core.study.group.refresh.GroupListRefresher;
import lib.common.module.group.repository.GroupRepository;
import app.core.study.group.tag.CourseGroupTagHelper;
import app.core.study.publish.TopicPublishNotifier;
import app.core.study.widget.popup.TopicExitPopup;
import com.gartetor.util.ToastUtil;
import app.core.widget.dialog.AlertDialogBuilder;
import lib.app.ui.dialog.DialogRegistry;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all fields are public and mutable. The callbacks below read and write them on the main
 * thread, through the handler, LiveData observers and the RxPermissions subscriber.
 */
@NBSInstrumented
public class CreateTopicActivityNew extends BaseActivity {

    /**
     * KEY_FROM carries one of the FROM_ values, and parseIntentArgs branches on it. FROM_GROUP and
     * the fallback branch both build a placeholder Group from an id and a bbs id when no group was
     * passed.
     */
    public static final String KEY_FROM = "from";
    /**
     * KEY_ARGS names the Bundle extra in which every other KEY_ value is looked up. If that bundle
     * is absent, parseIntentArgs returns true and the activity finishes at once.
     */
    public static final String KEY_ARGS = "args";
    public static final int FROM_GROUP = 1;
    // 2 从编辑进入
    public static final int FROM_EDIT = 2;
    // 3 从转发进入
    public static final int FROM_FORWARD = 3;
    /**
     * A KEY_FROM value that is not FROM_GROUP, FROM_EDIT or FROM_FORWARD falls into the final else
     * branch of parseIntentArgs. The draft check against ChatConstants.FROM_TOPIC_DRAFT runs
     * separately, before that branch.
     */
    public static final int FROM_OTHER = 4;
    public static final String KEY_GROUP_INFO = "groupInfo";
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_GROUP_BBS_ID = "groupBBSId";
    public static final String KEY_FOLDER = "folder";
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_TOPIC_ID = "topicId";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_COURSE_GROUP_CLASS_INFO = "courseGroupClassInfo";
    public static final String KEY_CHAPTER_DISCUSS = "chapterDiscuss";
    /**
     * Unlike the other keys, KEY_FORWARD_TEXT is read from the Intent itself rather than from the
     * args bundle. When it is non-empty it is passed to the editor as its "content" in forward
     * mode.
     */
    public static final String KEY_FORWARD_TEXT="forwardText";
    /**
     * These are the request codes given to startActivityForResult. onActivityResult handles
     * REQUEST_ATTACHMENT_VIEWER, REQUEST_PUNCH and REQUEST_ATTACHMENT_PICK the same way, by adding
     * any returned "attachmentList" to the editor.
     */
    public static final int REQUEST_ATTACHMENT_VIEWER = 65320;
    public static final int REQUEST_PUNCH = 65321;
    public static final int REQUEST_UNUSED_1 = 61221;
    public static final int REQUEST_UNUSED_2 = 65298;
    public static final int REQUEST_ATTACHMENT_PICK = 61217;
    public NBSTraceUnit traceUnit;
    public GroupModel groupModel;
    public TopicDetailViewModel topicViewModel;
    public Bundle args;
    /**
     * fromSource is set from KEY_FROM in parseIntentArgs. It later decides the toolbar label,
     * whether sending is flagged as coming from a draft, and the forward-specific success
     * handling.
     */
    public int fromSource;
    public Group group;
    /**
     * A null topic at parse time makes isNewTopic true. A restored draft or FROM_EDIT can override
     * that, and FROM_EDIT fills this field with a bare Topic holding only an id and a uuid.
     */
    public Topic topic = null;
    public String topicUuid = null;
    /**
     * The handler is created during field initialisation, so it is bound to the looper of the
     * thread that builds the activity. Timer ticks and editor callbacks post to it so that editor
     * and toolbar calls run there.
     */
    public Handler handler = new Handler();
    public TopicHistoryDao topicEditorHelper;
    public String folderId;
    /**
     * The tool list stays null until initToolList fills it the first time the editor is set up. A
     * non-empty list is never rebuilt.
     */
    public int[] toolList = null;
    public ArrayList<ForwardPictureInfo> pictureList = null;
    public String folderUuid;
    /**
     * folderUuid2 holds the folder uuid. When non-empty it takes precedence over folderId both in
     * the request and in drafts, and it is overwritten by a restored draft.
     */
    public String folderUuid2 = "";
    /**
     * historyRecord is the draft row loaded when the screen is opened from the draft list. Its
     * fields seed the folder, tags, chapter and isNewTopic, and discarding from the exit popup
     * removes it.
     */
    public TopicHistory historyRecord;
    public TopicHistory draftHistory;
    public boolean isNewTopic = false;
    /**
     * selectedGroups holds the target groups when forwarding. In forward mode parseIntentArgs
     * replaces it with the list from args, and a single selected group also becomes the current
     * group.
     */
    public ArrayList<Group> selectedGroups = new ArrayList<>();
    public Map<String, String> extraParams = new HashMap<>();
    public TextView loadingText;
    public View loadingView;
    public TopicExitPopup editorPopup;
    public TextView titleText;
    /**
     * The left toolbar action takes the same route as the hardware back key (editor action 0). The
     * right action asks the editor to send (action 1), which ends in onAction type 1.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar cToolbar, View view) {
            if (view == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (view == rightAction) {
                updateEditorState(1);
            }
        }
    };
    public TopicFolder folder;
    public CourseGroupClassItem courseGroupClassItem;
    public String tags;
    public String describes;
    public String chapterId;
    public CToolbarAction rightAction;
    public CToolbar toolbar;
    /**
     * tempAttachment is the attachment the editor reports as still being composed. buildHistory
     * saves a draft even when title and content are empty as long as this is set.
     */
    public Attachment tempAttachment;
    /**
     * pollTimer is the autosave timer started in setupEditor. It is cancelled on draft deletion,
     * on saving from the exit popup and in onDestroy, so no autosave runs after those points.
     */
    public Timer pollTimer;
    /**
     * restoredAttachment is the temporary attachment recovered from a draft. setupEditor hands it
     * to the editor and enables send because of it.
     */
    public Attachment restoredAttachment;
    public EditorFragment editorFragment;
    public ChapterDiscuss chapterDiscuss;
    public ForwardParams forwardParams;
    public GroupForwarder forwardHelper;
    public GroupListRefresher forwardSender;
    public String currentBbsid;
    public String forwardText;
    /**
     * Together with topicDetailPending, this flag makes sure that whichever arrives last, the
     * permission result or the topic-detail response, is the one that calls setupEditor.
     */
    private boolean storageGranted;
    private boolean topicDetailPending;

    /**
     * Action 1 asks the editor to send, and it flags whether the screen came from a draft. Any
     * other code, such as 0 for back or 2 for autosave, goes to dispatchAction. These codes match
     * the type values handled in the onAction switch. Until setupEditor has created the fragment,
     * calls are ignored.
     */
    private void updateEditorState(int action) {
        if (editorFragment == null) {
            return;
        }
        if (action == 1) {
            editorFragment.dispatchSend(action, fromSource == ChatConstants.FROM_TOPIC_DRAFT);
        } else {
            editorFragment.dispatchAction(action);
        }

    }

    /**
     * View.VISIBLE shows the blocking loading view and disables send. Any other value restores the editor.
     */
    private void setLoadingState(int visibility) {
        if (visibility == View.VISIBLE) {
            loadingText.setText(R.string.add_topic_tip);
            // The send action is disabled while the overlay is up, so a second tap cannot start a
            // second request. Hiding the keyboard first keeps it from covering the loading view.
            setSendButtonEnabled(false);
            hideKeyboard();
            showLoadingView();
        } else {
            setSendButtonEnabled(true);
            hideLoadingView();
        }
    }

    // 语音(26)或视频(29)附件尚未上传完成时返回 true
    private boolean hasPendingMedia(EditorData editorData) {
        ArrayList<Attachment> attachmentList = editorData.getAttachmentList();
        if (attachmentList == null || attachmentList.isEmpty()) {
            return false;
        } else {
            for (Attachment att : attachmentList) {
                if (att.getAttachmentType() == 26) {
                    // An attachment of type 26 or 29 whose voice or video object is itself null is
                    // not treated as pending. Only an existing object with an empty objectId2
                    // blocks sending.
                    if (att.getAtt_voice() != null && TextUtils.isEmpty(att.getAtt_voice().getObjectId2())) {
                        return true;
                    }

                } else if (att.getAttachmentType() == 29) {
                    if (att.getAtt_video() != null && TextUtils.isEmpty(att.getAtt_video().getObjectId2())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private void submitTopic(final EditorData editorData) {
        setLoadingState(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        final String title = editorData.getTitle() + "";
        String content = editorData.getContent() + "";
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            // This early return leaves the loading view up and the send button disabled, since
            // setLoadingState(View.GONE) is not called on this path.
            ToastHelper.showText(this, "内容/文字/附件不能同时为空");
            return;
        }
        // The bbsid is always sent. The uuid is the editor's id for a new topic, which is also the
        // draft key, so deleteDraft later removes the matching draft. An edit uses the topic's own
        // uuid instead.
        params.put("bbsid", group.getBbsid());
        if (isNewTopic) {
            params.put("uuid", editorData.getId());
        } else {
            if (topic != null) {
                params.put("uuid", topic.getUuid());
            }
        }
        // Only one folder key is sent. folder_uuid wins, and folderId is used only when no folder
        // uuid is known.
        if (!TextUtils.isEmpty(folderUuid2)) {
            params.put("folder_uuid", folderUuid2);
        } else if (!TextUtils.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        if (!TextUtils.isEmpty(tags)) {
            params.put("tags", tags);
        }
        // describes goes out only together with chapterId, that is, only when a chapter discussion
        // or a restored draft supplied a chapter.
        if (!TextUtils.isEmpty(chapterId)) {
            params.put("chapterId", chapterId);
            params.put("describes", describes);
        }
        params.put("isRtf", "1");
        params.put("topicTitle", title);
        // topicContent is the editor's plain text with blank lines collapsed by normalizeNewlines.
        // The rich form is sent separately as rtf_content once conversion finishes.
        params.put("topicContent", normalizeNewlines(editorData.getText() + ""));
        params.put("attachment", (editorData.getAttachmentListStr()) == null ? "" : editorData.getAttachmentListStr());
        // With no rich content, conversion is skipped and empty rtf_content and files_url are sent
        // at once. Otherwise the request waits for the asynchronous callback, which fills the same
        // params map before calling sendTopicEdit.
        if (TextUtils.isEmpty(editorData.getContent())) {
            params.put("rtf_content", "");
            params.put("files_url", "");
            sendTopicEdit(params, editorData);
        } else {
            RtfConverter.with(CreateTopicActivityNew.this).convertToHtml(editorData.getContent(), new RtfConverter.ConvertCallback() {
                @Override
                public void onConverted(String domHtml, List<String> imgUrl) {
                    params.put("rtf_content", domHtml + "");
                    if (imgUrl.size() > 0) {
                        String upImageUrl = joinImageUrls(imgUrl);
                        params.put("files_url", upImageUrl);
                    } else {
                        params.put("files_url", "");
                    }
                    sendTopicEdit(params, editorData);
                }

                @Override
                public void onFailed() {
                    // A failed conversion hides the overlay and re-enables send, so the user can
                    // retry without leaving the screen.
                    setLoadingState(View.GONE);
                    setSendButtonEnabled(true);
                    ToastHelper.showText(CreateTopicActivityNew.this, "转换失败");
                }
            });
        }
    }

    /**
     * The tool list has three variants. Course groups (deptId 10000) get no vote, sign-in or
     * question tools. Other groups whose auth allows adding members get vote, sign-in and
     * question. All remaining groups get vote only.
     */
    private void initToolList() {
        if (toolList == null || toolList.length <= 0) {
            if (isCourseGroup(group)) {
                toolList = new int[]{EditorTools.TOOL_IMAGE, EditorTools.TOOL_CAMERA,
                        EditorTools.TOOL_VOICE, EditorTools.TOOL_VIDEO,
                        EditorTools.TOOL_FILE,
                        EditorTools.TOOL_LINK, EditorTools.TOOL_NOTE, EditorTools.TOOL_CLOUD, EditorTools.TOOL_LOCATION,
                        EditorTools.TOOL_SCHEDULE, EditorTools.TOOL_FORM, EditorTools.TOOL_APP, EditorTools.TOOL_MORE,};
            } else {
                if (!isCourseGroup(group) && canAddMember()) {
                    toolList = new int[]{EditorTools.TOOL_IMAGE, EditorTools.TOOL_CAMERA,
                            EditorTools.TOOL_VOICE, EditorTools.TOOL_VIDEO,
                            EditorTools.TOOL_FILE,
                            EditorTools.TOOL_VOTE,
                            EditorTools.TOOL_LINK, EditorTools.TOOL_SIGN_IN,
                            EditorTools.TOOL_QUESTION,
                            EditorTools.TOOL_NOTE, EditorTools.TOOL_CLOUD, EditorTools.TOOL_LOCATION,
                            EditorTools.TOOL_SCHEDULE, EditorTools.TOOL_FORM, EditorTools.TOOL_APP, EditorTools.TOOL_MORE};
                } else {
                    toolList = new int[]{EditorTools.TOOL_IMAGE, EditorTools.TOOL_CAMERA,
                            EditorTools.TOOL_VOICE, EditorTools.TOOL_VIDEO,
                            EditorTools.TOOL_FILE,
                            EditorTools.TOOL_VOTE,
                            EditorTools.TOOL_LINK, EditorTools.TOOL_NOTE, EditorTools.TOOL_CLOUD, EditorTools.TOOL_LOCATION,
                            EditorTools.TOOL_SCHEDULE, EditorTools.TOOL_FORM, EditorTools.TOOL_APP, EditorTools.TOOL_MORE,};
                }
            }
        }
    }

    /**
     * Returns true only when a group is present and its auth reports addMem equal to 1. A null
     * group gives false.
     */
    public boolean canAddMember() {
        boolean can = false;
        if (group != null) {
            if (group.getGroupAuth().getAddMem() == 1) {
                can = true;
            } else {
                can = false;
            }
        }
        return can;
    }

    /**
     * A group counts as a course group when its deptId equals 10000, and a null group never does.
     * The result selects the tool set and the refresh path after a forward.
     */
    public boolean isCourseGroup(Group group) {
        return group != null && group.getDeptId() == 10000;
    }

    /**
     * New topics go to createTopic and edits go to editTopic, keyed by the topic uuid. Both
     * observers hide the loading view first and then branch on result code 1. On failure they show
     * the server error message and keep the screen open.
     */
    private void sendTopicEdit(final Map<String, Object> params, final EditorData editorData) {
        if (isNewTopic) {
            topicViewModel.createTopic(params).observe(this, new Observer<TData<TopicEditResult>>() {
                @Override
                public void onChanged(@Nullable TData<TopicEditResult> result) {
                    setLoadingState(View.GONE);
                    if (result.getResult() == 1) {
                        // On success the draft is deleted before finishing. deleteDraft also
                        // cancels the autosave timer, so a tick cannot write the draft back
                        // between the server's success and finish().
                        EventBus.getDefault().post(new TopicRefreshEvent("all"));
                        deleteDraft(editorData.getId());
                        if (result.getData() != null) {
                            ensureTopicFromEditor(editorData, result.getData().getTopicId());
                        }
                        // In forward mode the screen returns RESULT_OK with a "success" message,
                        // which falls back to the forward_successful string when the server
                        // message is empty, and it refreshes the current group's list.
                        if (fromSource == FROM_FORWARD) {
                            ToastUtils2.show(CreateTopicActivityNew.this, getString(R.string.forward_successful));
                            String msg = result.getMsg();
                            msg = StringUtils2.isEmpty(msg) ? getString(R.string.forward_successful) : msg;
                            forwardSender.refreshGroup(CreateTopicActivityNew.this, group);
                            Intent data = new Intent();
                            data.putExtra("success", msg);
                            setResult(RESULT_OK, data);
                        } else {
                            ToastUtils2.show(CreateTopicActivityNew.this, result.getMsg() + "");
                        }
                        finish();
                    } else {
                        ToastUtils2.show(CreateTopicActivityNew.this, result.getErrorMsg());
                    }
                }
            });
        } else {
            if (topic != null) {
                topicViewModel.editTopic(topic.getUuid(), params).observe(this, new Observer<TData<TopicEditResult>>() {
                    @Override
                    public void onChanged(@Nullable TData<TopicEditResult> result) {
                        setLoadingState(View.GONE);
                        if (result.getResult() == 1) {
                            deleteDraft(editorData.getId());
                            if (result.getData() != null) {
                                ensureTopicFromEditor(editorData, result.getData().getTopicId());
                            }
                            // An edit posts TopicEditedEvent before the general refresh event.
                            // Creation posts only the refresh event.
                            EventBus.getDefault().post(new TopicEditedEvent());
                            EventBus.getDefault().post(new TopicRefreshEvent("all"));
                            ToastUtils2.show(CreateTopicActivityNew.this, result.getMsg() + "");
                            finish();
                        } else {
                            ToastUtils2.show(CreateTopicActivityNew.this, result.getErrorMsg());
                        }
                    }
                });

            }
        }
    }

    /**
     * Builds the forward request. The title and plain text come from the editor, and the source
     * info comes from forwardParams with type 1. The destination gets one SourceCircle for each
     * non-null selected group, and every circle carries the same editor uuid. If the editor holds
     * rich content, image URLs are added after conversion, and the request then goes to
     * forwardHelper, whose callbacks are set in submitForward.
     */
    private void sendForwardTopic(final EditorData editorData) {
        setLoadingState(View.VISIBLE);
        final FormParams4Group formParams4Group = new FormParams4Group();
        formParams4Group.setTitle(editorData.getTitle() + "");
        formParams4Group.setContent(editorData.getText() + "");
        SourceInfo sourceInfo = buildSourceInfo(forwardParams, 1);
        if (sourceInfo == null) {
            ToastUtils2.showError(this, "发表失败");
            return;
        }
        formParams4Group.setSourceInfo(sourceInfo);
        DestinationInfo4Group destinationInfo4Group = new DestinationInfo4Group();
        destinationInfo4Group.setSource_type(forwardParams.getSourceType());
        destinationInfo4Group.setType(1);
        List<SourceCircle> sourceCircleList = new ArrayList<>();
        for (Iterator iterator = selectedGroups.iterator(); iterator.hasNext(); ) {
            Group group = (Group) iterator.next();
            if (group == null) {
                continue;
            }
            SourceCircle sourceCircle = new SourceCircle();
            sourceCircle.setCircleId(group.getId());
            sourceCircle.setUuid(editorData.getId() + "");
            sourceCircleList.add(sourceCircle);
        }
        destinationInfo4Group.setSource_circles(sourceCircleList);
        formParams4Group.setDestinationInfo(destinationInfo4Group);
        if (!TextUtils.isEmpty(editorData.getContent())) {
            RtfConverter.with(CreateTopicActivityNew.this).convertToHtml(editorData.getContent(), new RtfConverter.ConvertCallback() {
                @Override
                public void onConverted(String domHtml, List<String> imgUrl) {
                    if (imgUrl.size() > 0) {
                        String upImageUrl = joinImageUrls(imgUrl);
                        formParams4Group.setFiles_url(upImageUrl);
                    }
                    forwardHelper.forward(formParams4Group);
                }

                @Override
                public void onFailed() {
                    ToastUtil.show(CreateTopicActivityNew.this, R.string.image_convert_failed_toast);
                }
            });
        } else {
            forwardHelper.forward(formParams4Group);
        }
    }

    private String joinImageUrls(List<String> imgUrl) {
        for (int i = 0; i < imgUrl.size(); i++) {
            String url = imgUrl.get(i);
            if (!url.contains("http") && !url.contains("https")) {
                imgUrl.remove(url);
                i--;
            }
        }
        StringBuffer imagesUrlBuffer = new StringBuffer();
        for (int i = 0; i < imgUrl.size(); i++) {
            String img = imgUrl.get(i);
            if (i == imgUrl.size() - 1) {
                imagesUrlBuffer.append(img);
            } else {
                imagesUrlBuffer.append(img + ";");
            }
        }
        return imagesUrlBuffer.toString();
    }

    /**
     * The forward source type decides which ids from forwardParams' source data fill the circle,
     * creator and topic fields. Type 1 uses the topic's group, creator and topic id, 7 the group
     * creator, 2 the notebook cid and creator, and 8 the notice's creator puid and id. Types 9, 11
     * and 18 use the source user's uid, or the logged-in account when there is no user. Types 3–6,
     * 16 and 17 set all three to null, and any other type leaves them unset.
     */
    public SourceInfo buildSourceInfo(ForwardParams forwardParams, int type) {
        SourceInfo mSourceInfo = new SourceInfo();
        mSourceInfo.setType(type);
        int mSourceType = forwardParams.getSourceType();
        mSourceInfo.setSource_type(mSourceType);
        mSourceInfo.setAttachment(getAttachmentList());
        if (mSourceType == 1) {
            mSourceInfo.setSource_circles(forwardParams.getSourceData().getTopic().getGroup().getId());
            mSourceInfo.setSource_createrId(forwardParams.getSourceData().getTopic().getCreaterId() + "");
            mSourceInfo.setSource_topicId(forwardParams.getSourceData().getTopic().getId() + "");
        } else if (mSourceType == 7) {
            mSourceInfo.setSource_circles(null);
            mSourceInfo.setSource_createrId(forwardParams.getSourceData().getGroup().getCreaterId());
            mSourceInfo.setSource_topicId(null);
        } else if (mSourceType == 2) {
            mSourceInfo.setSource_circles(forwardParams.getSourceData().getNoteInfo().getNotebookCid());
            mSourceInfo.setSource_createrId(forwardParams.getSourceData().getNoteInfo().getCreaterId());
            mSourceInfo.setSource_topicId(null);
        } else if (mSourceType == 3
                || mSourceType == 4
                ||
                mSourceType == 6
                || mSourceType == 5) {
            mSourceInfo.setSource_circles(null);
            mSourceInfo.setSource_createrId(null);
            mSourceInfo.setSource_topicId(null);
        } else if (mSourceType == 17) {
            mSourceInfo.setSource_circles(null);
            mSourceInfo.setSource_createrId(null);
            mSourceInfo.setSource_topicId(null);
        } else if (mSourceType == 16) {
            mSourceInfo.setSource_circles(null);
            mSourceInfo.setSource_createrId(null);
            mSourceInfo.setSource_topicId(null);
        } else if (mSourceType == 8) {
            mSourceInfo.setSource_circles(null);
            mSourceInfo.setSource_createrId(forwardParams.getSourceData().getNoticeInfo().getCreaterPuid() + "");
            mSourceInfo.setSource_topicId(forwardParams.getSourceData().getNoticeInfo().getId() + "");
        } else if (mSourceType == 9) {
            mSourceInfo.setSource_circles(null);
            Account user = forwardParams.getSourceData().getUser();
            user = user == null ? AccountManager.getInstance().getAccount() : user;
            mSourceInfo.setSource_createrId(user.getUid());
            mSourceInfo.setSource_topicId(null);
        } else if (mSourceType == 11) {
            mSourceInfo.setSource_circles(null);
            Account user = forwardParams.getSourceData().getUser();
            user = user == null ? AccountManager.getInstance().getAccount() : user;
            mSourceInfo.setSource_createrId(user.getUid());
            mSourceInfo.setSource_topicId(null);
        } else if (mSourceType == 18) {
            mSourceInfo.setSource_circles(null);
            Account user = forwardParams.getSourceData().getUser();
            user = user == null ? AccountManager.getInstance().getAccount() : user;
            mSourceInfo.setSource_createrId(user.getUid());
            mSourceInfo.setSource_topicId(null);
        }
        return mSourceInfo;
    }

    /**
     * Returns null when there is no title, no rich content and no temporary attachment, so
     * saveDraft skips empty drafts. The attachment list is stored as JSON. Because gson instanceof
     * Gson holds for any non-null instance, the instrumented toJson path is the one taken.
     * isNormalSave is 1 for timer saves and 0 for saves from the exit popup. isEdit is read back
     * by parseIntentArgs to restore isNewTopic.
     */
    private TopicHistory buildHistory(EditorData editorData, boolean normal) {
        String title = editorData.getTitle();
        String text = editorData.getText() + "";
        String content = editorData.getContent();
        String noteContent = editorData.getNoteContent();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && tempAttachment == null) {
            return null;
        }
        String attachment = "";
        if (editorData.getAttachmentList() != null) {
            Gson gson = GsonProvider.getGson();
            ArrayList<Attachment> attachmentList = editorData.getAttachmentList();
            attachment = !(gson instanceof Gson) ? gson.toJson(attachmentList) : NBSGsonInstrumentation.toJson(gson, attachmentList);
        }
        TopicHistory history = new TopicHistory();
        history.setUid(AccountManager.getInstance().getAccount().getUid());
        history.setTitle(title);
        history.setContent(normalizeNewlines(text));
        history.setNoteContent(noteContent);
        history.setGroupId(group.getId());
        history.setGroupBBSId(group.getBbsid());
        history.setAttachments(attachment);
        history.setTempAttachment(tempAttachment);
        history.setRtfContent(content);
        history.setUuid(editorData.getId());
        history.setmFordId(folderId);
        history.setFolder_uuid(folderUuid2);
        history.setTags(tags);
        history.setDescribes(describes);
        history.setChapterId(chapterId);
        history.setIsNormalSave(normal ? 1 : 0);
        history.setIsRtf(1);
        history.setIsEdit(isNewTopic ? 0 : 1);
        return history;
    }

    /**
     * Splits on "\n" and rebuilds the text. Each non-empty line except the last keeps its newline,
     * empty lines add nothing, and the last line is appended as is. For example, "a\n\nb" becomes
     * "a\nb". String.split drops trailing empty strings, so "a\n\n" becomes "a", and "" stays "".
     */
    private String normalizeNewlines(String text) {
        StringBuffer noBlankLine = new StringBuffer();
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i == lines.length - 1) {
                noBlankLine.append(line);
                break;
            }
            if (!TextUtils.isEmpty(line)) {
                noBlankLine.append(line + "\n");
            } else {
                noBlankLine.append(line);
            }
        }
        return noBlankLine.toString();
    }

    private void saveDraft(EditorData editorData, boolean normal) {
        TopicHistory history = buildHistory(editorData, normal);
        if (history != null) {
            topicEditorHelper.save(history);
        }
    }

    /**
     * The timer is cancelled before the row is removed, so a later autosave cannot recreate the
     * draft. The row is keyed by account uid, group id, bbs id and uuid, and it is deleted only
     * when it exists.
     */
    private void deleteDraft(String uuid) {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (topicEditorHelper.exists(AccountManager.getInstance().getAccount().getUid(), group.getId(), group.getBbsid(), uuid)) {
            topicEditorHelper.delete(AccountManager.getInstance().getAccount().getUid(), group.getId(), group.getBbsid(), uuid);
        }
    }

    /**
     * Returns null when the draft stored no temporary attachment. For a type-26 attachment with a
     * non-empty local file, it refreshes the file size and the duration from that file. Other
     * types come back as they were stored.
     */
    private Attachment restoreTempAttachment(TopicHistory history) {
        Attachment att = null;
        if (!StringUtils2.isBlank(history.getTempAttachment_str())) {
            att = history.getTempAttachment();
            if (att.getAttachmentType() == 26) {
                String path = att.getAtt_voice().getLocal_Path();
                if (!StringUtils2.isBlank(path)) {
                    File file3 = new File(path);
                    if (file3.exists() && file3.length() > 0) {
                        att.getAtt_voice().setFileLength(file3.length());
                        long time = getAudioDuration(file3);
                        att.getAtt_voice().setVoiceLength(time);
                    }
                }

            }
        }
        return att;
    }

    /**
     * MediaPlayer reports milliseconds, and integer division turns that into whole seconds, so
     * 2500 ms becomes 2. An IOException from the data source or prepare leaves the result at 0.
     */
    private long getAudioDuration(File f) {
        long duration = 0;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(f.getPath());
            player.prepare();
            duration = player.getDuration() / 1000;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Cancel only closes the dialog. Confirm deletes the draft with the given uuid and closes the
     * screen.
     */
    private void showDiscardDialog(final String uuid) {
        final AlertDialogBuilder editDialog = new AlertDialogBuilder(this);
        editDialog.setMessage(getString(R.string.topiclist_nothing_hint_give));
        editDialog.setNegativeButton(getString(R.string.topiclist_code_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editDialog.dismiss();
            }
        });
        editDialog.setPositiveButton(getString(R.string.topiclist_nothing_hint_giveUp), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editDialog.dismiss();
                deleteDraft(uuid);
                CreateTopicActivityNew.this.finish();
            }
        });
        editDialog.show();
    }

    /**
     * One popup instance is reused, and its listener is replaced on every call. Save cancels the
     * timer before saving with normal=false, so no later tick can overwrite it, and returns
     * RESULT_CANCELED. Discard deletes the draft keyed by the editor id, and for a screen opened
     * from drafts it also removes the loaded history row.
     */
    private void showEditorPopup(final EditorData emd) {
        if (editorPopup == null) {
            editorPopup = new TopicExitPopup(this);
        }
        editorPopup.setHighlightColor(0xFFFF3B30);
        editorPopup.setOnOptionClickListener(new TopicExitPopup.OnOptionClickListener() {
            @Override
            public void onCancel() {
                if (editorPopup != null && editorPopup.isShowing()) {
                    editorPopup.dismiss();
                }
            }

            @Override
            public void onSave() {
                if (pollTimer != null) {
                    pollTimer.cancel();
                }
                saveDraft(emd, false);
                CreateTopicActivityNew.this.setResult(RESULT_CANCELED);
                CreateTopicActivityNew.this.finish();
            }

            @Override
            public void onDiscard() {
                deleteDraft(emd.getId());
                if (fromSource == ChatConstants.FROM_TOPIC_DRAFT && historyRecord != null) {
                    topicEditorHelper.remove(historyRecord);
                }
                CreateTopicActivityNew.this.finish();
            }

            @Override
            public void onDismiss() {

            }
        });
        // The popup is anchored to the bottom of the editor's view, so editorFragment must already
        // exist. It is registered with DialogRegistry and dismissed again in onPause.
        editorPopup.showAtLocation(editorFragment.getView(), Gravity.BOTTOM, 0, 0);
        DialogRegistry.getInstance().register(editorPopup);
    }

    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Relies on bindViews having set rightAction. The background is reset and the text colour
     * switched, so the enabled state is also visible.
     */
    private void setSendButtonEnabled(boolean enabled) {
        rightAction.setBackgroundColor(Color.TRANSPARENT);
        rightAction.setEnabled(enabled);
        if (enabled) {
            rightAction.setTextColor(0xFF0099FF);
        } else {
            rightAction.setTextColor(0xFF666666);
        }
    }

    /**
     * Turns the editor's images into AlbumItems holding their URLs. For a new topic, where no
     * Topic object exists, it builds a minimal one from the server's topic id, the title and the
     * editor's describe text. An edited topic is passed on with its loaded fields, before
     * TopicPublishNotifier is told of the publish. A null editorData does nothing.
     */
    private void ensureTopicFromEditor(EditorData editorData, long topicId) {
        List<AlbumItem> mediaList = new ArrayList<>();
        if (editorData != null) {
            if (editorData.getImgList() != null) {
                int imgNum = editorData.getImgList().size();
                for (int i = 0; i < imgNum; i++) {
                    AlbumItem mediaItem = new AlbumItem();
                    mediaItem.setMediaUrl(editorData.getImgList().get(i).getImgUrl());
                    mediaList.add(mediaItem);
                }
            }
            if (topic == null) {
                topic = new Topic();
                topic.setId(topicId);
                topic.setTitle(editorData.getTitle() + "");
                topic.setContent(editorData.getDescribe() + "");
            }
            TopicPublishNotifier.notifyPublished(group, topic, mediaList, editorData.getAttachmentList());
        }
    }

    // 定时触发编辑器自动保存草稿
    public void startAutoSaveTimer() {
        // The first tick fires after 1 s and then every 3 s. TimerTask runs on the timer's own
        // thread, so each tick posts action 2 through the handler, and that reaches saveDraft(…,
        // true) through onAction.
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateEditorState(2);
                    }
                });
            }
        }, 1000L, 3000L);
    }

    /**
     * Each of the three tool hooks opens a web page for its feature and returns true. Attachments
     * those pages return arrive through onActivityResult.
     */
    private void registerEditorCallbacks(EditorFragment editor) {
        editor.setToolClickListener(new EditorFragment.ToolClickListener() {
            @Override
            public boolean onOpenBbs() {
                openBbsWebPage();
                return true;
            }

            @Override
            public boolean onOpenPunch() {
                openPunchPage();
                return true;
            }

            @Override
            public boolean onOpenQuestion() {
                openQuestionPage();
                return true;
            }
        });
    }

    /**
     * The URL stays empty when there is no group or bbs id. The post data carries {"general":0},
     * and the result comes back under REQUEST_ATTACHMENT_VIEWER.
     */
    private void openBbsWebPage() {
        String url = "";
        WebViewerParams params = new WebViewerParams();
        if (group != null && !StringUtils2.isEmpty(group.getBbsid())) {
            url = ApiUrlProvider.buildUrl(this, 6, group.getBbsid(), group.getId());
        }
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setPostData(buildPostData());
        Intent viewerIntent = new Intent(CreateTopicActivityNew.this, WebAppViewerActivity.class);
        viewerIntent.putExtra("webViewerParams", params);
        startActivityForResult(viewerIntent, REQUEST_ATTACHMENT_VIEWER);
    }

    private void openPunchPage() {
        // String.format with no arguments returns the pattern unchanged, so this is a fixed URL.
        // Unlike the other two pages, no post data is attached.
        String url = String.format("https://app.example/punch/add");
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(1);
        Intent viewerIntent = new Intent(CreateTopicActivityNew.this, WebAppViewerActivity.class);
        viewerIntent.putExtra("webViewerParams", params);
        startActivityForResult(viewerIntent, REQUEST_PUNCH);
    }

    private void openQuestionPage() {
        // The URL embeds the account's puid and the current group id, so group must be non-null
        // when this runs.
        String url = String.format(ApiConfig.BASE_URL + "testPaper/preAddQuestion?uid=%s&appType=6&notFromGroupCreateActive=false&groupId=%s", AccountManager.getInstance().getAccount().getPuid(), group.getId());
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setPostData(buildPostData());
        Intent viewerIntent = new Intent(CreateTopicActivityNew.this, WebAppCommonViewer.class);
        viewerIntent.putExtra("webViewerParams", params);
        startActivityForResult(viewerIntent, REQUEST_ATTACHMENT_PICK);
    }

    /**
     * Produces "data={\"general\":0}" for the web viewers' POST body. It returns "" if building
     * the JSON throws.
     */
    public String buildPostData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("general", 0);
            return "data=" + NBSJSONObjectInstrumentation.toString(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the activity is finishing are ignored, so no attachments are
        // added to an editor that is being torn down.
        if (isFinishing()) {
            return;
        }
        if (requestCode == REQUEST_ATTACHMENT_PICK) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                    if (attachments != null) {
                        editorFragment.addAttachments(attachments);
                    }
                }
            }
        } else if (requestCode == REQUEST_ATTACHMENT_VIEWER) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                    if (attachments != null) {
                        editorFragment.addAttachments(attachments);
                    }
                }
            }
        } else if (requestCode == REQUEST_PUNCH) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                    if (attachments != null) {
                        editorFragment.addAttachments(attachments);
                    }
                }
            }
        }
    }

    private void reserved() {
    }

    /**
     * The permission request is started first, and it may create the editor asynchronously. The
     * title and send state are set at once. Every mode except FROM_EDIT then relabels the right
     * action.
     */
    private void initPageFlow() {
        reserved();
        requestStoragePermission();
        setupTitle();
        if (fromSource != FROM_EDIT) {
            rightAction.setActionText(R.string.pcenter_notes_edit_finish);
        }
    }

    /**
     * A new topic starts with send disabled until the editor reports content through
     * onSendEnableChanged. An edit starts enabled.
     */
    private void setupTitle() {
        if (isNewTopic) {
            titleText.setText(getString(R.string.topiclist_createTopic));
            setSendButtonEnabled(false);
        } else {
            toolbar.getTitleView().setText(getString(R.string.topiclist_editTopic));
            setSendButtonEnabled(true);
        }
    }

    /**
     * When permission is granted, the editor is built at once unless the topic detail is still
     * loading, in which case loadTopicDetail builds it. A refusal shows a toast and closes the
     * screen.
     */
    private void requestStoragePermission() {
        new RxPermissions(CreateTopicActivityNew.this).request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    storageGranted = true;
                    if (!topicDetailPending) {
                        setupEditor();
                    }
                } else {
                    ToastUtils2.show(CreateTopicActivityNew.this, R.string.public_permission_external_storage_failed);
                    finish();
                }
            }
        });
    }

    /**
     * The editor id is the key for drafts and the uuid for creation. It comes from the topic's
     * EditorData that fillEditorData built, or else from a new EditorData holding the topic's uuid
     * or a random UUID. commitAllowingStateLoss lets the asynchronous permission and network
     * callbacks add the fragment even after the state has been saved. initListener and the timer
     * need the fragment to exist, so they follow its creation.
     */
    private void setupEditor() {
        initToolList();
        Bundle bundle = new Bundle();
        bundle.putIntArray("list_tools", toolList);
        EditorData editorData = topic != null ? topic.getEditorData() : null;
        if (editorData == null) {
            editorData = new EditorData();
            if (topic != null && !TextUtils.isEmpty(topic.getUuid())) {
                editorData.setId(topic.getUuid());
            } else {
                editorData.setId(UUID.randomUUID().toString());
            }
        }
        if (restoredAttachment != null) {
            setSendButtonEnabled(true);
            bundle.putParcelable("tempAttachment", restoredAttachment);
        }
        bundle.putParcelable("editorData", editorData);
        // Forward mode also passes the forwarded attachments, any pictures and the forward text.
        // forwardParams must therefore have been read from args already.
        if (fromSource == FROM_FORWARD) {
            ArrayList<Attachment> attachmentsList = new ArrayList<>();
            attachmentsList.addAll(forwardParams.getAttachmentList());
            bundle.putParcelableArrayList("listAttachment", attachmentsList);
            if (pictureList != null) {
                bundle.putParcelableArrayList("pictureList", pictureList);
            }
            if (!TextUtils.isEmpty(forwardText)) {
                bundle.putString("content",forwardText);
            }

            bundle.putParcelable("editorData", editorData);
        }
        editorFragment = new EditorFragment(bundle);
        registerEditorCallbacks(editorFragment);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, editorFragment).commitAllowingStateLoss();
        initListener();
        startAutoSaveTimer();
    }

    /**
     * Type 1 is send, with a 500 ms double-tap guard. It refuses empty content or voice and video
     * still uploading, and otherwise calls submitTopic. Type 0 shows the exit popup with the same
     * guard. Type 2 is the timer autosave and has no guard.
     */
    private void initListener() {
        editorFragment.setEditorListener(new EditorFragment.EditorListener() {
            @Override
            public void onAction(EditorData editorData, boolean contentEmpty, int type) {
                switch (type) {
                    case 1:
                        if (CommonUtils.isFastClick(500)) return;
                        if (contentEmpty) {
                            ToastUtils2.showTip(CreateTopicActivityNew.this, getString(R.string.topiclist_send_wirte));
                        } else {
                            if (hasPendingMedia(editorData)) {
                                ToastUtils2.showTip(CreateTopicActivityNew.this, getString(R.string.topiclist_send_topic_files));
                            } else {
                                submitTopic(editorData);
                            }
                        }
                        break;
                    case 0:
                        if (CommonUtils.isFastClick(500)) return;
                        showEditorPopup(editorData);
                        break;
                    case 2:
                        saveDraft(editorData, true);
                        break;
                }
            }

            @Override
            public void onTempAttachmentChanged(Attachment attachment) {
                // A null report is ignored, so the previously known temporary attachment is kept.
                // Only onTempAttachmentCleared resets it.
                if (attachment != null) {
                    tempAttachment = attachment;
                }
            }

            @Override
            public void onTempAttachmentCleared() {
                tempAttachment = null;
            }

            @Override
            public void onEditorReady() {

            }

            @Override
            public void onSendEnableChanged(final boolean enabled) {
                // The toolbar update is posted through the handler, so it runs on the handler's
                // looper whatever thread the editor calls from.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSendButtonEnabled(enabled);
                    }
                });
            }

            @Override
            public void onCloseRequested(boolean show, int code) {
                // Closes directly when there is no draft. Otherwise it asks before discarding the
                // draft with that uuid.
                if (draftHistory == null) {
                    finish();
                } else {
                    showDiscardDialog(draftHistory.getUuid());
                }
            }

            @Override
            public void onUploadAttachment(final UploadAttachment al) {
                // The upload waits 500 ms. It first clears tempAttachment, so later autosaves stop
                // storing the attachment as temporary once it has been handed to
                // AttachmentUploader.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tempAttachment = null;
                        AttachmentUploader.getInstance(CreateTopicActivityNew.this).upload(al);
                    }
                }, 500);
            }

            @Override
            public void onMaskChanged(boolean showMask) {

            }

            @Override
            public void onToolbarShown() {

            }

            @Override
            public void onToolbarHidden() {

            }
        });
    }

    /**
     * Must run before parseIntentArgs and initPageFlow, because setSendButtonEnabled and
     * setLoadingState use rightAction, loadingView and loadingText. The toolbar's second right
     * action is made visible and serves as the send button.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        toolbar = (CToolbar) findViewById(R.id.toolbar);
        titleText = toolbar.getTitleView();
        rightAction = toolbar.getRightAction2();
        rightAction.setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener(toolbarListener);
    }

    /**
     * Returns true when the screen should close: there is no args bundle, no group, or a group
     * whose id and bbs id are both empty. isNewTopic is set first from whether a topic was passed.
     * A restored draft may then change it, and FROM_EDIT forces it to false.
     */
    private boolean parseIntentArgs() {
        Intent in = getIntent();
        args = in.getBundleExtra(KEY_ARGS);
        if (args == null) {
            return true;
        }
        group = args.getParcelable(KEY_GROUP_INFO);
        forwardText=in.getStringExtra(KEY_FORWARD_TEXT);
        topic = (Topic) args.getParcelable(KEY_TOPIC);
        folder = (TopicFolder) args.getParcelable(KEY_FOLDER);
        if (folder != null) {
            folderId = folder.getId() + "";
            if (!TextUtils.isEmpty(folder.getFolder_uuid())) {
                folderUuid2 = folder.getFolder_uuid();
            }
        }

        courseGroupClassItem = args.getParcelable(KEY_COURSE_GROUP_CLASS_INFO);
        if (courseGroupClassItem != null) {
            // The course class item is turned into the tags string with mode 0. That string is
            // sent with the topic and stored in drafts.
            tags = buildCourseClassKey();
        }

        isNewTopic = topic == null;
        fromSource = args.getInt(KEY_FROM);
        chapterDiscuss = args.getParcelable(KEY_CHAPTER_DISCUSS);
        if (chapterDiscuss != null) {
            chapterId = chapterDiscuss.getChapterId();
            describes = chapterDiscuss.getJsonExtra();
        }
        // The draft lookup uses topic.getUuid(), so a draft launch needs a topic in args. A
        // matching row replaces the folder, tags, chapter fields and new-or-edit state with the
        // saved values.
        if (fromSource == ChatConstants.FROM_TOPIC_DRAFT && group != null) {
            historyRecord = topicEditorHelper.query(
                    AccountManager.getInstance().getAccount().getUid(),
                    group.getId(),
                    group.getBbsid(),
                    topic.getUuid());
            if (historyRecord != null) {
                folderId = historyRecord.getmFordId();
                folderUuid2 = historyRecord.getFolder_uuid();
                tags = historyRecord.getTags();
                chapterId = historyRecord.getChapterId();
                describes = historyRecord.getDescribes();
                isNewTopic = historyRecord.getIsEdit() == 0;
                Attachment attachment = restoreTempAttachment(historyRecord);
                if (attachment == null) {
                    restoredAttachment = null;
                } else {
                    restoredAttachment = attachment;
                }
            }
        }
        if (fromSource == FROM_GROUP) {
            if (group == null) {
                String groupId = args.getString(KEY_GROUP_ID);
                String groupBBSId = args.getString(KEY_GROUP_BBS_ID);
                group = new Group();
                group.setId(groupId);
                group.setBbsid(groupBBSId);
                // The placeholder group is written back into args so that later reads of
                // KEY_GROUP_INFO see the same object.
                args.putParcelable(KEY_GROUP_INFO, group);
            }
        } else if (fromSource == FROM_EDIT) {
            isNewTopic = false;
            if (topic == null) {
                topic = new Topic();
            }
            String topicId = args.getString(KEY_TOPIC_ID);
            topicUuid = args.getString(KEY_UUID);
            topic.setUuid(topicUuid + "");
            // topicId must be a numeric string, because Long.valueOf parses it. loadTopicDetail
            // then sets topicDetailPending before the permission callback can run.
            topic.setId(Long.valueOf(topicId));
            loadTopicDetail();
        } else if (fromSource == FROM_FORWARD) {
            forwardHelper = new GroupForwarder(this);
            forwardSender = new GroupListRefresher();
            // The forward callbacks are registered on forwardHelper before forwardParams and the
            // selected groups are read. With exactly one selected group, that group becomes the
            // current group used by the request, drafts and refresh.
            submitForward();
            forwardParams = args.getParcelable("forwardParams");
            selectedGroups = args.getParcelableArrayList("selectedGroups");
            pictureList = args.getParcelableArrayList("pictureList");
            if (selectedGroups != null && selectedGroups.size() == 1) {
                group = selectedGroups.get(0);
            }
        } else {
            if (group == null) {
                String groupId = args.getString(KEY_GROUP_ID);
                String groupBBSId = args.getString(KEY_GROUP_BBS_ID);
                group = new Group();
                group.setId(groupId);
                group.setBbsid(groupBBSId);
                args.putParcelable(KEY_GROUP_INFO, group);
            }
        }
        // && binds tighter than ||. For example, an id of "" with a bbs id of "b1" gives false,
        // and the screen stays open.
        return group == null || TextUtils.isEmpty(group.getId()) && TextUtils.isEmpty(group.getBbsid());
    }

    private String buildCourseClassKey() {
        return CourseGroupTagHelper.buildTags(courseGroupClassItem, 0);
    }

    private void loadTopicDetail() {
        HashMap<String, Object> params = new HashMap<>();
        // The image width is the screen width minus 24 dp of margin. On a 1080 px screen at
        // density 3 that is 1080 − 72 = 1008 px.
        int photoWidth1 = DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 24.0F);
        topicDetailPending = true;
        topicViewModel.loadTopicBody(String.valueOf(topic.getId()), topic.getUuid(), photoWidth1, params).observe(this, new Observer<TData<TopicBody>>() {
            @Override
            public void onChanged(@Nullable TData<TopicBody> result) {
                // On success the fetched body replaces the topic fields and becomes the topic's
                // EditorData. The editor is created only after this result has arrived.
                if (result.getResult() == 1) {
                    copyBodyToTopic(result.getData(), topic);
                    fillEditorData(topic.getTitle() + "", topic.getContent() + "");
                }
                topicDetailPending = false;
                if (storageGranted && editorFragment == null) {
                    setupEditor();
                }
            }
        });
    }

    /**
     * Copies the fetched body onto the topic and overwrites local values, including id and uuid.
     * The body's text_content becomes the topic content that fillEditorData passes to the editor.
     */
    private void copyBodyToTopic(TopicBody body, Topic topic) {
        topic.setTopicBody(body);
        topic.setChoice(body.getChoice());
        topic.setContent(body.getText_content());
        topic.setContent_imgs(body.getImg_data());
        topic.setCreaterId(body.getCreaterId());
        topic.setCreaterName(body.getCreaterName());
        topic.setCreate_time(body.getCreate_time());
        topic.setId(body.getId());
        topic.setIsPraise(body.getIsPraise());
        topic.setPhoto(body.getPhoto());
        topic.setPraise_count(body.getPraise_count());
        topic.setReply_count(body.getReply_count());
        topic.setTitle(body.getTitle());
        topic.setTop(body.getTop());
        topic.setCreaterFacility(body.getCreaterFacility());
        topic.setIsRepost(body.getIsRepost());
        topic.setType(body.getType());
        topic.setAttachment(body.getAttachment());
        topic.setReadPersonCount(body.getReadPersonCount());
        topic.setShareUrl(body.getShareUrl());
        topic.setUserAuth(body.getUserAuth());
        topic.setScore(body.getScore());
        topic.setUuid(body.getUuid());
    }

    /**
     * Builds the EditorData that setupEditor picks up from the topic, using the topic's uuid
     * (possibly just updated by the server) as its id.
     */
    private void fillEditorData(String title, String content) {
        EditorData editorData = new EditorData();
        editorData.setContent(content);
        editorData.setTitle(title + "");
        editorData.setId(topic.getUuid() + "");
        topic.setEditorData(editorData);
    }

    // 按章节讨论的 bbsid 获取小组信息后再初始化页面
    private void loadChapterGroup() {
        GroupRepository.getInstance().loadGroupByBbsid(chapterDiscuss.getBbsid(), 256, new HashMap()).observe(this, new Observer<ApiResult<TData<Group>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<Group>> apiResult) {
                // A server result other than 1 closes the screen. On success the group is stored
                // in args, and the normal page flow starts.
                if (apiResult.isSuccess()) {
                    if (apiResult.data != null) {
                        if (apiResult.data.getResult() == 1) {
                            Group data = apiResult.data.getData();
                            if (data == null) {
                                finish();
                            }
                            group = data;
                            args.putParcelable(KEY_GROUP_INFO, group);
                            initPageFlow();
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
    }

    private void refreshGroupList() {
        // Reloads the current group. In selectedGroups it replaces the entry with the same id at
        // the same index, carrying over the old isCreater flag, or it appends the group when no
        // entry matches.
        groupModel.loadGroup(currentBbsid, group.getId(), 256, null).observe(this, new Observer<ApiResult<TData<Group>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<Group>> apiResult) {
                if (apiResult.isSuccess()) {
                    if (apiResult.data != null && apiResult.data.getResult() == 1) {
                        Group pointGroup = apiResult.data.getData();
                        boolean isAdd = false;
                        for (int i = 0; i < selectedGroups.size(); i++) {
                            Group group = selectedGroups.get(i);
                            if (pointGroup.getId().equals(group.getId())) {
                                selectedGroups.remove(group);
                                pointGroup.setIsCreater(group.getIsCreater());
                                selectedGroups.add(i, pointGroup);
                                isAdd = true;
                                break;
                            }
                        }
                        if (!isAdd) {
                            selectedGroups.add(pointGroup);
                        }
                        if (selectedGroups != null) {
                            selectedGroups.size();
                        }
                    }
                }
            }
        });
    }

    private void submitForward() {
        // On success the overlay is hidden and the group manager refreshed. Course-group lists are
        // refreshed when the first target is a course group, and plain group lists otherwise. The
        // screen then returns RESULT_OK with a "success" message. On failure a toast shows the
        // server message, or a default text when that message is empty.
        forwardHelper.setCallback(new GroupForwarder.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Result result) {
                setLoadingState(View.GONE);
                GroupManager.getInstance(CreateTopicActivityNew.this).refresh();
                if (!selectedGroups.isEmpty() && isCourseGroup(selectedGroups.get(0))) {
                    GroupListRefresher forwardSender = new GroupListRefresher();
                    forwardSender.refreshCourseGroups(CreateTopicActivityNew.this, selectedGroups);
                } else {
                    GroupListRefresher forwardSender = new GroupListRefresher();
                    forwardSender.refreshGroups(CreateTopicActivityNew.this, selectedGroups);
                }
                try {
                    JSONObject dataJsonObject = NBSJSONObjectInstrumentation.init(result.getRawData()).optJSONObject("data");
                    if (dataJsonObject != null) {
                        dataJsonObject.optLong("id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String msg = result.getMessage();
                msg = StringUtils2.isEmpty(msg) ? getString(R.string.forward_successful) : msg;
                Intent data = new Intent();
                data.putExtra("success", msg);
                setResult(RESULT_OK, data);
                CreateTopicActivityNew.this.finish();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Result result) {
                String msg = result.getMessage();
                msg = StringUtils2.isEmpty(msg) ? "发表失败" : msg;
                ToastUtils2.showError(CreateTopicActivityNew.this, msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        updateEditorState(0);
    }

    /**
     * Reads the attachment list from forwardParams, so it is used only in forward mode, after
     * parseIntentArgs has set forwardParams.
     */
    public List<Attachment> getAttachmentList() {
        List<Attachment> list = forwardParams.getAttachmentList();
        List<Attachment> listTemp = new ArrayList<>();
        if (list != null) {
            listTemp.addAll(list);
        }
        return list;
    }

    /**
     * The view models and the draft DAO are created before parseIntentArgs, because the draft
     * lookup and loadTopicDetail use them. bindViews comes before both. The instrumentation end
     * call runs on the early-finish path as well as the normal one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateTopicActivityNew.class.getName());
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(10);
        topicViewModel = ViewModelProviders.of(this).get(TopicDetailViewModel.class);
        groupModel = ViewModelProviders.of(this).get(GroupModel.class);
        topicEditorHelper = TopicHistoryDao.getInstance(this);
        setContentView(R.layout.activity_crt_topic_new);
        bindViews();
        ImmersiveHelper.with(this).setDarkStatusBar(true);
        if (parseIntentArgs()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        initPageFlow();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateTopicActivityNew.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancelling the timer here stops autosave ticks from posting draft saves after the activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    /**
     * The exit popup is closed when the activity leaves the foreground, so it is not left showing
     * over a paused window.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (editorPopup != null && editorPopup.isShowing()) {
            editorPopup.dismiss();
        }

    }

    /**
     * The restart, resume, start and stop overrides only add tracing instrumentation around the
     * standard lifecycle calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreateTopicActivityNew.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateTopicActivityNew.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateTopicActivityNew.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateTopicActivityNew.class.getName());
        super.onStop();
    }
}
