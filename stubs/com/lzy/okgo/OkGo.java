// Stand-in for the OkGo HTTP client (not served): get(url) makes a GET request.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {

    private OkGo() {
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
