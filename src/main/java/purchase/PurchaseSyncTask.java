/*
 * Synchronises app settings and purchases as a reactive pipeline. execute picks a path from the
 * mode field: the settings modes load a cached remote settings response into the config provider,
 * while OPTIONAL_BILLING reuses the current config. Billing is then connected through
 * createBillingTask, and each retry counter triggers updatePurchases, whose caches are wrapped
 * into TaskResult objects. subscribeTask runs the chain on the io scheduler and delivers to this
 * task's onResult, onError and onComplete on the main thread. mode starts as FORCE_SETTINGS, can
 * be switched by needsOptionalUi, and is reset by onStart, onError and onComplete.
 */
package purchase;

import android.content.Context;

import core.App;
import callback.ResultCallback;
import config.AppSettings;
import config.FeatureSettings;
import loader.DefaultLoader;
import loader.KeyedLoader;
import loader.Loaders;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.monitor.base.BillingTask;
import app.remote.RemoteSettings;
import app.remote.RemoteSettingsResponse;
import app.request.BillingCache;
import app.request.BillingException;
import app.request.BillingListener;
import app.request.BillingManager;
import app.request.ConsumableChecker;
import app.request.RequestCounter;
import task.BaseTask;
import app.imagepicker.HtmlUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class PurchaseSyncTask extends BaseTask<PurchaseSyncTask.TaskResult> {

    /**
     * Pairs a purchase cache with the mode that was current when it was built, so listeners can
     * tell a notification refresh from a sync.
     */
    public static class TaskResult {
        private final BillingCache purchases;
        private final SyncMode mode;

        public TaskResult(SyncMode mode, BillingCache purchases) {
            this.mode = mode;
            this.purchases = purchases;
        }

        public BillingCache getPurchases() {
            return purchases;
        }

        public SyncMode getMode() {
            return mode;
        }

    }

    /**
     * FORCE_SETTINGS and OPTIONAL_SETTINGS both load settings before billing, OPTIONAL_BILLING
     * skips settings, and NOTIFICATION tags the results of startNotification.
     */
    public enum SyncMode {
        FORCE_SETTINGS,
        OPTIONAL_SETTINGS,
        OPTIONAL_BILLING,
        NOTIFICATION;
    }

    public static String TASK_NAME = "MainTask";
    /**
     * Ignores the cache; it only turns the original error back into a failing stream once
     * purchases have been fetched.
     */
    private static ObservableSource toErrorResult(Throwable error,
                                              BillingCache cache) {
        return Observable.error(error);
    }
    protected String billingKey;
    protected Context context;
    protected String notificationKey;
    protected Class<? extends FeatureSettings> appValuesClass;
    protected String settingsKey;
    protected SyncMode mode = SyncMode.FORCE_SETTINGS;

    /**
     * Used when settings or billing fail: purchases are still refreshed, then the original error
     * is raised for the first cache emitted. If the refresh itself fails, its error replaces the
     * original; if it completes without a cache, the stream completes without any error.
     */
    private ObservableSource recoverFromError(Throwable error) {
        return this.updatePurchases().flatMap(new Function<BillingCache, ObservableSource<BillingCache>>() {
            @Override
            public ObservableSource<BillingCache> apply(BillingCache purchases) {
                return PurchaseSyncTask.toErrorResult(error, purchases);
            }
        });
    }

    /**
     * Completes once billing connects and emits a counter for each retry state. If start returns
     * false, the stream fails. Downstream purchase updates run only for emitted counters, not on a
     * plain connection.
     */
    protected Observable<RequestCounter> createBillingTask() {

        return Observable.create(new ObservableOnSubscribe<RequestCounter>() {
            @Override
            public void subscribe(final ObservableEmitter<RequestCounter> emitter) {

                try {
                    if (!emitter.isDisposed()) {
                        ConsumableChecker consumableChecker = new ConsumableChecker() {
                            @Override
                            public boolean isConsumable(String sku) {
                                return App.controller().getBilling().isConsumable(sku);
                            }
                        };
                        BillingListener listener = new BillingListener() {
                            @Override
                            public void onConnected() {
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(BillingException error) {
                                emitter.onError(error);
                            }

                            @Override
                            public void onRetryState(RequestCounter counter) {
                                emitter.onNext(counter);
                            }
                        };
                        // A false return fails the stream at once; otherwise the stream ends only
                        // through the listener callbacks.
                        boolean initiated = BillingManager.builder(context, App.controller().getPurchaseController()).setConsumableChecker(consumableChecker).setListener(listener).build().refreshPurchases(true);
                        if (!initiated) {
                            emitter.onError(new RuntimeException("Task not started"));
                        }
                    }
                } catch (final Throwable th) {
                    emitter.onError(th);
                }

            }
        });
    }

    /**
     * Emits every cache the shared billing task reports until it completes, fails or is cancelled.
     * Each of those terminal callbacks removes the listener before ending the stream, and a cancel
     * is turned into an error.
     */
    protected Observable<BillingCache> updatePurchases() {

        return Observable.create(new ObservableOnSubscribe<BillingCache>() {
            @Override
            public void subscribe(final ObservableEmitter<BillingCache> e) {

                try {
                    if (!e.isDisposed()) {
                        final BillingTask billingTask = App.controller().getBilling();
                        billingTask.addListener(new ResultCallback<BillingCache>() {

                            @Override
                            public void onSuccess(BillingCache result) {
                                e.onNext(result);
                            }

                            @Override
                            public void onCancel() {
                                billingTask.removeListener(this);
                                e.onError(new RuntimeException("Update the PurPro was canceled"));
                            }

                            @Override
                            public void onFailure(Throwable th) {
                                billingTask.removeListener(this);
                                e.onError(th);
                            }

                            @Override
                            public void onComplete() {
                                billingTask.removeListener(this);
                                e.onComplete();
                            }
                        });
                        // The listener is added first so that results reported from register
                        // onward reach this stream.
                        billingTask.register();
                    }
                } catch (final Throwable th) {
                    e.onError(th);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Asks Loaders.first for a settings response, offering keyed loaders for the settings and
     * billing keys and a default loader for the notification key.
     */
    protected Observable<RemoteSettingsResponse> loadSettingsFromCache() {

        return Loaders.first(new KeyedLoader<>(RemoteSettingsResponse.class, this.settingsKey),
                new KeyedLoader<>(RemoteSettingsResponse.class, this.billingKey),
                new DefaultLoader<>(RemoteSettingsResponse.class, this.notificationKey));

    }

    /**
     * FORCE_SETTINGS is the resting mode that starts, errors and completions return to.
     */
    private void resetMode() {
        this.mode = SyncMode.FORCE_SETTINGS;
    }

    /**
     * Refreshes purchases only, without settings or a billing connection. The billing update time
     * is reset for each cache, and results are tagged NOTIFICATION while the mode field stays as
     * it is. The returned observer is not kept in subscription.
     */
    public void startNotification() {
        this.subscribeTask(this.updatePurchases().map(new Function<BillingCache, TaskResult>() {
            @Override
            public TaskResult apply(BillingCache response) {
                App.controller().getConfigProvider().resetBlnUpdateTime();
                return new TaskResult(SyncMode.NOTIFICATION, response);
            }
        }));
    }

    @Override
    public void onResult(TaskResult result) {
        super.onResult(result);
    }

    /**
     * The settings update time is reset when the chain is subscribed, and the billing update time
     * when it ends for any reason, including disposal. The observer is returned so that execute
     * can store it in subscription.
     */
    protected DisposableObserver<TaskResult> subscribeTask(Observable<TaskResult> task) {
        return task.doOnSubscribe(d -> App.controller().getConfigProvider().resetSettingsUpdateTime()).doFinally(new Action() {
            @Override
            public void run() {
                App.controller().getConfigProvider().resetBlnUpdateTime();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<TaskResult>() {

            @Override
            public void onError(Throwable th) {
                PurchaseSyncTask.this.onError(th);
            }

            @Override
            public void onNext(TaskResult result) {
                PurchaseSyncTask.this.onResult(result);
            }

            @Override
            public void onComplete() {
                PurchaseSyncTask.this.onComplete();
            }

        });
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }

    @Override
    public boolean isReady() {
        // Needs a context, an app values class and at least one non-empty remote key; all of these
        // are set by initParams.
        return super.isReady() && this.context != null && this.appValuesClass != null && (HtmlUtils.isNotEmpty(this.settingsKey) || HtmlUtils.isNotEmpty(this.billingKey) || HtmlUtils.isNotEmpty(this.notificationKey));
    }

    @Override
    public boolean needsOptionalUi() {
        // A due settings update takes precedence over a due billing update. If neither is due, the
        // mode is left unchanged, so the result is true only while an optional mode remains from
        // an earlier call; with FORCE_SETTINGS it is false.
        boolean needsSettings = App.controller().getConfigProvider().isSettingsUpdateDue();
        boolean needsBilling = App.controller().getConfigProvider().isBlnUpdateDue();
        if (needsSettings) {
            this.mode = SyncMode.OPTIONAL_SETTINGS;
        } else if (needsBilling) {
            this.mode = SyncMode.OPTIONAL_BILLING;
        }
        return this.mode == SyncMode.OPTIONAL_SETTINGS || this.mode == SyncMode.OPTIONAL_BILLING;
    }

    @Override
    public void onStart() {
        // Resets the mode before the base start, so any optional mode chosen earlier is discarded
        // here.
        this.resetMode();
        super.onStart();
    }

    @Override
    public void onError(Throwable error) {
        // The reset also affects a pipeline that is still running: a result built after this call
        // is tagged FORCE_SETTINGS.
        this.resetMode();
        super.onError(error);
    }

    @Override
    public void initParams() {
        super.initParams();
        this.context = App.getInstance().getContext();
        this.appValuesClass = App.getInstance().getAppInfo().getAppValuesClass();
        this.settingsKey = App.getInstance().getRemoteKeys().getSettingsKey();
        this.billingKey = App.getInstance().getRemoteKeys().getBillingKey();
        this.notificationKey = App.getInstance().getRemoteKeys().getNotificationKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.controller().getConfigProvider().updateFeatureSettings();
    }

    @Override
    public void onComplete() {
        this.resetMode();
        // The settings update time is reset again on completion, after the reset done at
        // subscription.
        App.controller().getConfigProvider().resetSettingsUpdateTime();
        super.onComplete();
    }

    @Override
    public void runTask() {
        // Cancels the current work before calling onStart, which also resets the mode.
        this.cancel();
        this.onStart();
    }

    @Override
    protected void execute() {
        Observable<AppSettings> taskObservable;
        // In OPTIONAL_SETTINGS the cached settings are applied first, and in OPTIONAL_BILLING the
        // current config is used unchanged. In NOTIFICATION the task restarts through runTask
        // instead of syncing.
        if (this.mode == SyncMode.FORCE_SETTINGS || this.mode == SyncMode.OPTIONAL_SETTINGS) {

            taskObservable = this.loadSettingsFromCache().map(new Function<RemoteSettingsResponse, AppSettings>() {
                @Override
                public AppSettings apply(RemoteSettingsResponse response) {
                    RemoteSettings settings = response.findSettings();
                    AppSettings config = App.controller().getConfigProvider();
                    config.updateFrom(settings);
                    return config;
                }
            }).onErrorReturn(new Function<Throwable, AppSettings>() {
                @Override
                public AppSettings apply(Throwable th) {
                    PurchaseSyncTask.this.onError(th);
                    return App.controller().getConfigProvider();
                }
            });
        } else if (this.mode != SyncMode.OPTIONAL_BILLING) {
            this.runTask();
            return;
        } else {

            // Deferred so that the config provider is read at subscription time rather than when
            // execute builds the chain.
            taskObservable = Observable.defer(new Callable<ObservableSource<AppSettings>>() {
                @Override
                public ObservableSource<AppSettings> call() {
                    return Observable.just(App.controller().getConfigProvider());
                }
            });
        }
        this.subscription = this.subscribeTask(taskObservable.flatMap(new Function<AppSettings, ObservableSource<RequestCounter>>() {
            @Override
            public ObservableSource<RequestCounter> apply(AppSettings config) {
                return PurchaseSyncTask.this.createBillingTask();
            }
        }).onErrorResumeNext((Function<Throwable, ObservableSource<RequestCounter>>) error -> PurchaseSyncTask.this.recoverFromError(error)).flatMap(new Function<RequestCounter, ObservableSource<BillingCache>>() {
            @Override
            public ObservableSource<BillingCache> apply(RequestCounter response) {
                return PurchaseSyncTask.this.updatePurchases();
            }
        }, new BiFunction<RequestCounter, BillingCache, TaskResult>() {
            @Override
            public TaskResult apply(RequestCounter first, BillingCache second) {
                // Reads mode when each result is built, not when execute ran, so a reset in
                // between changes the tag.
                return new TaskResult(PurchaseSyncTask.this.mode, second);
            }
        }));
    }

}
