package com.selnevio.core.xutils.http;

/** The HTTP methods a request of {@code lib.app.core.net.HttpClient.getInstance()} can use. */
public enum HttpMethod {
    GET, POST, PUT, DELETE;

    /** Whether the parameters go in the body rather than the query. */
    public boolean permitsBody() {
        // GET and DELETE put their parameters in the query.
        return this == POST || this == PUT;
    }
}
