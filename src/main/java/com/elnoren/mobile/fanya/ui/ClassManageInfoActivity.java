/*
 * Shows and edits one class's management settings for a course: its name, invite code and code
 * image, a QR code dialog, three toggles (join by invite code, review, retire) and a WeChat push
 * switch. onCreate reads the "class", "course" and "classInfo" parcelables from the intent and
 * finishes at once if any is missing; it then binds views, fills them from classInfo, fetches the
 * WeChat setting and attaches listeners, in that order. Each toggle sends the flipped value to the
 * server; on success the matching flag in classInfo is flipped and resultChanged is set, so that
 * leaving by back press or swipe returns classInfo as RESULT_OK. EventBus registration keeps the
 * shown class name in step with rename events until onDestroy, and the QR code is fetched once and
 * then reused from the qrCode field.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.fanya.model.WeiXinSetting;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.core.mobile.ApiUrlProvider;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import app.core.mobile.course.ui.ClazzChangedEvent;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.util.ToastUtils2;
import com.elnoren.core.BaseActivity;
import d.g.i.f.ApiConfig;
import lib.core.net.api.url.ApiUrl;
import lib.common.core.ShareHelper;
import shared.app.course.ui.dialog.QrCodeDialog;
import app.common.json.GsonProvider;
import app.base.util.FileUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/*
 * 课程管理-班级管理-班级信息
 */
@NBSInstrumented
public class ClassManageInfoActivity extends BaseActivity {
    /**
     * Request code (0xfe00 = 65024) used when opening the class name editor; launch takes its own
     * requestCode parameter, which shadows this constant inside that method.
     */
    public static final int requestCode = 0xfe00;

    /**
     * Holds the 0/1 flags read by the toggle methods, the invite code and its image URL;
     * successful toggles change it in place, and it is the object returned to the caller as the
     * "classInfo" result extra.
     */
    public ClassManageInfo classInfo;
    /**
     * Null until the first successful QR fetch; loadQrCode treats a non-null value as cached and
     * skips the request.
     */
    public CourseQrCode qrCode;
    /**
     * Its id is the key for every request and for matching ClazzChangedEvent; its name is
     * rewritten by editClassName.
     */
    public Clazz clazz;
    /**
     * Supplies the course id for review, retire and share requests, and the course and its name
     * for the QR dialog.
     */
    public Course course;

    public Button leftButton;
    public Button rightButton;
    public TextView titleView;

    public TextView classNameView;
    public TextView editView;
    public TextView inviteCodeView;
    public ImageView qrCodeImageView;
    public SwitchButton allJoinSwitch;
    public View qrCodeLayout;
    public SwitchButton weiXinSwitch;

    public SwitchButton lookupSwitch;
    public SwitchButton exitClassSwitch;

    /**
     * Progress view, hidden by findViews and shown only while a toggle request reports loading.
     */
    public View waitView;
    /**
     * Set only by a successful toggle result; the back and swipe handlers return classInfo to the
     * caller only when this is true.
     */
    public boolean resultChanged = false;

    public View topContainer;
    public TextView classQrcodeView;
    public TextView topClassNameView;
    /**
     * Created lazily by showQrDialog and kept for reuse on later calls.
     */
    public QrCodeDialog qrDialog;
    public NBSTraceUnit _nbs_trace;

