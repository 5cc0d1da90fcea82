/*
 * Dialog-style screen that previews content being forwarded to a chat. It shows a title, the first
 * picture or else the first attachment, and the first text item, with "more" icons when there are
 * several. The user can type a message, insert emoji and add album pictures. onCreate binds the
 * views, then reads the "title", "attachment", "pictureList" and "textContent" extras. Album
 * picks, picture edits and previews return through onActivityResult, which updates selectedBmp,
 * pictureInfos and the thumbnail strip. Confirming returns all texts and pictures in the result
 * intent; cancelling just finishes.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.gartetor.common.AlbumItem;
import com.gartetor.common.PreviewConfig;
import com.gartetor.widget.CircleImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import d.g.q.i.KeyboardUtils;
import d.app.main.chat.face.SmileFragment;
import d.app.main.emoji.listener.OnSmileClickListener;
import app.cache.ImageCache;
import d.common.config.Constants;
import lib.common.util.ActivityUtils;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import app.common.util.StringUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ShareToChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes route each returning activity to its own branch in onActivityResult.
     */
    public static final int REQUEST_CODE_ALBUM = 2046;
    public static final int REQUEST_CODE_EDIT_PICTURE = 65280;
    public static final int REQUEST_CODE_PREVIEW_PICTURE = 65282;

    public NBSTraceUnit traceUnit;
    /**
     * From the "textContent" extra and may be null. On OK the typed message is appended and the
     * whole list is returned as "content".
     */
    public List<String> textContents;
    /**
     * Forwarded pictures. Only the first is shown, but every entry goes into the result. An edit
     * result rewrites the first entry's local path.
     */
    public List<ForwardPictureInfo> pictureInfos;
    /**
     * Never holds more than the first incoming attachment; the rest are only signalled by
     * ivMoreAtt.
     */
    public List<Attachment> attachments = new ArrayList<>();
    public TextView tvTitle;
    public TextView tvTextContext;
    public ImageView ivMoreText;
    public ImageView ivMoreImgs;
    public ImageView ivMoreAtt;
    public Button btnCancel;
    public Button btnOk;
    public Button btnNeutral;
    public View vDividerLine;
    public View vDividerLine2;
    public EditText etText;
    public AttachmentViewLayout viewAtt;
    public ImageView ivAddImg;
    public CircleImageView circleView;

    public LinearLayout llimgs;
    public View hsvImg;
    /**
     * Pictures picked from the album. The whole list is replaced by each album result and appended
     * after the forwarded pictures on OK.
     */
    public ArrayList<AlbumItem> selectedBmp;
    /**
     * Passed to the album as its limit; this class does not check it itself.
     */
    public int imgMaxSize = 9;

    public ImageView ivFace;
    public View faceContainer;
    /**
     * True while the emoji panel is shown in place of the soft keyboard.
     */
    public boolean isShowFace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShareToChatActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_chat_add_dialog);
        ImmersiveHelper.with(this)
                .setEnabled(false);
        // initViews must run first, because loadIntentData writes into the views it looks up.
        initViews();
        loadIntentData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        viewAtt = (AttachmentViewLayout) findViewById(R.id.viewAtt);
        ivMoreAtt = (ImageView) findViewById(R.id.ivMore);
        circleView = (CircleImageView) findViewById(R.id.circleView);
        ivMoreImgs = (ImageView) findViewById(R.id.ivMoreImg);
        tvTextContext = (TextView) findViewById(R.id.tv_text_context);
        ivMoreText = (ImageView) findViewById(R.id.ivMoreText);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnNeutral = (Button) findViewById(R.id.btnNeutral);
        vDividerLine = findViewById(R.id.vDividerLine);
        vDividerLine2 = findViewById(R.id.vDividerLine1);
        etText = (EditText) findViewById(R.id.etText);
        ivAddImg = (ImageView) findViewById(R.id.ivAddImg);
        llimgs = (LinearLayout) findViewById(R.id.llimgs);
        hsvImg = findViewById(R.id.hsvImg);
        // The thumbnail strip stays hidden until the album returns at least one picture.
        hsvImg.setVisibility(View.GONE);
        selectedBmp = new ArrayList<>();
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        ivAddImg.setOnClickListener(this);

        circleView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Focus and keyboard are requested 150 ms later rather than inside onCreate.
        // focusInputField also attaches the click listener to etText.
        etText.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInputField();
            }
        }, 150);

        ivFace = (ImageView) findViewById(R.id.ivFace);
        ivFace.setOnClickListener(this);
        faceContainer = findViewById(R.id.faceContainer);
        SmileFragment smileFragment = new SmileFragment();
        smileFragment.setOnSmileClickListener(new OnSmileClickListener() {
            @Override
            public void onSmileClick(SmileUtils.Smiley smiley) {
                try {
                    if (!"[del]".equals(smiley.text)) { // 点击的不是删除按钮。
                        int start = etText.getSelectionStart();
                        Spannable spannable = SmileUtils.getSmiledText(ShareToChatActivity.this, smiley);
                        Editable editable = etText.getEditableText();
                        // Inserts at the cursor. With no selection (-1) or the cursor at the end,
                        // it appends. For example, with text "ab" and the cursor at 1 the smiley
                        // goes between a and b; at 2 it is appended.
                        if (start >= 0 && start < editable.length()) {
                            editable.insert(start, spannable);
                        } else {
                            editable.append(spannable);
                        }
                    } else { // 点击的是删除按钮。
                        // The delete key is simulated by feeding a KEYCODE_DEL key-down to the
                        // field, so it deletes the way a keyboard delete would.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        etText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // commitAllowingStateLoss does not throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.faceContainer, smileFragment).commitAllowingStateLoss();
    }

    private void loadIntentData() {
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);

        List<Attachment> attachmentList = getIntent().getParcelableArrayListExtra("attachment");
        pictureInfos = getIntent().getParcelableArrayListExtra("pictureList");
        // Pictures take precedence: attachments are shown only when "pictureList" is missing or
        // empty.
        if (pictureInfos == null || pictureInfos.isEmpty()) {
            if (attachmentList != null && attachmentList.size() > 0) {
                attachments.add(attachmentList.get(0));
                viewAtt.setAttachmentList(attachments);
                viewAtt.setVisibility(View.VISIBLE);

                if (attachmentList.size() > 1) {
                    ivMoreAtt.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Loaded asynchronously; circleView is filled later by
            // ShareToChatActivity$ImageTarget.
            loadLocalImage(pictureInfos.get(0).getLocalPath());
            if (pictureInfos.size() > 1) {
                ivMoreImgs.setVisibility(View.VISIBLE);
            }
        }

        textContents = getIntent().getStringArrayListExtra("textContent");
        if (textContents != null && textContents.size() > 0) {
            // Only the first text item is shown, passed through SmileUtils so emoji codes render.
            Spannable spannableString = SmileUtils.getSmiledText(this, textContents.get(0));
            tvTextContext.setText(spannableString);
            tvTextContext.setVisibility(View.VISIBLE);
            if (textContents.size() > 1) {
                ivMoreText.setVisibility(View.VISIBLE);
            }
        }

        btnOk.setVisibility(View.VISIBLE);
        btnOk.setText(R.string.comment_sure);

        btnCancel.setVisibility(View.VISIBLE);
        vDividerLine.setVisibility(View.VISIBLE);
        btnCancel.setText(R.string.comment_cancle);
    }

    private void loadLocalImage(String path) {
        // Null or empty paths, directories and missing files are ignored, because isFile is false
        // for them. The circle view then keeps its previous content.
        if (StringUtils2.isEmpty(path)) return;
        File file = new File(path);
        if (!file.isFile()) return; // 文件夹
        Glide.with(this).asBitmap().load(file).into(new ShareToChatActivity$ImageTarget(this, path));
    }

    /**
     * Same setup as openImagePreview except the request code, which decides whether the result
     * rewrites the forwarded picture or an album pick.
     */
    private void openImageEditor(String path) {
        TopicImage topicImage = new TopicImage();
        topicImage.setImgUrl(path);
        PreviewConfig config = new PreviewConfig();
        config.setEdit(1);
        topicImage.setConfig(config);
        TopicImageViewerActivity.start(this, topicImage, false, REQUEST_CODE_EDIT_PICTURE);
    }

    private void openImagePreview(String originUrl) {
        TopicImage topicImage = new TopicImage();
        topicImage.setImgUrl(originUrl);
        PreviewConfig config = new PreviewConfig();
        config.setEdit(1);
        topicImage.setConfig(config);
        TopicImageViewerActivity.start(this, topicImage, false, REQUEST_CODE_PREVIEW_PICTURE);
    }

    /**
     * Rebuilds the strip from scratch, one cell per item. It reads selectedImageCount as the cell
     * count, so callers must set it to selectedBmp.size() first, or get(i) may run past the list
     * or skip items.
     */
    private void refreshImageViews() {
        llimgs.removeAllViews();
        if (selectedImageCount > 0) {
            hsvImg.setVisibility(View.VISIBLE);
            for (int i = 0; i < selectedImageCount; i++) {
                // Inflated with no parent; the size and margin come from the LayoutParams given to
                // addView.
                View convertView = getLayoutInflater().inflate(R.layout.share_to_chat_add_dialog_item, null);
                ImageView ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
                ImageView ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
                final AlbumItem albumItem = selectedBmp.get(i);
                String path = getDisplayPath(albumItem);
                ActivityUtils.loadImage(this, path, ivImg);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The display path passed here comes back as "originalUrl" and is matched
                        // again in onActivityResult.
                        openPreview(ShareToChatActivity.this, path);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                ivImg.setBackgroundResource(R.drawable.ic_topic_image_border);
                ivDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Removes only this cell and its item, then resyncs the count. The strip
                        // hides once the last picture goes.
                        llimgs.removeView(convertView);
                        selectedBmp.remove(albumItem);
                        selectedImageCount = selectedBmp.size();
                        if (selectedImageCount <= 0) {
                            hsvImg.setVisibility(View.GONE);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                int w = DensityUtil.dp2px(this, 70);
                int h = DensityUtil.dp2px(this, 70);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                // Each cell is 70x70 dp with a 10 dp gap to its right, except the last. For
                // example, three cells get right margins of 10, 10 and 0 dp.
                if (i != selectedImageCount - 1) {
                    params.rightMargin = DensityUtil.dp2px(this, 10);
                } else {
                    params.rightMargin = 0;
                }
                llimgs.addView(convertView, params);
            }
        }
    }

    /**
     * Static, so it is shared by every instance and outlives a finished activity. It is kept equal
     * to selectedBmp.size() by the album result and the delete handler.
     */
    public static int selectedImageCount;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks within 500 ms of the previous one are dropped. The exit hook still runs so every
        // enter call is paired.
        if (CommonUtils.isFastClick(500)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.equals(btnOk)) {
            Intent intent = new Intent();
            // Null when the intent carried no "textContent", so a list is created before the typed
            // text is added.
            if (textContents == null) {
                textContents = new ArrayList<>();
            }
            String text = etText.getText().toString().trim();
            // Trimmed text is added only if non-empty, after the forwarded texts. For example,
            // ["a","b"] plus " hi " gives ["a","b","hi"].
            if (!StringUtils.isEmpty(text)) {
                textContents.add(text);
            }
            intent.putStringArrayListExtra("content", new ArrayList<>(textContents));

            // Forwarded pictures come first, converted to AlbumItem with their local path and URL,
            // followed by the album picks. For example, 2 forwarded plus 3 picked gives 5 items.
            ArrayList<AlbumItem> items = new ArrayList<>();
            if (pictureInfos != null) {
                for (ForwardPictureInfo info : pictureInfos) {
                    AlbumItem item = new AlbumItem();
                    item.setMediaPath(info.getLocalPath());
                    item.setMediaUrl(info.getImgUrl());
                    items.add(item);
                }
            }
            if (selectedBmp != null) {
                items.addAll(selectedBmp);
            }
            intent.putParcelableArrayListExtra("selectedBmp", items);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.equals(btnCancel)) {
            InputMethodManager imm = (InputMethodManager) etText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only if the input method is active; finish() hides it again
            // through KeyboardUtils.
            if (imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
        } else if (v.equals(ivAddImg)) {
            openAlbum();
        } else if (v.equals(ivFace)) {
            // Switches between the emoji panel and the keyboard. The second half of the switch is
            // posted 300 ms after the first.
            if (isShowFace) {
                ivFace.setImageResource(R.drawable.ic_share_chat_face);
                faceContainer.setVisibility(View.GONE);
                faceContainer.postDelayed(() -> KeyboardUtils.showKeyboard(etText), 300);
                isShowFace = false;
            } else {
                ivFace.setImageResource(R.drawable.ic_share_chat_keyboard);
                KeyboardUtils.hideKeyboard(etText);
                faceContainer.postDelayed(() -> faceContainer.setVisibility(View.VISIBLE), 300);
                isShowFace = true;
            }
        } else if (v.equals(etText)) {
            ivFace.setImageResource(R.drawable.ic_share_chat_face);
            faceContainer.setVisibility(View.GONE);
            faceContainer.postDelayed(() -> KeyboardUtils.showKeyboard(etText), 300);
            isShowFace = false;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        // Sends the current selection and imgMaxSize; whatever the album returns replaces
        // selectedBmp entirely.
        intent.putExtra("selectedBmp", selectedBmp);
        intent.putExtra(Constants.mode, 1);
        intent.putExtra("imgMaxSize", imgMaxSize);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ALBUM) {
            if (resultCode == RESULT_OK) {
                // Expects a non-null intent carrying a "selectedBmp" list whenever the result is
                // RESULT_OK.
                selectedBmp = (ArrayList<AlbumItem>) data.getSerializableExtra("selectedBmp");
                selectedImageCount = selectedBmp.size();
                refreshImageViews();
            }
        } else if (requestCode == REQUEST_CODE_EDIT_PICTURE) {
            if (resultCode == RESULT_OK && data != null) {
                String filePath = data.getStringExtra("filePath");
                if (pictureInfos != null && !pictureInfos.isEmpty()) {
                    // The edited file replaces the first forwarded picture's path, so OK returns
                    // the edited version. It is then reloaded into circleView.
                    pictureInfos.get(0).setLocalPath(filePath);
                }
                loadLocalImage(filePath);
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW_PICTURE) {
            if (resultCode == RESULT_OK && data != null) {
                // Finds the first album item whose display path equals the previewed
                // "originalUrl". The item is marked local with the returned file, which changes
                // its display path on the rebuild.
                if (selectedBmp == null || selectedBmp.isEmpty()) return;
                String originUrl = data.getStringExtra("originalUrl");
                String filePath = data.getStringExtra("filePath");
                for (AlbumItem item : selectedBmp) {
                    if (StringUtils2.isEqual(getDisplayPath(item), originUrl)) {
                        item.setFromServer(false);
                        item.setMediaPath(filePath);
                        refreshImageViews();
                        break;
                    }
                }
            }
        }
    }

    // 获取相册项的显示路径，优先使用本地文件
    private String getDisplayPath(AlbumItem item) {
        String path;
        if (item.isFromServer()) {
            String url = ImageCache.getCachePath(item.getMediaPath());
            // For server items, the cached file is used when it exists; otherwise the remote path
            // is used, including when the cache path is empty.
            path = StringUtils2.isEmpty(url) ? item.getMediaPath() : new File(url).exists() ? "file://" + url : item.getMediaPath();
        } else {
            String url = item.getThumbPath();
            url = StringUtils2.isEmpty(url) ? item.getMediaPath() : new File(url).exists() ? url : item.getMediaPath();
            path = "file://" + url;
        }
        return path;
    }

    @Override
    public void finish() {
        // Runs for every exit path, including OK, cancel and the back key, so the keyboard never
        // stays up after the screen closes.
        KeyboardUtils.hideKeyboard(etText);
        super.finish();
    }

    private void focusInputField() {
        // Installing the click listener here means tapping the field switches back from the emoji
        // panel only after the first focus.
        if (etText != null) {
            etText.setFocusable(true);
            etText.setFocusableInTouchMode(true);
            etText.requestFocus();
            KeyboardUtils.showKeyboard(etText);
            etText.setOnClickListener(this);
        }
    }

    /**
     * Public static entry point so code outside this class, such as
     * ShareToChatActivity$ImageTarget, can reach the private openImageEditor.
     */
    public static void openEditor(ShareToChatActivity activity, String path) {
        activity.openImageEditor(path);
    }

    /**
     * Counterpart of openEditor for the preview request code, used by the thumbnail click
     * listeners.
     */
    public static void openPreview(ShareToChatActivity activity, String originUrl) {
        activity.openImagePreview(originUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lifecycle and key overrides below only wrap the super calls with NBS agent hooks; the
        // behaviour is otherwise that of BaseActivity.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShareToChatActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShareToChatActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareToChatActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop report this activity's name to NBSApplicationStateMonitor before calling
        // super.
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareToChatActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareToChatActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond BaseActivity; no listeners or Glide targets are released here.
        super.onDestroy();
    }
}
