package com.fenlavo.ads.banner;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Banner formats: -1 adaptive to the slot's width, 0 320x50, 1 large (320x100 or 90 high), 3
 * 300x250 rectangle.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({-1, 0, 1, 3})
@interface AdFormat {
}
