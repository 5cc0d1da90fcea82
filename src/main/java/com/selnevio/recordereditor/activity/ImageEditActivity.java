/*
 * Lets the user rotate or crop one picture, or send it to the system crop screen, then save it and
 * hand the new path back to the page that opened it. onCreate builds the views and shows a loading
 * dialog, then loadImage fetches the picture on a background thread: from the network when the
 * path starts with http, from a file otherwise. The result is posted back to the UI thread. Three
 * bitmaps are shared by every handler: originalBitmap is the last committed image, currentBitmap
 * is the pending preview, and editedBitmap keeps the picture as loaded so saving can tell whether
 * anything changed. Edits follow a pick-a-tool, then confirm-or-cancel order, and only confirm
 * moves the preview into originalBitmap.
 */
package com.selnevio.recordereditor.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.selnevio.core.views.CropImage.CropImageView;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.module.core.widget.dialog.LoadingDialog;
import app.common.util.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

/**
 * 描述：编辑图片页面
 */
@Route(path = "/recordereditor/activity/ImageEditActivity")
@NBSInstrumented
public class ImageEditActivity extends BaseActivity implements View.OnClickListener {

    //编辑中的bitmap对象
    public Bitmap originalBitmap;
    //旋转或裁剪后的bitmap对象
    public Bitmap currentBitmap;
    //加载时的bitmap对象，用于判断是否编辑过
    public Bitmap editedBitmap;

    //顶部菜单编辑按钮
    public TextView saveTextView;
    //矫正，裁剪，旋转
    public Button rotatingButton, cutButton, correctionButton;
    public TextView titleTextView;
    public ImageView imageView;
    public CropImageView cropImageView;
    //顶部菜单返回键
    public LinearLayout topMenuBackLayout;
    //编辑图片父容器
    public LinearLayout editOptionLayout;
    //细节选择父容器
    public LinearLayout savePartLayout;

    //旋转控件
    public ImageView rotatingImageView;
    //旋转角度
    public int rotationAngle = 0;

    /**
     * Built once, when the page is created, from the external storage root plus the current time
     * in milliseconds; startCrop hands it to the crop screen as the output target and
     * onActivityResult reads the result back from it.
     */
    public String tempFileUriString = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".png";
    public Uri tempFileUri = Uri.parse(tempFileUriString);
    public Button cancelButton;
    public Button confirmButton;
    /**
     * Shown in initViews and dismissed by the load callbacks, so it covers the screen until a
     * picture is on it.
     */
    public LoadingDialog loadingDialog;
    //传递过来的路径
    public String imagePath;
    /**
     * Read from the launching intent and only passed back unchanged in the result.
     */
    public String itemId;
    /**
     * Set only by a successful save; the back button returns it to the caller when it is
     * non-empty.
     */
    public String savePath;
    public NBSTraceUnit _nr_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ImageEditActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        // Must run before loadImage, because the load callbacks use loadingDialog and imageView,
        // which initViews creates.
        initViews();
        loadImage();

