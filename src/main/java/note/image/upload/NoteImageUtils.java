/*
 * Turns local note images into server URLs. Each image record is first looked up in the
 * NoteImageDao cache by local path, so an unchanged file reuses its stored URL. Otherwise the
 * file, or a downscaled JPEG of it, is uploaded, and the first returned URL is written back to the
 * record and the cache. In the multi-image flow, collectPendingImages builds the records and the
 * ordered list of paths still needing upload, and fillMissingImageUrls expects the uploaded URLs
 * in that same order. Each asynchronous task started here runs on the shared UPLOAD_EXECUTOR.
 */
package note.image.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.common.util.BitmapUtils;
import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;
import lib.common.util.StringUtils2;
import lib.log.Logger;
import com.elnoren.mobile.note.NoteApi;
import app.mobile.note.dao.NoteImageDao;
import app.base.ThreadPools;

import com.elnoren.mobile.note.NoteImage;
import com.gartetor.to.TDataList;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;

@NBSInstrumented
public class NoteImageUtils {

    /**
     * Pixel cap on an image's shorter side. It sets both the decode sample factor and the final
     * scale, so a 3000x2000 photo ends with its shorter side at 720.
     */
    public static final int MAX_IMAGE_SIZE = 720;  // 最大压缩约束
    /**
     * Shared, non-final executor on which every AsyncTask started in this class runs, so replacing
     * it affects all later uploads.
     */
    public static Executor UPLOAD_EXECUTOR = ThreadPools.createExecutor();

    /**
     * Result hook for the asynchronous uploads. uploadNoteImages always reports success with a
     * null list, so its callers read the URLs from the NoteImage objects instead.
     */
    public interface UploadCallback {
        void onSuccess(List<String> ossUrls);

        void onError(String msg);
    }

