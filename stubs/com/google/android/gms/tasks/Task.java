/*
 * Stand-in for Google Play services' task: its work runs on the main looper once a listener is
 * added, then the listener is told; isSuccessful(), getResult() and getException() read the
 * outcome.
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

    public void addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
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

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
