/*
 * Contract for a handler of one web page action: validate, handle, release and receive activity
 * results.
 */
package app.jsbridge.client;

import android.content.Intent;

/**
 * Web端Action处理接口
 */
public interface WebActionHandler {

    boolean isValid(String data);

    void handle(String data);

    void destory();

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
