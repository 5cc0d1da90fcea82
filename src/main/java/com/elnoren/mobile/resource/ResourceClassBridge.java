package com.elnoren.mobile.resource;

import org.json.JSONObject;

/** Reads fields of a resource's JSON content. */
public class ResourceClassBridge {
    /** The content's puid (its author's), or null. */
    public static String getPuid(String content) {
        // Null content, or content that is not a JSON object, throws and ends here as null.
        try {
            return new JSONObject(content).optString("puid", null);
        } catch (Exception e) {
            return null;
        }
    }
}
