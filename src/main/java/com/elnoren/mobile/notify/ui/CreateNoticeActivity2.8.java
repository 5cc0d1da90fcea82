/*
 * Builds and sends a notice from the compose screen, and shows its images. The loader callbacks
 * turn the title, content, remind settings, selected images and attachments into a field map and a
 * file map, then send them and close the screen on success. The upload callback reads the JSON
 * reply and either finishes, goes on to handle receivers, or asks the user for a message to retry.
 * The inner classes read outer fields such as titleEdit, contentEdit, args, loadingView and
 * context, and call static accessors that take the activity instance, so those fields must be set
 * before a loader or task starts.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeUploadParam;
import com.elnoren.mobile.notify.widget.ViewNoticeReceiver;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.common.AlbumItem;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import lib.core.image.ImageCacheUtil;
import lib.core.json.GsonProvider;
import lib.core.task.TaskCallback;
import lib.core.util.ActivityUtils;
import lib.core.util.StringUtil;
import lib.core.util.ToastUtils2;
import lib.mobile.common.event.callback.ResultListener;
import lib.mobile.main.base.BaseActivity;
import lib.mobile.main.cache.CacheHolder;
import lib.mobile.main.constant.ChatConstants;
import lib.mobile.main.notice.NoticeBindingManager;
import lib.mobile.main.notice.dao.AttachmentHelper;
import lib.mobile.main.notice.event.NoticeDraftChangedEvent;
import lib.mobile.main.notice.widget.NoticeInputPopup;
import lib.mobile.main.topic.editor.EditorActionListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加通知
 */
