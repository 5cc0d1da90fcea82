/*
 * Stand-in for the networkbench APM agent (not served by any registry). Every call passes
 * straight through to the platform or library call it wraps; nothing is traced or timed.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
