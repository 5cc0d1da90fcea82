/*
 * Runs a live synchronised drawing board on top of DrawNoteActivity. When the intent flags an
 * error, it recovers the note and enables the controls at once; otherwise it runs a countdown and
 * then asks the presenter to start syncing, with the intent's voice map if one is present. The
 * presenter reports back through the SyncDrawBoardView callbacks: the sync code, layout changes,
 * time ticks and stop. Those callbacks swap the top-bar buttons, show the sync code and URL,
 * update the time text or close the screen. Popup menus and bottom dialogs send the user's choices
 * (toggle, stop, share, save, manage) back to the presenter. Both back paths open the exit dialog
 * instead of closing the screen.
 */
package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.core.views.GuideView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.model.DrawNoteModelImpl;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.core.share.ShareUtil;
import lib.common.core.SyncDrawBoardView;
import lib.common.recorder.fragment.TipsDialogFragment;
import lib.common.recorder.listener.OnCountFinishListener;
import lib.common.utils.CountTimerUtils;
import lib.common.utils.TimeFormatUtils;
import lib.note.core.ui.dialog.BottomDialog;
import lib.module.core.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

import me.kareluo.ui.OptionMenuView;

/**
 * Registered under this route path and used as the presenter's view, so the presenter drives the
 * screen through the SyncDrawBoardView methods below.
 */
@Route(path = "/recordereditor/activity/SyncDrawBoardActivity")
@NBSInstrumented
public class SyncDrawBoardActivity extends DrawNoteActivity implements SyncDrawBoardView {
    public static String TAG = SyncDrawBoardActivity.class.getSimpleName();

    /**
     * Popup with share, exit and manage entries. It is built only on the first IS_SYNCING layout
     * update, and its button is made visible in that same step.
     */
    public PopupMenuView moreMenu;
    /**
     * Popup with manage and sync-toggle entries, built once in onCreate, so it exists before its
     * top-bar button can be clicked.
     */
    public PopupMenuView syncMenu;
    public static final int REQUEST_CODE_EDIT = 101;
    public static final int REQUEST_CODE_MANAGE = 102;

    /**
     * A new dialog is created on every showShareDialog call; the field keeps the latest one so its
     * click handlers can dismiss it.
     */
    public BottomDialog shareDialog;
    /**
     * Replaced on every showExitDialog call; its handlers dismiss whichever dialog the field holds
     * when they run.
     */
    public BottomDialog exitDialog;
    /**
     * Created either in onCreate with the recovery message or lazily by showLoadingDialog; both
     * paths share this field, so dismissLoadingDialog closes whichever exists.
     */
    public LoadingDialog loadingDialog2;
    /**
     * The time area. It stays unclickable until sync has started or recovery has begun, and it is
     * the target the guide points at.
     */
    public LinearLayout timeLayout;
    public Button countTimerButton;
    public RelativeLayout countTimerLayout;
    public TextView timeJumpView;
    public GuideView guideView;
    public NBSTraceUnit traceUnit;

    /**
     * Read from the intent in onCreate; when it is non-null and non-empty, the countdown end
     * starts sync with voice instead of plain sync.
     */
    public Map<String, Object> voiceMap;

    public Bitmap bitmap = null;

