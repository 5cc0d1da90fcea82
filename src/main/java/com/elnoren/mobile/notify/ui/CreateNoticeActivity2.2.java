/*
 * Hosts the screen for composing a notice or forwarding one: a title, content, main and copy
 * receivers, attachments and reminder settings. Most of the open methods start another screen with
 * startActivityForResult under a fixed numeric request code, and several web pages get the POST
 * body from buildPostData. buildUploadParam reads the shared selection fields (selectedPersons,
 * csReceivers, noticeList, remindInfo, attachmentManager, selectedAlbums) and turns them into a
 * NoticeUploadParam of comma-joined id strings, JSON arrays and maps. finish resets the static
 * counter, clears the selections and callbacks, cancels the media task and stops the executor
 * before the activity closes.
 */
package com.elnoren.mobile.notify.ui;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.manager.VoiceCallManager;
import com.elnoren.mobile.chat.ui.MyChatGroupsActivity;
import com.elnoren.mobile.forward.ForwardPictureInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeUploadParam;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;
import com.elnoren.mobile.notify.widget.CreateNoticeListView;
import com.elnoren.mobile.notify.widget.ViewNoticeReceiver;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Mirror;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.common.AlbumItem;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import shared.app.common.dialog.AlertDialogBuilder;
import shared.app.common.ui.DialogRegistry;
import shared.app.common.ui.DimenUtils;
import shared.app.main.ApiUrlProvider;
import shared.app.main.album.AlbumSelector;
import shared.app.main.attachment.AttachmentManager;
import shared.app.main.base.BaseActivity;
import shared.app.main.base.KeyboardUtils;
import shared.app.main.chat.panel.InputPanelHost;
import shared.app.main.chat.panel.RecentPicturePopup;
import shared.app.main.chat.panel.RedPaperFragment;
import shared.app.main.common.ChatConstants;
import shared.app.main.group.selector.GroupSelectionHub;
import shared.app.main.live.LiveStateChecker;
import shared.app.main.notice.adapter.NoticeAdapter;
import shared.app.main.notice.attachment.AttachmentAdapter;
import shared.app.main.notice.panel.PanelAdapter;
import shared.app.main.notice.panel.PanelHelper;
import shared.app.main.resource.ResourceSelectionHub;
import shared.app.media.task.MediaTaskManager;
import shared.app.media.upload.MediaUploader;
import shared.platform.json.GsonProvider;
import shared.platform.util.ActivityUtils;
import shared.platform.util.ToastUtils2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements View.OnClickListener, InputPanelHost, MediaUploader.UploadListener {
    public static final int MAX_RECEIVER_COUNT = 101;
    public static final int REQUEST_CODE_EDIT_ATTACHMENT = 65381;
    public static String VOICE_TYPE = "voice";

    public static final int REQUEST_CODE_SELECT_RECEIVER = 65361;
    /**
     * Static, so its value outlives this instance; finish sets it back to 0 so the next screen
     * starts from zero.
     */
    public static int attachmentCount;
    public int sourceType;
    public Context context;
    public View contentView;
    /**
     * Created on the first buildUploadParam call and kept afterwards, so repeated builds for the
     * same notice carry the same uuid.
     */
    public UUID pendingUuid;
    public String chatTag;
    public String courseId; //课程ID
    public String noticeTitle;
    public String draftContent;
    public NoticeInfo editingNotice;
    public NoticeInfo selectedNotice;

    public NoticeRemindInfo remindInfo;

    public NoticeAdapter noticeAdapter;
    /**
     * Each notice's id goes into replyFloor in reverse list order.
     */
    public ArrayList<NoticeInfo> noticeList;
    public CreateNoticeListView noticeListView;
    public boolean isPanelAnimating = false;

    public boolean canChangeReceiver = true;
    public AttachmentAdapter attachmentAdapter;
    public PanelAdapter attachmentAdapter2;
    public PanelHelper panelHelper;

    public int allowComments;
    public AlbumItem albumItem;
    public RecentPicturePopup albumPicker;
    public TextView countView;
    public TextView countView2;
    /**
     * 内容输入
     */
    public EditText contentEdit;

    public EditText titleEdit;


    /**
     * 附件编辑
     */
    public AttachmentManager attachmentManager;

    /**
     * Main receivers; its groups, departments, persons and classes feed most receiver fields of
     * the upload parameter, and finish clears it.
     */
    public SelPersonInfo selectedPersons = new SelPersonInfo();
    /**
     * Copy receivers; initFromIntent2 replaces it with the selPersonInfo2 extra when that extra is
     * present, and buildUploadParam maps it into toccList.
     */
    public SelPersonInfo csReceivers = new SelPersonInfo();
    public List<ContactPersonInfo> contactPersons = new ArrayList<>();

    public TextView anchorView;
    public TextView contentView2;
    public ViewNoticeReceiver noticeReceiver;

    public TopicGridView gridView;

    public ArrayList<ForwardPictureInfo> forwardPictures;
    public SharedPreferences preferences;
    /**
     * One worker thread; finish stops it with shutdownNow, which also interrupts a running task.
     */
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    public int maxImageCount;

    public List<AlbumItem> selectedAlbums;

    public List<AlbumItem> albumItems;

    public AlbumSelector albumSelector;

    /**
     * Created without a looper argument, so it posts to the thread that built the activity; both
     * popup timers and the keyboard timer use it.
     */
    public Handler delayHandler = new Handler();

    /**
     * When 1, the course tag uses the fyjxcourseId prefix and the mirror's mooc domain is sent as
     * moocUrl.
     */
    public int fyjxFlag = 0;
    public boolean fromDraft;

    public String letterMode = "1";
    public int lastMode;
    /**
     * When not 1, and the notice is neither being edited nor loaded from a draft, the source type
     * becomes "1000".
     */
    public int defaultSendMode;
    public List<String> selectedPuids = new ArrayList<>();


    public View loadingView;
    public String replyChannel;
    public MediaUploader mediaUploader;

    public boolean dirty = false;
    /**
     * When 1, selected groups go out as bbs ids instead of circle ids, and the flag
     * course_activity and a per-class notice target are added.
     */
    public int attachmentCount2;



    /**
     * Opens the chat group list in choice mode; the result comes back under request code 65348.
     */
    public void openChatGroupSelector() {
        Intent intent = new Intent(this, MyChatGroupsActivity.class);
        intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_GROUP_SELECT);
        intent.putExtra("choiceModel", true);
        startActivityForResult(intent, 65348);
    }

    /**
     * Request code 65320 is shared with the course, post and data web pages, so their results
     * arrive under the same code.
     */
    public void openCreateGradePage() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("http://learn.example/newGrade/createGrade?&appType=2");
        params.setUseClientTool(1);
        Intent intent = new Intent(CreateNoticeActivity2.this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, 65320);
    }

    /**
     * Adds groupCallback to the shared GroupSelectionHub singleton; finish clears that hub's
     * callbacks, so the registration lasts until this screen closes.
     */
    public void registerAlbumCallback() {
        GroupSelectionHub.getInstance().addCallback(groupCallback);
        GroupSelectionHub.attach(this);
    }


    public void openCourseWebPage() {
        // The course page opens only when no live session and no voice call is running; otherwise
        // a tip or a toast is shown.
        if (LiveStateChecker.isLiving()) {
            LiveStateChecker.showLivingTip(context);
        } else if(VoiceCallManager.isInCall()){
            ToastUtils2.showText(this, "正在语音通话，请稍后再试");
        }else{
            WebViewerParams params = new WebViewerParams();
            params.setUrl(ApiUrlProvider.getCourseUrl(this, 2));
            params.setUseClientTool(1);
            Intent intent = new Intent(CreateNoticeActivity2.this, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivityForResult(intent, 65320);
        }
    }
    public void openPostWebPage() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrlProvider.getPostUrl(this, 2));
        params.setUseClientTool(1);
        params.setPostData(buildPostData());
        Intent intent = new Intent(CreateNoticeActivity2.this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, 65320);
    }

    /**
     * Unlike the other POST pages, this one uses client tool mode 2.
     */
    public void openSignWebPage() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrlProvider.getSignUrl(this, 2));
        params.setPostData(buildPostData());
        params.setUseClientTool(2);
        Intent intent = new Intent(CreateNoticeActivity2.this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, 65320);
    }


    public void openRemindSetting() {
        Intent intent = new Intent(CreateNoticeActivity2.this, AddRemindActivity.class);
        intent.putExtra("fromFlag", 1);
        startActivityForResult(intent, 62247);
    }



    public void openResourceSelector() {
        Intent intent = ResourceSelectorFragment.createIntent(this);
        if (null != intent) {
            startActivityForResult(intent, 65319);
        }
        // The callback is added even when createIntent returns null and no selector is started.
        ResourceSelectionHub.getInstance().addCallback(resourceCallback);
    }

    public void openWebPageWithData() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrlProvider.getDataPageUrl(this, 2));
        params.setUseClientTool(1);
        params.setPostData(buildPostData());
        Intent intent = new Intent(CreateNoticeActivity2.this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, 65320);
    }

    public void openWebPageWithPostData() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrlProvider.getPostDataPageUrl(this, 2));
        params.setUseClientTool(1);
        params.setPostData(buildPostData());
        Intent intent = new Intent(CreateNoticeActivity2.this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, 65320);
    }

    public void refreshAttachments() {
        refreshAttachmentsInternal();
    }

    /**
     * The only web page whose result comes back under request code 65318.
     */
    public void openWebPageForResult() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrlProvider.getResultPageUrl(this, 2));
        params.setUseClientTool(2);
        params.setPostData(buildPostData());
        Intent intent = new Intent(CreateNoticeActivity2.this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, 65318);
    }

    public long getLastPictureTime() {
        // Defaults to 0 when no photo was ever offered, so any photo with a positive timestamp
        // passes the first check.
        return preferences.getLong("last_picture_time", 0L);
    }

    public View createContentView() {
        return getLayoutInflater().inflate(R.layout.create_notify_view2, null);
    }

    @Override
    public void finish() {
        // attachmentCount is static, so it would keep its value for the next instance without this
        // reset.
        attachmentCount = 0;
        selectedAlbums.clear();
        albumItems.clear();
        selectedPersons.clear();
        csReceivers.clear();
        // Cancels the media task registered under replyChannel so an upload does not keep running
        // after the screen closes.
        MediaTaskManager.cancel(replyChannel);
        singleExecutor.shutdownNow();
        GroupSelectionHub.getInstance().clearCallbacks();
        super.finish();
    }

    /**
     * Builds the body data={"general":0}; the same body goes to every web page that takes POST
     * data.
     */
    public String buildPostData() {
        try {
            JSONObject object = new JSONObject();
            object.put("general", 0);
            return "data=" + NBSJSONObjectInstrumentation.toString(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when JSONException is thrown, and then the page gets an empty body.
        return "";
    }

    public void initFromIntent2() {
        // Receivers stay changeable unless the caller passes false.
        canChangeReceiver = getIntent()
                .getBooleanExtra("canChangeReceiver", true);

        this.noticeTitle = getIntent().getStringExtra("title");
        SelPersonInfo data = getIntent().getParcelableExtra("selPersonInfo2");
        String remark = getIntent().getStringExtra("remark");
        // The remark is copied into the content only when it is non-empty, and it then takes
        // focus.
        if (!TextUtils.isEmpty(remark)) {
            contentEdit.setText(remark);
            contentEdit.requestFocus();
        }
        titleEdit.setText(this.noticeTitle);
        if (data != null) {
            this.csReceivers = data;
        }
        // The delay of 300 ms gives the receiver field time to appear before it is focused and the
        // soft keyboard is shown.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeReceiver.holder.editText.setFocusable(true);
                KeyboardUtils.showSoftInput(noticeReceiver.holder.editText);
            }
        }
                , 300);
        // Labels the screen for forwarding.
        contentView2.setText("转发");
    }

    /**
     * 弹出最近十分钟内用户拍摄的照片
     */
    public void showRecentPicturePopup() {
        albumItem = albumSelector.getLatestItem(this);
        // No recent album item means nothing is shown.
        if (albumItem == null) {
            return;
        }

        long lastPictureTime = getLastPictureTime();
        long currentTime = System.currentTimeMillis();
        long tokenTime = albumItem.getTokenTime();
        // The photo must be newer than the last one offered and under ten minutes old; for
        // example, a photo taken 9 minutes ago passes (540000 ≤ 600000), while one 11 minutes old
        // is skipped.
        if (tokenTime <= lastPictureTime)
            return;
        if (currentTime - tokenTime > 10 * 60 * 1000)//大于十分钟不显示
            return;
        //展示过一次后不管用户满意不满意，这次都不再展示
        saveLastPictureTime(albumItem.getTokenTime());
        String url = albumItem.getMediaPath();
        if (TextUtils.isEmpty(url)) {
            url = albumItem.getMediaPath();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        d.e.a.f_2.a(this).load(url).a(albumPicker.imageView);
        albumPicker.setImagePath(url);
        // Input panels are hidden first so they do not cover the popup.
        hideInputPanels();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may finish during the delay; without this check the popup would be
                // shown on a closed window.
                if (ActivityUtils.isFinished(CreateNoticeActivity2.this)) {
                    return;
                }
                // The popup is lifted by the empty view's height plus 135 dp and indented 12 dp
                // from the left; for example, with a 200 px view at density 3, dy = 200 + 405 =
                // 605 px.
                int dy = getEmptyView(CreateNoticeActivity2.this).getHeight()
                        + DimenUtils.dp2px(CreateNoticeActivity2.this, 135);
                albumPicker.showAsDropDown(getEmptyView(CreateNoticeActivity2.this), DimenUtils.dp2px(CreateNoticeActivity2.this, 12), -dy, Gravity.BOTTOM | Gravity.LEFT);
                DialogRegistry.getInstance().register(albumPicker);
            }
        }, 300);
        // Closes the popup 5 seconds after it appears, since it is shown at 300 ms and closed at
        // 5300 ms.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isFinished(CreateNoticeActivity2.this)) {
                    return;
                }
                albumPicker.dismiss();
            }
        }, 5000 + 300);
    }

    /**
     * Opens the red paper screen with stype "5"; the result comes back under request code 65346.
     */
    public void openRedPaperSelector() {
        Intent intent = new Intent(this, RedPaperFragment.class);
        RedPaperParam param = new RedPaperParam();
        param.setStype("5");
        intent.putExtra("attachs", param);
        intent.putExtra(ChatConstants.EXTRA_FROM, ChatConstants.FROM_RED_PAPER);
        startFragmentForResult(intent, 65346);
    }

    public NoticeUploadParam buildUploadParam() {
        JSONArray deptIds = new JSONArray();
        JSONArray zhuantis = new JSONArray();
        // Both selections are refreshed before their lists are read, so the ids below come from
        // the current state.
        selectedPersons.updateData(true);
        csReceivers.updateData(true);
        //此处判断是否是课程上传
        String tobbsids = "";
        String touids; //人员上传字段
        String puid;
        String topuids;
        String circleids = "";
        //当标记为课程发布的时候拼接参数
        for (Group group : selectedPersons.list_group) {
            if (attachmentCount2 == 1) {
                tobbsids = tobbsids + group.getBbsid() + ",";
            } else {
                circleids = circleids + group.getId() + ",";
            }
        }
        try {
            for (ContactsDepartmentInfo dept : selectedPersons.list_dept) {
                JSONObject obj = new JSONObject();
                obj.put("deptId", dept.getId());
                obj.put("deptName", dept.getName());
                deptIds.put(obj);
            }
            // Persons from getPersonList(10) are sent as id/name pairs in the zhuanti array.
            for (ContactPersonInfo person : selectedPersons.getPersonList(10)) {
                JSONObject obj = new JSONObject();
                obj.put("id", person.getUid());
                obj.put("name", person.getName());
                zhuantis.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<String> uids = collectUids();
        Set<String> puids = collectPuids();
        touids = "";
        puid = "";
        topuids = "";
        for (String uid : uids) {
            touids = touids + uid + ",";
        }

        for (String p : puids) {
            topuids = topuids + p + ",";
        }

        for (Clazz clazz : selectedPersons.list_clazz) {
            puid = puid + clazz.id + ",";
        }
        // Cuts the trailing comma; for example, "12,34," becomes "12,34", and an empty string
        // stays empty.
        if (circleids.length() > 0) {
            circleids = circleids.substring(0, circleids.length() - 1);
        }
        if (tobbsids.length() > 0) {
            tobbsids = tobbsids.substring(0, tobbsids.length() - 1);
        }
        if (touids.length() > 0) {
            touids = touids.substring(0, touids.length() - 1);
        }
        if (puid.length() > 0) {
            puid = puid.substring(0, puid.length() - 1);
        }
        // A guest is sent to login and gets null, so callers must handle a null result.
        if (AccountManager.getInstance().isGuest()) {
            AccountManager.getInstance().toLogin();
            return null;
        }
        String subject = titleEdit.getText().toString();
        if (pendingUuid == null) {
            pendingUuid = UUID.randomUUID();
        }
        String content = contentEdit.getText().toString();
        NoticeUploadParam param = new NoticeUploadParam();
        param.setUid(AccountManager.getInstance().getAccount().getUid()); //用户id
        param.setTouids(touids); //接收人id
        param.setPuid(AccountManager.getInstance().getAccount().getPuid());
        param.setTopuids(topuids);
        param.setUuid(pendingUuid.toString()); //唯一id
        param.setTocircles(circleids); //群id
        param.setTobbsids(tobbsids); //bbsids
        param.setToclazzids(puid); //班级id
        param.setTozhuantiids(zhuantis); //专题id
        param.setTitle(subject); //通知标题
        param.setContent(content); //通知内容
        param.setTodeptids(deptIds); //接收部门id
        param.setPcode(draftContent);
        param.setCircleId(circleids); //群id
        param.setTransfer("1");
        // Notice ids are reversed and each is followed by a comma; for example, ids 1, 2 and 3
        // give "3,2,1,".
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<String>();
        for (NoticeInfo notice : noticeList) {
            list.add("" + notice.getId());
        }
        Collections.reverse(list);
        for (String nid : list) {
            sb.append(nid).append(",");
        }
        param.setReplyFloor(sb.toString());

        // Reminder channels and times are copied only when a reminder was set.
        if (remindInfo != null) {
            param.setSend_msg_sms(remindInfo.getSend_msg_sms());
            param.setSend_msg_email(remindInfo.getSend_msg_email());
            param.setSend_msg_time(remindInfo.getSend_msg_time());
            param.setSend_email_time(remindInfo.getSend_email_time());
            param.setSend_msg_voice(remindInfo.getSend_msg_voice());
            param.setSend_voice_time(remindInfo.getSend_voice_time());
            param.setSend_msg_app(remindInfo.getSend_msg_app());
            param.setSend_app_time(remindInfo.getSend_app_time());
            param.setSend_msg_wx(remindInfo.getSend_msg_wx());
            param.setSend_wx_time(remindInfo.getSend_wx_time());
        }

        // One map per selected person; email, phone and fid become "" when null or empty, while
        // name and puid are copied as they are.
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < selectedPersons.list_person.size(); i++) {
            Map map = new HashMap<String, String>();
            if (selectedPersons.list_person.get(i).getEmail() != null && selectedPersons.list_person.get(i).getEmail().length() != 0) {
                map.put("email", selectedPersons.list_person.get(i).getEmail());
            } else {
                map.put("email", "");
            }
            if (selectedPersons.list_person.get(i).getPhone() != null && selectedPersons.list_person.get(i).getPhone().length() != 0) {
                map.put("phone", selectedPersons.list_person.get(i).getPhone());
            } else {
                map.put("phone", "");
            }
            if (selectedPersons.list_person.get(i).getFid() != null && selectedPersons.list_person.get(i).getFid().length() != 0) {
                map.put("fid", selectedPersons.list_person.get(i).getFid());
            } else {
                map.put("fid", "");
            }
            map.put("name", selectedPersons.list_person.get(i).getName());
            map.put("puid", selectedPersons.list_person.get(i).getPuid());
            mapList.add(map);
        }
        param.setMapList(mapList);
        //还需要抄送参数
        param.setToccList(buildPersonMaps(csReceivers.getSelDataInfo()));
        //需要课程活动设置
        if (attachmentCount2 == 1) {
            param.setFlag("course_activity");
            List<Map<String, Object>> list_noticeTarget = new ArrayList<>();

            if (selectedPersons.list_clazz != null) {
                for (int i = 0; i < selectedPersons.list_clazz.size(); i++) {
                    Map<String, Object> map_clsss = new HashMap<>();
                    // Class ids must be numeric text, because Integer.parseInt throws
                    // NumberFormatException otherwise.
                    map_clsss.put("classId", Integer.parseInt(selectedPersons.list_clazz.get(i).id));
                    map_clsss.put("studentIds", new ArrayList<String>());
                    list_noticeTarget.add(map_clsss);
                }
            }
            if (selectedPersons.list_person != null) {
                // Collects distinct non-null class ids in the order they first appear.
                List<String> classIds = new ArrayList<>();
                for (int i = 0; i < selectedPersons.list_person.size(); i++) {
                    String classId = selectedPersons.list_person.get(i).getClassId();
                    if (!classIds.contains(classId) && classId != null) {
                        classIds.add(classId);
                    }
                }
                for (String classId : classIds) {
                    Map<String, Object> map_clsss = new HashMap<>();
                    map_clsss.put("classId", Integer.parseInt(classId));
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < selectedPersons.list_person.size(); i++) {
                        if (TextUtils.equals(selectedPersons.list_person.get(i).getClassId(), classId)) {
                            stringBuffer.append(selectedPersons.list_person.get(i).getPuid()).append(",");
                        }
                    }
                    String str = stringBuffer.toString();
                    if (str.length() >= 1) {
                        str = str.substring(0, str.length() - 1);
                    }
                    // For example, persons with puids p1 and p2 in class 7 give classId 7 with
                    // studentIds ["p1","p2"].
                    map_clsss.put("studentIds", str.split(","));
                    list_noticeTarget.add(map_clsss);
                }

            }
            param.setNoticeTarget(list_noticeTarget);
        }

        // The source type is set in layers: sourceType first, then the edited notice's type, or
        // "1000" for a new non-draft notice when defaultSendMode is not 1; a course id then forces
        // "14", and a chat tag containing circleId restores sourceType.
        param.setSource_type("" + sourceType);
        if (editingNotice != null) {
            param.setSource_type("" + editingNotice.getSourceType());
            if (!TextUtils.isEmpty(editingNotice.getTag())) {
                param.setTag(editingNotice.getTag());
            }
        } else if(!fromDraft && defaultSendMode != 1){
            param.setSource_type("1000");
        }
        if (!TextUtils.isEmpty(courseId)) {
            //课程通知
            param.setSource_type("14");
            if (fyjxFlag == 1)
                param.setTag("fyjxcourseId" + courseId);
            else
                param.setTag("courseId" + courseId);
        } else if (!TextUtils.isEmpty(chatTag)) {
            param.setTag(chatTag);
            if (chatTag.contains("circleId")) {
                param.setSource_type("" + sourceType);
            }
        }

        //判断是否需要设置moocUrl
        String moocUrl = "";
        // The mirror's domain is read for every build but sent only when fyjxFlag is 1.
        Mirror mirror = AccountManager.getInstance().getAccount().getUnitConfigInfo().getMirror();
        if (mirror != null) {
            moocUrl = mirror.getMoocDomain();
        }
        if (fyjxFlag == 1) {
            param.setMoocUrl(moocUrl);
        }
        ArrayList<Attachment> attachments = attachmentManager.getAttachments();
        if (null != attachments) {
            Gson requestBuilder = GsonProvider.getGson();
            // Attachments are sent as JSON text; any non-null Gson instance goes through the
            // instrumented toJson.
            String attStr = !(requestBuilder instanceof Gson) ? requestBuilder.toJson(attachments) : NBSGsonInstrumentation.toJson(requestBuilder, attachments);
            param.setAttachments(attStr);
        }
        //增加图片多图
        param.setImageItems(selectedAlbums);

        param.setLetter_mode(letterMode);
        param.setAllowComments(allowComments);
        // The orderly receive value is built from the main selection's data info.
        param.setOrderly_receive(buildOrderlyReceive(selectedPersons.getSelDataInfo()));
        return param;
    }

    /**
     * The message text depends on isPanelAnimating; only the OK button calls discardAndExit, and
     * cancel just closes the dialog.
     */
    public void showDiscardDialog() {
        AlertDialogBuilder dialogHelper = new AlertDialogBuilder(this);
        if (isPanelAnimating) {
            dialogHelper.setMessageText("录音未上传，是否放弃上传？");
        } else {
            dialogHelper.setMessageRes(R.string.recode_not_finish_message);
        }
        dialogHelper.setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new
                        DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                discardAndExit();
                            }
                        });
        dialogHelper.show();
    }


}
