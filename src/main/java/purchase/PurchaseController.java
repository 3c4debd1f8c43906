/*
 * Runs the lazily created PurchaseSyncTask, or any BaseTask, through TaskExecutor after giving it
 * the current InventoryConfig and a synchronous or asynchronous flag. Listener calls go to the
 * same shared task, so listeners added before a start receive that task's results.
 */
package purchase;

import billing.InventoryConfig;
import callback.ResultCallback;
import executor.TaskExecutor;
import task.BaseTask;

public final class PurchaseController extends TaskExecutor {
    /**
     * Null until setInventoryConfig is called; whatever is held here is handed to each task at
     * start, so it must be set first for tasks to see a config.
     */
    private InventoryConfig purchaseConfig = null;
    private PurchaseSyncTask task;

    public PurchaseController addResultListener(ResultCallback<PurchaseSyncTask.TaskResult> listener) {
        this.getTask().addListener(listener);
        return this;
    }

    /**
     * Each start method sets the config and the sync flag on the task before delegating,
     * overwriting whatever the task held.
     */
    public <V, R extends BaseTask<V>> boolean startSync(R running, ResultCallback<V> callback) {
        running.setConfig(this.purchaseConfig);
        running.setSynchronous(true);
        return super.runSync(running, callback);
    }

    public <V, R extends BaseTask<V>> boolean startAsync(R running, ResultCallback<V> callback) {
        running.setConfig(this.purchaseConfig);
        running.setSynchronous(false);
        return super.runAsync(running, callback);
    }

    public boolean startSyncTask() {
        return this.startSync(this.getTask(), null);
    }

    /**
     * Creates the task on first use and reuses it afterwards, so the start and listener methods
     * all act on one instance.
     */
    public PurchaseSyncTask getTask() {
        if (this.task == null) {
            this.task = new PurchaseSyncTask();
        }

        return this.task;
    }

    public boolean startAsyncTask() {
        return this.startAsync(this.getTask(), null);
    }

    public void removeResultListener(ResultCallback<PurchaseSyncTask.TaskResult> listener) {
        this.getTask().removeListener(listener);
    }

    public PurchaseController setInventoryConfig(InventoryConfig config) {
        this.purchaseConfig = config;
        return this;
    }
}
