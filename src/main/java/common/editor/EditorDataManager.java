package common.editor;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.note.Note;
import com.gartetor.to.TDataList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.json.GsonProvider;
import app.note.db.NoteDao;
import d.g.q.l.ApiClient;

/**
 * The rich text editor's data: readies its HTML for the server and keeps its attachments up to
 * date. The editor data of notes is kept with the notes.
 */
public class EditorDataManager {
    /**
     * Group 1 runs up to the opening quote of src, group 2 is the address, group 3 the closing
     * quote; only double-quoted src values match.
     */
    public static final Pattern IMAGE_SRC = Pattern.compile("(<img[^>]*\\ssrc=\")([^\"]+)(\")");

    public interface RichTextCallback {
        void onSuccess(String content, List<String> nativeImages);

        void onFailure();
    }

    public static EditorDataManager instance;
    public final Context context;

    public static synchronized EditorDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new EditorDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public EditorDataManager(Context context) {
        this.context = context;
    }

    /**
     * Uploads the images of the HTML that are files on this device and writes their addresses in
     * their place; calls back on this thread with the new HTML and the local files it found, or
     * onFailure when an image could not be uploaded. Runs the uploads on the calling thread.
     */
    public void convert(String content, RichTextCallback callback) {
        List<String> nativeImages = new ArrayList<>();
        // A StringBuffer, because Matcher.appendReplacement takes one.
        StringBuffer html = new StringBuffer();
        Matcher matcher = IMAGE_SRC.matcher(content);
        while (matcher.find()) {
            String src = matcher.group(2);
            String url = src;
            // Addresses already on the web stay as they are; anything else is taken as a local
            // path.
            if (!src.startsWith("http://") && !src.startsWith("https://")) {
                String path = src.startsWith("file://") ? src.substring("file://".length()) : src;
                url = upload(path);
                if (url == null) {
                    // The first failed upload ends the conversion, and onSuccess is then not
                    // called.
                    callback.onFailure();
                    return;
                }
                nativeImages.add(path);
            }
            // quoteReplacement keeps a $ or \ in the address from being read as a group reference.
            matcher.appendReplacement(html, Matcher.quoteReplacement(matcher.group(1) + url + matcher.group(3)));
        }
        matcher.appendTail(html);
        callback.onSuccess(html.toString(), nativeImages);
    }

    /**
     * Null for a missing file, an empty answer, a result other than 1, an empty list or any
     * exception; otherwise the first address returned.
     */
    private String upload(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Map<String, File> files = new HashMap<>();
        files.put("files", file);
        try {
            String answer = ApiClient.upload(ApiUrls.getUploadImageUrl(), null, files);
            if (TextUtils.isEmpty(answer)) {
                return null;
            }
            TDataList<String> result = GsonProvider.getGson().fromJson(answer, TDataList.getType(String.class));
            if (result == null || result.getResult() != 1 || result.getData() == null
                    || result.getData().getList() == null || result.getData().getList().isEmpty()) {
                return null;
            }
            return result.getData().getList().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The editor data of this id with the attachment put in place of its earlier copy (the one of
     * the same type and local file), or null when no note has this editor data.
     */
    public EditorData updateAttachment(String editorId, Attachment attachment) {
        // The editor data is found through the note that holds it.
        Note note = NoteDao.getInstance(context).getNoteByEditorId(editorId);
        if (note == null) {
            return null;
        }
        EditorData editorData = note.getEditorData();
        ArrayList<Attachment> list = editorData.getAttachmentList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Every match is replaced, not only the first.
                if (sameFile(list.get(i), attachment)) {
                    list.set(i, attachment);
                }
            }
        }
        return editorData;
    }

    private static boolean sameFile(Attachment a, Attachment b) {
        // Different types never match; a pair matches by video file path or, failing that, by
        // local voice path, and otherwise not at all.
        if (a.getAttachmentType() != b.getAttachmentType()) {
            return false;
        }
        if (a.getAtt_video() != null && b.getAtt_video() != null) {
            return TextUtils.equals(a.getAtt_video().getFile_path(), b.getAtt_video().getFile_path());
        }
        if (a.getAtt_voice() != null && b.getAtt_voice() != null) {
            return TextUtils.equals(a.getAtt_voice().getLocal_Path(), b.getAtt_voice().getLocal_Path());
        }
        return false;
    }
}