    @SuppressLint("RestrictedApi")
    private void requestCameraPermission() {
        if (syncMenu == null) {
            syncMenu = new PopupMenuView(this, R.layout.bubble_pop_menu_item);
            syncMenu.inflate(R.menu.menu_sync_drawboard, new MenuBuilder(this));
            syncMenu.setOrientation(LinearLayout.VERTICAL);
            syncMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                @Override
                public boolean onOptionMenuClick(int i, OptionMenu item) {

                    // The two id checks are independent; an item matching neither only dismisses
                    // the menu. The manage entry saves with send type 4 before opening the page
                    // manager.
                    if (item.getId() == R.id.menu_manage) {
                        showManagePage(4);
                    }
                    if (item.getId() == R.id.menu_sync) {
                        presenter.toggleSync(SyncDrawBoardActivity.this);
                    }
                    syncMenu.dismiss();
                    return true;
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    private void registerRecordReceiver() {
        if (moreMenu == null) {
            moreMenu = new PopupMenuView(this, R.layout.bubble_pop_menu_item);

            String syncCode = presenter.getSyncCode();
            // Substitutes the code into the sycode_no format string, for example code 1234 fills
            // that string's placeholder with 1234.
            String syncCodeString = getResources().getString(R.string.sycode_no, syncCode);

            moreMenu.inflate(R.menu.menu_sync_drawboard_more, new MenuBuilder(this));
            moreMenu.setOrientation(LinearLayout.VERTICAL);
            moreMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                @Override
                public boolean onOptionMenuClick(int i, OptionMenu item) {

                    if (item.getId() == R.id.menu_share) {
                        showShareDialog();
                    }
                    // Exiting here only asks the presenter to stop; the screen closes later, when
                    // the presenter calls onSyncStopped.
                    if (item.getId() == R.id.menu_exit_sync_drawboard) {
                        presenter.stopSync(SyncDrawBoardActivity.this);
                    }
                    if (item.getId() == R.id.menu_manage) {
                        showManagePage(4);
                    }
                    moreMenu.dismiss();
                    return true;
                }
            });
            // Must run after inflate, since the items exist only then. It overwrites the first
            // entry of menu_sync_drawboard_more so it shows the sync-code text instead of its menu
            // title.
            moreMenu.getMenuItems().get(0).setTitle(syncCodeString);
        }
    }

    /**
     * 开启动态引导图
     */
    private void startScan() {
        // Builds a fresh guide overlay on every call: a tips image below timeLayout, offset 80
        // downward, with a continue image.
        ImageView tipsView = new ImageView(this);
        tipsView.setImageResource(R.drawable.ic_pause_tips);
        tipsView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView goView = new ImageView(this);
        goView.setImageResource(R.drawable.ic_continue);
        goView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping the continue image and tapping the guide both toggle sync once and then hide the
        // overlay.
        goView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.toggleSync(SyncDrawBoardActivity.this);
                guideView.hide();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        guideView = GuideView.Builder.newInstance(this)
                .setTargetView(timeLayout)
                .setCustomGuideView(tipsView)
                .setGoView(goView)
                .setOffset(0, 80)
                .setDirection(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setRadius(10)
                .setOnlyOnce(false)
                .setBgColor(getResources().getColor(R.color.bg_shadow))
                .setOnClickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onGuideClicked() {
                        presenter.toggleSync(SyncDrawBoardActivity.this);
                        guideView.hide();
                    }
                }).build();
        guideView.show();
    }

