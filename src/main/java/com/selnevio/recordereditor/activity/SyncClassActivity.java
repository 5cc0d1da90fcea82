/*
 * Runs a synced-class screen: a pager of five pages chosen by tab buttons. The session values are
 * the sync flag, user type, sync code, helper password and current question. onCreate reads them
 * from the launching Intent, registers click listeners, builds the pager and sets tab visibility
 * by userType. restoreState can later apply a bundle of the same values and recompute that
 * visibility. Each of the three real fragments gets this activity as its SyncFragment.Callback,
 * and every exit path returns the session values as the activity result.
 */
package com.selnevio.recordereditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.core.views.components.NoScrollViewPager;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.activity.syncClass.GridSourceActivity;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.recorder.editor.base.sync.PlaceholderFragment;
import lib.recorder.editor.base.sync.SecondFragment;
import lib.recorder.editor.base.sync.SyncFragment;
import lib.recorder.editor.base.sync.ThirdFragment;
import lib.recorder.editor.base.sync.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/recordereditor/activity/SyncClassActivity")
@NBSInstrumented
public class SyncClassActivity extends BaseActivity implements View.OnClickListener, SyncFragment.Callback {

    public NoScrollViewPager viewPager;
    public ViewPagerAdapter pagerAdapter;
    /**
     * Pages in pager order: 0 sync page, 1 second page, 2 third page, 3 and 4 placeholders. The
     * tab handlers in onClick select pages by these indices, so reordering this list changes which
     * tab shows which page.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public SyncFragment syncFragment;
    public SecondFragment secondFragment;
    public ThirdFragment thirdFragment;
    /**
     * Read from the Intent extra "isSyning" (default false); while false, onClick refuses every
     * tab except manager.
     */
    public boolean isSyncing;
    public String noteId;
    // 1 为听课模式
    public int userType = -1;
    public String syncCode;
    /**
     * 云助手连接密码
     */
    public String helperPass;
    /**
     * Raw list taken from the Intent's "sourceList" parcelable extra and handed unchanged to
     * GridSourceActivity by the broadcast button.
     */
    public ArrayList sourceList;
    /**
     * 流数据偏移量
     */
    public int flowDataOffset;
    //当前题目相关
    public int curQuestionType;
    /**
     * Current question state, filled from the Intent in onCreate or by restoreState, and copied
     * back out by getMessage and the back paths.
     */
    public String curAnswer, curQuestionCode;
    /**
     * Set only by onSelectedItemsChanged. The add-to-note button casts it to an ArrayList of
     * Parcelable, so the list passed in must be an ArrayList whose items are Parcelable.
     */
    public List<VoiceNoteItem> selectedItems;
    public NBSTraceUnit traceUnit;

