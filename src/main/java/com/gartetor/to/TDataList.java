package com.gartetor.to;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A platform answer with a list: {"result": 1, "msg": "...", "errorMsg": "...",
 * "data": {"list": [...]}}; result 1 is success.
 */
public class TDataList<T> extends TData<TList<T>> {

    /** The type of TDataList of itemClass, for Gson. */
    public static Type getType(Class<?> itemClass) {
        // Erasure hides T, so Gson needs the item class bound in here. Otherwise the items come
        // back untyped.
        return TypeToken.getParameterized(TDataList.class, itemClass).getType();
    }
}
