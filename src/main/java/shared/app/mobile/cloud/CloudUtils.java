package shared.app.mobile.cloud;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import lib.common.util.StringUtils2;

/** What a cloud file's share says about it. */
public class CloudUtils {

    /** Whether the file is a folder shared to write in, or lies in one: its share has a read-write part. */
    public static boolean isInShareCloud(CloudDiskFile1 file) {
        return file != null && file.getShareInfo() != null && file.getShareInfo().getRw() != null;
    }

    /** Whether the file stands for a resource of the platform, kept as a Resource's JSON in its extinfo. */
    public static boolean isResource(CloudDiskFile1 file) {
        return file != null && StringUtils2.isEqual(file.getRestype(), "RES_TYPE_RESOURCE") && !StringUtils2.isEmpty(file.getExtinfo());
    }

    /** Whether the signed-in user shared this file. */
    public static boolean isSharedByMe(CloudDiskFile1 file) {
        Account account = AccountManager.getInstance().getAccount();
        // With no signed-in user this is false; the share's owner is compared with the user's
        // puid.
        return file != null && file.getShareInfo() != null && account != null
                && StringUtils2.isEqual(file.getShareInfo().owner, account.getPuid());
    }

    /** Whether the folder is a share (a folder shared with the user or by the user). */
    public static boolean isShareFolder(CloudDiskFile1 folder) {
        return folder != null && folder.getShareInfo() != null && !StringUtils2.isEmpty(folder.getShareInfo().shareid);
    }

    /** Whether the file carries a platform resource (a Resource's JSON) in its extinfo. */
    public static boolean hasResourceInfo(CloudDiskFile1 file) {
        return file != null && !StringUtils2.isEmpty(file.getExtinfo()) && file.getExtinfo().trim().startsWith("{");
    }

    /** Whether the file is a picture, by its suffix or name. */
    public static boolean isImage(CloudDiskFile1 file) {
        // Folders never count, whatever their name; the suffix checks below do not test this.
        return file != null && file.isIsfile() && IMAGE_SUFFIXES.contains(suffixOf(file));
    }

    /**
     * Lower case, as suffixOf lower-cases what it compares.
     */
    static final java.util.List<String> IMAGE_SUFFIXES = java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /** The file's suffix, lower case: its own, else the text after the name's last dot. */
    public static String suffixOf(CloudDiskFile1 file) {
        // file must not be null; of the checks here only isImage tests for it first.
        String suffix = file.getSuffix();
        // The name is used only when the file has no suffix: "a.tar.gz" gives "gz", "photo." and
        // "photo" give "".
        if (StringUtils2.isEmpty(suffix) && file.getName() != null && file.getName().lastIndexOf('.') >= 0) {
            suffix = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        }
        return suffix == null ? "" : suffix.toLowerCase();
    }

    static final java.util.List<String> VIDEO_SUFFIXES = java.util.Arrays.asList("mp4", "avi", "mov", "mkv", "flv", "wmv", "3gp", "rmvb", "m4v");
    static final java.util.List<String> AUDIO_SUFFIXES = java.util.Arrays.asList("mp3", "wav", "aac", "m4a", "amr", "flac", "wma", "ogg");
    static final java.util.List<String> PPT_SUFFIXES = java.util.Arrays.asList("ppt", "pptx", "pptm");
    static final java.util.List<String> ZIP_SUFFIXES = java.util.Arrays.asList("zip", "rar", "7z");
    /**
     * The ppt suffixes are here and in PPT_SUFFIXES, so such a file is both a ppt and previewable.
     */
    static final java.util.List<String> PREVIEW_SUFFIXES = java.util.Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pptm", "txt");

    public static boolean isVideo(CloudDiskFile1 file) {
        return VIDEO_SUFFIXES.contains(suffixOf(file));
    }

    public static boolean isMediaFile(CloudDiskFile1 file) {
        return AUDIO_SUFFIXES.contains(suffixOf(file));
    }

    public static boolean isPdf(CloudDiskFile1 file) {
        return "pdf".equals(suffixOf(file));
    }

    public static boolean isPpt(CloudDiskFile1 file) {
        return PPT_SUFFIXES.contains(suffixOf(file));
    }

    public static boolean isZip(CloudDiskFile1 file) {
        return ZIP_SUFFIXES.contains(suffixOf(file));
    }

    /** Whether the cloud disk shows the file as a web page (office documents and text). */
    public static boolean isPreviewable(CloudDiskFile1 file) {
        return PREVIEW_SUFFIXES.contains(suffixOf(file));
    }

    /** Whether the file is a bare stored object (no suffix to tell its kind), opened as its object page. */
    public static boolean isObjectFile(CloudDiskFile1 file) {
        // A file with any suffix, or with no object id, is not an object file.
        return suffixOf(file).isEmpty() && !StringUtils2.isEmpty(file.getObjectId());
    }

    /** Whether the folder is the user's own (not a share): saving into it is a plain visit record. */
    public static boolean isOwnFile(CloudDiskFile1 folder) {
        // folder must not be null.
        return folder.getShareInfo() == null;
    }

