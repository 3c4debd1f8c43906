/*
 * Base screen that ties a CheckerViewModel.Main to the activity. Once onInitialize runs, the view
 * model's action codes, sync results and errors are observed on this activity's lifecycle and
 * routed to handleAction, handleMessage and handleError. Action codes open dialogs, start an
 * in-app review, reset billing state, or call purchase hooks that are empty here and filled in by
 * subclasses. After the layout exists, onPostCreate sets up the optional banner and the
 * interstitials. canShowAds gates ads through both AdManager and the interstitials. The view model
 * is created lazily by getViewModel through the overridable createViewModel.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.fenlavo.ads.banner.BannerAds;
import app.ads.interstitial.InterstitialManager;
import com.fenlavo.common.view.viewmodel.CheckerViewModel;
import com.lorsalin.Motivator.R;

import app.imagepicker.AdLogger;
import app.imagepicker.HtmlUtils;
import app.request.BillingException;
import app.request.BillingStore;

import appres.StringRes;
import appres.Transitions;

import base.BaseActivity;

import config.AdRequestConfig;

import core.AdManager;
import core.App;

import dialogs.Dialogs;

import errors.ErrorReporter;

import privacy.consent.ConsentManager;

import purchase.PurchaseSyncTask;

import rating.RatingHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import playstore.ReviewService;

import tracking.AppTracker;

public abstract class CheckerBaseActivity extends BaseActivity {

  /**
   * Null until getViewModel first runs. Anything that reads the field directly, such as
   * handleMessage, has to check for null.
   */
  protected CheckerViewModel.Main viewModel;

  private InterstitialManager interstitialAds;

  /**
   * Reached through action code 9. Clears the subscription SKUs held by the shared BillingStore
   * instance.
   */
  private void resetAppState() {
    BillingStore.getInstance().resetSubscriptionSkus();
  }

  /**
   * Action code 3. The prompt text is formatted with the app's version name. Cancelling restarts
   * the purchase controller's async task, and a dialog error is reported under the dialog id.
   */
  protected void showPrompt() {
    Dialogs.createDialog(
        HtmlUtils.format(StringRes.PROMPT_TEXT, App.getAppInfo().getVersionName())
    ).setListener(
        new Dialogs.Listener() {
          @Override
          public void onCancel(String id, Object extra) {
            App.controller().getPurchaseController().startAsyncTask();
          }

          @Override
          public void onError(String id, Object extra) {
            ErrorReporter.report(id);
          }
        }
    ).show(this);
  }

  /**
   * Maps the codes posted by the view model's result LiveData to screen actions. For example, 6
   * starts the in-app review and -1 calls the deletion hook. A code with no case, such as 0, does
   * nothing.
   */
  protected void handleAction(int action) {
    switch (action) {
      case -1:
        onDeletePurchase();
        break;
      case 1:
        onStartPurchaseFlow();
        break;
      case 2:
        showExitDialog();
        break;
      case 3:
        showPrompt();
        break;
      case 4:
        onRestorePurchases();
        break;
      case 5:
        showRateDialog();
        break;
      case 6:
        requestInAppReview();
        break;
      case 7:
        RatingHelper.start();
        break;
      case 8:
        onReviewPurchase();
        break;
      case 9:
        resetAppState();
        break;
      case 10:
        onSyncRequest();
        break;
    }
  }

  /**
   * A BillingException is dropped without any message. Every other throwable is shown through
   * showError.
   */
  protected void handleError(Throwable error) {
    if (error instanceof BillingException) {
      // don't handle this error
    } else {
      showError(error);
    }
  }

  /**
   * The result's contents are not read. Any sync result just makes the view model refresh its
   * state.
   */
  protected void handleMessage(PurchaseSyncTask.TaskResult result) {
    if (viewModel != null) {
      viewModel.updateState();
    }
  }

  /**
   * Each observer is bound to this activity's lifecycle, so it stops receiving values once the
   * activity is destroyed. Every call registers new observer instances, so calling this more than
   * once per activity would handle each action more than once. onInitialize calls it a single
   * time.
   */
  protected void observeViewModel() {
    CheckerViewModel.Main viewModel = getViewModel();
    if (viewModel != null) {
      getLifecycle().addObserver(viewModel);
      viewModel.getResult().observe(
          this,
          new Observer<Integer>() {
            @Override
            public void onChanged(Integer action) {
              handleAction(action);
            }
          }
      );
      viewModel.getResponsesLiveData().observe(
          this,
          new Observer<PurchaseSyncTask.TaskResult>() {
            @Override
            public void onChanged(PurchaseSyncTask.TaskResult result) {
              handleMessage(result);
            }
          }
      );
      viewModel.getErrorsLiveData().observe(
          this,
          new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable error) {
              handleError(error);
            }
          }
      );
    }
  }

  /**
   * Create view model.
   */
  protected CheckerViewModel.Main createViewModel() {
    return new CheckerViewModel.Main();
  }

  /**
   * Get view model, or create if it is not created yet.
   */
  protected CheckerViewModel.Main getViewModel() {
    // createViewModel runs only while the field is null, so a subclass override is used once per
    // activity instance.
    if (viewModel == null) {
      viewModel = createViewModel();
    }
    return viewModel;
  }

  @Override
  protected void onInitialize() {
    // The base class initializes first, then the view model is wired up, which also creates it if
    // needed.
    super.onInitialize();
    observeViewModel();
  }

  /** The screen's layout is set by now: its banner, if it has one, and its interstitials start. */
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Layouts without this view id get no banner, but interstitials are still set up below.
    BannerAds banner = findViewById(R.id.activity_banner_ads_view);
    if (banner != null) {
      initBanner(banner, App.getInstance().getAdRequestConfig());
    }
    // A new manager is created each time this runs. Until then interstitialAds is null and
    // canShowAds returns false.
    interstitialAds = new InterstitialManager();
    initAds(interstitialAds, App.getInstance().getAdRequestConfig());
  }

  /** Loads an interstitial for this screen once the ads consent allows it. */
  protected void initAds(InterstitialManager interstitialAds, AdRequestConfig keyStore) {
    interstitialAds.setActivity(this);
  }

  /** Loads the networks of the app's ad config; the banner shows while ads are on. */
  protected void initBanner(BannerAds banner, AdRequestConfig keyStore) {
    banner.loadAds().checkAdsEnabled();
  }

  /** Counts one event towards the interstitials' pacing; true when it shows an ad now. */
  protected boolean canShowAds() {
    // The condition short-circuits: while ads are disabled or the manager is not yet created,
    // shouldShowOnEvent is not called at all.
    return AdManager.getInstance().isAdsEnabled() && interstitialAds != null
        && interstitialAds.shouldShowOnEvent();
  }

  /** A tap on the navigation waits a moment when it brings up an interstitial. */
  protected boolean shouldDelayNavigation() {
    // Delegates to canShowAds, so each call has the same side effects as calling canShowAds
    // directly.
    return canShowAds();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every activity result is passed to ConsentManager, whatever its request code, so a return
    // from the policy screen reaches it.
    ConsentManager.getInstance().onPolicyActivityResult(this, requestCode, resultCode);
  }

  @Override
  public void onBackPressed() {
    // Finishes this screen directly instead of using the default back handling, then applies the
    // app's own transition pair.
    super.finish();
    overridePendingTransition(Transitions.ENTER_ANIM, Transitions.EXIT_ANIM);
  }

  public void setProgressVisible(boolean isRefreshing) {
    // Both this method and setRefreshing only pass the flag to the view model, which does the
    // checking asynchronously.
    getViewModel().checkWithFlagAsync(isRefreshing);
  }

  protected void setRefreshing(boolean refreshing) {
    getViewModel().checkAsyncFlag(refreshing);
  }

  protected void showExitDialog() {
    Dialogs.createDialog(
        getString(StringRes.EXIT_TEXT, App.getAppInfo().getVersionName()))
        .setListener(
            new Dialogs.Listener() {
              @Override
              public void onConfirm(String id, Object extra) {
                // Confirming is handled exactly like cancelling, so both close the screen.
                onCancel(id, extra);
              }

              @Override
              public void onCancel(String id, Object extra) {
                // The screen is finished only if AppTracker still treats this activity as usable.
                if (!AppTracker.isInvalidActivity(CheckerBaseActivity.this)) {
                  finish();
                }
              }

              @Override
              public void onError(String id, Object extra) {
                ErrorReporter.report(id);
              }
            }
        ).show(this);
  }

  /**
   * Action code 6. First asks for review info, then launches the review flow once that request
   * completes. Any throwable raised while setting up the requests is printed and swallowed, so
   * this method never throws.
   */
  protected void requestInAppReview() {
    try {
      ReviewManager manager =
          ReviewService.create(this);
      Task<ReviewInfo> request = manager.requestReviewFlow();
      request.addOnCompleteListener(
          new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
              if (task.isSuccessful()) {
                Activity activity = CheckerBaseActivity.this;
                // The request runs asynchronously, so the activity is checked again before the
                // flow is launched on it.
                if (AppTracker.isValidActivity(activity)) {
                  ReviewInfo reviewInfo = task.getResult();
                  manager.launchReviewFlow(activity, reviewInfo).
                      addOnCompleteListener(
                          new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                              // Runs when the launch task completes, whether or not it succeeded,
                              // so the review is marked as shown either way.
                              getViewModel().getChecker().markReviewShown();
                            }
                          }
                      );
                }
              } else {
                // A failed review-info request is only logged, and no review is marked as shown.
                AdLogger.error("in-app review error: " + task.getException());
              }
            }
          }
      );
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  protected void showRateDialog() {
    // Action code 5. Confirming cancels the purchase controller's current task. Cancelling
    // restarts it. An error is reported and also restarts it.
    Dialogs.createDialog().setListener(
        new Dialogs.Listener() {
          @Override
          public void onConfirm(String id, Object extra) {
            App.controller().getPurchaseController().getTask().cancel();
          }

          @Override
          public void onCancel(String id, Object extra) {
            App.controller().getPurchaseController().startAsyncTask();
          }

          @Override
          public void onError(String id, Object extra) {
            ErrorReporter.report(id);
            App.controller().getPurchaseController().startAsyncTask();
          }
        }
    ).show(this);
  }

  /**
   * This hook and the next two do nothing here. Subclasses override them for action codes 8, -1
   * and 10.
   */
  protected void onReviewPurchase() {}

  protected void onDeletePurchase() {}

  protected void onSyncRequest() {}

  /** The trial is over: the paywall. */
  protected void onRestorePurchases() {
    // Action code 4. openPayWall is empty in this class, so nothing opens unless a subclass
    // overrides it.
    openPayWall();
  }

  /** Consent is needed: the privacy policy. */
  protected void onStartPurchaseFlow() {
    // Action code 1. openPrivacyPolicy is empty here, like openPayWall.
    openPrivacyPolicy();
  }

  protected void openPayWall() {}

  protected void openPrivacyPolicy() {}
}
