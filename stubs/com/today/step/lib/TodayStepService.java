/*
 * Stand-in for the TodayStepCounter library's service (com.today.step.lib, not served by any
 * registry here). It counts the steps the device's step counter reports while it runs (none
 * without a device) and answers through the app's StepServiceInterface.
 */
package com.today.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.step.counter.service.StepServiceInterface;

/**
 * The step counter sensor counts steps since boot, so the service subtracts its first reading (-1
 * means none yet). Its count starts at zero each time it is created, and stays zero without that
 * sensor.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private float firstCount = -1;
    private int steps;

    private final StepServiceInterface.Stub binder = new StepServiceInterface.Stub() {
        @Override
        public int getCurrentStep() {
            return steps;
        }

        @Override
        public String getStepData(int category, int type) {
            try {
                JSONObject day = new JSONObject().put("sportDate", System.currentTimeMillis()).put("stepNum", steps);
                return new JSONObject().put("result", 1).put("category", category).put("type", type)
                        .put("data", new JSONArray().put(day)).toString();
            } catch (JSONException e) {
                return "{\"result\":0}";
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensors.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensors != null) {
            sensors.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (firstCount < 0) {
            firstCount = event.values[0];
        }
        steps = (int) (event.values[0] - firstCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
