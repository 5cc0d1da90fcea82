/*
 * Uploads one topic's local image as a multipart request on a background task and records the
 * images the server returns in the image cache. doInBackground checks login and the topic given to
 * the two-argument constructor. uploadTopic then validates the file, compresses it when large and
 * posts it through ApiClient.upload; on a server result of 1 it hands the returned array to
 * saveUploadedImages, which runs each entry through resolveLocalImage. onProgressUpdate forwards
 * progress only when the whole percent changes, and onPostExecute hands the TData to the
 * UploadCallback. The bitmap helpers decode with subsampling, cap the shorter side at
 * MAX_IMAGE_SIZE, rotate by EXIF orientation and recompress.
 */
package app.note.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.elnoren.mobile.ApiUrls;
import app.cache.ImageCache;
import note.sync.TopicItem;
import note.image.upload.ImageCompressor;
import app.mobile.transfer.http.listener.ProgressListener;
import lib.log.Logger;
import d.g.q.l.ApiClient;
import com.google.gson.Gson;
import base.image.ImagePathResolver;
import app.common.json.GsonProvider;
import app.common.util.BitmapUtils;
import lib.common.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传图片的异步任务
 */
@NBSInstrumented
public class TopicImageUploadTask extends AsyncTask<String, Integer, TData<TopicItem>> {

    public Context context;
    public ImageCache imageDao;
    public Handler handler = new Handler();
    /**
     * Limit in pixels for the shorter side of a decoded image.
     */
    public static final int MAX_IMAGE_SIZE = 1920;
    public UploadCallback listener;
    public TopicItem topic;

    public TopicImageUploadTask(TopicItem topic, Context context) {
        this.context = context;
        this.topic = topic;
        imageDao = ImageCache.getInstance(context);
    }

    /**
     * Leaves topic null, so doInBackground returns null for a task built this way.
     */
    public TopicImageUploadTask(Context context) {
        this.context = context;
        imageDao = ImageCache.getInstance(context);
    }

    /**
     * Dropping the listener means no callback reaches it after cancellation.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        if (null != listener) {
            listener = null;
        }
    }

    @Override
    public void onPreExecute() {
        if (null != listener) {
            listener.onStart();
        }
    }

    /**
     * 设置进度回调监听
     */
    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    @Override
    public TData<TopicItem> doInBackground(String... params) {

        // Returns null when the account manager requires login or no topic was given; the
        // listener's onResult then receives null.
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLoginRequired()) {
            return null;
        }

        if (topic == null) {
            return null;
        }