    /** The resource's catalogue (cataid) that the file's extinfo keeps, "" for none. */
    public static String getExtinfoType(String extinfo) {
        try {
            // Text that is not a JSON object gives ""; a missing cataid gives "" too.
            return new org.json.JSONObject(extinfo).optString("cataid");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** The extinfo as it is sent: the resource's JSON. */
    public static String getExtinfoValue(String extinfo) {
        return extinfo;
    }

    /** The icon of a cloud file's row. */
    public static int getFileIcon(android.content.Context context, CloudDiskFile1 file) {
        return com.elnoren.mobile.R.drawable.cloud_file_icon;
    }

    /** A picture's thumbnail address of width x height at quality. */
    public static String getThumbnailUrl(String url, int width, int height, int quality) {
        // Adds to an existing query: "a.jpg" with 200, 100, 80 gives "a.jpg?rw=200&rh=100&q=80",
        // and "a.jpg?v=1" gives "a.jpg?v=1&rw=200&rh=100&q=80".
        return url + (url.contains("?") ? "&" : "?") + "rw=" + width + "&rh=" + height + "&q=" + quality;
    }

    /** Opens a downloaded file with an app of the device that views its kind (ext). */
    public static void openWithApp(android.app.Activity activity, String path, String ext) {
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(android.net.Uri.fromFile(new java.io.File(path)), type == null ? "*/*" : type);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            lib.common.util.ToastUtils2.showToast(activity, com.elnoren.mobile.R.string.cloud_no_app_to_open);
        }
    }

    /** The file as a cloud disk resource. */
    public static com.elnoren.mobile.resource.YunPan toYunPan(CloudDiskFile1 file) {
        com.elnoren.mobile.resource.YunPan yunPan = new com.elnoren.mobile.resource.YunPan();
        // The resid is the id, the object id when there is none.
        yunPan.id = StringUtils2.isEmpty(file.getResid()) ? file.getObjectId() : file.getResid();
        yunPan.name = file.getName();
        yunPan.objectId = file.getObjectId();
        yunPan.author = file.getPuid();
        yunPan.size = file.getSize();
        yunPan.suffix = file.getSuffix();
        return yunPan;
    }

    /** The video file as the attachment the video player plays. */
    public static com.elnoren.mobile.attachment.Attachment toVideoAttachment(CloudDiskFile1 file) {
        com.elnoren.mobile.note.bean.AttVideo video = new com.elnoren.mobile.note.bean.AttVideo();
        video.setObjectId(file.getObjectId());
        video.setResid(file.getResid());
        video.setFileTitle(file.getName());
        video.setVideoLength(file.getDuration());
        com.elnoren.mobile.attachment.Attachment attachment = new com.elnoren.mobile.attachment.Attachment();
        attachment.setAtt_video(video);
        return attachment;
    }

    /** The icon of a cloud file sent as an attachment. */
    public static int getFileIcon(android.content.Context context, com.elnoren.mobile.clouddisk.AttCloudDiskFile file) {
        return com.elnoren.mobile.R.drawable.cloud_file_icon;
    }

    /** The file as a resource to hand on: a platform resource it carries (its extinfo), else a cloud disk resource (100000019) of the owner's. */
    public static com.elnoren.mobile.resource.Resource toResource(CloudDiskFile1 file, Account account) {
        // A platform resource is handed on as its extinfo JSON stands.
        if (isResource(file)) {
            return app.common.json.GsonProvider.get().fromJson(file.getExtinfo(), com.elnoren.mobile.resource.Resource.class);
        }
        com.elnoren.mobile.resource.Resource resource = new com.elnoren.mobile.resource.Resource();
        resource.setCataid("100000019");
        com.elnoren.mobile.resource.YunPan yunPan = toYunPan(file);
        resource.setKey(yunPan.id);
        // The author falls back to the account only when the file names none.
        if (StringUtils2.isEmpty(yunPan.author) && account != null) {
            yunPan.author = account.getPuid();
        }
        resource.setContent(app.common.json.GsonProvider.get().toJson(yunPan));
        return resource;
    }

    /** The cloud files a page posts back ({"info":[...]}: the files as the cloud disk gives them), each the user's when it names no owner. */
    public static java.util.ArrayList<CloudDiskFile1> parseCloudFiles(String json, Account account) {
        java.util.ArrayList<CloudDiskFile1> files = new java.util.ArrayList<>();
        try {
            org.json.JSONArray info = new org.json.JSONObject(json).optJSONArray("info");
            // No "info" array gives an empty list; text that is not JSON gives null, not an empty
            // list.
            for (int i = 0; info != null && i < info.length(); i++) {
                // Each entry is turned back into text and read by Gson into a file.
                CloudDiskFile1 file = app.common.json.GsonProvider.get().fromJson(info.get(i).toString(), CloudDiskFile1.class);
                if (StringUtils2.isEmpty(file.puid) && account != null) {
                    file.puid = account.getPuid();
                }
                files.add(file);
            }
        } catch (org.json.JSONException e) {
            return null;
        }
        return files;
    }
}
