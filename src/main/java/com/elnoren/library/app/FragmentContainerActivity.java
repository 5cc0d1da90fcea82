/*
 * Hosts one fragment whose class and arguments come from the launching Intent, in the
 * fragment_container view. Callers pass a Fragment class under FRAGMENT_KEY, an optional Bundle
 * under EXTRAS_KEY and an optional boolean under SWIPE_BACK_ENABLE_KEY. onCreate reuses a fragment
 * restored by the FragmentManager or otherwise creates one reflectively, and finishes the activity
 * when neither gives a fragment. Back presses go first to the fragment when it implements
 * BackHandler, and then to the default handling.
 */
package com.elnoren.library.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.library.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.shared.library.app.BackHandler;
import app.core.common.base.immersive.ImmersiveHelper;
import com.elnoren.core.BaseActivity;
import core.shared.library.util.ActivityHelper;

/**
 * 装载Fragment的基础Activity.
 */
@NBSInstrumented
public class FragmentContainerActivity extends BaseActivity{
    /**
     * Set in onCreate; when it stays null the activity finishes.
     */
    public Fragment currentFragment;
    public NBSTraceUnit traceUnit;
    public static final String FRAGMENT_KEY = "fragment";//fragment.class
    public static final String EXTRAS_KEY = "extras";//bundle

    public static final String SWIPE_BACK_ENABLE_KEY = "swipeBackEnable";//boolean

    /**
     * Needs a class with an accessible no-argument constructor; a null class or a failed
     * newInstance gives null, which makes onCreate finish the activity.
     */
    private Fragment createFragment(Class<? extends Fragment> cls,Bundle bundle){
        if(cls != null){
            try {
                Fragment fragment = cls.newInstance();
                // The bundle may be null, in which case the fragment gets no arguments.
                fragment.setArguments(bundle);
                return fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the fragment only when it exists, is attached and implements
        // BackHandler.
        if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof BackHandler) {
            BackHandler backHandler = (BackHandler) currentFragment;
            // The press is consumed only when canGoBack is true and onBackPressed also returns
            // true; otherwise it falls through to super.
            if (backHandler.canGoBack()) {
                if (backHandler.onBackPressed()) return;
            }

        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FragmentContainerActivity.class.getName());
        // Called before super.onCreate, so it runs ahead of the base class setup.
        ActivityHelper.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_activity_fragment_container);

        Intent intent = getIntent();
        // Defaults to false, so unless the caller passes true both swipe-back and the immersive
        // helper are turned off.
        boolean swipeBackEnable = intent.getBooleanExtra(SWIPE_BACK_ENABLE_KEY,false);
        if (!swipeBackEnable){
            ImmersiveHelper.with(this).setSwipeBackEnabled(false);
            ImmersiveHelper.with(this).setEnabled(false);
        }
        Bundle extras = getIntent().getBundleExtra(EXTRAS_KEY);
        // When the extra is missing this yields null, so createFragment returns null and the
        // activity finishes.
        Class<? extends Fragment> cls = (Class<? extends Fragment>) intent.getSerializableExtra(FRAGMENT_KEY);
        // The manager is searched only on recreation, which is when savedInstanceState is
        // non-null; on a first launch nothing has been restored.
        Fragment restored = savedInstanceState != null ? getSupportFragmentManager().findFragmentById(R.id.fragment_container) : null;
        currentFragment = restored != null ? restored : createFragment(cls,extras);
        if(currentFragment != null){
            // The fragment is added only on first creation; on recreation after a config
            // change the manager restores the old one, which is reused.
            if (restored == null) getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,currentFragment).commit();
        }else{
            // Nothing to show, so the empty container is closed.
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported before the default key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FragmentContainerActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FragmentContainerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FragmentContainerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FragmentContainerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FragmentContainerActivity.class.getName());
        super.onStop();
    }
}
