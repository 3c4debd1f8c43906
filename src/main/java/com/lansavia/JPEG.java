/*
 * Wraps a native library: open loads jpeg-jni, then fills handle, name and summary from three
 * native calls keyed by the resource id, and returns this same object.
 */
package com.lansavia;

import android.content.Context;

import nativeloader.NativeLoader;

public final class JPEG {

    private int handle;

    private String name;

    private String summary;

    private native String imefN1q9w0(int resId);

    private native String lD4cbsEYwC(int resId);

    private native int CSiLseU1w1(Context context, int resId);

    private void configure(Context context, int resId) {
        handle = CSiLseU1w1(context, resId);
        name = imefN1q9w0(resId);
        summary = lD4cbsEYwC(resId);
    }

    public final String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public final JPEG open(Context context, int resId) {
        // The library must be loaded before configure calls its native methods; getName and
        // getSummary return null until open has run.
        NativeLoader.load(context, "jpeg-jni", "libjpeg-jni.so");
        configure(context, resId);
        return this;
    }
}
