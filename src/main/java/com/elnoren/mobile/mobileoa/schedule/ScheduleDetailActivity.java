/*
 * Shows one schedule item so it can be viewed, edited or created, in a mode picked by the
 * "typeFrom" extra: 0 loads a stored record by id, 1 fills the form from an attachment JSON extra,
 * -1 starts blank, and -2 fills from a parcelable card. All views and dialogs write into one
 * shared scheduleInfo object. onRemindSet, onPrioritySet and onLabelSelected change it as the user
 * picks values, and saveSchedule copies the text fields in and then updates or adds the record
 * through ScheduleDataManager, depending on the mode. One attachment is kept both as the
 * attachments list and as the raw attContent string. Back navigation asks for confirmation unless
 * a stored record is unchanged.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.AttachmentView;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.common.AlbumItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.analytics.MobclickAgent;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import d.g.t.x0.k.AttachmentHelper;
import lib.app.mobile.forward.AttachmentFactory;
import lib.app.mobile.chat.ChatConstants;
import core.app.mobile.oa.schedule.ScheduleLabelManager;
import core.app.mobile.oa.schedule.ScheduleRemindDialog;
import core.app.mobile.oa.schedule.ScheduleLabelDialog;
import core.app.mobile.oa.schedule.SchedulePriorityDialog;
import core.app.mobile.oa.schedule.ScheduleImagePicker;
import core.app.mobile.oa.schedule.ScheduleDataManager;
import core.app.mobile.oa.schedule.ScheduleTimeUtil;
import core.app.mobile.oa.schedule.ScheduleNotifier;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for most tappable views in initViews and as the callback for the
 * remind, priority and label dialogs, so user edits arrive through onClick and the three listener
 * methods.
 */
