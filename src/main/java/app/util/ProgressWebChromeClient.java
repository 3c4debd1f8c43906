/*
 * Calls onThresholdReached once, the first time the page's load progress goes above 50.
 */
package app.util;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {

  public boolean mProgressSent;

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    if (newProgress > 50 && !mProgressSent) {
      // The flag is set before the hook runs and is never reset, so later pages loaded with this
      // client do not trigger the hook again.
      mProgressSent = true;
      onThresholdReached();
    }
    super.onProgressChanged(view, newProgress);
  }

  // Subclasses override this hook.
  public void onThresholdReached() {
    throw null;
  }
}
