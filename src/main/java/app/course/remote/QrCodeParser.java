/*
 * Parses the data service's JSON into a CourseQrCode from the first record only, returning null on
 * unreadable JSON or an empty list.
 */
package app.course.remote;

import com.elnoren.mobile.resource.CourseQrCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a class's invitation from the data service's answer ({"data": [{"id", "invitecode",
 * "cls2dbcurl"}]}); null when there is none.
 */
public class QrCodeParser {
    public CourseQrCode parseQrCode(String json) {
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            JSONObject record = data == null ? null : data.optJSONObject(0);
            if (record == null) {
                return null;
            }
            CourseQrCode qrCode = new CourseQrCode();
            qrCode.setId(record.optString("id"));
            // Takes "invitecode" and falls back to the "inviteCode" spelling when the lowercase
            // key is absent; with both missing it gets an empty string.
            qrCode.setInvitecode(record.optString("invitecode", record.optString("inviteCode")));
            qrCode.setCls2dbcurl(record.optString("cls2dbcurl"));
            return qrCode;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
