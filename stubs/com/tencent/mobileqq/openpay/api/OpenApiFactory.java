// Stand-in for QQ wallet's open API factory (not served).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public final class OpenApiFactory {

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi(appId);
    }
}
