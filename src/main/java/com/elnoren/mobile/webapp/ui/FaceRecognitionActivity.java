/*
 * Runs a front-camera screen that waits for the hardware face detector to report a face inside a
 * central target box, then takes a picture, rotates and saves it as JPEG, and posts the encoded
 * image to the URL from the launching intent. onCreate reads the url extra and wires the views and
 * surface callback. onStart checks permissions and opens the camera, and surfaceCreated (or the
 * permission callback when the surface already exists) configures sizes and starts preview and
 * detection along with a 10-second timeout. The shared state field drives the button and status
 * text through updateState. A successful upload fills resultUrl and objectId, which go back to the
 * caller as the activity result, and a JSON record is posted on the result bus.
 */
package com.elnoren.mobile.webapp.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.camera.util.CameraParamUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import app.common.storage.StoragePaths;
import lib.note.util.ImageUtils;
import lib.core.feature.event.ResultBus;
import lib.core.feature.web.opener.ResultOpener;
import lib.common.util.ActivityUtils;
import app.common.util.HttpUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FaceRecognitionActivity extends BaseActivity {
    /**
     * Passed to requestPermissions in checkPermissions and matched in onRequestPermissionsResult
     * to pick out this screen's permission answer.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 0xFF00;
    /**
     * Opened in openCamera and released and nulled in surfaceDestroyed, so every user checks for
     * null first.
     */
    public Camera camera;
    public SurfaceHolder surfaceHolder; // 用于显示拍照图面的容器
    /**
     * Degrees passed to setDisplayOrientation; processFaces uses its own fixed 90 for the face
     * matrix instead of reading this field.
     */
    public int cameraOrientation = 90;
    /**
     * Filled from the default display in initScreenSize; they set the target box in processFaces
     * and the output size of the face matrix.
     */
    public int screenWidth, screenHeight;
    public int retryCount = 0;
    /**
     * True while a timeout is armed; the timeout runnable returns early once a capture or an
     * earlier dialog has cleared it.
     */
    public boolean detecting = true;
    public static final int STATE_NONE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_SUCCESS = 3;
    // 拍照状态
    public int state = STATE_UPLOADING;
    /**
     * Height over width of the screen, e.g. 1920 / 1080 ≈ 1.78, passed to the size helper as the
     * wanted ratio.
     */
    public float screenAspect = 0.0f;
    /**
     * Width over height of the chosen preview size, e.g. 1280 / 720 ≈ 1.78; it stays 0 until a
     * size is chosen, and adjustSurfaceSize does nothing while it is 0.
     */
    public float previewAspect = 0.0f;


    public SurfaceView surfaceView;
    public View backView;
    public Button actionButton;
    public TextView statusText;
    /**
     * url is where the picture is posted; resultUrl and objectId come from the server reply;
     * imagePath is the saved JPEG read by the upload task.
     */
    public String url, resultUrl, objectId, imagePath;
    public FaceUploadTask uploadTask;
    public NBSTraceUnit traceUnit;
    public boolean hasPermission = false;
    public Handler handler = new Handler();
    /**
     * Posted 10 seconds after each restartPreview; it shows the dialog only if no capture has
     * cancelled it in the meantime.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!detecting) {
                return;
            }
            showTimeoutDialog();
        }
    };

    /**
     * Configures the camera once the drawing surface exists. It is also called directly from
     * onRequestPermissionsResult, because a surface created before permission was granted hit a
     * null camera and returned early.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The camera is null before permission is granted or after openCamera failed.
            if (camera == null) {
                return;
            }
            try {
                Camera.Parameters parameters = camera.getParameters(); // 获取各项参数
                parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式

                List<Camera.Size> suportedPreviewSizes = parameters.getSupportedPreviewSizes();
                // The helper gets the supported sizes, the number 1200 and the screen aspect, so
                // the preview ratio can follow the screen ratio.
                Camera.Size optimalPreviewSize = CameraParamUtil.getInstance()
                        .getPreviewSize(
                                suportedPreviewSizes,
                                1200,
                                screenAspect);
                parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
                List<Camera.Size> suportedPictureSizes = parameters.getSupportedPictureSizes();
                Camera.Size optimalPictureSize = CameraParamUtil.getInstance()
                        .getPictureSize(
                                suportedPictureSizes,
                                1200,
                                screenAspect);
                parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);

                // Guards the division; previewAspect keeps its old value if the height is 0.
                if (optimalPreviewSize.height != 0) {
                    previewAspect = 1.0f * optimalPreviewSize.width / optimalPreviewSize.height;
                }
                // Runs after previewAspect is set, since the surface width is derived from it.
                adjustSurfaceSize();

                // 连续对焦
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                // Parameters are applied before the display is attached and before restartPreview
                // starts the preview.
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);// 通过SurfaceView显示取景画面
                camera.setDisplayOrientation(cameraOrientation);
                // Besides starting preview, this arms the timeout and resets the state to
                // uploading.
                restartPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops and releases the camera whenever the surface goes away; it is opened again
            // only by checkPermissions in the next onStart.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Registered in openCamera; it receives results only after restartPreview has called
     * startFaceDetection.
     */
    public class FaceDetectListener implements Camera.FaceDetectionListener {

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            processFaces(faces);
        }
    }

    /**
     * Maps each face rectangle from driver coordinates into screen pixels and captures when one
     * lies fully inside the target box. With a 1080x1920 screen the box needs left > 216, right <
     * 864 (integer 216 * 4), top > 480 and bottom < 1152.
     */
    private void processFaces(Camera.Face[] faces) {
        Camera.Face[] mappedFaces = faces;
        // 对返回的脸部坐标进行处理；
        RectF rectF = new RectF();//检测到人脸后，接下来要做的就是标记出人脸的位置。人脸坐标范围为-1000~1000.
        Matrix matrix = new Matrix();// 坐标转换
        // Mirroring is on for the front camera, and the rotation is fixed at 90.
        configureFaceMatrix(matrix, true, 90, screenWidth, screenHeight);
        for (int i = 0; i < mappedFaces.length; i++) {
            rectF.set(mappedFaces[i].rect);
            matrix.mapRect(rectF); // 应用到矩形
            // 位置判断
            if (rectF.left > screenWidth / 5 && rectF.right < screenWidth / 5 * 4
                    && rectF.top > screenHeight / 4 && rectF.bottom < screenHeight * 0.6) {
                // The loop does not stop here, so two faces inside the box in one callback call
                // takePicture twice.
                takePicture();
            }
        }
    }

    /**
     * Returns the size whose width is closest to screenWidth times the width argument, keeping the
     * first one on ties; null for a null or empty list. Example: screenWidth 1080 and width 1 give
     * a target of 1080; widths 1280 and 960 give diffs 200 and 120, so 960 wins.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> supportedPreviewSizes, int width) {
        if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
            int[] diff = new int[supportedPreviewSizes.size()];
            int index = 0;
            int finalDiff = 0;
            int finalIndex = 0;
            width = screenWidth * width;
            for (Camera.Size size : supportedPreviewSizes) {
                diff[index++] = Math.abs(size.width - width);
            }

            for (int i = 0; i < diff.length; i++) {
                if (i == 0) {
                    finalDiff = diff[i];
                    finalIndex = i;
                } else {
                    if (diff[i] < finalDiff) {
                        finalDiff = diff[i];
                        finalIndex = i;
                    }
                }
            }
            return supportedPreviewSizes.get(finalIndex);
        }
        return null;
    }

    /**
     * Builds the transform from driver face coordinates (-1000 to 1000) to view pixels: mirror x,
     * rotate, scale the 2000-wide span to the view, then move the origin to the centre. For
     * 1080x1920 with mirror and 90, point (1000, 0) becomes (-1000, 0), then (0, -1000), then (0,
     * -960), then (540, 0).
     */
    public static void configureFaceMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        // 镜像设置
        matrix.setScale(mirror ? -1 : 1, 1);
        // 设置人脸检测显示方向
        matrix.postRotate(displayOrientation);
        // 将-1000~1000的坐标映射到视图尺寸
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        // Driver coordinates are centred on 0, so the centre of the view becomes their origin.
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * Cancels the timeout first so the dialog cannot appear while the shot is pending; any failure
     * of takePicture is only logged and leaves the screen waiting.
     */
    private void takePicture() {
        try {
            cancelTimeout();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Saving sets imagePath, which the upload task reads, so it must finish before
                    // the upload starts.
                    saveCapturedPicture(data);
                    startUpload();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Decodes the JPEG bytes, rotates them by -90 degrees into a new bitmap, and writes that
     * bitmap at quality 100 to a new timestamped path kept in imagePath.
     */
    public void saveCapturedPicture(byte[] pictureCapturedData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(pictureCapturedData, 0, pictureCapturedData.length,
                options);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 先将图片旋转-90度
        Matrix matrix = new Matrix();
        // createBitmap applies this matrix and sizes the output to the rotated bounds, so a
        // 1280x720 capture becomes 720x1280.
        matrix.postRotate(0 - 90, bitmapHeight / 2, bitmapWidth / 2);
        Bitmap bmp = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);

        // 将Bitmap保存成图片
        imagePath = createImagePath();
        ActivityUtils.saveBitmap(bmp, imagePath, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Uses a millisecond timestamp under the images folder of the storage root; two saves in the
     * same millisecond would share a name.
     */
    private String createImagePath() {
        long timestap = System.currentTimeMillis();
        return StoragePaths.rootDir + File.separator + "images" + File.separator + timestap + ".jpg";
    }

    /**
     * The caller gets resultUrl and objectId back in onActivityResult under requestCode; an empty
     * url makes the screen finish at once.
     */
    public static void launch(Activity context, String url, int requestCode) {
        Intent intent = new Intent(context, FaceRecognitionActivity.class);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launch, but the result goes to the fragment's onActivityResult.
     */
    public static void launchFromFragment(Fragment context, String url, int requestCode) {
        Intent intent = new Intent(context.getContext(), FaceRecognitionActivity.class);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FaceRecognitionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Only a successful upload attaches url and id; otherwise no result is set, so the caller
        // sees RESULT_CANCELED.
        if (state == STATE_SUCCESS) {
            Intent intent = new Intent();
            intent.putExtra("url", resultUrl);
            intent.putExtra("id", objectId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Finishes at once when the intent has no url; the create-end instrumentation call is made on
     * both the early and the normal path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FaceRecognitionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facerecognition);
        ImmersiveHelper.with(this).setEnabled(false);
        if (!parseIntentUrl()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // Order matters: initSurface needs surfaceView from findViews, and initListener needs the
        // surfaceHolder that initSurface fetches.
        findViews();
        initSurface();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (grantResults.length >= 1) {
                int denied = 0;
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    denied++;
                }
                if (!(grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    denied++;
                }
                if (denied == 0) {
                    hasPermission = true;
                    openCamera();
                    // If the surface already exists, its earlier surfaceCreated saw a null camera,
                    // so configuration is repeated here by hand.
                    if (camera != null && surfaceHolder != null && surfaceHolder.getSurface() != null
                            && surfaceHolder.getSurface().isValid()) {
                        new SurfaceCallback().surfaceCreated(surfaceHolder);
                    }

                } else {
                    // Any denial shows the hint and closes the screen.
                    Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * Puts url and a result code into a JSON object, stores its text as raw data, and posts it on
     * the result bus from the UI thread; a JSON error only logs.
     */
    private void reportResult(String url, int result) {
        final ResponseResult responseResult = new ResponseResult();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("result", result);
            responseResult.setRawData(NBSJSONObjectInstrumentation.toString(jsonObject));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResultBus.getInstance().post(responseResult);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FaceRecognitionActivity.class.getName());
        super.onStart();
        // Redraws the views for the current state each time the screen starts, including after a
        // stop.
        updateState(state);
        // Reopens the camera on every start, because surfaceDestroyed released it.
        checkPermissions();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FaceRecognitionActivity.class.getName());
        super.onStop();
    }

    private void checkPermissions() {
        // Below Android M permissions are granted at install, so the camera is opened directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
                openCamera();
            } else {
                // The request is answered asynchronously; the camera is then opened in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        REQUEST_PERMISSIONS_CODE);
                hasPermission = false;
            }
        } else {
            openCamera();
        }
    }

    /**
     * Opens the front camera and attaches the face listener; on any exception the screen finishes
     * with a hint about camera and storage permission.
     */
    public void openCamera() {
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);// 参数指定调用哪个摄像头，0表示后置摄像头
            camera.setFaceDetectionListener(new FaceDetectListener());
        } catch (Exception exception) {
            exception.printStackTrace();
            finish();
            Toast.makeText(this, "相机打开失败，请到权限管理里检查是否开启了拍照,存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void startUpload() {
        uploadTask = new FaceUploadTask();
        // Runs on the thread pool rather than the default serial executor, so other tasks in the
        // app do not queue the upload.
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initScreenSize() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        if (screenWidth != 0) {
            // Skipped when the width is 0, which leaves screenAspect at 0.
            screenAspect = 1.0f * screenHeight / screenWidth;
        }
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        initScreenSize();
    }

    /**
     * False when there is no intent or the url extra is null or empty; onCreate then finishes.
     */
    private boolean parseIntentUrl() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        url = intent.getStringExtra("url");

        return !StringUtils2.isEmpty(url);
    }

    private void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        actionButton = (Button) findViewById(R.id.btnCollection);
        backView = findViewById(R.id.rlBack);
        statusText = (TextView) findViewById(R.id.tvStatus);
    }

    private void initListener() {
        // A single listener class serves both the action button and the back view, dispatching on
        // the view id.
        actionButton.setOnClickListener(new ButtonClickListener());
        backView.setOnClickListener(new ButtonClickListener());
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    @NBSInstrumented
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnCollection) {
                if (state == STATE_UPLOADING) {
                    onBackPressed();
                } else if (state == STATE_ERROR) {
                    state = STATE_UPLOADING;
                    updateState(state);
                    restartPreview();
                } else if (state == STATE_SUCCESS) {
                    // 结束当前UI
                    Intent intent = new Intent();
                    intent.putExtra("url", resultUrl);
                    intent.putExtra("id", objectId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (id == R.id.rlBack) {
                onBackPressed();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Sets the button label and status text for a state; STATE_NONE hides both, and any other
     * value leaves the views unchanged.
     */
    private void updateState(int state) {
        switch (state) {
            case STATE_NONE: {
                actionButton.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                break;
            }
            case STATE_UPLOADING: {
                actionButton.setText(getString(R.string.comment_cancle));
                statusText.setText(getString(R.string.face_result_uploading));
                actionButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                break;
            }
            case STATE_ERROR: {
                actionButton.setText(getString(R.string.retry));
                statusText.setText(getString(R.string.face_result_error));
                actionButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                break;
            }
            case STATE_SUCCESS: {
                actionButton.setText(getString(R.string.comment_finish));
                statusText.setText(getString(R.string.face_result_success));
                actionButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @NBSInstrumented
    public class FaceUploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // 本地照片检查
            if (StringUtils2.isEmpty(imagePath) || !new File(imagePath).exists()) {
                onUploadResult(0, getString(R.string.face_result_error_message_local));
                return null;
            }
            // 执行网络请求
            List<NameValuePair> parameterList = new ArrayList<>();
            try {
                // The file is encoded and sent as the form field imageData in a POST to the url
                // from the intent.
                String base64 = ImageUtils.encodeFile(imagePath);
                parameterList.add(new BasicNameValuePair("imageData", base64));
                String result = HttpUtils.post(url, parameterList);
                if (StringUtils2.isEmpty(result)) {
                    onUploadResult(0, getString(R.string.face_result_error_message_web));
                    return null;
                }
                JSONObject rawObject = NBSJSONObjectInstrumentation.init(result);
                // Only result 1 counts as success; a missing key gives 0, an error. Missing url,
                // objectId or msg give empty strings.
                int success = rawObject.optInt("result");
                resultUrl = rawObject.optString("url");
                objectId = rawObject.optString("objectId");
                String message = rawObject.optString("msg");
                onUploadResult(success, message);
            } catch (Exception e) {
                e.printStackTrace();
                onUploadResult(0, getString(R.string.face_result_error_message_unknowable));
            }
            return null;
        }
    }

    /**
     * Applies the upload outcome on the UI thread and ignores it once the screen is finishing.
     * Success sets the success state and reports resultUrl with code 2; anything else sets the
     * error state and opens the message through ResultOpener when it is not empty.
     */
    private void onUploadResult(final int result, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (result == 1) {
                    state = STATE_SUCCESS;
                    updateState(state);
                    reportResult(resultUrl, 2);
                } else {
                    state = STATE_ERROR;
                    updateState(state);
                    if (!StringUtils2.isEmpty(message)) {
                        ResultOpener opener = new ResultOpener();
                        opener.open(FaceRecognitionActivity.this, message);
                    }
                }
            }
        });
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FaceRecognitionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FaceRecognitionActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Derives the surface width from its measured height and previewAspect, e.g. 1920 / 1.78 ≈
     * 1080. It changes the width only if that value exceeds 800 and differs from the measured
     * width by more than 10%, so a measured 1080 stays as it is.
     */
    private void adjustSurfaceSize() {
        try {
            if (previewAspect == 0 || surfaceView == null) {
                return;
            }
            // 按预览比例，根据高度计算宽度
            int widthHeight = surfaceView.getMeasuredHeight();
            int originWidth = surfaceView.getMeasuredWidth();

            // A measured height of 0 gives a width of 0, which fails the 800 check and changes
            // nothing.
            float width = widthHeight / previewAspect;

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams((int) width, widthHeight);
            }
            if (width > 800 && Math.abs(width - originWidth) > width * 0.1F) {
                params.width = (int) width;
                final ViewGroup.LayoutParams finalParams = params;
                // Posted to the view queue so the layout change happens outside the current camera
                // setup call.
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (surfaceView != null && finalParams != null) {
                            surfaceView.setLayoutParams(finalParams);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Arms the 10-second timeout, shows the uploading state and starts the preview; face detection
     * can start only once preview is running, so the two calls keep this order.
     */
    private void restartPreview() {
        startTimeout();
        state = STATE_UPLOADING;
        updateState(state);
        try {
            if (camera != null) {
                camera.startPreview();
                Camera.Parameters parameters = camera.getParameters();
                int maxFaces = parameters.getMaxNumDetectedFaces();
                // Face detection starts only when the hardware reports at least one detectable
                // face; with support for none, the screen relies on the timeout alone.
                if (maxFaces > 0) {
                    camera.startFaceDetection();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ToastUtils2.show(this, "打开相机异常");
        }
    }

    /**
     * Sets detecting and posts the timeout runnable 10 seconds ahead.
     */
    private void startTimeout() {
        retryCount = 0;
        detecting = true;
        handler.postDelayed(timeoutRunnable, 10000);
    }

    /**
     * Clears detecting and removes a pending timeout, so it can no longer show the dialog.
     */
    private void cancelTimeout() {
        retryCount = 0;
        detecting = false;
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Stops preview, and so detection, while a non-dismissable dialog asks the user to retry;
     * Retry calls restartPreview, which arms a new timeout.
     */
    private void showTimeoutDialog() {
        if (isFinishing()) {
            return;
        }
        detecting = false;
        stopPreview();

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.face_long_time_title);
        builder.setMessage(R.string.face_long_time_message);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                restartPreview();
            }
        });
        builder.show();
    }
}
