/*
 * Lets a teacher write a class discussion topic with a title, up to nine images and reply
 * settings, then either save it or publish it to one class. onCreate reads the course, class and
 * optional task to edit from the intent; when editing, loadCourse, loadStatus and fillDiscussion
 * fill the form from the server. Pressing save or start leads to submitByMode, which uploads new
 * images if needed and then calls the save, update or publish request. The repository LiveData
 * observers pass the reply to handleSaveResult or handleSubmitResult, which post a RefreshEvent,
 * set the result and finish. selectedItems and displayItems are kept in step by every image
 * change, with displayItems also ending in the add tile.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.manager.VoiceCallManager;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.course.bean.DiscussImage;
import com.elnoren.mobile.course.bean.DiscussionDetail;
import com.elnoren.mobile.fanya.ClassTask;
import com.elnoren.mobile.fanya.TaskGroup;
import com.elnoren.mobile.group.bean.JCameraConfig;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.ui.JCameraActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.gartetor.common.AlbumItem;
import com.gartetor.common.PreviewConfig;
import com.gartetor.loader.Result;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.core.mobile.ApiUrlProvider;
import core.mobile.app.chat.event.RefreshEvent;
import core.mobile.app.chat.sender.ChatSender;
import d.g.t.v.r.ActionSheetDialog;
import core.mobile.app.group.topic.GroupNavigator;
import common.core.util.KeyboardUtil;
import core.mobile.app.task.ui.AlbumAdapter;
import core.mobile.app.task.ui.TaskGroupPopup;
import core.mobile.app.topic.data.TopicRepository;
import core.mobile.app.upload.image.ImageUploader;
import core.mobile.app.webapp.WebAppManager;
import lib.common.arch.result.ApiResult;
import core.mobile.base.ui.ActivityMessenger;
import com.elnoren.core.BaseActivity;
import app.study.mobile.CourseUtils;
import app.core.widget.dialog.AlertDialogBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ClassTopicDiscussionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the screens started for a result; onActivityResult tells their results
     * apart by these distinct values.
     */
    public static final int REQUEST_CAMERA = 0x0000AA01;
    public static final int REQUEST_PICK = 0x0000AA02;
    public static final int REQUEST_GALLERY = 0x0000AA03;
    public static final int REQUEST_CLAZZ = 0x0000AA04;
    public static final int REQUEST_SETTING = 0x0000AA05;
    /**
     * Chooses the submit path in submitByMode and uploadImages: MODE_SAVE goes to
     * submitWithClazzes (save or update), MODE_START goes to submitToClass (publish).
     */
    public static final int MODE_SAVE = 0x0;
    public static final int MODE_START = 0x1;
    public final static int MAX_TITLE_LENGTH = 200;
    /**
     * Equal to 13107, the literal that handleSaveResult and submitTopic compare from against; when
     * from matches, requests carry isTeachingCalendar=1 and a successful reply goes through
     * handleAttachmentResult.
     */
    public final static int FROM_TEACHING_CALENDAR = 0x00003333;//从教学日历附件进入

    public NBSTraceUnit traceUnit;
    public CToolbar toolbar;
    public EditText themeEdit;
    public ImageView cameraView;

    /**
     * Images picked so far, in order; displayItems holds the same items plus addItem at the end
     * while not empty, so an index below selectedItems.size() names the same image in both lists,
     * which removeImage and openGallery rely on.
     */
    public ArrayList<AlbumItem> selectedItems = new ArrayList<>();
    public List<AlbumItem> displayItems = new ArrayList<>();
    /**
     * Placeholder tile of type SELECT_TYPE_ADD, built in initViews; tapping it calls
     * onAddImageClicked instead of opening the gallery.
     */
    public AlbumItem addItem;
    public TopicGridView imageGrid;
    public TextView saveView;
    public View waitView;
    public Course course;
    public Clazz clazz;
    /**
     * Non-null when an existing topic is being edited: the settings action and option bar stay
     * hidden until fillDiscussion runs, and saving goes through submitTopicWithTask.
     */
    public ClassTask classTask;
    /**
     * Classes chosen in the class picker; a save joins their ids into asynId, and a publish takes
     * the first one as clazz.
     */
    public ArrayList<Clazz> selectedClazzList = new ArrayList<>();
    /**
     * Limit checked in onAddImageClicked and passed to the album screen as imgMaxSize.
     */
    public int maxImageCount = 9;
    public ActionSheetDialog actionSheet;
    public TextView startView;
    public View optionBar;
    public TaskGroupPopup taskGroupPopup;
    public TaskGroup taskGroup;
    /**
     * Remembers which button started the flow, so the class picker result in onActivityResult
     * knows whether to publish at once.
     */
    public int actionType;//1发布
    /**
     * Defaults to 24 * 60 * 60 * 1000 = 86,400,000 ms; the settings screen and fillDiscussion can
     * replace it, and each request sends it as timelong together with noAllowReply.
     */
    public long timeLong = 24 * 60 * 60 * 1000;
    public int noAllowReply = 0;
    public int from = 0;
    /**
     * JSON object text from the intent; each request copies its keys as string values into the map
     * after the fixed keys, so a key such as title in it replaces the form value.
     */
    public String extraInfo = "";
    /**
     * Id of a web app fragment that is told the chosen class after a successful publish.
     */
    public String webId;

    /**
     * Removes the same index from both lists, so the add tile stays last. Once no image is left,
     * the grid is hidden even though displayItems still holds the add tile, and the camera icon
     * takes over adding.
     */
    private void removeImage(int position) {
        selectedItems.remove(position);
        displayItems.remove(position);
        imageGrid.notifyDataSetChanged();

        if (selectedItems.size() == 0) {
            imageGrid.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every selected item gets its preview flags set before the list goes into the intent; the
     * gallery sends back the changed list, which onActivityResult passes to setAlbumList.
     */
    private void openGallery(int position) {
        Intent intent = new Intent();
        intent.setClass(this, AlbumGalleryActivity.class);
        applyPreviewConfig();
        intent.putExtra("selectedBmp", selectedItems);
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The position is captured when the dialog opens and only the delete button removes the image;
     * cancel just closes the dialog.
     */
    private void confirmDeleteImage(final int position) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage(getResources().getString(R.string.course_discuss_img_delete));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeImage(position);
            }
        });
        dialog.show();
    }

    /**
     * With no images the upload is skipped and an empty picobjectid is sent; otherwise
     * uploadImages builds the image JSON first.
     */
    private void submitByMode(final int mode) {
        String themeTitle = themeEdit.getText().toString().trim();
        if (!StringUtils2.isBlank(themeTitle) && themeTitle.length() == MAX_TITLE_LENGTH) {
            ToastUtils2.show(this, String.format(getString(R.string.theme_name_count_tip), MAX_TITLE_LENGTH));
            return;
        }
        if (selectedItems == null || selectedItems.isEmpty()) {
            if (mode == MODE_SAVE) {
                submitWithClazzes("");
            } else {
                submitToClass("");
            }
            return;
        }
        uploadImages(mode);
    }

    /**
     * Splits the selection: images already on the server are described as JSON objects with
     * objectid, width, height, size and resid, while local ones are collected as paths to upload.
     */
    private void uploadImages(final int mode) {
        List<String> imageList = new ArrayList<>();
        final JSONArray jsonArray = new JSONArray();
        try {
            for (AlbumItem item : selectedItems) {
                if (item.isFromServer()) {
                    JSONObject image = new JSONObject();
                    image.put("objectid", item.getId());
                    image.put("width", item.getWidth());
                    image.put("height", item.getHeight());
                    image.put("size", item.getSize());
                    image.put("resid", item.getOtherTag());
                    jsonArray.put(image);
                } else {
                    imageList.add(item.getMediaPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When every image is already on the server, the stored descriptions are sent without any
        // upload.
        if (imageList.isEmpty() && jsonArray.length() > 0) {
            if (mode == MODE_SAVE) {
                submitWithClazzes(jsonArray.toString());
            } else {
                submitToClass(jsonArray.toString());
            }
            return;
        }
        // Uploaded images are appended after the server ones, for example two kept images and one
        // new give an array of three. Only a List result triggers the submit; any other value the
        // observer gets is ignored.
        ImageUploader.getInstance().upload(this, imageList, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                if (o instanceof List) {
                    List<JSONObject> list = (List) o;
                    for (JSONObject js : list) {
                        jsonArray.put(js);
                    }
                    if (mode == MODE_SAVE) {
                        submitWithClazzes(jsonArray.toString());
                    } else {
                        submitToClass(jsonArray.toString());
                    }
                }
            }
        });
    }

    /**
     * A new topic (no classTask) joins the chosen class ids with commas, so ids a and b give
     * "a,b," and then "a,b" once the last comma is cut; with no classes asynId stays empty and
     * submitTopic leaves it out. An edited topic goes to submitTopicWithTask.
     */
    private void submitWithClazzes(String imgPath) {
        String themeTitle = themeEdit.getText().toString().trim();

        if (classTask == null) {
            String asynId = "";
            for (Clazz c : selectedClazzList) {
                asynId += c.id + ",";
            }
            if (!StringUtils2.isEmpty(asynId)) {
                //去掉最后一个","
                asynId = asynId.substring(0, asynId.length() - 1);
            }
            submitTopic(themeTitle, imgPath, asynId);
        } else {
            submitTopicWithTask(themeTitle, imgPath);
        }
    }

    /**
     * Builds {"clazz":{"classId":…,"name":…},"typeflag":"CX_CLIENT_CLAZZ"} from the current clazz,
     * which must not be null here, for the web fragment named by webId.
     */
    private String buildClazzInfoJson() {
        JSONObject clazzJson = new JSONObject();
        try {
            JSONObject fromJson = new JSONObject();
            fromJson.put("classId", clazz.id);
            fromJson.put("name", clazz.name);

            clazzJson.put("clazz", fromJson);
            clazzJson.put("typeflag", "CX_CLIENT_CLAZZ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazzJson.toString();
    }

    /**
     * Publishes the topic to the current class. If extraInfo is not valid JSON the exception is
     * caught before the request is made, so nothing is sent.
     */
    private void submitToClass(String imgPath) {
        String themeTitle = themeEdit.getText().toString().trim();

        String uid = AccountManager.getInstance().getAccount().getPuid();
        String params = ApiUrlProvider.getPublishTopicUrl();
        Bundle args = new Bundle();
        args.putString("apiUrl", params);

        Map<String, Object> map = new HashMap<>();
        try {
            map.put("title", themeTitle);
            map.put("picobjectid", imgPath);
            map.put("courseId", course.id);
            // classId is added only when a class is known; activePriId below is added only when
            // editing.
            if (clazz != null) {
                map.put("classId", clazz.id);
            }
            if (from == FROM_TEACHING_CALENDAR) {
                map.put("isTeachingCalendar", 1);
            }
            map.put("toClassId", clazz.id);
            map.put("puid", uid);
            map.put("timelong", timeLong);
            map.put("noAllowReply", noAllowReply);
            if (classTask != null) {
                map.put("activePriId", classTask.getAid() + "");
            }
            if (!StringUtils2.isBlank(extraInfo)) {
                //增加附加信息
                JSONObject json = new JSONObject(extraInfo);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
            }
            // While loading, the start button is disabled and the spinner shown; success hands the
            // reply on with the button still disabled, and an error enables it again.
            TopicRepository.getInstance().publishTopic(params, map).observe(this, new Observer<ApiResult<Result>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Result> rec) {
                    if (rec.isLoading()) {
                        startView.setEnabled(false);
                        waitView.setVisibility(View.VISIBLE);
                    } else if (rec.isSuccess()) {
                        waitView.setVisibility(View.GONE);
                        handleSubmitResult(rec.data);
                    } else if (rec.isError()) {
                        startView.setEnabled(true);
                        waitView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 means success. The steps run in order: attachment handling for the teaching
     * calendar, notifying the web fragment, posting RefreshEvent(1), passing the task's extra info
     * to the screencast manager, chat handling, then opening the group topic.
     */
    private void handleSubmitResult(Result res) {
        if (res.getStatus() == 1) {
            if (from == FROM_TEACHING_CALENDAR) {
                handleAttachmentResult(res);
            }
            if (!StringUtils2.isBlank(webId)) {
                WebAppViewerFragment webAppViewerFragment = WebAppManager.getInstance().findFragment(webId);
                if (webAppViewerFragment != null) {
                    webAppViewerFragment.sendDataToWeb("CLIENT_WEB_EXTRAINFO", buildClazzInfoJson());
                }
            }
            EventBus.getDefault().post(new RefreshEvent(1));

            // The reply data of a publish is read as the new ClassTask; its extra info may hold
            // topicId and groupId for opening the group topic.
            ClassTask task = (ClassTask) res.getData();
            ClassCastScreenManager.getInstance().updateExtraInfo(task == null ? null : task.getExtraInfo());
            try {
                handleChatResult(res);
                if (task != null && !StringUtils2.isEmpty(task.getExtraInfo())) {
                    JSONObject json = new JSONObject(task.getExtraInfo());
                    String toipcId = json.optString("topicId");
                    String groupId = json.optString("groupId");
                    if (StringUtils2.isBlank(toipcId) && StringUtils2.isBlank(groupId)) {
                        ToastUtils2.show(this, "小组id不能为空");
                        return;
                    }
                    GroupNavigator.openTopic(this, groupId, "", "", Long.parseLong(toipcId), task.getAid());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is reached on the normal success path and also after the parse failure caught
            // above. An empty topic and group id returns earlier and leaves the screen open. A
            // result already given above with the attachments is kept.
            if (!isFinishing()) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            // Failure shows the server message, or a fallback text when it is empty, and enables
            // the start button again so the user can retry.
            String msg = res.getMessage();
            if (StringUtils2.isEmpty(msg)) {
                msg = "失败了";
            }
            startView.setEnabled(true);
            ToastUtils2.show(this, msg);
        }
    }

    /**
     * Used only when editing. A loaded course replaces the field, and clazz is swapped for the
     * entry in its clazzList with the same id, for example class id 12 picks that list's object
     * with id 12. loadStatus runs even when no course came back.
     */
    private void loadCourse() {
        CourseUtils.loadCourse(this, course.id, this, new Observer<Course>() {
            @Override
            public void onChanged(@Nullable Course course) {
                if (course != null) {
                    ClassTopicDiscussionActivity.this.course = course;
                    if (!ClassTopicDiscussionActivity.this.course.clazzList.isEmpty() && clazz != null) {
                        for (Clazz c : ClassTopicDiscussionActivity.this.course.clazzList) {
                            if (StringUtils2.isEqual(clazz.id, c.id)) {
                                clazz = c;
                            }
                        }
                    }
                }
                loadStatus();
            }
        });
    }

    /**
     * Fetches the topic detail by the edited task's aid and fills the form on success; the spinner
     * is hidden on success and on error.
     */
    private void loadStatus() {
        String url = ApiUrlProvider.getTopicDetailUrl(classTask.getAid());
        TopicRepository.getInstance().loadTopic(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> rec) {
                if (rec.isLoading()) {
                    waitView.setVisibility(View.VISIBLE);
                } else if (rec.isSuccess()) {
                    waitView.setVisibility(View.GONE);
                    fillDiscussion(rec.data);
                } else if (rec.isError()) {
                    waitView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The two labels are matched back as strings in showImageSourceDialog, so both must come from
     * the same resources.
     */
    private List<String> getChooseOptions() {
        List<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.choose_camera));
        options.add(getResources().getString(R.string.choose_pick));
        return options;
    }

    /**
     * Runs after the intent extras are read, because classTask decides whether the settings action
     * and option bar start hidden. fillDiscussion shows them again once the edited topic is
     * loaded.
     */
    private void initViews() {
        toolbar = findViewById(R.id.topBar);
        optionBar = findViewById(R.id.option_bar);

        themeEdit = findViewById(R.id.etTheme);
        cameraView = findViewById(R.id.ivCamera);
        imageGrid = findViewById(R.id.imgGrid);
        saveView = findViewById(R.id.tvSave);
        startView = findViewById(R.id.tvStart);
        waitView = findViewById(R.id.pbWait);

        waitView.setVisibility(View.GONE);
        toolbar.getRightAction().setText(R.string.setting);
        toolbar.setOnActionClickListener(toolbarListener);
        toolbar.getRightAction().setTextColor(Color.parseColor("#0099ff"));
        if (classTask == null) {
            toolbar.getRightAction().setVisibility(View.VISIBLE);
            optionBar.setVisibility(View.VISIBLE);
        } else {
            //编辑
            toolbar.getRightAction().setVisibility(View.GONE);
            optionBar.setVisibility(View.GONE);
        }
        toolbar.getTitleView().setText(R.string.attach_topic);
        // The adapter gets displayItems, and the code only changes that list in place before
        // notifyDataSetChanged.
        final AlbumAdapter adapter = new AlbumAdapter(this, displayItems);
        imageGrid.setAdpter(adapter);
        imageGrid.setOnItemClickListener(new TopicGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AlbumItem item = adapter.getItem(position);
                // A tap on the add tile opens the image source choice; a tap on any other tile
                // opens the gallery at that index.
                if (item == null) return;
                if (item.getSelectType() == AlbumItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal()) {
                    onAddImageClicked();
                } else {
                    openGallery(position);
                }
            }
        });
        adapter.setOnItemRemoveListener(new AlbumAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                confirmDeleteImage(position);
            }
        });
        cameraView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        saveView.setVisibility(View.VISIBLE);
        startView.setOnClickListener(this);

        // addItem is created here, so the image list methods that append it run only after
        // initViews.
        addItem = new AlbumItem();
        addItem.setSelectType(AlbumItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal());
    }

    /**
     * Sends the limit and the current selection; the album returns the full new selection under
     * selectedBmp, which replaces the old one.
     */
    public void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AlbumActivity.class);
        intent.putExtra("imgMaxSize", maxImageCount);
        intent.putExtra("selectedBmp", selectedItems);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the remaining slots are offered, for example three selected images allow 9 - 3 = 6
     * more. During a voice call the camera is given a message to show instead.
     */
    private void openCamera() {
        JCameraConfig.Builder builder = new JCameraConfig.Builder();
        builder.setMaxCount(9 - selectedItems.size());
        builder.setMultiSelect(true);
        builder.setFeatures(257);
        if (VoiceCallManager.isInCall()) {
            builder.setDisableMessage("正在语音通话，请稍后再试");
        }
        JCameraActivity.startForResult(this, builder.build(), REQUEST_CAMERA);
    }

    /**
     * The right action opens the settings screen with the current time and reply flag, whose
     * result comes back as REQUEST_SETTING; the left action closes the screen.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar tb, View target) {
            if (target == toolbar.getRightAction()) {
                Bundle args = new Bundle();
                args.putLong("time", timeLong);
                args.putInt("noAllowReply", noAllowReply);
                TopicDiscussionSettingActivity.launch(ClassTopicDiscussionActivity.this, args, REQUEST_SETTING);
            } else if (target == toolbar.getLeftAction()) {
                finish();
            }
        }
    };

    /**
     * Sets the edit, replace and show flags to 1 on every non-null item, creating a PreviewConfig
     * where one is missing.
     */
    private void applyPreviewConfig() {
        if (selectedItems == null || selectedItems.isEmpty()) return;
        for (AlbumItem item : selectedItems) {
            if (item == null) continue;
            PreviewConfig config = item.getConfig();
            if (config == null) {
                config = new PreviewConfig();
            }
            config.setEdit(1);
            config.setReplace(1);
            config.setShowOpt(1);
            item.setConfig(config);
        }
    }


    /**
     * The popup is built once and reused, so its course and listener are set only on first use.
     * Choosing a group stores it and saves at once, with the group id sent as planId; choosing
     * classes opens the multi-choice picker.
     */
    private void showTaskGroupPicker() {
        if (taskGroupPopup == null) {
            taskGroupPopup = new TaskGroupPopup(this);
            taskGroupPopup.setCourse(course);
            taskGroupPopup.setListener(new TaskGroupPopup.TaskGroupListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onTaskGroupSelected(TaskGroup taskGroup) {
                    ClassTopicDiscussionActivity.this.taskGroup = taskGroup;
                    submitByMode(MODE_SAVE);
                }

                @Override
                public void onSelectClazz() {
                    showClazzPicker(false);
                }
            });
            ArrayList<Clazz> clazzList = course.clazzList;
            if (clazzList != null && clazzList.size() > 1) {
                taskGroupPopup.setClazzVisibility(View.GONE);
            } else {
                taskGroupPopup.setClazzVisibility(View.GONE);
            }
            taskGroupPopup.bindActivity(this);
        }
        taskGroupPopup.show(findViewById(R.id.parentView));
    }

    /**
     * Returns a copy of the course's classes without the current one, matched by id; the loop
     * breaks right after the removal so the list is not changed again while iterating. A course
     * without a class list gives an empty list.
     */
    private ArrayList<Clazz> getAvailableClazzes() {
        ArrayList<Clazz> clazzList = new ArrayList<>();
        if (course.clazzList == null) {
            return clazzList;
        } else {
            clazzList.addAll(course.clazzList);
        }

        if (clazz == null) {
            return clazzList;
        } else {
            for (Clazz entity : clazzList) {
                if (StringUtils2.isEqual(entity.id, clazz.id)) {
                    clazzList.remove(entity);
                    break;
                }
            }
        }
        return clazzList;
    }

    /**
     * isCast true gives single choice for publishing, false gives multi-choice for saving; the
     * earlier selection is passed so it shows as already chosen.
     */
    private void showClazzPicker(boolean isCast) {
        Bundle args = new Bundle();
        ArrayList<Clazz> clazzList = getAvailableClazzes();
        args.putString("courseId", course.id);
        args.putBoolean("singleChoose", isCast);
        args.putParcelableArrayList("clazzList", clazzList);
        args.putParcelableArrayList("selectedClazz", selectedClazzList);
        TaskGroupPopup.startClazzSelector(ClassTopicDiscussionActivity.this, args, REQUEST_CLAZZ);
    }

    /**
     * A new sheet is built on each call and anchored to the toolbar; its two options start the
     * camera or the album.
     */
    private void showImageSourceDialog() {
        actionSheet = new ActionSheetDialog();
        actionSheet.init(this, getChooseOptions());
        actionSheet.setListener(new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(String option) {
                if (StringUtils2.isEqual(option, getResources().getString(R.string.choose_camera))) {
                    openCamera();
                } else if (StringUtils2.isEqual(option, getResources().getString(R.string.choose_pick))) {
                    openAlbum(ClassTopicDiscussionActivity.this, REQUEST_PICK);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        actionSheet.show(toolbar);
    }

    /**
     * The keyboard is hidden first; at the limit only a toast naming the maximum is shown.
     */
    public void onAddImageClicked() {
        KeyboardUtil.hideSoftInput(getWindow().getDecorView());
        if (selectedItems.size() >= maxImageCount) {
            ToastUtils2.show(this, String.format(getString(R.string.discussion_pic_max), maxImageCount));
        } else {
            showImageSourceDialog();
        }
    }

    /**
     * Reads activesArray from the raw reply. For each entry with openChatView true (the default)
     * and a caller that is ChattingActivity or a subclass, the attachments are returned as the
     * result, the screen finishes and the loop stops; with openChatView false they are sent to the
     * entry's chat id instead.
     */
    private void handleChatResult(com.gartetor.loader.Result result) {
        try {
            String rawData = result.getRawData();
            if (StringUtils2.isBlank(rawData)) {
                return;
            }

            JSONObject resObj = new JSONObject(rawData);
            JSONArray array = resObj.optJSONArray("activesArray");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject active = array.getJSONObject(i);
                    JSONObject chatCourseInfoObj = active.optJSONObject("courseChatInfo");
                    ChatCourseInfo chatCourseInfo = chatCourseInfoObj == null ? null : GsonProvider.get().fromJson(chatCourseInfoObj.toString(), ChatCourseInfo.class);
                    Type type = new TypeToken<ArrayList<Attachment>>() {
                    }.getType();
                    // A missing message array throws here, and the catch ends the processing of
                    // any later entries.
                    ArrayList<Attachment> attList = GsonProvider.get().fromJson(active.optJSONArray("message").toString(), type);
                    if (active.optBoolean("openChatView", true)) {//默认打开聊天界面
                        ComponentName comp = getCallingActivity();
                        if (comp != null && ChattingActivity.class.isAssignableFrom(Class.forName(comp.getClassName()))) {
                            Intent data = new Intent();
                            data.putParcelableArrayListExtra("attachmentList", attList);
                            setResult(RESULT_OK, data);
                            finish();
                            return;
                        }
                    } else {//不打开聊天界面
                        if (chatCourseInfo != null && !StringUtils2.isBlank(chatCourseInfo.getChatid())) {
                            ChatSender sender = new ChatSender(this);
                            sender.sendAttachments(chatCourseInfo.getChatid(), true, attList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the request code; each branch either adds to, replaces or reads state used by
     * the next submit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results whose getOptMode() is 1 are used; each image URI's part after the scheme is
        // added as a new local item.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JCameraResult cameraResult = data.getParcelableExtra("data");
                if (cameraResult != null && cameraResult.getOptMode() == 1) {
                    List<Uri> list = cameraResult.getImageUris();
                    if (list == null || list.isEmpty()) return;
                    for (Uri uri : list) {
                        String path = uri.getSchemeSpecificPart();
                        AlbumItem item = new AlbumItem();
                        item.setMediaPath(path);
                        addAlbumItem(item);
                    }
                }
            }
        } else if (requestCode == REQUEST_PICK) {
            // The album result replaces the whole selection.
            if (resultCode == Activity.RESULT_OK) {
                List<AlbumItem> tempList = (List<AlbumItem>) data.getSerializableExtra("selectedBmp");
                setAlbumList(tempList);
            }
        } else if (requestCode == REQUEST_CLAZZ) {
            // Handled whenever data comes back, whatever the result code: the chosen classes
            // replace the old selection. For publishing with at least one class, the first one
            // becomes clazz, the previous screen is told of the change and the publish starts.
            if (data != null) {
                selectedClazzList.clear();
                ArrayList<Clazz> clazzList = data.getExtras().getParcelableArrayList("selectedClazz");
                if (clazzList != null) {
                    selectedClazzList.addAll(clazzList);
                }

                if (actionType == MODE_START && !selectedClazzList.isEmpty()) {
                    clazz = selectedClazzList.get(0);
                    if (previousActivity() instanceof ActivityMessenger) {
                        Bundle args = new Bundle();
                        args.putString("value", buildClazzChangeJson(clazz.id));
                        ((ActivityMessenger) previousActivity()).sendMessage(14720, args);
                    }
                    submitByMode(actionType);
                }
                // The popup shows how many classes were picked, zero when the list is missing.
                if (taskGroupPopup != null) {
                    int size = clazzList != null ? clazzList.size() : 0;
                    taskGroupPopup.setSelectedClazzCount(size);
                }
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<AlbumItem> modifyList = (List<AlbumItem>) data.getSerializableExtra("selectedBmp");
                setAlbumList(modifyList);
            }
        } else if (requestCode == REQUEST_SETTING) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                timeLong = data.getLongExtra("time", 0l);
                noAllowReply = data.getIntExtra("noAllowReply", 0);
            }
        }
    }

    /**
     * Builds {"typeflag":"CXWEB_DATA_CLASS_CHANGE","info":{"classId":…}}; returns null if building
     * the JSON fails.
     */
    public String buildClazzChangeJson(String classId) {
        String json = null;
        try {
            JSONObject data = new JSONObject();
            data.put("typeflag", "CXWEB_DATA_CLASS_CHANGE");

            JSONObject info = new JSONObject();
            info.put("classId", classId);
            data.put("info", info);
            json = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * displayItems is rebuilt as the full selection plus the add tile, so after any add it is not
     * empty and the grid replaces the camera icon.
     */
    private void addAlbumItem(AlbumItem item) {
        if (item == null) return;
        selectedItems.add(item);
        displayItems.clear();
        displayItems.addAll(selectedItems);
        displayItems.add(addItem);
        imageGrid.notifyDataSetChanged();

        if (!displayItems.isEmpty()) {
            cameraView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
        }

        if (!displayItems.isEmpty()) {
            cameraView.setVisibility(View.GONE);
        } else {
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces both lists. A null or empty list leaves both empty, so the grid hides and the
     * camera icon shows; three items give four tiles, the last one being the add tile.
     */
    private void setAlbumList(List<AlbumItem> albumList) {
        selectedItems.clear();
        displayItems.clear();
        if (albumList == null || albumList.isEmpty()) {
        } else {
            selectedItems.addAll(albumList);
            displayItems.addAll(selectedItems);
            displayItems.add(addItem);
        }
        imageGrid.notifyDataSetChanged();
        if (!displayItems.isEmpty()) {
            cameraView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
            cameraView.setVisibility(View.VISIBLE);
        }

        if (!displayItems.isEmpty()) {
            cameraView.setVisibility(View.GONE);
        } else {
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save goes straight to submitByMode when from is 1, when editing or when from the teaching
     * calendar; otherwise the task group popup comes first. Start needs a class whose id is not
     * blank or "0", else the single-choice picker opens and the publish continues in
     * onActivityResult.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == cameraView) {
            KeyboardUtil.hideSoftInput(getWindow().getDecorView());
            showImageSourceDialog();
        } else if (view == saveView) {
            actionType = MODE_SAVE;
            KeyboardUtil.hideSoftInput(getWindow().getDecorView());

            if (from == 1) {
                submitByMode(MODE_SAVE);
            } else {
                if (classTask != null || from == FROM_TEACHING_CALENDAR) {
                    submitByMode(MODE_SAVE);
                } else {
                    showTaskGroupPicker();
                }
            }
        } else if (view == startView) {//发布议题
            actionType = MODE_START;
            KeyboardUtil.hideSoftInput(getWindow().getDecorView());
            if (clazz == null || StringUtils2.isBlank(clazz.id) || StringUtils2.isEqual("0", clazz.id)) {
                showClazzPicker(true);
            } else {
                submitByMode(MODE_START);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 用加载到的讨论详情填充界面
     */
    private void fillDiscussion(Result res) {
        // Fills the form from a loaded topic. Each server image becomes an item marked fromServer,
        // so uploadImages resends its description instead of uploading it again. timeLong is taken
        // only when the detail carries one, and the settings action and option bar are shown
        // again.
        if (res == null || res.getData() == null) return;
        DiscussionDetail detail = (DiscussionDetail) res.getData();
        themeEdit.setText(detail.getName() == null ? "" : detail.getName());
        themeEdit.setSelection(themeEdit.getText().length());
        if (detail.getImagesInfos() != null) {
            for (DiscussImage image : detail.getImagesInfos()) {
                AlbumItem item = new AlbumItem();
                item.setId(image.getObjectid());
                item.setMediaUrl(image.getImageUrl());
                item.setSize(image.getSize());
                item.setWidth(image.getWidth());
                item.setHeight(image.getHeight());
                item.setOtherTag(image.getResid());
                item.setFromServer(true);
                selectedItems.add(item);
                displayItems.clear();
                displayItems.addAll(selectedItems);
                displayItems.add(addItem);
            }
        }

        if (selectedItems.size() > 0) {
            cameraView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.notifyDataSetChanged();
        }
        noAllowReply = detail.getNoAllowReply();
        if (detail.getDetail() != null && detail.getDetail().getTimeLong() != null) {
            timeLong = detail.getDetail().getTimeLong();
        }
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        optionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Without extras the screen finishes before any view setup; when an existing task is passed,
     * its course and topic are loaded before the form can be used.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassTopicDiscussionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_topic_discussion);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            course = bundle.getParcelable("course");
            clazz = bundle.getParcelable("curClazz");
            classTask = bundle.getParcelable("editClassTask");
            from = bundle.getInt("from", 0);
            extraInfo = bundle.getString("extraInfo");
            webId = bundle.getString("webId");

            initViews();
            if (classTask != null) {
                loadCourse();
            }
        } else {
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Clears the image and class lists after the base class is torn down.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        selectedItems.clear();
        displayItems.clear();
        selectedClazzList.clear();
    }

    /**
     * Status 1 means success. handleAttachmentResult may already set a result carrying the
     * attachments and finish, and the isFinishing check keeps that result. RefreshEvent(0) is
     * posted here where a publish posts 1. Failure enables save again and shows the message or a
     * fallback.
     */
    private void handleSaveResult(Result result) {
        if (result.getStatus() == 1) {
            if (from == 13107) {
                handleAttachmentResult(result);
            }
            EventBus.getDefault().post(new RefreshEvent(0));
            if (!isFinishing()) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            String msg = result.getMessage();
            if (StringUtils2.isEmpty(msg)) {
                msg = "保存失败";
            }
            saveView.setEnabled(true);
            ToastUtils2.show(ClassTopicDiscussionActivity.this, msg);
        }
    }


    /**
     * Saves a new topic: asynId is sent only when not blank and planId only when a task group was
     * chosen. Save stays disabled while loading and is enabled again on error; invalid extraInfo
     * JSON stops the request in the catch.
     */
    private void submitTopic(String title, String path, String asynId) {
        String uid = AccountManager.getInstance().getAccount().getPuid();
        String params = ApiUrlProvider.getSaveTopicUrl();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("title", title);
            map.put("picobjectid", path);
            map.put("courseId", course.id);
            if (clazz != null) {
                map.put("classId", clazz.id);
            }
            if (from == 13107) {
                map.put("isTeachingCalendar", 1);
            }
            map.put("puid", uid);
            if (!StringUtils2.isBlank(asynId)) {
                map.put("asynId", asynId);
            }
            if (taskGroup != null) {
                map.put("planId", taskGroup.getId() + "");
            }
            map.put("timelong", timeLong);
            map.put("noAllowReply", noAllowReply);
            if (!StringUtils2.isBlank(extraInfo)) {
                //增加附加信息
                JSONObject json = new JSONObject(extraInfo);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
            }
            TopicRepository.getInstance().saveTopic(params, map).observe(this, new Observer<ApiResult<Result>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Result> rec) {
                    if (rec.isLoading()) {
                        waitView.setVisibility(View.VISIBLE);
                        saveView.setEnabled(false);
                    } else if (rec.isSuccess()) {
                        waitView.setVisibility(View.GONE);
                        handleSaveResult(rec.data);
                    } else if (rec.isError()) {
                        waitView.setVisibility(View.GONE);
                        saveView.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the edited topic through the save URL, sending its aid as activePriId. Unlike
     * submitTopic it does not toggle the save button.
     */
    private void submitTopicWithTask(String title, String path) {
        String uid = AccountManager.getInstance().getAccount().getPuid();
        String params = ApiUrlProvider.getSaveTopicUrl();
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("title", title);
            map.put("picobjectid", path);
            map.put("courseId", course.id);
            if (clazz != null) {
                map.put("classId", clazz.id);
            }
            map.put("puid", uid);
            map.put("activePriId", classTask.getAid() + "");
            if (from == FROM_TEACHING_CALENDAR) {
                //教学日历
                map.put("isTeachingCalendar", 1);
            }
            map.put("timelong", timeLong);
            map.put("noAllowReply", noAllowReply);
            if (!StringUtils2.isBlank(extraInfo)) {
                //增加附加信息
                JSONObject json = new JSONObject(extraInfo);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
            }
            TopicRepository.getInstance().updateTopic(params, map).observe(this, new Observer<ApiResult<Result>>() {
                @Override
                public void onChanged(@Nullable ApiResult<Result> rec) {
                    if (rec.isLoading()) {
                        waitView.setVisibility(View.VISIBLE);
                    } else if (rec.isSuccess()) {
                        waitView.setVisibility(View.GONE);
                        handleSaveResult(rec.data);
                    } else if (rec.isError()) {
                        waitView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理日历上传
     */
    private void handleAttachmentResult(Result result) {
        try {
            String rawData = result.getRawData();
            if (StringUtils2.isBlank(rawData)) {
                return;
            }

            ArrayList<Attachment> list = new ArrayList<>();
            JSONObject resObj = new JSONObject(rawData);
            JSONArray array = resObj.optJSONArray("activesArray");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject active = array.getJSONObject(i);
                    Type type = new TypeToken<ArrayList<Attachment>>() {
                    }.getType();
                    ArrayList<Attachment> attList = GsonProvider.get().fromJson(active.optJSONArray("message").toString(), type);
                    list.addAll(attList);
                }
            }

            if (previousActivity() instanceof ActivityMessenger) {
                Bundle args = new Bundle();
                args.putParcelableArrayList("list", list);
                ((ActivityMessenger) previousActivity()).sendMessage(0x0000FF59, args);
            }

            Intent data = new Intent();
            data.putExtra("attachmentList", list);
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key events are reported to the tracing agent and then handled by the base class as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,ClassTopicDiscussionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override keeps the agent's begin call before super and its end call after it.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassTopicDiscussionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassTopicDiscussionActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassTopicDiscussionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassTopicDiscussionActivity.class.getName());
        super.onStop();
    }
}
