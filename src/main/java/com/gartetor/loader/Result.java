package com.gartetor.loader;

/**
 * A server answer: the raw text, the status a parser read from it (1 is success), its message and
 * the parsed data.
 */
public class Result<T> {
    /**
     * Status starts at 0, i.e. failure, until something sets 1.
     */
    public int status;
    public String message;
    /**
     * The raw text is kept so that a parser can read it after the request has finished.
     */
    public String rawData;
    public T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
