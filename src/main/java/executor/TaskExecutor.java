package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.task.BackgroundJob;
import app.video.VideoTask;
import callback.ResultCallback;
import task.BaseTask;

/**
 * Runs tasks (now, or from the main thread's queue) and the background jobs registered with it.
 */
public class TaskExecutor {

    /**
     * One job per tag: registering another job with the same tag replaces the first.
     */
    private final Map<String, BackgroundJob<?>> jobs = new ConcurrentHashMap<>();

    /**
     * Starts the task now; false when it is not ready or has nothing to do.
     */
    public <V, R extends BaseTask<V>> boolean runSync(R task, ResultCallback<V> callback) {
        // The listener is added before start, so a result delivered during start reaches it.
        if (callback != null) task.addListener(callback);
        return task.start();
    }

    /**
     * Queues the task's start on the main thread.
     */
    public <V, R extends BaseTask<V>> boolean runAsync(final R task, ResultCallback<V> callback) {
        if (callback != null) task.addListener(callback);
        // True means the start was queued on the main thread, not that the task started.
        return new Handler(Looper.getMainLooper()).post(task::start);
    }

    /**
     * Starts the video's download (or hands on the kept file) now; a video that is not set, or
     * has no file or source, is reported to the callback as unavailable.
     */
    public boolean loadVideo(VideoTask task, ResultCallback<String> callback) {
        task.setSynchronous(true);
        final boolean started = runSync(task, callback);
        // Unlike runSync, this needs a callback: a null one throws here when the task does not
        // start.
        if (!started) callback.onUnavailable();
        return started;
    }

    /**
     * Keeps the job under its tag and runs it.
     */
    public void register(BackgroundJob<?> job) {
        jobs.put(job.getTag(), job);
        // Runs at once, on the caller's thread.
        job.run();
    }

    public void unregister(BackgroundJob<?> job) {
        jobs.remove(job.getTag());
    }

    /**
     * Runs every registered job again, e.g. once the purchases changed.
     */
    public void refresh() {
        // The concurrent map lets jobs register or unregister while this loop runs.
        for (BackgroundJob<?> job : jobs.values()) job.run();
    }
}
