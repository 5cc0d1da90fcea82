package app.main.common.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a service's answer body into the type its call answers.
 */
public interface ResponseConverter<T> {
    /**
     * May throw IOException when the body cannot be read.
     */
    T convert(ResponseBody body) throws IOException;
}
