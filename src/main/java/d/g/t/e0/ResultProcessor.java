package d.g.t.e0;

import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import org.json.JSONObject;

/**
 * Reads the answer to creating a class's student group: its status and message, and on success
 * the new group (the id the answer gives, with the name that was asked for).
 */
public class ResultProcessor {
    private static final ResultProcessor INSTANCE = new ResultProcessor();

    public static ResultProcessor getInstance() {
        return INSTANCE;
    }

    public void process(Result result, String groupName) {
        // The status and message are filled in from the raw data first, and only status 1 reads
        // the group.
        DataParser.parseResultStatus(null, result);
        if (result.getStatus() != 1) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result.getRawData());
            JSONObject data = json.optJSONObject("data");
            ClassManageGroup group = new ClassManageGroup();
            // The name is the one asked for, not one from the answer.
            group.setGroupName(groupName);
            if (data != null) {
                // "groupId" is preferred, then "id"; with neither the id is 0.
                group.setGroupId(data.optLong("groupId", data.optLong("id")));
            }
            result.setData(group);
        } catch (Exception e) {
            // Unreadable JSON becomes a failure status with the unreadable message, so callers
            // need to check only the status.
            result.setStatus(0);
            result.setMessage(DataParser.UNREADABLE);
        }
    }
}
