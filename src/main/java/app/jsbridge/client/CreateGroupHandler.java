/*
 * Opens the screen for creating a new group when the page sends this action; the config string is
 * never read, so every call opens the same screen with the same extra.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_CREATE_GROUP")
public class CreateGroupHandler extends BaseJsHandler {
    public SensorManager sensorManager;
    public Vibrator vibrator;
    public Sensor sensor;
    public int pendingValue;

    public CreateGroupHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String config) {
        handleCreateGroup(config);
    }

    private void handleCreateGroup(String param) {
        openCreateGroup();
    }

    private void openCreateGroup() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, CreateNewGroupActivity.class);
        // folderid is stored as the string "0", not an int, so reading it with getIntExtra on the
        // receiving side would give that call's default instead.
        intent.putExtra("folderid", "0");
        activity.startActivity(intent);
    }
}
