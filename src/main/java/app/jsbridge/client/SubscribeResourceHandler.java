/*
 * Subscribes a resource described by the page's JSON, then reports success or failure back to the
 * page. handle filters repeat taps, sends logged-out users to login and asks ActionChecker before
 * handleSubscribe parses the config into a Resource. Resources in catalogue 100000002 are saved
 * straight into the local CourseResourceDao. Others go to ResourceSubscriber, either into the
 * default folder or into a folder returned by FolderLoader. Results reach the page as JSON through
 * returnResult with status 1 or 0.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.gartetor.ui.WebClient;

import com.gartetor.util.ToastUtil;
import app.resource.FolderLoader;
import app.resource.ResourceSyncManager;
import app.resource.DefaultFolderProvider;
import app.resource.ResourceSubscriber;
import resource.db.CourseResourceDao;
import app.check.ActionChecker;
import app.jsbridge.subscribe.SubscribeNotifier;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import app.jsbridge.ClientAction;

import org.json.JSONObject;

@ClientAction(name = "CLIENT_SUBSCRIBE_RES")
public class SubscribeResourceHandler extends BaseJsHandler {
    public SubscribeResourceHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String config) {
        // A fast repeat tap is dropped entirely, with no reply to the page.
        if (CommonUtils.isFastClick()) return;
        if (!AccountManager.getInstance().isLoggedIn()) {
            // When not logged in, the login screen opens and this request is not kept.
            getActivity().startActivity(AccountManager.getInstance().getLoginIntent());
            return;
        }
        if (ActionChecker.canProceed(activity, false)) {
            handleSubscribe(config);
        }
    }

    // 处理订阅
    private void handleSubscribe(String config) {
        // resource stays null if parsing fails, and then nothing happens; ignoreFolder defaults to
        // 0, which sends the request through FolderLoader.
        Resource resource = null;
        int ignoreFolder = 0;
        try {
            JSONObject root = new JSONObject(config);
            ignoreFolder = root.optInt("ignoreFolder", 0);
            root.optInt("collectionFolder", 0);
            // The whole config, not a nested field, is mapped onto Resource with Gson.
            resource = GsonProvider.getGson().fromJson(config, Resource.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resource != null) {
            if (StringUtils2.equals(resource.getCataid(), "100000002")) {
                saveResource(resource);
            } else {
                // Only AppInfo contents are checked for ownership; for any other content type the
                // subscription goes ahead.
                Object object = resource.getContents();
                if (object instanceof AppInfo) {
                    AppInfo appInfo = (AppInfo) object;
                    boolean isSelf = false;
                    if (appInfo.getOtherConfigs() != null) {
                        // isSelf compares the app's puid with the logged-in account's puid;
                        // without otherConfigs it stays false.
                        isSelf = StringUtils2.equals(appInfo.getOtherConfigs().getPuid(), AccountManager.getInstance().getAccount().getPuid());
                    }
                    if (isSelf) {// 自己创建的，忽略该订阅请求
                        return;
                    }
                }

                if (ignoreFolder == 1) {// 忽略文件夹选择，直接订阅到默认文件夹
                    Resource collectionRes = DefaultFolderProvider.getInstance(getActivity()).getDefaultFolder();
                    subscribeResource(config, collectionRes);
                } else {
                    requestResource(config);
                }
            }
        }
    }

    /**
     * Static entry point that the FolderLoader callback uses to reach subscribeResource on a given
     * handler.
     */
    public static void dispatchSubscribe(SubscribeResourceHandler handler, String config, Resource resource) {
        handler.subscribeResource(config, resource);
    }

    // 获取文件夹后订阅
    private void requestResource(String config) {
        // The folder arrives in a callback; the original config is captured and subscribed
        // together with the folder the loader returns.
        FolderLoader.load(getActivity(), new FolderLoader.Callback() {
            @Override
            public void onLoaded(Resource resource) {
                SubscribeResourceHandler.dispatchSubscribe(SubscribeResourceHandler.this,
                        config, resource);
            }
        });
    }

    // 请求订阅
    private void subscribeResource(String config, Resource resource) {
        ResourceSubscriber.subscribe(
                getActivity(),
                config,
                resource,
                new ResourceSubscriber.Callback() {
                    @Override
                    public void onLoading(String jobid, String message) {
                        if (StringUtils2.isEmpty(message)) {
                            webClient.showLoading(message, true);
                        }
                    }

                    @Override
                    public void onComplete(String jobid, Result result) {
                        // The job may finish after the activity is gone or finishing; then loading
                        // is not hidden and no reply is sent.
                        if (webClient == null || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        webClient.hideLoading();
                        // On status 1 the returned Resource's key and cataid are echoed, e.g.
                        // {"key":"k","cataid":"c","status":1}.
                        if (result.getStatus() == 1) {
                            try {
                                Resource resource = (Resource) result.getData();

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("key", resource.getKey());
                                jsonObject.put("cataid", resource.getCataid());
                                jsonObject.put("status", 1);
                                returnResult(jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other status sends {"status":0} and shows the result's message
                            // as a toast.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("status", 0);
                                returnResult(jsonObject.toString());

                                ToastUtil.show(getActivity(), result.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    // 保存资料
    private void saveResource(Resource resource) {
        // Repeats the catalogue check from handleSubscribe, so the method does nothing for any
        // other catalogue.
        if (StringUtils2.equals(resource.getCataid(), "100000002")) {
            CourseResourceDao dao = CourseResourceDao.getInstance(getActivity());
            Object object = resource.getContents();
            // cpi is part of the duplicate check and stays empty for contents that are not Course,
            // Clazz or FolderInfo.
            String cpi = "";
            if (object instanceof Course) {
                cpi = ((Course) object).cpi;
            } else if (object instanceof Clazz) {
                cpi = ((Clazz) object).cpi;
            } else if (object instanceof FolderInfo) {
                cpi = ((FolderInfo) object).getCpi();
            }
            // Existence is checked by account uid, catalogue, key and cpi, so the same resource
            // saved under another account does not count as a duplicate.
            boolean exist = dao.exists(
                    AccountManager.getInstance().getAccount().getUid(), resource.getCataid(),
                    resource.getKey(), cpi
            );
            // A duplicate ends silently: the page gets no reply and no notification is posted.
            if (!exist) {
                resource.setOwner(AccountManager.getInstance().getAccount().getUid());
                dao.insert(resource);
                ResourceSyncManager.getInstance().sync(getFragment().getContext(), getFragment());
                // Same reply shape as the network path, e.g. key k gives {"key":"k",
                // "cataid":"100000002", "status":1}.
                String formatPattern = "{\"key\":\"%s\", \"cataid\":\"%s\", \"status\":%d}";
                String jsonData = String.format(formatPattern, resource.getKey(), resource.getCataid(),
                        1);
                returnResult(jsonData);

                // Posted only after a new local save; the ResourceSubscriber path posts nothing
                // here.
                SubscribeNotifier.getInstance().post(1);
            }
        }
    }
}