                NBSAppInstrumentation.activityCreateEndIns();
     }

    //加载图片
    private void loadImage() {
        //得到传过来的图片路径
        imagePath = getIntent().getStringExtra("path");
        itemId = getIntent().getStringExtra("itemId");
        if (imagePath.toLowerCase().startsWith("http") || imagePath.toLowerCase().startsWith("https")) {
            // The request carries a fixed User-Agent header, which Glide adds when it fetches the
            // URL.
            GlideUrl glideUrl = new GlideUrl(imagePath, new LazyHeaders.Builder()
                    .addHeader("User-Agent", "ElnoRenStudy").build());

            loadBitmapFromUrl(glideUrl, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // All three fields point to the same bitmap, so
                            // editedBitmap.sameAs(originalBitmap) stays true until a confirm or
                            // the system crop replaces originalBitmap.
                            originalBitmap = bitmap;
                            currentBitmap = originalBitmap;
                            editedBitmap = originalBitmap;
                            // The user may have left before the picture came: a destroyed page takes no load.
                            if (isDestroyed()) {
                                return;
                            }
                            Glide.with(ImageEditActivity.this).
                                    load(originalBitmap).into(imageView);
                            //将bitmap保存到磁盘(压缩)
                            String path = BitmapUtils.saveBitmap(originalBitmap, 100);
                            if (!TextUtils.isEmpty(path)) {
                                BitmapUtils.addToGallery(ImageEditActivity.this, path);
                                // From here on imagePath names the local copy, so findImageUri
                                // looks up that file's name rather than the last segment of the
                                // URL.
                                imagePath = path;
                            }
                            loadingDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            File file = new File(imagePath);
            // Only an existing file starts a load.
            if (file.exists()) {
                loadBitmapFromFile(file, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                originalBitmap = bitmap;
                                currentBitmap = originalBitmap;
                                editedBitmap = originalBitmap;
                                if (isDestroyed()) {
                                    return;
                                }
                                Glide.with(ImageEditActivity.this).
                                        load(originalBitmap).into(imageView);
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
            }

        }


    }

    /**
     * Every clickable view is wired to this activity, so all taps go through the single onClick
     * switch on view id.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        savePartLayout = (LinearLayout) findViewById(R.id.ll_save_part);
        editOptionLayout = (LinearLayout) findViewById(R.id.ll_edit_option);
        saveTextView = (TextView) findViewById(R.id.tv_save);
        rotatingButton = (Button) findViewById(R.id.bt_rotating);
        cutButton = (Button) findViewById(R.id.bt_cut);
        correctionButton = (Button) findViewById(R.id.bt_correction);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        imageView = (ImageView) findViewById(R.id.iv_image_view);
        topMenuBackLayout = (LinearLayout) findViewById(R.id.top_menu_back);
        cropImageView = (CropImageView) findViewById(R.id.civ_image_view);
        rotatingImageView = (ImageView) findViewById(R.id.iv_rotating);
        rotatingImageView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        rotatingButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        correctionButton.setOnClickListener(this);
        topMenuBackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_save) {
            //保存当前照片
            //1.判断有没有进行过编辑/进行过编辑->保存
            if (editedBitmap.sameAs(originalBitmap)) {
                //没有编辑过->提示
                Toast.makeText(this, getString(R.string.note_edit_save_tip), Toast.LENGTH_SHORT).show();
            } else {
                //开始保存
                loadingDialog.show();
                //将bitmap保存到磁盘
                savePath = BitmapUtils.saveBitmap(originalBitmap, 100);
                // Only a non-empty path leads to result code 2, carrying itemId, savePath and the
                // caller's objectData, and then closes the page.
                if (!TextUtils.isEmpty(savePath)) {
                    BitmapUtils.addToGallery(this, savePath);
                    Toast.makeText(this, getString(R.string.note_detail_save_success), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("itemId", itemId);
                    data.putExtra("savePath", savePath);
                    data.putExtra("objectData", getIntent().getStringExtra("objectData"));
                    setResult(2, data);
                    finish();
                }
            }
        //细节 1.旋转
        } else if (id == R.id.bt_rotating) {
            // The rotation tool hides the edit options and the save button, shows confirm and
            // cancel, and swaps the crop view back for the plain image view if the crop view was
            // open.
            titleTextView.setText(getString(R.string.image_rotating));
            editOptionLayout.setVisibility(View.GONE);
            saveTextView.setVisibility(View.GONE);
            savePartLayout.setVisibility(View.VISIBLE);
            //判断是否显示的是裁剪控件
            if (cropImageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.GONE);
            }
            rotatingImageView.setVisibility(View.VISIBLE);
        //细节 2.裁剪
        } else if (id == R.id.bt_cut) {
            titleTextView.setText(getString(R.string.image_cut));
            editOptionLayout.setVisibility(View.GONE);
            saveTextView.setVisibility(View.GONE);
            savePartLayout.setVisibility(View.VISIBLE);
            //将当前显示图片设置到裁剪控件上
            cropImageView.setImageBitmap(originalBitmap);
            // The crop view was given originalBitmap, so a rotation previewed but not confirmed is
            // not carried into the crop.
            imageView.setVisibility(View.GONE);
            rotatingImageView.setVisibility(View.GONE);
            //让裁剪控件显示
            cropImageView.setVisibility(View.VISIBLE);
        //细节 3.矫正
        } else if (id == R.id.bt_correction) {
            // findImageUri returns null when no media row has the file's name, and that null is
            // passed on to startCrop.
            titleTextView.setText(getString(R.string.image_correction));
            //换成本地uri
            Uri uri = findImageUri(ImageEditActivity.this, imagePath);
            //调用系统裁剪，结果写入tempFileUri
            startCrop(uri);
        //顶部菜单返回键
        } else if (id == R.id.top_menu_back) {
            //当图片保存过其他界面拿到的数据
            if (!TextUtils.isEmpty(savePath)) {
                // savePath is non-empty only after a successful save, so without one the page
                // closes with no result data.
                Intent data = new Intent();
                data.putExtra("itemId", itemId);
                data.putExtra("savePath", savePath);
                setResult(2, data);
            }

            finish();
        //旋转控件-旋转
        } else if (id == R.id.iv_rotating) {
            // The angle cycles 90, 180, 270, 360, then back to 90; from the starting 0, the first
            // tap gives 90.
            if (rotationAngle == 360) {
                rotationAngle = 90;
            } else {
                rotationAngle += 90;
            }
            // Each tap rotates originalBitmap, not the last preview, so the angle is absolute:
            // three taps show the committed image turned 270 degrees.
            currentBitmap = rotateBitmap(originalBitmap, rotationAngle);
            Glide.with(this).load(currentBitmap).into(imageView);
        //取消
        } else if (id == R.id.bt_cancel) {
            titleTextView.setText(getString(R.string.image_edit));
            editOptionLayout.setVisibility(View.VISIBLE);
            savePartLayout.setVisibility(View.GONE);
            rotatingImageView.setVisibility(View.GONE);
            // Cancel drops the preview by pointing currentBitmap back at the committed image;
            // originalBitmap is untouched.
            currentBitmap = originalBitmap;
            imageView.setImageBitmap(currentBitmap);
            imageView.setVisibility(View.VISIBLE);
            saveTextView.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
        //确定
        } else if (id == R.id.bt_confirm) {
            titleTextView.setText(getString(R.string.image_edit));
            editOptionLayout.setVisibility(View.VISIBLE);
            savePartLayout.setVisibility(View.GONE);
            saveTextView.setVisibility(View.VISIBLE);
            rotatingImageView.setVisibility(View.GONE);
            // A visible crop view means the crop tool is active, so its cropped region becomes the
            // new committed image.
            if (cropImageView.getVisibility() == View.VISIBLE) {
                currentBitmap = cropImageView.getCroppedImage();
                cropImageView.setVisibility(View.GONE);
                originalBitmap = currentBitmap;
                imageView.setImageBitmap(originalBitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                // Commits the rotation preview; if no rotation was tapped, currentBitmap already
                // equals originalBitmap and nothing changes.
                originalBitmap = currentBitmap;
                imageView.setImageBitmap(originalBitmap);
                imageView.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.GONE);
            }

        }
           NBSActionInstrumentation.onClickEventExit();
       }

    //显示保存对话框
    private void showSaveDialog() {
        // Yes saves the committed image and, on a non-empty path, sets result code 2 with itemId
        // and the path; both buttons close the page, and Yes closes it even when the save gave no
        // path.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.note_detail_dialog_tips));
        dialog.setMessage(getString(R.string.note_edit_save_tips));
        dialog.setPositiveButton(getString(R.string.note_detail_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadingDialog.show();
                //将bitmap保存到磁盘(压缩)
                String path = BitmapUtils.saveBitmap(originalBitmap, 100);
                if (!TextUtils.isEmpty(path)) {
                    BitmapUtils.addToGallery(ImageEditActivity.this, path);
                    Toast.makeText(ImageEditActivity.this, getString(R.string.note_detail_save_success), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("itemId", itemId);
                    data.putExtra("savePath", path);
                    setResult(2, data);
                }
                ImageEditActivity.this.finish();
            }
        });
        dialog.setNegativeButton(getString(R.string.note_detail_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //退出当前页面
                ImageEditActivity.this.finish();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 3 is the one startCrop uses, so only the system crop result is handled
            // here.
            if (requestCode == 3) {
                //裁剪后的图片
                Bitmap bit;
                try {
                    // The crop result is read from tempFileUri rather than from data, because
                    // startCrop asks for no returned bitmap.
                    bit = NBSBitmapFactoryInstrumentation.decodeStream(getContentResolver().openInputStream(tempFileUri));
                    // Only originalBitmap is replaced; editedBitmap still holds the loaded
                    // picture, so a later save sees a change. On FileNotFoundException the
                    // committed image stays as it was.
                    originalBitmap = bit;
                    imageView.setImageBitmap(bit);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //利用Glide加载bitmap的回调接口
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    //将url变成bitmap
    private void loadBitmapFromUrl(final GlideUrl glideUrl, final BitmapCallback callback) {
        // Glide's FutureTarget.get() blocks, so it runs on a new thread instead of the UI thread.
        // On a load failure the callback is never called: the screen says so and closes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // submit() with no size asks Glide for the bitmap at full size, and the
                // FutureTarget lets this thread wait for it.
                final FutureTarget<Bitmap> futureTarget = Glide.with(ImageEditActivity.this)
                        .asBitmap()
                        .load(glideUrl)
                        .submit();
                try {
                    Bitmap bitmap = futureTarget.get();
                    callback.onBitmapLoaded(bitmap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure path checks isDestroyed too, before it touches the
                            // dialog or shows a toast.
                            if (isDestroyed()) {
                                return;
                            }
                            loadingDialog.dismiss();
                            Toast.makeText(ImageEditActivity.this, getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    //将file变成bitmap
    private void loadBitmapFromFile(final File file, final BitmapCallback callback) {
        // Same blocking pattern as loadBitmapFromUrl; here both exceptions are only logged, and
        // the callback runs only on success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FutureTarget<Bitmap> futureTarget = Glide.with(ImageEditActivity.this)
                        .asBitmap()
                        .load(file)
                        .submit();
                try {
                    Bitmap bitmap = futureTarget.get();
                    callback.onBitmapLoaded(bitmap);
                }  catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    //调用裁剪
    public void startCrop(Uri uri) {
        // Starts an external activity through the crop action; the extras below are read by
        // whichever app handles that action.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // Asks for a 2:1 crop frame and a 600x300 output, which keeps the same 2:1 ratio.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 300);

        intent.putExtra("scale", true);//黑边
        // With return-data false and EXTRA_OUTPUT set, the handler writes the image to
        // tempFileUri, where onActivityResult reads it.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);// no face detection
        // The request code 3 ties this call to the branch in onActivityResult.
        startActivityForResult(intent, 3);
    }


    //旋转变换
    //第一个参数为需要旋转的Bitmap
    //第二个参数为旋转的角度
    public Bitmap rotateBitmap(Bitmap origin, int alpha) {
        // A null bitmap, such as before any load has finished, yields null.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Bitmap.createBitmap sizes the output to the rotated bounds: a 400x300 bitmap at 90
        // degrees comes back 300x400, and filter true smooths the resampled pixels.
        matrix.postRotate(alpha);
        // 围绕原地进行旋转
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    //根据文件名查找媒体库中的图片uri
    public Uri findImageUri(Context context, String path) {
        // Looks up the media store by file name alone: for "/sdcard/Pictures/a.png" it queries the
        // display name "a.png". If several rows match, the first row's _ID is appended to the
        // external images URI; if none match, the result is null.
        Uri mImageUri = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                uri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[]{path.substring(path.lastIndexOf("/") + 1)},
                null);
        if (cursor.moveToFirst()) {
            mImageUri = ContentUris.withAppendedId(uri, cursor.getLong(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID)));
        }
        cursor.close();
        return mImageUri;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the key to the monitoring agent, then leaves all key handling to the superclass.
		NBSActionInstrumentation.onKeyDownAction(keyCode, ImageEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end calls bracket super.onRestart so the monitoring agent can time that
        // step; onResume and onStart follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(ImageEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ImageEditActivity.class.getName());
        super.onResume();
        // Every time the page comes to the front, it sends a broadcast with the recorder service's
        // action.
        Intent intent = new Intent();
        intent.setAction(RecorderService.ACTION_RECORDER);
        sendBroadcast(intent);
	NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ImageEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ImageEditActivity.class.getName());
        super.onStop();
    }

}
