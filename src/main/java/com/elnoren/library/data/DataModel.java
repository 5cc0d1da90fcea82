package com.elnoren.library.data;

/**
 * A platform answer whose "data" is one object of type T.
 */
public class DataModel<T> {
    public T data;

    public T getData() {
        return data;
    }
}
