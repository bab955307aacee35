// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage, not served): a
// transfer as a play-services Task (backed by a TaskCompletionSource) whose listener adders return
// the StorageTask itself, plus progress listeners called on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * This class has no cancel(), pause(), resume() or getSnapshot(), which Firebase's StorageTask
 * offers, so a running transfer cannot be stopped or polled.
 */
public abstract class StorageTask<TResult> extends Task<TResult> {

    final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
    final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<OnProgressListener<? super TResult>> progressListeners = new ArrayList<>();
    private TResult lastProgress;

    private Task<TResult> task() {
        return source.getTask();
    }

    @Override
    public boolean isComplete() {
        return task().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task().isCanceled();
    }

    @Override
    public TResult getResult() {
        return task().getResult();
    }

    @Override
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        return task().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task().getException();
    }

    @Override
    public StorageTask<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        task().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        task().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        task().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnFailureListener(OnFailureListener listener) {
        task().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        task().addOnCompleteListener(listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        task().addOnCompleteListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        task().addOnCompleteListener(activity, listener);
        return this;
    }

    /** Adds a progress listener; it also gets the latest progress at once when there was some. */
    public StorageTask<TResult> addOnProgressListener(OnProgressListener<? super TResult> listener) {
        synchronized (progressListeners) {
            progressListeners.add(listener);
            if (lastProgress != null) {
                post(listener, lastProgress);
            }
        }
        return this;
    }

    void notifyProgress(TResult snapshot) {
        synchronized (progressListeners) {
            lastProgress = snapshot;
            for (OnProgressListener<? super TResult> listener : progressListeners) {
                post(listener, snapshot);
            }
        }
    }

    private void post(final OnProgressListener<? super TResult> listener, final TResult snapshot) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(snapshot);
            }
        });
    }
}
