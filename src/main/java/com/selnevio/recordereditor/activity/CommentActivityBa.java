/*
 * Lets the user build comments for a voice note from several sources and hands them back to the
 * screen that opened it. In onCreate a CommentPresenterImpl is built; it loads the saved phrases
 * and the current template, and answers through the CommentView methods here: renderTags,
 * showTemplate, addTag, returnResult and the loading dialog. Phrases are edited in
 * WordManageActivity (request 3001) and a template is chosen in CommentTemplateActivity (request
 * 3002). Both come back through onActivityResult, which reloads the phrases or re-renders the
 * template. Submit gathers every selected tag and the typed text into a JSON list of VoiceNoteItem
 * under the result key "1103".
 */
package com.selnevio.recordereditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.views.components.TagContainerLayout;
import com.selnevio.core.views.components.TagView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.PhraseBean;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.json.parser.JsonParser;
import lib.module.core.widget.dialog.LoadingDialog;
import lib.app.editor.adapter.PhraseAdapter;
import com.elnoren.core.BaseActivity;
import lib.module.editor.mvp.model.CommentModel;
import lib.module.editor.mvp.presenter.CommentPresenter;
import lib.module.editor.mvp.presenter.CommentPresenterImpl;
import lib.module.editor.mvp.view.CommentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Route(path = "/recordereditor/activity/CommentActivityBa")
@NBSInstrumented
public class CommentActivityBa extends BaseActivity implements CommentView {
    /**
     * Created in onCreate before any listener can fire; every view callback and click handler uses
     * it without a null check.
     */
    public CommentPresenter presenter;
    public static final String TAG_NAME = "CommentActivity";
    /**
     * Holds the views the presenter renders from the template JSON; collectSelectedTexts walks
     * this tree on submit.
     */
    public LinearLayout templateContainer;
    public EditText commentInput;
    public LoadingDialog loadingDialog;
    /**
     * Holds the phrase tags; their selection state decides which phrases go into the submitted
     * result.
     */
    public TagContainerLayout tagContainer;
    public PhraseAdapter.OnItemActionListener phraseCallback;
    public TextView exportCountView;
    public Button addButton;
    public NBSTraceUnit traceUnit;

