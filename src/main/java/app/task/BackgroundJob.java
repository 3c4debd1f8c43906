package app.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.ResultCallback;

/**
 * A job that builds a result ({@link #buildCache()}) each time a task executor runs it, and hands
 * it to its listeners: onSuccess with the result, then onComplete, or onFailure.
 */
public abstract class BackgroundJob<T> {

    /**
     * Copy-on-write, so a listener may remove itself while run() calls it, with no
     * ConcurrentModificationException.
     */
    private final List<ResultCallback<T>> listeners = new CopyOnWriteArrayList<>();

    protected abstract T buildCache();

    public abstract boolean isEmpty();

    /**
     * The name the executor keeps the job under.
     */
    public abstract String getTag();

    public void addListener(ResultCallback<T> listener) {
        listeners.add(listener);
    }

    /**
     * Takes the listener off, once it has what it waited for.
     */
    public void removeListener(ResultCallback<T> listener) {
        listeners.remove(listener);
    }

    /**
     * Each loop walks its own snapshot: a listener added during onSuccess still gets onComplete. A
     * failure never reaches onComplete.
     */
    public final void run() {
        final T result;
        try {
            result = buildCache();
        } catch (Throwable t) {
            for (ResultCallback<T> listener : listeners) listener.onFailure(t);
            return;
        }
        for (ResultCallback<T> listener : listeners) listener.onSuccess(result);
        for (ResultCallback<T> listener : listeners) listener.onComplete();
    }
}
