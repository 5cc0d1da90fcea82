/*
 * Renders the punch (check-in) button panel, whose look comes from the flags punched, afterWork
 * and flagHidden plus the shared PunchUtils.autoPunching flag. Callers set these flags through
 * chained setters and then call refreshState (grey, not clickable), enablePunch (blue) or
 * highlightPunch (yellow). The last two end in updateAutoPunchState, which starts or stops a
 * spinning progress image. A daemon Timer sends the current hour-minute string every second
 * through PunchHandler to the handler's thread, where it fills timerText. Tapping the switch text
 * flips afterWork and rewrites both labels and duty.
 */
package com.elnoren.mobile.wifi.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.library.util.TimeFormatter;
import com.elnoren.mobile.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import shared.core.support.punch.util.PunchUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 签到操作面板组件
 */
@NBSInstrumented
public class PunchOperationPanel extends RelativeLayout implements View.OnClickListener {

    public LinearLayout punchLayout;
    public TextView punchCardText;
    public TextView mobilePunchFlagText;
    public ImageView progressBar;
    public TextView timerText;
    public TextView switchPunchCardText;
    /**
     * Set directly by setDuty, or recomputed by refreshLabels from afterWork: afterWork true gives
     * 1, false gives 2.
     */
    public int duty; // 上班 1, 下班 2
    /**
     * When true, enablePunch and highlightPunch leave mobilePunchFlagText hidden.
     */
    public boolean flagHidden;
    /**
     * Created in initViews, so it is bound to the looper of the thread that built the view;
     * messages the timer thread sends are handled there, not on the timer thread.
     */
    public PunchHandler handler;
    public Timer timer;
    /**
     * Kept so stopProgressAnimation can cancel the spin and startProgressAnimation can tell one is
     * already running; null when nothing spins.
     */
    private ObjectAnimator progressAnimator;
    /**
     * Runs on the Timer's background thread, so it touches no views; it only formats the time and
     * hands it to handler. There is one instance, which stopTimer cancels and sets to null.
     */
    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            String startTimeStr = TimeFormatter.getFormatTimeHM(System.currentTimeMillis());
            // obtainMessage sets handler as the target, so sendToTarget delivers to
            // PunchHandler.handleMessage, which casts obj back to String.
            Message message = handler.obtainMessage();
            message.obj = startTimeStr;
            message.sendToTarget();
        }
    };
    public boolean punched; // 是否已签到
    /**
     * Chooses between the punch_card and punch_after_work labels, and in refreshLabels also the
     * switch label and duty.
     */
    public boolean afterWork;

    public PunchOperationPanel(Context context) {
        this(context, null);
    }

    public PunchOperationPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchOperationPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflation must come before the findViewById lookups. refreshState at the end gives the
        // first grey look, with punched and afterWork both false.
        inflate(getContext(), R.layout.view_punch_operation_panel, this);
        punchLayout = findViewById(R.id.punchLayout);
        punchCardText = findViewById(R.id.punchCardTv);
        mobilePunchFlagText = findViewById(R.id.mobilePunchFlagTv);
        progressBar = findViewById(R.id.autoPunchingProgressBar);
        timerText = findViewById(R.id.timerTv);
        switchPunchCardText = findViewById(R.id.switchPunchCardTv);
        handler = new PunchHandler(this);
        switchPunchCardText.setOnClickListener(this);
        refreshState();
    }

    /**
     * 刷新视图状态
     */
    public void refreshState() {
        // 初始化未选中状态
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_enabled_icon);
        switchPunchCardText.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_gray);
        punchLayout.setClickable(false);
        switchPunchCardText.setClickable(false);
        // The animator repeats forever, so it has to be cancelled as well as the image hidden, or
        // it would keep running unseen.
        progressBar.setVisibility(GONE);
        stopProgressAnimation();
        mobilePunchFlagText.setVisibility(GONE);
        if (punched) {// 已打卡
            punchCardText.setText(getResources().getString(R.string.today_have_punched));
        } else {// 没打卡
            // Example: with punched false, afterWork true shows punch_card and afterWork false
            // shows punch_after_work.
            punchCardText.setText(afterWork ? getResources().getString(R.string.punch_card) : getResources().getString(R.string.punch_after_work));
        }
    }

    /**
     * 高亮Wifi或定位签到
     */
    public void highlightPunch() {
        // Once punched, the panel keeps the grey state that refreshState set.
        if (punched) return;
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_icon_yellow);
        switchPunchCardText.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_yellow);
        punchLayout.setClickable(true);
        switchPunchCardText.setClickable(true);
        // The flag is hidden first and shown again only when flagHidden is false, so a flag left
        // visible by an earlier call is cleared.
        mobilePunchFlagText.setVisibility(GONE);
        if (!flagHidden) {
            mobilePunchFlagText.setVisibility(VISIBLE);
            mobilePunchFlagText.setTextColor(Color.parseColor("#fe8b83"));
        }
        updateAutoPunchState();
    }

    /**
     * If not punched and auto punching is on, shows auto_punching with the spinner; text size is
     * 14 on Wi-Fi, 13 on mobile, and left unchanged otherwise. If not auto punching, it restores
     * size 18 and the afterWork label. If punched, it falls back to refreshState.
     */
    public void updateAutoPunchState() {
        if (!punched) {
            if (PunchUtils.autoPunching) {
                punchCardText.setText(getResources().getString(R.string.auto_punching));
                if (PunchUtils.isWifiConnected(getContext())) {
                    punchCardText.setTextSize(14);
                } else if (PunchUtils.isMobileNetwork(getContext())) {
                    punchCardText.setTextSize(13);
                }
                progressBar.setVisibility(VISIBLE);
                // Only one animator runs at a time; a call while it is running keeps the same one.
                startProgressAnimation();
            } else {
                punchCardText.setTextSize(18);
                punchCardText.setText(afterWork ? getResources().getString(R.string.punch_card) : getResources().getString(R.string.punch_after_work));
                progressBar.setVisibility(GONE);
                stopProgressAnimation();
            }
        } else {
            refreshState();
        }
    }


    /**
     * Returns this so callers can chain, as in setFlagHidden(...).enablePunch().
     */
    public PunchOperationPanel setFlagHidden(boolean hidden) {
        this.flagHidden = hidden;
        return this;
    }

    /**
     * 启用签到
     */
    public void enablePunch() {
        if (punched) return;
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_icon);
        switchPunchCardText.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_blue);
        punchLayout.setClickable(true);
        switchPunchCardText.setClickable(true);
        mobilePunchFlagText.setVisibility(GONE);
        if (!flagHidden) {
            mobilePunchFlagText.setVisibility(VISIBLE);
            mobilePunchFlagText.setTextColor(getResources().getColor(R.color.elnorenBlue));
        }
        updateAutoPunchState();
    }

    /**
     * 置灰签到面板
     */
    public PunchOperationPanel showPunchedState() {
        punchLayout.setBackgroundResource(R.drawable.wifi_punch_enabled_icon);
        switchPunchCardText.setBackgroundResource(R.drawable.wifi_punch_card_switch_icon_gray);
        punchLayout.setClickable(false);
        switchPunchCardText.setClickable(false);
        progressBar.setVisibility(GONE);
        stopProgressAnimation();
        mobilePunchFlagText.setVisibility(GONE);
        if (punched) {// 已打卡
            punchCardText.setText(getResources().getString(R.string.today_have_punched));
        } else {// 没打卡
            // Unlike refreshState, the unpunched label here is always punch_card, whatever
            // afterWork holds.
            punchCardText.setText(getResources().getString(R.string.punch_card));
        }
        return this;
    }

    /**
     * 启动进度动画
     */
    private void startProgressAnimation() {
        // isStarted stays true across the repeats of an infinite animator, so a second call while
        // it spins returns here.
        if (progressAnimator != null && progressAnimator.isStarted()) return;
        // Turns progressBar from 0 to 360 degrees every 500 ms, at a linear rate, until cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f)
                .setDuration(500);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        progressAnimator = animator;
        animator.start();
    }

    private void stopProgressAnimation() {
        if (progressAnimator != null) {
            // After cancel, the field is set to null so the next start builds a fresh animator.
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * 启动计时器
     */
    public void startTimer() {
        // true makes it a daemon thread, so the timer does not keep the process alive. A delay of
        // 0 and a period of 1000 give a first tick at once and then one each second.
        timer = new Timer(true);
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Rewrites the main label and the switch label from afterWork and derives duty from it.
     * Backgrounds, clickability and the spinner are left as they are.
     */
    public void refreshLabels() {
        punchCardText.setText(afterWork ? getResources().getString(R.string.punch_card) : getResources().getString(R.string.punch_after_work));
        switchPunchCardText.setText(afterWork ? getResources().getString(R.string.switch_punch_after_work) : getResources().getString(R.string.switch_punch_card));
        duty = afterWork ? 1 : 2;
    }

    /**
     * Static, and it holds the panel only weakly, so queued timer messages do not keep the view
     * alive. Messages that arrive after the panel is collected are dropped by the null check.
     */
    public static class PunchHandler extends Handler {

        public WeakReference<PunchOperationPanel> panelRef;

        public PunchHandler(PunchOperationPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PunchOperationPanel panel = panelRef.get();
            if (panel != null) {
                panel.timerText.setText((String) msg.obj);
            }

        }
    }

    public int getDuty() {
        return duty;
    }

    public LinearLayout getPunchLayout() {
        return punchLayout;
    }

    public PunchOperationPanel setDuty(int duty) {
        this.duty = duty;
        return this;
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setSwitchPunchCardVisible(int visible) {
        switchPunchCardText.setVisibility(visible);
    }

    public void setPunchClick(boolean isCanClick) {
        punchLayout.setClickable(isCanClick);
    }

    public PunchOperationPanel setPunchLayoutVisibility(int visibility) {
        punchLayout.setVisibility(visibility);
        return this;
    }

    /**
     * Only stores the flag; the look changes on the next refreshState, enablePunch, highlightPunch
     * or showPunchedState.
     */
    public PunchOperationPanel setPunched(boolean punched) {
        this.punched = punched;
        return this;
    }

    public PunchOperationPanel updateSwitchText() {
        switchPunchCardText.setText(afterWork ? getResources().getString(R.string.switch_punch_after_work) : getResources().getString(R.string.switch_punch_card));
        return this;
    }

    /**
     * Only stores the flag; the labels follow on refreshLabels, updateSwitchText or a state
     * refresh.
     */
    public PunchOperationPanel setAfterWork(boolean afterWork) {
        this.afterWork = afterWork;
        return this;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the handling, so exit runs on every
        // path.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == switchPunchCardText) {
            // Flipping afterWork and then calling refreshLabels updates both labels and duty
            // together.
            afterWork = !afterWork;
            refreshLabels();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
