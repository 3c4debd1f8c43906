/*
 * Exposes billing state to a screen through LiveData and forwards purchase actions to a
 * BillingManager built in the constructor. initBilling publishes whether payments are enabled. If
 * they are, it runs three single-shot Rx tasks on the computation scheduler, which check whether
 * purchasing is allowed, build the details text and load the product groups; their results and
 * failures are posted to the matching LiveData. The BillingManager's listener feeds the errors and
 * messages and reruns initBilling on retry. When this model is observing a lifecycle, purchases
 * are refreshed at create, the manager is disposed at destroy, and transient values are cleared at
 * stop.
 */
package com.fenlavo.common.view.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.billing.BillingItem;
import app.billing.SkuRowBuilder;
import app.imagepicker.HtmlUtils;
import app.request.BaseSkuResolver;
import app.request.BillingException;
import app.request.BillingListener;
import app.request.BillingManager;
import app.request.ConsumableChecker;
import app.request.RequestCounter;
import app.request.StringIds;


import core.App;

import errors.ErrorStrings;

import java.util.Objects;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import resources.StringRes;

public class BillingViewModel extends LifecycleViewModel {

    private final MutableLiveData<SparseArray<BillingItem>> productsData;
    private final MutableLiveData<String> detailsData;
    private final MutableLiveData<String> messageData;
    private final MutableLiveData<Throwable> errorData;
    private final MutableLiveData<Boolean> statusData;
    private final BillingManager purchaseManager;
    private final BaseSkuResolver billingRouter;

    /**
     * Stays null until checkPurchaseState finishes; purchase only blocks when it is explicitly
     * false.
     */
    private Boolean billingAvailable;

    public BillingViewModel() {
        productsData = new MutableLiveData<>();
        detailsData = new MutableLiveData<>();
        statusData = new MutableLiveData<>();
        messageData = new MutableLiveData<>();
        errorData = new MutableLiveData<>();
        purchaseManager = BillingManager.builder(App.getInstance().getContext(),
                App.controller().getPurchaseController())
                .setListener(createBillingListener())
                .setConsumableChecker(createPurchaseChecker())
                .build();
        billingRouter = App.controller().getBilling();
        // Fails construction at once if the controller supplies no billing router.
        Objects.requireNonNull(billingRouter, "BillingRouter should not be null");
    }

    private BillingListener createBillingListener() {
        return new BillingListener() {
            @Override
            public void onRetryState(RequestCounter counter) {
                // Each retry reruns the whole initialization, including the status post and all
                // three loads.
                initBilling();
            }

            @Override
            public void onError(BillingException exception) {
                if (exception instanceof BillingException
                        && exception.getErrorCode() == 2) {
                    exception = new BillingException(HtmlUtils.getString(ErrorStrings.billingError));
                }
                errorData.postValue(exception);
            }

            @Override
            public void onMessage(String message) {
                messageData.postValue(message);
            }

            @Override
            public void onPurchasesChanged() {
                // Changed purchases are handed to the purchase controller to refresh its state.
                App.controller().getPurchaseController().refresh();
            }
        };
    }

    private void loadDetails() {
        final Single<String> detailsSingle = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                try {
                    if (emitter.isDisposed()) return;
                    String details = "";
                    if (billingRouter != null) {
                        final String title = billingRouter.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            // The details become the router's title, a space and a localized
                            // suffix; with no title an empty string is emitted.
                            details = title + " " + HtmlUtils.getString(StringIds.detailsSuffix);
                        }
                    }
                    emitter.onSuccess(details);
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
        detailsSingle.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        errorData.postValue(e);
                    }

