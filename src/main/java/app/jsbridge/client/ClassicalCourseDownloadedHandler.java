/*
 * Answers the page with the chapters of a course that the current account has downloaded. It
 * queries RkChapterDao for rows matching the account's puid, the given course_id and
 * download_status 2, then dispatches {"chapterId":[...]} under CLIENT_CLASSICAL_COURSE_DOWNLOADED.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.mobile.rklive.RkChapterEntity;
import com.elnoren.study.account.AccountManager;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.jsbridge.ClientAction;
import app.main.mobile.rklive.RkChapterDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_CLASSICAL_COURSE_DOWNLOADED")
public class ClassicalCourseDownloadedHandler extends BaseJsHandler {
    public Activity activity;

    public ClassicalCourseDownloadedHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
        handlerName = "CLIENT_CLASSICAL_COURSE_DOWNLOADED";
    }

    @Override
    public void execute(String parameterValue) {
        // Without a webClient there is nowhere to send the answer, so the query is skipped.
        if (webClient == null) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(parameterValue);
            // getInt throws when "courseId" is missing or not numeric; the catch below is empty,
            // so the page then gets no reply at all.
            int courseId = jsonObject.getInt("courseId");
            StringBuilder builder = new StringBuilder();
            String selection = "puid=" + AccountManager.getInstance().getAccount().getPuid() + " and course_id=" + courseId + " and download_status=2";
            List<RkChapterEntity> chapterEntities = RkChapterDao.getInstance(activity).query(selection);
            if (chapterEntities != null && chapterEntities.size() > 0) {
                for (RkChapterEntity entity : chapterEntities) {
                    builder.append(entity.getId());
                    builder.append(",");
                }
            }
            String json;
            // The loop leaves a trailing comma, which substring drops: ids 5 and 9 build "5,9,"
            // and produce {"chapterId":[5,9]}, while no rows give an empty array.
            if (builder.length() > 0) {
                json = "{\"chapterId\":[" + builder.substring(0, builder.length() - 1) + "]}";
            } else {
                json = "{\"chapterId\":[" + "]}";
            }
            webClient.dispatch(handlerName, json);

        } catch (JSONException e) {
        }
    }

}
