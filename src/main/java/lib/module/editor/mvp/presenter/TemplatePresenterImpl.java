/*
 * Turns a name search into a list for the chooser, and hands a chosen template to TemplateModel,
 * which keeps it on the device for the comment picker's loadTemplate.
 */
package lib.module.editor.mvp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;

import lib.module.editor.mvp.model.TemplateModel;
import lib.module.editor.mvp.view.TemplateView;

/** Finds templates by name ({"statu": true, "data": [...]}) and remembers the one chosen. */
public class TemplatePresenterImpl implements TemplatePresenter {
    private final TemplateView view;
    private final TemplateModel model;

    public TemplatePresenterImpl(TemplateView view, TemplateModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void search(String keyword) {
        view.showLoading();
        model.search(keyword, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject root = JSON.parseObject(result);
                // The view always gets a list: the reply's data when "statu" is true and data is
                // present, otherwise an empty array, which onError also passes for a failed
                // request.
                JSONArray data = root != null && root.getBooleanValue("statu") ? root.getJSONArray("data") : null;
                view.setTemplates(data != null ? data : new JSONArray());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.setTemplates(new JSONArray());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void onTemplateSelected(Context context, JSONObject template) {
        // Overwrites any template saved before, so only the latest choice is kept.
        model.saveSelected(context, template);
    }
}
