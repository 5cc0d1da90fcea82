/*
 * Routes extra data sent by the web page according to its typeflag field. Attachment data goes to
 * the AttachmentManager listener, person and bind-unit data are posted as events on the default
 * EventBus, and class-change data goes whole to the ClientEventDispatcher. Every other flag,
 * attachments included, returns the raw payload as the activity result and closes the page.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.gartetor.ui.WebClient;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import common.json.parser.JsonParser;
import app.person.event.PersonEvent;
import app.unit.event.BindUnitEvent;
import app.jsbridge.ClientAction;
import app.jsbridge.ClientEventDispatcher;
import core.attachment.AttachmentManager;
import lib.common.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_WEB_EXTRAINFO")
public class WebExtraInfoHandler extends BaseJsHandler {

    /**
     * Typeflag values; of these, this class compares only the attachment, person and bind-unit
     * ones, plus a literal class-change flag.
     */
    public static final String SELECT_CLOUDRES_TYPE = "CX_SELECT_CLOUDRES"; //资源选择数据
    public static final String SELECT_RESLIB_TYPE = "CX_SELECT_RESLIB";
    public static final String DATA_TYPE_RESLIB_PPT = "CXWEB_DATA_TYPE_RESLIB_PPT";
    public static final String DATA_TYPE_RESLIB_RESOURCE = "CXWEB_DATA_TYPE_RESLIB_RESOURCE";
    public static final String DATA_TYPE_RESLIB_CHAPTER = "CXWEB_DATA_TYPE_RESLIB_CHAPTER";
    public static final String DATA_TYPE_ATTACHMENT = "CXWEB_DATA_TYPE_ATTACHMENT";
    public static final String DATA_CLASS_PERSON = "CXWEB_DATA_CLASS_PERSON";
    public static final String CLIENT_CLAZZ = "CX_CLIENT_CLAZZ";
    public static final String BIND_UNIT = "CX_BINDUNIT";

    public WebExtraInfoHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(data);
            String typeFlag = jsonObject.optString("typeflag");
            String info = jsonObject.optString("info");
            // This check is separate from the chain below, so attachment data first reaches the
            // listener and then still falls to the final branch, which sets the result and closes
            // the page.
            if (StringUtils2.equals(typeFlag, DATA_TYPE_ATTACHMENT)) {
                Type type = new TypeToken<ArrayList<Attachment>>() {}.getType();
                // info holds a JSON array of attachments; a null parse result skips the listener.
                ArrayList<Attachment> attList = (ArrayList<Attachment>) JsonParser.fromJson(info, type);
                if (attList != null && AttachmentManager.getInstance().getListener() != null) {
                    AttachmentManager.getInstance().getListener().onAttachmentsSelected(attList);
                }

            }
            if (StringUtils2.equals(DATA_CLASS_PERSON, typeFlag)) {
                // Person and bind-unit events carry only the info string and leave the page open.
                EventBus.getDefault().post(new PersonEvent(info));
            } else if (StringUtils2.equals(BIND_UNIT, typeFlag)) {
                EventBus.getDefault().post(new BindUnitEvent(info));
            } else {
                if(StringUtils2.equals("CXWEB_DATA_CLASS_CHANGE", typeFlag)) {
                    ClientEventDispatcher.getInstance().dispatch(data);
                } else {
                    // Example: a missing typeflag reads as an empty string, matches nothing, and
                    // returns the whole payload under value before finish.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("value", data);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