    /**
     * The sync page's arguments copy the session fields at call time. onCreate therefore calls
     * this after reading the Intent, and later changes to isSyncing or syncCode do not reach those
     * arguments.
     */
    private void setupViewPager() {
        viewPager = (NoScrollViewPager) this.findViewById(R.id.view_pager);
        viewPager.setNoScroll(true);

        //同步课堂第一页
        syncFragment = new SyncFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSync",  isSyncing);
        bundle.putString("noteId", noteId);
        bundle.putString("syncCode", syncCode);
        bundle.putString("helperPass", helperPass);
        bundle.putInt("userType",  userType);
        syncFragment.setArguments(bundle);
        // Each fragment is given this activity, which implements SyncFragment.Callback.
        syncFragment.setCallback(this);
        fragments.add(syncFragment);
        //同步课堂第二页
        secondFragment = new SecondFragment();
        secondFragment.setCallback(this);
        fragments.add(secondFragment);
        //同步课堂第三页
        thirdFragment = new ThirdFragment();
        thirdFragment.setCallback(this);
        fragments.add(thirdFragment);
        //第四第五页占位
        fragments.add(new PlaceholderFragment());
        fragments.add(new PlaceholderFragment());
        //配置adapter
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Applies a session bundle whose keys match those getMessage writes, with "codeStr" for the
     * sync code. Each field changes only if its key is present, and a null bundle changes nothing,
     * not even tab visibility.
     */
    @Override
    public void restoreState(Bundle state) {
        if (state != null) {
            if (state.containsKey("isSyncing")) {
                isSyncing = state.getBoolean("isSyncing");
            }
            if (state.containsKey("userType")) {
                userType = state.getInt("userType");
            }
            if (state.containsKey("codeStr")) {
                syncCode = state.getString("codeStr");
            }
            if (state.containsKey("helperPass")) {
                helperPass = state.getString("helperPass");
            }
            if (state.containsKey("curQuestionType")) {
                curQuestionType = state.getInt("curQuestionType");
            }
            if (state.containsKey("curAnswer")) {
                curAnswer = state.getString("curAnswer");
            }
            if (state.containsKey("curQuestionCode")) {
                curQuestionCode = state.getString("curQuestionCode");
            }
            if (state.containsKey("flowDataOffset")) {
                flowDataOffset = state.getInt("flowDataOffset");
            }
            // 根据同步状态和用户类型切换标签按钮
            if (isSyncing) {
                // Example: isSyncing true and userType 1 hide broadcast, statistic and interact
                // and show the student tab. When not syncing, statistic and interact are shown
                // whatever userType is.
                if (userType == 1) {
                    findViewById(R.id.boroad_cast_btn).setVisibility(View.GONE);
                    findViewById(R.id.tab_statistic_btn).setVisibility(View.GONE);
                    findViewById(R.id.tab_interact_btn).setVisibility(View.GONE);
                    findViewById(R.id.tab_student_interact_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tab_student_interact_btn).setVisibility(View.GONE);
                    findViewById(R.id.tab_statistic_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.tab_interact_btn).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.tab_student_interact_btn).setVisibility(View.GONE);
                findViewById(R.id.tab_statistic_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.tab_interact_btn).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the caller's list by reference; the add-to-note button later returns it.
     */
    @Override
    public void onSelectedItemsChanged(List<VoiceNoteItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * Packs the session values under the keys restoreState reads, so the bundle can be fed back to
     * it. noteId, sourceList and flowDataOffset are not included.
     */
    @Override
    public Bundle getMessage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSyncing",  isSyncing);
        bundle.putInt("userType",  userType);
        bundle.putString("codeStr", syncCode);
        bundle.putString("helperPass", helperPass);
        bundle.putInt("curQuestionType",curQuestionType);
        bundle.putString("curAnswer",curAnswer);
        bundle.putString("curQuestionCode",curQuestionCode);
        return bundle;
    }

    /**
     * Dispatches by view id with separate if blocks. The enter call at the top is matched by
     * onClickEventExit before each early return and at the end, so any new return path must call
     * it too.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Returns the session values under the same "isSyning" key onCreate reads, then closes the
        // screen.
        if (view.getId() == R.id.top_menu_back) {
            Intent intent = new Intent();
            intent.putExtra("isSyning", isSyncing);
            intent.putExtra("userType", userType);
            intent.putExtra("syncCode", syncCode);
            intent.putExtra("helperPass", helperPass);
            intent.putExtra("curQuestionType",curQuestionType);
            intent.putExtra("curAnswer",curAnswer);
            intent.putExtra("curQuestionCode",curQuestionCode);
            setResult(RESULT_OK, intent);
            finish();
        }

        // The manager tab is the only tab that opens without an active sync; it shows page 0 and
        // hides both action buttons.
        if (view.getId() == R.id.tab_manager_btn) {
            viewPager.setCurrentItem(0);
            //点击管理按钮隐藏主播台按钮
            findViewById(R.id.boroad_cast_btn).setVisibility(View.GONE);
            findViewById(R.id.add_to_note_btn).setVisibility(View.GONE);
        }
        if (view.getId() == R.id.tab_interact_btn) {
            // Without an active sync this shows a toast and leaves the current page unchanged.
            if(!isSyncing) {
                Toast.makeText(SyncClassActivity.this, this.getString(R.string.sync_cannot_view), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            viewPager.setCurrentItem(1);
            //点击交互按钮隐藏主播台按钮
            findViewById(R.id.boroad_cast_btn).setVisibility(View.GONE);
            findViewById(R.id.add_to_note_btn).setVisibility(View.GONE);
        }
        if (view.getId() == R.id.tab_scroll_btn) {
            if(!isSyncing) {
                Toast.makeText(SyncClassActivity.this, this.getString(R.string.sync_cannot_view), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // 非听课模式显示主播台按钮，听课模式显示加入笔记按钮
            if(userType != 1) {
                findViewById(R.id.boroad_cast_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.add_to_note_btn).setVisibility(View.GONE);
            }else {
                findViewById(R.id.add_to_note_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.boroad_cast_btn).setVisibility(View.GONE);
            }

            viewPager.setCurrentItem(2);
        }
        if (view.getId() == R.id.tab_statistic_btn) {
            if(!isSyncing) {
                Toast.makeText(SyncClassActivity.this, this.getString(R.string.sync_cannot_view), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Index 3 is a placeholder page.
            viewPager.setCurrentItem(3);
            //点击统计按钮隐藏主播台按钮
            findViewById(R.id.boroad_cast_btn).setVisibility(View.GONE);
            findViewById(R.id.add_to_note_btn).setVisibility(View.GONE);
        }
        //学生互动页
        if (view.getId() == R.id.tab_student_interact_btn) {
            if(!isSyncing) {
                Toast.makeText(SyncClassActivity.this, this.getString(R.string.sync_cannot_view), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Index 4 is the second placeholder page.
            viewPager.setCurrentItem(4);
            //点击交互按钮隐藏主播台按钮
            findViewById(R.id.boroad_cast_btn).setVisibility(View.GONE);
            findViewById(R.id.add_to_note_btn).setVisibility(View.GONE);
        }
        if (view.getId() == R.id.boroad_cast_btn) {
            // Opens GridSourceActivity with the sync code and source list, without finishing this
            // screen or setting a result.
            Intent intent = new Intent(this, GridSourceActivity.class);
            intent.putExtra("syncCode", syncCode);
            intent.putParcelableArrayListExtra("sourceList", sourceList);
            startActivity(intent);
        }
        if (view.getId() == R.id.add_to_note_btn) {
            // Returns the selected items with fewer session values than the back paths: no
            // question fields.
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectedItems", (ArrayList<? extends Parcelable>) selectedItems);
            intent.putExtra("isSyning", isSyncing);
            intent.putExtra("userType", userType);
            intent.putExtra("syncCode", syncCode);
            intent.putExtra("helperPass", helperPass);
            setResult(RESULT_OK, intent);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Tracing starts before super.onCreate, and activityCreateEndIns closes it as the last step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SyncClassActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_class);
        // Extras are read before setupViewPager, because the sync page's arguments copy these
        // values.
        isSyncing = getIntent().getBooleanExtra("isSyning", false);
        noteId = getIntent().getStringExtra("noteId");
        this.userType = getIntent().getIntExtra("userType", -1);
        syncCode = getIntent().getStringExtra("syncCode");
        helperPass = getIntent().getStringExtra("helperPass");
        sourceList = getIntent().getParcelableArrayListExtra("sourceList");
        // curQuestionType defaults to 1 when the extra is missing, while userType defaults to -1.
        curQuestionType = getIntent().getIntExtra("curQuestionType",1);
        curAnswer = getIntent().getStringExtra("curAnswer");
        curQuestionCode = getIntent().getStringExtra("curQuestionCode");
        // 设置标题事件
        findViewById(R.id.top_menu_back).setOnClickListener(this);
        findViewById(R.id.tab_manager_btn).setOnClickListener(this);
        findViewById(R.id.tab_interact_btn).setOnClickListener(this);
        findViewById(R.id.tab_student_interact_btn).setOnClickListener(this);
        findViewById(R.id.tab_scroll_btn).setOnClickListener(this);
        findViewById(R.id.tab_statistic_btn).setOnClickListener(this);

        // 初始化页卡
        setupViewPager();
        // The student-interact tab starts hidden, and only userType 1 in the switch below shows it
        // again.
        findViewById(R.id.tab_student_interact_btn).setVisibility(View.GONE);
        findViewById(R.id.boroad_cast_btn).setOnClickListener(this);
        findViewById(R.id.add_to_note_btn).setOnClickListener(this);
        // userType 0 or 2 shows interact and broadcast. 1 (listening mode) swaps the statistic and
        // interact tabs for the student tab and hides broadcast. Any other value, such as the
        // default -1, keeps the layout's visibility apart from the hidden student tab.
        switch (userType) {
            case 0:
            case 2:
                findViewById(R.id.tab_interact_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.boroad_cast_btn).setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(R.id.tab_statistic_btn).setVisibility(View.GONE);
                findViewById(R.id.tab_interact_btn).setVisibility(View.GONE);
                findViewById(R.id.tab_student_interact_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.boroad_cast_btn).setVisibility(View.GONE);
                break;
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Treats the hardware back key like the back menu item, but also returns flowDataOffset.
     * Returning true consumes the key so super does not handle it as well; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SyncClassActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isSyning", isSyncing);
            intent.putExtra("userType", userType);
            intent.putExtra("syncCode", syncCode);
            intent.putExtra("helperPass", helperPass);
            intent.putExtra("curQuestionType",curQuestionType);
            intent.putExtra("curAnswer",curAnswer);
            intent.putExtra("curQuestionCode",curQuestionCode);
            intent.putExtra("flowDataOffset",flowDataOffset);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the next lifecycle overrides only wrap the framework call in NBS tracing calls.
     */
    @Override
    public void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(SyncClassActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume(){
        NBSAppInstrumentation.activityResumeBeginIns(SyncClassActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart(){
        NBSApplicationStateMonitor.getInstance().activityStarted(SyncClassActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the NBS state monitor before the framework stop runs.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SyncClassActivity.class.getName());
        super.onStop();
    }
}
