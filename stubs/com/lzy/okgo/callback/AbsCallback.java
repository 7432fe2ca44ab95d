// Stand-in for the OkGo HTTP client (not served): the callback of a request. Its hooks run on the
// main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    /** The request is about to go out. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** The server answered with a 2xx status. */
    public abstract void onSuccess(Response<T> response);

    /** The request failed, or the server answered with another status. */
    public void onError(Response<T> response) {
    }

    /** A successful answer's body is being read. */
    public void downloadProgress(Progress progress) {
    }
}
