package com.gartetor.loader;

/**
 * A platform answer that carries no data: {"result": 1, "msg" or "errorMsg": "..."}.
 */
public class SimpleData extends Data1<Object> {
}
