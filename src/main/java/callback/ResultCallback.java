package callback;

/**
 * Receives what a task or request reports. Every hook but {@link #onResult} does nothing until
 * overridden, so a receiver overrides the ones its source reports.
 */
public abstract class ResultCallback<T> {

    /**
     * The two onSuccess overloads are separate hooks; overriding one leaves the other a no-op.
     */
    public void onSuccess() {
    }

    public void onSuccess(T result) {
    }

    /**
     * A task's result; a receiver that waits for it to be ready gets it in {@link #onReady}.
     */
    public void onResult(T result) {
        // Overriding onResult without calling super means onReady is never reached.
        onReady(result);
    }

    public void onReady(T value) {
    }

    public void onError(Throwable error) {
    }

    public void onFailure(Throwable error) {
    }

    public void onComplete() {
    }

    public void onCancel() {
    }

    public void onUnavailable() {
    }

    public void onLoading() {
    }

    public void onProgress(long total, long progress) {
    }
}
