package com.gartetor.task;

import android.os.AsyncTask;

import util.task.ResultCallback;

/**
 * An AsyncTask that reports to a {@link ResultCallback}.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Each subclass decides where it keeps the callback and when it calls it.
     */
    public abstract void setCallback(ResultCallback callback);
}
