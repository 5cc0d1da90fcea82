/*
 * Answers the web page's step-count requests by reading from a bound step-counting service and
 * sending the result back through sendResult. execute parses category and type into fields. For
 * category 0 it dispatches at once if the service is already bound; otherwise it binds the service
 * and lets StepServiceConnection dispatch once the connection arrives. The category and type
 * fields carry the request across that asynchronous bind, so a second request made before the
 * connection arrives overwrites them. An optional callback receives the same text that the page is
 * sent, and the static helpers let other code reach the private state and dispatch.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.today.step.lib.TodayStepService;

import app.step.counter.service.StepDistanceUtils;
import app.step.counter.service.StepServiceInterface;

import lib.common.util.StringUtils2;

import app.jsbridge.ClientAction;

import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_HEALTH_EXECUTOR")
public class HealthStepExecutor extends BaseJsHandler {

    /**
     * Remote proxy obtained in onServiceConnected; it is null until then and after destory.
     */
    public StepServiceInterface stepService;

    /**
     * Request selectors from the last execute call; optInt yields 0 for a missing key, so an
     * absent category means category 0.
     */
    public int category;
    public int type;

    /**
     * Lets native code observe replies: onJsonResult gets the JSON built here for type 0, and
     * onRawResult gets the service's own string for other types.
     */
    public interface StepResultCallback {
        void onRawResult(String rawData);

        void onJsonResult(String jsonData);
    }

    public StepServiceConnection serviceConnection;
    /**
     * Set true on connect and false on disconnect; it is checked together with stepService before
     * the existing binding is reused.
     */
    public boolean serviceBound = false;
    public StepResultCallback callback;

    public HealthStepExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void destory() {
        // Unbinds the connection whenever one was made, including while the activity is finishing,
        // and clears stepService.
        if (serviceConnection != null && activity != null) {
            activity.unbindService(serviceConnection);
            stepService = null;
        }
    }

    @Override
    public void execute(String params) {
        // Blank input is ignored and the page gets no reply.
        if (StringUtils2.isBlank(params)) {
            return;
        }

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(params);
            category = json.optInt("category");
            type = json.optInt("type");

            // Only category 0 is acted on; other categories are parsed but produce no reply.
            if (category == 0) {
                if (stepService != null && serviceBound) {
                    dispatchStepData();
                } else {
                    // 服务未连接，建立服务连接
                    Intent intent = new Intent(activity, TodayStepService.class);
                    // Each bind creates a fresh connection object, replacing the one that destory
                    // would unbind.
                    serviceConnection = new StepServiceConnection();
                    // BIND_AUTO_CREATE starts the service if needed; the reply comes later from
                    // onServiceConnected, not from this call.
                    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class StepServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            try {
                // Wraps the binder in the interface proxy; the dispatch that follows uses the
                // category and type saved by the execute call that started the bind.
                stepService = StepServiceInterface.Stub.asInterface(service);
                if (stepService != null) {
                    dispatchStepData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    }

    /**
     * Builds {result:0, msg} for failure replies and returns null if building the JSON throws.
     */
    private JSONObject buildErrorResult(String msg) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("result", 0);
            result.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private void dispatchStepData() {
        if (category == 0) {
            try {
                // Type 0 builds the reply here from the current step count; any other type passes
                // the service's own string through unchanged.
                if (type == 0) {
                    JSONObject result = null;

                    int basicStepNum = stepService.getCurrentStep();
                    result = buildStepJson(basicStepNum);
                    if (result == null) {
                        // Fallback used when buildStepJson failed, so the page still gets a reply
                        // with result 0.
                        result = buildErrorResult("构建数据失败");
                    }
                    // Echoes the request selectors so the page can match the reply, e.g.
                    // {result:1, data:{...}, category:0, type:0}.
                    result.put("category", category);
                    result.put("type", type);

                    // result is non-null at this point, so the check always selects the
                    // instrumented toString.
                    String resultJson = !(result instanceof JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString(result);
                    sendResult(resultJson);

                    if (callback != null) {
                        callback.onJsonResult(
                            !(result instanceof JSONObject) ? result.toString() :
                                NBSJSONObjectInstrumentation.toString(result)
                        );
                    }
                } else {
                    String resultJson = stepService.getStepData(category, type);
                    sendResult(resultJson);

                    if (callback != null) {
                        callback.onRawResult(resultJson);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallback(StepResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds {result:1, data:{sportDate, stepNum, distance}} with sportDate in current epoch
     * millis and distance derived from the step count by StepDistanceUtils; returns null if
     * building the JSON fails.
     */
    public JSONObject buildStepJson(int stepNum) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("result", 1);

            JSONObject data = new JSONObject();
            data.put("sportDate", System.currentTimeMillis());
            data.put("stepNum", stepNum);
            data.put("distance", StepDistanceUtils.getDistanceByStep(stepNum));
            result.put("data", data);

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Static accessors give other code access to the private state and dispatch; the setters
     * return the value they assign.
     */
    public static boolean setServiceBound(HealthStepExecutor executor, boolean bound) {
        return executor.serviceBound = bound;
    }

    public static StepServiceInterface getStepService(HealthStepExecutor executor) {
        return executor.stepService;
    }

    public static void notifyStepData(HealthStepExecutor executor) {
        executor.dispatchStepData();
    }

    public static StepServiceInterface setStepService(HealthStepExecutor executor, StepServiceInterface service) {
        return executor.stepService = service;
    }
}