@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements
        View.OnClickListener, EditorActionListener, ResultListener {

    /**
     * Static, so every instance of the screen shares it. The grid adapter treats it as the number
     * of image cells and puts the add tile at this index.
     */
    public static int attachmentCount;
    public static final int MAX_IMAGE_SIZE = 1080;
    public static final int REQUEST_ADD_ATTACHMENTS = 65361;

    public String newTitle;
    public String newContent;
    public AttachmentHelper attachmentHelper;
    public NoticeInfo notice;
    public LoaderManager loaderManager;
    public Context context;
    public TopicGridView gridView;
    public TextView titleView;
    public TextView anchorView;
    public EditText contentEdit;
    public EditText titleEdit;
    public int allowComments;
    public Bundle args;
    public int lastMode;
    public View loadingView;
    public boolean fromDraft;
    public ViewNoticeReceiver noticeReceiver;
    public SharedPreferences preferences;
    public View headerView;
    public List<AlbumItem> selectedAlbums;
    public Timer timer;
    public List<AlbumItem> albumItems;
    public View emptyView;
    public ImageView addImageButton;
    public int fromMode;
    public String draftContent;
    public boolean dirty = false;
    public boolean isEditing = false;
    public boolean autoFocus = true;
    /**
     * Starts non-null so callers can read the selection before anything is picked.
     */
    public SelPersonInfo selectedPersons = new SelPersonInfo();
    public boolean canChangeReceiver = true;
    public int pendingCount = 0;
    /**
     * Starts as an empty list, so callers can iterate it without a null check.
     */
    public List<ContactPersonInfo> contactList = new ArrayList<ContactPersonInfo>();

    /**
     * Loader callbacks that send an existing notice, named by the id and idCode of the NoticeInfo
     * passed in. Only loader id 6 builds a request.
     */
    @NBSInstrumented
    public final class PersonPickerHolder implements
            LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {

        public NoticeInfo info;

        /**
         * The notice must be non-null, because onCreateLoader reads its id and idCode.
         */
        public PersonPickerHolder(NoticeInfo info) {

            this.info = info;
        }

        @Override
        public Loader<TData<NoticeInfo>> onCreateLoader(int loaderId, Bundle args) {
            // Any id other than 6 falls through and returns null.
            Loader<TData<NoticeInfo>> loader = null;
            switch (loaderId) {
                case 6:
                    // Text fields go into map and files go into param, and both are handed to the
                    // loader through the args bundle.
                    Map<String, Object> map = new HashMap<String, Object>();
                    // An IdentityHashMap compares keys by reference, so each new String("files")
                    // key below is a separate entry. A HashMap would keep only the last file.
                    Map<String, File> param = new IdentityHashMap<String, File>();
                    map.put("uid", AccountManager.getInstance().getCurrentAccount().getUid());
                    map.put("noticeId", info.getId() + "");
                    map.put("", info.getIdCode());
                    // An empty title is still sent as an empty value, so the title key is always
                    // present; content is handled the same way.
                    if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                        map.put("title", titleEdit.getText().toString());
                    } else {
                        map.put("title", "");
                    }
                    if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                        map.put("content", contentEdit.getText().toString());
                    } else {
                        map.put("content", "");
                    }

                    // When the remind info is null, no remind keys are sent. Otherwise each field
                    // is turned into text by concatenation and sent only if StringUtil.isEmpty
                    // rejects it.
                    if (getRemindInfo(CreateNoticeActivity2.this) != null) {
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_msg_email() + "")) {
                            map.put("send_msg_email",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_msg_email() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_msg_sms() + "")) {
                            map.put("send_msg_sms",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_msg_sms() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_msg_time() + "")) {
                            map.put("send_msg_time",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_msg_time() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_email_time() + "")) {
                            map.put("send_email_time",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_email_time() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_msg_voice() + "")) {
                            map.put("send_msg_voice",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_msg_voice() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_voice_time() + "")) {
                            map.put("send_voice_time",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_voice_time() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_app_time() + "")) {
                            map.put("send_app_time",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_app_time() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_msg_app() + "")) {
                            map.put("send_msg_app",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_msg_app() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_msg_wx() + "")) {
                            map.put("send_msg_wx",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_msg_wx() + "");
                        }
                        if (!StringUtil.isEmpty(getRemindInfo(CreateNoticeActivity2.this).getSend_wx_time() + "")) {
                            map.put("send_wx_time",
                                    getRemindInfo(CreateNoticeActivity2.this).getSend_wx_time() + "");
                        }
                    }

                    // Letter mode and allow_comments are always sent, whatever the remind settings
                    // are.
                    map.put("letter_mode", getLetterMode(CreateNoticeActivity2.this));
                    map.put("allow_comments", getAllowComments(CreateNoticeActivity2.this) + "");
                    // Splits the selected images in two. Images already on the server join their
                    // URLs into one list, so URLs a and b give "a;b;". Local images are gathered
                    // for upload.
                    int size = getSelectedAlbums(CreateNoticeActivity2.this).size();
                    List<AlbumItem> localfiles = new ArrayList<AlbumItem>();
                    String fileUrl = "";
                    for (int i = 0; i < size; i++) {
                        AlbumItem item = (AlbumItem) getSelectedAlbums(CreateNoticeActivity2.this).get(i);
                        if (item.isFromServer()) {
                            fileUrl += item.getMediaUrl() + ";";
                        } else {
                            localfiles.add((AlbumItem) getSelectedAlbums(CreateNoticeActivity2.this).get(i));
                        }
                    }
                    if (localfiles.size() > 0) {
                        for (AlbumItem item : localfiles) {
                            // Images not marked as original go through resolveFile, and are
                            // skipped if it returns null. Original images are sent straight from
                            // their media path.
                            if (!item.isUploadOriginal()) {
                                File file = resolveFile(CreateNoticeActivity2.this, item.getMediaPath());
                                if (file != null) {
                                    param.put(new String("files"), file);
                                }
                            } else {
                                param.put(new String("files"), new File(item.getMediaPath()));
                            }
                        }
                    }

                    fileUrl = fileUrl.length() == 0 ? "" : fileUrl;
                    // files_url is always sent, and is empty when no server images were chosen.
                    if (!TextUtils.isEmpty(fileUrl)) {
                        map.put("files_url", fileUrl);
                    } else {
                        map.put("files_url", "");
                    }
                    // The attachment list is sent as JSON only when the selector returns a list
                    // and its serialized text is not empty.
                    ArrayList<Attachment> selections = getAttachmentSelector(CreateNoticeActivity2.this).getAttachments(); // 附件
                    if (null != selections) {
                        Gson gson = GsonProvider.get();
                        String jsons = !(gson instanceof Gson) ? gson.toJson(selections)
                                : NBSGsonInstrumentation.toJson(gson, selections);
                        if (!StringUtil.isEmpty(jsons)) {
                            map.put("attachment", jsons);
                        }
                    }
                    // Both maps are stored in the shared args bundle that DepDataLoader reads.
                    // HashMap and IdentityHashMap both implement Serializable, so these casts
                    // succeed.
                    args.putSerializable("fieldsMap", (Serializable) map);
                    args.putSerializable("filesMap", (Serializable) param);
                    loader = new DepDataLoader<NoticeInfo>(context, args,
                            NoticeInfo.class);
                    break;
                default:
                    break;
            }
            return loader;
        }

        /**
         * Handles the send reply. Loader 6 is destroyed first, so a later init with id 6 builds a
         * new request from the current fields.
         */
        @Override
        public void onLoadFinished(Loader<TData<NoticeInfo>> arg0,
                                   TData<NoticeInfo> param) {
            getNoticeLoaderManager(CreateNoticeActivity2.this).destroyLoader(6);
            loadingView.setVisibility(View.GONE);
            setInProgress(CreateNoticeActivity2.this, false);
            // A result of 1 means success. Anything else shows the server error and the
            // send-failed dialog.
            if (param.getResult() == 1) {
                if (getTimer(CreateNoticeActivity2.this) != null) {
                    getTimer(CreateNoticeActivity2.this).cancel();
                }
                // In edit mode, or when the notice type is "1", the draft saved for this notice id
                // is deleted along with its binding. NoticeDraftChangedEvent is posted even when
                // no draft was found.
                if (getFromMode(CreateNoticeActivity2.this) == ChatConstants.FROM_NOTICE_EDIT
                        || "1".equals(getNotice(CreateNoticeActivity2.this).getType_notice())) {
                    NoticeInfo draft = getDraftHelper(CreateNoticeActivity2.this).findByNoticeId(String.valueOf(
                            getNotice(CreateNoticeActivity2.this).getId()));
                    if (draft != null) {
                        getDraftHelper(CreateNoticeActivity2.this).delete(draft.getUu_id());
                        // 删除绑定的集合
                        NoticeBindingManager.getInstance(CreateNoticeActivity2.this).removeByUuid(draft.getUu_id());
                    }
                    EventBus.getDefault().post(new NoticeDraftChangedEvent());
                }
                Intent intent = new Intent();
                // The returned notice goes back through CacheHolder under "noticeInfo", because
                // the result intent carries no extras. The caller must read it from the cache.
                CacheHolder.getInstance().put("noticeInfo", param.getData());
                setResult(RESULT_OK, intent);
                finish();
                ToastUtils2.showText(context, param.getMsg());
            } else {
                ToastUtils2.showText(context, param.getErrorMsg());
                showSendFailedDialog(CreateNoticeActivity2.this);
            }
        }

        /**
         * Nothing holds loader data, so there is nothing to release.
         */
        @Override
        public void onLoaderReset(Loader<TData<NoticeInfo>> arg0) {

        }

    }

    /**
     * Adapter for the image grid. Cells hold the selected images, followed by an add tile until
     * the limit is reached.
     */
    public class GridImageAdapter implements TopicGridView.GridAdapter {

        public LayoutInflater inflater;
        public DisplayImageOptions displayOptions;
        public ImageLoader imageLoader;

        public GridImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
            initDisplayOptions();
        }

        /**
         * Images are decoded as RGB_565, which uses two bytes per pixel instead of four for
         * ARGB_8888. They are cached neither in memory nor on disk, so each bind decodes again.
         */
        private void initDisplayOptions() {
            displayOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
                    .cacheOnDisk(false).build();
        }

        /**
         * Adds one cell for the add tile until the limit is reached. With a limit of 9, three
         * images give 4 cells and nine images give 9 cells with no add tile.
         */
        @Override
        public int getCount() {
            if (attachmentCount == getMaxCount(CreateNoticeActivity2.this)) {
                return getMaxCount(CreateNoticeActivity2.this);
            } else {
                return attachmentCount + 1;
            }
        }

        /**
         * Reuses the view and holder when convertView is given. When a recycled cell lands at
         * position 0 while the cover is pending, its old bitmap is cleared and the pending state
         * is reset through setCoverRefreshed.
         */
        @Override
        public View getView(View convertView, int position) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_noticeimg_grid,
                        null);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.item_grid_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                if (isCoverPending(CreateNoticeActivity2.this) && position == 0) {
                    viewHolder.imageView.setImageBitmap(null);
                    setCoverRefreshed(CreateNoticeActivity2.this, false);
                }
            }
            // The cell at index attachmentCount is the add tile, and its border is removed. If
            // that index is 9, the tile is hidden.
            if (position == attachmentCount) {
                viewHolder.imageView.setImageResource(R.drawable.topic_img_add);
                viewHolder.imageView.setBackgroundResource(0);
                if (position == 9) {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
            } else if (position < getSelectedAlbums(CreateNoticeActivity2.this).size()){
                AlbumItem item = (AlbumItem) getSelectedAlbums(CreateNoticeActivity2.this).get(position);
                String localPath, filePath;
                if (item.isFromServer()) {
                    localPath = ImageCacheUtil.getCachePath(item.getMediaPath());
                    if (StringUtil.isEmpty(localPath)) filePath = localPath;
                    else if (new File(localPath).exists()) filePath = "file://" + localPath;
                    else filePath = item.getMediaPath();
                } else {
                    String thumbPath = item.getThumbPath();
                    if (StringUtil.isEmpty(thumbPath)) thumbPath = item.getMediaPath();
                    else if (!new File(thumbPath).exists()) thumbPath = item.getMediaPath();
                    filePath = "file://" + thumbPath;
                }
                imageLoader.displayImage(filePath, viewHolder.imageView, displayOptions);
                viewHolder.imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
            }
            return convertView;
        }

        /**
         * Holds the cell's image view in the view tag, so recycled cells skip findViewById.
         */
        public class ViewHolder {
            public ImageView imageView;
        }

    }

    /**
     * A Serializable pair of a cid and a stuid.
     */
    public class FanyaNoticeMissionItemModle implements Serializable {
        public String cid;
        public String stuid;

        public FanyaNoticeMissionItemModle(String cid, String stuid) {
            super();
            this.cid = cid;
            this.stuid = stuid;
        }

    }

    /**
     * Task callback for the main notice upload. It keeps the upload parameters so they can be
     * passed on to the attachment step once the server returns a notice id.
     */
    @NBSInstrumented
    public class UploadCallback implements TaskCallback {
        public NoticeUploadParam uploadParam;

        public UploadCallback(NoticeUploadParam param) {
            this.uploadParam = param;
        }

        /**
         * Does nothing if the activity is already destroyed, so no view is touched after teardown.
         */
        @Override
        public void onPostExecute(Object paramObject) {
            if (!ActivityUtils.isDestroyed(CreateNoticeActivity2.this)) {
                setLoading(CreateNoticeActivity2.this, false);
                loadingView.setVisibility(View.GONE);
                String response = (String) paramObject;
                // A null or empty response is treated as a failed send.
                if (!StringUtil.isEmpty(response)) {
                    try {
                        JSONObject resObjectJson = NBSJSONObjectInstrumentation.init(response);
                        int result = resObjectJson.optInt("result");
                        // On success the reply's data object gives the notice id and idCode, which
                        // drive the attachment upload and the receiver step that follow.
                        if (result == 1) {
                            // 上传成功！
                            JSONObject data = resObjectJson
                                    .optJSONObject("data");
                            final int noticeId = data.optInt("");
                            final String idCode = data.optString("idCode");
                            uploadWithAttachments(CreateNoticeActivity2.this, noticeId + "", uploadParam);
                            // The task uuid is cleared once the upload succeeds. When the screen
                            // came from the draft box, the draft is deleted here.
                            setTaskUuid(CreateNoticeActivity2.this, null);
                            if (getFromMode(CreateNoticeActivity2.this) == ChatConstants.FROM_DRAFT_BOX) {// 来自草稿箱，删除草稿
                                getDraftHelper(CreateNoticeActivity2.this)
                                        .delete(getNotice(CreateNoticeActivity2.this).getUu_id());
                            }
                            // Stays false in no-receiver mode. Otherwise it is true only when the
                            // notice id is non-zero and at least one of the receiver, teacher or
                            // group selections is non-empty. A notice id of 0 always gives false.
                            boolean hasReceiver = false;
                            if (getFromMode(CreateNoticeActivity2.this) != ChatConstants.FROM_NO_RECEIVER) {
                                // When the reply type is 1, the raw data JSON is applied before
                                // receivers are checked.
                                if (getReplyType(CreateNoticeActivity2.this) == 1) {
                                    applyServerData(CreateNoticeActivity2.this,
                                            !(data instanceof JSONObject) ? data.toString()
                                            : NBSJSONObjectInstrumentation.toString(data));
                                }
                                hasReceiver = noticeId != 0
                                        && !(getSelectedReceiver(CreateNoticeActivity2.this).list_clazz
                                        .isEmpty()
                                        && getSelectedTeachers(CreateNoticeActivity2.this).list_clazz
                                        .isEmpty() && getSelectedGroups(CreateNoticeActivity2.this)
                                        .isEmpty());
                            }
                            List<Object> selectedList = getSelectedPersonList(CreateNoticeActivity2.this);
                            // With no receivers and no selected persons, the screen finishes at
                            // once. Otherwise the selected items are added under the new notice
                            // id.
                            if (!hasReceiver && selectedList.isEmpty()) {
                                finishWithResult(noticeId, idCode);
                            } else {
                                addSelectedItems(CreateNoticeActivity2.this, noticeId, idCode, hasReceiver,
                                        selectedList);
                            }
                        } else {
                            String errorMsg = resObjectJson
                                    .optString("errorMsg");
                            // Results -1 and -2 show a popup with the server message, and -2 also
                            // shows an input box. Input is stored as the upload message and clears
                            // the pending state. The dismiss listener resets the stored message
                            // whenever the popup closes.
                            if (result == -1 || result == -2) {
                                final NoticeInputPopup dialog = new NoticeInputPopup(
                                        CreateNoticeActivity2.this);
                                dialog.init();
                                dialog.setMessage(errorMsg);
                                if (result == -2) {
                                    dialog.showInputBox();
                                }
                                dialog.setOnInputListener(new NoticeInputPopup.OnInputListener() {

                                    @Override
                                    public void onInput(String content) {
                                        setUploadMessage(CreateNoticeActivity2.this, content);
                                        clearPending(CreateNoticeActivity2.this);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        setUploadMessage(CreateNoticeActivity2.this, "");
                                    }
                                });
                                dialog.showPopup();
                            } else {
                                ToastUtils2.showText(
                                        CreateNoticeActivity2.this,
                                        errorMsg);
                                showSendFailedDialog(CreateNoticeActivity2.this);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed as JSON is handled like a failed send.
                        showSendFailedDialog(CreateNoticeActivity2.this);
                    }
                } else {
                    showSendFailedDialog(CreateNoticeActivity2.this);
                }
            }
        }

        /**
         * Runs before the upload. It sets the loading flag and shows the overlay, with blank text
         * in no-receiver mode and the sending text otherwise.
         */
        @Override
        public void onPreExecute() {
            setLoading(CreateNoticeActivity2.this, true);
            loadingView.setVisibility(View.VISIBLE);
            if (getFromMode(CreateNoticeActivity2.this) == ChatConstants.FROM_NO_RECEIVER) {
                getLoadingText(CreateNoticeActivity2.this).setText("");
            } else {
                getLoadingText(CreateNoticeActivity2.this)
                        .setText(getString(R.string.notice_tip_sending));
            }
        }

        /**
         * Progress is not shown, so updates are ignored.
         */
        @Override
        public void onUpdateProgress(Object obj) {

        }

    }
}
