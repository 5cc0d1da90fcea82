/*
 * Turns the page's selection rules into a CloudSelectRules and asks the cloud disk service, found
 * through ARouter, to pick files. It observes the returned live data and sends each non-null file
 * list back to the page as json.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.mobile.clouddisk.bean.CloudSelectRules;
import com.elnoren.router.clouddisk.services.ICloudDiskService;
import com.gartetor.ui.WebClient;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens the cloud disk to pick files by the page's rules (a CloudSelectRules); answers with the files picked. */
@ClientAction(name = "CLIENT_SELECT_CLOUDRES")
public class SelectCloudResExecutor extends BaseJsHandler {
    public SelectCloudResExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        CloudSelectRules rules;
        try {
            // Empty data means default rules rather than an error; only a json syntax error stops
            // the request.
            rules = StringUtils2.isEmpty(data) ? new CloudSelectRules() : GsonProvider.getGson().fromJson(data, CloudSelectRules.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // The service is looked up through ARouter, and the cast below requires the hosting
        // activity to be a FragmentActivity.
        ICloudDiskService service = ARouter.getInstance().navigation(ICloudDiskService.class);
        // The data is observed with the handler's lifecycle owner, so updates stop reaching this
        // observer once that owner is destroyed.
        service.selectFiles((FragmentActivity) activity, rules).observe(getLifecycleOwner(), new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> files) {
                // A null emission sends nothing. Each non-null list is serialized and answered, so
                // several emissions give several answers.
                if (files != null) sendResult(GsonProvider.getGson().toJson(files));
            }
        });
    }
}