    @Override
    public void showLoadingDialog() {
        // Reuses an existing dialog, including the one onCreate made with the recovery message, so
        // a later show keeps that dialog's text.
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this);
        }
        loadingDialog2.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when no loading dialog has been created yet.
        if (loadingDialog2 != null) loadingDialog2.dismiss();
    }

    @Override
    public void onVoiceSaved(Map map) {
        // Forwards the saved voice data to the presenter with this activity as the context.
        presenter.saveVoice(SyncDrawBoardActivity.this, map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SyncDrawBoardActivity.class.getName());
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTipsDialog(String tips) {
        // Creates a new fragment per call; show with a transaction adds it under the tag and
        // commits.
        TipsDialogFragment tipsDialogFragment = TipsDialogFragment.newInstance(tips);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        tipsDialogFragment.show(ft, "tipsDialogFragment");

    }

    private void showShareDialog() {
        // The share link is a fixed address with the sync code as its whole query string.
        final String shareUrl = "http://203.0.113.1/painting/?" + presenter.getSyncCode();
        // The bottom share dialog is built only when the app's package name equals this fixed
        // value; for any other package the call does nothing.
        if ("com.elnoren.lubo".equals(getPackageName())) {

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_share_layout, null);
            shareDialog = new BottomDialog(this, view, true, true);
            shareDialog.show();

            View shareToWeixinParent = view.findViewById(R.id.wechat_btn_share);
            View shareToWeixinCircleParent = view.findViewById(R.id.wechat_circle_btn_share);
            View shareToQQParent = view.findViewById(R.id.qq_btn_share);
            View shareCancelbtn = view.findViewById(R.id.cancel_btn);
            View shareToSystemBtn = view.findViewById(R.id.more_btn_share);

            final String shareTitle = getResources().getString(R.string.play_share_type_8);
            final String shareContent = getResources().getString(R.string.is_living);


            // The three platform buttons call presenter.share with identical content, title and
            // link, differing only in the SHARE_MEDIA target. Each skips the share if the
            // presenter is null and always dismisses the dialog.
            shareToWeixinParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (presenter != null) {
                        presenter.share(SyncDrawBoardActivity.this, shareContent, shareTitle, SHARE_MEDIA.WEIXIN, shareUrl);
                    }
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            shareToQQParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (presenter != null) {
                        presenter.share(SyncDrawBoardActivity.this, shareContent, shareTitle, SHARE_MEDIA.QQ, shareUrl);
                    }
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            shareToWeixinCircleParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (presenter != null) {
                        presenter.share(SyncDrawBoardActivity.this, shareContent, shareTitle, SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl);
                    }
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            shareCancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The system share bypasses the presenter and sends only the link as plain text
            // through ShareUtil's chooser.
            shareToSystemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    new ShareUtil.Builder(SyncDrawBoardActivity.this)
                            .setContentType("text/plain")
                            .setTextContent(shareUrl)
                            .setTitle(getString(R.string.play_share_platform))
                            .build()
                            .share();
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private void showExitDialog() {
        // Each call inflates and shows a new exit dialog with three choices.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_sync_drawboard_exit, null);
        exitDialog = new BottomDialog(this, view, true, true);
        exitDialog.show();

        View leaveSyncDrawBoard = view.findViewById(R.id.ll_exit);
        View smallSaveDrawBoard = view.findViewById(R.id.ll_small_save);
        View stopAndSaveSyncDrawBoard = view.findViewById(R.id.ll_cancel);

        // Saves the current note content through the presenter and dismisses the dialog; the
        // screen stays open.
        smallSaveDrawBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                presenter.saveDrawing(SyncDrawBoardActivity.this, sketchView.getNoteContent());
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Stops sync, returns RESULT_OK to the caller and finishes right away, without waiting for
        // onSyncStopped.
        leaveSyncDrawBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                presenter.stopSync(SyncDrawBoardActivity.this);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }

                setResult(RESULT_OK);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This choice only dismisses the dialog, leaving sync in whatever state it was.
        stopAndSaveSyncDrawBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.top_menu_to_sync) {
            syncMenu.show(view);
        } else if (id == R.id.top_menu_sync_moremenu) {
            moreMenu.show(view);
        } else if (id == R.id.top_menu_back) {
            showExitDialog();
        } else if (id == R.id.tv_time_jump) {
            // Ends the countdown early; its finish listener then starts sync.
            CountTimerUtils.skipCountdown(countTimerButton);
        } else if (id == R.id.ll_time) {
            // Shows the pause guide and toggles sync in the same tap; tapping the guide afterwards
            // toggles it again.
            startScan();
            presenter.toggleSync(this);
        } else {
            // Any other tap while the countdown button is still visible skips the countdown before
            // the normal handling runs.
            if (countTimerButton.getVisibility() == View.VISIBLE) {
                CountTimerUtils.skipCountdown(countTimerButton);
            }
            super.onClick(view);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SyncDrawBoardActivity.class.getName());
        // The views below are looked up only after super.onCreate, because they must already be
        // inflated for findViewById to return them.
        super.onCreate(savedInstanceState);
        findViewById(R.id.top_menu_to_sync).setOnClickListener(this);
        // The sync button and time area stay unclickable until sync starts, so neither can toggle
        // sync during the countdown.
        findViewById(R.id.top_menu_to_sync).setClickable(false);
        findViewById(R.id.top_menu_sync_moremenu).setOnClickListener(this);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeLayout.setOnClickListener(this);
        timeLayout.setClickable(false);
        countTimerButton = (Button) findViewById(R.id.btnCountTimer);
        timeJumpView = (TextView) findViewById(R.id.tv_time_jump);
        countTimerLayout = (RelativeLayout) findViewById(R.id.rl_count_timer);
        timeJumpView.setOnClickListener(this);

        voiceMap = (Map) getIntent().getSerializableExtra("voiceMap");
        boolean hasError = getIntent().getBooleanExtra("hasError", false);
        // Recovery path: shows a loading dialog with the recovery text, recovers the note by the
        // intent's noteId, and enables the controls at once with no countdown.
        if (hasError) {
            loadingDialog2 = new LoadingDialog(this, getResources().getString(R.string.recorder_data_recovery));
            loadingDialog2.show();
            String noteId = getIntent().getStringExtra("noteId");
            presenter.recoverNote(this, noteId, this);
            findViewById(R.id.top_menu_to_sync).setClickable(true);
            timeLayout.setClickable(true);
            countTimerButton.setVisibility(View.GONE);
        } else {
            // Normal path: sync starts only when the countdown finishes, whether it runs out or is
            // skipped, and the controls are enabled only then.
            countTimerLayout.setVisibility(View.VISIBLE);
            CountTimerUtils.startCountdown(countTimerButton);
            CountTimerUtils.setOnFinishListener(new OnCountFinishListener() {
                @Override
                public void onFinish() {
                    countTimerLayout.setVisibility(View.GONE);
                    if (voiceMap != null && !voiceMap.isEmpty()) {
                        presenter.startSyncWithVoice(SyncDrawBoardActivity.this, SyncDrawBoardActivity.this, voiceMap);
                    } else {
                        presenter.startSync(SyncDrawBoardActivity.this, SyncDrawBoardActivity.this);
                    }
                    findViewById(R.id.top_menu_to_sync).setClickable(true);
                    timeLayout.setClickable(true);
                }
            });
        }
        // The sync menu is built on both paths, so syncMenu is non-null before its button becomes
        // clickable.
        requestCameraPermission();
        findViewById(R.id.hand_writing_btn).setVisibility(View.VISIBLE);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop is requested on every destroy, even after the leave button or onSyncStopped has
        // already stopped sync. clearAnimation then halts the countdown button's animation.
        presenter.stopSync(this);
        if (countTimerButton != null) {
            countTimerButton.clearAnimation();
        }
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSyncCodeReady(String syncCode, String noteId) {
        // Binds the received code to the note first; if the recorder service reports a paused
        // state, sync is resumed right after.
        presenter.bindSyncCode(this, syncCode, noteId);

        if (presenter.getStatus() == RecorderService.Status.STATUS_PAUSE) {
            presenter.continueSync(this);
        }
    }

    @Override
    public void onSyncStopped(boolean autoStop) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result carrying voiceMap is an edit result. Its recordTime is parsed through its
        // string form, so a stored Integer 125 becomes 125L, and a missing key gives 0. The value
        // updates time_tv and is passed to the presenter along with editPosition (default -1) and
        // the audio URL.
        if (RESULT_OK == resultCode) {
            if (data != null && data.hasExtra("voiceMap")) {
                Map map = (Map) data.getSerializableExtra("voiceMap");
                int position = data.getIntExtra("editPosition", -1);
                Number recordTime = map.containsKey("recordTime") ? Long.parseLong(String.valueOf(map.get("recordTime"))) : 0;
                ((TextView) findViewById(R.id.time_tv)).setText(TimeFormatUtils.formatTime(recordTime.longValue()));
                sketchView.setVoiceMap(map);
                presenter.setEditPosition(position);
                if (map.containsKey("audioUrl")) {
                    presenter.setAudioUrl((String) map.get("audioUrl"));
                }
                presenter.setRecordTime(recordTime.longValue());
            } else if (requestCode == SyncDrawBoardManageActivity.requestCode) {
                presenter.refreshSync(this);
            }
        }
        // Checked whether or not the first branch ran: the create result clears the audio URL and
        // resets recording.
        if (SyncDrawBoardManageActivity.createResultCode == resultCode) {
            presenter.setAudioUrl(null);
            presenter.resetRecord();
        }

        // A RESULT_CANCELED from the manage screen ends the whole session: sync is stopped and
        // this activity finishes with RESULT_OK, not with the result it received.
        if (resultCode == RESULT_CANCELED && requestCode == SyncDrawBoardManageActivity.requestCode) {
            presenter.stopSync(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAudioData(byte[] data, int size, int flag) {

    }

    @Override
    public void onTextReceived(String text) {

    }

    @Override
    public void updateLayout(DrawNoteModelImpl.DrawNoteLayoutType type, Intent extras) {
        // The superclass updates its layout first, then the top bar is swapped.
        super.updateLayout(type, extras);
        switch (type) {
            case IS_SYNCING:
                // Builds the more menu before its button is shown. Each IS_SYNCING update opens a
                // new tips dialog with the live text, the share link and the sync-code line.
                registerRecordReceiver();
                findViewById(R.id.top_menu_to_sync).setVisibility(View.GONE);
                findViewById(R.id.top_menu_sync_moremenu).setVisibility(View.VISIBLE);
                String syncCode = presenter.getSyncCode();
                String url = "http://203.0.113.1/painting/?" + syncCode;
                showTipsDialog(
                        getResources().getString(R.string.is_living) + "\n\n"
                                + url + "\n\n"
                                + getResources().getString(R.string.sycode_no, syncCode));
                break;

            case STOP_SYNCING:
                // Restores the sync button, hides the more button and closes the more menu if it
                // is open.
                findViewById(R.id.top_menu_to_sync).setVisibility(View.VISIBLE);
                findViewById(R.id.top_menu_sync_moremenu).setVisibility(View.GONE);
                if (moreMenu != null) {
                    moreMenu.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTimeChanged(long seconds, String timeStr) {
        // Only a tick of exactly 600000 shows the limit toast and saves the drawing; on that tick
        // the time text is not updated. Every other tick writes timeStr to time_tv.
        if (seconds == 600000L) {
            Toast.makeText(this, getString(R.string.sync_max_time), Toast.LENGTH_LONG).show();
            presenter.saveDrawing(SyncDrawBoardActivity.this, sketchView.getNoteContent());
        } else {
            ((TextView) findViewById(R.id.time_tv)).setText(timeStr);
        }
    }

    @Override
    public void onFlagChanged(boolean drawable) {
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_sync_draw_board;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SyncDrawBoardActivity.class.getName());
        super.onResume();
        // Every resume sends the recorder-control broadcast, with no extras, to RecorderService's
        // action.
        Intent recorderIntent = new Intent();
        recorderIntent.setAction(RecorderService.ACTION_RECORDER_CONTROL);
        sendBroadcast(recorderIntent);
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void onStart() {
        // The lifecycle overrides around here only wrap the superclass calls with the monitoring
        // library's start, stop and restart markers.
        NBSApplicationStateMonitor.getInstance().activityStarted(SyncDrawBoardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SyncDrawBoardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SyncDrawBoardActivity.class.getName());
        super.onStop();
    }




    /** Saves the board (the send type's way) and opens its saved pages in the page manager. */
    private void showManagePage(int sendType) {
        // Saves first, and history is read only after saveNote returns.
        saveNote(sendType);
        ArrayList<Map> pages = new ArrayList<>();
        // Each history path is wrapped as a map under imagePath, the list shape the manage screen
        // receives as allList.
        for (String path : history) {
            Map<String, Object> page = new HashMap<>();
            page.put("imagePath", path);
            pages.add(page);
        }
        Intent intent = new Intent(this, SyncDrawBoardManageActivity.class);
        intent.putExtra("allList", pages);
        intent.putExtra("noteId", getIntent().getStringExtra("noteId"));
        // The result comes back to onActivityResult: OK refreshes the sync, and cancel stops sync
        // and closes this screen.
        startActivityForResult(intent, SyncDrawBoardManageActivity.requestCode);
    }
}