    /**
     * Routes clicks by view id: the left button goes back, the right button shares the report link
     * and the top container opens the QR code; clicks on tvEdit and ivQRCode are excluded by the
     * second test and do nothing.
     */
    @NBSInstrumented
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The enter and exit tracing calls bracket the whole handler, so the exit call runs
            // whichever branch is taken.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id != R.id.tvEdit && id != R.id.ivQRCode) {
                if (id == R.id.btnRight) {
                    shareClassLink();
                } else if (id == R.id.rlTopContainer) {
                    loadQrCode();
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Called on the main thread by EventBus; events with an empty name or for another class id are
     * ignored, and a match updates clazz, the top name label and, if it is showing, the QR dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editClassName(ClazzChangedEvent cce) {
        String clazzId = cce.getClazzId();
        String clazzName = cce.getClazzName();
        if (StringUtils2.isEmpty(clazzName)) return;
        if (StringUtils2.isEqual(clazzId, clazz.id)) {
            clazz.name = clazzName;
            topClassNameView.setText(clazz.name);
            if (qrDialog != null && qrDialog.isShowing()) {
                qrDialog.setClassName(clazz.name);
            }
        }
    }

    /**
     * Must run before fillViews and initListener, which use these fields; the progress view, QR
     * layout and top container all start hidden.
     */
    private void findViews() {
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);
        titleView = findViewById(R.id.tvTitle);
        classNameView = findViewById(R.id.tvClassName);
        editView = findViewById(R.id.tvEdit);
        inviteCodeView = findViewById(R.id.tvQRCode);
        qrCodeImageView = findViewById(R.id.ivQRCode);
        allJoinSwitch = findViewById(R.id.sbAllJoin);
        weiXinSwitch = findViewById(R.id.sbOpenWeiXin);
        lookupSwitch = findViewById(R.id.sbLookup);
        exitClassSwitch = findViewById(R.id.sbExitClass);
        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);
        qrCodeLayout = findViewById(R.id.ll_qr_code);
        qrCodeLayout.setVisibility(View.GONE);
        topClassNameView = findViewById(R.id.tvTopClassName);
        classQrcodeView = findViewById(R.id.tvClassQrcode);
        topContainer = findViewById(R.id.rlTopContainer);
        topContainer.setVisibility(View.GONE);
    }

    /**
     * Opens CreateClassActivity with the course id, class id, current class name and a title, and
     * expects a result under requestCode; the className argument is not read, clazz.name is sent
     * instead.
     */
    private void openClassNameEditor(String className) {
        Intent intent = new Intent(this, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course.id);
        bundle.putString("clazzid", clazz.id);
        bundle.putString("clazzname", clazz.name);
        bundle.putString("title", getString(R.string.teacher_class_name));
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reuses an existing dialog that is not showing after refreshing its class id and name; when
     * no dialog exists, or the current one is already showing, a new one is built from qrCode and
     * course and shown.
     */
    private void showQrDialog() {
        if (qrDialog != null && !qrDialog.isShowing()) {
            qrDialog.setClassId(clazz.id);
            qrDialog.setClassName(clazz.name);
            qrDialog.show();
        } else {
            qrDialog = new QrCodeDialog(ClassManageInfoActivity.this);
            qrDialog.setQrCode(qrCode);
            qrDialog.setClassId(clazz.id);
            qrDialog.setClassName(clazz.name);
            qrDialog.setCourse(course);
            qrDialog.setCourseName(course.name);
            qrDialog.show();
        }
    }

    /**
     * Downloads the invite code image on a new thread, since Android forbids network access on the
     * main thread, then posts the bytes back to the image view's UI thread for Glide.
     */
    private void loadInviteCodeImage() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final byte[] avatarBytes = FileUtils.downloadBytes(classInfo.getClsInviteCodeImg());
                    qrCodeImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Disk and memory caching are both turned off so the freshly
                            // downloaded bytes are always decoded instead of an earlier image.
                            RequestOptions options = RequestOptions
                                    .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);
                            Glide.with(ClassManageInfoActivity.this)
                                    .applyDefaultRequestOptions(options)
                                    .load(avatarBytes)
                                    .into(qrCodeImageView);
                        }
                    });
                } catch (Exception e) {
                    // Any download failure is only printed; the image view keeps its previous
                    // content.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The value sent is the opposite of classInfo's flag, not the switch's state; for example
     * enableInvitecode 0 sends 1. A retry from the interceptor calls this method again, and
     * because classInfo is unchanged until success it sends the same value.
     */
    private void updateInviteCode() {
        final int newEnable = classInfo.getEnableInvitecode() == 0 ? 1 : 0;
        ActionInterceptor ci = new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void retry() {
                updateInviteCode();
            }
        });
        ApiClient.newBuilder().interceptors(new Interceptor[]{ci}).setBaseUrl(ApiConfig.COURSE_BASE_URL).create(CourseApi.class).
                enterClassByInviteCode(clazz.id, newEnable).observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseBaseResponse> result) {
                if (result.isLoading()) {
                    waitView.setVisibility(View.VISIBLE);
                } else if (result.isSuccess()) {
                    waitView.setVisibility(View.GONE);
                    // Unlike review and retire, this flag is flipped on any successful transport
                    // result, before showInviteCodeResult looks at the response status.
                    classInfo.setEnableInvitecode(newEnable);
                    showInviteCodeResult(result.data);
                } else if (result.isError()) {
                    waitView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same request pattern as updateInviteCode but also sends the course id; here the local review
     * flag changes only in showReviewResult when the response status is true.
     */
    private void updateReview() {
        final int newReview = classInfo.getReview() == 0 ? 1 : 0;
        ActionInterceptor ci = new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void retry() {
                updateReview();
            }
        });
        ApiClient.newBuilder().interceptors(new Interceptor[]{ci}).setBaseUrl(ApiConfig.COURSE_BASE_URL).create(CourseApi.class).
                updateReview(course.id, clazz.id, newReview).observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseBaseResponse> result) {
                if (result.isLoading()) {
                    waitView.setVisibility(View.VISIBLE);
                } else if (result.isSuccess()) {
                    waitView.setVisibility(View.GONE);
                    showReviewResult(result.data);
                } else if (result.isError()) {
                    waitView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same pattern for the retire flag, but with an explicit parser that reads the whole body as
     * text and deserializes it into CourseBaseResponse with the shared Gson instance.
     */
    private void updateRetire() {
        final int retire = classInfo.getIsretire() == 0 ? 1 : 0;
        ActionInterceptor ci = new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void retry() {
                updateRetire();
            }
        });
        ApiClient.newBuilder().interceptors(new Interceptor[]{ci}).setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
            @Override
            public CourseBaseResponse parse(ResponseBody body) throws IOException {
                Gson gson = GsonProvider.get();
                // The response body can be read only once, so it is taken as a string before
                // parsing.
                String json = body.string();
                return !(gson instanceof Gson) ? gson.fromJson(json, CourseBaseResponse.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, CourseBaseResponse.class);
            }
        }).setBaseUrl(ApiConfig.COURSE_BASE_URL).create(CourseApi.class).
                setClassRetired(course.id, clazz.id, retire).observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseBaseResponse> result) {
                if (result.isLoading()) {
                    waitView.setVisibility(View.VISIBLE);
                } else if (result.isSuccess()) {
                    waitView.setVisibility(View.GONE);
                    showRetireResult(result.data);
                } else if (result.isError()) {
                    waitView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A cached qrCode opens the dialog without a request; otherwise the parser wraps the raw body
     * in a Result and parseQrCode fills its status and data, so the observer only has to check the
     * status. Loading and failed results are ignored without feedback.
     */
    private void loadQrCode() {
        if (qrCode != null) {
            showQrDialog();
            return;
        }
        String url = ApiUrlProvider.getClassQrCodeUrl(clazz.id);
        ActionInterceptor ci = new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void retry() {
                loadQrCode();
            }
        });
        ApiClient.newBuilder().interceptors(new Interceptor[]{ci}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody body) throws IOException {
                Result rs = new Result<>();
                rs.setRawData(body.string());
                parseQrCode(rs);
                return rs;
            }
        }).setBaseUrl(ApiConfig.COURSE_BASE_URL).create(CourseApi.class).fetchResult(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> result) {
                if (!result.isLoading() && result.isSuccess()) {
                    applyQrCodeResult(result.data);
                }
            }
        });
    }

    /**
     * Builds the activity report URL from the class id, the signed-in account's puid and the
     * course id, and hands it to ShareHelper with an empty title.
     */
    private void shareClassLink() {
        String encode = AccountManager.getInstance().getAccount().getPuid();
        String url = ApiUrl.getActivityReportUrl(clazz.id, encode, course.id);
        ShareHelper.share((Context) this, "", 2, url);
    }

    /**
     * Wraps the invite code image URL in a one-element list and opens the image viewer at index 0.
     */
    private void previewInviteCodeImage() {
        List<TopicImage> image = new ArrayList<>();
        TopicImage ti = new TopicImage();
        ti.setImgUrl(classInfo.getClsInviteCodeImg());
        image.add(ti);
        TopicImageViewerActivity.start(this, image, 0, false);
    }

    /**
     * Registers with EventBus here, so registration happens only after the intent extras were
     * valid. The switches are set before initListener attaches their listeners, so these initial
     * states do not send requests.
     */
    private void fillViews() {
        EventBus.getDefault().register(this);
        titleView.setText(R.string.class_manager_class_info);
        editView.setText(classInfo.getClazzName());
        inviteCodeView.setText(classInfo.getClsInviteCode());
        allJoinSwitch.setChecked(classInfo.getEnableInvitecode() == 1);
        lookupSwitch.setChecked(classInfo.getReview() == 1);
        exitClassSwitch.setChecked(classInfo.getIsretire() == 1);
        rightButton.setVisibility(View.GONE);
        rightButton.setText(R.string.class_manager_activity_report);
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        topClassNameView.setText(classInfo.getClazzName());
        classQrcodeView.setText(classInfo.getClsInviteCode());
    }

    /**
     * Status 1 is set by parseQrCode only when the data array has at least one element; any other
     * status shows the result's message as a toast.
     */
    private void applyQrCodeResult(Result result) {
        if (result.getStatus() == 1) {
            if (result == null || result.getData() == null) return;
            qrCode = (CourseQrCode) result.getData();
            showQrDialog();
        } else {
            ToastUtils2.show(this, result.getMessage());
        }
    }

    /**
     * Binds the WeChat setting only when the request succeeded and both the outer response and its
     * inner data are non-null; otherwise the switch keeps its layout state with no listener.
     */
    private void loadWeiXinSetting() {
        ApiClient.newBuilder().setBaseUrl("https://mobile.example/")
                .create(CourseApi.class).getWeiXinSetting(clazz.id).
                observe(this, new Observer<ApiResult<Data<WeiXinSetting>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Data<WeiXinSetting>> result) {
                        if (!result.isLoading() && result.isSuccess() && result.data != null) {
                            WeiXinSetting wxs = result.data.getData();
                            if (wxs != null) bindWeiXinSetting(wxs);
                        }
                    }
                });
    }

    /**
     * The switch is checked only when a config exists and its pushToWeixin is 1, so a null config
     * shows it off. The listener is attached after setChecked, so this initial state does not call
     * setWeiXinPush.
     */
    private void bindWeiXinSetting(WeiXinSetting wxs) {
        if (wxs.getConfig() != null && wxs.getConfig().getPushToWeixin() == 1) {
            weiXinSwitch.setChecked(true);
        } else {
            weiXinSwitch.setChecked(false);
        }
        weiXinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setWeiXinPush(isChecked);
            }
        });
    }

    /**
     * Sends 1 or 0 for the switch state with the class id and the account's puid; an inner result
     * of 1 shows the server message, anything else shows its error message.
     */
    private void setWeiXinPush(boolean open) {
        ApiClient.newBuilder().setBaseUrl("https://mobile.example/")
                .create(CourseApi.class).setWeiXinPush(clazz.id,
                open ? 1 : 0, AccountManager.getInstance().getAccount().getPuid()).
                observe(this, new Observer<ApiResult<Data<WeiXinSetting>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Data<WeiXinSetting>> result) {
                        if (!result.isLoading() && result.isSuccess() && result.data != null) {
                            if (result.data.getResult() == 1)
                                ToastUtils2.show(ClassManageInfoActivity.this, result.data.getMsg());
                            else ToastUtils2.show(ClassManageInfoActivity.this, result.data.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * On a true status flips the retire flag locally, for example 0 becomes 1, matching the value
     * updateRetire sent, and marks the result as changed.
     */
    private void showRetireResult(CourseBaseResponse response) {
        if (response.isStatus()) {
            resultChanged = true;
            classInfo.setIsretire(classInfo.getIsretire() == 0 ? 1 : 0);
            ToastUtils2.show(this, "设置成功");
        } else ToastUtils2.show(this, response.getMsg());
    }

    /**
     * Same as showRetireResult for the review flag.
     */
    private void showReviewResult(CourseBaseResponse response) {
        if (response.isStatus()) {
            resultChanged = true;
            classInfo.setReview(classInfo.getReview() == 0 ? 1 : 0);
            ToastUtils2.show(this, "设置成功");
        } else ToastUtils2.show(this, response.getMsg());
    }

    /**
     * Only marks the result as changed and shows a toast, because updateInviteCode has already
     * flipped the local flag.
     */
    private void showInviteCodeResult(CourseBaseResponse response) {
        if (response.isStatus()) {
            resultChanged = true;
            ToastUtils2.show(this, "设置成功");
        } else ToastUtils2.show(this, response.getMsg());
    }

    /**
     * The bundle must hold "class", "course" and "classInfo" parcelables, otherwise the started
     * activity finishes itself during onCreate.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, ClassManageInfoActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets RESULT_OK with classInfo only when a toggle succeeded; otherwise the activity closes
     * with the platform's default result, RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (resultChanged) {
            Intent intent = new Intent();
            intent.putExtra("classInfo", classInfo);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Applies the same result rule as onBackPressed before the base class closes the screen on a
     * swipe.
     */
    @Override
    public void onSwipeToCloseBefore() {
        if (resultChanged) {
            Intent intent = new Intent();
            intent.putExtra("classInfo", classInfo);
            setResult(RESULT_OK, intent);
        }
        super.onSwipeToCloseBefore();
    }

    /**
     * The tracing end call runs on both the early-exit path and the normal path, so each onCreate
     * start has a matching end.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ClassManageInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manage_info);
        if (!readIntentExtras()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        findViews();
        fillViews();
        loadWeiXinSetting();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Returns false when there are no extras or any of the three parcelables is missing.
     */
    private boolean readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return false;
        clazz = bundle.getParcelable("class");
        course = bundle.getParcelable("course");
        classInfo = bundle.getParcelable("classInfo");
        return clazz != null && course != null && classInfo != null;
    }

    /**
     * The switch listeners ignore isChecked and each calls its update method, which works out the
     * new value from classInfo; a long press on the invite code copies it to the clipboard and
     * consumes the event.
     */
    private void initListener() {
        leftButton.setOnClickListener(new ButtonClickListener());
        rightButton.setOnClickListener(new ButtonClickListener());
        editView.setOnClickListener(new ButtonClickListener());
        qrCodeImageView.setOnClickListener(new ButtonClickListener());
        topContainer.setOnClickListener(new ButtonClickListener());
        inviteCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);
                StringUtils2.copyToClipboard(ClassManageInfoActivity.this, classInfo.getClsInviteCode());
                ToastUtils2.show(ClassManageInfoActivity.this, "邀请码已复制到粘贴板");
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
        allJoinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateInviteCode();
            }
        });
        lookupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateReview();
            }
        });
        exitClassSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRetire();
            }
        });
    }

    /**
     * A blank body leaves the result untouched. Otherwise the first element of the "data" array
     * becomes the CourseQrCode with status 1, for example a body with "data" holding one object
     * gives status 1 and that object; a missing or empty array gives status 0 and an error
     * message, and a JSONException is only printed.
     */
    private void parseQrCode(Result result) {
        if (StringUtils2.isBlank(result.getRawData())) return;
        JSONArray data = null;
        try {
            data = NBSJSONObjectInstrumentation.init(result.getRawData()).optJSONArray("data");
            if (data != null && data.length() > 0) {
                Gson gson = GsonProvider.get();
                String json = data.get(0).toString();
                CourseQrCode qrCode = !(gson instanceof Gson) ? gson.fromJson(json, CourseQrCode.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, CourseQrCode.class);
                result.setStatus(1);
                result.setData(qrCode);
            } else {
                result.setStatus(0);
                result.setMessage("获取课程二维码出错");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Balances the registration made in fillViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This and the following lifecycle overrides only wrap the super calls with tracing calls and
     * add no behavior of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ClassManageInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ClassManageInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ClassManageInfoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ClassManageInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ClassManageInfoActivity.class.getName());
        super.onStop();
    }
}
