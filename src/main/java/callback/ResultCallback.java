package callback;

/**
 * Receives what a task or request reports. Every hook does nothing until overridden, so a
 * receiver overrides the ones its source reports.
 */
public abstract class ResultCallback<T> {

    public void onSuccess() {
    }

    public void onSuccess(T result) {
    }

    public void onResult(T result) {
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
