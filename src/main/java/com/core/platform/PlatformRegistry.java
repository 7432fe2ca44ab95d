package com.core.platform;

import android.util.SparseArray;

/**
 * The platforms of a payment in progress, by platform id.
 */
public class PlatformRegistry {
    public final SparseArray<PlatformHandler> handlers = new SparseArray<>();
}
