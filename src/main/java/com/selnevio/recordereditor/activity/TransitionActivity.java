/*
 * Secures permissions one at a time, then sends the user to the recording or playback screen that
 * fits the stored task. On API 23 and up, checkPermissions walks a fixed chain of overlay, audio,
 * storage, network, camera, fine location, coarse location and phone state, and asks only for the
 * first one missing. Each answer arrives in onRequestPermissionsResult or onActivityResult, which
 * runs the chain again, so the user is asked step by step until it returns true. Below API 23 it
 * only shows a toast for the first missing permission. routeByTask then restores a recording in
 * progress for the same classId, or refuses if another class is recording. Otherwise it queries
 * the local note to choose between the editor and the player.
 */
package com.selnevio.recordereditor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import common.core.util.AppInitializer;
import com.elnoren.core.BaseActivity;
import lib.core.note.callback.ResultCallback;
import lib.note.editor.data.NoteLoader;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/recordereditor/activity/TransitionActivity")
@NBSInstrumented
public class TransitionActivity extends BaseActivity {

    /**
     * Requested together when WRITE_EXTERNAL_STORAGE is missing. The result handler reads only
     * grantResults[0], which is the READ entry; a WRITE that is still missing is caught when the
     * chain is checked again.
     */
    public static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Both location permissions go out together, under 10006 or 10007 depending on which of the
     * two the chain found missing first.
     */
    public static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static String[] networkPermissions = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    public static String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
    };
    /**
     * Created in onCreate before the first routing attempt, since loadNote queries through it.
     */
    public NoteLoader noteLoader;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TransitionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        // noteLoader and AppInitializer are set up before the check. If the check returns false, a
        // request is pending and routing waits for its callback instead of happening here.
        noteLoader = new NoteLoader(this);
        AppInitializer.getInstance().init();
        if (checkPermissions()) {
            routeByTask();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result coming back rechecks the whole chain from the top and routes once nothing
        // is missing. An overlay still refused leaves the screen waiting, as a refused permission
        // does, rather than opening the settings page again.
        if (requestCode == 10001 && !Settings.canDrawOverlays(this)) {
            // 10001 is the code checkPermissions uses for the overlay settings page, which it
            // starts only on API 23 and up, where canDrawOverlays exists.
            return;
        }
        if (checkPermissions()) {
            routeByTask();
        }
    }

    /**
     * @description: 检查权限
     * @return 是否授权完成
     */
    private boolean checkPermissions() {
        // result stays false unless every check passes. The else-if chain issues at most one
        // request or toast per call.
        boolean result = false;
        // Example: overlay allowed, audio granted, storage missing. The call requests the storage
        // pair with 10002 and returns false. Once that is granted, the handler calls again and the
        // chain moves on to network, then camera, and so on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, getString(R.string.fast_note_open_window_permission), Toast.LENGTH_SHORT).show();
                // The package URI opens this app's own overlay setting, and its return arrives in
                // onActivityResult with 10001.
                Intent permit = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(permit, 10001);
            } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
            } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(storagePermissions, 10002);
            } else if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(networkPermissions, 10003);
            } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(cameraPermissions, 10004);
            } else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(locationPermissions, 10006);
            } else if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Sends the same pair as 10006; this step is reached only when fine location is
                // granted and coarse is not.
                requestPermissions(locationPermissions, 10007);
            } else if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 10005);
            }
            else {
                result = true;
            }
        } else {
            // Below API 23 nothing is requested at runtime. The first missing permission gets a
            // toast, the method returns false, and this call does not lead to routing.
            if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.fast_note_open_recording_permission), Toast.LENGTH_SHORT).show();
            } else if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.fast_note_open_read_and_write_permission), Toast.LENGTH_SHORT).show();
            } else if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.fast_note_open_network_permission), Toast.LENGTH_SHORT).show();
            } else if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.fast_note_open_camera_permission), Toast.LENGTH_SHORT).show();
            } else if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
            } else if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
            } else if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.fast_note_open_phone_permission), Toast.LENGTH_SHORT).show();
            }
            else {
                result = true;
            }
        }
        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key to instrumentation; Back keeps its default behaviour on this
        // screen.
        NBSActionInstrumentation.onKeyDownAction(keyCode, TransitionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @description: 根据之前中断的任务
     */
    private void routeByTask() {
        // classId must be present, because it is dereferenced whenever the recorder service
        // reports that it is running.
        String classId = getIntent().getStringExtra("classId");
        String personId = getIntent().getStringExtra("personId");
        if (RecorderService.isRunning && classId.equals(RecorderService.runningClassId)) {
            // A running recording for the same class reopens the editor with needRestore set and
            // hasError false.
            Intent intent = new Intent(this, RecorderEditorActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("local", true);
            intent.putExtra("personId", personId);
            intent.putExtra("hasError", false);

            intent.putExtra("needRestore", true);
            startActivity(intent);
            finish();
        } else if (RecorderService.isRunning) {
            // A recording for another class blocks this one: the user sees a toast and the screen
            // closes without opening anything.
            Toast.makeText(this, getString(R.string.transition_other_task), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // With nothing recording, the locally stored note decides where to go.
            loadNote(classId, personId);
        }
    }

    private void loadNote(final String classId, final String personId) {
        // The query asks for this class from local storage only, with personId passed as userId.
        Map<String, Object> param = new HashMap<>();
        param.put("classId", classId);
        param.put("local", true);
        param.put("userId", personId);
        noteLoader.queryNote(param, new ResultCallback<NoteInfo>() {
            @Override
            public void onSuccess(NoteInfo data) {
                // When a note exists for the class, an error note found for personId opens the
                // editor with that note's id and hasError true. Otherwise the player opens with
                // judgeClass set and personId as the writer.
                if (data != null) {
                    // This lookup is keyed by personId alone, not by classId.
                    NoteInfo noteInfo = noteLoader.findErrorNote(personId);
                    if (noteInfo != null) {
                        Intent intent = new Intent(TransitionActivity.this, RecorderEditorActivity.class);
                        intent.putExtra("hasError", true);

                        intent.putExtra("classId", classId);
                        intent.putExtra("local", true);
                        intent.putExtra("personId", personId);
                        intent.putExtra("noteId", noteInfo.getNoteId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TransitionActivity.this, PlayerActivity.class);
                        intent.putExtra("classId", classId);
                        intent.putExtra("local", true);
                        intent.putExtra("personId", personId);

                        intent.putExtra("judgeClass", true);
                        intent.putExtra("writer", personId);
                        TransitionActivity.this.startActivity(intent);
                    }
                    finish();
                } else {
                    // No stored note: the editor opens with needRestore set and hasError false,
                    // the same extras as the restore path in routeByTask.
                    Intent intent = new Intent(TransitionActivity.this, RecorderEditorActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("local", true);
                    intent.putExtra("hasError", false);
                    intent.putExtra("personId", personId);
                    intent.putExtra("needRestore", true);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each known code shows a toast when the first result is denied, and otherwise rechecks
        // the chain, asking for the next missing permission or routing once nothing is missing.
        // Because an empty grantResults means the request was interrupted, it is skipped.
        switch (requestCode) {
            // 10000 answers the audio request. Each case below follows the same pattern with the
            // toast for the code checkPermissions sent.
            case 10000:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.fast_note_open_recording_permission), Toast.LENGTH_SHORT).show();
                    } else if (checkPermissions()) {
                        routeByTask();
                    }
                }
                break;
            // grantResults[0] here is READ_EXTERNAL_STORAGE, the first entry of
            // storagePermissions.
            case 10002:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.fast_note_open_read_and_write_permission), Toast.LENGTH_SHORT).show();
                    } else if (checkPermissions()) {
                        routeByTask();
                    }
                }
                break;
            case 10003:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.fast_note_open_network_permission), Toast.LENGTH_SHORT).show();
                    } else if (checkPermissions()) {
                        routeByTask();
                    }
                }
                break;
            case 10004:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.fast_note_open_camera_permission), Toast.LENGTH_SHORT).show();
                    } else if (checkPermissions()) {
                        routeByTask();
                    }
                }
                break;
            case 10005:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.fast_note_open_phone_permission), Toast.LENGTH_SHORT).show();
                    } else if (checkPermissions()) {
                        routeByTask();
                    }
                }
                break;
            // 10006 and 10007 both carry the location pair and show the same toast; index 0 is the
            // fine location result.
            case 10006:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
                    } else if (checkPermissions()) {
                        routeByTask();
                    }
                }
                break;
            case 10007:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, getString(R.string.fast_note_open_location_permission), Toast.LENGTH_SHORT).show();
                    } else if (checkPermissions()) {
                        routeByTask();
                    }
                }
                break;
            default:
                // Any other code routes at once, without checking the chain again.
                routeByTask();
                break;
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TransitionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TransitionActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is notified before super.onStart here, and before super.onStop in
        // onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(TransitionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TransitionActivity.class.getName());
        super.onStop();
    }
}
