/*
 * Composes a notice or notice draft: the user enters a title and content, chooses receivers, and
 * adds images and attachments from several sources. Other kinds of sources (cloud-disk files,
 * resources, groups, topics) are each converted to Attachment objects through one
 * AttachmentManager. saveNotice gathers the editor fields, selected albums, receivers, reply chain
 * and notice type into a NoticeInfo, stores it through NoticeDraftDao and announces the change on
 * EventBus. buildSendBody and buildAttachmentParams produce the JSON sent to the server, and
 * uploadImages returns uploaded image URLs to the caller as an activity result. The public static
 * "For" helpers and setters let code outside the class reach private members and fields.
 */
package com.elnoren.mobile.notify.ui;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.EditorDiscussionResult;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.common.AlbumItem;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import d.g.t.ApiUrlProvider;
import d.g.t.g0.AttachmentFactory;
import d.g.t.n.BaseActivity;
import d.g.t.t.q.NoticeEditCallback;
import d.g.t.u.CloudUtils;
import d.g.t.v.ChatConstants;
import d.g.t.v.q.GsonHolder;
import d.g.t.w0.AttachmentManager;
import d.g.t.w1.ImageUploadUtils;
import d.g.t.w1.JsonUtils;
import d.g.t.w1.PreferenceUtils;
import d.g.t.x0.NoticeDraftManager;
import d.g.t.x0.k.AttachmentHelper;
import d.g.t.x0.k.NoticeDraftDao;
import d.g.t.x0.l.NoticeDraftChangedEvent;
import d.g.z.d.VoiceFileUtils;
import d.g.z.e.a.VoiceRecordListener;
import d.p.g.GsonProvider;
import d.p.s.HttpUtils;
import d.p.s.ToastUtils2;
import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements View.OnClickListener, NoticeEditCallback, VoiceRecordListener {

    public static final int MODE_SEND = 1;
    /**
     * Static, so every instance shares one value; addAlbumItem keeps it equal to the latest
     * selectedAlbums.size().
     */
    public static int attachmentCount;
    public static final int DEFAULT_PAGE_SIZE = 100;
    public static final int MAX_RECEIVER_COUNT = 101;
    public static String VOICE_TYPE = "voice";
    public static final int REQUEST_ADD_ATTACHMENTS = 65361;

    public int noticeType;
    public AttachmentViewLayout attachmentLayout;
    public String draftContent;
    public NBSTraceUnit _nbs_trace;
    public String courseId;
    public AttachmentHelper attachmentHelper;
    public NoticeInfo editingNotice;
    public LoaderManager loaderManager;
    public Context context;
    public AttachmentManager attachmentManager;
    public String noticeTag;
    public FrameLayout footerPanel;
    public NoticeRemindInfo remindInfo;
    public ArrayList<NoticeInfo> replyList;
    public int sourceMode;
    public NoticeInfo replyNotice;
    public TopicGridView gridView;
    public TextView titleView;
    public TextView contentView;
    public TextView anchorView;
    public NoticeDraftDao noticeDao;
    public EditText contentEdit;
    public EditText titleEdit;
    public int requestMode;
    public Bundle args;
    public int allowComments;
    public View loadingView;
    public boolean asNewNotice;
    public TextView loadingText;
    public SharedPreferences preferences;
    public boolean draftFlag;
    public List<AlbumItem> selectedAlbums;
    public Timer timer;
    public List<AlbumItem> albumItems;
    /**
     * Generated on the first save that has no other uu_id and then reused, so later saves of the
     * same editor session write to the same draft id.
     */
    public String draftUuid;
    public View emptyView;
    public NoticeInfo originalNotice;
    public ImageView addImageButton;
    public String voicePath;
    public int lastMode;
    public String courseName;

    public boolean dirty = false;
    public boolean isEditing = false;
    public boolean autoFocus = true;

    /**
     * Chosen main receivers; saveNotice serialises this to JSON, and its selected data also gives
     * the draft's to-name string.
     */
    public SelPersonInfo selectedPersons = new SelPersonInfo();
    /**
     * Second receiver selection, saved separately from selectedPersons as the draft's
     * SelPersonInfoCs JSON.
     */
    public SelPersonInfo csReceivers = new SelPersonInfo();

    public boolean canChangeReceiver = true;
    /**
     * Individual receivers read by buildSendBody; each entry with a class id is grouped under that
     * class.
     */
    public List<ContactPersonInfo> contacts = new ArrayList<>();
    /**
     * Whole classes read by buildSendBody; each becomes an entry with an empty stuid string.
     */
    public List<Clazz> classes = new ArrayList<>();
    public int maxTextLength = 100;
    public boolean isPanelOpen = false;
    public boolean isPanelAnimating = false;
    public int fyjxFlag = 0;
    /**
     * Copied unchanged into each saved draft by saveNotice.
     */
    public String letterMode = "1";

    /**
     * One element of the "classes" JSON array that buildSendBody creates: a class id and a
     * comma-separated list of receiver puids, serialised by Gson under the field names cid and
     * stuid.
     */
    public class FanyaNoticeMissionItemModle implements Serializable {
        public String cid;
        public String stuid;

        public FanyaNoticeMissionItemModle(String cid, String stuid) {
            this.cid = cid;
            this.stuid = stuid;
        }
    }

    /*
     * 按班级汇总接收人，并附上消息内容
     * */
    private String buildSendBody(String message) {
        // Maps class id to a comma-joined puid list, for example contacts (c1,p1), (c1,p2),
        // (c2,p3) give c1 -> "p1,p2" and c2 -> "p3"; HashMap iteration order decides the order of
        // the resulting array.
        Map<String, String> clazzReceiverInfo = new HashMap<>();
        List<FanyaNoticeMissionItemModle> classModles = new ArrayList<>();
        for (int i = 0; contacts.size() > i; i++) {
            ContactPersonInfo personInfo = contacts.get(i);
            String classId = personInfo.getClassId();
            // Contacts without a class id are dropped and do not appear in the body at all.
            if (!TextUtils.isEmpty(classId)) {
                if (clazzReceiverInfo.containsKey(classId)) {
                    clazzReceiverInfo.put(classId, clazzReceiverInfo.get(classId) + "," + personInfo.getPuid());
                } else {
                    clazzReceiverInfo.put(classId, personInfo.getPuid());
                }
            }
        }
        for (Map.Entry<String, String> entry : clazzReceiverInfo.entrySet()) {
            String id = entry.getKey();
            String stuids = entry.getValue();
            classModles.add(new FanyaNoticeMissionItemModle(id, stuids));
        }
        // Added after the contact groups; a class that also appears in contacts produces a second
        // entry with an empty stuid.
        for (Clazz clazz : classes) {
            String id = clazz.id;
            classModles.add(new FanyaNoticeMissionItemModle(id, ""));
        }
        try {
            JSONObject object = new JSONObject();
            Gson gson = GsonProvider.get();
            // The resulting object has the form
            // {"classes":[{"cid":..,"stuid":..}],"message":{..}}; each Gson call is routed through
            // the instrumentation wrapper.
            object.put("classes", NBSJSONArrayInstrumentation.init(!(gson instanceof Gson) ? gson.toJson(classModles)
                    : NBSGsonInstrumentation.toJson(gson, classModles)));
            // message must be JSON object text; if it is not, the JSONException is caught and the
            // method returns null instead of a body.
            object.put("message", NBSJSONObjectInstrumentation.init(message));
            return NBSJSONObjectInstrumentation.toString(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 组装noticeId和关联的id数组
    private List<NameValuePair> buildAttachmentParams(String newNoticeId) {
        // Returns null, not an empty list, when there are no attachments, so callers must check
        // for null before adding the params to a request.
        ArrayList<Attachment> attachmentList = loadAttachments();
        if (attachmentList.isEmpty()) return null;
        List<NameValuePair> params = new ArrayList<>();
        try {
            JSONObject object = new JSONObject();
            object.put("noticeid", newNoticeId);

            JSONArray ids = new JSONArray();
            for (Attachment attachment : attachmentList) {
                JSONObject temp = new JSONObject();
                temp.put("activeid", attachment.getId());
                ids.put(temp);
            }
            object.put("activeids", ids);
            // Sends a single "data" parameter, e.g.
            // {"noticeid":"N1","activeids":[{"activeid":"A1"},{"activeid":"A2"}]}; if a
            // JSONException occurs before this line, the list returned is empty.
            params.add(new BasicNameValuePair("data", NBSJSONObjectInstrumentation.toString(object)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Posts the send body built from content, together with the current account puid, to the
     * notice mission URL on a new thread; the HTTP result is not read, and empty content sends
     * nothing.
     */
    private void uploadDraftInBackground(final String content) {
        if (TextUtils.isEmpty(content)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = buildSendBody(content);
                // A null body from buildSendBody (content not valid JSON) is still posted, as an
                // empty data value.
                final String data = (null == body) ? "" : body;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("puid", AccountManager.getInstance().getAccount().getPuid()));
                params.add(new BasicNameValuePair("data", data));
                String url = ApiUrlProvider.getNoticeMissionUrl();
                HttpUtils.post(url, params);
            }
        }).start();
    }

    /**
     * attachmentCount is a static mirror of selectedAlbums.size(), so it must be updated on every
     * change to selectedAlbums.
     */
    private void addAlbumItem(final String path) {
        AlbumItem albumItem = new AlbumItem();
        albumItem.setMediaPath(path);
        selectedAlbums.add(albumItem);
        attachmentCount = selectedAlbums.size();
        // The grid is refreshed only after both selectedAlbums and attachmentCount have changed,
        // so it sees the new count.
        gridView.notifyDataChanged();
    }

    private ContentBody createStringBody(String text) {
        StringBody stringBody = null;
        try {
            // UTF-8 is a charset every Java platform must support, so in practice the catch does
            // not run and a non-null body is returned.
            stringBody = new StringBody(text, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBody;
    }

    /**
     * These static forwarders let code outside this class, such as callbacks and helpers, call the
     * private methods; each one simply delegates to the given activity.
     */
    public static void showDeletePopupFor(CreateNoticeActivity2 activity, View anchor, int p) {
        activity.showDeletePopup(anchor, p);
    }

    public static void addAttachmentsToManagerFor(CreateNoticeActivity2 activity, List<Attachment> attList) {
        activity.addAttachmentsToManager(attList);
    }

    public static String buildSendBodyFor(CreateNoticeActivity2 activity, String content) {
        return activity.buildSendBody(content);
    }

    public static List<NameValuePair> buildAttachmentParamsFor(CreateNoticeActivity2 activity, String noticeId) {
        return activity.buildAttachmentParams(noticeId);
    }

    public static void addAlbumItemFor(CreateNoticeActivity2 activity, String mediaPath) {
        activity.addAlbumItem(mediaPath);
    }

    public static File saveBitmapToCacheFor(CreateNoticeActivity2 activity, String mediaPath) {
        return activity.saveBitmapToCache(mediaPath);
    }

    public static boolean isBlankTextFor(CreateNoticeActivity2 activity, String text) {
        return activity.isBlankText(text);
    }

    private void addCloudDiskFiles(final List<CloudDiskFile1> files) {
        // A null list is ignored; an empty list goes on to the manager.
        if (files == null) {
            return;
        }
        attachmentManager.addItems(files, new AttachmentManager.Converter<CloudDiskFile1>() {
            @Override
            public List<Attachment> convert(CloudDiskFile1 file) {
                // Each cloud-disk file is converted on its own as a one-element list, so one file
                // may give zero or more attachments.
                return (ArrayList) CloudUtils.toAttachments(Collections.singletonList(file));
            }

            @Override
            public Class<CloudDiskFile1> getType() {
                return CloudDiskFile1.class;
            }
        });
    }

    private void addResources(List<Resource> resources) {
        attachmentManager.addItems(resources, new AttachmentManager.Converter<Resource>() {
            @Override
            public List<Attachment> convert(Resource resource) {
                Attachment attachment = AttachmentFactory.fromResource(resource, AccountManager.getInstance().getAccount());
                List<Attachment> list = new ArrayList<>();
                // A resource that the factory cannot turn into an attachment adds nothing, because
                // an empty list is returned for it.
                if (attachment != null) {
                    list.add(attachment);
                }
                return list;
            }

            @Override
            public Class<Resource> getType() {
                return Resource.class;
            }
        });
    }

    private void addAttachments(List<Attachment> attachments) {
        attachmentManager.addItems(attachments, new AttachmentManager.Converter<Attachment>() {
            @Override
            public List<Attachment> convert(Attachment attachment) {
                List<Attachment> list = new ArrayList<>();
                // Attachments are already in the target type, so each is passed through as a
                // one-element list.
                list.add(attachment);
                return list;
            }

            @Override
            public Class<Attachment> getType() {
                return Attachment.class;
            }
        });
    }

    private void addAttachmentsToManager(List<Attachment> attachments) {
        // Does the same as addAttachments; it is reached from outside through
        // addAttachmentsToManagerFor.
        attachmentManager.addItems(attachments, new AttachmentManager.Converter<Attachment>() {
            @Override
            public List<Attachment> convert(Attachment attachment) {
                List<Attachment> list = new ArrayList<>();
                list.add(attachment);
                return list;
            }

            @Override
            public Class<Attachment> getType() {
                return Attachment.class;
            }
        });
    }

    private void addTopics(List<Topic> topics) {
        attachmentManager.addItems(topics, new AttachmentManager.Converter<Topic>() {
            @Override
            public List<Attachment> convert(Topic topic) {
                // Each topic becomes one attachment; the factory's result is wrapped as it is
                // returned.
                Attachment attachment = AttachmentFactory.fromTopic(topic);
                List<Attachment> list = new ArrayList<>();
                list.add(attachment);
                return list;
            }

            @Override
            public Class<Topic> getType() {
                return Topic.class;
            }
        });
    }

    private void uploadImages(List<AlbumItem> albums) {
        View loading = loadingView;
        int i = 0;
        loading.setVisibility(View.VISIBLE);
        List<String> paths = new ArrayList<>();
        // A null or empty album list gives an empty path list, and the upload is still started
        // with it.
        if (albums != null && albums.size() > 0) {
            for (; i < albums.size(); i++) {
                paths.add(albums.get(i).getMediaPath());
            }
        }
        // The loading view stays visible until one of the two callbacks hides it.
        ImageUploadUtils.uploadImages(this, paths, new ImageUploadUtils.UploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                CreateNoticeActivity2.this.loadingView.setVisibility(View.GONE);
                for (String url : urls) {
                    // URLs are appended to the list that getImageUrls returns, so images uploaded
                    // in an earlier call stay in the result.
                    CreateNoticeActivity2.getImageUrls(CreateNoticeActivity2.this).add(url);
                }
                EditorDiscussionResult result = new EditorDiscussionResult();
                String title = CreateNoticeActivity2.this.titleEdit.getText().toString();
                String detail = CreateNoticeActivity2.this.contentEdit.getText().toString();
                result.title = title;
                result.detail = detail;
                // The result sent back holds the current title, detail and the whole accumulated
                // URL list.
                result.images = CreateNoticeActivity2.getImageUrls(CreateNoticeActivity2.this);
                Intent intent = new Intent();
                intent.putExtra("EDResult", result);
                // The caller receives the EditorDiscussionResult under the "EDResult" extra with
                // RESULT_OK, and this activity then closes.
                CreateNoticeActivity2.this.setResult(RESULT_OK, intent);
                CreateNoticeActivity2.this.finish();
            }

            @Override
            public void onFailure(String message) {
                CreateNoticeActivity2.this.loadingView.setVisibility(View.GONE);
                // On failure the activity stays open with its input, so the user can send again.
                ToastUtils2.showText(CreateNoticeActivity2.this, "发送失败，请稍后重试");
            }
        });
    }

    private void saveNotice(final boolean closeAfterSave) {
        final NoticeInfo draft = new NoticeInfo();
        draft.setTitle(titleEdit.getText().toString());
        draft.setContent(contentEdit.getText().toString());
        Gson attachmentGson = GsonProvider.get();
        ArrayList<Attachment> attachments = attachmentManager.getAttachments();
        // Attachments are stored on the draft as a JSON string and must be deserialised again when
        // the draft is reopened.
        draft.setAttachment(!(attachmentGson instanceof Gson) ? attachmentGson.toJson(attachments) : NBSGsonInstrumentation.toJson(attachmentGson, attachments));
        List<TopicImage> images = new ArrayList<>();
        // Bounded by selectedAlbums.size(), so get(i) always stays in range.
        for (int i = 0; i < selectedAlbums.size(); i++) {
            AlbumItem item = selectedAlbums.get(i);
            TopicImage image = new TopicImage();
            image.setConfig(item.getConfig());
            image.setHeight(item.getHeight());
            image.setImgUrl(item.getMediaUrl());
            // The local media path is kept as the little-image value, next to the remote media
            // URL, so a draft can show images that have not been uploaded yet.
            image.setLitimg(item.getMediaPath());
            image.setWidth(item.getWidth());
            images.add(image);
        }
        Gson imageGson = GsonProvider.get();
        draft.setImgStr(!(imageGson instanceof Gson) ? imageGson.toJson(images) : NBSGsonInstrumentation.toJson(imageGson, images));
        draft.setCreaterName(AccountManager.getInstance().getAccount().getName());
        // The account puid is parsed as an int; a non-numeric puid throws NumberFormatException
        // here, and then the draft is not saved.
        draft.setCreaterPuid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        // Tag priority: an explicit noticeTag, then the course id with a prefix, then the tag of
        // the notice being edited; e.g. courseId "123" with fyjxFlag 1 gives "fyjxcourseId123",
        // otherwise "courseId123".
        if (!TextUtils.isEmpty(noticeTag)) {
            draft.setTag(noticeTag);
        } else if (!TextUtils.isEmpty(courseId)) {
            if (fyjxFlag == 1) {
                draft.setTag("fyjxcourseId" + courseId);
            } else {
                draft.setTag("courseId" + courseId);
            }
        } else if (editingNotice != null) {
            draft.setTag(editingNotice.getTag());
        }
        if (!TextUtils.isEmpty(courseName)) {
            draft.setCourse_name(courseName);
        }
        if (remindInfo != null) {
            Gson remindGson = GsonHolder.get();
            draft.setRemindInfo(!(remindGson instanceof Gson) ? remindGson.toJson(remindInfo) : NBSGsonInstrumentation.toJson(remindGson, remindInfo));
        }
        // For an edit the uu_id comes from the edited notice; otherwise a stored draft with the
        // same id is looked up so its uu_id is reused.
        if (editingNotice != null) {
            if (noticeType == ChatConstants.FROM_EDIT) {
                draft.setUu_id(editingNotice.getUu_id());
            } else if (editingNotice.getId() != 0) {
                NoticeInfo saved = noticeDao.query(String.valueOf(editingNotice.getId()));
                if (saved != null) {
                    draft.setUu_id(saved.getUu_id());
                }
            }
            // When saving as a new notice, id and idCode are left unset so the draft is not linked
            // to the original.
            if (!asNewNotice) {
                draft.setId(editingNotice.getId());
                draft.setIdCode(editingNotice.getIdCode());
            }
        }
        // Any draft still without a uu_id gets draftUuid, which is created once and reused by
        // later saves.
        if (TextUtils.isEmpty(draft.getUu_id())) {
            if (TextUtils.isEmpty(draftUuid)) {
                draftUuid = UUID.randomUUID().toString();
            }
            draft.setUu_id(draftUuid);
        }
        // Notice type string: an edit keeps the original's, course tasks give "3", the three group
        // sources give "2", a resend gives "0" as new or "1" otherwise, and any other source gives
        // "0".
        if (noticeType == ChatConstants.FROM_EDIT) {
            draft.setType_notice(editingNotice.getType_notice());
        } else if (noticeType == ChatConstants.FROM_COURSE_TASK) {
            draft.setType_notice("3");
        } else if (noticeType == ChatConstants.FROM_GROUP
                || noticeType == ChatConstants.FROM_GROUP_TOPIC
                || noticeType == ChatConstants.FROM_GROUP_CHAT) {
            draft.setType_notice("2");
        } else if (noticeType == ChatConstants.FROM_RESEND) {
            if (asNewNotice) {
                draft.setType_notice("0");
            } else {
                draft.setType_notice("1");
            }
        } else {
            draft.setType_notice("0");
        }
        // The preference defaults to "100", so without a stored value a new draft gets source type
        // 1000; an edited notice keeps its own source type.
        String candidate = PreferenceUtils.getString(this, "sendCandidate_xr", "100");
        if (editingNotice != null) {
            draft.setSourceType(editingNotice.getSourceType());
        } else if ("100".equals(candidate)) {
            draft.setSourceType(1000);
        } else if (sourceMode == 1) {
            draft.setSourceType(0);
        } else {
            draft.setSourceType(14);
        }
        // The to-name string and both receiver selections are saved so the draft can show and
        // restore its receivers.
        draft.setToNameStr(buildToNameStr(selectedPersons.getSelDataInfo()));
        draft.setInsertTime(System.currentTimeMillis());
        Gson personGson = GsonHolder.get();
        draft.setSelPersonInfo(!(personGson instanceof Gson) ? personGson.toJson(selectedPersons) : NBSGsonInstrumentation.toJson(personGson, selectedPersons));
        Gson csGson = GsonHolder.get();
        draft.setSelPersonInfoCs(!(csGson instanceof Gson) ? csGson.toJson(csReceivers) : NBSGsonInstrumentation.toJson(csGson, csReceivers));
        // The first reply is removed from a copy of replyList, and the rest are attached to a deep
        // copy of replyNotice, so neither replyList nor replyNotice is changed.
        if (replyNotice != null && replyList.size() > 0) {
            ArrayList replies = new ArrayList<>(replyList);
            replies.remove(0);
            NoticeInfo replyCopy = (NoticeInfo) JsonUtils.deepCopy(replyNotice);
            replyCopy.setReply(replies);
            Gson replyGson = GsonProvider.get();
            draft.setReplyStr(!(replyGson instanceof Gson) ? replyGson.toJson(replyCopy) : NBSGsonInstrumentation.toJson(replyGson, replyCopy));
        }
        draft.setLetterMode(letterMode);
        draft.setAllowComments(allowComments);
        // draftFlag gives draft_type 1; otherwise 0.
        draft.setDraft_type(draftFlag ? 1 : 0);
        // isNormalSave is 1 for saves that keep the editor open and 0 for saves that close it.
        draft.setIsNormalSave(!closeAfterSave ? 1 : 0);
        noticeDao.save(draft);
        // The event and finish() go through runOnUiThread, so saveNotice may itself run on a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NoticeDraftChangedEvent());
                if (closeAfterSave) {
                    if (CreateNoticeActivity2.getTimer(CreateNoticeActivity2.this) != null) {
                        CreateNoticeActivity2.getTimer(CreateNoticeActivity2.this).cancel();
                    }
                    // On a closing save the timer is cancelled first, then the stored draft is
                    // processed by its uu_id before the activity finishes.
                    NoticeDraftManager.getInstance(CreateNoticeActivity2.this).process(draft.getUu_id());
                    CreateNoticeActivity2.this.finish();
                }
            }
        });
    }

    /**
     * 按文件路径解码图片，较短边超过1080时按比例采样
     */
    public Bitmap decodeSampledBitmap(String filepath) {
        // 低于1080的不采样，超过的采样
        int inSampleSize = 1;
        // First pass with inJustDecodeBounds set only reads the image size into outWidth and
        // outHeight, without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filepath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The shorter side decides the factor by integer division: 4000x3000 gives 3000/1080 = 2,
        // while 2000x1500 gives 1500/1080 = 1, so no reduction.
        if (height < width) {
            if (height > 1080) {
                inSampleSize = height / 1080;
            }
        } else {
            if (width > 1080) {
                inSampleSize = width / 1080;
            }
        }
        // Bounds mode must be switched off, otherwise the second decode would again return no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // Purgeable and input-shareable options let the system reclaim the decoded pixels under
        // memory pressure.
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filepath, options);
        return bitmap;
    }

    @Override
    public void onRecordFinish() {
        // The voice fragment is found by its VOICE_TYPE tag; commitAllowingStateLoss lets removal
        // go ahead even after the activity state was saved.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VOICE_TYPE);
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        // The flag is cleared before hidePanel runs, so the panel is treated as closed when it is
        // hidden.
        isPanelOpen = false;
        hidePanel();
    }

    @Override
    public void onRecordUploaded() {
        loadingView.setVisibility(View.GONE);
        isPanelAnimating = false;
    }

    @Override
    public void onRecordTimeUp() {
        // The limit callback runs only while maxTextLength still has its initial value of 100.
        if (maxTextLength == 100) {
            onTextLimitReached();
        }
    }

    @Override
    public void onRecordCancel() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VOICE_TYPE);
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        isPanelOpen = false;
        // Unlike onRecordFinish, a cancel also deletes the recorded file at voicePath.
        VoiceFileUtils.delete(voicePath);
        hidePanel();
    }

    public static void addAttachmentsFor(CreateNoticeActivity2 activity, List<Resource> object) {
        activity.addResources(object);
    }

    /**
     * This setter and the ones below return the value they assign, so a caller can use the
     * assignment inside an expression.
     */
    public static String setDraftContent(CreateNoticeActivity2 activity, String content) {
        activity.draftContent = content;
        return content;
    }

    public static boolean setAutoFocus(CreateNoticeActivity2 activity, boolean autoFocus) {
        activity.autoFocus = autoFocus;
        return autoFocus;
    }

    public static boolean setEditing(CreateNoticeActivity2 activity, boolean isEditing) {
        activity.isEditing = isEditing;
        return isEditing;
    }

    public static void saveNoticeFor(CreateNoticeActivity2 activity, boolean b) {
        activity.saveNotice(b);
    }

    public static boolean setPanelOpen(CreateNoticeActivity2 activity, boolean isPalOpen) {
        activity.isPanelOpen = isPalOpen;
        return isPalOpen;
    }

    private void addGroups(List<Group> groups) {
        attachmentManager.addItems(groups, new AttachmentManager.Converter<Group>() {
            @Override
            public List<Attachment> convert(Group group) {
                // Each group becomes one attachment; the factory's result is wrapped as it is
                // returned.
                Attachment attachment = AttachmentFactory.fromGroup(group);
                List<Attachment> list = new ArrayList<>();
                list.add(attachment);
                return list;
            }

            @Override
            public Class<Group> getType() {
                return Group.class;
            }
        });
    }

    @Override
    public void onRecordUploading() {
        loadingView.setVisibility(View.VISIBLE);
        // The loading view stays visible until onRecordUploaded hides it.
        loadingText.setText("录音上传中.....");
    }

    /**
     * Forwards to buildCourseAttachment on the given activity with the course and knowledge item.
     */
    public static Attachment buildCourseAttachmentFor(CreateNoticeActivity2 activity, Course course, Knowledge knowledge) {
        return activity.buildCourseAttachment(course, knowledge);
    }

    public static void updateInBackgroundFor(CreateNoticeActivity2 activity, boolean done) {
        activity.updateInBackground(done);
    }

    public static void addGroupsFor(CreateNoticeActivity2 activity, List<Group> list) {
        activity.addGroups(list);
    }

    public static void addTopicsFor(CreateNoticeActivity2 activity, List<Topic> topics) {
        activity.addTopics(topics);
    }

    public static void addCloudDiskFilesFor(CreateNoticeActivity2 activity, List<CloudDiskFile1> files) {
        activity.addCloudDiskFiles(files);
    }
}
