/*
 * Sends a group forward to the server and reports the outcome through a listener. forward
 * serializes the whole form with Gson into a single "params" field and posts it asynchronously.
 * Both the response and the failure path build a Result and pass it to done, which picks onSuccess
 * or onFailure by status and then calls onFinish. The callback field is read at start and again
 * when the answer arrives, so a callback set or cleared in between changes who hears the result.
 */
package app.core.study.forward;

import android.content.Context;

import com.elnoren.mobile.forward.FormParams4Group;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.util.HashMap;
import java.util.Map;

import app.common.json.GsonProvider;
import lib.common.module.group.repository.GroupRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forwards to groups: posts the forward's form, as JSON, to the group server and tells the callback
 * how it went (status 1 is success).
 */
public class GroupForwarder {

    public interface Callback {
        void onStart();

        void onSuccess(Result result);

        void onFinish();

        void onFailure(Result result);
    }

    public final Context context;
    public Callback callback;

    public GroupForwarder(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void forward(FormParams4Group form) {
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("params", GsonProvider.getGson().toJson(form));
        GroupRepository.getInstance().api().post("apis/topic/forwardTopic", fields).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Result result = new Result();
                result.setRawData(response.body());
                DataParser.parseResultStatus(null, result);
                done(result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Result result = new Result();
                result.setMessage(t.getMessage());
                done(result);
            }
        });
    }

    private void done(Result result) {
        // With no callback the answer is dropped entirely, onFinish included.
        if (callback == null) {
            return;
        }
        if (result.getStatus() == 1) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
        // onFinish follows either outcome, so callers can end progress UI in one place.
        callback.onFinish();
    }
}
