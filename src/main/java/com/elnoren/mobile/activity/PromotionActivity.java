/*
 * Displays a full-screen ad, received as a parcelable Ad extra, as a swipeable pager of images,
 * then hands off to the main tab screen. A single image gets a three-second skip countdown:
 * delayed handler messages come back through handleMessage into updateSkipCountdown. With several
 * images the skip label has no countdown, and the screen is left only by tapping skip, tapping an
 * image, or swiping left on the last page. Tapping an image builds a target intent from the ad
 * type and starts it above the main tab screen, with login in between when login is required. A
 * countdown that ends while paused is queued in pendingTasks and posted on the next resume.
 */
package com.elnoren.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rd.PageIndicatorView;

import app.core.common.base.immersive.ImmersiveHelper;
import base.app.study.group.data.TopicArgsManager;
import com.elnoren.core.BaseActivity;
import com.gartetor.util.DensityUtil;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
@NBSInstrumented
public class PromotionActivity extends BaseActivity {
	/**
	 * Key under which the splash screen puts the Ad; onCreate reads the parcelable back with it.
	 */
	public static String EXTRA_PROMOTION_DATA = "promotionData";

	/**
	 * Handler message code for countdown ticks; arg1 carries the seconds still to show.
	 */
	public static final int MSG_SKIP_COUNTDOWN = 0x2001;
	public Ad ad;
	public ViewPager viewPager;
	public TextView skipButton;
	public PageIndicatorView pageIndicator;
	public GestureDetector gestureDetector;

	public View jumpView;

	/**
	 * True between onResume and onPause; decides whether a finished countdown navigates now or
	 * waits in pendingTasks.
	 */
	public boolean resumed;
	/**
	 * Runnables held back while paused; onResume posts them to the handler and empties the list.
	 */
	public List<Runnable> pendingTasks = new ArrayList<>();

