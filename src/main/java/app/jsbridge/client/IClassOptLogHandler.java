/*
 * Hands each log string from the page, unchanged and unparsed, to VoiceUploadManager.cacheLog
 * together with the activity; any exception is printed and never reported back to the page.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;

import app.iclass.upload.VoiceUploadManager;
import app.jsbridge.ClientAction;

/**
 * 云课堂操作行为日志
 */
@ClientAction(name = "CLIENT_ICLASS_OPT_LOG")
public class IClassOptLogHandler extends BaseJsHandler {
    public IClassOptLogHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    private void saveOptLog(String optLog) {
        try {
            VoiceUploadManager.getInstance().cacheLog(activity, optLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(String logData) {
        saveOptLog(logData);
    }
}
