/*
 * Stand-in for Google Play services' task: its work runs on the main looper once a listener is
 * added, then the listener is told; b() success, d() the result, e() the failure.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class Task<T> {
    private final Callable<T> work;
    private T result;
    private Exception exception;

    public Task(Callable<T> work) {
        this.work = work;
    }

    public void a(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    result = work.call();
                } catch (Exception e) {
                    exception = e;
                }
                listener.onComplete(Task.this);
            }
        });
    }

    public boolean b() {
        return exception == null;
    }

    public T d() {
        return result;
    }

    public Exception e() {
        return exception;
    }
}
