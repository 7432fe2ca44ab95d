/*
 * Hands the image upload's outcome back to ReportActivity, with success leading to the report and
 * failure to an error.
 */
package com.app.main.ui;

import com.belribex.ouo.activity.ReportActivity;
import com.core.app.util.ErrorHandler;
import com.lzy.okgo.model.Response;
import com.shared.toolkit.common.helper.AppHelper;

import java.util.List;

/** The report goes out with the uploaded images' URLs. */
public class ReportUploadCallback implements AppHelper.UploadCallback {
    public final ReportActivity activity;

    public ReportUploadCallback(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploaded(List<String> urls) {
        // hideLoading is not called on this path, unlike in onError.
        activity.submitReport(urls);
    }

    @Override
    public void onError(Response<String> error) {
        // Hides the loading state before ErrorHandler reports the failure.
        activity.hideLoading();
        ErrorHandler.handle(activity, error);
    }
}
