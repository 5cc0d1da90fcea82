/*
 * Builds the comment picker's three requests to the notes server and hands each to the shared HTTP
 * client, which reports to the caller's callback: a GET for the user's quick phrases, a POST that
 * adds one phrase, and a POST that tells a synced class about a mark.
 */
package lib.module.editor.mvp.model;

import com.selnevio.core.xutils.common.Callback;

import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;

/** The notes server's quick phrases and class discussion, for the comment picker. */
public class CommentModel {

    public void loadPhrases(String userId, Callback.CommonCallback<String> callback) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/selectquickphrase");
        request.addParameter("userid", userId);
        HttpClient.getInstance().get(request, callback);
    }

    public void addPhrase(String userId, String content, Callback.CommonCallback<String> callback) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/addquickphrase");
        request.addParameter("userid", userId);
        request.addParameter("content", content);
        HttpClient.getInstance().post(request, callback);
    }

    /** Tells the synced class about a mark (1 like, 2 dislike, 3 key point, 4 question, 5 task). */
    public void postRealtimeDiscuss(String syncCode, String userId, String userName, int operateType,
                                    Callback.CommonCallback<String> callback) {
        HttpRequest request = new HttpRequest("http://notes.example/logserver/realtimediscuss");
        request.addParameter("synccode", syncCode);
        request.addParameter("userid", userId);
        request.addParameter("username", userName);
        // createtime is the device clock in milliseconds at the moment of the call.
        request.addParameter("createtime", System.currentTimeMillis());
        // Exactly one of the five flags is 1 for operateType 1 to 5. For operateType 3, sign is 1
        // and like, unlike, doubt and task are 0; any other value sends all five as 0.
        request.addParameter("sign", operateType == 3 ? 1 : 0);
        request.addParameter("like", operateType == 1 ? 1 : 0);
        request.addParameter("unlike", operateType == 2 ? 1 : 0);
        request.addParameter("doubt", operateType == 4 ? 1 : 0);
        request.addParameter("task", operateType == 5 ? 1 : 0);
        HttpClient.getInstance().post(request, callback);
    }
}