                    @Override
                    public void onSuccess(String details) {
                        detailsData.postValue(details);
                    }
                });
    }

    private void loadProducts() {
        Single<SparseArray<BillingItem>> productsSingle = Single.create(new SingleOnSubscribe<SparseArray<BillingItem>>() {
            @Override
            public void subscribe(SingleEmitter<SparseArray<BillingItem>> emitter) {
                try {
                    if (emitter.isDisposed()) return;
                    SparseArray<BillingItem> groups = null;
                    if (billingRouter != null) {
                        groups = billingRouter.getGroups();
                    }
                    if (groups == null) {
                        // A missing group list becomes an empty SparseArray, so success never
                        // delivers null.
                        groups = new SparseArray<BillingItem>();
                    }
                    emitter.onSuccess(groups);
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
        productsSingle.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<SparseArray<BillingItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        errorData.postValue(e);
                    }

                    @Override
                    public void onSuccess(SparseArray<BillingItem> groups) {
                        productsData.postValue(groups);
                    }
                });
    }

    private void checkPurchaseState() {
        Single<Boolean> purchasedSingle = Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) {
                try {
                    if (emitter.isDisposed()) return;
                    // Purchasing counts as available when the store holder is not blocked.
                    boolean purchased = !App.controller().getStoreHolder().isBlocked();
                    emitter.onSuccess(purchased);
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
        purchasedSingle.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed check leaves purchases allowed rather than blocked.
                        billingAvailable = true;
                    }

                    @Override
                    public void onSuccess(Boolean available) {
                        billingAvailable = available;
                    }
                });
    }

    private ConsumableChecker createPurchaseChecker() {
        return new ConsumableChecker() {
            @Override
            public boolean isConsumable(String sku) {
                // Lets the manager ask the router which SKUs are consumable.
                return billingRouter.isConsumable(sku);
            }
        };
    }

    public final void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Purchase flow results from the activity must be forwarded here so the manager can
        // process them.
        purchaseManager.onActivityResult(requestCode, responseCode, data);
    }

    public final void initBilling() {
        boolean isEnabled = App.controller().getConfigProvider().isPayment();
        // The status is posted even when payments are off, so observers can react to false.
        statusData.postValue(isEnabled);
        if (isEnabled) {
            checkPurchaseState();
            loadDetails();
            loadProducts();
        }
    }

    @Override
    protected final void onCreateView() {
        purchaseManager.refreshPurchases(false);
    }

    @Override
    protected final void onDestroyView() {
        if (purchaseManager != null) {
            purchaseManager.dispose();
        }
    }

    @Override
    protected void onStop() {
        // setValue clears the values synchronously on the main thread, so observers do not get
        // stale status, messages or errors when they attach again.
        statusData.setValue(null);
        messageData.setValue(null);
        errorData.setValue(null);
    }

    public final void purchase(SkuRowBuilder purchase, Activity activity) {
        // Purchase is blocked only after the check has completed and reported false; while it is
        // still running, the purchase goes ahead.
        if (billingAvailable != null && !billingAvailable) {
            String message = HtmlUtils.getString(StringRes.billingUnavailable);
            errorData.postValue(new UnknownError("\uD83D\uDE03 " + message));
            return;
        }
        if (purchase == null) {
            errorData.postValue(new NullPointerException("Can't buy, because product is null"));
            return;
        }
        boolean hasPurchase = purchase.isPurchased();
        String purchaseSku = purchase.getSku();
        // For a subscription, an owned one opens its management page and an unowned one posts a
        // message instead of buying.
        if (purchase.isSubscription()) {
            if (hasPurchase) {
                purchaseManager.openSubscriptionManagement(purchaseSku, activity);
            } else {
                String message = HtmlUtils.getString(StringRes.subscriptionNotActive);
                messageData.postValue(message);
            }
        } else {
            // Other products go through the router, which may map the SKU to another one given
            // ownership; an empty answer falls back to the product's own SKU.
            String upgradeSkuDuration = billingRouter.resolveSku(purchaseSku, hasPurchase);
            if (TextUtils.isEmpty(upgradeSkuDuration)) {
                upgradeSkuDuration = purchaseSku;
            }
            if (hasPurchase) {
                // An owned product is upgraded from its current SKU to the resolved one. Otherwise
                // the resolved SKU is bought.
                purchaseManager.launchUpgrade(purchaseSku, upgradeSkuDuration, activity);
            } else {
                purchaseManager.launchPurchase(upgradeSkuDuration, activity);
            }
        }
    }

    public LiveData<String> getDetails() {
        return detailsData;
    }

    public final LiveData<SparseArray<BillingItem>> getProducts() {
        return productsData;
    }

    public final LiveData<Throwable> getErrors() {
        return errorData;
    }

    public final LiveData<Boolean> getStatus() {
        return statusData;
    }

    public final LiveData<String> getMessages() {
        return messageData;
    }

}
