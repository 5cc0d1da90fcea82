package common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import core.common.task.AsyncCallback;

/**
 * Loads a platform answer in the background (a GET of the url) and gives the callback, on the main
 * thread, the answer as TData with its "data" read as the type.
 */
public class ApiRequestTask<T> extends AsyncTask<Void, Void, TData<T>> {
    public final Context context;
    public final String url;
    public final Class<T> type;
    public final AsyncCallback callback;

    public ApiRequestTask(Context context, String url, Class<T> type, AsyncCallback callback) {
        // Keeps the application context, so a task that outlives its screen does not hold the
        // Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected TData<T> doInBackground(Void... voids) {
        return DepDataLoader.load(url, null, null, type);
    }

    @Override
    protected void onPostExecute(TData<T> result) {
        // With no callback the answer is loaded and then dropped.
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
