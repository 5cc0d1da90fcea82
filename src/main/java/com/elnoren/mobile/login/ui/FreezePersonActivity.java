/*
 * Collects a freeze reason, an optional remark and at least one image, then sends a freeze request
 * for the account whose puid arrives in the "args" bundle. The chosen images live in
 * selectedItems. displayItems is rebuilt from selectedItems after every change and backs the
 * horizontal adapter, with a trailing add placeholder while fewer than maxImageCount images are
 * chosen. Album results replace the whole selection, and camera results are appended to it. On
 * submit, each image is down-sampled, scaled and saved as a JPEG copy in the images cache
 * directory. The text fields and those copies are handed to a loader whose callback deletes the
 * copies and either finishes with RESULT_OK or shows the error.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.VoiceCallManager;
import com.elnoren.mobile.group.bean.JCameraConfig;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.JCameraActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.common.AlbumItem;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import lib.app.main.media.adapter.SelectedImageAdapter;
import lib.app.main.media.popup.PhotoChooserPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;
import lib.common.storage.StorageDirManager;
import lib.common.util.ActivityUtils;
import app.common.util.BitmapUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Activity that owns all state for one freeze request; it is also the click listener for the two
 * title bar buttons, dispatched by view id in onClick.
 */
@NBSInstrumented
public class FreezePersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on exactly these two
     * values, so they must stay distinct.
     */
    public static final int REQUEST_CODE_ALBUM = 65489;// 相册相关项
    public static final int REQUEST_CODE_CAMERA = 65490;// 相机相关项
    /**
     * Single loader id; submitReport destroys any loader under it before initLoader, so every
     * submit builds a fresh loader with the new arguments instead of reusing the previous one.
     */
    public static final int LOADER_ID = 65281;
    /**
     * Limit applied to the shorter side of an image, both when choosing the decode sample size and
     * when scaling afterwards.
     */
    public static final int MAX_IMAGE_SIZE = 1080;
    /**
     * Enforced by the input's LengthFilter and shown as the denominator of the character counter.
     */
    public static final int MAX_TEXT_LENGTH = 500;
    /**
     * Value of TData.getResult() that onLoadFinished treats as success; any other value takes the
     * error branch.
     */
    public static final int SUCCESS_RESULT = 1;
    public NBSTraceUnit traceUnit;
    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public View parentView;
    public View loadingView;
    public LinearLayout reportTypeLayout;
    public RecyclerView imageRecyclerView;
    public EditText inputText;
    public TextView textCountView;
    /**
     * Filled from a string array resource; reportTypeViews holds one inflated row per entry, in
     * the same order.
     */
    public String[] reportTypes = null;
    public View[] reportTypeViews = null;
    /**
     * Text of the row last clicked, set in updateReportTypeSelection and sent as the "type" field.
     */
    public String selectedReportType;// 选中的举报类型
    public SelectedImageAdapter imageAdapter;
    /**
     * Real images only; displayItems is always derived from it and never edited on its own.
     */
    public List<AlbumItem> selectedItems;
    public List<AlbumItem> displayItems;
    /**
     * One shared placeholder whose select type makes the adapter show the add button; it is only
     * ever appended after the real images.
     */
    public AlbumItem addItem = new AlbumItem(AlbumItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal());
    /**
     * Sent to the album as "imgMaxSize" and used to work out how many photos the camera may still
     * take.
     */
    public int maxImageCount = 9;
    /**
     * Created with the activity and used to post the delayed list scroll and the delayed popup
     * dismissal.
     */
    public Handler handler = new Handler();
    /**
     * Set to true on the first reason click and never reset; together with a non-empty selection
     * it gates the submit button.
     */
    public boolean reportTypeSelected = false;
    public String uid;// 被举报人uid
    public String puid;// 被举报人puid
    public File cameraFile;
    public PhotoChooserPopup photoChooser;
    /**
     * Paths of the compressed copies made during the last submit; onLoadFinished deletes these
     * files.
     */
    public ArrayList<String> tempFiles;
    public RxPermissions pageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each exit path from onCreate, including the early return, ends the create trace with
        // activityCreateEndIns.
        NBSTraceEngine.startTracing(FreezePersonActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_person);
        pageHelper = new RxPermissions(this);

        // Callers must pass a Bundle under "args"; without it the screen shows a failure toast and
        // finishes before any view is wired.
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            ToastUtils2.show(this, "冻结失败");
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        uid = args.getString("uid");
        puid = args.getString("puid");
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets up the title bar, the counter and the tip text, then builds the reason rows and the
     * image list; reportTypes must be loaded before initReportTypeViews sizes its arrays from it.
     */
    private void initViews() {
        parentView = findViewById(R.id.parentView);

        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.freeze_title);

        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText(R.string.submit);
        rightButton.setTextColor(Color.parseColor("#FF0099FF"));
        rightButton.setTextSize(14);
        rightButton.setOnClickListener(this);
        // Submit starts disabled; only updateSubmitButton turns it on, once a reason and an image
        // are both present.
        rightButton.setEnabled(false);
        rightButton.setTextColor(Color.parseColor("#999999"));
        rightButton.setVisibility(View.VISIBLE);

        loadingView = findViewById(R.id.viewLoading);

        reportTypes = getResources().getStringArray(R.array.type_report);
        reportTypeLayout = (LinearLayout) findViewById(R.id.llReportType);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rvSelectedImage);

        // A horizontal LinearLayoutManager keeps the thumbnails and the add button in one
        // scrolling row; scrollToLastImage casts the manager back to this type, so it must stay a
        // LinearLayoutManager.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(mLayoutManager);

        inputText = (EditText) findViewById(R.id.etInputText);
        // The filter caps the text at MAX_TEXT_LENGTH characters, so the counter can read at most
        // 500/500.
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        textCountView = (TextView) findViewById(R.id.tvTextCount);
        TextView imgUploadTipView = (TextView) findViewById(R.id.tvImgUploadTip);
        String tag = getString(R.string.report_uploadimg_tag);
        SpannableString tagSpan = new SpannableString(tag);
        // The spans use fixed character offsets into the resource string, so the string must be at
        // least 11 characters long, or setSpan throws IndexOutOfBoundsException.
        tagSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 6, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tagSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF0000")), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        imgUploadTipView.setText(tagSpan);
        initInputListeners();
        initReportTypeViews();
        initImageAdapter();
    }

    private void initInputListeners() {
        // Lets the input scroll its own text inside a scrolling parent: while the text can scroll,
        // the parent is told not to intercept touches, and the claim is released on ACTION_UP.
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etInputText) {
                    if (checkInputScrollable(inputText)) {
                        // 通知不要劫持事件。
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // 通知返还事件。
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // return false，使其他控件可以响应事件。
                return false;
            }
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes on every edit; for example, 12 characters show "12/500".
                textCountView.setText(s.length() + "/" + MAX_TEXT_LENGTH);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Inflates one row per reason and adds the rows to reportTypeLayout in array order, hiding the
     * divider of the first row; a row click sets the flag, refreshes the submit button and marks
     * that row.
     */
    private void initReportTypeViews() {
        reportTypeViews = new View[reportTypes.length];
        for (int i = 0; i < reportTypes.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_reporttype_view, null);
            TextView tvReportType = view.findViewById(R.id.tvReport);
            tvReportType.setText(reportTypes[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    reportTypeSelected = true;
                    updateSubmitButton();
                    updateReportTypeSelection(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if (i == 0) {
                view.findViewById(R.id.divideLine).setVisibility(View.GONE);
            }
            reportTypeLayout.addView(view);
            reportTypeViews[i] = view;
        }

    }

    /**
     * The adapter starts with only the placeholder, so the list first shows just the add button;
     * its callbacks route add clicks to the chooser and deletions to removeSelectedItem.
     */
    private void initImageAdapter() {
        selectedItems = new ArrayList<>();
        displayItems = new ArrayList<>();
        displayItems.add(addItem);
        imageAdapter = new SelectedImageAdapter(this, displayItems);
        imageAdapter.setOnItemListener(new SelectedImageAdapter.OnItemListener() {
            @Override
            public void onAddClick() {
                showPhotoChooser();
            }

            @Override
            public void onDelete(int position) {
                // Because the placeholder always comes after the real images, a displayed image's
                // position equals its index in selectedItems.
                removeSelectedItem(position);
            }

            @Override
            public void onItemWidthChanged(int viewWidth) {
            }
        });

        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * 显示选择图片菜单
     */
    private void showPhotoChooser() {
        // The popup and its listener are created once on first use, then reused on later taps.
        if (photoChooser == null) {
            photoChooser = new PhotoChooserPopup(this);
            photoChooser.setOnChooseListener(new PhotoChooserPopup.OnChooseListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onAlbum() {
                    openAlbum();
                    // The album or camera is launched first, and the popup is dismissed 210 ms
                    // later through the handler.
                    dismissPhotoChooserDelayed();
                }

                @Override
                public void onCamera() {
                    tryOpenCamera();
                    dismissPhotoChooserDelayed();
                }
            });
        }
        photoChooser.show(parentView);
    }

    /**
     * 打开相册界面
     */
    private void openAlbum() {
        // Sends a copy of the current selection as "selectedBmp" along with the limit; the album
        // returns the full new selection under the same key.
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        ArrayList<AlbumItem> selectedList = new ArrayList<>();
        selectedList.addAll(selectedItems);
        intent.putExtra("selectedBmp", selectedList);
        intent.putExtra("imgMaxSize", this.maxImageCount);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    // 尝试打开相机
    private void tryOpenCamera() {
        // For example, with 3 images chosen and a limit of 9, the camera opens allowing 6 more; at
        // 9 or more only a toast is shown.
        int seletedImageCount = selectedItems.size();
        if (seletedImageCount >= maxImageCount) {
            ToastUtils2.show(FreezePersonActivity.this, "亲，您添加的图片数量已经达到限制了哦~");
        } else {
            // 剩余可选张数
            int remainCount = maxImageCount - seletedImageCount;
            openCamera(remainCount);
        }
    }

    private void openCamera(int leftCount) {
        JCameraConfig.Builder builder = new JCameraConfig.Builder();
        builder.setMaxCount(leftCount);
        // While a voice call is active, the camera config also carries this message through
        // setDisableMessage.
        if (VoiceCallManager.isInCall()) {
            builder.setDisableMessage("正在语音通话，请稍后再试");
        }
        builder.setFeatures(1 << 8 | 1);
        JCameraActivity.startForResult(this, builder.build(), REQUEST_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing list becomes an empty one, and addSelectedItems ignores empty lists, so a null
        // or empty album result leaves the selection unchanged.
        if (requestCode == REQUEST_CODE_ALBUM) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<AlbumItem> select = (ArrayList<AlbumItem>) data.getSerializableExtra("selectedBmp");
                    if (select == null) {
                        select = new ArrayList<>();
                    }
                    addSelectedItems(select);
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only results whose opt mode is 1 are used; the scheme-specific part of each
                    // returned Uri becomes a media path, and each path is appended in turn through
                    // addImageItem.
                    JCameraResult cameraResult = data.getParcelableExtra("data");
                    if (cameraResult != null && cameraResult.getOptMode() == 1) {
                        List<Uri> uris = cameraResult.getImageUris();
                        if (uris != null && !uris.isEmpty()) {
                            for (int i = 0, size = uris.size(); i < size; i++) {
                                String path = uris.get(i).getSchemeSpecificPart();
                                AlbumItem albumItem = new AlbumItem();
                                albumItem.setMediaPath(path);
                                addImageItem(albumItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * add from camera capture
     */
    private void addImageItem(AlbumItem albumItem) {
        // Appends one image and rebuilds the display list; for example, 8 images give 9 entries
        // including the add button, while 9 images give 9 entries and no add button.
        selectedItems.add(albumItem);
        displayItems.clear();
        displayItems.addAll(selectedItems);

        if (displayItems.size() < maxImageCount) {
            displayItems.add(addItem);
        }
        imageAdapter.notifyDataSetChanged();
        scrollToLastImage();
        updateSubmitButton();
    }

    /**
     * Replaces the whole selection with the album's list; an empty list changes nothing, so the
     * album cannot clear the selection.
     */
    private void addSelectedItems(List<AlbumItem> addItems) {
        if (addItems.size() > 0) {
            selectedItems.clear();
            displayItems.clear();
            selectedItems.addAll(addItems);
            displayItems.addAll(addItems);
            if (selectedItems.size() < maxImageCount) {
                displayItems.add(addItem);
            }
            imageAdapter.notifyDataSetChanged();
            scrollToLastImage();
            updateSubmitButton();
        }
    }

    /**
     * Enabled only with at least one image and a chosen reason; the enabled colour is applied only
     * on the change from disabled to enabled.
     */
    private void updateSubmitButton() {
        if (selectedItems == null || selectedItems.isEmpty() || !reportTypeSelected) {
            rightButton.setEnabled(false);
            rightButton.setTextColor(Color.parseColor("#999999"));
        } else {
            if (!rightButton.isEnabled()) {
                rightButton.setEnabled(true);
                rightButton.setTextColor(Color.parseColor("#0099ff"));
            }
        }
    }

    private void scrollToLastImage() {
        // Runs 200 ms after the adapter was notified and scrolls toward the end of the row, where
        // the newest image and the add button sit.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 滚动到底部
                LinearLayoutManager layoutManager = (LinearLayoutManager) imageRecyclerView.getLayoutManager();
                layoutManager.smoothScrollToPosition(imageRecyclerView, null, imageAdapter.getItemCount());
            }
        }, 200);
    }

    /**
     * Removing an image re-adds the placeholder whenever the count drops below the limit; for
     * example, deleting one of 9 images brings the add button back.
     */
    private void removeSelectedItem(int position) {
        selectedItems.remove(position);
        displayItems.clear();
        displayItems.addAll(selectedItems);
        if (displayItems.size() < maxImageCount) {
            displayItems.add(addItem);
        }
        imageAdapter.notifyDataSetChanged();
        updateSubmitButton();
    }

    /**
     * Matches the clicked row by reference against the stored rows, shows the flag only on that
     * row and records its text as the selected reason.
     */
    private void updateReportTypeSelection(View selectView) {
        for (int i = 0; i < reportTypeViews.length; i++) {
            View view = reportTypeViews[i];
            TextView tvReportType = view.findViewById(R.id.tvReport);
            ImageView ivSelectedFlag = view.findViewById(R.id.ivReport);
            if (selectView == view) {
                ivSelectedFlag.setVisibility(View.VISIBLE);
                selectedReportType = tvReportType.getText().toString();
            } else {
                ivSelectedFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps five specific reason strings to the indexes 1 to 5; an empty string or any other text
     * gives 0.
     */
    private int getReportTypeIndex(String type) {
        if (StringUtils2.isEmpty(type)) {
            return 0;
        }
        if (type.equals(getString(R.string.group_report_sq))) {
            return 1;
        } else if (type.equals(getString(R.string.group_report_sr))) {
            return 2;
        } else if (type.equals(getString(R.string.group_report_gg))) {
            return 3;
        } else if (type.equals(getString(R.string.group_report_fd))) {
            return 4;
        } else if (type.equals(getString(R.string.group_report_copy))) {
            return 5;
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FreezePersonActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The back and submit buttons both hide the keyboard after their action.
        if (id == R.id.btnLeft) {
            onBackPressed();
            ActivityUtils.hideKeyboard(this, parentView);
        } else if (id == R.id.btnRight) {
            submitReport();
            ActivityUtils.hideKeyboard(this, parentView);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void dismissPhotoChooserDelayed() {
        // 延迟隐藏菜单
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (photoChooser != null) {
                    photoChooser.dismiss();
                }
            }
        }, 210);
    }

    /**
     * 检查EditText内容是否可上下滑动
     */
    private boolean checkInputScrollable(EditText editText) {
        // scrollRange is the laid-out text height minus the visible content height, which is the
        // view height less the top and bottom compound padding. For example, text 600 px tall in a
        // 300 px view with 20 px padding on each side gives 600 - 260 = 340, and the text is
        // scrollable unless scrollY sits at 0 and is at least 339. Short text gives a negative
        // range and returns false.
        final int scrollY = editText.getScrollY();
        final int scrollRange = editText.getLayout().getHeight() -
                (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    private void submitReport() {
        // Destroying first makes initLoader create a new loader with this submit's arguments
        // rather than hand back the previous loader.
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        // Checks the reason and the images again here, independent of the button state.
        if (StringUtils2.isEmpty(selectedReportType)) {
            ToastUtils2.show(this, "请先选择您要冻结的原因");
            return;
        }

        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }
        HashMap<String, String> fieldsMap = new HashMap<>();
        IdentityHashMap<String, File> filesMap = new IdentityHashMap<>();
        fillReportParams(fieldsMap, filesMap);
        Bundle args = new Bundle();
        String url = ApiUrlProvider.getFreezeUserUrl();
        args.putString("url", url);
        // The button stays disabled and the loading view stays visible until onLoadFinished
        // reverses both.
        rightButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        getSupportLoaderManager().initLoader(LOADER_ID, args, new FreezeLoaderCallbacks(fieldsMap, filesMap));
    }

    private void fillReportParams(HashMap<String, String> fieldsMap, IdentityHashMap<String, File> filesMap) {
        String typeContent = inputText.getText().toString();
        // Sends the signed-in account's puid as "puid", the target's puid as "fpuid" only when it
        // is non-empty, and a constant "sign_ban" of "1".
        fieldsMap.put("puid", "" + AccountManager.getInstance().getAccount().getPuid());
        if (!StringUtils2.isEmpty(puid)) {
            fieldsMap.put("fpuid", "" + puid);
        }
        fieldsMap.put("sign_ban", "1");
        fieldsMap.put("type", selectedReportType);
        // For the reason matching group_report_qt, an empty remark is replaced by the reason text;
        // other reasons may send an empty remark.
        if (StringUtils2.isEqual(getString(R.string.group_report_qt), selectedReportType) && StringUtils2.isEmpty(typeContent)) {
            typeContent = selectedReportType;
        }
        fieldsMap.put("remark", typeContent);
        addImageFiles(filesMap, selectedItems);
    }

    private String getExistingMediaPath(AlbumItem albumItem) {
        if (albumItem != null && !StringUtils2.isEmpty(albumItem.getMediaPath())) {
            String tempImgPath = albumItem.getMediaPath();
            if (tempImgPath.startsWith("file://")) {
                tempImgPath = tempImgPath.substring("file://".length());
            }
            if (StringUtils2.isEmpty(tempImgPath)) {
                return null;
            }
            File imgFile = new File(tempImgPath);
            if (imgFile.exists()) {
                return tempImgPath;
            }
        }
        return null;
    }

    private void addImageFiles(IdentityHashMap<String, File> fileMap, List<AlbumItem> selectedItems) {
        tempFiles = new ArrayList<>();
        for (AlbumItem albumItem : selectedItems) {
            String imgFilePath = getExistingMediaPath(albumItem);
            // Each image is re-encoded into a new cache file, and that copy, not the original, is
            // what gets uploaded.
            imgFilePath = compressImage(imgFilePath);
            if (StringUtils2.isEmpty(imgFilePath)) {
                continue;
            }
            File tempFile = new File(imgFilePath);
            if (tempFile.exists()) {
                tempFiles.add(imgFilePath);
                // Every image is sent as a "files" part; the map compares keys by identity, so each
                // image keeps its own entry under a new "files" key. Each path also goes into
                // tempFiles, which is what the upload callback deletes afterwards.
                fileMap.put(new String("files"), new File(imgFilePath));
            }
        }
    }


    /**
     * 将图片缩放到1080以内，同时压缩质量
     */
    public String compressImage(final String imgPath) {
        // The copy is named after the current time in milliseconds inside the "images" storage
        // directory. The method returns its path, or null when saveBitmap reports failure. The
        // decoded bitmap is recycled in the finally block, so callers receive only the file path.
        File cacheFile = new File(StorageDirManager.getInstance().getDir("images"), System.currentTimeMillis() + ".jpg");
        String reImgName = cacheFile.toString();
        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(imgPath);
            bitmap = scaleBitmap(bitmap);
            // 将图片写回文件
            if (!ActivityUtils.saveBitmap(bitmap, reImgName, Bitmap.CompressFormat.JPEG, 30)) {
                reImgName = null;
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return reImgName;
    }

    /**
     * The first pass reads only the dimensions; the sample factor is the shorter side divided by
     * 1080, using integer division. For example, 4000x3000 gives 3000 / 1080 = 2, while 1500x1000
     * keeps 1 because 1000 is not above 1080. The decoder may round the factor down to a power of
     * two.
     */
    public Bitmap decodeSampledBitmap(String imgPath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imgPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height < width) {
            if (height > MAX_IMAGE_SIZE) {
                inSampleSize = height / MAX_IMAGE_SIZE;
            }
        } else {
            if (width > MAX_IMAGE_SIZE) {
                inSampleSize = width / MAX_IMAGE_SIZE;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return NBSBitmapFactoryInstrumentation.decodeFile(imgPath, options);
    }

    /**
     * 缩放图片
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (height < width) {
            if (height > MAX_IMAGE_SIZE) {
                bitmap = BitmapUtils.scaleToHeight(bitmap, MAX_IMAGE_SIZE);
            }
        } else {
            if (width > MAX_IMAGE_SIZE) {
                bitmap = BitmapUtils.scaleToWidth(bitmap, MAX_IMAGE_SIZE);
            }
        }
        return bitmap;
    }

    /**
     * Holds the maps built at submit time; onCreateLoader puts them into the loader's argument
     * bundle as serializable extras and builds a DepDataLoader typed to String, returning null for
     * any other id.
     */
    public final class FreezeLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        public HashMap<String, String> fieldsMap;
        public IdentityHashMap<String, File> filesMap;

        public FreezeLoaderCallbacks(HashMap<String, String> fieldsMap, IdentityHashMap<String, File> filesMap) {
            this.fieldsMap = fieldsMap;
            this.filesMap = filesMap;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ID) {
                args.putSerializable("fieldsMap", fieldsMap);
                args.putSerializable("filesMap", filesMap);
                return new DepDataLoader<>(FreezePersonActivity.this, args, String.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            // Hides the loading view, re-enables submit and destroys the loader so its result is
            // not delivered again, then deletes the temporary copies whether or not the request
            // succeeded.
            loadingView.setVisibility(View.GONE);
            rightButton.setEnabled(true);
            getSupportLoaderManager().destroyLoader(LOADER_ID);
            if (tempFiles != null && !tempFiles.isEmpty()) {
                for (int i = 0; i < tempFiles.size(); i++) {
                    File file = new File(tempFiles.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            // On success, shows the server message or a default and returns RESULT_OK with
            // "freezeResultu" set to true inside an "args" bundle before finishing; on failure,
            // shows the error and stays open so the user can submit again.
            if (result.getResult() == SUCCESS_RESULT) {
                String msg = result.getMsg();
                if (StringUtils2.isEmpty(msg)) {
                    msg = "冻结成功";
                }
                ToastUtils2.show(FreezePersonActivity.this, msg);
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putBoolean("freezeResultu", true);
                i.putExtra("args", b);
                setResult(RESULT_OK, i);
                finish();
            } else {
                String errMsg = result.getErrorMsg();
                if (StringUtils2.isEmpty(errMsg)) {
                    errMsg = "冻结失败";
                }
                ToastUtils2.show(FreezePersonActivity.this, errMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }
    }

    /**
     * The lifecycle overrides only report start, restart, resume and stop to the monitoring agent
     * around the super calls.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FreezePersonActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FreezePersonActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FreezePersonActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FreezePersonActivity.class.getName());
        super.onStop();
    }
}
