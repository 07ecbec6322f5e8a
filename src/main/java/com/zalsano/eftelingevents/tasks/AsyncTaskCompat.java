package com.zalsano.eftelingevents.tasks;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

/**
 * An AsyncTask that runs beside the others and is safe to start: a task the pool refuses is
 * simply not run.
 */
public abstract class AsyncTaskCompat<P, G, R> extends AsyncTask<P, G, R> {

    @SafeVarargs
    public final AsyncTaskCompat<P, G, R> safeExecute(P... params) {
        try {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
        return this;
    }
}