    /**
     * Per-image step of uploadNoteImages, which delegates unchanged to uploadNoteImage.
     */
    public static void resolveImageUrl(Context context, NoteImage image){
        uploadNoteImage(context, image);
    }
    /**
     * Blocks on network I/O, so it must run off the main thread, as uploadNoteImages does. It
     * gives no return value. On success the image gains an imgUrl and is saved. Every failure
     * returns silently and leaves imgUrl untouched: a missing file, an upload exception, an empty
     * or unparsable reply, a result code other than 1, or an empty list.
     */
    public static void uploadNoteImage(Context context, NoteImage image){
        String oldImage = image.getLocalPath();
        File file = new File(oldImage);
        if (!file.isFile()){
            return;
        }
        NoteImageDao cache = NoteImageDao.getInstance(context);
        NoteImage noteImage = cache.getByLocalPath(image.getLocalPath());

        // The time is stamped before the cache check so that the record saved at the end carries
        // the file's modification time for the next comparison.
        image.setLocalFileTime(file.lastModified());
        if (noteImage != null && !TextUtils.isEmpty(noteImage.getImgUrl())){
            // A cached URL counts only while the file is unchanged. An equal lastModified reuses
            // it with no network call. A different time means the file was edited, so the record
            // is dropped and the image is uploaded again.
            if (file.lastModified() == noteImage.getLocalFileTime()){
                image.setImgUrl(noteImage.getImgUrl());
                return;
            }else {
                cache.deleteByCode(image.getCode());
            }
        }

        String url = NoteApi.getImageUploadUrl(context);
        String rs = "";

        Map<String, File> fileParts = new HashMap<>();
        try {
            // The server reads the file from the multipart field named "files".
            fileParts.put("files", file);
            rs = ApiClient.upload(url, null, fileParts);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 解析返回的 URL
        if (StringUtils2.isEmpty(rs)) {
            return;
        }
        TDataList<String> result = null;

        try {
            Gson gson = GsonProvider.getGson();
            Type type = TDataList.getType(String.class);
            result = (TDataList<String>) (!(gson instanceof Gson) ? gson.fromJson(rs, type)
                    : NBSGsonInstrumentation.fromJson(gson, rs, type));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (result == null) {
            return;
        }
        // A result code of 1 marks success; any other code leaves the image without a URL.
        if (result != null && result.getResult() != 1) {
            return;
        }
        List<String> dataList = result.getData().getList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        // Only one file is sent, so only the first returned URL is kept.
        image.setImgUrl(dataList.get(0));
        cache.save(image);
    }

    /**
     * 上传笔记图片
     *
     * @param context  上下文
     * @param imgList  需要上传的图片列表
     * @param callback 完成时回调，成功时传入 null
     */
    public static void uploadNoteImages(Context context, final List<NoteImage> imgList, final UploadCallback callback) {
        // Empty or null input fails synchronously on the calling thread, before any task is
        // created.
        if (imgList == null || imgList.isEmpty()) {
            if (callback != null) {
                callback.onError("图片列表为空");
            }
            return;
        }
        new AsyncTask<Void, Integer, TDataList<NoteImage>>() {
            @Override
            public TDataList<NoteImage> doInBackground(Void... voids) {
                // Images are resolved one after another inside this single background task, and a
                // failed image does not stop the loop.
                for (NoteImage image : imgList){
                    resolveImageUrl(context, image);
                }
                return null;
            }

            @Override
            public void onPostExecute(TDataList<NoteImage> result) {
                if (callback != null) {
                    // This is reached even when some or all uploads failed, so success here only
                    // means that the loop finished.
                    callback.onSuccess(null);
                }
            }
        }.executeOnExecutor(UPLOAD_EXECUTOR);
    }

    public static void uploadBitmap(Context context, Bitmap bitmap, UploadCallback callback) {
        // A null bitmap returns without invoking the callback.
        if (bitmap == null) {
            return;
        }
        new SingleUploadTask(context, bitmap, callback).executeOnExecutor(UPLOAD_EXECUTOR);
    }

    public static ContentBody createBitmapBody(Bitmap bitmap) {
        ByteArrayOutputStream bos = compressToJpeg(bitmap);
        final String fileName = UUID.randomUUID().toString();
        ByteArrayBody body = new ByteArrayBody(bos.toByteArray(), fileName);
        // The bitmap is recycled once it has been encoded, so the caller must not draw or reuse it
        // afterwards. The part's file name is a bare random UUID.
        bitmap.recycle();

        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    public static void collectPendingImages(Context context,
                                            List<String> imagePaths,
                                            List<NoteImage> out,
                                            List<String> needUpload) {
        // 获取图片缓存
        NoteImageDao ossUrlCache = NoteImageDao.getInstance(context);
        // Each path yields exactly one record in out: either the cached one, or a new one inserted
        // into the dao right away so that fillMissingImageUrls can later update it.
        for (String picUrl : imagePaths) {
            NoteImage imgBean = ossUrlCache.getByLocalPath(picUrl);
            if (imgBean != null) {
                out.add(imgBean);
            } else {
                imgBean = new NoteImage();
                imgBean.setLocalPath(picUrl);
                // code 需要填写，随机数
                imgBean.setCode(UUID.randomUUID().toString() + (picUrl.lastIndexOf(".") >= 0 ? picUrl.substring(picUrl.lastIndexOf(".")) : ""));
                // 插入数据库
                ossUrlCache.insert(imgBean);

                out.add(imgBean);
            }
        }

        // 获取未上传的图片，需要先上传图片
        for (NoteImage imgBean : out) {
            if (TextUtils.isEmpty(imgBean.getImgUrl())) {
                needUpload.add(imgBean.getLocalPath());
            }
        }
    }

    /**
     * Pairs uploaded URLs with the images that lack one, in list order. For [A with url a, B
     * empty, C empty] and [u1, u2], B gets u1 and C gets u2, and the result is [a, u1, u2]. If
     * uploadResult is shorter, the leftover empty images are neither updated nor included, so the
     * result can be shorter than imgList.
     */
    public static List<String> fillMissingImageUrls(Context context,
                                                    List<NoteImage> imgList,
                                                    List<String> uploadResult) {
        NoteImageDao ossUrlCache = NoteImageDao.getInstance(context);
        List<String> retUrls = new ArrayList<>();

        int index = 0;
        for (NoteImage noteImage : imgList) {
            if (TextUtils.isEmpty(noteImage.getImgUrl())) {
                // 需要添加ossurl
                if (index < uploadResult.size()) {
                    noteImage.setImgUrl(uploadResult.get(index));
                    retUrls.add(noteImage.getImgUrl());
                    // Persists each newly assigned URL so that later lookups by local path can
                    // reuse it.
                    ossUrlCache.update(noteImage);
                    index++;
                }
            } else {
                retUrls.add(noteImage.getImgUrl());
            }
        }
        return retUrls;
    }

    public static Bitmap decodeScaledBitmap(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filePath, opts);
        final int imageWidth = opts.outWidth;
        final int imageHeight = opts.outHeight;

        // The sample factor is the shorter side integer-divided by 720, and stays 1 when that side
        // is at most 720. For example, 3000x2000 gives 2000/720 = 2, so the image decodes at about
        // 1500x1000. Square images use the width branch.
        int scaleCount = 1;
        if (imageHeight < imageWidth) {
            if (imageHeight > MAX_IMAGE_SIZE) {
                scaleCount = imageHeight / MAX_IMAGE_SIZE;
            }
        } else {
            if (imageWidth > MAX_IMAGE_SIZE) {
                scaleCount = imageWidth / MAX_IMAGE_SIZE;
            }
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scaleCount;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return NBSBitmapFactoryInstrumentation.decodeFile(filePath, opts);
    }

    /**
     * Returns clockwise degrees for the three rotation tags. An unreadable file, a missing tag
     * (-1) or any other orientation value gives 0.
     */
    public static int readExifRotation(String filePath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(filePath);
        } catch (IOException e) {
            // ignore
        }
        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Runs a subsampled decode, then rotation and scaling to MAX_IMAGE_SIZE, then a JPEG encode at
     * quality 60. It returns null when decoding runs out of memory or yields no bitmap, and it
     * recycles the bitmap after encoding.
     */
    public static ContentBody buildImageBody(String filePath) {
        Bitmap bm;
        try {
            bm = decodeScaledBitmap(filePath);
        } catch (OutOfMemoryError e) {
            Logger.log("TopicUploadTask", "out of memory");
            // After logging, it requests a garbage collection and returns null so the caller can
            // skip this image.
            System.gc();
            return null;
        }
        if (bm == null) {
            return null;
        }

        final int orientation = readExifRotation(filePath);
        bm = scaleBitmapToLimit(bm, orientation);
        if (bm == null) {
            return null;
        }

        ByteArrayOutputStream bos = compressToJpeg(bm);
        // The part's file name is the last path segment, so "/sdcard/DCIM/p.jpg" becomes "p.jpg",
        // and a path without a slash is used whole.
        final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        ByteArrayBody body = new ByteArrayBody(bos.toByteArray(), fileName);
        bm.recycle();

        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    public static Bitmap scaleBitmapToLimit(Bitmap bm, int degrees) {
        return scaleBitmap(bm, MAX_IMAGE_SIZE, degrees);
    }

    /**
     * Shrinks the image so its shorter side equals imageSize, passing degrees on to BitmapUtils.
     * If the shorter side is already at most imageSize, the same bitmap is returned as it is.
     * Square images use the width branch.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int imageSize, int degrees) {
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        if (height < width) {
            if (height > imageSize) {
                bm = BitmapUtils.scaleToHeight(bm, imageSize, degrees);
            }
        } else {
            if (width > imageSize) {
                bm = BitmapUtils.scaleToWidth(bm, imageSize, degrees);
            }
        }
        return bm;
    }

    public static ByteArrayOutputStream compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes at quality 60 out of 100, and the whole result is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        return bos;
    }

    public static void uploadImageFiles(final Context context,
                                        final List<String> imagePaths,
                                        final UploadCallback callback) {
        // Fresh, empty lists that the task receives together with the paths and the callback.
        final List<NoteImage> imgList = new ArrayList<>();
        final List<String> uploadPaths = new ArrayList<>();

        new BatchUploadTask(context, imagePaths, imgList, uploadPaths, callback)
                .executeOnExecutor(UPLOAD_EXECUTOR);
    }

    public static void prepareImages(Context context, List<String> imagePaths,
                                     List<NoteImage> outImgList, List<String> outUploadPaths) {
        collectPendingImages(context, imagePaths, outImgList, outUploadPaths);
    }

    public static ContentBody createImageBody(String path) {
        return buildImageBody(path);
    }

    /**
     * Delegates to fillMissingImageUrls, so uploadedUrls must follow the order of the upload paths
     * that prepareImages produced.
     */
    public static List<String> attachImageUrls(Context context, List<NoteImage> imgList,
                                               List<String> uploadedUrls) {
        return fillMissingImageUrls(context, imgList, uploadedUrls);
    }
}
