package lib.module.editor.mvp.view;

import com.alibaba.fastjson.JSONArray;

/** The comment template chooser as its presenter sees it. */
public interface TemplateView {
    void showLoading();

    void hideLoading();

    /**
     * Always given an array, empty on failure, never null.
     */
    void setTemplates(JSONArray templates);
}
