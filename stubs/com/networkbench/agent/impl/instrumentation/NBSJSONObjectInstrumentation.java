/*
 * Stand-in for the networkbench APM agent (not served by any registry). Every call passes
 * straight through to the platform or library call it wraps; nothing is traced or timed.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
