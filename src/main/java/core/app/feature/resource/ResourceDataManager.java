package core.app.feature.resource;

import android.content.Context;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import resource.db.SubjectResourceDao;

/**
 * The signed-in user's resources as a tree of folders, kept on the device (tb_res_subject): a
 * resource stored under cfid sits in the folder whose own cfid that is; -1 is the top.
 */
public class ResourceDataManager {
    public static ResourceDataManager instance;

    public final Context context;
    public String owner;
    public List<Resource> roots = new ArrayList<>();

    public ResourceDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceDataManager(context);
        }
        instance.load();
        return instance;
    }

    /** Reads the tree again when another user has signed in since. */
    private void load() {
        Account account = AccountManager.getInstance().getAccount();
        String uid = account == null ? null : account.getUid();
        if (uid == null || uid.equals(owner)) {
            return;
        }
        owner = uid;
        roots = new ArrayList<>();
        // Kept newest (highest sn) first; the tree keeps the stored order, lowest sn first.
        List<Resource> all = SubjectResourceDao.getInstance(context).listByOwner(uid);
        Collections.reverse(all);
        for (Resource resource : all) {
            Resource folder = findFolder(all, resource.getCfid());
            if (folder == null || folder == resource) {
                roots.add(resource);
            } else {
                resource.setParent(folder);
                folder.getSubResource().add(resource);
            }
        }
    }

    private static Resource findFolder(List<Resource> all, long cfid) {
        if (cfid == -1) {
            return null;
        }
        for (Resource resource : all) {
            if (Resource.FOLDER_CATA.equals(resource.getCataid()) && ((FolderInfo) resource.getContents()).getCfid() == cfid) {
                return resource;
            }
        }
        return null;
    }

    public Resource getResource(String cataid, String key) {
        return find(roots, cataid, key);
    }

    private static Resource find(List<Resource> list, String cataid, String key) {
        for (Resource resource : list) {
            if (equal(cataid, resource.getCataid()) && equal(key, resource.getKey())) {
                return resource;
            }
            Resource found = resource.subResource == null ? null : find(resource.subResource, cataid, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Hands the answer and the kept resource of the same category and key to the callback; keeps the tree when it answers true. */
    public void updateResource(Resource resource, UpdateCallback callback) {
        Resource target = getResource(resource.getCataid(), resource.getKey());
        if (callback.onUpdate(resource, target)) {
            save();
        }
    }

    /** Stores the tree: each resource under its folder's cfid, in the tree's order. */
    public void save() {
        if (owner == null) {
            return;
        }
        List<Resource> list = new ArrayList<>();
        flatten(roots, null, list);
        SubjectResourceDao.getInstance(context).replaceAll(owner, list);
    }

    private void flatten(List<Resource> resources, Resource folder, List<Resource> into) {
        for (Resource resource : resources) {
            resource.setOwner(owner);
            resource.setCfid(folder == null ? -1 : ((FolderInfo) folder.getContents()).getCfid());
            resource.setOrder(into.size());
            into.add(resource);
            if (resource.subResource != null) {
                flatten(resource.subResource, resource, into);
            }
        }
    }

    public interface UpdateCallback {
        boolean onUpdate(Resource resourceNeedUpdate, Resource targetResource);
    }
}
