package core.app.feature.resource;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ThreadPools;
import d.g.q.l.ApiClient;
import lib.core.mobile.ApiUrlProvider;

import resource.db.SubjectResourceDao;

/**
 * The signed-in user's resources as a tree of folders, kept on the device (tb_res_subject): a
 * resource stored under cfid sits in the folder whose own cfid that is; -1 is the top.
 */
public class ResourceDataManager {
    public static final String ROOT_KEY = "-1";
    public static ResourceDataManager instance;

    public final Context context;
    public String owner;
    public boolean loaded;
    public List<Resource> roots = new ArrayList<>();
    public final List<ResourceUpdateListener> updateListeners = new ArrayList<>();

    public ResourceDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Every call checks the signed-in user again, so the first call after a user change rebuilds
     * the tree.
     */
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
        // With no signed-in user, or the same one, the tree in memory is kept.
        if (uid == null || uid.equals(owner)) {
            return;
        }
        // A user switch clears loaded until the new user's server load ends. refresh() sets owner
        // to null first, so its reload keeps loaded as it was.
        if (owner != null) {
            loaded = false;
        }
        owner = uid;
        roots = new ArrayList<>();
        // Kept newest (highest sn) first; the tree keeps the stored order, lowest sn first.
        List<Resource> all = SubjectResourceDao.getInstance(context).listByOwner(uid);
        Collections.reverse(all);
        for (Resource resource : all) {
            // findFolder scans the whole list, so building takes time quadratic in the number of
            // resources.
            Resource folder = findFolder(all, resource.getCfid());
            // A resource whose folder is not stored goes to the top, as does a folder whose stored
            // cfid names itself, so no folder becomes its own child.
            if (folder == null || folder == resource) {
                roots.add(resource);
            } else {
                resource.setParent(folder);
                folder.getSubResource().add(resource);
            }
        }
    }

    private static Resource findFolder(List<Resource> all, long cfid) {
        // -1 is the top, so no folder is looked up for it.
        if (cfid == -1) {
            return null;
        }
        for (Resource resource : all) {
            // If two folders share a cfid, the first in the list wins.
            if (Resource.FOLDER_CATA.equals(resource.getCataid()) && ((FolderInfo) resource.getContents()).getCfid() == cfid) {
                return resource;
            }
        }
        return null;
    }

    /** The top folder (key -1, cfid -1) holding the top resources. */
    public Resource getRootResource() {
        // Built fresh on each call, but subResource is the roots list itself, so changes made
        // through it change the tree.
        Resource root = new Resource();
        root.setCataid(Resource.FOLDER_CATA);
        root.setKey(ROOT_KEY);
        root.setOwner(owner);
        FolderInfo info = new FolderInfo();
        info.setCfid(-1);
        root.setContents(info);
        root.subResource = roots;
        return root;
    }

    /** True once the user's resources have been loaded from the server. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Loads the user's resources from the server (see {@link #loadSubResources}). */
    public void loadRoot(Context context) {
        loadSubResources(context, null);
    }

    /**
     * Loads the user's resources from the server (a list of resources, each under its folder's cfid);
     * once it answers, they are kept on the device in place of the old ones and the listeners hear
     * of it. The load listener, when given, hears when it starts and how it ended.
     */
    public void loadSubResources(Context context, final LoadStateListener listener) {
        if (listener != null) {
            listener.onLoadStart();
        }
        // The owner is captured now. An answer that comes after another user has signed in is not
        // stored and reports failure.
        final String uid = owner;
        // The request runs on the pool; the tree, storage and listeners are touched only on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result();
                try {
                    result.setRawData(ApiClient.get(ApiUrlProvider.getResourceListUrl(uid)));
                    DataParser.parseList(null, result, Resource.class);
                } catch (Exception e) {
                    DataParser.processError(null, result, e, null);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = result.getStatus() == 1 && uid != null && uid.equals(owner);
                        if (success) {
                            loaded = true;
                            List<Resource> list = (List<Resource>) result.getData();
                            for (Resource resource : list) {
                                resource.setOwner(uid);
                            }
                            // The server list replaces what is stored, then refresh() rebuilds the
                            // tree from storage, so the folder links come from the stored cfids.
                            SubjectResourceDao.getInstance(ResourceDataManager.this.context).replaceAll(uid, list);
                            refresh(ResourceDataManager.this.context);
                        }
                        if (listener != null) {
                            listener.onLoadEnd(success, result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /** How many collected items (not folders) the folder holds, in its sub-folders too. */
    public static int countCollected(Resource folder) {
        int count = 0;
        for (Resource resource : folder.getSubResource()) {
            // Folders count their contents, not themselves: a folder holding two items and an
            // empty sub-folder counts 2.
            count += Resource.FOLDER_CATA.equals(resource.getCataid()) ? countCollected(resource) : 1;
        }
        return count;
    }

    public Resource getResource(String cataid, String key) {
        // The root key gives a fresh top folder; every other key is searched in the tree.
        if (Resource.FOLDER_CATA.equals(cataid) && ROOT_KEY.equals(key)) {
            return getRootResource();
        }
        return find(roots, cataid, key);
    }

    private static Resource find(List<Resource> list, String cataid, String key) {
        for (Resource resource : list) {
            if (equal(cataid, resource.getCataid()) && equal(key, resource.getKey())) {
                return resource;
            }
            // A resource is tested before its sub-resources, so the first match in depth-first
            // order wins.
            Resource found = resource.subResource == null ? null : find(resource.subResource, cataid, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean equal(String a, String b) {
        // Null matches only null.
        return a == null ? b == null : a.equals(b);
    }

    /** Hands the answer and the kept resource of the same category and key to the callback; keeps the tree when it answers true. */
    public void updateResource(Resource resource, UpdateCallback callback) {
        Resource target = getResource(resource.getCataid(), resource.getKey());
        // target is null when nothing in the tree matches. The callback may change target in
        // place; answering true stores the whole tree.
        if (callback.onUpdate(resource, target)) {
            save();
        }
    }

    /** Stores the tree: each resource under its folder's cfid, in the tree's order. */
    public void save() {
        // Before a user is loaded there is no owner to store under.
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
            // cfid and order are rewritten from the tree's shape, which is how changes made in
            // memory reach storage. Example: a top folder A with cfid 7 holding B stores A with
            // cfid -1, order 0, and B with cfid 7, order 1.
            resource.setCfid(folder == null ? -1 : ((FolderInfo) folder.getContents()).getCfid());
            resource.setOrder(into.size());
            into.add(resource);
            if (resource.subResource != null) {
                flatten(resource.subResource, resource, into);
            }
        }
    }

    public void addUpdateListener(ResourceUpdateListener listener) {
        // A listener is kept once however often it registers.
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeUpdateListener(ResourceUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /** Reads the tree kept on the device again and tells the listeners. */
    public void refresh(Context context) {
        // Copies the list so a listener may remove itself while being told.
        for (ResourceUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onUpdateStart();
        }
        // Clearing owner makes load() read storage again for the same user.
        owner = null;
        load();
        for (ResourceUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onUpdated();
        }
    }

    /** Takes the resource of the same category and key out of the tree (not saved). */
    public void remove(Resource resource) {
        Resource kept = getResource(resource.getCataid(), resource.getKey());
        if (kept != null) {
            (kept.getParent() == null ? roots : kept.getParent().getSubResource()).remove(kept);
            kept.setParent(null);
        }
    }

    /** Moves the resources into the folder (a cfid of -1: the top) on the server, then in the tree kept on the device. */
    public void moveResources(Context context, final List<Resource> resources, final Resource folder, final MoveCallback callback) {
        callback.onStart();
        final Map<String, String> params = new HashMap<>();
        // A folder whose contents are not FolderInfo counts as the top.
        final long cfid = folder.getContents() instanceof FolderInfo ? ((FolderInfo) folder.getContents()).getCfid() : -1;
        params.put("uid", owner);
        params.put("cfid", cfid + "");
        params.put("resources", toJson(resources));
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = request(ApiUrlProvider.getMoveResourceUrl(), params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getStatus() == 1) {
                            // The tree's own objects are used, looked up by cataid and key; a null
                            // target means the top.
                            Resource target = cfid == -1 ? null : getResource(folder.getCataid(), folder.getKey());
                            for (Resource resource : resources) {
                                Resource kept = getResource(resource.getCataid(), resource.getKey());
                                // Resources not in the tree are skipped, and so is the target
                                // folder itself, which would otherwise be moved into itself.
                                if (kept == null || kept == target) {
                                    continue;
                                }
                                remove(kept);
                                kept.setParent(target);
                                (target == null ? roots : target.getSubResource()).add(kept);
                            }
                            save();
                        }
                        // The callback hears the result after the tree is saved. The listeners
                        // hear only of a success, and only after the callback.
                        callback.onMoveResult(result);
                        if (result.getStatus() == 1) {
                            notifyUpdated();
                        }
                    }
                });
            }
        });
    }

    public void notifyUpdated() {
        for (ResourceUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onUpdated();
        }
    }

    /** The resources' cataid and key as a JSON array. */
    public static String toJson(List<Resource> resources) {
        JSONArray list = new JSONArray();
        try {
            for (Resource resource : resources) {
                list.put(new JSONObject().put("cataid", resource.getCataid()).put("key", resource.getKey()));
            }
        } catch (Exception e) {
            // An exception ends the loop, and the array built so far is still returned.
            e.printStackTrace();
        }
        return list.toString();
    }

    /** A blocking POST read as the platform's answer (status 1 on success, else its message). */
    public static Result request(String url, Map<String, String> params) {
        Result result = new Result();
        try {
            result.setRawData(ApiClient.post(url, params));
            // Failures are written into the result rather than thrown, so callers check only the
            // status.
            DataParser.parseResultStatus(null, result);
        } catch (Exception e) {
            DataParser.processError(null, result, e, null);
        }
        return result;
    }

    public interface ResourceUpdateListener {
        void onUpdated();

        void onUpdateStart();
    }

    public interface LoadStateListener {
        void onLoadStart();

        void onLoadEnd(boolean success, String msg);
    }

    public interface OperationListener {
        void onStart();

        void onResult(Result result);
    }

    public interface MoveCallback {
        void onStart();

        void onMoveResult(Result result);
    }

    public interface UpdateCallback {
        boolean onUpdate(Resource resourceNeedUpdate, Resource targetResource);
    }
}
