package com.gartetor.loader;

import com.gartetor.to.TList;

/**
 * A platform answer whose data is a list: {"result": 1, "data": {"list": [...]}}.
 */
public class Data2<T> extends Data1<TList<T>> {
}
