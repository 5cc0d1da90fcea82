package app.study.mobile.classtask;

import android.content.Context;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.json.GsonProvider;
import shared.app.mobile.cloud.CloudUtils;

/** Turns what the class task screen's pickers give into resources, and resources into the JSON a class task is made of. */
public class ResourceConverter {
    /** The kinds of cloud files a class task can be made of. */
    public static List<String> getSupportedExts() {
        // A new mutable list on each call, so a caller may change it; entries are lower case and
        // have no dot.
        return new ArrayList<>(Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pptm", "pdf", "txt",
                "jpg", "jpeg", "png", "gif", "bmp", "mp4", "avi", "mov", "flv", "wmv", "3gp", "mkv", "mp3", "wav",
                "aac", "m4a", "zip", "rar"));
    }

    public static List<Resource> fromCloudFiles(List<CloudDiskFile1> files) {
        List<Resource> resources = new ArrayList<>();
        // null gives an empty list, as in fromNotes.
        if (files == null) {
            return resources;
        }
        // The account is read once and used for every file.
        Account account = AccountManager.getInstance().getAccount();
        for (CloudDiskFile1 file : files) {
            resources.add(CloudUtils.toResource(file, account));
        }
        return resources;
    }

    /** Each note as a note resource (100000021): its id and title, by the user. */
    public static List<Resource> fromNotes(Context context, List<Note> notes) {
        List<Resource> resources = new ArrayList<>();
        if (notes == null) {
            return resources;
        }
        for (Note note : notes) {
            ResNote resNote = new ResNote();
            resNote.title = note.getTitle();
            // The creator is the current user, read anew for each note, not the note's own author.
            resNote.createrName = AccountManager.getInstance().getAccount().getName();
            Resource resource = new Resource();
            resource.setCataid("100000021");
            // The key is the note's cid; the content is the ResNote as JSON, holding only the
            // title and the creator name.
            resource.setKey(note.getCid());
            resource.setContent(GsonProvider.get().toJson(resNote));
            resources.add(resource);
        }
        return resources;
    }

    /** The resources as a JSON array of their category, key and content. */
    public static String toResourceJson(List<Resource> resources) {
        // Serialises the whole Resource objects with the shared Gson, which leaves out null fields
        // by default; an empty list gives "[]".
        return GsonProvider.get().toJson(resources);
    }
}