@NBSInstrumented
public class ScheduleDetailActivity extends BaseActivity implements OnClickListener, ScheduleRemindDialog.OnRemindSetListener, SchedulePriorityDialog.OnPrioritySetListener, ScheduleLabelDialog.OnLabelSelectListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * JSON of the single attached item, taken from the intent extra or the loaded record. It is
     * parsed into an Attachment for display, set to "" when that attachment is removed, and copied
     * into scheduleInfo by saveSchedule.
     */
    public String attContent;
    /**
     * Mirrors scheduleInfo's donestate. setDoneState sets it, and the done icon flips it.
     */
    public boolean done;
    public Button leftButton;
    public SchedulePriorityDialog priorityDialog;
    public TextView priorityView;
    public ScheduleRemindDialog remindDialog;
    public TextView remindTimeView;
    public Button rightButton;
    public Button rightButton2;
    public ScheduleLabelDialog labelDialog;
    public RelativeLayout labelZone;
    public TextView labelView;
    /**
     * Mode read from the "typeFrom" extra, defaulting to 0. saveSchedule and onBackPressed branch
     * on the same values that onCreate uses.
     */
    public int fromType;
    public EditText titleEdit;
    public EditText contentEdit;
    public TextView titleView;
    public ImageView priorityIcon;
    public ImageView onekeyTypeIcon;
    public RelativeLayout priorityZone;
    public RelativeLayout remindTimeZone;
    public RelativeLayout remarkZone;
    /**
     * Starts as an empty record and is replaced in onCreate for modes 0 and -2. The remind dialog
     * is built with whichever instance is current when it is first opened.
     */
    public ScheduleInfo scheduleInfo = new ScheduleInfo();
    public ImageView doneIcon;
    public AttachmentViewLayout attachmentLayout;
    /**
     * Id from the "scheduleID" extra. It is used to load the record and again in onBackPressed to
     * reload the stored copy for comparison.
     */
    public int scheduleId;
    public List<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * Set only by onRemindSet. While false, saveSchedule may derive the happen time from the
     * edited title.
     */
    public boolean timeChanged;
    public ScrollView scrollView;
    /**
     * Replaced by the list returned from the image picker result in onActivityResult.
     */
    public List<AlbumItem> selectedImages = new ArrayList<AlbumItem>();
    public ImageView imageIcon;

    /**
     * Rebuilds the attachment strip from the attachments list and hides it when the list is empty.
     * Listeners are attached again on each call, so they always act on this activity's current
     * list.
     */
    private void refreshAttachments() {
        if (attachments.isEmpty()) {
            attachmentLayout.setVisibility(View.GONE);
        } else {
            attachmentLayout.setShowTailView(false);
            attachmentLayout.setEditMode(true);
            attachmentLayout.setAttachmentList(attachments);
            attachmentLayout.setVisibility(View.VISIBLE);

            attachmentLayout.setOnItemRemovedListener(new AttachmentViewLayout.OnItemRemovedListener() {
                @Override
                public void onItemRemoved(Attachment att) {
                    // Clearing attContent means the next save stores the schedule without its
                    // attachment, even though scheduleInfo still holds the old string until then.
                    attContent = "";
                    attachments.remove(att);
                }
            });

            attachmentLayout.setOnItemClickListener(new AttachmentViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(boolean isEditMode, AttachmentView view) {
                    Attachment attachment = view.getAttachment();
                    // Only two types react to a tap: type 8 is opened through AttachmentHelper,
                    // and type 2 opens its note when a note object is present. Any other type does
                    // nothing.
                    int atttype = attachment.getAttachmentType();

                    if (atttype == 8) {
                        AttachmentHelper.openNotice(ScheduleDetailActivity.this, attachment);
                    } else if (atttype == 2) {
                        AttNote att_note = attachment.getAtt_note();
                        if (att_note != null) {
                            Intent intent = new Intent(ScheduleDetailActivity.this, ShowNoteActivity.class);
                            intent.putExtra(ChatConstants.FROM, ChatConstants.OPEN_NOTE_VIEW);
                            intent.putExtra("notebookCid", att_note.getNoteBookCid());
                            intent.putExtra("notebookName", att_note.getNoteBookName());
                            intent.putExtra("noteId", att_note.getCid());
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the string with every whitespace character removed, or "" for null. For example, "a
     * b\tc" becomes "abc".
     */
    public String removeWhitespace(String str) {
        if (str != null) {
            // The empty-matching "\\s*" alternative matches at every position, but replacing empty
            // matches with "" changes nothing, so only whitespace runs are removed.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }
        return "";
    }

    /**
     * Copies scheduleInfo into the form: text fields, happen time, priority, label and attachment.
     * It expects a non-null title because the cursor is placed at the title's length.
     */
    public void fillFromSchedule() {
        contentEdit.setText(scheduleInfo.getContent());
        titleEdit.setText(scheduleInfo.getTitle());
        titleEdit.setSelection(scheduleInfo.getTitle().length());
        titleEdit.requestFocus();
        // A happen time of 0 means unset and shows the placeholder string; any other value is
        // formatted by ScheduleTimeUtil.
        remindTimeView.setText((scheduleInfo.getHappentime() == 0) ?
                getResources().getString(R.string.schedule_unset) :
                ScheduleTimeUtil.formatTime(ScheduleDetailActivity.this, scheduleInfo.getHappentime()));
        // prioritynew 2 shows the high text, colour and icon, and 1 shows the middle ones. Every
        // other value, including 0, falls to the low display.
        if (scheduleInfo.getPrioritynew() == 2) {
            priorityView.setText("高");
            priorityView.setTextColor(Color.parseColor("#ff3b30"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_high);
        } else if (scheduleInfo.getPrioritynew() == 1) {
            priorityView.setText("中");
            priorityView.setTextColor(Color.parseColor("#ff8d30"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_mid);
        } else {
            priorityView.setText("低");
            priorityView.setTextColor(Color.parseColor("#0099ff"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_no);
        }
        if (!StringUtils2.isEmpty(scheduleInfo.getLable())) {
            labelView.setText(scheduleInfo.getLable());
        } else {
            labelView.setText("未设置");
        }
        // attContent from the record replaces whatever the intent supplied, so mode -2 takes its
        // attachment from the card.
        attContent = scheduleInfo.getAttContent();
        int margin_padding = DensityUtil.dp2px(this, 15);
        int margin_padding_right = DensityUtil.dp2px(this, 12);
        // With attachment content the title gets a 12 dp left padding; otherwise it gets 15 dp on
        // all sides.
        if (!StringUtils2.isEmpty(attContent))
            titleEdit.setPadding(margin_padding_right, margin_padding, margin_padding, margin_padding);
        else
            titleEdit.setPadding(margin_padding, margin_padding, margin_padding, margin_padding);

        onekeyTypeIcon.setVisibility(View.GONE);

        // Only attachment types 8, 42 and 2 are added and shown. Any other parsed type, or
        // unparseable JSON, leaves the strip as it was.
        if (!StringUtils2.isEmpty(attContent)) {

            Attachment attf = Attachment.getAttachmentFromJson(attContent);

            if (attf == null)
                return;

            if (attf.getAttachmentType() == 8) {
                attachments.add(attf);
                refreshAttachments();
            } else if (attf.getAttachmentType() == 42) {
                attachments.add(attf);
                refreshAttachments();
            } else if (attf.getAttachmentType() == 2) {
                attachments.add(attf);
                refreshAttachments();
            }
        }
    }

    /**
     * Binds the views and wires listeners. It must run before anything touches the view fields,
     * which is why onCreate calls it before loading data.
     */
    public void initViews() {
        // 任务详情、编辑功能
        titleEdit = (EditText) findViewById(R.id.schedule_detail_title);
        contentEdit = (EditText) findViewById(R.id.schedule_detail_content);
        titleView = (TextView) findViewById(R.id.tvTitle);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton2 = (Button) findViewById(R.id.btnRight2);
        doneIcon = (ImageView) findViewById(R.id.detail_done_icon);
        // The forward button starts hidden, and nothing in this class makes it visible.
        rightButton2.setVisibility(View.GONE);
        rightButton2.setOnClickListener(this);
        rightButton2.setBackgroundResource(R.drawable.iv_zhuanfa);
        remindTimeZone = (RelativeLayout) findViewById(R.id.schedule_detail_set_remindtime);
        priorityZone = (RelativeLayout) findViewById(R.id.schedule_detail_set_priority);
        remindTimeView = (TextView) findViewById(R.id.schedule_detail_remind_time);
        labelView = (TextView) findViewById(R.id.schedule_detail_label);
        priorityIcon = (ImageView) findViewById(R.id.schedule_detail_priority);
        attachmentLayout = (AttachmentViewLayout) findViewById(R.id.schedule_add_attachment);
        labelZone = (RelativeLayout) findViewById(R.id.detail_label_zone);
        onekeyTypeIcon = (ImageView) findViewById(R.id.schedule_detail_onekey_type);
        remarkZone = (RelativeLayout) findViewById(R.id.beizhu_zone);
        priorityView = (TextView) findViewById(R.id.schedule_detail_priority_category);
        scrollView = (ScrollView) findViewById(R.id.schedule_detail_sv);
        imageIcon = (ImageView) findViewById(R.id.schedule_detail_img_icon);

        titleView.setText(R.string.schedule_detail_title);

        rightButton.setText(R.string.schedule_text_confirm);
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        remindTimeZone.setOnClickListener(this);
        labelZone.setOnClickListener(this);
        priorityZone.setOnClickListener(this);
        priorityIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        imageIcon.setOnClickListener(this);

        // Tapping the remark area makes the content field focusable, focuses it and raises the
        // keyboard, so a tap anywhere in that zone starts editing.
        remarkZone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Validates the title, resolves the label id, settles the happen time and then persists
     * according to fromType. Every path that passes the title check finishes the activity with
     * RESULT_OK and FORWARD_SCHEDULE_STATE true, including an unknown fromType, which saves
     * nothing.
     */
    public void saveSchedule() {
        if (StringUtils2.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils2.show(this, getResources().getString(R.string.schedule_title_empty_tip));
            return;
        }
        // Looks the label up by name for the current account's uid. If no label matches, the
        // previous label id is kept.
        if (!StringUtils2.isEmpty(scheduleInfo.getLable())) {
            ScheduleLabelInfo labelInfo = ScheduleLabelManager.getInstance(this).findLabelByName(scheduleInfo.getLable(), AccountManager.getInstance().getAccount().getUid());
            if (labelInfo != null)
                scheduleInfo.setLableId(labelInfo.getSid());
        }
        // New items in modes 1, -1 and -2 get the current time as their creation time; edits in
        // mode 0 keep their stored value.
        if (fromType != 0) {
            scheduleInfo.setCreattime(System.currentTimeMillis());
        }
        // The title is parsed for a time only when editing a stored record whose title text
        // changed, and either the time was not set through the remind dialog or it is still 0. If
        // parsing throws, the time becomes 0, which displays as unset.
        if (!timeChanged || scheduleInfo.getHappentime() == 0) {
            // 未手动设置时间或时间为空时,从标题解析时间,如今天下午运动会准备材料
            if (fromType == 0 && !StringUtils2.isEqual(titleEdit.getText().toString().trim(), scheduleInfo.getTitle())) {
                try {
                    long happentime = ScheduleTimeUtil.parseTime(titleEdit.getText().toString().trim());
                    scheduleInfo.setHappentime(happentime);
                } catch (Exception e) {
                    scheduleInfo.setHappentime(0);
                }
            }
        }
        // Trimmed title and content are stored here. Modes -1 and -2 then write the untrimmed text
        // again before adding.
        scheduleInfo.setTitle(titleEdit.getText().toString().trim());
        scheduleInfo.setContent(contentEdit.getText().toString().trim());
        scheduleInfo.setAttContent(attContent);
        // Mode 0 updates in place. The other modes insert a new record tagged with the account uid
        // and show a success toast.
        if (fromType == 0) {
            ScheduleDataManager.getInstance(this).updateSchedule(scheduleInfo);
        } else if (fromType == 1) {
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            scheduleInfo.setAccount(AccountManager.getInstance().getAccount().getUid());
            ScheduleDataManager.getInstance(this).addSchedule(this, scheduleInfo);
            ToastUtils2.show(this, getResources().getString(R.string.schedule_add_success));
        } else if (fromType == -1) {
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            scheduleInfo.setTitle(titleEdit.getText().toString());
            scheduleInfo.setContent(contentEdit.getText().toString());
            scheduleInfo.setAccount(AccountManager.getInstance().getAccount().getUid());
            scheduleInfo.setAttContent(attContent);
            ScheduleDataManager.getInstance(this).addSchedule(this, scheduleInfo);
            ToastUtils2.show(this, getResources().getString(R.string.schedule_add_success));
        } else if (fromType == -2) {
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            // 筛选到添加事务的新增标签
            int labelId = scheduleInfo.lableId;
            // A new label row is inserted only when a label name is set but no label id is.
            // Otherwise the schedule keeps its current label id.
            if (labelId == 0 && !StringUtils2.isEmpty(scheduleInfo.getLable())) {
                ScheduleLabelInfo newLabelInfo = new ScheduleLabelInfo(scheduleInfo.getLable());
                newLabelInfo.setCreattime(System.currentTimeMillis());
                labelId = ScheduleLabelManager.getInstance(this).insertLabel(newLabelInfo);
            }
            scheduleInfo.setTitle(titleEdit.getText().toString());
            scheduleInfo.setContent(contentEdit.getText().toString());
            scheduleInfo.setAccount(AccountManager.getInstance().getAccount().getUid());
            scheduleInfo.setAttContent(attContent);
            scheduleInfo.setLableId(labelId);
            ScheduleDataManager.getInstance(this).addSchedule(this, scheduleInfo);
            ToastUtils2.show(this, getResources().getString(R.string.schedule_add_success));
        }
        // The boolean extra tells the caller whether a schedule was saved; onBackPressed sends
        // false for the non-edit modes.
        Intent intent = new Intent();
        intent.putExtra("FORWARD_SCHEDULE_STATE", true);
        setResult(RESULT_OK, intent);
        ScheduleDetailActivity.this.finish();
    }

    /**
     * 转发此事务附件
     */
    public void forwardAttachment() {
        // Wraps the whole scheduleInfo in an Attachment with type 45, sets the same type on
        // SourceData and on the forward call, and hands it to AttachmentFactory.
        ToastUtils2.show(this, "转发附件");
        Attachment attachment = new Attachment();
        attachment.setAtt_schedule(scheduleInfo);
        SourceData sourceData = new SourceData();
        sourceData.setChatAttachment(attachment);
        attachment.setAttachmentType(45);
        sourceData.setSourceType(45);
        AttachmentFactory.forward(this, sourceData, 45);
    }


    @Override
    public void onRemindSet(long time, boolean remind_enabled, long remind_time) {
        // Marks the time as set by hand, so saveSchedule will not override it from the title
        // unless the chosen time is 0.
        timeChanged = true;
        if (time != 0) {
            scheduleInfo.setHappentime(time);
            remindTimeView.setText(ScheduleTimeUtil.formatTime(ScheduleDetailActivity.this, time));
        } else {
            scheduleInfo.setHappentime(time);
            remindTimeView.setText(getResources().getString(R.string.schedule_unset));
        }
        // A new reminder resets readstate to 0. onCreate sets it to 1 for overdue items, so the
        // two together track whether an overdue reminder has been seen.
        scheduleInfo.setRemindtime(remind_time);
        scheduleInfo.setRemindState(remind_enabled ? 1 : 0);
        scheduleInfo.setReadstate(0);
    }

    /**
     * Updates the done colours and icon, then writes the record at once. It therefore persists
     * immediately, even when called from onCreate while the item is only being opened.
     */
    public void setDoneState(boolean done) {
        this.done = done;
        titleEdit.setTextColor(done ? Color.parseColor("#999999") : Color.parseColor("#000000"));
        contentEdit.setTextColor(done ? Color.parseColor("#999999") : Color.parseColor("#000000"));
        doneIcon.setImageResource(done ? R.drawable.detail_done_icon_grey : R.drawable.detail_done_icon_blue);
        scheduleInfo.setDonestate(done ? 1 : 0);
        ScheduleDataManager.getInstance(this).updateSchedule(scheduleInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65361) {

        } else if (requestCode == 65362) {
            // Data is read from the image-pick request only on RESULT_OK with a non-null intent.
            // The "selectedBmp" extra replaces the whole selection.
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                selectedImages = (List<AlbumItem>) data.getSerializableExtra("selectedBmp");
                ToastUtils2.show(this, selectedImages.size() + "张图片");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode the form text is copied into scheduleInfo first, so the comparison with the
        // freshly queried record reflects unsaved typing. If they match, the screen closes without
        // a dialog.
        if (fromType == 0) {
            scheduleInfo.setTitle(titleEdit.getText().toString().trim());
            scheduleInfo.setContent(contentEdit.getText().toString().trim());
            // isSameSchedule compares toString output, so only fields that ScheduleInfo.toString
            // includes count as changes.
            if (isSameSchedule(ScheduleLabelManager.getInstance(this).querySchedule(scheduleId), scheduleInfo)) {
                ScheduleDetailActivity.this.finish();
                return;
            }
            final AlertDialogBuilder builder = new AlertDialogBuilder(ScheduleDetailActivity.this);
            builder.setMessage(R.string.schedule_cancle_dialog_tip_1);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.schedule_cancle_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.schedule_text_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ScheduleDetailActivity.this.finish();
                    dialog.dismiss();
                }
            }).show();
        } else {
            // In the create modes the confirmation always appears. Confirming returns RESULT_OK
            // with FORWARD_SCHEDULE_STATE false.
            final AlertDialogBuilder builder = new AlertDialogBuilder(ScheduleDetailActivity.this);
            builder.setMessage(R.string.schedule_cancle_dialog_tip_1);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.schedule_cancle_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.schedule_text_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent();
                    intent.putExtra("FORWARD_SCHEDULE_STATE", false);
                    setResult(RESULT_OK, intent);
                    ScheduleDetailActivity.this.finish();
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch runs between the instrumentation enter and exit calls. Returning early from
        // inside a branch would skip the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btnLeft) {
            onBackPressed();
        } else if (id == R.id.btnRight) {
            saveSchedule();
        } else if (id == R.id.schedule_detail_set_remindtime) {
            // The remind and priority dialogs are created once and reused. The label dialog, by
            // contrast, is rebuilt on each tap with the current label id and name.
            if (remindDialog != null) {
                remindDialog.show();
            } else {
                remindDialog = new ScheduleRemindDialog(ScheduleDetailActivity.this, scheduleInfo);
                remindDialog.setOnRemindSetListener(ScheduleDetailActivity.this);
                remindDialog.show();
            }
        } else if (id == R.id.detail_label_zone) {
            labelDialog = new ScheduleLabelDialog(ScheduleDetailActivity.this);
            labelDialog.setSelectedLabelId(scheduleInfo.getLableId());
            if (StringUtils2.isEmpty(scheduleInfo.getLable()))
                labelDialog.setSelectedLabel("");
            else
                labelDialog.setSelectedLabel(scheduleInfo.getLable());
            labelDialog.setOnLabelSelectListener(ScheduleDetailActivity.this);
            labelDialog.show();
        } else if (id == R.id.schedule_detail_set_priority) {
            if (priorityDialog != null) {
                priorityDialog.show();
            } else {
                priorityDialog = new SchedulePriorityDialog(ScheduleDetailActivity.this);
                priorityDialog.setOnPrioritySetListener(ScheduleDetailActivity.this);
                priorityDialog.show();
            }
            // The current priority is pushed into the dialog after show on every open, so a reused
            // dialog still reflects the latest value.
            priorityDialog.setPriority(scheduleInfo.getPriority());
        } else if (id == R.id.btnRight2) {
            forwardAttachment();
        } else if (id == R.id.detail_done_icon) {
            // Toggling done resets the creation time and sets order position 0 before setDoneState
            // saves. It then notifies listeners and closes without going through saveSchedule.
            scheduleInfo.setCreattime(System.currentTimeMillis());
            scheduleInfo.setOrderposition(0);
            setDoneState(!done);
            ScheduleNotifier.notifyChanged(ScheduleDetailActivity.this);
            ScheduleDetailActivity.this.finish();
        } else if (id == R.id.schedule_detail_img_icon) {
            ToastUtils2.show(this, "图片选取");
            ScheduleImagePicker.getInstance().pick(this, imageIcon);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and every return path below calls
        // activityCreateEndIns so the trace is closed.
        NBSTraceEngine.startTracing(ScheduleDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oa_schedule_detail);
        ImmersiveHelper helper = ImmersiveHelper.with(this);
        helper.setEnabled(false);
        // Missing extras default to id 0 and mode 0, and a null attContent.
        scheduleId = getIntent().getIntExtra("scheduleID", 0);
        fromType = getIntent().getIntExtra("typeFrom", 0);
        attContent = getIntent().getStringExtra("attContent");
        initViews();
        if (fromType == 0) {
            scheduleInfo = ScheduleLabelManager.getInstance(this).querySchedule(scheduleId);
            if (scheduleInfo == null) {
                finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
            // A stored item whose happen time is non-zero and already past is marked read and
            // saved before display.
            if (scheduleInfo != null && scheduleInfo.getHappentime() != 0 && scheduleInfo.getHappentime() < System.currentTimeMillis()) {//已超时,设置为已读
                scheduleInfo.setReadstate(1);
                ScheduleDataManager.getInstance(this).updateSchedule(scheduleInfo);
            }
            fillFromSchedule();
            doneIcon.setVisibility(View.VISIBLE);
            // setDoneState also writes the record, so opening an existing item always persists it
            // once.
            setDoneState((scheduleInfo.getDonestate() == 1) ? true : false);
        } else if (fromType == 1) {
            doneIcon.setVisibility(View.GONE);
            // Without attachment JSON, mode 1 shows a toast and leaves the form empty but usable.
            if (StringUtils2.isEmpty(attContent)) {
                onekeyTypeIcon.setVisibility(View.GONE);
                ToastUtils2.show(this, "附件参数为空");
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }

            onekeyTypeIcon.setVisibility(View.GONE);

            int margin_padding = DensityUtil.dp2px(this, 15);
            int margin_padding_right = DensityUtil.dp2px(this, 12);
            if (!StringUtils2.isEmpty(attContent))
                titleEdit.setPadding(margin_padding_right, margin_padding, margin_padding, margin_padding);
            else
                titleEdit.setPadding(margin_padding, margin_padding, margin_padding, margin_padding);

            // Unparseable JSON leaves the form empty. For parsed types 8, 42 and 2, the title is
            // built as "【name】 " followed by the item's own title or a fallback word.
            Attachment attf = Attachment.getAttachmentFromJson(attContent);
            if (attf == null) {
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }

            // For type 8, notice sourceType 1000 and 4000 each choose their own icon and fallback
            // word. Every other sourceType uses the third pair.
            if (attf.getAttachmentType() == 8) {
                String title = attf.getAtt_notice().getTitle();
                String data = null;
                if (attf.getAtt_notice().getSourceType() == 1000) {
                    data = StringUtils2.isEmpty(title) ? ("【" + attf.getAtt_notice().getCreaterName() + "】 站内信函") : ("【" + attf.getAtt_notice().getCreaterName() + "】 " + title);
                    onekeyTypeIcon.setImageResource(R.drawable.schedule_onekey_type_zhannei);
                } else if (attf.getAtt_notice().getSourceType() == 4000) {
                    data = StringUtils2.isEmpty(title) ? ("【" + attf.getAtt_notice().getCreaterName() + "】 审批") : ("【" + attf.getAtt_notice().getCreaterName() + "】 " + title);
                    onekeyTypeIcon.setImageResource(R.drawable.schedule_onekey_type_shenpi);
                } else {
                    data = StringUtils2.isEmpty(title) ? ("【" + attf.getAtt_notice().getCreaterName() + "】 通知") : ("【" + attf.getAtt_notice().getCreaterName() + "】 " + title);
                    onekeyTypeIcon.setImageResource(R.drawable.schedule_onekey_type_notice);
                }
                titleEdit.setText(data);
                contentEdit.requestFocus();
                attachments.add(attf);
                refreshAttachments();
                showKeyboard(contentEdit);
            } else if (attf.getAttachmentType() == 42) {
                String data = null;

                // Message text is used when present; otherwise a fixed fallback follows the
                // conversation name. All whitespace is removed afterwards, so multi-line messages
                // become one line.
                if (StringUtils2.isEmpty(attf.getAtt_chat_message().getMessageContent())) {
                    data = "【" + attf.getAtt_chat_message().getConversationName() + "】" + "聊天消息";
                } else {
                    data = "【" + attf.getAtt_chat_message().getConversationName() + "】" + attf.getAtt_chat_message().getMessageContent();
                    data.trim();
                }

                final String content = removeWhitespace(data);
                // getWidth returns 0 before layout, so sizing runs 100 ms later on the main
                // thread. The usable width is the field width minus 20 dp.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        float width = titleEdit.getWidth() - DensityUtil.dp2px(ScheduleDetailActivity.this, 20);
                        int length = content.length();
                        float size = titleEdit.getTextSize();
                        if (measureTextWidth(content, size) < width) {
                            titleEdit.setText(content);
                            titleEdit.setSelection(length);
                        } else {
                            // Truncation tries prefixes from 15 characters up. For example, if
                            // content plus "..." first overflows at a 21-character prefix, the
                            // title becomes the first 20 characters plus "...". If no prefix
                            // overflows, the title is left unset.
                            for (int i = 15; i < length; i++) {
                                if (measureTextWidth(content.substring(0, i) + "...", size) > width) {
                                    titleEdit.setText(content.substring(0, i - 1) + "...");
                                    titleEdit.setSelection((content.substring(0, i - 1) + "...").length());
                                    break;
                                }
                            }
                        }
                    }
                }, 100);

                // The full message text goes into the content field, while the title holds the
                // shortened whitespace-free version.
                onekeyTypeIcon.setImageResource(R.drawable.schedule_onekey_type_xiaoxi);
                contentEdit.setText(attf.getAtt_chat_message().getMessageContent());
                attachments.add(attf);
                refreshAttachments();
            } else if (attf.getAttachmentType() == 2) {
                String data = StringUtils2.isEmpty(attf.getAtt_note().getTitle()) ? ("【" + attf.getAtt_note().getCreatorName() + "】 笔记") : ("【" + attf.getAtt_note().getCreatorName() + "】 " + attf.getAtt_note().getTitle());
                titleEdit.setText(data);
                onekeyTypeIcon.setImageResource(R.drawable.schedule_onekey_type_note);
                contentEdit.requestFocus();
                attachments.add(attf);
                refreshAttachments();
                showKeyboard(contentEdit);
            }

        } else if (fromType == -1) {//新事务
            // A blank new item focuses the title. No attachment is set, so attContent stays
            // whatever the intent supplied.
            doneIcon.setVisibility(View.GONE);
            titleEdit.requestFocus();
            showKeyboard(contentEdit);
        } else if (fromType == -2) {//任务卡片
            doneIcon.setVisibility(View.GONE);
            // Mode -2 takes a ScheduleInfo from the "cardInfo" parcelable. Without one, the form
            // stays blank with the default empty record.
            Bundle bundle = getIntent().getExtras();
            ScheduleInfo info = bundle.getParcelable("cardInfo");
            if (info != null) {
                scheduleInfo = info;
                fillFromSchedule();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onPrioritySet(int priority) {
        // priority and prioritynew are both set to the chosen value, so a later fillFromSchedule
        // reads the same level.
        scheduleInfo.setPriority(priority);
        scheduleInfo.setPrioritynew(priority);
        // Here 0 maps to low, 1 to middle, and any other value to high, with the same texts,
        // colours and icons that fillFromSchedule uses for 0, 1 and 2.
        scheduleInfo.setPriorityname(priority == 0 ? "低" : (priority == 1 ? "中" : "高"));
        priorityView.setTextColor(Color.parseColor(priority == 0 ? "#0099ff" : (priority == 1 ? "#ff8d30" : "#ff3b30")));
        priorityView.setText(priority == 0 ? "低" : (priority == 1 ? "中" : "高"));
        priorityIcon.setImageResource(priority == 0 ? R.drawable.schedule_edit_priority_no : (priority == 1 ? R.drawable.schedule_edit_priority_mid : R.drawable.schedule_edit_priority_high));
    }

    @Override
    public void onLabelSelected(int labelId, String name) {
        // The id and name are stored together. saveSchedule may still replace the id by looking
        // the name up, or in mode -2 by inserting a new label.
        scheduleInfo.setLableId(labelId);
        scheduleInfo.setLable(name);
        // An empty name, meaning no label chosen, shows the same placeholder text that
        // fillFromSchedule uses.
        if (StringUtils2.isEmpty(name)) {
            labelView.setText("未设置");
        } else {
            labelView.setText(name);
        }
    }

    /**
     * After 300 ms it toggles the input method window. It acts on the window rather than on the
     * given field, so callers request focus first.
     */
    public void showKeyboard(final EditText editText) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 300);
    }

    /**
     * Returns true when both records produce identical toString text. Both arguments must be
     * non-null.
     */
    public boolean isSameSchedule(ScheduleInfo scheduleInfo, ScheduleInfo oldEscheduleInfo) {
        return StringUtils2.isEqual(scheduleInfo.toString(), oldEscheduleInfo.toString());
    }

    // 获取指定文字的中英混合长度
    public float measureTextWidth(String text, float textSize) {
        // A fresh paint carries only the text size, so the measurement uses the default typeface
        // rather than the field's own paint.
        TextPaint FontPaint = new TextPaint();
        FontPaint.setTextSize(textSize);
        return FontPaint.measureText(text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to instrumentation, then keeps normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ScheduleDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart, resume and start are each bracketed by instrumentation begin and end calls
        // around the superclass call.
        NBSAppInstrumentation.activityRestartBeginIns(ScheduleDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ScheduleDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ScheduleDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the application state monitor before the superclass stop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(ScheduleDetailActivity.class.getName());
        super.onStop();
    }
}