    @Override
    public void showLoading() {
        // A repeated showLoading reuses the dialog that is already open.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a new dialog rather than reshow
            // the dismissed one.
            loadingDialog = null;
        }
    }

    @Override
    public void setExtraLayoutVisible(boolean isVisible) {
        // Both rows are looked up on each call and always switched together.
        LinearLayout layoutTwo = (LinearLayout) findViewById(R.id.comment_layout_two);
        LinearLayout layoutThree = (LinearLayout) findViewById(R.id.comment_layout_three);
        if(!isVisible) {
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
        } else {
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 3001 is the code used when opening WordManageActivity. The phrase list may have
            // changed there, so it is fetched again.
            if (requestCode == 3001) {
                presenter.loadPhrases();
            }

            if (requestCode == 3002) {
                // 3002 comes back from CommentTemplateActivity, whose extra holds the chosen
                // template as a JSON string; key_info is shown as its name and content_value is
                // its body.
                String content = data.getStringExtra("SELECTED_TEMPLATE");
                JSONObject entity = JsonParser.parseObject(content);
                ((TextView) findViewById(R.id.template_name)).setText(entity.getString("key_info"));
                // The old template's views are removed first so the new one does not render below
                // them.
                templateContainer.removeAllViews();
                presenter.renderTemplate(this, templateContainer, entity.getJSONObject("content_value"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end,
        // so the span covers all of the setup below.
        NBSTraceEngine.startTracing(CommentActivityBa.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_page_layout_ba);

        tagContainer  = (TagContainerLayout) findViewById(R.id.tag_list);
        commentInput = (EditText) findViewById(R.id.add_comment_et);
        templateContainer = (LinearLayout) findViewById(R.id.template_container);
        presenter = new CommentPresenterImpl(this, new CommentModel());
        // The presenter gets a weak reference to this activity and the launching intent, and it
        // must be initialised before loadPhrases runs.
        presenter.init(new WeakReference<Activity>(this), getIntent());
        presenter.loadPhrases();

        exportCountView = (TextView) findViewById(R.id.export_num);
        addButton = (Button) findViewById(R.id.comment_add_btn);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The raw input is passed on; when the presenter calls addTag, the new phrase
                // appears selected and the input is cleared.
                presenter.addPhrase(commentInput.getText().toString());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The presenter answers through showTemplate, which fills templateContainer.
        presenter.loadTemplate(this);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen first opens.
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

        findViewById(R.id.comment_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.comment_bz_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // All five quick buttons call addQuickComment and differ only in the VoiceNoteItem
                // type they pass.
                presenter.addQuickComment(VoiceNoteItem.Type.KEYPOINT);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.comment_dz_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.addQuickComment(VoiceNoteItem.Type.FAVOUR);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.comment_bzt_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.addQuickComment(VoiceNoteItem.Type.UNFAVOUR);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.comment_yw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.addQuickComment(VoiceNoteItem.Type.DOUBT);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.comment_task_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.addQuickComment(VoiceNoteItem.Type.TASK);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //切换模版
        findViewById(R.id.switch_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(CommentActivityBa.this, CommentTemplateActivity.class);
                // The result arrives in onActivityResult under 3002.
                startActivityForResult(intent, 3002);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //保存（采集）
        findViewById(R.id.top_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Texts are gathered in a fixed order: template selections first, then selected
                // phrase tags, then the typed text last. With template tag "A" and phrase "B"
                // selected and "C" typed, the result lists A, B, C.
                List<String> list = collectSelectedTexts(templateContainer);
                list.addAll(tagContainer.getSelectedTagViewText());

                String input = commentInput.getText().toString();
                // An empty input is skipped so no blank item is sent.
                if (!TextUtils.isEmpty(input)) {
                    list.add(input);
                }

                List<VoiceNoteItem> voiceNoteItemList = new ArrayList<>();
                for (String text: list) {
                    VoiceNoteItem item = new VoiceNoteItem();
                    // Each item gets a random UUID with its dashes removed, which leaves 32 hex
                    // characters.
                    item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    item.setFileContent(text);
                    // Every submitted text is typed PHRASE, whatever its source; quick-comment
                    // types come only from the quick buttons.
                    item.setFileType(VoiceNoteItem.Type.PHRASE);
                    voiceNoteItemList.add(item);
                }

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The whole list goes into one string extra, under the same key that returnResult
                // uses for its single item.
                bundle.putString("1103",JsonParser.toJSONString(voiceNoteItemList));
                data.putExtras(bundle);

                // RESULT_OK is set even when nothing was selected; the list is then serialized
                // empty.
                setResult(Activity.RESULT_OK,data);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.comment_manage_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(CommentActivityBa.this, WordManageActivity.class);
                // The result arrives in onActivityResult under 3001, which reloads the phrases.
                startActivityForResult(intent, 3001);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommentActivityBa.class.getName());
        //监控返回键
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back finishes without setting a result, so the caller gets RESULT_CANCELED unless a
            // result was set earlier.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //页面恢复时发送广播
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommentActivityBa.class.getName());
        super.onResume();
        Intent intent = new Intent();
        intent.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        // Sent on every resume, including the return from the template and phrase screens, with
        // the action constant from RecorderService.
        sendBroadcast(intent);
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addTag(String content) {
        // The new tag is inserted at position 0 and selected at once, so it is included on submit
        // without another tap.
        tagContainer.addTag(content, 0);
        tagContainer.getTagView(0).selectView();
        commentInput.setText("");
    }

    @Override
    public void renderTags(List<PhraseBean> phrases) {
        // All previous tags are removed, so any selection made before a reload is lost.
        tagContainer.removeAllTags();
        tagContainer.setBackgroundColor(getResources().getColor(R.color.white));
        tagContainer.setBorderWidth(0);
        tagContainer.setBorderColor(getResources().getColor(R.color.trans_white));
        tagContainer.setTagTextSize(getResources().getDimension(R.dimen.font_leve6_size));

        List<String> list = new ArrayList<>();
        for (PhraseBean phrase : phrases) {
            list.add(phrase.getContent());
        }

        // Tags are made clickable and selectable before setTags so the new tags respond to taps.
        tagContainer.setIsTagViewClickable(true);
        tagContainer.setIsTagViewSelectable(true);
        tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                TagView tagView = tagContainer.getTagView(position) ;
                // Each tap toggles the tag's selection; the other tag callbacks do nothing.
                if (tagView.getIsViewSelected()) {
                    tagView.deselectView();
                } else {
                    tagView.selectView();
                }
            }
            @Override
            public void onTagCrossClick(int position) {}
            @Override
            public void onTagLongClick(int position, String text) {}
            @Override
            public void onSelectedTagDrag(int position, String text) {}
        });
        tagContainer.setTags(list);
    }

    /**
     * Walks the view tree depth first in child order. It descends into nested LinearLayouts and
     * takes the selected texts of every TagContainerLayout it meets; all other views are ignored.
     */
    private List<String> collectSelectedTexts(ViewGroup container) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); ++i) {
            View ch = container.getChildAt(i);
            if (ch instanceof LinearLayout) {
                list.addAll(collectSelectedTexts((LinearLayout) ch));
            } else if (ch instanceof TagContainerLayout) {
                list.addAll(((TagContainerLayout) ch).getSelectedTagViewText());
            }
        }
        return list;
    }

    @Override
    public void showTemplate(String templateName, JSONObject content) {
        ((TextView) findViewById(R.id.template_name)).setText(templateName);
        // The presenter draws the template content into templateContainer.
        presenter.renderTemplate(this, templateContainer, content);
    }

    @Override
    public void returnResult(VoiceNoteItem voiceNoteItem) {
        // The result reuses the launching intent and its extras, so any extras the caller passed
        // are returned along with the one-item list.
        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        List<VoiceNoteItem> mVoiceNoteList = new ArrayList<>();
        mVoiceNoteList.add(voiceNoteItem);
        bundle.putString("1103",JsonParser.toJSONString(mVoiceNoteList));
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommentActivityBa.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told of start and stop before the superclass call.
        NBSApplicationStateMonitor.getInstance().activityStarted(CommentActivityBa.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommentActivityBa.class.getName());
        super.onStop();
    }


}
