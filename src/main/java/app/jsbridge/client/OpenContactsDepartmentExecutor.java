/*
 * Ignores the page's data and opens the department contacts screen, with its department list and
 * search header switched on through two boolean extras.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;
import study.contacts.ui.DeptContactsActivity;

/** Opens the contacts by department, with their list and search. */
@ClientAction(name = "CLIENT_OPEN_CONTACTSDEPARTMENT")
public class OpenContactsDepartmentExecutor extends BaseJsHandler {
    public OpenContactsDepartmentExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Intent intent = new Intent(activity, DeptContactsActivity.class);
        intent.putExtra("showDeptList", true);
        intent.putExtra("showSearchHeader", true);
        // A plain launch: nothing comes back to the page.
        launch(intent);
    }
}
