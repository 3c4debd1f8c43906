package task;

import java.util.concurrent.CopyOnWriteArrayList;

import billing.InventoryConfig;
import callback.ResultCallback;
import io.reactivex.disposables.Disposable;

/**
 * A task a task executor starts: {@link #start()} prepares it ({@link #initParams()}), restarts it
 * ({@link #runTask()}, the listeners hear onLoading) and runs {@link #execute()}, which reports to
 * the listeners through {@link #updateProgress}, {@link #onResult}, {@link #onError} and
 * {@link #onComplete()}. A run that is not synchronous (forced) happens only when
 * {@link #needsOptionalUi()} says something is due.
 */
public abstract class BaseTask<V> {

    /**
     * Each loop walks a snapshot, so a listener may add or remove listeners while it is being
     * notified.
     */
    private final CopyOnWriteArrayList<ResultCallback<V>> listeners = new CopyOnWriteArrayList<>();

    protected Disposable subscription;

    private InventoryConfig config;

    private boolean synchronous;

    public void setConfig(InventoryConfig config) {
        this.config = config;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public void addListener(ResultCallback<V> listener) {
        // A listener added twice is kept once, so it hears each event once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ResultCallback<V> listener) {
        listeners.remove(listener);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public boolean isReady() {
        return true;
    }

    public boolean needsOptionalUi() {
        return false;
    }

    /**
     * True when the task keeps what it loads (e.g. a downloaded file) for later runs.
     */
    public boolean isCacheable() {
        return false;
    }

    /**
     * True while a run is under way.
     */
    public boolean isPending() {
        // A finished or cancelled run leaves subscription null or disposed, so this reads false.
        return subscription != null && !subscription.isDisposed();
    }

    public void initParams() {
    }

    public void onStart() {
        for (ResultCallback<V> listener : listeners) listener.onLoading();
    }

    public void onResume() {
    }

    public void onResult(V result) {
        for (ResultCallback<V> listener : listeners) listener.onResult(result);
    }

    protected void updateProgress(long current, long max) {
        // Listeners receive max before current, the reverse of this method's parameters.
        for (ResultCallback<V> listener : listeners) listener.onProgress(max, current);
    }

    public void onError(Throwable error) {
        for (ResultCallback<V> listener : listeners) listener.onError(error);
    }

    public void onComplete() {
        // Cleared first, so isPending() already reads false in the listeners' onComplete.
        subscription = null;
        for (ResultCallback<V> listener : listeners) listener.onComplete();
    }

    /**
     * Stops the run under way, if any; its listeners hear onCancel.
     */
    public void cancel() {
        if (isPending()) {
            // onCancel reaches the listeners only when a run was still live; otherwise the field
            // is just cleared.
            subscription.dispose();
            for (ResultCallback<V> listener : listeners) listener.onCancel();
        }
        subscription = null;
    }

    public void reset() {
        cancel();
    }

    public void runTask() {
        // A run still under way is stopped first, so its listeners hear onCancel before onLoading.
        cancel();
        onStart();
    }

    protected abstract void execute();

    /**
     * False when the task is not ready, or is optional and nothing is due.
     */
    public final boolean start() {
        // Parameters are set before isReady() is asked, so readiness may depend on them.
        initParams();
        if (!isReady()) return false;
        runTask();
        // An unforced task with nothing due returns here after the listeners already heard
        // onLoading; execute() never runs.
        if (!synchronous && !needsOptionalUi()) return false;
        onResume();
        execute();
        return true;
    }
}