	/**
	 * Pages are prebuilt ImageViews matched by index to imageUrls, so both lists must have the
	 * same length; getCount follows the view list.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		public List<ImageView> imageViews;
		public List<String> imageUrls;

		public Context context;

		public ImagePagerAdapter(Context context, List<ImageView> imageViews, List<String> imageUrls) {
			this.context = context;
			this.imageViews = imageViews;
			this.imageUrls = imageUrls;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in imageViews, so a later instantiateItem for the same position
			// re-adds it and reloads its image.
			container.removeView(imageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every page is also an ad click target, so tapping any image runs adClickListener.
			ImageView view = imageViews.get(position);
			container.addView(view);
			ActivityUtils.loadImage(context, imageUrls.get(position), view);
			view.setOnClickListener(adClickListener);
			return view;
		}
	}

	public View.OnClickListener jumpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSActionInstrumentation.onClickEventEnter(view, this);
			if (view.getId() == R.id.jump_view) {
				gotoMainTab();
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	/**
	 * Only on the last page, a mostly horizontal fling whose start X minus end X is at least 20dp
	 * (a right-to-left swipe) leaves the screen. Example at density 3, where 20dp is 60px: start x
	 * 600 and end x 500 gives 100, which is at least 60, so gotoMainTab runs; a left-to-right or
	 * vertical fling falls through to the default handler.
	 */
	public GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// With three images, only page index 2 qualifies.
			if (viewPager.getCurrentItem() == ad.getImgs().size() - 1) {
				int flingMinistance = DensityUtil.dp2px(PromotionActivity.this, 20.0F);
				boolean flag_horizontal = Math.abs(e1.getX() - e2.getX()) > Math
						.abs(e1.getY() - e2.getY());
				if (flag_horizontal
						&& ((e1.getX() - e2.getX()) <= -flingMinistance || (e1.getX() - e2
								.getX()) >= flingMinistance)) {
					if (e1.getX() - e2.getX() >= flingMinistance) {
						gotoMainTab();
						return true;
					}
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	public View.OnClickListener adClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSActionInstrumentation.onClickEventEnter(view, this);
			// Repeated fast taps are ignored; the exit hook is called before the early return so
			// enter and exit calls stay paired.
			if (CommonUtils.isFastClick()) {
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			Intent intent = createAdIntent();
			if (intent != null) {
				// Drops queued countdown ticks so a tick cannot also start the main tab once the
				// ad target is launched.
				getWeakHandler().removeCallbacksAndMessages(null);
				if (AccountManager.getInstance().isLoginRequired()) {
					// Stack order: main tab at the bottom, login above it, ad target on top, so
					// backing out of the target passes through login to the main tab.
					startActivities(new Intent[] { createMainTabIntent(), createAccountIntent(), intent });
					overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
				} else {
					startActivities(new Intent[] { createMainTabIntent(), intent });
					overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
				}
				finish();
			} else {
				// No intent, from an unknown ad type or missing fields, means a plain exit.
				gotoMainTab();
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	/**
	 * Several images: static label, no message is sent, and leaving is up to the user. One image:
	 * shows the seconds and schedules the next tick one second later with countdown - 1. Starting
	 * from 3, the labels go 3s, 2s, 1s, 0s over three seconds, and at 0 the screen navigates.
	 */
	private void updateSkipCountdown(int countdown) {
		if (ad.getImgs().size() > 1) {
			skipButton.setText("跳过");
		} else {
			skipButton.setText("跳过" + countdown + "s");
			if (countdown > 0) {
				Message message = new Message();
				message.what = MSG_SKIP_COUNTDOWN;
				message.arg1 = countdown - 1;
				getWeakHandler().sendMessageDelayed(message, 1000);
			} else {
				//如果当前后台，等回到前台再做跳转
				if (resumed) {
					gotoMainTab();
				} else {
					pendingTasks.add(new Runnable() {
						@Override
						public void run() {
							gotoMainTab();
						}
					});
				}
			}
		}
	}

	/**
	 * Clearing handler work first stops a pending tick or posted deferred task from starting the
	 * main tab a second time.
	 */
	private void gotoMainTab() {
		getWeakHandler().removeCallbacksAndMessages(null);
		if (AccountManager.getInstance().isLoginRequired()) {
			startActivities(new Intent[] { createMainTabIntent(), createAccountIntent() });
		} else {
			startActivity(createMainTabIntent());
		}
		finish();
	}

	private Intent createAccountIntent() {
		return AccountManager.getInstance().getLoginIntent();
	}

	private Intent createMainTabIntent() {
		return new Intent(this, MainTabActivity.class);
	}

	/**
	 * Type 0 opens the link in the web viewer, using the title only if not blank. Type 1 opens a
	 * group topic and type 2 a note, and both are only built when login is not required. Any other
	 * type, or missing fields, returns null.
	 */
	private Intent createAdIntent() {
		Intent intent = null;
		switch (ad.getAdType()) {
			case 0:
				String link = ad.getLink();
				String title = ad.getTitle();
				if (!StringUtils2.isEmpty(link)) {
					WebViewerParams params = new WebViewerParams();
					params.setUrl(link);
					if (!StringUtils2.isBlank(title)) {
						params.setTitle(title);
					}
					params.setUseClientTool(1);
					intent = new Intent(this, WebAppViewerActivity.class);
					intent.putExtra("webViewerParams", params);
				}
				break;
			case 1:
				String groupId = ad.getGroupId();
				String topicId = ad.getTopicId();
				if (!StringUtils2.isEmpty(groupId) && !StringUtils2.isEmpty(topicId) && !AccountManager.getInstance().isLoginRequired()) {
					Group group = new Group();
					group.setId(groupId);
					Topic topic = new Topic();
					topic.setId(Long.parseLong(topicId));
					TopicArgsBean topicArgsBean = new TopicArgsBean(group, topic, 2);
					// The same group and topic are both saved to TopicArgsManager and put in the
					// args bundle.
					TopicArgsManager.getInstance().save(this, topicArgsBean);
					Bundle args = new Bundle();
					args.putString("groupId", groupId);
					args.putLong("topicId", Long.parseLong(topicId));
					args.putInt("from", 2);

					intent = new Intent(this, TopicBodyActivity.class);
					intent.putExtra("args", args);
				}
				break;
			case 2:
				String uid = ad.getNoteUid();
				String cid = ad.getNoteCid();
				if (!StringUtils2.isEmpty(uid) && !StringUtils2.isEmpty(cid) && !AccountManager.getInstance().isLoginRequired()) {
					intent = new Intent(this, ShowNoteActivity.class);
					intent.putExtra("uId", uid);
					intent.putExtra("noteId", cid);
					intent.putExtra("edit", 1);
				}
				break;
		}
		return intent;
	}

	/**
	 * Builds one full-size, center-cropped ImageView per image URL before wiring the pager.
	 */
	private void initAdViews() {
		viewPager = findViewById(R.id.vp_promotion);

		List<ImageView> imageViewList = new ArrayList<>();
		for (int i = 0; i < ad.getImgs().size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewList.add(imageView);
		}
		// An offscreen limit equal to the page count keeps every page attached once created.
		viewPager.setOffscreenPageLimit(imageViewList.size());
		viewPager.setAdapter(new ImagePagerAdapter(this, imageViewList, ad.getImgs()));

		pageIndicator = findViewById(R.id.page_indicator);
		// A single image hides the indicator, the same case that gets the timed countdown.
		if (ad.getImgs().size() <= 1) {
			pageIndicator.setVisibility(View.GONE);
		}
		skipButton = findViewById(R.id.btn_jump);
		jumpView = findViewById(R.id.jump_view);
		//跳过按钮延迟300毫秒后再显示
		jumpView.setVisibility(View.INVISIBLE);
		getWeakHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the reveal if the activity is already on its way out.
				if (!isFinishing()) {
					jumpView.setVisibility(View.VISIBLE);
				}
			}
		}, 300);
		jumpView.setOnClickListener(jumpClickListener);

		// Starts the countdown at 3 seconds; with several images this only sets the label.
		updateSkipCountdown(3);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// The gesture detector sees every touch before the pager, so a handled fling is turned
		// into a cancel for the views below.
		if (gestureDetector.onTouchEvent(motionEvent)) {
			//手势已处理时取消本次触摸事件
			motionEvent.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Ticks arrive through BaseActivity's weak handler, which the countdown posts to.
		if (msg.what == MSG_SKIP_COUNTDOWN) {
			updateSkipCountdown(msg.arg1);
		}
	}

	@Override
	public int getBaseStatusBarColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(PromotionActivity.class.getName());
		// Layout flags are set before super.onCreate so content draws under the status bar, which
		// stays transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		ImmersiveHelper.with(this).setEnabled(false);

		ad = (Ad) getIntent().getExtras().getParcelable(EXTRA_PROMOTION_DATA);
		// Without an ad or images, the screen leaves at once and never builds the views or the
		// gesture detector.
		if (ad == null || ad.getImgs() == null || ad.getImgs().isEmpty()) {
			gotoMainTab();
		} else {
			initAdViews();
			gestureDetector = new GestureDetector(this, flingListener);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(PromotionActivity.class.getName());
		super.onResume();
		resumed = true;
		// Copying and clearing before posting means each task is posted once and the list is empty
		// for any later deferral.
		if (!pendingTasks.isEmpty()) {
			List<Runnable> runnableList = new ArrayList<>();
			runnableList.addAll(pendingTasks);
			pendingTasks.clear();
			for (Runnable runnable : runnableList) {
				getWeakHandler().post(runnable);
			}
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * Back is swallowed; leaving goes through skip, an ad tap, a last-page fling or the countdown.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * These lifecycle and key overrides only wrap the base calls with tracing hooks.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, PromotionActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(PromotionActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(PromotionActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(PromotionActivity.class.getName());
		super.onStop();
	}

	public NBSTraceUnit _nbs_trace;
}
