/*
 * Each load sends one GET on a single background thread shared by all instances. The JSON body is
 * parsed with Gson into VideoData and posted, or the caught exception is posted, as an ApiResult
 * into a fresh LiveData. The three public loads differ only in delivery: loadVideoData gives the
 * raw answer to a lifecycle-bound observer, and loadVideoSeries first maps it to the episode list.
 * getVideoSeries returns a LiveData that receives the list once. Requests run one after another in
 * the order they are called.
 */
package support.core.mobile.player.series.data;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.mobile.player.resource.model.VideoData;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A video series' episodes from the platform: a page's list address answers the series and its
 * episodes ({"result":1,"video":{...},"itemList":[...]}); a series id is looked up at the video
 * host's series list, which answers the same shape.
 */
public class VideoSeriesRepository {
    /**
     * %s is replaced by the series id as given; String.format does no URL encoding.
     */
    public static final String SERIES_LIST_URL = app.mobile.course.api.ApiUrls.videoHost + "api/video/series?seriesid=%s";
    /**
     * A single thread serves every request, so a slow answer delays the loads queued behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void loadVideoData(String url, LifecycleOwner owner, Observer<ApiResult<VideoData>> observer) {
        final MutableLiveData<ApiResult<VideoData>> data = new MutableLiveData<>();
        // The observer is bound to owner and stops receiving values once owner is destroyed.
        data.observe(owner, observer);
        fetch(url, data);
    }

    public void loadVideoSeries(String seriesId, LifecycleOwner owner, final Observer<ApiResult<List<VideoSeriesItem>>> observer) {
        final MutableLiveData<ApiResult<VideoData>> data = new MutableLiveData<>();
        data.observe(owner, new Observer<ApiResult<VideoData>>() {
            @Override
            public void onChanged(ApiResult<VideoData> result) {
                // Failures reach the observer as error results rather than being dropped.
                observer.onChanged(items(result));
            }
        });
        fetch(String.format(SERIES_LIST_URL, seriesId), data);
    }

    /** The series' episodes once they have come; nothing is sent when the request fails. */
    public LiveData<List<VideoSeriesItem>> getVideoSeries(String seriesId) {
        final MutableLiveData<List<VideoSeriesItem>> items = new MutableLiveData<>();
        final MutableLiveData<ApiResult<VideoData>> data = new MutableLiveData<>();
        // Uses observeForever because no lifecycle owner is given here.
        data.observeForever(new Observer<ApiResult<VideoData>>() {
            @Override
            public void onChanged(ApiResult<VideoData> result) {
                ApiResult<List<VideoSeriesItem>> list = items(result);
                if (list.isSuccess()) {
                    items.setValue(list.data);
                }
                // Removed after the first value, whether it succeeded or not, since fetch posts
                // exactly one result per request.
                data.removeObserver(this);
            }
        });
        fetch(String.format(SERIES_LIST_URL, seriesId), data);
        return items;
    }

    /** A platform answer other than result 1 is an error carrying its message. */
    private static ApiResult<List<VideoSeriesItem>> items(ApiResult<VideoData> result) {
        // Transport and parse failures pass through with their original exception.
        if (!result.isSuccess()) {
            return ApiResult.error(result.error);
        }
        // For example, an answer with result 0 becomes an IOException with the message "result 0".
        if (result.data.getResult() != 1) {
            return ApiResult.error(new IOException("result " + result.data.getResult()));
        }
        return ApiResult.success(result.data.getItemList());
    }

    private static void fetch(final String url, final MutableLiveData<ApiResult<VideoData>> data) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = HttpClient.okHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // The status code is not read, so any body goes to Gson. A null from Gson
                    // becomes the empty-answer error, and a parse exception lands in the catch.
                    VideoData videoData = new Gson().fromJson(response.body().string(), VideoData.class);
                    data.postValue(videoData == null ? ApiResult.<VideoData>error(new IOException("empty answer"))
                            : ApiResult.success(videoData));
                } catch (Exception e) {
                    // postValue delivers the value to observers on the main thread.
                    data.postValue(ApiResult.<VideoData>error(e));
                }
            }
        });
    }
}
