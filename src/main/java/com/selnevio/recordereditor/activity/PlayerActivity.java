/*
 * Plays back a recorded voice note next to its list of note items, and lets the user comment on
 * it, share it, copy a timed link to it, edit, delete, merge or re-upload it. Loading, playback
 * and persistence are handed to a PlayerController, which reports back through the PlayerView and
 * NoteListener callbacks (onNoteInfoLoaded, onNoteContentLoaded, onPlayerPrepared, onPlayProgress
 * and others) so this activity can update its views. Those callbacks set the status and
 * playerReady fields, and most controls check them: until status is non-zero and the player is
 * prepared, a tap only shows a loading toast. Comments are held in memory as time/text pairs,
 * passed to and from a comment screen through activity results, and rendered as a web page inside
 * a WebFragment.
 */
package com.selnevio.recordereditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.playerUtils.PlayerUtils;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.view.INoteDetailView;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.entity.ElnorenPair;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderIntentService;
import com.selnevio.recordereditor.service.RecorderService;
import com.selnevio.recordereditor.service.UploadService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import lib.module.core.widget.dialog.LoadingDialog;
import lib.note.core.ui.dialog.BottomDialog;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import common.core.share.ShareUtil;
import com.elnoren.core.BaseActivity;
import app.lib.editor.note.model.NoteModel;
import lib.core.editor.mvp.presenter.NotePlayerController;
import lib.core.editor.mvp.presenter.PlayerController;
import lib.core.editor.mvp.view.PlayerView;
import lib.core.editor.fragment.WebFragment;
import lib.core.editor.listener.NoteListener;
import common.core.editor.view.CenterSmoothScroller;
import common.app.util.UrlUtils;
import app.lib.util.ClickUtils;
import lib.core.util.TimeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;
import me.kareluo.ui.OptionMenuView;

/**
 * Registered under this router path so it can be opened by path. It is also started through
 * intents that carry extras such as noteId, local, edit, hasError, judgeClass, classId, personId,
 * noteType, title and writer, all read in onCreate, loadNote, initViews and initPopupMenu.
 */
@Route(path = "/recordereditor/activity/PlayerActivity")
@NBSInstrumented
public class PlayerActivity extends BaseActivity implements View.OnClickListener, NoteListener, PlayerView {

    /**
     * Request codes for startActivityForResult. requestCodeComment is used when the comment screen
     * is opened, and onActivityResult checks requestCodeDetail together with it to decide whether
     * playback should resume.
     */
    public static int requestCodeEdit = 2005;
    public static int requestCodeDetail = 2005;
    public static int requestCodeComment = 2006;
    private TextView thumbsUpView;
    private TextView doubtView;
    private TextView keyView;
    private ImageView playButton;
    private View refreshButton;
    private View noDataLayout;
    private View pauseButton;
    private TextView curPlayTimeView;
    private TextView totalPlayTimeView;
    private SeekBar durationSeekBar;
    private ImageView nextSecondsIcon;
    private ImageView prevSecondsIcon;
    /**
     * List of items obtained from the controller in initNoteList and given to the adapter. This
     * activity edits it in place, in queryCoverResult and removeTitleAndUserItems, and then tells
     * the adapter.
     */
    private List<VoiceNoteItem> noteItems;
    private String classId;
    private String personId;
    private ImageView syncIcon;
    private View syncLayout;
    /**
     * Both preference handles open the same private preferences file. loginPrefs is assigned in
     * onCreate; userPrefs is assigned only in initCommentViews, which runs last there, and
     * addPraise and loadCommentPage read it.
     */
    private SharedPreferences userPrefs;
    private SharedPreferences loginPrefs;
    private BottomDialog shareDialog;
    private RecyclerView noteItemList;
    private VoiceNoteItemAdapter noteItemAdapter;
    private TextView titleTextView;
    /**
     * Taken from the "edit" extra. When true the activity uses a no-display theme, hides its
     * panels, and onPlayerPrepared forwards straight to the editor instead of showing the player.
     */
    private boolean editMode;
    private AlertDialog confirmDialog;
    private AlertDialog mergeDialog;
    private RelativeLayout webViewLayout;
    private WebFragment webFragment;
    private LinearLayout addCommentLayout;
    private LinearLayout fastCommentLayout;
    private FrameLayout webContainer;
    /**
     * Set by the back button. clearComments reads it to decide whether to finish the activity or
     * only reset the comment panel.
     */
    private boolean exitRequested;
    private List exportedComments;
    private LinearLayout fastOptionLayout;
    private ImageView commentIconView;
    private TextView commentNumView;
    private boolean isLocal = false;
    /**
     * Raw list of ElnorenPair entries, each holding the play time text as first and the comment
     * text as second. The whole list is replaced by the one the comment screen returns.
     */
    private List comments = new ArrayList();
    private String shareType = null;
    private String noteType;
    private String noteAbstract;
    private String extraText = null;
    private String title = null;
    /**
     * Set from the "judgeClass" extra in loadNote. It selects the class-note load path, and
     * initPopupMenu then never treats the user as owner.
     */
    private boolean isJudgeClass;
    public NBSTraceUnit traceUnit;

    private LoadingDialog loadingDialog;
    private PopupMenuView popupMenu;
    private View backButton;
    private View moreMenuButton;
    private LinearLayoutManager layoutManager;
    /**
     * status holds noteInfo.getStatu() once the note is loaded and stays 0 until then. Value 0
     * blocks the playback controls and can trigger the merge prompt, 4 triggers the upload prompt
     * and blocks editing, and only STATUS_READY allows comments, link copying and sharing.
     */
    public static final int STATUS_READY = 2;
    private int status = 0;
    private String noteId;
    /**
     * Becomes true only in onPlayerPrepared and is never reset here. Together with status it gates
     * every playback action.
     */
    private boolean playerReady = false;
    private PlayerController playerController;

