/*
 * Acts as a pass-through entry screen: when started with a file or content URI it copies the data
 * into a temporary folder under StoragePaths.rootPath and opens OtherCloudSaveActivity on the
 * copy, otherwise it just brings up the app. When login is needed, onCreate defers the same choice
 * to the AccountManager.runWithLogin callback, which reaches the private methods through the
 * static helpers. The copy runs on an RxJava io thread and its result is handled on the main
 * thread. Every launch goes through launchTargets, which puts MainTabActivity underneath when it
 * is not running and then finishes this activity.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.app.account.callback.AccountOperation;
import shared.app.storage.StoragePaths;
import com.elnoren.core.BaseActivity;
import shared.app.mobile.page.ActivityRunningState;
import lib.common.util.StringUtils2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 接收外部传入的 file/content URI，复制到本地后跳转云盘保存页；否则直接启动应用。
 */
@SuppressLint("CheckResult")
@NBSInstrumented
public class CloudJumpActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0x6680;
    /**
     * Only intents whose data has one of these two schemes take the copy path; they are compared
     * with StringUtils2.isEqual against Uri.getScheme().
     */
    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_CONTENT = "content";
    public NBSTraceUnit traceUnit;

    private boolean hasFileOrContentUri() {
        Intent intent = getIntent();
        Uri referUri = intent.getData();
        if (referUri == null) return false;
        String referUrl = referUri.toString();
        String scheme = referUri.getScheme();
        if (StringUtils2.isEmpty(referUrl) || StringUtils2.isEmpty(scheme)) return false;
        return StringUtils2.isEqual(scheme, SCHEME_FILE) || StringUtils2.isEqual(scheme, SCHEME_CONTENT);
    }

    /**
     * True for file URIs that resolve inside this app's own data directory, which
     * handleIncomingFile then refuses by finishing. Both paths are canonicalised so ../ segments
     * cannot hide the real location; e.g. with dataDir /d/app, /d/app/../app/f becomes /d/app/f
     * and gives true, while /d/app2/f gives false because the prefix test includes the separator.
     * Content URIs always give false.
     */
    private boolean isInAppDataDir(Uri uri) {
        if (!StringUtils2.isEqual(uri.getScheme(), SCHEME_FILE)) return false;
        String path = uri.getPath();
        // A file URI with no path, or one that cannot be canonicalised, counts as inside the data
        // directory, so it is rejected rather than copied.
        if (path == null) return true;
        try {
            String target = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private Intent createLoginIntent() {
        return AccountManager.getInstance().getLoginIntent();
    }

    private Intent createMainTabIntent() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    /**
     * The empty list makes launchTargets start only MainTabActivity when it is not running, or the
     * package's launch intent when it is.
     */
    private void launchApp() {
        List<Intent> targets = new ArrayList<>();
        launchTargets(targets);
    }

    /**
     * Re-reads and re-checks the intent data; each early exit finishes the activity so nothing
     * stays on screen.
     */
    private void handleIncomingFile() {
        // 将 file/content URI 指向的文件复制到本地临时目录，再跳转到保存页
        Intent intent = getIntent();
        Uri referUri = intent.getData();
        if (referUri == null) {
            finish();
            return;
        }
        String referUrl = referUri.toString();
        String scheme = referUri.getScheme();
        if (StringUtils2.isEmpty(referUrl) || StringUtils2.isEmpty(scheme)) {
            finish();
            return;
        }
        // Files in the app's own data directory are never copied out; the activity just closes.
        if (isInAppDataDir(referUri)) {
            finish();
            return;
        }
        if (StringUtils2.isEqual(scheme, SCHEME_FILE) || StringUtils2.isEqual(scheme, SCHEME_CONTENT)) {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> e) throws Exception {
                    Uri uri = referUri;
                    Cursor cursor = null;
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    File file = null;
                    try {
                        String name;
                        // File URIs take the last path segment as the name, e.g.
                        // /sdcard/Download/a.pdf gives a.pdf; content URIs read DISPLAY_NAME from
                        // the provider's first row.
                        if (StringUtils2.isEqual(uri.getScheme(), SCHEME_FILE)) {
                            name = new File(uri.getPath()).getName();
                        } else {
                            cursor = getContentResolver().query(uri, null, null, null, null);
                            //获取文件名
                            int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                            cursor.moveToFirst();
                            name = cursor.getString(columnIndex);
                        }
                        inputStream = getContentResolver().openInputStream(uri);

                        // All incoming copies share this one folder, which mkdirs creates with any
                        // missing parents on first use.
                        File copyFolderFile = new File(StoragePaths.rootPath + "/cloud/temp/");
                        if (!copyFolderFile.exists()) {
                            copyFolderFile.mkdirs();
                        }
                        // 只取文件名部分，防止路径穿越到临时目录之外
                        file = new File(copyFolderFile, new File(name).getName());
                        // An earlier copy with the same name is replaced, so sharing a.pdf twice
                        // keeps only the latest bytes.
                        if (file.exists()) {
                            file.delete();
                        }
                        outputStream = new FileOutputStream(file);
                        IOUtils.copy(inputStream, outputStream);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Removes whatever was partly written so no truncated file reaches the
                        // save page.
                        if (file != null) file.delete();
                        file = null;
                    } finally {
                        try {
                            if (null != cursor) {
                                cursor.close();
                            }
                            if (null != inputStream) {
                                inputStream.close();
                            }
                            if (null != outputStream) {
                                outputStream.close();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    e.onNext(file);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    // The copy can finish after the activity has started finishing; then no screen
                    // is launched.
                    if (isFinishing()) return;
                    // A null file skips the launch and finishes this activity.
                    if (file == null || StringUtils2.isBlank(file.getAbsolutePath())) {
                        finish();
                        return;
                    }
                    Intent targetIntent = new Intent(CloudJumpActivity.this, OtherCloudSaveActivity.class);
                    targetIntent.putExtra("uri", Uri.fromFile(file));
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<Intent> targets = new ArrayList<>();
                    targets.add(targetIntent);
                    launchTargets(targets);
                }
            });
        }
    }


    /**
     * Sets the jump-running flag before any dispatch; onDestroy clears it. With login needed, the
     * file-or-launch choice waits for runWithLogin's operate callback, otherwise it runs at once.
     * Any exception thrown while dispatching finishes the activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CloudJumpActivity.class.getName());
        ActivityRunningState.getInstance().setJumpRunning(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump);

        try {
            if (AccountManager.getInstance().needsLogin()) {
                AccountManager.getInstance().runWithLogin(this, new AccountOperation() {
                    @Override
                    public void operate() {
                        if (checkFileOrContentUri(CloudJumpActivity.this)) {
                            handleIncomingFileFor(CloudJumpActivity.this);
                        } else {
                            launchAppFor(CloudJumpActivity.this);
                        }
                    }
                });
            } else {
                if (hasFileOrContentUri()) {
                    handleIncomingFile();
                } else {
                    launchApp();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onDestroy() {
        ActivityRunningState.getInstance().setJumpRunning(false);
        super.onDestroy();
    }

    /**
     * Only calls super and does not call setIntent, so getIntent keeps returning the launching
     * intent and a URI delivered here is not handled.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * startActivities launches the intents in list order with the last on top, so prepending
     * MainTabActivity at index 0 places the main screen beneath the target, e.g. [save] becomes
     * [main, save]. An empty list, as from launchApp with the main screen running, falls back to
     * the package's launch intent. The list is changed in place, and this activity finishes on
     * every path.
     */
    private void launchTargets(List<Intent> targets) {
        //优先压入主页Activity
        if (!ActivityRunningState.getInstance().isMainRunning()) {
            Intent mainTabIntent = createMainTabIntent();
            targets.add(0, mainTabIntent);
        }

        if (!targets.isEmpty()) {
            startActivities(targets.toArray(new Intent[targets.size()]));
        } else {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) startActivity(launchIntent);
        }
        finish();
    }

    /**
     * Builds a save-page intent for a file that is already local, copying the flags of the intent
     * that started this activity; a null Uri yields null.
     */
    private Intent createSaveIntent(Uri fileUri) {
        if (fileUri == null) return null;
        Intent intent = new Intent(this, OtherCloudSaveActivity.class);
        intent.setFlags(getIntent().getFlags());
        intent.putExtra("uri", fileUri);
        return intent;
    }

    /**
     * Each finish in this class, including the one at the end of launchTargets, runs through here,
     * so none of them animate.
     */
    @Override
    public void finish() {
        super.finish();
        //去掉切换效果
        overridePendingTransition(0, 0);
    }

    /**
     * Package-level static entry points that delegate to the private instance methods; onCreate's
     * login callback uses two of them.
     */
    static void handleIncomingFileFor(CloudJumpActivity activity) {
        activity.handleIncomingFile();
    }

    static void launchAppFor(CloudJumpActivity activity) {
        activity.launchApp();
    }

    static boolean checkFileOrContentUri(CloudJumpActivity activity) {
        return activity.hasFileOrContentUri();
    }

    static void startTargets(CloudJumpActivity activity, List<Intent> intents) {
        activity.launchTargets(intents);
    }

    /**
     * This and the lifecycle overrides below call the matching superclass method between the
     * tracing hooks and add no behaviour of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudJumpActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CloudJumpActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudJumpActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudJumpActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudJumpActivity.class.getName());
        super.onStop();
    }
}
