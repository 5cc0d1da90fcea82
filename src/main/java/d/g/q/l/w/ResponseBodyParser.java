package d.g.q.l.w;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a service's answer body into the type its LiveData carries.
 */
public interface ResponseBodyParser<T> {
    /**
     * An IOException or runtime exception thrown here reaches the observer as an ApiResult error.
     */
    T parse(ResponseBody body) throws IOException;
}
