package com.gartetor.loader;

import java.util.List;

/**
 * A page of a list answer: its items and whether more follow.
 */
public class ListData<T> {
    public List<T> list;
}
