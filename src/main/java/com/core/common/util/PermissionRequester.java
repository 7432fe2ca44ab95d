package com.core.common.util;

import androidx.fragment.app.FragmentActivity;

import commons.plugin.core.util.PermissionUtil;

/**
 * Asks for runtime permissions for a screen, through the app's PermissionUtil.
 */
public class PermissionRequester {

    /** onDenied's Boolean is true for a permission denied with "don't ask again". */
    public interface Callback extends PermissionUtil.PermissionCallback {
    }

    public final FragmentActivity activity;
    public int requestCode;
    public String[] permissions;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public void request(Callback callback) {
        PermissionUtil util = PermissionUtil.with(activity);
        util.setRequestCode(requestCode);
        util.setPermissions(permissions);
        util.request(callback);
    }
}
