/*
 * Opens, through UserSpaceLauncher, the user space of the account whose "puid" the page sends,
 * with a pronoun title when that space belongs to someone else.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.study.account.AccountManager;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.common.util.StringUtils;
import app.jsbridge.ClientAction;
import app.study.mobile.resource.space.UserSpaceLauncher;

import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_OPEN_ABOUTUSER_SUBRES")
public class UserSpaceHandler extends BaseJsHandler {

    public UserSpaceHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String parameterValue) {
        if (StringUtils.isBlank(parameterValue)) {
            return;
        }

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(parameterValue);
            int creatorPuid = json.optInt("puid");
            int sex = json.optInt("sex");

            String title = "";

            String personalPuid = AccountManager.getInstance().getAccount().getPuid();
            // The int puid is turned into a string and compared with the current account's puid;
            // when they match, the title stays empty. Otherwise sex 0 gives 她, 1 gives 他 and any
            // other value gives ta. Because optInt defaults to 0, a missing "sex" yields 她.
            if (!StringUtils.isSame(personalPuid, creatorPuid + "")) {
                if (sex == 0) {
                    title = "她";
                } else if (sex == 1) {
                    title = "他";
                } else {
                    title = "ta";
                }
            }
            UserSpaceLauncher.launch(activity, null, creatorPuid + "", title, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