        return uploadTopic(topic);
    }

    private TData<TopicItem> uploadTopic(TopicItem topic) {

        if (null == topic) {
            return null;
        }

        TopicImage topicImage = topic.getTopicImage();
        // Every TData returned from here carries the topic, whatever the outcome, so the callback
        // can tell which topic it concerns.
        TData<TopicItem> data = new TData<TopicItem>();
        data.setData(topic);

        //图片地址为空
        if (TextUtils.isEmpty(topicImage.getLocalPath())) {
            data.setResult(0);
            data.setErrorMsg("图片地址为空");
            return data;
        }

        String puid = AccountManager.getInstance().getAccount().getPuid();
        String url = ApiUrls.getUploadImageUrl();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();

        // The puid parameter is sent only when it isn't blank.
        if (!StringUtils2.isBlank(puid)) {
            params.put("puid", puid);//操作者id
        }
        String filePath;
        File file;

        try {
            filePath = topicImage.getLocalPath();
            file = new File(filePath);
            //图片文件不存在
            if (!file.exists()) {
                data.setResult(0);
                data.setErrorMsg("图片不存在");
                return data;
            }

            //图片文件太大
            if (!topicImage.isUploadOriginal() && file.length() > 200 * 1024) {
                String newPath = ImageCompressor.compress(topicImage.getLocalPath());
                if (TextUtils.isEmpty(newPath)) {
                    data.setResult(0);
                    data.setErrorMsg("图片不存在");
                    return data;
                }

                file = new File(newPath);
            }

            // Resets the percent remembered by onProgressUpdate, so the first change during this
            // upload is reported.
            lastProgress = 0;
            boolean notExist = !file.exists();
            if (notExist) {
                data.setResult(0);
                if (file.isFile()) {
                    data.setResult(2);
                    data.setErrorMsg("图片过大，请裁剪后上传");
                } else {
                    data.setErrorMsg("图片不存在");
                }
                return data;
            }

            // The file goes under the form field "files"; an empty response body is a failure with
            // no message.
            files.put("files", file);
            String jsonStr = ApiClient.upload(url, params, files);
            if (TextUtils.isEmpty(jsonStr)) {
                data.setResult(0);
                return data;
            }

            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonStr);
            int result = jsonObj.optInt("result", 0);

            // Only a server result of 1 counts as success; the "data" array then lists the stored
            // images.
            if (result == 1) {
                JSONArray dataJa = jsonObj.optJSONArray("data");

                saveUploadedImages(dataJa);

                data.setResult(1);
            } else {
                data.setResult(0);
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse error, becomes result 0 with the exception's
            // message.
            data.setResult(0);
            data.setErrorMsg(e.getMessage());
            e.printStackTrace();
        }

        return data;
    }

    private void saveUploadedImages(JSONArray dataJa) {
        if (null == dataJa) {
            return;
        }

        JSONObject jb;
        NoteImage image;
        List<NoteImage> imageList = new ArrayList<NoteImage>();

        if (dataJa.length() == 0) {
            return;
        }

        // Each entry is parsed into a NoteImage with the shared Gson, and resolveLocalImage
        // records it in the image cache.
        for (int i = 0; i < dataJa.length(); i++) {
            jb = dataJa.optJSONObject(i);
            Gson gson = GsonProvider.getGson();
            String jbString = jb instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jb) : jb.toString();
            image = !(gson instanceof Gson) ? gson.fromJson(jbString, NoteImage.class)
                    : NBSGsonInstrumentation.fromJson(gson, jbString, NoteImage.class);

            image = resolveLocalImage(image);

            if (null != image) {
                imageList.add(image);
            }
        }
    }

    /**
     * Returns the image only when it has a code and no file exists yet at its local path; returns
     * null otherwise.
     */
    private NoteImage resolveLocalImage(NoteImage remoteNoteImage) {

        if (null == remoteNoteImage || TextUtils.isEmpty(remoteNoteImage.getCode())) {
            return null;
        }

        NoteImage cacheNoteImage = imageDao.getImage(remoteNoteImage.getCode());
        if (null != cacheNoteImage) {
            //服务器图片地址改变
            if (!TextUtils.equals(remoteNoteImage.getImgUrl(), cacheNoteImage.getImgUrl())) {
                remoteNoteImage.setLocalPath(cacheNoteImage.getLocalPath());
                imageDao.saveImage(remoteNoteImage);
            } else {
                remoteNoteImage = cacheNoteImage;
            }

            String localPath = remoteNoteImage.getLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                File localFile = new File(localPath);
                // A cached image whose local file exists gives null without further saving.
                if (localFile.isFile()) {
                    return null;
                }
            }

        }

        // Otherwise the local path is derived from the image URL, and the record is saved before
        // checking whether that file exists.
        String localPath = ImagePathResolver.resolvePath(remoteNoteImage.getImgUrl());
        remoteNoteImage.setLocalPath(localPath);
        File localFile = new File(localPath);
        imageDao.saveImage(remoteNoteImage);
        if (localFile.isFile()) {
            return null;
        }

        return remoteNoteImage;
    }

    public int lastProgress = 0;

    public class UploadProgressListener implements ProgressListener {

        public long total;

        public UploadProgressListener(long total) {
            this.total = total;
        }

        /**
         * Clamps the byte count to total and publishes (bytes, total) as ints for
         * onProgressUpdate.
         */
        @Override
        public void transferred(long num) {
            if (num >= total) {
                num = total;
            }
            if (num > total) {
                return;
            }
            int current = (int) num;
            publishProgress(current, (int) total);
        }
    }

    private String getImageFormat(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
        // The bounds-only decode fills outMimeType. Dropping the "image/" prefix turns "image/png"
        // into "png", and a file that can't be decoded gives "".
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        return type.substring(6, type.length());
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270 degrees. Any other
     * value, a missing file or an IOException gives 0.
     */
    public static int getExifRotation(String imgPath) {
        int digree = 0;
        ExifInterface exif = null;
        try {
            File file = new File(imgPath);
            if (file.isFile() && file.exists()) {
                exif = new ExifInterface(imgPath);
                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        digree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        digree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        digree = 270;
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return digree;
    }

    private ContentBody createTextBody(String text) {
        StringBody stringBody = null;
        try {
            // Returns null if UTF-8 is reported as unsupported.
            stringBody = new StringBody(text, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBody;
    }

    /**
     * Builds an upload part named imageName from imagePath: decode with downsampling, cap the
     * size, rotate upright, then recompress. Returns null when decoding runs out of memory or
     * yields no bitmap.
     */
    private ContentBody buildImagePart(String imageName, String imagePath) {

        Bitmap srcBitmap = null;
        try {

            srcBitmap = decodeScaledBitmap(imagePath);

        } catch (OutOfMemoryError e) {
            Logger.log("TopicUploadTask", "out of memory");
            System.gc();
            return null;
        }
        // 缩放
        srcBitmap = scaleToLimit(srcBitmap);
        if (srcBitmap == null) {
            return null;
        }
        // 获取旋转角度
        int degree = getExifRotation(imagePath);

        if (degree > 0) {
            // 根据旋转角度改变图片方向
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // createBitmap returns a new bitmap, so the source is recycled right after to release
            // its pixels.
            Bitmap tmp = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

            srcBitmap.recycle();
            srcBitmap = tmp;
            tmp = null;
            matrix = null;
        }

        ByteArrayOutputStream bos = compressToStream(srcBitmap, imagePath);
        ByteArrayBody bab = new ByteArrayBody(bos.toByteArray(), imageName);

        // Recycled only after toByteArray has copied the compressed bytes.
        srcBitmap.recycle();
        srcBitmap = null;

        try {
            bos.flush();
            bos.close();
            bos = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.gc();

        return bab;
    }

    private ByteArrayOutputStream compressToStream(Bitmap bitmap, String imagePath) {
        String imageFormat = getImageFormat(imagePath);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // PNG files stay PNG. Everything else, including an empty format, is written as JPEG at
        // quality 80; Android ignores the quality value for PNG.
        if (TextUtils.equals(imageFormat, "png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        } else if (TextUtils.equals(imageFormat, "jpeg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        }
        return bos;
    }

    private Bitmap scaleToLimit(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 宽大于高时以图片高度为标尺，否则以宽度为标尺，不超过MAX_IMAGE_SIZE
        if (height < width) {
            if (height > MAX_IMAGE_SIZE) {
                bitmap = BitmapUtils.scaleToHeight(bitmap, MAX_IMAGE_SIZE);
            }
        } else {
            if (width > MAX_IMAGE_SIZE) {
                bitmap = BitmapUtils.scaleToWidth(bitmap, MAX_IMAGE_SIZE);
            }
        }
        return bitmap;
    }

    public Bitmap decodeScaledBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        // inSampleSize is the shorter side divided by MAX_IMAGE_SIZE, rounded down. For 8000x6000
        // this is 6000 / 1920 = 3, and because the decoder rounds down to a power of two it
        // decodes at 4000x3000, which scaleToLimit then brings to 2560x1920. A shorter side below
        // 3840 keeps scale 1 and decodes at full size.
        int scale = 1;
        if (outHeight < outWidth) {
            if (outHeight > MAX_IMAGE_SIZE) {
                scale = outHeight / MAX_IMAGE_SIZE;
            }
        } else {
            if (outWidth > MAX_IMAGE_SIZE) {
                scale = outWidth / MAX_IMAGE_SIZE;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (this.isCancelled()) {
            return;
        }

        int current = values[0];
        int total = values[1];
        // Example: 51200 of 204800 bytes gives 25. The listener hears only when this whole percent
        // changes, so it gets at most about one call per percent.
        int currentProgress = current * 100 / total;
        if (lastProgress == currentProgress) {
            return;
        }
        lastProgress = currentProgress;

        if (null != listener) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onPostExecute(TData<TopicItem> result) {
        super.onPostExecute(result);

        // The listener receives the result as is, including a null from doInBackground.
        if (null != listener) {
            listener.onResult(result);
        }
    }

    public interface UploadCallback {
        void onProgress(int current, int total);

        void onResult(TData<TopicItem> result);

        void onStart();
    }
}
