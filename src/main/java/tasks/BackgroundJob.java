package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work done off the main thread ({@link #doInBackground}), whose result comes back on the main
 * thread ({@link #onResult}).
 */
public abstract class BackgroundJob<T> {

    /**
     * Shared by all jobs; a cached pool starts a thread when none is idle, so jobs run
     * concurrently.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    protected abstract T doInBackground();

    protected void onResult(T result) {
    }

    public void execute() {
        executor.execute(() -> {
            final T result = doInBackground();
            // If doInBackground throws, nothing is posted and onResult never runs.
            new Handler(Looper.getMainLooper()).post(() -> onResult(result));
        });
    }
}
