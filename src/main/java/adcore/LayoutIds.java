/*
 * Keeps the native ad container's layout resource id as a constant.
 */
package adcore;

import com.lorsalin.Motivator.R;

public final class LayoutIds {
    public static final int nativeAdContainer = R.layout.native_ad_container;
}