    /**
     * Gives the controller this activity as its host.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns 0; the layout is set directly with setContentView in onCreate instead.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Shows the merge prompt only while status is still 0 and a file exists at the controller's
     * record path. Any exception thrown while building the dialog is printed and swallowed, so the
     * caller carries on.
     */
    @Override
    public void checkNeedMerge() {
        File recordFile = new File(playerController.getRecordPath());
        if (status == 0 && recordFile.exists()) {
            try {
                showMergeDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the clock text, the seek bar and the play/pause pair to their starting state, so the
     * next play tap starts from the beginning as far as the UI shows.
     */
    @Override
    public void onPlayCompleted() {
        curPlayTimeView.setText("00:00:00");
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        durationSeekBar.setProgress(0);
    }

    /**
     * Greys the three transport icons without removing their listeners. Taps still reach onClick,
     * where the status and playerReady checks decide what happens.
     */
    @Override
    public void disablePlayControls() {
        playButton.setColorFilter(getResources().getColor(R.color.color_999999));
        nextSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
        prevSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
    }

    /**
     * In edit mode the screen has no visible content (no-display theme, hidden panels), so a
     * failure only shows a toast and closes. Otherwise the controls are greyed and the empty-state
     * layout replaces the item list.
     */
    @Override
    public void onLoadFailed(String msg) {
        if (editMode) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            playButton.setColorFilter(getResources().getColor(R.color.color_999999));
            nextSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
            prevSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
            noDataLayout.setVisibility(View.VISIBLE);
            noteItemList.setVisibility(View.GONE);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One listener serves every clickable view. The id checks are separate ifs rather than
     * else-ifs, but a view id matches only one of them. Every early return calls onClickEventExit
     * so that it pairs with the enter call at the top.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.pause_btn) {
            // Guard shared by the transport controls: before the note status is known or the
            // player is prepared, the tap only shows a toast.
            if (status == 0 || !playerReady) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();

                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            playerController.getPlayerManager().getPlayerUtils().pause();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
        // Toggles between the web comment page and the item list. It needs both the general
        // readiness guard and status == STATUS_READY; for example, status 4 with a prepared player
        // passes the first check but gets the second toast.
        if (i == R.id.comment_layout) {
            if (status == 0 || !playerReady) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();

                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (status != STATUS_READY) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips7), Toast.LENGTH_SHORT).show();

                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (webViewLayout.getVisibility() == View.VISIBLE) {
                webViewLayout.setVisibility(View.GONE);
                noteItemList.setVisibility(View.VISIBLE);
            } else {
                webViewLayout.setVisibility(View.VISIBLE);
                noteItemList.setVisibility(View.GONE);
                // Opening the panel rebuilds the page from the current comments through
                // loadCommentPage, so it always shows the latest list.
                exportedComments = ((ArrayList) comments);
                if (exportedComments == null) {
                    exportedComments = new ArrayList();
                }
                loadCommentPage();
            }
        }
        // Quick reactions store a pair of the current time text and a fixed label, then post
        // operatetype 1 (thumbs up), 3 (key) or 4 (doubt). The local list grows before the request
        // is sent, but the counter and the page refresh only when the request succeeds.
        if (i == R.id.tv_thumbs_up) {
            ElnorenPair cp = new ElnorenPair(curPlayTimeView.getText().toString(), getString(R.string.comment_compliment));
            comments.add(cp);
            addPraise(1);
        }
        if (i == R.id.tv_key) {
            ElnorenPair cp = new ElnorenPair(curPlayTimeView.getText().toString(), getString(R.string.comment_highlight));
            comments.add(cp);
            addPraise(3);
        }
        if (i == R.id.tv_doubt) {
            ElnorenPair cp = new ElnorenPair(curPlayTimeView.getText().toString(), getString(R.string.comment_question));
            comments.add(cp);
            addPraise(4);
        }
        // If audio is playing it is paused, and both resumeAfterComment and the controller's
        // needResume are set; onActivityResult reads both flags to restart playback. The current
        // comment list is passed as a parcelable ArrayList extra, so comments must hold an
        // ArrayList of parcelable pairs.
        if (i == R.id.ll_add_comment) {
            if (playerController.getPlayerManager().getPlayerUtils().getStatus() == PlayerUtils.Status.PLAYING) {
                resumeAfterComment = true;
                playerController.setNeedResume(true);
                playerController.getPlayerManager().getPlayerUtils().pause();
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            } else {
                playerController.setNeedResume(false);
            }
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("viewMode", true);
            intent.putExtra("currentTime", curPlayTimeView.getText().toString());
            intent.putExtra("noteTitle", titleTextView.getText().toString());
            intent.putExtra("noteId", noteId);
            intent.putParcelableArrayListExtra("EXPORT_COMMENT_LIST", (ArrayList) comments);
            startActivityForResult(intent, requestCodeComment);
        }
        // Toggles the quick-reaction row between VISIBLE and INVISIBLE; INVISIBLE keeps its space
        // in the layout, so nothing around it moves.
        if (i == R.id.ll_fast_add_comment) {
            if (fastOptionLayout.getVisibility() == View.VISIBLE) {
                fastOptionLayout.setVisibility(View.INVISIBLE);
            } else {
                fastOptionLayout.setVisibility(View.VISIBLE);
            }
        }
        // A refresh passes fromRefresh = true, and loadNote then always asks for the remote copy,
        // whatever the "local" extra says.
        if (i == R.id.refresh_btn) {
            loadNote(true);
        }
        if (i == R.id.play_btn) {
            if (status == 0 || !playerReady) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();

                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // While a recording is running and not paused, play first asks for confirmation
            // through showPauseTipDialog. play() returns a boolean, and the buttons swap only when
            // it reports success.
            if (RecorderService.isRecording && !RecorderService.isPaused) {
                showPauseTipDialog();
            } else if (playerController.getPlayerManager().getPlayerUtils().play()) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
        // With a web fragment present, back is handed to it, and exitRequested makes a later
        // clearComments call finish the activity. Without one the activity closes at once with
        // result code 2.
        if (i == R.id.top_menu_back) {
            exitRequested = true;
            if (webFragment != null) {
                webFragment.handleBack();
            } else {
                setResult(2);
                finish();
            }
        }
        // Skips forward or backward through PlayerUtils; the step size is set there.
        if (i == R.id.next_seconds_icon) {
            if (status == 0 || !playerReady) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();

                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            playerController.getPlayerManager().getPlayerUtils().forward();
        }
        if (i == R.id.prev_seconds_icon) {
            if (status == 0 || !playerReady) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();

                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            playerController.getPlayerManager().getPlayerUtils().backward();
        }
        // Sync is a toggle shown by the icon tint. Turning it on also scrolls the list so the
        // controller's current item is centred.
        if (i == R.id.sync_layout) {
            if (status == 0 || !playerReady) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();

                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (playerController.isSyncEnabled()) {
                syncIcon.setColorFilter(getResources().getColor(R.color.color_999999));
                playerController.setSyncEnabled(false);
            } else {
                syncIcon.setColorFilter(getResources().getColor(R.color.color_3399cc));
                playerController.setSyncEnabled(true);
                smoothScrollTo(playerController.getCurrentItemPosition());
            }
        }
        // The popup is built in onCreate and rebuilt in onNoteInfoLoaded, so the menu shown
        // reflects the loaded note's ownership.
        if (i == R.id.top_menu_more) {
            popupMenu.show(moreMenuButton);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Posts its work to the UI thread so it can be called from outside it. Both branches zero the
     * counter and empty the comment list. When back was requested the activity finishes with
     * result 2; otherwise the web page is hidden and its fragment destroyed, so the next open
     * builds a new one.
     */
    public void clearComments() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exitRequested) {
                    commentIconView.setColorFilter(getResources().getColor(R.color.color_999999));
                    commentNumView.setTextColor(getResources().getColor(R.color.color_999999));
                    commentNumView.setText("0");
                    comments.clear();
                    setResult(2);
                    finish();
                } else {
                    commentIconView.setColorFilter(getResources().getColor(R.color.color_999999));
                    commentNumView.setTextColor(getResources().getColor(R.color.color_999999));
                    commentNumView.setText("0");
                    comments.clear();
                    webViewLayout.setVisibility(View.GONE);
                    noteItemList.setVisibility(View.VISIBLE);
                    if (webFragment != null) {
                        webFragment.onDestroy();
                        webFragment = null;
                    }
                }
            }
        });
    }

    /**
     * Binds the player controls and title. The title shown first comes from the "title" extra and
     * is replaced by the loaded note's title in onNoteInfoLoaded.
     */
    private void initViews() {
        findViewById(R.id.comment_layout).setOnClickListener(this);
        backButton = findViewById(R.id.top_menu_back);
        backButton.setOnClickListener(this);
        title = getIntent().getStringExtra("title");
        titleTextView = (TextView) findViewById(R.id.top_title);
        titleTextView.setText(title);

        prevSecondsIcon = (ImageView) findViewById(R.id.prev_seconds_icon);
        prevSecondsIcon.setOnClickListener(this);
        prevSecondsIcon.setColorFilter(getResources().getColor(R.color.color_7b7b7b));

        nextSecondsIcon = (ImageView) findViewById(R.id.next_seconds_icon);
        nextSecondsIcon.setColorFilter(getResources().getColor(R.color.color_7b7b7b));
        nextSecondsIcon.setOnClickListener(this);

        noDataLayout = findViewById(R.id.no_data_layout);

        refreshButton = findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(this);

        moreMenuButton = findViewById(R.id.top_menu_more);
        moreMenuButton.setOnClickListener(this);

        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);

        pauseButton = findViewById(R.id.pause_btn);
        pauseButton.setOnClickListener(this);

        syncLayout = findViewById(R.id.sync_layout);
        syncLayout.setOnClickListener(this);

        syncIcon = (ImageView) findViewById(R.id.sync_layout_image);

        durationSeekBar = (SeekBar) findViewById(R.id.player_duration);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by onPlayProgress and
                // resumePlayAt; without it each progress update would seek again. The progress
                // value goes unchanged to seekTo, so the bar's scale must match what PlayerUtils
                // expects.
                if (fromUser) {
                    if (status == 0 || !playerReady) {
                        Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();
                    } else {
                        if (playerController != null) {
                            playerController.getPlayerManager().getPlayerUtils().seekTo(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        curPlayTimeView = (TextView) findViewById(R.id.cur_play_time);
        totalPlayTimeView = (TextView) findViewById(R.id.total_play_time);

        // Comment icon and counter, turned red when comments exist and grey after clearComments.
        commentIconView = (ImageView) findViewById(R.id.iv_comment);
        commentNumView = (TextView) findViewById(R.id.tv_comment_num);
    }

    /**
     * Called last in onCreate. This is where userPrefs is assigned and the quick-reaction views
     * get their listeners.
     */
    private void initCommentViews() {
        webViewLayout = (RelativeLayout) findViewById(R.id.rl_webview);
        addCommentLayout = (LinearLayout) findViewById(R.id.ll_add_comment);
        addCommentLayout.setOnClickListener(this);
        fastCommentLayout = (LinearLayout) findViewById(R.id.ll_fast_add_comment);
        fastCommentLayout.setOnClickListener(this);
        fastOptionLayout = (LinearLayout) findViewById(R.id.ll_fast_option);
        webContainer = (FrameLayout) findViewById(R.id.fl_webview);
        thumbsUpView = (TextView) findViewById(R.id.tv_thumbs_up);
        thumbsUpView.setOnClickListener(this);
        keyView = (TextView) findViewById(R.id.tv_key);
        keyView.setOnClickListener(this);
        doubtView = (TextView) findViewById(R.id.tv_doubt);
        doubtView.setOnClickListener(this);
        userPrefs = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
    }

    /**
     * Posts one reaction for this note. The user id comes from userPrefs, and the time is the
     * current clock text parsed with TimeUtils.parseTime, the same parse the copy-link code
     * divides by 1000. Errors and cancellations are ignored.
     */
    private void addPraise(int operatetype) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/addrecordnotepraise");
        request.addParameter("noteid", noteId);
        request.addParameter("userid", userPrefs.getString("login_user_id", ""));
        request.addParameter("operatetype", operatetype);
        request.addParameter("operatetime", TimeUtils.parseTime(curPlayTimeView.getText().toString()));
        HttpClient.getInstance().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                commentIconView.setColorFilter(getResources().getColor(R.color.color_dd4141));
                commentNumView.setText("" + comments.size());
                commentNumView.setTextColor(getResources().getColor(R.color.color_dd4141));
                loadCommentPage();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Looks up the result of each background task on the note items. Items whose task index is 0
     * are skipped. taskids and ids are filled in step, so position i in one matches position i in
     * the other.
     */
    private void queryCoverResult() {
        List taskids = new ArrayList();
        List ids = new ArrayList();
        for (int i = 0; i < noteItems.size(); i++) {
            VoiceNoteItem item = noteItems.get(i);
            int taskid = item.getTaskIndex();
            if (taskid != 0) {
                taskids.add("" + taskid);
                ids.add(item.getId());
            }
        }
        // Quote every single-character token of the task index list and drop the spaces
        String ss = Pattern.compile("\\b([\\w\\W])\\b").
                matcher(taskids.toString().substring(1, taskids.toString().length() - 1)).
                replaceAll("'$1'").replaceAll(" ", "");

        // The user id here comes from loginPrefs, which is assigned in onCreate, so this request
        // does not depend on initCommentViews having run.
        HttpRequest request = new HttpRequest("http://notes.example/bstmicro/getcoverresult");
        request.addQueryParameter("userid", loginPrefs.getString("login_user_id", ""));
        request.addQueryParameter("taskid", ss);
        HttpClient.getInstance().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                // Results are read only when the "statu" flag is true. Entry i of the data array
                // is matched to ids.get(i), so the server must answer in the order the task ids
                // were sent.
                if (object.getBoolean("statu")) {
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject o = (JSONObject) data.get(i);
                        String content = o.getString("content");
                        String taskstatus = o.getString("status");
                        // Status "3" stores the returned text after the item's task time and a
                        // newline; for example, task time "00:01:05" and content "hi" give
                        // "00:01:05\nhi". The task index and flag are cleared so the item counts
                        // as finished.
                        if (taskstatus.equalsIgnoreCase("3")) {
                            String id = (String) ids.get(i);
                            for (int j = 0; j < noteItems.size(); j++) {
                                VoiceNoteItem item = noteItems.get(j);
                                if (id.equalsIgnoreCase(item.getId())) {
                                    item.setFileContent(item.getTaskTime() + "\n" + content);
                                    item.setTaskIndex(0);
                                    item.setTasking(false);
                                }
                            }
                        } else if (taskstatus.equalsIgnoreCase("4")) {
                            String id = (String) ids.get(i);
                            for (int j = 0; j < noteItems.size(); j++) {
                                VoiceNoteItem item = noteItems.get(j);
                                if (id.equalsIgnoreCase(item.getId())) {
                                    item.setFileContent("");
                                    item.setTaskIndex(0);
                                    item.setTasking(false);
                                }
                            }
                        }
                    }
                    // removeTitleAndUserItems is also where the adapter is notified, and only when
                    // the package-name check there passes.
                    removeTitleAndUserItems();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The user counts as owner when the note is not a class note and either the "writer" extra
     * equals the logged-in user id or the note id starts with "voice_". Owners and others get
     * different menu resources, and a second resource pair is chosen for one fixed package name.
     */
    @SuppressLint("RestrictedApi")
    private void initPopupMenu() {
        String userId = loginPrefs.getString("login_user_id", "");
        String reader = getIntent().getStringExtra("writer");
        boolean isUserItem = isJudgeClass;
        boolean isOwner = false;
        if (!isUserItem && (userId.equals(reader) || noteId.startsWith("voice_"))) {
            isOwner = true;
        }
        popupMenu = new PopupMenuView(this, R.layout.bubble_pop_menu_item);
        if ("com.elnoren.lubo".equals(getPackageName())) {
            popupMenu.inflate(isOwner ? R.menu.menu : R.menu.menu_others, new MenuBuilder(this));
        } else {
            popupMenu.inflate(isOwner ? R.menu.menu_study : R.menu.menu_others_study, new MenuBuilder(this));
        }
        popupMenu.setOrientation(LinearLayout.VERTICAL);
        popupMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu item) {
                if (item.getId() == R.id.menu_edit) {
                    // Taps that ClickUtils.isFastClick(500) reports are ignored. The checks then
                    // run in a fixed order: player not prepared, status 0, status 4, recording in
                    // progress. Each shows its own toast and consumes the click.
                    if (!ClickUtils.isFastClick(500)) {
                        if (!playerReady) {
                            Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (status == 0) {
                            Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips1), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (status == 4) {
                            Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips2), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (RecorderService.isRecording) {
                            Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips3), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // Opens the editor with request code 2001 and the total duration parsed
                        // from the label. When it returns RESULT_OK, onActivityResult passes its
                        // data up and closes this screen. Playback is paused after the editor is
                        // started.
                        Intent intent = new Intent(PlayerActivity.this, RecorderEditorActivity.class);
                        intent.putExtra("noteId", noteId);
                        intent.putExtra("local", true);
                        intent.putExtra("mediaTime", TimeUtils.parseTime(totalPlayTimeView.getText().toString()));
                        String tag = noteId + "----" + TimeUtils.parseTime(totalPlayTimeView.getText().toString());
                        startActivityForResult(intent, 2001);
                        if (playerController != null) {
                            playerController.getPlayerManager().getPlayerUtils().pause();
                        }
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                } else if (item.getId() == R.id.menu_delete) {
                    showDeleteDialog();
                } else if (item.getId() == R.id.menu_copy_link) {
                    if (status != STATUS_READY) {
                        Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips4), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String current = curPlayTimeView.getText().toString();
                    int time = (int) (TimeUtils.parseTime(current) / 1000);
                    ClipData clipData = ClipData.newPlainText("text", "http://notes.example/viewRecordNote/" + UrlUtils.encode(Base64.encodeToString(noteId.getBytes(), Base64.DEFAULT)) + "?duration=" + time);
                    cm.setPrimaryClip(clipData);
                    Toast.makeText(PlayerActivity.this, getString(R.string.play_copy_success), Toast.LENGTH_SHORT).show();
                } else {
                    if (status != STATUS_READY) {
                        Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips5), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(PlayerActivity.this, getString(R.string.play_loading_video_tips6), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    showShareDialog();
                }
                // Returning true marks every menu click as handled, including the ones stopped by
                // a guard.
                return true;
            }
        });
    }

    /**
     * Set only when the comment screen was opened while audio was playing; onActivityResult
     * resumes playback and clears it.
     */
    private boolean resumeAfterComment = false;

    /**
     * The text and actions depend on whether a recording is running. If it is, confirm and cancel
     * both just close this screen. If not, cancel asks the controller to abandon the recording for
     * this note, and confirm opens the editor with hasError = true.
     */
    private void showRecordingDialog() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView infoView = (TextView) contentView.findViewById(R.id.confirm_tv);
        if (RecorderService.isRecording) {
            infoView.setText(getString(R.string.play_recording_pause_tips1));
        } else {
            infoView.setText(getString(R.string.play_recording_pause_tips2));
        }

        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();//注意：此行代码应位于setContentView()代码之前
        // The view passed to setView is only a placeholder: setContentView after show replaces it,
        // and the buttons are looked up in contentView so their listeners land on the visible
        // layout.
        confirmDialog.setView(getLayoutInflater().inflate(R.layout.confirm_info_layout, null));//setContentView()应位于confirmDialog.show()之后
        confirmDialog.show();
        confirmDialog.setContentView(contentView);
        // Set after show(), this overrides the builder's cancelable flag, so back or an outside
        // tap cannot dismiss the dialog and one of the two buttons must be chosen.
        confirmDialog.setCancelable(false);
        View cancelBtn = contentView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = contentView.findViewById(R.id.dialog_ok_btn);
        if (RecorderService.isRecording) {
            TextView okTv = (TextView) contentView.findViewById(R.id.dialog_ok_tv);
            okTv.setText(getString(R.string.play_confirm));
            TextView cancelTv = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);
            cancelTv.setText(getString(R.string.play_cancel));
        } else {
            TextView okTv = (TextView) contentView.findViewById(R.id.dialog_ok_tv);
            okTv.setText(getString(R.string.play_continue));
            TextView cancelTv = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);
            cancelTv.setText(getString(R.string.play_abandon));
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

                // Cancel path: with no recording running, the leftover recording is abandoned
                // through the controller; with one running, the screen simply closes.
                if (!RecorderService.isRecording) {
                    if (playerController != null) {
                        playerController.abandonRecord(new WeakReference<Context>(PlayerActivity.this), noteId);
                    }
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();

            }
        });

        okBtn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

                // Confirm path: with no recording running, the editor is opened with request code
                // 2001 and hasError = true so it can recover the note; with one running, the
                // screen closes.
                if (!RecorderService.isRecording) {
                    Intent intent = new Intent(PlayerActivity.this, RecorderEditorActivity.class);
                    intent.putExtra("noteId", noteId);
                    intent.putExtra("local", true);
                    intent.putExtra("hasError", true);
                    startActivityForResult(intent, 2001);
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();

            }
        });

    }

    /**
     * Returns at once if a confirm dialog is already showing, so repeated play taps during a
     * recording do not stack dialogs. Confirming starts playback anyway; cancelling leaves it
     * stopped.
     */
    private void showPauseTipDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialog_title);
        dialogTitle.setText(getString(R.string.play_tips));
        TextView infoView = (TextView) contentView.findViewById(R.id.confirm_tv);
        infoView.setText(getString(R.string.play_recording_pause_tips));

        confirmDialog = new AlertDialog.Builder(this).setCancelable(true).create();//注意：此行代码应位于setContentView()代码之前
        confirmDialog.setView(getLayoutInflater().inflate(R.layout.confirm_info_layout, null));//setContentView()应位于confirmDialog.show()之后
        confirmDialog.show();
        confirmDialog.setContentView(contentView);
        View cancelBtn = contentView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = contentView.findViewById(R.id.dialog_ok_btn);
        TextView okTv = (TextView) contentView.findViewById(R.id.dialog_ok_tv);
        okTv.setText(getString(R.string.note_detail_dialog_confirm));
        TextView cancelTv = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setText(getString(R.string.play_cancel));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                if (playerController.getPlayerManager().getPlayerUtils().play()) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Deletion is started through the controller, and its outcome arrives in onDeleteResult, which
     * closes the screen on success. The dialog is dismissed after the request is issued.
     */
    private void showDeleteDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView infoView = (TextView) contentView.findViewById(R.id.confirm_tv);
        infoView.setText(getString(R.string.play_delete_tips));

        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();//注意：此行代码应位于setContentView()代码之前
        confirmDialog.setView(getLayoutInflater().inflate(R.layout.confirm_info_layout, null));//setContentView()应位于confirmDialog.show()之后
        confirmDialog.show();
        confirmDialog.setContentView(contentView);
        View cancelBtn = contentView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = contentView.findViewById(R.id.dialog_ok_btn);
        TextView okTv = (TextView) contentView.findViewById(R.id.dialog_ok_tv);
        okTv.setText(getString(R.string.play_delete));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (playerController != null) {
                    playerController.deleteNote(PlayerActivity.this, noteId);
                }

                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    private void loadCommentPage() {
        StringBuffer sb = new StringBuffer();
        JSONObject paramJson = new JSONObject();
        String lastFirst = null;
        for (int i = 0; i < comments.size(); i++) {
            ElnorenPair item = (ElnorenPair) comments.get(i);
            // On the first pass lastFirst is null, so the first entry always opens a header.
            if (item.first.equals(lastFirst)) {
                sb.append("#");
                sb.append(item.second);
                sb.append("<br/>");
            } else {
                sb.append("@");
                sb.append(item.first);
                sb.append("<br/>");
                sb.append("#");
                sb.append(item.second);
                sb.append("<br/>");
            }
            lastFirst = item.first;
        }
        // This local JSONArray hides the comments field for the rest of the method. The whole text
        // goes in as its single element.
        JSONArray comments = new JSONArray();
        comments.add(sb.toString());
        paramJson.put("comments", comments);
        paramJson.put("title", titleTextView.getText().toString());
        paramJson.put("noteId", noteId);
        paramJson.put("from", userPrefs.getString("login_user_personal_name", ""));
        paramJson.put("notetype", 4);
        paramJson.put("hideNav", true);
        paramJson.put("setTitleLanguage", getString(R.string.summary_title));
        // A non-empty note abstract replaces the user's name that was put under "from" above.
        if (!TextUtils.isEmpty(noteAbstract)) {
            paramJson.put("from", noteAbstract);
        }
        // The JSON is Base64-encoded and then URI-encoded so it travels in one query parameter.
        String url = "http://notes.example/addNote?comments=" + Uri.encode(Base64.encodeToString(paramJson.toJSONString().getBytes(), Base64.DEFAULT));

        String userId = userPrefs.getString("login_user_id", "");
        String userName = userPrefs.getString("login_user_personal_name", "");
        // The previous fragment is destroyed by hand before the replace transaction, so each call
        // shows a fresh page built from the current comments.
        if (webFragment != null) {
            webFragment.onDestroy();
            webFragment = null;
        }
        webFragment = WebFragment.newInstance(url, userId, userName);
        getFragmentManager().beginTransaction().replace(R.id.fl_webview, webFragment).commit();
    }

    /**
     * Confirming starts the merge service with the controller's record path and file list, then
     * closes this screen. Cancelling only dismisses the dialog, so the note stays unmerged.
     */
    private void showMergeDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView infoView = (TextView) contentView.findViewById(R.id.confirm_tv);
        infoView.setText(getString(R.string.play_need_merge_again));

        mergeDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();//注意：此行代码应位于setContentView()代码之前
        mergeDialog.setView(getLayoutInflater().inflate(R.layout.confirm_info_layout, null));//setContentView()应位于confirmDialog.show()之后
        mergeDialog.show();
        mergeDialog.setContentView(contentView);
        View cancelBtn = contentView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = contentView.findViewById(R.id.dialog_ok_btn);
        TextView okTv = (TextView) contentView.findViewById(R.id.dialog_ok_tv);
        okTv.setText(getString(R.string.play_merge_again));
        TextView cancelTv = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setText(getString(R.string.play_cancel));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mergeDialog != null) {
                    mergeDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mergeDialog != null) {
                    mergeDialog.dismiss();
                }
                RecorderIntentService.startMerge(PlayerActivity.this, noteId,
                        playerController.getRecordPath(), playerController.getRecordFiles());

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Uses the mergeDialog field too, so onDestroy dismisses whichever of the two prompts is open.
     * Confirming starts a sync of this note and closes the screen.
     */
    private void showUploadDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        TextView infoView = (TextView) contentView.findViewById(R.id.confirm_tv);
        infoView.setText(getString(R.string.play_need_upload_again));

        mergeDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();//注意：此行代码应位于setContentView()代码之前
        mergeDialog.setView(getLayoutInflater().inflate(R.layout.confirm_info_layout, null));//setContentView()应位于confirmDialog.show()之后
        mergeDialog.show();
        mergeDialog.setContentView(contentView);
        View cancelBtn = contentView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = contentView.findViewById(R.id.dialog_ok_btn);
        TextView okTv = (TextView) contentView.findViewById(R.id.dialog_ok_tv);
        okTv.setText(getString(R.string.play_upload_again));
        TextView cancelTv = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setText(getString(R.string.play_cancel));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mergeDialog != null) {
                    mergeDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mergeDialog != null) {
                    mergeDialog.dismiss();
                }
                UploadService.startNoteSync(PlayerActivity.this, noteId);

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The edit flag is read, and the theme set, before super.onCreate, because a theme must be in
     * place before any views are created.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PlayerActivity.class.getName());
        editMode = getIntent().getBooleanExtra("edit", false);
        if (editMode) {
            setTheme(R.style.NoDisplay);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        loginPrefs = getSharedPreferences("elnoren_userinfo_share_prefrence", MODE_PRIVATE);
        classId = getIntent().getStringExtra("classId");
        personId = getIntent().getStringExtra("personId");
        noteId = getIntent().getStringExtra("noteId");
        noteType = getIntent().getStringExtra("noteType");
        isLocal = getIntent().getBooleanExtra("local", false);
        // If this note is the one currently being recorded, the editor is opened in restore mode
        // and this screen returns before the controller is created. playerController stays null,
        // which onDestroy allows for.
        if (noteId != null) {
            if (noteId.equals(RecorderService.recordingNoteId)) {
                Intent intent = new Intent(this, RecorderEditorActivity.class);
                intent.putExtra("noteId", noteId);
                intent.putExtra("local", true);
                intent.putExtra("hasError", false);
                intent.putExtra("needRestore", true);
                startActivity(intent);
                finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
        }
        // The controller must exist before initNoteList, which takes its item list, and before
        // loadNote, whose callbacks update the views bound just before it.
        playerController = new NotePlayerController(this,
                new NoteModel());

        // Edit mode hides the menu bar, the player panel and the item list; the screen only acts
        // as a relay to the editor.
        if (editMode) {
            findViewById(R.id.top_menu).setVisibility(View.GONE);
            findViewById(R.id.fl_play).setVisibility(View.GONE);
            findViewById(R.id.note_item_list).setVisibility(View.GONE);
        }
        // Order matters here: views are bound before loading starts because the callbacks write
        // into them.
        initViews();
        initNoteList();
        loadNote(false);
        initPopupMenu();
        initCommentViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Two layout managers are created, and the second replaces the first. That second one is
     * stored in layoutManager, which smoothScrollTo uses, so it must remain the one attached to
     * the list.
     */
    private void initNoteList() {
        noteItemList = (RecyclerView) findViewById(R.id.note_item_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        noteItemList.setLayoutManager(manager);
        noteItems = playerController.getNoteItems();
        noteItemAdapter = new VoiceNoteItemAdapter(this, noteItems, VoiceNoteItemAdapter.Status.VIEW, true, this);
        noteItemList.setItemAnimator(new DefaultItemAnimator());
        noteItemList.setAdapter(noteItemAdapter);
        layoutManager = new LinearLayoutManager(this);
        noteItemList.setLayoutManager(layoutManager);
    }

    /**
     * Class notes load by classId and personId; other notes load by noteId. A refresh always
     * requests the remote copy: with local = true, fromRefresh true passes false.
     */
    private void loadNote(boolean fromRefresh) {
        Intent intent = getIntent();
        isJudgeClass = intent.getBooleanExtra("judgeClass", false);
        if (isJudgeClass) {
            if (playerController != null) {
                playerController.loadClassNote(this, classId, personId);
            }
        } else {
            if (playerController != null) {
                playerController.loadNoteInfo(this, noteId, fromRefresh ? false : isLocal, noteType);
            }
        }
    }

    /**
     * On success the caller gets RESULT_OK with the note id and isDelete = true, so it can drop
     * the note from its list.
     */
    @Override
    public void onDeleteResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            setResult(RESULT_OK, getIntent().putExtra("noteId", noteId).putExtra("isDelete", true));
            finish();
        } else {
            Toast.makeText(this, getString(R.string.play_delete_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as deletion, with isModify = true on success.
     */
    @Override
    public void onModifyResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            setResult(RESULT_OK, getIntent().putExtra("noteId", noteId).putExtra("isModify", true));
            finish();
        } else {
            Toast.makeText(this, getString(R.string.play_delete_error_msg_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null result shows a toast, dismisses the loading dialog and closes the screen, so the
     * steps below always have a note to work with.
     */
    @Override
    public void onNoteInfoLoaded(final NoteInfo noteInfo) {
        if (noteInfo == null) {
            Toast.makeText(this, getString(R.string.play_loading_video_tips8), Toast.LENGTH_SHORT).show();
            hideLoading();
            finish();
            return;
        }
        // If a recording is running for the same class and user and the note type is "6", the
        // editor is opened in restore mode with the class and person ids, and this screen is
        // finished.
        if (RecorderService.isRecording) {
            if (RecorderService.recordingClassId != null && RecorderService.recordingClassId.equals(noteInfo.getClassid())) {
                if (RecorderService.recordingUserId != null && RecorderService.recordingUserId.equals(noteInfo.getUserId())) {
                    if ("6".equals(noteInfo.getNoteType())) {
                        Intent intent = new Intent(this, RecorderEditorActivity.class);
                        intent.putExtra("noteId", noteInfo.getNoteId());
                        intent.putExtra("local", true);
                        intent.putExtra("hasError", false);
                        intent.putExtra("needRestore", true);
                        intent.putExtra("classId", classId);
                        intent.putExtra("personId", personId);
                        startActivity(intent);
                        hideLoading();
                        finish();
                    }
                }
            }
        }
        boolean hasError = getIntent().getBooleanExtra("hasError", false);
        if (noteInfo != null) {
            status = noteInfo.getStatu();
        }
        // Replaces the intent's noteId with the loaded note's id; later requests, links and
        // results use it.
        noteId = noteInfo.getNoteId();
        String absText = noteInfo.getAbstractText();
        if (!TextUtils.isEmpty(absText)) {
            noteAbstract = absText;
        }
        // The note content is JSON. An empty recordFileUrl together with the hasError extra shows
        // the recovery dialog instead of starting the player; in every other case initPlayer runs.
        if (noteInfo != null && noteInfo.getContent() != null) {
            JSONObject contentObject = JSON.parseObject(noteInfo.getContent());
            String recordFileUrl = contentObject.getString("recordFileUrl");
            if (TextUtils.isEmpty(recordFileUrl) && hasError) {
                showRecordingDialog();
            } else {
                playerController.initPlayer(new WeakReference<Activity>(PlayerActivity.this), noteInfo, hasError);
            }
            title = noteInfo.getTitle();
            titleTextView.setText(title);
        } else {
            if (hasError) {
                showRecordingDialog();
            }
            findViewById(R.id.loading_tip).setVisibility(View.GONE);
            playButton.setColorFilter(getResources().getColor(R.color.color_999999));
            nextSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
            prevSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
            noDataLayout.setVisibility(View.VISIBLE);
            noteItemList.setVisibility(View.GONE);
        }
        // The menu is rebuilt because ownership depends on noteId, which may have just changed.
        initPopupMenu();
        // Edit mode keeps the loading dialog up; onPlayerPrepared dismisses it before forwarding
        // to the editor.
        if (!editMode) {
            hideLoading();
        }
    }

    /**
     * The share label depends on whether a note type was given. The URL carries the current
     * position in seconds, built the same way as in the copy-link item. For one fixed package name
     * a bottom sheet with three platform buttons, a system-share button and cancel is shown;
     * otherwise the controller handles sharing with no platform chosen.
     */
    private void showShareDialog() {
        if (!TextUtils.isEmpty(noteType)) {
            shareType = getString(R.string.play_share_type_default);
        } else {
            shareType = getString(R.string.play_share_chars);
        }
        String userId = loginPrefs.getString("login_user_id", "");
        String userName = loginPrefs.getString("login_user_personal_name", "");
        String current = curPlayTimeView.getText().toString();
        int time = (int) (TimeUtils.parseTime(current) / 1000);
        String url = "http://notes.example/viewRecordNote/" + UrlUtils.encode(Base64.encodeToString(noteId.getBytes(), Base64.DEFAULT)) + "?duration=" + time;
        if ("com.elnoren.lubo".equals(getPackageName())) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bottm_share_layout, null);
            shareDialog = new BottomDialog(this, dialogView, true, true);
            shareDialog.show();
            View weixinBtn = dialogView.findViewById(R.id.wechat_btn_share);
            View wxcircleShareBtn = dialogView.findViewById(R.id.wechat_circle_btn_share);
            View qqBtn = dialogView.findViewById(R.id.qq_btn_share);
            View cancelBtn = dialogView.findViewById(R.id.cancel_btn);
            View moreBtn = dialogView.findViewById(R.id.more_btn_share);
            // Each platform button shares through the controller and closes the sheet, but only
            // while the controller exists.
            weixinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (playerController != null) {
                        playerController.shareNote(PlayerActivity.this, noteId, title, shareType,
                                userId, userName, SHARE_MEDIA.WEIXIN, url, getString(R.string.play_share_chars), noteType);
                        if (shareDialog != null) {
                            shareDialog.dismiss();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            qqBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (playerController != null) {
                        playerController.shareNote(PlayerActivity.this, noteId, title, shareType,
                                userId, userName, SHARE_MEDIA.QQ, url, getString(R.string.play_share_chars), noteType);
                        if (shareDialog != null) {
                            shareDialog.dismiss();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            wxcircleShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (playerController != null) {
                        playerController.shareNote(PlayerActivity.this, noteId, title, shareType,
                                userId, userName, SHARE_MEDIA.WEIXIN_CIRCLE, url, getString(R.string.play_share_chars), noteType);
                        if (shareDialog != null) {
                            shareDialog.dismiss();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The system share sends only the URL as plain text, without the note title.
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    new ShareUtil.Builder(PlayerActivity.this)
                            .setContentType("text/plain")
                            .setTextContent(url)
                            .setTitle(getString(R.string.play_share_platform))
                            .build().share();
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            if (playerController != null) {
                playerController.shareNote(this, noteId, title, shareType, userId, userName,
                        null, url, getString(R.string.play_share_chars), noteType);
            }
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PlayerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Leaving the screen pauses audio that is playing, using the same readiness check as the
     * controls, so the player is not touched before it is prepared.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (status != 0 && playerReady) {
            if (playerController.getPlayerManager().getPlayerUtils().getStatus() == PlayerUtils.Status.PLAYING) {
                playerController.getPlayerManager().getPlayerUtils().pause();
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restart, start and stop only forward lifecycle timing to the instrumentation.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PlayerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PlayerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PlayerActivity.class.getName());
        super.onStop();
    }

    /**
     * Playback is stopped and then released before the controller is dropped. The controller can
     * already be null if onCreate redirected to the editor. Open dialogs are dismissed so none
     * outlives the activity window.
     */
    @Override
    public void onDestroy() {
        if (playerController != null) {
            playerController.stopPlay(new WeakReference<Activity>(PlayerActivity.this));
            playerController.release(new WeakReference<Activity>(PlayerActivity.this));
            playerController = null;
        }
        if (mergeDialog != null) {
            mergeDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Key events are only reported to instrumentation; the default handling is kept.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PlayerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * List and editor callbacks this playback screen does not act on; their bodies are empty.
     */
    @Override
    public void onItemStateChanged(int pos, boolean play) {

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onDrawTypeSelected(View view, INoteDetailView.DrawType drawType) {

    }

    @Override
    public void onItemViewClick(View view, int position) {

    }

    @Override
    public void onItemSelected(VoiceNoteItem item, int position) {

    }

    @Override
    public void onJsonResult(JSONObject resultObj, String msg) {

    }

    @Override
    public void onRequestResult(boolean isSuccess, String msg) {

    }

    @Override
    public void onItemTypeChanged(VoiceNoteItem.Type type, int position, int statu) {
    }

    /**
     * A centring scroller moves the chosen row to the middle of the list. It relies on
     * layoutManager being the manager attached in initNoteList.
     */
    @Override
    public void smoothScrollTo(int pos) {
        RecyclerView.SmoothScroller do2Scroller = new CenterSmoothScroller(this);
        do2Scroller.setTargetPosition(pos);
        layoutManager.startSmoothScroll(do2Scroller);
    }

    /**
     * Item taps in the list are passed to the controller, which decides where playback starts.
     */
    @Override
    public void playItem(int pos) {
        playerController.playItem(new WeakReference<Activity>(PlayerActivity.this), pos);
    }

    @Override
    public void onItemAction(int position) {

    }

    /**
     * loadingDialog is created only by showLoading, so it can be null here.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A new dialog is created on each call, and the field keeps only the latest one, which is the
     * one hideLoading dismisses.
     */
    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * After 500 ms the seek bar is set to the given value and playback starts. The Handler is
     * bound to the calling thread's looper, so this must be called from a thread that has one,
     * such as the main thread. setProgress is not user-driven, so it moves the bar without
     * seeking.
     */
    @Override
    public void resumePlayAt(long delay) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                long delay = (Long) msg.obj;
                super.handleMessage(msg);
                durationSeekBar.setProgress((int) delay);
                playerController.getPlayerManager().getPlayerUtils().play();
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        };
        Message msg = new Message();
        msg.obj = delay;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * The share library's result handling is forwarded first so it gets every result. An editor
     * result (2001) with RESULT_OK passes the edited note id and needCombine up to the caller and
     * closes this screen; with no data it just closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001) {
                if (data != null) {
                    String modifiedNoteId = data.getStringExtra("noteId");
                    boolean needCombine = data.getBooleanExtra("needCombine", false);
                    setResult(RESULT_OK,
                            getIntent().putExtra("noteId", modifiedNoteId).putExtra("isDelete", false).putExtra("needCombine", needCombine));
                    finish();
                } else {
                    finish();
                }
            }
            // A comment result first resumes playback if it was paused for commenting. It then
            // takes over the returned list, updates the counter and toggles the comment page like
            // the comment_layout tap does.
            if (requestCode == requestCodeComment) {
                if (resumeAfterComment) {
                    if (playerController.getPlayerManager().getPlayerUtils().play()) {
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                    }
                    resumeAfterComment = false;
                }
                if (data != null) {
                    comments = data.getParcelableArrayListExtra("EXPORT_COMMENT_LIST");
                    commentIconView.setColorFilter(getResources().getColor(R.color.color_dd4141));
                    commentNumView.setText("" + comments.size());
                    commentNumView.setTextColor(getResources().getColor(R.color.color_dd4141));
                    if (webViewLayout.getVisibility() == View.VISIBLE) {
                        webViewLayout.setVisibility(View.GONE);
                        noteItemList.setVisibility(View.VISIBLE);
                    } else {
                        webViewLayout.setVisibility(View.VISIBLE);
                        noteItemList.setVisibility(View.GONE);
                        exportedComments = ((ArrayList) comments);
                        if (exportedComments == null) {
                            exportedComments = new ArrayList();
                        }
                        loadCommentPage();
                    }
                }
            }
        }

        // This check runs whatever the result code, so cancelling the comment screen still resumes
        // playback when the controller was told to.
        if ((requestCode == requestCodeDetail) || (requestCode == requestCodeComment)) {
            if (playerController.isNeedResume()) {
                playerController.getPlayerManager().getPlayerUtils().play();
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the buttons in step when the player pauses on its own.
     */
    @Override
    public void onPlayPaused() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * Enables the controls and marks the player ready. Then status 0 without hasError shows the
     * merge prompt, status 4 the upload prompt, and hasError the recovery dialog; more than one
     * can appear.
     */
    @Override
    public void onPlayerPrepared(String s) {
        curPlayTimeView.setText("00:00:00");
        totalPlayTimeView.setText(s);
        playButton.setColorFilter(getResources().getColor(R.color.color_7b7b7b));
        nextSecondsIcon.setColorFilter(getResources().getColor(R.color.color_7b7b7b));
        prevSecondsIcon.setColorFilter(getResources().getColor(R.color.color_7b7b7b));
        playerReady = true;
        findViewById(R.id.loading_tip).setVisibility(View.GONE);
        boolean hasError = getIntent().getBooleanExtra("hasError", false);
        if (status == 0 && !hasError) {
            showMergeDialog();
        }
        if (status == 4) {
            showUploadDialog();
        }
        if (hasError) {
            showRecordingDialog();
        }
        // In edit mode the same checks as the menu's edit item close the screen with a toast.
        // Otherwise the editor opens with edit = true and request code 2001, and its OK result
        // closes this relay screen.
        if (editMode) {
            if (!playerReady) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();
                hideLoading();
                finish();
                return;
            }
            if (status == 0) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips1), Toast.LENGTH_SHORT).show();
                hideLoading();
                finish();
                return;
            }
            if (status == 4) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips2), Toast.LENGTH_SHORT).show();
                hideLoading();
                finish();
                return;
            }
            if (RecorderService.isRecording) {
                Toast.makeText(this, getString(R.string.play_loading_video_tips3), Toast.LENGTH_SHORT).show();
                hideLoading();
                finish();
                return;
            }
            Intent intent = new Intent(this, RecorderEditorActivity.class);
            intent.putExtra("noteId", noteId);
            intent.putExtra("local", true);
            intent.putExtra("edit", true);
            intent.putExtra("mediaTime", TimeUtils.parseTime(totalPlayTimeView.getText().toString()));
            startActivityForResult(intent, 2001);

            hideLoading();
        }
    }

    /**
     * On success the empty state is hidden, the list is shown outside edit mode, and the
     * controller loads the item content; the hasError extra is passed along. On failure only the
     * transport icons are greyed.
     */
    @Override
    public void onNoteContentLoaded(boolean requestSuccess, String msg, String data) {
        if (requestSuccess) {
            noDataLayout.setVisibility(View.GONE);
            if (!editMode) {
                noteItemList.setVisibility(View.VISIBLE);
            }
            playerController.loadNoteContent(new WeakReference<Activity>(PlayerActivity.this), getIntent().getBooleanExtra("hasError", false));
        } else {
            playButton.setColorFilter(getResources().getColor(R.color.color_999999));
            nextSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
            prevSecondsIcon.setColorFilter(getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Updates the clock and bar while playing. The position is also given to the controller so
     * sync mode can track the current item. setProgress here does not seek back, because the seek
     * bar listener ignores changes that are not from the user.
     */
    @Override
    public void onPlayProgress(long pos, String relTimeStr, int pgs) {
        curPlayTimeView.setText(relTimeStr);
        durationSeekBar.setProgress(pgs);
        if (playerController != null) {
            playerController.updatePlayPosition(pos);
        }
    }

    @Override
    public void onItemChanged(int position) {
        noteItemAdapter.notifyItemChanged(position);
    }

    /**
     * Uses the same readiness guard as the transport buttons. The isLocal parameter hides the
     * field of the same name and is passed to the controller unchanged.
     */
    @Override
    public void playFromItem(int step, boolean isLocal) {
        if (status == 0 || !playerReady) {
            Toast.makeText(this, getString(R.string.play_loading_video_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        playerController.playFromItem(step, isLocal);
    }

    /**
     * Only for one fixed package name: title and user items are removed in place. i is decremented
     * after each removal so the element that shifts into slot i is checked too; for example,
     * [TITLE, USER, TEXT] keeps only TEXT. The adapter is then told to refresh everything.
     */
    @Override
    public void removeTitleAndUserItems() {
        if ("com.elnoren.lubo".equals(getPackageName())) {
            for (int i = 0; i < noteItems.size(); i++) {
                VoiceNoteItem item = noteItems.get(i);
                if (item.getFileType() == VoiceNoteItem.Type.TITLE || item.getFileType() == VoiceNoteItem.Type.USER) {
                    noteItems.remove(i);
                    i--;
                }
            }
            noteItemAdapter.notifyDataSetChanged();
        }
    }
}
