/*
 * Loads the wmedia library and exposes one static native call taking two paths.
 */
package com.belribex.media.api;

import androidx.annotation.Keep;

@Keep
public class WMTest {
    static {
        System.loadLibrary("wmedia");
    }

    public static native void native_test(String inPath, String outPath);
}
