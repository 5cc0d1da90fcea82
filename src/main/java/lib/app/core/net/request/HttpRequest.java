package lib.app.core.net.request;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request's address and parameters. {@link #addParameter} values go in the query of a GET or
 * DELETE and in the form body of a POST or PUT; {@link #addQueryParameter} values always go in the
 * query. A file parameter, or {@link #setMultipart(boolean)}, sends the body as multipart.
 */
public class HttpRequest {
    private final String url;
    /**
     * A list of entries, not a map, so order is kept and a name may repeat.
     */
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private final List<Map.Entry<String, Object>> queryParams = new ArrayList<>();
    private boolean multipart;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addParameter(String name, Object value) {
        params.add(new LinkedHashMap.SimpleEntry<>(name, value));
    }

    public void addQueryParameter(String name, Object value) {
        queryParams.add(new LinkedHashMap.SimpleEntry<>(name, value));
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /**
     * Only parameters are looked at; a File among the query parameters does not make the body
     * multipart.
     */
    public boolean isMultipart() {
        if (multipart) {
            return true;
        }
        for (Map.Entry<String, Object> e : params) {
            if (e.getValue() instanceof File) {
                return true;
            }
        }
        return false;
    }

    public List<Map.Entry<String, Object>> getParameters() {
        return params;
    }

    public List<Map.Entry<String, Object>> getQueryParameters() {
        return queryParams;
    }

    @Override
    public String toString() {
        // Values are not encoded and body parameters are shown as if in the query, so this is not
        // the exact request sent. For example "u?a=1" with query b=2 and parameter c=3 gives
        // "u?a=1&b=2&c=3".
        StringBuilder sb = new StringBuilder(url);
        List<Map.Entry<String, Object>> all = new ArrayList<>(queryParams);
        all.addAll(params);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> e : all) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
