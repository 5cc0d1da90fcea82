/*
 * The template chooser's two requests: search by name, and keep the template picked.
 */
package lib.module.editor.mvp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface TemplatePresenter {
    void search(String keyword);

    void onTemplateSelected(Context context, JSONObject template);
}
