package app.course.remote;

import android.arch.lifecycle.LiveData;

import app.course.api.CourseApi;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.course.bean.CourseChat;

/**
 * Makes a class's group chat on the course API host.
 */
public class ChatApi {
    private static final ChatApi INSTANCE = new ChatApi();

    public static ChatApi getInstance() {
        return INSTANCE;
    }

    /** Makes the chat named name of the class clazzId of the course, as the teacher personId. */
    public LiveData<ApiResult<DataModel<CourseChat>>> getCourseChat(String name, String courseId, String clazzId, String personId) {
        // The API takes courseId, clazzId, name, personId; name comes third there but first here.
        return HttpClient.builder().baseUrl(app.mobile.course.api.ApiUrls.courseApiHost).create(CourseApi.class)
                .createClassChat(courseId, clazzId, name, personId);
    }
}
