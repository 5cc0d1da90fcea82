package http;

/** The status code and body of a finished HttpCall. */
public class HttpResponse<T> {
    public final int code;
    public final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean isOk() {
        // Only 2xx counts as ok; a 204 is ok with a null body.
        return code >= 200 && code < 300;
    }

    public T getBody() {
        return body;
    }
}
