package com.zalsano.eftelingevents.core;

import android.os.AsyncTask;

/**
 * Knows the update that is talking to the API server right now, so that it can be cancelled.
 */
public class UpdateNetworkingController {
    private static final UpdateNetworkingController instance = new UpdateNetworkingController();
    private AsyncTask<?, ?, ?> task;

    public static UpdateNetworkingController getInstance() {
        return instance;
    }

    public synchronized void setTask(AsyncTask<?, ?, ?> task) {
        this.task = task;
    }

    public synchronized boolean isInProgress() {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled();
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
